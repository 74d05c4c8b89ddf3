/*
 * After vanilla draws its overlays in method_23067, draws up to two more for PossessedHands' host.
 * method_23069 is drawn when host.method_5777(class_3486.field_15517) is true, and method_23070
 * when host.method_5809() is true. Both can draw in the same frame, and with no host nothing is
 * added.
 */
package name.modid.client.mixin;

import name.modid.client.PossessedHands;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_3486;
import net.minecraft.class_4587;
import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds the underwater / fire screen overlays for a possessed host's state. */
@Environment(EnvType.CLIENT)
@Mixin(class_4603.class)
public abstract class HostScreenEffectsMixin {

    @Inject(method = "method_23067", at = @At("TAIL"))
    private static void tvd$hostsView(class_310 minecraft, class_4587 poseStack, CallbackInfo ci) {
        class_1309 host = PossessedHands.host();
        // Without a host the vanilla overlays are left as they are.
        if (host == null) return;

        if (host.method_5777(class_3486.field_15517)) {
            method_23069(minecraft, poseStack);
        }
        if (host.method_5809()) {
            method_23070(minecraft, poseStack);
        }
    }

    /**
     * These shadow stubs are bound to the target's own static methods, so the AssertionError
     * bodies are never executed.
     */
    @Shadow
    private static void method_23070(class_310 minecraft, class_4587 poseStack) {
        throw new AssertionError();
    }

    @Shadow
    private static void method_23069(class_310 minecraft, class_4587 poseStack) {
        throw new AssertionError();
    }
}
