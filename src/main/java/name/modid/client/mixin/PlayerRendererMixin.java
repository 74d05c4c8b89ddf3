/*
 * Changes how class_1007 draws players, mostly the first-person arm in method_23205. The HEAD hook
 * may draw a spirit's hand with the ghost type and cancel. Otherwise vanilla draws, the hook after
 * method_17087 forces full arm length, and the TAIL hook layers fur, ring, blood, claws and glow
 * on top. method_4218 is shadowed so the ghost hand can call it, and its TAIL hook makes a ghost
 * spectator's whole model visible.
 */
package name.modid.client.mixin;

import kotlin.Pair;

import name.modid.client.Claws;
import name.modid.client.ClientSpirit;
import name.modid.client.DaylightRingRenderer;
import name.modid.client.GhostRender;
import name.modid.client.SiphonGlow;
import name.modid.client.VampireStateLayer;
import name.modid.client.WolfArms;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1007;
import net.minecraft.class_1664;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1007.class)
@Environment(EnvType.CLIENT)
public abstract class PlayerRendererMixin {

    /** The first-person arm and sleeve are drawn at full length. */
    @Inject(method = "method_23205", at = @At(
        value = "INVOKE",
        target = "Lnet/minecraft/class_591;method_17087(Lnet/minecraft/class_1309;FFFFF)V",
        shift = At.Shift.AFTER))
    private void tvd$fullLengthArm(class_4587 poseStack,
        class_4597 buffer, int light, class_742 player,
        class_630 arm, class_630 sleeve, CallbackInfo ci) {
        // This runs just after method_17087, so any field_37939 value that call wrote is
        // overwritten before the vanilla draw.
        arm.field_37939 = 1.0f;
        sleeve.field_37939 = 1.0f;
    }

    /**
     * The empty body is replaced by the target's own method_4218 at runtime. Calling it therefore
     * also runs tvd$ghostWhole at its TAIL.
     */
    @Shadow private void method_4218(
        class_742 player) {}

    /**
     * A spirit's own first-person hand is drawn with the ghost render
     * type and alpha instead of the vanilla pass.
     */
    @Inject(method = "method_23205", at = @At("HEAD"),
        cancellable = true)
    private void tvd$ghostHand(class_4587 poseStack,
        class_4597 buffer, int light,
        class_742 player, class_630 arm,
        class_630 sleeve, CallbackInfo ci) {
        // Both gates must pass: the client shows its own hand, and GhostRender has a type for the
        // player's method_3117 value. Otherwise vanilla draws the hand.
        if (!ClientSpirit.showsOwnHand()) return;
        class_1921 type = GhostRender.handType(player.method_3117());
        if (type == null) return;
        class_591<class_742> model =
            ((class_1007) (Object) this).method_4038();
        // The model is prepared first: method_4218 runs, three model fields are reset, and
        // method_17087 is called with all zeros. After that, field_3654 and field_37939 of the arm
        // and sleeve are forced.
        method_4218(player);
        model.field_3447 = 0.0f;
        model.field_3400 = false;
        model.field_3396 = 0.0f;
        model.method_17087(player, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        arm.field_3654 = 0.0f;
        arm.field_37939 = 1.0f;
        // The arm and the sleeve each take a buffer of the same type, drawn in white with
        // ownHandAlpha as the alpha.
        arm.method_22699(poseStack, buffer.getBuffer(type), light,
            class_4608.field_21444, 1.0f, 1.0f, 1.0f,
            ClientSpirit.ownHandAlpha());
        sleeve.field_3654 = 0.0f;
        sleeve.field_37939 = 1.0f;
        sleeve.method_22699(poseStack, buffer.getBuffer(type), light,
            class_4608.field_21444, 1.0f, 1.0f, 1.0f,
            ClientSpirit.ownHandAlpha());
        // Cancelling skips the vanilla draw and also the TAIL hook, so a ghost hand gets no fur,
        // ring, blood, claws or glow.
        ci.cancel();
    }

    /**
     * A ghost spectator shows its whole model: all parts visible,
     * overlays per the player's settings, no sneaking and empty arm
     * poses.
     */
    @Inject(method = "method_4218",
        at = @At("TAIL"))
    private void tvd$ghostWhole(class_742 player,
        CallbackInfo ci) {
        // Both method_7325 and a non-zero ghostKind are needed. method_2805(true) turns every part
        // on, then each of the six overlay parts follows method_7348 for its class_1664 value.
        if (player.method_7325() && ClientSpirit.ghostKind(player) != 0) {
            class_591<class_742> model =
                ((class_1007) (Object) this).method_4038();
            model.method_2805(true);
            model.field_3394.field_3665 = player.method_7348(class_1664.field_7563);
            model.field_3483.field_3665 = player.method_7348(class_1664.field_7564);
            model.field_3482.field_3665 = player.method_7348(class_1664.field_7566);
            model.field_3479.field_3665 = player.method_7348(class_1664.field_7565);
            model.field_3484.field_3665 = player.method_7348(class_1664.field_7568);
            model.field_3486.field_3665 = player.method_7348(class_1664.field_7570);
            model.field_3400 = false;
            model.field_3395 = class_572.class_573.field_3409;
            model.field_3399 = class_572.class_573.field_3409;
            return;
        }
    }

    @Inject(method = "method_23205", at = @At("TAIL"))
    private void tvd$ringInFirstPerson(class_4587 poseStack,
        class_4597 buffer, int light,
        class_742 player, class_630 arm, class_630 sleeve,
        CallbackInfo ci) {
        class_1007 self = (class_1007)(Object) this;
        // Wolf fur creeping over the first-person arm.
        Pair<class_2960, Float> creep = WolfArms.creeping(player,
            class_310.method_1551().method_1488());
        // A null creep means no fur is drawn. Otherwise its first value is the texture passed to
        // class_1921.method_23580, and its second is the alpha for both arm and sleeve, which
        // share one buffer.
        if (creep != null) {
            class_4588 furs = buffer.getBuffer(class_1921.method_23580(creep.getFirst()));
            arm.method_22699(poseStack, furs, light,
                class_4608.field_21444, 1.0f, 1.0f, 1.0f, creep.getSecond());
            sleeve.method_22699(poseStack, furs, light,
                class_4608.field_21444, 1.0f, 1.0f, 1.0f, creep.getSecond());
        }
        // These four draw after the fur, in this order. The ring receives the renderer itself; the
        // other three receive its model from method_4038.
        DaylightRingRenderer.renderFirstPerson(self, poseStack, buffer, light, player, arm);
        VampireStateLayer.renderFirstPersonBlood(poseStack, buffer, light, player, arm, self.method_4038());
        Claws.renderFirstPerson(poseStack, buffer, light, player, arm, self.method_4038());
        SiphonGlow.renderFirstPerson(poseStack, buffer, player, arm, self.method_4038());
    }
}
