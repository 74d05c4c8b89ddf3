/*
 * Poses the player model during a werewolf turn and shakes the camera as it goes. Each frame,
 * stage turns the turn's progress into a pose amount, and get3DTransform blends that amount with
 * decaying jolts after each crack time and a head lift during screams into per-part rotations and
 * offsets. The companion registers one layer per player and, on each client tick, starts a camera
 * shake once per crack time, tracking progress in the shared shaken field.
 */
package name.modid.client

import dev.kosmx.playerAnim.api.TransformType
import dev.kosmx.playerAnim.api.layered.IAnimation
import dev.kosmx.playerAnim.core.util.Vec3f
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory

import name.modid.TvdVampires
import name.modid.werewolf.WerewolfData
import name.modid.werewolf.Werewolfism

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_742

import kotlin.math.exp
import kotlin.math.max
import kotlin.math.sin

/**
 * Player animation layer for a werewolf turn: bends the body and limbs over
 * the turn and adds jolts at the crack times and a head lift at the scream
 * times taken from [Werewolfism].
 */
@Environment(EnvType.CLIENT)
class TurningAnimation(private val player: class_742) : IAnimation {
    // Last value passed to [setupAnim].
    private var tickDelta = 0f

    /**
     * Checked at partial 0, so the layer runs only while stage finds a pose.
     */
    override fun isActive(): Boolean = stage(0f) != null

    override fun setupAnim(tickDelta: Float) {
        this.tickDelta = tickDelta
    }

    /**
     * Pose amount: 0→1 over the first part of form 1, 1→0 over the last part
     * of form 3. Null when no pose applies.
     */
    private fun stage(partial: Float): Float? {
        val form = ClientWerewolf.formOf(player) ?: return null
        val p = ClientWerewolf.turnProgress(player, partial)
        return when (form.form) {
            // Form 1 ramps up over the first 55% of progress (p 0.275 gives 0.5); form 3 ramps
            // down over the last 45% (p 0.775 gives 0.5).
            1 -> if (p < 0.55f) p / 0.55f else null
            3 -> if (p >= 0.55f) 1f - (p - 0.55f) / 0.45f else null
            else -> null
        }
    }

    override fun get3DTransform(modelName: String, type: TransformType, tickDelta: Float, value0: Vec3f): Vec3f {
        // Returning value0 leaves every part as other layers set it.
        val f = stage(tickDelta) ?: return value0
        val form = ClientWerewolf.formOf(player) ?: return value0
        val elapsed = ClientWerewolf.turnElapsed(player, tickDelta)
        val j = jolt(form.seed, form.ticks, elapsed)
        val scream = if (form.form == WerewolfData.TURNING) scream(form.seed, form.ticks, elapsed) else 0f

        // Curl rises over pose amounts 0 to 0.35 and shudder over 0.35 to 0.6; at f 0.475, curl is
        // 1 and shudder is 0.5.
        val curl = smooth(f / 0.35f)
        val shudder = smooth((f - 0.35f) / 0.25f)
        // Two sines at different rates give a sway in [-1, 1] that does not repeat quickly.
        val writhe = sin(elapsed * 0.35f) * 0.5f + sin(elapsed * 0.83f + 1f) * 0.5f

        // Terms scaled by curl times (1 - shudder) fade the curled pose out as the shudder pose
        // takes over.
        return when (type) {
            TransformType.ROTATION -> when (modelName) {
                "body" -> Vec3f(-(0.55f * curl + 0.85f * shudder) - 0.12f * shudder * writhe + 0.2f * j.x, 0.15f * j.y, 0.12f * j.z)
                "head" -> Vec3f(0.6f * curl * (1f - shudder) - 1.2f * shudder - 0.7f * scream + 0.3f * j.y, 0.25f * j.z, 0.35f * j.x)
                "rightArm" -> Vec3f(-0.9f * curl * (1f - shudder) - 1.4f * shudder + 0.5f * j.x, -0.5f * curl * (1f - shudder), 0.35f * curl * (1f - shudder) + 0.4f * j.z)
                "leftArm" -> Vec3f(-0.9f * curl * (1f - shudder) - 1.4f * shudder + 0.5f * j.y, 0.5f * curl * (1f - shudder), -0.35f * curl * (1f - shudder) - 0.4f * j.z)
                "rightLeg" -> Vec3f(-0.2f * curl * (1f - shudder) - 1.4f * shudder, 0f, 0.08f)
                "leftLeg" -> Vec3f(-0.2f * curl * (1f - shudder) - 1.4f * shudder, 0f, -0.08f)
                "torso" -> Vec3f(0.1f * writhe * curl, 0.08f * j.y, 0f)
                else -> value0
            }
            // Only the body is moved, lowered in step with the shudder.
            TransformType.POSITION -> if (modelName == "body") Vec3f(0f, -0.08f * shudder, 0f) else value0
            else -> value0
        }
    }

