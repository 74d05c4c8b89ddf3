// playerAnimator stand-in: each client player's animation stack and its layers by id, made on first access from the registered factories.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.class_2960;
import net.minecraft.class_742;

public final class PlayerAnimationAccess {
    private static final Map<class_742, PlayerAssociatedAnimationData> DATA = new WeakHashMap<>();

    private PlayerAnimationAccess() {}

    public static AnimationStack getPlayerAnimLayer(class_742 player) {
        return getPlayerAssociatedData(player).stack;
    }

    public static PlayerAssociatedAnimationData getPlayerAssociatedData(class_742 player) {
        if (player == null) throw new IllegalArgumentException("player");
        synchronized (DATA) {
            PlayerAssociatedAnimationData data = DATA.get(player);
            if (data == null) {
                data = new PlayerAssociatedAnimationData();
                DATA.put(player, data);
                // The factories run here on first access, unlike playerAnimator, which runs them
                // when the player is constructed, so a factory registered in between still applies
                // in this stub.
                PlayerAnimationFactory.ANIMATION_DATA_FACTORY.prepareAnimations(player, data.stack, data.layers);
            }
            return data;
        }
    }

    /** One client tick of the player's animations (what the game does in the player's tick). */
    public static void tick(class_742 player) {
        getPlayerAnimLayer(player).tick();
    }

    public static final class PlayerAssociatedAnimationData {
        private final AnimationStack stack = new AnimationStack();
        private final Map<class_2960, IAnimation> layers = new HashMap<>();

        public IAnimation get(class_2960 id) {
            synchronized (layers) { return layers.get(id); }
        }

        public void set(class_2960 id, IAnimation animation) {
            synchronized (layers) {
                if (animation == null) layers.remove(id);
                else layers.put(id, animation);
            }
        }
    }
}
