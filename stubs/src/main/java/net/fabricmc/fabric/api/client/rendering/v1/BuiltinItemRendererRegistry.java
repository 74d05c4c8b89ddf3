// Stand-in of Fabric API's BuiltinItemRendererRegistry: code-drawn item renderers, kept per item.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;

public interface BuiltinItemRendererRegistry {
    BuiltinItemRendererRegistry INSTANCE = new Impl();

    /** Registers the renderer of item; a second registration for the same item is refused. */
    void register(class_1935 item, DynamicItemRenderer renderer);

    /** The renderer of item, or null. */
    DynamicItemRenderer get(class_1935 item);

    @FunctionalInterface
    interface DynamicItemRenderer {
        void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay);
    }

    /** The kept renderers. */
    final class Impl implements BuiltinItemRendererRegistry {
        private final Map<Object, DynamicItemRenderer> renderers = new LinkedHashMap<>();

        private static Object keyOf(class_1935 item) {
            class_1792 asItem = item.method_8389();
            return asItem != null ? asItem : item;
        }

        @Override
        public synchronized void register(class_1935 item, DynamicItemRenderer renderer) {
            if (item == null || renderer == null) throw new NullPointerException("item and renderer must not be null");
            Object key = keyOf(item);
            if (renderers.containsKey(key)) throw new IllegalArgumentException("Item " + item + " already has a builtin renderer!");
            renderers.put(key, renderer);
        }

        @Override
        public synchronized DynamicItemRenderer get(class_1935 item) {
            return item == null ? null : renderers.get(keyOf(item));
        }

        /** Host: all registered renderers by item. */
        public synchronized Map<Object, DynamicItemRenderer> all() {
            return Collections.unmodifiableMap(new LinkedHashMap<>(renderers));
        }
    }
}
