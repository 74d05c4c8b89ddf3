// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies; findFrom heads straight away.
package net.minecraft;

// FuzzyTargeting
public class class_5534 {
    public class_5534() {}
    public static class_243 method_31527(class_1314 a0, int a1, int a2) { return null; } // FuzzyTargeting.find
    public static class_243 method_31528(class_1314 a0, int a1, int a2, class_243 a3) { return null; } // FuzzyTargeting.findTo
    /** FuzzyTargeting.findFrom: a spot the horizontal range straight away from the position, at the mob's height. */
    public static class_243 method_31534(class_1314 a0, int a1, int a2, class_243 a3) { // FuzzyTargeting.findFrom
        class_243 away = new class_243(a0.method_23317() - a3.field_1352, 0, a0.method_23321() - a3.field_1350);
        if (away.method_1027() < 1.0E-4) away = new class_243(1, 0, 0);
        return a0.method_19538().method_1019(away.method_1029().method_1021(a1));
    }
}
