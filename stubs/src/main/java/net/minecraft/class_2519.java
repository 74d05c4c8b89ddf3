// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// NbtString
public class class_2519 implements class_2520 {
    public class_2519() {}
    public static class_2519 method_23256(String a0) { return null; } // NbtString.of
}
