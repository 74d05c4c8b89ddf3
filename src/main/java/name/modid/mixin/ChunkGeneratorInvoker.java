/*
 * Gives mod code a callable handle on class_2794's static method_41522. It takes a set of
 * structure holders, a level, a manager, a skip flag, a placement and a chunk, and returns a
 * position paired with a holder.
 */
package name.modid.mixin;

import com.mojang.datafixers.util.Pair;

import java.util.Set;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2794;
import net.minecraft.class_3195;
import net.minecraft.class_4538;
import net.minecraft.class_5138;
import net.minecraft.class_6874;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Invoker for the chunk generator's structure lookup in one chunk. */
@Mixin(class_2794.class)
public interface ChunkGeneratorInvoker {
	/**
	 * The target is named explicitly because the interface method's prefixed name does not match
	 * it.
	 */
	@Invoker("method_41522")
	static Pair<class_2338, class_6880<class_3195>> tvd$structureAt(
		Set<class_6880<class_3195>> structures, class_4538 level, class_5138 manager,
		boolean skipKnown, class_6874 placement, class_1923 chunk) {
		// Mixin replaces this body when it applies the invoker, so the throw runs only if the
		// mixin was never applied.
		throw new AssertionError();
	}
}
