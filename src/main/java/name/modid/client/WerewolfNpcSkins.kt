/*
 * Maps a skin index to one of six textures, human_01 to human_06, and to whether that skin uses
 * slim arms. Both lookups clamp the index, so -3 gives the first face and 9 gives the last.
 */
package name.modid.client

import name.modid.TvdVampires
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960

/**
 * The faces a werewolf in human form can take, numbered from `human_01`.
 * Out-of-range indices fall back to the nearest face.
 */
@Environment(EnvType.CLIENT)
object WerewolfNpcSkins {

    /** `true` — this texture is for the slim-armed model. */
    private val SLIM = booleanArrayOf(false, false, false, false, true, false)

    private val TEXTURES = List(6) {
        TvdVampires.id("textures/entity/werewolf/human_%02d.png".format(it + 1))
    }

    fun texture(index: Int): class_2960 = TEXTURES[index.coerceIn(0, TEXTURES.size - 1)]

    fun slim(index: Int): Boolean = SLIM[index.coerceIn(0, SLIM.size - 1)]
}
