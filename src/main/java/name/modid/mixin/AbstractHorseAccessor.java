/*
 * Generates a getter for class_1496's field_6962, the container holding the horse's saddle, armour
 * and chest slots.
 */
package name.modid.mixin;

import net.minecraft.class_1277;
import net.minecraft.class_1496;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The live inventory of a horse-like animal; changes made through it act on the animal. */
@Mixin(class_1496.class)
public interface AbstractHorseAccessor {
	@Accessor("field_6962")
	class_1277 tvd$getInventory();
}
