// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Stats
public class class_3468 {
    public static class_3448<Object> field_15372 = new class_3448<>();
    /**
     * These paths differ from the game's own names for these custom statistics.
     */
    public static class_2960 field_15381 = new class_2960("minecraft", "stat_a");
    public static class_2960 field_15389 = new class_2960("minecraft", "stat_b");
    public static class_2960 field_15400 = new class_2960("minecraft", "stat_c");
    public static class_3448<Object> field_15411 = new class_3448<>();
    public static class_3448<Object> field_15419 = new class_3448<>();
    public static class_2960 field_15421 = new class_2960("minecraft", "stat_d");
    public static class_2960 field_15428 = new class_2960("minecraft", "stat_e");
    public static class_2960 field_15429 = new class_2960("minecraft", "stat_f");
    public class_3468() {}
}
