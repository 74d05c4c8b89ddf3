// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// CropBlock
public class class_2302 extends class_2261 implements class_2256 {
    public class_2302() {}
    public class_2680 method_9828(int a0) { return null; } // CropBlock.withAge
}
