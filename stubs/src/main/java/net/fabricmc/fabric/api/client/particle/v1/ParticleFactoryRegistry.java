// Stand-in of Fabric API's ParticleFactoryRegistry: client particle factories per particle type, kept for the host.
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1058;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_707;

public final class ParticleFactoryRegistry {
    private static final ParticleFactoryRegistry INSTANCE = new ParticleFactoryRegistry();

    private final Map<class_2396<?>, class_707<?>> factories = new LinkedHashMap<>();
    private final Map<class_2396<?>, PendingParticleFactory<?>> pending = new LinkedHashMap<>();

    private ParticleFactoryRegistry() {}

    public static ParticleFactoryRegistry getInstance() {
        return INSTANCE;
    }

    /** A factory that needs no sprites. */
    public synchronized <T extends class_2394> void register(class_2396<T> type, class_707<T> factory) {
        factories.put(type, factory);
        pending.remove(type);
    }

    /** A factory made from the type's sprite set (made at once here, over an empty sprite set). */
    public synchronized <T extends class_2394> void register(class_2396<T> type, PendingParticleFactory<T> factory) {
        pending.put(type, factory);
        factories.put(type, factory.create(EMPTY_SPRITES));
    }

    /** Host: the factory of the type, or null. */
    public synchronized class_707<?> get(class_2396<?> type) {
        return factories.get(type);
    }

    /** Host: all factories. */
    public synchronized Map<class_2396<?>, class_707<?>> all() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(factories));
    }

    private static final FabricSpriteProvider EMPTY_SPRITES = new FabricSpriteProvider() {
        @Override
        public List<class_1058> getSprites() {
            return Collections.emptyList();
        }
    };

    @FunctionalInterface
    public interface PendingParticleFactory<T extends class_2394> {
        class_707<T> create(FabricSpriteProvider provider);
    }
}
