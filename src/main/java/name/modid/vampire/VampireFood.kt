/*
 * Stops vampires from eating mortal food. register hooks item use so that a vampire who is not a
 * Trickster gets a failing result for an edible stack that isn't vervain. onMortalFood decides
 * separately whether a vampire gets a food's effects. Both send their message only when the world
 * flag marks the server side.
 */
package name.modid.vampire

import kotlin.jvm.JvmStatic

import name.modid.item.ModItems

import net.fabricmc.fabric.api.event.player.UseItemCallback
import net.minecraft.class_124
import net.minecraft.class_1271
import net.minecraft.class_1657
import net.minecraft.class_2561

/**
 * Vampires can't eat mortal food: using anything edible other than vervain fails with a message,
 * unless the vampire's age tier makes it a Trickster.
 */
object VampireFood {
    fun register() {
        UseItemCallback.EVENT.register { player, world, hand ->
            val stack = player.method_5998(hand)
            // The stack test comes first in this && chain, so items that fail it never reach the
            // Vampirism or VampireAge lookups.
            val vampire = stack.method_19267() &&
                !stack.method_31574(ModItems.VERVAIN) &&
                Vampirism.isVampire(player) &&
                !isTrickster(player)

            // The if/else is the lambda's last expression, so its value is the callback's result:
            // a failing result for blocked food, a passing one otherwise.
            if (vampire) {
                if (!world.field_9236)
                    player.method_7353(
                        class_2561.method_43471("message.tvd-vampires.mortal_food").method_27692(class_124.field_1080), true
                    )
                class_1271.method_22431(stack)
            } else {
                class_1271.method_22430(stack)
            }
        }
    }

    /** Whether the player gets the food's effects; a vampire doesn't and is told the meal was fake. */
    @JvmStatic fun onMortalFood(player: class_1657): Boolean {
        if (!Vampirism.isVampire(player)) return true // not a vampire — eat
        if (player.method_37908().field_9236) return false // message only on the server
        player.method_7353(
            class_2561.method_43471("message.tvd-vampires.fake_meal"), true
        )
        return false
    }

    /**
     * This reads the trickster flag of the player's VampireAge tier; a true value lets the vampire
     * pass the food check in register.
     */
    @JvmStatic fun isTrickster(player: class_1657): Boolean =
        VampireAge.tier(player).trickster
}
