// GeckoLib stand-in: the bones of the model in use, looked up by name (no keyframes are applied).
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class AnimationProcessor<T extends GeoAnimatable> {
    private final Map<String, CoreGeoBone> bones = new LinkedHashMap<>();
    public boolean reloadAnimations = false;

    public AnimationProcessor() {}

    /** Makes these (and all their children) the bones of the model in use. */
    public void setActiveModel(List<? extends CoreGeoBone> topLevelBones) {
        bones.clear();
        for (CoreGeoBone bone : topLevelBones) registerGeoBone(bone);
    }

    public void registerGeoBone(CoreGeoBone bone) {
        bones.put(bone.getName(), bone);
        for (CoreGeoBone child : bone.getChildBones()) registerGeoBone(child);
    }

    public CoreGeoBone getBone(String boneName) { return bones.get(boneName); }

    public Collection<CoreGeoBone> getRegisteredBones() { return new ArrayList<>(bones.values()); }
}
