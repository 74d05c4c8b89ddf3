/*
 * Cancels five spectator GUI methods at their start whenever ClientSpirit.hidesSpectatorUi() is
 * true. The flag is read afresh on every call, so the original behaviour resumes on the first call
 * after it turns false.
 */
package name.modid.client.mixin;

import name.modid.client.ClientSpirit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_365;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_365.class)
public abstract class SpectatorGuiMixin {
    /**
     * While {@link ClientSpirit#hidesSpectatorUi()} holds, the spectator bar,
     * its slot input and middle-click are all suppressed.
     */
    @Inject(method = {"method_1978", "method_1979"}, at = @At("HEAD"), cancellable = true)
    private void tvd$noBar(class_332 graphics, CallbackInfo ci) {
        if (ClientSpirit.hidesSpectatorUi()) {
            ci.cancel();
        }
    }

    /**
     * method_1977 and method_1976 share this handler because both take a single int slot; the slot
     * value is not used.
     */
    @Inject(method = {"method_1977", "method_1976"}, at = @At("HEAD"), cancellable = true)
    private void tvd$noKeys(int slot, CallbackInfo ci) {
        if (ClientSpirit.hidesSpectatorUi()) {
            ci.cancel();
        }
    }

    /**
     * The no-argument method_1983 needs its own handler because its signature differs from the
     * other hooks.
     */
    @Inject(method = "method_1983", at = @At("HEAD"), cancellable = true)
    private void tvd$noMiddleClick(CallbackInfo ci) {
        if (ClientSpirit.hidesSpectatorUi()) {
            ci.cancel();
        }
    }
}
