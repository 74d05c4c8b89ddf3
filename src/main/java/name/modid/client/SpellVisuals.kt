/*
 * Draws client-side spell effects that the server announces by packet, along with candle flames
 * and hollow-orb glows queued from elsewhere. register installs a receiver that decodes each
 * packet. On the client thread it either forwards the style to BodyGlow, SiphonGlow or SpellHaze,
 * or adds, replaces or removes an Fx in the active list; it also hooks render after translucent
 * world drawing. tick advances a private counter and expires entries, while render walks active
 * each frame, picks geometry by style and writes quads through Quad. Ground heights and flame
 * layouts are sampled from the world on first draw and cached on the Fx.
 */
package name.modid.client

import java.util.Random
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import ladysnake.satin.api.managed.ManagedCoreShader
import ladysnake.satin.api.managed.ShaderEffectManager
import ladysnake.satin.api.managed.uniform.Uniform1f
import name.modid.TvdVampires
import name.modid.witch.SpellFx
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_243
import net.minecraft.class_290
import net.minecraft.class_310
import net.minecraft.class_3481
import net.minecraft.class_4588
import org.joml.Matrix4f
import org.joml.Vector3f

@Environment(EnvType.CLIENT)
object SpellVisuals {
    /**
     * Satin manages this program, which may be absent; render and drawsCandles check getProgram
     * before drawing anything with it.
     */
    private val shader: ManagedCoreShader = ShaderEffectManager.getInstance()
        .manageCoreShader(TvdVampires.id("spell_glow"), class_290.field_1575)
    /**
     * Set once per frame in render to the counter plus the partial tick, divided by 20, just
     * before the spell layer is flushed.
     */
    private val time: Uniform1f = shader.findUniform1f("SpellTime")

    /**
     * Style numbers that also pick a uv column in Quad, which offsets u by style times 10.
     */
    private const val FLAME = 15
    private const val EMBERS = 16
    private const val CLOUD_WALL = 19
    private const val GEYSER_FOOT = 20

    /**
     * One live effect as received. from and to are world points, and follow and follow2 are entity
     * ids read by at(), where a negative id means none. start is the counter value when the effect
     * was added and ticks is its lifetime, so tick drops it once more than ticks have passed since
     * start.
     */
    private class Fx(
        val style: Int, val colour: Int,
        val from: class_243, val to: class_243, val radius: Float,
        val ticks: Int, val follow: Int, val follow2: Int,
        val seed: Int, val start: Int
    ) {
        var ground: FloatArray? = null       // cached floor heights
        var escaped = -1                     // last tick bubbles escaped on
        /**
         * Ring layout built by plant on the first draw of a style 14 effect; smoke reads it and
         * yields nothing until it exists.
         */
        var flames: List<Flame>? = null
    }

    /**
     * y is the ground height the flame stands on, width and height are its card size, and seed
     * selects its uv row in Quad.
     */
    private class Flame(val x: Double, val y: Double, val z: Double, val width: Float, val height: Float, val seed: Int)

    /**
     * Eight faces per unit of radius, clamped: radius 2 gives 16, raised to 32; radius 10 gives
     * 80; radius 30 gives 240, cut to 160.
     */
    private fun faces(radius: Float): Int = (radius * 8f).toInt().coerceIn(32, 160)
    /**
     * Only touched on the client thread: the packet handler defers its changes through
     * client.execute, and tick and render run there too. The receiver keeps it at 256 entries or
     * fewer.
     */
    private val active = ArrayList<Fx>()
    /**
     * Clock for start and expiry; it only advances in tick while the game is unpaused, so effects
     * hold still while paused.
     */
    private var ticks = 0
    /** Candle flames queued for the next render, cleared after it. */
    private val candles = ArrayList<Flame>()
    /**
     * Style number of the mote effect, also used as the mote uv column for tethers and forges.
     */
    private const val MOTE = 28

    /**
     * A second managed program, used only by drawCracks.
     */
    private val crackShader: ManagedCoreShader = ShaderEffectManager.getInstance()
        .manageCoreShader(TvdVampires.id("ground_crack"), class_290.field_1575)
    /**
     * Refilled each frame in render with the style 31 entries of active and emptied in drawCracks,
     * so it never carries entries across frames.
     */
    private val cracks = ArrayList<Fx>()

    /**
     * Only the packet receiver and the render hook are installed here. tick has to be driven
     * separately once per client tick, or nothing ever expires.
     */
    fun register() {
        // Fields are read in a fixed order on the network thread and must match the order the
        // sender writes them. The decoded values are then applied on the client thread through
        // client.execute.
        ClientPlayNetworking.registerGlobalReceiver(SpellFx.FX_PACKET) { client, _, buf, _ ->
            val style = buf.method_10816()
            val colour = buf.readInt()
            val from = class_243(buf.readDouble(), buf.readDouble(), buf.readDouble())
            val to = class_243(buf.readDouble(), buf.readDouble(), buf.readDouble())
            val radius = buf.readFloat()
            val ticks = buf.method_10816()
            val follow = buf.method_10816()
            val follow2 = buf.method_10816()
            val seed = buf.method_10816()
            client.execute {
                // Styles 21 and 22 add no geometry here: the colour and ticks, or the two entity
                // ids, go straight to BodyGlow or SiphonGlow.
                if (style == 21) {
                    BodyGlow.set(follow, colour, ticks); return@execute
                }
                if (style == 22) {
                    SiphonGlow.set(follow, follow2, ticks); return@execute
                }
                // Styles 9 to 13, and 33 and 34 below, are drawn by SpellHaze and never enter
                // active.
                if (style in 9..13) {
                    SpellHaze.add(style, colour, from, to, radius, ticks, follow, seed)
                    return@execute
                }
                if (style == 33 || style == 34) {
                    SpellHaze.add(style, colour, from, to, radius, ticks, follow, seed)
                    return@execute
                }
                // ticks <= 0 removes the matching lasting effect
                if (style == 32 && ticks <= 0) {
                    // Matched by style and followed entity, so one zero-tick packet clears every
                    // entry of that style on that entity.
                    active.removeIf { it.style == style && it.follow == follow }; return@execute
                }
                if (style == 24 && ticks <= 0) {
                    active.removeIf { it.style == style && it.follow == follow }; return@execute
                }
                // Styles 3 and 14 are tied to a place rather than an entity. Removal and the
                // duplicate check below match any entry of the same style whose method_1025 value
                // against from is below 0.25.
                val standing = style == 3 || style == 14
                if (standing && ticks <= 0) {
                    active.removeIf { it.style == style && it.from.method_1025(from) < 0.25 }
                    return@execute
                }
                if (style == 36) { // re-sent: keeps its start and extends its life
                    val old = active.firstOrNull { it.style == style && it.follow == follow }
                    if (old != null) active.remove(old)
                    // Example: first sent at tick 100, then re-sent at tick 160 with ticks 40.
                    // spawn stays 100 and the lifetime becomes 60 + 40 = 100, so the effect
                    // expires at tick 200, 40 ticks after the re-send. Its fade-in does not
                    // restart, because elapsed is measured from the kept start.
                    val spawn = old?.start ?: this.ticks
                    active.add(
                        Fx(
                            style, colour, from, to, radius, this.ticks - spawn + ticks.coerceAtLeast(1),
                            follow, follow2, seed, spawn
                        )
                    )
                    return@execute
                }
                // only one standing effect per spot
                if (standing && active.any { it.style == style && it.from.method_1025(from) < 0.25 }) {
                    return@execute
                }
                // Past 256 entries new effects are dropped. ticks is raised to at least 1, so the
                // life fraction in render never divides by zero.
                if (active.size < 256) {
                    active.add(Fx(style, colour, from, to, radius, ticks.coerceAtLeast(1), follow, follow2, seed, this.ticks))
                }
            }
        }
        WorldRenderEvents.AFTER_TRANSLUCENT.register { render(it) }
    }

