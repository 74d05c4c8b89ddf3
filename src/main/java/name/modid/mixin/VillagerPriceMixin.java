/*
 * Applies the customer's village reputation to a villager's trades. After class_1646.method_19192
 * has prepared the offers for a player, each offer's price moves by Reputation.priceRise (bad
 * standing) less Reputation.discount (good standing), as a share of the offer's first buy item.
 * The experience a villager gains from a trade (method_18008) grows by Reputation.learning of the
 * customer.
 */
package name.modid.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import name.modid.vampire.Reputation;

import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1914;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1646.class)
public abstract class VillagerPriceMixin {
	/** Special prices are cleared with the customer, so they are set again for each new customer. */
	@Inject(method = "method_19192", at = @At("TAIL"))
	private void tvd$reputationPrices(class_1657 player, CallbackInfo ci) {
		double change = Reputation.INSTANCE.priceRise(player) - Reputation.INSTANCE.discount(player);
		if (change == 0.0) return;
		for (class_1914 offer : ((class_1646) (Object) this).method_8264()) {
			offer.method_8245((int) Math.round(offer.method_8246().method_7947() * change));
		}
	}

	/** The offer's merchant experience, raised for a customer with a good standing. */
	@ModifyExpressionValue(method = "method_18008", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1914;method_19279()I"))
	private int tvd$reputationLearning(int experience) {
		class_1657 customer = ((class_1646) (Object) this).method_8257();
		if (customer == null) return experience;
		return (int) Math.round(experience * (1.0 + Reputation.INSTANCE.learning(customer)));
	}
}
