/*
 * Builds a buried crypt as one structure piece: a ruined surface room on a rubble foundation, a
 * stairwell that drops eight blocks, and a stone vault holding a chest, coffins, candles and
 * skulls. Every position is local (x along the right of facing, z along facing, y up from origin)
 * and goes through at(). Every random choice comes from roll(), which hashes the stored seed with
 * coordinates and a per-feature salt. As a result, each call to method_14931 derives the same
 * layout and writes only the cells inside the box it is given. The tag constructor and
 * method_14943 carry the five fields across saves and must agree on keys.
 */
package name.modid.world

import name.modid.block.CoffinBlock
import name.modid.block.CoffinBlockEntity
import name.modid.block.ModBlocks
import name.modid.item.ModItems

import net.minecraft.class_1263
import net.minecraft.class_1767
import net.minecraft.class_1799
import net.minecraft.class_1923
import net.minecraft.class_2244
import net.minecraft.class_2246
import net.minecraft.class_2281
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2484
import net.minecraft.class_2487
import net.minecraft.class_2510
import net.minecraft.class_2555
import net.minecraft.class_2621
import net.minecraft.class_2680
import net.minecraft.class_2742
import net.minecraft.class_2760
import net.minecraft.class_2794
import net.minecraft.class_3341
import net.minecraft.class_3443
import net.minecraft.class_3749
import net.minecraft.class_5138
import net.minecraft.class_5281
import net.minecraft.class_5544
import net.minecraft.class_5819
import net.minecraft.class_6625

class CryptPiece : class_3443 {
    private val origin: class_2338
    private val facing: class_2350
    private val seed: Long
    private val coffins: Int
    private val bottles: Int

    /**
     * Builds a fresh piece whose bounding box comes from box(), so it always spans 13 blocks
     * across, 28 along facing and from 12 below to 4 above the origin.
     */
    constructor(origin: class_2338, facing: class_2350, seed: Long, coffins: Int, bottles: Int) :
        super(Crypt.PIECE, 0, box(origin, facing)) {
        this.origin = origin
        this.facing = facing
        this.seed = seed
        this.coffins = coffins
        this.bottles = bottles
    }

    /**
     * Restores a saved piece; when the coffin or bottle keys are absent it falls back to 4 coffins
     * and 1 bottle.
     */
    constructor(tag: class_2487) : super(Crypt.PIECE, tag) {
        origin = class_2338.method_10092(tag.method_10537("CryptOrigin"))
        facing = class_2350.method_10139(tag.method_10550("CryptFacing"))
        seed = tag.method_10537("CryptSeed")
        coffins = if (tag.method_10545("CryptCoffins")) tag.method_10550("CryptCoffins") else 4
        bottles = if (tag.method_10545("CryptBottles")) tag.method_10550("CryptBottles") else 1
    }

    /**
     * Writes exactly the keys the tag constructor reads; renaming one here without renaming it
     * there loses that value on reload.
     */
    override fun method_14943(context: class_6625, tag: class_2487) {
        tag.method_10544("CryptOrigin", origin.method_10063())
        tag.method_10569("CryptFacing", facing.method_10161())
        tag.method_10544("CryptSeed", seed)
        tag.method_10569("CryptCoffins", coffins)
        tag.method_10569("CryptBottles", bottles)
    }

    /**
     * Local +x axis: the horizontal direction returned by method_10170 on facing.
     */
    private val right get() = facing.method_10170()

    /**
     * Maps local coordinates to world: x steps along right, z along facing, y straight up; for
     * example at(0, -9, 10) is ten blocks forward and nine down from origin.
     */
    private fun at(x: Int, y: Int, z: Int): class_2338 =
        origin.method_10079(right, x).method_10079(facing, z).method_10086(y)

    /**
     * Returns 0..99 for the given coordinates; floorMod keeps negative hashes in range, and each
     * feature passes its own salt so different decisions at the same cell use different inputs.
     */
    private fun roll(x: Int, y: Int, z: Int, salt: Int): Int =
        Math.floorMod(WhiteOakTree.mix(seed + salt, x, y, z), 100)

