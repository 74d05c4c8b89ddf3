// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ServerPlayNetworkHandler
public class class_3244 implements class_5629, class_2792, class_2547 {
    public class_3222 field_14140;
    public static double field_37280 = 36.0; // MAX_BREAK_SQUARED_DISTANCE
    public class_3244() {}
    public class_3244(net.minecraft.server.MinecraftServer server, class_2535 connection, class_3222 player) {
    this.standinServer = server;
    this.field_14127 = connection;
    this.field_14140 = player;
}
    public void method_14360(double x, double y, double z, float yaw, float pitch, java.util.Set<class_2709> f) { method_14363(x, y, z, yaw, pitch); } // ServerPlayNetworkHandler.requestTeleport
    public void method_14363(double a0, double a1, double a2, float a3, float a4) { if (field_14140 != null) field_14140.method_5808(a0, a1, a2, a3, a4); } // ServerPlayNetworkHandler.requestTeleport
    /** Every packet to the client goes here (then over Fabric API's in-process wire). */
public void method_14369(class_2596 a0, class_7648 a1) { if (!standinDisconnected) net.fabricmc.fabric.impl.networking.PayloadWire.serverSent(this, a0); } // ServerPlayNetworkHandler.sendPacket
    public void method_14372() {  } // ServerPlayNetworkHandler.syncWithPlayerPosition
    public void method_14364(class_2596 a0) { method_14369(a0, null); } // ServerPlayNetworkHandler.sendPacket
    /** The connection ended: Fabric API's DISCONNECT, "left" broadcast, the player removed. */
public void method_10839(class_2561 a0) { // ServerPlayNetworkHandler.onDisconnected
    if (standinDisconnected || field_14140 == null) return;
    standinDisconnected = true;
    net.fabricmc.fabric.impl.networking.PayloadWire.serverDisconnect(field_14140);
    field_14140.standinDisconnected();
    net.minecraft.server.MinecraftServer server = standinServer != null ? standinServer : field_14140.field_13995;
    server.method_3760().method_43514(class_2561.method_43469("multiplayer.player.left", field_14140.method_5476()).method_27692(class_124.field_1054), false);
    server.method_3760().method_14611(field_14140);
}
    /** ServerPlayNetworkHandler.onPlayerInteractEntity (attack): Fabric API's AttackEntityCallback, then the player's attack when it passes. */
    public void method_12005(class_2824 a0) { // ServerPlayNetworkHandler.onPlayerInteractEntity
        if (this.field_14140 == null || a0 == null) return;
        class_1297 e = a0.method_12248(this.field_14140.method_51469());
        if (e == null) return;
        class_1269 r = net.fabricmc.fabric.api.event.player.AttackEntityCallback.EVENT.invoker().interact(this.field_14140, this.field_14140.method_37908(), class_1268.field_5808, e, null);
        if (r == class_1269.field_5811) this.field_14140.method_7324(e);
    }
    public void method_12046(class_2885 a0) { // ServerPlayNetworkHandler.onPlayerInteractBlock
        if (this.field_14140 == null || a0 == null) return;
        class_3965 hit = a0.method_12543();
        if (hit == null) return;
        class_243 center = class_243.method_24953(hit.method_17777());
        if (this.field_14140.method_33571().method_1025(center) > field_37280) return;
        class_1268 hand = a0.method_12546();
        class_1799 stack = this.field_14140.method_5998(hand);
        if (this.field_14140.field_13974 != null)
            this.field_14140.field_13974.method_14262(this.field_14140, this.field_14140.method_37908(), stack, hand, hit);
    }
    /** ServerPlayNetworkHandler.onPlayerAction: block breaking goes to the interaction manager; dropping the held stack (not for spectators). */
    public void method_12066(class_2846 a0) { // ServerPlayNetworkHandler.onPlayerAction
        if (this.field_14140 == null || a0 == null) return;
        switch (a0.method_12092()) {
            case field_12968, field_12971, field_12973 -> this.field_14140.field_13974.method_14263(a0.method_12094(), a0.method_12092(), a0.method_12093(),
                    this.field_14140.method_37908().method_31600(), a0.method_42079());
            case field_12970 -> { if (!this.field_14140.method_7325()) this.field_14140.method_37413(true); }
            case field_12975 -> { if (!this.field_14140.method_7325()) this.field_14140.method_37413(false); }
            default -> { } // releasing a used item and swapping hands are not simulated here
        }
    }
    /** ServerPlayNetworkHandler.onCraftRequest: not for spectators; on the open recipe handler (the same sync id) the recipe's ingredients fill its grid (fillInputSlots). */
    public void method_12061(class_2840 a0) { // ServerPlayNetworkHandler.onCraftRequest
        if (this.field_14140 == null || a0 == null) return;
        if (this.field_14140.method_7325()) return;
        class_1703 h = this.field_14140.field_7512;
        if (h == null || h.field_7763 != a0.method_12318() || !(h instanceof class_1729<?> book)) return;
        if (!h.method_7597(this.field_14140)) return;
        this.field_14140.method_37908().method_8433().method_8130(a0.method_12320()).ifPresent(r -> book.method_17697(a0.method_12319(), r, this.field_14140));
        h.method_7623();
    }
    /** ServerPlayNetworkHandler.onCreativeInventoryAction: for a creative player, slot 1..45 of its own inventory handler takes the stack; a negative slot throws it. */
    public void method_12070(class_2873 a0) { // ServerPlayNetworkHandler.onCreativeInventoryAction
        if (this.field_14140 == null || a0 == null) return;
        if (!this.field_14140.method_7337()) return;
        int slot = a0.method_12481();
        class_1799 stack = a0.method_12479();
        if (slot >= 1 && slot <= 45 && slot < this.field_14140.field_7498.field_7761.size()) {
            this.field_14140.field_7498.method_7611(slot).method_48931(stack);
            this.field_14140.field_7498.method_7623();
        } else if (slot < 0 && !stack.method_7960()) this.field_14140.method_7328(stack, true);
    }
    public void method_12073(class_2884 a0) { // ServerPlayNetworkHandler.onSpectatorTeleport
        class_2600.method_11073(a0, this, this.field_14140 == null ? null : this.field_14140.method_51469());
        if (this.field_14140 == null || !this.field_14140.method_7325()) return;
        // finding the target entity in each world and teleporting to it is not simulated
    }
    /** ServerPlayNetworkHandler.onClickSlot: a click on the open handler (the same sync id); spectators click nothing; then the handler's onSlotClick. */
    public void method_12076(class_2813 a0) { // ServerPlayNetworkHandler.onClickSlot
        if (this.field_14140 == null || a0 == null) return;
        class_1703 h = this.field_14140.field_7512;
        if (h == null || h.field_7763 != a0.method_12194()) return;
        if (this.field_14140.method_7325()) return; // the game resends the spectator's screen instead
        if (!h.method_7597(this.field_14140)) return;
        int slot = a0.method_12192();
        if (slot != -999 && slot != -1 && slot >= h.field_7761.size()) return;
        h.method_7593(slot, a0.method_12193(), a0.method_12195(), this.field_14140);
        h.method_7623();
    }
    
public class_2535 field_14127; // connection
private net.minecraft.server.MinecraftServer standinServer;
private boolean standinDisconnected;
/** The connection tick: the player's playerTick. */
public void method_18784() { if (field_14140 != null && !standinDisconnected) field_14140.method_14226(); } // ServerPlayNetworkHandler.tick
/** Ends the connection: the player leaves (as onDisconnected). */
public void method_14367(class_2561 a0) { method_10839(a0); } // ServerPlayNetworkHandler.disconnect
public boolean standinIsDisconnected() { return standinDisconnected; }
}
