/*
 * Gives FoliageSwayMixin read access to the blockInfo field of Indigo's
 * AbstractBlockRenderContext, from which it takes the block state being rendered.
 */
package name.modid.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.impl.client.indigo.renderer.render.AbstractBlockRenderContext;
import net.fabricmc.fabric.impl.client.indigo.renderer.render.BlockRenderInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the block info of Indigo's block render context. */
@Environment(EnvType.CLIENT)
@Pseudo
@Mixin(value = AbstractBlockRenderContext.class, remap = false)
public interface FoliageSwayInfoAccessor {
    /**
     * remap is off because blockInfo is Indigo's own field name.
     */
    @Accessor(value = "blockInfo", remap = false)
    BlockRenderInfo tvd$blockInfo();
}
