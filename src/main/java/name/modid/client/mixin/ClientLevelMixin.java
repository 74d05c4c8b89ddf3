/*
 * Replaces the colour returned by class_638.method_23777 on every call. The colour first passes
 * through SunGlare.skyColour and then through ClientBloodMoon.sky.
 */
package name.modid.client.mixin;

import name.modid.client.ClientBloodMoon;
import name.modid.client.SunGlare;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Tints the sky colour with the sun glare and the blood moon.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_638.class)
public abstract class ClientLevelMixin {
    @Inject(method = "method_23777", at = @At("RETURN"), cancellable = true)
    private void tvd$burningSky(class_243 position, float partialTick, CallbackInfoReturnable<class_243> cir) {
        // The glare is applied first, so the blood moon works on the already glared colour;
        // swapping the two calls changes the result.
        cir.setReturnValue(ClientBloodMoon.sky(SunGlare.skyColour(cir.getReturnValue())));
    }
}
