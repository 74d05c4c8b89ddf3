// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlayerEntity
public class class_1657 extends class_1309 {
    public float field_7483;
    public class_1723 field_7498;
    public float field_7505;
    public float field_7510;
    public class_1703 field_7512;
    public int field_7520;
    /** PlayerEntity(World, BlockPos, float yaw, GameProfile). */
public class_1657(class_1937 world, class_2338 pos, float yaw, com.mojang.authlib.GameProfile profile) {
    standinSetType(class_1299.field_6097);
    standinSetWorld(world);
    standinSetProfile(profile);
    field_7498 = new class_1723(method_31548(), world == null || !world.field_9236, this); // the player's own inventory handler
    field_7512 = field_7498;
    if (pos != null) method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, yaw, 0f);
}
    public class_1657() { this(null, null, 0.0f, null); }
    public boolean method_7256(class_1657 a0) { return true; } // PlayerEntity.shouldDamagePlayer (no scoreboard teams in the stand-in: always)
    /**
     * This stub keeps no statistics: this and the other stat methods here do nothing, while the
     * game counts, raises and resets them.
     */
    public void method_7259(class_3445 a0) {  } // PlayerEntity.incrementStat
    public float method_7261(float a0) { return Math.max(0f, Math.min(1f, ((float) standinLastAttackedTicks + a0) / method_7279())); } // PlayerEntity.getAttackCooldownProgress // PlayerEntity.getAttackCooldownProgress
    public void method_7266(class_3445 a0) {  } // PlayerEntity.resetStat
    public float method_7279() { return (float) (1.0 / method_26825(class_5134.field_23723) * 20.0); } // PlayerEntity.getAttackCooldownProgressPerTick // PlayerEntity.getAttackCooldownProgressPerTick
    public void method_7281(class_2960 a0) {  } // PlayerEntity.incrementStat
    public void method_7282(double a0, double a1, double a2) { // PlayerEntity.increaseTravelMotionStats
        if (this.method_5765()) return;
        int cm = Math.round((float) Math.sqrt(a0 * a0 + a2 * a2) * 100.0f);
        if (cm <= 0) return;
        if (this.method_5681()) this.method_7322(0.01f * (float) cm * 0.01f);
        else if (this.method_24828() && this.method_5624()) this.method_7322(0.1f * (float) cm * 0.01f);
    }
    public class_1269 method_7287(class_1297 a0, class_1268 a1) { // PlayerEntity.interact: the entity's interact, else the held item's useOnEntity
        if (a0 == null || this.method_7325()) return class_1269.field_5811;
        class_1799 stack = this.method_5998(a1);
        class_1269 r = a0.method_5688(this, a1);
        if (r != null && r.method_23665()) return r;
        if (!stack.method_7960() && a0 instanceof class_1309 living) {
            class_1269 used = stack.method_7909().method_7847(stack, this, living, a1);
            if (used != null && used.method_23665()) return used;
        }
        return class_1269.field_5811;
    } // PlayerEntity.interact
    public boolean method_7317() { return method_6032() > 0f && method_6032() < method_6063(); } // PlayerEntity.canFoodHeal
    /**
     * Does nothing here; the game switches the pose between standing, crouching, swimming and
     * others each tick.
     */
    public void method_7318() {  } // PlayerEntity.updatePose
    public void method_7322(float a0) { if (method_37908() != null && !method_37908().field_9236 && !method_7337() && !method_7325()) method_7344().method_7583(a0); } // PlayerEntity.addExhaustion
    public void method_7324(class_1297 a0) { // PlayerEntity.attack
        if (a0 == null || !a0.method_5732()) return;
        float damage = (float) this.method_26825(class_5134.field_23721);
        if (a0.method_5643(this.method_48923().method_48802(this), damage)) {
            this.method_6114(a0);
            class_1799 held = this.method_6047();
            if (!this.method_37908().field_9236 && !held.method_7960() && a0 instanceof class_1309 living) { // the weapon's Item.postHit
                held.method_7979(living, this);
                if (held.method_7960()) this.method_6122(class_1268.field_5808, class_1799.field_8037);
            }
        }
        this.method_7350();
        this.method_7322(0.1f);
    }
    public class_1542 method_7328(class_1799 a0, boolean a1) { return method_7329(a0, false, a1); } // PlayerEntity.dropItem
    /**
     * Both flags are ignored and no throw velocity is set, unlike the game, which throws the item
     * forward or scatters it randomly.
     */
    public class_1542 method_7329(class_1799 a0, boolean a1, boolean a2) { // PlayerEntity.dropItem
        if (a0 == null || a0.method_7960()) return null;
        if (this.method_37908() != null && this.method_37908().field_9236) this.method_6104(class_1268.field_5808);
        class_1542 item = new class_1542(this.method_37908(), this.method_23317(), this.method_23320() - 0.3, this.method_23321(), a0);
        item.method_6982(40);
        return item;
    }
    public boolean method_7332(boolean a0) { return a0 || method_7337() || method_7344().method_7587(); } // PlayerEntity.canConsume
    public com.mojang.authlib.GameProfile method_7334() { return standinProfile; } // PlayerEntity.getGameProfile
    /**
     * Always false in this stub, so no player counts as creative; in the game it follows the
     * player's game mode.
     */
    public boolean method_7337() { return false; } // PlayerEntity.isCreative
    /** PlayerEntity.isInvulnerableTo: an invulnerable player (creative, spectator) takes only damage that bypasses it. */
    @Override public boolean method_5679(class_1282 a0) { if (super.method_5679(a0)) return true; String id = a0 == null ? "" : a0.method_5525(); return method_31549().field_7480 && !id.equals("genericKill") && !id.equals("outOfWorld"); } // PlayerEntity.isCreative
    public boolean method_7340() { return false; } // PlayerEntity.isMainPlayer
    public class_1702 method_7344() { return standinHungerManager; } // PlayerEntity.getHungerManager
    /**
     * Always false here; the game reads the skin layers the player's client chose to show.
     */
    public boolean method_7348(class_1664 a0) { return false; } // PlayerEntity.isPartVisible
    public void method_7350() { standinLastAttackedTicks = 0; } // PlayerEntity.resetLastAttackedTicks // PlayerEntity.resetLastAttackedTicks
    /**
     * Always 0 here; the game derives the speed from the held tool, enchantments, effects and
     * whether the player is in water or on the ground.
     */
    public float method_7351(class_2680 a0) { return (float) 0; } // PlayerEntity.getBlockBreakingSpeed
    public void method_7353(class_2561 a0, boolean a1) {  } // PlayerEntity.sendMessage
    public void method_7355() {  } // PlayerEntity.sendAbilitiesUpdate
    private final class_1796 standinItemCooldowns = new class_1796(this);
    public class_1796 method_7357() { return standinItemCooldowns; } // PlayerEntity.getItemCooldownManager
    public void method_7358(boolean a0, boolean a1) { method_18400(); if (a1 && method_37908() instanceof class_3218 sw) sw.method_8448(); field_7487 = a0 ? 0 : 100; } // PlayerEntity.wakeUp (then the world's sleepers are counted again)
    private int standinSyncId;
    /** PlayerEntity.openHandledScreen: the factory makes the handler, which becomes the current one; the client builds its side and opens the screen HandledScreens binds to the type. */
    public java.util.OptionalInt method_17355(class_3908 f) {
        if (f == null) return java.util.OptionalInt.empty();
        int syncId = standinSyncId = standinSyncId % 100 + 1;
        class_1703 handler = f instanceof net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory e ? e.createMenu(syncId, method_31548(), this)
            : f instanceof class_747 s ? s.method_17357(syncId, method_31548(), this) : null;
        if (handler == null) return java.util.OptionalInt.empty();
        this.field_7512 = handler;
        class_310 client = class_310.method_1551();
        if (this instanceof class_3222 sp && client != null && client.field_1724 != null && client.field_1724.standinServerPlayer() == sp) {
            class_1703 mine = handler;
            if (f instanceof net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory e && handler.standinType instanceof net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType<?> t) {
                class_2540 buf = net.fabricmc.fabric.api.networking.v1.PacketByteBufs.create();
                e.writeScreenOpeningData(sp, buf);
                mine = t.create(syncId, client.field_1724.method_31548(), buf);
            }
            client.field_1724.field_7512 = mine;
            class_437 screen = class_3929.standinCreate(mine, client.field_1724.method_31548(), f.method_5476());
            if (screen != null) client.method_1507(screen);
        }
        return java.util.OptionalInt.of(syncId);
    }
    public void method_17356(class_3414 a0, class_3419 a1, float a2, float a3) {  } // PlayerEntity.playSound
    public boolean method_21701(class_1937 a0, class_2338 a1, class_1934 a2) { return false; } // PlayerEntity.isBlockBreakingRestricted
    public boolean method_21824() { return method_5715(); } // PlayerEntity.shouldDismount: sneaking
    /**
     * Always false here, so no elytra flight starts; the game begins gliding when an airborne
     * player wears a usable elytra.
     */
    public boolean method_23668() { return false; } // PlayerEntity.checkFallFlying
    public void method_23670() {  } // PlayerEntity.stopFallFlying
    private class_1661 standinInventory; public class_1661 method_31548() { if (standinInventory == null) standinInventory = new class_1661(this); return standinInventory; } // PlayerEntity.getInventory
    public class_1656 method_31549() { return standinAbilities; } // PlayerEntity.getAbilities
    private java.util.Optional<class_4208> standinLastDeathPos = java.util.Optional.empty();
    public void method_43120(java.util.Optional<class_4208> p) { standinLastDeathPos = p == null ? java.util.Optional.empty() : p; } // PlayerEntity.setLastDeathPos
    public java.util.Optional<class_4208> method_43122() { return standinLastDeathPos; } // PlayerEntity.getLastDeathPos
    @Override public class_2561 method_5477() { return class_2561.method_43470(standinProfile != null ? standinProfile.getName() : "Player"); } // Nameable.getName
    /**
     * Just the plain name here; the game adds the team's formatting and hover and click events.
     */
    @Override public class_2561 method_5476() { return method_5477(); } // Nameable.getDisplayName
    public class_1799 method_18866(class_1937 a0, class_1799 a1) { // PlayerEntity.eatFood
        class_1702 hunger = this.method_7344();
        if (hunger != null && a1 != null) hunger.method_7579(a1.method_7909(), a1);
        return super.method_18866(a0, a1);
    }
    public class_4048 method_18377(class_4050 a0) { // PlayerEntity.getDimensions
        return super.method_18377(a0);
    }
    public float method_18394(class_4050 a0, class_4048 a1) { // PlayerEntity.getActiveEyeHeight
        // Fixed at 1.62 for every pose here, unlike the game, where crouching, swimming or
        // sleeping lowers the eyes.
        return 1.62f;
    }
    public float method_49484() { // PlayerEntity.getOffGroundSpeed
        // Ignores flying here; the game returns the fly speed, doubled when sprinting, for a
        // flying player who is not riding anything.
        return this.method_5624() ? 0.025999999f : 0.02f;
    }
    public void method_5652(class_2487 a0) { // PlayerEntity.writeCustomDataToNbt
        super.method_5652(a0);
        method_7344().method_7582(a0);
        a0.method_10566("Inventory", method_31548().method_7384(new class_2499()));
        a0.method_10569("SelectedItemSlot", method_31548().field_7545);
    }
    public void method_5749(class_2487 a0) { // PlayerEntity.readCustomDataFromNbt
        super.method_5749(a0);
        method_7344().method_7584(a0);
        if (a0.method_10545("Inventory")) method_31548().method_7397(a0.method_10554("Inventory", 10));
        if (a0.method_10545("SelectedItemSlot")) method_31548().field_7545 = a0.method_10550("SelectedItemSlot");
    }
    public void method_5783(class_3414 a0, float a1, float a2) { // PlayerEntity.playSound
        super.method_5783(a0, a1, a2);
    }
    public float method_6029() { // PlayerEntity.getMovementSpeed
        return (float) this.method_26825(class_5134.field_23719);
    }
    public void method_6043() { // PlayerEntity.jump
        super.method_6043();
        if (this.method_5624()) this.method_7322(0.2f);
        else this.method_7322(0.05f);
    }
    public boolean method_6062() { // PlayerEntity.isImmobile
        return super.method_6062() || this.method_6113();
    }
    
