// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; fire: ages on scheduled ticks and burns the flammable blocks around it
// (Fabric's FlammableBlockRegistry gives their burn chances), then goes out.
package net.minecraft;

// FireBlock
public class class_2358 extends class_4770 {
    /** FireBlock.AGE */
    public static final class_2758 field_11092 = class_2758.method_11867("age", 0, 15);
    public class_2358() {}
    @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> a0) { a0.method_11667(field_11092); } // Block.appendProperties
    /** FireBlock.onBlockAdded: the first tick is scheduled. */
    @Override public void method_9615(class_2680 a0, class_1937 a1, class_2338 a2, class_2680 a3, boolean a4) { a1.method_39279(a2, this, standinDelay(a1.field_9229)); }
    private static int standinDelay(class_5819 r) { return 30 + r.method_43048(10); } // FireBlock.getFireTickDelay
    /** FireBlock.scheduledTick: older by a step, tries to spread to (burn) each neighbour, goes out when old. */
    @Override public void method_9588(class_2680 a0, class_3218 a1, class_2338 a2, class_5819 a3) {
        a1.method_39279(a2, this, standinDelay(a3));
        int age = a0.method_11654(field_11092);
        int next = Math.min(15, age + a3.method_43048(3) / 2);
        if (next != age) { a0 = a0.method_11657(field_11092, next); a1.method_8652(a2, a0, 4); }
        for (class_2350 d : class_2350.values()) method_10196(a1, a2.method_10093(d), d == class_2350.field_11036 || d == class_2350.field_11033 ? 250 : 300, a3, next);
        boolean fuel = false;
        for (class_2350 d : class_2350.values()) fuel |= standinBurnChance(a1.method_8320(a2.method_10093(d))) > 0;
        if (!fuel && age > 3 || age == 15 && a3.method_43048(4) == 0) a1.method_8650(a2, false);
    }
    private static int standinBurnChance(class_2680 state) {
        if (state == null) return 0;
        net.fabricmc.fabric.api.registry.FlammableBlockRegistry.Entry e = net.fabricmc.fabric.api.registry.FlammableBlockRegistry.getDefaultInstance().get(state.method_26204());
        return e == null ? 0 : e.getBurnChance();
    }
    public void method_10196(class_1937 a0, class_2338 a1, int a2, class_5819 a3, int a4) { // FireBlock.trySpreadingFire
        int chance = standinBurnChance(a0.method_8320(a1));
        if (a3.method_43048(a2) < chance) {
            if (a3.method_43048(a4 + 10) < 5 && !a0.method_8419()) a0.method_8652(a1, method_9564().method_11657(field_11092, Math.min(15, a4 + a3.method_43048(5) / 4)), 3);
            else a0.method_8650(a1, false);
        }
    }
}
