/*
 * Runs full-screen spell effects on the client. The packet receiver passes each cast to show,
 * which stores a strength and an end tick per kind. tick must run once per client tick, and it
 * moves the shown values towards those targets. The shader callback then blends the last two
 * ticks' values and feeds them to one post shader as uniforms. Every end is stored as a value of
 * the shared ticks counter, kind 6 skips the arrays to become a dark HUD overlay, and kind 9 goes
 * to CameraShake instead of show.
 */
package name.modid.client

import ladysnake.satin.api.event.ShaderEffectRenderCallback
import ladysnake.satin.api.managed.ManagedShaderEffect
import ladysnake.satin.api.managed.ShaderEffectManager

import name.modid.TvdVampires
import name.modid.witch.SpellFx

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback
import net.minecraft.class_310
import net.minecraft.class_332

/**
 * Full-screen spell effects. Each kind is a strength that the post shader reads
 * as a uniform, and [VampireBlur.renderKeepingDepth] runs the shader.
 *
 * Most kinds ease up while their spell holds and back down when it ends. Kind 0
 * runs down with its own clock instead, kind 6 is a flicker drawn over the HUD,
 * and kind 9 shakes the camera through [CameraShake].
 */
@Environment(EnvType.CLIENT)
object SpellScreen {
    private val effect: ManagedShaderEffect = ShaderEffectManager.getInstance()
        .manage(TvdVampires.id("shaders/post/spell_screen.json"))

    /**
     * Sizes the per-kind arrays to indices 0 to 8, and show ignores any kind outside them, so kind
     * 9 has to be routed away in the receiver.
     */
    private const val KINDS = 9

    /**
     * strength, until and length hold each kind's latest target, its end as a ticks value and the
     * span from its last cast to that end, which only kind 0 reads.
     */
    private val strength = FloatArray(KINDS)
    private val until = IntArray(KINDS)
    private val length = IntArray(KINDS)

    /**
     * shown is this tick's value and before is last tick's; render blends the two by tickDelta.
     */
    private val shown = FloatArray(KINDS)
    private val before = FloatArray(KINDS)

    /** Tints handed to the shader; kind 0 and kind 7 set them when they start. */
    private var colour: Int = 0xB070FF
    private var blurColour: Int = 0xC01830

    private var ticks = 0

    /** The flicker's life, counted in ticks. It is drawn over the HUD, not in the shader. */
    private var flickerStart = 0
    private var flickerUntil = 0
    private var flickerStrength = 0f
    private var flickerSeed = 0

    fun register() {
        // kind 9 is camera shake, which moves the camera rather than drawing anything
        ClientPlayNetworking.registerGlobalReceiver(SpellFx.SCREEN_PACKET) { client, _, buf, _ ->
            val kind = buf.method_10816()
            val colour = buf.readInt()
            val ticks = buf.method_10816()
            val strength = buf.readFloat()
            // The cast is applied on the client thread, where tick and the render callbacks read
            // the same arrays.
            client.execute {
                if (kind == 9) CameraShake.start(strength, ticks)
                else show(kind, colour, ticks, strength)
            }
        }

        ShaderEffectRenderCallback.EVENT.register { tickDelta -> render(tickDelta) }

        // drawn to the screen, so it is over the effect above and the hotbar both
        HudRenderCallback.EVENT.register { graphics, tickDelta -> renderFlicker(graphics, tickDelta) }
    }

    /** Clears every effect. */
    fun clearAll() {
        // Zeroing both shown arrays skips any fade, so the next render returns at once; length is
        // left alone since show always rewrites it.
        until.fill(0)
        strength.fill(0f)
        shown.fill(0f)
        before.fill(0f)
        flickerUntil = 0
    }

    fun show(kind: Int, c: Int, duration: Int, s: Float) {
        // kind 6 is the flicker, which has no shader strength to ramp
        if (kind == 6) {
            // A new flicker gets a fresh start and seed only when the old one has ended, so a
            // recast mid-flicker keeps its pattern going.
            if (flickerUntil <= ticks) {
                flickerStart = ticks
                flickerSeed = (Math.random() * 1000).toInt()
            }
            flickerStrength = maxOf(if (flickerUntil > ticks) flickerStrength else 0f, s)
            flickerUntil = maxOf(flickerUntil, ticks + duration)
            return
        }
        if (kind !in 0 until KINDS) return

        // a strength of 0 ends the effect early
        if (s <= 0f) {
            until[kind] = 0
            strength[kind] = 0f
            // let this one clear promptly rather than only through the slow ease below
            shown[kind] *= 0.5f
            return
        }

        if (kind == 0) colour = c
        if (kind == 7) blurColour = c
        // while the effect still runs, a weaker cast does not lower its strength
        strength[kind] = maxOf(if (until[kind] > ticks) strength[kind] else 0f, s)
        // The end only moves later: a 10-tick cast at tick 100 over an effect ending at 130 keeps
        // 130.
        until[kind] = maxOf(until[kind], ticks + duration)
        // At least 1 so kind 0's run-down in tick never divides by zero.
        length[kind] = (until[kind] - ticks).coerceAtLeast(1)
        // a spell that was just cast should be there at once, not a frame later
        if (kind == 0) {
            shown[kind] = s
            before[kind] = s
        }
    }

