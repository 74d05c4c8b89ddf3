/*
 * Drives the local wolf's strike moves on the client and the first-person arm poses drawn for
 * them. Server actions arrive through onAction, which stamps start times on a private tick clock
 * and, for the leap, seeds the predicted flight state. tick advances that clock and calls glide
 * every unpaused tick to steer the player through the leap. arms then reads the same start times,
 * interpolated by the frame's tick delta, to pick the storm pose before the leap or slash pose.
 * Other players only receive human animations, and only while not drawn as wolves.
 */
package name.modid.client

import kotlin.math.hypot
import kotlin.math.max

import name.modid.config.TvdConfig
import name.modid.werewolf.WerewolfStats

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_243
import net.minecraft.class_310
import net.minecraft.class_742

/* Client-side view of the wolf's strike moves:
 *  - the Slashing Storm strikes with alternating arms;
 *  - the Wolf Leap is carried through the air on the client, with a limited number of step-ups
 *    over low obstacles, and ends on landing, when blocked, or when the player leaves wolf shape;
 *  - players not drawn as wolves get the matching human animations instead. */
@Environment(EnvType.CLIENT)
object WolfStrikeView {

    // when each move started, on our own tick clock; -1 while idle
    private var stormAt = -1f
    private var leapAt = -1f
    private var slashAt = -1f

    // the leap's motion, predicted client side
    private var flying = false
    /**
     * Ticks since the leap began; it gates the landing check (more than 3) and the 60-tick limit.
     */
    private var flown = 0
    private var stepsLeft = 0            // step-ups still allowed on this leap
    private var rising = 0               // ticks left of a step-up's rise
    /**
     * Null when the launch or the air speed was too slow to keep; a landing with nothing carried
     * ends the leap at once.
     */
    private var carried: class_243? = null    // horizontal velocity the leap keeps
    private var from: class_243? = null
    private var reach = 0.0
    private const val STEPS = 2
    /**
     * Counts up to RUN_ON_TICKS while the player is on the ground and still holding forward.
     */
    private var downTicks = 0            // ticks spent on the ground while still leaping
    private const val RUN_ON_TICKS = 8

    private var ticks = 0

    /**
     * Actions 4 to 6 change only the local player's move state. Actions 3, 7, 8 and 9 animate any
     * player who is not drawn as a wolf.
     */
    fun onAction(id: Int, action: Int) {
        val mc = class_310.method_1551()
        val player = mc.field_1687?.method_8469(id) as? class_742 ?: return
        val time = now()
        if (player === mc.field_1724) when (action) {
            4 -> stormAt = time
            5 -> {
                leapAt = time
                // A new leap drops any pending slash, so arms shows the leap pose rather than the
                // slash.
                slashAt = -1f
                flying = true
                flown = 0
                stepsLeft = STEPS
                rising = 0
                // The launch's horizontal velocity is carried through the air.
                val look = player.method_5720()
                val speed = WerewolfStats.leapVelocity(ClientWerewolf.level).first.toDouble()
                val launch = class_243(look.field_1352 * speed, 0.0, look.field_1350 * speed)
                // A launch slower than 0.1 horizontally (squared length 0.01) keeps nothing, so
                // the first landing ends the leap.
                carried = launch.takeIf { it.method_1027() > 0.01 }
                from = player.method_19538()
                reach = WerewolfStats.leapDistance(ClientWerewolf.level)
                downTicks = 0
            }
            6 -> {
                slashAt = time
                // A slash in mid-leap ends the flight and keeps a quarter of the horizontal speed,
                // with vertical speed untouched.
                if (flying) {
                    flying = false
                    player.method_18799(player.method_18798().method_18805(0.25, 1.0, 0.25))
                }
            }
        }
        // Players drawn as wolves get no human animations.
        if (ClientWerewolf.drawnAsWolf(player)) return
        when (action) {
            7 -> VampireActions.handle(id, -1, 12, 0, 0)
            8 -> VampireActions.handle(id, -1, 12, 1, 0)
            3 -> PlayerAnims.suckerPunch(player)
            9 -> PlayerAnims.sniff(player)
        }
    }