    override fun method_14931(
        level: class_5281, structureManager: class_5138, generator: class_2794, random: class_5819,
        box: class_3341, chunkPos: class_1923, pivot: class_2338,
    ) {
        // 1. Rubble foundation below the surface, ground layer, and cleared room above
        val air = class_2246.field_10124.method_9564()
        // A second filler state used below to hollow out the stair headroom and the vault
        // interior.
        val cave = class_2246.field_10543.method_9564()
        for (x in -3..3) {
            for (z in 0..6) {
                for (y in -1 downTo -6) {
                    val pos = at(x, y, z)
                    // Columns run downward, so once a position falls outside this call's box
                    // nothing lower in the column is written here.
                    if (!box.method_14662(pos)) break
                    val existing = level.method_8320(pos)
                    // fill downward until solid ground without fluid is reached
                    if (y < -1 && !existing.method_45474() && existing.method_26227().method_15769()) break
                    // The first layer (y = -1) is always written; deeper layers stop at the first
                    // cell the check above rejects.
                    level.method_8652(pos, rubble(x, y, z), 2)
                }
                // Ground layer, leaving the stairwell opening free
                if (!(Math.abs(x) <= 1 && z in 2..5)) place(box, level, x, 0, z, ground(x, z))
                for (y in 1..3) {
                    val pos = at(x, y, z)
                    // Clears three layers over the room interior (|x| <= 2, z 1..6); positions
                    // that already report method_26215 are skipped rather than rewritten.
                    if (box.method_14662(pos) && Math.abs(x) <= 2 && z in 1..6) {
                        val existing = level.method_8320(pos)
                        if (existing.method_26215()) continue
                        level.method_8652(pos, air, 2)
                    }
                }
            }
        }

        // Ruined walls on the sides and back of the room
        for (x in -2..2) {
            for (z in 1..6) {
                val wall = (Math.abs(x) == 2 || z == 6) && !(Math.abs(x) <= 1 && z in 2..5)
                if (!wall) continue
                // Picks one of four blocks by roll: 0..27, 28..45, 46..57 and 58..71; from 72 up
                // the wall cell stays open. For example r = 50 selects the third block.
                val r = roll(x, 1, z, 14)
                when {
                    r < 28 -> place(box, level, x, 1, z, stone(x, 1, z))
                    r < 46 -> place(box, level, x, 1, z, class_2246.field_10024.method_9564())
                    r < 58 -> place(box, level, x, 1, z, class_2246.field_10059.method_9564())
                    r < 72 -> place(box, level, x, 1, z, class_2246.field_28680.method_9564())
                }
            }
        }

        // Scattered decoration everywhere except the opening and the walls
        for (x in -3..3) {
            for (z in 0..6) {
                val pillar = (Math.abs(x) <= 1 && z in 2..5)
                val wall = (Math.abs(x) == 2 || z == 6) && Math.abs(x) <= 2 && z >= 1
                // Only the outer ring (x = ±3 or z = 0) and the cells at z = 1 with |x| <= 1 are
                // decorated; 62 of every 100 rolls leave the cell empty.
                if (pillar || wall) continue
                val r = roll(x, 1, z, 15)
                when {
                    r < 14 -> place(box, level, x, 1, z, class_2246.field_10112.method_9564())
                    r < 30 -> place(box, level, x, 1, z, class_2246.field_10479.method_9564())
                    r < 38 -> place(box, level, x, 1, z, class_2246.field_28680.method_9564())
                }
            }
        }

        // 2. Entrance block with an unlit candle beside it
        place(box, level, 0, 0, 1, class_2246.field_10552.method_9564())
        // Runs after the decoration pass, so it removes anything the scatter put above the
        // entrance block.
        place(box, level, 0, 1, 1, air)
        val gate = class_2246.field_27099.method_9564()
            .method_11657(class_5544.field_27174, 2)
            .method_11657(class_5544.field_27175, false)
        place(box, level, -1, 1, 1, gate)

        // 3. Descending stairwell
        val down = facing.method_10153()
        // Step n sits at z = 2 + n and y = -1 - n, so the last step (n = 7) lands at z = 9, y =
        // -8, level with the vault floor interior and one block before its front wall.
        for (step in 0 until STEPS) {
            val z = 2 + step
            val y = -1 - step
            for (x in -2..2) {
                // Each column spans one block below the step to four above it, giving a floor
                // under the stair, three blocks of headroom and a ceiling.
                for (h in (y - 1)..(y + 4)) {
                    val wall = Math.abs(x) == 2 || h == y - 1 || h == y + 4
                    when {
                        // Side and ceiling stone is left out where the stairwell is still under
                        // the surface room (z <= 5, h >= 0), so the opening stays free.
                        wall -> if (z <= 5 && h >= 0) continue else place(box, level, x, h, z, stone(x, h, z))
                        h == y -> {
                            val st = class_2246.field_10392.method_9564()
                                .method_11657(class_2510.field_11571, down)
                                .method_11657(class_2510.field_11572, class_2760.field_12617)
                            // Stairs face opposite to facing, so they descend in the direction of
                            // facing toward the vault.
                            place(box, level, x, h, z, st)
                        }
                        // Headroom below the ground line, or past the room's back wall, is filled
                        // with the cave state; headroom inside the room above ground keeps the air
                        // cleared earlier.
                        h <= 0 || z > 5 -> place(box, level, x, h, z, cave)
                    }
                }
            }
            if (step == 6) {
                // hanging lantern near the bottom of the stairs
                val lid = class_2246.field_22110.method_9564().method_11657(class_3749.field_16545, true)
                // At step 6 (z = 8, y = -7) this puts the lantern at y = -4, just under that
                // step's ceiling at -3.
                place(box, level, 0, y + 3, z, lid)
            }
            if (step == 4) {
                place(box, level, -1, y + 3, z, class_2246.field_10343.method_9564())
                // At step 4 the left block is always placed and the right one only on a roll below
                // 50.
                if (roll(1, y, z, 16) < 50) place(box, level, 1, y + 3, z, class_2246.field_10343.method_9564())
            }
        }

        // 4. The vault at the foot of the stairs
        val floorY = -9
        val front = 10
        // The vault spans z 10..24 and x -6..6, matching the far edges of box(); y runs from -9 to
        // -3.
        val back = front + VAULT_LENGTH
        // shell of walls, floor and ceiling around a hollow interior
        for (x in -VAULT_SIDE..VAULT_SIDE) {
            for (z in front..back) {
                for (y in floorY..(floorY + VAULT_HEIGHT + 1)) {
                    val shell = Math.abs(x) == VAULT_SIDE || z == front || z == back
                        || y == floorY || y == floorY + VAULT_HEIGHT + 1
                    when {
                        y == floorY -> place(box, level, x, y, z, tile(x, y, z))
                        shell -> {
                            // doorway in the front wall where the stairs arrive
                            val face = if (z == front && Math.abs(x) <= 1 && y in (floorY + 1)..(floorY + HEIGHT - 1))
                                cave else deep(x, y, z)
                            place(box, level, x, y, z, face)
                        }
                        else -> place(box, level, x, y, z, cave)
                    }
                }
            }
        }
        // two rows of pillars
        for (z in intArrayOf(front + 4, front + 9)) {
            for (x in intArrayOf(-3, 3)) {
                for (y in (floorY + 1)..(floorY + VAULT_HEIGHT)) {
                    place(box, level, x, y, z, class_2246.field_28892.method_9564())
                }
            }
            // wall-mounted lights on both sides, facing away from each other
            val brazier = class_2246.field_22093.method_9564()
                .method_11657(class_2555.field_11731, right)
            place(box, level, 4, floorY + 3, z, brazier)
            val brazierL = class_2246.field_22093.method_9564()
                .method_11657(class_2555.field_11731, right.method_10153())
            place(box, level, -4, floorY + 3, z, brazierL)
            // ceiling block with a hanging lantern below it
            place(box, level, 0, floorY + VAULT_HEIGHT, z, class_2246.field_23985.method_9564())
            place(box, level, 0, floorY + VAULT_HEIGHT - 1, z,
                class_2246.field_22110.method_9564().method_11657(class_3749.field_16545, true))
        }
        // strip down the middle of the floor
        for (z in (front + 1)..(back - 4)) {
            place(box, level, 0, floorY + 1, z, class_2246.field_10536.method_9564())
        }
        // floor patch at the back under the chest
        for (x in -2..2) {
            for (z in (back - 3)..(back - 1)) {
                place(box, level, x, floorY + 1, z, class_2246.field_23874.method_9564())
            }
        }

        // 5. Chest with blood bottles in random slots, then its loot table
        val chest = ModBlocks.CRYPT_CHEST.method_9564().method_11657(class_2281.field_10768, facing.method_10153())
        // The chest sits at z = 22, on the floor patch, facing back toward the stairs.
        place(box, level, 0, floorY + 2, back - 2, chest)
        val chestPos = at(0, floorY + 2, back - 2)
        if (box.method_14662(chestPos)) {
            val be = level.method_8321(chestPos)
            if (be is class_1263) {
                // Each bottle removes its slot index from the list, so no slot is chosen twice.
                // With 27 slots and a roll of 40, the first bottle goes to slot 13. count is
                // capped by the slot count, and a zero or negative bottles value adds nothing.
                val slots = (0 until be.method_5439()).toMutableList()
                val count = bottles.coerceAtMost(slots.size)
                repeat(count) { i ->
                    val slot = slots.removeAt(roll(i, 0, 0, 11) % slots.size)
                    be.method_5447(slot, class_1799(ModItems.BLOOD_BOTTLE))
                }
            }
            // Assigned after the bottles, and whenever the chest position lies in this box,
            // whether or not the block entity is an inventory.
            class_2621.method_11287(level, random, chestPos, Crypt.LOOT)
        }
        // lit candles on either side of the chest
        for (x in intArrayOf(-2, 2)) {
            val contemplation = class_2246.field_27099.method_9564()
                .method_11657(class_5544.field_27174, 3)
                .method_11657(class_5544.field_27175, true)
            place(box, level, x, floorY + 2, back - 2, contemplation)
        }
        val stuff = class_2246.field_10481.method_9564()
            .method_11657(class_2484.field_11505, roll(0, 0, 0, 9) % 16)
        place(box, level, -1, floorY + 2, back - 3, stuff)

        // 6. Coffins along the vault's side walls
        val niches = listOf(-5 to front + 2, 5 to front + 7, 5 to front + 2, -5 to front + 7)
        // coffins is clamped to 0..4 and takes niches in list order; with 2 coffins only the left
        // front and right rear niches are used.
        for ((x, z) in niches.take(coffins.coerceIn(0, niches.size))) {
            coffin(level, box, x, floorY + 1, z, roll(x, floorY + 1, z, 4))
        }

        // 7. Candles on the vault floor: random count, most of them lit
        val pairs = listOf(
            -4 to front + 1, 4 to front + 1, -4 to front + 6, 4 to front + 6, -2 to front + 10, 2 to front + 10,
        )
        for ((x, z) in pairs) {
            val r = roll(x, floorY + 1, z, 5)
            val candle = class_2246.field_27099.method_9564()
                .method_11657(class_5544.field_27174, 1 + r % 4)
                .method_11657(class_5544.field_27175, r < 60)
            place(box, level, x, floorY + 1, z, candle)
        }

        // 8. Corner decoration under the ceiling, and a few skulls on the floor
        for (x in intArrayOf(-5, 5)) {
            for (z in intArrayOf(front + 1, back - 1)) {
                place(box, level, x, floorY + VAULT_HEIGHT, z, class_2246.field_10343.method_9564())
                // The four upper corners always get a block at y = -4; each gets a second one
                // below it on half the rolls.
                if (roll(x, floorY + VAULT_HEIGHT, z, 6) < 50) {
                    place(box, level, x, floorY + VAULT_HEIGHT - 1, z, class_2246.field_10343.method_9564())
                }
            }
        }
        for (i in 0 until 3) {
            val x = (roll(i, 0, 0, 7) % 7) - 3
            val z = front + 2 + (roll(i, 0, 0, 8) % 8)
            // x is drawn from -3..3 and z from 12..19, but only x = ±2 passes this check, so
            // between zero and three skulls appear, clear of the centre strip and pillars.
            if (Math.abs(x) < 2 || Math.abs(x) == 3) continue
            val skull = class_2246.field_10481.method_9564()
                .method_11657(class_2484.field_11505, roll(i, 1, 0, 10) % 16)
            place(box, level, x, floorY + 1, z, skull)
        }
    }

