// GeckoLib stand-in: an animatable drawn in place of another entity type; instances are the drawn entities' ids.
package software.bernie.geckolib.animatable;

import net.minecraft.class_1297;
import net.minecraft.class_1299;

public interface GeoReplacedEntity extends SingletonGeoAnimatable {
    class_1299<?> getReplacingEntityType();

    default void triggerAnim(class_1297 relatedEntity, String controllerName, String animName) {
        triggerAnim(relatedEntity.method_5628(), controllerName, animName);
    }

    default void stopTriggeredAnim(class_1297 relatedEntity, String controllerName, String animName) {
        stopTriggeredAnim(relatedEntity.method_5628(), controllerName, animName);
    }

    @Override
    default double getTick(Object entity) { return entity instanceof class_1297 e ? e.field_6012 : 0; }
}
