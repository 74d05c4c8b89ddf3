// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_1941 extends class_1922 {
    default boolean method_8587(class_1297 a0, class_238 a1) { return false; } // CollisionView.isSpaceEmpty
    default boolean method_18026(class_238 a0) { return false; } // CollisionView.isSpaceEmpty
}
