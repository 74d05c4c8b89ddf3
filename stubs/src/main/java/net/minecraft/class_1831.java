// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ToolItem
public class class_1831 extends class_1792 {
    public class_1831() {}
    public class_1832 method_8022() { return null; } // ToolItem.getMaterial
}
