/*
 * Adds a line of founding progress text to the level loading screen while a founding run is
 * reported.
 */
package name.modid.client.mixin;

import name.modid.world.WorldFounding;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3928;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Shows the world founding progress under the level loading screen. */
@Environment(EnvType.CLIENT)
@Mixin(class_3928.class)
public abstract class LevelLoadingScreenMixin extends class_437 {

	/**
	 * Required because the mixin extends class_437, which gives access to its font and size
	 * fields.
	 */
	protected LevelLoadingScreenMixin(class_2561 title) {
		super(title);
	}

	@Inject(method = "method_25394", at = @At("TAIL"))
	private void tvd$founding(class_332 graphics, int mouseX, int mouseY,
			float partialTick, CallbackInfo ci) {
		WorldFounding.Progress p = WorldFounding.getProgress();
		// Without progress nothing is drawn.
		if (p == null) return;
		// A total of 0 means no structures have been found yet, so the looking text is shown.
		// Otherwise the building text shows structures, done and total.
		class_2561 text = p.total == 0
				? class_2561.method_43471("screen.tvd-vampires.founding.looking")
				: class_2561.method_43469("screen.tvd-vampires.founding.building",
						p.structures, p.done, p.total);
		// The text is centered horizontally, 78 pixels below the vertical middle, in a pale violet
		// color.
		graphics.method_27534(this.field_22793, text, this.field_22789 / 2,
				this.field_22790 / 2 + 78, 0xD8C8E8);
	}
}
