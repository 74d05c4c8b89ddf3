/*
 * Compares class_1439's method_6032 before and after method_5992 runs. When the value rose, the
 * interacting player is a class_3222 and Reputation.nearVillage accepts the golem,
 * Reputation.mendedGolem is called with both.
 */
package name.modid.mixin;

import name.modid.vampire.Reputation;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1439;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Mending an iron golem near a village is reported to the reputation system. */
@Mixin(class_1439.class)
public abstract class IronGolemMixin {
	/**
	 * Scratch value written at HEAD and read at RETURN of the same call.
	 */
	@Unique
	private float tvd$healthBefore;

	@Inject(method = "method_5992", at = @At("HEAD"))
	private void tvd$beforeMending(class_1657 player, class_1268 hand,
		CallbackInfoReturnable<class_1269> cir) {
		this.tvd$healthBefore = ((class_1439) (Object) this).method_6032();
	}

	/**
	 * RETURN hooks every return point of method_5992, so the comparison runs whatever the
	 * interaction result was.
	 */
	@Inject(method = "method_5992", at = @At("RETURN"))
	private void tvd$mended(class_1657 player, class_1268 hand,
		CallbackInfoReturnable<class_1269> cir) {
		class_1439 self = (class_1439) (Object) this;
		// The comparison is strict, so an unchanged value (40 before, 40 after) or a lower one
		// reports nothing.
		if (player instanceof class_3222 mender && self.method_6032() > this.tvd$healthBefore
			&& Reputation.INSTANCE.nearVillage(self))
			Reputation.mendedGolem(mender, self);
	}
}
