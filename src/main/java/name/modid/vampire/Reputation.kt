/*
 * Tracks each player's standing with individual villages and a vampire's Fear, turns both into
 * titles, and applies the worn title's effects on prices, damage, blood and stats. Villages are
 * keyed by a name built from their nearest meeting-point POI. VampireData.villageStandings holds
 * the real values, and villageReputation and worstVillageReputation are cached copies that
 * refreshVillage recomputes after every change. Game events go through change, whether they come
 * from register's handlers or from outside callers such as traded and golemBuilt; change snapshots
 * the unlocked titles, applies the deltas, announces new titles and syncs. Every effect query goes
 * through worn, which re-checks unlocked, so a title that stops qualifying loses its effects
 * without being cleared.
 */
package name.modid.vampire

import java.util.UUID

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.item.DaylightRingItem
import name.modid.werewolf.Werewolfism
import name.modid.werewolf.WolfPacks
import name.modid.witch.Witchcraft

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1282
import net.minecraft.class_1309
import net.minecraft.class_1439
import net.minecraft.class_1590
import net.minecraft.class_1642
import net.minecraft.class_1657
import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3988
import net.minecraft.class_4153
import net.minecraft.class_5250
import net.minecraft.class_7477
import net.minecraft.class_8111
import net.minecraft.server.MinecraftServer

import org.slf4j.LoggerFactory

/**
 * Village reputation and vampire Fear, and the titles that depend on them. Each player's standing
 * lives in `VampireData`, kept per named village.
 */
object Reputation {
    /**
     * Channel on which a client sends the index of the title it wants; register's receiver hands
     * that index to choose.
     */
    val TITLE_PACKET: class_2960 = TvdVampires.id("title")
    /**
     * Used only to log rebuilt chat lines, because the chat handler suppresses the normal message.
     */
    private val LOGGER = LoggerFactory.getLogger("tvd-vampires/reputation")

    /** Whose title a [Title] is. */
    const val KIND_VAMPIRE = 0
    /**
     * Title entries pass these as plain numbers, and unlocked and sameKind branch on them, so a
     * new kind must be handled in both.
     */
    const val KIND_WOLF = 1
    const val KIND_WITCH = 2

    /** Section distance used when checking for occupied points of interest near a village. */
    const val VILLAGE_SECTIONS = 2

    /**
     * Standing with the village the player stands in now, as cached by refreshVillage; zero
     * outside any village or where no standing exists yet.
     */
    fun villages(player: class_1657): Int = Vampirism.data(player).villageReputation

    /**
     * Lowest standing across all villages and any legacy rating, clamped so it is never above
     * zero.
     */
    fun worstVillage(player: class_1657): Int = Vampirism.data(player).worstVillageReputation

    /**
     * Raw stored Fear, not gated by hasFear; callers that need the gate check it themselves.
     */
    fun fear(player: class_1657): Int = Vampirism.data(player).fear

    /** The whole mechanic, behind one switch. */
    private fun enabled(): Boolean = TvdConfig.REPUTATION.value

    /** Fear counts only for vampires that are originals or have reached the configured level. */
    @JvmStatic
    fun hasFear(player: class_1657): Boolean =
        enabled() && Vampirism.isVampire(player) && Vampirism.data(player).let { it.original || it.level >= TvdConfig.FEAR_LEVEL.value }

    /** A title a player can earn and wear; `kind` says whose title it is. */
    enum class Title(val key: String, val colour: Int, val forOriginals: Boolean, val kind: Int = 0, val upgraded: Boolean = false) {
        /**
         * The stored title, the title mask bits and the client packet all refer to entries by
         * ordinal, so new entries must go at the end; reordering changes what an existing index or
         * bit means. The 34 entries fit in the 64-bit mask.
         */
        THUG("thug", 0xB0A090, false),
        BLOODY_PSYCHO("bloody_psycho", 0xD01826, false),
        CANNIBALISTIC_LUNATIC("cannibalistic_lunatic", 0x9A3AC8, false),
        UNDEAD_TRAITOR("undead_traitor", 0x6A8A40, false),
        ORIGINAL_VAMPIRE("original_vampire", 0xE8C46A, true),
        ORIGINAL_NIGHTMARE("original_nightmare", 0xFF3A3A, true),

        // Wolf titles.
        ALPHA("alpha", 0xE8B040, false, 1),
        VAMPIRE_PREDATOR("vampire_predator", 0xC84848, false, 1),
        LONE_WOLF("lone_wolf", 0x9AA8B8, false, 1),

