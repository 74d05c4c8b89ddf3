/*
 * Tracks white oak logs in the client's loaded chunks, groups them into trees and tints nearby
 * blocks toward a spring hue. Chunk load and unload events and the periodic tick call scan, which
 * keeps one Wood summary per chunk key in the shared map. Rebuild then unions nearby summaries
 * into Tree records, publishes them in trees and marks only the changed areas for re-render. The
 * registered colour provider and the aura hook both read trees through nearest, while tick must
 * run every client tick to drive the 20- and 100-tick rescans and the ash scan.
 */
package name.modid.client

import java.util.concurrent.ConcurrentHashMap

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

import name.modid.block.ModBlocks
import name.modid.block.WhiteOakAura
import name.modid.config.TvdConfig

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry
import net.minecraft.class_1163
import net.minecraft.class_1920
import net.minecraft.class_1923
import net.minecraft.class_1933
import net.minecraft.class_2246
import net.minecraft.class_2320
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_2756
import net.minecraft.class_2818
import net.minecraft.class_310
import net.minecraft.class_322
import net.minecraft.class_3532
import net.minecraft.class_638

@Environment(EnvType.CLIENT)
object ClientWhiteOaks {

    @Environment(EnvType.CLIENT)
    class Tree(val x: Double, val z: Double, val minY: Int, val maxY: Int, val spread: Double, val logs: Int)

    @Environment(EnvType.CLIENT)
    private class Wood(
        val minX: Int, val minY: Int, val minZ: Int,
        val maxX: Int, val maxY: Int, val maxZ: Int,
        val count: Int, val sumX: Long, val sumZ: Long
    )

    /**
     * Keyed by the chunk's long key and written from event callbacks and tick; an entry exists
     * only while its chunk holds at least one log.
     */
    private val chunks = ConcurrentHashMap<Long, Wood>()

    /**
     * Replaced as a whole list rather than changed in place, so readers such as grassColour see
     * either the old list or the new one.
     */
    @Volatile var trees: List<Tree> = emptyList()
        private set
    /**
     * Grass reach last used for redraws; -1 means none yet, so the first tick adopts the
     * configured reach without repainting.
     */
    private var drawnReach = -1.0
    /**
     * Counts only ticks that have a world and player; the 20- and 100-tick checks key off it.
     */
    private var ticks = 0

    // Ash heaps are found by a block scan around the player.
    var ashHeaps: List<class_2338> = emptyList()
        private set

    private val grassReach get() = TvdConfig.WHITE_OAK_GRASS_RADIUS.value.toDouble()

    // Fewest logs a group of chunks needs to count as a tree.
    private const val MIN_LOGS = 40

    // Hue the grass is pulled toward near a white oak.
    private const val SPRING_HUE = 0.265f

    fun register() {
        // A load that finds logs, or an unload of a chunk that had an entry, triggers a rebuild;
        // chunks without logs cost nothing more.
        ClientChunkEvents.CHUNK_LOAD.register { _, chunk -> if (scan(chunk)) rebuild() }
        ClientChunkEvents.CHUNK_UNLOAD.register { _, chunk ->
            val c = chunk.method_12004().method_8324()
            if (chunks.remove(c) != null) rebuild()
        }
        ColorProviderRegistry.BLOCK.register(
            class_322 { state, world, pos, _ -> grassColour(state, world, pos) },
            class_2246.field_10219, class_2246.field_10479, class_2246.field_10214, class_2246.field_10112, class_2246.field_10313
        )
        // Let the block read the same answer we draw with.
        WhiteOakAura.standing = { pos ->
            nearest(pos.method_10263() + 0.5, pos.method_10264().toDouble(), pos.method_10260() + 0.5, 30.0) != null
        }
    }

