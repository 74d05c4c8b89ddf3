/*
 * Tracks short-lived gashes per entity id on the client and draws them as tinted strips on the
 * entity's model. Packet receivers read their fields, then defer the change to client.execute,
 * where gash lists are filled, trimmed or shortened. tick advances the shared tick count that is
 * every gash's clock and, every twentieth tick, prunes finished gashes and entities that are gone.
 * Each frame the Layer calls render, which works out the model's part chains once per model and
 * places a new gash on the best cube face the first time it is drawn. It then emits strips of
 * quads that close in from both ends over the gash's time.
 */
package name.modid.client

import java.util.ArrayList
import java.util.HashMap
import java.util.IdentityHashMap
import java.util.Random
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

import name.modid.TvdVampires
import name.modid.client.mixin.ModelPartAccessor
import name.modid.client.mixin.QuadrupedModelAccessor
import name.modid.vampire.Gashes

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1921
import net.minecraft.class_310
import net.minecraft.class_3532
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_5597
import net.minecraft.class_572
import net.minecraft.class_583
import net.minecraft.class_591
import net.minecraft.class_597
import net.minecraft.class_630

import org.joml.Matrix3f
import org.joml.Matrix4f
import org.joml.Vector3f

/**
 * Client side of gashes: receives them from the server, keeps them per
 * entity, and draws them onto the entity's model until they have run out.
 *
 * Each gash's place on the model is worked out once, the first frame it
 * is drawn, and then held.
 */
@Environment(EnvType.CLIENT)
object ClientGashes {
    /** One shared texture, a band per kind. */
    private val TEXTURE = TvdVampires.id("textures/entity/gash.png")
    /**
     * Bands are stacked down the texture, so a gash of kind k uses v from k/4 to (k+1)/4; kind 1
     * spans 0.25 to 0.5.
     */
    private const val KINDS = 4
    /**
     * Segments along the gash, each with its own strip and seam; s steps by 0.2 from -1 to 1.
     */
    private const val PIECES = 10

    /**
     * Keyed by entity id and touched only inside client.execute blocks, tick and render.
     */
    private val gashes = HashMap<Int, ArrayList<Gash>>()
    /**
     * The clock for every gash's start and progress; render adds partialTick to it so progress
     * moves smoothly between ticks.
     */
    private var ticks = 0L
    /**
     * Raised once per received gash and mixed into its seed, so two gashes on one entity still get
     * different shapes.
     */
    private var seeds = 0L

    /** Chains of parts per model, worked out once. */
    private val chainsOf = IdentityHashMap<class_583<*>, List<List<class_630>>>()