    /**
     * Places a two-block coffin running along facing, foot at z and head at z + 1, then styles the
     * head's block entity from r.
     */
    private fun coffin(level: class_5281, box: class_3341, x: Int, y: Int, z: Int, r: Int) {
        val foot = at(x, y, z)
        val head = at(x, y, z + 1)
        val state = ModBlocks.COFFIN.method_9564()
            .method_11657(class_2244.field_11177, facing)
            .method_11657(class_2244.field_9968, false)
            .method_11657(CoffinBlock.OPEN, false)
        // The halves are checked separately, so when the box edge falls between them each half is
        // written by the call whose box contains it.
        if (box.method_14662(foot)) {
            level.method_8652(foot, state.method_11657(class_2244.field_9967, class_2742.field_12557), 2)
        }
        if (box.method_14662(head)) {
            level.method_8652(head, state.method_11657(class_2244.field_9967, class_2742.field_12560), 2)
            val colors = arrayOf(
                class_1767.field_7964,
                class_1767.field_7964,
                class_1767.field_7963,
                class_1767.field_7945,
                class_1767.field_7952,
            )
            (level.method_8321(head) as? CoffinBlockEntity)?.apply {
                // Picks from five colours, with the first listed twice so it comes up more often.
                // For example r = 42 gives 42 % 5 = 2 for the first dye, r % 3 = 0 for the second,
                // and "dark_oak" because 42 is even.
                dye(colors[r % colors.size], true)
                dye(if (r % 3 == 0) class_1767.field_7944 else class_1767.field_7952, false)
                setWood(if (r % 2 == 0) "dark_oak" else "spruce")
            }
        }
    }

