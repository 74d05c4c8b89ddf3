/*
 * Replaces the call to class_3222.method_7336 inside class_3064's static method_13387, so
 * Possession.modeFor gets the first chance to handle each requested mode.
 */
package name.modid.mixin;

import name.modid.spirit.Possession;

import net.minecraft.class_1934;
import net.minecraft.class_3064;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** /gamemode may be handled by possession instead of applied to the player. */
@Mixin(class_3064.class)
public abstract class GameModeCommandMixin {
	/**
	 * The handler is static because method_13387 is static, and a Redirect handler has to match
	 * its target's staticness.
	 */
	@Redirect(method = "method_13387", at = @At(value = "INVOKE",
		target = "Lnet/minecraft/class_3222;method_7336(Lnet/minecraft/class_1934;)Z"))
	private static boolean tvd$host(class_3222 player, class_1934 mode) {
		if (Possession.modeFor(player, mode))
			return false; // handled by possession; report no change
		// When possession declines, the original call runs and its boolean is returned as before.
		return player.method_7336(mode);
	}
}
