// Satin stand-in: called when screen-space shader effects are drawn (after the world, before the HUD); the host fires it.
package ladysnake.satin.api.event;

@FunctionalInterface
public interface ShaderEffectRenderCallback {
    CallbackEvent<ShaderEffectRenderCallback> EVENT = new CallbackEvent<>(listeners -> tickDelta -> {
        for (ShaderEffectRenderCallback listener : listeners) listener.renderShaderEffects(tickDelta);
    });

    void renderShaderEffects(float tickDelta);
}
