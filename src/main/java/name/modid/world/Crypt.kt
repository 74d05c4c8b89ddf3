/*
 * Registers the crypt structure: the piece type that reads a saved CryptPiece back, the structure
 * type whose codec builds a CryptStructure, and the loot table id the crypt chest is given.
 */
package name.modid.world

import name.modid.TvdVampires

import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_3773
import net.minecraft.class_7151
import net.minecraft.class_7923

object Crypt {

    val PIECE: class_3773 = class_2378.method_10230(
        class_7923.field_41146, TvdVampires.id("crypt"),
        class_3773 { _, tag -> CryptPiece(tag) }
    )

    val STRUCTURE: class_7151<CryptStructure> = class_2378.method_10230(
        class_7923.field_41147, TvdVampires.id("crypt"),
        class_7151 { CryptStructure.CODEC }
    )

    /** Loot table of the vault chest, on top of the blood bottles CryptPiece puts in it. */
    val LOOT: class_2960 = TvdVampires.id("chests/crypt")

    /** Touching the object registers the piece and structure types. */
    fun register() {}
}
