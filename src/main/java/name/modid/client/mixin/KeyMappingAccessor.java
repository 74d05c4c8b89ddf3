/*
 * Exposes the click-count field of key mappings, so other client code can read and write it.
 */
package name.modid.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_304.class)
public interface KeyMappingAccessor {

	@Accessor("field_1661")
	int getClickCount();

	@Accessor("field_1661")
	void setClickCount(int clicks);
}
