// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FallingBlock
public class class_2346 extends class_2248 {
    public class_2346() {}
    public class_2346(Object a0) { if (a0 instanceof class_4970.class_2251 s0) standinSettings = s0; }
    public int method_10130(class_2680 a0, class_1922 a1, class_2338 a2) { return 0; } // FallingBlock.getColor
}
