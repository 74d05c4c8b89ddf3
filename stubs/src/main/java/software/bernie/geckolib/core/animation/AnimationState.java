// GeckoLib stand-in: what an animation state handler sees for one frame (limb swing, partial tick, data) and how it picks an animation.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.DataTicket;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationState<T extends GeoAnimatable> {
    private final T animatable;
    private final float limbSwing;
    private final float limbSwingAmount;
    private final float partialTick;
    private final boolean isMoving;
    private final Map<DataTicket<?>, Object> extraData = new HashMap<>();
    protected AnimationController<T> controller;
    public double animationTick;

    public AnimationState(T animatable, float limbSwing, float limbSwingAmount, float partialTick, boolean isMoving) {
        this.animatable = animatable;
        this.limbSwing = limbSwing;
        this.limbSwingAmount = limbSwingAmount;
        this.partialTick = partialTick;
        this.isMoving = isMoving;
    }

    public T getAnimatable() { return animatable; }

    public float getLimbSwing() { return limbSwing; }

    public float getLimbSwingAmount() { return limbSwingAmount; }

    public float getPartialTick() { return partialTick; }

    public boolean isMoving() { return isMoving; }

    public double getAnimationTick() { return animationTick; }

    public AnimationController<T> getController() { return controller; }

    public AnimationState<T> withController(AnimationController<T> controller) {
        this.controller = controller;
        return this;
    }

    public Map<DataTicket<?>, ?> getExtraData() { return extraData; }

    @SuppressWarnings("unchecked")
    public <D> D getData(DataTicket<D> dataTicket) { return (D) extraData.get(dataTicket); }

    public <D> void setData(DataTicket<D> dataTicket, D data) { extraData.put(dataTicket, data); }

    public void setAnimation(RawAnimation animation) {
        if (controller != null) controller.setAnimation(animation);
    }

    public PlayState setAndContinue(RawAnimation animation) {
        setAnimation(animation);
        return PlayState.CONTINUE;
    }

    public boolean isCurrentAnimation(RawAnimation animation) {
        return controller != null && animation != null && animation.equals(controller.getCurrentRawAnimation());
    }

    public boolean isCurrentAnimationStage(String name) {
        // Compares only the first stage of the raw animation. GeckoLib compares the stage that is
        // actually playing, so later stages of a chained animation match there but not here.
        return controller != null && controller.getCurrentRawAnimation() != null
            && name != null && name.equals(controller.getCurrentRawAnimation().firstAnimationName());
    }

    public void resetCurrentAnimation() {
        if (controller != null) controller.forceAnimationReset();
    }

    public void setControllerSpeed(float speed) {
        if (controller != null) controller.setAnimationSpeed(speed);
    }
}
