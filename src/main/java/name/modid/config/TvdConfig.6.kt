/*
 * Holds the program's tunable settings as one object of typed entries, grouped by feature:
 * lock-on, stat caps, reputation, fear, ambushes, titles, NPC spawning and day vampires. Callers
 * reach each setting through TvdConfig. Its declared type, DoubleEntry, IntEntry or BoolEntry,
 * sets what kind of value it carries. Every entry is a val, so these references cannot be
 * reassigned.
 */
package name.modid.config

object TvdConfig {
    // Lock-on.
    val LOCK_ON_MEMORY: DoubleEntry
    val LOCK_ON_SPEED: IntEntry
    val LOCK_ON_COOLDOWN: DoubleEntry

    // Caps.
    val CAP_HEALTH: DoubleEntry
    val CAP_ATTACK: DoubleEntry
    /**
     * CAP_SPEED and CAP_SUPER_JUMP are IntEntry while the other caps are DoubleEntry, so these two
     * take whole-number limits.
     */
    val CAP_SPEED: IntEntry
    val CAP_REGEN: DoubleEntry
    val CAP_SUPER_JUMP: IntEntry
    val CAP_MINING: DoubleEntry
    val CAP_STRENGTH: DoubleEntry

    // Reputation.
    val REPUTATION: BoolEntry
    val PRICE_PER_REPUTATION: IntEntry
    val PRICE_CAP: IntEntry
    val RESISTANCE_PER_REPUTATION: IntEntry
    val RESISTANCE_CAP: IntEntry
    val GOLEMS_HOSTILE_AT: IntEntry
    val GOLEM_REPUTATION: IntEntry
    val REPAIR_REPUTATION: IntEntry
    val REPAIRS_PER_GOLEM: IntEntry
    val ZOMBIE_REPUTATION: IntEntry
    val TRADE_REPUTATION: IntEntry
    /**
     * Per-reputation rates here are DoubleEntry while their matching caps are IntEntry, so a rate
     * may be fractional but its cap stays whole.
     */
    val DISCOUNT_PER_REPUTATION: DoubleEntry
    val DISCOUNT_CAP: IntEntry
    val VILLAGER_XP_PER_REPUTATION: DoubleEntry
    val VILLAGER_XP_CAP: IntEntry

    // Fear.
    val FEAR_LEVEL: IntEntry
    val FEAR_PER_KILL: IntEntry
    val FEAR_PER_DAY_KILL: IntEntry
    val FEAR_PER_FEED: IntEntry
    val FEAR_ORIGINAL_MULTIPLIER: IntEntry
    /**
     * This follows the same pattern: a fractional per-point rate paired with the whole-number
     * FEAR_DAMAGE_CAP.
     */
    val FEAR_DAMAGE_PER_POINT: DoubleEntry
    val FEAR_DAMAGE_CAP: IntEntry

    // Ambushes.
    val AMBUSH_CHANCE: DoubleEntry
    val AMBUSH_COUNT: IntEntry
    val AMBUSH_COOLDOWN: IntEntry

    // Titles.
    val TITLES: BoolEntry
    val ALPHA_STATS: IntEntry
    val LONE_WOLF_STATS: IntEntry
    val PREDATOR_KILLS: IntEntry
    val PREDATOR_DAMAGE: IntEntry
    val PREDATOR_BITE: IntEntry
    val THUG_AT: IntEntry
    val THUG_RESISTANCE: IntEntry
    val PSYCHO_AT: IntEntry
    val PSYCHO_DAMAGE: IntEntry
    val PSYCHO_THIRST: IntEntry
    val LUNATIC_FEAR: IntEntry
    val LUNATIC_MOB_BLOOD: IntEntry
    val LUNATIC_VAMPIRE_BLOOD: IntEntry
    val LUNATIC_DAMAGE: IntEntry
    val LUNATIC_THIRST: IntEntry
    val TRAITOR_FEAR: IntEntry
    val TRAITOR_STATS: IntEntry
    val NIGHTMARE_FEAR: IntEntry
    val NIGHTMARE_ORIGINALS: IntEntry
    val NIGHTMARE_STATS: IntEntry
    val NIGHTMARE_STAKE: IntEntry

    // NPC spawning.
    val NPC_SPAWNING: BoolEntry
    val NIGHT_VAMPIRE_CHANCE: DoubleEntry
    val WEREWOLF_SPAWN_SHARE: IntEntry
    val VILLAGE_TAKEOVER: BoolEntry
    /**
     * VILLAGE_TAKEOVER_MINUTES is a DoubleEntry, so the duration can be a fraction of a minute.
     */
    val VILLAGE_TAKEOVER_MINUTES: DoubleEntry

    // Day vampires.
    val DAY_VAMPIRES: BoolEntry
    val DAY_VAMPIRE_MINUTES: DoubleEntry

}
