/*
 * Generated getters for the rabbit model's head, ears and nose, which HeadParts hides on a
 * headless rabbit.
 */
package name.modid.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_596;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_596.class)
@Environment(EnvType.CLIENT)
public interface RabbitModelAccessor {

    @Accessor("field_3529")
    class_630 tvd$getHead();

    @Accessor("field_3523")
    class_630 tvd$getRightEar();

    @Accessor("field_3520")
    class_630 tvd$getLeftEar();

    @Accessor("field_3530")
    class_630 tvd$getNose();
}
