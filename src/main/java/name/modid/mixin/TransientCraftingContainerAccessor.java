/*
 * Lets code read the private field_7802 of the crafting container by casting the container to this
 * interface.
 */
package name.modid.mixin;

import net.minecraft.class_1703;
import net.minecraft.class_1715;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1715.class)
public interface TransientCraftingContainerAccessor {
    // Exposes the menu that owns the crafting container.
    @Accessor("field_7802")
    class_1703 tvd$menu();
}
