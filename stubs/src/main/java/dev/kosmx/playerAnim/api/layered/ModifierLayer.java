// playerAnimator stand-in: a layer holding one replaceable animation (with optional fade) and modifiers around it.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractModifier;
import dev.kosmx.playerAnim.core.util.Vec3f;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private final List<AbstractModifier> modifiers = new ArrayList<>();
    private T animation;
    private AbstractFadeModifier fadeModifier;

    public ModifierLayer() {
        this(null);
    }

    public ModifierLayer(T animation, AbstractModifier... modifiers) {
        this.animation = animation;
        this.modifiers.addAll(Arrays.asList(modifiers));
        for (AbstractModifier modifier : this.modifiers) modifier.setHost(this);
        relink();
    }

    public T getAnimation() { return animation; }

    public void setAnimation(T animation) {
        this.animation = animation;
        relink();
    }

    /** The fade currently running, or null. */
    public AbstractFadeModifier getFadeModifier() { return fadeModifier; }

    public void replaceAnimationWithFade(AbstractFadeModifier fadeModifier, T newAnimation) {
        replaceAnimationWithFade(fadeModifier, newAnimation, false);
    }

    /** Swaps in the new animation, fading from the old one when it was playing (or always, with fadeFromNothing). */
    public void replaceAnimationWithFade(AbstractFadeModifier fadeModifier, T newAnimation, boolean fadeFromNothing) {
        // Unlike playerAnimator, which appends the fade with addModifierLast so that it sits
        // innermost next to the animation, this stub keeps the fade in its own field and wraps it
        // outside every modifier.
        if (fadeFromNothing || (animation != null && animation.isActive())) {
            fadeModifier.setBeginAnimation(animation);
            fadeModifier.setHost(this);
            this.fadeModifier = fadeModifier;
        }
        setAnimation(newAnimation);
    }

    public void addModifier(AbstractModifier modifier, int idx) {
        modifier.setHost(this);
        modifiers.add(idx, modifier);
        relink();
    }

    public void addModifierBefore(AbstractModifier modifier) { addModifier(modifier, 0); }

    public void addModifierLast(AbstractModifier modifier) { addModifier(modifier, modifiers.size()); }

    public void removeModifier(int idx) {
        modifiers.remove(idx);
        relink();
    }

    public int size() { return modifiers.size(); }

    public AbstractModifier getModifier(int idx) { return modifiers.get(idx); }

    /** Chains fade -> modifiers -> animation, each wrapping the next. */
    private void relink() {
        IAnimation inner = animation;
        for (int i = modifiers.size() - 1; i >= 0; i--) {
            modifiers.get(i).setAnim(inner);
            inner = modifiers.get(i);
        }
        if (fadeModifier != null) fadeModifier.setAnim(inner);
    }

    private IAnimation outer() {
        if (fadeModifier != null) return fadeModifier;
        if (!modifiers.isEmpty()) return modifiers.get(0);
        return animation;
    }

    @Override
    public boolean isActive() {
        if (fadeModifier != null && fadeModifier.isActive()) return true;
        IAnimation outer = outer();
        return outer != null && outer.isActive();
    }

    @Override
    public void tick() {
        if (fadeModifier != null) {
            fadeModifier.tick();
            if (!fadeModifier.isActive()) {
                fadeModifier = null;
                relink();
            }
        }
        if (!modifiers.isEmpty()) modifiers.get(0).tick();
        else if (animation != null) animation.tick();
    }

    @Override
    public void setupAnim(float tickDelta) {
        IAnimation outer = outer();
        if (outer != null) outer.setupAnim(tickDelta);
    }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        IAnimation outer = outer();
        return outer == null ? value0 : outer.get3DTransform(modelName, type, tickDelta, value0);
    }

    @Override
    public FirstPersonMode getFirstPersonMode(float tickDelta) {
        return animation == null ? FirstPersonMode.NONE : animation.getFirstPersonMode(tickDelta);
    }

    @Override
    public FirstPersonConfiguration getFirstPersonConfiguration(float tickDelta) {
        return animation == null ? new FirstPersonConfiguration() : animation.getFirstPersonConfiguration(tickDelta);
    }
}
