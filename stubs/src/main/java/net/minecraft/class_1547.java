// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; the skeleton: targets whoever struck it or the nearest player it may target, shoots arrows at it.
package net.minecraft;

// AbstractSkeletonEntity
public class class_1547 extends class_1588 {
    public class_1547() {}
    public class_1547(Object a0, Object a1) { super(a0, a1); } // (EntityType, World)
    @Override public class_1310 method_6046() { return class_1310.field_6289; } // AbstractSkeletonEntity.getGroup: undead
    /** AbstractSkeletonEntity.initGoals: the bow; revenge, then players. */
    @Override public void method_5959() {
        field_6201.method_6277(4, new StandinBowGoal(this));
        field_6185.method_6277(1, new class_1399(this));
        field_6185.method_6277(2, new class_1400<>(this, class_1657.class, true));
    }
    /** AbstractSkeletonEntity.attack (RangedAttackMob): an arrow from the eyes at the target's lower third, aimed a little high, speed 1.6. */
    public void standinShoot(class_1309 target) {
        class_1667 arrow = new class_1667(method_37908(), this);
        double dx = target.method_23317() - method_23317(), dy = target.method_23323(1.0 / 3.0) - arrow.method_23318(), dz = target.method_23321() - method_23321();
        double flat = Math.sqrt(dx * dx + dz * dz);
        arrow.method_7485(dx, dy + flat * 0.2, dz, 1.6f, 2f);
        method_37908().method_8649(arrow);
    }
    /** BowAttackGoal: within 15 blocks and in sight it stands and shoots every 40 ticks (the first after 20); otherwise it walks closer. */
    static class StandinBowGoal extends class_1352 {
        private final class_1547 mob;
        private int wait;
        StandinBowGoal(class_1547 mob) { this.mob = mob; method_6265(java.util.EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406)); }
        @Override public boolean method_6264() { class_1309 t = mob.method_5968(); return t != null && t.method_5805(); }
        @Override public void method_6269() { wait = 20; mob.method_19540(true); }
        @Override public void method_6270() { mob.method_5942().method_6340(); mob.method_19540(false); }
        @Override public void method_6268() {
            class_1309 t = mob.method_5968();
            if (t == null) return;
            boolean near = mob.method_5858(t) <= 15.0 * 15.0 && mob.method_6057(t);
            if (!near) { mob.method_5942().method_6335(t, 1.0); return; }
            mob.method_5942().method_6340();
            double dx = t.method_23317() - mob.method_23317(), dz = t.method_23321() - mob.method_23321();
            mob.method_36456((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90f);
            if (--wait <= 0) { mob.standinShoot(t); wait = 40; }
        }
    }
}
