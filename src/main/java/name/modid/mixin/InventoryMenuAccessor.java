/*
 * Generates a getter that returns class_1723's field_7828, typed class_1657.
 */
package name.modid.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1723;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The owner of an inventory menu. */
@Mixin(class_1723.class)
public interface InventoryMenuAccessor {
	/**
	 * Mixin implements this getter at load time; callers cast a class_1723 instance to the
	 * interface.
	 */
	@Accessor("field_7828")
	class_1657 tvd$owner();
}
