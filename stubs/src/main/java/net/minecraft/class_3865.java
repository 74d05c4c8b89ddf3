// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FurnaceBlock
public class class_3865 extends class_2363 {
    public class_3865() {}
}