    /**
     * One smoke source: at is a world point half a flame's height above its base, thick is a
     * strength in 0..1 and seed is the flame's seed.
     */
    class Smoke(val at: class_243, val thick: Float, val seed: Int)

    /** Smoke columns for this frame, built from the live fire geometry. */
    fun smoke(partial: Float): List<Smoke> {
        val out = ArrayList<Smoke>()
        for (fx in active) {
            if (fx.style != 14) continue
            val flames = fx.flames ?: continue
            // Fades in over 30 ticks and out over the last 20. For a 200 tick fire, age 15 gives
            // 0.5 and age 190 gives 0.5 again. Only style 14 entries that fire() has already
            // planted contribute.
            val age = ticks - fx.start + partial
            val thick = min(1f, (age / 30f).coerceAtMost((fx.ticks - age) / 20f)).coerceIn(0f, 1f)
            if (thick <= 0f) continue
            for ((i, flame) in flames.withIndex()) { // every fifth flame spawns smoke
                // For a ring of 52 flames this gives 11 columns, at indices 0, 5, …, 50.
                if (i % 5 != 0) continue
                out.add(Smoke(class_243(flame.x, flame.y + flame.height * 0.5, flame.z), thick, flame.seed))
            }
        }
        return out
    }

    /**
     * Call once per client tick. Expiry uses the incremented counter: an entry started at tick 100
     * with ticks 40 is removed at tick 141.
     */
    fun tick(mc: class_310) {
        if (mc.method_1493()) // effects freeze while the game is paused
            return
        ticks++
        // no world: drop every effect
        if (mc.field_1687 == null) {
            active.clear()
            return
        }
        active.removeIf { ticks - it.start > it.ticks }
    }

    /**
     * Returns the followed entity's position at the partial tick, lifted by half its method_17682
     * value. It returns null for a negative id, when there is no world or when the entity is
     * unknown, and callers then fall back to the stored point.
     */
    private fun at(id: Int, partial: Float): class_243? {
        if (id < 0) return null
        val world = class_310.method_1551().field_1687 ?: return null
        val entity = world.method_8469(id) ?: return null
        return entity.method_30950(partial).method_1031(0.0, entity.method_17682() * 0.5, 0.0)
    }

    /**
     * True once the spell_glow program exists. Without it, render discards queued candles rather
     * than drawing them.
     */
    fun drawsCandles(): Boolean = shader.getProgram() != null

    /** Queues one candle flame for the next render. */
    fun candle(x: Double, y: Double, z: Double, seed: Int) {
        if (candles.size < 256) {
            // The card size is fixed. floorMod keeps the seed in 0..899 even for negative input,
            // so the uv row offset in Quad stays non-negative.
            candles.add(Flame(x, y, z, 0.17f, 0.3f, Math.floorMod(seed, 900)))
        }
    }

