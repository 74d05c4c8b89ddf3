/*
 * Hooks one boolean player query at HEAD so that Possession can force it to false; in every other
 * case the vanilla answer stands untouched.
 */
package name.modid.mixin;

import name.modid.spirit.Possession;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PossessCameraMixin {
    // Answers false while a possession keeps the camera on this player.
    @Inject(method = "method_21824", at = @At("HEAD"), cancellable = true)
    private void tvd$keep(CallbackInfoReturnable<Boolean> cir) {
        // keepsCamera is asked on every call, so the override ends as soon as it returns false.
        if (Possession.keepsCamera((class_1657) (Object) this)) {
            cir.setReturnValue(false);
        }
    }
}
