/*
 * Keeps a client-side record of where nearby entities step, and draws those steps as tinted,
 * fading quads on the ground during a timed window. tick runs each client tick: it drops expired
 * or excess prints from the front of a shared queue, then appends prints for entities that have
 * moved a stride since their last one, alternating feet. startSniffing opens the window that
 * render checks. render groups prints by foot shape so each texture gets one buffer, and drawAll
 * emits one quad per visible print. clear empties all shared state and closes the window; tick
 * calls it whenever there is no world, no player or no werewolf.
 */
package name.modid.client

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.vampire.VampireNpc
import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.Werewolfism
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1428
import net.minecraft.class_1429
import net.minecraft.class_1430
import net.minecraft.class_1452
import net.minecraft.class_1453
import net.minecraft.class_1456
import net.minecraft.class_1472
import net.minecraft.class_1480
import net.minecraft.class_1493
import net.minecraft.class_1496
import net.minecraft.class_1501
import net.minecraft.class_1543
import net.minecraft.class_1547
import net.minecraft.class_1560
import net.minecraft.class_1569
import net.minecraft.class_1621
import net.minecraft.class_1628
import net.minecraft.class_1640
import net.minecraft.class_1642
import net.minecraft.class_1657
import net.minecraft.class_1921
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_239
import net.minecraft.class_243
import net.minecraft.class_2488
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_3701
import net.minecraft.class_3959
import net.minecraft.class_3988
import net.minecraft.class_4019
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4608
import net.minecraft.class_4760
import net.minecraft.class_5418
import net.minecraft.class_6053
import net.minecraft.class_7923
import kotlin.math.cos
import kotlin.math.sin

/**
 * Client-side werewolf scent tracking: records footprints of nearby living
 * entities and draws them as coloured trails while sniffing.
 */
@Environment(EnvType.CLIENT)
object WerewolfSenses {

    /** One printed step. */
    @Environment(EnvType.CLIENT)
    private class Print(
        val x: Double,
        val y: Double,
        val z: Double,
        val yaw: Float,
        val colour: Int,
        val foot: Foot,
        val size: Float,
        val left: Boolean,
        val time: Long
    )

    /** A mob's print shape. */
    @Environment(EnvType.CLIENT)
    enum class Foot(shape: String, val size: Float?) {
        /**
         * A null size makes tick compute the print size from the mob's width, clamped to 0.2..0.6.
         */
        SHOE("shoe", 0.34f),
        BARE("bare", 0.34f),
        BONE("bone", 0.32f),
        PAW("paw", null),        // size by mob width
        WOLF("wolf", 0.55f),
        HOOF("hoof", 0.28f),
        HORSESHOE("horseshoe", 0.4f),
        BIRD("bird", 0.22f),
        SPIDER("spider", 0.42f),
        BLOB("blob", null);      // size by mob width

        /**
         * Each shape has its own texture, so render asks for one buffer per entry.
         */
        val texture: class_2960 = TvdVampires.id("textures/misc/print_$shape.png")
    }

    /**
     * tick only appends, so prints are ordered by time with the oldest at the front, and trimming
     * from the front removes the oldest first.
     */
    private val prints = ArrayDeque<Print>()
    // Last step position + which foot steps next, per mob.
    private val last = HashMap<Int, DoubleArray>()
    /**
     * Keyed by entity id. A missing entry reads as false and is flipped, so an entity's first
     * print is a left one.
     */
    private val leftFoot = HashMap<Int, Boolean>()

    /** World time when sniffing started and when it fades out. */
    private var sniffStart = 0L
    /**
     * render draws nothing once world time reaches this; clear sets it to 0, which closes any open
     * window.
     */
    private var sniffEnd = 0L
    /**
     * Picks the wolf or human range and trail length in render.
     */
    private var wolfNose = false
    private const val MAX_PRINTS = 6000
    // Height a print sits above the ground.
    private const val LIFT = 0.01

    /** Light up the senses for [ticks] world time. */
    fun startSniffing(ticks: Int, wolf: Boolean) {
        // now() gives 0 when no world is loaded, so the window then runs from 0 to ticks.
        val now = now()
        sniffStart = now
        sniffEnd = now + ticks
        wolfNose = wolf
    }

