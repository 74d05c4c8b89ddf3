// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Camera
public class class_4184 {
    public float field_18721;
    public float field_18722;
    public class_4184() {}
    public static void method_19321(class_1922 a0, class_1297 a1, boolean a2, boolean a3, float a4) {  } // Camera.update
    public void method_19324(double a0, double a1, double a2) {  } // Camera.moveBy
    public void method_19325(float a0, float a1) {  } // Camera.setRotation
    public class_243 method_19326() { return null; } // Camera.getPos
    public void method_19327(double a0, double a1, double a2) {  } // Camera.setPos
    public class_2338 method_19328() { return null; } // Camera.getBlockPos
    public float method_19329() { return (float) 0; } // Camera.getPitch
    public float method_19330() { return (float) 0; } // Camera.getYaw
    public class_5636 method_19334() { return null; } // Camera.getSubmersionType
    public org.joml.Vector3f method_19335() { return null; } // Camera.getHorizontalPlane
    public org.joml.Vector3f method_19336() { return null; } // Camera.getVerticalPlane
    public org.joml.Vector3f method_35689() { return null; } // Camera.getDiagonalPlane
}
