/*
 * Draws the bowl item from code on every render call. render chooses the shape by kind, builds the
 * shell with lathe, ring and disc, and then either hands off to ritual or adds the blood surface,
 * the glow layers and the mist. Every shape ends in vertex, which scales positions from sixteenths
 * to block units and writes one vertex. Each shape helper writes four vertices per quad, and the
 * up or outward flag sets the winding, which decides which way the quad faces. One time value t is
 * read once per call and drives all motion, so the layers stay in step with each other and with
 * heartbeat.
 */
package name.modid.client

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.hypot
import kotlin.math.sin
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

import name.modid.TvdVampires

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry
import net.minecraft.class_156
import net.minecraft.class_1799
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_765
import net.minecraft.class_811

import org.joml.Matrix3f
import org.joml.Matrix4f

/**
 * Dynamic item renderer for the blood bowls: a lathed bowl with a foot and a
 * rim ring, holding an animated blood surface, a pulsing glow layer and rising
 * mist. The ritual kind has a deeper basin with a white oak log lying in it
 * and fills with blood stage by stage.
 *
 * Everything animates off the wall clock.
 */
@Environment(EnvType.CLIENT)
class OriginalBloodRenderer(private val kind: Int = ORIGINAL) : BuiltinItemRendererRegistry.DynamicItemRenderer {

	/**
	 * Angular segment count shared by lathe, ring and disc, so each slice spans 15 degrees.
	 * Changing it changes the smoothness of every round part at once.
	 */
	private val SIDES = 24

	// Lathe profiles: (radius, height, texture v in texels).
	private val OUTSIDE = arrayOf(
		floatArrayOf(7.05f, 10.80f, 0f),
		floatArrayOf(7.15f, 10.30f, 2f),
		floatArrayOf(6.95f, 9.40f, 3.5f),
		floatArrayOf(6.45f, 8.30f, 4.0f),
		floatArrayOf(5.70f, 7.20f, 10.5f),
		floatArrayOf(4.60f, 6.20f, 11.5f),
		floatArrayOf(3.30f, 5.40f, 13.0f),
		floatArrayOf(2.60f, 4.95f, 14.0f),
		floatArrayOf(2.90f, 4.60f, 14.6f),
		floatArrayOf(3.50f, 4.20f, 15.3f),
		floatArrayOf(3.50f, 3.50f, 16.0f),
	)
	/**
	 * The first point must match RIM_IN and RIM_Y so the rim ring closes the gap to this wall. The
	 * last point, (6.05, 9.85), is where the blood surface disc meets the wall.
	 */
	private val INSIDE = arrayOf(
		floatArrayOf(6.35f, 10.80f, 16f),
		floatArrayOf(6.20f, 10.25f, 19f),
		floatArrayOf(6.05f, 9.85f, 24f),
	)

	/**
	 * RIM_IN and RIM_Y equal the top of INSIDE, and RIM_OUT equals the top of OUTSIDE. If either
	 * profile is edited, these must change with it or a gap opens at the rim.
	 */
	private val RIM_IN = 6.35f
	private val RIM_OUT = 7.05f
	private val RIM_Y = 10.8f

	// Blood surface height and radius.
	private val BLOOD_Y = 9.85f
	/**
	 * Equals the last INSIDE point, so the surface edge meets the inner wall.
	 */
	private val BLOOD_R = 6.05f

	private val FOOT_Y = 3.5f
	/**
	 * Equals the bottom OUTSIDE point (3.5, 3.5), so the foot disc closes the outer wall.
	 */
	private val FOOT_R = 3.5f

	// Tints for the ritual pool and its venom glow.
	private val FRESH_BLOOD = floatArrayOf(1f, 0.55f, 0.55f)
	/**
	 * Multiplied into the vertex colour by vertex. With white 1, FRESH_BLOOD gives rgb (1, 0.55,
	 * 0.55).
	 */
	private val VENOM = floatArrayOf(0.95f, 0.72f, 0.12f)

