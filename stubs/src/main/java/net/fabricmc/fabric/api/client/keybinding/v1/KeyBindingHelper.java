// Stand-in of Fabric API's KeyBindingHelper: registers the mod's key bindings (kept in KeyBindings, which the host presses) and reads bound keys.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.fabricmc.fabric.impl.client.keybinding.KeyBindings;
import net.minecraft.class_304;
import net.minecraft.class_3675;

public final class KeyBindingHelper {
    private KeyBindingHelper() {}

    /** Registers the key binding (refused when one with the same translation key exists) and returns it. */
    public static class_304 registerKeyBinding(class_304 keyBinding) {
        return KeyBindings.register(keyBinding);
    }

    /** The key the binding is bound to now (KeyBinding.boundKey, field_1655). */
    public static class_3675.class_306 getBoundKeyOf(class_304 keyBinding) {
        return keyBinding.field_1655;
    }
}
