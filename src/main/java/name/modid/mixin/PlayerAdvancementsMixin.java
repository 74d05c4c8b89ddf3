/*
 * Cancels method_12878 with false at its head whenever the shadowed field_13391 player is set and
 * Realms.earns says no, so that player gets no criterion; otherwise the method runs as usual.
 */
package name.modid.mixin;

import name.modid.spirit.Realms;

import net.minecraft.class_161;
import net.minecraft.class_2985;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Players who may not earn advancements are granted no criteria. */
@Mixin(class_2985.class)
public abstract class PlayerAdvancementsMixin {
    /**
     * Mirrors the target class's own field; the null check lets the normal path run whenever it is
     * unset.
     */
    @Shadow private class_3222 field_13391;

    @Inject(method = "method_12878", at = @At("HEAD"), cancellable = true)
    private void tvd$noneInMind(class_161 advancement,
                                String criterion,
                                CallbackInfoReturnable<Boolean> cir) {
        if (field_13391 != null && !Realms.earns(field_13391)) {
            cir.setReturnValue(false);
        }
    }
}
