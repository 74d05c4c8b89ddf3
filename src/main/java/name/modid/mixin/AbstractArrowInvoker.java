/*
 * Generates an invoker for class_1665's method_7445, which builds the item stack an arrow is picked
 * up as.
 */
package name.modid.mixin;

import net.minecraft.class_1665;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** The item an arrow turns back into when picked up. */
@Mixin(class_1665.class)
public interface AbstractArrowInvoker {
	@Invoker("method_7445")
	class_1799 tvd$getPickupItem();
}
