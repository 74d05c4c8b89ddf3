/*
 * Hooks class_922 at several points of method_4058 and method_4054 to change how living entities
 * are posed, tinted, hidden and drawn, handing each decision to client helpers such as CastPoses,
 * ActionPoses, ClientVampire and ClientSpirit. Within one method_4054 call the order is fixed: the
 * coffin check at HEAD may cancel the whole draw, then posing and head hiding run just before the
 * model draw call, that call's colour arguments are rewritten, and the restore runs at TAIL.
 * tvd$hiddenHead carries state from the pre-draw hook to the TAIL hook of the same call, so the
 * two must run in that order. tvd$paleness feeds both the tint and the white overlay.
 */
package name.modid.client.mixin;

import name.modid.client.ActionPoses;
import name.modid.client.CastPoses;
import name.modid.client.ClientSpirit;
import name.modid.client.ClientVampire;
import name.modid.client.CoffinRenderer;
import name.modid.client.GhostRender;
import name.modid.client.HeadParts;
import name.modid.client.StoneRender;
import name.modid.client.VampireBlur;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7833;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Cosmetic effects on the living entity renderer: pallor and grey
 * tints, ghost alpha, cast and dagger poses, hidden heads, coffin
 * hiding, name tags and replacement render types.
 */
@Mixin(class_922.class)
@Environment(EnvType.CLIENT)
public abstract class LivingEntityRendererMixin {

    /** Sleeping entities skip the death rotation. */
    @Redirect(method = "method_4058",
        at = @At(value = "FIELD",
            target = "Lnet/minecraft/class_1309;field_6213:I",
            opcode = 180))
    private int tvd$diesLying(class_1309 entity) {
        // Only the GETFIELD (opcode 180) reads of field_6213 inside method_4058 are redirected.
        // Every other reader still sees the real value, so only this method's rotation treats the
        // entity as at 0 when method_6113() is true.
        return entity.method_6113() ? 0 : entity.field_6213;
    }

    /** While casting, the body turns to face the caster's target. */
    @ModifyVariable(method = "method_4058", at = @At("HEAD"),
        argsOnly = true, ordinal = 1)
    private float tvd$facesTheWitch(float yRot, class_1309 entity) {
        // Takes the second float parameter of method_4058 (ordinal = 1) at the method's start.
        // Every later use of that float in the method therefore sees CastPoses.facing's result.
        return CastPoses.facing(entity, yRot);
    }

    /** Cast: the body leans. */
    @Inject(method = "method_4058", at = @At("TAIL"))
    private void tvd$spellLean(class_1309 entity, class_4587 poseStack,
        float ageInTicks, float rotationYaw, float partialTicks,
        CallbackInfo ci) {
        // Runs at TAIL, so the lean is applied on top of whatever method_4058 pushed. When
        // tvd$daggerFall cancels at HEAD, the method returns early and this hook is never reached.
        CastPoses.lean(entity, poseStack);
    }

