/*
 * Keeps the client-side state of the blood moon and its storm and turns it into sky, fog and moon
 * tints plus two post-process shader passes. A server packet sets the remaining duration, the
 * storm settings and the storm centre. tick eases strength and stormStrength toward their targets
 * and schedules lightning. The render callback and the static colour hooks then read those eased
 * values, interpolated by the partial tick. All state lives in this object, so register has to run
 * before any packet or render pass has an effect.
 */
package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem

import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

import ladysnake.satin.api.event.PostWorldRenderCallbackV2
import ladysnake.satin.api.managed.ManagedShaderEffect
import ladysnake.satin.api.managed.ShaderEffectManager

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.witch.BloodMoon

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1109
import net.minecraft.class_1937
import net.minecraft.class_243
import net.minecraft.class_310
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_4184

/**
 * Client side of the blood moon: tints the sky, fog and moon, and renders the blood
 * storm's clouds with their lightning flashes and thunder.
 */
@Environment(EnvType.CLIENT)
object ClientBloodMoon {
    private val effect: ManagedShaderEffect =
        ShaderEffectManager.getInstance()
            .manage(TvdVampires.id("shaders/post/blood_moon.json"))
    private val stormEffect: ManagedShaderEffect =
        ShaderEffectManager.getInstance()
            .manage(TvdVampires.id("shaders/post/blood_storm.json"))

    /**
     * Set only from the packet; without it the storm target stays 0 even under a blood moon.
     */
    private var storm = false

    /** Average seconds between lightning flashes. */
    private var sheetSeconds = 9f

    /**
     * Eased blood moon amount from 0 to 1, and its value one tick earlier, which together allow
     * interpolation between ticks.
     */
    private var strength = 0f
    private var before = 0f

    /** How far the storm clouds have come in, eased like [strength]. */
    private var stormStrength = 0f
    /**
     * stormStrength as it was one tick earlier.
     */
    private var stormBefore = 0f

    /**
     * Tick of the last flash; starting at -100 makes the elapsed time at least 60 ticks, so Flash
     * starts at 0.
     */
    private var flashAt = -100
    /**
     * Flash position as an offset from the player at the moment it struck, not a world position.
     */
    private var flashX = 0f
    private var flashZ = 0f
    /**
     * Tick at which the next flash may happen.
     */
    private var nextFlash = 0

    /** Centre of the storm, in block coordinates. */
    private var eyeX = 0
    private var eyeZ = 0
    /**
     * Cloud reach in blocks. Clouds gather within 2.5 times this distance of the eye and flashes
     * strike within 1.2 times, so 640 gives 1600 and 768.
     */
    private var cloudRange = 640

    /** This is my own moon: the clouds gather around the player. */
    private var mine = false

    /**
     * Client tick counter, advanced only while a world is loaded and the game is not paused.
     */
    private var ticks = 0
    /**
     * Tick at which the blood moon ends; 0 or any past tick means it is off.
     */
    private var until = 0

    /**
     * Horizontal distance from the player to the centre of the eye block. It is 0 when the storm
     * is the player's own, and Double.MAX_VALUE with no player, which fails both range checks.
     */
    private fun fromEye(mc: class_310): Double {
        val p = mc.field_1724 ?: return Double.MAX_VALUE
        if (mine) return 0.0
        return Math.hypot(p.method_23317() - eyeX - 0.5, p.method_23321() - eyeZ - 0.5)
    }

    /** How far the clouds have come in. */
    @JvmStatic
    fun clouds(partialTick: Float): Float =
        stormBefore + (stormStrength - stormBefore) * partialTick

    /** 0 before or after the night, 1 through its middle. */
    @JvmStatic
    fun strength(partialTick: Float): Float = before + (strength - before) * partialTick

    /** Blends the sky colour toward dark red as the blood moon rises. */
    @JvmStatic
    fun sky(colour: class_243): class_243 {
        // The client's current partial tick is passed in so the tint moves smoothly between ticks;
        // at full strength the colour moves 85% of the way to dark red.
        val s = strength(class_310.method_1551().method_1488())
        if (s <= 0.001f) return colour
        return colour.method_35590(class_243(0.42, 0.03, 0.05), s.toDouble() * 0.85)
    }

    /**
     * Same blend as sky, but toward a darker red and by at most 70%.
     */
    @JvmStatic
    fun fog(colour: class_243): class_243 {
        val s = strength(class_310.method_1551().method_1488())
        if (s <= 0.001f) return colour
        return colour.method_35590(class_243(0.3, 0.04, 0.05), s.toDouble() * 0.7)
    }

