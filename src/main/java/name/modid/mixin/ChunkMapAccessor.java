/*
 * Exposes class_3898's field_18242, an int-keyed map, through a generated getter.
 */
package name.modid.mixin;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.class_3898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The chunk map's tracked entity map. */
@Mixin(class_3898.class)
public interface ChunkMapAccessor {
	/**
	 * The value type is a wildcard, so callers can read the values only as Object.
	 */
	@Accessor("field_18242")
	Int2ObjectMap<?> tvd$entityMap();
}