	override fun render(
		stack: class_1799,
		mode: class_811,
		pose: class_4587,
		buffers: class_4597,
		light: Int,
		overlay: Int,
	) {
		// The Long modulo wraps the clock every 3,600,000 ms before it becomes a float, so t
		// always stays in 0 until 3600 seconds. All animation phases jump once each time it wraps.
		val t = (class_156.method_658() % 3_600_000L) / 1000f
		// Both matrices come from the pose's current entry and go unchanged to every vertex, so
		// all geometry shares the caller's transform.
		val matrix = pose.method_23760().method_23761()
		val normal = pose.method_23760().method_23762()

		// Bowl shell: outer wall, inner wall, rim ring and foot.
		val shell = buffers.getBuffer(class_1921.method_23578(BOWL))
		lathe(shell, matrix, normal, OUTSIDE, light, overlay, outward = true)
		// Only the ritual kind uses the deeper wall that runs down to its basin floor at height
		// 6.7. Every other kind ends the wall at the blood surface.
		lathe(shell, matrix, normal, if (kind == RITUAL) INSIDE_DEEP else INSIDE, light, overlay, outward = false)
		// Rim ring between the inner and the outer wall.
		ring(shell, matrix, normal, RIM_IN, RIM_OUT, RIM_Y, 0f, 1.6f, light, overlay, up = true)
		// Foot disc, facing down.
		disc(shell, matrix, normal, FOOT_R, FOOT_Y, 0f, 0.5f, 0.859375f, 0.1f, 0.75f, 31f / 32f, light, overlay, up = false, white = 1f)

		// The ritual kind returns here, so it never gets the normal surface, glow or mist. Any
		// kind value other than UPGRADED or RITUAL draws as the original bowl.
		if (kind == RITUAL) {
			ritual(stack, buffers, matrix, normal, shell, t, light, overlay)
			return
		}

		val upgraded = kind == UPGRADED
		// The blood surface is lit to at least block light 5.
		val fog = class_765.method_23687(maxOf(class_765.method_24186(light), 5), class_765.method_24187(light))
		val surface = buffers.getBuffer(class_1921.method_23578(if (upgraded) UP_SURFACE else SURFACE))
		// The disc geometry does not move. The turn of t*0.18 only rotates the texture sampling
		// circle, which makes the blood appear to swirl.
		disc(surface, matrix, normal, BLOOD_R, BLOOD_Y, t * 0.18f, 0.5f, 0.5f, 0.5f, 0f, 1f, fog, overlay, up = true, white = 1f)
		// The glow layer pulses with the heartbeat; the upgraded bowl beats faster.
		val beat = if (upgraded) heartbeat(t * 1.6f) else heartbeat(t)
		val veins = buffers.getBuffer(class_1921.method_23026(if (upgraded) UP_VENOM else GLOW))
		// The glow sits 0.02 above the surface and is slightly smaller, and it turns the opposite
		// way. Its brightness runs from 0.35 at rest to 1 on a full beat.
		disc(veins, matrix, normal, BLOOD_R * 0.98f, BLOOD_Y + 0.02f, -t * 0.31f, 0.5f, 0.5f, 0.5f, 0f, 1f, light, overlay, up = true, white = 0.35f + 0.65f * beat)
		// Upgraded only: a smaller inner glow layer turning the other way.
		if (upgraded) {
			val upper = buffers.getBuffer(class_1921.method_23026(UP_OAK))
			disc(upper, matrix, normal, BLOOD_R * 0.7f, BLOOD_Y + 0.04f, t * 0.42f, 0.5f, 0.5f, 0.32f, 0f, 1f, light, overlay, up = true, white = 0.25f + 0.35f * beat)
		}

		// Mist -- crossed sheets rising out of the bowl, orbiting its centre.
		// Upgraded bleeds more.
		val mist = buffers.getBuffer(class_1921.method_23580(MIST))
		// The orbit offsets 2.094 and 1.2566 are a third and a fifth of a full turn, so the 3 or 5
		// puffs stay evenly spaced as they orbit.
		val puffs = if (upgraded) 5 else 3
		for (i in 0 until puffs) {
			val orbit = t * 0.35f + i * (if (upgraded) 1.2566f else 2.094f)
			// The orbit radius swings between 1.4 and 3.0 units around the bowl centre (8, 8).
			val radius = 2.2f + sin(t * 0.5f + i) * 0.8f
			// Mist strength follows the beat, from 0.55 up to 0.8.
			mist(mist, matrix, normal, 8f + cos(orbit) * radius, 8f + sin(orbit) * radius, orbit * 1.3f, t * 0.4f + i * 0.33f, 0.55f + 0.25f * beat, light, overlay, 1f)
		}
	}