        // Witch titles.
        GIFTED("gifted", 0x9AD0FF, false, 2),
        PRODIGY("prodigy", 0x80F0D0, false, 2),
        ANCESTRAL_WITCH("ancestral_witch", 0xE8D090, false, 2),
        ELDER_WITCH("elder_witch", 0xF0B060, false, 2),
        EXPRESSIONIST("expressionist", 0xE04060, false, 2),
        PSYCHIC("psychic", 0xB8A8F8, false, 2),
        SIPHONER("siphoner", 0xF05050, false, 2),
        HOLLOW_BORN("hollow_born", 0x50A0FF, false, 2),
        FIRSTBLOOD_WITCH("firstblood_witch", 0xC02030, false, 2),
        OMNIPOTENT("omnipotent", 0xFFE890, false, 2),
        KEEPER_OF_THE_KENNING("keeper_of_the_kenning", 0xF8C880, false, 2),
        THE_IMMORTAL("the_immortal", 0xFFD080, false, 2),
        EXPRESSION_WITCH("expression_witch", 0xF06080, false, 2),
        BREAKER_OF_THE_VEIL("breaker_of_the_veil", 0xB070F0, false, 2),
        VESSEL_OF_THE_HOLLOW("vessel_of_the_hollow", 0x70B8FF, false, 2),
        THE_HOLLOW("the_hollow", 0x3080FF, false, 2),

        // Titles only an upgraded original can wear.
        UPGRADED_ORIGINAL("upgraded_original", 0xB0101E, true, 0, true),
        BANE_OF_THE_ORIGINALS("bane_of_the_originals", 0x7A0A2A, true, 0, true),
        THE_APEX("the_apex", 0xE01030, true, 0, true),

        FOUNDER_OF_THE_ORIGINALS("founder_of_the_originals", 0xD8203A, false, 2),
        WEREWITCH("werewitch", 0xB08850, false, 2),
        MOONBOUND_WITCH("moonbound_witch", 0xD0B070, false, 2),
        FALSE_TRIBRID("false_tribrid", 0xA03070, false, 2),
        ORIGINAL_TRIBRID("original_tribrid", 0xC8102E, false, 2),
        SIRE_OF_TRIBRIDS("sire_of_tribrids", 0x8A0A30, false, 2);

        /** Visual rank: tier 3 and up is bold, tier 4 is framed with stars. */
        val tier: Int get() = when (this) {
            // The when has no else branch, so every new entry must be placed in a tier or this
            // fails to compile.
            THUG, LONE_WOLF, GIFTED, PSYCHIC, KEEPER_OF_THE_KENNING, SIPHONER -> 1
            BLOODY_PSYCHO, UNDEAD_TRAITOR, PRODIGY, ANCESTRAL_WITCH, VAMPIRE_PREDATOR, EXPRESSION_WITCH, FIRSTBLOOD_WITCH, HOLLOW_BORN, WEREWITCH -> 2
            CANNIBALISTIC_LUNATIC, ORIGINAL_VAMPIRE, ALPHA, ELDER_WITCH, EXPRESSIONIST, UPGRADED_ORIGINAL, FOUNDER_OF_THE_ORIGINALS, BREAKER_OF_THE_VEIL, VESSEL_OF_THE_HOLLOW, MOONBOUND_WITCH, FALSE_TRIBRID -> 3
            ORIGINAL_NIGHTMARE, OMNIPOTENT, THE_IMMORTAL, THE_HOLLOW, BANE_OF_THE_ORIGINALS, THE_APEX, ORIGINAL_TRIBRID, SIRE_OF_TRIBRIDS -> 4
        }

        /**
         * Rebuilt on each access from the translation key, with the entry's colour, bold from tier
         * 3 up, and a font resource named after the key.
         */
        val displayName: class_2561
            get() = class_2561.method_43471("title.tvd-vampires.$key")
                // Each title carries its own colour and font.
                .method_27694 {
                    it.method_36139(colour).method_10982(tier >= 3)
                        .method_27704(class_2960("tvd-vampires", "title/$key"))
                }

        /** The title in dark grey brackets after `lead`, with stars around tier 4 titles. */
        fun bracketed(lead: String): class_2561 {
            // With lead " " and a tier 2 title this gives " [Title] "; a tier 4 title becomes " [✦
            // Title ✦] ", with the stars in the title's colour and the brackets in dark grey.
            val bracket: class_5250 = class_2561.method_43470("$lead[").method_27692(class_124.field_1063)
            val end: class_5250 = class_2561.method_43470("] ").method_27692(class_124.field_1063)

            fun star(text: String): class_5250 = class_2561.method_43470(text).method_27694 { it.method_36139(colour) }

            return if (tier < 4) bracket.method_10852(displayName).method_10852(end) else bracket.method_10852(star("✦ ")).method_10852(displayName).method_10852(star(" ✦")).method_10852(end)
        }
    }

