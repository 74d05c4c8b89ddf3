/*
 * Wraps class_1297's method_5784 with a start hook and an end hook that share one per-entity
 * field. The start hook records method_24828 before the move can change it. For class_1657
 * instances moving with class_1313.field_6308 and method_7340 true, VampireDoors.bashAhead
 * receives the intended movement first. Afterwards, Vampirism.stickToGround receives the recorded
 * value.
 */
package name.modid.mixin;

import name.modid.vampire.VampireDoors;
import name.modid.vampire.Vampirism;

import net.minecraft.class_1297;
import net.minecraft.class_1313;
import net.minecraft.class_1657;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
public abstract class EntityMoveMixin {
	/**
	 * Per-instance scratch value carried from the start of a move to its end. It is written for
	 * every entity, not only players.
	 */
	@Unique
	private boolean tvd$wasOnGround;

	@Inject(method = "method_5784", at = @At("HEAD"))
	private void tvd$beforeMove(class_1313 type, class_243 movement, CallbackInfo ci) {
		// Captured before the move so that the TAIL hook sees the pre-move value, not the one the
		// move produced.
		tvd$wasOnGround = ((class_1297) (Object) this).method_24828();
		if (type == class_1313.field_6308
			&& (Object) this instanceof class_1657 player
			&& player.method_7340())
			VampireDoors.bashAhead(player, movement);
	}

	@Inject(method = "method_5784", at = @At("TAIL"))
	private void tvd$stickToGround(class_1313 type, class_243 movement, CallbackInfo ci) {
		// Uses the same three conditions as the start hook. TAIL is reached only on normal
		// completion, so a move that throws skips stickToGround.
		if (type == class_1313.field_6308
			&& (Object) this instanceof class_1657 player
			&& player.method_7340())
			Vampirism.stickToGround(player, tvd$wasOnGround);
	}
}