    private fun tickAsh(level: class_638, centre: class_2338) {
        // Disabling clears the list at once instead of waiting for the next once-a-second scan.
        if (!WhiteOakAura.enabled) { ashHeaps = emptyList(); return }
        // Once a second, not every tick.
        if (ticks % 20 != 0) return
        val seen = ArrayList<class_2338>()
        // Scans a 41 by 17 by 41 box centred on the player, about 28,600 positions per pass.
        for (p in class_2338.method_10097(centre.method_10069(-20, -8, -20), centre.method_10069(20, 8, 20))) {
            if (level.method_8320(p).method_27852(ModBlocks.WHITE_OAK_ASH_BLOCK)) seen.add(p.method_10062())
        }
        ashHeaps = seen
    }

    fun tick(mc: class_310) {
        val level = mc.field_1687
        val player = mc.field_1724
        // Without a world or player everything is dropped, so the next world starts from empty,
        // and the tick counter pauses.
        if (level == null || player == null) {
            ashHeaps = emptyList()
            if (chunks.isNotEmpty()) { chunks.clear(); trees = emptyList() }
            return
        }
        ticks++

        tickAsh(level, player.method_24515())

        // A range change must repaint the old ring out as well as the new one in.
        if (grassReach != drawnReach) {
            val old = drawnReach
            drawnReach = grassReach
            // Redrawing with the larger of the two reaches covers both a shrinking and a growing
            // ring; e.g. going from 8 to 12 repaints a square 13 blocks out from every tree.
            if (old >= 0) for (t in trees) redrawGrass(t, max(old, grassReach))
        }

        // Cheap path: re-scan the chunks we already know; a changed log count triggers a rebuild.
        var gone = false
        if (ticks % 20 == 0) {
            for (c in chunks.keys.toList()) {
                // Chunks the world no longer returns are skipped here and keep their entry until
                // their unload event.
                val ch = level.method_2935().method_12126(class_1923.method_8325(c), class_1923.method_8332(c), false) ?: continue
                val was = chunks[c]; scan(ch)
                // Only counts are compared, so logs that move within a chunk without changing its
                // count do not trigger a rebuild.
                if (was?.count != chunks[c]?.count) gone = true
            }
        }
        // Between 100-tick marks, the 20-tick pass alone decides whether to rebuild.
        if (ticks % 100 != 0) { if (gone) rebuild(); return }
        // Expensive path, rare: discover chunks around the player that we missed.
        val centre = player.method_31476()
        // Scans the 5 by 5 chunks around the player's chunk, catching chunks whose logs appeared
        // after their load event.
        for (dx in -2..2) for (dz in -2..2) {
            val ch = level.method_2935().method_12126(centre.field_9181 + dx, centre.field_9180 + dz, false) ?: continue
            val was = chunks[ch.method_12004().method_8324()]; scan(ch)
            val now = chunks[ch.method_12004().method_8324()]
            if (was?.count != now?.count) gone = true
        }
        if (gone) rebuild()
    }

    /** Records the chunk's white oak log bounds. Returns true if the chunk has logs or had them before. */
    private fun scan(chunk: class_2818): Boolean {
        var minX = Int.MAX_VALUE; var minY = Int.MAX_VALUE; var minZ = Int.MAX_VALUE
        var maxX = Int.MIN_VALUE; var maxY = Int.MIN_VALUE; var maxZ = Int.MIN_VALUE
        var n = 0; var sx = 0L; var sz = 0L
        val baseX = chunk.method_12004().method_8326(); val baseZ = chunk.method_12004().method_8328()
        val sections = chunk.method_12006()
        for (si in sections.indices) {
            val sec = sections[si]
            // Sections that are empty or hold no white oak log anywhere are skipped before the
            // 4096-block loop.
            if (sec.method_38292() || !sec.method_19523 { it.method_27852(ModBlocks.WHITE_OAK_LOG) }) continue
            // method_31604 turns the index into a section coordinate, and shl 4 multiplies it by
            // 16 to get the section's lowest block Y.
            val baseY = chunk.method_31604(si) shl 4
            for (y in 0..15) for (z in 0..15) for (x in 0..15) {
                if (!sec.method_12254(x, y, z).method_27852(ModBlocks.WHITE_OAK_LOG)) continue
                val px = baseX + x; val py = baseY + y; val pz = baseZ + z
                if (px < minX) minX = px
                if (py < minY) minY = py
                if (pz < minZ) minZ = pz
                if (px > maxX) maxX = px
                if (py > maxY) maxY = py
                if (pz > maxZ) maxZ = pz
                n++; sx += px; sz += pz
            }
        }
        val key = chunk.method_12004().method_8324()
        // Returns true only when a stale entry was removed, so callers rebuild when a chunk loses
        // all its logs.
        if (n == 0) return chunks.remove(key) != null
        chunks[key] = Wood(minX, minY, minZ, maxX, maxY, maxZ, n, sx, sz)
        return true
    }

