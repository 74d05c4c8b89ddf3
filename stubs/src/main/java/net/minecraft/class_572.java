// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BipedEntityModel
public class class_572<T extends class_1309> extends class_4592<T> implements class_3882 {
    public class_630 field_27433;
    public class_630 field_3391;
    public class_630 field_3392;
    public class_630 field_3394;
    public class_572.class_573 field_3395;
    public float field_3396;
    public class_630 field_3397;
    public class_630 field_3398;
    public class_572.class_573 field_3399;
    public boolean field_3400;
    public class_630 field_3401;
    public class_572() {}
    /**
     * The root argument is ignored and every part field stays null, unlike Minecraft, which takes
     * the body parts from root.
     */
    public class_572(class_630 root) {}
    public void method_2805(boolean a0) {  } // BipedEntityModel.setVisible
    public void method_17087(T a0, float a1, float a2, float a3, float a4, float a5) {  } // BipedEntityModel.
    // BipedEntityModel.ArmPose
    public enum class_573 {
        field_3409;
    }
}
