/*
 * Draws lightning red when the bolt's custom name string equals a set value. A head hook records
 * the choice, and three argument hooks replace the colour passed to the segment draw call.
 */
package name.modid.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1538;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_919;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lightning named as a blood bolt is drawn red. */
@Environment(EnvType.CLIENT)
@Mixin(class_919.class)
public class LightningTintMixin {

	/**
	 * A static flag is shared by every renderer instance. It is set at the start of each bolt's
	 * render and read by the colour hooks within that same call.
	 */
	@Unique
	private static boolean tvd$red;

	@Inject(method = "method_4034(Lnet/minecraft/class_1538;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
			at = @At("HEAD"))
	private void tvd$which(class_1538 bolt, float yaw, float partial,
			class_4587 pose, class_4597 buffers, int light,
			CallbackInfo ci) {
		// A bolt without a custom name is never red, and the flag is recomputed for every bolt, so
		// it never carries over.
		tvd$red = bolt.method_5797() != null
				&& "tvd-vampires:blood_bolt".equals(bolt.method_5797().getString());
	}

	/** Arguments 7 to 9 are the bolt's red, green and blue. */
	@ModifyArg(method = "method_4034(Lnet/minecraft/class_1538;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
			at = @At(value = "INVOKE",
					target = "Lnet/minecraft/class_919;method_23183(Lorg/joml/Matrix4f;Lnet/minecraft/class_4588;FFIFFFFFFFZZZZ)V"),
			index = 7)
	private float tvd$red(float r) { return tvd$red ? 0.9f : r; }

	/**
	 * Together with 0.9 red and 0.4 blue, this gives the red tint. Unnamed bolts keep the original
	 * green.
	 */
	@ModifyArg(method = "method_4034(Lnet/minecraft/class_1538;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
			at = @At(value = "INVOKE",
					target = "Lnet/minecraft/class_919;method_23183(Lorg/joml/Matrix4f;Lnet/minecraft/class_4588;FFIFFFFFFFZZZZ)V"),
			index = 8)
	private float tvd$green(float g) { return tvd$red ? 0.38f : g; }

	/**
	 * Every segment draw in the bolt's render gets the same blue, so the whole bolt is tinted
	 * evenly.
	 */
	@ModifyArg(method = "method_4034(Lnet/minecraft/class_1538;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
			at = @At(value = "INVOKE",
					target = "Lnet/minecraft/class_919;method_23183(Lorg/joml/Matrix4f;Lnet/minecraft/class_4588;FFIFFFFFFFZZZZ)V"),
			index = 9)
	private float tvd$blue(float b) { return tvd$red ? 0.4f : b; }
}
