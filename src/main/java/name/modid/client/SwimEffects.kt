/*
 * Spawns swim effects by comparing each player's position with the previous tick's. tick stores
 * positions by entity id in last, turns the difference into a step and a speed, and uses them to
 * spawn drops, trails and surface splashes, play sounds on a per-player clock, and ease localSwim
 * for the local vampire. render, called per frame, interpolates previousSwim to localSwim, moves
 * the focus through aim and draws the shader. A player needs two ticks in a row before any effect
 * starts.
 */
package name.modid.client

import kotlin.math.tan

import name.modid.TvdVampires
import name.modid.vampire.Vampirism

import ladysnake.satin.api.managed.ManagedShaderEffect
import ladysnake.satin.api.managed.ShaderEffectManager

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1657
import net.minecraft.class_1944
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_310
import net.minecraft.class_3417
import net.minecraft.class_3419

/**
 * Vampire swimming effects, read from position rather than network packets: each tick
 * every player's position is compared with the last tick's, and a swimming vampire that
 * moved leaves a wake of particles and swim sounds. The local vampire swimming under
 * water also gets motes ahead of the camera and a post shader.
 */
@Environment(EnvType.CLIENT)
object SwimEffects {
    // Per-tick movement below which a swimmer leaves no wake.
    private const val WAKE_SPEED = 0.24

    /**
     * last holds each player's position from the previous tick and lastSound the field_6012 value
     * of their last sound, both keyed by method_5628.
     */
    private val last = HashMap<Int, class_243>()
    private val lastSound = HashMap<Int, Int>()

    /** Post shader drawn while the local vampire swims. */
    private val shader: ManagedShaderEffect =
        ShaderEffectManager.getInstance().manage(TvdVampires.id("shaders/post/vampire_swim.json"))

    /**
     * The previous tick's value is kept so render can interpolate with tickDelta between ticks.
     */
    private var localSwim = 0f
    private var previousSwim = 0f
    private var ticks = 0

    /** Smoothed local swim direction; [aim] turns it into the shader's focus point. */
    private var heading = class_243.field_1353
    /**
     * Starts at screen centre and changes only through aim's easing.
     */
    private var focusX = 0.5f
    private var focusY = 0.5f

    fun underWater(mc: class_310): Boolean =
        ClientSpirit.self(mc)?.method_5869() ?: false

