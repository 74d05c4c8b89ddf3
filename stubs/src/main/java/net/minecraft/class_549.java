// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// HorseEntityModel
public class class_549<T extends class_1496> extends class_4592<T> {
    public class_630 field_3307;
    public class_549() {}
    public void method_17084(T a0, float a1, float a2, float a3) {  } // HorseEntityModel.
}
