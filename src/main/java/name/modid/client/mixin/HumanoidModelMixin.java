/*
 * At the tail of method_17087 on every call, undoes the head roll left by a previous feed pose and
 * resets field_37939 on two parts. It then applies feed, grimoire and cast poses on top of
 * vanilla's pose. The hat is then copied from the head so it follows any change. For class_606
 * models, head and hat visibility are set from VampireActions.isHeadless on every call.
 */
package name.modid.client.mixin;

import name.modid.client.CastPoses;
import name.modid.client.FeedPoses;
import name.modid.client.GrimoirePoses;
import name.modid.client.VampireActions;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_572;
import net.minecraft.class_606;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Feed, grimoire and cast poses, applied at the tail of the humanoid model's setupAnim.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_572.class)
public abstract class HumanoidModelMixin {

    /**
     * True when the previous call on this model applied a feed pose, so the next call zeroes the
     * head's field_3674 before posing again.
     */
    @Unique private boolean tvd$rolledHead;

    @Inject(method = "method_17087(Lnet/minecraft/class_1309;FFFFF)V", at = @At("TAIL"))
    private void tvd$feedPose(class_1309 entity,
                              float limbSwing, float limbSwingAmount, float ageInTicks,
                              float netHeadYaw, float headPitch, CallbackInfo ci) {
        class_572<?> self = (class_572<?>) (Object) this;
        // Clearing first means a roll only persists while FeedPoses keeps reporting feeding; the
        // frame after feeding stops, the head returns to 0.
        if (tvd$rolledHead) {
            self.field_3398.field_3674 = 0f;
            tvd$rolledHead = false;
        }
        // Set back to 1f before the pose helpers run, so any change they make lasts only for this
        // call.
        self.field_3401.field_37939 = 1f;
        self.field_27433.field_37939 = 1f;
        boolean feeding = FeedPoses.poseHumanoid(self, entity);
        if (feeding) tvd$rolledHead = true;
        // A spectating player gets no grimoire or cast poses
        boolean spirit = entity instanceof class_1657 && entity.method_7325();
        if (!spirit) {
            // feeding is passed along so GrimoirePoses can take the feed pose already applied into
            // account.
            GrimoirePoses.pose(self, entity, ageInTicks, feeding);
            CastPoses.pose(self, entity);
        }
        // Keep the hat in step with the head
        self.field_3394.method_17138(self.field_3398);
        if (((Object) self) instanceof class_606) {
            // Armor stands of headless entities hide the head and hat
            boolean headless = VampireActions.isHeadless(entity.method_5628());
            // Visibility is assigned in both directions on every call, so head and hat reappear as
            // soon as isHeadless turns false.
            self.field_3398.field_3665 = !headless;
            self.field_3394.field_3665 = !headless;
        }
    }
}
