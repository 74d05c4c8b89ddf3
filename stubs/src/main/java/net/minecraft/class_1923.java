// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ChunkPos
public class class_1923 {
    public int field_9180;
    public int field_9181;
    public class_1923() {}
    public class_1923(Object a0) {}
    public class_1923(Object a0, Object a1) {}
    public long method_8324() { return (long) 0; } // ChunkPos.toLong
    public static int method_8325(long a0) { return 0; } // ChunkPos.getPackedX
    public int method_8326() { return 0; } // ChunkPos.getStartX
    public int method_8327() { return 0; } // ChunkPos.getEndX
    public int method_8328() { return 0; } // ChunkPos.getStartZ
    public int method_8329() { return 0; } // ChunkPos.getEndZ
    public static long method_8331(int a0, int a1) { return (long) 0; } // ChunkPos.toLong
    public static int method_8332(long a0) { return 0; } // ChunkPos.getPackedZ
    public int method_33940() { return 0; } // ChunkPos.getCenterX
    public int method_33942() { return 0; } // ChunkPos.getCenterZ
}
