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
    public class_1657() {}
    public boolean method_7256(class_1657 a0) { return false; } // PlayerEntity.shouldDamagePlayer
    public void method_7259(class_3445 a0) {  } // PlayerEntity.incrementStat
    public float method_7261(float a0) { return (float) 0; } // PlayerEntity.getAttackCooldownProgress
    public void method_7266(class_3445 a0) {  } // PlayerEntity.resetStat
    public float method_7279() { return (float) 0; } // PlayerEntity.getAttackCooldownProgressPerTick
    public void method_7281(class_2960 a0) {  } // PlayerEntity.incrementStat
    public void method_7282(double a0, double a1, double a2) {  } // PlayerEntity.increaseTravelMotionStats
    public class_1269 method_7287(class_1297 a0, class_1268 a1) { return null; } // PlayerEntity.interact
    public boolean method_7317() { return false; } // PlayerEntity.canFoodHeal
    public void method_7318() {  } // PlayerEntity.updatePose
    public void method_7322(float a0) {  } // PlayerEntity.addExhaustion
    public void method_7324(class_1297 a0) {  } // PlayerEntity.attack
    public class_1542 method_7328(class_1799 a0, boolean a1) { return null; } // PlayerEntity.dropItem
    public class_1542 method_7329(class_1799 a0, boolean a1, boolean a2) { return null; } // PlayerEntity.dropItem
    public boolean method_7332(boolean a0) { return false; } // PlayerEntity.canConsume
    public com.mojang.authlib.GameProfile method_7334() { return null; } // PlayerEntity.getGameProfile
    public boolean method_7337() { return false; } // PlayerEntity.isCreative
    public boolean method_7340() { return false; } // PlayerEntity.isMainPlayer
    public class_1702 method_7344() { return null; } // PlayerEntity.getHungerManager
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
    public class_1661 method_31548() { return null; } // PlayerEntity.getInventory
    public class_1656 method_31549() { return null; } // PlayerEntity.getAbilities
    public void method_43120(java.util.Optional<class_4208> p) {}
    public java.util.Optional<class_4208> method_43122() { return java.util.Optional.empty(); }
}
