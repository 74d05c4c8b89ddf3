/*
 * Applies the effects of the wolf titles a player wears, decides which wolf titles a werewolf has
 * unlocked, and moves the Alpha seat. Stat, damage and bite helpers read the worn title from
 * Reputation. The Alpha's id lives in the WolfPacks store. register must run once to hook a
 * periodic tick and a death event. The tick fills an empty seat. A death grants the seat to
 * whoever killed the Alpha and counts vampire kills toward Vampire Predator.
 */
package name.modid.werewolf

import kotlin.jvm.JvmStatic

import name.modid.config.TvdConfig
import name.modid.vampire.Reputation
import name.modid.vampire.Reputation.Title
import name.modid.vampire.VampireWitnesses
import name.modid.vampire.Vampirism

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_124
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/** Wolf-side titles: Alpha, Lone Wolf, Vampire Predator. */
object WolfTitles {
    /**
     * The pack bonus is added to 1, then Alpha or Lone Wolf multiplies by a config percent. For
     * example, a bonus of 0.1 with ALPHA_STATS 20 gives 1.1 × 1.2 = 1.32.
     */
    fun statFactor(player: class_1657): Double {
        var factor = 1.0 + WolfPacks.bonus(player)
        when (Reputation.worn(player)) {
            Title.ALPHA -> factor *= 1.0 + TvdConfig.ALPHA_STATS.value / 100.0
            Title.LONE_WOLF -> factor *= 1.0 + TvdConfig.LONE_WOLF_STATS.value / 100.0
            else -> {}
        }
        return factor
    }

    @JvmStatic
    fun damageFactor(attacker: class_1309, victim: class_1309): Float {
        // The boost applies only when a player wearing Vampire Predator hits a victim that
        // VampireWitnesses counts as a vampire. For example, PREDATOR_DAMAGE 25 gives 1.25.
        if (attacker !is class_1657) return 1f
        if (!VampireWitnesses.isVampire(victim)) return 1f
        return if (Reputation.worn(attacker) == Title.VAMPIRE_PREDATOR) {
            1f + (TvdConfig.PREDATOR_DAMAGE.value.toFloat() / 100f)
        } else 1f
    }

    /**
     * This is a flat amount taken straight from config, not a percentage.
     */
    fun biteBonus(player: class_1657): Float =
        if (Reputation.worn(player) == Title.VAMPIRE_PREDATOR) TvdConfig.PREDATOR_BITE.value.toFloat() else 0f

    fun unlocked(player: class_3222, title: Title): Boolean {
        if (!Werewolfism.isWerewolf(player)) return false
        return when (title) {
            // Only the player whose method_5667 value equals the stored alpha has this title
            // unlocked.
            Title.ALPHA -> WolfPacks.store(player.field_13995).alpha == player.method_5667()
            Title.LONE_WOLF -> WolfPacks.packOf(player) == null
            Title.VAMPIRE_PREDATOR ->
                Werewolfism.data(player).vampiresKilled >= TvdConfig.PREDATOR_KILLS.value
            else -> false
        }
    }

    /** Joining a pack forfeits Lone Wolf. */
    fun joinedPack(player: class_3222) {
        val data = Vampirism.data(player)
        // Titles are stored as ordinals and -1 means none, so sync runs only when Lone Wolf is
        // actually removed.
        if (data.title == Title.LONE_WOLF.ordinal) {
            data.title = -1
            Vampirism.sync(player)
        }
    }

    private fun crown(player: class_3222, from: class_2561?) {
        val store = WolfPacks.store(player.field_13995)
        store.alpha = player.method_5667()
        store.method_80()
        val line = if (from == null)
            class_2561.method_43469("message.tvd-vampires.alpha_first", player.method_5476())
        else
            class_2561.method_43469("message.tvd-vampires.alpha_taken", player.method_5476(), from)
        player.field_13995.method_3760().method_14571().forEach { it.method_43496(line.method_27661().method_27692(class_124.field_1065)) }
        Werewolfism.refreshStats(player)
    }

    private fun tick(server: MinecraftServer) {
        // This runs every 40th server tick, and only while titles are enabled.
        if (server.method_3780() % 40 != 0 || !TvdConfig.TITLES.value) return
        val store = WolfPacks.store(server)
        val alpha = store.alpha?.let { server.method_3760().method_14602(it) }
        // An alpha who is offline looks up as null, so they keep the seat while away. Only an
        // online alpha who is no longer a werewolf loses it.
        if (alpha != null && !Werewolfism.isWerewolf(alpha)) {
            store.alpha = null
            store.method_80()
        }
        // The first werewolf in the player list that fails the method_7325 check takes the empty
        // seat.
        if (store.alpha == null) {
            server.method_3760().method_14571()
                .firstOrNull { Werewolfism.isWerewolf(it) && !it.method_7325() }
                ?.let { crown(it, null) }
        }
    }

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
        ServerLivingEntityEvents.AFTER_DEATH.register { victim, source ->
            val killer = source.method_5529() as? class_3222 ?: return@register
            if (killer === victim || !Werewolfism.isWerewolf(killer)) return@register
            if (VampireWitnesses.isVampire(victim)) {
                val data = Werewolfism.data(killer)
                data.vampiresKilled++
                if (data.vampiresKilled == TvdConfig.PREDATOR_KILLS.value) {
                    Werewolfism.sync(killer)
                }
            }
            if (victim is class_3222 && TvdConfig.TITLES.value) {
                val store = WolfPacks.store(killer.field_13995)
                // This check must read store.alpha before crown overwrites it with the killer.
                if (store.alpha == victim.method_5667()) {
                    val was = Vampirism.data(victim)
                    // The victim's worn Alpha title is cleared first, and their stats are
                    // refreshed after the crown moves, so they lose the Alpha effects.
                    if (was.title == Title.ALPHA.ordinal) was.title = -1
                    crown(killer, victim.method_5476())
                    Werewolfism.refreshStats(victim) // they stop being the Alpha
                }
            }
        }
    }
}
