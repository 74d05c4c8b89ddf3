/*
 * A generated getter for the llama model's head part, which HeadParts hides on a headless llama.
 */
package name.modid.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_578;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_578.class)
@Environment(EnvType.CLIENT)
public interface LlamaModelAccessor {

    /** The llama model's head part. */
    @Accessor("field_20935")
    class_630 tvd$getHead();
}
