// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; targets whoever last struck the mob.
package net.minecraft;

// RevengeGoal
public class class_1399 extends class_1352 {
    private class_1308 standinMob;
    private int standinLastSeen;
    public class_1399() {}
    public class_1399(Object a0) { standinMob = (class_1308) a0; method_6265(java.util.EnumSet.of(class_1352.class_4134.field_18408)); }
    /** Goal.canStart: struck since the last time, by a living attacker the mob may target. */
    @Override public boolean method_6264() {
        if (standinMob == null) return false;
        class_1309 a = standinMob.method_6065();
        return a != null && a.method_5805() && standinMob.method_6117() != standinLastSeen && !(a instanceof class_1657 p && (p.method_7325() || p.method_7337())) && standinMob.method_18395(a);
    }
    @Override public void method_6269() { standinMob.method_5980(standinMob.method_6065()); standinLastSeen = standinMob.method_6117(); }
    @Override public boolean method_6266() { class_1309 t = standinMob.method_5968(); return t != null && t.method_5805() && standinMob.method_18395(t); }
    @Override public void method_6270() { standinMob.method_5980(null); }
}
