/*
 * Hooks two methods of class_337. The head of method_1799 is cancelled when DaylightBossBar or
 * WitchBossBar claims the class_1259, and the owning class draws the bar with the same graphics
 * and position. The method_27535 text call inside method_1796 is wrapped so that names claimed by
 * either class are drawn by that class's drawTitle.
 */
package name.modid.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import name.modid.client.DaylightBossBar;
import name.modid.client.WitchBossBar;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1259;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_337;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the mod's own boss bars and titles in place of the vanilla ones.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_337.class)
public abstract class BossHealthOverlayMixin {

    @Inject(method = "method_1799(Lnet/minecraft/class_332;IILnet/minecraft/class_1259;)V", at = @At("HEAD"), cancellable = true)
    private void tvd$vampireBar(class_332 graphics, int x, int y, class_1259 event, CallbackInfo ci) {
        // Daylight is checked before Witch here and in the title hook. An event both classes claim
        // is therefore drawn only as a daylight bar. Events neither class claims reach vanilla
        // drawing untouched.
        if (DaylightBossBar.ours(event)) {
            DaylightBossBar.drawBar(graphics, x, y, event);
            ci.cancel();
        } else if (WitchBossBar.ours(event)) {
            WitchBossBar.drawBar(graphics, x, y, event);
            ci.cancel();
        }
    }

    /**
     * Titles of the mod's bars are drawn by their own classes; every other title is drawn as before.
     */
    @WrapOperation(
        method = "method_1796",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_332;method_27535(Lnet/minecraft/class_327;Lnet/minecraft/class_2561;III)I"
        )
    )
    private int tvd$vampireName(
        class_332 graphics, class_327 font, class_2561 name, int x, int y, int colour, Operation<Integer> original
    ) {
        // Titles are matched on the text component rather than the event. The colour argument is
        // not passed on, and drawTitle's int becomes the call's result in place of the vanilla
        // one.
        if (DaylightBossBar.ours(name)) {
            return DaylightBossBar.drawTitle(graphics, font, name, x, y);
        }

        if (WitchBossBar.ours(name)) {
            return WitchBossBar.drawTitle(graphics, font, name, x, y);
        }

        return original.call(graphics, font, name, x, y, colour);
    }
}
