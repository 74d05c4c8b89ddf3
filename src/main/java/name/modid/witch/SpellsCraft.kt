/*
 * Registers a family of spells with SpellBook; each body runs against the cast it is given and
 * returns true on success, or false after telling the caster a message key. Many bodies edit the
 * held stack's NBT directly, writing the CHARM, FIXED and "Unbreakable" tags that bewitched and
 * charmed read back elsewhere. Two private helpers carry the shared logic: make spends one source
 * item and hands over a result, and transmuted maps a stack to the next member of a METALS pair or
 * a CYCLES family. Nothing here holds mutable state, but none of these spells exist until register
 * has run.
 */
package name.modid.witch

import name.modid.block.AltarBlock
import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.item.StakeItem
import name.modid.werewolf.Werewolves

import net.minecraft.class_1303
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1542
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_243
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3709
import net.minecraft.class_7923

/**
 * The crafting, charming and restoration spells.
 */
object SpellsCraft {
    /**
     * Colour passed only to fixate in this file; the other spells give their colour inline.
     */
    private const val CRAFT = 0xA070FF

    /** NBT tag marking a charmed item. */
    const val CHARM = "TvdCharm"
    /** NBT tag holding the UUID of whoever fixed the item. */
    const val FIXED = "TvdFixed"

    /** Ordered families for the transmutation spell. */
    private val CYCLES = listOf(
        listOf("oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry"),
        listOf("white", "orange", "magenta", "light_blue", "yellow", "lime", "pink",
            "gray", "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"),
        listOf("granite", "diorite", "andesite"),
    )

    /** Metal steps for the transmutation spell; two of the first give one of the second. */
    private val METALS = listOf(
        class_1802.field_27022 to class_1802.field_8620,
        class_1802.field_8620 to class_1802.field_8695,
        class_1802.field_33401 to class_1802.field_33400,
        class_1802.field_33400 to class_1802.field_33402,
    )

    /** Whether the stack carries the charm or the fixed tag. */
    fun bewitched(stack: class_1799): Boolean =
        stack.method_7969()?.let { it.method_10545(CHARM) || it.method_10545(FIXED) } ?: false

    /** Whether the entity wears, holds or carries a charmed item. */
    fun charmed(entity: class_1309): Boolean =
        entity.method_5743().any { it.method_7969()?.method_10577(CHARM) == true } ||
            (entity is class_1657 && entity.method_31548().field_7547.any { it.method_7969()?.method_10577(CHARM) == true })

