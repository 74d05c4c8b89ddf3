/*
 * Blocks the spectator teleport packet handler for out-of-body players. The injection sits just
 * after the call to method_11073, so that call still runs and only the remainder of the handler is
 * skipped.
 */
package name.modid.mixin;

import name.modid.spirit.OtherSide;

import net.minecraft.class_2884;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public abstract class SpectatorTeleportMixin {
    /**
     * The handler's player, read to decide whether to cancel.
     */
    @Shadow
    public class_3222 field_14140;

    // An out-of-body player cannot use the spectator teleport.
    @Inject(method = "method_12073", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2600;method_11073(Lnet/minecraft/class_2596;Lnet/minecraft/class_2547;Lnet/minecraft/class_3218;)V", shift = At.Shift.AFTER), cancellable = true)
    private void tvd$noJumping(class_2884 packet, CallbackInfo ci) {
        if (OtherSide.outOfBody(field_14140)) {
            ci.cancel();
        }
    }
}
