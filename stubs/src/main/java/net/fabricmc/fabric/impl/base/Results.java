// Stand-in helper of the Fabric API replacement: reads the ActionResult out of a TypedActionResult for event invokers.
package net.fabricmc.fabric.impl.base;

import java.lang.reflect.Method;

import net.minecraft.class_1269;
import net.minecraft.class_1271;

public final class Results {
    private Results() {}

    private static volatile Method getResult;

    /** TypedActionResult.getResult (method_5467); null when the stand-in game does not offer it. */
    public static class_1269 resultOf(class_1271<?> typed) {
        if (typed == null) return class_1269.field_5811;
        try {
            Method m = getResult;
            if (m == null) getResult = m = class_1271.class.getMethod("method_5467");
            return (class_1269) m.invoke(typed);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** True when a typed result passes (lets the next listener / vanilla act). */
    public static boolean passes(class_1271<?> typed) {
        return typed == null || resultOf(typed) == class_1269.field_5811;
    }
}
