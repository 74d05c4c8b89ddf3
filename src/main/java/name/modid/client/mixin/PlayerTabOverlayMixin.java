/*
 * Hooks the return of method_1918 so ClientBloodlines can decorate the vanilla text for a tab-list
 * entry, keyed by getId() of the entry's method_2966 result. A null result leaves the vanilla text
 * in place.
 */
package name.modid.client.mixin;

import name.modid.client.ClientBloodlines;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_355.class)
@Environment(EnvType.CLIENT)
public abstract class PlayerTabOverlayMixin {
    @Inject(method = "method_1918", at = @At("RETURN"),
        cancellable = true)
    private void tvd$bloodline(class_640 info,
        CallbackInfoReturnable<class_2561> cir) {
        class_2561 tagged = ClientBloodlines.decorate(
            info.method_2966().getId(), cir.getReturnValue());
        if (tagged != null) cir.setReturnValue(tagged);
    }
}
