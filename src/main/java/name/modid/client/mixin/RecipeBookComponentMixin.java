/*
 * Replaces the inventory source used by four recipe book methods, choosing on each call from the
 * menu held in field_3095.
 */
package name.modid.client.mixin;

import name.modid.spirit.HostInventoryMenu;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1729;
import net.minecraft.class_507;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * When the open menu is a {@link HostInventoryMenu}, the recipe book reads
 * the host's pockets instead of the local player's inventory.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_507.class)
public abstract class RecipeBookComponentMixin {
    @Shadow
    protected class_1729<?> field_3095;

    /**
     * Every call to method_31548 inside the four listed methods is replaced. While a
     * HostInventoryMenu is open, all four see the same pockets object, and any other menu falls
     * through to the player's own inventory.
     */
    @Redirect(
        method = {
            "method_2597",
            "method_2579",
            "method_2590",
            "method_2587"
        },
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_31548()Lnet/minecraft/class_1661;")
    )
    private class_1661 tvd$hostsPockets(class_746 player) {
        // A null field_3095 fails the instanceof and falls back to the player's inventory, as does
        // any menu of another type.
        return (Object) field_3095 instanceof HostInventoryMenu host ? host.getPockets() : player.method_31548();
    }
}