    /**
     * Current world time, or 0 with no world loaded.
     */
    private fun now(): Long =
        class_310.method_1551().field_1687?.method_8510() ?: 0L

    fun tick(mc: class_310) {
        val world = mc.field_1687
        val player = mc.field_1724
        if (world == null || player == null || !ClientWerewolf.isWerewolf) {
            clear()
            return
        }
        val now = world.method_8510()
        // The trail setting times 20 gives a lifetime in ticks; a value of 30 keeps prints for 600
        // ticks.
        val keep = (TvdConfig.SNIFF_TRAIL_WOLF.value * 20).toLong()
        // Pops from the front while the head is too old or the queue is over the cap. The time
        // order means the loop can stop at the first fresh print. Prints added later in this tick
        // can push the size past the cap until the next tick.
        while (prints.isNotEmpty() && (now - prints.first().time > keep || prints.size > MAX_PRINTS)) {
            prints.removeFirst()
        }
        // Record footprints of living entities within range.
        val range = TvdConfig.SNIFF_RANGE_WOLF.value + 8.0
        for (e in world.method_18112()) {
            // Skips anything that is not a class_1309, the player, entities failing method_5805,
            // and those passing method_7325.
            if (e !is class_1309 || e === player || !e.method_5805() || e.method_7325()) continue
            // Forgetting the last position means an entity coming back into range prints at once
            // instead of waiting a stride.
            if (e.method_5858(player) > range * range) {
                last.remove(e.method_5628())
                continue
            }
            // These entities keep their stored position, so the stride is still measured from the
            // last print.
            if (!e.method_24828() || e.method_5799() || e.method_5765()) continue
            val p = last[e.method_5628()]
            // How far this one strides between prints (wider for big mobs).
            val stride = (0.55 + e.method_17681() * 0.5).coerceAtMost(1.6)
            if (p != null) {
                val dx = e.method_23317() - p[0]
                val dz = e.method_23321() - p[1]
                // Squared horizontal distance is compared, so no square root is needed and height
                // changes are ignored.
                if (dx * dx + dz * dz < stride * stride) continue
            }
            // The position is stored before the ground check, so a step with no ground found still
            // counts and is not retried.
            last[e.method_5628()] = doubleArrayOf(e.method_23317(), e.method_23321())
            // Each foot lands a little to either side of the line walked.
            val left = !(leftFoot[e.method_5628()] ?: false)
            leftFoot[e.method_5628()] = left
            // field_6283 is in degrees; this converts it to radians.
            val sideways = e.field_6283 * 0.017453292f
            // Width 0.6 gives an offset of 0.208, negative for the left foot.
            val span = (if (left) -1.0 else 1.0) * (0.10 + e.method_17681() * 0.18)
            // The (cos, sin) offset is perpendicular to the facing direction (-sin, cos) used in
            // drawAll, so feet land beside the walked line.
            val fx = e.method_23317() + cos(sideways.toDouble()) * span
            val fz = e.method_23321() + sin(sideways.toDouble()) * span
            // No surface found under the offset point means no print.
            val ground = groundAt(world, e, fx, fz) ?: continue
            val foot = footOf(e)
            // Example: a PAW mob of width 0.6 gets 0.22 + 0.15 = 0.37.
            prints.addLast(
                Print(
                    fx, ground + LIFT, fz, e.field_6283, colourFor(e),
                    foot,
                    // Fixed size per foot, else scaled by the mob's width.
                    foot.size ?: (0.22f + e.method_17681() * 0.25f).coerceIn(0.2f, 0.6f),
                    left, now
                )
            )
        }
        // Forget entities that are no longer in the world.
        val present = world.method_18112().map { it.method_5628() }.toSet()
        last.keys.retainAll(present)
        leftFoot.keys.retainAll(present)
    }

    /** Find the block top under a point, near the mob's feet. */
    private fun groundAt(world: class_1937, e: class_1309, x: Double, z: Double): Double? {
        // The ray runs from 0.6 above the mob's feet to 1.2 below, so only ground near the feet
        // counts.
        val y = e.method_23318()
        val hit = world.method_17742(
            class_3959(
                class_243(x, y + 0.6, z),
                class_243(x, y - 1.2, z),
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                e
            )
        )
        // A miss returns null, and tick then skips the print.
        if (hit.method_17783() == class_239.class_240.field_1333) return null
        // The y of the hit point is the starting surface height.
        var top = hit.method_17784().field_1351
        // A layer block above the hit: step onto its top surface.
        val above = class_2338.method_49637(x, top + 0.01, z)
        val state = world.method_8320(above)
        if (state.method_26204() is class_2488) {
            top = above.method_10264() + state.method_26218(world, above).method_1105(class_2350.class_2351.field_11052)
        }
        return top
    }

