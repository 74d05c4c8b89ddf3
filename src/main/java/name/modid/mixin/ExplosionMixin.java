/*
 * At the start of class_1927's method_8350, passes the explosion's stored level field and the
 * result of method_8346 to WitchMagic.exploding, before any of the target method's own logic runs.
 */
package name.modid.mixin;

import name.modid.witch.WitchMagic;

import net.minecraft.class_1927;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reports each explosion's level and position to the witch magic. */
@Mixin(class_1927.class)
public abstract class ExplosionMixin {
	@Shadow
	@Final
	private class_1937 field_9187;

	@Inject(method = "method_8350", at = @At("HEAD"))
	private void tvd$remember(boolean spawnParticles, CallbackInfo ci) {
		// Runs on every call, whatever spawnParticles is.
		WitchMagic.exploding(field_9187, ((class_1927) (Object) this).method_8346());
	}
}
