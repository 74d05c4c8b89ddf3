/*
 * Adjusts the local player's client behaviour. It blocks drops while a grimoire is bound, and at
 * the start of each method_6007 call it clears field_3935 and eases the hand angles. After the
 * movement input is filled in, the werewolf frenzy may rewrite it. It also clears a true
 * method_20303 result in wolf form and cancels sounds when method_5701 is true.
 */
package name.modid.client.mixin;

import name.modid.client.ClientVampire;
import name.modid.client.WerewolfFrenzy;
import name.modid.werewolf.Werewolfism;
import name.modid.witch.GrimoireItem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3414;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_746.class)
@Environment(EnvType.CLIENT)
public abstract class LocalPlayerMixin {

    /**
     * This shadowed counter is zeroed at the start of every method_6007 call while
     * doubleTapSprint() is false.
     */
    @Shadow
    protected int field_3935;

    /** A bound grimoire cannot be dropped. */
    @Inject(method = "method_7290(Z)Z", at = @At("HEAD"), cancellable = true)
    private void tvd$keepGrimoire(boolean dropStack,
        CallbackInfoReturnable<Boolean> cir) {
        // When a grimoire is bound, returning false at HEAD skips the drop entirely.
        if (GrimoireItem.bound((class_746) (Object) this)) {
            cir.setReturnValue(false);
        }
    }

    /** Double-tap sprinting is disabled unless allowed. */
    @Inject(method = "method_6007", at = @At("HEAD"))
    private void tvd$noDoubleTapSprint(CallbackInfo ci) {
        if (!ClientVampire.doubleTapSprint()) {
            field_3935 = 0;
        }
    }

    /**
     * While immobile, the rendered hand still eases toward the view
     * angles, half the gap per tick.
     */
    @Inject(method = "method_6007", at = @At("HEAD"))
    private void tvd$handFollowsView(CallbackInfo ci) {
        class_746 self = (class_746) (Object) this;
        if (!((ImmobileInvoker) self).tvd$isImmobile()) return;
        // The current values are copied into the prior-tick fields first. Each tick then halves
        // the remaining gap, so a 40° gap becomes 20°, then 10°.
        self.field_3931 = self.field_3932;
        self.field_3914 = self.field_3916;
        self.field_3916 += (self.method_36455() - self.field_3916) * 0.5f;
        self.field_3932 += (self.method_36454() - self.field_3932) * 0.5f;
    }

    /** The frenzy overrides the movement input. */
    @Inject(method = "method_6007", at = @At(
        value = "INVOKE",
        target = "Lnet/minecraft/class_744;method_3129(ZF)V",
        shift = At.Shift.AFTER))
    private void tvd$wolfTakesOver(CallbackInfo ci) {
        // Runs right after method_3129 fills field_3913, so the rest of method_6007 sees steer's
        // changes.
        WerewolfFrenzy.steer(((class_746) (Object) this).field_3913);
    }

    /** In wolf form the check is cleared unless sneaking or swimming. */
    @Inject(method = "method_20303", at = @At("RETURN"),
        cancellable = true)
    private void tvd$wolfUnderCeiling(
        CallbackInfoReturnable<Boolean> cir) {
        class_746 self = (class_746) (Object) this;
        // Only a true result is changed, so wolf form never turns the check on. Sneaking or
        // method_20448 keep vanilla's answer.
        if (cir.getReturnValueZ() && !self.method_5715()
            && !self.method_20448()
            && Werewolfism.inWolfForm(self)) {
            cir.setReturnValue(false);
        }
    }

    /** A silent player plays no sounds. */
    @Inject(method = "method_5783(Lnet/minecraft/class_3414;FF)V", at = @At("HEAD"), cancellable = true)
    private void tvd$silent(class_3414 sound, float volume,
        float pitch, CallbackInfo ci) {
        // The check runs at HEAD, so no sound is played at all while method_5701 is true.
        if (((class_746) (Object) this).method_5701()) {
            ci.cancel();
        }
    }
}