    /** Vampire titles follow from the vampire's state; other kinds are read from the title mask. */
    fun unlocked(player: class_1657, title: Title): Boolean {
        // Wolf and witch titles are granted elsewhere by setting bit `ordinal` in titleMask; for
        // example ALPHA, ordinal 6, is unlocked when bit 6 is set. Only the TITLES switch gates
        // them here, not vampirism.
        if (title.kind != 0) return TvdConfig.TITLES.value && (Vampirism.data(player).titleMask shr title.ordinal) and 1L == 1L
        if (!Vampirism.isVampire(player)) return false
        // The forOriginals test cuts both ways: original-only titles are closed to ordinary
        // vampires, and the ordinary titles such as THUG are closed to originals.
        if ((title.forOriginals != Vampirism.isOriginal(player)) || (title.upgraded && !Vampirism.isUpgraded(player))) return false
        if (!TvdConfig.TITLES.value) return false
        return when (title) {
            // These two need nothing beyond the checks above, so any original, or any upgraded
            // original, always has them.
            Title.ORIGINAL_VAMPIRE, Title.UPGRADED_ORIGINAL -> true
            Title.BANE_OF_THE_ORIGINALS -> Vampirism.data(player).venomKills >= TvdConfig.BANE_KILLS.value
            Title.THE_APEX -> Vampirism.data(player).level >= VampireStats.MAX_LEVEL

            else -> {
                // Only the reputation and Fear titles depend on the REPUTATION switch; the
                // original titles above stay available with it off.
                if (!enabled()) return false
                val data = Vampirism.data(player)
                // Fear only counts once the vampire has Fear at all.
                val fear = if (hasFear(player)) data.fear else 0
                when (title) {
                    // Worst standing is at most zero, so a non-negative threshold always unlocks
                    // these; with THUG_AT at -10, one village at -12 is enough even if all the
                    // others are positive.
                    Title.THUG -> data.worstVillageReputation <= TvdConfig.THUG_AT.value
                    Title.BLOODY_PSYCHO -> data.worstVillageReputation <= TvdConfig.PSYCHO_AT.value
                    Title.CANNIBALISTIC_LUNATIC -> hasFear(player) && fear >= TvdConfig.LUNATIC_FEAR.value
                    Title.UNDEAD_TRAITOR -> hasFear(player) && fear >= TvdConfig.TRAITOR_FEAR.value
                    // nightmareTaken blocks this title outright, even when the Fear and
                    // originals-killed thresholds are met.
                    Title.ORIGINAL_NIGHTMARE -> hasFear(player) && fear >= TvdConfig.NIGHTMARE_FEAR.value &&
                            data.originalsKilled >= TvdConfig.NIGHTMARE_ORIGINALS.value && !data.nightmareTaken
                    else -> false
                }
            }
        }
    }

    /** The title being worn, or null when none is chosen or the chosen one is no longer unlocked. */
    fun worn(player: class_1657): Title? {
        // The stored index is -1 after choose(null), which getOrNull turns into null.
        val title = Title.entries.getOrNull(Vampirism.data(player).title) ?: return null
        return title.takeIf { unlocked(player, it) }
    }

    private fun wears(player: class_1657, title: Title): Boolean = worn(player) == title

    /** Extra price for a bad village reputation, up to a cap. */
    fun priceRise(player: class_1657): Double {
        if (!enabled()) return 0.0
        val bad = -villages(player).coerceAtMost(0)
        // Only negative standing counts: at -5 with PRICE_PER_REPUTATION 4 and PRICE_CAP 30, bad
        // is 5 and the result is min(0.20, 0.30) = 0.20; any positive standing gives 0.
        return minOf(bad * TvdConfig.PRICE_PER_REPUTATION.value / 100.0, TvdConfig.PRICE_CAP.value / 100.0)
    }

    /** Discount for a good village reputation, up to a cap. */
    fun discount(player: class_1657): Double {
        if (!enabled()) return 0.0
        val good = villages(player).coerceAtLeast(0)
        // Mirror of priceRise for positive standing; a negative standing is clamped to 0 and gives
        // no discount.
        return minOf(good * TvdConfig.DISCOUNT_PER_REPUTATION.value / 100.0, TvdConfig.DISCOUNT_CAP.value / 100.0)
    }

    /** Extra villager trading experience for a good village reputation, up to a cap. */
    fun learning(player: class_1657): Double {
        if (!enabled()) return 0.0
        val good = villages(player).coerceAtLeast(0)
        return minOf(good * TvdConfig.VILLAGER_XP_PER_REPUTATION.value / 100.0, TvdConfig.VILLAGER_XP_CAP.value / 100.0)
    }

    /**
     * How much sturdier villagers are against a vampire with a bad reputation, up to a cap. The
     * Thug title lowers it.
     */
    fun villagerResistance(vampire: class_1657): Float {
        if (!enabled()) return 1f
        val bad = -villages(vampire).coerceAtMost(0)
        // At -10 with RESISTANCE_PER_REPUTATION 2 and RESISTANCE_CAP 50, guilt is 0.20 and relief
        // 1.20; a worn Thug with THUG_RESISTANCE 25 then gives 1.20 × 0.75 = 0.90.
        val guilt = minOf(bad * TvdConfig.RESISTANCE_PER_REPUTATION.value / 100.0, TvdConfig.RESISTANCE_CAP.value / 100.0)
        var relief = 1.0 + guilt

        if (wears(vampire, Title.THUG)) relief *= 1.0 - TvdConfig.THUG_RESISTANCE.value / 100.0

        return relief.toFloat()
    }

