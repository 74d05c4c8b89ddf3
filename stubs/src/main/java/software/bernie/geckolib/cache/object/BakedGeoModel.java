// GeckoLib stand-in: a model as loaded — its top-level bones (the stand-in loads no geometry, so bones come only from whoever adds them).
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class BakedGeoModel {
    private final List<GeoBone> topLevelBones;

    public BakedGeoModel(List<GeoBone> topLevelBones) {
        this.topLevelBones = new ArrayList<>(topLevelBones);
    }

    public List<GeoBone> topLevelBones() { return topLevelBones; }

    public Optional<GeoBone> getBone(String name) {
        for (GeoBone bone : topLevelBones) {
            GeoBone found = search(bone, name);
            if (found != null) return Optional.of(found);
        }
        return Optional.empty();
    }

    private static GeoBone search(GeoBone bone, String name) {
        if (bone.getName().equals(name)) return bone;
        for (GeoBone child : bone.getChildBones()) {
            GeoBone found = search(child, name);
            if (found != null) return found;
        }
        return null;
    }
}
