/*
 * Draws three panels of the witch's menu screen: a level timeline of abilities and passives, the
 * full spell list of her trait, and her connections with their places and health. Each panel
 * rebuilds its rows from client state and config on every frame, so nothing is cached between
 * frames. The two lists clamp their own scroll field before taking a window of rows. Hovering a
 * row fills tip with tooltip lines, and those lines are drawn elsewhere.
 */
package name.modid.client

import java.util.ArrayList
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import name.modid.config.TvdConfig
import name.modid.witch.WitchAbilities
import name.modid.witch.WitchTraits
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_5481

@Environment(EnvType.CLIENT)
class WitchScreen : VampireMenuScreen() {

    /**
     * One timeline entry: the level it comes at, the index used for its icon, and its name and
     * description; a negative ability value makes the row draw a gem instead of an icon.
     */
    @Environment(EnvType.CLIENT)
    private class Step(val level: Int, val ability: Int, val name: class_2561, val about: class_2561)

    /** Every ability and passive, sorted by the level it comes at. */
    private fun steps(): List<Step> {
        val out = ArrayList<Step>()
        /**
         * Abilities join only when the ability toggle is on, and then only the indices from 0 to
         * 23 that the client reports as available.
         */
        if (TvdConfig.WITCH_ABILITIES.value) {
            for (a in 0 until 24)
                if (ClientWitch.abilityAvailable(a))
                    out.add(Step(WitchAbilities.unlockLevel(a), a, ClientWitch.abilityName(a), ClientWitch.abilityAbout(a)))
        }
        /**
         * Each passive goes through stepsPassive with its toggle, unlock level and key; the
         * propulsion and healing calls also pass one extra config value.
         */
        stepsPassive(out, TvdConfig.WITCH_BREATH.value, TvdConfig.WITCH_BREATH_LEVEL.value, "breath")
        stepsPassive(out, TvdConfig.WITCH_WATER_VISION.value, TvdConfig.WITCH_WATER_VISION_LEVEL.value, "water_vision")
        stepsPassive(out, TvdConfig.WITCH_WATER_PROPULSION.value, TvdConfig.WITCH_WATER_PROPULSION_LEVEL.value, "water_propulsion",
            TvdConfig.WITCH_WATER_PROPULSION_BOOST.value)
        stepsPassive(out, TvdConfig.WITCH_ICE_LANDING.value, TvdConfig.WITCH_ICE_LANDING_LEVEL.value, "ice_landing")
        stepsPassive(out, TvdConfig.WITCH_FROST_WALK.value, TvdConfig.WITCH_FROST_LEVEL.value, "frost_walk")
        stepsPassive(out, TvdConfig.DEFLECT.value, TvdConfig.DEFLECT_LEVEL.value, "deflect")
        // Healing is always on (not a toggle)
        stepsPassive(out, true, TvdConfig.AUTO_HEAL_LEVEL.value, "auto_heal", TvdConfig.AUTO_HEAL_HEALTH.value)
        /**
         * Sorting by level and then by index keeps entries that share a level in a fixed order,
         * with lower indices, negative ones included, first.
         */
        return out.sortedWith(compareBy<Step> { it.level }.thenBy { it.ability })
    }

