// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Box
public class class_238 {
    public double field_1320;
    public double field_1321;
    public double field_1322;
    public double field_1323;
    public double field_1324;
    public double field_1325;
    public class_238() {}
    public class_238(Object a0) {}
    public class_238(Object a0, Object a1) {}
    public class_238(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5) {}
    public class_238 method_989(double a0, double a1, double a2) { return null; } // Box.offset
    public java.util.Optional<class_243> method_992(class_243 a, class_243 b) { return java.util.Optional.empty(); }
    public boolean method_994(class_238 a0) { return false; } // Box.intersects
    public class_238 method_996(class_2338 a0) { return null; } // Box.offset
    public class_238 method_997(class_243 a0) { return null; } // Box.offset
    public class_243 method_1005() { return null; } // Box.getCenter
    public boolean method_1006(class_243 a0) { return false; } // Box.contains
    public class_238 method_1009(double a0, double a1, double a2) { return null; } // Box.expand
    public class_238 method_1011(double a0) { return null; } // Box.contract
    public class_238 method_1012(double a0, double a1, double a2) { return null; } // Box.stretch
    public class_238 method_1014(double a0) { return null; } // Box.expand
    public double method_17939() { return (double) 0; } // Box.getXLength
    public double method_17940() { return (double) 0; } // Box.getYLength
    public double method_17941() { return (double) 0; } // Box.getZLength
    public class_238 method_18804(class_243 a0) { return null; } // Box.stretch
    public static class_238 method_30048(class_243 a0, double a1, double a2, double a3) { return null; } // Box.of
    public double method_49271(class_243 a0) { return (double) 0; } // Box.squaredMagnitude
}
