// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ChunkSectionPos
public class class_4076 {
    public class_4076() {}
    public static int method_18675(int a0) { return 0; } // ChunkSectionPos.getSectionCoord
}
