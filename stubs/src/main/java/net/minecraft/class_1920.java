// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockRenderView
public interface class_1920 extends class_1922 {
    default boolean method_8311(class_2338 a0) { // BlockRenderView.isSkyVisible: nothing but air from a0 up to the build limit
        if (a0 == null) return false;
        for (int y = a0.method_10264(); y < 320; y++) {
            class_2680 s = method_8320(new class_2338(a0.method_10263(), y, a0.method_10260()));
            if (s != null && !s.method_26215()) return false;
        }
        return true;
    }
    default int method_8314(class_1944 a0, class_2338 a1) { return 0; } // BlockRenderView.getLightLevel
}
