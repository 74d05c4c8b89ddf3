/*
 * Generates a getter for class_1308's field_6201, the goal selector that runs the mob's own
 * goals, so mod code can add goals to a mob it did not create.
 */
package name.modid.mixin;

import net.minecraft.class_1308;
import net.minecraft.class_1355;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The live goal selector of a mob; goals added through it run with the mob's own. */
@Mixin(class_1308.class)
public interface MobAccessor {
	@Accessor("field_6201")
	class_1355 tvd$getGoalSelector();
}
