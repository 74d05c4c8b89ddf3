// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; a working axis-aligned box.
package net.minecraft;

// Box
public class class_238 {
    public double field_1320; // maxX
    public double field_1321; // minZ
    public double field_1322; // minY
    public double field_1323; // minX
    public double field_1324; // maxZ
    public double field_1325; // maxY
    /**
     * Leaves every bound at zero, giving an empty box at the origin; Minecraft's Box has no
     * constructor without arguments.
     */
    public class_238() {}
    /** Box(BlockPos): the unit cube of the block. */
    public class_238(Object a0) {
        class_2382 p = (class_2382) a0;
        standinSet(p.method_10263(), p.method_10264(), p.method_10260(), p.method_10263() + 1, p.method_10264() + 1, p.method_10260() + 1);
    }
    /** Box(Vec3d, Vec3d) (also two block positions: their corners). */
    public class_238(Object a0, Object a1) {
        if (a0 instanceof class_243 a && a1 instanceof class_243 b) standinSet(a.field_1352, a.field_1351, a.field_1350, b.field_1352, b.field_1351, b.field_1350);
        else { class_2382 a = (class_2382) a0, b = (class_2382) a1; standinSet(a.method_10263(), a.method_10264(), a.method_10260(), b.method_10263(), b.method_10264(), b.method_10260()); }
    }
    /** Box(x1, y1, z1, x2, y2, z2): the corners in any order. */
    public class_238(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5) {
        standinSet(((Number) a0).doubleValue(), ((Number) a1).doubleValue(), ((Number) a2).doubleValue(), ((Number) a3).doubleValue(), ((Number) a4).doubleValue(), ((Number) a5).doubleValue());
    }
    private void standinSet(double x1, double y1, double z1, double x2, double y2, double z2) {
        field_1323 = Math.min(x1, x2); field_1322 = Math.min(y1, y2); field_1321 = Math.min(z1, z2);
        field_1320 = Math.max(x1, x2); field_1325 = Math.max(y1, y2); field_1324 = Math.max(z1, z2);
    }
    private static class_238 standinOf(double x1, double y1, double z1, double x2, double y2, double z2) { class_238 b = new class_238(); b.standinSet(x1, y1, z1, x2, y2, z2); return b; }
    public class_238 method_989(double a0, double a1, double a2) { return standinOf(field_1323 + a0, field_1322 + a1, field_1321 + a2, field_1320 + a0, field_1325 + a1, field_1324 + a2); } // Box.offset
    public java.util.Optional<class_243> method_992(class_243 a, class_243 b) { // Box.raycast: the first point of the segment a..b inside the box
        double[] t = {0.0, 1.0};
        double[] from = {a.field_1352, a.field_1351, a.field_1350}, to = {b.field_1352, b.field_1351, b.field_1350};
        double[] min = {field_1323, field_1322, field_1321}, max = {field_1320, field_1325, field_1324};
        for (int i = 0; i < 3; i++) {
            double d = to[i] - from[i];
            if (Math.abs(d) < 1.0E-12) { if (from[i] < min[i] || from[i] > max[i]) return java.util.Optional.empty(); continue; }
            double t1 = (min[i] - from[i]) / d, t2 = (max[i] - from[i]) / d;
            t[0] = Math.max(t[0], Math.min(t1, t2)); t[1] = Math.min(t[1], Math.max(t1, t2));
            if (t[0] > t[1]) return java.util.Optional.empty();
        }
        // When a starts inside the box, t[0] stays 0 and the start point itself comes back;
        // Minecraft's Box only counts a face crossed from outside at a distance above zero, so it
        // gives empty in that case.
        return java.util.Optional.of(a.method_35590(b, t[0]));
    }
    /**
     * A null box gives false here, whereas Minecraft's Box reads the other box's fields directly
     * and throws on null.
     */
    public boolean method_994(class_238 a0) { return a0 != null && field_1323 < a0.field_1320 && field_1320 > a0.field_1323 && field_1322 < a0.field_1325 && field_1325 > a0.field_1322 && field_1321 < a0.field_1324 && field_1324 > a0.field_1321; } // Box.intersects
    public class_238 method_996(class_2338 a0) { return method_989(a0.method_10263(), a0.method_10264(), a0.method_10260()); } // Box.offset
    public class_238 method_997(class_243 a0) { return method_989(a0.field_1352, a0.field_1351, a0.field_1350); } // Box.offset
    public class_243 method_1005() { return new class_243((field_1323 + field_1320) / 2, (field_1322 + field_1325) / 2, (field_1321 + field_1324) / 2); } // Box.getCenter
    public boolean method_1006(class_243 a0) { return a0.field_1352 >= field_1323 && a0.field_1352 < field_1320 && a0.field_1351 >= field_1322 && a0.field_1351 < field_1325 && a0.field_1350 >= field_1321 && a0.field_1350 < field_1324; } // Box.contains
    public class_238 method_1009(double a0, double a1, double a2) { return standinOf(field_1323 - a0, field_1322 - a1, field_1321 - a2, field_1320 + a0, field_1325 + a1, field_1324 + a2); } // Box.expand
    public class_238 method_1011(double a0) { return method_1014(-a0); } // Box.contract
    public class_238 method_1012(double a0, double a1, double a2) { // Box.stretch
        double x1 = field_1323, y1 = field_1322, z1 = field_1321, x2 = field_1320, y2 = field_1325, z2 = field_1324;
        if (a0 < 0) x1 += a0; else x2 += a0;
        if (a1 < 0) y1 += a1; else y2 += a1;
        if (a2 < 0) z1 += a2; else z2 += a2;
        return standinOf(x1, y1, z1, x2, y2, z2);
    }
    public class_238 method_1014(double a0) { return method_1009(a0, a0, a0); } // Box.expand
    public double method_17939() { return field_1320 - field_1323; } // Box.getXLength
    public double method_17940() { return field_1325 - field_1322; } // Box.getYLength
    public double method_17941() { return field_1324 - field_1321; } // Box.getZLength
    public class_238 method_18804(class_243 a0) { return method_1012(a0.field_1352, a0.field_1351, a0.field_1350); } // Box.stretch
    public static class_238 method_30048(class_243 a0, double a1, double a2, double a3) { return standinOf(a0.field_1352 - a1 / 2, a0.field_1351 - a2 / 2, a0.field_1350 - a3 / 2, a0.field_1352 + a1 / 2, a0.field_1351 + a2 / 2, a0.field_1350 + a3 / 2); } // Box.of
    public double method_49271(class_243 a0) { // Box.squaredMagnitude: squared distance from the point to the box
        double dx = Math.max(Math.max(field_1323 - a0.field_1352, a0.field_1352 - field_1320), 0);
        double dy = Math.max(Math.max(field_1322 - a0.field_1351, a0.field_1351 - field_1325), 0);
        double dz = Math.max(Math.max(field_1321 - a0.field_1350, a0.field_1350 - field_1324), 0);
        return dx * dx + dy * dy + dz * dz;
    }
    @Override public String toString() { return "AABB[" + field_1323 + ", " + field_1322 + ", " + field_1321 + "] -> [" + field_1320 + ", " + field_1325 + ", " + field_1324 + "]"; }
}
