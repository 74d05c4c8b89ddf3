// playerAnimator stand-in: wraps an animation and may change what it reports; passes everything through by default.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.core.util.Vec3f;

public abstract class AbstractModifier implements IAnimation {
    protected IAnimation anim;
    protected ModifierLayer<?> host;

    public void setAnim(IAnimation anim) { this.anim = anim; }

    public IAnimation getAnim() { return anim; }

    public void setHost(ModifierLayer<?> host) { this.host = host; }

    @Override
    public boolean isActive() { return anim != null && anim.isActive(); }

    @Override
    public void tick() {
        if (anim != null) anim.tick();
    }

    @Override
    public void setupAnim(float tickDelta) {
        if (anim != null) anim.setupAnim(tickDelta);
    }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        return anim == null ? value0 : anim.get3DTransform(modelName, type, tickDelta, value0);
    }

    @Override
    public FirstPersonMode getFirstPersonMode(float tickDelta) {
        return anim == null ? FirstPersonMode.NONE : anim.getFirstPersonMode(tickDelta);
    }

    @Override
    public FirstPersonConfiguration getFirstPersonConfiguration(float tickDelta) {
        return anim == null ? new FirstPersonConfiguration() : anim.getFirstPersonConfiguration(tickDelta);
    }
}
