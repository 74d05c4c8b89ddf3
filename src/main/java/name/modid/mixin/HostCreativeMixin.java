/*
 * At the start of class_3244's method_12070, passes the connection's player and the packet's
 * method_12481 and method_12479 values to Possession.creativeSlot. The handler is cancelled when
 * that call returns true.
 */
package name.modid.mixin;

import name.modid.spirit.Possession;

import net.minecraft.class_2873;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Creative slot packets may be taken over by possession. */
@Mixin(class_3244.class)
public abstract class HostCreativeMixin {
	/**
	 * The connection's player field, read below without a null check.
	 */
	@Shadow
	public class_3222 field_14140;

	@Inject(method = "method_12070", at = @At("HEAD"), cancellable = true)
	private void tvd$hostSlot(class_2873 packet,
		CallbackInfo ci) {
		// Off the server thread, creativeSlot is not consulted and the original method runs as
		// usual.
		if (!field_14140.field_13995.method_18854())
			return; // only on the server thread
		if (Possession.creativeSlot(field_14140, packet.method_12481(),
			packet.method_12479()))
			ci.cancel();
	}
}
