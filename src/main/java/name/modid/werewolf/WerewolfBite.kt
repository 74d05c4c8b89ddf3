/*
 * Tracks werewolf venom in vampire players and roaming NPC vampires as a start stamp,
 * werewolfBite, where -1 means no bite. Elapsed ticks over a configured total become a progress
 * from 0 to 1, and that progress shrinks the victim's stats. The infect methods start a wound or
 * deepen one, while cure, ease and purge end or soften it. A server tick that runs once a second
 * kills or releases players whose progress has reached 1. Every change is followed by refreshStats
 * and a broadcast, and register hooks the tick, respawn, join and tracking events into the server.
 */
package name.modid.werewolf

import java.util.UUID

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.vampire.VampireCombat
import name.modid.vampire.VampireData
import name.modid.vampire.VampireNpc
import name.modid.vampire.VampireOriginals
import name.modid.vampire.Vampirism

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * The werewolf's bite: a venom that weakens a bitten vampire as it progresses and, once its
 * time has run out, kills it unless it was cured first.
 */
object WerewolfBite {

    /**
     * Channel id for the one packet that send writes; the same id carries both player and NPC bite
     * state.
     */
    val BITE_PACKET: class_2960 = TvdVampires.id("werewolf_bite")

    /** Which body part the bite landed on: 0 neck, 1 left shoulder, 2 right shoulder,
     *  3 left arm, 4 right arm. Synced to every tracking client. */
    const val PART_NECK = 0
    const val PART_LEFT_SHOULDER = 1
    const val PART_RIGHT_SHOULDER = 2
    const val PART_LEFT_ARM = 3
    const val PART_RIGHT_ARM = 4

    /**
     * Upgraded-venom memory: victim -> the werewolf that bit it, so the death is credited to
     * that werewolf. Kept in memory only.
     */
    private val venomFrom = HashMap<UUID, UUID>()

    /**
     * A start of -1, as clear writes, means no bite; a player who is no longer a vampire counts as
     * unbitten even before the tick wipes the leftover stamp.
     */
    @JvmStatic
    fun isBitten(player: class_1657): Boolean =
        Vampirism.isVampire(player) && Vampirism.data(player).werewolfBite != -1L

    // When configured, a hybrid is immune to plain werewolf venom; upgraded venom still takes it.
    fun immune(player: class_1657): Boolean =
        TvdConfig.HYBRID_VENOM_IMMUNE.value && Werewolfism.isHybrid(player) && !Vampirism.data(player).upgradedVenom

    /** Ticks a plain bite takes to run its course. */
    fun totalTicks(): Long = (TvdConfig.BITE_MINUTES.value.toDouble() * 1200).toLong()

    /** Ticks this player's bite takes: upgraded venom uses the hybrid or original duration,
     *  plus the time an ease added. */
    fun totalTicks(player: class_1657): Long {
        val data = Vampirism.data(player)
        // Plain venom ignores venomExtraTicks, because ease returns early unless upgradedVenom is
        // set, so extra time only ever counts on this upgraded path.
        if (!data.upgradedVenom) return totalTicks()

        // An original hybrid is checked first, so it gets UPGRADED_VENOM_HYBRID even though it is
        // also an original; other upgraded victims fall back to BITE_MINUTES.
        val minutes = when {
            Werewolfism.isOriginalHybrid(player) -> TvdConfig.UPGRADED_VENOM_HYBRID.value.toDouble()
            Vampirism.isOriginal(player) -> TvdConfig.UPGRADED_VENOM_ORIGINAL.value.toDouble()
            else -> TvdConfig.BITE_MINUTES.value.toDouble()
        }
        // Minutes become ticks at 1200 each: 30 minutes plus a 10-minute ease gives 36000 + 12000
        // = 48000.
        return (minutes * 1200).toLong() + data.venomExtraTicks
    }

    /** Reset every venom field at once. */
    private fun clear(data: VampireData) {
        // Every check in this object reads a stamp of -1 as no bite.
        data.werewolfBite = -1L
        data.upgradedVenom = false
        data.venomEased = false
        data.venomExtraTicks = 0L
    }

    /** Ticks a bite takes to run its course in an NPC vampire. */
    fun npcTotalTicks(): Long = (TvdConfig.NPC_BITE_SECONDS.value.toDouble() * 20).toLong()

