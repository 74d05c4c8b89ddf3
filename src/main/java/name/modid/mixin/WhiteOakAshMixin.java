/*
 * Turns white oak logs destroyed by fire into burnt white oak. The fire method is wrapped. The
 * HEAD hook records whether the target position holds a white oak log, and the TAIL hook compares
 * that with what is there afterwards. The single field is shared by every call on this fire block,
 * so it carries a value only between the HEAD and TAIL of one call.
 */
package name.modid.mixin;

import name.modid.block.ModBlocks;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2358;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2358.class)
public abstract class WhiteOakAshMixin {
    // Catches the white oak only in the act of burning out, by remembering what was there while it still was.
    @Unique
    private boolean tvd$whiteOak;

    @Inject(method = "method_10196", at = @At("HEAD"))
    private void tvd$rememberWhiteOak(class_1937 level, class_2338 pos, int chance, class_5819 random, int age, CallbackInfo ci) {
        this.tvd$whiteOak = level.method_8320(pos).method_27852(ModBlocks.INSTANCE.getWHITE_OAK_LOG());
    }

    @Inject(method = "method_10196", at = @At("TAIL"))
    private void tvd$leaveAsh(class_1937 level, class_2338 pos, int chance, class_5819 random, int age, CallbackInfo ci) {
        // If the method exits before TAIL, the next call's HEAD overwrites the flag anyway.
        if (!this.tvd$whiteOak) {
            return;
        }
        // Clearing the flag before acting means a later call can't act on a stale true.
        this.tvd$whiteOak = false;

        // Only a change away from the log counts; if the log is still there, the fire didn't
        // consume it and no ash is left.
        if (!level.method_8320(pos).method_27852(ModBlocks.INSTANCE.getWHITE_OAK_LOG())) {
            ModBlocks.burntWhiteOak(level, pos);
        }
    }
}
