// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_278 {
    public class_278() {}
    public void method_1249(float a0, float a1, float a2) {  } // Uniform.set
    public void method_1254(float a0, float a1, float a2, float a3) {  } // Uniform.setAndFlip
}