    /** Decaying twists after each crack time, clamped to [-1, 1] per axis. */
    private fun jolt(seed: Long, ticks: Int, elapsed: Float): Vec3f {
        var x = 0f
        var y = 0f
        var z = 0f
        for (t in Werewolfism.crackTimes(seed, ticks)) {
            val since = elapsed - t
            // Only cracks already past and at most 12 ticks old add to the jolt.
            if (since < 0f || since > 12f) continue
            // A sine that decays over about 3 ticks, starting at sin(0.4) on the crack itself.
            val k = exp(-since / 3f) * sin(since * 2.1f + 0.4f)
            // A per-crack value h in [0, 1) picks the twist direction; the y and z axes reuse it
            // through fractional multiples.
            val h = Math.floorMod((seed xor t.toLong() * 2654435761L).toInt(), 1000) / 1000f
            x += k * (h * 2f - 1f)
            y += k * ((h * 7f % 1f) * 2f - 1f)
            z += k * ((h * 13f % 1f) * 2f - 1f)
        }
        // Cracks close together can add up past 1, so each axis is clamped.
        return Vec3f(x.coerceIn(-1f, 1f), y.coerceIn(-1f, 1f), z.coerceIn(-1f, 1f))
    }

    /** Strongest scream envelope (rise then fall) over the scream times. */
    private fun scream(seed: Long, ticks: Int, elapsed: Float): Float {
        var out = 0f
        for (t in Werewolfism.screamTimes(seed, ticks)) {
            val since = elapsed - t
            if (since < 0f || since > SCREAM_TICKS) continue
            // Rises over the first 4 ticks and falls over the last 8; at since 2 this gives 0.5.
            // Overlapping screams take the maximum instead of adding.
            out = max(out, smooth(since / 4f) * smooth((SCREAM_TICKS - since) / 8f))
        }
        return out
    }

    /**
     * Smoothstep with clamped input, so anything below 0 gives 0 and anything above 1 gives 1.
     */
    private fun smooth(t: Float): Float = t.coerceIn(0f, 1f).let { it * it * (3f - 2f * it) }

    @Environment(EnvType.CLIENT)
    companion object {
        private val LAYER: class_2960 = TvdVampires.id("turning")

        // Length of one scream in ticks.
        private const val SCREAM_TICKS = 30f

        // Last crack time that already shook the camera; -1 when no turn is running.
        private var shaken = -1

        /** Registers this animation layer for every player. */
        fun register() {
            // Builds a separate layer instance, at priority 1500, for each player.
            PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(LAYER, 1500) { player ->
                TurningAnimation(player)
            }
        }

        /**
         * Client-tick hook: shakes the camera once per crack time as it comes
         * due, stronger in form 1.
         */
        fun tick(mc: class_310) {
            val player = ClientSpirit.self(mc) ?: return
            val f = ClientWerewolf.formOf(player)
            // Resetting to -1 lets the next turn's cracks fire from tick 0.
            if (f == null || (f.form != WerewolfData.TURNING && f.form != WerewolfData.TURNING_BACK)) {
                shaken = -1
                return
            }
            val elapsed = ClientWerewolf.turnElapsed(player, 0f).toInt()
            for (t in Werewolfism.crackTimes(f.seed, f.ticks)) {
                // A crack fires only once, when it falls in (shaken, elapsed]; several cracks due
                // in the same tick each start a shake.
                if (t in (shaken + 1)..elapsed) {
                    CameraShake.start(if (f.form == WerewolfData.TURNING) 2.2f else 1.2f, 6)
                    shaken = t
                }
            }
        }
    }
}
