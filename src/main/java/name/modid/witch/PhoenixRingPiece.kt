/*
 * Builds the phoenix ring block by block in local coordinates through set, air, footing and at
 * from WitchPlacePiece, then spawns a shrine and three witches. Every random choice uses roll
 * keyed on a position and a distinct salt number, not the random argument. Layers go in order:
 * disc and footing, inner ring, nine pillars, the arch and its floor, candles, then entities, so
 * later layers overwrite earlier blocks at shared positions.
 */
package name.modid.witch

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

import name.modid.config.TvdConfig

import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2487
import net.minecraft.class_2680
import net.minecraft.class_3730
import net.minecraft.class_3922
import net.minecraft.class_5819

/**
 * The phoenix ring: a cleared disc with a ring of broken pillars, an arch at
 * the centre, scattered candles, a shrine, two guards and a keeper.
 */
class PhoenixRingPiece : WitchPlacePiece {
    /**
     * World-generation constructor; the tag constructor below restores a saved piece, and both
     * bind it to PHOENIX_PIECE.
     */
    constructor(origin: class_2338, facing: class_2350, seed: Long) : super(
        WitchPlaces.PHOENIX_PIECE, origin, facing, seed,
        box(origin, facing, -14, 14, -14, 14, 12, 14),
    )

    constructor(tag: class_2487) : super(WitchPlaces.PHOENIX_PIECE, tag)

    override fun build(random: class_5819) {
        // The disc: cleared above, a mixed floor that wears more towards the rim.
        for (x in -13..13) {
            for (z in -13..13) {
                // The .4 margin keeps rim cells such as (13, 3), at about 13.34, inside the disc.
                val d = sqrt((x * x + z * z).toDouble())
                if (d > 13.4) continue
                // Everything from height 1 to 12 is cleared before any block is placed.
                for (y in 1..12) air(x, y, z)
                // Cells beyond radius 11 wear when the roll is under 30, inner ones under 6; worn
                // cells get one fixed block, the rest come from buildFloor.
                val worn = roll(x, 1, z, 12) < if (d > 11.0) 30 else 6
                set(x, 0, z, if (worn) class_2246.field_10253.method_9564() else buildFloor(x, z))
                footing(x, z) { rubbleOf(it) }
            }
        }
        // An inner floor ring.
        for (x in -8..8) {
            for (z in -8..8) {
                val d = sqrt((x * x + z * z).toDouble())
                // A band about one block wide around radius 7: (7, 0) at 7.0 and (6, 3) at 6.71
                // are kept, (6, 2) at 6.32 is not.
                if (d !in 6.6..7.4) continue
                set(x, 0, z, (if (roll(x, 2, z, 13) < 15) class_2246.field_23880 else class_2246.field_22423).method_9564())
            }
        }
        // Nine pillars on a radius of 11.5; the lowest ones are toppled outward,
        // the tallest carry a lit fire on top.
        for (i in 0 until 9) {
            // Pillars sit 40 degrees apart, turned by 0.2 rad; for i = 0 the base is (11, 2), from
            // 11.27 and 2.28 rounded.
            val a = i * Math.PI * 2 / 9 + 0.2
            val sx = (cos(a) * 11.5).roundToInt()
            val sz = (sin(a) * 11.5).roundToInt()
            val r = roll(sx, 3, sz, 14)
            // Rolls under 20 give a toppled pillar of height 0, 20 to 44 give 2 or 3 blocks, 45
            // and up give 4 + r % 3, so r = 50 gives 6.
            val high = r >= 20
            val h = if (!high) 0 else if (r < 45) 2 + r % 2 else 4 + r % 3
            for (y in 1..h) {
                // Only pillars of height 4 or more get a distinct top block.
                val top = y == h && h >= 4
                set(sx, y, sz, (if (top) class_2246.field_28904
                    else if (roll(sx, y, sz, 15) < 25) class_2246.field_29223
                    else class_2246.field_28896).method_9564())
            }
            if (!high) {
                for (k in 0..3) {
                    // A toppled pillar lies as four blocks at height 1 stepping outward along its
                    // own angle, k = 0 being the base spot.
                    val px = sx + (cos(a) * k).roundToInt()
                    val pz = sz + (sin(a) * k).roundToInt()
                    set(px, 1, pz, class_2246.field_28896.method_9564())
                }
            } else if (h >= 4) {
                set(sx, h + 1, sz, class_2246.field_23860.method_9564().method_11657(class_3922.field_17352, true))
            }
        }
        // The arch at the centre, three blocks thick, with a faced middle band on its outer layers.
        val cy = 4.5
        for (x in -6..6) {
            for (y in 0..10) {
                // The arch is a ring from 3.4 to 5.4 around (0, 4.5); the highest block is at y 9,
                // since (0, 10) lies 5.5 away.
                val d = sqrt((x * x + (y - cy) * (y - cy)))
                if (d < 3.4 || d > 5.4) continue
                for (z in -1..1) {
                    // Only the front and back layers take the faced blocks, and only in the middle
                    // band from 3.9 to 4.9.
                    val face = z != 0 && d in 3.9..4.9
                    set(x, y, z, (when {
                        face && roll(x, y, z, 16) < 30 -> class_2246.field_23880
                        face -> class_2246.field_23876
                        roll(x, y, z, 17) < 18 -> class_2246.field_23875
                        else -> class_2246.field_23874
                    }).method_9564())
                }
            }
        }
        // The floor under the arch.
        for (x in -3..3) {
            for (z in -2..2) {
                // Keeps cells with |x| + |z| under 5, giving rows of 7, 7, 7, 5 and 5, 31 cells in
                // all.
                if (abs(x) + abs(z) >= 5) continue
                set(x, 0, z, class_2246.field_23873.method_9564())
            }
        }
        for ((x, y, z) in listOf(Triple(-4, 2, 0), Triple(4, 2, 0), Triple(-3, 8, 0))) {
            // z + 2 puts the block just in front of the arch, which spans z -1 to 1.
            if (roll(x, y, z, 18) < 60) set(x, y, z + 2, class_2246.field_10343.method_9564())
        }
        // Candles on a radius of 9.
        for (i in 0 until 7) {
            val a = i * Math.PI * 2 / 7
            val cx = (cos(a) * 9).roundToInt()
            val cz = (sin(a) * 9).roundToInt()
            // Each spot gets candles when its roll is under 70, with a count of 1 to 4 from roll %
            // 4.
            if (roll(cx, 1, cz, 19) < 70) {
                set(cx, 1, cz, candles(1 + roll(cx, 1, cz, 20) % 4, roll(cx, 2, cz, 21) < 40))
            }
        }
        // Entities come last; each helper skips spawning when its block falls outside box.
        stone(0, 4, 0)
        guard(-6, 1, 5)
        guard(6, 1, 5)
        keeper(0, 1, -7)
    }

