// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RotationAxis
public interface class_7833 {
    class_7833 field_40714 = new class_7833() { @Override public org.joml.Quaternionf rotation(float rad) { return new org.joml.Quaternionf().rotationX(rad); } };
    class_7833 field_40715 = new class_7833() { @Override public org.joml.Quaternionf rotation(float rad) { return new org.joml.Quaternionf().rotationY(-rad); } };
    class_7833 field_40716 = new class_7833() { @Override public org.joml.Quaternionf rotation(float rad) { return new org.joml.Quaternionf().rotationY(rad); } };
    class_7833 field_40718 = new class_7833() { @Override public org.joml.Quaternionf rotation(float rad) { return new org.joml.Quaternionf().rotationZ(rad); } };
    /**
     * With no override, rotation gives the identity here; in Minecraft it is abstract.
     */
    default org.joml.Quaternionf rotation(float rad) { return new org.joml.Quaternionf(); } default org.joml.Quaternionf rotationDegrees(float deg) { return rotation((float) Math.toRadians(deg)); }
}
