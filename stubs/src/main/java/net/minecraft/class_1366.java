// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; walks to the mob's target and strikes it when in reach.
package net.minecraft;

// MeleeAttackGoal
public class class_1366 extends class_1352 {
    protected class_1308 standinMob;
    protected double standinSpeed = 1.0;
    private int standinCooldown;
    public class_1366() {}
    public class_1366(Object a0, Object a1, Object a2) {
        standinMob = (class_1308) a0; standinSpeed = a1 instanceof Number n ? n.doubleValue() : 1.0;
        method_6265(java.util.EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }
    /** MeleeAttackGoal.getSquaredMaxAttackDistance: twice the mob's width, squared, plus the target's width. */
    public double method_6289(class_1309 a0) { double w = standinMob.method_17681() * 2.0; return w * w + a0.method_17681(); }
    @Override public boolean method_6264() { class_1309 t = standinMob == null ? null : standinMob.method_5968(); return t != null && t.method_5805(); }
    @Override public boolean method_6266() { return method_6264(); }
    @Override public void method_6269() { standinMob.method_5942().method_6335(standinMob.method_5968(), standinSpeed); standinMob.method_19540(true); standinCooldown = 0; }
    @Override public void method_6270() { standinMob.method_5942().method_6340(); standinMob.method_19540(false); }
    /** Goal.tick: keep walking after the target; strike once in reach, then wait 20 ticks. */
    @Override public void method_6268() {
        class_1309 t = standinMob.method_5968();
        if (t == null) return;
        if (standinMob.method_5942().method_6357()) standinMob.method_5942().method_6335(t, standinSpeed);
        standinCooldown = Math.max(standinCooldown - 1, 0);
        if (standinCooldown == 0 && standinMob.method_5858(t) <= method_6289(t)) {
            standinCooldown = 20;
            standinMob.method_6104(class_1268.field_5808);
            standinMob.method_6121(t);
        }
    }
}
