// GeckoLib stand-in: entity renderer (an EntityRenderer) that animates and walks a GeckoLib entity model; draws nothing.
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
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Never overrides getPackedOverlay, so hurt or dying entities get the default overlay; GeckoLib's
 * entity renderer tints them red.
 */
public class GeoEntityRenderer<T extends class_1297 & GeoAnimatable> extends class_897<T> implements GeoRenderer<T> {
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected final GeoModel<T> model;
    protected T animatable;
    protected float scaleWidth = 1;
    protected float scaleHeight = 1;
    protected Matrix4f entityRenderTranslations = new Matrix4f();
    protected Matrix4f modelRenderTranslations = new Matrix4f();

    public GeoEntityRenderer(class_5617.class_5618 renderManager, GeoModel<T> model) {
        super(renderManager);
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() { return model; }

    @Override
    public T getAnimatable() { return animatable; }

    @Override
    public List<GeoRenderLayer<T>> getRenderLayers() { return renderLayers; }

    public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        renderLayers.add(renderLayer);
        return this;
    }

    public GeoEntityRenderer<T> withScale(float scale) { return withScale(scale, scale); }

    public GeoEntityRenderer<T> withScale(float scaleWidth, float scaleHeight) {
        this.scaleWidth = scaleWidth;
        this.scaleHeight = scaleHeight;
        return this;
    }

    @Override
    public long getInstanceId(T animatable) { return animatable.method_5628(); }

    @Override
    public class_2960 method_3931(T animatable) { return getTextureLocation(animatable); }

    @Override
    public class_1921 getRenderType(T animatable, class_2960 texture, class_4597 bufferSource, float partialTick) {
        return GeoRenderer.super.getRenderType(animatable, texture, bufferSource, partialTick);
    }

    @Override
    public AnimationState<T> createAnimationState(T animatable, float partialTick) {
        return entityAnimationState(animatable, animatable, partialTick);
    }

    /** Animation state for an entity frame: tick, the entity and its head angles. */
    static <A extends GeoAnimatable> AnimationState<A> entityAnimationState(A animatable, class_1297 entity, float partialTick) {
        // Limb swing, its amount and moving are fixed at 0, 0 and false in this stub; GeckoLib
        // derives them from the entity's walk animation and motion.
        AnimationState<A> state = new AnimationState<>(animatable, 0, 0, partialTick, false);
        state.setData(DataTickets.TICK, animatable.getTick(entity));
        state.setData(DataTickets.ENTITY, entity);
        float headYaw = 0;
        if (entity instanceof class_1309 living) headYaw = living.field_6241 - living.field_6283;
        // Sitting and child are always false here, and yaw and pitch are current values with no
        // partial-tick blending; GeckoLib sets sitting from riding and child from a living entity
        // being a baby, and blends both angles.
        state.setData(DataTickets.ENTITY_MODEL_DATA, new EntityModelData(false, false, -headYaw, entity.method_36455()));
        return state;
    }

    @Override
    public void method_3936(T entity, float entityYaw, float partialTick, class_4587 poseStack, class_4597 bufferSource,
                            int packedLight) {
        this.animatable = entity;
        // Nothing runs after defaultRender in this stub, so no name tag or leash is drawn, unlike
        // GeckoLib, which finishes with the vanilla entity render and the leash.
        defaultRender(poseStack, entity, bufferSource, null, null, entityYaw, partialTick, packedLight);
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
        if (!isReRender) {
            // Body yaw is the current value with no blending by partialTick, unlike GeckoLib,
            // which interpolates it.
            float bodyYaw = animatable instanceof class_1309 living ? living.field_6283 : animatable.method_36454();
            applyRotations(animatable, poseStack, animatable.field_6012 + partialTick, bodyYaw, partialTick);
        }
        GeoRenderer.super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, isReRender,
            partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        poseStack.method_22909();
    }

    /** Turns the model to face the entity's body yaw. */
    protected void applyRotations(T animatable, class_4587 poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        // Only the base turn by body yaw; GeckoLib also tips dying entities over, lays sleeping
        // ones down and flips upside-down ones.
        poseStack.method_22907(new Quaternionf().rotationY((float) Math.toRadians(180f - rotationYaw)));
    }

    @Override
    public void renderRecursively(class_4587 poseStack, T animatable, GeoBone bone, class_1921 renderType,
                                  class_4597 bufferSource, class_4588 buffer, boolean isReRender, float partialTick,
                                  int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Only delegates in this stub, so tracked bone matrices are never set; GeckoLib's entity
        // renderer records them here.
        GeoRenderer.super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender,
            partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
