/*
 * Builds chat-box completions for spell sayings. The text up to the cursor is folded with
 * Spells.said, and every saying of each known spell is folded the same way and kept if it extends
 * that key. The survivors are sorted and handed to Brigadier as suggestions over the whole typed
 * text. A spell's own words rank ahead of its other sayings, then shorter before longer, and at
 * most MOST are offered.
 */
package name.modid.client

import com.mojang.brigadier.suggestion.Suggestions
import com.mojang.brigadier.suggestion.SuggestionsBuilder

import name.modid.witch.Spell
import name.modid.witch.Spells

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561

/**
 * Completes spell words as they are typed into the chat box, offering only the
 * spells this witch knows.
 */
@Environment(EnvType.CLIENT)
object SpellWords {
    /** Most suggestions shown at once. */
    private const val MOST = 10

    /**
     * `text` is what is in the box, `cursor` is where the typing is. Returns
     * nothing for anything that is not a spell, and nothing at all for commands
     * starting with `/`.
     */
    @JvmStatic
    fun suggest(text: String, cursor: Int): Suggestions? {
        if (!ClientWitch.isWitch) return null
        if (!ClientPrefs.spellAutofill) return null
        if (text.startsWith("/")) return null

        // only what is before the cursor, so editing the middle of a sentence
        // does not throw the rest of it away
        val typed = text.substring(0, cursor.coerceIn(0, text.length))
        val key = Spells.said(typed)
        if (key.length < 2) return null

        // the words of a spell and its other sayings, matched in their folded
        // form but remembered as they were written
        val found = LinkedHashMap<String, Pair<String, Spell>>()
        for (spell in Spells.ALL) {
            // only spells this witch knows are offered
            if (!ClientWitch.known(spell)) continue
            for ((i, said) in (listOf(spell.words) + spell.sayings.map { it.second }).withIndex()) {
                val folded = Spells.said(said)
                // A saying must be strictly longer than the key, so one already typed in full is
                // not offered again, and the first spell in Spells.ALL to claim a folded form
                // keeps it.
                if (folded.length > key.length && folded.startsWith(key) && !found.containsKey(folded)) {
                    // the leading 0 or 1 sorts a spell's own words ahead of its
                    // other sayings; it is dropped before suggesting
                    found[folded] = (if (i == 0) "0" else "1") + said to spell
                }
            }
        }
        if (found.isEmpty()) return null

        // Start 0 makes each suggestion replace everything from the start of typed up to the
        // cursor.
        val builder = SuggestionsBuilder(typed, 0)
        // own words first, then the shortest, so those survive the cut
        for ((kept, spell) in found.values
            .sortedWith(compareBy({ it.first[0] }, { it.first.length }))
            .take(MOST)) {
            // substring(1) strips the rank digit, and the tooltip is the spell's translated name.
            builder.suggest(kept.substring(1), class_2561.method_43471(spell.nameKey))
        }
        return builder.build()
    }
}
