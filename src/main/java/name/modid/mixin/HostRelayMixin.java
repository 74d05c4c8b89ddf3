/*
 * Every packet sent through class_3244's two-argument method_14369 is first offered to
 * Possession.relay. The original send is dropped when relay returns true.
 */
package name.modid.mixin;

import name.modid.spirit.Possession;

import net.minecraft.class_2596;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7648;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Outgoing packets may be relayed by possession instead of sent. */
@Mixin(class_3244.class)
public class HostRelayMixin {
	@Shadow
	public class_3222 field_14140;

	/**
	 * The full descriptor selects only this overload; other overloads are not hooked directly.
	 */
	@Inject(method = "method_14369(Lnet/minecraft/class_2596;Lnet/minecraft/class_7648;)V",
		at = @At("HEAD"), cancellable = true)
	private void tvd$relay(class_2596<?> packet, class_7648 listener, CallbackInfo ci) {
		// The null check keeps relay from being called while no player is set. When the send is
		// cancelled, the listener argument goes unused.
		if (this.field_14140 != null && Possession.relay(this.field_14140, packet))
			ci.cancel();
	}
}
