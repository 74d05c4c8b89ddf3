// Stand-in of Fabric API's EntityModelLayerRegistry: model layer definitions, kept for the host's model loader.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_5601;
import net.minecraft.class_5607;

public final class EntityModelLayerRegistry {
    private EntityModelLayerRegistry() {}

    private static final Map<class_5601, TexturedModelDataProvider> PROVIDERS = new LinkedHashMap<>();

    public static void registerModelLayer(class_5601 modelLayer, TexturedModelDataProvider provider) {
        synchronized (PROVIDERS) { PROVIDERS.put(modelLayer, provider); }
    }

    /** Host: all registered layers. */
    public static Map<class_5601, TexturedModelDataProvider> all() {
        synchronized (PROVIDERS) { return Collections.unmodifiableMap(new LinkedHashMap<>(PROVIDERS)); }
    }

    @FunctionalInterface
    public interface TexturedModelDataProvider {
        class_5607 createModelData();
    }
}
