// Stand-in of Fabric API's WorldRenderContext: what world-render listeners get about the frame being drawn (see WorldRenderContextImpl).
package net.fabricmc.fabric.api.client.rendering.v1;

import org.joml.Matrix4f;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_638;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_765;

public interface WorldRenderContext {
    class_761 worldRenderer();

    class_4587 matrixStack();

    float tickDelta();

    long limitTime();

    boolean blockOutlines();

    class_4184 camera();

    class_757 gameRenderer();

    class_765 lightmapTextureManager();

    Matrix4f projectionMatrix();

    class_638 world();

    boolean advancedTranslucency();

    /** May be null (not during START and END in the real renderer). */
    class_4597 consumers();

    /** May be null before the frustum is set up. */
    class_4604 frustum();
}
