/*
 * Lets the sleep count of class_5838 (the sleep manager of a server world) ask Coffins.countsAsSleeping
 * for every sleeping player: a player in a coffin counts toward skipping the night only by day, so a
 * vampire resting at night does not hurry the morning for everyone else.
 */
package name.modid.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import name.modid.vampire.Coffins;

import net.minecraft.class_3222;
import net.minecraft.class_5838;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_5838.class)
public abstract class CoffinSleepMixin {
	/** method_33814 counts the sleepers; a sleeper there counts only when Coffins agrees. */
	@WrapOperation(method = "method_33814", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3222;method_6113()Z"))
	private boolean tvd$countsAsSleeping(class_3222 player, Operation<Boolean> original) {
		return original.call(player) && Coffins.countsAsSleeping(player);
	}
}
