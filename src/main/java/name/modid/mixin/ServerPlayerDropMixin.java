/*
 * Stops the player's drop-from-hand action whenever GrimoireItem.bound reports a bound grimoire by
 * returning false at HEAD, so the vanilla drop never runs. The entireStack argument makes no
 * difference to this.
 */
package name.modid.mixin;

import name.modid.witch.GrimoireItem;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3222.class)
public abstract class ServerPlayerDropMixin {
    // A bound grimoire cannot be dropped from the hand.
    @Inject(method = "method_37413(Z)Z", at = @At("HEAD"), cancellable = true)
    private void tvd$keepGrimoire(boolean entireStack, CallbackInfoReturnable<Boolean> cir) {
        if (GrimoireItem.bound((class_3222) (Object) this)) {
            cir.setReturnValue(false);
        }
    }
}
