/*
 * Builds the witch hut in one pass of build. It first lays a rubble rim and plank floor over
 * footings and clears the space above, then raises the walls, roof, chimney and furnishings, and
 * ends with outside decorations and the witch. Every position is a local offset given to set, at
 * or air. Later writes overwrite earlier ones, which is how the doorway, windows and chimney cut
 * into walls and roof. Block choices come from roll per position; only the chest's loot uses the
 * random passed in.
 */
package name.modid.witch

import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2484
import net.minecraft.class_2487
import net.minecraft.class_2680
import net.minecraft.class_3481
import net.minecraft.class_3749
import net.minecraft.class_3865
import net.minecraft.class_3922
import net.minecraft.class_5556
import net.minecraft.class_5819
import kotlin.math.abs

/** The witch hut: a walled cabin with a stair roof, a chimney, furnishings,
 *  a loot chest and a witch inside. */
class WitchHutPiece : WitchPlacePiece {

    /**
     * The box handed to the parent must enclose every write in build, which reaches x from -5 to
     * 5, z from -2 to 9 and y up to 10 at the campfire.
     */
    constructor(origin: class_2338, facing: class_2350, seed: Long) :
        super(WitchPlaces.HUT_PIECE, origin, facing, seed,
            box(origin, facing, -6, 6, -3, 10, 12, 12))

    /**
     * Recreates the piece from tag with the same piece type as the constructor above, so both
     * paths yield the same kind of piece.
     */
    constructor(tag: class_2487) : super(WitchPlaces.HUT_PIECE, tag)

