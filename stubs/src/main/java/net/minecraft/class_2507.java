// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// NbtIo
public class class_2507 {
    public class_2507() {}
    public static class_2487 method_30613(java.io.File a0) { return null; } // NbtIo.readCompressed
}
