// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// VoxelShapes
public class class_259 {
    public class_259() {}
    public static class_265 method_1081(double a0, double a1, double a2, double a3, double a4, double a5) { return null; } // VoxelShapes.cuboid
    public static class_265 method_17786(class_265 a0, class_265... a1) { return a0; } // VoxelShapes.union
}
