// Stand-in of Fabric Indigo's BlockRenderInfo: the block being rendered (view, position, state).
package net.fabricmc.fabric.impl.client.indigo.renderer.render;

import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

public class BlockRenderInfo {
    public class_1920 blockView;
    public class_2338 blockPos;
    public class_2680 blockState;
    public long seed;
    public boolean defaultAo;

    /**
     * The enableCulling argument is ignored here, whereas Indigo keeps it for face culling.
     */
    public void prepareForWorld(class_1920 blockView, boolean enableCulling) {
        this.blockView = blockView;
    }

    public void prepareForBlock(class_2680 blockState, class_2338 blockPos, boolean modelAo) {
        this.blockState = blockState;
        this.blockPos = blockPos;
        this.defaultAo = modelAo;
    }

    public void release() {
        this.blockPos = null;
        this.blockState = null;
    }
}
