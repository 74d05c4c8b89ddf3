// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockItem
public class class_1747 extends class_1792 {
    public class_1747() {}
    public class_1747(Object a0, Object a1) {}
}
