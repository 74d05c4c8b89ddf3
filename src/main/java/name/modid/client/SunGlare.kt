/*
 * Turns the local player's daylight exposure into a screen glare and a sky scorch. register must
 * run first: it installs the ward packet receiver, a world-render hook that copies the projection
 * and builds a rotation-only view matrix each frame, and the shader callback that calls render.
 * tick eases glare and burn toward targets worked out from daylight, sky access and the ward.
 * render projects the sun into screen UV with the stored matrices and sends both values as
 * uniforms. skyColour reads burn to tint the sky.
 */
package name.modid.client

import kotlin.jvm.JvmStatic
import kotlin.math.cos
import kotlin.math.sin

import ladysnake.satin.api.event.ShaderEffectRenderCallback
import ladysnake.satin.api.managed.ManagedShaderEffect
import ladysnake.satin.api.managed.ShaderEffectManager

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.item.DaylightRingItem
import name.modid.vampire.Sunlight
import name.modid.witch.WitchTrait

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1309
import net.minecraft.class_1944
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_310
import net.minecraft.class_7833

import org.joml.Matrix4f
import org.joml.Vector4f

/**
 * The vampire sun glare: a post shader streaking from the sun on screen while the local
 * vampire stands in daylight, plus a scorch that builds while they burn.
 * This class owns the *intensity*; the look of the streaks lives in
 * `shaders/post/vampire_sun.json`.
 *
 * Only for vampires without a daylight ring or sun immunity, and nothing at night.
 */
@Environment(EnvType.CLIENT)
object SunGlare {
    private val effect: ManagedShaderEffect =
        ShaderEffectManager.getInstance().manage(TvdVampires.id("shaders/post/vampire_sun.json"))

    /**
     * Written by the WorldRenderEvents.LAST hook and read by render; haveCamera stays false until
     * that hook has fired once, and until then the sun keeps its off-screen default.
     */
    private val projection = Matrix4f()
    private val view = Matrix4f()
    private var haveCamera = false

    /** Smoothed glare intensity from daylight exposure, for logic and uniforms alike. */
    var glare = 0f
        private set

    /** 0..1 — rises while burning, falls otherwise; drives the sky scorch. */
    var burn = 0f
        private set
    /**
     * Counts client ticks and feeds the shader Clock in seconds, dividing by 20.
     */
    private var ticks = 0

    /** The scorched sky colour the sky fades toward as you burn. */
    private val HAZE = class_243(0.84, 0.66, 0.52)
    /**
     * Caps the blend, so at burn 1 the sky moves 92% of the way to HAZE and never reaches it
     * fully.
     */
    private const val SKY_HAZE = 0.92f

    val working: Boolean get() = !effect.isErrored

    /** True while the overlay draws. */
    val showing: Boolean get() = working && (glare >= 0.01f || burn >= 0.01f)
        && class_310.method_1551().field_1687 != null

    /**
     * Tints a sky colour toward [HAZE] as [burn] rises; unchanged while [burn] is zero.
     */
    @JvmStatic
    fun skyColour(colour: class_243): class_243 {
        if (burn <= 0f) return colour
        // For example, burn 0.5 blends 0.46 of the way toward HAZE.
        return colour.method_35590(HAZE, (burn * SKY_HAZE).toDouble())
    }

    /** Whether the server reports the local player as warded. */
    var warded = false

    fun register() {
        ClientPlayNetworking.registerGlobalReceiver(Sunlight.WARD_PACKET) { client, _, buf, _ ->
            val on = buf.readBoolean()
            // The packet is read inside the receiver, but the assignment is handed to
            // client.execute, so warded changes on the client thread that tick runs on.
            client.execute { warded = on }
        }

        // Capture the camera matrices the world actually renders with.
        WorldRenderEvents.LAST.register { context ->
            val camera = context.camera()
            projection.set(context.projectionMatrix())
            // Rebuilt from identity every frame with rotations only and no translation, so a point
            // far along the sun direction lands where the distant sun appears; the second rotation
            // adds 180 degrees to method_19330.
            view.identity()
                .rotate(class_7833.field_40714.rotationDegrees(camera.method_19329()))
                .rotate(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180f))
            haveCamera = true
        }

