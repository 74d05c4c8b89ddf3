// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityModel
public class class_583<T extends class_1297> extends class_3879 {
    public float field_3447;
    public boolean field_3448;
    public class_583() {}
    public class_583(Object a0, Object a1) {}
    public void method_2819(T a0, float a1, float a2, float a3, float a4, float a5) {  } // EntityModel.setAngles
}
