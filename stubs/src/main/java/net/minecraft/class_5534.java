// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FuzzyTargeting
public class class_5534 {
    public class_5534() {}
    public static class_243 method_31527(class_1314 a0, int a1, int a2) { return null; } // FuzzyTargeting.find
    public static class_243 method_31528(class_1314 a0, int a1, int a2, class_243 a3) { return null; } // FuzzyTargeting.findTo
    public static class_243 method_31534(class_1314 a0, int a1, int a2, class_243 a3) { return null; } // FuzzyTargeting.findFrom
}
