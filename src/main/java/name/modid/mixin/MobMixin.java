/*
 * Intervenes in two mob methods: it filters each new target passed to method_5980, and it takes
 * over method_6023 when the mob is possessed, held, heartless, mindless or under compulsion. In
 * each of those cases the normal body is cancelled so the mod's helper alone drives the mob.
 */
package name.modid.mixin;

import name.modid.spirit.Possession;
import name.modid.vampire.BloodFeeding;
import name.modid.vampire.VampireCompulsion;
import name.modid.vampire.VampireMobs;
import name.modid.vampire.VampireRip;
import name.modid.vampire.Vampirism;
import name.modid.werewolf.Werewolves;
import name.modid.witch.WitchMagic;

import net.minecraft.class_1308;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1308.class)
public abstract class MobMixin {

    /** Clears a new target that the mob must not attack. */
    @ModifyVariable(method = "method_5980", at = @At("HEAD"), argsOnly = true)
    private class_1309 tvd$undeadTruce(class_1309 target) {
        class_1308 self = (class_1308) (Object) this;
        // A null target passes through unchanged; otherwise the checks run in order and the first
        // that objects turns the target into null, which method_5980 then receives instead.
        if (target == null) {
            return null;
        }
        if (Werewolves.skeletonFears(self, target)) {
            return null;
        } else if (WitchMagic.passesAs(target, self) || WitchMagic.forbidsTarget(self, target)) {
            return null;
        } else if (Vampirism.undeadIgnores(self, target)
            || VampireCompulsion.forbidsAttack(self, target)
            || VampireMobs.fearsTarget(self, target)) {
            return null;
        }
        return target;
    }

    @Inject(method = "method_6023", at = @At("HEAD"), cancellable = true)
    private void tvd$freezeWhileHeld(CallbackInfo ci) {
        class_1308 self = (class_1308) (Object) this;
        // Possession outranks every other case: the navigation from method_5942 is stopped with
        // method_6340 and nothing else runs.
        if (Possession.possessed(self)) {
            self.method_5942().method_6340();
            ci.cancel();
            return;
        }
        // held for feeding or heartless: stand still
        if (BloodFeeding.isHeld(self) || VampireRip.isHeartless(self)) {
            VampireCompulsion.holdStill(self);
            ci.cancel();
        } else if (WitchMagic.mindless(self)) {
            self.method_5942().method_6340();
            ci.cancel();
        } else if (VampireCompulsion.hasKillOrder(self)) {
            VampireCompulsion.driveMob(self);
            ci.cancel();
        } else if (VampireCompulsion.followsSomeoneHere(self)) {
            VampireCompulsion.driveFollower(self);
            ci.cancel();
        }
    }
}