    /** Damage reduction from Fear, up to a cap. */
    fun fearShield(player: class_1657): Double {
        if (!hasFear(player)) return 0.0
        // Returns a fraction, e.g. 30 Fear at 1 per point with a cap of 20 gives min(0.30, 0.20) =
        // 0.20.
        return minOf(fear(player) * TvdConfig.FEAR_DAMAGE_PER_POINT.value / 100.0, TvdConfig.FEAR_DAMAGE_CAP.value / 100.0)
    }

    /** Stat multiplier granted by the worn title. */
    fun statBoost(player: class_1657): Double = when (worn(player)) {
        Title.UNDEAD_TRAITOR -> 1.0 + TvdConfig.TRAITOR_STATS.value / 100.0
        Title.ORIGINAL_NIGHTMARE -> 1.0 + TvdConfig.NIGHTMARE_STATS.value / 100.0
        Title.THE_APEX -> 1.0 + TvdConfig.APEX_STATS.value / 100.0
        else -> 1.0
    }

    /** Extra damage the Bane of the Originals deals to original vampires and hybrids. Players only. */
    fun baneBoost(source: class_1282, target: class_1309): Float {
        val attacker = source.method_5529() as? class_1657 ?: return 1f
        if (worn(attacker) != Title.BANE_OF_THE_ORIGINALS) return 1f
        // Only player targets count; an original or a hybrid that is not a player takes normal
        // damage.
        val hit = target is class_1657 && (Vampirism.isOriginal(target) || Werewolfism.isHybrid(target))
        return if (hit) 1f + TvdConfig.BANE_DAMAGE.value.toFloat() / 100f else 1f
    }

    /** Extra thirst that comes with the worn title. */
    fun extraBlood(player: class_1657): Int = when (worn(player)) {
        Title.BLOODY_PSYCHO -> TvdConfig.PSYCHO_THIRST.value
        Title.CANNIBALISTIC_LUNATIC -> TvdConfig.LUNATIC_THIRST.value
        else -> 0
    }

    /** Damage multiplier from the attacker's worn title. */
    fun damageBoost(source: class_1282): Float {
        val attacker = source.method_5529() as? class_1657 ?: return 1f
        return when (worn(attacker)) {
            // The Psycho's boost applies to one damage type only.
            Title.BLOODY_PSYCHO -> if (source.method_49708(class_8111.field_42320)) 1f + TvdConfig.PSYCHO_DAMAGE.value.toFloat() / 100f else 1f
            Title.CANNIBALISTIC_LUNATIC -> 1f + TvdConfig.LUNATIC_DAMAGE.value.toFloat() / 100f
            else -> 1f
        }
    }

    /** The Lunatic gains more blood from vampires and less from everything else. */
    fun bloodGain(vampire: class_1657, victim: class_1309): Float {
        if (!wears(vampire, Title.CANNIBALISTIC_LUNATIC)) return 1f
        // With LUNATIC_VAMPIRE_BLOOD 50 blood from a vampire is multiplied by 1.5; with
        // LUNATIC_MOB_BLOOD 50 other victims give 0.5.
        return if (VampireWitnesses.isVampire(victim)) 1f + TvdConfig.LUNATIC_VAMPIRE_BLOOD.value.toFloat() / 100f
        else 1f - TvdConfig.LUNATIC_MOB_BLOOD.value.toFloat() / 100f
    }

    /** Draining a vampire fills the Traitor's blood completely. */
    fun drainedVampire(vampire: class_3222, victim: class_1309) {
        if (wears(vampire, Title.UNDEAD_TRAITOR) && VampireWitnesses.isVampire(victim)) {
            // Sets the store to Blood.maxPlayerBlood, then sets its second value to the level just
            // set, so both end up full.
            vampire.method_7344().method_7580(Blood.maxPlayerBlood(vampire).toInt())
            vampire.method_7344().method_7581(vampire.method_7344().method_7586().toFloat())
        }
    }

    /** Share of health an Original Nightmare's stake takes from an original. */
    fun originalStakeHealth(staker: class_1309?): Float =
        if (staker is class_1657 && wears(staker, Title.ORIGINAL_NIGHTMARE)) TvdConfig.NIGHTMARE_STAKE.value.toFloat() / 100f else 0f

