/*
 * Wraps the method_6026 call inside two methods of class_485. When the screen is a
 * HostInventoryScreen, the effects listed are the host entity's rather than the player's. The host
 * comes from PossessedHands.host(), or else from looking up ClientSpirit's host id in the client
 * world. With no host found, or on any other screen, the original call runs on the player.
 */
package name.modid.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Collection;

import name.modid.client.ClientSpirit;
import name.modid.client.HostInventoryScreen;
import name.modid.client.PossessedHands;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_485;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Shows the host body's effects in the host inventory screen. */
@Environment(EnvType.CLIENT)
@Mixin(class_485.class)
public class HostEffectsMixin {

    @WrapOperation(
        method = {"method_38934", "method_2477"},
        at = @At(value = "INVOKE",
                 target = "Lnet/minecraft/class_746;method_6026()Ljava/util/Collection;")
    )
    private Collection<class_1293> tvd$hostEffects(class_746 player,
                                                   Operation<Collection<class_1293>> original) {
        // The cast through Object lets the instanceof test compile against the target screen type;
        // only that subclass gets the swap.
        if (((Object) this) instanceof HostInventoryScreen) {
            class_1309 host = PossessedHands.host();
            // The id lookup is skipped when the client world field_1687 is null.
            if (host == null && class_310.method_1551().field_1687 != null) {
                class_1297 e = class_310.method_1551().field_1687.method_8469(ClientSpirit.INSTANCE.getHostId());
                // An id that resolves to no entity, or to one that is not a class_1309, leaves
                // host null.
                if (e instanceof class_1309 le) host = le;
            }
            if (host != null) return host.method_6026();
        }
        // Falls back to the player's own collection, using the original call with its original
        // receiver.
        return original.call(player);
    }
}
