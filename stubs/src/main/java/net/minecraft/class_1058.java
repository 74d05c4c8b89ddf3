// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Sprite
public class class_1058 {
    public class_1058() {}
    public float method_4570(double a0) { return (float) 0; } // Sprite.getFrameV
    public float method_4580(double a0) { return (float) 0; } // Sprite.getFrameU
}