	/**
	 * The ritual bowl: a basin floor and a white oak log lying in it, a fresh
	 * blood pool from stage 2 and a venom glow from stage 3.
	 */
	private fun ritual(
		stack: class_1799, vertexConsumers: class_4597, matrix: Matrix4f, normal: Matrix3f,
		shell: class_4588, t: Float, light: Int, overlay: Int,
	) {
		// Stage from the stack's NBT; a stack without NBT counts as stage 1.
		val stage = stack.method_7969()?.method_10550("Stage") ?: 1

		// Basin floor.
		disc(shell, matrix, normal, 2.6f, 6.7f, 0f, 0.5f, 236f / 256f, 0.08f, 0.875f, 31f / 32f, light, overlay, up = true, white = 0.8f)

		// The white oak log lying across the bowl.
		log(vertexConsumers, matrix, normal, light, overlay)

		// Stage 2: a fresh blood pool, lit to at least block light 6.
		if (stage >= 2) {
			// Stage values below 2 show only the floor and the log. Values above 3 look the same
			// as stage 3.
			val pool = vertexConsumers.getBuffer(class_1921.method_23578(SURFACE))
			// This works the same way as the fog value in render, but with a floor of 6 instead of
			// 5.
			val fogLight = class_765.method_23687(maxOf(class_765.method_24186(light), 6), class_765.method_24187(light))
			// Radius 4.7 at height 7.9 is where INSIDE_DEEP crosses that height. Interpolating
			// between (4.20, 7.4) and (5.40, 8.6) gives 4.7, so the pool edge meets the wall.
			disc(pool, matrix, normal, 4.7f, 7.9f, t * 0.12f, 0.5f, 0.5f, 0.4f, 0f, 1f, fogLight, overlay, up = true, white = 1f, tint = FRESH_BLOOD)
		}
		// Stage 3: a pulsing venom glow just above the pool.
		if (stage >= 3) {
			val veins = vertexConsumers.getBuffer(class_1921.method_23026(GLOW))
			// This is a plain sine, not heartbeat. It ranges from 0.3 to 0.8 with a period of
			// about 2.86 s.
			val venomGlow = 0.55f + 0.25f * sin(t * 2.2f)
			disc(veins, matrix, normal, 4.6f, 7.94f, -t * 0.45f, 0.5f, 0.5f, 0.45f, 0f, 1f, light, overlay, up = true, white = venomGlow, tint = VENOM)
		}
	}

	/** A double pulse (two close lobes, long quiet), capped at 1, per 2.5s period. */
	private fun heartbeat(t: Float): Float {
		val period = 2.5f
		// Since t is never negative, p runs from 0 up to 2.5.
		val p = t % period
		val lub = exp(-((p - 0.15f) * 9f) * ((p - 0.15f) * 9f))
		val dub = 0.65f * exp(-((p - 0.50f) * 9f) * ((p - 0.50f) * 9f))
		// At p = 0.15 the first lobe reaches 1. At p = 0.5 the second lobe gives about 0.65. By p
		// = 1.5 both are close to 0, so the rest of each period stays dark.
		return (lub + dub).coerceAtMost(1f)
	}

