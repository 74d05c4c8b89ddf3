/*
 * Redirects the game mode lookup inside method_3172 of class_757. In mode field_9219, while
 * ClientSpirit shows its own hand or PossessedHands has a host, the method sees field_9216
 * instead. Every other mode and state passes through unchanged.
 */
package name.modid.client.mixin;

import name.modid.client.ClientSpirit;
import name.modid.client.PossessedHands;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1934;
import net.minecraft.class_636;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Vanilla draws no hand in spectator mode; report another mode while the spirit shows its own
 *  hand or possesses a host. */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public abstract class GhostHandMixin {
    @Redirect(method = "method_3172",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_636;method_2920()Lnet/minecraft/class_1934;"))
    private class_1934 tvd$spiritsHand(class_636 controller) {
        class_1934 mode = controller.method_2920();
        if (mode == class_1934.field_9219
                && (ClientSpirit.showsOwnHand()
                || PossessedHands.host() != null)) {
            return class_1934.field_9216; // ADVENTURE, so the hand is rendered
        }
        return mode;
    }
}