    /**
     * Every write in the piece goes through here or a similar check, so a call only touches cells
     * inside its box, using flag 2.
     */
    private fun place(box: class_3341, level: class_5281, x: Int, y: Int, z: Int, state: class_2680) {
        val pos = at(x, y, z)
        if (box.method_14662(pos)) level.method_8652(pos, state, 2)
    }

    /**
     * Weighted pick: 24 in 100 rolls give the first block, 14 the second and the other 62 the
     * third.
     */
    private fun stone(x: Int, y: Int, z: Int): class_2680 {
        val r = roll(x, y, z, 1)
        return when {
            r < 24 -> class_2246.field_10065.method_9564()
            r < 38 -> class_2246.field_10416.method_9564()
            else -> class_2246.field_10056.method_9564()
        }
    }

    /**
     * Weighted pick used for the vault's wall and ceiling shell: 20, 10 and 70 in 100 rolls.
     */
    private fun deep(x: Int, y: Int, z: Int): class_2680 {
        val r = roll(x, y, z, 2)
        return when {
            r < 20 -> class_2246.field_29222.method_9564()
            r < 30 -> class_2246.field_10065.method_9564()
            else -> class_2246.field_28900.method_9564()
        }
    }

    /**
     * Floor tile: 25 in 100 rolls give the first block, the rest the second.
     */
    private fun tile(x: Int, y: Int, z: Int): class_2680 =
        if (roll(x, y, z, 3) < 25) class_2246.field_29223.method_9564() else class_2246.field_28896.method_9564()

