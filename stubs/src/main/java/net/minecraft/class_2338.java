// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockPos
public class class_2338 extends class_2382 {
    public class_2338() {}
    public class_2338(Object x, Object y, Object z) { super(x, y, z); }
    public class_2338 method_10059(class_2382 o) { return method_10069(-o.method_10263(), -o.method_10264(), -o.method_10260()); } // BlockPos.subtract
    public static int method_10061(long l) { return (int) (l << 0 >> 38); } // BlockPos.unpackLongX
    public class_2338 method_10062() { return new class_2338(method_10263(), method_10264(), method_10260()); } // BlockPos.toImmutable
    public long method_10063() { return method_10064(method_10263(), method_10264(), method_10260()); } // BlockPos.asLong
    public static long method_10064(int x, int y, int z) { return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL); } // BlockPos.asLong
    public class_2338 method_10067() { return method_10069(-1, 0, 0); } // BlockPos.west
    public class_2338 method_10069(int x, int y, int z) { return new class_2338(method_10263() + x, method_10264() + y, method_10260() + z); } // BlockPos.add
    public static int method_10071(long l) { return (int) (l << 52 >> 52); } // BlockPos.unpackLongY
    public class_2338 method_10072() { return method_10069(0, 0, 1); } // BlockPos.south
    public class_2338 method_10074() { return method_10069(0, -1, 0); } // BlockPos.down
    public class_2338 method_10078() { return method_10069(1, 0, 0); } // BlockPos.east
    public class_2338 method_10079(class_2350 a0, int a1) { return method_10069(a0.method_10148() * a1, a0.standinOffsetY() * a1, a0.method_10165() * a1); } // BlockPos.offset
    public static int method_10083(long l) { return (int) (l << 26 >> 38); } // BlockPos.unpackLongZ
    public class_2338 method_10084() { return method_10069(0, 1, 0); } // BlockPos.up
    public class_2338 method_10086(int n) { return method_10069(0, n, 0); } // BlockPos.up
    public class_2338 method_10087(int n) { return method_10069(0, -n, 0); } // BlockPos.down
    public static class_2338 method_10092(long l) { return new class_2338(method_10061(l), method_10071(l), method_10083(l)); } // BlockPos.fromLong
    public class_2338 method_10093(class_2350 a0) { return method_10079(a0, 1); } // BlockPos.offset
    /**
     * Minecraft steps x fastest, then y, then z, and hands back one reused mutable position. This
     * stub steps x, then z, then y, and stores a fresh position each step. For corners 0,0,0 and
     * 1,1,1 the third entry is 0,0,1 here but 0,1,0 in Minecraft.
     */
    public static Iterable<class_2338> method_10094(int a, int b, int c, int d, int e, int f) { java.util.List<class_2338> l = new java.util.ArrayList<>(); for (int y = b; y <= e; y++) for (int z = c; z <= f; z++) for (int x = a; x <= d; x++) l.add(new class_2338(x, y, z)); return l; } // BlockPos.iterate
    public class_2338 method_10095() { return method_10069(0, 0, -1); } // BlockPos.north
    public static Iterable<class_2338> method_10097(class_2338 p, class_2338 q) { return method_10094(Math.min(p.method_10263(), q.method_10263()), Math.min(p.method_10264(), q.method_10264()), Math.min(p.method_10260(), q.method_10260()), Math.max(p.method_10263(), q.method_10263()), Math.max(p.method_10264(), q.method_10264()), Math.max(p.method_10260(), q.method_10260())); } // BlockPos.iterate
    /**
     * Gives null, unlike Minecraft, which returns a mutable copy of the position.
     */
    public class_2338.class_2339 method_25503() { return null; } // BlockPos.mutableCopy
    public class_243 method_46558() { return class_243.method_24953(this); } // BlockPos.toCenterPos
    public static class_2338 method_49637(double x, double y, double z) { return new class_2338(Math.floor(x), Math.floor(y), Math.floor(z)); } // BlockPos.ofFloored
    public static class_2338 method_49638(class_2374 p) { class_243 v = (class_243) p; return method_49637(v.field_1352, v.field_1351, v.field_1350); } // BlockPos.ofFloored
    // BlockPos.Mutable
    public static class class_2339 extends class_2338 {
        public class_2339() {}
        public class_2339(Object a0, Object a1, Object a2) { super(a0, a1, a2); }
        public class_2338.class_2339 method_10098(class_2350 a0) { return method_10100(a0.method_10148(), a0.method_10163().method_10264(), a0.method_10165()); } // BlockPos.Mutable.move
        public class_2338.class_2339 method_10100(int a0, int a1, int a2) { return method_10103(method_10263() + a0, method_10264() + a1, method_10260() + a2); } // BlockPos.Mutable.move
        public class_2338.class_2339 method_10103(int a0, int a1, int a2) { standinSet(a0, a1, a2); return this; } // BlockPos.Mutable.set
    }
}
