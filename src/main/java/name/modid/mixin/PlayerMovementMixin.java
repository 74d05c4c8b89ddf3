/*
 * Adjusts the player's movement numbers for the mod's vampire and werewolf states by hooking
 * several player methods and passing the vanilla value to Vampirism or Werewolfism. Return hooks
 * read the computed speed or break rate and rescale it. The two exhaustion hooks rewrite the
 * amount handed to method_7322 before it is applied. A jump hook notifies both systems once the
 * jump has finished. No hook keeps state of its own, so every decision comes from the static
 * helpers at the moment of the call.
 */
package name.modid.mixin;

import name.modid.vampire.VampireFood;
import name.modid.vampire.VampireStates;
import name.modid.vampire.Vampirism;
import name.modid.werewolf.Werewolfism;

import net.minecraft.class_1657;
import net.minecraft.class_2680;
import net.minecraft.class_5134;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerMovementMixin {
    // Scales air speed by super-jump air control, or, for a desiccated player, by how much of the
    // base movement speed is left. Flying players are untouched.
    @Inject(method = "method_49484", at = @At("RETURN"), cancellable = true)
    private void tvd$desiccatedAirSpeed(CallbackInfoReturnable<Float> cir) {
        class_1657 self = (class_1657) (Object) this;
        if (self.method_31549().field_7479) {
            return;
        }

        // Any value other than exactly 1 wins over desiccation, because the method returns after
        // applying it, so the two scalings never stack; for example, vanilla 0.02 with control 0.5
        // gives 0.01.
        float controlled = Vampirism.superJumpAirControl(self);
        if (controlled != 1f) {
            cir.setReturnValue(cir.getReturnValueF() * controlled);
            return;
        }

        if (!Vampirism.hasState(self, VampireStates.DESICCATED)) {
            return;
        }
        // method_26826 supplies the base value and method_26825 the current one; a base of zero or
        // less returns early, which also keeps the division below from dividing by zero.
        double base = self.method_26826(class_5134.field_23719);
        if (base <= 0) {
            return;
        }
        // Air control is a fraction of the body's current movement speed against its base.
        double share = Math.min(1, self.method_26825(class_5134.field_23719) / base);
        // Example: base 0.1 and current 0.05 give a share of 0.5, halving air speed; Math.min caps
        // the share at 1, so a boosted current speed never raises air speed.
        cir.setReturnValue((float) (cir.getReturnValueF() * share));
    }

    // Ground speed passes through the vampire speed adjustment.
    @Inject(method = "method_6029", at = @At("RETURN"), cancellable = true)
    private void tvd$walkingPace(CallbackInfoReturnable<Float> cir) {
        Vampirism.superJumpAirControl((class_1657) (Object) this);
        // Every call goes through groundSpeed, even when nothing changes, so that method alone
        // decides whether the vanilla value is altered.
        cir.setReturnValue(Vampirism.groundSpeed((class_1657) (Object) this, cir.getReturnValueF()));
    }

    /**
     * Both exhaustion hooks rewrite only the float argument of the method_7322 call inside their
     * target method, so movementExhaustion scales running and jumping drain from the same vanilla
     * amount.
     */
    @ModifyArg(method = "method_7282", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1657;method_7322(F)V"))
    private float tvd$runningDrain(float exhaustion) {
        return Vampirism.movementExhaustion((class_1657) (Object) this, exhaustion);
    }

    @ModifyArg(method = "method_6043", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1657;method_7322(F)V"))
    private float tvd$jumpingDrain(float exhaustion) {
        return Vampirism.movementExhaustion((class_1657) (Object) this, exhaustion);
    }

    // Lets vampires and werewolves react to each jump.
    @Inject(method = "method_6043", at = @At("TAIL"))
    private void tvd$superJumpThirst(CallbackInfo ci) {
        // At TAIL the vanilla jump, including its exhaustion call, has already run; Vampirism is
        // notified before Werewolfism.
        Vampirism.onJump((class_1657) (Object) this);
        Werewolfism.onJump((class_1657) (Object) this);
    }

    // Scales block breaking speed by the vampire mining multiplier.
    @Inject(method = "method_7351", at = @At("RETURN"), cancellable = true)
    private void tvd$vampireMining(class_2680 state, CallbackInfoReturnable<Float> cir) {
        float multiplier = Vampirism.miningMultiplier((class_1657) (Object) this, state);
        // A multiplier of exactly 1 leaves the vanilla return value as it is instead of rewriting
        // it.
        if (multiplier != 1f) {
            cir.setReturnValue(cir.getReturnValueF() * multiplier);
        }
    }

    @Inject(method = "method_7332", at = @At("HEAD"), cancellable = true)
    private void tvd$vampireAppetite(boolean canAlwaysEat, CallbackInfoReturnable<Boolean> cir) {
        class_1657 self = (class_1657) (Object) this;
        // At HEAD a vampire's answer comes only from isTrickster, so the vanilla rule and the
        // canAlwaysEat argument are ignored; non-vampires fall through to the vanilla check.
        if (Vampirism.isVampire(self)) {
            cir.setReturnValue(VampireFood.isTrickster(self));
        }
    }
}
