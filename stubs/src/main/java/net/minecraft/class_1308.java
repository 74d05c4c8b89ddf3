// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MobEntity
public class class_1308 extends class_1309 implements class_8152 {
    public class_1355 field_6185;
    public class_1408 field_6189;
    public int field_6194;
    public class_1355 field_6201;
    public class_1333 field_6206;
    public class_1308() {}
    public class_1308(Object a0, Object a1) { super(a0, a1); } // (EntityType, World)
    public boolean method_5934() { return false; } // MobEntity.isLeashed
    public class_1408 method_5942() { return null; } // MobEntity.getNavigation
    public class_1315 method_5943(class_5425 a0, class_1266 a1, class_3730 a2, class_1315 a3, class_2487 a4) { return null; } // MobEntity.initialize
    public int method_5945() { return 0; } // MobEntity.getLimitPerChunk
    public void method_5946(class_1304 a0, float a1) {  } // MobEntity.setEquipmentDropChance
    public void method_5959() {  } // MobEntity.initGoals
    public class_1335 method_5962() { return null; } // MobEntity.getMoveControl
    public class_1408 method_5965(class_1937 a0) { return null; } // MobEntity.createNavigation
    public void method_5971() {  } // MobEntity.setPersistent
    public boolean method_5974(double a0) { return false; } // MobEntity.canImmediatelyDespawn
    public void method_5977(boolean a0) {  } // MobEntity.setAiDisabled
    public int method_5978() { return 0; } // MobEntity.getMaxLookPitchChange
    public boolean method_5979(class_1936 a0, class_3730 a1) { return false; } // MobEntity.canSpawn
    public void method_5980(class_1309 a0) {  } // MobEntity.setTarget
    public boolean method_5987() { return false; } // MobEntity.isAiDisabled
    public class_1333 method_5988() { return null; } // MobEntity.getLookControl
    public class_1269 method_5992(class_1657 a0, class_1268 a1) { return null; } // MobEntity.interactMob
    public class_1334 method_5993() { return null; } // MobEntity.getJumpControl
    protected class_3414 method_5994() { return null; } // MobEntity.getAmbientSound
    public boolean method_6510() { return false; } // MobEntity.isAttacking
    public void method_18408(class_2338 a0, int a1) {  } // MobEntity.setPositionTarget
    public void method_19540(boolean a0) {  } // MobEntity.setAttacking
    public class_1308 method_29243(class_1299 a0, boolean a1) { return null; } // MobEntity.convertTo
    public void method_35055() {  } // MobEntity.clearPositionTarget
    public void method_6023() { // MobEntity.tickNewAi
        if (this.field_6185 != null) this.field_6185.method_6275();
        if (this.field_6201 != null) this.field_6201.method_6275();
    }
    
    public static class_5132.class_5133 method_26828() { return class_1309.method_26827().method_26868(class_5134.field_23717, 16.0).method_26867(class_5134.field_23722); }
}
