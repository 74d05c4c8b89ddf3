/*
 * Widens the server's block-breaking distance check for werewolves. The read of field_37280 inside
 * method_14263 is redirected to a range computed for each player.
 */
package name.modid.mixin;

import name.modid.werewolf.Werewolfism;

import net.minecraft.class_3222;
import net.minecraft.class_3225;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_3225.class)
public abstract class WolfBreakReachMixin {
    @Shadow
    @Final
    protected class_3222 field_14008;

    // Replaces the squared block-breaking range with 6 blocks plus the werewolf reach bonus.
    @Redirect(method = "method_14263", at = @At(value = "FIELD", target = "Lnet/minecraft/class_3244;field_37280:D"))
    private double tvd$wolfReach() {
        // Example: a bonus of 2 gives a reach of 8 and a returned value of 64, and a bonus of 0
        // gives 36.
        double reach = 6.0 + Werewolfism.reachBonus(this.field_14008);
        return reach * reach;
    }
}