    /** Bite progress from 0 (just bitten) to 1 (run its course), for a player. */
    fun progress(player: class_1657): Float {
        val bitten = Vampirism.data(player).werewolfBite
        if (bitten == -1L) return 0f
        // Elapsed over this player's own total, clamped to 0..1: a stamp of 1000 with
        // method_8510() at 4000 and a total of 6000 gives 0.5.
        return ((player.method_37908().method_8510() - bitten).toFloat() / totalTicks(player)).coerceIn(0f, 1f)
    }

    /** Bite progress from 0 (just bitten) to 1 (run its course), for an NPC. */
    fun progress(npc: VampireNpc): Float {
        if (npc.werewolfBite == -1L) return 0f
        // NPCs use the fixed npcTotalTicks, at 20 ticks per configured second, with no upgrade or
        // ease terms.
        return ((npc.method_37908().method_8510() - npc.werewolfBite).toFloat() / npcTotalTicks()).coerceIn(0f, 1f)
    }

    /** Multiplier on the weakness: lower once the upgraded venom has been eased. */
    fun easing(player: class_1657): Double {
        // When field_9236 is set, the server's VampireData is not consulted; the clientEased
        // callback answers, and an unset callback counts as not eased.
        val eased = if (player.method_37908().field_9236) clientEased?.invoke(player) ?: false
                    else Vampirism.data(player).venomEased

        // UPGRADED_VENOM_EASE is a percentage cut: 50 gives a multiplier of 0.5, which halves the
        // weakness at any progress.
        return if (eased) 1.0 - TvdConfig.UPGRADED_VENOM_EASE.value.toDouble() / 100.0 else 1.0
    }

    /**
     * Client-side venom state, filled in on the client, where the server's data is not
     * available.
     */
    @JvmField var clientProgress: ((class_1657) -> Float)? = null
    /**
     * Both callbacks stay null until they are assigned from outside this object; progressOf and
     * easing then fall back to 0 and false.
     */
    @JvmField var clientEased: ((class_1657) -> Boolean)? = null

    /**
     * Picks the client callback or the server-side progress by the same field_9236 test that
     * easing uses.
     */
    fun progressOf(player: class_1657): Float =
        if (player.method_37908().field_9236) clientProgress?.invoke(player) ?: 0f else progress(player)

    /** Fraction of a bitten vampire's strength left: shrinks with the bite's progress, less so
     *  once the venom has been eased. */
    @JvmStatic
    fun statFactor(player: class_1657): Double {
        val p = progressOf(player)
        // Unbitten players, and a client with no progress callback, keep full strength.
        if (p <= 0f) return 1.0

        // Weakness scales linearly: BITE_WEAKNESS 40 at progress 0.5 without an ease gives 1 - 0.4
        // × 0.5 = 0.8; an ease of 50% makes it 0.9.
        return 1.0 - TvdConfig.BITE_WEAKNESS.value.toDouble() / 100.0 * p * easing(player)
    }

