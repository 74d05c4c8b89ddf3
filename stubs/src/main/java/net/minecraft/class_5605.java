// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Dilation
public class class_5605 {
    public class_5605() {}
    public class_5605(Object a0) {}
}
