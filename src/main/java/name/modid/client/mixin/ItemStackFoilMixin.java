/*
 * Makes the glint check report true for any stack whose tag holds a spelled, charm or fixed key.
 * All other stacks keep the original answer.
 */
package name.modid.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Spelled, charmed and fixed items show the enchantment glint. */
@Environment(EnvType.CLIENT)
@Mixin(class_1799.class)
public abstract class ItemStackFoilMixin {

	/**
	 * Setting the return value cancels the original check. A null tag or none of the three keys
	 * falls through to it unchanged.
	 */
	@Inject(method = "method_7958", at = @At("HEAD"), cancellable = true)
	private void tvd$bewitchedGlints(CallbackInfoReturnable<Boolean> cir) {
		class_2487 tag = ((class_1799) (Object) this).method_7969();
		if (tag != null && (tag.method_10545("TvdSpelled")
				|| tag.method_10545("TvdCharm") || tag.method_10545("TvdFixed")))
			cir.setReturnValue(true);
	}
}