    /**
     * Each frame: return early when nothing is queued, then draw cracks in their own layer. Next,
     * build every active effect, the candles and the orb glows into the spell layer. Finally set
     * the time uniform, flush that layer and let WaterMesh and AirPocket draw what the loop handed
     * them.
     */
    private fun render(context: WorldRenderContext) {
        if (active.isEmpty() && !HollowOrbs.any() && candles.isEmpty()) return
        // Without the program nothing is drawn and the candle queue is emptied, while active
        // entries still age in tick.
        val program = shader.getProgram() ?: run {
            candles.clear()
            return
        }

        val mc = class_310.method_1551()
        val camera = context.camera()
        val eye = camera.method_19326()
        val consumers = mc.method_22940().method_23000()
        val partial = context.tickDelta()

        // Style 31 entries are drawn by drawCracks with the ground_crack program and have no case
        // in the when below, so they are not drawn twice.
        cracks.addAll(active.filter { it.style == 31 })
        drawCracks(context, eye, partial)

        // One buffer and layer serve every style drawn below; the program is passed in lazily.
        val layer = TvdRenderTypes.spell { program }
        val buffer = consumers.getBuffer(layer)
        val pose = context.matrixStack().method_23760().method_23761()
        // left and up are copied from the camera, and billboard lays its corners along them so the
        // quads face the viewer.
        val left = Vector3f(camera.method_35689())
        val up = Vector3f(camera.method_19336())

        for (fx in active) {
            // elapsed counts ticks since start plus the partial tick. life is elapsed as a
            // fraction of the lifetime: 0 at spawn and 1 at expiry.
            val elapsed = ticks - fx.start + partial
            val life = elapsed / fx.ticks
            // One-shot effects ramp up then fade; lasting ones fade in/out instead.
            val lasting = fx.style == 3 || fx.style == 4 || fx.style == 14 || fx.style == 26 || fx.style == 24 || fx.style == 36 || fx.style == 32 || fx.style == 31 || fx.style == 29 || fx.style == 30
            // Lasting effects fade in over 10 ticks and out over the last 20: elapsed 5 of 100
            // gives 0.5. One-shot effects fade in over the first sixth of their life and out over
            // the last third: life 0.1 gives 0.6 and life 0.9 gives 0.3.
            val alpha = (if (lasting) min(1f, min(elapsed / 10f, (fx.ticks - elapsed) / 20f)) else min(1f, min(life * 6f, (1f - life) * 3f)))
                .coerceIn(0f, 1f)
            if (alpha <= 0f) continue

            // colour is unpacked as 0xRRGGBB; any top byte is ignored, and alpha comes from the
            // fade instead.
            val r = (fx.colour shr 16) and 0xFF
            val g = (fx.colour shr 8) and 0xFF
            val b = fx.colour and 0xFF
            // Carries colour, alpha and the uv cell chosen by style and seed; most styles draw
            // everything through this one Quad.
            val q = Quad(buffer, pose, fx.style, fx.seed, r, g, b, (alpha * 255).toInt())

            // A followed entity that still exists overrides the stored point, so beams and
            // billboards track it. The point is offset by eye like every other point handed to the
            // geometry helpers, which draw at exactly the coordinates they receive.
            val from = (at(fx.follow, partial) ?: fx.from).method_1020(eye)
            when (fx.style) {
                0 -> {
                    val to = (at(fx.follow2, partial) ?: fx.to).method_1020(eye)
                    // Narrows from 0.26 to 0.16 as life runs out.
                    val width = 0.16f + 0.1f * (1 - life)
                    beam(q, from, to, width)
                }

                1 -> {
                    // Growth completes at life 0.625 because of the 1.6 factor; the half-size goes
                    // from 45% to 100% of radius.
                    val growth = ease(life * 1.6f)
                    billboard(q, from, left, up, fx.radius * (0.45f + 0.55f * growth))
                }

                // The disc grows from nothing to full radius with ease(life).
                2 -> flat(q, from.method_1031(0.0, 0.06, 0.0), fx.radius * ease(life))

                // a wall rising out of the ground around the circle
                3 -> wall(q, fx, eye, 2.6f * ease(min(1f, elapsed / 12f)))

                // A 26-block open cylinder with 40 segments, starting one block below the stored
                // point; it ignores any followed entity.
                4 -> cylinder(q, fx.from.method_1020(eye).method_1031(0.0, -1.0, 0.0), fx.radius, 26f, 40)

                // Pulses between 80% and 100% of radius on the global counter, independent of the
                // effect's age.
                5 -> billboard(q, from, left, up, fx.radius * (0.9f + 0.1f * sin((ticks + partial) * 0.3f)))

                // Reaches full size a quarter of the way through its life.
                6 -> flat(q, fx.from.method_1020(eye).method_1031(0.0, 0.03, 0.0), fx.radius * ease(min(1f, life * 4f)))

                7 -> cylinder(q, fx.from.method_1020(eye), fx.radius, 2.4f, 28)

                // Faces along the horizontal part of the offset between from and to, growing from
                // half-size 0.35 to 1.35.
                8 -> ripple(q, fx.from.method_1020(eye), fx.from.method_1020(fx.to), 0.35f + 1f * ease(life))

                // Flames rise over 10 ticks; fire sets its own tint and does not use the Quad
                // built above.
                14 -> fire(buffer, pose, fx, eye, ease(min(1f, elapsed / 10f)), (alpha * 255).toInt())

                // Motes burst outward or converge, depending on the sign of radius.
                MOTE -> {
                    val q2 = Quad(buffer, pose, MOTE, fx.seed, r, g, b, (alpha * 255).toInt())
                    motes(q2, from, left, up, fx, elapsed)
                }

                // The strip uses this style's uv cell, while the motes running along it use the
                // MOTE cell.
                29 -> {
                    val to = (at(fx.follow2, partial) ?: fx.to).method_1020(eye)
                    val level = class_310.method_1551().field_1687
                    // from already includes the half-height lift from at(), so for a followed
                    // entity the anchor sits at 0.68 of its method_17682 value. Without an entity
                    // the plain point is used.
                    val chest = level?.method_8469(fx.follow)
                        ?.let { from.method_1031(0.0, it.method_17682() * 0.18, 0.0) } ?: from
                    val q2 = Quad(buffer, pose, MOTE, fx.seed, r, g, b, (alpha * 255).toInt())
                    tether(q, q2, chest, to, elapsed, alpha)
                }

                // Centred on the stored point, not on the followed entity.
                30 -> {
                    val q2 = Quad(buffer, pose, MOTE, fx.seed, r, g, b, (alpha * 255).toInt())
                    forge(q, q2, fx.from.method_1020(eye), left, up, fx, elapsed)
                }

                36 -> {
                    // an air pocket at the followed entity's head, not drawn
                    // for its own first-person view
                    val e = mc.field_1687?.method_8469(fx.follow)
                    val you = e === mc.field_1719
                            && mc.field_1690.method_31044().method_31034()
                    if (e != null) {
                        // The pocket is centred at the entity's method_5751 height plus 0.04 and
                        // drawn 0.08 larger than radius.
                        val eyePos = e.method_30950(partial).method_1031(0.0, e.method_5751() + 0.04, 0.0)
                        if (!you) {
                            AirPocket.add(eyePos, fx.radius + 0.08f, fx.seed, alpha)
                        }
                        // bubbles escape every third tick
                        val step = elapsed.toInt()
                        if (step % 3 == 0 && fx.escaped != step) {
                            fx.escaped = step
                            AirPocket.escape(eyePos, fx.radius)
                        }
                    }
                }

                23 -> {
                    // a water tube growing from the source toward the target
                    val head = at(fx.follow2, partial) ?: fx.to
                    val to = head.method_1020(eye)
                    // The tip reaches the target after 5 ticks and stays there.
                    val flight = ease(min(1f, elapsed / 5f)).toDouble()
                    val tip = from.method_1019(to.method_1020(from).method_1021(flight))
                    val width = (fx.radius * 0.6f).coerceAtLeast(0.16f)
                    // Eye is added back to both points before they go to WaterMesh, undoing the
                    // offset applied above.
                    WaterMesh.tube(from.method_1019(eye), tip.method_1019(eye), width, alpha, fx.seed)
                }

                24 -> {
                    // a water ball sized to the followed entity, or to the radius without one
                    val level = class_310.method_1551().field_1687
                    val e = level?.method_8469(fx.follow)
                    // Swells from 85% to full size over 6 ticks. With an entity, the width follows
                    // 0.85 of method_17681 (at least 0.55) and the height 0.6 of method_17682 plus
                    // 0.12; without one, both use 0.6 of radius.
                    val grow = 0.85f + 0.15f * ease(min(1f, elapsed / 6f))
                    val radius =
                        if (e != null) maxOf(e.method_17681() * 0.85f, 0.55f)
                        else fx.radius * 0.6f
                    val width = radius * grow
                    val squash =
                        if (e != null) (e.method_17682() * 0.6f + 0.12f)
                        else fx.radius * 0.6f
                    val height = squash * grow
                    WaterMesh.ball(from.method_1019(eye), width, alpha, fx.seed, height)
                }

                25 -> {
                    // a bolt flying from the source toward follow2 or `to`,
                    // with a short tail on the same ease
                    val head = at(fx.follow2, partial) ?: fx.to
                    val to = head.method_1020(eye)
                    // The 1.15 factor brings the bolt to the target at life 0.87, and it stays
                    // there afterwards. back points from the target toward the source, and the
                    // tail pieces sit 0.7, 1.4 and 2.1 radii behind at 78%, 56% and 34% of radius.
                    val k = ease(min(1f, life * 1.15f)).toDouble()
                    val here = from.method_1019(to.method_1020(from).method_1021(k))
                    billboard(q, here, left, up, fx.radius)
                    val back = from.method_1020(to).method_1029()
                    for (i in 1..3) {
                        val tail = here.method_1019(back.method_1021(fx.radius * 0.7 * i))
                        billboard(q, tail, left, up, fx.radius * (1f - i * 0.22f))
                    }
                }

                26 -> path(q, fx, eye)

                32 -> {
                    // two rings around the followed entity and two crossing bands
                    val level = class_310.method_1551().field_1687
                    val e = level?.method_8469(fx.follow)
                    if (e != null) {
                        // Two rings, each 0.075 of method_17682 tall, at 40% and 3% of it, with
                        // radii scaled from method_17681.
                        val feet = e.method_30950(partial).method_1020(eye)
                        val height = e.method_17682()
                        cylinder(q, feet.method_1031(0.0, height * 0.40, 0.0), e.method_17681() * 0.62f + 0.05f, height * 0.075f, 24)
                        cylinder(q, feet.method_1031(0.0, height * 0.03, 0.0), e.method_17681() * 0.48f + 0.04f, height * 0.075f, 24)
                        // Dimmer than the rings (alpha scaled by 150 rather than 255) and drawn
                        // with the style 29 uv cell.
                        val ward = Quad(buffer, pose, 29, fx.seed, r, g, b, (alpha * 150).toInt())
                        for (side in 0 until 2) {
                            // The two sides mirror each other, so each band runs from one side
                            // high up to the opposite side lower down and the pair crosses. The
                            // offset is turned by the entity's method_5705 angle, so the bands
                            // turn with it.
                            val dir = if (side == 0) 1.0 else -1.0
                            val yaw = Math.toRadians(-e.method_5705(partial).toDouble())
                            val sx = Math.cos(yaw) * e.method_17681() * 0.45 * dir
                            val sz = Math.sin(yaw) * e.method_17681() * 0.45 * dir
                            beam(ward, feet.method_1031(sx, height * 0.43, sz),
                                feet.method_1031(-sx * 0.6, height * 0.08, -sz * 0.6), 0.05f)
                        }
                    }
                }

                17 -> { // a floor disc and a rising ring
                    // The wall's height reaches its full 4.2 at life 0.5, while its radius keeps
                    // growing with reach.
                    val reach = fx.radius * ease(life)
                    flat(q, from.method_1031(0.0, 0.08, 0.0), reach * 1.14f)
                    val wave = Quad(buffer, pose, CLOUD_WALL, fx.seed, r, g, b, (alpha * 255).toInt())
                    cylinder(wave, fx.from.method_1020(eye), reach, 1.8f + 2.4f * ease(life * 2f), 56)
                }

                18 -> {
                    val rise = ease(min(1f, elapsed / 4f)) // a rising column with a ring at its foot
                    // card takes the world point and subtracts eye itself. Radius 2 gives a column
                    // 4.6 wide and 8.4 tall once risen.
                    card(q, fx.from, eye, fx.radius * 1.7f + 1.2f, (6f + fx.radius * 1.2f) * rise)
                    val ring = Quad(buffer, pose, GEYSER_FOOT, fx.seed, r, g, b, (alpha * 255).toInt())
                    // With radius 2, the foot ring's half-size is 3.8.
                    flat(ring, fx.from.method_1020(eye).method_1031(0.0, 0.05, 0.0), fx.radius * 1.6f + 0.6f)
                }
            }
        }

        // Candle flames queued this frame.
        for (flame in candles) {
            // Candle cards are white at full alpha and use the FLAME uv cell, like the flames
            // drawn by fire().
            card(
                Quad(buffer, pose, FLAME, flame.seed, 0xFF, 0xFF, 0xFF, 0xFF),
                class_243(flame.x, flame.y, flame.z), eye, flame.width, flame.height
            )
            // a faint warm glow around the flame
            billboard(
                Quad(buffer, pose, 27, flame.seed, 255, 150, 60, 70),
                class_243(flame.x - eye.field_1352, flame.y + flame.height * 0.4 - eye.field_1351, flame.z - eye.field_1350),
                left, up, 0.22f
            )
        }
        // Cleared every frame, so callers have to queue candles again before each render.
        candles.clear()

        // hollow orbs: one blue glow each
        HollowOrbs.draw(partial) { at, s, seed ->
            val glow = Quad(buffer, pose, 27, seed, 70, 140, 255, 255)
            // s is the half-size supplied by HollowOrbs.
            billboard(glow, at.method_1020(eye), left, up, s)
        }

        // Seconds of client time including the partial tick. It is set before the flush below so
        // the draw sees this frame's value.
        time.set((ticks + partial) / 20f)
        consumers.method_22994(layer)
        // These draw what styles 23, 24 and 36 handed them during the loop above.
        WaterMesh.draw(context)
        AirPocket.draw(context)
    }