	/**
	 * A square-section white oak log lying diagonally across the bowl: bark
	 * on the four long faces, the log-top texture on both ends.
	 */
	private fun log(vertexConsumers: class_4597, matrix: Matrix4f, normal: Matrix3f, light: Int, overlay: Int) {
		val bark = vertexConsumers.getBuffer(class_1921.method_23578(LOG))
		val top = vertexConsumers.getBuffer(class_1921.method_23578(LOG_TOP))

		val halfLen = 3.6f // half the log's length
		val hW = 1.2f // half the cross-section width
		val cy = 8.5f // height of the log's axis
		// At 45 degrees, c and s are both about 0.707. The axis ends sit near (5.45, 8.5, 5.45)
		// and (10.55, 8.5, 10.55), and the square section spans y 7.3 to 9.7.
		val ang = (PI / 4).toFloat() // 45deg yaw across the bowl
		val c = cos(ang)
		val s = sin(ang)
		val ux = -s
		// (ux, uz) is the horizontal unit vector at right angles to the log axis. It is used for
		// both the u offset and the side normals.
		val uz = c

		// A point on the log: [along] its axis, [u] across it, [w] up from it.
		fun corner(along: Float, u: Float, w: Float): FloatArray = floatArrayOf(
			8f + c * along + ux * u,
			cy + w,
			8f + s * along + uz * u,
		)

		// Each long face: two cross-section corners (u, w) and its normal (u, y).
		val sides = arrayOf(
			floatArrayOf(-hW, hW, hW, hW, 0f, 1f),    // top, +y
			floatArrayOf(hW, hW, hW, -hW, 1f, 0f),    // side, +u
			floatArrayOf(hW, -hW, -hW, -hW, 0f, -1f), // bottom, -y
			floatArrayOf(-hW, -hW, -hW, hW, -1f, 0f), // side, -u
		)
		for (e in sides.indices) {
			val en = sides[e]
			val nu = en[4]
			val nv = en[5]
			// The face normal combines the across direction, scaled by nu, with vertical nv, so it
			// is always unit length and axis-aligned in the log's frame.
			val faceN = floatArrayOf(ux * nu, nv, uz * nu)
			val a0 = corner(-halfLen, en[0], en[1])
			val a1 = corner(-halfLen, en[2], en[3])
			val b1 = corner(halfLen, en[2], en[3])
			val b0 = corner(halfLen, en[0], en[1])
			// Bark u spans 0 to 0.25 across each face and v runs 0 to 1 along the length. All four
			// faces sample the same strip.
			vertex(bark, matrix, normal, a0[0], a0[1], a0[2], 0f, 0f, faceN[0], faceN[1], faceN[2], light, overlay, 1f, 1f)
			vertex(bark, matrix, normal, a1[0], a1[1], a1[2], 0.25f, 0f, faceN[0], faceN[1], faceN[2], light, overlay, 1f, 1f)
			vertex(bark, matrix, normal, b1[0], b1[1], b1[2], 0.25f, 1f, faceN[0], faceN[1], faceN[2], light, overlay, 1f, 1f)
			vertex(bark, matrix, normal, b0[0], b0[1], b0[2], 0f, 1f, faceN[0], faceN[1], faceN[2], light, overlay, 1f, 1f)
		}

		// End faces, each wound to face outward along the axis, sampling the
		// middle of the log-top texture.
		for (lat in arrayOf(-halfLen, halfLen)) {
			val axial = if (lat > 0f) 1f else -1f
			val pts = arrayOf(
				corner(lat, -hW, -hW), // U- , V-
				corner(lat, hW, -hW),  // U+ , V-
				corner(lat, hW, hW),   // U+ , V+
				corner(lat, -hW, hW),  // U- , V+
			)
			val uv = arrayOf(
				floatArrayOf(0.3f, 0.3f), // NW
				floatArrayOf(0.7f, 0.3f), // NE
				floatArrayOf(0.7f, 0.7f), // SE
				floatArrayOf(0.3f, 0.7f), // SW
			)
			// The two ends face opposite ways, so the negative end reverses the corner order. The
			// UV list is indexed by the same k, so texture placement follows each corner.
			val order = if (axial > 0f) intArrayOf(0, 1, 2, 3) else intArrayOf(3, 2, 1, 0)
			for (k in order) {
				vertex(top, matrix, normal, pts[k][0], pts[k][1], pts[k][2], uv[k][0], uv[k][1], c * axial, 0f, s * axial, light, overlay, 1f, 1f)
			}
		}
	}

