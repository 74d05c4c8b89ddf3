// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; targets the nearest entity of a class that the mob may target.
package net.minecraft;

// ActiveTargetGoal
public class class_1400<T extends class_1309> extends class_1352 {
    protected class_1308 standinMob;
    protected Class<T> standinClass;
    protected int standinChance = 10;
    protected java.util.function.Predicate<class_1309> standinPredicate;
    private class_1309 standinFound;
    public class_1400() {}
    @SuppressWarnings("unchecked")
    public class_1400(Object a0, Object a1, Object a2, Object a3, Object a4) { this((class_1308) a0, (Class<T>) a1, a2 instanceof Integer i ? i : 10, true, false, null); }
    /** ActiveTargetGoal(mob, class, checkVisibility). */
    public class_1400(class_1308 a0, Class<T> a1, boolean a2) { this(a0, a1, 10, a2, false, null); }
    public class_1400(class_1308 a0, Class<T> a1, int a2, boolean a3, boolean a4, java.util.function.Predicate<class_1309> a5) {
        standinMob = a0; standinClass = a1; standinChance = Math.max(1, a2); standinPredicate = a5;
        method_6265(java.util.EnumSet.of(class_1352.class_4134.field_18408));
    }
    /** Stand-in: the follow range (attribute), 16 without one. */
    protected double standinRange() { class_1324 r = standinMob.method_5996(class_5134.field_23717); return r == null ? 16.0 : r.method_6194(); }
    /** Stand-in: what TargetPredicate checks: alive, not the mob, within range, seen, canTarget (the hook mixins take), the goal's predicate. */
    protected boolean standinFits(class_1309 t) {
        if (t == null || t == standinMob || !t.method_5805() || t.method_37908() != standinMob.method_37908()) return false;
        if (t instanceof class_1657 p && (p.method_7325() || p.method_7337())) return false;
        if (t.method_5858(standinMob) > standinRange() * standinRange() || !standinMob.method_6057(t)) return false;
        if (!standinMob.method_18395(t)) return false;
        return standinPredicate == null || standinPredicate.test(t);
    }
    /** Goal.canStart: now and then (1 in the reciprocal chance, by the mob's age), the nearest fitting entity. */
    @Override public boolean method_6264() {
        if (standinMob == null || standinMob.method_37908() == null || standinMob.field_6012 % standinChance != 0) return false;
        double r = standinRange();
        class_1309 best = null;
        for (T t : standinMob.method_37908().method_8390(standinClass, standinMob.method_5829().method_1009(r, 4.0, r), e -> standinFits(e))) {
            if (best == null || t.method_5858(standinMob) < best.method_5858(standinMob)) best = t;
        }
        standinFound = best;
        return best != null;
    }
    /** Goal.start: MobEntity.setTarget (the mixins may turn it away). */
    @Override public void method_6269() { standinMob.method_5980(standinFound); }
    /** TrackTargetGoal.shouldContinue: the mob still holds a target it may target. */
    @Override public boolean method_6266() {
        class_1309 t = standinMob.method_5968();
        return t != null && t.method_5805() && !(t instanceof class_1657 p && (p.method_7325() || p.method_7337()))
            && t.method_5858(standinMob) <= standinRange() * standinRange() * 1.5 && standinMob.method_18395(t);
    }
    @Override public void method_6270() { standinMob.method_5980(null); standinFound = null; }
}
