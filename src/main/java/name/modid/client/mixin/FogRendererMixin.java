/*
 * Adjusts the fog that class_758 builds each frame. After method_3210 has filled the shadowed
 * static colour fields, the colour goes through SunGlare and then ClientBloodMoon, may be blended
 * for the underwater witch and the tempest, and is written back together with a new clear colour.
 * Two wrappers inside the same method let vanilla's night vision path see vampire vision. A tail
 * hook on method_3211 then rescales the shader fog start and end. Every hook reads values vanilla
 * has just set, so each depends on running after vanilla's own code.
 */
package name.modid.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.systems.RenderSystem;

import name.modid.client.ClientBloodMoon;
import name.modid.client.SunGlare;
import name.modid.client.TempestEffects;
import name.modid.client.VampireVision;
import name.modid.client.WitchUnderwater;
import name.modid.config.TvdConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1291;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_5636;
import net.minecraft.class_638;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Tints the fog colour (sun glare, blood moon, witch under water, tempest), lets vampire vision
 *  act as night vision for the fog colour, and pulls the fog in during a tempest. */
@Environment(EnvType.CLIENT)
@Mixin(class_758.class)
public abstract class FogRendererMixin {
    /**
     * These static channels are filled by method_3210, then read and overwritten by the TAIL hook
     * below.
     */
    @Shadow private static float field_4034; // red

    @Shadow private static float field_4033; // green

    @Shadow private static float field_4032; // blue

    /**
     * Runs at TAIL, so the fields already hold vanilla's colour, including the night vision result
     * as altered by the wrappers below.
     */
    @Inject(method = "method_3210", at = @At("TAIL"))
    private static void tvd$burningHorizon(class_4184 camera, float partialTick, class_638 level,
                                           int renderDistance, float darkenWorld, CallbackInfo ci) {
        // SunGlare works on the raw colour, and ClientBloodMoon works on SunGlare's result, so any
        // blood moon tint sits on top of the glare.
        class_243 colour = ClientBloodMoon.fog(SunGlare.skyColour(
                new class_243(field_4034, field_4033, field_4032)));
        if (camera.method_19334() == class_5636.field_27886
                && WitchUnderwater.sees()) {
            // The blend moves the colour 30% of the way to the blue-green target. For example, a
            // red channel of 0.05 becomes 0.05 + (0.35 − 0.05) × 0.3 = 0.14.
            colour = colour.method_35590(new class_243(0.35, 0.6, 0.8), 0.3);
        }
        // Blend towards a grey storm colour while the tempest fog is up.
        float storm = TempestEffects.fog(partialTick);
        if (storm > 0.0F) {
            // The weight is half the storm value, capped at 1. A storm of 0.8 blends 40% of the
            // way to grey.
            colour = colour.method_35590(new class_243(0.36, 0.39, 0.45),
                    Math.min(1.0F, storm * 0.5F));
        }
        // When the result equals the current fields exactly, the write and the clearColor call are
        // skipped.
        if (colour.field_1352 == field_4034 && colour.field_1351 == field_4033
                && colour.field_1350 == field_4032) return;
        field_4034 = (float) colour.field_1352;
        field_4033 = (float) colour.field_1351;
        field_4032 = (float) colour.field_1350;
        // Sends the tinted channels to the clear colour as well, with alpha 0, so the cleared
        // background matches the fog.
        RenderSystem.clearColor(field_4034, field_4033, field_4032, 0.0F);
    }

    /** Reports night vision to the fog colour code for the local player while vampire vision is active. */
    @WrapOperation(method = "method_3210",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_1309;method_6059(Lnet/minecraft/class_1291;)Z"))
    private static boolean tvd$vampireVision(class_1309 entity, class_1291 effect, Operation<Boolean> original) {
        boolean has = original.call(entity, effect);
        // The real check always runs first, so genuine effects are still reported. The answer is
        // widened only for field_5925 on the local player, and only while
        // VampireVision.scale(1.0F) is positive.
        return has || effect == class_1294.field_5925 && entity == class_310.method_1551().field_1724
                && VampireVision.scale(1.0F) > 0.0F;
    }

    /** Uses the stronger of real night vision and vampire vision as the night vision scale. */
    @WrapOperation(method = "method_3210",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_757;method_3174(Lnet/minecraft/class_1309;F)F"))
    private static float tvd$vampireVisionScale(class_1309 entity, float partialTick, Operation<Float> original) {
        // Entities other than the local player get 0 from vampire vision.
        float ours = entity == class_310.method_1551().field_1724
                ? VampireVision.scale(partialTick)
                : 0.0F;
        // The wrapped call runs only when the entity really has field_5925. Otherwise vampire
        // vision alone decides the scale. Example: a real scale of 0.4 against ours of 0.7 gives
        // 0.7.
        if (entity.method_6059(class_1294.field_5925)) {
            return Math.max(original.call(entity, partialTick), ours);
        }
        return ours;
    }

    /** Widens the fog for a witch under water and draws it in towards the configured distance
     *  while a tempest rages. */
    @Inject(method = "method_3211", at = @At("TAIL"))
    private static void tvd$stormFog(class_4184 camera, class_758.class_4596 fogType, float farPlane,
                                     boolean thickFog, float partialTick, CallbackInfo ci) {
        // For the underwater witch the fog end is multiplied by 2.5 but never set past farPlane;
        // an end of 20 with farPlane 96 becomes 50. The early return means the tempest never also
        // applies under water.
        if (camera.method_19334() == class_5636.field_27886
                && WitchUnderwater.sees()) {
            RenderSystem.setShaderFogEnd(Math.min(farPlane,
                    RenderSystem.getShaderFogEnd() * 2.5F));
            return;
        }
        float storm = TempestEffects.fog(partialTick);
        // A storm value at or below 0.001 leaves vanilla's distances unchanged.
        if (storm <= 0.001F) return;
        float band = TvdConfig.INSTANCE.getTEMPEST_FOG_DISTANCE().getValue().intValue();
        // Fog of type field_20945 is never pulled in.
        if (fogType == class_758.class_4596.field_20945) return;
        // The targets are 0.6 and 3 times the configured distance. With a distance of 32 that
        // gives a start of 19.2 and an end of 96.
        float skyStart = band * 0.6F;
        float skyEnd = band * 3.0F;
        // Both distances move linearly from vanilla toward their targets by the storm factor. The
        // end target is the smaller of skyEnd and vanilla's end, so the storm can only draw the
        // end in. Example: start 0, storm 0.5, band 32 gives a start of 9.6.
        RenderSystem.setShaderFogStart(RenderSystem.getShaderFogStart()
                + (skyStart - RenderSystem.getShaderFogStart()) * storm);
        RenderSystem.setShaderFogEnd(RenderSystem.getShaderFogEnd()
                + (Math.min(skyEnd, RenderSystem.getShaderFogEnd())
                - RenderSystem.getShaderFogEnd()) * storm);
    }
}
