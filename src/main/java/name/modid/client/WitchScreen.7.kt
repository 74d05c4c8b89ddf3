/*
 * Draws two pages of a witch menu: the current trait with its perks, schools, status and bound
 * abilities, and an index of every trait's chances. Both pages read client-side state from
 * ClientWitch and the TvdConfig switches. Each draws at offsets from left and top and moves a
 * running y cursor down after every block, so each block sits below the previous one. Hovering an
 * ability row or a trait row stores wrapped lines in the shared tip field, and this class only
 * ever assigns that field.
 */
package name.modid.client

import name.modid.config.TvdConfig
import name.modid.witch.School
import name.modid.witch.WitchAbilities
import name.modid.witch.WitchTrait
import name.modid.witch.WitchTraits

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_5481
import kotlin.math.roundToInt

/**
 * The witch screen: her trait, its perks and schools, her current status and bound abilities,
 * and the index of trait chances.
 */
@Environment(EnvType.CLIENT)
class WitchScreen : VampireMenuScreen() {

    /** Wrapped tooltip lines for the hovered ability or trait row. */
    private var tip: List<class_5481>? = null

    /**
     * Draws the trait block, the status lines and then the abilities list. It returns right after
     * the abilities heading when abilities are switched off.
     */
    private fun trait(graphics: class_332, mouseX: Int, mouseY: Int) {
        val trait = ClientWitch.trait
        val x = left + 18
        val w = 264
        var y = top + 31

        // With traits off, only the wrapped "off" message is drawn here; status and abilities
        // still follow below it.
        if (!TvdConfig.WITCH_TRAITS.value) {
            for (l in field_22793.method_1728(class_2561.method_43471("screen.tvd-vampires.witch.trait.off"), w)) {
                graphics.method_51430(field_22793, l, x, y, 0xFF9A88B8.toInt(), false)
                y += 10
            }
        } else {
            traitIcon(graphics, x + 3, y + 3, trait)
            // trait.colour gives the RGB part, and OR-ing in 0xFF shl 24 makes it fully opaque;
            // for example 0x4080C0 becomes 0xFF4080C0.
            graphics.method_51439(field_22793, trait.styledName, x + 12, y, (0xFF shl 24) or trait.colour, true)
            y += 12

            // The trait's description, at most four lines.
            val lines = field_22793.method_1728(class_2561.method_43471(trait.aboutKey), w)
            for (l in lines.take(4)) {
                graphics.method_51430(field_22793, l, x, y, 0xFFB8A8D0.toInt(), false)
                y += 10
            }
            y += 3

            // Perks of the trait: magic bonus, cooldown cut and regeneration change.
            val bits = buildList {
                // The bonus fraction becomes a whole percent, for example 0.15 becomes 15; a zero
                // or negative result adds no perk.
                val mg = (WitchTraits.magicBonus(trait) * 100).roundToInt()
                if (mg > 0) add(class_2561.method_43469("screen.tvd-vampires.witch.trait.magic", mg))
                // The cooldown factor is taken at the fixed argument 100_000.0 and shown as a cut,
                // so a factor of 0.8 gives 20 and a factor of 1.0 or more shows nothing.
                val cd = ((1.0 - WitchTraits.cooldownFactor(trait, 100_000.0)) * 100).roundToInt()
                if (cd > 0) add(class_2561.method_43469("screen.tvd-vampires.witch.trait.cooldowns", cd))
                val rg = WitchTraits.regenFactor(trait)
                // A factor of exactly 0 shows "no regen", exactly 1 shows nothing, and any other
                // value is shown with one decimal, for example 1.5.
                if (rg == 0f) add(class_2561.method_43471("screen.tvd-vampires.witch.trait.no_regen"))
                else if (rg != 1f) add(class_2561.method_43469("screen.tvd-vampires.witch.trait.regen", "%.1f".format(rg)))
            }
            if (bits.isNotEmpty()) {
                val line = class_2561.method_43473()
                // Perks after the first are separated by three spaces, so the line never starts
                // with a gap.
                bits.forEachIndexed { i, b -> line.method_27693(if (i > 0) "   " else "").method_10852(b) }
                graphics.method_51439(field_22793, line, x, y, 0xFF9AD0FF.toInt(), false)
                y += 11
            }

            // Schools this trait opens, at most two lines.
            val open = School.values().filter { WitchTraits.opens(trait, it) }
            if (open.isNotEmpty()) {
                val line = class_2561.method_43471("screen.tvd-vampires.witch.trait.schools")
                // The first school is joined to the heading with a space and later ones with ", ",
                // giving heading + " A, B".
                open.forEachIndexed { i, s -> line.method_27693(if (i > 0) ", " else " ")
                    .method_10852(class_2561.method_43471(s.nameKey)) }
                for (l in field_22793.method_1728(line, w).take(2)) {
                    graphics.method_51430(field_22793, l, x, y, 0xFFE080A0.toInt(), false)
                    y += 10
                }
                y += 1
            }
        }

        // Current status: channelling bonus, witch link and dagger scars.
        val info = buildList {
            // Only a positive channelling bonus is listed, rounded to the nearest whole number.
            if (ClientWitch.channelBonus > 0f)
                add(class_2561.method_43469("screen.tvd-vampires.witch.trait.channelling",
                        ClientWitch.channelBonus.roundToInt()) to 0xFFD8B0FF.toInt())
            // A linked witch's name takes priority; the link wait is shown only when no one is
            // linked and the wait is above zero.
            when {
                ClientWitch.linkedName.isNotEmpty() -> add(class_2561.method_43469(
                    if (ClientWitch.linkedOriginal) "screen.tvd-vampires.witch.trait.linked_original"
                    else "screen.tvd-vampires.witch.trait.linked",
                    ClientWitch.linkedName) to 0xFFFFD080.toInt())
                ClientWitch.linkWaitDays() > 0f -> add(class_2561.method_43469(
                    "screen.tvd-vampires.witch.trait.link_wait",
                    "%.1f".format(ClientWitch.linkWaitDays())) to 0xFF9A88B8.toInt())
            }
            // The scar value is the scar count times the configured scar amount, capped at 50; for
            // example 3 scars × 20 gives 60, which is shown as 50.
            if (ClientWitch.scars > 0)
                add(class_2561.method_43469("screen.tvd-vampires.witch.trait.scars",
                        (ClientWitch.scars * TvdConfig.DAGGER_BIND_SCAR.value)
                            .coerceAtMost(50)) to 0xFFE07080.toInt())
        }
        for ((text, colour) in info) {
            graphics.method_51439(field_22793, text, x, y, colour, false)
            y += 10
        }

        // Bound abilities, split into two columns when one would not fit above the bottom margin.
        y += 3
        graphics.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.witch.abilities"),
            x, y, theme.rimHover, false)
        y += 12
        if (!TvdConfig.WITCH_ABILITIES.value) {
            graphics.method_51439(field_22793,
                class_2561.method_43471("message.tvd-vampires.witch_ability_off"),
                x, y, 0xFF9A88B8.toInt(), false)
            return
        }
        val bound = WitchKeys.bound()
        // This is the space from the cursor to the bottom margin at top + 212. For example, with
        // 100 pixels left and 10 bound abilities, 10 × 12 = 120 exceeds 100, so the list uses two
        // columns of 132 pixels.
        val remaining = top + 240 - 28 - y
        val cols = if (bound.size * 12 > remaining) 2 else 1
        val colWidth = w / cols
        // Ceiling division, so 5 abilities in 2 columns give 3 rows.
        val rows = (bound.size + cols - 1) / cols
        val alt = TvdVampiresClient.speedKey.method_16007().getString()
        bound.forEachIndexed { i, b ->
            val cx = x + (i / rows) * colWidth
            val cy = y + (i % rows) * 12
            val unlocked = ClientWitch.abilityUnlocked(b.ability)
            WitchAbilityHud.drawIcon(graphics, b.ability, cx, cy - 1, if (unlocked) 1f else 0.35f, 10)
            val name = ClientWitch.abilityName(b.ability)
            // An unlocked ability shows its key, prefixed by the speed key's name for alt
            // bindings; a locked one shows its unlock level instead.
            val key = if (unlocked) (if (b.alt) "$alt + " else "") + b.key.method_16007().getString()
                      else class_2561.method_43469(
                          "screen.tvd-vampires.witch.ability_level",
                          WitchAbilities.unlockLevel(b.ability)).string
            val keyWidth = field_22793.method_1727(key)
            // The name is cut to fit the column minus the key width, so it cannot run into the
            // right-aligned key drawn at cx + colWidth - 6 - keyWidth.
            graphics.method_51433(field_22793, VampireUi.fit(field_22793, name.string, colWidth - 22 - keyWidth),
                cx + 13, cy, if (unlocked) theme.text else 0xFF7A6E86.toInt(), false)
            graphics.method_51433(field_22793, key, cx + colWidth - 6 - keyWidth, cy,
                if (unlocked) 0xFFC8A0FF.toInt() else 0xFF6A5E76.toInt(), false)
            // The hit box spans the row's column less 4 pixels and the 12-pixel row height,
            // starting one pixel above the text.
            if (mouseX in cx until (cx + colWidth - 4) && mouseY in (cy - 1) until (cy + 11)) {
                tip = buildList {
                    // The tooltip is the name, then the description wrapped at 210 pixels, then
                    // the cost and the cooldown in whole seconds.
                    add(name.method_27661().method_27694({ it.method_36139(0xC8A0FF) }).method_30937())
                    addAll(field_22793.method_1728(
                        ClientWitch.abilityAbout(b.ability).method_27661()
                            .method_27694({ it.method_36139(0xD8D0E8) }), 210))
                    add(class_2561.method_43469("screen.tvd-vampires.grimoire.cost",
                            ClientWitch.abilityCost(b.ability),
                            "%.0f".format(WitchAbilities.cooldownSeconds(ClientWitch.trait, b.ability)))
                        .method_27694({ it.method_36139(0x9AD0FF) }).method_30937())
                }
            }
        }
    }

    /**
     * Lists each trait's chance on waking and on a reroll with the current trait's luck.
     */
    private fun traitsIndex(graphics: class_332, mouseX: Int, mouseY: Int) {
        val x = left + 18
        val w = 264
        var y = top + 30
        if (!TvdConfig.WITCH_TRAITS.value) {
            graphics.method_51439(field_22793,
                class_2561.method_43471("screen.tvd-vampires.witch.trait.off"),
                x, y, 0xFF9A88B8.toInt(), false)
            return
        }
        // Each entry pairs a trait with its wake-up weight. The total is kept at 1 or more, so
        // every weight can be divided by it even when all weights are zero.
        val base = WitchTraits.chances()
        val total = base.sumOf { it.second }.toDouble().coerceAtLeast(1.0)
        val luck = WitchTraits.rerollLuck(ClientWitch.trait)
        // The luck-adjusted weights are read below at the same index i as the base list.
        val lucky = WitchTraits.chances(luck)
        val luckyTotal = lucky.sumOf { it.second }.toDouble().coerceAtLeast(1.0)
        // Column headers.
        small(graphics, class_2561.method_43471("screen.tvd-vampires.witch.traits.waking"),
            x + w - 96, y, 0xFF9A88B8.toInt())
        small(graphics, class_2561.method_43471("screen.tvd-vampires.witch.traits.reroll"),
            x + w - 38, y, if (luck > 1.0) 0xFFFFD080.toInt() else 0xFF9A88B8.toInt())
        y += 10
        // The omnipotent trait is shown only to operators or to its holder.
        val isOp = class_310.method_1551().field_1724?.method_5687(2) == true
        // Indices are sorted by base weight, highest first, and each row keeps its original index
        // for the lucky lookup.
        for (i in base.indices.sortedByDescending { base[it].second }) {
            val (trait, raw) = base[i]
            val weight = raw.toDouble()
            // The omnipotent row is skipped unless the player has permission level 2 or holds that
            // trait.
            if (trait == WitchTrait.OMNIPOTENT && !isOp && ClientWitch.trait != trait) continue
            val mine = trait == ClientWitch.trait
            // The player's own trait row gets a translucent highlight.
            if (mine) graphics.method_25294(x - 3, y - 2, x + w + 2, y + 10, 0x30B070FF)
            traitIcon(graphics, x + 3, y + 3, trait)
            val name = trait.styledName
            graphics.method_51439(field_22793, name, x + 12, y, (0xFF shl 24) or trait.colour, false)
            if (trait.rare) small(graphics,
                class_2561.method_43471("screen.tvd-vampires.witch.traits.rare"),
                x + 15 + field_22793.method_27525(name), y + 2, 0xFFE0B060.toInt())
            // A weight of zero or less reads "never"; otherwise it shows as a share of the total,
            // for example 30 of 200 gives 15.0%.
            val wake = if (weight <= 0) class_2561.method_43471("screen.tvd-vampires.witch.traits.never")
                else class_2561.method_43470("%.1f%%".format(weight / total * 100))
            val re = lucky[i].second.toDouble().let {
                if (it <= 0) class_2561.method_43471("screen.tvd-vampires.witch.traits.never")
                else class_2561.method_43470("%.1f%%".format(it / luckyTotal * 100))
            }
            graphics.method_51439(field_22793, wake, x + w - 96, y, theme.text, false)
            // Rare traits' reroll chances are tinted gold only when the current luck is above 1.
            graphics.method_51439(field_22793, re, x + w - 38, y,
                if (luck > 1.0 && trait.rare) 0xFFFFD080.toInt() else theme.text, false)
            // Hovering a row shows the trait's description.
            if (mouseX in x until (x + w) && mouseY in (y - 2) until (y + 10)) {
                tip = field_22793.method_1728(class_2561.method_43471(trait.aboutKey)
                    .method_27694({ it.method_36139(0xD8D0E8) }), 220)
            }
            y += 13
        }
        // Footnote: the current trait's reroll luck, or the general note.
        y += 2
        // Luck above 1 is shown as extra percent, for example 1.25 gives 25; otherwise the general
        // note is shown.
        val note = if (luck > 1.0)
            class_2561.method_43469("screen.tvd-vampires.witch.traits.lucky",
                ClientWitch.trait.styledName, ((luck - 1.0) * 100).roundToInt())
        else class_2561.method_43471("screen.tvd-vampires.witch.traits.note")
        // The footnote is wrapped to the page width and limited to two lines.
        for (l in field_22793.method_1728(note, w).take(2)) {
            graphics.method_51430(field_22793, l, x, y, 0xFF9A88B8.toInt(), false)
            y += 10
        }
    }

}
