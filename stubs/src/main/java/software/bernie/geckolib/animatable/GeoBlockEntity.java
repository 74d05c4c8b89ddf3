// GeckoLib stand-in: an animated block entity; triggered animations go to its own manager.
package software.bernie.geckolib.animatable;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoBlockEntity extends GeoAnimatable {
    default void triggerAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(instanceIdOf(this)).tryTriggerAnimation(controllerName, animName);
    }

    default void stopTriggeredAnimation(String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(instanceIdOf(this)).stopTriggeredAnimation(controllerName);
    }

    @Override
    default double getTick(Object blockEntity) { return 0; }

    /** The block position as a long, the id block entities are animated under. */
    static long instanceIdOf(Object blockEntity) {
        if (blockEntity instanceof class_2586 be) {
            class_2338 pos = be.method_11016();
            if (pos != null) return pos.method_10063();
        }
        return 0;
    }
}
