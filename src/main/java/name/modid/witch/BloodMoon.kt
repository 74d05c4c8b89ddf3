/*
 * Keeps one world-wide Blood Moon as an end time plus an optional storm eye and the player who
 * raised it, saved in overworld data so it outlives a restart. begin and end change that state,
 * store it and push it to every player through send; register wires up loading at start, sending
 * on join and a tick loop. The tick loop calls storm for rain and lightning, moves the eye after
 * its raiser, and calls end once time passes until. up, magicFactor and regenFactor answer other
 * code's questions from the same state.
 */
package name.modid.witch

import java.util.UUID

import name.modid.TvdVampires
import name.modid.config.TvdConfig

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1299
import net.minecraft.class_1657
import net.minecraft.class_18
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2902
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.server.MinecraftServer

/**
 * The Blood Moon and its storm: global state saved with the world, synced to
 * clients, magic and regeneration bonuses, and the lightning of its storm.
 */
object BloodMoon {
    /** Game time at which the current Blood Moon ends; zero is no Blood Moon. */
    @Volatile
    private var until = 0L

    /** Centre of the storm; null when there is none. */
    private var eye: class_2338? = null

    /** Player who raised the storm. */
    private var raiser: UUID? = null

    /**
     * Keeps the eye as a packed long; a null eye writes no "Eye" tag, and the reader in saved then
     * leaves it null.
     */
    private class Saved(var until: Long = 0, var eye: Long? = null) : class_18() {
        override fun method_75(tag: class_2487): class_2487 {
            tag.method_10544("Until", until)
            eye?.let { tag.method_10544("Eye", it) }
            return tag
        }
    }

    /**
     * Loads or creates the state under "tvd_blood_moon" in the overworld's data; the first lambda
     * rebuilds it from a tag, the second gives an empty one when nothing is stored.
     */
    private fun saved(server: MinecraftServer) =
        server.method_30002().method_17983()
            .method_17924({ Saved(it.method_10537("Until"), if (it.method_10545("Eye")) it.method_10537("Eye") else null) }, { Saved() }, "tvd_blood_moon")

    /** Whether the Blood Moon shades a dimension from the sun entirely. */
    fun shadesSun(level: class_1937): Boolean =
        TvdConfig.BLOOD_MOON_SUN_SAFE.value && up(level)

    private fun storm(server: MinecraftServer) {
        val at = eye ?: return
        if (!TvdConfig.BLOOD_MOON_STORM.value) return
        val level = server.method_30002()
        // Ticks left in the moon, held between 20 and Int.MAX_VALUE so the weather call always
        // gets a positive length that fits an Int.
        val left = ((until - level.method_8510()).coerceIn(20, Int.MAX_VALUE.toLong())).toInt()
        // Keep it raining and thundering for the rest of the moon.
        if (!level.method_8546()) level.method_27910(0, left, true, true)
        // Roughly one bolt every `seconds`, on a random block column around the eye.
        if (level.field_9229.method_43058() >= 0.5 / TvdConfig.BLOOD_MOON_BOLT_SECONDS.value.toDouble()) return
        // The chance test uses 0.5 because storm runs every ten ticks, half a second: with 5
        // seconds set, each call passes with chance 0.1, about one bolt per 5 seconds.
        if (!level.method_8477(at)) return
        val r = TvdConfig.BLOOD_MOON_STORM_RANGE.value
        // The bound 2r+1 gives 0..2r, so the offset spans -r..r; with r = 16 the bolt lands up to
        // 16 blocks either way of the eye.
        val x = at.method_10263() + level.field_9229.method_43048(r * 2 + 1) - r
        val z = at.method_10260() + level.field_9229.method_43048(r * 2 + 1) - r
        if (!level.method_22340(class_2338(x, 0, z))) return
        val y = level.method_8624(class_2902.class_2903.field_13197, x, z)
        val bolt = class_1299.field_6112.method_5883(level) ?: return
        bolt.method_24203(x + 0.5, y.toDouble(), z + 0.5)
        // The flag is the inverse of the harm setting.
        bolt.method_29498(!TvdConfig.BLOOD_MOON_STORM_HARM.value)
        bolt.method_5665(class_2561.method_43470(BOLT_NAME))
        level.method_8649(bolt)
    }

    /** Whether a Blood Moon is under way in this dimension. */
    fun up(level: class_1937): Boolean =
        TvdConfig.BLOOD_MOON.value && level.method_8510() < until

    /** Power multiplier for magnitude-bearing spells worked under the Blood Moon. */
    fun magicFactor(player: class_1657): Float {
        val level = player.method_37908()
        // A setting of 50 gives 1 + 50/100 = 1.5; outside a Blood Moon the factor is exactly 1.
        return if (up(level)) 1f + TvdConfig.BLOOD_MOON_MAGIC.value / 100f else 1f
    }

    /** Regeneration multiplier under the Blood Moon. */
    fun regenFactor(player: class_1657): Float {
        val level = player.method_37908()
        // Same scaling as magicFactor, but from the regeneration setting.
        return if (up(level)) 1f + TvdConfig.BLOOD_MOON_REGEN.value / 100f else 1f
    }

