// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ServerPlayerEntity
public class class_3222 extends class_1657 {
    public class_3225 field_13974;
    public class_3244 field_13987;
    public net.minecraft.server.MinecraftServer field_13995;
    public class_3222() {}
    /** ServerPlayerEntity(MinecraftServer, ServerWorld, GameProfile). */
public class_3222(Object a0, Object a1, Object a2) {
    super(a1 instanceof class_1937 w ? w : null, a1 instanceof class_1937 w2 ? w2.method_43126() : null, 0f, (com.mojang.authlib.GameProfile) a2);
    this.field_13995 = (net.minecraft.server.MinecraftServer) a0;
    this.field_13974 = new class_3225(this);
}
    public boolean method_7336(class_1934 a0) { if (a0 == null || a0 == standinGameMode) return false; standinGameMode = a0; standinAbilitiesFor(a0); return true; }
/** GameMode.setAbilities: creative flies and is invulnerable; spectator flies. */
private void standinAbilitiesFor(class_1934 mode) {
    class_1656 a = method_31549();
    boolean creative = mode == class_1934.field_9220, spectator = mode == class_1934.field_9219;
    a.field_7478 = creative || spectator; a.field_7477 = creative; a.field_7480 = creative || spectator;
    if (!a.field_7478) a.field_7479 = false; else if (spectator) a.field_7479 = true;
} // ServerPlayerEntity.changeGameMode
    public void method_14224(class_1297 a0) { standinCamera = a0 == this ? null : a0; } // ServerPlayerEntity.setCameraEntity
    public void method_14226() { super.method_5773(); } // ServerPlayerEntity.playerTick (the living/player tick)
    /** Stand-in: ticks in which the client's moves place this player (the game undoes the server's own travel of a player its client moves). */
    public int standinClientMoves;
    @Override public void method_6091(class_243 a0) { if (standinClientMoves > 0) { standinClientMoves--; return; } super.method_6091(a0); } // LivingEntity.travel
    public boolean method_14239() { return standinGone; } // ServerPlayerEntity.isDisconnected
    public class_1297 method_14242() { return standinCamera != null ? standinCamera : this; } // ServerPlayerEntity.getCameraEntity
    private final class_3442 standinStats = new class_3442(); public class_3442 method_14248() { return standinStats; } // ServerPlayerEntity.getStatHandler
    public class_2985 method_14236() { return class_2985.standinOf(this); } // ServerPlayerEntity.getAdvancementTracker
    public void method_14251(class_3218 a0, double a1, double a2, double a3, float a4, float a5) { // ServerPlayerEntity.teleport
    class_3218 from = method_51469();
    if (a0 == null || a0 == from) { method_5808(a1, a2, a3, a4, a5); return; }
    if (from != null) from.standinUnload(this, null);
    standinSetWorld(a0);
    method_5808(a1, a2, a3, a4, a5);
    a0.standinAddPlayer(this);
    net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(this, from, a0);
}
    public class_2338 method_26280() { return standinSpawnPos; } // ServerPlayerEntity.getSpawnPointPosition
    public class_5321 method_26281() { return standinSpawnPos == null ? class_1937.field_25179 : standinSpawnDim; } // ServerPlayerEntity.getSpawnPointDimension
    public void method_26284(class_5321 a0, class_2338 a1, float a2, boolean a3, boolean a4) { standinSpawnPos = a1; standinSpawnDim = a1 == null ? null : a0; } // ServerPlayerEntity.setSpawnPoint
    public boolean method_37413(boolean a0) { // ServerPlayerEntity.dropSelectedItem: the held stack (or one of it) thrown
    class_1799 held = method_31548().method_7391();
    if (held.method_7960()) return false;
    class_1799 thrown = a0 ? held : held.method_7971(1);
    if (a0) method_31548().field_7547.set(method_31548().field_7545, class_1799.field_8037);
    return method_7329(thrown, false, true) != null;
} // ServerPlayerEntity.dropSelectedItem
    public class_3218 method_51469() { return method_37908() instanceof class_3218 w ? w : null; } // ServerPlayerEntity.getServerWorld
    @Override public boolean method_7325() { return standinGameMode == class_1934.field_9219; } // Entity.isSpectator
    @Override public boolean method_7337() { return standinGameMode == class_1934.field_9220; } // PlayerEntity.isCreative
    @Override public boolean method_5687(int a0) { return field_13995 != null && field_13995.standinPermissionLevel(method_7334()) >= a0; } // Entity.hasPermissionLevel
    /**
     * ServerPlayerEntity.tick: the world calls it; the living/player tick runs in playerTick (from the network handler).
     * Here only the camera entity: a dead or removed one, or the player wanting to dismount (shouldDismount: sneaking), gives
     * the view back to the player (following the camera entity's position is not simulated).
     */
@Override public void method_5773() { // Entity.tick
    class_1297 cam = method_14242();
    if (cam != this && (!cam.method_5805() || cam.method_31481() || method_21824())) method_14224(this);
}
    @Override public void method_7353(class_2561 a0, boolean a1) { method_43502(a0, a1); } // PlayerEntity.sendMessage
    @Override public void method_43496(class_2561 a0) { method_43502(a0, false); } // CommandOutput.sendMessage
    public void method_6078(class_1282 a0) { // ServerPlayerEntity.onDeath: the death message to everyone (game rule showDeathMessages), then the living death
        if (!method_31481() && field_13995 != null && (method_37908() == null || method_37908().method_8450().method_8355(class_1928.field_19398))) {
            field_13995.method_3760().method_43514(method_6066().method_5548(), false);
        }
        super.method_6078(a0);
    }
    public boolean method_5680(class_3222 a0) { // ServerPlayerEntity.canBeSpectated
        if (a0.method_7325()) return this.method_14242() == this;
        if (this.method_7325()) return false;
        return super.method_5680(a0);
    }
    public void method_7324(class_1297 a0) { // ServerPlayerEntity.attack
        if (this.field_13974 != null && this.field_13974.method_14257() == class_1934.field_9219) this.method_14224(a0);
        else super.method_7324(a0);
    }
    
private class_1934 standinGameMode = class_1934.field_9215;
private class_2338 standinSpawnPos;
private class_5321 standinSpawnDim;
private class_1297 standinCamera;
private boolean standinGone;
/** The game mode now. */
public class_1934 standinGameMode() { return standinGameMode; }
/** A message to this player's client (as a GameMessageS2CPacket through the network handler). */
public void method_43502(class_2561 a0, boolean a1) { // ServerPlayerEntity.sendMessageToClient
    class_7439 packet = new class_7439(a0, a1);
    if (field_13987 != null) field_13987.method_14364(packet);
    else net.minecraft.server.MinecraftServer.standinTell(method_7334().getName(), a0);
}
/** ServerPlayerEntity.dropItem: the item entity goes into the world. */
@Override public class_1542 method_7329(class_1799 a0, boolean a1, boolean a2) {
    class_1542 item = super.method_7329(a0, a1, a2);
    if (item != null && method_37908() != null) method_37908().method_8649(item);
    return item;
}
/** ServerPlayerEntity.writeCustomDataToNbt / readCustomDataFromNbt: the player data, then the game mode. */
@Override public void method_5652(class_2487 a0) { super.method_5652(a0); a0.method_10569("playerGameType", standinGameMode.method_8379()); }
@Override public void method_5749(class_2487 a0) {
    super.method_5749(a0);
    if (a0.method_10573("playerGameType", 99)) { int id = a0.method_10550("playerGameType"); for (class_1934 m : class_1934.values()) if (m.method_8379() == id) { standinGameMode = m; standinAbilitiesFor(m); } }
}
/** Stand-in: the connection ended. */
public void standinDisconnected() { standinGone = true; }
/** Stand-in: what respawnPlayer carries over (all when alive, else game mode and spawn point). */
public void standinCopyFrom(class_3222 old, boolean alive) {
    if (alive) method_5651(old.method_5647(new class_2487()));
    if (alive || (method_37908() != null && method_37908().method_8450().method_8355(class_1928.field_19389))) {
        class_1661 from = old.method_31548(), to = method_31548();
        for (int i = 0; i < Math.min(from.field_7547.size(), to.field_7547.size()); i++) to.field_7547.set(i, from.field_7547.get(i));
        for (int i = 0; i < Math.min(from.field_7548.size(), to.field_7548.size()); i++) to.field_7548.set(i, from.field_7548.get(i));
        for (int i = 0; i < Math.min(from.field_7544.size(), to.field_7544.size()); i++) to.field_7544.set(i, from.field_7544.get(i));
        to.field_7545 = from.field_7545;
    }
    method_43120(old.method_43122());
    standinGameMode = old.standinGameMode;
    standinAbilitiesFor(standinGameMode);
    standinSpawnPos = old.standinSpawnPos;
    standinSpawnDim = old.standinSpawnDim;
}
}