    fun tick(mc: class_310) {
        // With no world, all per-player memory is dropped, so the first tick back in a world
        // records positions without spawning anything.
        val world = mc.field_1687 ?: run {
            last.clear(); lastSound.clear()
            localSwim = 0f; previousSwim = 0f
            return
        }
        // When method_1493 is true the tick is skipped whole, so last keeps old positions and the
        // next step spans the gap; steps over 4.0 count as teleports.
        if (mc.method_1493()) return
        ticks++
        previousSwim = localSwim

        val local = ClientSpirit.self(mc)
        // Local swim strength from this tick's step under water; the heading follows it.
        val swimTarget = local?.let { player ->
            val before = last[player.method_5628()] ?: return@let 0f
            // This gates on method_5869, the same check as underWater, while the wake loop gates
            // on method_5799.
            if (!player.method_5869() || !Vampirism.isVampire(player) || player.method_7325()) return@let 0f
            val step = player.method_19538().method_1020(before)
            val speed = step.method_1033()
            // The heading moves 40% of the way to the raw step each tick. The step is not
            // normalised, so the heading's length follows the speed.
            if (speed <= 4.0) heading = heading.method_35590(step, 0.4)
            // Worked example: speed 0.39 gives (0.39 - 0.24) / 0.3 = 0.5; speed 0.54 and above
            // gives 1.
            if (speed > 4.0) 0f else ((speed - WAKE_SPEED) / 0.3).coerceIn(0.0, 1.0).toFloat()
        } ?: 0f
        // Rises by 30% of the gap and falls by 15%. Snapping below 0.005 to zero lets render's
        // 0.01 cutoff stop the shader.
        localSwim += (swimTarget - localSwim) * if (swimTarget > localSwim) 0.3f else 0.15f
        if (localSwim < 0.005f) localSwim = 0f
        if (local != null && localSwim > 0.02f) motes(mc, local)

        val alive = HashSet<Int>()
        for (player in world.method_18456()) {
            alive += player.method_5628()
            // put returns the previous entry, so a player seen for the first time is only recorded
            // and skipped.
            val before = last.put(player.method_5628(), player.method_19538()) ?: continue
            if (!player.method_5799() || !Vampirism.isVampire(player) || player.method_7325()) continue
            val step = player.method_19538().method_1020(before)
            val speed = step.method_1033()
            // Too slow leaves no wake; a step this long is a teleport, not a stroke.
            if (speed < WAKE_SPEED || speed > 4.0) continue
            // Uses a 0.5 divisor instead of the local 0.3: speed 0.49 gives 0.5, and strength
            // reaches 1 at 0.74.
            val strength = ((speed - WAKE_SPEED) / 0.5).coerceIn(0.0, 1.0)
            val random = player.method_6051()
            val backward = step.method_1029().method_1021(-1.0)

            // Local player: particles stay clear of the camera and push more gently.
            val immersed = if (player == ClientSpirit.self(mc)) mc.field_1773.method_19418().method_19326() else null
            // Drops along the step just taken, spread over the body.
            val drops = 3 + (strength * 9).toInt()
            // Between 3 and 12 drops; strength 0.5 gives 3 + 4 = 7.
            for (i in 0 until drops) {
                val hint = random.method_43058()
                // hint places each drop at a random point along the step from before, then
                // scatters it by method_17681 sideways and up to 0.8 of method_17682 upward.
                val pos = before.method_1019(step.method_1021(hint))
                    .method_1031((random.method_43058() - 0.5) * player.method_17681(),
                        random.method_43058() * player.method_17682() * 0.8,
                        (random.method_43058() - 0.5) * player.method_17681())
                // Nothing is spawned right at the camera.
                if (immersed != null && pos.method_1025(immersed) < 6.25) continue
                // Drops whose block's fluid state reports method_15769 are skipped rather than
                // moved.
                if (world.method_8316(class_2338.method_49638(pos)).method_15769()) continue
                // Push magnitude runs from 0.08 to 0.08 + 0.12 × (1 + strength), up to 0.32 at
                // full strength, cut to 30% for the local player; 0.04 is added upward at spawn.
                val push = backward.method_1021((0.08 + random.method_43058() * 0.12 * (1 + strength)) *
                    if (immersed != null) 0.3 else 1.0)
                world.method_8406(class_2398.field_11247, pos.field_1352, pos.field_1351, pos.field_1350,
                    push.field_1352, push.field_1351 + 0.04, push.field_1350)
            }
            // Occasional particle behind the swimmer, not for the local player.
            if (immersed == null && random.method_43057() < 0.4f + strength * 0.5f) {
                // Chance per tick runs from 0.4 at strength 0 to 0.9 at strength 1; the particle
                // sits 0.8 along backward and 0.4 of method_17682 up.
                val at = player.method_19538().method_1019(backward.method_1021(0.8))
                    .method_1031(0.0, player.method_17682() * 0.4, 0.0)
                world.method_8406(class_2398.field_11238, at.field_1352, at.field_1351, at.field_1350,
                    backward.field_1352 * 0.1, 0.0, backward.field_1350 * 0.1)
            }
            // With no fluid just above the eyes the stroke is at the surface: splash and spray.
            val high = world.method_8316(class_2338.method_49637(player.method_23317(),
                player.method_23320() + 0.4, player.method_23321())).method_15769()
            // Spray count runs from 2 at strength 0 to 6 at strength 1.
            if (high) {
                val spray = 2 + (strength * 4).toInt()
                repeat(spray) {
                    world.method_8406(class_2398.field_11202,
                        player.method_23317() + (random.method_43058() - 0.5) * 1.2, player.method_23320(),
                        player.method_23321() + (random.method_43058() - 0.5) * 1.2,
                        backward.field_1352 * 0.2, 0.15, backward.field_1350 * 0.2)
                }
                // A 50% chance per tick, placed one backward length from the player.
                if (random.method_43057() < 0.5f) {
                    world.method_8406(class_2398.field_11244,
                        player.method_23317() + backward.field_1352, player.method_23320() - 0.1,
                        player.method_23321() + backward.field_1350, 0.0, 0.0, 0.0)
                }
            }
            // A swim sound on its own randomly staggered clock.
            val tick = player.field_6012
            // The gap is rerolled each tick between 10 and 18 ticks; the -100 default makes a
            // player's first sound play at once.
            if (tick - (lastSound[player.method_5628()] ?: -100) >= 10 + random.method_43048(9)) {
                lastSound[player.method_5628()] = tick
                // Volume runs from 0.25 to 0.6, cut to 70% for the local player; pitch runs from
                // 1.3 to 1.6.
                world.method_8486(player.method_23317(), player.method_23318(), player.method_23321(),
                    class_3417.field_19195, class_3419.field_15248, (0.25f + 0.35f * strength.toFloat()) *
                        if (player == ClientSpirit.self(mc)) 0.7f else 1f, 1.3f + 0.3f * strength.toFloat(), false)
            }
        }
        // Drops players no longer listed, so a returning id starts fresh with no step.
        last.keys.retainAll(alive)
        lastSound.keys.retainAll(alive)
    }

