// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BellBlock
public class class_3709 extends class_2237 {
    public class_3709() {}
}
