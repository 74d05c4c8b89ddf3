// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// VoxelShapes
public class class_259 {
    public class_259() {}
    /**
     * Reversed corners are swapped into min and max here; the game's VoxelShapes.cuboid throws
     * IllegalArgumentException when a minimum exceeds its maximum.
     */
    public static class_265 method_1081(double a0, double a1, double a2, double a3, double a4, double a5) { return new class_265(java.util.List.of(new double[] {Math.min(a0, a3), Math.min(a1, a4), Math.min(a2, a5), Math.max(a0, a3), Math.max(a1, a4), Math.max(a2, a5)})); } // VoxelShapes.cuboid
    public static class_265 method_17786(class_265 a0, class_265... a1) { // VoxelShapes.union
        java.util.List<double[]> boxes = new java.util.ArrayList<>(a0.standinBoxes);
        for (class_265 s : a1) boxes.addAll(s.standinBoxes);
        return new class_265(boxes);
    }
    
    private static final class_265 STANDIN_FULL = new class_265(java.util.List.of(new double[] {0, 0, 0, 1, 1, 1}));
    private static final class_265 STANDIN_EMPTY = new class_265(java.util.List.of());
    public static class_265 method_1077() { return STANDIN_FULL; } // VoxelShapes.fullCube
    public static class_265 method_1073() { return STANDIN_EMPTY; } // VoxelShapes.empty
}
