/*
 * Hooks two tooltip paths in class_332. The method_51437 overload taking a font, line list,
 * optional data and position is bracketed by PowerfulItems.begin with the lines and by
 * PowerfulItems.end. In method_51435, the first two int arguments passed to
 * class_8000.method_47944 are replaced with the results of MenuScale.tooltipWidth and
 * MenuScale.tooltipHeight.
 */
package name.modid.client.mixin;

import java.util.List;
import java.util.Optional;

import name.modid.client.MenuScale;
import name.modid.client.PowerfulItems;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5632;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Brackets tooltip drawing for PowerfulItems and lets MenuScale adjust the tooltip positioning
 *  sizes. */
@Environment(EnvType.CLIENT)
@Mixin(class_332.class)
public abstract class GuiGraphicsTooltipMixin {
    @Inject(method = "method_51437(Lnet/minecraft/class_327;Ljava/util/List;Ljava/util/Optional;II)V",
            at = @At("HEAD"))
    private void tvd$beginTooltip(class_327 font, List<class_2561> lines,
                                  Optional<class_5632> data, int x, int y,
                                  CallbackInfo ci) {
        // PowerfulItems receives the same line list reference that this method was given.
        PowerfulItems.begin(lines);
    }

    @Inject(method = "method_51437(Lnet/minecraft/class_327;Ljava/util/List;Ljava/util/Optional;II)V",
            at = @At("RETURN"))
    private void tvd$endTooltip(class_327 font, List<class_2561> lines,
                                Optional<class_5632> data, int x, int y,
                                CallbackInfo ci) {
        // Runs at each return of the method, closing the window opened at head.
        PowerfulItems.end();
    }

    /**
     * Index 0 targets the first int argument and index 1 the second; the remaining four ints reach
     * method_47944 unchanged.
     */
    @ModifyArg(method = "method_51435",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_8000;method_47944(IIIIII)Lorg/joml/Vector2ic;"),
            index = 0)
    private int tvd$menuTooltipWidth(int width) { return MenuScale.tooltipWidth(width); }

    @ModifyArg(method = "method_51435",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_8000;method_47944(IIIIII)Lorg/joml/Vector2ic;"),
            index = 1)
    private int tvd$menuTooltipHeight(int height) { return MenuScale.tooltipHeight(height); }
}
