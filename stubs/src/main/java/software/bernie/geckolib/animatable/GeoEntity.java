// GeckoLib stand-in: an animated entity; triggered animations go to the manager for its entity id.
package software.bernie.geckolib.animatable;

import net.minecraft.class_1297;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoEntity extends GeoAnimatable {
    /**
     * Triggers locally on any side, whereas GeckoLib sends a packet to clients when called
     * server-side.
     */
    default void triggerAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(idOf(this)).tryTriggerAnimation(controllerName, animName);
    }

    default void stopTriggeredAnimation(String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(idOf(this)).stopTriggeredAnimation(controllerName);
    }

    @Override
    default double getTick(Object entity) { return entity instanceof class_1297 e ? e.field_6012 : 0; }

    private static long idOf(Object self) {
        return self instanceof class_1297 entity ? entity.method_5628() : 0;
    }
}