    private const val MOST = 256

    /** Hash noise in [0, 1] for a seed and an index. */
    private fun rand(seed: Int, i: Int): Float {
        // Kotlin Int multiplication wraps on overflow, and the mixing relies on that. The low 16
        // bits of the final xor-shift, divided by 65535, lie in 0..1. A given seed and index
        // always give the same value, so motes and coils keep their paths from frame to frame.
        var h = seed * 374761393 + i * 668265263
        h = (h xor (h ushr 13)) * 1274126177
        return ((h xor (h ushr 16)) and 0xFFFF) / 65535f
    }

    /** Motes flying out from c, or drawn in toward it for a negative radius. */
    private fun motes(q: Quad, c: class_243, left: Vector3f, up: Vector3f, fx: Fx, elapsed: Float) {
        val converging = fx.radius < 0f // negative radius pulls inward
        val reach = abs(fx.radius)
        // The count grows with reach: reach 2 gives 22, always within 8..40.
        val n = (8 + reach * 7).toInt().coerceIn(8, 40)
        // Clamped, so past the end of the lifetime the motes hold their final positions.
        val phase = (elapsed / fx.ticks).coerceIn(0f, 1f)
        for (i in 0 until n) {
            val a = rand(fx.seed, i) * PI * 2
            // Spreads motes vertically between -0.4 and 1.0 of their distance, then scaled by 0.6
            // below.
            val swell = rand(fx.seed, i + 97) * 1.4 - 0.4
            val speed = 0.55f + 0.45f * rand(fx.seed, i + 211)
            val entry = rand(fx.seed, i + 331) * 0.25f // not all launched together
            // Each mote's own progress. With phase 0.5 and entry 0.2, t = 0.3 / 0.8 = 0.375; motes
            // whose entry is not yet reached are skipped.
            val t = ((phase - entry) / (1f - entry)).coerceIn(0f, 1f)
            if (t <= 0f) continue
            // Outward motes ease out to reach × speed; converging ones start there and ease in to
            // the centre.
            val dist = if (converging) (1f - ease(t)) * reach * speed else ease(t) * reach * speed
            val swirl = if (converging) t * 2.2 else 0.0 // inward motes swirl
            val x = cos(a + swirl) * dist
            val z = sin(a + swirl) * dist
            // Outward motes also drift up by as much as 0.35.
            val y = swell * dist * 0.6 + if (converging) 0.0 else t * 0.35
            // Both kinds end at 40% of their base size: outward motes shrink from full with t, and
            // converging ones do the same as they arrive.
            val size = (0.03f + 0.04f * rand(fx.seed, i + 17)) *
                    if (converging) 0.4f + 0.6f * (1f - t) else 1f - t * 0.6f
            billboard(q, c.method_1031(x, y, z), left, up, size)
        }
    }

