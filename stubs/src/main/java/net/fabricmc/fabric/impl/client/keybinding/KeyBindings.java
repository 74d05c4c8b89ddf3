// Stand-in of Fabric API's key binding registry: the registered bindings, found by translation key and pressed/released by the host.
package net.fabricmc.fabric.impl.client.keybinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_304;

public final class KeyBindings {
    private KeyBindings() {}

    private static final List<class_304> REGISTERED = new ArrayList<>();

    public static class_304 register(class_304 binding) {
        Objects.requireNonNull(binding, "key binding");
        synchronized (REGISTERED) {
            for (class_304 existing : REGISTERED) {
                if (existing == binding) throw new IllegalArgumentException("Attempted to register a key binding twice: " + name(binding));
                String a = existing.method_1431(), b = binding.method_1431();
                if (a != null && a.equals(b)) throw new IllegalArgumentException("Attempted to register two key bindings with equal ID: " + b + "!");
            }
            REGISTERED.add(binding);
        }
        return binding;
    }

    /** Host: every binding registered through KeyBindingHelper, in order. */
    public static List<class_304> all() {
        synchronized (REGISTERED) { return Collections.unmodifiableList(new ArrayList<>(REGISTERED)); }
    }

    /** Host: the registered binding with this translation key (e.g. "key.tvd-vampires.feed"), else the game's own (e.g. "key.inventory"), or null. */
    public static class_304 byTranslationKey(String translationKey) {
        synchronized (REGISTERED) {
            for (class_304 b : REGISTERED) if (translationKey.equals(b.method_1431())) return b;
        }
        return class_304.field_1657.get(translationKey);
    }

    /**
     * Host: presses the binding's key as the game does on a key-down (KeyBinding.setKeyPressed, then onKeyPressed
     * for the key): the binding the game's key table holds for that key is held and gets one more click for
     * wasPressed. When the table's binding is another one and nothing passed the press on, the binding itself gets it.
     */
    public static void press(class_304 binding) {
        int clicks = binding.field_1661;
        if (binding.field_1655 != null) {
            class_304.method_1416(binding.field_1655, true);
            class_304.method_1420(binding.field_1655);
        }
        if (!binding.method_1434()) binding.method_23481(true);
        if (binding.field_1661 == clicks) binding.field_1661++;
    }

    /** Host: releases the binding's key (no longer held; pending clicks stay until read). */
    public static void release(class_304 binding) {
        if (binding.field_1655 != null) class_304.method_1416(binding.field_1655, false);
        binding.method_23481(false);
    }

    /** Host: forgets the registered bindings (fresh start in the same JVM). */
    public static void clear() {
        synchronized (REGISTERED) { REGISTERED.clear(); }
    }

    private static String name(class_304 b) {
        String key = b.method_1431();
        return key != null ? key : String.valueOf(b);
    }
}
