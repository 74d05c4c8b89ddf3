// Stand-in of Fabric API's BlockEntityRendererRegistry: renderer factories of block entity types, kept for the host.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_5614;

public final class BlockEntityRendererRegistry {
    private BlockEntityRendererRegistry() {}

    private static final Map<class_2591<?>, class_5614<?>> FACTORIES = new LinkedHashMap<>();

    public static <E extends class_2586> void register(class_2591<E> blockEntityType, class_5614<? super E> blockEntityRendererFactory) {
        synchronized (FACTORIES) { FACTORIES.put(blockEntityType, blockEntityRendererFactory); }
    }

    /** Host: the factory registered for the type, or null. */
    public static class_5614<?> get(class_2591<?> blockEntityType) {
        synchronized (FACTORIES) { return FACTORIES.get(blockEntityType); }
    }

    /** Host: all registered factories. */
    public static Map<class_2591<?>, class_5614<?>> all() {
        synchronized (FACTORIES) { return Collections.unmodifiableMap(new LinkedHashMap<>(FACTORIES)); }
    }
}
