// GeckoLib stand-in: anything that can be animated — registers its controllers and owns an instance cache.
package software.bernie.geckolib.core.animatable;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;

public interface GeoAnimatable {
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);

    AnimatableInstanceCache getAnimatableInstanceCache();

    default double getBoneResetTime() { return 1; }

    default boolean shouldPlayAnimsWhileGamePaused() { return false; }

    /** The clock animations run on; the object is whatever the renderer passes (entity, stack, ...). */
    default double getTick(Object object) { return 0; }

    default <D> D getAnimData(long instanceId, software.bernie.geckolib.core.object.DataTicket<D> dataTicket) {
        return getAnimatableInstanceCache().getManagerForId(instanceId).getData(dataTicket);
    }

    default <D> void setAnimData(long instanceId, software.bernie.geckolib.core.object.DataTicket<D> dataTicket, D data) {
        getAnimatableInstanceCache().getManagerForId(instanceId).setData(dataTicket, data);
    }
}
