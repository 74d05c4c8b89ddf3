/*
 * After the target's method_2819 finishes, sets field_3674 to zero on five shadowed parts and, for
 * living entities, hands those same parts to FeedPoses.poseQuadruped. Each call starts from zero
 * on those parts, so a value set in an earlier call does not carry over unless the feed pose sets
 * it again.
 */
package name.modid.client.mixin;

import name.modid.client.FeedPoses;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_597;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_597.class)
public abstract class QuadrupedModelMixin {
    /**
     * The first part is passed to poseQuadruped on its own, while the other four go in as an array
     * in field order.
     */
    @Shadow @Final protected class_630 field_3535;
    @Shadow @Final protected class_630 field_27476;
    @Shadow @Final protected class_630 field_27477;
    @Shadow @Final protected class_630 field_27478;
    @Shadow @Final protected class_630 field_27479;

    @Inject(method = "method_2819", at = @At("TAIL"))
    private void tvd$fedOn(
        class_1297 entity,
        float limbSwing,
        float limbSwingAmount,
        float ageInTicks,
        float netHeadYaw,
        float headPitch,
        CallbackInfo ci
    ) {
        // Zeroing runs for every entity before the instance check, so non-living entities also get
        // field_3674 cleared on all five parts.
        this.field_3535.field_3674 = 0.0F;
        this.field_27476.field_3674 = 0.0F;
        this.field_27477.field_3674 = 0.0F;
        this.field_27478.field_3674 = 0.0F;
        this.field_27479.field_3674 = 0.0F;
        // Only class_1309 instances are posed, and the array keeps the order field_27476,
        // field_27477, field_27478, field_27479 that poseQuadruped receives.
        if (entity instanceof class_1309 living) {
            FeedPoses.poseQuadruped(this.field_3535, new class_630[] {
                this.field_27476, this.field_27477, this.field_27478, this.field_27479
            }, living);
        }
    }
}
