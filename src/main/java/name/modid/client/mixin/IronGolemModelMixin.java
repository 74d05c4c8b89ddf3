/*
 * After vanilla sets up the iron golem model in method_17097, passes the model and the golem to
 * CastPoses.poseGolem, so any joints it sets override what vanilla just wrote.
 */
package name.modid.client.mixin;

import name.modid.client.CastPoses;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1439;
import net.minecraft.class_574;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Applies the cast pose to iron golems. */
@Environment(EnvType.CLIENT)
@Mixin(class_574.class)
public abstract class IronGolemModelMixin {

    @Inject(method = "method_17097(Lnet/minecraft/class_1439;FFFFF)V", at = @At("TAIL"))
    private void tvd$heartPull(class_1439 golem,
                               float limbSwing, float limbSwingAmount, float ageInTicks,
                               float netHeadYaw, float headPitch, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not a class_574 subtype at
        // compile time; at run time this is the golem model.
        CastPoses.poseGolem((class_574) (Object) this, golem);
    }
}