    /** A swaying strip from a to b with motes running along it. */
    private fun tether(q: Quad, mote: Quad, a: class_243, b: class_243, elapsed: Float, fade: Float) {
        val d = b.method_1020(a)
        val length = d.method_1033()
        // Under 0.1 nothing is drawn, which also avoids normalising a zero vector below.
        if (length < 0.1) return
        // Three segments per block, clamped: a 10-block tether gets 30.
        val n = (length * 3).toInt().coerceIn(8, 48)
        val across = d.method_1036(class_243(0.0, 1.0, 0.0))
        // side is perpendicular to both the tether and world up; for a vertical tether that
        // product vanishes and x is used instead. upish is perpendicular to both side and the
        // tether.
        val side = if (across.method_1027() < 0.0001) class_243(1.0, 0.0, 0.0) else across.method_1029()
        val upish = side.method_1036(d).method_1029()
        val seconds = elapsed / 20.0
        val points = (0..n).map { i ->
            val k = i.toDouble() / n
            // Sway and sag are both scaled by sin(k·PI), so the ends stay pinned at a and b and
            // the middle moves most. The sag there is 0.15 × length / 8, which is 0.15 for an
            // 8-block tether.
            val sway = sin(k * PI) * (0.12 * sin(k * 9.0 + seconds * 5.0) + 0.06 * cos(k * 5.0 - seconds * 3.0))
            a.method_1019(d.method_1021(k)).method_1019(side.method_1021(sway))
                .method_1019(upish.method_1021(-sin(k * PI) * 0.15 * length / 8.0))
        }
        for (i in 0 until n) {
            // u runs 0..1 over the whole strip, so the texture spans it once.
            beamPart(q, points[i], points[i + 1], 0.09f, i.toFloat() / n, (i + 1).toFloat() / n)
        }
        // three motes running from b toward a
        for (k in 0 until 3) {
            // along falls from 1 to 0, carrying each mote from b to a once every 1/0.7 ≈ 1.43
            // seconds, with the three spaced a third of a cycle apart.
            val along = 1.0 - (seconds * 0.7 + k / 3.0) % 1.0
            billboardAt(mote, points[(along * n).toInt().coerceIn(0, n)], 0.09f)
        }
    }

    /** Motes spiral in toward c while a shaft comes down onto it, flaring near the end. */
    private fun forge(q: Quad, mote: Quad, c: class_243, left: Vector3f, up: Vector3f, fx: Fx, elapsed: Float) {
        // phase, in 0..1, drives the tightening, the shaft's growth and the final flare.
        val phase = (elapsed / fx.ticks).coerceIn(0f, 1f)
        val turns = 3
        val coils = 42
        for (i in 0 until coils) {
            val k = i.toFloat() / coils
            // 42 coils over three turns, turning 0.32 radians per tick, with a small per-coil
            // jitter from rand.
            val a = k * PI * 2 * turns + elapsed * 0.32 + rand(fx.seed, i) * 0.6
            // the spiral tightens as the effect runs
            val tight = (1f - ease(phase * 1.15f)).coerceAtLeast(0f)
            // tight reaches 0 at phase ≈ 0.87 (1/1.15), after which every coil sits on c. Before
            // that, the radius runs from 35% to 100% of fx.radius along the spiral and the height
            // up to 2.6.
            val r = fx.radius * tight * (0.35f + 0.65f * k)
            val h = k * 2.6f * tight
            billboard(mote, c.method_1031(cos(a) * r, h.toDouble(), sin(a) * r), left, up,
                0.05f + 0.05f * rand(fx.seed, i + 41))
        }
        // The shaft drops from 5 blocks above c and reaches full length at phase 0.625, widening
        // from 0.18 to 0.30 as phase runs.
        val grow = (phase * 1.6f).coerceAtMost(1f)
        beamPart(q, c.method_1031(0.0, 5.0 * grow, 0.0), c, 0.18f + 0.12f * phase, 0f, 1f)
        // Over the last fifth the flare grows from half-size 0.25 to 0.53.
        if (phase > 0.8f) billboard(mote, c, left, up, 0.25f + 1.4f * (phase - 0.8f))
    }

    /**
     * Like billboard, but reads the vectors from the current camera itself, for callers that were
     * not handed left and up.
     */
    private fun billboardAt(q: Quad, c: class_243, half: Float) {
        val camera = class_310.method_1551().field_1773.method_19418()
        val right = camera.method_35689()
        val top = camera.method_19336()
        billboard(q, c, Vector3f(right), Vector3f(top), half)
    }

    /** One segment of a strip, with explicit u coordinates. */
    private fun beamPart(q: Quad, a: class_243, b: class_243, width: Float, u0: Float, u1: Float) {
        // Builds the side vector the same way beam does, but takes u from the caller, so
        // consecutive pieces continue one texture; vertexU keeps u inside 0.001..0.999.
        val axis = b.method_1020(a)
        if (axis.method_1027() < 1e-6) return
        val facing = a.method_1019(axis.method_1021(0.5))
        var side = axis.method_1036(facing).method_1029()
        if (side.method_1027() < 1e-4) side = class_243(1.0, 0.0, 0.0)
        val s = side.method_1021(width / 2.0)
        q.vertexU((a.field_1352 - s.field_1352).toFloat(), (a.field_1351 - s.field_1351).toFloat(), (a.field_1350 - s.field_1350).toFloat(), u0, 0f)
        q.vertexU((a.field_1352 + s.field_1352).toFloat(), (a.field_1351 + s.field_1351).toFloat(), (a.field_1350 + s.field_1350).toFloat(), u0, 1f)
        q.vertexU((b.field_1352 + s.field_1352).toFloat(), (b.field_1351 + s.field_1351).toFloat(), (b.field_1350 + s.field_1350).toFloat(), u1, 1f)
        q.vertexU((b.field_1352 - s.field_1352).toFloat(), (b.field_1351 - s.field_1351).toFloat(), (b.field_1350 - s.field_1350).toFloat(), u1, 0f)
    }