    /** One line per ability, the level each came with, and the line you are on. */
    private fun timeline(graphics: class_332, mouseX: Int, mouseY: Int) {
        val steps = steps()
        val x = left + 18
        val w = 264
        val top0 = top + 30
        val rows = 10
        // Ten rows at a time; the rest scrolls
        timelineScroll = timelineScroll.coerceIn(0, (steps.size - rows).coerceAtLeast(0))
        val shown = steps.drop(timelineScroll).take(rows)
        val lineX = x + 34
        val mine = ClientWitch.level

        // The line, coloured up to the last step already reached
        if (shown.isNotEmpty()) {
            // Rows are 17 px apart, so the dim line runs from the first shown row to the last;
            // with 10 rows it ends at top0 + 159.
            graphics.method_25294(lineX, top0 + 4, lineX + 2, top0 + (shown.size - 1) * 17 + 6, 0xFF3A2A50.toInt())
            // Steps are sorted by level, so every row above the last reached row is reached too;
            // when none is reached only the dim line is drawn.
            val reached = shown.indexOfLast { it.level <= mine }
            if (reached >= 0)
                graphics.method_25294(lineX, top0 + 4, lineX + 2, top0 + reached * 17 + 6, 0xFFB070FF.toInt())
        }

        // This resets on every frame, so the first visible row always gets a level heading, even
        // when scrolling starts in the middle of a level group.
        var lastLevel = -1
        for ((i, step) in shown.withIndex()) {
            val y = top0 + i * 17
            val have = step.level <= mine
            // The level heading, the first time it appears
            if (step.level != lastLevel) {
                val hd = class_2561.method_43469("screen.tvd-vampires.witch.timeline.level", step.level)
                // The heading is right-aligned, ending 6 px left of the line, so long level
                // numbers grow leftwards.
                graphics.method_51439(field_22793, hd, lineX - 6 - field_22793.method_27525(hd), y + 1,
                    if (have) 0xFFFFD080.toInt() else 0xFF7A6E86.toInt(), false)
                gem(graphics, lineX + 1, y + 5, if (have) 0xFFD080 else 0x5A4A6A, if (have) 1f else 0.6f)
                lastLevel = step.level
            }
            // The ability itself, with its icon; passives get a gem
            if (step.ability >= 0) {
                WitchAbilityHud.drawIcon(graphics, step.ability, lineX + 10, y,
                    if (have) 1f else 0.35f, 10)
            } else {
                gem(graphics, lineX + 15, y + 5, if (have) 0x9AD0FF else 0x4A5A6A, if (have) 1f else 0.5f)
            }
            // The name is cut to the space right of the icon: 264 - 34 - 36 = 194 px.
            graphics.method_51433(field_22793,
                VampireUi.fit(field_22793, step.name.string, w - (lineX - x) - 36),
                lineX + 24, y + 1, if (have) theme.text else 0xFF7A6E86.toInt(), false)
            // The hit box runs from y - 1 to y + 16, which is exactly one 17 px pitch, so two rows
            // never claim the mouse at once.
            if (x <= mouseX && mouseX < x + w && y - 1 <= mouseY && mouseY < y + 16) {
                graphics.method_25294(lineX + 8, y - 2, x + w, y + 17 - 3, 0x20B070FF)
                val lines = ArrayList<class_5481>()
                // The tooltip is the name, then the description wrapped at 210 px, then a line
                // saying the step is owned or naming the level it comes at.
                lines.add(step.name.method_27661().method_27694 { s -> s.method_36139(0xC8A0FF) }.method_30937())
                lines.addAll(field_22793.method_1728(step.about.method_27661().method_27694 { s -> s.method_36139(0xD8D0E8) }, 210))
                lines.add(class_2561.method_43469(
                    if (have) "screen.tvd-vampires.witch.timeline.have" else "screen.tvd-vampires.witch.timeline.at",
                    step.level).method_27694 { s -> s.method_36139(if (have) 0x9AD0FF else 0x9A88B8) }.method_30937())
                tip = lines
            }
        }

        // Where you are
        val now = class_2561.method_43469("screen.tvd-vampires.witch.timeline.now", mine)
        // This footer line shares its height with the scroll counter drawn on the right.
        small(graphics, now, x, top + 240 - 34, 0xFF9A88B8.toInt())

        // Scroll bar
        if (steps.size > rows) {
            val trackTop = top0 - 2
            val trackBottom = top0 + rows * 17 - 4
            val barX = x + w - 3
            graphics.method_25294(barX, trackTop, barX + 3, trackBottom, 0x40B070FF)
            val span = trackBottom - trackTop
            // The thumb is sized by the share of rows shown. The track spans 168 px, so 14 steps
            // give 168 * 10 / 14 = 120 px, and a thumb never gets shorter than 10 px.
            val seen = (span * rows / steps.size).coerceAtLeast(10)
            val most = (steps.size - rows).coerceAtLeast(1)
            // The thumb moves through the free track in proportion to the scroll. With 14 steps,
            // most is 4, so at scroll 2 it sits 48 * 2 / 4 = 24 px down.
            val at = trackTop + (span - seen) * timelineScroll / most
            graphics.method_25294(barX, at, barX + 3, at + seen, 0xFFB070FF.toInt())

            // Bobbing arrows show which ways the list can still scroll
            val bob = (sin(class_156.method_658() / 220.0) * 1.5).roundToInt()
            val arrows = 0xFFD8B8FF.toInt()
            val midX = x + w / 2
            if (timelineScroll < most) {
                // Each pass draws a one-pixel row that is narrower by one pixel on each side (8,
                // 6, 4, 2 px), which makes a downward triangle under the track; the upper loop
                // mirrors it.
                for (k in 0 until 4) {
                    graphics.method_25294(midX - 4 + k, trackBottom + 1 + k + bob,
                        midX + 4 - k, trackBottom + 2 + k + bob, arrows)
                }
            }
            if (timelineScroll > 0) {
                for (k in 0 until 4) {
                    graphics.method_25294(midX - 4 + k, top0 - 5 - k - bob,
                        midX + 4 - k, top0 - 4 - k - bob, arrows)
                }
            }
            // The counter gives the window's position out of the possible starts: 14 steps show
            // positions 1 to 5.
            val more = class_2561.method_43469(
                "screen.tvd-vampires.witch.trait_spells.scroll",
                timelineScroll + 1, steps.size - rows + 1)
            // The measured width is scaled by 0.75 before the text is right-aligned 6 px inside
            // the column, and the counter dims once the bottom is reached.
            small(graphics, more, x + w - 6 - (field_22793.method_27525(more) * 0.75f).roundToInt(), top + 240 - 34,
                if (timelineScroll < most) 0xFFD8B8FF.toInt() else 0xFF7A6E86.toInt())
        }
    }