    /** Begins a Blood Moon, with a storm around [by] when [storm] is set. */
    fun begin(server: MinecraftServer, by: class_3222?, storm: Boolean = true, minutes: Int? = null) {
        // With the Blood Moon disabled, nothing changes and no one is told.
        if (!TvdConfig.BLOOD_MOON.value) return
        val overworld = server.method_30002()
        if (TvdConfig.BLOOD_MOON_NIGHT.value) {
            // Outside the night (13000..23000), skip ahead to the next nightfall.
            val day = overworld.method_8532() % 24000L
            if (day < 13000L || day > 23000L) {
                // For time 50000, day is 2000, so the time becomes 50000 - 2000 + 13000 = 61000;
                // for 47500, day is 23500, giving 47500 - 23500 + 24000 + 13000 = 61000.
                overworld.method_29199(overworld.method_8532() - day + (if (day > 23000L) 24000L else 0L) + 13000L)
            }
        }
        // Runs after any skip to night, so the full length counts from nightfall; 1200 ticks per
        // minute, so 5 minutes adds 6000.
        until = overworld.method_8510() + (minutes ?: TvdConfig.BLOOD_MOON_MINUTES.value) * 1200L
        // A storm needs a raiser standing in the overworld; from a command without a player, or
        // another dimension, the moon rises without one.
        eye = if (storm && by != null && by.method_37908() == overworld) by.method_24515() else null
        raiser = if (eye != null) by?.method_5667() else null
        // The stored copy is updated in the same step as the fields, so a restart resumes the same
        // moon.
        saved(server).also { it.until = until; it.eye = eye?.method_10063(); it.method_80() }
        for (p in server.method_3760().method_14571()) {
            send(p)
            // With no raiser, "?" fills the name in the message.
            p.method_43496(class_2561.method_43469("message.tvd-vampires.blood_moon_rises", by?.method_5476() ?: class_2561.method_43470("?")).method_27695(class_124.field_1079, class_124.field_1056))
            p.method_17356(class_3417.field_14792, class_3419.field_15256, 0.35f, 0.5f)
            Witchcraft.sync(p)
        }
    }

    /** Ends the Blood Moon and clears its storm. */
    fun end(server: MinecraftServer) {
        if (eye != null && TvdConfig.BLOOD_MOON_STORM.value) {
            // Weather is reset only when this moon had a storm and storms are on, so an ordinary
            // rain is left alone.
            server.method_30002().method_27910(12000, 0, false, false)
        }
        until = 0L
        eye = null
        raiser = null
        saved(server).also { it.until = 0L; it.eye = null; it.method_80() }
        for (p in server.method_3760().method_14571()) {
            send(p)
            Witchcraft.sync(p)
        }
    }

    /** Sends the moon's remaining time, the storm's clouds and its eye to a client. */
    private fun send(player: class_3222) {
        val buf = PacketByteBufs.create()
        val level = player.method_37908()
        // Remaining ticks as the player's dimension sees them, capped to fit an Int; zero when up
        // is false there.
        buf.method_10804(if (up(level)) (until - player.method_37908().method_8510()).coerceAtMost(Int.MAX_VALUE.toLong()).toInt() else 0)
        buf.writeBoolean(eye != null && TvdConfig.BLOOD_MOON_STORM.value && TvdConfig.BLOOD_MOON_CLOUDS.value)
        buf.writeFloat(TvdConfig.BLOOD_MOON_SHEET_SECONDS.value.toFloat())
        buf.writeInt(eye?.method_10263() ?: 0)
        buf.writeInt(eye?.method_10260() ?: 0)
        buf.method_10804(TvdConfig.BLOOD_MOON_CLOUD_RANGE.value)
        // Lets the client know whether it is the one who raised the storm.
        buf.writeBoolean(raiser == player.method_5667())
        ServerPlayNetworking.send(player, PACKET, buf)
    }

    val PACKET = TvdVampires.id("blood_moon")

    /** Custom name given to the storm's lightning bolts. */
    const val BOLT_NAME = "tvd-vampires:blood_bolt"

    /**
     * Call once at startup. Only until and eye are restored from storage; raiser is not stored, so
     * after a restart the eye stays put.
     */
    fun register() {
        ServerLifecycleEvents.SERVER_STARTED.register {
            until = saved(it).until
            eye = saved(it).eye?.let(class_2338::method_10092)
        }
        ServerLifecycleEvents.SERVER_STOPPED.register { until = 0; eye = null }
        // Deferred to the server thread so the packet is built from the current state.
        ServerPlayConnectionEvents.JOIN.register { handler, _, server -> server.execute { send(handler.field_14140) } }
        ServerTickEvents.END_SERVER_TICK.register { server ->
            if (until == 0L) return@register
            // Storm work runs every ten ticks, only while the moon is still up.
            if (server.method_3780() % 10 == 0 && server.method_30002().method_8510() < until) {
                storm(server)
            }
            // The eye follows its raiser once they move four blocks away from it.
            val source = raiser?.let { server.method_3760().method_14602(it) }
            val at = eye
            // Checked every five ticks; the raiser must be online and in the overworld, and small
            // moves under four blocks do not resend to clients.
            if (server.method_3780() % 5 == 0 && source != null && at != null
                && source.method_37908() == server.method_30002()
                && source.method_24515().method_19455(at) >= 4
            ) {
                eye = source.method_24515()
                for (p in server.method_3760().method_14571()) send(p)
            }
            if (server.method_3780() % 20 != 0) return@register
            // Expiry is checked once a second, so the moon can outlast until by up to 19 ticks.
            if (server.method_30002().method_8510() >= until) {
                end(server)
                for (p in server.method_3760().method_14571()) p.method_43496(class_2561.method_43471("message.tvd-vampires.blood_moon_sets").method_27695(class_124.field_1080, class_124.field_1056))
            }
        }
    }

}
