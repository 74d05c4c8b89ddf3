// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlayerEntityRenderer
public class class_1007 extends class_922<class_742, class_591<class_742>> {
    public class_1007() {}
    public void method_4218(class_742 a0) {  } // PlayerEntityRenderer.setModelPose
    public void method_4220(class_4587 a0, class_4597 a1, int a2, class_742 a3) {  } // PlayerEntityRenderer.renderRightArm
    public void method_4221(class_4587 a0, class_4597 a1, int a2, class_742 a3) {  } // PlayerEntityRenderer.renderLeftArm
    public void method_23205(class_4587 a0, class_4597 a1, int a2, class_742 a3, class_630 a4, class_630 a5) { // PlayerEntityRenderer.renderArm
        class_591<class_742> model = this.field_4737;
        if (model == null || a3 == null) return;
        this.method_4218(a3);
        model.field_3447 = 0.0f;
        model.method_17087(a3, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        if (a4 != null) a4.field_3654 = 0.0f;
        if (a5 != null) a5.field_3654 = 0.0f;
        // the arm is not drawn by the stand-in
    }
}
