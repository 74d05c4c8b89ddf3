/*
 * Raises the float returned by method_2904 by Werewolfism.reachBonus for the client's player
 * field_1724.
 */
package name.modid.client.mixin;

import name.modid.werewolf.Werewolfism;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds the werewolf reach bonus, when positive, to the local player's
 * block reach.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
public abstract class WolfBlockReachMixin {
    @Inject(method = "method_2904", at = @At("RETURN"), cancellable = true)
    private void tvd$wolfReach(CallbackInfoReturnable<Float> cir) {
        // The player comes from the client singleton, not from the target instance; when
        // field_1724 is null, the original value is returned unchanged.
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) {
            return;
        }
        double bonus = Werewolfism.reachBonus(mc.field_1724);
        // A zero or negative bonus leaves the value untouched. For example, 4.5 with a bonus of
        // 1.5 gives 6.0, added in double and then narrowed to float.
        if (bonus > 0.0) {
            cir.setReturnValue((float)(cir.getReturnValueF() + bonus));
        }
    }
}
