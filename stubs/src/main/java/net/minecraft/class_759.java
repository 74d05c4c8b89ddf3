// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// HeldItemRenderer
public class class_759 {
    public class_759() {}
    public void method_3219(class_4587 a0, class_4597 a1, int a2, float a3, float a4, class_1306 a5) {  } // HeldItemRenderer.renderArmHoldingItem
    public void method_3220() {  } // HeldItemRenderer.updateHeldItems
    public void method_3228(class_742 a0, float a1, float a2, class_1268 a3, float a4, class_1799 a5, float a6, class_4587 a7, class_4597 a8, int a9) {  } // HeldItemRenderer.renderFirstPersonItem
    public void method_3233(class_1309 a0, class_1799 a1, class_811 a2, boolean a3, class_4587 a4, class_4597 a5, int a6) {  } // HeldItemRenderer.renderItem
    public void method_22976(float a0, class_4587 a1, class_4597.class_4598 a2, class_746 a3, int a4) {  } // HeldItemRenderer.renderItem
}
