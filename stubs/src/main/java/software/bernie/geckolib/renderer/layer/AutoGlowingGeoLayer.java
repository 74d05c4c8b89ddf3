// GeckoLib stand-in: re-renders the model full-bright with its "_glowmask" texture (draws nothing here).
package software.bernie.geckolib.renderer.layer;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

public class AutoGlowingGeoLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
    /** Full-bright packed light. */
    public static final int FULL_BRIGHT = 15728640;

    public AutoGlowingGeoLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    /** The glow mask's location: the texture's path with "_glowmask" before ".png". */
    protected class_2960 getGlowmaskTexture(T animatable) {
        class_2960 texture = getTextureResource(animatable);
        if (texture == null || texture.method_12832() == null) return null;
        String path = texture.method_12832();
        int dot = path.lastIndexOf('.');
        String glow = dot < 0 ? path + "_glowmask" : path.substring(0, dot) + "_glowmask" + path.substring(dot);
        return new class_2960(texture.method_12836(), glow);
    }

    protected class_1921 getRenderType(T animatable) {
        class_2960 glowmask = getGlowmaskTexture(animatable);
        return glowmask == null ? null : class_1921.method_23026(glowmask);
    }

    @Override
    public void render(class_4587 poseStack, T animatable, BakedGeoModel bakedModel, class_1921 renderType,
                       class_4597 bufferSource, class_4588 buffer, float partialTick, int packedLight, int packedOverlay) {
        class_1921 emissive = getRenderType(animatable);
        // Draws into the buffer it was given, not a buffer taken from bufferSource for the
        // emissive render type as GeckoLib's layer does, so in this stub the glow pass shares the
        // caller's buffer.
        getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, emissive == null ? renderType : emissive, buffer,
            partialTick, FULL_BRIGHT, packedOverlay, 1, 1, 1, 1);
    }
}
