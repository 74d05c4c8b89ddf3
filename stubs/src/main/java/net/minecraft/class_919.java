// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LightningEntityRenderer
public class class_919 extends class_897<class_1538> {
    public class_919() {}
    public void method_4034(class_1538 a0, float a1, float a2, class_4587 a3, class_4597 a4, int a5) { // LightningEntityRenderer.render
        if (a3 == null) return;
        org.joml.Matrix4f matrix = new org.joml.Matrix4f();
        class_4588 consumer = null;
        for (int segment = 0; segment < 4; ++segment) {
            method_23183(matrix, consumer, 0.0f, 0.0f, segment * 16, 0.0f, 0.0f, 0.45f, 0.45f, 0.5f, 0.1f, 0.1f, false, false, true, false);
        }
    }
    /**
     * Draws nothing here, unlike the game, which emits the bolt's quads into the vertex consumer.
     */
    private static void method_23183(org.joml.Matrix4f a0, class_4588 a1, float a2, float a3, int a4, float a5, float a6, float a7, float a8, float a9, float a10, float a11, boolean a12, boolean a13, boolean a14, boolean a15) { } // LightningEntityRenderer.drawBranch
}