    override fun build(random: class_5819) {
        val plank = class_2246.field_9975.method_9564()
        val dark = class_2246.field_10075.method_9564()
        val log = class_2246.field_10010.method_9564()
        val beam = class_2246.field_10436.method_9564()

        // ── the floor: footings below it, rubble around the rim, planks inside ──
        for (x in -5..5) for (z in -2..9) {
            // The loop covers one ring beyond the 9 by 9 cabin (x -4..4, z 0..8) so the ground
            // around it can be cleared too.
            val inside = abs(x) <= 4 && z in 0..8
            if (inside) {
                // footing gets a lambda so each height it fills below (x, z) receives its own
                // rubble roll.
                footing(x, z) { rubble(x, it, z) }
                val floor = when {
                    // These rim cells are exactly where the walls stand, so every wall rests on
                    // rubble.
                    abs(x) == 4 || z == 0 || z == 8 -> rubble(x, 0, z)   // the rim
                    else -> plank                                        // the cabin floor
                }
                set(x, 0, z, floor)
            }
            // clear the interior, and low replaceable growth or leaves around it
            for (y in 1..9) {
                // Outside the cabin only the lowest three layers are cleared; inside the whole
                // height up to 9 is emptied before the roof goes in.
                if (!inside && y > 3) continue
                val s = at(x, y, z)
                val cur = level.method_8320(s)
                // Inside, any non-air block is removed; outside, only blocks passing method_45474
                // or in tag field_15503 are, so solid terrain around the hut stays.
                if (!cur.method_26215() && (inside || cur.method_45474() || cur.method_26164(class_3481.field_15503))) air(x, y, z)
            }
        }

        // ── the walls: log corners, planks, some rubble along the bottom course ──
        for (x in -4..4) for (z in 0..8) {
            val wall = abs(x) == 4 || z == 0 || z == 8
            if (!wall) continue
            for (y in 1..3) {
                // Only the four corner columns (x ±4 at z 0 or 8) get logs, and this case is
                // tested first, so corners never turn to rubble or beam.
                val log2 = abs(x) == 4 && (z == 0 || z == 8)
                val state = when {
                    log2 -> log
                    // Roll salt 2 keeps this choice apart from the rubble block's own roll with
                    // salt 1. The windows later replace the side-wall beams at (±4, 2, 4) and the
                    // doorway clears the front one, so only the back wall keeps a beam.
                    y == 1 && roll(x, y, z, 2) < 45 -> rubble(x, y, z)
                    // a beam block in the middle of each wall
                    (x == 0 || z == 4) && y == 2 -> beam
                    else -> plank
                }
                set(x, y, z, state)
            }
        }
        // the doorway
        air(0, 1, 0); air(0, 2, 0)

        // windows in the walls
        for ((x, z) in listOf(-4 to 4, 4 to 4, 2 to 8, -2 to 8, -2 to 0, 2 to 0)) {
            set(x, 2, z, class_2246.field_10285.method_9564())
        }

        // ── the roof: stair slopes on both sides ──
        for (k in 0..4) {
            val y = 4 + k
            // For k = 0 the stairs sit at x ±5 on y 4; for k = 4 they sit at x ±1 on y 8. The
            // stairs run z -1..9, one block past each gable.
            val inset = 5 - k                      // half-width of the roof at this course
            for (z in -1..9) {
                set(-(inset), y, z, stairs(class_2246.field_10616, right))
                set(inset, y, z, stairs(class_2246.field_10616, right.method_10153()))
            }
            // the gable ends between the slopes
            if (k < 4) for (x in -(inset - 1)..(inset - 1)) {
                // At k = 0 the gable spans x -4..4 in beam blocks; at k = 3 it narrows to x -1..1
                // in planks.
                for (z in intArrayOf(0, 8)) set(x, y, z, if (k == 0) beam else plank)
            }
        }
        // The ridge fills x = 0 at y 8, between the k = 4 stairs at x ±1. The chimney written next
        // replaces the roof blocks it crosses at (3, 7).
        for (z in -1..9) set(0, 8, z, dark)    // ridge beam

        set(0, 5, 0, class_2246.field_10285.method_9564())   // a window in the front gable
        // a rubble chimney topped by a lit campfire
        for (y in 1..9) set(3, y, 7, rubble(3, y, 7))
        set(3, 10, 7, class_2246.field_17350.method_9564()
            .method_11657(class_3922.field_17352, true).method_11657(class_3922.field_17353, false))

        // ── the furnishings ──
        set(3, 1, 6, class_2246.field_10181.method_9564().method_11657(class_3865.field_11104, facing.method_10153()))
        // This 3 by 3 patch is centred on (0, 4), where the witch is placed; the candles below
        // ring it.
        for (x in -1..1) for (z in 3..5) set(x, 1, z, class_2246.field_10510.method_9564())
        // candles around the middle of the room
        for ((x, z) in listOf(-2 to 2, 2 to 2, -2 to 6, 2 to 6, 0 to 2, 0 to 6, -2 to 4, 2 to 4)) {
            set(x, 1, z, candles(1 + roll(x, 1, z, 3) % 3))
        }
        set(-3, 1, 3, class_2246.field_27097.method_9564().method_11657(class_5556.field_27206, 3))
        set(3, 1, 2, class_2246.field_10333.method_9564())
        set(3, 1, 1, class_2246.field_16328.method_9564()); set(3, 2, 1, candles(2))
        // wallX anchors the shelf group at the back wall and the chest at the front, so changing
        // it moves both together.
        val wallX = -3
        for (x in wallX..(wallX + 1)) for (y in 1..2) set(x, y, 7, class_2246.field_10504.method_9564())
        // turned to a rotation derived from the piece's rolls
        set(wallX, 3, 7, class_2246.field_10481.method_9564().method_11657(class_2484.field_11505, roll(0, 0, 0, 4) % 16))
        set(wallX + 1, 3, 7, candles(3))
        set(0, 1, 7, class_2246.field_9980.method_9564())
        set(0, 2, 7, candles(4))
        // The chest is the one step that draws on the random given to build, for the HUT_LOOT
        // contents.
        chest(wallX, 1, 1, right, WitchPlaces.HUT_LOOT, random)

        // a hanging lantern under the roof
        set(0, 7, 4, class_2246.field_16541.method_9564().method_11657(class_3749.field_16545, true))
        set(-3, 3, 1, class_2246.field_10343.method_9564())
        set(3, 3, 7, class_2246.field_10343.method_9564())
        // a lantern outside the door
        set(2, 1, -1, class_2246.field_10020.method_9564())
        set(2, 2, -1, class_2246.field_16541.method_9564())

        // two blocks leading up to the door
        for (z in -2..-1) set(0, 0, z, class_2246.field_10194.method_9564())

        // random decorations outside, only where the ground is solid on top
        for ((x, z) in listOf(-5 to 2, 5 to 6, -5 to 8, 4 to -2)) {
            // The roll is taken before the ground test, and each spot uses its own position, so
            // skipping one spot leaves the others unchanged.
            val r = roll(x, 1, z, 5)
            val ground = level.method_8320(at(x, 0, z))
            // These spots lie outside the floor ring, so y 0 there is whatever ground is already
            // present; a spot whose top face is not solid stays empty.
            if (ground.method_26206(level, at(x, 0, z), class_2350.field_11036)) {
                set(x, 1, z, when {
                    r < 35 -> class_2246.field_10559.method_9564()
                    // Roll values below 35 pick the first block and 35 to 69 the second. Anything
                    // higher gives a rotated block, e.g. r = 82 gives rotation 82 % 16 = 2.
                    r < 70 -> class_2246.field_10251.method_9564()
                    else -> class_2246.field_10481.method_9564().method_11657(class_2484.field_11505, r % 16)
                })
            }
        }

        // and the witch inside
        witch(0, 1, 4)
    }

    /** A rubble block chosen from this position's roll. */
    private fun rubble(x: Int, y: Int, z: Int): class_2680 {
        // Salt 1 keeps this roll separate from the wall's salt-2 roll at the same position; r
        // below 40 picks field_9989.
        val r = roll(x, y, z, 1)
        return (when {
            r < 40 -> class_2246.field_9989
            else -> class_2246.field_10445
        }).method_9564()
    }
}
