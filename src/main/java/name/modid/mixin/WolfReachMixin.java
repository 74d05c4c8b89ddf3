/*
 * Applies the same range substitution to the check in method_12046. The field read there becomes
 * the square of 6 plus the player's werewolf reach bonus.
 */
package name.modid.mixin;

import name.modid.werewolf.Werewolfism;

import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_3244.class)
public abstract class WolfReachMixin {
    @Shadow
    public class_3222 field_14140;

    // Replaces the squared interaction range with 6 blocks plus the werewolf reach bonus.
    @Redirect(method = "method_12046", at = @At(value = "FIELD", target = "Lnet/minecraft/class_3244;field_37280:D"))
    private double tvd$wolfReach() {
        // Example: a bonus of 1.5 gives 7.5, returned as 56.25.
        double reach = 6.0 + Werewolfism.reachBonus(this.field_14140);
        return reach * reach;
    }
}
