/*
 * Cancels class_2360's method_9588 and method_9612 at any position that WitchPassives.holdsIce
 * reports as held. In method_9588, the block is also re-registered with the level through
 * method_39279, with the value 20, before the original body is skipped.
 */
package name.modid.mixin;

import name.modid.witch.WitchPassives;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2360;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Frosted ice held by a witch does not melt. */
@Mixin(class_2360.class)
public abstract class FrostedIceBlockMixin {
	@Inject(method = "method_9588", at = @At("HEAD"), cancellable = true)
	private void tvd$heldByWitch(class_2680 state, class_3218 level,
		class_2338 pos, class_5819 random, CallbackInfo ci) {
		if (WitchPassives.holdsIce(level, pos)) {
			// Issued before the cancel, because cancelling skips everything the original
			// method_9588 body would have done.
			level.method_39279(pos, (class_2360) (Object) this, 20);
			ci.cancel();
		}
	}

	/**
	 * Passes a class_1937 level rather than the class_3218 used above, so holdsIce is reached from
	 * both level types.
	 */
	@Inject(method = "method_9612", at = @At("HEAD"), cancellable = true)
	private void tvd$heldByWitchNeighbour(class_2680 state, class_1937 level,
		class_2338 pos, class_2248 neighbour, class_2338 fromPos, boolean movedByPiston,
		CallbackInfo ci) {
		// neighbour updates do not melt held ice either
		if (WitchPassives.holdsIce(level, pos))
			ci.cancel();
	}
}
