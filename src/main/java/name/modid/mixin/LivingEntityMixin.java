/*
 * Hooks many methods of class_1309 so that the vampire, werewolf, witch and spirit helpers can
 * veto, rescale or replace their results. Damage is vetoed by the blockDamage checks and
 * Possession, then rescaled by VampireCombat and WitchMagic; knockback, jump, fall, swim,
 * friction, armor and healing values are multiplied, capped or swapped on the way through. The
 * mixin also gives each entity a blood value through BloodHolder, which Blood.tick updates every
 * 20 ticks and which is saved to and loaded from the entity's tag. Several handlers act only when
 * the world's field_9236 or method_8608 flag is false.
 */
package name.modid.mixin;

import name.modid.block.CoffinBlock;
import name.modid.config.TvdConfig;
import name.modid.spirit.Possession;
import name.modid.vampire.Blood;
import name.modid.vampire.BloodHolder;
import name.modid.vampire.Coffins;
import name.modid.vampire.ModEffects;
import name.modid.vampire.VampireCombat;
import name.modid.vampire.VampireCompulsion;
import name.modid.vampire.VampireMobs;
import name.modid.vampire.VampireNeckSnap;
import name.modid.vampire.Vampirism;
import name.modid.werewolf.WerewolfEntity;
import name.modid.werewolf.WerewolfPowers;
import name.modid.werewolf.Werewolfism;
import name.modid.witch.Psychics;
import name.modid.witch.WitchHollow;
import name.modid.witch.WitchMagic;
import name.modid.witch.WitchPassives;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3610;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class LivingEntityMixin implements BloodHolder {

    /** Skips the knockback of a hit when the damage source calls for none. */
    @Redirect(method = "method_5643", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1309;method_6005(DDD)V"))
    private void tvd$noKnockbackFromKillingMoves(class_1309 self,
                                                 double strength, double x, double z,
                                                 class_1282 source, float amount) {
        // VampireCombat.noKnockback decides for each hit; when it returns true, the method_6005
        // call is dropped entirely, so neither the werewolf scaling nor the Possession hook inside
        // method_6005 runs for that hit.
        if (!VampireCombat.noKnockback(self, source)) {
            self.method_6005(strength, x, z);
        }
    }

    /**
     * Runs after method_6005 has finished, so Possession.knocked sees the entity after the scaled
     * knockback has been applied; it fires for every call of method_6005, not only those made from
     * method_5643.
     */
    @Inject(method = "method_6005", at = @At("TAIL"))
    private void tvd$hostKnocked(double strength, double x, double z, CallbackInfo ci) {
        Possession.knocked((class_1309) (Object) this);
    }

    /**
     * Rescales only the first double, strength, before method_6005 uses it; a knockbackScale of
     * 0.5 turns a strength of 0.4 into 0.2, and x and z are left as they are.
     */
    @ModifyVariable(method = "method_6005", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private double tvd$wolfKnockback(double strength) {
        return strength * WerewolfPowers.knockbackScale((class_1309) (Object) this);
    }

    @Inject(method = "method_5643", at = @At("HEAD"), cancellable = true)
    private void tvd$blockDamage(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_1309 self = (class_1309) (Object) this;
        // The checks short-circuit in order, so WitchMagic and Possession are consulted only when
        // VampireCombat does not block; any true answer makes method_5643 return false without
        // running its body.
        if (VampireCombat.blockDamage(self, source)
            || WitchMagic.blockDamage(self, source)
            || Possession.ownHost(source.method_5529(), self)) {
            cir.setReturnValue(false);
        }
    }

    @ModifyVariable(method = "method_5643", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float tvd$vampireDamage(float amount, class_1282 source) {
        class_1309 self = (class_1309) (Object) this;
        // The nesting fixes the order: VampireCombat gets the incoming amount and WitchMagic gets
        // its output, so for a 6.0 hit that VampireCombat doubles to 12.0, WitchMagic starts from
        // 12.0.
        return WitchMagic.modifyDamage(self, source,
            VampireCombat.modifyDamage(self, source, amount));
    }

    @Inject(method = "method_26319", at = @At("HEAD"), cancellable = true)
    private void tvd$runOnWater(class_3610 state, CallbackInfoReturnable<Boolean> cir) {
        // Forces method_26319 to answer true for this fluid state when Vampirism reports running
        // on water; otherwise the normal answer stands.
        if (Vampirism.isRunningOnWater((class_1309) (Object) this, state)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Vampire and werewolf players, and werewolf entities, subtract a safe-fall bonus
     * from the fall distance; a player with both keeps the larger bonus.
     */
    @ModifyVariable(method = "method_23329", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float tvd$vampireSafeFall(float fallDistance) {
        if ((Object) this instanceof class_1657 player) {
            // Bonus starts at 0 so a player with neither condition keeps the full distance; with a
            // vampire bonus of 3 and a werewolf bonus of 5 the max is 5, so a fall of 10 counts as
            // 5.
            int bonus = 0;
            if (Vampirism.isVampire(player)) {
                bonus = Vampirism.safeFallBonus(player);
            }
            if (Werewolfism.isWerewolf(player)) {
                bonus = Math.max(bonus, Werewolfism.safeFallBonus(player));
            }
            return fallDistance - bonus;
        }
        // Non-player werewolf entities subtract their own safeFall value; every other entity
        // passes through unchanged.
        if ((Object) this instanceof WerewolfEntity wolf) {
            return fallDistance - wolf.safeFall();
        }
        return fallDistance;
    }

    @Inject(method = "method_6106", at = @At("RETURN"), cancellable = true)
    private void tvd$vampireJump(CallbackInfoReturnable<Float> cir) {
        if ((Object) this instanceof class_1657 player) {
            // Players get the product of both multipliers, for example 1.5 × 2.0 = 3.0 applied to
            // the returned value; a product of exactly 1.0 leaves the result untouched, and the
            // early return keeps the compulsion checks below for non-players only.
            float scale = Vampirism.jumpMultiplier(player) * Werewolfism.jumpMultiplier(player);
            if (scale != 1.0F) {
                cir.setReturnValue(cir.getReturnValueF() * scale);
            }
            return;
        }
        class_1309 self = (class_1309) (Object) this;
        // A non-player held still by compulsion gets 0, and a suffocating one keeps 40% of the
        // value, so 0.42 becomes 0.168.
        if (VampireCompulsion.isStill(self)) {
            cir.setReturnValue(0.0F);
        } else if (VampireCompulsion.isSuffocating(self)) {
            cir.setReturnValue(cir.getReturnValueF() * 0.4F);
        }
    }

    /** Vampire players do not need to breathe. */
    @Inject(method = "method_6094", at = @At("HEAD"), cancellable = true)
    private void tvd$noBreathing(CallbackInfoReturnable<Boolean> cir) {
        // Returning true at the head skips method_6094 entirely for vampire players; all others
        // get the normal result.
        if ((Object) this instanceof class_1657 player && Vampirism.isVampire(player)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "method_6108", at = @At("HEAD"), cancellable = true)
    private void tvd$snappedCorpse(CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        // Only where field_9236 is false: while VampireNeckSnap holds this body as a corpse,
        // method_6108 is cancelled and none of its own work runs.
        if (!self.method_37908().field_9236 && VampireNeckSnap.holdsCorpse(self)) {
            ci.cancel();
        }
    }

    /**
     * ordinal = 0 targets only the first method_5724 call in method_6091; its float argument is
     * multiplied by both boosts, so 0.02 × 2 × 1.5 gives 0.06.
     */
    @ModifyArg(method = "method_6091", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1309;method_5724(FLnet/minecraft/class_243;)V", ordinal = 0), index = 0)
    private float tvd$vampireSwimming(float speed) {
        return speed * Vampirism.swimBoost((class_1309) (Object) this)
                     * WitchPassives.swimBoost((class_1309) (Object) this);
    }

    /**
     * Every method_9499 call inside method_6091 goes through Vampirism.friction, which receives
     * the block's own value and returns the one that is actually used.
     */
    @Redirect(method = "method_6091", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2248;method_9499()F"))
    private float tvd$sureFooted(class_2248 block) {
        return Vampirism.friction((class_1309) (Object) this, block.method_9499());
    }

    @Inject(method = "method_5773", at = @At("TAIL"))
    private void tvd$tickBlood(CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        // Runs after the rest of method_5773 and only where field_9236 is false, when field_6012
        // is a multiple of 20, that is at 0, 20, 40 and so on.
        if (!self.method_37908().field_9236 && self.field_6012 % 20 == 0) {
            Blood.tick(self);
        }
    }

    @Inject(method = "method_49476", at = @At("RETURN"), cancellable = true)
    private void tvd$sprintStep(CallbackInfoReturnable<Float> cir) {
        if ((Object) this instanceof class_1657 player) {
            // Keeps the larger of the normal value and the vampire sprint step height, so it can
            // raise the result but never lower it; 0.6 against 1.0 gives 1.0.
            float height = Vampirism.sprintStepHeight(player);
            if (height > cir.getReturnValueF()) {
                cir.setReturnValue(height);
            }
        }
    }

    /**
     * BloodHolder accessors on the tvd$blood field; a value of -1 marks an entity with no blood
     * set, and the setter stores any value unchecked.
     */
    @Override public float tvdGetBlood() { return tvd$blood; }
    @Override public void tvdSetBlood(float value) { tvd$blood = value; }

    @Inject(method = "method_6091", at = @At("HEAD"), cancellable = true)
    private void tvd$stillInTheCoffin(class_243 movement, CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        // Both checks must hold; velocity is zeroed before cancelling so motion the entity already
        // had is cleared as well as this movement step being skipped.
        if (self.method_6113() && Coffins.inCoffin(self)) {
            // a sleeper in a coffin does not move
            self.method_18799(class_243.field_1353);
            ci.cancel();
        }
    }

    /** Sleeping in a coffin places the body inside it. */
    @Inject(method = "method_18392", at = @At("HEAD"), cancellable = true)
    private void tvd$lieInCoffin(class_2338 pos, CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        // The block at the position decides: for a CoffinBlock the entity is placed at the block's
        // horizontal centre, 0.28125 above its base, so pos (10, 64, -3) gives (10.5, 64.28125,
        // -2.5) and method_18392 is skipped; any other block keeps the normal behaviour.
        if ((Object) self.method_37908().method_8320(pos).method_26204()
                instanceof CoffinBlock) {
            self.method_5814(pos.method_10263() + 0.5, pos.method_10264() + 0.28125, pos.method_10260() + 0.5);
            ci.cancel();
        }
    }

    @Inject(method = "method_6095", at = @At("HEAD"), cancellable = true)
    private void tvd$immortality(class_1282 source, CallbackInfoReturnable<Boolean> cir) {
        // deathOverride answers with a Boolean: null lets method_6095 run normally, while true or
        // false becomes its result without it running.
        Boolean result = VampireCombat.deathOverride((class_1309) (Object) this, source);
        if (result != null) {
            cir.setReturnValue(result);
        }
    }

    /** Records the attacker's body, when it has one other than this entity, in place of the attacker. */
    @ModifyVariable(method = "method_6015", at = @At("HEAD"), argsOnly = true)
    private class_1309 tvd$blameTheBody(class_1309 by) {
        // A null attacker stays null, and when bodyOf yields this entity itself the original
        // attacker is kept, so possession never makes an entity record itself.
        if (by == null) return null;
        class_1297 body = Possession.bodyOf(by);
        if (body instanceof class_1309 lb && body != (Object) this) {
            return lb;
        }
        return by;
    }

    @Inject(method = "method_6096", at = @At("RETURN"), cancellable = true)
    private void tvd$capArmor(CallbackInfoReturnable<Integer> cir) {
        // Always replaces the returned int with the answer of VampireCombat.capArmor, which
        // receives the normal value.
        cir.setReturnValue(VampireCombat.capArmor((class_1309) (Object) this, cir.getReturnValueI()));
    }

    @Inject(method = "method_6062", at = @At("RETURN"), cancellable = true)
    private void tvd$stunned(CallbackInfoReturnable<Boolean> cir) {
        // Only ever turns false into true: a true result from method_6062 is never changed, and a
        // false one becomes true while the STUNNED effect is on this entity.
        if (!cir.getReturnValueZ()
            && ((class_1309) (Object) this).method_6059(ModEffects.INSTANCE.getSTUNNED())) {
            cir.setReturnValue(true);
        }
    }

    @ModifyVariable(method = "method_6025", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float tvd$expressionHealing(float amount) {
        // Multiplies the first float argument of method_6025 by Psychics.healing, so 4.0 with a
        // factor of 1.25 becomes 5.0.
        return amount * Psychics.healing((class_1309) (Object) this);
    }

    /** Falls during an earthquake count as higher by the configured amount. */
    @ModifyVariable(method = "method_23329", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float tvd$quakeFall(float fallDistance) {
        class_1309 self = (class_1309) (Object) this;
        if (!self.method_37908().method_8608()
            && WitchHollow.inQuake(self)) {
            // The configured height is read as a double and narrowed to float on every call, so a
            // config change applies to the next fall.
            return fallDistance + (float) TvdConfig.INSTANCE.getEARTHQUAKE_FALL_HEIGHT().getValue().doubleValue();
        }
        return fallDistance;
    }

    @Inject(method = "method_5747", at = @At("HEAD"), cancellable = true)
    private void tvd$cushioned(float fallDistance, float damagePerDistance,
                               class_1282 source,
                               CallbackInfoReturnable<Boolean> cir) {
        class_1309 self = (class_1309) (Object) this;
        // Only where method_8608 is false: a cushioned entity has method_38785 called and
        // method_5747 returns false without running its own body.
        if (!self.method_37908().method_8608()
            && WitchPassives.cushioned(self)) {
            self.method_38785();
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_5652", at = @At("TAIL"))
    private void tvd$saveBlood(class_2487 tag, CallbackInfo ci) {
        // A negative value means unset, so entities without blood write no key and the tag is left
        // unchanged.
        if (tvd$blood >= 0f) {
            tag.method_10548("tvd-vampires:Blood", tvd$blood);
        }
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void tvd$loadBlood(class_2487 tag, CallbackInfo ci) {
        // Reads the key only when present, so an entity saved without it keeps the -1 default.
        if (tag.method_10545("tvd-vampires:Blood")) {
            tvd$blood = tag.method_10583("tvd-vampires:Blood");
        }
    }

    @Unique
    private float tvd$blood = -1f;

    @Inject(method = "method_18395(Lnet/minecraft/class_1309;)Z", at = @At("HEAD"), cancellable = true)
    private void tvd$undeadTruce(class_1309 target, CallbackInfoReturnable<Boolean> cir) {
        class_1309 self = (class_1309) (Object) this;
        // Any of the three checks makes method_18395 return false for this target without running;
        // MobMixin applies the same three checks when a mob's target is set.
        if (Vampirism.undeadIgnores(self, target)
            || VampireCompulsion.forbidsAttack(self, target)
            || VampireMobs.fearsTarget(self, target)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_18865", at = @At("HEAD"), cancellable = true)
    private void tvd$wolfStomach(class_1799 stack, class_1937 level, class_1309 entity, CallbackInfo ci) {
        // Cancels method_18865 only for a player whose held item Werewolfism.wolfFood answers
        // non-null for; non-players and other items run normally.
        if (entity instanceof class_1657 player && Werewolfism.wolfFood(player, stack.method_7909()) != null) {
            ci.cancel();
        }
    }
}