private com.mojang.authlib.GameProfile standinProfile;
/** Stand-in: the player's profile (also its uuid). */
public void standinSetProfile(com.mojang.authlib.GameProfile profile) {
    this.standinProfile = profile;
    if (profile != null && profile.getId() != null) method_5826(profile.getId());
}
    protected final class_1702 standinHungerManager = new class_1702();
    @Override public class_1799 method_6047() { return method_31548().method_7391(); }
    @Override public class_1799 method_6079() { return method_31548().field_7544.get(0); }
    /** PlayerEntity.equipStack for the hands: the selected hotbar slot or the offhand slot. */
    @Override public void method_6122(class_1268 a0, class_1799 a1) {
        class_1799 s = a1 == null ? class_1799.field_8037 : a1;
        if (a0 == class_1268.field_5810) method_31548().field_7544.set(0, s);
        else if (method_31548().field_7545 >= 0 && method_31548().field_7545 < 9) method_31548().field_7547.set(method_31548().field_7545, s);
    }
    /** PlayerEntity.dropInventory (from the death's drops): everything carried falls, unless the game rule keepInventory is on. */
    @Override public void method_6099(class_1282 a0, int a1, boolean a2) {
        super.method_6099(a0, a1, a2);
        if (method_37908() == null || method_37908().method_8450().method_8355(class_1928.field_19389)) return;
        class_1661 inv = method_31548();
        for (java.util.List<class_1799> list : java.util.List.of(inv.field_7547, inv.field_7548, inv.field_7544)) {
            for (int i = 0; i < list.size(); i++) {
                class_1799 s = list.get(i);
                if (s.method_7960()) continue;
                list.set(i, class_1799.field_8037);
                method_7329(s, true, false);
            }
        }
    }
    protected int field_7487; // PlayerEntity.sleepTimer
    public boolean method_7276() { return method_6113() && field_7487 >= 100; } // PlayerEntity.canResetTimeBySleeping
    private boolean standinIsDay() {
        boolean day = method_37908().method_8530();
        class_2338 pos = method_18398().orElse(null);
        if (pos == null) return day;
        class_1269 result = net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents.ALLOW_SLEEP_TIME.invoker().allowSleepTime(this, pos, !day);
        return result == class_1269.field_5811 ? day : !result.method_23665();
    }
    private final class_1656 standinAbilities = new class_1656();
    private int standinLastAttackedTicks = 100;
    /** PlayerEntity.tick: the living tick, then (on the server) food, then the pose. */
    /** PlayerEntity.tickMovement: the inventory's items tick (PlayerInventory.updateItems), then the living movement. */
    @Override public void method_6007() { method_31548().method_7381(); super.method_6007(); }
    @Override public void method_5773() { // Entity.tick
        super.method_5773();
        standinLastAttackedTicks++;
        if (method_6113()) { if (field_7487 < 100) field_7487++; } else if (field_7487 > 0) { if (++field_7487 >= 110) field_7487 = 0; }
        // a sleeper wakes by day unless Fabric API's ALLOW_SLEEP_TIME (where the game checks isDay) lets him sleep on
        if (method_6113() && method_37908() != null && !method_37908().field_9236 && standinIsDay()) method_7358(false, true);
        if (method_37908() != null && !method_37908().field_9236 && !method_29504()) method_7344().method_7588(this);
        method_7318();
    }
}
