// Stand-in of Fabric API's UseItemCallback: right-click with an item; the first result that is not PASS is used.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.fabricmc.fabric.impl.base.Results;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

@FunctionalInterface
public interface UseItemCallback {
    /** Invoker: returns the first non-PASS result, else TypedActionResult.pass(ItemStack.EMPTY) so the item's own use runs. */
    Event<UseItemCallback> EVENT = EventFactory.createArrayBacked(UseItemCallback.class, listeners -> (player, world, hand) -> {
        for (UseItemCallback l : listeners) {
            class_1271<class_1799> result = l.interact(player, world, hand);
            if (!Results.passes(result)) return result;
        }
        return class_1271.method_22430(class_1799.field_8037);
    });

    class_1271<class_1799> interact(class_1657 player, class_1937 world, class_1268 hand);
}
