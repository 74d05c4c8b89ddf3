// GeckoLib stand-in: baked models by resource location (empty models are made on demand; no files are read).
package software.bernie.geckolib.cache;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_2960;
import software.bernie.geckolib.cache.object.BakedGeoModel;

public final class GeckoLibCache {
    private static final Map<class_2960, BakedGeoModel> MODELS = new ConcurrentHashMap<>();

    private GeckoLibCache() {}

    public static Map<class_2960, BakedGeoModel> getBakedModels() { return MODELS; }

    /** The model at this location; an empty model is kept for locations nobody supplied. */
    public static BakedGeoModel getModel(class_2960 location) {
        if (location == null) return new BakedGeoModel(List.of());
        return MODELS.computeIfAbsent(location, l -> new BakedGeoModel(List.of()));
    }

    /** Supplies a model for a location (e.g. bones built by a test). */
    public static void putModel(class_2960 location, BakedGeoModel model) { MODELS.put(location, model); }
}
