// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// QuadrupedEntityModel
public class class_597<T extends class_1297> extends class_4592<T> {
    public class_630 field_27476;
    public class_630 field_27477;
    public class_630 field_27478;
    public class_630 field_27479;
    public class_630 field_3535;
    public class_630 field_3538;
    public class_597() {}
    public void method_2819(T a0, float a1, float a2, float a3, float a4, float a5) { // QuadrupedEntityModel.setAngles
        // Parts still null are skipped here. In the game every part is set when the model is
        // built, so none is ever null.
        if (this.field_3535 != null) {
            this.field_3535.field_3654 = a5 * 0.017453292f;
            this.field_3535.field_3675 = a4 * 0.017453292f;
        }
        float swing = (float) Math.cos(a1 * 0.6662f) * 1.4f * a2;
        if (this.field_27476 != null) this.field_27476.field_3654 = swing;
        if (this.field_27477 != null) this.field_27477.field_3654 = -swing;
        if (this.field_27478 != null) this.field_27478.field_3654 = -swing;
        if (this.field_27479 != null) this.field_27479.field_3654 = swing;
    }
}