    fun tick(mc: class_310) {
        // While method_1493 returns true, ticks stops, so every effect and the flicker hold in
        // place.
        if (mc.method_1493()) return
        ticks++
        if (mc.field_1687 == null) run { until.fill(0); shown.fill(0f) }
        for (kind in 0 until KINDS) {
            if (kind == 6) continue
            before[kind] = shown[kind]
            // Strength 0.8 cast for 20 ticks at tick 100 shows 0.8, then 0.4 at tick 110 and 0
            // from tick 120.
            if (kind == 0) {
                // this one runs down with its own clock rather than easing
                shown[kind] = if (until[kind] > ticks) strength[kind] * (until[kind] - ticks) / length[kind] else 0f
            } else {
                // every other effect eases towards wherever it has been told to be
                val target = if (until[kind] > ticks) strength[kind] else 0f
                // rises quickly; falls slowly unless it was cleared outright
                val speed = if (until[kind] == 0) 0.3f else 0.12f
                // Each tick closes a share of the gap: rising from 0 to 1 gives 0.3, 0.51, 0.657;
                // falling from 1 at 0.12 gives 0.88, 0.774.
                shown[kind] += (target - shown[kind]) * if (target > shown[kind]) 0.3f else speed
                // The ease alone never reaches zero, so leftovers snap to 0 and render and showing
                // can stop.
                if (shown[kind] < 0.005f && target == 0f) shown[kind] = 0f
            }
        }
    }

    /**
     * How much of the screen is lost to dark at one tick of a flicker, 0 to 1.
     * The render lerps it between ticks so it does not stutter.
     */
    private fun dimness(t: Int): Float {
        if (t < 0) return 0f
        // a cheap hash, so two flickers do not blink in step, and the same one
        // looks the same twice
        val h = ((t + 1) * 7919 + flickerSeed * 104729) % 1000 / 1000f
        // With seed 0, t = 0 hashes to 0.919 and gives 0, t = 4 hashes to 0.595 and gives 0.25,
        // and h from 0.18 to 0.5 gives about 0.62 to 0.75.
        return when {
            h < 0.18f -> 0.95f        // a heavy blackout
            h < 0.50f -> 0.55f + h * 0.4f
            h < 0.70f -> 0.25f
            else -> 0f
        }
    }

    /** Drawn after the shader, over the HUD. */
    private fun renderFlicker(graphics: class_332, tickDelta: Float) {
        if (!ClientPrefs.spellScreen) return
        if (flickerUntil <= ticks) return
        val t = ticks - flickerStart
        // it dies over its last few ticks, so it does not stop dead
        val left = flickerUntil - ticks
        // With 2 ticks left fade is 0.5; from 4 ticks left upward it is 1.
        val fade = minOf(1f, left / 4f)
        val now = dimness(t)
        val next = dimness(t + 1)
        val dim = now + (next - now) * tickDelta
        // kept below fully dark, because this is drawn over the hotbar too
        val overlay = (dim * flickerStrength * fade * 0.85f).coerceIn(0f, 0.9f)
        if (overlay <= 0.01f) return
        val alpha = (overlay * 255).toInt()
        graphics.method_25294(0, 0, graphics.method_51421(), graphics.method_51443(), (alpha shl 24) or 0x05050A)
    }

    val showing: Boolean get() {
        if (!ClientPrefs.spellScreen) return false
        // the previous tick counts too, so an effect that has just reached zero
        // still gets its last frame
        return shown.any { it > 0f } || before.any { it > 0f }
    }

    private fun render(tickDelta: Float) {
        if (!ClientPrefs.spellScreen) return
        // nothing on screen and nothing leaving it
        if (shown.all { it <= 0f } && before.all { it <= 0f }) return
        // Each uniform name belongs to one kind; kind 6 has none because the flicker is drawn in
        // renderFlicker.
        effect.setUniformValue("Surge", renderNow(tickDelta, 0))
        effect.setUniformValue("Pain", renderNow(tickDelta, 1))
        effect.setUniformValue("Dark", renderNow(tickDelta, 2))
        effect.setUniformValue("Warp", renderNow(tickDelta, 3))
        effect.setUniformValue("Spirit", renderNow(tickDelta, 4))
        effect.setUniformValue("Mute", renderNow(tickDelta, 5))
        effect.setUniformValue("Blur", renderNow(tickDelta, 7))
        effect.setUniformValue("Drained", renderNow(tickDelta, 8))
        // Each tint splits into three 0-to-1 channels, so 0xFF8000 would give 1, about 0.502 and
        // 0.
        effect.setUniformValue("Colour", (colour shr 16 and 0xFF) / 255f, (colour shr 8 and 0xFF) / 255f, (colour and 0xFF) / 255f)
        effect.setUniformValue("BlurColour", (blurColour shr 16 and 0xFF) / 255f, (blurColour shr 8 and 0xFF) / 255f, (blurColour and 0xFF) / 255f)
        effect.setUniformValue("Clock", (ticks + tickDelta) / 20f)
        VampireBlur.renderKeepingDepth(effect, tickDelta)
    }

    private fun renderNow(tickDelta: Float, kind: Int): Float {
        // before 0.3 and shown 0.51 at tickDelta 0.5 give 0.405.
        return before[kind] + (shown[kind] - before[kind]) * tickDelta
    }
}
