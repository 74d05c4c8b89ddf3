/*
 * Routes the sprite lookup inside method_23070 through HollowFireRender.screenSprite, which
 * receives the material the original code would have resolved.
 */
package name.modid.client.mixin;

import name.modid.client.HollowFireRender;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_4603;
import net.minecraft.class_4730;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Lets {@link HollowFireRender} choose the sprite of the on-screen fire overlay.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_4603.class)
public class ScreenFireMixin {
    /**
     * Every method_24148 call in method_23070 is replaced, so screenSprite's return value is used
     * for every material, including ones it leaves unchanged. The handler is static because the
     * target method is static.
     */
    @Redirect(
        method = "method_23070",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4730;method_24148()Lnet/minecraft/class_1058;")
    )
    private static class_1058 tvd$blue(class_4730 material) {
        return HollowFireRender.screenSprite(material);
    }
}
