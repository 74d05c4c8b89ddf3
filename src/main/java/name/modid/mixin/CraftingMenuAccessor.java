/*
 * Generates a getter for class_1714's field_7797, typed class_1657, so mod code can read it.
 */
package name.modid.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1714;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The player a crafting menu belongs to. */
@Mixin(class_1714.class)
public interface CraftingMenuAccessor {
	/**
	 * The field is named explicitly because the prefixed getter name does not match it.
	 */
	@Accessor("field_7797")
	class_1657 tvd$player();
}
