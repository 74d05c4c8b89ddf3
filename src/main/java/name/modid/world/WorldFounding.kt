/*
 * Builds this mod's structures near the world spawn when the world is created, once per configured
 * radius. found first collects candidate chunks from the mod's random-spread structure sets, loads
 * them to the status used for finding structure starts, and collects every chunk covered by a
 * start's bounding box. It then loads those chunks fully, in batches of 48, releasing cache after
 * each batch. Progress is published through a volatile field, and the Founded saved data records
 * the finished radius so later starts skip the work.
 */
package name.modid.world

import java.util.concurrent.CompletableFuture
import java.util.concurrent.locks.LockSupport
import kotlin.math.max
import name.modid.config.TvdConfig
import name.modid.mixin.ServerChunkCacheInvoker
import net.minecraft.class_18
import net.minecraft.class_1923
import net.minecraft.class_2487
import net.minecraft.class_2791
import net.minecraft.class_2806
import net.minecraft.class_3218
import net.minecraft.class_6872
import net.minecraft.class_7924
import net.minecraft.server.MinecraftServer
import org.slf4j.LoggerFactory

object WorldFounding {

    private val LOGGER = LoggerFactory.getLogger("tvd-vampires/founding")

    /**
     * Progress of the founding: how many structures were found, how many of their chunks
     * are to be built, and how many are done. Null while no founding runs.
     */
    class Progress(@JvmField val structures: Int, @JvmField val total: Int, @JvmField val done: Int)
    /**
     * Each update assigns a new immutable Progress, so a reader on another thread sees a
     * consistent triple of structures, total and done, or null.
     */
    @JvmStatic @Volatile var progress: Progress? = null
        private set

    /** Chunks loaded per batch. */
    private const val BATCH = 48

    @JvmStatic
    fun found(server: MinecraftServer) {
        val radius = TvdConfig.STRUCTURES_AT_CREATION.value
        if (radius <= 0) return
        val level = server.method_30002()

        // Loads the record under this key, or creates one with radius 0 if none is stored, so a
        // fresh world always proceeds while the configured radius is above zero.
        val founded = level.method_17983().method_17924(
            { tag -> Founded.load(tag) },
            { Founded() },
            "tvd-vampires_founding",
        )
        // A raised radius reruns the whole search; a lowered or equal one does nothing.
        if (founded.radius >= radius) return

        val started = System.currentTimeMillis()
        try {
            // Phase 1: find every structure start near spawn, without building anything yet.
            progress = Progress(0, 0, 0)
            val candidates = candidates(level, radius)
            LOGGER.info("Building the crypts and White Oak Trees within {} blocks of spawn: {} places to look at", radius, candidates.size)

            val chunks = LinkedHashSet<class_1923>()
            var structures = 0
            // For example, 100 candidates give batches of 48, 48 and 4.
            for (batch in candidates.chunked(BATCH)) {
                for (chunk in load(level, batch, class_2806.field_16423)) {
                    for ((structure, start) in chunk.method_12016()) {
                        val key = level.method_30349().method_30530(class_7924.field_41246).method_10221(structure)
                        // Skips starts that report themselves invalid, that have no registry key,
                        // or whose key belongs to another namespace.
                        if (!start.method_16657() || key == null || key.method_12836() != "tvd-vampires") continue
                        structures++
                        LOGGER.debug("{} at {}", key, start.method_14969().method_22874())
                        val box = start.method_14969()
                        // Shifting block coordinates right by 4 gives chunk coordinates, flooring
                        // negatives: block -1 lands in chunk -1. The set drops chunks shared by
                        // overlapping boxes.
                        for (cx in (box.method_35415() shr 4)..(box.method_35418() shr 4))
                            for (cz in (box.method_35417() shr 4)..(box.method_35420() shr 4)) chunks.add(class_1923(cx, cz))
                    }
                }
                release(level)
            }
            progress = Progress(structures, chunks.size, 0)
            LOGGER.info("{} of them there: building their {} chunks", structures, chunks.size)

            // Phase 2: build the full chunks, batch by batch, dropping the cache on the way.
            var done = 0
            for (batch in chunks.toList().chunked(BATCH)) {
                load(level, batch, class_2806.field_12803)
                // Counts requested chunks, including any that failed to load.
                done += batch.size
                progress = Progress(structures, chunks.size, done)
                release(level)
            }

            // The radius is stored only after both phases succeed, so an exception leaves the old
            // value and the work is attempted again next time.
            founded.radius = radius
            founded.method_80()
            LOGGER.info("Built {} crypts and White Oak Trees in {} s", structures, (System.currentTimeMillis() - started) / 1000.0)
        } catch (e: Exception) {
            LOGGER.error("Couldn't build the structures near spawn (they'll appear as the world is explored instead)", e)
        } finally {
            // Runs on success, on a caught exception, and on an early exit alike, so progress
            // never stays set after found ends.
            progress = null
        }
    }

