package name.modid.client.mixin;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_377;
import net.minecraft.class_378;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes two fields of class_378 as getters: field_2259, a map from class_2960 ids to class_377
 * sets, and field_24255, a single class_377.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_378.class)
public interface FontManagerAccessor {
    @Accessor("field_2259")
    Map<class_2960, class_377> tvd$getFontSets();

    @Accessor("field_24255")
    class_377 tvd$getMissingFontSet();
}