    /**
     * Changes the standing with the village at `at` (or the current one) and the player's Fear.
     * Without a village, the reputation part is dropped.
     */
    private fun change(player: class_3222, villages: Int, fear: Int, at: class_2338? = null) {
        // A fear-only change (villages == 0) skips the village lookup. With a position, the search
        // uses the wide BELL_REACH around that spot and falls back to the current village;
        // otherwise only the current village is used.
        val village: String? = when {
            villages == 0 -> null
            at != null -> villageAt(player.method_51469(), at, BELL_REACH)
                ?: Vampirism.data(player).currentVillage
            else -> Vampirism.data(player).currentVillage
        }
        // Outside any village the reputation part becomes zero rather than going to some other
        // village.
        val delta = if (village == null) 0 else villages
        // Returns without syncing when the mechanic is off or nothing would change, including Fear
        // given to a player without Fear.
        if (!enabled() || (delta == 0 && (fear == 0 || !hasFear(player)))) return
        val data = Vampirism.data(player)
        // Titles unlocked before the change, so newly unlocked ones can be announced.
        val before = Title.entries.filter { unlocked(player, it) }
        // The legacy rating is claimed before the delta is merged, so it becomes the base: legacy
        // -3 plus a trade worth +1 in a new village stores -2.
        if (village != null) { claimLegacy(data, village); data.villageStandings.merge(village, delta) { a, b -> a + b } }
        // Fear is clamped at zero, so a negative delta never drives it below 0.
        if (hasFear(player)) data.fear = (data.fear + fear).coerceAtLeast(0)
        refreshVillage(data)
        announce(player, before)
        // Only one action-bar message is shown: the village's new standing if a village was
        // touched, otherwise the Fear total.
        if (village != null) {
            player.method_7353(class_2561.method_43469("message.tvd-vampires.reputation_villages", signed(data.villageStandings[village] ?: 0)), true)
        } else player.method_7353(class_2561.method_43469("message.tvd-vampires.fear", data.fear), true)
        Vampirism.sync(player)
    }

    /** The single rating from before villages were tracked by name goes to the first village entered. */
    private fun claimLegacy(data: VampireData, village: String) {
        // putIfAbsent keeps an existing standing for this village, and the legacy value is dropped
        // either way, so it is claimed at most once.
        val legacy = data.legacyVillageReputation ?: return
        data.villageStandings.putIfAbsent(village, legacy)
        data.legacyVillageReputation = null
    }

    /**
     * Normal search distance for the village a player or entity is in.
     */
    private const val BELL_RANGE = 48
    /**
     * Wider search distance, used near occupied POIs and for events tied to a position.
     */
    private const val BELL_REACH = 128

    /**
     * Standing with the current village, and the worst standing anywhere (never above zero).
     * Returns whether either changed.
     */
    private fun refreshVillage(data: VampireData): Boolean {
        // Example: standings {A: +4, B: -2}, current A and no legacy give villageReputation 4 and
        // worstVillageReputation min(0, -2, 0) = -2; with every standing positive, the worst is 0.
        val current = data.currentVillage?.let { data.villageStandings[it] } ?: 0
        val worst = minOf(0, data.villageStandings.values.minOrNull() ?: 0, ((data.legacyVillageReputation ?: 0)))
        val changed = current != data.villageReputation || worst != data.worstVillageReputation
        data.villageReputation = current
        data.worstVillageReputation = worst
        return changed
    }

    /**
     * Tracks which village each player stands in. Polled once a second; only a change is synced.
     */
    private fun trackVillages(server: MinecraftServer) {
        // Lets only every twentieth value through, which is the once-a-second poll.
        if (server.method_3780() % 20 != 0) return
        for (player in server.method_3760().method_14571()) {
            val data = Vampirism.data(player)
            // Entering any village also claims the legacy rating for it, even when no reputation
            // event happens there.
            val village = villageAt(player.method_51469(), player.method_24515(), BELL_RANGE)
            if (village != null) claimLegacy(data, village)
            val changed = village != data.currentVillage
            data.currentVillage = village
            // Syncs only when the current village or a cached standing changed, not on every poll.
            if (refreshVillage(data) || changed) Vampirism.sync(player)
        }
    }

    /**
     * Positive values get an explicit sign: 3 shows as "+3", while 0 and -2 show as "0" and "-2".
     */
    private fun signed(n: Int) = if (n > 0) "+$n" else "$n"

    /** Tells the player about every title unlocked that was not in `before`. */
    private fun announce(player: class_3222, before: List<Title>) {
        for (title in Title.entries) {
            // Skips titles already unlocked in the snapshot, so only titles that became unlocked
            // since then produce a message.
            if (title in before || !unlocked(player, title)) continue
            player.method_43496(class_2561.method_43469("message.tvd-vampires.title_unlocked", title.displayName).method_27692(class_124.field_1080))
        }
    }

    // ── Command hooks ───────────────────────────────────────────────────────────────────

    fun set(player: class_3222, villages: Int? = null, fear: Int? = null) {
        // Command hooks ignore the REPUTATION switch and hasFear and write the values directly.
        val data = Vampirism.data(player)
        val before = Title.entries.filter { unlocked(player, it) }
        if (villages != null) {
            // The current village is recomputed here instead of waiting for the next poll.
            data.currentVillage = villageAt(player.method_51469(), player.method_24515(), BELL_RANGE)
            val village = data.currentVillage
            if (village != null) {
                // Inside a village the legacy rating is discarded, not claimed, and the standing
                // is overwritten.
                data.legacyVillageReputation = null
                data.villageStandings[village] = villages
            } else {
                // Outside any village, every known standing is set.
                for (key in data.villageStandings.keys) data.villageStandings[key] = villages
                // Legacy is written only if it already exists or no standings exist, so a fresh
                // player's value lands there; setting 0 clears it to null.
                if (data.legacyVillageReputation != null || data.villageStandings.isEmpty()) data.legacyVillageReputation = villages.takeIf { it != 0 }
            }
        }
        // Fear is stored even when the player has no Fear yet; hasFear decides later whether it
        // counts.
        if (fear != null) data.fear = fear.coerceAtLeast(0)
        refreshVillage(data)
        announce(player, before)
        Vampirism.sync(player)
    }

