/*
 * Makes a private method of a nested tracking class callable by casting an instance to this
 * interface.
 */
package name.modid.mixin;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(targets = "net/minecraft/class_3898$class_3208")
public interface TrackedEntityInvoker {
    // Re-checks whether the given player should be tracking this entity.
    @Invoker("method_18736")
    void tvd$updatePlayer(class_3222 player);
}
