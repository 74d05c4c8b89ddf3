/*
 * Makes class_6874.class_7152's method_41648 callable on an instance: it takes a class_7869 and x
 * and z ints and returns a boolean.
 */
package name.modid.mixin;

import net.minecraft.class_6874;
import net.minecraft.class_7869;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the exclusion zone's placement check. */
@Mixin(class_6874.class_7152.class)
public interface ExclusionZoneInvoker {
	/**
	 * Mixin supplies the body; callers cast a class_7152 instance to this interface.
	 */
	@Invoker("method_41648")
	boolean tvd$isPlacementForbidden(class_7869 state, int x, int z);
}
