/*
 * Decides whether a crypt can generate for a chunk, and where and at which facing. Candidate
 * columns are walked from the chunk centre outward. The first column that passes two tests is
 * used: its five footprint samples must be dry, level within three blocks and clear of the height
 * limits, and one of the four facings, tried from a random start, must keep the vault samples
 * under ground. That column, the facing, a fresh seed and the configured coffin and bottle counts
 * go into a single CryptPiece. If the config switch is off or no column passes, no structure is
 * returned.
 */
package name.modid.world

import com.mojang.serialization.Codec
import name.modid.config.TvdConfig
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2794
import net.minecraft.class_2902
import net.minecraft.class_3195
import net.minecraft.class_5539
import net.minecraft.class_7138
import net.minecraft.class_7151
import java.util.Optional
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

class CryptStructure(settings: class_3195.class_7302) : class_3195(settings) {

    override fun method_41618(): class_7151<*> = Crypt.STRUCTURE

    override fun method_38676(context: class_3195.class_7149): Optional<class_3195.class_7150> {
        // With crypts switched off, this returns before any terrain is sampled, so no height
        // queries are made.
        if (!TvdConfig.CRYPTS.value) return Optional.empty()

        val generator = context.comp_562()
        val heights = context.comp_569()
        val randomState = context.comp_564()
        val centerX = context.comp_568().method_33940()
        val centerZ = context.comp_568().method_33942()
        val random = context.comp_566()

        // Candidate columns: the chunk centre, then eight points on each ring
        // of growing radius around it, nearest ring first.
        val offsets = ArrayList<Pair<Int, Int>>()
        // Worked offsets: radius 8 at i = 1 gives angle π/4 and the point (round(5.66),
        // round(5.66)) = (6, 6). Radius 0 yields only (0, 0), so there are 1 + 4 × 8 = 33
        // candidates in all.
        for (radius in intArrayOf(0, 8, 16, 24, 32)) {
            val points = if (radius == 0) 1 else 8
            for (i in 0 until points) {
                val angle = 2.0 * Math.PI * i / points
                offsets.add(Math.round(radius * cos(angle)).toInt() to Math.round(radius * sin(angle)).toInt())
            }
        }

        // The random start only rotates the order of the four facing indices (mod 4), so every
        // facing is still tried. For start 2 the order is 2, 3, 0, 1.
        val start = random.method_43048(4)
        val directions = List(4) { class_2350.method_10139((start + it) % 4) }

        for ((dx, dz) in offsets) {
            val x = centerX + dx
            val z = centerZ + dz
            // The footprint test runs first, so buried only ever sees columns already known to be
            // dry and level.
            if (!fit(heights, generator, randomState, x, z)) continue
            // Try the four facings from a random start and take the first
            // whose vaults stay buried.
            val facing = directions.firstOrNull { buried(generator, heights, randomState, x, z, it) } ?: continue

            val surface = surface(generator, heights, randomState, x, z)
            // The seed is drawn only once a column has passed both tests.
            val seed = random.method_43055()
            // The config counts are read when the structure is placed and are fixed into the piece
            // from then on.
            val coffins = TvdConfig.CRYPT_COFFINS.value.toInt()
            val bottles = TvdConfig.CRYPT_BLOOD_BOTTLES.value.toInt()
            // The start position and the piece share the same anchor, the surface height at the
            // chosen column.
            return Optional.of(
                class_3195.class_7150(
                    class_2338(x, surface, z)
                ) { builder ->
                    builder.method_35462(
                        CryptPiece(class_2338(x, surface, z), facing, seed, coffins, bottles)
                    )
                }
            )
        }
        // Reached when all 33 candidates fail one of the two tests.
        return Optional.empty()
    }

    private fun surface(generator: class_2794, heights: class_5539, randomState: class_7138, x: Int, z: Int): Int =
        generator.method_16397(x, z, class_2902.class_2903.field_13194, heights, randomState)

    /** Ocean floor height, which lies under any water. */
    private fun floor(generator: class_2794, heights: class_5539, randomState: class_7138, x: Int, z: Int): Int =
        generator.method_16397(x, z, class_2902.class_2903.field_13195, heights, randomState)

    /**
     * Every footprint sample must be dry (surface equals floor) and within
     * three blocks of the centre's height, and the piece must fit between the
     * world's height limits.
     */
    private fun fit(heights: class_5539, generator: class_2794, randomState: class_7138, x: Int, z: Int): Boolean {
        // Samples the centre and the four corners four blocks out, a 9 by 9 square. Example: with
        // a centre surface of 70, a corner at 74 fails and a corner at 73 passes.
        val footprint = listOf(0 to 0, -4 to -4, 4 to -4, -4 to 4, 4 to 4)
        val base = surface(generator, heights, randomState, x, z)
        for ((ax, az) in footprint) {
            val here = surface(generator, heights, randomState, x + ax, z + az)
            if (here != floor(generator, heights, randomState, x + ax, z + az)) return false
            if (abs(here - base) > 3) return false
        }
        // The piece needs 12 blocks below and 4 above the surface, plus two spare each way. With
        // base 70, the span 56 to 76 must not fall below the first limit nor rise above the
        // second.
        if (base - 12 - 2 < heights.method_31607() || base + 4 + 2 > heights.method_31600()) return false
        return true
    }

    /**
     * Whether, for this facing, the surface at every vault sample (and six
     * blocks to either side of it) is no more than one block below the centre.
     */
    private fun buried(
        generator: class_2794,
        heights: class_5539,
        randomState: class_7138,
        x: Int,
        z: Int,
        facing: class_2350,
    ): Boolean {
        // Every sample is compared against this centre height, not against its neighbours.
        val ground = surface(generator, heights, randomState, x, z)
        val side = facing.method_10170()
        val edge = 6
        // For each distance r along the facing, three points are checked: on the axis and six
        // blocks to each side, using the x and z steps of the facing and its side direction.
        // Example: r = 10, along = 6, facing step (1, 0) and side step (0, 1) sample (x + 10, z +
        // 6).
        for (r in CryptPiece.VAULT_SAMPLES) {
            for (along in intArrayOf(-edge, 0, edge)) {
                val cx = x + facing.method_10148() * r + side.method_10148() * along
                val cz = z + facing.method_10165() * r + side.method_10165() * along
                if (surface(generator, heights, randomState, cx, cz) < ground - 1) return false
            }
        }
        return true
    }

    companion object {
        /**
         * Builds the structure from its settings alone, so no other state goes through the codec.
         */
        val CODEC: Codec<CryptStructure> = class_3195.method_42699 { CryptStructure(it) }
    }
}
