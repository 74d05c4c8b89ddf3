// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// VoxelShape
public class class_265 {
    public class_265() {}
    public double method_1105(class_2350.class_2351 a0) { return (double) 0; } // VoxelShape.getMax
    public class_238 method_1107() { return null; } // VoxelShape.getBoundingBox
    public boolean method_1110() { return false; } // VoxelShape.isEmpty
}
