/*
 * Exposes the field_2247 list of class_390 providers held by a class_377 font set, for callers
 * that cast a set to this interface.
 */
package name.modid.client.mixin;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_377;
import net.minecraft.class_390;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes a font set's glyph providers. */
@Environment(EnvType.CLIENT)
@Mixin(class_377.class)
public interface FontSetAccessor {
    @Accessor("field_2247")
    List<class_390> tvd$getProviders();
}
