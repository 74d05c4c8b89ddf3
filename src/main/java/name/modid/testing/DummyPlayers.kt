/*
 * Test players for trying the mod alone: `/tvd dummy spawn <name>` joins a DummyPlayer at the
 * caller's position, `/tvd dummy remove <name>` takes it off the server and `/tvd dummy list` names
 * those present. VampireCommands hangs the tree under /tvd for operators. The dummies are kept by
 * lower-case name and all removed when the server stops.
 */
package name.modid.testing

import com.mojang.authlib.GameProfile
import com.mojang.brigadier.arguments.StringArgumentType
import com.mojang.brigadier.builder.LiteralArgumentBuilder

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2172
import net.minecraft.class_2561
import net.minecraft.server.MinecraftServer

import java.util.UUID

object DummyPlayers {

    private val dummies = LinkedHashMap<String, DummyPlayer>()

    /** /tvd dummy spawn <name> | remove <name> | list */
    fun command(): LiteralArgumentBuilder<class_2168> = class_2170.method_9247("dummy")
        .then(class_2170.method_9247("spawn")
            .then(class_2170.method_9244("name", StringArgumentType.word())
                .executes { spawn(it.source, StringArgumentType.getString(it, "name")) }))
        .then(class_2170.method_9247("remove")
            .then(class_2170.method_9244("name", StringArgumentType.word())
                .suggests { _, builder -> class_2172.method_9265(dummies.values.map { it.method_7334().name }, builder) }
                .executes { remove(it.source, StringArgumentType.getString(it, "name")) }))
        .then(class_2170.method_9247("list").executes { list(it.source) })

    private fun spawn(source: class_2168, name: String): Int {
        val server = source.method_9211()
        // Names follow the player-name rules, and a name already online is refused.
        if (name.length > 16 || server.method_3760().method_14566(name) != null) {
            source.method_9213(class_2561.method_43469("commands.tvd-vampires.dummy_taken", name))
            return 0
        }
        val level = source.method_9225()
        val at = source.method_9222()
        val facing = source.method_9228()
        // The same id an offline-mode server would give a player of this name.
        val profile = GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray(Charsets.UTF_8)), name)
        val link = DummyConnection()
        val dummy = DummyPlayer(server, level, profile, link)
        server.method_3760().method_14570(link, dummy)
        dummy.method_14251(level, at.field_1352, at.field_1351, at.field_1350,
            facing?.method_36454() ?: 0f, facing?.method_36455() ?: 0f)
        dummies[name.lowercase()] = dummy
        source.method_9226({ class_2561.method_43469("commands.tvd-vampires.dummy_spawned", name) }, true)
        return 1
    }

    private fun remove(source: class_2168, name: String): Int {
        val dummy = dummies.remove(name.lowercase())
        if (dummy == null) {
            source.method_9213(class_2561.method_43469("commands.tvd-vampires.dummy_none", name))
            return 0
        }
        leave(source.method_9211(), dummy)
        source.method_9226({ class_2561.method_43469("commands.tvd-vampires.dummy_removed", name) }, true)
        return 1
    }

    private fun list(source: class_2168): Int {
        val names = dummies.values.joinToString(", ") { it.method_7334().name }
        source.method_9226({ class_2561.method_43469("commands.tvd-vampires.dummy_list", dummies.size, names) }, false)
        return dummies.size
    }

    /** Takes a dummy off the server if it is still on it. */
    private fun leave(server: MinecraftServer, dummy: DummyPlayer) {
        if (server.method_3760().method_14602(dummy.method_5667()) === dummy) server.method_3760().method_14611(dummy)
    }

    fun register() {
        ServerLifecycleEvents.SERVER_STOPPING.register { server ->
            for (dummy in dummies.values.toList()) leave(server, dummy)
            dummies.clear()
        }
    }
}