    /**
     * Every field is read from the buffer before client.execute is called, and only the deferred
     * block touches the gashes map or calls VampireActions.
     */
    fun register() {
        ClientPlayNetworking.registerGlobalReceiver(Gashes.GASH_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            val side = buf.readFloat()
            val height = buf.readFloat()
            val tilt = buf.readFloat()
            val length = buf.method_10816()
            client.execute {
                val list = gashes.getOrPut(id) { ArrayList() }
                list.add(
                    Gash(
                        side = side,
                        height = height,
                        tilt = tilt,
                        start = ticks.toFloat(),
                        ticks = length,
                        seed = id * 7919L + seeds++ * 104729L,
                    ),
                )
                // New gashes are appended, so removing index 0 drops the oldest until at most
                // twelve remain.
                while (list.size > 12) list.removeAt(0)
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(Gashes.TORN_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            val colour = buf.readInt()
            client.execute { VampireActions.tornChest(id, colour) }
        }
        ClientPlayNetworking.registerGlobalReceiver(Gashes.HEAL_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            val colour = buf.readInt()
            val length = buf.method_10816()
            client.execute { VampireActions.healWound(id, colour, length) }
        }
        ClientPlayNetworking.registerGlobalReceiver(Gashes.SPEED_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            val length = buf.method_10816()
            client.execute {
                val now = ticks.toFloat()
                val list = gashes[id] ?: return@execute
                // Only ever shortens a gash, keeping how far along it already is.
                for (g in list) {
                    if (length >= g.ticks) continue
                    val p = g.progress(now)
                    g.ticks = length
                    // Moves start back so progress is unchanged under the new length: p 0.5 with a
                    // new length of 20 gives start = now - 10.
                    g.start = now - p * length
                }
            }
        }
    }

    /**
     * Meant to run once per client tick; pruning only happens on every twentieth tick and only
     * when some entity has gashes.
     */
    fun tick(mc: class_310) {
        ticks++
        if (ticks % 20 != 0L || gashes.isEmpty()) return
        val level = mc.field_1687
        // Finished gashes are removed first, then the whole entry goes if its list is empty or the
        // entity cannot be found; with no world loaded every entry is dropped.
        gashes.entries.removeIf { (id, list) ->
            list.removeIf { it.progress(ticks.toFloat()) >= 1f }
            // Drop entities with nothing left, or no longer in the world.
            list.isEmpty() || level?.method_8469(id) == null
        }
    }

    /**
     * Only the gashes go; ticks and the per-model chains are kept.
     */
    fun clear() = gashes.clear()

    /**
     * Every part that has cubes, with the chain of parts from its root down
     * to it, remembered per model.
     */
    private fun chains(model: class_583<*>): List<List<class_630>> = chainsOf.getOrPut(model) {
        // Roots depend on the model type: six named parts for each of the first two types, the
        // single root part, or the body reached through the accessor. Any other model gives no
        // chains, and render then draws nothing for it.
        val roots = when (model) {
            is class_591<*> -> listOf(
                model.field_3394, model.field_3483, model.field_3486,
                model.field_3484, model.field_3479, model.field_3482,
            )
            is class_572<*> -> listOf(
                model.field_3398, model.field_3391, model.field_3401,
                model.field_27433, model.field_3392, model.field_3397,
            )
            // A single-part model is one tree under its root part.
            is class_5597<*> -> listOf(model.method_32008())
            is class_597<*> -> listOf((model as QuadrupedModelAccessor).`tvd$body`())
            else -> emptyList()
        }
        val out = ArrayList<List<class_630>>()
        // Depth-first walk, and each chain keeps the whole path from its root, so applying its
        // parts in order gives the last part's transform. Gash.chain stores an index into this
        // list, so the order must stay the same for a given model.
        fun walk(part: class_630, above: List<class_630>) {
            val chain = above + part
            if ((part as ModelPartAccessor).`tvd$getCubes`().isNotEmpty()) out.add(chain)
            for (child in part.`tvd$children`().values) walk(child, chain)
        }
        for (root in roots) walk(root, emptyList())
        out
    }

    /** The point at (u, v) on one face of a cube, in pixels, part space. */
    private fun facePoint(c: class_630.class_628, face: Int, u: Float, v: Float): Vector3f = when (face) {
        // Faces 0 and 1 fix the third coordinate to one of the cube's two bounds and blend the
        // other two by u and v. Faces 2 and 3 fix the first coordinate, and 4 and 5 the second, in
        // the same order as NORMALS. u and v of 0.5 give the centre of the face.
        0 -> Vector3f(class_3532.method_16439(u, c.field_3645, c.field_3648), class_3532.method_16439(v, c.field_3644, c.field_3647), c.field_3643)
        1 -> Vector3f(class_3532.method_16439(u, c.field_3645, c.field_3648), class_3532.method_16439(v, c.field_3644, c.field_3647), c.field_3646)
        2 -> Vector3f(c.field_3645, class_3532.method_16439(v, c.field_3644, c.field_3647), class_3532.method_16439(u, c.field_3643, c.field_3646))
        3 -> Vector3f(c.field_3648, class_3532.method_16439(v, c.field_3644, c.field_3647), class_3532.method_16439(u, c.field_3643, c.field_3646))
        4 -> Vector3f(class_3532.method_16439(u, c.field_3645, c.field_3648), c.field_3644, class_3532.method_16439(v, c.field_3643, c.field_3646))
        else -> Vector3f(class_3532.method_16439(u, c.field_3645, c.field_3648), c.field_3647, class_3532.method_16439(v, c.field_3643, c.field_3646))
    }

    /** The outward normal of each face, in model space. */
    private val NORMALS = arrayOf(
        Vector3f(0f, 0f, -1f), Vector3f(0f, 0f, 1f),
        Vector3f(-1f, 0f, 0f), Vector3f(1f, 0f, 0f),
        Vector3f(0f, -1f, 0f), Vector3f(0f, 1f, 0f),
    )

    /** What runs along each face, and across it. */
    private val ACROSS = arrayOf(
        Vector3f(1f, 0f, 0f) to Vector3f(0f, 1f, 0f),
        Vector3f(1f, 0f, 0f) to Vector3f(0f, 1f, 0f),
        Vector3f(0f, 0f, 1f) to Vector3f(0f, 1f, 0f),
        Vector3f(0f, 0f, 1f) to Vector3f(0f, 1f, 0f),
        Vector3f(1f, 0f, 0f) to Vector3f(0f, 0f, 1f),
        Vector3f(1f, 0f, 0f) to Vector3f(0f, 0f, 1f),
    )

    /**
     * Find where the gash lands on this model: the cube face nearest the
     * point it was aimed at, preferring faces turned toward that side.
     */
    private fun place(g: Gash, entity: class_1309, chains: List<List<class_630>>) {
        // side is an angle: side 0 gives out = (0, 0, -1), so the target sits half the entity
        // width toward -z. Its y is 1.501 minus height times the entity height, and for players
        // both offsets are divided by 15/16.
        val baby = if (entity is class_1657) 15f / 16f else 1f
        val out = Vector3f(-sin(g.side), 0f, -cos(g.side))
        val target = Vector3f(out).mul(entity.method_17681() * 0.5f / baby)
            .add(0f, 1.501f - g.height * entity.method_17682() / baby, 0f)
        var best = Float.MAX_VALUE
        val pose = class_4587()
        for ((ci, chain) in chains.withIndex()) {
            pose.method_22903()
            for (part in chain) part.method_22703(pose)
            val matrix = pose.method_23760().method_23761()
            val normalMatrix = pose.method_23760().method_23762()
            val cubes = (chain.last() as ModelPartAccessor).`tvd$getCubes`()
            for ((bi, cube) in cubes.withIndex()) {
                for (face in 0..5) {
                    val centre = facePoint(cube, face, 0.5f, 0.5f).mul(1f / 16f)
                    matrix.transformPosition(centre)
                    val n = Vector3f(NORMALS[face])
                    normalMatrix.transform(n)
                    // Distance minus up to 0.3 for a face whose transformed normal points along
                    // out, so a slightly farther face turned toward the side beats a nearer one
                    // turned away.
                    val score = centre.distance(target) - 0.3f * n.dot(out)
                    if (score < best) {
                        best = score
                        g.chain = ci
                        g.cube = bi
                        g.face = face
                    }
                }
            }
            pose.method_22909()
        }
        // Where on the face, seeded from the gash so two gashes on the same
        // side of one model do not sit on the same line.
        val r = Random((g.start * 31 + g.side * 1000).toLong())
        // Keeps the gash inside the face: u falls in 0.3 to 0.7 and v in 0.25 to 0.75.
        g.u = 0.3f + r.nextFloat() * 0.4f
        g.v = 0.25f + r.nextFloat() * 0.5f
    }

    fun render(
        entity: class_1309,
        model: class_583<*>,
        pose: class_4587,
        buffers: class_4597,
        light: Int,
        partialTick: Float,
    ) {
        // Nothing is drawn for entities without gashes, when method_5767 is true, or for models
        // with no chains.
        val list = gashes[entity.method_5628()] ?: return
        if (list.isEmpty() || entity.method_5767()) return
        val chains = chains(model)
        if (chains.isEmpty()) return
        val now = ticks + partialTick
        val consumer = buffers.getBuffer(class_1921.method_23580(TEXTURE))
        for (g in list) {
            val p = g.progress(now)
            if (p >= 1f) continue
            // Placement is lazy. An unplaced gash (chain -1), or one whose index does not fit this
            // model's chains, is placed now, and the result is kept for later frames.
            if (g.chain < 0 || g.chain >= chains.size) place(g, entity, chains)
            val chain = chains[g.chain]
            val cubes = (chain.last() as ModelPartAccessor).`tvd$getCubes`()
            // A cube index past the end skips the gash for this frame; it is not placed again.
            val cube = cubes.getOrNull(g.cube) ?: continue

            pose.method_22903()
            for (part in chain) part.method_22703(pose)
            val matrix = pose.method_23760().method_23761()
            val normalMatrix = pose.method_23760().method_23762()
            val (a, b) = ACROSS[g.face]
            val n = NORMALS[g.face]
            // Direction of the gash on the face, turned by its tilt.
            val along = Vector3f(a).mul(cos(g.tilt)).add(Vector3f(b).mul(sin(g.tilt)))
            // Across the gash, in the plane of the face.
            val across = Vector3f(n).cross(along).normalize()
            // The strip lifts a little off the face.
            val centre = facePoint(cube, g.face, g.u, g.v).add(Vector3f(n).mul(0.03f))

            // How far closing has gone, and the fade of the closed line
            // over the last part of the gash's time.
            val front = (p / 0.8f).coerceIn(0f, 1f)
            // front reaches 1 at p 0.8. seamFade stays 1 until then and eases down to 0 at p 1.
            val seamFade = 1f - smooth(0.8f, 1f, p)
            val v0 = g.kind.toFloat() / KINDS
            val v1 = (g.kind + 1).toFloat() / KINDS

            for (i in 0 until PIECES) {
                val s0 = -1f + 2f * i / PIECES
                val s1 = -1f + 2f * (i + 1) / PIECES
                val mid = (s0 + s1) * 0.5f
                // Open in the middle, closing in from both ends as time goes on.
                val c = 1f - abs(mid) - front * 1.05f
                // At p 0 the middle piece (mid 0.1) has c 0.9 and is fully open, while a tip piece
                // (mid 0.9) has c 0.1 and opens about 0.43. Once front is 1, every c is below 0
                // and no strip is drawn.
                val open = smooth(0f, 0.22f, c)
                // Narrower toward the tips, never below a quarter.
                val taper = sqrt((1f - mid * mid).coerceAtLeast(0f)).coerceAtLeast(0.25f)
                val half = g.width * 0.5f * open
                // Paler toward pink as it closes and ages.
                val pink = 0.55f * (1f - open) + 0.25f * p
                // Each channel blends from the base colour toward a fixed pink by the pink amount;
                // green and blue are first scaled to 55%.
                val col = floatArrayOf(
                    class_3532.method_16439(pink, g.red, 1f),
                    class_3532.method_16439(pink, g.green * 0.55f, 0.7f),
                    class_3532.method_16439(pink, g.blue * 0.55f, 0.72f),
                )
                if (open > 0.02f) {
                    quad(
                        consumer, matrix, normalMatrix, n, light,
                        rim(centre, along, g, across, s0, -half * taper),
                        rim(centre, along, g, across, s1, -half * taper),
                        rim(centre, along, g, across, s1, half * taper),
                        rim(centre, along, g, across, s0, half * taper),
                        i.toFloat() / PIECES, (i + 1).toFloat() / PIECES,
                        v0, v1, col, alpha = 1f,
                    )
                }

                // A thin line where the gash has closed, fading out at the end.
                val seam = (1f - open) * seamFade * 0.85f
                // Seam strength grows as a piece closes and is capped at 0.85 by the final factor.
                // It is drawn as alpha on a white band 0.12 pixels each side times taper, using a
                // thin slice of the kind's band on the texture.
                if (seam > 0.02f) {
                    val w = 0.12f * taper
                    val c0 = rim(centre, along, g, across, s0, -w)
                    val c1 = rim(centre, along, g, across, s1, -w)
                    val c2 = rim(centre, along, g, across, s1, w)
                    val c3 = rim(centre, along, g, across, s0, w)
                    val fs1 = floatArrayOf(1f, 1f, 1f)
                    quad(
                        consumer, matrix, normalMatrix, n, light,
                        c0, c1, c2, c3,
                        0.35f + 0.3f * (i.toFloat() / PIECES),
                        0.35f + 0.3f * ((i + 1).toFloat() / PIECES),
                        v0 + 0.034375f, v0 + 0.04375f,
                        fs1, seam,
                    )
                }
            }
            pose.method_22909()
        }
    }

    /** One quad, drawn from both sides. */
    private fun quad(
        consumer: class_4588, matrix: Matrix4f, normalMatrix: Matrix3f, n: Vector3f,
        light: Int,
        c0: Vector3f, c1: Vector3f, c2: Vector3f, c3: Vector3f,
        u0: Float, u1: Float, v0: Float, v1: Float,
        col: FloatArray, alpha: Float,
    ) {
        // All four corners in order, and again reversed, so the quad shows
        // from whichever way the camera is looking.
        val corners = arrayOf(
            c0 to (u0 to v1),
            c1 to (u1 to v1),
            c2 to (u1 to v0),
            c3 to (u0 to v0),
        )
        val orders = arrayOf(intArrayOf(0, 1, 2, 3), intArrayOf(3, 2, 1, 0))
        for (order in orders) {
            for (i in order) {
                val (pos, uv) = corners[i]
                // Corners are in pixels, the same space as facePoint; dividing by 16 turns them
                // into the units the pose matrix works in.
                val at = Vector3f(pos).mul(1f / 16f)
                // One vertex: position through the matrix, colour with alpha, texture uv, a fixed
                // overlay, light, and the normal through normalMatrix, then the vertex is ended.
                consumer.method_22918(matrix, at.x, at.y, at.z)
                    .method_22915(col[0], col[1], col[2], alpha)
                    .method_22913(uv.first, uv.second)
                    .method_22922(class_4608.field_21444)
                    .method_22916(light)
                    .method_23763(normalMatrix, n.x, n.y, n.z)
                    .method_1344()
            }
        }
    }

    /** A point on the gash: s along it, w across it. */
    private fun rim(centre: Vector3f, along: Vector3f, g: Gash, across: Vector3f, s: Float, w: Float): Vector3f {
        // The centre line bows sideways, not at all at the ends.
        val bow = g.curve * (1f - s * s)
        // s of -1 and 1 are the tips, half the length each way from the centre. The bow is largest
        // at s 0, so a curve of 0.4 moves the middle 0.4 pixels across.
        return Vector3f(centre).add(Vector3f(along).mul(s * g.length * 0.5f))
            .add(Vector3f(across).mul(w + bow))
    }

    @Environment(EnvType.CLIENT)
    private class Gash(
        val side: Float,
        val height: Float,
        val tilt: Float,
        var start: Float,
        var ticks: Int,
        seed: Long,
    ) {
        /**
         * Seeded per gash and drawn from in declaration order, so a given seed always gives the
         * same kind, size, curve and colour.
         */
        private val r = Random(seed)
        /** Which band on the shared texture. */
        val kind = r.nextInt(KINDS)
        /** How long it runs, in pixels. */
        val length = 2.2f + r.nextFloat() * 2.8f
        /** How wide it is when fully open, in pixels. */
        val width = 0.8f + r.nextFloat() * 1.0f
        /** Which way it bends, and how much. */
        val curve = (r.nextFloat() - 0.5f) * 0.9f
        // Base colour; one in three is bluer.
        val red = 0.75f + r.nextFloat() * 0.25f
        val green = 0.55f + r.nextFloat() * 0.25f
        /**
         * Blue starts equal to green and gets 0.2 more when nextInt(3) is 0.
         */
        val blue = green + (if (r.nextInt(3) == 0) 0.2f else 0.0f)
        // Where it sits on the model, found the first frame it is drawn.
        var chain = -1
        var cube = 0
        var face = 0
        var u = 0.5f
        var v = 0.5f

        /** 0 when it starts, 1 when its time is up. */
        fun progress(now: Float): Float =
            ((now - start) / ticks).coerceIn(0f, 1f)
    }

    /**
     * Smoothstep: 0 at or below edge0, 1 at or above edge1, eased in between; x halfway gives 0.5.
     */
    private fun smooth(edge0: Float, edge1: Float, x: Float): Float {
        val t = ((x - edge0) / (edge1 - edge0)).coerceIn(0f, 1f)
        return t * t * (3 - 2 * t)
    }

    /** Render layer that draws an entity's gashes on its model. */
    @Environment(EnvType.CLIENT)
    class Layer<T : class_1309, M : class_583<T>>(
        parent: class_3883<T, M>,
    ) : class_3887<T, M>(parent) {
        /**
         * Runs for each entity drawn with this layer and passes the parent's model from
         * method_17165, so the gashes follow that model's current pose.
         */
        override fun method_4199(
            poseStack: class_4587,
            buffer: class_4597,
            light: Int,
            entity: T,
            limbSwing: Float, limbSwingAmount: Float,
            partialTick: Float,
            ageInTicks: Float,
            netHeadYaw: Float, headPitch: Float,
        ) {
            ClientGashes.render(entity, method_17165(), poseStack, buffer, light, partialTick)
        }
    }
}
