// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RotationAxis
public interface class_7833 {
    class_7833 field_40714 = null;
    class_7833 field_40715 = null;
    class_7833 field_40716 = null;
    class_7833 field_40718 = null;
    default org.joml.Quaternionf rotation(float rad) { return new org.joml.Quaternionf(); } default org.joml.Quaternionf rotationDegrees(float deg) { return rotation((float) Math.toRadians(deg)); }
}
