/*
 * Changes how first-person hands and held items are drawn. At the head of method_3228, two
 * variable hooks swap the stack shown in a hand: a forming blade, a trophy, a stake, or nothing
 * while an arrow is held. They also zero the equip bob. tvd$moveItem then may push a pose offset
 * and record that in tvd$moved, and tvd$afterItem draws any bare arm and pops that pose before
 * adding the held arrow. The push and pop must stay paired through that flag. Separately, hooks at
 * the head of method_22976 can cancel the whole hands pass to draw possessed hands, a wipe, or
 * feeding arms instead.
 */
package name.modid.client.mixin;

import name.modid.client.ActionPoses;
import name.modid.client.CastPoses;
import name.modid.client.ClientVampire;
import name.modid.client.ClientWitch;
import name.modid.client.FeedPoses;
import name.modid.client.FirstPersonWipe;
import name.modid.client.HeldArrowRenderer;
import name.modid.client.PossessedHands;
import name.modid.client.VampireActions;
import name.modid.client.WerewolfBiteView;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_7833;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** First-person hands and items: blade forming, stakes, feeding arms and the vampire's held arrow. */
@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
public abstract class ItemInHandRendererMixin {

	/** renderArmWithItem */
	@Inject(method = "method_3228", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/class_759;method_3233(Lnet/minecraft/class_1309;Lnet/minecraft/class_1799;Lnet/minecraft/class_811;ZLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V"))
	private void tvd$bladeForming(class_742 player, float partial, float pitch,
			class_1268 hand, float swing, class_1799 stack, float equipped,
			class_4587 pose, class_4597 buf, int light, CallbackInfo ci) {
		// Only the hand CastPoses reports as forming is touched. The hook sits just before the
		// item draw call, so the scale shrinks the item alone. A scale of 0.5 halves it, and 1 or
		// more leaves it unscaled, so a finished blade draws at full size.
		if (CastPoses.formingHand(player) != hand) return;
		float s = CastPoses.bladeScale(player);
		if (s < 1f) pose.method_22905(s, s, s);
	}

	/**
	 * Replacing the stack argument at the head means the original body and every later hook see
	 * the substitute. An empty forming hand shows the forming blade first. For field_5808 only,
	 * the order is trophy, then stake, then an empty stack whenever a held arrow exists. That way
	 * the arrow drawn in tvd$afterItem is not doubled by the real item.
	 */
	@ModifyVariable(method = "method_3228", at = @At("HEAD"), argsOnly = true)
	private class_1799 tvd$heldThings(class_1799 stack, class_742 player,
			float partial, float pitch, class_1268 hand) {
		if (stack.method_7960() && CastPoses.forming(player) != null
				&& CastPoses.formingHand(player) == hand)
			return CastPoses.getFORMING_BLADE();
		if (hand != class_1268.field_5808) return stack;
		class_1799 trophy = VampireActions.trophy(player);
		if (!trophy.method_7960()) return trophy;
		class_1799 stake = ActionPoses.heldStake(player);
		if (stake != null) return stake;
		return ClientVampire.heldArrow(player).method_7960() ? stack : class_1799.field_8037;
	}

	/**
	 * Ordinal 3 is the fourth float parameter, equipped, after partial, pitch and swing. Returning
	 * 0 keeps the hand fully raised, since the item transform lowers it in proportion to this
	 * value.
	 */
	@ModifyVariable(method = "method_3228", at = @At("HEAD"), argsOnly = true, ordinal = 3)
	private float tvd$handStaysUp(float equipped, class_742 player, float partial,
			float pitch, class_1268 hand) {
		// no equip bob while a stake is held or a blade is forming
		if (hand == class_1268.field_5808 && ActionPoses.heldStake(player) != null) return 0f;
		// justFormed keeps the hand up for the moment after forming ends, so it does not dip as
		// the blade appears.
		if (CastPoses.formingHand(player) == hand
				&& (CastPoses.forming(player) != null || CastPoses.justFormed(player)))
			return 0f;
		return equipped;
	}

	@Inject(method = "method_22976", at = @At("HEAD"), cancellable = true)
	private void tvd$possessedHands(float partial, class_4587 pose,
			class_4597.class_4598 bufs, class_746 player, int light, CallbackInfo ci) {
		// When PossessedHands reports that it drew, the normal hands pass is skipped entirely.
		if (PossessedHands.render(pose, bufs, partial)) ci.cancel();
	}

	@Inject(method = "method_22976", at = @At("HEAD"), cancellable = true)
	private void tvd$otherEyes(float partial, class_4587 pose,
			class_4597.class_4598 bufs, class_746 player, int light, CallbackInfo ci) {
		// While seeing through other eyes, no hands or items are drawn.
		if (ClientWitch.INSTANCE.seeingThrough()) ci.cancel();
	}

	@Inject(method = "method_22976", at = @At("HEAD"))
	private void tvd$wolfBite(float partial, class_4587 pose,
			class_4597.class_4598 bufs, class_746 player, int light, CallbackInfo ci) {
		// This hook cannot cancel, so the bite view is drawn and the normal hands still follow.
		WerewolfBiteView.render(pose, bufs, light, player, partial);
	}

	@Inject(method = "method_22976", at = @At("HEAD"), cancellable = true)
	private void tvd$feedingArms(float partial, class_4587 pose,
			class_4597.class_4598 bufs, class_746 player, int light, CallbackInfo ci) {
		// The wipe is looked up by entity id, and null means no wipe. The pass is cancelled only
		// when FirstPersonWipe reports that it drew.
		Float wipe = VampireActions.INSTANCE.wipe(player.method_5628());
		if (wipe != null && FirstPersonWipe.render(pose, bufs, light, player, wipe)) {
			// the off-hand item is still drawn during the wipe
			class_1799 off = player.method_6079();
			if (!off.method_7960()) {
				// The pitch is interpolated between field_6004 and the current pitch by the
				// partial tick, giving the off-hand item a smooth angle.
				float itemPitch = class_3532.method_16439(partial,
						player.field_6004, player.method_36455());
				// Calling the shadowed method runs this mixin's own method_3228 hooks too, so
				// stack swaps and offsets still apply. The swing and equipped values are 0 so the
				// item holds still.
				method_3228(player, partial, itemPitch, class_1268.field_5810, 0f,
						off, 0f, pose, bufs, light);
			}
			// Cancelling skips the original end of the pass, so the buffered draws are ended here
			// instead.
			bufs.method_22993();
			ci.cancel();
			return;
		}

		// The array holds x, y, z and an angle for one arm at 0 to 3, then for the other at 4 to
		// 7, with optional swings at 8 and 9. Null leaves the vanilla pass running.
		float[] arms = FeedPoses.firstPerson(player.method_5628());
		if (arms == null) return;

		// Slot 0 always goes to the side method_6068 returns and slot 4 to the other side. When
		// that side is field_6182, x and the angle are mirrored.
		boolean mirror = player.method_6068() == class_1306.field_6182;
		tvd$drawArm(pose, bufs, light, mirror ? class_1306.field_6182 : class_1306.field_6183,
				arms, 0, mirror);
		tvd$drawArm(pose, bufs, light, mirror ? class_1306.field_6183 : class_1306.field_6182,
				arms, 4, mirror);
		bufs.method_22993();
		ci.cancel();
	}

	@Unique
	private void tvd$drawArm(class_4587 pose, class_4597 bufs, int light, class_1306 arm,
			float[] arms, int i, boolean mirrored) {
		// A NaN x hides that arm.
		if (Float.isNaN(arms[i])) return;
		// Slot 0 reads its swing from index 8 and slot 4 from index 9. With a nine-element array
		// the first arm gets arms[8] and the second gets 0.
		float swing = arms.length > 8 + i / 4 ? arms[8 + i / 4] : 0f;
		// The sign negates both the x offset and the roll angle, so one set of numbers serves
		// either side.
		float flip = mirrored ? -1f : 1f;
		// Pushing and popping keeps this arm's transform from leaking into the other arm.
		pose.method_22903();
		pose.method_46416(arms[i] * flip, arms[i + 1], arms[i + 2]);
		pose.method_22907(class_7833.field_40718.rotationDegrees(arms[i + 3] * flip));
		// Equipped is 0, so the arm is drawn fully raised.
		method_3219(pose, bufs, light, 0f, swing, arm);
		pose.method_22909();
	}

	/**
	 * The empty bodies are never run; Mixin binds these to the target class's methods.
	 */
	@Shadow
	private void method_3228(class_742 player, float partial, float pitch,
			class_1268 hand, float swing, class_1799 stack, float equipped,
			class_4587 pose, class_4597 buf, int light) {}

	@Shadow
	private void method_3219(class_4587 pose, class_4597 bufs, int light,
			float equipped, float swing, class_1306 side) {}

	/** Whether the pose stack was pushed for the hand being drawn. */
	@Unique private boolean tvd$moved;

	/**
	 * Each offset has six numbers: x, y, z, then degrees about field_40714, field_40716 and
	 * field_40718. The x, second and third rotations are multiplied by a side sign. For field_5810
	 * a cast offset takes priority over the bottle offset, and the two use opposite sign
	 * conventions. Other hands try ActionPoses.itemOffset before the cast offset.
	 */
	@Inject(method = "method_3228", at = @At("HEAD"))
	private void tvd$moveItem(class_742 player, float partial, float pitch,
			class_1268 hand, float swing, class_1799 stack, float equipped,
			class_4587 pose, class_4597 buf, int light, CallbackInfo ci) {
		// The flag is shared by every hand, so it is cleared first. This way the return hook pops
		// only what this call pushed.
		tvd$moved = false;
		if (hand == class_1268.field_5810) {
			float[] cast = CastPoses.firstPersonOffset(player, false);
			if (cast != null) {
				float s = player.method_6068() == class_1306.field_6183 ? -1f : 1f;
				pose.method_22903();
				pose.method_46416(cast[0] * s, cast[1], cast[2]);
				pose.method_22907(class_7833.field_40714.rotationDegrees(cast[3]));
				pose.method_22907(class_7833.field_40716.rotationDegrees(cast[4] * s));
				pose.method_22907(class_7833.field_40718.rotationDegrees(cast[5] * s));
				tvd$moved = true;
				return;
			}
			float[] bottle = ActionPoses.offhandOffset(player);
			if (bottle == null) return;
			float off = player.method_6068() == class_1306.field_6183 ? 1f : -1f;
			pose.method_22903();
			pose.method_46416(bottle[0] * off, bottle[1], bottle[2]);
			pose.method_22907(class_7833.field_40714.rotationDegrees(bottle[3]));
			pose.method_22907(class_7833.field_40716.rotationDegrees(bottle[4] * off));
			pose.method_22907(class_7833.field_40718.rotationDegrees(bottle[5] * off));
			tvd$moved = true;
			return;
		}
		float[] offset = ActionPoses.itemOffset(player.method_5628());
		if (offset == null) offset = CastPoses.firstPersonOffset(player, true);
		if (offset == null) return;
		float s = player.method_6068() == class_1306.field_6183 ? 1f : -1f;
		pose.method_22903();
		pose.method_46416(offset[0] * s, offset[1], offset[2]);
		pose.method_22907(class_7833.field_40714.rotationDegrees(offset[3]));
		pose.method_22907(class_7833.field_40716.rotationDegrees(offset[4] * s));
		pose.method_22907(class_7833.field_40718.rotationDegrees(offset[5] * s));
		tvd$moved = true;
	}

	@Inject(method = "method_3228", at = @At("RETURN"))
	private void tvd$afterItem(class_742 player, float partial, float pitch,
			class_1268 hand, float swing, class_1799 stack, float equipped,
			class_4587 pose, class_4597 buf, int light, CallbackInfo ci) {
		// While a cast offset moves an empty field_5810 hand of a visible player, the bare arm on
		// the side opposite method_6068 is drawn. It is drawn before the pop, so it sits inside
		// the moved pose.
		if (tvd$moved && hand == class_1268.field_5810
				&& stack.method_7960() && !player.method_5767()
				&& CastPoses.firstPersonOffset(player, false) != null)
			method_3219(pose, buf, light, equipped, swing, player.method_6068().method_5928());
		// the empty forming hand still shows its arm
		if (hand == CastPoses.formingHand(player) && CastPoses.forming(player) != null
				&& player.method_5998(hand).method_7960() && !player.method_5767())
			method_3219(pose, buf, light, equipped, swing,
					hand == class_1268.field_5808 ? player.method_6068()
							: player.method_6068().method_5928());
		// Popping only when pushed keeps the pose stack balanced across both hands.
		if (tvd$moved) {
			pose.method_22909();
			tvd$moved = false;
		}
		// Only field_5808 carries the vampire's arrow.
		if (hand != class_1268.field_5808) return;
		class_1799 arrow = ClientVampire.heldArrow(player);
		if (arrow.method_7960()) return;

		// The arrow is placed after the pop, so item offsets do not move it. Its x is 0.5 toward
		// the main side. Its y is -0.42 at equipped 0 and -1.02 at equipped 1. The second rotation
		// is 98 degrees for side 1 and 82 for side -1.
		float side = player.method_6068() == class_1306.field_6183 ? 1f : -1f;
		pose.method_22903();
		pose.method_46416(side * 0.5f, -0.42f + equipped * -0.6f, -0.85f);
		pose.method_22907(class_7833.field_40714.rotationDegrees(12f));
		pose.method_22907(class_7833.field_40716.rotationDegrees(90f + 8f * side));
		pose.method_22905(0.85f, 0.85f, 0.85f);
		HeldArrowRenderer.INSTANCE.render(arrow, pose, buf, light);
		pose.method_22909();
	}
}
