/*
 * Places one white oak tree into the world, one chunk at a time. The piece keeps only a position,
 * a ground height, an optional island floor and a seed, stores them in a tag, and builds a
 * WhiteOakModel from them on first use, so a piece read back from a tag recomputes its logs,
 * leaves, footings, vines and lichen from the same inputs instead of storing blocks. Each
 * placement call runs a fixed sequence: optional islet, clearing of foreign growth, floor dressing
 * and plants, then logs, footing columns, leaves, the chest, vines and lichen. Every write is
 * limited to where the chunk box and the piece bounds overlap. Per-column choices come from
 * WhiteOakTree.mix over the seed and block coordinates, not from the supplied random, so
 * neighbouring chunks pick the same blocks for the same column.
 */
package name.modid.world

import name.modid.block.ModBlocks
import name.modid.config.TvdConfig
import name.modid.item.ModItems

import net.minecraft.class_1263
import net.minecraft.class_1799
import net.minecraft.class_1923
import net.minecraft.class_2246
import net.minecraft.class_2281
import net.minecraft.class_2320
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2397
import net.minecraft.class_2465
import net.minecraft.class_2487
import net.minecraft.class_2541
import net.minecraft.class_2680
import net.minecraft.class_2756
import net.minecraft.class_2794
import net.minecraft.class_3341
import net.minecraft.class_3443
import net.minecraft.class_3481
import net.minecraft.class_5138
import net.minecraft.class_5281
import net.minecraft.class_5778
import net.minecraft.class_5819
import net.minecraft.class_6625

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class WhiteOakPiece : class_3443 {
    private val x: Int
    private val ground: Int
    private val z: Int
    private val islandFloor: Int
    private val seed: Long
    /**
     * Built lazily from the stored position, seed and field_15315 (the bounds handed to the
     * superclass), so both constructors lead to the same grow call.
     */
    private val model by lazy { WhiteOakModel.grow(class_2338(x, ground, z), seed, field_15315) }

    val treeX get() = x
    val treeGround get() = ground
    val treeZ get() = z
    /**
     * Counts the logs in the model, whether or not they were actually written into the world.
     */
    fun originalWood() = model.logs.size

    /**
     * The bounds come from box(), which spans 37 blocks on each horizontal axis and runs from
     * ground-24 to ground+40; passing NO_ISLAND as islandFloor skips the islet.
     */
    constructor(x: Int, ground: Int, z: Int, islandFloor: Int, seed: Long) : super(WhiteOakTree.PIECE, 0, box(x, ground, z)) {
        this.x = x
        this.ground = ground
        this.z = z
        this.islandFloor = islandFloor
        this.seed = seed
    }

    /**
     * Reads exactly the keys that method_14943 writes, so the two must keep the same names and
     * types.
     */
    constructor(tag: class_2487) : super(WhiteOakTree.PIECE, tag) {
        x = tag.method_10550("TreeX")
        ground = tag.method_10550("TreeY")
        z = tag.method_10550("TreeZ")
        islandFloor = tag.method_10550("IslandFloor")
        seed = tag.method_10537("TreeSeed")
    }

    override fun method_14943(context: class_6625, tag: class_2487) {
        tag.method_10569("TreeX", x)
        tag.method_10569("TreeY", ground)
        tag.method_10569("TreeZ", z)
        tag.method_10569("IslandFloor", islandFloor)
        tag.method_10544("TreeSeed", seed)
    }

    override fun method_14931(
        level: class_5281,
        structureManager: class_5138,
        generator: class_2794,
        random: class_5819,
        box: class_3341,
        chunkPos: class_1923,
        pivot: class_2338,
    ) {
        // A position is writable only if it lies in both the chunk box and this piece's bounds
        fun inside(pos: class_2338): Boolean = box.method_14662(pos) && this.field_15315.method_14662(pos)

        // The islet goes first so that the floor pass, which scans downward from ground+6 for a
        // surface, can find the new grass.
        if (islandFloor != NO_ISLAND) islet(level, ::inside)
        // Clearing runs before the floor pass, which needs air above the surface to plant
        // anything, and before logs and leaves are placed.
        clear(level, box)
        floor(level, ::inside, this.model)
        for ((pos, axis) in model.logs) {
            if (!inside(pos)) continue
            // Logs never replace class_2246.field_9987.
            if (level.method_8320(pos).method_27852(class_2246.field_9987)) continue
            val log = ModBlocks.WHITE_OAK_LOG.method_9564().method_11657(class_2465.field_11459, axis)
            place(level, pos, log)
        }
        // Below each footing, up to five blocks of class_2246.field_10566 are laid through air or
        // replaceable blocks. Because the repeat only advances p after a write, the first stop
        // (out of bounds, a model log, or a solid block) also ends the column: every remaining
        // iteration checks the same unchanged position.
        for (foot in model.footings) {
            var p = foot.method_10074()
            repeat(5) {
                if (!inside(p)) return@repeat
                if (p in this.model.logs) return@repeat
                val state = level.method_8320(p)
                if (!state.method_45474() && !state.method_26215()) return@repeat
                level.method_8652(p, class_2246.field_10566.method_9564(), 2)
                p = p.method_10074()
            }
        }
        for ((pos, distance) in model.leaves) {
            if (!inside(pos)) continue
            val state = level.method_8320(pos)
            // Leaves only go into air, existing leaf-tag blocks or replaceable blocks, and never
            // into a block that holds fluid.
            val overwrite = state.method_26215() || state.method_26164(class_3481.field_15503) || state.method_45474()
            if (!overwrite || !state.method_26227().method_15769()) continue
            val leaves = ModBlocks.WHITE_OAK_LEAVES.method_9564()
                .method_11657(class_2397.field_11199, distance.coerceAtMost(7))
                .method_11657(class_2397.field_11200, (distance > 6))
            place(level, pos, leaves)
        }
        // The chest runs after the logs because it overwrites one of them.
        chest(level, ::inside, this.model)
        // Vines and lichen are only placed into air, so they never replace logs, leaves or plants
        // placed earlier in this call.
        for ((pos, face) in model.vines) {
            if (inside(pos) && level.method_8320(pos).method_26215()) {
                val vines = ModBlocks.WHITE_OAK_VINES.method_9564()
                    .method_11657(class_2541.method_10828(face), true)
                level.method_8652(pos, vines, 2)
            }
        }
        for ((pos, face) in model.lichen) {
            if (inside(pos) && level.method_8320(pos).method_26215()) {
                level.method_8652(
                    pos,
                    class_2246.field_28411.method_9564().method_11657(class_5778.method_33374(face), true),
                    2
                )
            }
        }
    }

    /**
     * Searches the trunk column from ground+1 to ground+6 for the lowest model log that has model
     * logs on all four horizontal sides and directly above it.
     */
    private fun chest(level: class_5281, inside: (class_2338) -> Boolean, model: WhiteOakModel) {
        if (!TvdConfig.WHITE_OAK_CHEST.value) return
        for (offset in 1..6) {
            val pos = class_2338(x, ground + offset, z)
            // The chest goes into a trunk log that is surrounded by logs on all horizontal sides
            val enclosed = class_2350.class_2353.field_11062.all { pos.method_10093(it) in model.logs }
            if (pos !in model.logs || !enclosed || pos.method_10084() !in model.logs) continue
            // Returning instead of continuing means only the first qualifying position is ever
            // used: the chunk that contains it places the chest, and every other chunk reaches the
            // same position and stops there.
            if (!inside(pos)) return
            level.method_8652(
                pos,
                ModBlocks.WHITE_OAK_CHEST.method_9564()
                    .method_11657(class_2281.field_10768, class_2350.method_10139(Math.floorMod(seed.toInt(), 4))),
                2
            )
            val chest = level.method_8321(pos) as? class_1263
            // Slot 13 gets one ORIGINAL_BLOOD, but only if the block entity at pos implements
            // class_1263.
            chest?.method_5447(13, class_1799(ModItems.ORIGINAL_BLOOD))
            return
        }
    }

    /**
     * When the block being replaced is a class_2320, its other half is removed first. That half is
     * above if the half property equals class_2756.field_12607 and below otherwise, and it is only
     * removed if it is the same block.
     */
    private fun place(level: class_5281, pos: class_2338, state: class_2680) {
        val beneath = level.method_8320(pos)
        if (beneath.method_26204() is class_2320) {
            val other = if (beneath.method_11654(class_2320.field_10929) == class_2756.field_12607) pos.method_10084() else pos.method_10074()
            if (level.method_8320(other).method_26204() == beneath.method_26204()) level.method_8652(other, class_2246.field_10124.method_9564(), 2)
        }
        level.method_8652(pos, state, 2)
    }

    /**
     * Fills a disc of radius 6.2 under the trunk. Each column has class_2246.field_10219 at its
     * top, then up to 21 blocks of class_2246.field_10566 below it, going down through replaceable
     * or fluid-holding blocks until it reaches solid ground.
     */
    private fun islet(level: class_5281, inside: (class_2338) -> Boolean) {
        for (dx in -6..6) for (dz in -6..6) {
            val dist = sqrt((dx * dx + dz * dz).toDouble())
            // For example, dx=6, dz=1 gives 6.08 and is kept, while dx=6, dz=2 gives 6.32 and is
            // skipped.
            if (dist > 6.2) continue
            // The top sinks toward the edge. At distance 2 the top is ground-1; at distance 5 it
            // is ground-2 or ground-3, depending on one seeded bit.
            val drop =
                (if (dist > 4.3) 1 else 0) + (if (dist > 5.4) 1 else 0) + (if (dist > 3.5) (WhiteOakTree.mix(seed, x + dx, 1, z + dz) and 1) else 0)
            val pos = class_2338.class_2339(x + dx, ground - 1 - drop, z + dz)
            if (!inside(pos)) continue
            repeat(22) {
                if (!inside(pos)) return@repeat
                val state = level.method_8320(pos)
                // The top block is always written. Below it, the column stops at the first solid
                // block without fluid, and since pos does not move after a skip, the remaining
                // iterations stop there as well.
                if (it > 0 && !state.method_45474() && state.method_26227().method_15769()) return@repeat
                level.method_8652(pos, if (it == 0) class_2246.field_10219.method_9564() else class_2246.field_10566.method_9564(), 2)
                pos.method_10098(class_2350.field_11033)
            }
        }
    }

    /**
     * Works inside a cylinder of radius 16 around the trunk, from ground-3 up to ground+40, capped
     * at the level's top. Leftover plants are removed right away; foreign logs and leaves are only
     * collected here and removed afterwards.
     */
    private fun clear(level: class_5281, box: class_3341) {
        val minX = max(box.method_35415(), x - CLEAR_RADIUS)
        val maxX = min(box.method_35418(), x + CLEAR_RADIUS)
        val minZ = max(box.method_35417(), z - CLEAR_RADIUS)
        val maxZ = min(box.method_35420(), z + CLEAR_RADIUS)
        // The chunk box does not reach the clearing square, so there is nothing to do.
        if (minX > maxX || minZ > maxZ) return
        val minY = ground - 3
        val maxY = min(ground + ABOVE, level.method_31600() - 1)
        val foreignLogs = HashSet<class_2338>()
        val foreignLeaves = ArrayList<class_2338>()
        val scan = class_2338.class_2339()
        for (sx in minX..maxX) for (sz in minZ..maxZ) {
            val rx = sx - x
            val rz = sz - z
            // For example, rx=12, rz=11 gives 265, which is more than 256, so that column is
            // skipped.
            if (rx * rx + rz * rz > CLEAR_RADIUS * CLEAR_RADIUS) continue
            for (sy in minY..maxY) {
                scan.method_10103(sx, sy, sz)
                val state = level.method_8320(scan)
                if (state.method_26215()) continue
                if (state.method_27852(ModBlocks.WHITE_OAK_LOG)) continue
                if (state.method_27852(ModBlocks.WHITE_OAK_LEAVES)) continue
                if (state.method_26164(class_3481.field_15475)) {
                    foreignLogs.add(scan.method_10062())
                    continue
                }
                // Foreign leaves are only collected when the block has field_11200 and it is
                // false; leaves with the property set stay.
                if (state.method_26164(class_3481.field_15503) && state.method_28498(class_2397.field_11200) && !state.method_11654(class_2397.field_11200)) {
                    foreignLeaves.add(scan.method_10062())
                    continue
                }
                if (state.method_27852(class_2246.field_10597)
                    || state.method_27852(ModBlocks.WHITE_OAK_VINES)
                    || state.method_27852(class_2246.field_10556)
                    || state.method_27852(class_2246.field_10240)
                    || state.method_27852(class_2246.field_10580)
                ) {
                    level.method_8652(scan, class_2246.field_10124.method_9564(), 2)
                }
            }
        }
        // Remove connected groups of foreign logs only when they touch leaves, i.e. belong to a tree
        val mapped = HashSet<class_2338>()
        // Groups logs by 26-neighbour flood fill, using only logs found in this call's scan. A
        // group is removed only if some log in it shares a face with a leaf-tag block, so lone
        // logs stay.
        for (seedPos in foreignLogs) {
            if (seedPos in mapped) continue
            val group = ArrayList<class_2338>()
            val queue = ArrayDeque<class_2338>()
            queue.add(seedPos); mapped.add(seedPos)
            var touchesForeignLeaf = false
            while (queue.isNotEmpty()) {
                val p = queue.removeFirst()
                group.add(p)
                for (dx in -1..1) for (dy in -1..1) for (dz in -1..1) {
                    if (dx == 0 && dy == 0 && dz == 0) continue
                    val n = p.method_10069(dx, dy, dz)
                    if (n in foreignLogs) {
                        if (mapped.add(n)) queue.add(n)
                    } else if (!touchesForeignLeaf && abs(dx) + abs(dy) + abs(dz) == 1
                        && level.method_8320(n).method_26164(class_3481.field_15503)
                    ) touchesForeignLeaf = true
                }
            }
            if (!touchesForeignLeaf) continue
            for (p in group) level.method_8652(p, class_2246.field_10124.method_9564(), 2)
        }
        // Collected foreign leaves are removed after the log groups, so they still count as leaf
        // neighbours during the group test.
        for (leaf in foreignLeaves) level.method_8652(leaf, class_2246.field_10124.method_9564(), 2)
    }

    /**
     * Scans a square of ±15 around the trunk and keeps columns within distance 15.3. Columns
     * within 11.3 may have their ground block swapped, and every kept column at distance 2.5 or
     * more may get a plant.
     */
    private fun floor(level: class_5281, inside: (class_2338) -> Boolean, model: WhiteOakModel) {
        for (dx in -FLOOR_RADIUS - 4..FLOOR_RADIUS + 4) for (dz in -FLOOR_RADIUS - 4..FLOOR_RADIUS + 4) {
            val dist = sqrt((dx * dx + dz * dz).toDouble())
            if (dist > PLANT_RADIUS + 0.3) continue
            val grassable = dist <= FLOOR_RADIUS + 0.3
            val sx = x + dx
            val sz = z + dz
            if (!inside(class_2338(sx, ground, sz))) continue
            val top = class_2338.class_2339(sx, ground + 6, sz)
            var found = false
            // Scans from ground+6 down to ground-11 for the first block that is not air,
            // replaceable, leaves or logs; a block holding fluid ends the column with no surface.
            while (top.method_10264() > ground - 12) {
                val state = level.method_8320(top)
                if (!state.method_26227().method_15769()) break
                if (!state.method_26215() && !state.method_45474()
                    && !state.method_26164(class_3481.field_15503) && !state.method_26164(class_3481.field_15475)
                ) {
                    found = true
                    break
                }
                top.method_10098(class_2350.field_11033)
            }
            if (!found) continue
            val surface = top.method_10062()
            // The roll uses salt 7 and the plant roll uses salt 11, so a column's ground and plant
            // choices are independent.
            val roll = WhiteOakTree.mix(seed, sx, 7, sz) % 100
            val existing = level.method_8320(surface)
            var descriptor = existing
            if (grassable && (existing.method_27852(class_2246.field_10219) || existing.method_27852(class_2246.field_10566)
                    || existing.method_27852(class_2246.field_10253) || existing.method_27852(class_2246.field_10520))
            ) {
                // Within 7.5 blocks, a roll under 22 gives field_10520, under 32 gives field_28685
                // and under 50 gives field_28681. Farther out, a roll under 14 gives field_28681
                // and under 20 gives field_10520.
                descriptor = when {
                    dist <= 7.5 && roll < 22 -> class_2246.field_10520.method_9564()
                    dist <= 7.5 && roll < 32 -> class_2246.field_28685.method_9564()
                    dist <= 7.5 && roll < 50 -> class_2246.field_28681.method_9564()
                    roll < 14 -> class_2246.field_28681.method_9564()
                    roll < 20 -> class_2246.field_10520.method_9564()
                    else -> existing
                }
                if (descriptor != existing) level.method_8652(surface, descriptor, 2)
            }
            val plantSpot = surface.method_10084()
            if (plantSpot in model.logs) continue
            // Plants need air above the surface, a ground block in tag field_29822 and a distance
            // of at least 2.5, so the base of the trunk stays bare.
            if (!inside(plantSpot) || !level.method_8320(plantSpot).method_26215() || !descriptor.method_26164(class_3481.field_29822) || dist < 2.5) continue
            val roadside = WhiteOakTree.mix(seed, sx, 11, sz) % 100
            // Beyond the floor radius, plants thin out with distance
            val keep = if (grassable) 0 else ((dist - FLOOR_RADIUS) * 9).toInt()
            val plant = when {
                descriptor.method_27852(class_2246.field_28681) && roadside < 45 -> class_2246.field_28680.method_9564()
                descriptor.method_27852(class_2246.field_28681) && roadside < 52 -> class_2246.field_28678.method_9564()
                descriptor.method_27852(class_2246.field_28681) && roadside < 55 -> class_2246.field_28679.method_9564()
                // Ground set to field_28685 never gets a plant.
                descriptor.method_27852(class_2246.field_28685) -> continue
                roadside >= 66 - keep -> continue
                roadside < 8 -> class_2246.field_10548.method_9564()
                roadside < 13 -> class_2246.field_10554.method_9564()
                roadside < 17 -> class_2246.field_10573.method_9564()
                roadside < 20 -> class_2246.field_9995.method_9564()
                roadside < 22 -> class_2246.field_10156.method_9564()
                roadside < 30 -> class_2246.field_10112.method_9564()
                roadside < 35 -> class_2246.field_10313.method_9564()
                roadside < 53 -> class_2246.field_10479.method_9564()
                roadside < 61 -> class_2246.field_10214.method_9564()
                roadside < 63 -> class_2246.field_10430.method_9564()
                roadside < 65 -> class_2246.field_10003.method_9564()
                else -> class_2246.field_10378.method_9564()
            }
            // Two-block plants are only placed when the block above is writable, air, and not a
            // model log.
            if (plant.method_26204() is class_2320) {
                val up = plantSpot.method_10084()
                if (inside(up) && level.method_8320(up).method_26215() && up !in model.logs) {
                    class_2320.method_10021(level, plant, plantSpot, 2)
                }
            } else level.method_8652(plantSpot, plant, 2)
        }
    }

    companion object {
        /**
         * REACH is the half-width of the bounds, so CLEAR_RADIUS 16 and PLANT_RADIUS 15 (plus 0.3)
         * stay inside them horizontally.
         */
        const val REACH = 18
        const val ABOVE = 40
        const val BELOW = 24
        private const val CLEAR_RADIUS = 16
        /**
         * A sentinel value for islandFloor meaning there is no islet to build.
         */
        const val NO_ISLAND = Int.MIN_VALUE

        private const val FLOOR_RADIUS = 11
        private const val PLANT_RADIUS = 15

        /**
         * For example, x=100, ground=64, z=-20 gives X 82..118, Y 40..104 and Z -38..-2.
         */
        fun box(x: Int, ground: Int, z: Int) =
            class_3341(x - REACH, ground - BELOW, z - REACH, x + REACH, ground + ABOVE, z + REACH)

    }
}