	/** Lathe side-wall: render [profile] ((r,y) radius/height) rotated 360deg. */
	private fun lathe(
		vertexConsumers: class_4588, matrix: Matrix4f, normal: Matrix3f,
		profile: Array<FloatArray>, light: Int, overlay: Int, outward: Boolean,
	) {
		// Each pair of neighbouring profile points forms one band. A profile with n points gives
		// n-1 bands of SIDES quads each.
		for (i in 0 until profile.size - 1) {
			val a = profile[i]
			val b = profile[i + 1]
			val na = profileNormal(profile, i, outward)
			val nb = profileNormal(profile, i + 1, outward)
			for (seg in 0 until SIDES) {
				val t0 = seg.toFloat() / SIDES
				val t1 = (seg + 1f) / SIDES
				val quad = arrayOf(
					floatArrayOf(t0, 0f),
					floatArrayOf(t0, 1f),
					floatArrayOf(t1, 1f),
					floatArrayOf(t1, 0f),
				)
				// The inner wall reverses the order so its quads face into the bowl. Its normals
				// are also flipped by profileNormal.
				val order = if (outward) quad else quad.reversedArray()
				for (point in order) {
					val t = point[0]
					val v = point[1]
					// v of 0 selects the upper-index point a and v of 1 selects b. The texture v
					// comes from the point's third entry divided by 32, so 16 texels maps to 0.5.
					val p = if (v == 0f) a else b
					val n = if (v == 0f) na else nb
					// The band's u runs 0 to 1 around the full circle, so the texture wraps once
					// per revolution.
					val angle = t * 2f * PI.toFloat()
					val cosA = cos(angle)
					val sinA = sin(angle)
					vertex(
						vertexConsumers, matrix, normal,
						x = 8f + cosA * p[0], y = p[1], z = 8f + sinA * p[0],
						u = t, v = p[2] / 32f,
						nx = n[0] * cosA, ny = n[1], nz = n[0] * sinA,
						light, overlay, white = 1f, alpha = 1f,
					)
				}
			}
		}
	}

	/** Unit outward/inward normal of the wall at profile segment [i]. */
	private fun profileNormal(profile: Array<FloatArray>, i: Int, outward: Boolean): FloatArray {
		// The index is clamped at both ends, so the first and last points use a one-sided
		// difference. For OUTSIDE[0], the tangent is (0.1, -0.5), which normalises to (0.196,
		// -0.981), giving an outward normal of (0.981, 0.196).
		val prev = profile[(i - 1).coerceAtLeast(0)]
		val next = profile[(i + 1).coerceAtMost(profile.size - 1)]
		val tangentR = next[0] - prev[0]
		val tangentY = next[1] - prev[1]
		// The floor of 1e-4 prevents division by zero when prev and next are the same point.
		val length = hypot(tangentR.toDouble(), tangentY.toDouble()).toFloat().coerceAtLeast(1e-4f)
		val tr = tangentR / length
		val ty = tangentY / length
		// The normal is the profile tangent rotated a quarter turn.
		return if (outward) floatArrayOf(-ty, tr) else floatArrayOf(ty, -tr)
	}

	/** Horizontal annulus; [up] false flips the quad to face down. */
	private fun ring(
		vertexConsumers: class_4588, matrix: Matrix4f, normal: Matrix3f,
		inner: Float, outer: Float, y: Float, v0: Float, v1: Float,
		light: Int, overlay: Int, up: Boolean,
	) {
		for (i in 0 until SIDES) {
			// Each quad spans one 15-degree slice from the inner to the outer radius.
			val a0 = i.toFloat() / SIDES * 2f * PI.toFloat()
			val a1 = (i + 1f) / SIDES * 2f * PI.toFloat()
			val u0 = i.toFloat() / SIDES
			val u1 = (i + 1f) / SIDES
			// texel v = v/32
			val quad = arrayOf(
				floatArrayOf(cos(a0) * inner, sin(a0) * inner, u0, v1),
				floatArrayOf(cos(a1) * inner, sin(a1) * inner, u1, v1),
				floatArrayOf(cos(a1) * outer, sin(a1) * outer, u1, v0),
				floatArrayOf(cos(a0) * outer, sin(a0) * outer, u0, v0),
			)
			// Reversing the corners flips the facing, and the normal y below flips to match.
			val order = if (up) quad else quad.reversedArray()
			for (point in order) {
				// v0 and v1 are in texels and are divided by 32 here. The rim call's 0 to 1.6
				// becomes 0 to 0.05.
				vertex(vertexConsumers, matrix, normal, 8f + point[0], y, 8f + point[1], point[2], point[3] / 32f, 0f, if (up) 1f else -1f, 0f, light, overlay, 1f, 1f)
			}
		}
	}

