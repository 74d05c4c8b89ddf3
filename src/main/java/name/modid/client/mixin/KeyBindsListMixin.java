/*
 * Narrows the conflict test in the key binds list: two mappings count as the same key only if they
 * really match and are not a pair the client marks as shared on purpose.
 */
package name.modid.client.mixin;

import name.modid.client.TvdVampiresClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Binds shared on purpose are not marked as conflicting in the controls
 * list; every other pair still is.
 */
@Environment(EnvType.CLIENT)
@Mixin(targets = "net/minecraft/class_459$class_462")
public abstract class KeyBindsListMixin {

	@Redirect(method = "method_48269", at = @At(
			value = "INVOKE", target = "Lnet/minecraft/class_304;method_1435(Lnet/minecraft/class_304;)Z"))
	private boolean tvd$same(class_304 self, class_304 other) {
		// Only the one comparison inside method_48269 is redirected, so conflict checks elsewhere
		// keep the plain result.
		return self.method_1435(other)
				&& !TvdVampiresClient.sharedOnPurpose(self, other);
	}
}