    /**
     * Scales the current shader colour rather than replacing it, so alpha and red are kept; at
     * full strength green drops to 0.2 and blue to 0.15 of what they were.
     */
    @JvmStatic
    fun tintMoon() {
        val s = strength(class_310.method_1551().method_1488())
        if (s <= 0.001f) return
        val c = RenderSystem.getShaderColor()
        RenderSystem.setShaderColor(c[0], c[1] * (1f - 0.8f * s), c[2] * (1f - 0.85f * s), c[3])
    }

    fun register() {
        // Fields are read in the order the server writes them, so both sides must change together.
        ClientPlayNetworking.registerGlobalReceiver(BloodMoon.PACKET) { client, _, buf, _ ->
            val left = buf.method_10816()
            val stormy = buf.readBoolean()
            val sheet = buf.readFloat()
            val x = buf.readInt()
            val z = buf.readInt()
            val range = buf.method_10816()
            val theirs = buf.readBoolean()
            // State is written on the client thread, where tick and rendering also read it.
            client.execute {
                // left is counted from the client's own tick counter, so a value of 200 ends the
                // moon 200 client ticks from now.
                until = if (left > 0) ticks + left else 0
                storm = stormy
                sheetSeconds = sheet
                eyeX = x
                eyeZ = z
                cloudRange = range
                mine = theirs
            }
        }
        // Storm clouds first, then the blood moon tint over the rendered world.
        PostWorldRenderCallbackV2.EVENT.register(PostWorldRenderCallbackV2 { _, camera, tickDelta, _ ->
            renderStorm(camera, tickDelta)
            val s = strength(tickDelta)
            // Below 0.01 the pass is skipped entirely, as it also is when the shader failed to
            // load.
            if (s < 0.01f || effect.isErrored) return@PostWorldRenderCallbackV2
            effect.setUniformValue("Strength", s)
            effect.render(tickDelta)
        })
    }

    /**
     * The clouds are screen-space, so they need everything a sky position costs when
     * there is no sky to project: aspect ratio, pitch, roll, view bob.
     */
    private fun renderStorm(
        camera: class_4184, tickDelta: Float,
    ) {
        val s = clouds(tickDelta)
        if (s < 0.01f || stormEffect.isErrored) return
        val mc = class_310.method_1551()
        // Ticks since the last flash, including the partial tick.
        val since = ticks + tickDelta - flashAt
        // Brightness curve: a faint pre-flash peaking at 1.5 ticks (about 0.55), a main peak at 5
        // ticks (0.5·e^-9.9 + 1 + 0.3 ≈ 1.3, clamped to 1.2), then a tail of 0.3·e^(-0.2t) that
        // decays.
        val f = 0.5f * kotlin.math.exp((-(since - 1.5f) * 0.9f * ((since - 1.5f) * 0.9f)).toDouble()).toFloat() +
                kotlin.math.exp((-((since - 5f) * 0.5f) * ((since - 5f) * 0.5f)).toDouble()).toFloat() +
                if (since >= 5f) 0.3f * kotlin.math.exp((-0.2f * (since - 5f)).toDouble()).toFloat() else 0f
        val flash = f.coerceIn(0f, 1.2f)

        val window = mc.method_22683()

        stormEffect.setUniformValue("Strength", s)
        // Seconds of play, wrapped every 3600 so the float keeps precision.
        stormEffect.setUniformValue("Clock", (ticks + tickDelta) / 20f % 3600f)
        stormEffect.setUniformValue("Flash", if (since < 60f) flash else 0f)
        stormEffect.setUniformValue("FlashAt", flashX, flashZ)
        stormEffect.setUniformValue("Yaw", Math.toRadians(camera.method_19330().toDouble()).toFloat())
        stormEffect.setUniformValue("TanHalfFov",
            kotlin.math.tan(Math.toRadians(mc.field_1690.method_41808().method_41753().toDouble()) / 2).toFloat())
        // coerceAtLeast(1) keeps the divisor at least 1 when the reported height is 0.
        stormEffect.setUniformValue("Aspect", window.method_4489().toFloat() / window.method_4506().coerceAtLeast(1))
        // Wrapped so the coordinates stay small enough for float precision.
        stormEffect.setUniformValue("Camera",
            (camera.method_19326().field_1352 % 55_000.0).toFloat(),
            (camera.method_19326().field_1350 % 55_000.0).toFloat())
        // Height of the cloud deck above the camera, never under 20 blocks.
        stormEffect.setUniformValue("CloudAbove",
            (200.0 - camera.method_19326().field_1351).coerceAtLeast(20.0).toFloat())
        // Offset from the camera to the storm centre; zero when the storm follows the player.
        if (mine) stormEffect.setUniformValue("EyeOffset", 0f, 0f)
        else stormEffect.setUniformValue("EyeOffset",
            (eyeX + 0.5 - camera.method_19326().field_1352).toFloat(),
            (eyeZ + 0.5 - camera.method_19326().field_1350).toFloat())
        stormEffect.setUniformValue("Range", cloudRange)

        // Roll and pitch stay 0 unless the bob option is on and a player exists. When it is on,
        // both come from the interpolated walk distance and bob amount, so the clouds sway with
        // the view.
        var roll = 0f
        var pitchBob = 0f
        val player = mc.field_1724
        if (mc.field_1690.method_42448().method_41753() && player != null) {
            val walked = -(player.field_5973 + (player.field_5973 - player.field_6039) * tickDelta)
            val bob = player.field_7505 + (player.field_7483 - player.field_7505) * tickDelta
            roll = Math.toRadians((Math.sin(walked * Math.PI) * bob * 3.0)).toFloat()
            pitchBob = Math.toRadians(Math.abs(Math.cos(walked * Math.PI - 0.2) * bob) * 5.0).toFloat()
        }
        stormEffect.setUniformValue("Roll", roll)
        stormEffect.setUniformValue("Pitch",
            Math.toRadians(-camera.method_19329().toDouble()).toFloat() - pitchBob)
        // Draws the pass through VampireBlur.renderKeepingDepth, passing along the same partial
        // tick.
        VampireBlur.renderKeepingDepth(stormEffect, tickDelta)
    }

