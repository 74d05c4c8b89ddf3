/*
 * Reports villager trades to Reputation at the start of the trade method, before vanilla processes
 * the offer.
 */
package name.modid.mixin;

import name.modid.vampire.Reputation;

import net.minecraft.class_1646;
import net.minecraft.class_1914;
import net.minecraft.class_3222;
import net.minecraft.class_3988;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3988.class)
public abstract class VillagerTradeMixin {
    // Server-side trades with a villager are reported to Reputation for the trading player.
    @Inject(method = "method_8262", at = @At("HEAD"))
    private void tvd$tradeGoodwill(class_1914 offer, CallbackInfo ci) {
        class_3988 self = (class_3988) (Object) this;
        // Other merchant kinds, client-side calls and customers that are not server players are
        // all ignored; the merchant's position is passed on.
        if (self instanceof class_1646 && !self.method_37908().field_9236
                && self.method_8257() instanceof class_3222 player) {
            Reputation.traded(player, self.method_24515());
        }
    }
}
