// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; runs from the nearest entity of a class it fears (straight away from it).
package net.minecraft;

// FleeEntityGoal
public class class_1338<T extends class_1309> extends class_1352 {
    protected class_1314 standinMob;
    protected Class<T> standinClass;
    protected float standinDistance;
    protected double standinSlow, standinFast;
    protected java.util.function.Predicate<class_1309> standinPredicate;
    protected class_1309 standinFrom;
    public class_1338() {}
    @SuppressWarnings("unchecked")
    public class_1338(Object a0, Object a1, Object a2, Object a3, Object a4) { this((class_1314) a0, (Class<T>) a1, ((Number) a2).floatValue(), ((Number) a3).doubleValue(), ((Number) a4).doubleValue(), null); }
    public class_1338(class_1314 a0, Class<T> a1, float a2, double a3, double a4, java.util.function.Predicate<class_1309> a5) {
        standinMob = a0; standinClass = a1; standinDistance = a2; standinSlow = a3; standinFast = a4; standinPredicate = a5;
        method_6265(java.util.EnumSet.of(class_1352.class_4134.field_18405));
    }
    /** Goal.canStart: the nearest feared entity within the distance, in sight; the mob heads 8 blocks straight away from it (fast when it is within 7 blocks). */
    @Override public boolean method_6264() {
        if (standinMob == null || standinMob.method_37908() == null) return false;
        double d = standinDistance;
        standinFrom = null;
        for (T t : standinMob.method_37908().method_8390(standinClass, standinMob.method_5829().method_1009(d, 3.0, d), e -> e != standinMob && e.method_5805()
                && !(e instanceof class_1657 p && (p.method_7325() || p.method_7337())) && e.method_5858(standinMob) <= d * d && standinMob.method_6057(e)
                && (standinPredicate == null || standinPredicate.test(e)))) {
            if (standinFrom == null || t.method_5858(standinMob) < standinFrom.method_5858(standinMob)) standinFrom = t;
        }
        return standinFrom != null;
    }
    @Override public void method_6269() { standinRun(); }
    @Override public boolean method_6266() { return standinFrom != null && standinFrom.method_5805() && !standinMob.method_5942().method_6357(); }
    @Override public void method_6270() { standinFrom = null; }
    /**
     * Minecraft picks a random spot away from the threat and does not start without a path to it;
     * this stub goes 8 blocks straight away, unchecked.
     */
    private void standinRun() {
        if (standinFrom == null) return;
        class_243 away = standinMob.method_19538().method_1020(standinFrom.method_19538());
        class_243 flat = new class_243(away.field_1352, 0, away.field_1350);
        if (flat.method_1027() < 1.0E-4) flat = new class_243(1, 0, 0);
        class_243 to = standinMob.method_19538().method_1019(flat.method_1029().method_1021(8.0));
        // Speed is set once here; Minecraft's goal also resets it every tick as the distance
        // crosses 7 blocks.
        standinMob.method_5942().method_6337(to.field_1352, to.field_1351, to.field_1350, standinMob.method_5858(standinFrom) < 49.0 ? standinFast : standinSlow);
    }
}
