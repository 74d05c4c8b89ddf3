// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// VertexConsumer
public interface class_4588 {
    /**
     * Each method ignores its arguments and writes no vertex data, unlike Minecraft's.
     */
    default class_4588 method_1336(int a0, int a1, int a2, int a3) { return this; }
    default void method_1344() {  } // VertexConsumer.next
    default class_4588 method_22913(float a0, float a1) { return this; }
    default class_4588 method_22915(float a0, float a1, float a2, float a3) { return this; }
    default class_4588 method_22916(int a0) { return this; }
    default class_4588 method_22918(org.joml.Matrix4f a0, float a1, float a2, float a3) { return this; }
    default class_4588 method_22922(int a0) { return this; }
    default class_4588 method_23763(org.joml.Matrix3f a0, float a1, float a2, float a3) { return this; }
}
