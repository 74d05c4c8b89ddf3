// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ChunkSection (stand-in: the non-air states of its 16x16x16 blocks, keyed y << 8 | z << 4 | x)
public class class_2826 {
    private final java.util.Map<Integer, class_2680> standinStates;
    public class_2826() { this(new java.util.HashMap<>()); }
    public class_2826(java.util.Map<Integer, class_2680> states) { this.standinStates = states; }
    public class_2680 method_12254(int a0, int a1, int a2) { // ChunkSection.getBlockState
        class_2680 s = standinStates.get((a1 << 8) | (a2 << 4) | a0);
        return s != null ? s : class_2246.field_10124 != null ? class_2246.field_10124.method_9564() : null;
    }
    public boolean method_19523(java.util.function.Predicate<class_2680> p) { for (class_2680 s : standinStates.values()) if (p.test(s)) return true; return false; } // ChunkSection.hasAny
    public boolean method_38292() { return standinStates.isEmpty(); } // ChunkSection.isEmpty
}
