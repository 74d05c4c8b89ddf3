/*
 * A generated invoker of the animal model's head-parts method, so HeadParts can hide every part
 * of the head on a headless animal.
 */
package name.modid.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4592;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_4592.class)
@Environment(EnvType.CLIENT)
public interface AgeableListModelAccessor {

    /** The parts that make up the model's head. */
    @Invoker("method_22948")
    Iterable<class_630> tvd$headParts();
}
