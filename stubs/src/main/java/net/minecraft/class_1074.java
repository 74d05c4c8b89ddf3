// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// I18n
public class class_1074 {
    public class_1074() {}
    public static String method_4662(String k, Object... a) { return k; }
}
