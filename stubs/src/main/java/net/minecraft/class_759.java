// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// HeldItemRenderer
public class class_759 {
    public class_759() {}
    /**
     * Draws nothing here.
     */
    public void method_3219(class_4587 a0, class_4597 a1, int a2, float a3, float a4, class_1306 a5) {  } // HeldItemRenderer.renderArmHoldingItem
    /**
     * Only records the held stacks; Minecraft also advances the equip progress behind the raise
     * and lower animation.
     */
    public void method_3220() { // HeldItemRenderer.updateHeldItems
        class_310 client = class_310.method_1551();
        class_746 player = client == null ? null : client.field_1724;
        if (player == null) return;
        class_1799 main = player.method_6047();
        class_1799 off = player.method_6079();
        this.standinMainHand = main;
        this.standinOffHand = off;
    }
    public void method_3228(class_742 a0, float a1, float a2, class_1268 a3, float a4, class_1799 a5, float a6, class_4587 a7, class_4597 a8, int a9) { // HeldItemRenderer.renderFirstPersonItem
        if (a0 == null || a7 == null) return;
        boolean mainHand = a3 == class_1268.field_5808;
        class_1306 arm = a0.method_6068();
        if (!mainHand && arm != null) arm = arm.method_5928();
        a7.method_22903();
        if (a5 == null || a5.method_7960()) {
            if (mainHand && !a0.method_5767()) this.method_3219(a7, a8, a9, a6, a4, arm);
        } else {
            boolean right = arm == class_1306.field_6183;
            this.method_3233(a0, a5, right ? class_811.field_4322 : class_811.field_4321, !right, a7, a8, a9);
        }
        a7.method_22909();
    }
    public void method_3233(class_1309 a0, class_1799 a1, class_811 a2, boolean a3, class_4587 a4, class_4597 a5, int a6) {  } // HeldItemRenderer.renderItem
    public void method_22976(float a0, class_4587 a1, class_4597.class_4598 a2, class_746 a3, int a4) { // HeldItemRenderer.renderItem
        if (a3 == null) return;
        float pitch = a3.method_5695(a0);
        // Swing and equip progress are always passed as 0 here, unlike Minecraft.
        this.method_3228(a3, a0, pitch, class_1268.field_5808, 0.0f, a3.method_6047(), 0.0f, a1, a2, a4);
        this.method_3228(a3, a0, pitch, class_1268.field_5810, 0.0f, a3.method_6079(), 0.0f, a1, a2, a4);
    }
    
    private class_1799 standinMainHand; private class_1799 standinOffHand;
}