    /** Every spell of her trait, known or not. */
    private fun traitSpellList(graphics: class_332, mouseX: Int, mouseY: Int) {
        val list = traitSpells()
        val x = left + 18
        val w = 264
        val trait = ClientWitch.trait

        traitIcon(graphics, x + 3, top + 33, trait)
        graphics.method_51439(field_22793,
            class_2561.method_43469("screen.tvd-vampires.witch.trait_spells.of", trait.styledName),
            x + 12, top + 30, 0xFF000000.toInt() or trait.colour, true)

        val rows = 11
        // This uses the same clamping as the timeline, with 11 rows of 15 px starting at top + 46.
        traitScroll = traitScroll.coerceIn(0, (list.size - rows).coerceAtLeast(0))
        val shown = list.drop(traitScroll).take(rows)
        var y = top + 46
        for (spell in shown) {
            val known = ClientWitch.known(spell)
            val school = WitchTraits.school(spell)
            graphics.method_25294(x, y + 15 - 2, x + w, y + 15 - 1, 0x30B070FF)
            graphics.method_51433(field_22793,
                VampireUi.fit(field_22793, class_2561.method_43471(spell.nameKey).string, w - 142),
                x + 2, y + 2, if (known) theme.text else 0xFF8A7E96.toInt(), false)
            // The spell's school, or forbidden when it has none
            val kind = if (school != null) class_2561.method_43471(school.nameKey)
                ?: class_2561.method_43471("screen.tvd-vampires.witch.trait_spells.forbidden")
                else class_2561.method_43471("screen.tvd-vampires.witch.trait_spells.forbidden")
            // The school label sits in its own column 136 px from the right edge, which is why the
            // name was cut to w - 142.
            small(graphics, kind, x + w - 136, y + 4, 0xFFE080A0.toInt())
            // Where it comes from: the page for forbidden spells, else the level
            val where = if (spell.forbidden)
                class_2561.method_43469("screen.tvd-vampires.witch.trait_spells.page", spell.page)
            else
                class_2561.method_43469("screen.tvd-vampires.witch.trait_spells.level", spell.level)
            // The source column is greyed until the spell is known, the same as the name.
            small(graphics, where, x + w - 40, y + 4, if (known) 0xFF9AD0FF.toInt() else 0xFF6A5E76.toInt())
            if (x <= mouseX && mouseX < x + w && y <= mouseY && mouseY < y + 15) {
                val lines = ArrayList<class_5481>()
                lines.add(class_2561.method_43471(spell.nameKey)
                    .method_27694 { s -> s.method_36139(0xC8A0FF) }.method_30937())
                // The description comes from the key for the spell's kind, filled with
                // spell.numbers at the current ClientWitch.power, so the tooltip figures follow
                // her power.
                lines.addAll(field_22793.method_1728(
                    class_2561.method_43469("spell_kind.tvd-vampires.${spell.kind.id}",
                        *spell.numbers(ClientWitch.power))
                        .method_27694 { s -> s.method_36139(0xD8D0E8) }, 220))
                lines.add(class_2561.method_43471(
                    if (known) "screen.tvd-vampires.witch.trait_spells.known"
                    else "screen.tvd-vampires.witch.trait_spells.not_yet")
                    .method_27694 { s -> s.method_36139(if (known) 0x9AD0FF else 0x9A88B8) }.method_30937())
                tip = lines
            }
            y += 15
        }
        // Scroll position
        if (list.size > rows) {
            val more = class_2561.method_43469("screen.tvd-vampires.witch.trait_spells.scroll",
                traitScroll + 1, list.size - rows + 1)
            // Unlike the timeline, this counter is left-aligned and has no scroll bar or arrows.
            small(graphics, more, x, top + 240 - 34, 0xFF7A6E86.toInt())
        }
    }

