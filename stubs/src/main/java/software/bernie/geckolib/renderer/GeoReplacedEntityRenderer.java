// GeckoLib stand-in: renderer that draws a GeckoLib animatable in place of another entity (an EntityRenderer of that entity); draws nothing.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_897;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class GeoReplacedEntityRenderer<E extends class_1297, T extends GeoAnimatable> extends class_897<E> implements GeoRenderer<T> {
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected final GeoModel<T> model;
    protected final T animatable;
    protected E currentEntity;
    protected float scaleWidth = 1;
    protected float scaleHeight = 1;
    protected Matrix4f entityRenderTranslations = new Matrix4f();
    protected Matrix4f modelRenderTranslations = new Matrix4f();

    public GeoReplacedEntityRenderer(class_5617.class_5618 renderManager, GeoModel<T> model, T animatable) {
        super(renderManager);
        this.model = model;
        this.animatable = animatable;
    }

    @Override
    public GeoModel<T> getGeoModel() { return model; }

    @Override
    public T getAnimatable() { return animatable; }

    public E getCurrentEntity() { return currentEntity; }

    @Override
    public List<GeoRenderLayer<T>> getRenderLayers() { return renderLayers; }

    public GeoReplacedEntityRenderer<E, T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        renderLayers.add(renderLayer);
        return this;
    }

    public GeoReplacedEntityRenderer<E, T> withScale(float scale) { return withScale(scale, scale); }

    public GeoReplacedEntityRenderer<E, T> withScale(float scaleWidth, float scaleHeight) {
        this.scaleWidth = scaleWidth;
        this.scaleHeight = scaleHeight;
        return this;
    }

    @Override
    public long getInstanceId(T animatable) { return currentEntity == null ? 0 : currentEntity.method_5628(); }

    @Override
    public class_2960 method_3931(E entity) { return getTextureLocation(animatable); }

    @Override
    public class_1921 getRenderType(T animatable, class_2960 texture, class_4597 bufferSource, float partialTick) {
        return GeoRenderer.super.getRenderType(animatable, texture, bufferSource, partialTick);
    }

    @Override
    public AnimationState<T> createAnimationState(T animatable, float partialTick) {
        if (currentEntity == null) return GeoRenderer.super.createAnimationState(animatable, partialTick);
        return GeoEntityRenderer.entityAnimationState(animatable, currentEntity, partialTick);
    }

    @Override
    public void method_3936(E entity, float entityYaw, float partialTick, class_4587 poseStack, class_4597 bufferSource,
                            int packedLight) {
        this.currentEntity = entity;
        // Nothing runs after defaultRender in this stub, so no name tag or leash is drawn for the
        // replaced entity, unlike GeckoLib.
        defaultRender(poseStack, animatable, bufferSource, null, null, entityYaw, partialTick, packedLight);
    }

    @Override
    public void preRender(class_4587 poseStack, T animatable, BakedGeoModel model, class_4597 bufferSource, class_4588 buffer,
                          boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        scaleModelForRender(scaleWidth, scaleHeight, poseStack, animatable, model, isReRender, partialTick, packedLight, packedOverlay);
    }

    @Override
    public void actuallyRender(class_4587 poseStack, T animatable, BakedGeoModel model, class_1921 renderType,
                               class_4597 bufferSource, class_4588 buffer, boolean isReRender, float partialTick,
                               int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        poseStack.method_22903();
        if (!isReRender && currentEntity != null) {
            // Body yaw is the current value with no blending by partialTick, unlike GeckoLib,
            // which interpolates it.
            float bodyYaw = currentEntity instanceof class_1309 living ? living.field_6283 : currentEntity.method_36454();
            applyRotations(currentEntity, poseStack, currentEntity.field_6012 + partialTick, bodyYaw, partialTick);
        }
        GeoRenderer.super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, isReRender,
            partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        poseStack.method_22909();
    }

    /** Turns the model to face the replaced entity's body yaw. */
    protected void applyRotations(E entity, class_4587 poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        // Only the base turn by body yaw; GeckoLib also tips dying entities over, lays sleeping
        // ones down and flips upside-down ones.
        poseStack.method_22907(new Quaternionf().rotationY((float) Math.toRadians(180f - rotationYaw)));
    }

    @Override
    public void renderRecursively(class_4587 poseStack, T animatable, GeoBone bone, class_1921 renderType,
                                  class_4597 bufferSource, class_4588 buffer, boolean isReRender, float partialTick,
                                  int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Only delegates in this stub, so tracked bone matrices are never set; GeckoLib's
        // replaced-entity renderer records them here.
        GeoRenderer.super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender,
            partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
