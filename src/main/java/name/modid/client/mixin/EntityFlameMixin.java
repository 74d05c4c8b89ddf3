/*
 * HollowFireRender.current is a static slot shared by three hooks on method_23165. It is written
 * at the head, read by the redirect of every method_24148 call in that method, and reset at
 * return. HollowFireRender.sprite therefore sees the entity of the pass in progress.
 */
package name.modid.client.mixin;

import name.modid.client.HollowFireRender;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1297;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4730;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets {@link HollowFireRender} swap the fire sprite drawn on an entity. The entity being drawn is
 * recorded at the head of the fire pass and cleared on return.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_898.class)
public class EntityFlameMixin {
    @Inject(method = "method_23165", at = @At("HEAD"))
    private void tvd$whose(class_4587 poseStack, class_4597 buffer, class_1297 entity, CallbackInfo ci) {
        HollowFireRender.current = entity;
    }

    @Redirect(
        method = "method_23165",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_4730;method_24148()Lnet/minecraft/class_1058;"
        )
    )
    private class_1058 tvd$blue(class_4730 material) {
        // The material and the recorded entity go to HollowFireRender.sprite, whose class_1058 is
        // drawn in place of the one method_24148 would return.
        return HollowFireRender.sprite(material, HollowFireRender.current);
    }

    @Inject(method = "method_23165", at = @At("RETURN"))
    private void tvd$done(class_4587 poseStack, class_4597 buffer, class_1297 entity, CallbackInfo ci) {
        // Resetting the slot to null here means code reading current outside the fire pass never
        // sees the last entity drawn.
        HollowFireRender.current = null;
    }
}
