// GeckoLib stand-in: names an animatable's model, texture and animation files and runs its controllers each frame (no files are read).
package software.bernie.geckolib.model;

import java.util.Optional;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;

public abstract class GeoModel<T extends GeoAnimatable> {
    private final AnimationProcessor<T> processor = new AnimationProcessor<>();
    private BakedGeoModel currentModel;
    private double animTime;
    private long framesHandled;

    public abstract class_2960 getModelResource(T animatable);

    public abstract class_2960 getTextureResource(T animatable);

    public abstract class_2960 getAnimationResource(T animatable);

    public class_1921 getRenderType(T animatable, class_2960 texture) {
        return class_1921.method_23578(texture);
    }

    /** The baked model at this location; it becomes the model whose bones the processor holds. */
    public BakedGeoModel getBakedModel(class_2960 location) {
        BakedGeoModel model = GeckoLibCache.getModel(location);
        if (model != currentModel) {
            processor.setActiveModel(model.topLevelBones());
            currentModel = model;
        }
        return currentModel;
    }

    public Optional<GeoBone> getBone(String name) {
        CoreGeoBone bone = processor.getBone(name);
        return bone instanceof GeoBone geoBone ? Optional.of(geoBone) : Optional.empty();
    }

    public AnimationProcessor<T> getAnimationProcessor() { return processor; }

    public boolean crashIfBoneMissing() { return false; }

    public double getAnimationTime() { return animTime; }

    /** How many frames this model has animated. */
    public long getFramesHandled() { return framesHandled; }

    /** Runs every controller of this instance for the frame, then the model's own custom animations. */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        framesHandled++;
        animTime = animationState.getAnimationTick();
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(animationState);
        }
        animationState.withController(null);
        setCustomAnimations(animatable, instanceId, animationState);
    }

    /** Called every frame after the controllers; models pose bones here. */
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }
}
