/*
 * Rewrites the movement vector handed to class_1297's method_5784 before that method runs. It acts
 * only on class_1657 instances whose level has field_9236 false. A non-positive configured limit
 * turns it off, any NaN component replaces the whole move with class_243.field_1353, and moves
 * beyond ±limit are reported to LagReport and clamped per axis.
 */
package name.modid.mixin;

import name.modid.config.TvdConfig;
import name.modid.world.LagReport;

import net.minecraft.class_1297;
import net.minecraft.class_1313;
import net.minecraft.class_1657;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Clamps each axis of a server-side player's movement to the configured limit. */
@Mixin(class_1297.class)
public abstract class EntityMoveGuardMixin {
	@ModifyVariable(method = "method_5784", at = @At("HEAD"), argsOnly = true)
	private class_243 tvd$noWildMoves(class_243 movement, class_1313 type) {
		class_1297 self = (class_1297) (Object) this;
		// Entities that are not class_1657, and those whose level has field_9236 set, keep their
		// movement unchanged.
		if (!(self instanceof class_1657)
			|| self.method_37908().field_9236)
			return movement;
		int limit = TvdConfig.INSTANCE.getMOVE_LIMIT().getValue().intValue();
		// A limit of zero or less means no limit.
		if (limit <= 0)
			return movement;
		// Math.min and Math.max return NaN for a NaN input, so clamping could not remove it; the
		// whole vector is replaced instead.
		if (Double.isNaN(movement.field_1352) || Double.isNaN(movement.field_1351)
			|| Double.isNaN(movement.field_1350))
			return class_243.field_1353;
		if (Math.abs(movement.field_1352) <= limit
			&& Math.abs(movement.field_1351) <= limit
			&& Math.abs(movement.field_1350) <= limit)
			return movement;
		// The report receives the original, unclamped vector.
		LagReport.wildMove(self, movement);
		// Each axis is clamped on its own. With limit 10, a move of (25, -3, -40) becomes (10, -3,
		// -10), which does not keep the original direction.
		return new class_243(Math.max(-limit, Math.min(limit, movement.field_1352)),
			Math.max(-limit, Math.min(limit, movement.field_1351)),
			Math.max(-limit, Math.min(limit, movement.field_1350)));
	}
}
