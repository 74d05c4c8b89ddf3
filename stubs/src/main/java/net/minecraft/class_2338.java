// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockPos
public class class_2338 extends class_2382 {
    public class_2338() {}
    public class_2338(Object a0, Object a1, Object a2) {}
    public class_2338 method_10059(class_2382 a0) { return null; } // BlockPos.
    public static int method_10061(long a0) { return 0; } // BlockPos.unpackLongX
    public class_2338 method_10062() { return null; } // BlockPos.toImmutable
    public long method_10063() { return (long) 0; } // BlockPos.asLong
    public static long method_10064(int a0, int a1, int a2) { return (long) 0; } // BlockPos.asLong
    public class_2338 method_10067() { return null; } // BlockPos.west
    public class_2338 method_10069(int a0, int a1, int a2) { return null; } // BlockPos.
    public static int method_10071(long a0) { return 0; } // BlockPos.unpackLongY
    public class_2338 method_10072() { return null; } // BlockPos.south
    public class_2338 method_10074() { return null; } // BlockPos.
    public class_2338 method_10078() { return null; } // BlockPos.east
    public class_2338 method_10079(class_2350 a0, int a1) { return null; } // BlockPos.
    public static int method_10083(long a0) { return 0; } // BlockPos.unpackLongZ
    public class_2338 method_10084() { return null; } // BlockPos.up
    public class_2338 method_10086(int a0) { return null; } // BlockPos.up
    public class_2338 method_10087(int a0) { return null; } // BlockPos.
    public static class_2338 method_10092(long a0) { return null; } // BlockPos.fromLong
    public class_2338 method_10093(class_2350 a0) { return null; } // BlockPos.
    public static Iterable<class_2338> method_10094(int a, int b, int c, int d, int e, int f) { return new java.util.ArrayList<>(); }
    public class_2338 method_10095() { return null; } // BlockPos.north
    public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) { return new java.util.ArrayList<>(); }
    public class_2338.class_2339 method_25503() { return null; } // BlockPos.mutableCopy
    public class_243 method_46558() { return null; } // BlockPos.toCenterPos
    public static class_2338 method_49637(double a0, double a1, double a2) { return null; } // BlockPos.ofFloored
    public static class_2338 method_49638(class_2374 a0) { return null; } // BlockPos.ofFloored
    // BlockPos.Mutable
    public static class class_2339 extends class_2338 {
        public class_2339() {}
        public class_2339(Object a0, Object a1, Object a2) {}
        public class_2338.class_2339 method_10098(class_2350 a0) { return null; } // BlockPos.Mutable.move
        public class_2338.class_2339 method_10100(int a0, int a1, int a2) { return null; } // BlockPos.Mutable.move
        public class_2338.class_2339 method_10103(int a0, int a1, int a2) { return null; } // BlockPos.Mutable.set
    }
}
