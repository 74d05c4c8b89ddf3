/*
 * Three redirects in class_759 all depend on ClientSpirit.showsOwnHand(). Inside method_3220 the
 * main and off hand stacks are swapped for the empty stack field_8037. Inside method_3228 the
 * method_5767 check answers false. When the flag is off, every call goes straight to the player.
 */
package name.modid.client.mixin;

import name.modid.client.ClientSpirit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** While the spirit shows its own hand, the first-person hands hold nothing and are drawn even
 *  though the player is invisible. */
@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
public abstract class GhostItemsMixin {
    /** Empty main hand while the spirit shows its own hand. */
    @Redirect(method = "method_3220",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_6047()Lnet/minecraft/class_1799;"))
    private class_1799 tvd$emptyMain(class_746 player) {
        // Only this render call sees an empty stack; the player object is asked nothing while the
        // flag holds.
        return ClientSpirit.showsOwnHand()
                ? class_1799.field_8037 : player.method_6047();
    }

    /** Empty off hand while the spirit shows its own hand. */
    @Redirect(method = "method_3220",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_6079()Lnet/minecraft/class_1799;"))
    private class_1799 tvd$emptyOff(class_746 player) {
        return ClientSpirit.showsOwnHand()
                ? class_1799.field_8037 : player.method_6079();
    }

    /** Treat the player as visible while the spirit shows its own hand. */
    @Redirect(method = "method_3228",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_742;method_5767()Z"))
    private boolean tvd$spiritsOwnHand(class_742 player) {
        // Short-circuiting means method_5767 is not called at all while the spirit shows its own
        // hand.
        return !ClientSpirit.showsOwnHand() && player.method_5767();
    }
}
