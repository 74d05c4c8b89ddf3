// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MapColor
public class class_3620 {
    public static class_3620 field_15977;
    public static class_3620 field_15984;
    public static class_3620 field_15986;
    public static class_3620 field_15992;
    public static class_3620 field_15999;
    public static class_3620 field_16014;
    public static class_3620 field_16020;
    public static class_3620 field_16022;
    public static class_3620 field_16025;
    public class_3620() {}
}
