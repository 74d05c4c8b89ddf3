/*
 * Tracks hollow tempests announced by server packets and turns the nearest one into a post shader,
 * lightning with delayed thunder, and upwind gust sounds. The packet receiver fills the storm map,
 * tick refreshes storm positions from loaded entities, eases a strength value and advances the
 * wind and flash state, and render reads that state once per frame into shader uniforms. Strength
 * is stored for this tick and the last, so fog, render and sway all interpolate it by partial
 * tick. register must run first to hook the receiver and the render callback; tick is driven from
 * outside.
 */
package name.modid.client

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.hypot
import kotlin.math.sin
import kotlin.math.tan
import ladysnake.satin.api.event.PostWorldRenderCallbackV2
import ladysnake.satin.api.managed.ManagedShaderEffect
import ladysnake.satin.api.managed.ShaderEffectManager
import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.vampire.ModSounds
import name.modid.witch.WitchHollow
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1109
import net.minecraft.class_2902
import net.minecraft.class_310
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_4184

/**
 * Client side of the hollow tempest. Storms reach the client as packets; this
 * tracks them, drives the tempest post shader, and plays the thunder and the
 * gusts around the player.
 */
@Environment(EnvType.CLIENT)
object TempestEffects {

	private val effect: ManagedShaderEffect = ShaderEffectManager.getInstance()
		.manage(TvdVampires.id("shaders/post/hollow_tempest.json"))

	/**
	 * The storms going on around us, keyed by vortex id. Position comes from
	 * the entity itself once it is loaded; the packet is only good for the
	 * first appearance and for the removal.
	 */
	@Environment(EnvType.CLIENT)
	private class Storm(var x: Double, var z: Double, val until: Int, val wind: Double)
	/**
	 * Storm ids mapped to their last known centre, expiry tick and fixed wind heading.
	 */
	private val storms = HashMap<Int, Storm>()
	/**
	 * Client tick counter that storm expiry, flash and gust timing are measured against.
	 */
	private var ticks = 0

	/** Shader clock and the distance the wind has carried the ground, accumulated per tick. */
	private var clock = 0.0
	private var carriedX = 0.0
	private var carriedZ = 0.0

	/**
	 * Ground height below the storm, followed in damped steps, and the
	 * camera's height above it.
	 */
	private var above = 1.62f
	/**
	 * NaN means no height sampled yet, so render takes the next sample directly instead of easing
	 * toward it.
	 */
	private var groundY = Double.NaN

	/** The last lightning flash: its tick and its offset from the player. */
	private var flashAt = -100
	private var flashX = 0f
	private var flashZ = 0f
	private var nextFlash = 0

	/** Tick of the next wind gust sound. */
	private var nextGust = 0

	/** How close a storm centre must be for a column to count as in the storm. */
	private const val REACH = 64.0

	private var windNow = 0.0
	private var strength = 0f
	private var strengthBefore = 0f

	/**
	 * Interpolates between the last two ticks' strengths, and returns 0 whenever the tempest sky
	 * option is off.
	 */
	@JvmStatic
	fun fog(partialTick: Float): Float {
		if (!TvdConfig.TEMPEST_SKY.value) return 0f
		return strengthBefore + (strength - strengthBefore) * partialTick
	}

	/** Whether a storm centre lies within [REACH] of this column. */
	@JvmStatic
	fun inStorm(x: Double, z: Double): Boolean = storms.values.any { hypot(it.x - x, it.z - z) < REACH }

	fun register() {
		ClientPlayNetworking.registerGlobalReceiver(WitchHollow.TEMPEST_PACKET) { client, _, buf, _ ->
			val id = buf.method_10816()
			val x = buf.readDouble()
			val z = buf.readDouble()
			val remaining = buf.method_10816()
			// execute hands the update to the client's own thread, so the map is not changed from
			// the receiver's callback. A remaining count of zero or less removes the storm. The
			// heading takes the low 16 bits of the scaled id as a fraction of a turn, so it always
			// lies in [0, 2π) and stays the same for a given id.
			client.execute {
				if (remaining <= 0) storms.remove(id) else storms[id] = Storm(x, z, ticks + remaining, ((id * 2654435761L) and 0xffff) / 65536.0 * PI * 2)
			}
		}
		PostWorldRenderCallbackV2.EVENT.register { _, camera, tickDelta, _ -> render(camera, tickDelta) }
		FoliageSway.register()
	}

