// Blaze3D stand-in: render state the mod sets and reads (blend, shader colour, fog, projection, model-view); nothing is drawn.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import net.minecraft.class_4587;
import net.minecraft.class_8251;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class RenderSystem {
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};
    private static final float[] clearColor = {0f, 0f, 0f, 0f};
    private static final net.minecraft.class_2960[] shaderTextures = new net.minecraft.class_2960[12];
    private static boolean blend;
    private static int blendSrc = GlStateManager.class_4535.SRC_ALPHA.value;
    private static int blendDst = GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA.value;
    private static float fogStart;
    private static float fogEnd = 1f;
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static class_8251 vertexSorting;
    private static final Matrix3f inverseViewRotationMatrix = new Matrix3f();
    private static class_4587 modelViewStack;
    private static final Matrix4f modelViewMatrix = new Matrix4f();
    private static int lastClearMask;

    private RenderSystem() {}

    /**
     * This only sets a flag. Minecraft's RenderSystem.enableBlend first asserts it is on the
     * render thread and then enables GL blending.
     */
    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    public static boolean isBlendEnabled() { return blend; }

    public static void defaultBlendFunc() {
        blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
    }

    public static void blendFunc(GlStateManager.class_4535 srcFactor, GlStateManager.class_4534 dstFactor) {
        blendFunc(srcFactor.value, dstFactor.value);
    }

    public static void blendFunc(int srcFactor, int dstFactor) {
        blendSrc = srcFactor;
        blendDst = dstFactor;
    }

    /** The current blend function as {src, dst} GL values. */
    public static int[] getBlendFunc() { return new int[] {blendSrc, blendDst}; }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static float[] getShaderColor() { return shaderColor; }

    public static void setShaderFogStart(float start) { fogStart = start; }

    public static float getShaderFogStart() { return fogStart; }

    public static void setShaderFogEnd(float end) { fogEnd = end; }

    public static float getShaderFogEnd() { return fogEnd; }

    public static void clearColor(float red, float green, float blue, float alpha) {
        clearColor[0] = red;
        clearColor[1] = green;
        clearColor[2] = blue;
        clearColor[3] = alpha;
    }

    public static float[] getClearColor() { return clearColor.clone(); }

    /** Binds a texture to a shader sampler slot (remembered only; nothing is drawn). */
    public static void setShaderTexture(int slot, net.minecraft.class_2960 texture) { shaderTextures[slot] = texture; }

    /**
     * The id is ignored here, while Minecraft's RenderSystem.bindTexture binds it as the GL
     * texture.
     */
    public static void bindTexture(int texture) { }

    /** Clears the given buffers (nothing to clear here; the mask is remembered). */
    public static void clear(int mask, boolean checkError) { lastClearMask = mask; }

    public static int getLastClearMask() { return lastClearMask; }

    public static void setProjectionMatrix(Matrix4f projection, class_8251 sorting) {
        projectionMatrix = new Matrix4f(projection);
        vertexSorting = sorting;
    }

    public static Matrix4f getProjectionMatrix() { return projectionMatrix; }

    public static class_8251 getVertexSorting() { return vertexSorting; }

    public static Matrix3f getInverseViewRotationMatrix() { return inverseViewRotationMatrix; }

    public static void setInverseViewRotationMatrix(Matrix3f matrix) { inverseViewRotationMatrix.set(matrix); }

    public static synchronized class_4587 getModelViewStack() {
        if (modelViewStack == null) modelViewStack = new class_4587();
        return modelViewStack;
    }

    /** Would upload the model-view stack's top to the shaders; nothing is uploaded here. */
    public static void applyModelViewMatrix() {
    }

    public static Matrix4f getModelViewMatrix() { return modelViewMatrix; }
}
