// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockEntityRenderer
public interface class_827<T extends class_2586> {
    default boolean method_3563(T a0) { return false; } // BlockEntityRenderer.rendersOutsideBoundingBox
    default void method_3569(T a0, float a1, class_4587 a2, class_4597 a3, int a4, int a5) {  } // BlockEntityRenderer.render
}