    /** A daggered entity falls over instead of the vanilla rotations. */
    @Inject(method = "method_4058", at = @At("HEAD"),
        cancellable = true)
    private void tvd$daggerFall(class_1309 entity,
        class_4587 poseStack, float ageInTicks, float rotationYaw,
        float partialTicks, CallbackInfo ci) {
        // A null result means no fall pose applies and vanilla continues. Otherwise fall[1] is
        // used as a yaw and fall[0] as a tilt, both in degrees.
        float[] fall = ActionPoses.daggerFall(entity, rotationYaw);
        if (fall == null) return;
        // The yaw rotation is 180 − fall[1] about field_40716; for example, fall[1] = 30 gives
        // 150°.
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180.0f - fall[1]));
        if (fall[0] > 0.0f) {
            // The lift follows the sine of the tilt: at fall[0] = 90 the model rises 0.18, and at
            // 30 it rises 0.09.
            poseStack.method_22904(
                0.0, 0.18 * Math.sin(Math.toRadians(fall[0])), 0.0);
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(fall[0]));
            // An extra roll is scaled to the tilt: 6° at a 90° tilt and 2° at 30°.
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(fall[0] / 90.0f * 6.0f));
        }
        // Cancelling skips the rest of method_4058, including the vanilla rotations and the TAIL
        // lean hook.
        ci.cancel();
    }

    /**
     * Tints the model: ghost alpha first, then the daggered grey,
     * then daylight drying, then pallor from low blood.
     */
    @ModifyArgs(method = "method_4054(Lnet/minecraft/class_1309;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_583;method_2828(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;IIFFFF)V"))
    private void tvd$tint(Args args, class_1309 entity,
        float entityYaw, float partialTick, class_4587 poseStack,
        class_4597 buffer, int light) {
        // The branches are exclusive and the first match returns, so a ghost is never also greyed
        // or paled. Argument 7 is the last float of the draw call, and 4 to 6 are the three floats
        // before it.
        float ghost = ClientSpirit.ghostAlpha(entity);
        if (ghost > 0.0f) {
            args.set(7, ghost);
            return;
        }
        if (ClientVampire.isGrey(entity)) {
            // replaces the tint instead of scaling it
            float grey = ActionPoses.daggerGrey(entity);
            // With grey = 1 the three channels become 0.62, 0.60 and 0.62, whatever values came
            // in.
            args.set(4, 1.0f - 0.38f * grey);
            args.set(5, 1.0f - 0.40f * grey);
            args.set(6, 1.0f - 0.38f * grey);
            return;
        }
        float dry = ClientVampire.dryingOut(entity);
        if (dry > 0.0f) {
            // This branch scales the incoming channels instead; at dry = 0.5 a channel of 1.0
            // becomes 0.81, 0.80 and 0.81.
            args.set(4, (float) args.get(4) * (1.0f - 0.38f * dry));
            args.set(5, (float) args.get(5) * (1.0f - 0.40f * dry));
            args.set(6, (float) args.get(6) * (1.0f - 0.38f * dry));
            return;
        }
        // Paleness dims the first channel most and the third barely: at pale = 1 the factors are
        // 0.78, 0.88 and 0.98.
        float pale = tvd$paleness(entity);
        if (pale > 0.0f) {
            args.set(4, (float) args.get(4) * (1.0f - 0.22f * pale));
            args.set(5, (float) args.get(5) * (1.0f - 0.12f * pale));
            args.set(6, (float) args.get(6) * (1.0f - 0.02f * pale));
        }
    }

    /** Entities shut in a coffin are not drawn. */
    @Inject(method = "method_4054(Lnet/minecraft/class_1309;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V", at = @At("HEAD"), cancellable = true)
    private void tvd$shutInACoffin(class_1309 entity,
        float entityYaw, float partialTick, class_4587 poseStack,
        class_4597 buffer, int light, CallbackInfo ci) {
        // Cancelling at HEAD returns before the pre-draw and TAIL hooks, so tvd$hiddenHead is not
        // touched for this entity.
        if (CoffinRenderer.hides(entity)) ci.cancel();
    }

    /**
     * Right before the model is drawn: apply the cast poses and hide
     * head parts, remembering what was hidden.
     */
    @Inject(method = "method_4054(Lnet/minecraft/class_1309;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/class_583;method_2828(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;IIFFFF)V"))
    private void tvd$hideHead(class_1309 entity,
        float entityYaw, float partialTick, class_4587 poseStack,
        class_4597 buffer, int light, CallbackInfo ci) {
        // The cast pose is applied before HeadParts.hide. The Hidden record that hide returns is
        // kept for tvd$showHead to undo at TAIL of the same call.
        CastPoses.afterAnim(
            ((class_922) (Object) this).method_4038(), entity);
        tvd$hiddenHead = HeadParts.hide(
            ((class_922) (Object) this).method_4038(),
            entity);
    }

    /** Restore whatever hiding hid, every render, every entity. */
    @Unique private HeadParts.Hidden tvd$hiddenHead;

    /**
     * The record is restored and then cleared, so a later entity drawn by the same renderer cannot
     * restore another entity's parts. A null record skips the restore.
     */
    @Inject(method = "method_4054(Lnet/minecraft/class_1309;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V", at = @At("TAIL"))
    private void tvd$showHead(class_1309 entity,
        float entityYaw, float partialTick, class_4587 poseStack,
        class_4597 buffer, int light, CallbackInfo ci) {
        if (tvd$hiddenHead != null) {
            HeadParts.restore(tvd$hiddenHead);
            tvd$hiddenHead = null;
        }
    }

    /** A snapped neck changes the head yaw passed to the model. */
    @ModifyArg(method = "method_4054(Lnet/minecraft/class_1309;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/class_583;method_2819(Lnet/minecraft/class_1297;FFFFF)V"),
        index = 4)
    private float tvd$snappedNeck(class_1297 entity,
        float limbSwing, float limbSwingAmount, float ageInTicks,
        float netHeadYaw, float headPitch) {
        // Only living entities have the yaw changed. Index 4 of method_2819 is the fifth argument,
        // the float named netHeadYaw here.
        return entity instanceof class_1309 living
            ? ActionPoses.snappedHeadYaw(living, netHeadYaw)
            : netHeadYaw;
    }

    /**
     * Late in the death animation (or earlier for a snapped corpse)
     * the red hurt overlay is dropped.
     */
    @Inject(method = "method_23622", at = @At("RETURN"),
        cancellable = true)
    private static void tvd$snappedCorpse(class_1309 entity,
        float u, CallbackInfoReturnable<Integer> cir) {
        // Both cases need field_6213 above 12 and field_6235 not positive. Past 20 every entity
        // qualifies; from 13 to 20 only a snapped corpse does. For example, field_6213 = 15 with
        // field_6235 = 0 keeps vanilla's value unless isSnappedCorpse is true.
        if (entity.field_6213 > 12 && entity.field_6235 <= 0
            && (entity.field_6213 > 20
            || ActionPoses.isSnappedCorpse(entity))) {
            // The replacement packs the u part from method_23210 with method_23212(false).
            cir.setReturnValue(class_4608.method_23625(
                class_4608.method_23210(u), class_4608.method_23212(false)));
        }
    }

    /** Low blood raises the white overlay. */
    @Inject(method = "method_23185", at = @At("RETURN"),
        cancellable = true)
    private void tvd$pallor(class_1309 entity, float partialTicks,
        CallbackInfoReturnable<Float> cir) {
        // This can only raise the overlay: the result is the larger of vanilla's value and 0.32 ×
        // pale, so pale 0.5 gives at least 0.16.
        float pale = tvd$paleness(entity);
        if (pale > 0.0f) {
            cir.setReturnValue(Math.max(
                cir.getReturnValueF(), 0.32f * pale));
        }
    }

    /** Blurred vampires hide their name tag; some spirits always show theirs. */
    @Inject(method = "method_4055(Lnet/minecraft/class_1309;)Z", at = @At("HEAD"), cancellable = true)
    private void tvd$hideBlurredNames(class_1309 entity, CallbackInfoReturnable<Boolean> cir) {
        // Hiding is checked first, so an entity that is both blurred and a name-showing spirit
        // gets no tag. When neither applies, vanilla's answer stands.
        if (VampireBlur.hidesName(entity)) {
            cir.setReturnValue(false);
        } else if (ClientSpirit.showsName(entity)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Replaces the render type: a ghost type first, otherwise a stone
     * type for visible bodies.
     */
    @Inject(method = "method_24302", at = @At("HEAD"), cancellable = true)
    private void tvd$ghost(class_1309 entity, boolean bodyVisible,
        boolean translucent, boolean glowing,
        CallbackInfoReturnable<class_1921> cir) {
        // GhostRender takes priority over StoneRender, and the stone type is only tried when
        // bodyVisible is true. If both return null, vanilla's render type is kept.
        class_1921 type = GhostRender.typeFor(
            ((class_922) (Object) this), entity);
        if (type == null && bodyVisible) {
            type = StoneRender.typeFor(
                ((class_922) (Object) this), entity);
        }
        if (type != null) cir.setReturnValue(type);
    }

    /** 0 at or above 80% blood, rising to 1 at 20%. */
    @Unique
    private static float tvd$paleness(class_1309 entity) {
        // Below 0.8 paleness rises linearly; for example, blood 0.5 gives (0.8 − 0.5) / 0.6 = 0.5.
        // Any blood below 0.2 is capped at 1 by the min. The lookup is keyed by the entity's
        // method_5628 value.
        float blood = ClientVampire.bloodFraction(entity.method_5628());
        return blood >= 0.8f
            ? 0.0f
            : Math.min(1.0f,
                (0.8f - blood) / 0.6f);
    }
}