	/**
	 * Horizontal disc of radius [r] at height [y]. The texture is sampled on
	 * a circle centred at ([cu], [cv]) with radius [half], turned by [turn];
	 * v is clamped to [vMin]..[vMax]. [white] shades the colour, [tint]
	 * recolours it.
	 */
	private fun disc(
		vertexConsumers: class_4588, matrix: Matrix4f, normal: Matrix3f,
		r: Float, y: Float, turn: Float, cu: Float, cv: Float, half: Float, vMin: Float, vMax: Float,
		light: Int, overlay: Int, up: Boolean, white: Float, tint: FloatArray? = null,
	) {
		val ny = if (up) 1f else -1f

		// Texture coordinate at angle [a], [k] of the way out from the centre.
		fun uv(a: Float, k: Float): FloatArray = floatArrayOf(
			cu + cos(a + turn) * half * k,
			(cv + sin(a + turn) * half * k).coerceIn(vMin, vMax),
		)

		// Each slice is a fan wedge, with the first two corners placed at the disc centre.
		for (i in 0 until SIDES) {
			val a0 = i.toFloat() / SIDES * 2f * PI.toFloat()
			val a1 = (i + 1f) / SIDES * 2f * PI.toFloat()
			// Fan slice as a quad: the centre twice plus two edge points,
			// positioned for the up winding (reversed when not up); uv rides
			// along in slots 2 and 3.
			val c = uv(0f, 0f)
			// For the ritual basin floor, cv of 0.921875 plus half of 0.08 reaches about 1.0019,
			// so the clamp holds v at 31/32 near that edge. The foot's circle, 0.759 to 0.959,
			// stays inside its limits.
			val e0 = uv(a0, 1f)
			val e1 = uv(a1, 1f)
			// The centre vertex appears twice, so each four-vertex quad collapses to a triangle.
			val quad = arrayOf(
				floatArrayOf(0f, 0f, c[0], c[1]),
				floatArrayOf(0f, 0f, c[0], c[1]),
				floatArrayOf(cos(a1) * r, sin(a1) * r, e1[0], e1[1]),
				floatArrayOf(cos(a0) * r, sin(a0) * r, e0[0], e0[1]),
			)
			val order = if (up) quad else quad.reversedArray()
			for (p in order) {
				vertex(vertexConsumers, matrix, normal, 8f + p[0], y, 8f + p[1], p[2], p[3], 0f, ny, 0f, light, overlay, white, 1f, tint)
			}
		}
	}

	/**
	 * A puff of mist at ([x], [z]) rising from the blood surface: two crossed
	 * vertical sheets turned by [turn], fading in above the surface and out at
	 * the top. [flow] scrolls the texture so the vapour churns; [strength]
	 * scales the alpha; [shade] darkens the colour.
	 */
	private fun mist(
		vertexConsumers: class_4588, matrix: Matrix4f, normal: Matrix3f,
		x: Float, z: Float, turn: Float, flow: Float, strength: Float, light: Int, overlay: Int,
		shade: Float = 1f,
	) {
		// Half-width 1.6, 6 units tall, brightest 1.4 above the surface.
		val half = 1.6f
		// Three bands stack between these four heights. The alpha at each height blends across its
		// band, so the mist fades in from zero at the surface, peaks at 0.55, and thins to zero at
		// the top.
		val heights = floatArrayOf(BLOOD_Y, BLOOD_Y + 1.4f, BLOOD_Y + 3.6f, BLOOD_Y + 6f)
		val alphas = floatArrayOf(0f, 0.55f, 0.35f, 0f)
		// Two sheets crossed at right angles.
		for (plane in 0 until 2) {
			// The second sheet is turned a quarter turn from the first. nx and nz give the sheet's
			// half-width of 1.6 along that direction.
			val a = turn + plane * PI.toFloat() / 2f
			val nx = cos(a) * half
			val nz = sin(a) * half
			for (band in 0 until 3) {
				val y0 = heights[band]
				val y1 = heights[band + 1]
				// Subtracting y/8 ties the texture to height, while adding flow scrolls it over
				// time.
				val v0 = flow - y0 / 8f
				val v1 = flow - y1 / 8f
				val dim0 = alphas[band] * strength
				val dim1 = alphas[band + 1] * strength
				vertex(vertexConsumers, matrix, normal, x - nx, y0, z - nz, 0f, v0, 0f, 0f, 1f, light, overlay, shade, dim0)
				vertex(vertexConsumers, matrix, normal, x + nx, y0, z + nz, 1f, v0, 0f, 0f, 1f, light, overlay, shade, dim0)
				vertex(vertexConsumers, matrix, normal, x + nx, y1, z + nz, 1f, v1, 0f, 0f, 1f, light, overlay, shade, dim1)
				vertex(vertexConsumers, matrix, normal, x - nx, y1, z - nz, 0f, v1, 0f, 0f, 1f, light, overlay, shade, dim1)
			}
		}
	}