	fun tick(mc: class_310) {
		if (mc.method_1493()) return
		ticks++
		val player = mc.field_1724
		val level = mc.field_1687
		if (player == null || level == null) {
			storms.clear()
			strength = 0f
			return
		}
		// Storms whose deadline has passed drop out even if no removal packet came.
		storms.values.removeIf { it.until <= ticks }
		for ((id, storm) in storms) {
			level.method_8469(id)?.let { storm.x = it.method_23317(); storm.z = it.method_23321() }
		}
		val nearest = storms.values.minByOrNull { hypot(it.x - player.method_23317(), it.z - player.method_23321()) }
		val near = if (nearest == null) Double.MAX_VALUE else hypot(nearest.x - player.method_23317(), nearest.z - player.method_23321())
		// Full strength within 80 blocks of the vortex, fading out by 140.
		val target = if (nearest == null || !TvdConfig.TEMPEST_SKY.value) 0f
			else (1.0 - ((near - 80.0) / 60.0)).coerceIn(0.0, 1.0).toFloat()
		strengthBefore = strength
		// Eases 4% of the gap per tick, so rising from 0 toward 1 gives 0.04 on the first tick.
		strength += (target - strength) * 0.04f
		// Below 0.01 the shader clock, carried offset and ground sample are reset, and flashes and
		// gusts stop.
		if (strength < 0.01f) {
			groundY = Double.NaN
			clock = 0.0
			carriedX = 0.0
			carriedZ = 0.0
			return
		}
		clock += 0.05
		val wind = nearest?.wind ?: 0.0
		// The ground moves 7 / 20 = 0.35 blocks per tick along the heading; the modulo keeps the
		// value bounded before render converts it to float.
		carriedX = (carriedX + cos(wind) * 7.0 / 20.0) % 65536.0
		carriedZ = (carriedZ + sin(wind) * 7.0 / 20.0) % 65536.0
		// Between 0.01 and 0.05 the sky still animates, but no flashes or gusts are scheduled, and
		// windNow keeps its previous value.
		if (strength < 0.05f || nearest == null) return
		val random = level.field_9229
		if (ticks >= nextFlash) {
			// Next flash comes 40 to 149 ticks later.
			nextFlash = ticks + 40 + random.method_43048(110)
			flashAt = ticks
			// Struck anywhere from 20 to 110 blocks out.
			val a = random.method_43058() * PI * 2
			val d = 20.0 + random.method_43058() * 90.0
			flashX = (cos(a) * d).toFloat()
			flashZ = (sin(a) * d).toFloat()
			// The thunder follows the flash after a short random delay.
			mc.method_1483().method_4872(class_1109(class_3417.field_14865, class_3419.field_15252, 0.35f * strength, 0.55f + random.method_43057() * 0.2f, random, player.method_23317() + flashX, player.method_23318() + 60.0, player.method_23321() + flashZ), 10 + random.method_43048(30))
		}
		// Stored for sway, which runs outside this method.
		windNow = nearest.wind
		// A gust every few seconds, heard from upwind.
		val wx = cos(wind)
		val wz = sin(wind)
		if (ticks >= nextGust) {
			nextGust = ticks + 70 + random.method_43048(40)
			// Placed 6 blocks opposite the wind heading and 2 blocks above the player, so the gust
			// seems to come from upwind.
			mc.method_1483().method_4873(class_1109(ModSounds.VAMPIRE_WIND, class_3419.field_15252, 0.55f * strength, 0.7f + random.method_43057() * 0.15f, random, player.method_23317() - wx * 6.0, player.method_23318() + 2.0, player.method_23321() - wz * 6.0))
		}
	}

