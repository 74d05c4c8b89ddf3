/*
 * Calls WorldFounding.found with this server each time method_3774 completes, since the TAIL
 * injection waits for that method's own work to finish; the listener argument is not used.
 */
package name.modid.mixin;

import name.modid.world.WorldFounding;

import net.minecraft.class_3949;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Runs world founding at the end of the server's world setup. */
@Mixin(MinecraftServer.class)
public abstract class MinecraftServerFoundingMixin {
    @Inject(method = "method_3774", at = @At("TAIL"))
    private void tvd$foundWorld(class_3949 listener, CallbackInfo ci) {
        WorldFounding.found((MinecraftServer) (Object) this);
    }
}
