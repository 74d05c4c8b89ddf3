/*
 * Generates a setter for class_1703's int field_7763, so mod code can overwrite it after
 * construction.
 */
package name.modid.mixin;

import net.minecraft.class_1703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Write access to a menu's final container id. */
@Mixin(class_1703.class)
public interface ContainerIdAccessor {
	@Mutable
	@Accessor("field_7763")
	void tvd$setContainerId(int id);
}
