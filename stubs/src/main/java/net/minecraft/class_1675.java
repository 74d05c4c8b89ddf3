// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ProjectileUtil
public class class_1675 {
    public class_1675() {}
    /** ProjectileUtil.getEntityCollision: the entity (other than e, passing p, within box) whose box, grown by 0.3, the segment a..b meets first. */
    public static class_3966 method_18077(class_1937 w, class_1297 e, class_243 a, class_243 b, class_238 box, java.util.function.Predicate<class_1297> p) {
        if (w == null) return null;
        class_3966 best = null;
        double bestD = Double.MAX_VALUE;
        for (class_1297 o : w.method_8333(e, box, p)) {
            java.util.Optional<class_243> at = o.method_5829().method_1014(0.3).method_992(a, b);
            if (at.isEmpty()) continue;
            double d = a.method_1025(at.get());
            if (d < bestD) { bestD = d; best = new class_3966(o, at.get()); }
        }
        return best;
    }
}
