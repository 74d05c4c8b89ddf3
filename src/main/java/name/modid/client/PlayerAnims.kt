/*
 * Plays player animations on one client-side layer per player. The layer is made by the factory
 * registered at startup; play and stop look it up and do nothing when it or the animation is
 * missing. Each client tick compares every player's choking state with the set from the last tick,
 * so the choke starts and stops only on a change. A second set makes sure spectators are stopped
 * only once. The one-shot calls refuse to run while a choke plays, so they never replace it.
 */
package name.modid.client

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode
import dev.kosmx.playerAnim.api.layered.IAnimation
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer
import dev.kosmx.playerAnim.api.layered.ModifierLayer
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier
import dev.kosmx.playerAnim.core.util.Ease
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry

import java.util.HashSet

import name.modid.TvdVampires
import name.modid.vampire.VampireStates
import name.modid.vampire.Vampirism

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_742

/**
 * The actions layer, client side: plays the vervain choke (held for as long as the state lasts)
 * and the one-shot barge, sucker punch and sniff animations, crossfading between them.
 */
@Environment(EnvType.CLIENT)
object PlayerAnims {

    private val LAYER = TvdVampires.id("actions")
    private val CHOKE = TvdVampires.id("vervain_choke")
    private val BARGE = TvdVampires.id("door_barge")
    private val SUCKER_PUNCH = TvdVampires.id("sucker_punch")
    private val SNIFF = TvdVampires.id("sniff")

    /** Whose local choke is currently playing — edge-detected against the Vampirism state. */
    private val choking = HashSet<Int>()

    fun register() {
        // Gives every player an empty layer under LAYER at priority 1000; without this, layer
        // finds nothing and every play or stop returns early.
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(LAYER, 1000) {
            ModifierLayer<IAnimation>()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun layer(player: class_742): ModifierLayer<IAnimation>? =
        runCatching {
            // Any failure in the lookup, or a layer of another type, yields null instead of an
            // exception.
            PlayerAnimationAccess.getPlayerAssociatedData(player).get(LAYER) as? ModifierLayer<IAnimation>
        }.getOrNull()

    /**
     * Fades one animation into the layer. With [firstPerson], it is also shown in first person
     * through the third-person model, with both arms visible.
     */
    private fun play(player: class_742, id: class_2960, fadeTicks: Int, firstPerson: Boolean) {
        val data = PlayerAnimationRegistry.getAnimation(id) ?: return
        val layer = layer(player) ?: return
        val animation = KeyframeAnimationPlayer(data)
        if (firstPerson) {
            animation.setFirstPersonMode(FirstPersonMode.THIRD_PERSON_MODEL)
            animation.setFirstPersonConfiguration(FirstPersonConfiguration(true, true, false, false))
        }
        // The new animation replaces whatever is on the layer, fading in over fadeTicks.
        layer.replaceAnimationWithFade(
            AbstractFadeModifier.standardFadeIn(fadeTicks, Ease.INOUTSINE), animation
        )
    }

    private fun stop(player: class_742, fadeTicks: Int) {
        val layer = layer(player) ?: return
        // Fades only when something is playing, so stopping an idle layer changes nothing.
        if (layer.getAnimation() != null)
            layer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(fadeTicks, Ease.INOUTSINE), null)
    }

    fun tick(mc: class_310) {
        val level = mc.field_1687
        // With no level loaded, the sets are emptied so a later world starts with no player
        // counted as choking.
        if (level == null) {
            choking.clear()
            return
        }
        // seen gathers this tick's choking players and spirits this tick's spectators; both
        // replace the stored sets at the end.
        val seen = HashSet<Int>()
        val spirits = HashSet<Int>()
        for (player in level.method_18456()) {
            // Spectators play no animation.
            if (player.method_7325()) {
                spirits.add(player.method_5628())
                // Stopped once, when the player becomes a spectator.
                if (player.method_5628() !in stilled) stop(player, 2)
                continue
            }
            val now = Vampirism.hasState(player, VampireStates.CHOKING) // choking state flag
            if (now) seen.add(player.method_5628())
            // Start only on the change from not choking to choking, and stop only on the reverse,
            // so a held choke is not restarted every tick.
            if (now && player.method_5628() !in choking) play(player, CHOKE, 3, true)
            if (!now && player.method_5628() in choking) stop(player, 6)
        }
        // choking ends up equal to seen, dropping players who stopped choking, left or became
        // spectators.
        choking.retainAll(seen)
        choking.addAll(seen)
        // A player who leaves spectator mode drops out here, so becoming a spectator again stops
        // their animation once more.
        stilled.retainAll(spirits)
        stilled.addAll(spirits)
    }

    /** Plays the door-barge animation. */
    fun barge(player: class_742) {
        // The choke would otherwise be replaced by the one-shot's fade.
        if (player.method_5628() in choking) return // no one-shots over a choke
        play(player, BARGE, 1, false)
    }

    /** Plays the sucker-punch animation. */
    fun suckerPunch(player: class_742) {
        if (player.method_5628() in choking) return
        play(player, SUCKER_PUNCH, 1, false)
    }

    /** Plays the sniff animation. */
    fun sniff(player: class_742) {
        if (player.method_5628() in choking) return
        play(player, SNIFF, 3, false)
    }

    /** Spectators whose animation has already been stopped. */
    private val stilled = HashSet<Int>()

    /**
     * Only the choke set is emptied; stilled is left as it is.
     */
    fun clear() = choking.clear()
}
