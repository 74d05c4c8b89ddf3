/*
 * After vanilla poses a horse-type model's head in method_17084, reads field_3675 of the head part
 * as degrees and asks ActionPoses.snappedHeadYaw for a yaw. When the answer differs, it writes the
 * answer back. Only field_3307 of the model is changed.
 */
package name.modid.client.mixin;

import name.modid.client.ActionPoses;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1496;
import net.minecraft.class_549;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Turns a horse's head to the snapped-neck yaw from ActionPoses. */
@Environment(EnvType.CLIENT)
@Mixin(class_549.class)
public abstract class HorseNeckSnapMixin<T extends class_1496> {

    @Shadow @Final protected class_630 field_3307;

    /** Runs after vanilla has posed the head. */
    @Inject(method = "method_17084(Lnet/minecraft/class_1496;FFF)V", at = @At("TAIL"))
    private void tvd$snappedNeck(T horse, float limbSwing, float limbSwingAmount, float partialTick,
                                 CallbackInfo ci) {
        // The yaw vanilla just wrote to the head.
        float now = (float) Math.toDegrees(field_3307.field_3675);
        float yaw = ActionPoses.snappedHeadYaw(horse, now);
        // When snappedHeadYaw hands back `now` unchanged, this exact comparison leaves the head
        // exactly as vanilla set it.
        if (yaw != now) {
            field_3307.field_3675 = (float) Math.toRadians(yaw);
            // field_3674 becomes 35% of the new angle. For example, yaw 90° gives field_3675 ≈
            // 1.571 rad and field_3674 ≈ 0.550 rad.
            field_3307.field_3674 = (float) Math.toRadians(yaw) * 0.35f;
        }
    }
}
