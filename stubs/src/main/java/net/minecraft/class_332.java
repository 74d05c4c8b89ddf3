// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DrawContext
public class class_332 {
    public class_332() {}
    public class_332(Object a0, Object a1) {}
    /**
     * This and the other drawing methods with empty bodies draw nothing, unlike the game, which
     * renders them.
     */
    public void method_25290(class_2960 a0, int a1, int a2, float a3, float a4, int a5, int a6, int a7, int a8) {  } // DrawContext.drawTexture
    public void method_25293(class_2960 a0, int a1, int a2, int a3, int a4, float a5, float a6, int a7, int a8, int a9, int a10) {  } // DrawContext.drawTexture
    public void method_25294(int a0, int a1, int a2, int a3, int a4) {  } // DrawContext.fill
    public void method_25296(int a0, int a1, int a2, int a3, int a4, int a5) {  } // DrawContext.fillGradient
    public void method_25300(class_327 a0, String a1, int a2, int a3, int a4) {  } // DrawContext.drawCenteredTextWithShadow
    public void method_25302(class_2960 a0, int a1, int a2, int a3, int a4, int a5, int a6) {  } // DrawContext.drawTexture
    public void method_27534(class_327 a0, class_2561 a1, int a2, int a3, int a4) {  } // DrawContext.drawCenteredTextWithShadow
    public int method_27535(class_327 a0, class_2561 a1, int a2, int a3, int a4) { return 0; } // DrawContext.drawTextWithShadow
    public void method_33284(int a0, int a1, int a2, int a3, int a4, int a5, int a6) {  } // DrawContext.fillGradient
    public void method_35719(class_327 a0, class_5481 a1, int a2, int a3, int a4) {  } // DrawContext.drawCenteredTextWithShadow
    public int method_35720(class_327 a0, class_5481 a1, int a2, int a3, int a4) { return 0; } // DrawContext.drawTextWithShadow
    public void method_44379(int a0, int a1, int a2, int a3) {  } // DrawContext.enableScissor
    public void method_44380() {  } // DrawContext.disableScissor
    public void method_49601(int a0, int a1, int a2, int a3, int a4) {  } // DrawContext.drawBorder
    /**
     * Fixed at 427 here, whatever the window; the game returns the window's current scaled width.
     */
    public int method_51421() { return 427; } // DrawContext.getScaledWindowWidth (the window's scaled size, class_1041)
    public void method_51422(float a0, float a1, float a2, float a3) {  } // DrawContext.setShaderColor
    public void method_51427(class_1799 a0, int a1, int a2) {  } // DrawContext.drawItem
    public int method_51430(class_327 a0, class_5481 a1, int a2, int a3, int a4, boolean a5) { return 0; } // DrawContext.drawText
    public void method_51431(class_327 a0, class_1799 a1, int a2, int a3) {  } // DrawContext.drawItemInSlot
    public int method_51433(class_327 a0, String a1, int a2, int a3, int a4, boolean a5) { return 0; } // DrawContext.drawText
    public void method_51435(class_327 r, java.util.List<class_5684> c, int x, int y, class_8000 p) { // DrawContext.drawTooltip
        if (c == null || c.isEmpty() || p == null) return;
        // The width stays 0, while the game measures each component's width.
        int width = 0;
        int height = c.size() == 1 ? -2 : 0;
        // Each component counts as 10 high; the game uses each component's own height. The
        // position is computed, but the tooltip is never drawn.
        for (class_5684 component : c) height += 10;
        org.joml.Vector2ic position = p.method_47944(this.method_51421(), this.method_51443(), x, y, width, height);
        // the tooltip is not drawn by the stand-in
    }
    public void method_51437(class_327 r, java.util.List<class_2561> t, java.util.Optional<class_5632> d, int x, int y) {}
    public void method_51438(class_327 a0, class_2561 a1, int a2, int a3) {  } // DrawContext.drawTooltip
    public int method_51439(class_327 a0, class_2561 a1, int a2, int a3, int a4, boolean a5) { return 0; } // DrawContext.drawText
    /**
     * Fixed at 240 here; the game returns the window's scaled height.
     */
    public int method_51443() { return 240; } // DrawContext.getScaledWindowHeight
    public void method_51447(class_327 r, java.util.List<? extends class_5481> t, int x, int y) {}
    public class_4587 method_51448() { return new class_4587(); } // DrawContext.getMatrices
    public void method_51452() {  } // DrawContext.draw
    public void method_51737(int a0, int a1, int a2, int a3, int a4, int a5) {  } // DrawContext.fill
    public void method_51741(Runnable a0) {  } // DrawContext.draw
}