    private fun rebuild() {
        val ws = chunks.values.toList()
        // Union chunks whose log bounds lie within 6 blocks of each other.
        val parent = IntArray(ws.size) { it }
        for (i in ws.indices) for (j in i + 1 until ws.size) {
            val a = ws[i]; val b = ws[j]
            // Boxes are widened by 6 and tested for overlap on all three axes; e.g. maxX 10 and
            // minX 16 join because 16 - 6 <= 10, while minX 17 does not.
            if (a.minX - 6 <= b.maxX && b.minX - 6 <= a.maxX &&
                a.minZ - 6 <= b.maxZ && b.minZ - 6 <= a.maxZ &&
                a.minY - 6 <= b.maxY && b.minY - 6 <= a.maxY) parent[rootOf(parent, i)] = rootOf(parent, j)
        }
        val found = ws.indices.groupBy { rootOf(parent, it) }.map { (_, ids) ->
            val group = ids.map { ws[it] }; val n = group.sumOf { it.count }
            // spread: horizontal reach of the logs from the centroid, clamped to 4..20.
            val cx = group.sumOf { it.sumX }.toDouble() / n + 0.5
            val cz = group.sumOf { it.sumZ }.toDouble() / n + 0.5
            // Reach runs from the centroid to each chunk box edge; a box from x 95 to 108 around
            // cx 100.5 gives 7.5 and 5.5 on X, and the largest value over all axes and chunks is
            // clamped.
            val spread = group.maxOf { maxOf(it.maxX - cx, cx - it.minX, it.maxZ - cz, cz - it.minZ) }.coerceIn(4.0, 20.0)
            // The filter drops groups under MIN_LOGS, so small clusters never tint anything.
            Tree(cx, cz, group.minOf { it.minY }, group.maxOf { it.maxY }, spread, n)
        }.filter { it.logs >= MIN_LOGS }

        // Only repaint the trees that appeared or vanished.
        val before = trees
        trees = found
        // A tree is unchanged when same finds a partner with an equal log count and a centroid
        // within half a block; any other tree on either side is repainted, so a moved tree
        // repaints both spots.
        val changed = found.filter { t -> before.none { same(it, t) } } + before.filter { t -> found.none { same(it, t) } }
        for (t in changed) redrawGrass(t, grassReach)
    }

    /** Marks the blocks around a tree for re-render so its grass tint updates. */
    private fun redrawGrass(t: Tree, reach: Double) {
        // One block beyond the reach; the vertical window from minY - 12 to minY + 14 covers the
        // band grassColour tints.
        val r = reach.toInt() + 1
        class_310.method_1551().field_1769
            .method_18146(t.x.toInt() - r, t.minY - 12, t.z.toInt() - r,
                          t.x.toInt() + r, t.minY + 14, t.z.toInt() + r)
    }

    private fun same(a: Tree, b: Tree) = a.logs == b.logs && abs(a.x - b.x) < 0.5 && abs(a.z - b.z) < 0.5

