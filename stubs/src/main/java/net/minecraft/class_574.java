// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// IronGolemEntityModel
public class class_574<T extends class_1439> extends class_5597<T> {
    public class_574() {}
    public void method_17097(T a0, float a1, float a2, float a3, float a4, float a5) {  } // IronGolemEntityModel.
}
