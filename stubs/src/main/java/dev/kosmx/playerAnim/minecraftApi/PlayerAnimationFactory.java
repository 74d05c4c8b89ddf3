// playerAnimator stand-in: makes an animation layer for a player; factories registered here are applied to each player's stack.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.class_2960;
import net.minecraft.class_742;

@FunctionalInterface
public interface PlayerAnimationFactory {
    FactoryHolder ANIMATION_DATA_FACTORY = new FactoryHolder();

    /** The layer for this player, or null for none. */
    IAnimation invoke(class_742 player);

    final class FactoryHolder {
        private record Entry(class_2960 id, int priority, PlayerAnimationFactory factory) {}

        private final List<Entry> factories = new ArrayList<>();

        FactoryHolder() {}

        /** Every player (made after this call) gets the factory's layer at this priority, reachable by id. */
        public synchronized void registerFactory(class_2960 id, int priority, PlayerAnimationFactory factory) {
            factories.add(new Entry(id, priority, factory));
        }

        public synchronized void prepareAnimations(class_742 player, AnimationStack playerStack, Map<class_2960, IAnimation> animationMap) {
            for (Entry entry : factories) {
                IAnimation animation = entry.factory().invoke(player);
                if (animation == null) continue;
                playerStack.addAnimLayer(entry.priority(), animation);
                if (entry.id() != null) animationMap.put(entry.id(), animation);
            }
        }

        public synchronized int size() { return factories.size(); }
    }
}
