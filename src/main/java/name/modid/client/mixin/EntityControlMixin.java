/*
 * At the head of class_1297.method_5787, the result is forced to true for any entity that
 * ClientSpirit.drivesLocally accepts. Every other entity runs the vanilla method unchanged, and
 * this hook never forces false.
 */
package name.modid.client.mixin;

import name.modid.client.ClientSpirit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports an entity as controlled by this client while the local spirit drives it.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1297.class)
public abstract class EntityControlMixin {
    @Inject(method = "method_5787", at = @At("HEAD"), cancellable = true)
    private void tvd$possessed(CallbackInfoReturnable<Boolean> cir) {
        if (ClientSpirit.drivesLocally((class_1297) (Object) this)) {
            cir.setReturnValue(true);
        }
    }
}
