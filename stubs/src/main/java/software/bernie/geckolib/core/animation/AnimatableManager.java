// GeckoLib stand-in: the controllers of one animatable instance, registered through GeoAnimatable.registerControllers, plus its extra data.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.DataTicket;

/**
 * Keeps no bone snapshots, unlike GeckoLib's manager, which tracks one per bone between frames.
 */
public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> animationControllers;
    private final Map<DataTicket<?>, Object> extraData = new HashMap<>();
    private double lastUpdateTime;
    private boolean isFirstTick = true;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public AnimatableManager(GeoAnimatable animatable) {
        ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>());
        animatable.registerControllers(registrar);
        Map<String, AnimationController<T>> map = new LinkedHashMap<>();
        for (AnimationController<? extends GeoAnimatable> controller : registrar.controllers())
            map.put(controller.getName(), (AnimationController) controller);
        this.animationControllers = map;
    }

    public void addController(AnimationController<T> controller) {
        animationControllers.put(controller.getName(), controller);
    }

    public void removeController(String name) { animationControllers.remove(name); }

    public Map<String, AnimationController<T>> getAnimationControllers() { return animationControllers; }

    public AnimationController<T> getController(String name) { return animationControllers.get(name); }

    /** Triggers the named animation on the named controller, or on every controller when the name is null. */
    public void tryTriggerAnimation(String controllerName, String animName) {
        // With a null controller name this triggers the animation on every controller that has it,
        // whereas GeckoLib stops at the first controller that accepts it.
        if (controllerName == null) {
            for (AnimationController<T> controller : animationControllers.values()) controller.tryTriggerAnimation(animName);
            return;
        }
        AnimationController<T> controller = animationControllers.get(controllerName);
        if (controller != null) controller.tryTriggerAnimation(animName);
    }

    public void tryTriggerAnimation(String animName) { tryTriggerAnimation(null, animName); }

    public void stopTriggeredAnimation(String controllerName) {
        for (AnimationController<T> controller : animationControllers.values())
            if ((controllerName == null || controller.getName().equals(controllerName)) && controller.isPlayingTriggeredAnimation())
                controller.stop();
    }

    public <D> void setData(DataTicket<D> dataTicket, D data) { extraData.put(dataTicket, data); }

    @SuppressWarnings("unchecked")
    public <D> D getData(DataTicket<D> dataTicket) { return (D) extraData.get(dataTicket); }

    public double getLastUpdateTime() { return lastUpdateTime; }

    public void updatedAt(double updateTime) { this.lastUpdateTime = updateTime; }

    public boolean isFirstTick() { return isFirstTick; }

    public void finishFirstTick() { this.isFirstTick = false; }

    /** What GeoAnimatable.registerControllers adds controllers to. */
    public static final class ControllerRegistrar {
        private final List<AnimationController<? extends GeoAnimatable>> controllers;

        public ControllerRegistrar(List<AnimationController<? extends GeoAnimatable>> controllers) {
            this.controllers = controllers;
        }

        public List<AnimationController<? extends GeoAnimatable>> controllers() { return Collections.unmodifiableList(controllers); }

        public ControllerRegistrar add(AnimationController<?>... controllers) {
            Collections.addAll(this.controllers, controllers);
            return this;
        }

        public ControllerRegistrar remove(String name) {
            controllers.removeIf(controller -> controller.getName().equals(name));
            return this;
        }
    }
}
