/*
 * Gives the target of an arrow the chance to dodge or catch it before it lands. On the server,
 * each entity hit of a class_1665 first asks ArrowCatching.tryDodge, then tryCatch; when either
 * takes the arrow, method_7454 is cancelled, so the hit deals no damage. A dodged arrow flies on,
 * a caught or knocked-back one was already dealt with by ArrowCatching.
 */
package name.modid.mixin;

import name.modid.vampire.ArrowCatching;

import net.minecraft.class_1297;
import net.minecraft.class_1665;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1665.class)
public abstract class ArrowHitMixin {
    @Inject(method = "method_7454", at = @At("HEAD"), cancellable = true)
    private void tvd$dodgeOrCatch(class_3966 hit, CallbackInfo ci) {
        class_1665 self = (class_1665) (Object) this;
        if (self.method_37908().field_9236) return;
        class_1297 target = hit.method_17782();
        if (ArrowCatching.tryDodge(self, target) || ArrowCatching.tryCatch(self, target)) {
            ci.cancel();
        }
    }
}
