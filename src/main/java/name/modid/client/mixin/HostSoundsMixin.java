/*
 * Intercepts the player's method_5783 at HEAD. When ClientSpirit says this player is driven
 * locally and method_5701 is false, the sound is played through the world's method_8486 at the
 * player's coordinates and in the player's method_5634 category, and vanilla is cancelled. In
 * every other case, vanilla runs unchanged.
 */
package name.modid.client.mixin;

import name.modid.client.ClientSpirit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_3414;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Plays a locally driven body's sounds as local sounds at its position. */
@Environment(EnvType.CLIENT)
@Mixin(class_1657.class)
public abstract class HostSoundsMixin {

    @Inject(method = "method_5783(Lnet/minecraft/class_3414;FF)V", at = @At("HEAD"), cancellable = true)
    private void tvd$hostSound(class_3414 sound, float volume, float pitch, CallbackInfo ci) {
        class_1657 self = (class_1657) (Object) this;
        // If either condition fails, this returns without cancelling, so vanilla plays the sound
        // as usual.
        if (!ClientSpirit.drivesLocally(self) || self.method_5701()) return;
        // Volume and pitch are passed through unchanged.
        self.method_37908().method_8486(self.method_23317(), self.method_23318(), self.method_23321(),
            sound, self.method_5634(), volume, pitch, false);
        // Cancelling stops vanilla from also playing the same sound.
        ci.cancel();
    }
}