    /**
     * Infect a vampire. A hybrid - or an original the config spares - does not catch plain
     * venom. If already bitten, the same wound deepens: the timer is pulled forward a slice of
     * the whole count, while a bitten original's clock restarts instead.
     */
    fun infect(victim: class_3222, wolf: class_3222?, upgraded: Boolean = false): Boolean {
        // Non-vampires are never infected; false tells the caller that nothing happened.
        if (!Vampirism.isVampire(victim)) return false

        val data = Vampirism.data(victim)

        if (upgraded) {
            // An upgraded vampire does not take upgraded venom.
            if (Vampirism.isUpgraded(victim)) return false

            // Any upgraded bite that gets past the check above overwrites the record, so credit
            // goes to the most recent biter.
            if (wolf != null) venomFrom[victim.method_5667()] = wolf.method_5667()

            // Only the first upgraded bite converts the wound; if upgradedVenom is already set,
            // control drops to the deepening path below, as for any repeat bite.
            if (!data.upgradedVenom) {
                // Upgrading keeps how far along the bite already is.
                val was = if (data.werewolfBite != -1L) progress(victim) else 0f
                // was must be read before the flag flips, because totalTicks(victim) changes with
                // it; the stamp is then moved back so the same fraction has elapsed, e.g. 0.5 of
                // 6000 becomes 6000 of 12000 ticks.
                data.upgradedVenom = true
                // An already bitten victim is converted in place and returns here, without
                // deepening or a new part. An unbitten one leaves with the flag set, so the
                // fresh-bite path below sends the upgraded message.
                if (data.werewolfBite != -1L) {
                    data.werewolfBite = victim.method_37908().method_8510() - (was * totalTicks(victim)).toLong()

                    // Whole minutes for the message, truncated: 45000 ticks reports 37.
                    val minutes = (totalTicks(victim) / 1200).toInt()

                    victim.method_43496(
                        class_2561.method_43469("message.tvd-vampires.upgraded_venom_bitten", minutes).method_27692(class_124.field_1079)
                    )

                    wolf?.method_7353(class_2561.method_43469("message.tvd-vampires.upgraded_venom_bit", victim.method_5476()), true)

                    Vampirism.refreshStats(victim)

                    broadcast(victim)

                    return true
                }
            }
        } else {
            // immune needs upgradedVenom unset, so a plain bite on a hybrid that already carries
            // upgraded venom passes here and deepens that wound below.
            if (immune(victim)) {
                wolf?.method_7353(class_2561.method_43469("message.tvd-vampires.werewolf_bite_hybrid", victim.method_5476()), true)
                return false
            }

            // Originals may be configured immune to plain venom.
            if (TvdConfig.BITE_ORIGINALS_IMMUNE.value && Vampirism.isOriginal(victim) && !data.upgradedVenom) {
                // When a bite is refused, only the wolf is told; the victim gets no message.
                wolf?.method_7353(class_2561.method_43469("message.tvd-vampires.werewolf_bite_original", victim.method_5476()), true)
                return false
            }
        }

        // now is read once, so the fresh stamp and the deepening floor use the same value.
        val now = victim.method_37908().method_8510()

        // Bitten already? Then this is not a second wound, it is the same one going deeper.
        if (data.werewolfBite != -1L) {
            // Only a plain-venom original restarts: its stamp jumps to now and its progress drops
            // to 0, so a repeat bite lengthens its wait.
            if (Vampirism.isOriginal(victim) && !data.upgradedVenom) {
                // A bitten original's clock restarts instead of deepening.
                data.werewolfBite = now

                victim.method_43496(
                    class_2561.method_43471("message.tvd-vampires.werewolf_bitten_again_original").method_27692(class_124.field_1065)
                )
            }
            else {
                // Everyone else, including an original with upgraded venom, has the stamp pulled
                // back by deeper, capped at 97% elapsed.
                data.werewolfBite = deeper(data.werewolfBite, now, totalTicks(victim))

                victim.method_43496(
                    class_2561.method_43471("message.tvd-vampires.werewolf_bitten_again").method_27692(class_124.field_1065)
                )
            }

            wolf?.method_7353(class_2561.method_43469("message.tvd-vampires.werewolf_bit_again", victim.method_5476()), true)

            Vampirism.refreshStats(victim)

            broadcast(victim)

            return true
        }

        data.werewolfBite = now
        // The part is fixed only at the first bite, and repeat bites keep it; without a wolf,
        // method_43048(5) on method_6051() picks it instead.
        data.werewolfBitePart = wolf?.let { partFacing(victim, it) } ?: victim.method_6051().method_43048(5)

        if (data.upgradedVenom) {
            // Reaching this with upgradedVenom set means the upgraded branch above flagged an
            // unbitten victim, so the message reports the upgraded total.
            val upgradedTotal = totalTicks(victim)
            val minutes = (upgradedTotal / 1200).toInt()

            victim.method_43496(
                class_2561.method_43469("message.tvd-vampires.upgraded_venom_bitten", minutes).method_27692(class_124.field_1079)
            )

            wolf?.method_7353(class_2561.method_43469("message.tvd-vampires.upgraded_venom_bit", victim.method_5476()), true)
        }
        else {
            val key = if (Vampirism.isOriginal(victim)) "message.tvd-vampires.werewolf_bitten_original"
                      else "message.tvd-vampires.werewolf_bitten"
            // The plain message shows BITE_MINUTES truncated: 2.5 shows as 2.
            val minutes = TvdConfig.BITE_MINUTES.value.toDouble().toInt()

            victim.method_43496(class_2561.method_43469(key, minutes).method_27692(class_124.field_1065))

            wolf?.method_7353(class_2561.method_43469("message.tvd-vampires.werewolf_bit", victim.method_5476()), true)
        }

        // Every successful path ends the same way: recompute stats from the new progress, then
        // push the state to clients.
        Vampirism.refreshStats(victim)

        broadcast(victim)

        return true
    }

