/*
 * Wraps the class_897 lookup in class_898.method_3954 so mod classes can substitute a renderer for
 * any entity. It also cancels method_3950 with false for the local player while
 * ClientSpirit.showsCrosshair is true. The lookup tries HollowOrbs, HollowIllusions,
 * VenomDisguises, ClientGlamour and then WolfFormRenderer, and returns the first non-null result.
 * The vanilla lookup runs only when all five decline.
 */
package name.modid.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import name.modid.client.ClientGlamour;
import name.modid.client.ClientSpirit;
import name.modid.client.HollowIllusions;
import name.modid.client.HollowOrbs;
import name.modid.client.VenomDisguises;
import name.modid.client.WolfFormRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_4604;
import net.minecraft.class_897;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_898.class)
public abstract class EntityRenderDispatcherMixin {
    @WrapOperation(
        method = "method_3954",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_898;method_3953(Lnet/minecraft/class_1297;)Lnet/minecraft/class_897;"
        )
    )
    private class_897<?> tvd$wolfForm(class_898 dispatcher, class_1297 entity, Operation<class_897<?>> original) {
        // The checks run in a fixed order, so an entity claimed by more than one class gets the
        // earlier class's renderer.
        class_897<?> orb = HollowOrbs.replaces(entity);

        if (orb != null) {
            return orb;
        }

        class_897<?> illusion = HollowIllusions.replaces(entity);

        if (illusion != null) {
            return illusion;
        }

        class_897<?> disguise = VenomDisguises.replaces(entity);

        if (disguise != null) {
            return disguise;
        }

        class_897<?> glamour = ClientGlamour.replaces(entity);

        if (glamour != null) {
            return glamour;
        }

        WolfFormRenderer renderer = WolfFormRenderer.replaces(entity);

        // A non-null WolfFormRenderer is returned as the class_897. Otherwise the original
        // dispatcher lookup runs.
        return renderer != null ? (class_897<?>) (Object) renderer : original.call(dispatcher, entity);
    }

    /**
     * Hides the local player's own body while the spirit crosshair is shown.
     */
    @Inject(method = "method_3950", at = @At("HEAD"), cancellable = true)
    private <E extends class_1297> void tvd$ownSpirit(
        E entity, class_4604 frustum, double x, double y, double z, CallbackInfoReturnable<Boolean> cir
    ) {
        // The player is matched by identity against field_1724. Only that object gets false
        // without the vanilla check running; every other entity and the same player with no
        // crosshair shown are unaffected.
        if (ClientSpirit.showsCrosshair() && entity == class_310.method_1551().field_1724) {
            cir.setReturnValue(false);
        }
    }
}