        ShaderEffectRenderCallback.EVENT.register(ShaderEffectRenderCallback { tickDelta ->
            render(tickDelta)
        })
    }

    fun tick(mc: class_310) {
        ticks++
        if (mc.field_1687 == null) warded = false
        val player = ClientSpirit.self(mc)
        val world = mc.field_1687
        // Without a player or world both values drop to zero at once instead of easing out.
        if (player == null || world == null) {
            glare = 0f
            burn = 0f
            return
        }

        // Every condition must hold; if any fails, target stays 0 and burning stays false, so the
        // glare eases out at the falling rate.
        val active = ClientVampire.localIsVampire()
            && !player.method_7325()
            && !player.method_7337()
            && !DaylightRingItem.isWorn(player as class_1309)
            && !sunImmune()

        // Daylight strength: nothing at night, dimmed by rain.
        var target = 0f
        var burning = false
        if (active && world.method_8597().comp_642()) {
            val raw = world.method_23783(1f)
            // Worked example: raw 0.625 gives (0.375 / 0.75) = 0.5, and raw 0.25 or less gives 0;
            // the result is then multiplied by (1 - method_8430).
            val day = ((raw - 0.25f) / 0.75f).coerceIn(0f, 1f) * (1f - world.method_8430(1f))
            val head = class_2338.method_49637(player.method_23317(), player.method_23320(), player.method_23321())
            val skyLit = world.method_8311(head)
            // Open sky is full strength; indoors only a fraction, scaled by the sky light
            // that reaches the head.
            val light = if (skyLit) 1f
            else 0.35f * (world.method_8314(class_1944.field_9284, head) / 15f).let { it * it }
            // Worked example: indoors with sky light 15, light is 0.35, and with day 0.5 the
            // target is 0.175; sky light 8 gives only about 0.1 light.
            target = day * light
            // method_5637 halves the target and also shuts off the open-sky path to burning below.
            if (player.method_5637()) target *= 0.5f
            // The ward stops the burn but not the glare, which only dims.
            burning = !warded && ((skyLit && day > 0.3f && !player.method_5637()) || player.method_5809() && day > 0f)
            if (warded) target *= 0.35f
        }
        // Easing is uneven: glare rises by 20% of the gap per tick and falls by 8%. From 0 toward
        // 1 it reads 0.2, then 0.36.
        glare += (target - glare) * if (target > glare) 0.2f else 0.08f
        // Burn climbs 0.08 per tick, reaching 1 after 13 ticks, and drains 0.04 per tick, taking
        // 25 ticks to clear.
        burn = if (burning) (burn + 0.08f).coerceAtMost(1f) else (burn - 0.04f).coerceAtLeast(0f)
    }

    private fun render(tickDelta: Float) {
        if (glare < 0.01f && burn < 0.01f || effect.isErrored) return
        val mc = class_310.method_1551()
        val world = mc.field_1687 ?: return
        val player = ClientSpirit.self(mc) ?: return

        // Sun direction from the sky angle.
        val angle = world.method_30274(tickDelta) * 2f * Math.PI.toFloat()
        // At angle 0 the sun vector is (0, 1, 0); a quarter turn gives (-1, 0, 0).
        val sun = class_243(-sin(angle).toDouble(), cos(angle).toDouble(), 0.0)

        // Screen UV of the sun — a point far along it, through the same matrices the
        // frame was drawn with. A sun behind the camera keeps the default far off screen.
        var u = 0.5f; var v = 2f
        var sunHigh = 0f
        if (haveCamera) {
            // A point 100 units along the sun with w = 1, so the view rotation and the projection
            // treat it as a position.
            val clip = Vector4f((sun.field_1352 * 100).toFloat(), (sun.field_1351 * 100).toFloat(),
                (sun.field_1350 * 100).toFloat(), 1f)
            view.transform(clip)
            projection.transform(clip)
            // A w near zero or negative puts the point behind the camera, so u = 0.5 and v = 2
            // stay outside the 0..1 screen range.
            if (clip.w > 0.05f) {
                // Maps clip space -1..1 to UV 0..1; for example, x/w = 0 gives u = 0.5.
                u = clip.x / clip.w * 0.5f + 0.5f
                v = clip.y / clip.w * 0.5f + 0.5f
            }
            val facing = player.method_5828(tickDelta).method_1026(sun).toFloat()
            // facing is the dot product of method_5828 with the sun direction. 0.2 or less gives
            // 0, 1 gives 1, and 0.6 gives 0.5, which squares to 0.25.
            val facingAmount = ((facing - 0.2f) / 0.8f).coerceIn(0f, 1f)
            // Also drops to 0 once the sun's y falls to -0.05 or below.
            sunHigh = facingAmount * facingAmount * if (sun.field_1351 > -0.05) 1f else 0f
        }

        effect.setUniformValue("Strength", glare)
        effect.setUniformValue("Burn", burn)
        effect.setUniformValue("SunPos", u, v)
        // Cut to 0.3 when method_8311 is false at the head position, the same check tick uses for
        // skyLit.
        effect.setUniformValue("SunVisible", sunHigh * (if (world.method_8311(
            class_2338.method_49637(player.method_23317(), player.method_23320(), player.method_23321())
        )) 1f else 0.3f))
        effect.setUniformValue("Clock", (ticks + tickDelta) / 20f)
        effect.render(tickDelta)
    }

    /** The per-origin overrides of sun damage, each switched by config. */
    private fun sunImmune(): Boolean {
        val witch = ClientWitch.isWitch
        // Kotlin's && binds tighter than ||, so each line is a separate case gated by its own
        // config option, and any one of them makes the player immune.
        return TvdConfig.SUN_IMMUNE_HYBRIDS.value && ClientWerewolf.isWerewolf
            || TvdConfig.SUN_IMMUNE_ORIGINAL_TRIBRIDS.value && witch && ClientWitch.tribrid == 1
            || TvdConfig.SUN_IMMUNE_FALSE_TRIBRIDS.value && witch && ClientWitch.tribrid == 2
            || TvdConfig.SUN_IMMUNE_HERETICS.value && witch && ClientWitch.trait.has(WitchTrait.SIPHONER)
    }
}
