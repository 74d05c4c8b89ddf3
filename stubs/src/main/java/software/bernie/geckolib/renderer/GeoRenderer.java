// GeckoLib stand-in: the render pipeline shared by all GeckoLib renderers — animates the model, walks its bones and calls layers; draws nothing.
package software.bernie.geckolib.renderer;

import java.util.List;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;
import software.bernie.geckolib.util.RenderUtils;

public interface GeoRenderer<T extends GeoAnimatable> {
    /** OverlayTexture's default (no hurt tint, no white flash). */
    int DEFAULT_OVERLAY = 655360;

    GeoModel<T> getGeoModel();

    T getAnimatable();

    List<GeoRenderLayer<T>> getRenderLayers();

    default class_2960 getTextureLocation(T animatable) {
        return getGeoModel().getTextureResource(animatable);
    }

    default class_1921 getRenderType(T animatable, class_2960 texture, class_4597 bufferSource, float partialTick) {
        return getGeoModel().getRenderType(animatable, texture);
    }

    default long getInstanceId(T animatable) { return animatable.hashCode(); }

    default int getPackedOverlay(T animatable, float u) { return DEFAULT_OVERLAY; }

    /** The frame's animation state, with whatever data this renderer knows. */
    default AnimationState<T> createAnimationState(T animatable, float partialTick) {
        return new AnimationState<>(animatable, 0, 0, partialTick, false);
    }

    default void defaultRender(class_4587 poseStack, T animatable, class_4597 bufferSource, class_1921 renderType,
                               class_4588 buffer, float yaw, float partialTick, int packedLight) {
        // Colour is always 1, 1, 1, 1 and a null buffer stays null; GeckoLib takes the colour from
        // getRenderColor, fetches the buffer from bufferSource for the render type, fires pre- and
        // post-render events around the steps and ends with renderFinal.
        poseStack.method_22903();
        int packedOverlay = getPackedOverlay(animatable, 0);
        BakedGeoModel model = getGeoModel().getBakedModel(getGeoModel().getModelResource(animatable));
        if (renderType == null) renderType = getRenderType(animatable, getTextureLocation(animatable), bufferSource, partialTick);
        preRender(poseStack, animatable, model, bufferSource, buffer, false, partialTick, packedLight, packedOverlay, 1, 1, 1, 1);
        actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, false, partialTick, packedLight, packedOverlay, 1, 1, 1, 1);
        applyRenderLayers(poseStack, animatable, model, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
        postRender(poseStack, animatable, model, bufferSource, buffer, false, partialTick, packedLight, packedOverlay, 1, 1, 1, 1);
        poseStack.method_22909();
    }

    default void preRender(class_4587 poseStack, T animatable, BakedGeoModel model, class_4597 bufferSource, class_4588 buffer,
                           boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                           float red, float green, float blue, float alpha) {
    }

    default void actuallyRender(class_4587 poseStack, T animatable, BakedGeoModel model, class_1921 renderType,
                                class_4597 bufferSource, class_4588 buffer, boolean isReRender, float partialTick,
                                int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Runs the model's animations in this shared default; in GeckoLib each renderer's own
        // actuallyRender builds the state and calls handleAnimations, and this default only walks
        // the bones.
        if (!isReRender) {
            AnimationState<T> state = createAnimationState(animatable, partialTick);
            getGeoModel().handleAnimations(animatable, getInstanceId(animatable), state);
        }
        for (GeoBone bone : model.topLevelBones()) {
            renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick,
                packedLight, packedOverlay, red, green, blue, alpha);
        }
    }

    default void postRender(class_4587 poseStack, T animatable, BakedGeoModel model, class_4597 bufferSource, class_4588 buffer,
                            boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                            float red, float green, float blue, float alpha) {
    }

    default void renderRecursively(class_4587 poseStack, T animatable, GeoBone bone, class_1921 renderType,
                                   class_4597 bufferSource, class_4588 buffer, boolean isReRender, float partialTick,
                                   int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        poseStack.method_22903();
        RenderUtils.prepMatrixForBone(poseStack, bone);
        // The cube step draws nothing in this stub and ignores hidden bones, whereas GeckoLib
        // skips a hidden bone's cubes.
        renderCubesOfBone(poseStack, bone, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        if (!isReRender) {
            applyRenderLayersForBone(poseStack, animatable, bone, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
        }
        renderChildBones(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick,
            packedLight, packedOverlay, red, green, blue, alpha);
        poseStack.method_22909();
    }

    /** Would draw the bone's cubes; the stand-in draws nothing. */
    default void renderCubesOfBone(class_4587 poseStack, GeoBone bone, class_4588 buffer, int packedLight, int packedOverlay,
                                   float red, float green, float blue, float alpha) {
    }

    default void renderChildBones(class_4587 poseStack, T animatable, GeoBone bone, class_1921 renderType,
                                  class_4597 bufferSource, class_4588 buffer, boolean isReRender, float partialTick,
                                  int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        if (bone.isHidingChildren()) return;
        for (GeoBone child : bone.getChildBones()) {
            renderRecursively(poseStack, animatable, child, renderType, bufferSource, buffer, isReRender, partialTick,
                packedLight, packedOverlay, red, green, blue, alpha);
        }
    }

    default void applyRenderLayers(class_4587 poseStack, T animatable, BakedGeoModel model, class_1921 renderType,
                                   class_4597 bufferSource, class_4588 buffer, float partialTick, int packedLight, int packedOverlay) {
        for (GeoRenderLayer<T> layer : getRenderLayers()) {
            layer.render(poseStack, animatable, model, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
        }
    }

    default void applyRenderLayersForBone(class_4587 poseStack, T animatable, GeoBone bone, class_1921 renderType,
                                          class_4597 bufferSource, class_4588 buffer, float partialTick, int packedLight, int packedOverlay) {
        for (GeoRenderLayer<T> layer : getRenderLayers()) {
            layer.renderForBone(poseStack, animatable, bone, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
        }
    }

    /** Draws the model again (layers use this, e.g. with another render type); runs no animations. */
    default void reRender(BakedGeoModel model, class_4587 poseStack, class_4597 bufferSource, T animatable,
                          class_1921 renderType, class_4588 buffer, float partialTick, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        poseStack.method_22903();
        preRender(poseStack, animatable, model, bufferSource, buffer, true, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, true, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        postRender(poseStack, animatable, model, bufferSource, buffer, true, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        poseStack.method_22909();
    }

    default void scaleModelForRender(float widthScale, float heightScale, class_4587 poseStack, T animatable,
                                     BakedGeoModel model, boolean isReRender, float partialTick, int packedLight, int packedOverlay) {
        if (!isReRender && (widthScale != 1 || heightScale != 1)) poseStack.method_22905(widthScale, heightScale, widthScale);
    }
}
