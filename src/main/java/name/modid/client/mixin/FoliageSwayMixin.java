/*
 * Tags foliage in Indigo's terrain quads by rewriting the alpha byte of each vertex colour just
 * before the quad is buffered. The block state is read through FoliageSwayInfoAccessor, and
 * FoliageSway.kind decides whether and how to mark.
 */
package name.modid.client.mixin;

import name.modid.client.FoliageSway;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.impl.client.indigo.renderer.mesh.MutableQuadViewImpl;
import net.fabricmc.fabric.impl.client.indigo.renderer.render.TerrainRenderContext;
import net.minecraft.class_4588;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Marks foliage in terrain quads through the vertex alpha: 254 for kind 1, otherwise 253 for
 *  vertices above y 0.05 and 252 for those below. */
@Environment(EnvType.CLIENT)
@Pseudo
@Mixin(targets = "net/fabricmc/fabric/impl/client/indigo/renderer/render/AbstractRenderContext",
        remap = false)
public abstract class FoliageSwayMixin {
    /**
     * With require = 0, a missing bufferQuad does not stop loading; quads are then simply left
     * unmarked.
     */
    @Inject(method = "bufferQuad", at = @At("HEAD"), require = 0, remap = false)
    private void tvd$mark(MutableQuadViewImpl quad, class_4588 vertexConsumer,
                          CallbackInfo ci) {
        // Only terrain chunk builds are marked.
        if (!((Object) this instanceof TerrainRenderContext)) return;
        int kind = FoliageSway.kind(
                ((FoliageSwayInfoAccessor) this).tvd$blockInfo().blockState);
        // Kind 0 leaves the quad's colours untouched.
        if (kind == 0) return;
        for (int vertex = 0; vertex < 4; vertex++) {
            // Kind 1 marks every vertex. Any other non-zero kind splits by vertex height: a vertex
            // at y 0.5 gets 253 and one at y 0.0 gets 252.
            int marked = kind == 1 ? 254 : (quad.y(vertex) > 0.05F ? 253 : 252);
            // The mask keeps the 24 low bits, the colour channels, and replaces only the top byte.
            quad.color(vertex, (quad.color(vertex) & 0x00FFFFFF) | (marked << 24));
        }
    }
}