    // -------------------------------------------------------------- Tab: Connections

    // A dimension id shown as a name: the path, underscores as spaces, first letter upper case
    private fun place(dimension: String): String =
        dimension.substringAfter(':').replace('_', ' ').replaceFirstChar { it.uppercase() }

    private fun connections(graphics: class_332) {
        val x = left + 18
        val rows = ClientKenning.entries
        // The heading shows the number of current connections against the configured maximum.
        graphics.method_51439(field_22793,
            class_2561.method_43469("screen.tvd-vampires.kenning.heading", rows.size,
                TvdConfig.CONNECTIONS_MAX.value),
            x, top + 32, 0xFF9A88B8.toInt(), false)
        // Not unlocked yet: the level it comes at
        if (!ClientWitch.abilityUnlocked(6)) {
            val locked = class_2561.method_43469("screen.tvd-vampires.witch.ability_level",
                WitchAbilities.unlockLevel(6))
            graphics.method_51439(field_22793, locked,
                left + 300 - 18 - field_22793.method_27525(locked), top + 32, 0xFFE07080.toInt(), false)
        }
        // With no entries, a wrapped message at 260 px and 10 px line spacing is drawn, and the
        // method returns before it reads the player.
        if (rows.isEmpty()) {
            var y = top + 50
            for (l in field_22793.method_1728(class_2561.method_43471("screen.tvd-vampires.kenning.none"), 260))
            { graphics.method_51430(field_22793, l, x, y, 0xFF9A88B8.toInt(), false); y += 10 }
            return
        }
        // The player can be null, and then no entry takes the distance branch; each falls through
        // to the dimension form.
        val player = class_310.method_1551().field_1724
        for ((i, k) in rows.withIndex()) {
            // Entries are 28 px apart, with no scrolling, so every entry is drawn in order.
            val y = top + 46 + i * 28
            graphics.method_25294(x - 4, y - 2, left + 300 - 12, y + 28 - 4, 0x30201030)
            // The left stripe's colour comes from KIND_COLOURS, with kind clamped to 0–4, so any
            // value picks one of the first five colours.
            graphics.method_25294(x - 4, y - 2, x - 2, y + 28 - 4, 0xFF000000.toInt() or KIND_COLOURS[k.kind.coerceIn(0, 4)])
            graphics.method_51433(field_22793,
                VampireUi.fit(field_22793, k.name, 104),
                x + 2, y, if (k.about) theme.text else 0xFF7A6E86.toInt(), false)
            // An absent connection shows only away. When it is on the same level and the player
            // exists, it shows coordinates and the straight-line distance, so offsets of 3, 4 and
            // 0 give 5. Otherwise it shows place(dimension), so "minecraft:the_nether" reads "The
            // nether".
            val where = when {
                !k.about -> class_2561.method_43471("screen.tvd-vampires.kenning.away")
                k.sameLevel && player != null -> {
                    val dx = k.x - player.method_23317(); val dy = k.y - player.method_23318(); val dz = k.z - player.method_23321()
                    class_2561.method_43469("screen.tvd-vampires.kenning.where",
                        k.x, k.y, k.z, sqrt(dx*dx + dy*dy + dz*dz).roundToInt())
                }
                else -> class_2561.method_43469("screen.tvd-vampires.kenning.elsewhere",
                    place(k.dimension), k.x, k.y, k.z)
            }
            // The text is cut to 141 px before small draws it under the name.
            small(graphics, class_2561.method_43470(VampireUi.fit(field_22793, where.string, 141)),
                x + 2, y + 11, if (k.about) 0xFFB8A8D0.toInt() else 0xFF6A5E76.toInt())
            // Health bar
            if (k.about) {
                val barW = 104
                graphics.method_25294(x + 2, y + 19, x + 2 + barW, y + 21, 0xFF140A1E.toInt())
                // Health is clamped to 0–1 before use: 0.5 fills 52 of 104 px, and the colour
                // blends from red at 0 to green at 1.
                graphics.method_25294(x + 2, y + 19, x + 2 + (barW * k.health.coerceIn(0f, 1f)).roundToInt(), y + 21,
                    VampireArt.lerp(0xFFC03040.toInt(), 0xFF60D080.toInt(), k.health.coerceIn(0f, 1f)))
            }
        }
    }

}