    /**
     * Infect a roaming NPC vampire. Same deepening as for a player: the same wound going
     * deeper, the timer pulled forward a slice of the whole count.
     */
    fun infect(victim: VampireNpc, wolf: class_3222?, upgraded: Boolean = false): Boolean {
        val now = victim.method_37908().method_8510()

        // For an NPC, the upgrade only sets the flag: timing stays on npcTotalTicks, and
        // broadcast(npc) does not send the flag.
        if (upgraded) victim.upgradedVenom = true

        if (victim.werewolfBite != -1L) {
            // NPCs get no original or immunity checks, so any repeat bite deepens.
            victim.werewolfBite = deeper(victim.werewolfBite, now, npcTotalTicks())

            wolf?.method_7353(class_2561.method_43469("message.tvd-vampires.werewolf_bit_again", victim.method_5476()), true)
        }
        else {
            victim.werewolfBite = now

            victim.werewolfBitePart = wolf?.let { partFacing(victim, it) } ?: victim.method_6051().method_43048(5)

            wolf?.method_7353(class_2561.method_43469("message.tvd-vampires.werewolf_bit", victim.method_5476()), true)
        }

        victim.venomChanged()

        broadcast(victim)

        return true
    }

    /** A new bite can only hurt you: it pulls the end forward a slice of the whole count,
     *  but never past 97% of it. */
    private fun deeper(bitten: Long, now: Long, total: Long): Long {
        // The slice is BITE_AGAIN_PERCENT of the total: 25% of 6000 is 1500, so a stamp of 1000
        // bitten again at 3000 becomes -500, giving 3500 ticks elapsed instead of 2000. A stamp
        // below 0 (a world younger than the run) is still a bite: only -1 means none.
        val step = (total * TvdConfig.BITE_AGAIN_PERCENT.value.toLong() / 100.0).toLong()

        // The floor keeps 3% of the total ahead: a stamp of 1000 bitten again at 6000 would give
        // -500, but the floor 6000 - 5820 = 180 wins, so progress stops at 0.97 and a repeat bite
        // alone cannot end it.
        return maxOf(bitten - step, now - (total * 0.97).toLong())
    }

    /**
     * Where the bite landed, from the wolf's bearing against the way the victim's body faces:
     * dead ahead is the neck; off to a side, a shoulder, or an arm further round.
     */
    private fun partFacing(victim: class_1309, wolf: class_1657): Int {
        // Bearing in degrees from atan2 of the negated method_23317 difference over the
        // method_23321 difference; a wolf offset only along positive method_23321 gives 0.
        val bearing = Math.toDegrees(Math.atan2(
            -(wolf.method_23317() - victim.method_23317()),
            wolf.method_23321() - victim.method_23321()
        )).toFloat()

        // Relative bearing in [-180, 180): 0 ahead.
        val relative = ((bearing - victim.field_6283) % 360f + 540f) % 360f - 180f

        // Example: a bearing of 90 against a field_6283 of 0 gives (90 + 540) % 360 - 180 = 90,
        // which is under 110, so left shoulder; -150 is past -110, so right arm.
        return when {
            relative in -45f..45f -> PART_NECK
            relative > 0 -> if (relative < 110f) PART_LEFT_SHOULDER else PART_LEFT_ARM
            else -> if (relative > -110f) PART_RIGHT_SHOULDER else PART_RIGHT_ARM
        }
    }

    /** Cure the bite. Upgraded venom only yields to an upgraded cure or a forced one; a hybrid
     *  cure may still ease it for an original. */
    fun cure(player: class_3222, hybrid: Boolean = false, upgraded: Boolean = false, force: Boolean = false) {
        val data = Vampirism.data(player)

        // With no bite there is nothing to cure, and no message is sent.
        if (data.werewolfBite == -1L) return

        // Cures that are neither upgraded nor forced never clear upgraded venom; at best a hybrid
        // cure eases it, and only when UPGRADED_VENOM_EASES is on and the player is an original
        // that is not itself a hybrid.
        if (data.upgradedVenom && !upgraded && !force) {
            if (hybrid && TvdConfig.UPGRADED_VENOM_EASES.value && Vampirism.isOriginal(player) && !Werewolfism.isHybrid(player)) {
                ease(player)
            }
            else {
                player.method_7353(
                    class_2561.method_43471("message.tvd-vampires.upgraded_venom_uncured").method_27692(class_124.field_1079),
                    true
                )
            }
            return
        }

        // Captured before clear resets the flag, because it picks which message follows.
        val wasUpgraded = data.upgradedVenom

        clear(data)

        // Dropping the biter record means no later death is credited to it.
        venomFrom.remove(player.method_5667())

        if (wasUpgraded) {
            player.method_43496(
                class_2561.method_43471("message.tvd-vampires.upgraded_venom_cured").method_27692(class_124.field_1060)
            )

            Vampirism.refreshStats(player)

            broadcast(player)

            return
        }

        val key = if (hybrid) "message.tvd-vampires.werewolf_bite_cured_hybrid"
                  else "message.tvd-vampires.werewolf_bite_cured"

        player.method_43496(class_2561.method_43471(key).method_27692(class_124.field_1060))

        Vampirism.refreshStats(player)

        broadcast(player)
    }