    fun tick(mc: class_310) {
        // With no world loaded, every move is cleared so nothing carries over into the next world.
        if (mc.field_1687 == null) {
            stormAt = -1f
            leapAt = -1f
            slashAt = -1f
            flying = false
            return
        }
        // When method_1493 holds, the clock and the leap both freeze, which keeps the poses and
        // the flight in step.
        if (mc.method_1493()) return
        // One tick clock drives both arms; the tick delta puts the rendered frame between ticks.
        ticks++
        glide(mc)
    }

    /**
     * Whole ticks plus the partial tick, so poses move smoothly between ticks.
     */
    private fun now(): Float {
        return ticks + class_310.method_1551().method_1488()
    }

    /** Carries the local player through the leap. The leap ends on landing past most of its reach,
     *  on landing while blocked, after 60 ticks, in water, or when the player is no longer drawn as
     *  a wolf. A blocked path may be climbed by a limited number of step-ups. */
    private fun glide(mc: class_310) {
        if (!flying) return
        val player = mc.field_1724 ?: return
        flown++
        val start = from
        // With no start point the distance counts as infinite, so any landing passes the reach
        // test.
        val gone = if (start == null) Double.MAX_VALUE else
            hypot(player.method_23317() - start.field_1352, player.method_23321() - start.field_1350)
        // This is a landing check, not a falling one: it waits three ticks so the launch tick's
        // ground contact doesn't end the leap. Example: with a reach of 10, a landing at 9 or more
        // ends it.
        val falling = flown > 3 && player.method_24828()
        val across = carried
        // rising must be 0, so a new step-up can't begin while an earlier rise is still running.
        val stepReady = player.field_5976 && across != null && stepsLeft > 0
            && oneStep(player, across) && rising == 0
        // A blocked path only ends the leap when no step-up is available and none is in progress.
        val blocked = player.field_5976 && !stepReady && rising == 0
        if ((falling && (gone >= reach * 0.9 || across == null))   // landed far enough, or nothing carried
            || (falling && blocked) || flown > 60                  // landed against a wall, or took too long
            || !ClientWerewolf.drawnAsWolf(player) || player.method_5799()
        ) {
            flying = false
            // Without a slash, move the leap pose straight into its release.
            if (slashAt < 0) leapAt = minOf(leapAt, now() - 13f)
            return
        }
        val v = player.method_18798()
        // Still rising from a step-up.
        if (rising > 0 && across != null) {
            rising--
            player.method_18800(across.field_1352, max(v.field_1351, 0.3), across.field_1350)
            return
        }
        if (stepReady) {
            stepsLeft--
            rising = 3
            // The step-up starts at 92% of the carried speed with a lift of at least 0.5.
            player.method_18800(across!!.field_1352 * 0.92, max(v.field_1351, 0.5), across.field_1350 * 0.92)
            return
        }
        // While still blocked, carried is left as it is rather than overwritten with the stalled
        // velocity.
        if (player.field_5976) return
        // After a step-up and past the reach, the leap slows down.
        if (stepsLeft < STEPS && gone > reach * 1.1) {
            player.method_18800(v.field_1352 * 0.6, v.field_1351, v.field_1350 * 0.6)
            carried = carried?.method_1021(0.6)
            return
        }
        // On the ground: the leap runs on for a few ticks while forward is held.
        if (falling && across != null) {
            val input = player.field_3913
            val pressing = input != null && input.field_3905 > 0f
            // The pre-increment counts this tick, so at most 8 run-on ticks are allowed. Letting
            // go of forward ends the leap at once.
            if (++downTicks <= RUN_ON_TICKS && pressing) {
                player.method_18800(across.field_1352, v.field_1351, across.field_1350)
                return
            }
            flying = false
            if (slashAt < 0) leapAt = minOf(leapAt, now() - 13f)
            return
        }
        // In the air, remember the current horizontal velocity.
        val holding = class_243(v.field_1352, 0.0, v.field_1350)
        // Slow air motion doesn't replace the carried velocity, so a brief stall can't wipe it
        // out.
        if (holding.method_1027() > 0.01) carried = holding
    }

