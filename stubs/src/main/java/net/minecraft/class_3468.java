// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Stats
public class class_3468 {
    public static class_3448 field_15372;
    public static class_2960 field_15381;
    public static class_2960 field_15389;
    public static class_2960 field_15400;
    public static class_3448 field_15411;
    public static class_3448<class_2960> field_15419;
    public static class_2960 field_15421;
    public static class_2960 field_15428;
    public static class_2960 field_15429;
    public class_3468() {}
}
