/*
 * Runs each time method_6007 finishes on a living entity. Only on the client side (field_9236) and
 * only while field_6252 is set does it call method_6119. Entities of type class_1588 or class_1657
 * are excluded and left to vanilla.
 */
package name.modid.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Advances the swing animation on the client for swinging entities that are neither monsters nor players. */
@Environment(EnvType.CLIENT)
@Mixin(class_1309.class)
public abstract class HostSwingMixin {

    @Shadow public boolean field_6252;

    @Shadow protected abstract void method_6119();

    @Inject(method = "method_6007", at = @At("TAIL"))
    private void tvd$playSwing(CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        if (self.method_37908().field_9236 && field_6252) {
            // The cast through Object lets the instanceof check against class_1588 compile. Every
            // other swinging entity gets one extra method_6119 call per method_6007.
            boolean host = ((Object) self) instanceof class_1588
                    || self instanceof class_1657;
            if (!host) method_6119();
        }
    }
}
