// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LocalDifficulty
public class class_1266 {
    public class_1266() {}
}
