// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Vec3d
public class class_243 implements class_2374 {
    public double field_1350;
    public double field_1351;
    public double field_1352;
    public static class_243 field_1353;
    public class_243() {}
    public class_243(Object a0) {}
    public class_243(Object a0, Object a1, Object a2) {}
    public class_243 method_1019(class_243 a0) { return null; } // Vec3d.add
    public class_243 method_1020(class_243 a0) { return null; } // Vec3d.subtract
    public class_243 method_1021(double a0) { return null; } // Vec3d.multiply
    public double method_1022(class_243 a0) { return (double) 0; } // Vec3d.distanceTo
    public class_243 method_1023(double a0, double a1, double a2) { return null; } // Vec3d.subtract
    public class_243 method_1024(float a0) { return null; } // Vec3d.rotateY
    public double method_1025(class_243 a0) { return (double) 0; } // Vec3d.squaredDistanceTo
    public double method_1026(class_243 a0) { return (double) 0; } // Vec3d.dotProduct
    public double method_1027() { return (double) 0; } // Vec3d.lengthSquared
    public class_243 method_1029() { return null; } // Vec3d.normalize
    public static class_243 method_1030(float a0, float a1) { return null; } // Vec3d.fromPolar
    public class_243 method_1031(double a0, double a1, double a2) { return null; } // Vec3d.add
    public double method_1033() { return (double) 0; } // Vec3d.length
    public class_243 method_1036(class_243 a0) { return null; } // Vec3d.crossProduct
    public class_243 method_18805(double a0, double a1, double a2) { return null; } // Vec3d.multiply
    public static class_243 method_24953(class_2382 a0) { return null; } // Vec3d.ofCenter
    public static class_243 method_24955(class_2382 a0) { return null; } // Vec3d.ofBottomCenter
    public class_243 method_35590(class_243 a0, double a1) { return null; } // Vec3d.lerp
    public double method_37267() { return (double) 0; } // Vec3d.horizontalLength
    public double method_37268() { return (double) 0; } // Vec3d.horizontalLengthSquared
}
