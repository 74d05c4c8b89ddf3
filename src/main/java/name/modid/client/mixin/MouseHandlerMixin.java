/*
 * Lets the mod take mouse input before vanilla does. Movement can be taken by the power wheel, and
 * scrolling by TvdVampiresClient.onScroll. The spectator check in method_1601 is redirected for
 * steering spirits. Each hook either cancels the vanilla method or leaves it untouched.
 */
package name.modid.client.mixin;

import name.modid.client.ClientSpirit;
import name.modid.client.PowerWheel;
import name.modid.client.TvdVampiresClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_312;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class)
@Environment(EnvType.CLIENT)
public abstract class MouseHandlerMixin {

    @Shadow private double field_1789;
    @Shadow private double field_1787;

    /** While the power wheel takes the mouse movement, the view does not turn. */
    @Inject(method = "method_1606", at = @At("HEAD"), cancellable = true)
    private void tvd$powerWheel(CallbackInfo ci) {
        // The two shadowed deltas are handed to PowerWheel. When it takes them, they are reset to
        // zero before cancelling, so they do not carry over to a later call.
        if (PowerWheel.turn(field_1789, field_1787)) {
            field_1789 = 0.0;
            field_1787 = 0.0;
            ci.cancel();
        }
    }

    /** Scrolling can be consumed by the mod before vanilla handles it. */
    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void tvd$speedStages(long window, double xOffset,
        double yOffset, CallbackInfo ci) {
        if (TvdVampiresClient.onScroll(yOffset)) ci.cancel();
    }

    @Redirect(method = "method_1601", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/class_746;method_7325()Z"))
    private boolean tvd$steeringClicks(class_746 player) {
        // A steering spirit with a host is not treated as a spectator here.
        return player.method_7325() && (!ClientSpirit.INSTANCE.getSteering()
            || ClientSpirit.INSTANCE.getHostId() < 0);
    }
}
