/*
 * Reports an iron golem built from a carved pumpkin (class_2276.method_9731) to
 * Reputation.golemBuilt once the golem stands in the world. The golem is remembered where
 * method_9731 marks it as player-made and reported at RETURN of the same call.
 */
package name.modid.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import name.modid.vampire.Reputation;

import net.minecraft.class_1439;
import net.minecraft.class_1937;
import net.minecraft.class_2276;
import net.minecraft.class_2338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Building an iron golem near a village is reported to the reputation system. */
@Mixin(class_2276.class)
public abstract class GolemBuildMixin {
	/**
	 * Scratch value written when the golem is made and read at RETURN of the same call.
	 */
	@Unique
	private class_1439 tvd$built;

	@WrapOperation(method = "method_9731", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1439;method_6499(Z)V"))
	private void tvd$rememberGolem(class_1439 golem, boolean playerCreated, Operation<Void> original) {
		original.call(golem, playerCreated);
		this.tvd$built = golem;
	}

	/** Only golems built on the server count; a pumpkin that made no golem reports nothing. */
	@Inject(method = "method_9731", at = @At("RETURN"))
	private void tvd$golemBuilt(class_1937 world, class_2338 pos, CallbackInfo ci) {
		class_1439 golem = this.tvd$built;
		this.tvd$built = null;
		if (golem != null && !world.field_9236 && golem.method_5805()) Reputation.golemBuilt(golem);
	}
}
