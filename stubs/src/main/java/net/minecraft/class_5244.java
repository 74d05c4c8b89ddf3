// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ScreenTexts
public class class_5244 {
    public static class_2561 field_24334;
    public static class_2561 field_24335;
    public static class_2561 field_24339;
    public static class_2561 field_39003;
    public class_5244() {}
}