    private fun stone(x: Int, y: Int, z: Int) {
        val pos = at(x, y, z)
        if (!box.method_14662(pos)) return
        // A null from the entity type skips the shrine; it is placed centred and 0.2 above the
        // block.
        val shrine = Witches.PHOENIX_SHRINE.method_5883(level.method_8410()) ?: return
        shrine.method_5808(pos.method_10263() + 0.5, pos.method_10264() + 0.2, pos.method_10260() + 0.5, 0f, 0f)
        level.method_8649(shrine)
    }

    private fun guard(x: Int, y: Int, z: Int) {
        val pos = at(x, y, z)
        if (!box.method_14662(pos)) return
        val witch = Witches.WITCH.method_5883(level.method_8410()) ?: return
        witch.method_5808(pos.method_10263() + 0.5, pos.method_10264().toDouble(), pos.method_10260() + 0.5, facing.method_10144(), 0f)
        witch.method_5943(level, level.method_8404(pos), class_3730.field_16474, null, null)
        witch.makeGuard(pos, TvdConfig.PHOENIX_GUARD_LEVEL.value)
        level.method_30771(witch)
    }

    private fun keeper(x: Int, y: Int, z: Int) {
        val pos = at(x, y, z)
        if (!box.method_14662(pos)) return
        val witch = Witches.WITCH.method_5883(level.method_8410()) ?: return
        witch.method_5808(pos.method_10263() + 0.5, pos.method_10264().toDouble(), pos.method_10260() + 0.5, facing.method_10144(), 0f)
        witch.method_5943(level, level.method_8404(pos), class_3730.field_16474, null, null)
        // Built like a guard, except makeBoss with the keeper level and true.
        witch.makeBoss(pos, TvdConfig.PHOENIX_KEEPER_LEVEL.value, true)
        level.method_30771(witch)
    }

    private fun buildFloor(x: Int, z: Int): class_2680 {
        val r = roll(x, 0, z, 11)
        // Cumulative thresholds over one roll per cell: 0–29, 30–44, 45–54, 55–62, 63–67 and 68 up
        // each pick a block, so r = 50 gives the third.
        return (when {
            r < 30 -> class_2246.field_29222
            r < 45 -> class_2246.field_23874
            r < 55 -> class_2246.field_23875
            r < 63 -> class_2246.field_10065
            r < 68 -> class_2246.field_27165
            else -> class_2246.field_28900
        }).method_9564()
    }

    /** Footing below the floor, alternating by height. */
    private fun rubbleOf(y: Int): class_2680 = (
        if (y % 2 == 0) class_2246.field_29031 else class_2246.field_27165
    ).method_9564()
}