    /** A step-up is possible when the box moved slightly ahead collides, but the same box raised
     *  by a block does not. */
    private fun oneStep(player: class_742, across: class_243): Boolean {
        val level = player.method_37908()
        // The probe reaches 0.4 blocks ahead along the carried direction, whatever the speed.
        val ahead = across.method_1029().method_1021(0.4)
        val box = player.method_5829()
        // The result is true only when method_8587 is false for the box moved ahead and true for
        // that box raised by 1.05.
        return !level.method_8587(player, box.method_997(ahead)) &&
            level.method_8587(player, box.method_989(ahead.field_1352, 1.05, ahead.field_1350))
    }

    /** The two-arm override in first person while drawn as a wolf: the Slashing Storm's alternating
     *  strikes, or the leap's pose. Null leaves the arms alone. */
    fun arms(): FloatArray? {
        val mc = class_310.method_1551()
        val player = mc.field_1724 ?: return null
        // Returns null unless method_31044().method_31034() holds and the player is drawn as a
        // wolf.
        if (!mc.field_1690.method_31044().method_31034() || !ClientWerewolf.drawnAsWolf(player)) return null
        val time = now()
        // The storm takes precedence; the leap or slash pose shows only when no storm is running.
        return storm(time) ?: leap(time)
    }

    /** Both arms raised in guard while eight blows alternate between the right and left hand. */
    private fun storm(time: Float): FloatArray? {
        if (stormAt < 0f) return null
        // The length in ticks is never below 10. For example, 3 seconds gives 60 ticks.
        val duration = (TvdConfig.SLASHING_STORM_SECONDS.value * 20f).toFloat().coerceAtLeast(10f)
        val t = time - stormAt
        // The pose lingers 4 ticks past the storm for the fade-out, then clears.
        if (t > duration + 4f) {
            stormAt = -1f
            return null
        }
        // Eight blows across the storm, each with its own progress from 0 to 1.
        val beat = duration / 8f
        // With 60 ticks each beat lasts 7.5. At t = 20, phase is 2 and k = (20 − 15) / 7.5 ≈ 0.67,
        // so the right hand strikes.
        val phase = (t / beat).toInt().coerceIn(0, 7)
        val k = ((t - phase * beat) / beat).coerceIn(0f, 1f)
        val right = phase % 2 == 0
        // The pose eases in over the first ticks and out after the storm ends.
        val enter = (t / 3f).coerceIn(0f, 1f)
        val exit = 1f - ((t - duration) / 4f).coerceIn(0f, 1f)
        val edge = enter * exit
        // Four values per arm, then the right and left strike progress.
        return floatArrayOf(
            (0.06f) * edge, 0.16f * edge, -0.04f * edge, 14f * edge,             // first arm
            (-0.06f) * edge, 0.16f * edge, -0.04f * edge, -14f * edge,           // second arm, mirrored
            if (right) k else 0f, if (right) 0f else k,                          // the striking hand
        )
    }

    private fun leap(time: Float): FloatArray? {
        // The slash: both hands strike together.
        if (slashAt >= 0f) {
            val t = time - slashAt
            // The strike completes over 7 ticks and fades over the next 3. At 10 ticks both slash
            // and leap are cleared.
            if (t > 10f) {
                slashAt = -1f
                leapAt = -1f
                return null
            }
            val strike = (t / 7f).coerceIn(0f, 1f) // 0 raised -> 1 struck
            val fade = 1f - ((t - 7f) / 3f).coerceIn(0f, 1f)
            // The raise shrinks as the strike advances and is gone when strike reaches 1.
            return floatArrayOf(
                -0.04f * fade, 0.30f * fade * (1f - strike), -0.12f * fade, 24f * fade,
                0.04f * fade, 0.30f * fade * (1f - strike), -0.12f * fade, -24f * fade,
                strike, strike,
            )
        }
        if (leapAt < 0f) return null
        val t = time - leapAt
        // The pose rises over ticks 0 to 4, holds until 13 and falls to zero by 18. This array has
        // only the eight arm values.
        if (t > 18f) {
            leapAt = -1f
            return null
        }
        // Raise the arms over the first ticks, hold them, and lower them over the last five.
        val let = (t / 4f).coerceIn(0f, 1f)
        val release = 1f - ((t - 13f) / 5f).coerceIn(0f, 1f)
        val pose = let * release
        return floatArrayOf(
            -0.04f * pose, 0.3f * pose, -0.12f * pose, 24f * pose,
            0.04f * pose, 0.3f * pose, -0.12f * pose, -24f * pose,
        )
    }
}
