/*
 * Heals vampires once every ten server ticks and bills the healing as exhaustion. register hooks
 * the end of each server tick, and tick runs a chain of early returns for anything that blocks
 * healing. A player who passes them all heals one pass's share of the per-second rate, capped at
 * the missing health. Only the amount actually healed is charged, so a vampire at full health pays
 * nothing.
 */
package name.modid.vampire

import name.modid.config.TvdConfig
import name.modid.item.DaylightRingItem
import name.modid.werewolf.Werewolfism
import name.modid.witch.NaturePain

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_3222

import kotlin.math.min

/**
 * Heals vampires every [INTERVAL] ticks at the rate given by [VampireStats.regenPerSecond],
 * paying for the healing in exhaustion.
 */
object VampireRegen {

    /**
     * Also scales the per-second regen rate, so changing it changes both how often healing runs
     * and how much each pass heals.
     */
    private const val INTERVAL = 10 // ticks

    /** Exhaustion per point of health healed. */
    private const val EXHAUSTION_PER_HEALTH = 1f

    /** Extra healing cost scaled by the fraction of missing health. */
    private const val MISSING_HEALTH_COST = 1.5f

    /** [MISSING_HEALTH_COST] for an original. */
    private const val ORIGINAL_MISSING_HEALTH_COST = 0.5f

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { server ->
            if (server.method_3780() % INTERVAL != 0) return@register
            for (player in server.method_3760().method_14571()) tick(player)
        }
    }

    private fun tick(player: class_3222) {
        if (!player.method_5805() || player.method_7325()) return
        if (!Vampirism.isVampire(player)) return
        if (Vampirism.hasState(player, VampireStates.STAKED)) return

        // Daggered: nothing heals.
        if (Vampirism.data(player).daggered) return
        if (Vampirism.data(player).inWhiteOakWard) return

        if (Vervain.blocksHealing(player)) return

        if (NaturePain.frozen(player)) return

        val hunger = player.method_7344()
        // A hunger value of zero or less stops healing entirely, as does failing the method_7317
        // check.
        if (!player.method_7317() || hunger.method_7586() <= 0) return

        val daylight = DaylightRingItem.isWorn(player) || Sunlight.sunImmune(player)
        // The daylight ring or sun immunity lets a vampire heal in the sun; without either,
        // exposure blocks healing.
        if (!daylight && Sunlight.isExposed(player)) return // no healing while burning in the sun

        // Healing costs more the more health is missing, when the config allows it.
        val missing = 1f - player.method_6032() / player.method_6063()
        val original = Vampirism.data(player).original
        // Example: a rate of 3 per second gives 3 × 10 / 20 = 1.5 health per pass.
        val levels = VampireStats.regenPerSecond(Vampirism.data(player).level, Vampirism.tier(player), Vampirism.bloodBoost(player), original, Vampirism.isUpgraded(player)) * INTERVAL / 20f
        val healed = min(levels, player.method_6063() - player.method_6032()) // never heal past max health
        player.method_6025(healed)
        val costPerHealth = if (original) ORIGINAL_MISSING_HEALTH_COST else MISSING_HEALTH_COST
        // Without the wound rule, healing costs a flat 1× exhaustion.
        val woundGrowth = if (TvdConfig.THIRST_GROWS_WITH_WOUNDS.value) 0.5f + costPerHealth * missing else 1f
        // The exhaustion is the healed amount times the wound factor, further scaled by the
        // werewolf healing cost.
        player.method_7322(healed * EXHAUSTION_PER_HEALTH * woundGrowth * Werewolfism.healingCost(player))
    }
}