    /** Draws the swim shader, fading with the local swim strength. */
    fun render(tickDelta: Float) {
        // Worked example: previousSwim 0.2, localSwim 0.4 and tickDelta 0.5 give 0.3.
        val strength = previousSwim + (localSwim - previousSwim) * tickDelta
        if (strength <= 0.01f || shader.isErrored) return
        val mc = class_310.method_1551()
        // Drives the halving of Strength below.
        val firstPerson = mc.field_1690.method_31044().method_31034()
        val time = (ticks + tickDelta) / 20f

        // Aim the focus where the swim heading lands on screen.
        aim(mc)

        // Full strength in first person, half in third.
        shader.setUniformValue("Strength", strength * if (firstPerson) 1f else 0.5f)
        shader.setUniformValue("Clock", time)
        shader.setUniformValue("Focus", focusX, focusY)
        // Sky light at the eyes times daylight.
        shader.setUniformValue("Light", daylight(mc, tickDelta))
        // Yaw and HalfFov are sent in radians.
        shader.setUniformValue("Yaw", Math.toRadians(mc.field_1773.method_19418().method_19330().toDouble()).toFloat())
        shader.setUniformValue("HalfFov",
            Math.toRadians(mc.field_1690.method_41808().method_41753().toDouble() / 2).toFloat())
        VampireBlur.renderKeepingDepth(shader, tickDelta)
    }

