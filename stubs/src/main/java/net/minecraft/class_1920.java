// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockRenderView
public interface class_1920 extends class_1922 {
    default boolean method_8311(class_2338 a0) { return false; } // BlockRenderView.isSkyVisible
    default int method_8314(class_1944 a0, class_2338 a1) { return 0; } // BlockRenderView.getLightLevel
}
