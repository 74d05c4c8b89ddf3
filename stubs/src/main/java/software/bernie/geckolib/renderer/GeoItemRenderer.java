// GeckoLib stand-in: item renderer (a BuiltinModelItemRenderer) that animates and walks a GeckoLib item model; draws nothing.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_756;
import net.minecraft.class_811;
import org.joml.Matrix4f;
import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class GeoItemRenderer<T extends class_1792 & GeoAnimatable> extends class_756 implements GeoRenderer<T> {
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected final GeoModel<T> model;
    protected class_1799 currentItemStack;
    protected class_811 renderPerspective;
    protected T animatable;
    protected float scaleWidth = 1;
    protected float scaleHeight = 1;
    protected Matrix4f itemRenderTranslations = new Matrix4f();
    protected Matrix4f modelRenderTranslations = new Matrix4f();

    public GeoItemRenderer(GeoModel<T> model) {
        super();
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() { return model; }

    @Override
    public T getAnimatable() { return animatable; }

    public class_1799 getCurrentItemStack() { return currentItemStack; }

    public class_811 getRenderPerspective() { return renderPerspective; }

    @Override
    public List<GeoRenderLayer<T>> getRenderLayers() { return renderLayers; }

    public GeoItemRenderer<T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        renderLayers.add(renderLayer);
        return this;
    }

    public GeoItemRenderer<T> withScale(float scale) { return withScale(scale, scale); }

    public GeoItemRenderer<T> withScale(float scaleWidth, float scaleHeight) {
        this.scaleWidth = scaleWidth;
        this.scaleHeight = scaleHeight;
        return this;
    }

    @Override
    public long getInstanceId(T animatable) { return GeoItem.getId(currentItemStack); }

    @Override
    public class_1921 getRenderType(T animatable, class_2960 texture, class_4597 bufferSource, float partialTick) {
        return GeoRenderer.super.getRenderType(animatable, texture, bufferSource, partialTick);
    }

    @Override
    public AnimationState<T> createAnimationState(T animatable, float partialTick) {
        AnimationState<T> state = new AnimationState<>(animatable, 0, 0, partialTick, false);
        state.setData(DataTickets.TICK, animatable.getTick(currentItemStack));
        state.setData(DataTickets.ITEMSTACK, currentItemStack);
        state.setData(DataTickets.ITEM_RENDER_PERSPECTIVE, renderPerspective);
        return state;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void method_3166(class_1799 stack, class_811 transformType, class_4587 poseStack, class_4597 bufferSource,
                            int packedLight, int packedOverlay) {
        // Returns without drawing for a null stack or an item that isn't GeoAnimatable; GeckoLib
        // casts the stack's item directly.
        class_1792 item = stack == null ? null : stack.method_7909();
        if (!(item instanceof GeoAnimatable)) return;
        this.animatable = (T) item;
        this.currentItemStack = stack;
        this.renderPerspective = transformType;
        poseStack.method_22903();
        poseStack.method_22904(0.5, 0.51, 0.5);
        // Passes a partial tick of 0 and a null buffer for every perspective; GeckoLib passes the
        // frame time, sets up a glint-aware buffer and uses a separate lit path for the GUI.
        defaultRender(poseStack, this.animatable, bufferSource, null, null, 0, 0, packedLight);
        poseStack.method_22909();
    }

    @Override
    public void preRender(class_4587 poseStack, T animatable, software.bernie.geckolib.cache.object.BakedGeoModel model,
                          class_4597 bufferSource, class_4588 buffer, boolean isReRender, float partialTick,
                          int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        scaleModelForRender(scaleWidth, scaleHeight, poseStack, animatable, model, isReRender, partialTick, packedLight, packedOverlay);
    }

    @Override
    public void renderRecursively(class_4587 poseStack, T animatable, GeoBone bone, class_1921 renderType,
                                  class_4597 bufferSource, class_4588 buffer, boolean isReRender, float partialTick,
                                  int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Only delegates in this stub, so tracked bone matrices are never set; GeckoLib's item
        // renderer records them here.
        GeoRenderer.super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender,
            partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
