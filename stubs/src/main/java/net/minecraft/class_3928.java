// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LevelLoadingScreen
public class class_3928 extends class_437 {
    public class_3928() {}
    public void method_25394(class_332 a0, int a1, int a2, float a3) { // LevelLoadingScreen.render
        // the chunk map and the percentage are not drawn by the stand-in
    }
}