    /** Specks and rising particles in the water ahead of the camera, thickening with the swim. */
    private fun motes(mc: class_310, player: class_1657) {
        val world = mc.field_1687 ?: return
        val camera = mc.field_1773.method_19418()
        val eye = camera.method_19326()
        val look = class_243(camera.method_19335())
        val up = class_243(camera.method_19336())
        val left = class_243(camera.method_35689())
        val random = player.method_6051()
        // localSwim 0.5 gives 8 specks, plus 1 or 2 rising streams with a 45% chance.
        val specks = (localSwim * 16).toInt()
        val streams = specks + if (random.method_43057() < localSwim * 0.9f) 1 + random.method_43048(2) else 0
        repeat(streams) {
            // Out ahead in the view, spread in a ring around the look that widens with distance.
            val ahead = 2.5 + random.method_43058() * 9.0
            // The ring radius grows with distance: at ahead 10 it spans 0.7 to 5.5, and the
            // vertical spread is scaled by 0.7 into an ellipse.
            val across = 0.7 + random.method_43058() * (0.6 + ahead * 0.42)
            val roll = random.method_43058() * Math.PI * 2
            val pos = eye.method_1019(look.method_1021(ahead))
                .method_1019(left.method_1021(kotlin.math.cos(roll) * across))
                .method_1019(up.method_1021(kotlin.math.sin(roll) * across * 0.7))
            // Spots whose fluid state reports method_15769 are skipped, so fewer than streams may
            // spawn.
            if (world.method_8316(class_2338.method_49638(pos)).method_15769()) return@repeat
            // The first ones are still specks; the rest drift upward.
            if (it < specks) {
                world.method_8406(class_2398.field_11210, pos.field_1352, pos.field_1351, pos.field_1350, 0.0, 0.0, 0.0)
            } else {
                world.method_8406(class_2398.field_11247, pos.field_1352, pos.field_1351, pos.field_1350, 0.0, 0.02, 0.0)
            }
        }
    }

    /** Eases the shader focus toward the screen position of the heading, clamped near
     *  the centre; it returns to the centre when the heading is not ahead of the view. */
    private fun aim(mc: class_310) {
        val camera = mc.field_1773.method_19418()
        val look = camera.method_19335()
        val up = camera.method_19336()
        val left = camera.method_35689()
        // ahead is the heading's component along the look. The test below asks for ahead above 0.2
        // × the heading's length, meaning the angle's cosine is over 0.2.
        val ahead = heading.field_1352 * look.x() + heading.field_1351 * look.y() + heading.field_1350 * look.z()
        var targetU = 0.5f
        var targetV = 0.5f
        // Despite its name, height is the heading's length.
        val height = heading.method_1033()
        if (height > 0.001 && ahead > height * 0.2) {
            // Negating the left component makes positive values point rightward on screen.
            val across = -(heading.field_1352 * left.x() + heading.field_1351 * left.y() + heading.field_1350 * left.z())
            val rise = heading.field_1352 * up.x() + heading.field_1351 * up.y() + heading.field_1350 * up.z()
            val tanHalf = tan(Math.toRadians(mc.field_1690.method_41808().method_41753().toDouble() / 2))
            val aspect = mc.method_22683().method_4489().toDouble() / mc.method_22683().method_4506().coerceAtLeast(1)
            // Perspective mapping: for across/ahead 0.2, a 70° field of view (tanHalf about 0.70)
            // and a 16:9 aspect, this gives 0.5 + 0.08 = 0.58; the result is clamped to 0.3..0.7.
            targetU = (0.5 + across / ahead / (tanHalf * aspect) * 0.5).toFloat().coerceIn(0.3f, 0.7f)
            targetV = (0.5 + rise / ahead / tanHalf * 0.5).toFloat().coerceIn(0.3f, 0.7f)
        }
        // Eases 8% per call. render calls aim every frame, so the easing speed depends on frame
        // rate.
        focusX += (targetU - focusX) * 0.08f
        focusY += (targetV - focusY) * 0.08f
    }

    /** 0..1 — sky light at the eyes times daylight. */
    private fun daylight(mc: class_310, tickDelta: Float): Float {
        val world = mc.field_1687 ?: return 0f
        val player = ClientSpirit.self(mc) ?: return 0f
        // Sky light 0..15 scaled to 0..1.
        val sky = world.method_8314(class_1944.field_9284, class_2338.method_49638(player.method_33571())) / 15f
        // A 0.2 / 0.8 threshold, unlike SunGlare's 0.25 / 0.75; for example, 0.6 gives 0.5.
        val day = ((world.method_23783(tickDelta) - 0.2f) / 0.8f).coerceIn(0f, 1f)
        return sky * day
    }
}
