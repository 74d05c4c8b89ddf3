/*
 * Makes a physical key press reach every mapping bound to that key, not just the one the per-key
 * table holds. The spread applies only when one of the mod's category mappings is involved. Both
 * hooks run after the original has updated the table's mapping. They then walk all mappings and
 * copy the click or held state to every other mapping on the same key.
 */
package name.modid.client.mixin;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When a key is bound to one of our mappings, every mapping on that key
 * receives its clicks and held state, not only the first one.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_304.class)
public abstract class KeyMappingMixin {

	/**
	 * As used here, field_1657's values are every mapping, and field_1658 yields the single
	 * mapping the original updates for a key.
	 */
	@Shadow @Final private static Map<String, class_304> field_1657;
	@Shadow @Final private static Map<class_3675.class_306, class_304> field_1658;
	@Shadow private int field_1661;
	@Shadow private class_3675.class_306 field_1655;

	private static boolean tvd$ours(class_304 mapping) {
		// A mapping counts as the mod's own when its category string matches exactly.
		return mapping.method_1423().equals("key.categories.tvd-vampires");
	}

	/**
	 * This returns true when the table's mapping is the mod's own, or when any mod mapping is
	 * bound to the same key. A vanilla-only key is left alone.
	 */
	private static boolean tvd$sharesOurs(class_304 first,
										  class_3675.class_306 key) {
		if (tvd$ours(first)) return true;
		for (class_304 other : field_1657.values())
			if (tvd$ours(other) && ((KeyMappingMixin) (Object) other).field_1655.equals(key))
				return true;
		return false;
	}

	/**
	 * The original has already counted the click for first, so every other mapping on the key
	 * gains one click. With three mappings on a key, the two not in the table each go up by one.
	 */
	@Inject(method = "method_1420", at = @At("TAIL"))
	private static void tvd$clickShared(class_3675.class_306 key, CallbackInfo ci) {
		class_304 first = field_1658.get(key);
		if (first == null || !tvd$sharesOurs(first, key)) return;
		for (class_304 other : field_1657.values())
			if (other != first && ((KeyMappingMixin) (Object) other).field_1655.equals(key))
				((KeyMappingMixin) (Object) other).field_1661++;
	}

	/**
	 * The held state is copied to every other mapping on the key, so releasing the key releases
	 * them all.
	 */
	@Inject(method = "method_1416", at = @At("TAIL"))
	private static void tvd$setShared(class_3675.class_306 key, boolean held, CallbackInfo ci) {
		class_304 first = field_1658.get(key);
		if (first == null || !tvd$sharesOurs(first, key)) return;
		for (class_304 other : field_1657.values())
			if (other != first && ((KeyMappingMixin) (Object) other).field_1655.equals(key))
				other.method_23481(held);
	}
}