    // ── Fear ────────────────────────────────────────────────────────────────────────────

    /** Fear for killing a vampire; a different amount if it could walk in daylight. */
    fun killedVampire(player: class_3222, victim: class_1309) {
        // A daylight walker is an NPC that is daylight or wears a ring, or a vampire player
        // wearing a DaylightRingItem.
        val daylight = (victim is VampireNpc && (victim.isDaylight || victim.wearsRing())) ||
                (victim is class_1657 && Vampirism.isVampire(victim) && DaylightRingItem.isWorn(victim))
        val amount = if (daylight) TvdConfig.FEAR_PER_DAY_KILL.value else TvdConfig.FEAR_PER_KILL.value
        // Villages is 0, so change records no reputation and does no village lookup. An original
        // earns FEAR_ORIGINAL_MULTIPLIER times the amount.
        change(player, 0, amount * originalMultiplier(player))
    }

    private fun originalMultiplier(player: class_1657): Int = if (Vampirism.isOriginal(player)) TvdConfig.FEAR_ORIGINAL_MULTIPLIER.value else 1

    /** Per feeder-victim pair, so feeding on the same vampire gives Fear once per [FED_ON_MEMORY] ticks. */
    private val fedOn = HashMap<Pair<UUID, UUID>, Int>()
    /**
     * Cooldown length in ticks, measured against the server value read in fedOnVampire.
     */
    private const val FED_ON_MEMORY = 12000

    fun fedOnVampire(player: class_3222, victim: class_1309) {
        // The cooldown entry is recorded before change runs, so the window starts even if change
        // then drops the Fear.
        val now = player.field_13995.method_3780()
        val key = player.method_5667() to victim.method_5667()
        val last = fedOn[key]
        // Pairs are per feeder and victim, so the same feeder on a different vampire is not
        // blocked.
        if (last != null && now - last < FED_ON_MEMORY) return
        fedOn[key] = now
        // Stale entries are pruned only once the map passes 256 entries; the map lives only in
        // this object's memory.
        if (fedOn.size > 256) fedOn.values.removeIf { now - it >= FED_ON_MEMORY }
        change(player, 0, TvdConfig.FEAR_PER_FEED.value)
    }

    /**
     * Only the counter is raised; no Fear or reputation changes and no title is announced here.
     * The count feeds the ORIGINAL_NIGHTMARE threshold.
     */
    fun killedOriginal(player: class_3222) {
        val data = Vampirism.data(player)
        data.originalsKilled++
        Vampirism.sync(player)
    }

    // ── The good way ────────────────────────────────────────────────────────────────────

    private const val TAG_GOLEM_HIT = "tvd.golem_hit."

    /**
     * Tag form is this prefix, the player's method_5845 string, ":" and a repair count.
     */
    private const val TAG_GOLEM_MENDED = "tvd.golem_mended."

    /** How far a witness can be from the victim. */
    private const val SIGHT = 16.0

    @JvmStatic
    @JvmOverloads
    fun builtGolem(player: class_3222, at: class_2338? = null) {
        change(player, TvdConfig.GOLEM_REPUTATION.value, 0, at)
    }

    /** Credits a golem built near a village to the nearest non-spectator player within six blocks. */
    @JvmStatic
    fun golemBuilt(golem: class_1439) {
        // Golems built away from any village give nobody reputation.
        if (!nearVillage(golem)) return
        val level = golem.method_37908() as? class_3218 ?: return
        // Picks the closest player inside a box grown by six blocks around the golem, skipping
        // players for whom method_7325 is true.
        val builder = level.method_8390(class_3222::class.java, golem.method_5829().method_1014(6.0)) { !it.method_7325() }
            .minByOrNull { it.method_5858(golem) } ?: return
        // Passing the golem's position makes the reputation go to the village near the golem, not
        // the one the builder is tracked in.
        builtGolem(builder, golem.method_24515())
    }

    @JvmStatic
    fun traded(player: class_3222, at: class_2338) {
        change(player, TvdConfig.TRADE_REPUTATION.value, 0, at)
    }

