/*
 * Mixin accessor: casting a class_1309 to ImmobileInvoker and calling tvd$isImmobile invokes its
 * method_6062 directly and returns the result.
 */
package name.modid.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the living entity's immobile check. */
@Environment(EnvType.CLIENT)
@Mixin(class_1309.class)
public interface ImmobileInvoker {

    @Invoker("method_6062")
    boolean tvd$isImmobile();
}
