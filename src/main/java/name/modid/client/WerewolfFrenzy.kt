/*
 * Takes over the local player during a frenzy through three hooks: steer rewrites the movement
 * input in place, tick turns the view towards the victim, keeps sprinting, closes any screen and
 * attacks, and render paints a pulsing red border. None of them keeps state of its own. Each one
 * rechecks ClientWerewolf.inFrenzy() on every call, and steer and tick also resolve the victim
 * again through target(), so both stop acting once the frenzy ends or the victim dies.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1268
import net.minecraft.class_1309
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_3532
import net.minecraft.class_744
import kotlin.math.atan2
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Takes the controls over while the werewolf frenzies: the movement keys are thrown away and the player is steered
 * at the victim instead, and when close enough, it swings.
 */
@Environment(EnvType.CLIENT)
object WerewolfFrenzy {

    /** Where it starts swinging. */
    private const val REACH = 3.2

    /** Turn speed towards the victim, per tick: quick, but not instant. */
    private const val TURN = 0.45f

    /**
     * Overwrites the fields of the input it receives, so the keys the player actually pressed
     * never reach movement. With no player or no living victim the input is left as pressed.
     */
    @JvmStatic
    fun steer(input: class_744) {
        if (!ClientWerewolf.inFrenzy()) return
        val self = class_310.method_1551().field_1724 ?: return
        val victim = target() ?: return

        // The limit is 2.6 squared, 6.76, which lies inside the 3.2 swing reach, so swings can
        // begin before the slow creep does.
        val close = self.method_5858(victim) < 2.6 * 2.6

        input.field_3907 = 0f
        // Full speed on the run in, creeping once close.
        input.field_3905 = if (close) 0.3f else 1f
        // Forward held, every other key released; jump only when something blocks the run on the ground.
        input.field_3910 = true
        input.field_3909 = false
        input.field_3908 = false
        input.field_3906 = false
        input.field_3903 = false
        input.field_3904 = self.field_5976 && self.method_24828()
    }

    /**
     * Returns null when there is no level, when the id in ClientWerewolf.frenzyTarget matches
     * nothing, when the entity is not a class_1309, or when method_5805 is false.
     */
    private fun target(): class_1309? {
        val level = class_310.method_1551().field_1687 ?: return null
        return (level.method_8469(ClientWerewolf.frenzyTarget) as? class_1309)
            ?.takeIf { it.method_5805() }
    }

    /**
     * Turns the head after the victim, keeps sprinting, and swings when the victim is in reach and in sight.
     *
     * Whatever opened a screen last tick has it closed again this tick.
     */
    fun tick(mc: class_310) {
        val self = mc.field_1724 ?: return
        if (!ClientWerewolf.inFrenzy()) return
        val victim = target() ?: return

        mc.method_1507(null)

        val aim = victim.method_33571()
        val dx = aim.field_1352 - self.method_23317()
        val dy = victim.method_23323(0.6) - self.method_23320() // The body, not the eyes.
        val dz = aim.field_1350 - self.method_23321()
        // atan2 measures the angle from +X, and the -90 shifts it onto the yaw scale: a victim
        // straight along +Z (dx 0) gives 90 - 90 = 0, and one along +X gives -90.
        val yaw = (Math.toDegrees(atan2(dz, dx)) - 90.0).toFloat()
        val pitch = -Math.toDegrees(atan2(dy, sqrt(dx * dx + dz * dz))).toFloat()
        // Each tick closes 45% of the remaining gap, so a 40 degree gap becomes 22, then about 12:
        // the view eases in and never snaps. Pitch is then held within -90..90.
        self.method_36456(self.method_36454() + class_3532.method_15393(yaw - self.method_36454()) * TURN)
        self.method_36457(class_3532.method_15363(self.method_36455() + (pitch - self.method_36455()) * TURN, -90f, 90f))
        self.field_6241 = self.method_36454()
        self.method_5728(true)

        // Swing only with a charged attack and a clear line to the victim.
        val d2 = self.method_5858(victim)
        // REACH squared is 10.24. The distance check runs first, so the charge and sight checks
        // are only made in reach.
        if (d2 < REACH * REACH && self.method_7261(0.5f) >= 0.95f && self.method_6057(victim)) {
            mc.field_1761?.method_2918(self, victim)
            self.method_6104(class_1268.field_5808)
        }
    }

    /**
     * The red rage the screen goes under while the frenzy runs.
     *
     * Drawn around the edges, pulsing, so it never hides the prey in the middle of the screen.
     */
    fun render(graphics: class_332) {
        if (!ClientWerewolf.inFrenzy()) return
        val mc = class_310.method_1551()
        val w = graphics.method_51421()
        val h = graphics.method_51443()

        val t = (mc.field_1687?.method_8510() ?: 0L) + mc.method_1488()
        val pulse = 0.5f + 0.5f * sin(t * 0.45f)
        val edge = (0.28f + 0.22f * pulse).coerceIn(0f, 1f)

        // Four feathered borders: the deepest red at the rim, fading to nothing towards the middle of the screen.
        val band = (h * 0.22f).toInt()
        // With h 240 the band is 52 pixels, cut into eight strips of about 6. Strip 0 at the rim
        // gets alpha edge * 255 (127 at edge 0.5), and strip 7 gets an eighth of that, 15.
        val steps = 8
        for (i in 0 until steps) {
            val a = (edge * (1f - i.toFloat() / steps) * 255).toInt().coerceIn(0, 255)
            val colour = (a shl 24) or 0x7A0008
            val inner = band * (i + 1) / steps
            val outer = band * i / steps
            graphics.method_25294(0, outer, w, inner, colour)
            graphics.method_25294(0, h - inner, w, h - outer, colour)
            graphics.method_25294(outer, inner, inner, h - inner, colour)
            graphics.method_25294(w - inner, inner, w - outer, h - inner, colour)
        }
    }
}
