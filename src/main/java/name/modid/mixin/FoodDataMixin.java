/*
 * Links class_1702 to a class_1657 owner stored on the instance, which is set through
 * FoodOwner.tvdSetOwner or on each method_7588 tick. That owner then reshapes hunger: a per-player
 * cap from Blood replaces the constant 20, vampire saturation is zeroed and vanilla regeneration
 * is blocked. Exhaustion is scaled by coffin, locket, white oak, state and werewolf factors, and
 * werewolf food values can replace an item's own. Every hook that reads the owner falls back to
 * vanilla values while it is null.
 */
package name.modid.mixin;

import name.modid.vampire.Blood;
import name.modid.vampire.Coffins;
import name.modid.vampire.FoodOwner;
import name.modid.vampire.VampireStates;
import name.modid.vampire.Vampirism;
import name.modid.vampire.VervainLocket;
import name.modid.werewolf.Werewolfism;
import name.modid.world.WhiteOakTrees;

import net.minecraft.class_1657;
import net.minecraft.class_1702;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_4174;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1702.class)
public abstract class FoodDataMixin implements FoodOwner {
	/**
	 * Null until tvdSetOwner or the first method_7588 call. Hooks that can run earlier check for
	 * null and keep vanilla values.
	 */
	@Unique
	private class_1657 tvd$owner;

	@Override
	public void tvdSetOwner(class_1657 player) {
		// Without this setter, the owner would be known only after method_7588 first runs.
		tvd$owner = player;
	}

	// remember who is ticking; cap the food level to the player's blood maximum;
	// vampires get no saturation
	@Inject(method = "method_7588", at = @At("HEAD"))
	private void tvd$rememberOwner(class_1657 player, CallbackInfo ci) {
		// Refreshed on every tick, so the owner always matches the player this food data is being
		// ticked for.
		this.tvd$owner = player;
		class_1702 food = (class_1702) (Object) this;
		// The maximum is truncated to int; for example, 26.7 gives a cap of 26.
		int max = (int) Blood.INSTANCE.maxPlayerBlood(player);
		// A level already above the cap is lowered at the start of each tick; for example, 20 with
		// a cap of 14 becomes 14.
		if (food.method_7586() > max)
			food.method_7580(max);
		// Reset on every tick, so a value raised between ticks lasts at most until the next one.
		if (Vampirism.isVampire(player))
			((class_1702) (Object) this).method_7581(0);
	}

	// vampires get no vanilla food regeneration
	@Redirect(method = "method_7588", at = @At(value = "INVOKE",
		target = "Lnet/minecraft/class_1657;method_7317()Z"))
	private boolean tvd$noVanillaRegen(class_1657 player) {
		// The vampire check comes first, so method_7317 is never called for vampires; for everyone
		// else its result passes through unchanged.
		return !Vampirism.isVampire(player) && player.method_7317();
	}

	// exhaustion drain: none while resting, scaled for vampires, halved in state 2
	@ModifyVariable(method = "method_7583", at = @At("HEAD"), argsOnly = true)
	private float tvd$frenzySlowsDrain(float exhaustion) {
		// Before an owner is known, exhaustion passes through unchanged.
		if (tvd$owner == null)
			return exhaustion;
		// no drain while resting in a coffin
		if (Coffins.isResting(tvd$owner))
			return 0f;
		// vampires scale the drain by the locket and white oak factors
		float locket = Vampirism.isVampire(tvd$owner) ? VervainLocket.thirstFactor(tvd$owner) * WhiteOakTrees.drainFactor(tvd$owner) : 1f;
		// Worked example: exhaustion 0.4 with locket factor 0.5 and drain factor 1 gives 0.4 × 0.5
		// × 0.5 = 0.1 in state 2, and 0.2 otherwise. Non-vampires use a factor of 1, so state 2
		// halves their drain too.
		if (Vampirism.hasState(tvd$owner, VampireStates.LOW_BLOOD))
			return exhaustion * 0.5f * locket;
		return exhaustion * locket;
	}

	// healing exhaustion is scaled by the werewolf healing cost
	@ModifyArg(method = "method_7588", at = @At(value = "INVOKE",
		target = "Lnet/minecraft/class_1702;method_7583(F)V"))
	private float tvd$wolfHealing(float exhaustion) {
		// This changes only the argument method_7588 passes to method_7583. The HEAD hook on
		// method_7583 then scales that value again, so the werewolf cost and the drain factors
		// multiply.
		return tvd$owner == null ? exhaustion : exhaustion * Werewolfism.healingCost(tvd$owner);
	}

	// a werewolf may get other food values from an item; vanilla eating is then skipped
	@Inject(method = "method_7579(Lnet/minecraft/class_1792;Lnet/minecraft/class_1799;)V",
		at = @At("HEAD"), cancellable = true)
	private void tvd$wolfEatsRaw(class_1792 item, class_1799 stack, CallbackInfo ci) {
		if (tvd$owner == null)
			return;
		// wolfFood decides per owner and item; a null result leaves vanilla eating in place.
		class_4174 cooked = Werewolfism.wolfFood(tvd$owner, item);
		if (cooked == null)
			return;
		((class_1702) (Object) this).method_7585(cooked.method_19230(),
			cooked.method_19231());
		// Cancelling after method_7585 stops the item's vanilla values from being added as well,
		// so food is granted only once.
		ci.cancel();
	}

	// the vanilla food cap of 20 becomes the owner's blood maximum
	@ModifyConstant(method = { "method_7585(IF)V", "method_7587" },
		constant = @Constant(intValue = 20))
	private int tvd$bloodCap(int vanillaCap) {
		// Applies to every literal 20 in both methods, with the maximum truncated to int. With no
		// owner, the value stays 20.
		return this.tvd$owner != null ? (int) Blood.INSTANCE.maxPlayerBlood(this.tvd$owner) : vanillaCap;
	}
}
