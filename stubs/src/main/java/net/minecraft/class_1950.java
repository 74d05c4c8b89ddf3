// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ChunkCache
public class class_1950 implements class_1922 {
    public class_1950() {}
}
