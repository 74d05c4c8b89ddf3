// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LevelLoadingScreen
public class class_3928 extends class_437 {
    public class_3928() {}
}
