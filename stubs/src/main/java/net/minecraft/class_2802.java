// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2802 {
    public class_2802() {}
    public class_2818 method_12126(int a0, int a1, boolean a2) { return null; } // ChunkManager.getWorldChunk
    public void method_12127(java.util.function.BooleanSupplier b, boolean t) {}
    public class_2818 method_21730(int a0, int a1) { return null; } // ChunkManager.getWorldChunk
}
