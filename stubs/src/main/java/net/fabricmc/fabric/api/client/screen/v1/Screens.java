// Stand-in of Fabric API's Screens: access to a screen's buttons (a live list over its widgets), client, text and item renderers.
package net.fabricmc.fabric.api.client.screen.v1;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_918;

public final class Screens {
    private Screens() {}

    /** Screens whose widget lists could not be reached: buttons added through getButtons are kept here. */
    private static final Map<class_437, List<class_339>> FALLBACK = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * The buttons (ClickableWidget, class_339) of the screen, in the order they were added. Adding one adds it to
     * the screen as addDrawableChild (method_37063) does; removing one removes it from the screen's lists.
     */
    public static List<class_339> getButtons(class_437 screen) {
        if (screen == null) throw new NullPointerException("screen");
        return new ButtonList(screen);
    }

    public static class_918 getItemRenderer(class_437 screen) {
        class_310 client = getClient(screen);
        return client == null ? null : client.method_1480();
    }

    public static class_327 getTextRenderer(class_437 screen) {
        return screen.field_22793;
    }

    public static class_310 getClient(class_437 screen) {
        return screen.field_22787;
    }

    private static final class ButtonList extends AbstractList<class_339> {
        private final class_437 screen;

        ButtonList(class_437 screen) {
            this.screen = screen;
        }

        private List<class_339> snapshot() {
            List<class_339> out = new ArrayList<>();
            List<?> children = widgetList(screen, "field_22786", "method_25396");
            if (children != null) {
                for (Object o : children) if (o instanceof class_339 w) out.add(w);
            }
            List<class_339> extra = FALLBACK.get(screen);
            if (extra != null) for (class_339 w : extra) if (!out.contains(w)) out.add(w);
            return out;
        }

        @Override
        public class_339 get(int index) {
            return snapshot().get(index);
        }

        @Override
        public int size() {
            return snapshot().size();
        }

        @Override
        public void add(int index, class_339 widget) {
            int before = countIn(screen, widget);
            screen.method_37063(widget);
            if (countIn(screen, widget) == before) FALLBACK.computeIfAbsent(screen, s -> new ArrayList<>()).add(widget);
        }

        @Override
        public class_339 set(int index, class_339 widget) {
            class_339 old = remove(index);
            add(index, widget);
            return old;
        }

        @Override
        public class_339 remove(int index) {
            class_339 w = get(index);
            for (String[] names : new String[][] {{"field_22786", "method_25396"}, {"field_33816", null}, {"field_33815", null}}) {
                List<?> list = widgetList(screen, names[0], names[1]);
                if (list != null) {
                    try {
                        list.remove(w);
                    } catch (UnsupportedOperationException ignored) {
                        // read-only view: nothing to remove from
                    }
                }
            }
            List<class_339> extra = FALLBACK.get(screen);
            if (extra != null) extra.remove(w);
            return w;
        }
    }

    private static int countIn(class_437 screen, class_339 widget) {
        List<?> children = widgetList(screen, "field_22786", "method_25396");
        int n = 0;
        if (children != null) for (Object o : children) if (o == widget) n++;
        return n;
    }

    /** One of the screen's widget lists, read from its field or its accessor; null when the stand-in has neither. */
    private static List<?> widgetList(class_437 screen, String field, String method) {
        for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                Object v = f.get(screen);
                if (v instanceof List<?> list) return list;
            } catch (NoSuchFieldException ignored) {
                // look further up
            } catch (ReflectiveOperationException | RuntimeException e) {
                break;
            }
        }
        if (method != null) {
            try {
                Method m = screen.getClass().getMethod(method);
                Object v = m.invoke(screen);
                if (v instanceof List<?> list) return list;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // none
            }
        }
        return null;
    }
}
