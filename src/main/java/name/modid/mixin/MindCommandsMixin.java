/*
 * When method_5671 is called on a class_3222 that Realms marks as a mind operator, the returned
 * class_2168 is replaced by the copy from method_9230(2); every other entity, and that player once
 * Realms says no, keeps the original source.
 */
package name.modid.mixin;

import name.modid.spirit.Realms;

import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Gives command sources of mind operators permission level 2. */
@Mixin(class_1297.class)
public abstract class MindCommandsMixin {
    @Inject(method = "method_5671", at = @At("RETURN"), cancellable = true)
    private void tvd$mindOperator(CallbackInfoReturnable<class_2168> cir) {
        if ((Object) this instanceof class_3222 player
            && Realms.mindOperator(player)) {
            cir.setReturnValue(cir.getReturnValue().method_9230(2));
        }
    }
}