    /**
     * Foundation fill: 45 in 100 rolls give the first block, the rest the second.
     */
    private fun rubble(x: Int, y: Int, z: Int): class_2680 =
        if (roll(x, y, z, 12) < 45) class_2246.field_9989.method_9564() else class_2246.field_10445.method_9564()

    private fun ground(x: Int, z: Int): class_2680 {
        val r = roll(x, 0, z, 13)
        // Edge cells try the two edge choices first; rolls of 65 or more fall through to the
        // general table with the same r, so r = 70 on an edge gives the r < 76 block.
        val edge = Math.abs(x) == 3 || z == 0 || z == 6
        return when {
            edge && r < 40 -> class_2246.field_10219.method_9564()
            edge && r < 65 -> class_2246.field_10253.method_9564()
            r < 22 -> class_2246.field_10065.method_9564()
            r < 38 -> class_2246.field_10416.method_9564()
            r < 52 -> class_2246.field_9989.method_9564()
            r < 66 -> class_2246.field_10253.method_9564()
            r < 76 -> class_2246.field_10520.method_9564()
            else -> class_2246.field_10056.method_9564()
        }
    }

    companion object {
        const val DEPTH = 12
        const val HEIGHT = 4
        val VAULT_SAMPLES = intArrayOf(8, 12, 18, 24)
        const val VAULT_SIDE = 6

        private const val STEPS = 8
        private const val VAULT_LENGTH = 14
        private const val VAULT_HALF = 5
        private const val VAULT_HEIGHT = 5

        /**
         * Rotates the four horizontal corners (-6..6 across, -3..24 along facing) with facing and
         * takes the min and max, so the box fits any horizontal facing. Vertically it covers DEPTH
         * below to HEIGHT above the origin.
         */
        fun box(origin: class_2338, facing: class_2350): class_3341 {
            val right = facing.method_10170()
            val corners = listOf(
                origin.method_10079(right, -6).method_10079(facing, -3),
                origin.method_10079(right, 6).method_10079(facing, -3),
                origin.method_10079(right, -6).method_10079(facing, 24),
                origin.method_10079(right, 6).method_10079(facing, 24),
            )
            return class_3341(
                corners.minOf { it.method_10263() },
                origin.method_10264() - DEPTH,
                corners.minOf { it.method_10260() },
                corners.maxOf { it.method_10263() },
                origin.method_10264() + HEIGHT,
                corners.maxOf { it.method_10260() },
            )
        }
    }
}
