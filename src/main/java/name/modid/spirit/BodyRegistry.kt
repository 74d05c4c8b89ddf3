/*
 * Keeps one place per owner UUID in saved data on the server and lets players teleport there by
 * owner name. Data converts the map to and from a list under Bodies, and data(server) fetches it
 * by the name tvd_bodies, so note, forget and the command all share one map. note and forget call
 * method_80 only after an actual change.
 */
package name.modid.spirit

import com.mojang.brigadier.arguments.StringArgumentType
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import java.util.UUID
import net.minecraft.class_18
import net.minecraft.class_1937
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2172
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_5321
import net.minecraft.class_7924
import net.minecraft.server.MinecraftServer

// the bodies, each found again by its owner's name
object BodyRegistry {
    /**
     * Holds the owner's name as it was when recorded, together with the dimension key and exact
     * coordinates; note replaces a Place whole rather than editing it.
     */
    class Place(val name: String, val dimension: class_5321<class_1937>, val x: Double, val y: Double, val z: Double)

    class Data : class_18() {
        /**
         * Keyed by owner UUID, so each owner has at most one place; insertion order sets the order
         * of the saved list and of the command's suggestions.
         */
        val places = LinkedHashMap<UUID, Place>()

        override fun method_75(tag: class_2487): class_2487 {
            val list = class_2499()
            for ((id, p) in places) {
                val entry = class_2487()
                entry.method_25927("Id", id)
                entry.method_10582("Name", p.name)
                entry.method_10582("Dim", p.dimension.method_29177().toString())
                entry.method_10549("X", p.x)
                entry.method_10549("Y", p.y)
                entry.method_10549("Z", p.z)
                list.add(entry)
            }
            tag.method_10566("Bodies", list)
            return tag
        }

        companion object {
            fun load(tag: class_2487): Data {
                val data = Data()
                // Every element is cast to class_2487 like the entries method_75 writes, and the
                // dimension is rebuilt from its saved identifier string; a repeated Id keeps the
                // later entry.
                for (e in tag.method_10554("Bodies", 10)) {
                    val c = e as class_2487
                    val dim = class_5321.method_29179(class_7924.field_41223, class_2960(c.method_10558("Dim")))
                    val uuid = c.method_25926("Id")
                    val s = c.method_10558("Name")
                    data.places[uuid] = Place(s, dim, c.method_10574("X"), c.method_10574("Y"), c.method_10574("Z"))
                }
                return data
            }
        }
    }

    fun data(server: MinecraftServer): Data {
        val manager = server.method_30002().method_17983()
        // The first lambda loads saved data and the second makes an empty Data when there is none.
        val storage: Data = manager.method_17924({ tag -> Data.load(tag) }, { Data() }, "tvd_bodies")
        return storage
    }

    // records the body's current place under its owner; nothing is written when it is unchanged
    fun note(body: BodyEntity) {
        val server = body.method_37908().method_8503() ?: return
        val owner = body.owner ?: return
        val d = data(server)
        // All four comparisons are exact; with no record yet the first one compares null to a
        // dimension, fails, and a new place is stored.
        if (d.places[owner]?.dimension == body.method_37908().method_27983() && d.places[owner]?.x == body.method_23317() && d.places[owner]?.y == body.method_23318() && d.places[owner]?.z == body.method_23321()) return
        d.places[owner] = Place(body.ownerName, body.method_37908().method_27983(), body.method_23317(), body.method_23318(), body.method_23321())
        d.method_80()
    }

    // drops the body's record, if there was one
    fun forget(body: BodyEntity) {
        val server = body.method_37908().method_8503() ?: return
        val owner = body.owner ?: return
        val d = data(server)
        if (d.places.remove(owner) != null) d.method_80()
    }

    // /body <name>: teleports the player to the body recorded under that owner name
    fun command(): LiteralArgumentBuilder<class_2168> = class_2170.method_9247("body")
        .then(
            class_2170.method_9244("name", StringArgumentType.word())
                .suggests { ctx, builder ->
                    val server = ctx.source.method_9211()
                    val names = data(server).places.values.map { it.name }
                    class_2172.method_9265(names, builder)
                }
                .executes { ctx ->
                    val player = ctx.source.method_9207()
                    val name = StringArgumentType.getString(ctx, "name")
                    val server = ctx.source.method_9211()
                    // Names match ignoring case, and if several owners share a name the first in
                    // map order wins.
                    val place = data(server).places.values.firstOrNull { it.name.equals(name, true) }
                    // A place whose dimension the server cannot find gives null here and is
                    // reported like an unknown name.
                    val level = place?.let { ctx.source.method_9211().method_3847(it.dimension) }
                    if (place == null || level == null) {
                        ctx.source.method_9213(class_2561.method_43469("commands.tvd-vampires.body_none", name))
                        0
                    } else {
                        // Keeps the player's rotation and adds half a block to y, so a body at y
                        // 64.0 puts the player at 64.5.
                        player.method_14251(level, place.x, place.y + 0.5, place.z, player.method_36454(), player.method_36455())
                        ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.body_gone_to", place.name) }, true)
                        1
                    }
                }
        )
}
