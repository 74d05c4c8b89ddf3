// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MatrixStack
public class class_4587 {
    public class_4587() {}
    public void method_22903() {  } // MatrixStack.push
    public void method_22904(double a0, double a1, double a2) {  } // MatrixStack.translate
    public void method_22905(float a0, float a1, float a2) {  } // MatrixStack.scale
    public void method_22907(org.joml.Quaternionf a0) {  } // MatrixStack.multiply
    public void method_22909() {  } // MatrixStack.pop
    public class_4587.class_4665 method_23760() { return new class_4587.class_4665(); } // MatrixStack.peek
    public void method_34426() {  } // MatrixStack.loadIdentity
    public void method_46416(float a0, float a1, float a2) {  } // MatrixStack.translate
    // MatrixStack.Entry
    public static class class_4665 {
        public class_4665() {}
        public org.joml.Matrix4f method_23761() { return new org.joml.Matrix4f(); } // getPositionMatrix
        public org.joml.Matrix3f method_23762() { return new org.joml.Matrix3f(); } // getNormalMatrix
    }
}
