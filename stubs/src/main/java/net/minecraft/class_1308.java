// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MobEntity
public class class_1308 extends class_1309 implements class_8152 {
    public class_1355 field_6185;
    public class_1408 field_6189;
    public int field_6194;
    public class_1355 field_6201;
    public class_1333 field_6206;
    public class_1308() { super(); standinInitAi(); }
    public class_1308(Object a0, Object a1) { super(a0, a1); standinInitAi(); } // (EntityType, World)
    public boolean method_5934() { return false; } // (no leads in the stand-in) // MobEntity.isLeashed
    public class_1408 method_5942() { return field_6189; } // MobEntity.getNavigation
    public class_1315 method_5943(class_5425 a0, class_1266 a1, class_3730 a2, class_1315 a3, class_2487 a4) { return a3; } // MobEntity.initialize
    public int method_5945() { return 4; } // MobEntity.getLimitPerChunk
    public void method_5946(class_1304 a0, float a1) {  } // MobEntity.setEquipmentDropChance
    public void method_5959() {  } // MobEntity.initGoals
    public class_1335 method_5962() { return standinMoveControl; } // MobEntity.getMoveControl
    public class_1408 method_5965(class_1937 a0) { return new class_1409(this, a0); } // MobEntity.createNavigation
    public void method_5971() { standinPersistent = true; } // MobEntity.setPersistent
    public boolean method_5974(double a0) { return false; } // MobEntity.canImmediatelyDespawn
    public void method_5977(boolean a0) { standinNoAi = a0; } // MobEntity.setAiDisabled
    public int method_5978() { return 40; } // MobEntity.getMaxLookPitchChange
    public boolean method_5979(class_1936 a0, class_3730 a1) { return true; } // MobEntity.canSpawn (true in the game; mobs narrow it)
    public void method_5980(class_1309 a0) { standinTarget = a0; } // MobEntity.setTarget
    public boolean method_5987() { return standinNoAi; } // MobEntity.isAiDisabled
    public class_1333 method_5988() { return field_6206; } // MobEntity.getLookControl
    public class_1269 method_5992(class_1657 a0, class_1268 a1) { return class_1269.field_5811; } // MobEntity.interactMob
    /** MobEntity.interact: a living mob's interactMob. */
    @Override public class_1269 method_5688(class_1657 a0, class_1268 a1) { if (!method_5805()) return class_1269.field_5811; class_1269 r = method_5992(a0, a1); return r == null ? class_1269.field_5811 : r; } // MobEntity.interactMob
    public class_1334 method_5993() { return standinJumpControl; } // MobEntity.getJumpControl
    protected class_3414 method_5994() { return null; } // MobEntity.getAmbientSound
    public boolean method_6510() { return standinAttackingFlag; } // MobEntity.isAttacking
    public void method_18408(class_2338 a0, int a1) { standinHome = a0; standinHomeRange = a1; } // MobEntity.setPositionTarget // MobEntity.setPositionTarget
    public void method_19540(boolean a0) { standinAttackingFlag = a0; } // MobEntity.setAttacking
    public class_1308 method_29243(class_1299 a0, boolean a1) { // MobEntity.convertTo: a new mob of that type in this one's place (name, AI flag kept); this one is gone
        if (method_31481() || a0 == null || method_37908() == null) return null;
        class_1297 made = a0.method_5883(method_37908());
        if (!(made instanceof class_1308 mob)) return null;
        mob.method_5808(method_23317(), method_23318(), method_23321(), method_36454(), method_36455());
        if (method_16914()) mob.method_5665(method_5797());
        mob.method_5977(method_5987());
        if (standinPersistent) mob.method_5971();
        method_37908().method_8649(mob);
        method_31472();
        return mob;
    } // MobEntity.convertTo
    public void method_35055() { standinHome = null; standinHomeRange = -1; } // MobEntity.clearPositionTarget // MobEntity.clearPositionTarget
    public void method_6023() { // MobEntity.tickNewAi: target goals, goals, navigation, controls (nothing with AI off)
        if (this.standinNoAi) return;
        if (this.field_6185 != null) this.field_6185.method_6275();
        if (this.field_6201 != null) this.field_6201.method_6275();
        if (this.field_6189 != null) this.field_6189.method_6360();
        if (this.standinMoveControl != null) this.standinMoveControl.method_6240();
        if (this.field_6206 != null) this.field_6206.method_6231();
        if (this.standinJumpControl != null) this.standinJumpControl.method_6234();
    }
    /** MobEntity.tryAttack: the attack damage attribute as a mob attack; the mob becomes the target's attacking one. */
    @Override public boolean method_6121(class_1297 a0) {
        if (a0 == null) return false;
        boolean hit = a0.method_5643(method_48923().method_48812(this), (float) method_26825(class_5134.field_23721));
        return hit;
    }
    /** MobEntity.getTarget. */
    public class_1309 method_5968() { return standinTarget; }
    private class_1309 standinTarget;
    private class_2338 standinHome;
    private int standinHomeRange = -1;
    /** MobEntity.getPositionTarget / hasPositionTarget. */
    public class_2338 method_18412() { return standinHome == null ? new class_2338(0, 0, 0) : standinHome; }
    public boolean method_18410() { return standinHomeRange != -1; }
    private boolean standinPersistent, standinNoAi, standinAttackingFlag;
    private class_1335 standinMoveControl;
    private class_1334 standinJumpControl;
    /** What MobEntity's constructor makes: goal selectors, controls, navigation; on the server, initGoals. */
    private void standinInitAi() {
        field_6185 = new class_1355();
        field_6201 = new class_1355();
        field_6206 = new class_1333();
        standinMoveControl = new class_1335();
        standinJumpControl = new class_1334();
        field_6189 = method_5965(method_37908());
        if (method_37908() != null && !method_37908().field_9236) method_5959();
    }
    public boolean standinPersistent() { return standinPersistent; }
    
    public static class_5132.class_5133 method_26828() { return class_1309.method_26827().method_26868(class_5134.field_23717, 16.0).method_26867(class_5134.field_23722); }
}
