// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// NoPenaltyTargeting
public class class_5532 {
    public class_5532() {}
    public static class_243 method_31510(class_1314 a0, int a1, int a2) { return null; } // NoPenaltyTargeting.find
    public static class_243 method_31511(class_1314 a0, int a1, int a2, class_243 a3) { return null; } // NoPenaltyTargeting.findFrom
    public static class_243 method_31512(class_1314 a0, int a1, int a2, class_243 a3, double a4) { return null; } // NoPenaltyTargeting.findTo
}
