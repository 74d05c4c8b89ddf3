// Stand-in of Fabric API's EntityRendererRegistry: renderer factories of entity types, kept for the host's renderer dispatcher.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_5617;

public final class EntityRendererRegistry {
    private EntityRendererRegistry() {}

    private static final Map<class_1299<?>, class_5617<?>> FACTORIES = new LinkedHashMap<>();

    public static <E extends class_1297> void register(class_1299<? extends E> entityType, class_5617<E> entityRendererFactory) {
        synchronized (FACTORIES) { FACTORIES.put(entityType, entityRendererFactory); }
    }

    /** Host: the factory registered for the type, or null. */
    @SuppressWarnings("unchecked")
    public static <E extends class_1297> class_5617<E> get(class_1299<E> entityType) {
        synchronized (FACTORIES) { return (class_5617<E>) FACTORIES.get(entityType); }
    }

    /** Host: all registered factories. */
    public static Map<class_1299<?>, class_5617<?>> all() {
        synchronized (FACTORIES) { return Collections.unmodifiableMap(new LinkedHashMap<>(FACTORIES)); }
    }
}
