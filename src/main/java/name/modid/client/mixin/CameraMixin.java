/*
 * Adjusts the camera set up by class_4184.method_19321. The second method_19324 call in that
 * method is redirected, so a living entity in a coffin gets a fixed 0.11 upward offset and a pitch
 * of 14. At the method's end, changes are applied in a fixed order: werewolf eye height, host
 * look, bite, shake, wipe, dodge and self-rip. Each angle step reads the yaw and pitch the
 * previous step left, so reordering them changes the result. Separately, the value returned by
 * method_19334 is swapped for vampire players.
 */
package name.modid.client.mixin;

import name.modid.client.CameraShake;
import name.modid.client.ClientSpirit;
import name.modid.client.ClientWerewolf;
import name.modid.client.FirstPersonWipe;
import name.modid.client.VampireActions;
import name.modid.client.WerewolfBiteView;
import name.modid.vampire.Coffins;
import name.modid.vampire.Vampirism;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_5636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public abstract class CameraMixin {
    @Shadow private float field_18721;
    @Shadow private float field_18722;

    @Shadow protected abstract void method_19325(float yaw, float pitch);
    @Shadow public abstract float method_19330();
    @Shadow public abstract float method_19329();
    @Shadow protected abstract void method_19324(double x, double y, double z);
    @Shadow protected abstract void method_19327(double x, double y, double z);
    @Shadow public abstract class_243 method_19326();

    /**
     * ordinal = 1 picks the second call to method_19324 in method_19321. The handler takes the
     * call's three doubles followed by the target method's own parameters.
     */
    @Redirect(
            method = "method_19321",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_4184;method_19324(DDD)V",
                    ordinal = 1
            )
    )
    private void tvd$lowInTheCoffin(class_4184 camera, double forward, double up, double side,
                                    class_1922 level, class_1297 entity, boolean detached, boolean mirror, float partialTick) {
        if (entity instanceof class_1309 living && Coffins.inCoffin(living)) {
            // Only the up offset is replaced; forward and side stay as passed. The yaw is kept
            // through method_19330, and the pitch is forced to 14 degrees.
            method_19324(forward, 0.11, side);
            method_19325(method_19330(), 14.0F);
        } else {
            method_19324(forward, up, side);
        }
    }

    @Inject(method = "method_19334", at = @At("RETURN"), cancellable = true)
    private void tvd$clearPowderSnow(CallbackInfoReturnable<class_5636> cir) {
        // field_1724 is checked for null before it reaches Vampirism.isVampire. Only field_27887
        // is swapped for field_27888; every other result passes through unchanged.
        if (cir.getReturnValue() == class_5636.field_27887 && class_310.method_1551().field_1724 != null
                && Vampirism.isVampire(class_310.method_1551().field_1724)) {
            cir.setReturnValue(class_5636.field_27888);
        }
    }

    @Inject(method = "method_19321", at = @At("TAIL"))
    private void tvd$shake(class_1922 level, class_1297 entity, boolean detached,
                           boolean mirror, float partialTick, CallbackInfo ci) {
        if (entity instanceof class_1657 player) {
            // A null eye height means no werewolf override, and the camera keeps its vanilla
            // height.
            Float eyes = ClientWerewolf.INSTANCE.eyeHeight(player, partialTick);
            if (eyes != null) {
                // This interpolates between field_18722 and field_18721 by partialTick to get the
                // height vanilla used, and only the difference is added to y. For example, eyes
                // 2.4 and now 1.62 raise the camera by 0.78.
                float now = class_3532.method_16439(partialTick, field_18722, field_18721);
                class_243 at = method_19326();
                //move the camera from the vanilla eye height to the werewolf one
                method_19327(at.field_1352, at.field_1351 + (eyes - now), at.field_1350);
            }
        }

        //in first person, a possessed host's look replaces the camera angles
        float[] hostLook = detached ? null : ClientSpirit.hostLook(entity, partialTick);

        // The host look sets absolute angles, discarding the vanilla yaw and pitch. Every offset
        // applied below is added on top of it.
        if (hostLook != null) {
            method_19325(hostLook[0], hostLook[1]);
        }

        // With detached true, the host look, bite, wipe, dodge and self-rip steps are all skipped.
        // Shake is the only angle step that applies in both views.
        float[] bite = detached ? null : WerewolfBiteView.cameraOffsets(partialTick);

        if (bite != null) {
            // The pitch is clamped to at most 90 only here and in self-rip. For example, a pitch
            // of 80 plus a bite of 15 yields 90, not 95.
            method_19325(method_19330() + bite[0], Math.min(90.0F, method_19329() + bite[1]));
        }

        // Unlike the neighbouring steps, shake is not gated on detached.
        float[] shake = CameraShake.offsets();

        if (shake != null) {
            method_19325(method_19330() + shake[0], method_19329() + shake[1]);
        }

        float[] wipe = detached ? null : FirstPersonWipe.cameraOffsets();

        if (wipe != null) {
            method_19325(method_19330() + wipe[0], method_19329() + wipe[1]);
        }

        float[] dodge = detached ? null : VampireActions.dodgeCamera();

        if (dodge != null) {
            method_19325(method_19330() + dodge[0], method_19329() + dodge[1]);
        }

        float[] selfRip = detached ? null : VampireActions.selfRipCamera();

        if (selfRip != null) {
            method_19325(method_19330() + selfRip[0], Math.min(90.0F, method_19329() + selfRip[1]));
        }
    }
}
