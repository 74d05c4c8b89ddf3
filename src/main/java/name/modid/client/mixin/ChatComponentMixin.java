/*
 * Adds WitchHud.chatLift() to the int constant 40 in class_338.method_1805 and to the double
 * constant 40.0 in method_44724 and method_27146. Drawing and the mouse lookups therefore move by
 * the same amount, and a lift of 0 leaves vanilla behaviour.
 */
package name.modid.client.mixin;

import name.modid.client.WitchHud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Lifts the chat by the amount the witch HUD asks for.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_338.class)
public abstract class ChatComponentMixin {
    @ModifyConstant(
        method = "method_1805",
        constant = @Constant(intValue = 40)
    )
    private int tvd$lift(int bottom) {
        // Every int constant 40 in method_1805 is replaced, not only the first. For example, a
        // lift of 12 makes each of them 52.
        return bottom + WitchHud.chatLift();
    }

    /**
     * Mouse lookups on the chat use the same lifted bottom.
     */
    @ModifyConstant(
        method = { "method_44724", "method_27146" },
        constant = @Constant(doubleValue = 40.0)
    )
    private double tvd$liftMouse(double bottom) {
        return bottom + WitchHud.chatLift();
    }
}
