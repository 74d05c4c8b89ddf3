/*
 * Wraps the static helper method_23199. At HEAD it stores whatever HeadParts.hideLayer returns for
 * the parent model and entity, and at TAIL it passes that handle to HeadParts.restoreLayer. The
 * handle lives in one static field shared by every call, so the pairing relies on HEAD and TAIL of
 * one call running without another call of the helper in between.
 */
package name.modid.client.mixin;

import name.modid.client.HeadParts;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_583;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** For the duration of a layer render, hides the head part of the layer's model when HeadParts asks for it. */
@Environment(EnvType.CLIENT)
@Mixin(class_3887.class)
public abstract class HeadlessLayerModelMixin {

    /**
     * Holds the handle from the latest HEAD call until the matching TAIL; it is null between
     * renders and whenever hideLayer hid nothing.
     */
    @Unique private static HeadParts.Hidden tvd$hiddenHead;

    @Inject(method = "method_23199", at = @At("HEAD"))
    private static void tvd$hideHead(class_583<?> parentModel,
                                     class_2960 texture,
                                     class_4587 poseStack,
                                     class_4597 buffer,
                                     int packedLight,
                                     class_1309 entity,
                                     float red, float green, float blue,
                                     CallbackInfo ci) {
        // Overwrites the previous value on every call; a null result means the TAIL side restores
        // nothing.
        tvd$hiddenHead = HeadParts.hideLayer(parentModel, entity);
    }

    @Inject(method = "method_23199", at = @At("TAIL"))
    private static void tvd$showHead(class_583<?> parentModel,
                                     class_2960 texture,
                                     class_4587 poseStack,
                                     class_4597 buffer,
                                     int packedLight,
                                     class_1309 entity,
                                     float red, float green, float blue,
                                     CallbackInfo ci) {
        if (tvd$hiddenHead != null) {
            HeadParts.restoreLayer(tvd$hiddenHead);
            // Cleared after restoring so a later render with nothing hidden does not restore the
            // same handle again.
            tvd$hiddenHead = null;
        }
    }
}
