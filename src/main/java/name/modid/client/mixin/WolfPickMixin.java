/*
 * Swaps the 9.0 constant in method_3190 for a value computed from the player field_1724 of the
 * client singleton.
 */
package name.modid.client.mixin;

import name.modid.werewolf.Werewolfism;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Replaces the squared 3-block pick distance with the squared sum of 3 and
 * the werewolf reach bonus, keeping its squared-distance form.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public abstract class WolfPickMixin {
    /**
     * Every 9.0 double literal in method_3190 is replaced, and the original value is kept only
     * when field_1724 is null.
     */
    @ModifyConstant(method = "method_3190", constant = @Constant(doubleValue = 9.0))
    private double tvd$wolfReach(double vanilla) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) {
            return vanilla;
        }
        // No sign check is applied here: a bonus of 1.0 gives 16.0, zero gives 9.0 and -1.0 gives
        // 4.0, and the square never drops below zero.
        double reach = 3.0 + Werewolfism.reachBonus(mc.field_1724);
        return reach * reach;
    }
}
