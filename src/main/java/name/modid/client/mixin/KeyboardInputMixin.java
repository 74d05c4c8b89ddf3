/*
 * Lets client effects rewrite the movement input after vanilla has read the keys each tick.
 */
package name.modid.client.mixin;

import name.modid.client.ClientPsychic;
import name.modid.client.StoneRender;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_743;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Psychic overload scrambles the movement input; stone form holds it still. */
@Environment(EnvType.CLIENT)
@Mixin(class_743.class)
public abstract class KeyboardInputMixin {

	@Inject(method = "method_3129", at = @At("TAIL"))
	private void tvd$overload(boolean slow, float factor, CallbackInfo ci) {
		// Scrambling runs first and stone form last, so whatever stone form sets is the final
		// input.
		ClientPsychic.scramble((class_744) (Object) this, slow, factor);
		StoneRender.still((class_744) (Object) this);
	}
}
