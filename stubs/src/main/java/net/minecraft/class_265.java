// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// VoxelShape
public class class_265 {
    public class_265() {}
    public class_265(java.util.List<double[]> boxes) { this.standinBoxes = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(boxes)); }
    public double method_1105(class_2350.class_2351 a0) { // VoxelShape.getMax
        int i = a0 == null ? 0 : a0.ordinal() % 3; double m = Double.NEGATIVE_INFINITY;
        for (double[] b : standinBoxes) m = Math.max(m, b[3 + i]);
        return standinBoxes.isEmpty() ? Double.NEGATIVE_INFINITY : m;
    }
    public class_238 method_1107() { // VoxelShape.getBoundingBox
        if (standinBoxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        double[] r = standinBounds();
        return new class_238(r[0], r[1], r[2], r[3], r[4], r[5]);
    }
    public boolean method_1110() { return standinBoxes.isEmpty(); } // VoxelShape.isEmpty
    
    public java.util.List<double[]> standinBoxes = java.util.List.of();
    /** Stand-in: the smallest box around every box of the shape (x1, y1, z1, x2, y2, z2). */
    public double[] standinBounds() {
        double[] r = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (double[] b : standinBoxes) for (int i = 0; i < 3; i++) { r[i] = Math.min(r[i], b[i]); r[3 + i] = Math.max(r[3 + i], b[3 + i]); }
        return r;
    }
}
