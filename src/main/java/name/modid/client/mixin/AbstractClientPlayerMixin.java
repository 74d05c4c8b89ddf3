/*
 * Changes the float computed by class_742.method_3118 in three places and can override the
 * class_2960 returned by method_3117. Inside method_3118, the attribute value read through
 * method_26825 is scaled by VampireFov.speedFactor, and the int from method_6048 is multiplied by
 * Vampirism.bowDrawSpeed. At the method's return, VampireFov.cap receives the final float.
 * method_3117 is cancelled with WolfArms.skin's result whenever that result is non-null.
 */
package name.modid.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import name.modid.client.VampireFov;
import name.modid.client.WolfArms;
import name.modid.vampire.Vampirism;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1320;
import net.minecraft.class_2960;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_742.class)
public abstract class AbstractClientPlayerMixin {
    @WrapOperation(
        method = "method_3118",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_742;method_26825(Lnet/minecraft/class_1320;)D"
        )
    )
    private double tvd$steadyFov(class_742 player, class_1320 attribute, Operation<Double> original) {
        // The vanilla read still runs, and its double is multiplied afterwards. A factor of 1.0
        // leaves the value unchanged; for example, 0.1 × 1.5 gives 0.15.
        return original.call(player, attribute) * VampireFov.speedFactor(player);
    }

    @WrapOperation(
        method = "method_3118",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_742;method_6048()I"
        )
    )
    private int tvd$quickDraw(class_742 player, Operation<Integer> original) {
        // This is integer multiplication: 10 ticks with a factor of 2 become 20, and a factor of 0
        // makes every use read as 0.
        return original.call(player) * Vampirism.bowDrawSpeed(player);
    }

    @Inject(method = "method_3117", at = @At("HEAD"), cancellable = true)
    private void tvd$wolfArms(CallbackInfoReturnable<class_2960> cir) {
        class_2960 fur = WolfArms.skin((class_742) (Object) this);
        
        // A null skin means no override, so the vanilla method runs as usual.
        if (fur != null) {
            cir.setReturnValue(fur);
        }
    }

    @Inject(method = "method_3118", at = @At("RETURN"), cancellable = true)
    private void tvd$capFov(CallbackInfoReturnable<Float> cir) {
        // Because this runs at RETURN, cap sees the value after both wrapped reads above have
        // already changed it.
        cir.setReturnValue(VampireFov.cap((class_742) (Object) this, cir.getReturnValueF()));
    }
}
