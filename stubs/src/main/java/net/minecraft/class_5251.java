// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TextColor
public class class_5251 {
    public class_5251() {}
    public static class_5251 method_27717(int a0) { return null; } // TextColor.fromRgb
}