    /** Saved data holding the radius the structures near spawn were already built for. */
    class Founded : class_18() {
        var radius = 0

        override fun method_75(tag: class_2487): class_2487 = tag.apply {
            method_10569("Radius", radius)
        }

        companion object {
            fun load(tag: class_2487): Founded = Founded().apply {
                radius = tag.method_10550("Radius")
            }
        }
    }

    /** Chunks near spawn where one of the mod's random-spread structure sets may start. */
    private fun candidates(level: class_3218, radius: Int): List<class_1923> {
        val state = level.method_14178().method_46642()
        val spawn = class_1923(level.method_43126())
        // For example, radius 200 gives 200 shr 4 = 12 chunks; radius 10 gives 0, raised to 1.
        val extent = max(1, radius shr 4) // the radius in chunks

        val result = LinkedHashSet<class_1923>()
        for (set in level.method_30349().method_30530(class_7924.field_41248).method_29722()) {
            if (set.key.method_29177().method_12836() != "tvd-vampires") continue
            // Only random-spread placements are looked at.
            val spread = set.value.comp_511() as? class_6872 ?: continue
            val spacing = spread.method_41632()
            spread.method_41639(state, spawn.field_9181, spawn.field_9180) // result is not used
            // Converts the chunk range around spawn into spread cell indices. With spawn chunk 0,
            // extent 12 and spacing 32, floorDiv gives cells -1 through 0.
            val chunkMinX = Math.floorDiv(spawn.field_9181 - extent, spacing)
            val chunkMaxX = Math.floorDiv(spawn.field_9181 + extent, spacing)
            val chunkMinZ = Math.floorDiv(spawn.field_9180 - extent, spacing)
            val chunkMaxZ = Math.floorDiv(spawn.field_9180 + extent, spacing)
            for (cellX in chunkMinX..chunkMaxX) {
                for (cellZ in chunkMinZ..chunkMaxZ) {
                    val pos = spread.method_40169(state.method_46714(), cellX * spacing, cellZ * spacing)
                    val dx = pos.field_9181 - spawn.field_9181
                    val dz = pos.field_9180 - spawn.field_9180
                    // Keeps a position only if it lies within the circle of radius extent, in
                    // chunk units, and the placement accepts it. For example, dx 5 and dz 10 give
                    // 125, which is within 144.
                    if (dx * dx + dz * dz <= extent * extent && spread.method_41639(state, pos.field_9181, pos.field_9180))
                        result.add(pos)
                }
            }
        }
        return result.toList()
    }

    /** Brings every chunk of `batch` to `status` and returns the ones that loaded. */
    private fun load(level: class_3218, batch: List<class_1923>, status: class_2806): List<class_2791> {
        val source = level.method_14178()
        val futures = batch.map { (source as ServerChunkCacheInvoker).`tvd$getChunkFutureMainThread`(it.field_9181, it.field_9180, status, true) }
        val all = CompletableFuture.allOf(*futures.toTypedArray())
        // Waiting in join alone would not run the cache's queued tasks. This loop drains them,
        // parking for 100 microseconds whenever method_19492 reports no work.
        while (!all.isDone) {
            // Run the server's queued tasks while waiting; park briefly when there are none.
            if (!source.method_19492()) LockSupport.parkNanos(100_000)
        }
        // Futures whose Either holds no left value are dropped, so the result can be shorter than
        // the batch.
        val loaded = futures.mapNotNull { it.join().left().orElse(null) }
        return loaded
    }

    /**
     * Called after every batch so chunks loaded for the founding do not pile up in the cache. The
     * pass with an always-true predicate is repeated three times.
     */
    private fun release(level: class_3218) {
        repeat(3) { level.method_14178().method_12127({ true }, false) }
    }
}
