// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Vec3d
public class class_243 implements class_2374 {
    public double field_1350;
    public double field_1351;
    public double field_1352;
    public static class_243 field_1353 = new class_243(0.0, 0.0, 0.0);
    public class_243() {}
    public class_243(Object v) { org.joml.Vector3f f = (org.joml.Vector3f) v; field_1352 = f.x; field_1351 = f.y; field_1350 = f.z; }
    public class_243(Object x, Object y, Object z) { field_1352 = ((Number) x).doubleValue(); field_1351 = ((Number) y).doubleValue(); field_1350 = ((Number) z).doubleValue(); }
    public class_243 method_1019(class_243 o) { return method_1031(o.field_1352, o.field_1351, o.field_1350); } // Vec3d.add
    public class_243 method_1020(class_243 o) { return method_1023(o.field_1352, o.field_1351, o.field_1350); } // Vec3d.subtract
    public class_243 method_1021(double f) { return method_18805(f, f, f); } // Vec3d.multiply
    public double method_1022(class_243 o) { return Math.sqrt(method_1025(o)); } // Vec3d.distanceTo
    public class_243 method_1023(double x, double y, double z) { return method_1031(-x, -y, -z); } // Vec3d.subtract
    /**
     * Same formula as Minecraft's rotateY, but it uses double Math.cos and Math.sin rather than
     * MathHelper's float sine table, so the last digits can differ.
     */
    public class_243 method_1024(float a) { double c = Math.cos(a), s = Math.sin(a); return new class_243(field_1352 * c + field_1350 * s, field_1351, field_1350 * c - field_1352 * s); } // Vec3d.rotateY
    public double method_1025(class_243 o) { double x = o.field_1352 - field_1352, y = o.field_1351 - field_1351, z = o.field_1350 - field_1350; return x * x + y * y + z * z; } // Vec3d.squaredDistanceTo
    public double method_1026(class_243 o) { return field_1352 * o.field_1352 + field_1351 * o.field_1351 + field_1350 * o.field_1350; } // Vec3d.dotProduct
    public double method_1027() { return method_1026(this); } // Vec3d.lengthSquared
    public class_243 method_1029() { double l = method_1033(); return l < 1.0E-4 ? field_1353 : new class_243(field_1352 / l, field_1351 / l, field_1350 / l); } // Vec3d.normalize
    /**
     * Works in double with exact sine and cosine here; Minecraft's fromPolar computes in float
     * through MathHelper's sine table, so results differ slightly in the low digits.
     */
    public static class_243 method_1030(float pitch, float yaw) { double f = Math.cos(-yaw * 0.017453292 - Math.PI), g = Math.sin(-yaw * 0.017453292 - Math.PI), h = -Math.cos(-pitch * 0.017453292), i = Math.sin(-pitch * 0.017453292); return new class_243(g * h, i, f * h); } // Vec3d.fromPolar
    public class_243 method_1031(double x, double y, double z) { return new class_243(field_1352 + x, field_1351 + y, field_1350 + z); } // Vec3d.add
    public double method_1033() { return Math.sqrt(method_1027()); } // Vec3d.length
    public class_243 method_1036(class_243 o) { return new class_243(field_1351 * o.field_1350 - field_1350 * o.field_1351, field_1350 * o.field_1352 - field_1352 * o.field_1350, field_1352 * o.field_1351 - field_1351 * o.field_1352); } // Vec3d.crossProduct
    public class_243 method_18805(double x, double y, double z) { return new class_243(field_1352 * x, field_1351 * y, field_1350 * z); } // Vec3d.multiply
    public static class_243 method_24953(class_2382 p) { return new class_243(p.method_10263() + 0.5, p.method_10264() + 0.5, p.method_10260() + 0.5); } // Vec3d.ofCenter
    public static class_243 method_24955(class_2382 p) { return new class_243(p.method_10263() + 0.5, p.method_10264(), p.method_10260() + 0.5); } // Vec3d.ofBottomCenter
    public class_243 method_35590(class_243 o, double d) { return new class_243(field_1352 + (o.field_1352 - field_1352) * d, field_1351 + (o.field_1351 - field_1351) * d, field_1350 + (o.field_1350 - field_1350) * d); } // Vec3d.lerp
    public double method_37267() { return Math.sqrt(method_37268()); } // Vec3d.horizontalLength
    public double method_37268() { return field_1352 * field_1352 + field_1350 * field_1350; } // Vec3d.horizontalLengthSquared
    
    @Override public String toString() { return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")"; }
}
