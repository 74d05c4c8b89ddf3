// GeckoLib stand-in: a named animation channel; keeps its handler, triggerable animations and the animation it is set to play (no keyframes are run).
package software.bernie.geckolib.core.animation;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected int transitionLength;
    protected AnimationStateHandler<T> stateHandler;
    protected final Map<String, RawAnimation> triggerableAnimations = new LinkedHashMap<>();
    protected RawAnimation currentRawAnimation;
    protected RawAnimation triggeredAnimation;
    protected String triggeredAnimationName;
    protected State animationState = State.STOPPED;
    protected float animationSpeed = 1f;
    protected boolean needsAnimationReload;
    protected int framesProcessed;

    public AnimationController(T animatable, AnimationStateHandler<T> animationHandler) {
        this(animatable, "base_controller", 0, animationHandler);
    }

    public AnimationController(T animatable, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this(animatable, "base_controller", transitionTickTime, animationHandler);
    }

    public AnimationController(T animatable, String name, AnimationStateHandler<T> animationHandler) {
        this(animatable, name, 0, animationHandler);
    }

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public String getName() { return name; }

    public T getAnimatable() { return animatable; }

    public int getTransitionLength() { return transitionLength; }

    public AnimationController<T> transitionLength(int ticks) {
        this.transitionLength = ticks;
        return this;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public Map<String, RawAnimation> getTriggerableAnimations() { return Collections.unmodifiableMap(triggerableAnimations); }

    /** Starts the triggerable animation registered under this name; false when there is none. */
    public boolean tryTriggerAnimation(String animName) {
        RawAnimation anim = triggerableAnimations.get(animName);
        if (anim == null) return false;
        triggeredAnimation = anim;
        triggeredAnimationName = animName;
        currentRawAnimation = anim;
        // Goes straight to RUNNING and makes the triggered animation current at once; GeckoLib
        // instead moves a stopped controller to TRANSITIONING and starts the animation on a later
        // process call.
        animationState = State.RUNNING;
        return true;
    }

    public boolean isPlayingTriggeredAnimation() { return triggeredAnimation != null; }

    public RawAnimation getTriggeredAnimation() { return triggeredAnimation; }

    public String getTriggeredAnimationName() { return triggeredAnimationName; }

    public void setAnimation(RawAnimation rawAnimation) {
        if (rawAnimation == null || rawAnimation.getAnimationStages().isEmpty()) {
            stop();
            return;
        }
        if (needsAnimationReload || !rawAnimation.equals(currentRawAnimation)) {
            currentRawAnimation = rawAnimation;
            needsAnimationReload = false;
        }
        // Always RUNNING here, even when the animation is unchanged; GeckoLib enters TRANSITIONING
        // when the animation changes and loads its keyframe queue from the model.
        animationState = State.RUNNING;
    }

    public RawAnimation getCurrentRawAnimation() { return currentRawAnimation; }

    public State getAnimationState() { return animationState; }

    public void forceAnimationReset() { needsAnimationReload = true; }

    /**
     * Also clears the current and triggered animations, whereas GeckoLib's stop only marks the
     * controller STOPPED.
     */
    public void stop() {
        currentRawAnimation = null;
        triggeredAnimation = null;
        triggeredAnimationName = null;
        animationState = State.STOPPED;
    }

    public void setAnimationSpeed(float speed) { this.animationSpeed = speed; }

    public float getAnimationSpeed() { return animationSpeed; }

    public AnimationStateHandler<T> getStateHandler() { return stateHandler; }

    public void setStateHandler(AnimationStateHandler<T> handler) { this.stateHandler = handler; }

    /** Asks the handler for this frame's play state (the triggered animation, if any, wins). */
    protected PlayState handleAnimationState(AnimationState<T> state) {
        return stateHandler == null ? PlayState.STOP : stateHandler.handle(state);
    }

    /** One frame of this controller: runs the handler and keeps the animation it chose. */
    public void process(AnimationState<T> state) {
        framesProcessed++;
        state.withController(this);
        // With no keyframes, a triggered animation never finishes here and stays until stop is
        // called. GeckoLib clears it once it ends and hands control back to the state handler.
        if (triggeredAnimation != null) {
            currentRawAnimation = triggeredAnimation;
            animationState = State.RUNNING;
            handleAnimationState(state);
            if (triggeredAnimation != null) currentRawAnimation = triggeredAnimation;
            return;
        }
        if (handleAnimationState(state) == PlayState.STOP) {
            stop();
        } else if (currentRawAnimation != null) {
            animationState = State.RUNNING;
        }
    }

    /** How many frames this controller has been processed for. */
    public int getFramesProcessed() { return framesProcessed; }

    @Override
    public String toString() {
        return "AnimationController[" + name + ", " + animationState + ", " + currentRawAnimation + "]";
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    public enum State {
        RUNNING,
        TRANSITIONING,
        PAUSED,
        STOPPED
    }
}
