/*
 * Turns a use of the essence into a pointer: it finds one target, either the nearest red oak from
 * RedOaks or the nearest white_oak_tree structure through SpellEffects and StructureLocate, and
 * hands the player's position and that target to EssenceTrails.spray. The red flag set at
 * construction picks the lookup, the failure message, the sound pitch and the tooltip key. A
 * missing target only sends a message. A found one sprays, calls method_7906 with this item and
 * 40, plays a sound and takes one from the stack.
 */
package name.modid.item

import name.modid.config.TvdConfig
import name.modid.witch.SpellEffects
import name.modid.world.RedOaks
import name.modid.world.StructureLocate

import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419

/**
 * An oak essence that points its user toward the nearest oak of its kind: it sprays a
 * trail from the user to the nearest red oak or white oak tree and is used up.
 */
class OakEssenceItem(properties: class_1792.class_1793, private val red: Boolean) : class_1792(properties) {
    override fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> {
        val stack = player.method_5998(hand)
        // Everything below runs only when level is a class_3218 and player a class_3222. Any other
        // pairing skips to the final return with the stack unchanged.
        if (level is class_3218 && player is class_3222) {
            val target: class_243? = if (red) {
                // The nearest red oak; only found while in the Overworld.
                val server = level.method_8503()
                val playerPos = player.method_24515()
                val oak = RedOaks.nearest(server, playerPos)
                // A hit from RedOaks.nearest is dropped unless the level's method_27983 key is
                // class_1937.field_25179. A dropped hit leads to the no-red-oak message rather
                // than a trail.
                if (oak != null && level.method_27983() == class_1937.field_25179) oak.pos().let { class_243.method_24953(it) } else null
            } else {
                // The nearest white oak tree, by structure locate.
                SpellEffects.structure(level, "white_oak_tree")?.let { structure ->
                    StructureLocate.nearest(level, structure, player.method_24515(), 48, false)
                }?.let { class_243.method_24953(it.first) }
            }
            // Both lookups fail into this branch, including a missing white_oak_tree structure.
            // Returning method_22431 leaves the essence unspent.
            if (target == null) {
                player.method_7353(
                    class_2561.method_43471(
                        if (red) "message.tvd-vampires.essence_no_red_oak" else "message.tvd-vampires.essence_no_white_oak"
                    ).method_27692(class_124.field_1080), true
                )
                return class_1271.method_22431(stack)
            }
            EssenceTrails.spray(level, player.method_19538(), target, red)
            player.method_7357().method_7906(this, 40)
            // Played at the player's coordinates at volume 0.8, with pitch 0.7 for red and 1.2 for
            // white.
            level.method_43128(
                null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14978,
                class_3419.field_15248, 0.8f, if (red) 0.7f else 1.2f
            )
            // One essence is taken only after the trail is sprayed, so a failed lookup never costs
            // an item.
            stack.method_7934(1)
            return class_1271.method_22427(stack)
        }
        return class_1271.method_29237(stack, level.field_9236)
    }

    override fun method_7851(
        stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836
    ) {
        // ESSENCE_LINE is read each time the tooltip is built and filled into the red or white
        // key.
        val line = class_2561.method_43469(
            if (red) "item.tvd-vampires.essence_of_red_oak.tooltip" else "item.tvd-vampires.essence_of_white_oak.tooltip",
            TvdConfig.ESSENCE_LINE.value
        ).method_27692(class_124.field_1080)
        tooltip.add(line)
    }
}
