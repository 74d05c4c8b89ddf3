/*
 * After either of class_2300's lookups, method_9816 or method_9813, finishes, the result list and
 * the command source go through Realms.mindTargets. The list it returns replaces the original
 * result for the caller.
 */
package name.modid.mixin;

import java.util.List;

import name.modid.spirit.Realms;

import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2300;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2300.class)
public abstract class EntitySelectorMixin {
	@Inject(method = "method_9816", at = @At("RETURN"), cancellable = true)
	private void tvd$mindEntities(class_2168 source,
		CallbackInfoReturnable<List<? extends class_1297>> cir) {
		// The raw List cast lets one mindTargets signature serve both the wildcard entity list and
		// the class_3222 list. Element types are not checked here, so the returned list has to
		// suit each method's caller.
		cir.setReturnValue(Realms.mindTargets(source, (List) cir.getReturnValue()));
	}

	@Inject(method = "method_9813", at = @At("RETURN"), cancellable = true)
	private void tvd$mindPlayers(class_2168 source,
		CallbackInfoReturnable<List<class_3222>> cir) {
		cir.setReturnValue(Realms.mindTargets(source, (List) cir.getReturnValue()));
	}
}
