/*
 * A generated getter exposes class_597's field_3538, the body part, to code that casts the model
 * to this interface.
 */
package name.modid.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_597;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_597.class)
@Environment(EnvType.CLIENT)
public interface QuadrupedModelAccessor {

    /** The quadruped model's body part. */
    @Accessor("field_3538")
    class_630 tvd$body();
}
