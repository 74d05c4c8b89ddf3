/*
 * When a server world skips the night in method_18765, the time it jumps to goes through
 * Coffins.timeAfterSleep: sleeping through the day wakes at dusk instead of the next morning.
 */
package name.modid.mixin;

import name.modid.vampire.Coffins;

import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(class_3218.class)
public abstract class SleepWakeTimeMixin {
	/** The wake time handed to method_29199 after enough players slept. */
	@ModifyArg(method = "method_18765", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3218;method_29199(J)V"))
	private long tvd$wakeTime(long vanilla) {
		return Coffins.timeAfterSleep((class_3218) (Object) this, vanilla);
	}
}
