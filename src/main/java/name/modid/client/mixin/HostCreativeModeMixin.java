/*
 * Makes method_2914 of class_636 return true while ClientSpirit.hostCreative() holds; otherwise
 * vanilla computes its own answer.
 */
package name.modid.client.mixin;

import name.modid.client.ClientSpirit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Answers true when ClientSpirit reports a creative host. */
@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
public abstract class HostCreativeModeMixin {

    @Inject(method = "method_2914", at = @At("HEAD"), cancellable = true)
    private void tvd$hostCreative(CallbackInfoReturnable<Boolean> cir) {
        if (ClientSpirit.hostCreative()) {
            // Setting a return value on this cancellable callback at HEAD returns immediately and
            // skips vanilla; when hostCreative is false, the callback changes nothing.
            cir.setReturnValue(true);
        }
    }
}
