/*
 * Brackets method_47413 of every screen with the VampireMenuScreen beginScaled and endScaled calls
 * and rewrites both mouse arguments into menu coordinates. For any other screen, each hook does
 * nothing or returns its input unchanged, so ordinary screens render as before.
 */
package name.modid.client.mixin;

import name.modid.client.VampireMenuScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * For a {@link VampireMenuScreen}, wraps the render pass in the menu's scaling
 * and maps the mouse position into menu coordinates.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_437.class)
public abstract class ScreenMenuScaleMixin {
    /**
     * beginScaled receives the graphics context and mouse position at the start of the render
     * pass, and endScaled must later close it at RETURN.
     */
    @Inject(method = "method_47413", at = @At("HEAD"))
    private void tvd$scaleMenu(class_332 graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if ((Object)this instanceof VampireMenuScreen menu) {
            menu.beginScaled(graphics, mouseX, mouseY);
        }
    }

    /**
     * ordinal 0 selects the first int argument, mouseX. The result of menuX is floored rather than
     * truncated, so -0.5 becomes -1 instead of 0.
     */
    @ModifyVariable(method = "method_47413", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int tvd$menuMouseX(int mouseX) {
        return (Object)this instanceof VampireMenuScreen menu ? (int)Math.floor(menu.menuX(mouseX)) : mouseX;
    }

    /**
     * ordinal 1 selects the second int argument, mouseY, with the same flooring as the X
     * coordinate.
     */
    @ModifyVariable(method = "method_47413", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private int tvd$menuMouseY(int mouseY) {
        return (Object)this instanceof VampireMenuScreen menu ? (int)Math.floor(menu.menuY(mouseY)) : mouseY;
    }

    /**
     * RETURN covers every return point, so endScaled is paired with beginScaled whenever
     * method_47413 returns normally.
     */
    @Inject(method = "method_47413", at = @At("RETURN"))
    private void tvd$unscaleMenu(class_332 graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if ((Object)this instanceof VampireMenuScreen menu) {
            menu.endScaled(graphics);
        }
    }
}
