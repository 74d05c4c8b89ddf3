// Stand-in of Fabric Indigo's TerrainRenderContext: the block render context used while building terrain chunks.
package net.fabricmc.fabric.impl.client.indigo.renderer.render;

public class TerrainRenderContext extends AbstractBlockRenderContext {
    public TerrainRenderContext() {}
}
