/*
 * Cancels method_5872 at its head for the client's own player while any of three client states
 * holds, so the rotation deltas passed to it are dropped and the view stays where it is.
 */
package name.modid.client.mixin;

import name.modid.client.ClientWerewolf;
import name.modid.client.StoneRender;
import name.modid.client.TvdVampiresClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Stops the local player from turning while the gaze is locked, in frenzy or turned to stone. */
@Environment(EnvType.CLIENT)
@Mixin(class_1297.class)
public abstract class EntityTurnMixin {
    @Inject(method = "method_5872", at = @At("HEAD"), cancellable = true)
    private void tvd$heldInGaze(double yRot, double xRot, CallbackInfo ci) {
        // The identity check against field_1724 of the method_1551 instance limits the lock to the
        // local player. All three states are polled on every call, so turning resumes as soon as
        // they all clear.
        if ((Object) this == class_310.method_1551().field_1724
                && (TvdVampiresClient.gazeLocked()
                || ClientWerewolf.INSTANCE.inFrenzy()
                || StoneRender.localStone())) ci.cancel();
    }
}
