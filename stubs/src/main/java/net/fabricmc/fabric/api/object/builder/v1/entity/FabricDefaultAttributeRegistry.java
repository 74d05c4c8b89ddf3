// Stand-in of Fabric API's FabricDefaultAttributeRegistry: default attributes of the mod's living entity types (kept for the game stand-in).
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_5132;

public final class FabricDefaultAttributeRegistry {
    private FabricDefaultAttributeRegistry() {}

    private static final Map<class_1299<?>, class_5132.class_5133> BUILDERS = new LinkedHashMap<>();
    private static final Map<class_1299<?>, class_5132> CONTAINERS = new LinkedHashMap<>();

    /** Registers the attributes of type, given as a builder (built by the game when the entity is made). */
    public static void register(class_1299<? extends class_1309> type, class_5132.class_5133 builder) {
        synchronized (BUILDERS) {
            BUILDERS.put(type, builder);
            CONTAINERS.remove(type);
        }
    }

    /** Registers the attributes of type, given built. */
    public static void register(class_1299<? extends class_1309> type, class_5132 container) {
        synchronized (BUILDERS) {
            CONTAINERS.put(type, container);
            BUILDERS.remove(type);
        }
    }

    /** Host: the builder registered for type, or null. */
    public static class_5132.class_5133 getBuilder(class_1299<?> type) {
        synchronized (BUILDERS) { return BUILDERS.get(type); }
    }

    /** Host: the built container registered for type, or null. */
    public static class_5132 getContainer(class_1299<?> type) {
        synchronized (BUILDERS) { return CONTAINERS.get(type); }
    }

    /** Host: whether type has registered attributes. */
    public static boolean has(class_1299<?> type) {
        synchronized (BUILDERS) { return BUILDERS.containsKey(type) || CONTAINERS.containsKey(type); }
    }

    /** Host: all registered builders. */
    public static Map<class_1299<?>, class_5132.class_5133> builders() {
        synchronized (BUILDERS) { return Collections.unmodifiableMap(new LinkedHashMap<>(BUILDERS)); }
    }
}
