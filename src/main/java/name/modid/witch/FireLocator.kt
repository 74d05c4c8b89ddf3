/*
 * Lays a fire trail from a witch toward a chosen player: start records a Trail keyed by the
 * witch's UUID, and the hook added by register walks every trail at the end of each server tick. A
 * trail is dropped if either player is gone, the witch is dead, either player has left the trail's
 * level, or its deadline has passed. Otherwise the head waits while the witch lags, goes out if
 * she lags too long, and every other tick steps one block toward the target, settling on the
 * ground and burning. A trail ends with a found message once its head is within two blocks of the
 * target horizontally.
 */
package name.modid.witch

import java.util.UUID

import kotlin.math.floor

import name.modid.config.TvdConfig

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.server.MinecraftServer

/**
 * A trail of fire laid from a witch toward a target player, one step at a time, while the witch
 * keeps up with its head.
 */
object FireLocator {

    /** Distance the trail's head moves in one step. */
    private const val STEP = 1.0

    /** Colour of the trail's spell effect. */
    private const val COLOUR = 0xFF6A20

    /**
     * The level is captured at start, so a witch or target found in any other level ends the trail
     * instead of being followed there.
     */
    private class Trail(
        val witch: UUID,
        val target: UUID,
        val level: class_3218,
        var head: class_243,
        val until: Long,
    ) {
        /** Ticks the witch has strayed far behind; too long with nothing, the trail is forgotten. */
        var strayed = 0
    }

    /**
     * Live trails keyed by the witch's UUID, so each witch has at most one and a second start
     * replaces the first.
     */
    private val trails = HashMap<UUID, Trail>()

    fun register() {
        // Trails only advance while this listener is registered; start alone records a trail but
        // nothing moves.
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
    }

    /** Whether a witch's fire is already sniffing somebody out. */
    fun active(witch: class_3222): Boolean = witch.method_5667() in trails

    /** Ignites a trail from the witch to who; always returns true. */
    fun start(witch: class_3222, who: class_3222): Boolean {
        val level = witch.method_51469()
        // The deadline is the level's time plus 12000 ticks, ten minutes at twenty ticks a second,
        // and the head begins at the witch's own position.
        trails[witch.method_5667()] =
            Trail(witch.method_5667(), who.method_5667(), level, witch.method_19538(), level.method_8510() + 12000)
        level.method_43128(
            null,
            witch.method_23317(),
            witch.method_23318(),
            witch.method_23321(),
            class_3417.field_15013,
            class_3419.field_15248,
            1f,
            0.7f,
        )
        return true
    }

    private fun tick(server: MinecraftServer) {
        if (trails.isEmpty()) return
        // An explicit iterator lets finished trails be removed mid-loop, since removing through
        // the map itself would throw ConcurrentModificationException.
        val iterator = trails.values.iterator()
        while (iterator.hasNext()) {
            val trail = iterator.next()
            val witch = server.method_3760().method_14602(trail.witch)
            val who = server.method_3760().method_14602(trail.target)
            val level = trail.level
            // Any one of these ends the trail: witch offline, dead or in another level, target
            // offline or in another level, or the deadline passed.
            if (witch == null || !witch.method_5805() || witch.method_37908() !== level ||
                who == null || who.method_37908() !== level || level.method_8510() > trail.until
            ) {
                // The beacon is reported out, and nothing untended is kept alive forever.
                witch?.method_7353(class_2561.method_43471("message.tvd-vampires.fire_locator_out"), true)
                iterator.remove()
                continue
            }
            // Too far from the head: the trail waits, and goes out if the witch stays away too long.
            val ahead = TvdConfig.FIRE_LOCATOR_AHEAD.value.toDouble()
            val toHead = witch.method_19538().method_1022(trail.head)
            // With ahead at 8, for example, the witch counts as strayed beyond 24 blocks, while
            // between 8 and 24 the head only waits without counting.
            if (toHead > ahead * 3) {
                trail.strayed++
                if (trail.strayed > 600) { // 600 ticks: half a minute
                    witch.method_7353(class_2561.method_43471("message.tvd-vampires.fire_locator_out"), true)
                    iterator.remove()
                }
                continue
            } else {
                // Coming back within range resets the count, so only an unbroken absence of more
                // than 600 ticks ends the trail.
                trail.strayed = 0
            }
            // Only x and z are compared, so a target directly above or below the head is found
            // regardless of height.
            if (class_243(who.method_23317() - trail.head.field_1352, 0.0, who.method_23321() - trail.head.field_1350).method_1033() < 2.0) {
                // The head has reached the target horizontally: found.
                witch.method_7353(class_2561.method_43469("message.tvd-vampires.fire_locator_found", who.method_5476()), true)
                iterator.remove()
                continue
            }
            // Every other tick, while the witch keeps up, the head steps toward the target.
            if (server.method_3780().rem(2) != 0 || toHead > ahead) continue
            // The found check above keeps this vector at least two blocks long, so normalising
            // never meets a zero length.
            val flat = class_243(who.method_23317() - trail.head.field_1352, 0.0, who.method_23321() - trail.head.field_1350).method_1029()
            val x = trail.head.field_1352 + flat.field_1352 * STEP
            val z = trail.head.field_1350 + flat.field_1350 * STEP
            // Height comes from ground, so each step can climb up to three blocks or drop up to
            // six, keeping the old height when nothing fits.
            val y = ground(level, x, trail.head.field_1351, z)
            trail.head = class_243(x, y, z)
            light(level, trail.head)
        }
    }

    /** One step of witch-fire: the lingering effect, particles and now and then a crackle. */
    private fun light(level: class_3218, at: class_243) {
        // Burn time converted to ticks, so 3 seconds becomes 60.
        val ticks = (TvdConfig.FIRE_LOCATOR_BURN_SECONDS.value * 20).toInt()
        SpellFx.send(level, 14, COLOUR, at, radius = 0.45f, ticks = ticks, tinted = false)
        level.method_14199(class_2398.field_11240, at.field_1352, at.field_1351 + 0.2, at.field_1350, 6, 0.2, 0.15, 0.2, 0.01)
        level.method_14199(class_2398.field_11239, at.field_1352, at.field_1351 + 0.1, at.field_1350, 1, 0.1, 0.0, 0.1, 0.0)
        // A one-in-four roll, so roughly every fourth step crackles.
        if (level.field_9229.method_43048(4) == 0) level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14993, class_3419.field_15245, 0.7f, 1f)
    }

    /** Searches down from three blocks above y for an empty block over a solid one; y if none is found in ten. */
    private fun ground(level: class_3218, x: Double, y: Double, z: Double): Double {
        // The cursor starts three blocks above the floor of y and is moved in place on each pass.
        val pos = class_2338.class_2339(floor(x).toInt(), floor(y).toInt() + 3, floor(z).toInt())
        // Ten checks cover heights y+3 down to y-6.
        repeat(10) {
            val below = pos.method_10074()
            // An empty block standing on a block with a collision shape is the ground.
            if (level.method_8320(pos).method_26220(level, pos).method_1110() &&
                !level.method_8320(below).method_26220(level, below).method_1110()
            ) {
                // The empty block's height is returned, so the head rests on top of the solid
                // block below it.
                return pos.method_10264().toDouble()
            }
            pos.method_10100(0, -1, 0)
        }
        return y
    }
}