    /** Ease upgraded venom, once: it weakens less and its clock gets extra time. */
    fun ease(player: class_3222) {
        val data = Vampirism.data(player)

        // Only a live upgraded bite can be eased.
        if (!data.upgradedVenom || data.werewolfBite == -1L) return

        // The ease works once; a second attempt only sends a refusal and adds no time.
        if (data.venomEased) {
            player.method_7353(
                class_2561.method_43471("message.tvd-vampires.upgraded_venom_eased_already").method_27692(class_124.field_1079),
                true
            )

            return
        }

        data.venomEased = true
        // Extra ticks feed totalTicks(player) and lower progress at once: a 36000-tick bite at
        // 18000 elapsed drops from 0.5 to 0.375 after a 10-minute ease.
        data.venomExtraTicks += (TvdConfig.UPGRADED_VENOM_EASE_MINUTES.value.toDouble() * 1200).toLong()

        val minutes = TvdConfig.UPGRADED_VENOM_EASE_MINUTES.value.toDouble().toInt()
        player.method_43496(
            class_2561.method_43469("message.tvd-vampires.upgraded_venom_eased", minutes).method_27692(class_124.field_1065)
        )

        Vampirism.refreshStats(player)

        broadcast(player)
    }

    /** Clear the bite from a player who has become immune to it. */
    fun purge(player: class_3222) {
        val data = Vampirism.data(player)

        // Needs both a live bite and current immunity; tick calls this for any bitten player once
        // immune returns true.
        if (data.werewolfBite == -1L || !immune(player)) return

        clear(data)

        player.method_43496(
            class_2561.method_43471("message.tvd-vampires.werewolf_bite_cured_wolf").method_27692(class_124.field_1060)
        )

        Vampirism.refreshStats(player)

        broadcast(player)
    }

    /** An original outlives plain venom: once it has run its course, the bite simply ends. */
    private fun recover(player: class_3222) {
        clear(Vampirism.data(player))

        player.method_43496(
            class_2561.method_43471("message.tvd-vampires.werewolf_bite_recovered").method_27692(class_124.field_1060)
        )

        Vampirism.refreshStats(player)

        broadcast(player)
    }

    // =========================================================================
    //  TICK
    // =========================================================================

    private fun tick(server: MinecraftServer) {
        // Runs once every 20 server ticks; because 200 is a multiple of 20, the ten-second refresh
        // below still lines up.
        if (server.method_3780() % 20 != 0) return

        for (player in server.method_3760().method_14571()) {
            val data = Vampirism.data(player)

            if (data.werewolfBite == -1L) continue

            // No longer a vampire: the bite has nothing left to act on.
            if (!Vampirism.isVampire(player)) {
                // This clear sends no message and does no stat refresh; the broadcast only tells
                // clients the bite is gone.
                clear(data)

                broadcast(player)

                continue
            }
            if (immune(player)) {
                // purge does its own clear, message, refresh and broadcast.
                purge(player)
                continue
            }

            // Refresh the stats every ten seconds.
            if (server.method_3780() % 200 == 0) Vampirism.refreshStats(player)

            // Not yet time? Patience, this is only a bite.
            if (progress(player) < 1f) continue

            // Dead or creative players are left alone.
            if (!player.method_5805() || player.method_7337()) continue

            // Upgraded venom kills, credited to the werewolf that bit.
            if (data.upgradedVenom) {
                val original = Vampirism.isOriginal(player)

                // The biter record is used up here; from is null if none was recorded or if
                // method_14602 finds no player for that UUID.
                val from = venomFrom.remove(player.method_5667())?.let { player.field_13995.method_3760().method_14602(it) }

                if (original) {
                    // An original is slain through VampireOriginals, and the biter gains a
                    // venomKills count and is synced; the damage below still follows for
                    // originals.
                    VampireOriginals.slay(player, from, "original_slain_venom")
                    if (from != null) {
                        Vampirism.data(from).venomKills++
                        Vampirism.sync(from)
                    }
                }

                player.field_6008 = 0
                // field_6008 is zeroed, and method_6015 is given the biter, before the method_5643
                // call with Float.MAX_VALUE.
                if (from != null) player.method_6015(from)
                player.method_5643(VampireCombat.source(player, VampireCombat.UPGRADED_VENOM), Float.MAX_VALUE)

                // The venom data is wiped right after the hit, so the next pass skips this player.
                clear(data)
                broadcast(player)
                continue
            }

            if (Vampirism.isOriginal(player)) {
                // Plain venom does not kill an original.
                recover(player)
                continue
            } else {
                // Plain venom does not clear the data here; after a death, the COPY_FROM handler
                // in register wipes it on the respawned player.
                player.field_6008 = 0
                player.method_5643(VampireCombat.source(player, VampireCombat.WEREWOLF_VENOM), Float.MAX_VALUE)
            }
        }
    }

