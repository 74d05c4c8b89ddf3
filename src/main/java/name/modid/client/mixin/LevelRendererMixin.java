/*
 * Hooks three parts of world rendering. Entity draws may be routed through VampireBlur's buffer.
 * The cloud layer is skipped when tempest fog or blood moon cloud strength is above a threshold.
 * The moon is tinted right after its texture is bound. Each hook leaves the original call in
 * place, except the cloud hook, which may cancel.
 */
package name.modid.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import name.modid.client.ClientBloodMoon;
import name.modid.client.TempestEffects;
import name.modid.client.VampireBlur;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_761;
import net.minecraft.class_898;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Vampire blur on rendered entities, clouds hidden in storms and blood
 * moons, and the blood moon tint.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public abstract class LevelRendererMixin {

	/**
	 * The original entity render runs exactly once, with whatever buffer source
	 * VampireBlur.redirect returns for that entity and position.
	 */
	@WrapOperation(method = "method_22977",
			at = @At(value = "INVOKE",
					target = "Lnet/minecraft/class_898;method_3954(Lnet/minecraft/class_1297;DDDFFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V"))
	private void tvd$smearVampires(class_898 dispatcher, class_1297 entity,
			double x, double y, double z, float yaw, float partialTick,
			class_4587 pose, class_4597 buffer, int light,
			Operation<Void> original) {
		original.call(dispatcher, entity, x, y, z, yaw, partialTick, pose,
				VampireBlur.redirect(entity, x, y, z, pose, buffer), light);
	}

	/** No clouds while the tempest fog or the blood moon clouds are thick. */
	@Inject(method = "method_3259", at = @At("HEAD"), cancellable = true)
	private void tvd$stormClouds(class_4587 pose, Matrix4f projection,
			float partialTick, double camX, double camY, double camZ, CallbackInfo ci) {
		// Either value above 0.05 cancels the whole cloud draw. A fog of 0.04 with clouds of 0
		// still draws clouds.
		if (TempestEffects.fog(partialTick) > 0.05f
				|| ClientBloodMoon.clouds(partialTick) > 0.05f)
			ci.cancel();
	}

	/** Tints the moon right after its texture is bound. */
	@WrapOperation(method = "method_3257",
			at = @At(value = "INVOKE",
					target = "Lcom/mojang/blaze3d/systems/RenderSystem;setShaderTexture(ILnet/minecraft/class_2960;)V"))
	private void tvd$bloodMoon(int slot, class_2960 texture, Operation<Void> original) {
		// The texture is bound first, so the tint applies to the moon drawn with it.
		original.call(slot, texture);
		// Only the path part of the identifier is compared, so any namespace with that path is
		// tinted.
		if (texture.method_12832().equals("textures/environment/moon_phases.png"))
			ClientBloodMoon.tintMoon();
	}
}
