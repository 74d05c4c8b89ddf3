/*
 * Picks first-person wolf-arm textures for the local player only. skin gives the full texture
 * while the player is drawn as a wolf. creeping gives a texture with an opacity while the player
 * is turning but not yet drawn as a wolf. Both index one list built from WerewolfEntity.COATS.
 */
package name.modid.client

import kotlin.ranges.coerceIn

import name.modid.TvdVampires
import name.modid.werewolf.WerewolfEntity

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_742

/** Coat textures for the local player's own wolf arms in the first person. */
@Environment(EnvType.CLIENT)
object WolfArms {
    /** One arms texture per coat. */
    private val SKINS = WerewolfEntity.COATS.map { TvdVampires.id("textures/entity/werewolf/arms_$it.png") }

    /** The wolf-arm texture for the local player's own arm while drawn as a wolf —
     *  null for other players, when not drawn as a wolf, or when shown as themselves. */
    @JvmStatic fun skin(player: class_742): class_2960? {
        if (player !== class_310.method_1551().field_1724 || !ClientWerewolf.drawnAsWolf(player)) return null
        if (WolfFormRenderer.asThemselves) return null
        // A player with no form falls back to coat 0.
        val coat = ClientWerewolf.formOf(player)?.coat ?: 0
        // coerceIn on the list indices stops an out-of-range coat from throwing. With four coats,
        // coat 7 uses index 3 and coat -1 uses index 0.
        return SKINS[coat.coerceIn(SKINS.indices)]
    }

    /** While the local player is turning but not drawn as a wolf, the arms texture and its opacity
     *  for the current turn progress, or null when there's nothing to draw. */
    @JvmStatic fun creeping(player: class_742, partial: Float): Pair<class_2960, Float>? {
        if (player !== class_310.method_1551().field_1724 || ClientWerewolf.drawnAsWolf(player)) return null
        val form = ClientWerewolf.formOf(player) ?: return null
        val t = ClientWerewolf.turnProgress(player, partial)
        // Form 1 fades in over the first 55% of progress, and form 3 fades out over the remaining
        // 45%. At t=0.3, form 1 gives about 0.55; at t=0.8, form 3 gives about 0.44. Other forms
        // draw nothing.
        val alpha = when (form.form) {
            1 -> t / 0.55f
            3 -> 1f - (t - 0.55f) / 0.45f
            else -> return null
        }.coerceIn(0f, 1f)
        // Arms that would be almost invisible are skipped rather than drawn.
        if (alpha <= 0.01f) return null
        return SKINS[form.coat.coerceIn(SKINS.indices)] to alpha
    }
}
