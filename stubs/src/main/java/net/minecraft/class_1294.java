// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StatusEffects
public class class_1294 {
    public static class_1291 field_38092;
    public static class_1291 field_5898;
    public static class_1291 field_5899;
    public static class_1291 field_5901;
    public static class_1291 field_5902;
    public static class_1291 field_5903;
    public static class_1291 field_5905;
    public static class_1291 field_5907;
    public static class_1291 field_5909;
    public static class_1291 field_5910;
    public static class_1291 field_5911;
    public static class_1291 field_5912;
    public static class_1291 field_5913;
    public static class_1291 field_5916;
    public static class_1291 field_5917;
    public static class_1291 field_5919;
    public static class_1291 field_5920;
    public static class_1291 field_5924;
    public static class_1291 field_5925;
    public class_1294() {}
}
