/*
 * Patches class_329 for the state in which ClientSpirit.showsCrosshair() is true. In that state
 * the check in method_17534 answers true without running vanilla. The attack indicator in
 * method_1736 also reads readiness and delay from ClientSpirit instead of the player's method_7261
 * and method_7279. When the flag is false, all three hooks fall through to vanilla.
 */
package name.modid.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import name.modid.client.ClientSpirit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Shows the crosshair while the spirit needs it, with the attack indicator fed from the host's
 *  blow instead of the player's own. */
@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class GuiCrosshairMixin {
    @Inject(method = "method_17534", at = @At("HEAD"), cancellable = true)
    private void tvd$possessing(class_239 target, CallbackInfoReturnable<Boolean> cir) {
        // Cancelling at head means the target argument is ignored while the flag holds.
        if (ClientSpirit.showsCrosshair()) cir.setReturnValue(true);
    }

    /** Attack readiness of the host's blow. */
    @WrapOperation(method = "method_1736",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_7261(F)F"))
    private float tvd$hostBlow(class_746 player, float partialTick, Operation<Float> original) {
        // The partial tick comes from method_1488 of the client instance, not from the wrapped
        // argument.
        if (ClientSpirit.showsCrosshair())
            return ClientSpirit.hostBlowReady(
                    class_310.method_1551().method_1488());
        return original.call(player, partialTick);
    }

    @WrapOperation(method = "method_1736",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_7279()F"))
    private float tvd$hostDelay(class_746 player, Operation<Float> original) {
        // Shares the same flag check as the readiness wrapper, so both indicator values come from
        // the same source in any one frame.
        if (ClientSpirit.showsCrosshair())
            return ClientSpirit.hostBlowDelay();
        return original.call(player);
    }
}
