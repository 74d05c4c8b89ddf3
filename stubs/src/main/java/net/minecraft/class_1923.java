// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; a chunk's x and z.
package net.minecraft;

// ChunkPos
public class class_1923 {
    public int field_9180; // z
    public int field_9181; // x
    public class_1923() {}
    /** ChunkPos(BlockPos) or ChunkPos(long). */
    public class_1923(Object a0) {
        if (a0 instanceof class_2382 p) { field_9181 = p.method_10263() >> 4; field_9180 = p.method_10260() >> 4; }
        else { long l = ((Number) a0).longValue(); field_9181 = method_8325(l); field_9180 = method_8332(l); }
    }
    /** ChunkPos(x, z). */
    public class_1923(Object a0, Object a1) { field_9181 = ((Number) a0).intValue(); field_9180 = ((Number) a1).intValue(); }
    public long method_8324() { return method_8331(field_9181, field_9180); } // ChunkPos.toLong
    public static int method_8325(long a0) { return (int) (a0 & 0xFFFFFFFFL); } // ChunkPos.getPackedX
    public int method_8326() { return field_9181 << 4; } // ChunkPos.getStartX
    public int method_8327() { return (field_9181 << 4) + 15; } // ChunkPos.getEndX
    public int method_8328() { return field_9180 << 4; } // ChunkPos.getStartZ
    public int method_8329() { return (field_9180 << 4) + 15; } // ChunkPos.getEndZ
    public static long method_8331(int a0, int a1) { return (long) a0 & 0xFFFFFFFFL | ((long) a1 & 0xFFFFFFFFL) << 32; } // ChunkPos.toLong
    public static int method_8332(long a0) { return (int) (a0 >>> 32 & 0xFFFFFFFFL); } // ChunkPos.getPackedZ
    public int method_33940() { return (field_9181 << 4) + 8; } // ChunkPos.getCenterX
    public int method_33942() { return (field_9180 << 4) + 8; } // ChunkPos.getCenterZ
    @Override public boolean equals(Object o) { return o instanceof class_1923 c && c.field_9181 == field_9181 && c.field_9180 == field_9180; }
    /**
     * This stub hashes the packed long, while the game mixes x and z with its own constants, so
     * hash values differ.
     */
    @Override public int hashCode() { return Long.hashCode(method_8324()); }
    @Override public String toString() { return "[" + field_9181 + ", " + field_9180 + "]"; }
}
