/*
 * Cancels the message-and-overlay overload of the hooked method before it runs whenever
 * Possession.getQuiet() is true. The message is dropped outright, not held back for later.
 */
package name.modid.mixin;

import name.modid.spirit.Possession;

import net.minecraft.class_2561;
import net.minecraft.class_3324;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3324.class)
public class QuietStandInMixin {
    // Drops broadcast messages while Possession asks for quiet.
    @Inject(method = "method_43514(Lnet/minecraft/class_2561;Z)V", at = @At("HEAD"), cancellable = true)
    private void tvd$quiet(class_2561 message, boolean overlay, CallbackInfo ci) {
        // The flag is read on each call, so only messages sent while it is set are lost.
        if (Possession.getQuiet()) {
            ci.cancel();
        }
    }
}
