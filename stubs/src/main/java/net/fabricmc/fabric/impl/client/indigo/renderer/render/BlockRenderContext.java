// Stand-in of Fabric Indigo's BlockRenderContext: the block render context used for single blocks outside terrain building.
package net.fabricmc.fabric.impl.client.indigo.renderer.render;

public class BlockRenderContext extends AbstractBlockRenderContext {
    public BlockRenderContext() {}
}
