// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FenceGateBlock
public class class_2349 extends class_2383 {
    public class_2349() {}
}