    /**
     * Runs before the spell layer is built, in its own decal layer, and flushes that layer at
     * once.
     */
    private fun drawCracks(context: WorldRenderContext, eye: class_243, partial: Float) {
        if (cracks.isEmpty()) return
        // Without the program the frame's cracks are dropped; render refills them from active next
        // frame.
        val program = crackShader.getProgram() ?: run {
            cracks.clear(); return
        }
        val consumers = class_310.method_1551().method_22940().method_23000()
        val layer = TvdRenderTypes.decal { program }
        val buffer = consumers.getBuffer(layer)
        val pose = context.matrixStack().method_23760().method_23761()
        for (fx in cracks) {
            val age = ticks - fx.start + partial
            // grows over 14 ticks, fades over the last 30
            val grow = ease(min(1f, age / 14f))
            val brace = min(1f, (fx.ticks - age) / 30f).coerceIn(0f, 1f)
            // Red carries grow and alpha carries brace, with green and blue at 0. At age 7 the red
            // value is ease(0.5) = 0.875, giving 223.
            val q = Quad(buffer, pose, 0, fx.seed, (grow * 255).toInt(), 0, 0, (brace * 255).toInt())
            // Drawn at full radius from the first frame, 0.015 above the point; only the red value
            // grows.
            flat(q, fx.from.method_1020(eye).method_1031(0.0, 0.015, 0.0), fx.radius)
        }
        cracks.clear()
        consumers.method_22994(layer)
    }

    /** Cubic ease-out on [0, 1]. */
    private fun ease(t: Float): Float {
        val x = t.coerceIn(0f, 1f)
        return 1f - (1f - x) * (1f - x) * (1f - x)
    }

    /** A thin quad from a to b. */
    private fun beam(q: Quad, a: class_243, b: class_243, width: Float) {
        val axis = b.method_1020(a)
        // Zero-length beams are skipped, since their side vector could not be normalised.
        if (axis.method_1027() < 1e-4) return
        val facing = a.method_1019(axis.method_1021(0.5)) // across the view for a visible streak
        var side = axis.method_1036(facing).method_1029()
        // Looking straight along the beam makes the cross product vanish, so x is used as the
        // width direction instead.
        if (side.method_1027() < 1e-4) {
            side = class_243(1.0, 0.0, 0.0)
        }
        val s = side.method_1021(width / 2.0)
        q.vertex((a.field_1352 - s.field_1352).toFloat(), (a.field_1351 - s.field_1351).toFloat(), (a.field_1350 - s.field_1350).toFloat(), 0f, 0f)
        q.vertex((a.field_1352 + s.field_1352).toFloat(), (a.field_1351 + s.field_1351).toFloat(), (a.field_1350 + s.field_1350).toFloat(), 0f, 1f)
        q.vertex((b.field_1352 + s.field_1352).toFloat(), (b.field_1351 + s.field_1351).toFloat(), (b.field_1350 + s.field_1350).toFloat(), 1f, 1f)
        q.vertex((b.field_1352 - s.field_1352).toFloat(), (b.field_1351 - s.field_1351).toFloat(), (b.field_1350 - s.field_1350).toFloat(), 1f, 0f)
    }

    /** A camera-facing square of half-size `half` centred at `c`. */
    private fun billboard(q: Quad, c: class_243, left: Vector3f, up: Vector3f, half: Float) {
        val lx = left.x * half
        val ly = left.y * half
        val lz = left.z * half
        val ux = up.x * half
        val uy = up.y * half
        val uz = up.z * half
        val cx = c.field_1352.toFloat()
        val cy = c.field_1351.toFloat()
        val cz = c.field_1350.toFloat()
        // Corners are ordered so uv (0,0) to (1,1) covers the square. half is a half-extent, so
        // 0.5 gives a one-block square.
        q.vertex(cx + lx - ux, cy + ly - uy, cz + lz - uz, 0f, 0f)
        q.vertex(cx - lx - ux, cy - ly - uy, cz - lz - uz, 1f, 0f)
        q.vertex(cx - lx + ux, cy - ly + uy, cz - lz + uz, 1f, 1f)
        q.vertex(cx + lx + ux, cy + ly + uy, cz + lz + uz, 0f, 1f)
    }

    /** A flat horizontal square of half-size `half` centred at `c`. */
    private fun flat(q: Quad, c: class_243, half: Float) {
        val x = c.field_1352.toFloat()
        val y = c.field_1351.toFloat()
        val z = c.field_1350.toFloat()
        // Axis-aligned in x and z whatever the camera does, with u running along x and v along z.
        q.vertex(x - half, y, z - half, 0f, 0f)
        q.vertex(x - half, y, z + half, 0f, 1f)
        q.vertex(x + half, y, z + half, 1f, 1f)
        q.vertex(x + half, y, z - half, 1f, 0f)
    }

    /**
     * A strip laid on the ground from fx.from toward fx.to, one segment per
     * block, fading along its length. Floor heights are sampled once.
     */
    private fun path(q: Quad, fx: Fx, eye: class_243) {
        val a = fx.from
        // Only the horizontal offset is used; heights come from the sampled ground.
        val dir = fx.to.method_1020(a).let { class_243(it.field_1352, 0.0, it.field_1350) }
        val len = dir.method_1033()
        if (len < 0.5) return
        val u = dir.method_1021(1.0 / len) // unit direction along the strip
        val side = class_243(-u.field_1350, 0.0, u.field_1352).method_1021(fx.radius / 2.0)
        // Whole-block segments only: a 7.6-block path gets 7 segments and stops 0.6 short. The
        // count is capped at 96.
        val steps = len.toInt().coerceIn(1, 96)
        // Sampled once into fx.ground and reused every frame. A spot with no ground found, or no
        // world at all, keeps the foot's own y.
        val ground = fx.ground ?: FloatArray(steps + 1) { i ->
            val foot = a.method_1019(u.method_1021(i.toDouble()))
            val level = class_310.method_1551().field_1687
            (level?.let { groundAt(it, foot.field_1352, foot.field_1351, foot.field_1350) } ?: foot.field_1351).toFloat()
        }.also { fx.ground = it }
        for (i in 0 until steps) {
            val lo = a.method_1019(u.method_1021(i.toDouble()))
            val hi = a.method_1019(u.method_1021((i + 1).toDouble()))
            // Heights are relative to eye and lifted 0.04 above the ground.
            val y0 = ground[i] + 0.04 - eye.field_1351
            val y1 = ground[(i + 1).coerceAtMost(ground.size - 1)] + 0.04 - eye.field_1351
            // steps too high get bridged flat
            val rise = if (abs(y1 - y0) > 1.1) y0 else y1
            // Each segment gets its own Quad seeded with i, so consecutive segments sample
            // different uv rows. Alpha falls by up to 80% along the path: segment 5 of 10 keeps
            // 60%.
            val q2 = Quad(q.consumer, q.pose, 26, i, q.r, q.g, q.b, (q.a * (1f - i.toFloat() / steps * 0.8f)).toInt())
            q2.vertex((lo.field_1352 - side.field_1352 - eye.field_1352).toFloat(), y0.toFloat(), (lo.field_1350 - side.field_1350 - eye.field_1350).toFloat(), 0f, 0f)
            q2.vertex((lo.field_1352 + side.field_1352 - eye.field_1352).toFloat(), y0.toFloat(), (lo.field_1350 + side.field_1350 - eye.field_1350).toFloat(), 0f, 1f)
            q2.vertex((hi.field_1352 + side.field_1352 - eye.field_1352).toFloat(), rise.toFloat(), (hi.field_1350 + side.field_1350 - eye.field_1350).toFloat(), 1f, 1f)
            q2.vertex((hi.field_1352 - side.field_1352 - eye.field_1352).toFloat(), rise.toFloat(), (hi.field_1350 - side.field_1350 - eye.field_1350).toFloat(), 1f, 0f)
        }
    }