	private fun render(camera: class_4184, tickDelta: Float) {
		val effectiveStrength = strengthBefore + (strength - strengthBefore) * tickDelta
		if (effectiveStrength < 0.01f || effect.isErrored) return
		val mc = class_310.method_1551()
		// Ticks since the last flash, counting fractionally; it starts at -100 so no flash shows
		// before the first one.
		val since = ticks + tickDelta - flashAt
		// Two flash peaks, then an afterglow fading out from the second one.
		val stroke = (exp(-((since - 1.5f) * 0.9f).let { it * it }) * 0.6f
			+ exp(-((since - 5f) * 0.6f).let { it * it })
			+ exp(-(since - 5f).coerceAtLeast(0f) * 0.25f) * 0.25f * (if (since >= 5f) 1f else 0f))
		// Worked example: at since = 5 the second peak gives 1 and the afterglow 0.25, the first
		// peak is near 0, so 1.25 clamps to 1.2.
		val flash = stroke.coerceIn(0f, 1.2f)
		val window = mc.method_22683()
		val yaw = Math.toRadians(camera.method_19330().toDouble())
		val nearest = storms.values.minByOrNull { hypot(it.x - camera.method_19326().field_1352, it.z - camera.method_19326().field_1350) }
		val wind = nearest?.wind ?: 0.0
		effect.setUniformValue("Strength", effectiveStrength)
		val headingNow = nearest?.wind ?: 0.0
		effect.setUniformValue("Clock", (clock + tickDelta / 20.0).toFloat())
		// Subtracts this tick's share of the wind's carry by partial tick, so the ground moves
		// smoothly between ticks.
		effect.setUniformValue("Ground",
			((camera.method_19326().field_1352 - carriedX - cos(headingNow) * 7.0 * tickDelta / 20.0) % 65536.0).toFloat(),
			((camera.method_19326().field_1350 - carriedZ - sin(headingNow) * 7.0 * tickDelta / 20.0) % 65536.0).toFloat())
		effect.setUniformValue("Flash", if (since < 40f) flash else 0f)
		effect.setUniformValue("FlashAt", flashX, flashZ)
		effect.setUniformValue("Yaw", yaw.toFloat())
		effect.setUniformValue("Pitch", Math.toRadians(-camera.method_19329().toDouble()).toFloat())
		effect.setUniformValue("TanHalfFov", tan(Math.toRadians(mc.field_1690.method_41808().method_41753().toDouble()) / 2.0).toFloat())
		// The height is clamped to at least 1 so the division never has a zero divisor.
		effect.setUniformValue("Aspect", window.method_4489().toFloat() / window.method_4506().coerceAtLeast(1))
		effect.setUniformValue("Camera", (camera.method_19326().field_1352 % 55000.0).toFloat(), (camera.method_19326().field_1350 % 55000.0).toFloat())
		effect.setUniformValue("Wind", cos(wind).toFloat(), sin(wind).toFloat())
		// Surface height under the storm centre, eased towards so it does not jump.
		mc.field_1687?.let { level ->
			val sx = nearest?.x ?: camera.method_19326().field_1352
			val sz = nearest?.z ?: camera.method_19326().field_1350
			val land = level.method_8624(class_2902.class_2903.field_13203, Math.floor(sx).toInt(), Math.floor(sz).toInt()).toDouble()
			// Moves 1% of the way per frame toward the sampled surface, so a storm passing over a
			// cliff does not make the floor jump.
			groundY = if (groundY.isNaN()) land else groundY + (land - groundY) * 0.01
			above = (camera.method_19326().field_1351 - groundY).toFloat()
		}
		effect.setUniformValue("Above", above.coerceAtLeast(0.2f))
		// Height of the cloud floor, 90 blocks over the ground, above the camera.
		effect.setUniformValue("CloudAbove", (if (groundY.isNaN()) 90.0 else groundY + 90.0 - camera.method_19326().field_1351).toFloat())
		effect.setUniformValue("Near", 0.05f)
		effect.setUniformValue("Far", mc.field_1773.method_32796())
		VampireBlur.renderKeepingDepth(effect, tickDelta)
	}

	/** (strength, wind heading, time) for the foliage sway. */
	fun sway(tickDelta: Float): Triple<Float, Double, Float> {
		val effectiveStrength = strengthBefore + (strength - strengthBefore) * tickDelta
		// The time wraps every 3600 seconds.
		return Triple(effectiveStrength, windNow, ((ticks + tickDelta) / 20f) % 3600f)
	}

	/**
	 * Drops all storms and strength at once, without the gradual fade tick performs.
	 */
	fun clear() {
		groundY = Double.NaN
		storms.clear()
		strength = 0f
		strengthBefore = 0f
	}
}
