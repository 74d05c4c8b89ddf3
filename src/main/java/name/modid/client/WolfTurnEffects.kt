/*
 * Draws the vein overlay while the local player's form is 1 or 3, using a managed post shader.
 * tick counts beats at a rate tied to the turn's progress, keeps one vein picture growing in the
 * background, and swaps it in as a texture when a turn with a new seed starts. render, run from
 * the shader callback each frame, turns progress, interpolated beats and crack times into shader
 * uniforms. Crack times are cached per seed and tick pair.
 */
package name.modid.client

import java.util.concurrent.CompletableFuture

import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.sqrt

import ladysnake.satin.api.event.ShaderEffectRenderCallback
import ladysnake.satin.api.managed.ManagedShaderEffect
import ladysnake.satin.api.managed.ShaderEffectManager

import name.modid.TvdVampires
import name.modid.werewolf.WerewolfData
import name.modid.werewolf.Werewolfism

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1011
import net.minecraft.class_1043
import net.minecraft.class_156
import net.minecraft.class_310

/* The screen overlay while the local player turns into the wolf (form 1) or back (form 3):
 * a vein net, grown off-thread by WolfVeinNet, spreads and beats over the screen, and flashes
 * at the transformation's crack times. */
@Environment(EnvType.CLIENT)
object WolfTurnEffects {

    private val effect: ManagedShaderEffect =
        ShaderEffectManager.getInstance().manage(TvdVampires.id("shaders/post/wolf_turn.json"))

    private var veins: class_1043? = null
    /**
     * Starting at 1 keeps VeinTexel finite before any picture arrives.
     */
    private var veinsWidth = 1
    private var veinsHeight = 1
    // the next vein picture, grown in the background before it is needed
    private var next: CompletableFuture<WolfVeinNet.Picture>? = null
    /**
     * The starting value differs from any likely seed, so the first turn always takes a picture.
     */
    private var veinsFor = Long.MIN_VALUE    // the turn seed the current veins belong to
    private var beats = 0f
    private var beatsBefore = 0f
    private var ticks = 0
    private var cracks = IntArray(0)
    private var cracksFor: Pair<Long, Int> = 0L to 0

    val working: Boolean get() = !effect.isErrored

    fun register() {
        ShaderEffectRenderCallback.EVENT.register(ShaderEffectRenderCallback { tickDelta -> render(tickDelta) })
    }

    fun tick(mc: class_310) {
        ticks++
        beatsBefore = beats
        val player = ClientSpirit.self(mc) ?: return
        if (next == null && ClientWerewolf.isWerewolf) growNext()
        val form = ClientWerewolf.formOf(player) ?: return
        if (form.form != WerewolfData.TURNING && form.form != WerewolfData.TURNING_BACK) return
        // A new turn takes the picture grown in advance.
        if (form.seed != veinsFor) {
            veinsFor = form.seed
            takeNext()
        }
        // The heart beats faster as the turn into the wolf progresses.
        val period = if (form.form == WerewolfData.TURNING) 20f - 9f * ClientWerewolf.turnProgress(player, 0f) else 15f
        beats += 1f / period
    }

    private fun growNext() {
        val window = class_310.method_1551().method_22683()
        val width = 1024
        // The height follows the window's proportions, clamped to 384–1024. With method_4506 at
        // 1080 and method_4489 at 1920: 1024 × 1080 / 1920 = 576.
        val height = (width.toFloat() * window.method_4506() / window.method_4489().coerceAtLeast(1))
            .toInt().coerceIn(384, 1024)
        val seed = System.nanoTime() xor (ticks.toLong() shl 32)
        next = CompletableFuture.supplyAsync({ WolfVeinNet.grow(seed, width, height) }, class_156.method_18349())
    }

    private fun takeNext() {
        val pending = next ?: run {
            growNext()
            next!!
        }
        // This waits until the background picture is finished, then immediately starts growing its
        // successor.
        val picture = pending.join()
        growNext()
        val image = class_1011(class_1011.class_1012.field_4997, picture.width, picture.height, false)
        for (y in 0 until picture.height) {
            for (x in 0 until picture.width) {
                // Pixels are stored row by row, width entries per row.
                image.method_4305(x, y, picture.pixels[y * picture.width + x])
            }
        }
        // The old texture is closed before being replaced.
        veins?.close()
        veins = class_1043(image).also { it.method_4527(true, false) }
        veinsWidth = picture.width
        veinsHeight = picture.height
    }

    /**
     * Smoothstep on a value clamped to 0–1. For example, smooth(0.5) = 0.5.
     */
    private fun smooth(x: Float): Float = x.coerceIn(0f, 1f).let { it * it * (3 - 2 * it) }

    private fun render(tickDelta: Float) {
        if (!ClientPrefs.turnVeins || !working) return
        val mc = class_310.method_1551()
        val player = ClientSpirit.self(mc) ?: return
        val f = ClientWerewolf.formOf(player) ?: return
        if (f.form != WerewolfData.TURNING && f.form != WerewolfData.TURNING_BACK) return
        val into = f.form == WerewolfData.TURNING
        val p = ClientWerewolf.turnProgress(player, tickDelta)
        // fades in at the start of the turn and out at its end
        val strength = smooth(p / 0.12f) * smooth((1f - p) / 0.15f)
        if (strength <= 0.01f) return
        val veins = veins ?: return
        // Into the wolf the veins spread over 55% of the turn and recede over the last 25%. The
        // square root speeds up early growth.
        val grow = minOf(smooth(p / (if (into) 0.55f else 0.35f)), smooth((1f - p) / (if (into) 0.25f else 0.35f)))
            .let { sqrt(it) }
        // A double heartbeat: two gaussian pulses per beat.
        val t = (beatsBefore + (beats - beatsBefore) * tickDelta).let { it - floor(it) }
        // The pulses peak at 0.08 and 0.3 of each beat, the second at 65% height.
        val beat = (((t - 0.08f) * 12f).let { exp(-(it * it)) } +
            0.65f * ((t - 0.3f) * 12f).let { exp(-(it * it)) }).coerceIn(0f, 1f)
        if (cracksFor != f.seed to f.ticks) {
            cracks = Werewolfism.crackTimes(f.seed, f.ticks)
            cracksFor = f.seed to f.ticks
        }
        // Each crack flashes and then decays.
        val elapsed = ClientWerewolf.turnElapsed(player, tickDelta)
        var crack = 0f
        for (c in cracks) {
            val since = elapsed - c
            // The latest crack dominates. Four ticks after a crack it is e⁻¹ ≈ 0.37.
            if (since >= 0f) crack = max(crack, exp(-since / 4f))
        }
        effect.setUniformValue("Strength", strength)
        effect.setUniformValue("Grow", grow)
        effect.setUniformValue("Beat", beat)
        // Cracks flash at 60% strength when turning back.
        effect.setUniformValue("Crack", crack * (if (into) 1f else 0.6f))
        effect.setUniformValue("Clock", (ticks + tickDelta) / 20f)
        effect.setUniformValue("VeinTexel", 1f / veinsWidth, 1f / veinsHeight)
        effect.setSamplerUniform("VeinsSampler", veins)
        VampireBlur.renderKeepingDepth(effect, tickDelta)
    }
}