    fun tick(mc: class_310) {
        // With no world loaded every eased value snaps to 0, so a new world starts with no tint
        // and no clouds.
        if (mc.field_1687 == null) {
            until = 0
            strength = 0f
            before = 0f
            stormStrength = 0f
            stormBefore = 0f
            return
        }
        // Nothing advances while the game is paused.
        if (mc.method_1493()) return
        ticks++
        before = strength
        // The config switch can force the target to 0 even while a moon is in progress.
        val target = if (ticks < until && TvdConfig.BLOOD_MOON.value) 1f else 0f
        // Eased toward the target by at most 0.02 per tick.
        strength += ((target - strength) * 0.03f).coerceIn(-0.02f, 0.02f)
        // Snapping near the target ends the endless shrinking approach, so the <= 0.001 checks
        // elsewhere can reach exact 0.
        if (abs(target - strength) < 0.002f) strength = target

        // Storm clouds only gather in the overworld and within reach of the storm centre.
        stormBefore = stormStrength
        val over2 = mc.field_1687!!.method_27983() == class_1937.field_25179 &&
                fromEye(mc) < cloudRange * 2.5
        // Clouds also need the blood moon target itself, so they clear as the moon ends even if
        // storm is still true.
        val stormTarget = if (storm && target > 0f && over2) 1f else 0f
        stormStrength += ((stormTarget - stormStrength) * 0.03f).coerceIn(-0.02f, 0.02f)
        if (abs(stormTarget - stormStrength) < 0.002f) stormStrength = stormTarget

        val player = mc.field_1724 ?: return
        // Lightning flashes at a random spot 20 to 120 blocks away, with delayed thunder.
        if (stormStrength > 0.05f && ticks >= nextFlash && fromEye(mc) < cloudRange * 1.2) {
            val r = mc.field_1687!!.field_9229
            // With sheetSeconds 9 and a random factor of 0.5, the wait is 9·20·1.0 = 180 ticks;
            // any wait is at least 20 ticks.
            nextFlash = ticks + (sheetSeconds * 20 * (0.5f + r.method_43057())).toInt().coerceAtLeast(20)
            flashAt = ticks
            val a = r.method_43058() * Math.PI * 2
            val d = 20.0 + r.method_43058() * 100.0
            flashX = (cos(a) * d).toFloat()
            flashZ = (sin(a) * d).toFloat()
            // Thunder plays 60 blocks above the flash point and starts 15 to 44 ticks late; its
            // volume scales with stormStrength.
            mc.method_1483().method_4872(class_1109(class_3417.field_14865,
                class_3419.field_15252, 0.3f * stormStrength,
                0.5f + r.method_43057() * 0.2f, r, player.method_23317() + flashX, player.method_23318() + 60,
                player.method_23321() + flashZ), 15 + r.method_43048(30))
        }
    }
}