    /** The kind of print a mob leaves. */
    private fun footOf(e: class_1309): Foot = when (e) {
        is WerewolfEntity -> Foot.WOLF
        is class_1657 ->
            if (Werewolfism.inWolfForm(e)) Foot.WOLF else shod(e, Foot.BARE)
        is class_1547 -> shod(e, Foot.BONE)
        is class_1642 -> shod(e, Foot.BARE)
        is class_1560 -> Foot.BARE
        is class_3988, is class_1543, is class_1640, is class_5418, is VampireNpc -> Foot.SHOE
        is class_1501 -> Foot.PAW
        is class_1496 -> Foot.HORSESHOE
        is class_1430, is class_1472, is class_1452, is class_6053, is class_4760 -> Foot.HOOF
        is class_1428, is class_1453 -> Foot.BIRD
        is class_1628 -> Foot.SPIDER
        is class_1621 -> Foot.BLOB
        is class_1493, is class_4019, is class_3701, is class_1456 -> Foot.PAW
        is class_1569 -> Foot.BLOB
        else -> Foot.PAW
    }

    /** A mob in boots leaves a shoe print; barefoot ones go by [bare]. */
    private fun shod(e: class_1309, bare: Foot): Foot =
        if (!e.method_6118(class_1304.field_6166).method_7960()) Foot.SHOE else bare

    /**
     * Print colour by kind of mob. Players get a fixed colour; other mobs get
     * their base colour nudged by a hash of their entity type id.
     */
    private fun colourFor(e: class_1309): Int {
        // Base colour by entity kind; anything unlisted is light grey.
        val base = when (e) {
            is class_1657 ->
                if (Werewolfism.inWolfForm(e)) 0x6FA0FF else 0xFF4646
            is VampireNpc -> 0xB040FF
            is WerewolfEntity -> 0x6FA0FF
            is class_3988, is class_1543, is class_1640 -> 0xFFA43C
            is class_1569 -> 0x70E650
            is class_1429, is class_1480 -> 0xFFE05A
            else -> 0xE0E0E0
        }
        // Players keep their exact base colour with no nudge.
        if (e is class_1657) return base
        // The hash of the entity type's registry id is the same for every entity of that type, so
        // all of them share one shade.
        val h = class_7923.field_41177
            .method_10221(e.method_5864()).hashCode()
        // Nudge each channel so each entity type keeps its own shade.
        fun shade(c: Int, k: Int) = (c + ((h shr k) and 0x3F) - 32).coerceIn(30, 255)
        // shade adds 6 bits of the hash (0..63) minus 32, a nudge of -32..31, then clamps to
        // 30..255. Red uses bits 0-5, green 6-11 and blue 12-17. For channel 0xE0, bits 63 give
        // 255 and bits 0 give 192.
        return (shade((base shr 16) and 0xFF, 0) shl 16) or
                (shade((base shr 8) and 0xFF, 6) shl 8) or
                shade(base and 0xFF, 12)
    }

    fun render(context: WorldRenderContext) {
        val now = now()
        // Nothing to draw, or the sniff window has ended.
        if (prints.isEmpty() || now >= sniffEnd) return
        val consumers = context.consumers() ?: return
        val player = class_310.method_1551().field_1724 ?: return
        val cam = context.camera().method_19326()
        val stack = context.matrixStack()

        // Range and trail length follow the nose chosen in startSniffing.
        val range = if (wolfNose) TvdConfig.SNIFF_RANGE_WOLF.value.toDouble() else TvdConfig.SNIFF_RANGE_HUMAN.value.toDouble()
        val trail = ((if (wolfNose) TvdConfig.SNIFF_TRAIL_WOLF.value else TvdConfig.SNIFF_TRAIL_HUMAN.value) * 20).toFloat()
        val tickDelta = class_310.method_1551().method_1488()
        // Ramps up over the first 12 ticks and down over the last 30. Six ticks in gives 0.5, and
        // 15 ticks before the end gives 0.5. The two factors multiply.
        val fade = (((now - sniffStart) + tickDelta) / 12f).coerceIn(0f, 1f) *
                (((sniffEnd - now) - tickDelta) / 30f).coerceIn(0f, 1f)

        // Foot shapes with no prints are skipped, so no buffer is requested for them.
        for (foot in Foot.entries) {
            if (prints.none { it.foot == foot }) continue
            // One render layer per foot texture; drawAll then emits only that foot's prints into
            // it.
            val consumer = consumers.getBuffer(class_1921.method_42600(foot.texture))
            drawAll(consumer, foot, stack!!, cam!!, player, range, trail, now, fade)
        }
    }

