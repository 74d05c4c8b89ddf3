// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ElytraItem
public class class_1770 extends class_1792 implements class_5151 {
    public class_1770() {}
    public static boolean method_7804(class_1799 a0) { return false; } // ElytraItem.isUsable
}
