/*
 * Substitutes wolf-form body size and eye height for the player. Both hooks run at HEAD and let
 * Werewolfism decide per pose. A null size or an eye height of zero or less means no override, and
 * the vanilla computation runs as usual.
 */
package name.modid.mixin;

import name.modid.werewolf.Werewolfism;

import net.minecraft.class_1657;
import net.minecraft.class_4048;
import net.minecraft.class_4050;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerWolfSizeMixin {
    @Inject(method = "method_18377", at = @At("HEAD"), cancellable = true)
    private void tvd$wolfSize(class_4050 pose, CallbackInfoReturnable<class_4048> cir) {
        class_4048 size = Werewolfism.wolfDimensions((class_1657) (Object) this, pose);
        if (size != null) {
            cir.setReturnValue(size);
        }
    }

    @Inject(method = "method_18394", at = @At("HEAD"), cancellable = true)
    private void tvd$wolfEyes(class_4050 pose, class_4048 dimensions, CallbackInfoReturnable<Float> cir) {
        // The eye height is chosen from the pose alone; the passed dimensions are not consulted.
        float eyes = Werewolfism.wolfEyeHeight((class_1657) (Object) this, pose);
        if (eyes > 0) {
            cir.setReturnValue(eyes);
        }
    }
}
