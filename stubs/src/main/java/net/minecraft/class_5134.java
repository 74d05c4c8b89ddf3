// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityAttributes
public class class_5134 {
    public static class_1320 field_23716;
    public static class_1320 field_23717;
    public static class_1320 field_23718;
    public static class_1320 field_23719;
    public static class_1320 field_23721;
    public static class_1320 field_23722;
    public static class_1320 field_23723;
    public static class_1320 field_23724;
    public class_5134() {}
}