    /** Register all spells in this family. */
    fun register() {
        val b = SpellBook

        // autowrite: needs a writable book in hand.
        b.spell("autowrite", 3, 10.0, Aim.SELF, 0xE0D8C0, false,
            { arrayOf(num(32.0), num(3.0 + it * 2.0)) }) {
            // Only a non-null player can cast this; any other caster fails silently, with no
            // message.
            val witch = player ?: return@spell false
            // method_31574 compares the held stack's item with class_1802.field_8674, so any other
            // item fails with spell_hold_book.
            if (!held.method_31574(class_1802.field_8674)) { tell("spell_hold_book"); return@spell false }
            // Follows the second value of the array lambda, scaled by 60: with p = 2 this gives (3
            // + 4) * 60 = 420.
            WitchMagic.autowrite(witch, (3.0 + p * 2) * 60.0)
            true
        }

        // mend: repair a share of the held item's durability.
        b.spell("mend", 6, 20.0, Aim.SELF, 0xA0FFA0, false,
            { arrayOf(num((40 + it * 20.0).coerceAtMost(100.0))) }) {
            val stack = held
            // Three cases have nothing to mend: an empty stack, a stack whose method_7963 is
            // false, and a stack whose method_7919 is already zero.
            if (stack.method_7960() || !stack.method_7963() || stack.method_7919() == 0) {
                tell("spell_nothing_to_mend")
                return@spell false
            }
            // Grows by 0.2 per step of p and is capped at 1.0, so p = 0 gives 0.4, p = 2 gives 0.8
            // and p = 3 or more gives 1.0; this matches the 40 + it * 20 percentage, capped at
            // 100, in the array lambda.
            val share = (0.4 + 0.2 * p).coerceAtMost(1.0)
            // Takes share * method_7936 away from method_7919 and floors the result at zero: 180 -
            // (250 * 0.6 = 150) leaves 30, while share 1.0 would give -70, clamped to 0.
            stack.method_7974((stack.method_7919() - (stack.method_7936() * share).toInt()).coerceAtLeast(0))
            particles(level, class_2398.field_11211,
                caster.method_19538().method_1031(0.0, 1.0, 0.0), 8, 0.3)
            sound(level, caster.method_19538(), class_3417.field_14559, 0.4f, 1.6f)
            true
        }

        // message: set up a message to another player.
        b.spell("message", 4, 10.0, Aim.ANY, 0xF0E0FF, false,
            { arrayOf(num(60.0)) }) {
            val witch = player ?: return@spell false
            // The recipient must be a class_3222 target; otherwise whoseThing is asked, and if
            // neither gives one the spell fails with spell_message_how.
            val to = (target as? class_3222) ?: whoseThing(this) ?: run {
                tell("spell_message_how")
                return@spell false
            }
            // Messaging oneself is refused with the same key as having no recipient.
            if (to == witch) { tell("spell_message_how"); return@spell false }
            WitchMagic.message(witch, to, 60.0)
            tell("spell_message_ready", to.method_5476())
            true
        }

        // fixate: tag the held item with the caster's UUID.
        b.spell("fixate", 10, 30.0, Aim.SELF, CRAFT) {
            val stack = held
            // Grimoire items are refused here, as in charm_item, so they never get the FIXED tag.
            if (stack.method_7960() || stack.method_7909() is GrimoireItem) {
                tell("spell_hold_something")
                return@spell false
            }
            // Stores the caster's method_5667 value under FIXED; bewitched only checks that the
            // key exists, not whose value it holds.
            stack.method_7948().method_25927(FIXED, caster.method_5667())
            particles(level, class_2398.field_11215,
                caster.method_19538().method_1031(0.0, 1.0, 0.0), 20, 0.3, 0.4)
            true
        }

        b.spell("relinquish", 2, 30.0, Aim.SELF, 0xD0D0D0, false,
            { arrayOf(num(5.0)) }) {
            val witch = player ?: return@spell false
            // The duration is fixed rather than scaled by p: 300 equals the 5.0 shown in the array
            // lambda times 60.
            WitchMagic.relinquish(witch, 300.0)
            tell("spell_relinquished")
            true
        }

        // reclaim: fails when nothing comes back.
        b.spell("reclaim", 4, 30.0, Aim.SELF, 0xA060FF) {
            val witch = player ?: return@spell false
            val back = WitchMagic.reclaim(witch)
            // Any value of zero or less counts as nothing reclaimed; otherwise the value is shown
            // truncated, so 2.7 appears as 2.
            if (back <= 0f) { tell("spell_nothing_to_reclaim"); return@spell false }
            tell("spell_reclaimed", back.toInt())
            true
        }

        // disenchant: strip enchantments, charms and unbreakability;
        // each enchantment gives back some experience.
        b.spell("disenchant", 8, 20.0, Aim.SELF, 0xE0E0E0) {
            val stack = held
            // Proceeds when the stack has enchantments, is bewitched, or has the Unbreakable tag
            // set to true, so an item that is only charmed or fixed can still be stripped.
            if (stack.method_7960() || (!stack.method_7942() && !bewitched(stack)
                    && stack.method_7969()?.method_10577("Unbreakable") != true)
            ) {
                tell("spell_not_enchanted")
                return@spell false
            }
            // Counted before the tags are removed, because removing "Enchantments" empties the
            // list; the count is of entries, not enchantment levels, so three entries give 3 * 4 =
            // 12 to class_1303.method_31493.
            val levels = stack.method_7921().size
            // All four tags are removed whatever was present, so one cast clears enchantments,
            // charm, fixed owner and unbreakability together.
            stack.method_7983("Enchantments")
            stack.method_7983(CHARM)
            stack.method_7983(FIXED)
            stack.method_7983("Unbreakable")
            if (levels > 0) class_1303.method_31493(level, caster.method_19538(), levels * 4)
            particles(level, class_2398.field_11215,
                caster.method_19538().method_1031(0.0, 1.2, 0.0), 30, 0.4, 0.6)
            sound(level, caster.method_19538(), class_3417.field_16865, 0.8f, 1.0f)
            true
        }

        // charm_item: mark the held item with the charm tag.
        b.spell("charm_item", 10, 30.0, Aim.SELF, 0xFFE0A0) {
            val stack = held
            if (stack.method_7960() || stack.method_7909() is GrimoireItem) {
                tell("spell_hold_something")
                return@spell false
            }
            // Written as a boolean true because charmed tests CHARM with method_10577 rather than
            // mere presence, unlike bewitched.
            stack.method_7948().method_10556(CHARM, true)
            particles(level, class_2398.field_11215,
                caster.method_19538().method_1031(0.0, 1.0, 0.0), 20, 0.3, 0.4)
            sound(level, caster.method_19538(), class_3417.field_26980, 1.0f, 1.2f)
            true
        }

        // restore: fails when nothing around the caster was restored.
        b.spell("restore", 12, 30.0, Aim.SELF, 0xA0FFC0, false,
            { arrayOf(num(16.0)) }) {
            // Works in a 16 radius with the 6000L argument; a count of zero fails before any wave
            // is drawn.
            val back = WitchMagic.restore(level, caster.method_19538(), 16.0, 6000L)
            if (back == 0) {
                tell("spell_nothing_to_restore")
                return@spell false
            }
            SpellEffects.wave(level, caster.method_19538(), 16.0, 0xA0FFC0)
            true
        }

        // bell: enchant the bell at the aimed block.
        b.spell("bell", 12, 60.0, Aim.POINT, 0xE0C060, false,
            { arrayOf(num(48.0)) }) {
            val pos = block
            // The spell fails unless the block's type at the aimed position is a class_3709.
            if (level.method_8320(pos).method_26204() !is class_3709) {
                tell("spell_not_a_bell")
                return@spell false
            }
            // WitchSeals.get(level) is looked up per cast, so the enchanted bell is recorded
            // against this level only.
            WitchSeals.get(level).enchantBell(pos)
            // The offsets place the spark at the block's horizontal centre and 0.8 up from its
            // base.
            SpellFx.spark(level, class_2398.field_11215,
                pos.method_10263() + 0.5, pos.method_10264() + 0.8, pos.method_10260() + 0.5, 30, 0.4, 0.4, 0.4, 0.5)
            sound(level, class_243.method_24953(pos),
                class_3417.field_19167, 1.0f, 0.8f)
            true
        }

        // alias: borrow the display name of another for a time.
        b.spell("alias", 12, 30.0, Aim.ANY, 0xE8B8FF, false,
            { arrayOf(num(2.0 + it * 1.0)) }) {
            val witch = player ?: return@spell false
            // Unlike message, any target entity is accepted here, not only a class_3222, before
            // whoseThing is tried.
            val voice = target ?: whoseThing(this) ?: run {
                tell("spell_alias_how")
                return@spell false
            }
            if (voice == witch) { tell("spell_alias_how"); return@spell false }
            // The name is read from method_5476 at cast time; the duration is (2 + p) * 60, so p =
            // 3 gives 300.
            WitchMagic.alias(witch, voice.method_5476(), (2.0 + p) * 60.0)
            tell("spell_alias_ready", voice.method_5476())
            true
        }

        // daylightring: turn a lapis block into a daylight ring.
        b.spell("daylightring", 20, 120.0, Aim.SELF, 0x3050C0) {
            // The daylight ring is made only from a held class_1802.field_8055; see make for where
            // the result goes.
            make(this, class_1802.field_8055, class_1799(ModItems.DAYLIGHT_RING), "spell_hold_lapis")
        }

        // moonring: turn an amethyst shard into a lunar ring.
        b.spell("moonring", 20, 120.0, Aim.SELF, 0xC8D8FF) {
            make(this, class_1802.field_27063,
                class_1799(Werewolves.LUNAR_RING), "spell_hold_moonstone")
        }

        // transmute: put the next item of the held item's chain in the other hand.
        b.spell("transmute", 14, 10.0, Aim.SELF, 0xC0A0FF) {
            val stack = held
            // transmuted returns null for empty stacks, short metal stacks and names outside every
            // chain, and each of these fails with one message.
            val into = transmuted(stack) ?: run {
                tell("spell_cannot_transmute")
                return@spell false
            }
            caster.method_6122(otherHand, into)
            particles(level, class_2398.field_11215,
                caster.method_19538().method_1031(0.0, 1.0, 0.0), 24, 0.3, 0.5)
            sound(level, caster.method_19538(), class_3417.field_14545, 0.8f, 1.3f)
            true
        }

        // destroy_oak: burn all white oak the target carries or that lies
        // within 4 blocks of it.
        b.spell("destroy_oak", 20, 60.0, Aim.ANY, 0xFF8040) {
            // With no target the caster is searched.
            val who = target ?: caster
            var burned = 0
            // Local helper: it counts a white oak stack's items into burned and returns true,
            // leaving the caller to clear the slot it came from.
            fun burn(stack: class_1799): Boolean {
                if (!StakeItem.isWhiteOak(stack)) return false
                burned += stack.method_7947()
                return true
            }
            // Equipment slots are checked on any living target, and every inventory slot as well
            // when the target is a class_1657.
            for (slot in class_1304.values()) {
                if (burn(who.method_6118(slot))) who.method_5673(slot, class_1799.field_8037)
            }
            if (who is class_1657) {
                for (i in 0 until who.method_31548().method_5439()) {
                    if (burn(who.method_31548().method_5438(i))) who.method_31548().method_5447(i, class_1799.field_8037)
                }
            }
            // Item entities whose white oak check passes, within the target's box grown by 4 on
            // every side, are counted and then removed with method_31472.
            for (item in level.method_8390(class_1542::class.java, who.method_5829().method_1014(4.0)) {
                StakeItem.isWhiteOak(it.method_6983())
            }) { burned += item.method_6983().method_7947(); item.method_31472() }
            // The total counts items, not stacks, and the effects play only when at least one item
            // was burned.
            if (burned == 0) { tell("spell_no_white_oak"); return@spell false }
            level.method_14199(
                class_2398.field_11240, who.method_23317(), who.method_23323(0.6), who.method_23321(), 30, 0.3, 0.4, 0.3, 0.05)
            level.method_14199(
                class_2398.field_23956, who.method_23317(), who.method_23323(0.6), who.method_23321(), 40, 0.5, 0.5, 0.5, 0.02)
            sound(level, who.method_19538(), class_3417.field_15013, 1.0f, 0.8f)
            true
        }

        // daylight_off: works on vampires only.
        b.spell("daylight_off", 22, 60.0, Aim.CREATURE, 0xFFB060, true,
            { arrayOf(num(5.0 + it * 3.0)) }) {
            // Non-vampires are refused; otherwise flag 19 is set for (5 + p * 3) * 60, so p = 1
            // gives 480.
            if (!isVampire(t)) { tell("spell_not_vampire"); return@spell false }
            WitchMagic.flag(t, WitchMagic.RING_DISPELLED, (5.0 + p * 3) * 60.0)
            (t as? class_3222)?.method_7353(
                class_2561.method_43471("message.tvd-vampires.spell_ring_dispelled_you"), true)
            level.method_14199(
                class_2398.field_11251, t.method_23317(), t.method_23323(0.6), t.method_23321(), 12, 0.3, 0.3, 0.3, 0.02)
            true
        }

        // dagger: bind at a ready altar near the caster.
        b.spell("dagger", 25, 120.0, Aim.SELF, 0xE8E0C0, false,
            { arrayOf(
                num(TvdConfig.DAGGER_BIND_MAGIC.value.toDouble()),
                num(TvdConfig.DAGGER_BIND_SCAR.value.toDouble()),
                num(TvdConfig.DAGGER_BIND_SAFE_MAGIC.value.toDouble())) }) {
            val witch = player ?: return@spell false
            // When no altar is ready, a nearby altar's wants() supplies the message key, and
            // "altar_needed" is used when there is no altar at all.
            val altar = AltarBlock.ready(level, caster.method_19538())
            if (altar == null) {
                tell(AltarBlock.any(level, caster.method_19538())?.wants()
                    ?: "altar_needed")
                return@spell false
            }
            AltarBlock.bind(altar, witch)
            true
        }

        // neutralize_oak: flag the target, or the caster when there is none.
        b.spell("neutralize_oak", 28, 120.0, Aim.ANY, 0xE8E0C0, false,
            { arrayOf(num(5.0 + it * 5.0)) }) {
            // With no target the caster flags themself.
            val who = target ?: caster
            // Sets flag 20 for (5 + p * 5) * 60, so p = 2 gives 900, matching the minutes in the
            // array lambda.
            WitchMagic.flag(who, WitchMagic.OAK_PROOF, (5.0 + p * 5) * 60.0)
            particles(level, class_2398.field_11207,
                who.method_19538().method_1031(0.0, who.method_17682() * 0.6, 0.0), 12, 0.3, 0.02)
            true
        }

        // unbreakable: make the held item unbreakable and fully repair it.
        b.spell("unbreakable", 30, 120.0, Aim.SELF, 0xC0C0D8) {
            val stack = held
            // Only stacks whose method_7963 is true qualify, the same test mend uses.
            if (stack.method_7960() || !stack.method_7963()) {
                tell("spell_nothing_to_bind")
                return@spell false
            }
            stack.method_7948().method_10556("Unbreakable", true)
            // After the tag is set, method_7974(0) resets the stack's method_7919 value, so the
            // item needs no later mend.
            stack.method_7974(0)
            particles(level, class_2398.field_11215,
                caster.method_19538().method_1031(0.0, 1.0, 0.0), 24, 0.3, 0.5)
            sound(level, caster.method_19538(), class_3417.field_14559, 0.8f, 0.8f)
            true
        }
    }