    /**
     * Draws n faces around the circle, each rising height above the ground at its two corners. The
     * ground heights come from groundRound and are cached on fx.
     */
    private fun wall(q: Quad, fx: Fx, eye: class_243, height: Float) {
        val n = faces(fx.radius)
        val ground = fx.ground ?: groundRound(fx, n).also { fx.ground = it }
        val c = fx.from
        for (i in 0 until n) {
            val a0 = i * 2.0 * PI / n
            val a1 = (i + 1) * 2.0 * PI / n
            val x0 = (c.field_1352 + cos(a0) * fx.radius - eye.field_1352).toFloat()
            val z0 = (c.field_1350 + sin(a0) * fx.radius - eye.field_1350).toFloat()
            val x1 = (c.field_1352 + cos(a1) * fx.radius - eye.field_1352).toFloat()
            val z1 = (c.field_1350 + sin(a1) * fx.radius - eye.field_1350).toFloat()
            val y0 = (ground[i] - eye.field_1351).toFloat()
            // across a tall step keep the face level
            var y1 = (ground[(i + 1) % n] - eye.field_1351).toFloat()
            if (kotlin.math.abs(y1 - y0) > 1.25f) y1 = y0
            // u runs once around the circle.
            val u0 = i.toFloat() / n
            val u1 = (i + 1).toFloat() / n
            q.vertex(x0, y0, z0, u0, 0f)
            q.vertex(x1, y1, z1, u1, 0f)
            q.vertex(x1, y1 + height, z1, u1, 1f)
            q.vertex(x0, y0 + height, z0, u0, 1f)
        }
    }

    /** The ground surface (world y) at each face corner of the wall circle. */
    private fun groundRound(fx: Fx, n: Int): FloatArray {
        val level = class_310.method_1551().field_1687
        // One reading per face corner, at the same angles wall uses; null where groundAt finds
        // nothing or there is no world.
        val raw: Array<Float?> = Array(n) {
            val a = it * 2.0 * PI / n
            val x = fx.from.field_1352 + cos(a) * fx.radius
            val z = fx.from.field_1350 + sin(a) * fx.radius
            level?.let { lvl -> groundAt(lvl, x, fx.from.field_1351, z) }?.toFloat()
        }
        // fill any corner with no reading from its nearest neighbour that has
        // one, else the centre's height
        val filled = FloatArray(n) {
            raw[it] ?: run {
                var found: Float? = null
                // Searches outward, trying the next corner before the previous one at each
                // distance. With corners 5 and 6 empty and corner 4 set, corner 5 takes corner 4's
                // height; if every corner is empty, all take the centre's y.
                for (step in 1..n / 2) {
                    val next = raw[(it + step) % n] ?: raw[(it - step + n) % n]
                    if (next != null) {
                        found = next; break
                    }
                }
                found ?: fx.from.field_1351.toFloat()
            }
        }
        return filled
    }

    /** Top of the nearest solid floor around nearY that is not leaves, or null. */
    private fun groundAt(level: class_1937, x: Double, nearY: Double, z: Double): Double? {
        val base = class_2338.method_49637(x, nearY + 0.5, z)
        // search near nearY for an open cell above a non-leaf block with a collision shape
        for (dy in intArrayOf(0, 1, -1, 2, -2, -3, 3, -4, -5, -6)) {
            val pos = base.method_10086(dy)
            if (!isPassable(level, pos)) continue
            val below = pos.method_10074()
            if (isLeaves(level, below)) continue
            val shape = level.method_8320(below).method_26220(level, below)
            if (shape.method_1110()) continue
            // Adds the block's y, its shape's method_1105 value on field_11052 and 0.01, so flames
            // and walls sit just above the surface.
            return below.method_10264() + shape.method_1105(class_2350.class_2351.field_11052) + 0.01
        }
        return null
    }

    /** Flames in three rows around the ring, each set on the ground. */
    private fun plant(fx: Fx): List<Flame> {
        val level = class_310.method_1551().field_1687 ?: return emptyList()
        // Seeded from fx.seed, so a given seed always gives the same layout.
        val random = Random(fx.seed * 31L + 7L)
        val out = ArrayList<Flame>()
        // One slot per 0.36 of circumference, clamped to 24..220: radius 3 gives 52.
        val around = (fx.radius * 2.0 * PI / 0.36).toInt().coerceIn(24, 220)
        for (i in 0 until around) {
            // Each angle is pushed forward by up to 0.6 of a slot.
            val a = (i + random.nextDouble() * 0.6) * 2.0 * PI / around
            val row = i % 3
            // Rows chosen by i % 3 sit 0.24 inside, on, and 0.24 outside the radius, each jittered
            // by up to ±0.06.
            val r = fx.radius + (row - 1) * 0.24 + (random.nextDouble() - 0.5) * 0.12
            val x = fx.from.field_1352 + cos(a) * r
            val z = fx.from.field_1350 + sin(a) * r
            // Spots without ground get no flame, so the ring can have gaps.
            val y = groundAt(level, x, fx.from.field_1351, z) ?: continue
            // The middle row is full height; the other two are 72%.
            val tall = if (row == 1) 1f else 0.72f
            out.add(
                Flame(
                    x, y, z, 0.8f + random.nextFloat() * 0.5f,
                    (1.25f + random.nextFloat() * 0.95f) * tall, random.nextInt(900)
                )
            )
        }
        return out
    }