    /** Only a limited number of repairs per golem count, and none by a player who has hit it. */
    @JvmStatic
    fun mendedGolem(player: class_3222, golem: class_1439) {
        // The hit tag is added by the ALLOW_DAMAGE handler in register and is never removed, so
        // one hit blocks this player for good on that golem.
        if (golem.method_5752().contains(TAG_GOLEM_HIT + player.method_5845())) return
        val prefix = TAG_GOLEM_MENDED + player.method_5845() + ":"
        val existing = golem.method_5752().firstOrNull { it.startsWith(prefix) }
        // A count that does not parse counts as 0. With REPAIRS_PER_GOLEM 3, a tag ending ":2" is
        // replaced by ":3" and rewarded; the next repair finds 3 and returns.
        val times = existing?.removePrefix(prefix)?.toIntOrNull() ?: 0
        if (times >= TvdConfig.REPAIRS_PER_GOLEM.value) return
        if (existing != null) golem.method_5738(existing)
        golem.method_5780("$prefix${times + 1}")
        change(player, TvdConfig.REPAIR_REPUTATION.value, 0, golem.method_24515())
    }

    /** A living merchant within [SIGHT] of the victim that can see the victim or the killer. */
    private fun witnessed(killer: class_3222, victim: class_1309): Boolean {
        // Non-server levels never count as witnessed.
        val level = victim.method_37908() as? class_3218 ?: return false
        return level.method_8390(class_3988::class.java, victim.method_5829().method_1014(SIGHT)) {
            // The box query is a cube, so the squared-distance test trims its corners to a sphere
            // of SIGHT. The victim itself is excluded, and a witness needs line of sight to either
            // the victim or the killer.
            it !== victim && it.method_5805() && it.method_5858(victim) <= SIGHT * SIGHT && (it.method_6057(victim) || it.method_6057(killer))
        }.isNotEmpty()
    }

    /**
     * A village is named after its meeting point: dimension, then the point's coordinates. Near
     * occupied points of interest the search reaches [BELL_REACH] blocks instead of `range`.
     */
    fun villageAt(level: class_3218, pos: class_2338, range: Int): String? {
        // Passing 2 matches VILLAGE_SECTIONS; being near an occupied POI switches the search to
        // BELL_REACH.
        val reach = if (level.method_19497(pos, 2)) BELL_REACH else range
        // Finds the nearest POI of the class_7477.field_39292 type within reach that also matches
        // the class_4153.class_4155.field_18489 filter.
        val hall = level.method_19494().method_20006({ it.method_40225(class_7477.field_39292) }, pos, reach, class_4153.class_4155.field_18489)
        // Example: a meeting point at 120, 64, -30 gives "<dimension>@120,64,-30". The name keys
        // villageStandings, so moving or removing the POI starts a new village.
        return hall.map { "${level.method_27983().method_29177()}@${it.method_10263()},${it.method_10264()},${it.method_10260()}" }.orElse(null)
    }

    /** The x and z of a stored village name's meeting point. Null once the name is malformed. */
    fun bellOf(village: String): Pair<Int, Int>? {
        // Only the last `@` separates the dimension from the coordinates.
        val at = village.substringAfterLast('@').split(',')
        // For "<dimension>@120,64,-30" this returns 120 to -30; the y value is ignored.
        if (at.size != 3) return null
        return (at[0].toIntOrNull() ?: return null) to (at[2].toIntOrNull() ?: return null)
    }

    fun nearVillage(entity: class_1309): Boolean {
        val level = entity.method_37908() as? class_3218 ?: return false
        val pos = entity.method_24515()
        // Same test as villageAt, but with the fixed BELL_RANGE; any occupied POI nearby counts by
        // itself.
        return level.method_19497(pos, 2) || level.method_19494().method_20006({ it.method_40225(class_7477.field_39292) }, pos, BELL_RANGE, class_4153.class_4155.field_18489).isPresent
    }

    // ── Titles ──────────────────────────────────────────────────────────────────────────

    private fun choose(player: class_3222, title: Title?) {
        val data = Vampirism.data(player)
        // Clearing always succeeds and stores -1, which worn reads as no title.
        if (title == null) {
            data.title = -1
        } else {
            // A title that is not unlocked is ignored without a sync, so the client keeps its old
            // state.
            if (!unlocked(player, title)) return
            if (title == Title.ORIGINAL_NIGHTMARE) {
                val registry = VampireOriginals.registry(player.field_13995)
                // Choosing the Nightmare takes the holder slot unconditionally and saves the
                // registry.
                registry.nightmareHolder = player.method_5667()
                registry.method_80()
                // Everyone else is synced so the holder change reaches them.
                for (other in player.field_13995.method_3760().method_14571()) {
                    if (other !== player) Vampirism.sync(other)
                }
            }
            data.title = title.ordinal
        }
        Vampirism.sync(player)
        // Werewolf stats are recomputed after the worn title changes.
        if (Werewolfism.isWerewolf(player)) {
            Werewolfism.refreshStats(player)
        }
    }

    /**
     * Whether another, still living player holds the Original Nightmare. A holder who has died
     * loses the claim.
     */
    fun nightmareTakenFrom(player: class_3222): Boolean {
        // A query with a side effect: a stale holder is cleared and saved here.
        val registry = VampireOriginals.registry(player.field_13995)
        val holder = registry.nightmareHolder ?: return false
        if (holder == player.method_5667()) return false
        // A holder with no record is treated like a deceased one, so the claim is released.
        val record = registry.records[holder]
        if (record != null && !record.deceased) return true
        registry.nightmareHolder = null
        registry.method_80()
        return false
    }

