// playerAnimator stand-in: plays a KeyframeAnimation tick by tick (timing only; body parts are left as they are).
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;

public class KeyframeAnimationPlayer implements IAnimation {
    private final KeyframeAnimation data;
    private int currentTick;
    private boolean isRunning = true;
    private boolean isLoopStarted;
    private float tickDelta;
    private FirstPersonMode firstPersonMode = FirstPersonMode.NONE;
    private FirstPersonConfiguration firstPersonConfiguration = new FirstPersonConfiguration();

    public KeyframeAnimationPlayer(KeyframeAnimation animation) {
        this(animation, 0);
    }

    public KeyframeAnimationPlayer(KeyframeAnimation animation, int t) {
        this.data = animation;
        this.currentTick = t;
    }

    public KeyframeAnimationPlayer(KeyframeAnimation animation, int t, boolean mutable) {
        this(animation, t);
    }

    public KeyframeAnimation getData() { return data; }

    public int getTick() { return currentTick; }

    public float getTickDelta() { return tickDelta; }

    public boolean isLoopStarted() { return isLoopStarted; }

    public void stop() { isRunning = false; }

    @Override
    public boolean isActive() { return isRunning && data != null && data.isPlayingAt(currentTick); }

    @Override
    public void tick() {
        if (!isRunning || data == null) return;
        currentTick++;
        if (data.isInfinite && currentTick > data.endTick) {
            currentTick = data.returnToTick;
            isLoopStarted = true;
        }
        if (!data.isPlayingAt(currentTick)) isRunning = false;
    }

    @Override
    public void setupAnim(float tickDelta) { this.tickDelta = tickDelta; }

    /**
     * Returns value0 for every body part, so this player never moves the model, while
     * playerAnimator's player interpolates the animation's keyframes at the current tick and
     * tickDelta.
     */
    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) { return value0; }

    public KeyframeAnimationPlayer setFirstPersonMode(FirstPersonMode firstPersonMode) {
        this.firstPersonMode = firstPersonMode;
        return this;
    }

    @Override
    public FirstPersonMode getFirstPersonMode(float tickDelta) { return firstPersonMode; }

    public KeyframeAnimationPlayer setFirstPersonConfiguration(FirstPersonConfiguration configuration) {
        this.firstPersonConfiguration = configuration;
        return this;
    }

    @Override
    public FirstPersonConfiguration getFirstPersonConfiguration(float tickDelta) { return firstPersonConfiguration; }

    @Override
    public String toString() { return "KeyframeAnimationPlayer[" + data + " at " + currentTick + (isRunning ? "" : ", stopped") + "]"; }
}
