// Stand-in of Fabric Indigo's AbstractRenderContext: base of render contexts; bufferQuad is where finished quads go (draws nothing here).
package net.fabricmc.fabric.impl.client.indigo.renderer.render;

import net.fabricmc.fabric.impl.client.indigo.renderer.mesh.MutableQuadViewImpl;
import net.minecraft.class_4588;

public abstract class AbstractRenderContext {
    /** How many quads were buffered (the stand-in keeps only the count and the last quad). */
    protected int bufferedQuads;
    protected MutableQuadViewImpl lastBufferedQuad;

    /** Writes a finished quad to the vertex consumer; the stand-in draws nothing. */
    protected void bufferQuad(MutableQuadViewImpl quad, class_4588 vertexConsumer) {
        bufferedQuads++;
        lastBufferedQuad = quad;
    }

    public int bufferedQuads() {
        return bufferedQuads;
    }

    public MutableQuadViewImpl lastBufferedQuad() {
        return lastBufferedQuad;
    }
}
