// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockBox (stand-in: the six bounds, inclusive)
public class class_3341 {
    private int minX, minY, minZ, maxX, maxY, maxZ;
    public class_3341() {}
    /** BlockBox(minX, minY, minZ, maxX, maxY, maxZ). */
    public class_3341(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5) {
        minX = ((Number) a0).intValue(); minY = ((Number) a1).intValue(); minZ = ((Number) a2).intValue();
        maxX = ((Number) a3).intValue(); maxY = ((Number) a4).intValue(); maxZ = ((Number) a5).intValue();
    }
    public boolean method_14662(class_2382 a0) { // BlockBox.contains
        return a0 != null && a0.method_10263() >= minX && a0.method_10263() <= maxX && a0.method_10264() >= minY && a0.method_10264() <= maxY
                && a0.method_10260() >= minZ && a0.method_10260() <= maxZ;
    }
    public class_2338 method_22874() { return new class_2338(minX + (maxX - minX + 1) / 2, minY + (maxY - minY + 1) / 2, minZ + (maxZ - minZ + 1) / 2); } // BlockBox.getCenter
    public int method_35415() { return minX; } // BlockBox.getMinX
    public int method_35417() { return minZ; } // BlockBox.getMinZ
    public int method_35418() { return maxX; } // BlockBox.getMaxX
    public int method_35420() { return maxZ; } // BlockBox.getMaxZ
    /** Stand-in: BlockBox.getMinY / getMaxY. */
    public int standinMinY() { return minY; }
    public int standinMaxY() { return maxY; }
    /** Stand-in: the smallest box holding both (BlockBox.encompass). */
    public static class_3341 standinUnion(class_3341 a, class_3341 b) {
        if (a == null) return b;
        if (b == null) return a;
        return new class_3341(Math.min(a.minX, b.minX), Math.min(a.minY, b.minY), Math.min(a.minZ, b.minZ), Math.max(a.maxX, b.maxX), Math.max(a.maxY, b.maxY), Math.max(a.maxZ, b.maxZ));
    }
    @Override public String toString() { return "BlockBox[" + minX + "," + minY + "," + minZ + " -> " + maxX + "," + maxY + "," + maxZ + "]"; }
}
