/*
 * At the end of method_2819, looks up the child part named "arms" and calls method_41923 on it.
 * For living entities, it then passes method_2838 and that part to FeedPoses and then CastPoses.
 * The part is looked up by name through method_32008 on every call instead of being shadowed.
 */
package name.modid.client.mixin;

import name.modid.client.CastPoses;
import name.modid.client.FeedPoses;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_620;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_620.class)
public abstract class VillagerModelMixin {
    /**
     * Resets the villager's "arms" part, then lets the feed and cast poses
     * adjust the head and arms of living entities.
     */
@Inject(method = "method_2819", at = @At("TAIL"))
    private void tvd$feedPose(class_1297 entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        // The double cast gives access to the target class's methods; the wildcard avoids fixing
        // its type parameter.
        class_620<?> self = (class_620<?>)(Object)this;
        class_630 arms = self.method_32008().method_32086("arms");
        // Runs for every entity, before the living check, so the arms part is reset even when
        // neither pose is applied.
        arms.method_41923();
        if (entity instanceof class_1309 living) {
            // Both poses act on the same arms part; the cast pose is applied last.
            FeedPoses.poseVillager(self.method_2838(), arms, living);
            CastPoses.poseVillager(self.method_2838(), arms, living);
        }
    }
}
