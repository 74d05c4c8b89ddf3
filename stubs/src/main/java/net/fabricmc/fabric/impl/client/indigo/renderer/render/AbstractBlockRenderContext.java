// Stand-in of Fabric Indigo's AbstractBlockRenderContext: a render context for one block at a time, holding its BlockRenderInfo.
package net.fabricmc.fabric.impl.client.indigo.renderer.render;

import net.fabricmc.fabric.impl.client.indigo.renderer.mesh.MutableQuadViewImpl;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4588;

public abstract class AbstractBlockRenderContext extends AbstractRenderContext {
    protected final BlockRenderInfo blockInfo = new BlockRenderInfo();

    /** Emits one quad of the block state at pos: sets the block info, then buffers the quad. */
    public void emitBlockQuad(class_2680 state, class_2338 pos, MutableQuadViewImpl quad, class_4588 vertexConsumer) {
        blockInfo.prepareForBlock(state, pos, true);
        bufferQuad(quad, vertexConsumer);
    }

    public BlockRenderInfo blockInfo() {
        return blockInfo;
    }
}
