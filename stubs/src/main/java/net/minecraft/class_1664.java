// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlayerModelPart
public class class_1664 {
    public static class_1664 field_7563;
    public static class_1664 field_7564;
    public static class_1664 field_7565;
    public static class_1664 field_7566;
    public static class_1664 field_7568;
    public static class_1664 field_7570;
    public class_1664() {}
}
