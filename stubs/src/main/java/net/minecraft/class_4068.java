// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_4068 {
    default void method_25394(class_332 a0, int a1, int a2, float a3) {  } // Drawable.render
}