    fun nearest(x: Double, y: Double, z: Double, range: Double): Pair<Tree, Double>? {
        var best: Pair<Tree, Double>? = null
        for (t in trees) {
            // Trees whose log span lies more than 30 blocks away vertically are skipped; the
            // distance itself is horizontal only.
            if (y < t.minY - 30 || y > t.maxY + 30) continue
            val d = sqrt((t.x - x) * (t.x - x) + (t.z - z) * (t.z - z))
            // Ties keep the earlier tree because the comparison is strict.
            if (d <= range && (best == null || d < best.second)) best = t to d
        }
        return best
    }

    /** Tints grass near a white oak; elsewhere the biome grass colour is used. */
    private fun grassColour(state: class_2680, world: class_1920?, pos: class_2338?): Int {
        if (world == null || pos == null) return class_1933.method_8377(0.5, 1.0)
        // The upper half of a tall plant takes its colour from the block below.
        val sample = if (state.method_28498(class_2320.field_10929) &&
            state.method_11654(class_2320.field_10929) == class_2756.field_12609) pos.method_10074() else pos
        val base = class_1163.method_4962(world, sample)
        val reach = grassReach
        if (reach <= 0.0) return base                                        // 0 = vanilla
        val near = nearest(sample.method_10263() + 0.5, sample.method_10264().toDouble(), sample.method_10260() + 0.5, reach) ?: return base
        val tree = near.first
        // Only tint near the base of the tree, not on floors far above or below it.
        if (sample.method_10264() < tree.minY - 10 || sample.method_10264() > tree.minY + 12) return base
        val d = near.second
        // Linear falloff reaching zero at the reach, then eased; d 4 with reach 8 gives falloff
        // 0.5 and t 0.75.
        val falloff = (1.0 - d / reach).coerceIn(0.0, 1.0)
        // Ease-out falloff: full strength at the trunk.
        val t = falloff * (2 - falloff)
        // Per-block jitter.
        val v = 0.85f + 0.15f * ((sample.method_10263() * 73856093) xor (sample.method_10260() * 19349663) and 0xFF) / 255f
        val k = t.toFloat() * v
        // Shift the existing grass colour toward SPRING_HUE in HSV rather than painting over it.
        val r = (base shr 16 and 0xFF) / 255f; val g = (base shr 8 and 0xFF) / 255f; val b = (base and 0xFF) / 255f
        // Standard RGB to HSV conversion; grey colours get hue 0.25 so the hue shift still has a
        // defined start.
        val maxC = max(r, max(g, b)); val minC = min(r, min(g, b)); val (h, s, bv) = floatArrayOf(
            if (maxC == minC) 0.25f
            else when (maxC) {
                r -> ((g - b) / (maxC - minC) / 6f + 1f) % 1f
                g -> ((b - r) / (maxC - minC) + 2f) / 6f
                else -> ((r - g) / (maxC - minC) + 4f) / 6f
            },
            if (maxC <= 0f) 0f else (maxC - minC) / maxC,
            maxC)
        // Hue moves at most 30% of the way to SPRING_HUE, saturation drops by up to 42% and value
        // rises 30% toward 1; e.g. h 0.2 at k 1 becomes 0.2195.
        val hh = (h + (SPRING_HUE - h) * 0.30f * k).coerceIn(0f, 1f)
        val ss = (s * (1f - 0.42f * k)).coerceIn(0f, 1f)
        val vv = (bv + (1f - bv) * 0.30f * k).coerceIn(0f, 1f)
        // The mask keeps only the 24 RGB bits.
        return class_3532.method_15369(hh, ss, vv) and 0xFFFFFF
    }

    /**
     * Follows parent links until a self-parented index, without shortening the path.
     */
    private fun rootOf(p: IntArray, i: Int): Int { var r = i; while (p[r] != r) r = p[r]; return r }
}
