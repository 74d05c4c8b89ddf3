/*
 * In class_3244's method_12076 and method_12061, the player's method_7325 check answers false
 * while Possession.inHostInventory holds. Every other player's result is unchanged.
 */
package name.modid.mixin;

import name.modid.spirit.Possession;

import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Players using a host's inventory are not treated as spectators here. */
@Mixin(class_3244.class)
public abstract class HostInventoryMixin {
	@Redirect(method = "method_12076", at = @At(value = "INVOKE",
		target = "Lnet/minecraft/class_3222;method_7325()Z"))
	private boolean tvd$hostsPockets(class_3222 player) {
		// method_7325 is evaluated first, so inHostInventory is asked only when it returns true.
		return player.method_7325() && !Possession.inHostInventory(player);
	}

	/**
	 * Same logic in a second method; a Redirect applies to every matching call inside its target
	 * method.
	 */
	@Redirect(method = "method_12061", at = @At(value = "INVOKE",
		target = "Lnet/minecraft/class_3222;method_7325()Z"))
	private boolean tvd$hostsRecipes(class_3222 player) {
		return player.method_7325() && !Possession.inHostInventory(player);
	}
}