    /** The ring of flames, planted on first draw; only blue fire keeps its tint. */
    private fun fire(consumer: class_4588, pose: Matrix4f, fx: Fx, eye: class_243, grow: Float, alpha: Int) {
        // Planted once and kept on fx; smoke() reads the same list.
        val flames = fx.flames ?: plant(fx).also { fx.flames = it }
        // Counts as blue when the blue byte exceeds red by more than 50. 0x3366FF (red 51, blue
        // 255) keeps its colour, while 0xFF6600 draws white.
        val blue = (fx.colour and 0xFF) > ((fx.colour shr 16) and 0xFF) + 50
        val r = if (blue) (fx.colour shr 16) and 0xFF else 255
        val g = if (blue) (fx.colour shr 8) and 0xFF else 255
        val b = if (blue) fx.colour and 0xFF else 255
        for (f in flames) {
            val dx = eye.field_1352 - f.x
            val dz = eye.field_1350 - f.z
            val d = sqrt(dx * dx + dz * dz)
            // Skipped when the eye is within 0.05 horizontally, where no facing direction exists.
            if (d < 0.05) continue
            // (sx, sz) is the horizontal perpendicular to the direction toward the eye, so each
            // flame card turns about the vertical to face the viewer.
            val sx = (-dz / d * f.width * 0.5).toFloat()
            val sz = (dx / d * f.width * 0.5).toFloat()
            val x = (f.x - eye.field_1352).toFloat()
            val y = (f.y - eye.field_1351).toFloat()
            val z = (f.z - eye.field_1350).toFloat()
            // Flames start at a quarter of their height and grow to full with grow.
            val h = f.height * (0.25f + 0.75f * grow)
            val q = Quad(consumer, pose, FLAME, f.seed, r, g, b, alpha)
            q.vertex(x - sx, y, z - sz, 0f, 0f)
            q.vertex(x + sx, y, z + sz, 1f, 0f)
            q.vertex(x + sx, y + h, z + sz, 1f, 1f)
            q.vertex(x - sx, y + h, z - sz, 0f, 1f)
            // Even seeds, roughly half the flames, also lay an ember disc of half-size 0.95 just
            // above the ground.
            if (f.seed % 2 == 0) {
                flat(
                    Quad(consumer, pose, EMBERS, f.seed, r, g, b, alpha),
                    class_243(f.x - eye.field_1352, f.y - eye.field_1351 + 0.02, f.z - eye.field_1350), 0.95f
                )
            }
        }
    }

    /** An upright quad standing at `at`, turned about the vertical to face the eye. */
    private fun card(q: Quad, at: class_243, eye: class_243, width: Float, height: Float) {
        // Takes world coordinates and subtracts eye here. The bottom edge sits at at.y and the top
        // at at.y + height; if the eye is within 0.05 horizontally, nothing is drawn.
        val dx = eye.field_1352 - at.field_1352
        val dz = eye.field_1350 - at.field_1350
        val d = sqrt(dx * dx + dz * dz)
        if (d < 0.05) return
        val sx = (-dz / d * width * 0.5).toFloat()
        val sz = (dx / d * width * 0.5).toFloat()
        val x = (at.field_1352 - eye.field_1352).toFloat()
        val y = (at.field_1351 - eye.field_1351).toFloat()
        val z = (at.field_1350 - eye.field_1350).toFloat()
        q.vertex(x - sx, y, z - sz, 0f, 0f)
        q.vertex(x + sx, y, z + sz, 1f, 0f)
        q.vertex(x + sx, y + height, z + sz, 1f, 1f)
        q.vertex(x - sx, y + height, z - sz, 0f, 1f)
    }

    /** An upright square centred at `c`, facing along the horizontal part of `out`. */
    private fun ripple(q: Quad, c: class_243, out: class_243, half: Float) {
        // The vertical part of out is dropped; a vertical or zero out falls back to x.
        val horizontal = class_243(out.field_1352, 0.0, out.field_1350)
        val dir = if (horizontal.method_1027() < 0.0001) class_243(1.0, 0.0, 0.0) else horizontal.method_1029()
        // The horizontal edge runs perpendicular to dir, so the face looks along dir.
        val sx = (-dir.field_1350 * half).toFloat()
        val sz = (dir.field_1352 * half).toFloat()
        val x = c.field_1352.toFloat()
        val y = c.field_1351.toFloat()
        val z = c.field_1350.toFloat()
        q.vertex(x - sx, y - half, z - sz, 0f, 0f)
        q.vertex(x + sx, y - half, z + sz, 1f, 0f)
        q.vertex(x + sx, y + half, z + sz, 1f, 1f)
        q.vertex(x - sx, y + half, z - sz, 0f, 1f)
    }

    /** An open vertical cylinder standing on `c`. */
    private fun cylinder(q: Quad, c: class_243, radius: Float, height: Float, segments: Int) {
        val x = c.field_1352.toFloat()
        val y = c.field_1351.toFloat()
        val z = c.field_1350.toFloat()
        // Side quads only, with no caps, and u wraps once around.
        for (i in 0 until segments) {
            val a0 = i * 2.0 * PI / segments
            val a1 = (i + 1) * 2.0 * PI / segments
            val x0 = x + (cos(a0) * radius).toFloat()
            val z0 = z + (sin(a0) * radius).toFloat()
            val x1 = x + (cos(a1) * radius).toFloat()
            val z1 = z + (sin(a1) * radius).toFloat()
            val u0 = i.toFloat() / segments
            val u1 = (i + 1).toFloat() / segments
            q.vertex(x0, y, z0, u0, 0f)
            q.vertex(x1, y, z1, u1, 0f)
            q.vertex(x1, y + height, z1, u1, 1f)
            q.vertex(x0, y + height, z0, u0, 1f)
        }
    }

    /** True for leaf blocks. */
    private fun isLeaves(level: class_1937, pos: class_2338): Boolean =
        level.method_8320(pos).method_26164(class_3481.field_15503)

    /** An open cell: no fluid, and either leaves or no collision shape. */
    private fun isPassable(level: class_1937, pos: class_2338): Boolean {
        // Leaves count as open, and groundAt also refuses to stand on them, so effects settle on
        // the floor under foliage rather than on its top. Any fluid closes the cell.
        val state = level.method_8320(pos)
        return state.method_26227().method_15769() &&
                (isLeaves(level, pos) || state.method_26220(level, pos).method_1110())
    }

    /** Writes quads in one colour; the uv offset is picked by style and seed. */
    private class Quad(
        val consumer: class_4588, val pose: Matrix4f, style: Int, seed: Int,
        val r: Int, val g: Int, val b: Int, val a: Int
    ) {
        /**
         * Each style owns a u column 10 wide and each seed a v row 4 tall. vertex clamps u and v
         * to 0..1 before adding these offsets, so a quad never leaves its cell. seed % 997 keeps
         * the sign of seed.
         */
        private val su = style * 10f
        private val sv = seed % 997 * 4f

        /**
         * Passes pose, position, uv and colour down the consumer chain and ends the vertex with
         * method_1344. The geometry helpers call it four times per quad, in corner order.
         */
        fun vertex(x: Float, y: Float, z: Float, u: Float, v: Float) {
            consumer.method_22918(pose, x, y, z)
                .method_22913(su + u.coerceIn(0f, 1f), sv + v.coerceIn(0f, 1f))
                .method_1336(r, g, b, a).method_1344()
        }

        fun vertexU(x: Float, y: Float, z: Float, u: Float, v: Float) {
            // Keeps u strictly inside 0..1, so strip ends never sit exactly on a cell edge.
            vertex(x, y, z, u.coerceIn(0.001f, 0.999f), v)
        }
    }
}
