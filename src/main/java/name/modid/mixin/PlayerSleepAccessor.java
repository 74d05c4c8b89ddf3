/*
 * Generates a setter for class_1657's field_7487, the number of ticks the player has been asleep.
 */
package name.modid.mixin;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Restarts a player's sleep timer, as vanilla does when the player lies down in a bed. */
@Mixin(class_1657.class)
public interface PlayerSleepAccessor {
	@Accessor("field_7487")
	void tvd$setSleepCounter(int ticks);
}
