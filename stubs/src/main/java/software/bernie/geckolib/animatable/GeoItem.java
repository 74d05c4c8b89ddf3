// GeckoLib stand-in: an animated item; instance ids live in the stack's NBT, its renderer comes through createRenderer.
package software.bernie.geckolib.animatable;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_3218;

public interface GeoItem extends SingletonGeoAnimatable {
    String ID_NBT_KEY = "GeckoLibID";

    /** Source of new stack ids (the real library keeps this counter in world saved data). */
    AtomicLong NEXT_ID = new AtomicLong(1);

    /** Hands the item's client render provider to the consumer; nothing by default. */
    default void createRenderer(Consumer<Object> consumer) {
    }

    Supplier<Object> getRenderProvider();

    default boolean isPerspectiveAware() { return false; }

    @Override
    default double getTick(Object itemStack) { return 0; }

    default void triggerAnim(class_1297 relatedEntity, long instanceId, String controllerName, String animName) {
        triggerAnim(instanceId, controllerName, animName);
    }

    /** A supplier that asks the item for its render provider once, on first use, and keeps it. */
    static Supplier<Object> makeRenderer(GeoItem item) {
        return new Supplier<>() {
            private boolean made;
            private Object provider;

            @Override
            public synchronized Object get() {
                if (!made) {
                    made = true;
                    item.createRenderer(value -> provider = value);
                }
                return provider;
            }
        };
    }

    /** The stack's id, assigning a new one (stored in the stack's NBT) when it has none. */
    static long getOrAssignId(class_1799 stack, class_3218 level) {
        if (stack == null) return Long.MAX_VALUE;
        class_2487 tag = stack.method_7948();
        if (tag == null) return Long.MAX_VALUE;
        if (tag.method_10545(ID_NBT_KEY)) return tag.method_10537(ID_NBT_KEY);
        long id = NEXT_ID.getAndIncrement();
        tag.method_10544(ID_NBT_KEY, id);
        return id;
    }

    /** The stack's id, or Long.MAX_VALUE when none was assigned. */
    static long getId(class_1799 stack) {
        if (stack == null) return Long.MAX_VALUE;
        class_2487 tag = stack.method_7969();
        if (tag == null || !tag.method_10545(ID_NBT_KEY)) return Long.MAX_VALUE;
        return tag.method_10537(ID_NBT_KEY);
    }
}
