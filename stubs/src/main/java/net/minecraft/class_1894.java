// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FrostWalkerEnchantment
public class class_1894 {
    public class_1894() {}
    /** FrostWalkerEnchantment.freezeWater: on the ground, still water (with air above) within 2 + level of the feet, one layer down, becomes frosted ice with a block tick in 60–120. */
    public static void method_8236(class_1309 a0, class_1937 a1, class_2338 a2, int a3) {
        if (!a0.method_24828()) return;
        int r = Math.min(16, 2 + a3);
        class_2680 ice = class_2246.field_10110.method_9564();
        class_243 at = a0.method_19538();
        for (class_2338 p : class_2338.method_10097(a2.method_10069(-r, -1, -r), a2.method_10069(r, -1, r))) {
            double dx = p.method_10263() + 0.5 - at.field_1352, dy = p.method_10264() + 0.5 - at.field_1351, dz = p.method_10260() + 0.5 - at.field_1350;
            if (dx * dx + dy * dy + dz * dz >= r * r) continue;
            if (!a1.method_8320(p.method_10084()).method_26215()) continue;
            if (a1.method_8320(p) != class_2246.field_10382.method_9564()) continue;
            a1.method_8501(p.method_10062(), ice);
            a1.method_39279(p.method_10062(), class_2246.field_10110, class_3532.method_15395(a0.method_6051(), 60, 120));
        }
    }
}