    // =========================================================================
    //  NETWORKING
    // =========================================================================

    private fun send(receiver: class_3222, player: class_3222) {
        val data = Vampirism.data(player)

        // Player packets carry the per-player total, with its upgrade and ease terms, plus both
        // venom flags.
        send(receiver, player as class_1309, data.werewolfBite, data.werewolfBitePart, totalTicks(player), data.upgradedVenom, data.venomEased)
    }

    /**
     * The same packet for bitten players and NPCs.
     */
    private fun send(receiver: class_3222, entity: class_1309, bitten: Long, part: Int, total: Long, upgraded: Boolean = false, eased: Boolean = false) {
        val buf = PacketByteBufs.create()

        // Fields go in this order: entity id, bitten flag, elapsed, total, part, upgraded, eased;
        // a reader has to take them in the same order.
        buf.method_10804(entity.method_5628())
        buf.writeBoolean(bitten != -1L)

        // Clamped at 0; for an unbitten stamp of -1 a value is still written, but the flag before
        // it says there is no bite.
        buf.method_10791((entity.method_37908().method_8510() - bitten).coerceAtLeast(0))    // elapsed, not absolute

        buf.method_10791(total)                                  // so the client shows the same clock
        buf.method_10804(part)

        // Venom state for the client-side copies.
        buf.writeBoolean(upgraded)
        buf.writeBoolean(eased)

        ServerPlayNetworking.send(receiver, BITE_PACKET, buf)
    }

    /** Send a player's bite to themselves and to everyone currently tracking them. */
    fun broadcast(player: class_3222) {
        // The victim's own client is sent first, then each player that PlayerLookup reports as
        // tracking it.
        send(player, player)

        for (other in PlayerLookup.tracking(player)) send(other, player)
    }

    fun broadcast(npc: VampireNpc) {
        for (other in PlayerLookup.tracking(npc)) {
            // NPC packets use the defaults, so upgraded and eased always arrive false.
            send(other, npc, npc.werewolfBite, npc.werewolfBitePart, npcTotalTicks())
        }
    }

    fun register() {
        // tick is called every server tick and limits itself to once a second.
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }

        // A death ends the bite: the respawned player starts clean.
        ServerPlayerEvents.COPY_FROM.register { old, new, alive ->
            if (!alive) clear(Vampirism.data(new))
        }

        // After any respawn, the new player's state is pushed; after a death it has already been
        // cleared, so clients drop the old bite.
        ServerPlayerEvents.AFTER_RESPAWN.register { _, new, _ -> broadcast(new) }
        ServerPlayConnectionEvents.JOIN.register { handler, _, _ ->
            val player = handler.field_14140

            // A joining player's bite is sent only when one is active.
            if (Vampirism.data(player).werewolfBite != -1L) broadcast(player)
        }

        // A player who starts tracking a bitten player or NPC gets its current state at once, so
        // clients that come into range later still see the wound.
        EntityTrackingEvents.START_TRACKING.register { entity, viewer ->
            if (entity is class_3222 && Vampirism.data(entity).werewolfBite != -1L) send(viewer, entity)

            if (entity is VampireNpc && entity.werewolfBite != -1L) {
                send(viewer, entity, entity.werewolfBite, entity.werewolfBitePart, npcTotalTicks())
            }
        }
    }
}
