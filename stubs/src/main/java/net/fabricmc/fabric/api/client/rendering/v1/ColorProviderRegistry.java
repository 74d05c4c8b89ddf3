// Stand-in of Fabric API's ColorProviderRegistry: tint providers of blocks, kept per block.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2248;
import net.minecraft.class_322;

/** ITEM (ItemColorProvider, class_326) is left out until the game stand-in has that class. */
public interface ColorProviderRegistry<T, Provider> {
    ColorProviderRegistry<class_2248, class_322> BLOCK = new Impl<>();

    /** Registers provider for each of the objects (a later registration replaces an earlier one). */
    @SuppressWarnings("unchecked")
    void register(Provider provider, T... objects);

    /** The provider of the object, or null. */
    Provider get(T object);

    final class Impl<T, Provider> implements ColorProviderRegistry<T, Provider> {
        private final Map<T, Provider> providers = new LinkedHashMap<>();

        @SafeVarargs
        @Override
        public final synchronized void register(Provider provider, T... objects) {
            for (T o : objects) providers.put(o, provider);
        }

        @Override
        public synchronized Provider get(T object) {
            return providers.get(object);
        }

        /** Host: all registered providers. */
        public synchronized Map<T, Provider> all() {
            return Collections.unmodifiableMap(new LinkedHashMap<>(providers));
        }
    }
}