    private fun drawAll(
        consumer: class_4588, foot: Foot,
        stack: class_4587, cam: class_243, player: class_1657,
        range: Double, trail: Float, now: Long, fade: Float
    ) {
        for (print in prints) {
            if (print.foot != foot) continue
            // Age in ticks; prints older than the trail length for the current nose are hidden but
            // not removed.
            val age = (now - print.time).toFloat()
            if (age > trail) continue
            val dx = print.x - player.method_23317()
            val dz = print.z - player.method_23321()
            // Distance is measured horizontally from the player, not from the camera.
            if (dx * dx + dz * dz > range * range) continue
            // Oldest trail fades; newest stays crisp.
            val a = (1f - age / trail) * 0.85f + 0.15f
            val alpha = a * fade * 0.9f
            // Nearly invisible quads are skipped.
            if (alpha <= 0.02f) continue
            val r = ((print.colour shr 16) and 0xFF) / 255f
            val g = ((print.colour shr 8) and 0xFF) / 255f
            val b = (print.colour and 0xFF) / 255f

            // Each print's translation is pushed here and popped at the end of the loop body, so
            // prints do not build on each other.
            stack.method_22903()
            // The translation is made relative to the camera, so vertex coordinates stay small.
            stack.method_22904(print.x - cam.field_1352, print.y - cam.field_1351, print.z - cam.field_1350)
            val mat = stack.method_23760().method_23761()
            val nm = stack.method_23760().method_23762()
            // Half-length along the facing direction and scaled half-width across it.
            val rad = print.yaw * 0.017453292f
            val s = print.size / 2
            // (hx, hz) is the facing direction scaled by s, and (len, wid) is the sideways
            // direction scaled by 0.8s. At yaw 0, hx is 0, hz is s, len is 0.8s and wid is 0.
            val hx = (-sin(rad.toDouble())).toFloat() * s
            val hz = cos(rad.toDouble()).toFloat() * s
            val len = cos(rad.toDouble()).toFloat() * s * 0.8f
            val wid = sin(rad.toDouble()).toFloat() * s * 0.8f
            // Mirror the texture horizontally for the left foot.
            val (fore, aft) = if (print.left) 1f to 0f else 0f to 1f
            // Quad corners as [x, z, u, v].
            val corners = arrayOf(
                floatArrayOf(hx - len, hz - wid, fore, 0f),
                floatArrayOf(-hx - len, -hz - wid, fore, 1f),
                floatArrayOf(-hx + len, -hz + wid, aft, 1f),
                floatArrayOf(hx + len, hz + wid, aft, 0f)
            )
            // The four corners are emitted in order around the quad, with y 0 because the stack
            // already sits at print.y.
            for (c in corners) {
                // The quad gets a full-bright light value, a fixed overlay and an up-facing
                // normal, so lighting never darkens it.
                consumer.method_22918(mat, c[0], 0.0f, c[1])
                    .method_22915(r, g, b, alpha)
                    .method_22913(c[2], c[3])
                    .method_22922(class_4608.field_21444)
                    .method_22916(15728880)
                    .method_23763(nm, 0f, 1f, 0f)
                    .method_1344()
            }
            // Undoes the push for this print.
            stack.method_22909()
        }
    }

    /**
     * Closes the sniff window and drops every print and every per-entity entry.
     */
    fun clear() {
        prints.clear()
        last.clear()
        leftFoot.clear()
        sniffEnd = 0L
    }
}
