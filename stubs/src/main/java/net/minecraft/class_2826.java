// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2826 {
    public class_2826() {}
    public class_2680 method_12254(int a0, int a1, int a2) { return null; } // ChunkSection.getBlockState
    public boolean method_19523(java.util.function.Predicate<class_2680> p) { return false; }
    public boolean method_38292() { return false; } // ChunkSection.isEmpty
}
