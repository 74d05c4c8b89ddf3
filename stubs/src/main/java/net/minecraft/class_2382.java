// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Vec3i
public class class_2382 implements Comparable<class_2382> {
    public class_2382() {}
    private int x, y, z; public class_2382(Object x, Object y, Object z) { this.x = (int) Math.floor(((Number) x).doubleValue()); this.y = (int) Math.floor(((Number) y).doubleValue()); this.z = (int) Math.floor(((Number) z).doubleValue()); }
    /** Stand-in: BlockPos.Mutable sets its coordinates through this. */
    protected void standinSet(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    public int method_10260() { return z; } // Vec3i.getZ
    public double method_10262(class_2382 o) { double a = x - o.x, b = y - o.y, c = z - o.z; return a * a + b * b + c * c; } // Vec3i.getSquaredDistance
    public int method_10263() { return x; } // Vec3i.getX
    public int method_10264() { return y; } // Vec3i.getY
    public int method_19455(class_2382 o) { return Math.abs(x - o.x) + Math.abs(y - o.y) + Math.abs(z - o.z); } // Vec3i.getManhattanDistance
    /**
     * Always 0 here, so any two vectors compare as equal; Minecraft's Vec3i orders by y, then z,
     * then x.
     */
    public int compareTo(class_2382 o) { return 0; }
    @Override public boolean equals(Object o) { return o instanceof class_2382 v && v.method_10263() == method_10263() && v.method_10264() == method_10264() && v.method_10260() == method_10260(); }
    @Override public int hashCode() { return (method_10264() + method_10260() * 31) * 31 + method_10263(); }
    @Override public String toString() { return "[" + method_10263() + ", " + method_10264() + ", " + method_10260() + "]"; }
}
