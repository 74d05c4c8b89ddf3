// Stand-in of Fabric API's world-render context: plain settable fields the host fills before invoking WorldRenderEvents.
package net.fabricmc.fabric.impl.client.rendering;

import org.joml.Matrix4f;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_638;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_765;

public class WorldRenderContextImpl implements WorldRenderContext {
    public class_761 worldRenderer;
    public class_4587 matrixStack;
    public float tickDelta;
    public long limitTime;
    /**
     * Starts true here, whereas Fabric API's context takes it from what prepare is given.
     */
    public boolean blockOutlines = true;
    public class_4184 camera;
    public class_757 gameRenderer;
    public class_765 lightmapTextureManager;
    /**
     * Starts as a JOML identity matrix, so projectionMatrix() is non-null until the host sets it.
     */
    public Matrix4f projectionMatrix = new Matrix4f();
    public class_638 world;
    public boolean advancedTranslucency;
    public class_4597 consumers;
    public class_4604 frustum;

    @Override public class_761 worldRenderer() { return worldRenderer; }
    @Override public class_4587 matrixStack() { return matrixStack; }
    @Override public float tickDelta() { return tickDelta; }
    @Override public long limitTime() { return limitTime; }
    @Override public boolean blockOutlines() { return blockOutlines; }
    @Override public class_4184 camera() { return camera; }
    @Override public class_757 gameRenderer() { return gameRenderer; }
    @Override public class_765 lightmapTextureManager() { return lightmapTextureManager; }
    @Override public Matrix4f projectionMatrix() { return projectionMatrix; }
    @Override public class_638 world() { return world; }
    @Override public boolean advancedTranslucency() { return advancedTranslucency; }
    @Override public class_4597 consumers() { return consumers; }
    @Override public class_4604 frustum() { return frustum; }
}
