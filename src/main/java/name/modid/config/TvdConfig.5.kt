/*
 * Holds the mod's settings as a flat list of typed entries, each tagged with a section and a
 * category, along with the packet ids used to sync, open and save the config. Every entry is
 * registered through add, by way of the bool, int and double helpers. Each new entry is stamped
 * with whichever category was set last, so category() must be called before the entries it should
 * cover. canFeedOn checks a mob's type against the NO_FEEDING entry.
 */
package name.modid.config

import name.modid.TvdVampires
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_2960
import net.minecraft.class_7923

object TvdConfig {
    // ── Packets ─────────────────────────────────────────────────────────
    val SYNC_PACKET: class_2960 = TvdVampires.id("config_sync")
    /** Packet id for opening the config screen. */
    val OPEN_PACKET: class_2960 = TvdVampires.id("config_open")
    /** Packet id for saving config edits. */
    val SAVE_PACKET: class_2960 = TvdVampires.id("config_save")

    /** The config section names. */
    val SECTIONS: List<String>

    /**
     * Entries are kept in registration order, and `all` hands out this same list rather than a
     * copy.
     */
    private val entries = ArrayList<Entry<*>>()
    /**
     * Stays null until category() is first called, so any entry added before that call gets a null
     * category.
     */
    private var category: String? = null

    /** Every registered config entry. */
    val all: List<Entry<*>> get() = entries

    /**
     * The value sticks: every later add uses it until the next call to category().
     */
    private fun category(name: String) { category = name }

    // Tags the entry with the current category and registers it.
    private fun <E : Entry<*>> add(entry: E): E {
        // Any category already set on the entry is overwritten here.
        entry.category = category
        // Keys are not checked, so adding the same key twice leaves two entries in the list.
        entries += entry
        // Returning the entry with its own type E lets callers keep it as an IntEntry, BoolEntry
        // or DoubleEntry instead of Entry<*>.
        return entry
    }

    private fun bool(key: String, section: String, default: Boolean) =
        add(BoolEntry(key, section, default))

    /**
     * min, max and zeroMeans are passed to IntEntry unchanged, and zeroMeans defaults to null.
     */
    private fun int(key: String, section: String, default: Int, min: Int, max: Int, zeroMeans: String? = null) =
        add(IntEntry(key, section, default, min, max, zeroMeans))

    /**
     * step goes to DoubleEntry alongside the bounds, and zeroMeans again defaults to null.
     */
    private fun double(key: String, section: String, default: Double, min: Double, max: Double, step: Double, zeroMeans: String? = null) =
        add(DoubleEntry(key, section, default, min, max, step, zeroMeans))

    // ── Registered settings ─────────────────────────────────────────────
    val MAX_ORIGINALS: IntEntry
    val ORIGINALS_UNREPLACEABLE: BoolEntry
    val MAX_ORIGINAL_TRIBRIDS: IntEntry
    val MAX_ORIGINAL_HYBRIDS: IntEntry
    val RED_OAK: BoolEntry
    val HOMES: BoolEntry
    val MOB_TURNING: BoolEntry
    val TURNED_RISE_SECONDS: DoubleEntry
    val TURNED_LIMIT: IntEntry
    val TURNED_DESPAWN: BoolEntry
    val HYBRID_NPC_BOOST: IntEntry
    val COMPELLED_DEFEND: BoolEntry
    val COMPELLED_DEFEND_RANGE: IntEntry
    val COMPELLED_DEFEND_SECONDS: DoubleEntry
    // Vampire homes.
    val HOME_HUMANS: BoolEntry
    val HOME_VAMPIRES: BoolEntry
    val HOME_WEREWOLVES: BoolEntry
    val HOME_WITCHES: BoolEntry
    val HOME_MAX_BLOCKS: IntEntry
    val HOME_BARRIER: BoolEntry
    val HOME_OWNER_INSIDE: BoolEntry
    val HOME_COOLDOWN_SECONDS: IntEntry
    val HOME_UNBREAKABLE: BoolEntry
    val HOME_DOORS_GUARDED: BoolEntry
    val HOME_DOORS_LOCKED: BoolEntry
    val HOME_RIPPLE: BoolEntry
    val HOME_GIVE_UP: BoolEntry
    val HOME_GIVE_UP_SECONDS: IntEntry
    val HOME_GIVE_UP_RANGE: IntEntry
    val HOME_HOLE_CHECK: BoolEntry
    // Red oak grove.
    val RED_OAK_RADIUS: IntEntry
    val RED_OAK_GROW_MINUTES: DoubleEntry
    // Original blood.
    val ORIGINALS_ALLOWED: BoolEntry
    val ORIGINAL_BLOOD_SECONDS: DoubleEntry
    val MALEVOLENT_PRESENCE: BoolEntry
    // Upgraded blood.
    val UPGRADED_ALLOWED: BoolEntry
    val UPGRADED_STRENGTH: IntEntry
    val UPGRADED_SPEED: IntEntry
    val UPGRADED_REGEN: IntEntry
    // Supernatural senses.
    val UPGRADED_HEARING: IntEntry
    val UPGRADED_HEARING_LESS: IntEntry
    val UPGRADED_VENOM: BoolEntry
    val UPGRADED_BITE_COOLDOWN: DoubleEntry
    val UPGRADED_BITE_DAMAGE: DoubleEntry
    // Upgraded blood's per-species venom rates.
    val UPGRADED_VENOM_ORIGINAL: DoubleEntry
    val UPGRADED_VENOM_HYBRID: DoubleEntry
    // Venom's ease window and its strength.
    val UPGRADED_VENOM_EASE_MINUTES: DoubleEntry
    val UPGRADED_VENOM_EASE: IntEntry
    // Bane blood.
    val BANE_DAMAGE: IntEntry
    // Apex blood.
    val APEX_STATS: IntEntry
    val CREATION_STAT_COST: IntEntry
    // The creation pyre.
    val CREATION_FIRST_WOLF: BoolEntry
    val ANTIDOTE: BoolEntry
    val RITUAL_BLOOD: DoubleEntry
    val BANE_KILLS: IntEntry
    val SIRELINE_DEATH: BoolEntry

    /** Can a vampire's fangs hurt this mob? False for any type listed in NO_FEEDING. */
    fun canFeedOn(entity: class_1309): Boolean = canFeedOn(entity.method_5864())

    /**
     * The type's id from method_10221 is turned into a string and looked up in NO_FEEDING.value. A
     * match returns false, and any other type returns true.
     */
    fun canFeedOn(type: class_1299<*>): Boolean = "${class_7923.field_41177.method_10221(type)}" !in NO_FEEDING.value
}
