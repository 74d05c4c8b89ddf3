// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Properties
public class class_2741 {
    public static class_2753 field_12481;
    public static class_2758 field_12497;
    public static class_2746 field_12508;
    public static class_2746 field_12537;
    public static class_2746 field_12548;
    public class_2741() {}
}
