/*
 * Intercepts class_2794's method_12103 at its start. When StructureLocate.ours accepts the
 * requested structure set, the result of StructureLocate.nearest is returned and the original
 * search never runs. For any other set the original method proceeds untouched.
 */
package name.modid.mixin;

import com.mojang.datafixers.util.Pair;

import name.modid.world.StructureLocate;

import net.minecraft.class_2338;
import net.minecraft.class_2794;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_6880;
import net.minecraft.class_6885;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Our own structures are located by StructureLocate instead of the vanilla search. */
@Mixin(class_2794.class)
public abstract class ChunkGeneratorLocateMixin {
	/**
	 * cancellable = true is required for setReturnValue to end the call. The handler's parameters
	 * mirror the target's signature in order, with the callback info last.
	 */
	@Inject(method = "method_12103", at = @At("HEAD"), cancellable = true)
	private void tvd$nearestOfOurs(class_3218 level, class_6885<class_3195> structures,
		class_2338 pos, int radius, boolean skipKnown,
		CallbackInfoReturnable<Pair<class_2338, class_6880<class_3195>>> cir) {
		// Setting a return value on a cancellable callback cancels the target, so whatever nearest
		// returns, including its result when nothing is found, is what the caller receives.
		if (StructureLocate.ours(structures))
			cir.setReturnValue(
				StructureLocate.nearest(level, structures, pos, radius, skipKnown));
	}
}
