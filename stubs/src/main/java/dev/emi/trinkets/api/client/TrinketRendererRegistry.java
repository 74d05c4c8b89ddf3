// Trinkets replacement (client): the renderer of each trinket item, kept for getRenderer; the host draws no players, so it calls none of them.
package dev.emi.trinkets.api.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.class_1792;

public final class TrinketRendererRegistry {
    private static final Map<class_1792, TrinketRenderer> RENDERERS = new HashMap<>();

    private TrinketRendererRegistry() {}

    public static synchronized void registerRenderer(class_1792 item, TrinketRenderer renderer) {
        RENDERERS.put(item, renderer);
    }

    public static synchronized Optional<TrinketRenderer> getRenderer(class_1792 item) {
        return Optional.ofNullable(RENDERERS.get(item));
    }
}
