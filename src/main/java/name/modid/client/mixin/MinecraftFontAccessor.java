/*
 * Exposes field_1708 of class_310 through a generated getter; mod code reads the font manager by
 * casting the client instance to this interface.
 */
package name.modid.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_378;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_310.class)
@Environment(EnvType.CLIENT)
public interface MinecraftFontAccessor {
    /** The client's font manager. */
    @Accessor("field_1708")
    class_378 tvd$getFontManager();
}
