/*
 * Forces method_3140 on the local player to return 1.0 whenever WitchUnderwater.sees() is true,
 * skipping the vanilla computation. Otherwise the vanilla value is returned unchanged.
 */
package name.modid.client.mixin;

import name.modid.client.WitchUnderwater;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_746.class)
@Environment(EnvType.CLIENT)
public abstract class LocalPlayerWaterMixin {
    @Inject(method = "method_3140", at = @At("HEAD"), cancellable = true)
    private void tvd$witchEyes(CallbackInfoReturnable<Float> cir) {
        if (WitchUnderwater.sees()) {
            cir.setReturnValue(1.0f);
        }
    }
}
