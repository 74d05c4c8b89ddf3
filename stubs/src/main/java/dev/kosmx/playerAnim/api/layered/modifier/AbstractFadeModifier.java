// playerAnimator stand-in: cross-fades from the layer's previous animation to the new one over a number of ticks.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.core.util.Vec3f;

public abstract class AbstractFadeModifier extends AbstractModifier {
    protected int time = 0;
    protected final int length;
    protected IAnimation beginAnimation;

    protected AbstractFadeModifier(int length) {
        this.length = length;
    }

    /** A fade whose weight follows the ease over length ticks. */
    public static AbstractFadeModifier standardFadeIn(int length, Ease ease) {
        return new AbstractFadeModifier(length) {
            @Override
            protected float getAlpha(String modelName, TransformType type, float progress) {
                return ease.invoke(progress);
            }
        };
    }

    public int getLength() { return length; }

    public int getTime() { return time; }

    public IAnimation getBeginAnimation() { return beginAnimation; }

    public void setBeginAnimation(IAnimation beginAnimation) { this.beginAnimation = beginAnimation; }

    /** Weight of the new animation (0 = previous only, 1 = new only) at this progress (0..1). */
    protected abstract float getAlpha(String modelName, TransformType type, float progress);

    @Override
    public boolean isActive() { return time <= length; }

    @Override
    public void tick() {
        // Only the begin animation is ticked here and the wrapped animation gets no tick, unlike
        // playerAnimator, whose fade modifier also calls super.tick() so the animation it wraps
        // keeps advancing.
        time++;
        if (beginAnimation != null) beginAnimation.tick();
    }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        Vec3f target = anim != null && anim.isActive() ? anim.get3DTransform(modelName, type, tickDelta, value0) : value0;
        if (!isActive() || length <= 0) return target;
        Vec3f from = beginAnimation != null && beginAnimation.isActive()
            ? beginAnimation.get3DTransform(modelName, type, tickDelta, value0) : value0;
        float progress = Math.min(1f, Math.max(0f, (time + tickDelta) / length));
        float alpha = getAlpha(modelName, type, progress);
        return from.add(target.subtract(from).scale(alpha));
    }
}