    /** Spend one source item and give something back in its place. */
    private fun make(c: Cast, source: class_1792, result: class_1799, failKey: String): Boolean {
        val held = c.held
        // The held stack must be of the source item; otherwise failKey is told and nothing is
        // spent.
        if (!held.method_31574(source)) { c.tell(failKey); return false }
        // One item is taken first, so a stack of exactly one is empty by the time of the next
        // check.
        held.method_7934(1)
        val who = c.caster
        // If taking the source emptied the stack, the result is set into otherHand; otherwise a
        // player gets it through method_7394, and when that returns false, or the caster is not a
        // class_1657, method_5775 is used.
        if (held.method_7960()) c.caster.method_6122(c.otherHand, result)
        else if (!(who is class_1657 && who.method_31548().method_7394(result))) {
            who.method_5775(result)
        }
        SpellFx.spark(c.level, class_2398.field_11215, who.method_23317(), who.method_23323(0.6), who.method_23321(),
            40, 0.3, 0.4, 0.3, 0.6)
        sound(c.level, who.method_19538(), class_3417.field_15119, 1.0f, 1.0f)
        return true
    }

    /** The next thing in the material chain this item belongs to. */
    private fun transmuted(stack: class_1799): class_1799? {
        // An empty stack has no chain.
        if (stack.method_7960()) return null
        // Metal pairs are checked before the name cycles and need at least two items; the result
        // count is halved and rounded down, so 5 gives 2.
        for ((from, to) in METALS) if (stack.method_31574(from)) {
            if (stack.method_7947() < 2) return null
            return class_1799(to, stack.method_7947() / 2)
        }
        // The registry id of the item; its path is matched against each cycle's words.
        val key = class_7923.field_41178.method_10221(stack.method_7909())
        for (cycle in CYCLES) {
            val path = key.method_12832()
            // A word matches only the whole path or a path continuing with an underscore, so
            // "oak_planks" matches "oak"; when several words match, the longest wins.
            val word = cycle.filter { path == it || path.startsWith("${it}_") }
                .maxByOrNull { it.length } ?: continue
            // The index wraps around, so the last word of a family leads back to the first:
            // "black" becomes "white" and "andesite" becomes "granite".
            val next = cycle[(cycle.indexOf(word) + 1) % cycle.size]
            // Keeps the namespace and the rest of the path, so only the leading word changes, as
            // "oak_planks" becomes "spruce_planks".
            val id = class_2960(
                key.method_12836(), next + path.substring(word.length))
            // When the built id is not registered, the next cycle is tried, and if none fits the
            // function returns null.
            val item = class_7923.field_41178.method_17966(id).orElse(null) ?: continue
            // The new stack keeps the source's full count; unlike the metal pairs, there is no
            // exchange rate.
            return class_1799(item, stack.method_7947())
        }
        return null
    }
}
