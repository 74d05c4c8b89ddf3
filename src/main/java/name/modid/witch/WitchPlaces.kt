/*
 * Registers the worldgen types behind the witch places (the hut, the tower and the phoenix ring):
 * one structure type and one piece type each, the shared placement type and the two chest loot
 * tables, and offers the terrain checks the three structures share. The registry entries are
 * fields, so the first touch of the object (register) creates all of them.
 */
package name.modid.witch

import name.modid.TvdVampires

import net.minecraft.class_2378
import net.minecraft.class_2902
import net.minecraft.class_2960
import net.minecraft.class_3195
import net.minecraft.class_3773
import net.minecraft.class_6875
import net.minecraft.class_7151
import net.minecraft.class_7923
import kotlin.math.abs

object WitchPlaces {
    val HUT: class_7151<WitchHutStructure> = class_2378.method_10230(
        class_7923.field_41147, TvdVampires.id("witch_hut"), class_7151 { WitchHutStructure.CODEC })
    val TOWER: class_7151<WitchTowerStructure> = class_2378.method_10230(
        class_7923.field_41147, TvdVampires.id("witch_tower"), class_7151 { WitchTowerStructure.CODEC })
    val PHOENIX: class_7151<PhoenixRingStructure> = class_2378.method_10230(
        class_7923.field_41147, TvdVampires.id("phoenix_ring"), class_7151 { PhoenixRingStructure.CODEC })

    // The pieces are rebuilt from their tag alone; the load context is not needed.
    val HUT_PIECE: class_3773 = class_2378.method_10230(
        class_7923.field_41146, TvdVampires.id("witch_hut"), class_3773 { _, tag -> WitchHutPiece(tag) })
    val TOWER_PIECE: class_3773 = class_2378.method_10230(
        class_7923.field_41146, TvdVampires.id("witch_tower"), class_3773 { _, tag -> WitchTowerPiece(tag) })
    val PHOENIX_PIECE: class_3773 = class_2378.method_10230(
        class_7923.field_41146, TvdVampires.id("phoenix_ring"), class_3773 { _, tag -> PhoenixRingPiece(tag) })

    val PLACEMENT: class_6875<WitchPlacement> = class_2378.method_10230(
        class_7923.field_41145, TvdVampires.id("witch_place"), class_6875 { WitchPlacement.CODEC })

    val HUT_LOOT: class_2960 = TvdVampires.id("chests/witch_hut")
    val TOWER_LOOT: class_2960 = TvdVampires.id("chests/witch_tower")

    /**
     * The chunk's centre column when the ground around it is dry and even: the centre and the four
     * corners [reach] blocks out must stand out of water and within [slope] blocks of the centre's
     * height. Null when the spot is unfit.
     */
    fun spot(context: class_3195.class_7149, reach: Int, slope: Int): Pair<Int, Int>? {
        val x = context.comp_568().method_33940()
        val z = context.comp_568().method_33942()
        val base = surface(context, x, z)
        for ((dx, dz) in listOf(0 to 0, -reach to -reach, reach to -reach, -reach to reach, reach to reach)) {
            val here = surface(context, x + dx, z + dz)
            if (here != floor(context, x + dx, z + dz) || abs(here - base) > slope) return null
        }
        val heights = context.comp_569()
        if (base - 2 < heights.method_31607() || base + 2 > heights.method_31600()) return null
        return x to z
    }

    /** The height of the ground's surface at a column. */
    fun surface(context: class_3195.class_7149, x: Int, z: Int): Int =
        context.comp_562().method_16397(x, z, class_2902.class_2903.field_13194, context.comp_569(), context.comp_564())

    /** The ocean floor's height, which lies under any water. */
    private fun floor(context: class_3195.class_7149, x: Int, z: Int): Int =
        context.comp_562().method_16397(x, z, class_2902.class_2903.field_13195, context.comp_569(), context.comp_564())

    /** Touching the object registers every type above. */
    fun register() {}
}
