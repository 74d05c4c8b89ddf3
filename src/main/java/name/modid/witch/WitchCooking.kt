/*
 * Hooks the item-use event with one callback made of a chain of early returns. Each rejection
 * hands back the held stack untouched. Only when every check passes does it put a cooldown on the
 * output, play effects and swap the hand's stack.
 */
package name.modid.witch

import name.modid.config.TvdConfig

import net.fabricmc.fabric.api.event.player.UseItemCallback
import net.minecraft.class_1271
import net.minecraft.class_1277
import net.minecraft.class_2398
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3956

/**
 * Witches cook their own food. Sneak-using a held food item that has a smelting
 * recipe replaces the stack with the smelted result, provided that result is food
 * as well. Toggled by the witch cooking config option.
 */
object WitchCooking {

    fun register() {
        UseItemCallback.EVENT.register { player, level, hand ->
            val held = player.method_5998(hand)
            if (level.field_9236 || player !is class_3222 || !TvdConfig.WITCH_COOKING.value
                || !player.method_5715() || !held.method_19267()
            ) return@register class_1271.method_22430(held)
            val data = Witchcraft.data(player)
            if (!data.witch) return@register class_1271.method_22430(held)
            // The cooldown checked here is on the held item, while the one set below is on the
            // output item, so a freshly cooked stack can't be used this way again for 20 ticks.
            if (player.method_7357().method_7904(held.method_7909())) return@register class_1271.method_22430(held)

            // The held stack is wrapped in a one-slot inventory to look up the first matching
            // smelting recipe. If nothing matches, the result is null and the callback ends.
            val recipe = level.method_8433()
                .method_8132(class_3956.field_17546, class_1277(held), level).orElse(null)
                ?: return@register class_1271.method_22430(held)
            val result = recipe.method_8110(level.method_30349())
            if (result.method_7960() || !result.method_19267()) return@register class_1271.method_22430(held)

            // The whole stack is cooked at once. For example, 5 held items with a result count of
            // 1 give 5, and 40 held with a result count of 2 give 80, which is capped to the
            // result's max stack size, such as 64.
            val output = result.method_46651((result.method_7947() * held.method_7947()).coerceAtMost(result.method_7914()))
            player.method_7357().method_7906(output.method_7909(), 20) // 20-tick cooldown on the cooked item
            val world = (level as class_3218)
            world.method_14199(class_2398.field_11240, player.method_23317(), player.method_23323(0.6), player.method_23321(), 12, 0.3, 0.2, 0.3, 0.01)
            world.method_14199(class_2398.field_11251, player.method_23317(), player.method_23323(0.7), player.method_23321(), 6, 0.2, 0.2, 0.2, 0.01)
            world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15013, class_3419.field_15248, 0.4f, 1.4f)
            player.method_6021()
            // The output replaces the stack in the used hand before the success result returns it.
            player.method_6122(hand, output)
            class_1271.method_22427(output)
        }
    }
}
