/*
 * Routes three server player events through OtherSide: death, visibility to another player, and an
 * action aimed at another entity. Each hook runs at HEAD, so a cancel or a set return value skips
 * the vanilla method entirely, while a false check lets vanilla run unchanged.
 */
package name.modid.mixin;

import name.modid.spirit.OtherSide;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3222.class)
public abstract class ServerPlayerSpiritMixin {
    // OtherSide may take over a death; the vanilla handling is then skipped.
    @Inject(method = "method_6078", at = @At("HEAD"), cancellable = true)
    private void tvd$crossOver(class_1282 source, CallbackInfo ci) {
        // dying is consulted for every death, and a true result cancels the rest of the vanilla
        // death handling.
        if (OtherSide.dying((class_3222) (Object) this, source)) {
            ci.cancel();
        }
    }

    // A spirit out of her body is visible only to those she is shown to; spectators are unaffected.
    @Inject(method = "method_5680", at = @At("HEAD"), cancellable = true)
    private void tvd$seenByThoseWhoCan(class_3222 viewer, CallbackInfoReturnable<Boolean> cir) {
        class_3222 self = (class_3222) (Object) this;
        // The player's own state is checked only after the viewer's, and in either case vanilla
        // visibility applies; only an out-of-body player seen by a non-spectator gets the answer
        // from shownTo.
        if (viewer.method_7325() || !OtherSide.outOfBody(self)) {
            return;
        }
        cir.setReturnValue(OtherSide.shownTo(self, viewer));
    }

    // Cancelled while the player is apart from her body.
    @Inject(method = "method_7324", at = @At("HEAD"), cancellable = true)
    private void tvd$noRidingAlong(class_1297 target, CallbackInfo ci) {
        // The check is apart, not outOfBody as in the other hooks.
        if (OtherSide.apart((class_3222) (Object) this)) {
            ci.cancel();
        }
    }
}
