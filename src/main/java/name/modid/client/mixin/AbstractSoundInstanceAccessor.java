/*
 * Generated getters for the volume and pitch an AbstractSoundInstance was created with, for
 * ClientSounds, which rebuilds a sound from them.
 */
package name.modid.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1102;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1102.class)
@Environment(EnvType.CLIENT)
public interface AbstractSoundInstanceAccessor {

    /** The sound's own volume, before any category volume. */
    @Accessor("field_5442")
    float tvd$getVolume();

    /** The sound's pitch. */
    @Accessor("field_5441")
    float tvd$getPitch();
}
