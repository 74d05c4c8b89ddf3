/*
 * Generates a getter for class_1796's field_8024, a map keyed by class_1792.
 */
package name.modid.mixin;

import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1796;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The live cooldown map of an item cooldown tracker. */
@Mixin(class_1796.class)
public interface ItemCooldownsAccessor {
	/**
	 * The getter returns the field's own map, so changes made through it act on the tracker
	 * directly; its values can be read only as Object.
	 */
	@Accessor("field_8024")
	Map<class_1792, ?> tvd$cooldowns();
}
