/*
 * Overrides the player's pose and immobility from vampire, werewolf and config state. The pose
 * update method is wrapped twice. The HEAD hook can force the knocked-out pose and cancel the
 * update, and then the TAIL hook never runs for that call. Otherwise the TAIL hook may swap
 * standing for ducking in wolf form. The immobility hook runs after vanilla has computed its
 * answer and only ever turns it to true.
 */
package name.modid.mixin;

import name.modid.config.TvdConfig;
import name.modid.vampire.VampireStates;
import name.modid.vampire.Vampirism;
import name.modid.werewolf.WerewolfPowers;
import name.modid.werewolf.Werewolfism;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_4048;
import net.minecraft.class_4050;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerStateMixin {

    // Knocked-out states force the pose and skip the normal pose update.
    @Inject(method = "method_7318", at = @At("HEAD"), cancellable = true)
    private void tvd$knockedOut(CallbackInfo ci) {
        class_1657 self = (class_1657) (Object) this;
        // The state values are tested as given: the first one forces the pose on its own, while
        // 16384 forces it only when 131072 is not also set.
        if (Vampirism.hasState(self, 524296)
                || (Vampirism.hasState(self, VampireStates.DAGGERED) && !Vampirism.hasState(self, VampireStates.DAGGER_FALLING))) {
            self.method_18380(class_4050.field_18078);
            ci.cancel();
        }
    }

    // A standing wolf ducks when a ceiling just ahead would block its standing size but not its ducked size.
    @Inject(method = "method_7318", at = @At("TAIL"))
    private void tvd$wolfUnderCeiling(CallbackInfo ci) {
        class_1657 self = (class_1657) (Object) this;
        // The check runs only from the standing pose and only when none of the listed player flags
        // apply, so a wolf already in another pose is left alone.
        if (self.method_18376() != class_4050.field_18076
                || self.method_7325() || self.method_5765() || self.method_31549().field_7479
                || self.method_5681() || self.method_6128() || !Werewolfism.inWolfForm(self)) {
            return;
        }

        class_4048 standing = self.method_18377(class_4050.field_18076);
        class_4048 crouching = self.method_18377(class_4050.field_18081);
        // Yaw becomes a horizontal look vector; for example, yaw 0 gives (0, 1) along Z and yaw 90
        // degrees gives (-1, 0).
        double yaw = Math.toRadians(self.method_36454());
        double lookX = -Math.sin(yaw);
        double lookZ = Math.cos(yaw);

        // Points 0.3 and 0.65 blocks ahead are tried in order and the first match ends the method;
        // both boxes get the same 1.0E-7 adjustment, so the comparison between them stays even.
        for (double reach : new double[]{0.3, 0.65}) {
            class_243 point = self.method_19538().method_1031(lookX * reach, 0, lookZ * reach);
            if (!self.method_37908().method_8587(self, standing.method_30757(point).method_1011(1.0E-7D))
                    && self.method_37908().method_8587(self, crouching.method_30757(point).method_1011(1.0E-7D))) {
                self.method_18380(class_4050.field_18081);
                return;
            }
        }
    }

    // Held vampire states, turning or storming werewolves, and (if configured) desiccation make the player immobile.
    @Inject(method = "method_6062", at = @At("RETURN"), cancellable = true)
    private void tvd$helpless(CallbackInfoReturnable<Boolean> cir) {
        class_1657 self = (class_1657) (Object) this;
        // field_9236 picks the mask, so the client tests 644268 and the server 1692844, and the
        // two sides can disagree on immobility.
        int held = self.method_37908().field_9236 ? 644268 : 1692844;
        // Each check only ever sets true, so a vanilla true is never undone and a later check
        // cannot reset an earlier one.
        if (Vampirism.hasState(self, held) || Werewolfism.isTurning(self)) {
            cir.setReturnValue(true);
        }
        if (WerewolfPowers.storming(self)) {
            cir.setReturnValue(true);
        }

        if (TvdConfig.INSTANCE.getDESICCATED_IMMOBILE().getValue()
                && Vampirism.hasState(self, VampireStates.DESICCATED)) {
            cir.setReturnValue(true);
        }
    }
}
