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
    standinSetWorld(world);
    standinSetProfile(profile);
    if (pos != null) method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, yaw, 0f);
}
    public class_1657() { this(null, null, 0.0f, null); }
    public boolean method_7256(class_1657 a0) { return false; } // PlayerEntity.shouldDamagePlayer
    public void method_7259(class_3445 a0) {  } // PlayerEntity.incrementStat
    public float method_7261(float a0) { return (float) 0; } // PlayerEntity.getAttackCooldownProgress
    public void method_7266(class_3445 a0) {  } // PlayerEntity.resetStat
    public float method_7279() { return (float) 0; } // PlayerEntity.getAttackCooldownProgressPerTick
    public void method_7281(class_2960 a0) {  } // PlayerEntity.incrementStat
    public void method_7282(double a0, double a1, double a2) { // PlayerEntity.increaseTravelMotionStats
        if (this.method_5765()) return;
        int cm = Math.round((float) Math.sqrt(a0 * a0 + a2 * a2) * 100.0f);
        if (cm <= 0) return;
        if (this.method_5681()) this.method_7322(0.01f * (float) cm * 0.01f);
        else if (this.method_24828() && this.method_5624()) this.method_7322(0.1f * (float) cm * 0.01f);
    }
    public class_1269 method_7287(class_1297 a0, class_1268 a1) { return null; } // PlayerEntity.interact
    public boolean method_7317() { return false; } // PlayerEntity.canFoodHeal
    public void method_7318() {  } // PlayerEntity.updatePose
    public void method_7322(float a0) {  } // PlayerEntity.addExhaustion
    public void method_7324(class_1297 a0) { // PlayerEntity.attack
        if (a0 == null || !a0.method_5732()) return;
        float damage = (float) this.method_26825(class_5134.field_23721);
        if (a0.method_5643(this.method_48923().method_48802(this), damage)) {
            this.method_6114(a0);
        }
        this.method_7322(0.1f);
    }
    public class_1542 method_7328(class_1799 a0, boolean a1) { return null; } // PlayerEntity.dropItem
    public class_1542 method_7329(class_1799 a0, boolean a1, boolean a2) { // PlayerEntity.dropItem
        if (a0 == null || a0.method_7960()) return null;
        if (this.method_37908() != null && this.method_37908().field_9236) this.method_6104(class_1268.field_5808);
        class_1542 item = new class_1542(this.method_37908(), this.method_23317(), this.method_23320() - 0.3, this.method_23321(), a0);
        item.method_6982(40);
        return item;
    }
    public boolean method_7332(boolean a0) { return false; } // PlayerEntity.canConsume
    public com.mojang.authlib.GameProfile method_7334() { return standinProfile; } // PlayerEntity.getGameProfile
    public boolean method_7337() { return false; } // PlayerEntity.isCreative
    public boolean method_7340() { return false; } // PlayerEntity.isMainPlayer
    public class_1702 method_7344() { return standinHungerManager; } // PlayerEntity.getHungerManager
    public boolean method_7348(class_1664 a0) { return false; } // PlayerEntity.isPartVisible
    public void method_7350() {  } // PlayerEntity.resetLastAttackedTicks
    public float method_7351(class_2680 a0) { return (float) 0; } // PlayerEntity.getBlockBreakingSpeed
    public void method_7353(class_2561 a0, boolean a1) {  } // PlayerEntity.sendMessage
    public void method_7355() {  } // PlayerEntity.sendAbilitiesUpdate
    public class_1796 method_7357() { return null; } // PlayerEntity.getItemCooldownManager
    public void method_7358(boolean a0, boolean a1) {  } // PlayerEntity.wakeUp
    public java.util.OptionalInt method_17355(class_3908 f) { return java.util.OptionalInt.empty(); }
    public void method_17356(class_3414 a0, class_3419 a1, float a2, float a3) {  } // PlayerEntity.playSound
    public boolean method_21701(class_1937 a0, class_2338 a1, class_1934 a2) { return false; } // PlayerEntity.isBlockBreakingRestricted
    public boolean method_21824() { return false; } // PlayerEntity.shouldDismount
    public boolean method_23668() { return false; } // PlayerEntity.checkFallFlying
    public void method_23670() {  } // PlayerEntity.stopFallFlying
    private class_1661 standinInventory; public class_1661 method_31548() { if (standinInventory == null) standinInventory = new class_1661(this); return standinInventory; } // PlayerEntity.getInventory
    public class_1656 method_31549() { return null; } // PlayerEntity.getAbilities
    public void method_43120(java.util.Optional<class_4208> p) {}
    public java.util.Optional<class_4208> method_43122() { return java.util.Optional.empty(); }
    @Override public class_2561 method_5477() { return class_2561.method_43470(standinProfile != null ? standinProfile.getName() : "Player"); } // Nameable.getName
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
        return 1.62f;
    }
    public float method_49484() { // PlayerEntity.getOffGroundSpeed
        return this.method_5624() ? 0.025999999f : 0.02f;
    }
    public void method_5652(class_2487 a0) { // PlayerEntity.writeCustomDataToNbt
        super.method_5652(a0);
    }
    public void method_5749(class_2487 a0) { // PlayerEntity.readCustomDataFromNbt
        super.method_5749(a0);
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
    protected int field_7487; // PlayerEntity.sleepTimer
}