    // ── Chat ────────────────────────────────────────────────────────────────────────────

    /** The sender's name, with the title, bloodline and pack tags this receiver may see. */
    private fun nameFor(sender: class_3222, receiver: class_3222, line: Pair<String, Boolean>?): class_2561 {
        val title = worn(sender)
        // titleInChat 1 shows the title to everyone, 2 only to receivers of the title's kind, and
        // any other value hides it.
        val shown = title != null && when (Vampirism.data(sender).settings.titleInChat) {
            1 -> true
            2 -> sameKind(title, receiver)
            else -> false
        }
        val name: class_5250 = class_2561.method_43473()
        if (shown) name.method_10852(title!!.bracketed(" "))
        name.method_10852(sender.method_5476())
        // The bloodline tag depends on the receiver's own showBloodlines setting, so different
        // receivers can see different lines.
        if (line != null && Vampirism.data(receiver).settings.showBloodlines) name.method_27693(" ").method_10852(VampireBloodlines.tag(line.first, line.second))
        WolfPacks.tagFor(sender, receiver)?.let { name.method_27693(" ").method_10852(WolfPacks.tag(it.first, it.second, it.third)) }
        return name
    }

    /**
     * Builds the same per-receiver line the chat handler sends, looking up the sender's bloodline
     * itself.
     */
    fun chatLine(sender: class_3222, receiver: class_3222, content: class_2561): class_2561 =
        class_2561.method_43469("chat.type.text", nameFor(sender, receiver, VampireBloodlines.lineOf(sender)), content)

    /**
     * Kind 0 falls to the else branch, as would any unknown kind.
     */
    fun sameKind(title: Title, receiver: class_1657): Boolean = when (title.kind) {
        1 -> Werewolfism.isWerewolf(receiver)
        2 -> Witchcraft.data(receiver).witch
        else -> Vampirism.isVampire(receiver)
    }

    /**
     * Must be called once at startup; each call registers all of these handlers again.
     */
    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { server ->
            trackVillages(server)
        }

        // The index is read on the network thread, and choose is deferred to the server thread. An
        // index outside the entries, such as -1, clears the title.
        ServerPlayNetworking.registerGlobalReceiver(TITLE_PACKET) { server, player, _, buf, _ ->
            val index = buf.method_10816()
            server.execute { choose(player, Title.entries.getOrNull(index)) }
        }

        // Only kills with a player as the causing entity affect reputation.
        ServerLivingEntityEvents.AFTER_DEATH.register { victim, source ->
            val killer = source.method_5529() as? class_3222 ?: return@register
            if (victim is class_3988 && victim !== killer && witnessed(killer, victim)) {
                // A witnessed merchant kill costs one point with the village near the victim.
                change(killer, -1, 0, victim.method_24515())
            }
            // Killing a class_1642 that is not a class_1590 near a village gives ZOMBIE_REPUTATION
            // to that village.
            if (victim is class_1642 && victim !is class_1590 && nearVillage(victim)) {
                change(killer, TvdConfig.ZOMBIE_REPUTATION.value, 0, victim.method_24515())
            }
        }

        ServerLivingEntityEvents.ALLOW_DAMAGE.register { victim, source, _ ->
            val attacker = source.method_5529() as? class_3222
            // Self-inflicted damage is skipped. The handler always returns true, so it never
            // cancels damage.
            if (attacker != null && attacker !== victim) {
                // A player who hits a golem can no longer earn reputation by mending it.
                if (victim is class_1439) victim.method_5780(TAG_GOLEM_HIT + attacker.method_5845())
                // Striking anything VampireWitnesses counts as a vampire notifies VampireAmbush.
                if (VampireWitnesses.isVampire(victim)) VampireAmbush.struck(attacker)
            }
            true
        }

        // When there is anything to show, the message is rebuilt for each receiver and the
        // original one is suppressed.
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register { message, sender, _ ->
            val title = worn(sender)?.takeIf { Vampirism.data(sender).settings.titleInChat != 0 }
            val line = VampireBloodlines.lineOf(sender)
            // A pack tag is checked with no receiver; with nothing to add, the normal message goes
            // through unchanged.
            if (title == null && line == null && WolfPacks.tagFor(sender, null) == null) return@register true

            val content = message.method_46291()
            for (receiver in sender.field_13995.method_3760().method_14571()) {
                receiver.method_43496(class_2561.method_43469("chat.type.text", nameFor(sender, receiver, line), content))
            }

            // The log uses the untranslated title text, e.g. "[Thug] <name †line> hello".
            val prefix = title?.let { "[${class_2561.method_43471("title.tvd-vampires." + it.key).string}] " } ?: ""
            val suffix = line?.let { " †${it.first}" } ?: ""
            LOGGER.info("{}<{}{}> {}", prefix, sender.method_7334().name, suffix, content.string)
            // Returning false suppresses the normal message, because every receiver already got a
            // rebuilt copy above.
            false
        }
    }
}
