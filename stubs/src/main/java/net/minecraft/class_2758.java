// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// IntProperty
public class class_2758 extends class_2769<Integer> {
    public class_2758() {}
    public static class_2758 method_11867(String a0, int a1, int a2) { return null; } // IntProperty.of
}
