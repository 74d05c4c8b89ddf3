/*
 * Lets this client run the tick of another player entity while ClientSpirit.drivesLocally holds
 * for it. The tick hook tracks entering and leaving that state in tvd$driven and calls
 * method_49477 with 0.6 on entry and 1.0 on exit. The motion hook sets velocity directly, and the
 * third hook drops one method_29242 call in method_5773. All three check drivesLocally again on
 * every call.
 */
package name.modid.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.authlib.GameProfile;

import name.modid.client.ClientSpirit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_745;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Other players tick as usual, except when {@linkplain ClientSpirit#drivesLocally
 * driven locally}: then this client runs their tick itself, applies motion
 * directly and skips the second animation update.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_745.class)
public abstract class RemotePlayerMixin extends class_742 {
    /** Whether local driving was active last tick, so the switch runs only on transitions. */
    @Unique
    private boolean tvd$driven;

    /**
     * Exists only because the mixin extends class_742 and so must declare a constructor matching a
     * superclass one.
     */
    protected RemotePlayerMixin(class_638 level, GameProfile profile) {
        super(level, profile);
    }

    /**
     * At HEAD the target's method_6007 is cancelled while driven. It is replaced by method_6119
     * followed by the superclass's method_6007, so the target class's own body for that method is
     * skipped.
     */
    @Inject(method = "method_6007", at = @At("HEAD"), cancellable = true)
    private void tvd$possessed(CallbackInfo ci) {
        var self = (class_745)(Object)this;
        if (!ClientSpirit.drivesLocally(self)) {
            if (this.tvd$driven) {
                this.tvd$driven = false;
                this.method_49477(1.0F);
            }
            return;
        }
        if (!this.tvd$driven) {
            this.tvd$driven = true;
            this.method_49477(0.6F);
        }
        // driveHost is evaluated first on every driven tick; when it returns false, method_29920
        // is not evaluated at all (short-circuit), and method_6093 runs only when both hold.
        if (ClientSpirit.driveHost(self) && this.method_29920()) {
            this.method_6093();
        }
        this.method_6119();
        super.method_6007();
        ci.cancel();
    }

/**
 * The default handling is cancelled only while driven; otherwise the original method runs with the
 * same x, y and z.
 */
@Inject(method = "method_5750", at = @At("HEAD"), cancellable = true)
    private void tvd$knockedAtOnce(double x, double y, double z, CallbackInfo ci) {
        var self = (class_745)(Object)this;
        if (ClientSpirit.drivesLocally(self)) {
            // Apply the motion directly instead of the default handling.
            self.method_18800(x, y, z);
            ci.cancel();
        }
    }

/**
 * When driven, the wrapped method_29242 call inside method_5773 is dropped; otherwise it runs with
 * the same flying argument.
 */
@WrapOperation(method = "method_5773",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_745;method_29242(Z)V"))
    private void tvd$legsOnce(class_745 self, boolean flying, Operation<Void> original) {
        if (!ClientSpirit.drivesLocally(self)) {
            original.call(self, flying);
        }
    }
}
