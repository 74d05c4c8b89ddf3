/*
 * Lists the creatures a vampire could feed on, for the feeding rows of the config editor: every
 * registered living entity type that has blood. With a world, each type is tried by creating one
 * and asking Blood.isBloodless; without one, types that have a spawn egg and are not undead by
 * the config's default set are listed. Players are left out. The list is sorted by display
 * name.
 */
package name.modid.client

import name.modid.config.TvdConfig
import name.modid.vampire.Blood

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1826
import net.minecraft.class_2561
import net.minecraft.class_638
import net.minecraft.class_7923

/** The creatures that have blood. */
@Environment(EnvType.CLIENT)
object FeedableCreatures {

    /** One listed creature: its type id and its name. */
    @Environment(EnvType.CLIENT)
    class Creature(val id: String, val name: class_2561)

    fun list(level: class_638?): List<Creature> {
        val out = ArrayList<Creature>()
        val undead = TvdConfig.WHITE_OAK_MOBS.default
        for (type in class_7923.field_41177) {
            if (type == class_1299.field_6097) continue
            val id = class_7923.field_41177.method_10221(type).toString()
            val feedable = if (level != null) {
                // A type that can't be created, or isn't a living creature, can't be fed on.
                val made = runCatching { type.method_5883(level) }.getOrNull() as? class_1309 ?: continue
                !Blood.isBloodless(made)
            } else {
                class_1826.method_8019(type) != null && id !in undead
            }
            if (feedable) out += Creature(id, type.method_5897())
        }
        out.sortBy { it.name.string.lowercase() }
        return out
    }
}