	/**
	 * [white] is a brightness shade; [alpha] the transparency (0 = invisible).
	 * [tint] recolours the texture (multiplies rgb by its channels × [white]).
	 * Positions are in sixteenths of a block.
	 */
	private fun vertex(
		vertexConsumers: class_4588, matrix: Matrix4f, normal: Matrix3f,
		x: Float, y: Float, z: Float, u: Float, v: Float,
		nx: Float, ny: Float, nz: Float, light: Int, overlay: Int,
		white: Float, alpha: Float, tint: FloatArray? = null,
	) {
		// When tint is null, every channel is just white, so the colour is a grey shade of the
		// texture.
		val r = white * (tint?.get(0) ?: 1f)
		val g = white * (tint?.get(1) ?: 1f)
		val b = white * (tint?.get(2) ?: 1f)
		// Dividing by 16 maps bowl units to block units, so the centre (8, 8) lands at 0.5, the
		// middle of the block.
		vertexConsumers.method_22918(matrix, x / 16f, y / 16f, z / 16f)
			.method_22915(r, g, b, alpha)
			.method_22913(u, v)
			.method_22922(overlay).method_22916(light)
			.method_23763(normal, nx, ny, nz)
			.method_1344()
	}

	companion object {
		/** Bowl kinds. */
		const val ORIGINAL = 0
		/**
		 * Any other value passed to the constructor renders as ORIGINAL.
		 */
		const val UPGRADED = 1
		/** Ritual bowl — no surface, a log lies in the bowl. */
		const val RITUAL = 2

		private val BOWL = TvdVampires.id("textures/item/original_blood_bowl.png")
		private val SURFACE = TvdVampires.id("textures/item/original_blood_surface.png")
		private val GLOW = TvdVampires.id("textures/item/original_blood_glow.png")
		private val MIST = TvdVampires.id("textures/item/original_blood_mist.png")

		private val LOG = TvdVampires.id("textures/block/white_oak_log.png")

		private val UP_SURFACE = TvdVampires.id("textures/item/upgraded_blood_surface.png")
		private val UP_VENOM = TvdVampires.id("textures/item/upgraded_blood_venom.png")
		private val UP_OAK = TvdVampires.id("textures/item/upgraded_blood_oak.png")

		private val LOG_TOP = TvdVampires.id("textures/block/white_oak_log_top.png")

		// Deeper inner wall for the ritual bowl, down to the basin floor.
		private val INSIDE_DEEP = arrayOf(
			floatArrayOf(6.35f, 10.80f, 16f),
			floatArrayOf(6.20f, 10.25f, 19f),
			floatArrayOf(6.05f, 9.85f, 21f),
			floatArrayOf(5.40f, 8.60f, 24f),
			floatArrayOf(4.20f, 7.40f, 27f),
			floatArrayOf(2.60f, 6.70f, 29f),
		)
		/**
		 * These equal the last INSIDE_DEEP point and the values passed to the basin floor disc in
		 * ritual. They must change together with both.
		 */
		private const val FLOOR_R = 2.6f // basin floor disc radius (u), top face
		private const val FLOOR_Y = 6.7f //  basin floor height (u)
	}
}
