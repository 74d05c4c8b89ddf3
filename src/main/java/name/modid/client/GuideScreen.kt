/*
 * Builds a client-side guide screen that lists guidebook items, lore chapters and vampire,
 * werewolf and witch abilities as entries, each with a list name, a body, an optional how-to and
 * an icon drawer. The full entry list is built once when the screen is created. refilter narrows
 * it into shown by category tab and search text, and keeps picked when it still matches. Rendering
 * draws the scrolled list on the left and the picked page on the right, which page() wraps into
 * coloured lines. Clicks pick an entry and the wheel scrolls whichever side the pointer is over;
 * the layout fields are set in method_25426 before anything reads them.
 */
package name.modid.client

import name.modid.TvdVampires
import name.modid.item.GuidebookItem
import name.modid.item.ModItems
import name.modid.witch.WitchAbilities
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_124
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import net.minecraft.class_5244
import net.minecraft.class_5481
import net.minecraft.class_7923
import kotlin.math.sign

@Environment(EnvType.CLIENT)
class GuideScreen : class_437(class_2561.method_43471("screen.tvd-vampires.guide.title")) {
    private val theme = VampireUi.mine(VampireUi.WITCH)

    /** Every reachable guide page: short listing text + a full body + a way to draw its icon. */
    private class Entry(
        val cat: Cat,
        val name: class_2561,
        val body: class_2561,
        /** A second paragraph - the "how to use" for abilities. Null = none. */
        val how: (() -> class_2561)?,
        val icon: (class_332, Int, Int) -> Unit,
        /** Name colour, keyed off the item's rarity. */
        val rarity: Int = 0xFFFFFF,
    ) {
        /** Lowercased, built once rather than re-mapping every abilities page each keystroke. */
        val text: String by lazy {
            "${name.string} ${body.string} ${how?.invoke()?.string.orEmpty()}".lowercase()
        }
    }

    /**
     * ALL is only a filter value: every entry built below is given one of the other five
     * categories.
     */
    private enum class Cat { ALL, ITEMS, VAMPIRE, WEREWOLF, WITCH, LORE }

    private val entries: List<Entry> = buildList {
        // Items: an entry is "topic@item" for a lore chapter, or just the item id.
        for (entry in GuidebookItem.ENTRIES) {
            // With no '@' the default "" makes topic empty and substringAfter returns the whole
            // string, so "a@b" gives topic "a" and item "b", while "b" gives topic "" and item
            // "b".
            val topic = entry.substringBefore('@', "")
            val itemId = entry.substringAfter('@')
            val item = class_7923.field_41178.method_10223(TvdVampires.id(itemId))
            // An id whose lookup yields field_8162 gets no entry at all, so a bad id in
            // GuidebookItem.ENTRIES drops out of the guide instead of showing a blank item.
            if (item == class_1802.field_8162) continue
            val stack = class_1799(item)
            // Lore chapters use the item only as their icon.
            if (topic.isNotEmpty()) add(
                Entry(Cat.LORE, class_2561.method_43471("guide.tvd-vampires.topic.$topic.name"),
                    class_2561.method_43471("guide.tvd-vampires.topic.$topic"), null, item(stack), 0xFFFFFF)
            ) else add(
                Entry(Cat.ITEMS, stack.method_7964(), class_2561.method_43471("guide.tvd-vampires.$itemId"),
                    null, item(stack), stack.method_7932().field_8908.method_532() ?: 0xFFFFFF)
            )
        }
        // Vampire abilities.
        val vampUi = "textures/gui/ability_icons.png"
        // Each triple is (translation id, key id shown in the how-to, icon column on the 12-wide
        // sheet); -1 and -2 swap the sheet for an item icon, so arrow_catch draws an item and
        // reuses the speed key.
        for ((id, key, i) in listOf(
            Triple("feed", "feed", 5), Triple("heart_rip", "heart_rip", 0),
            Triple("neck_snap", "neck_snap", 1), Triple("share_blood", "share_blood", 2),
            Triple("compel", "compel", 3), Triple("lock_on", "lock_on", 10),
            Triple("super_jump", "super_jump", 8), Triple("decapitate", "decapitate", 9),
            Triple("hearing", "hearing", 4), Triple("speed", "speed", 6),
            Triple("arrow_catch", "speed", -1),
            Triple("upgraded_bite", "upgraded_bite", -2),
            // Heretic takes on the shared moves.
            Triple("heretic_feed", "heretic_feed", 5),
            Triple("spine_break", "neck_snap", 11),
        )) {
            val base = "guide.tvd-vampires.ability.vampire.$id"
            add(
                Entry(
                    Cat.VAMPIRE, class_2561.method_43471("$base.name"), class_2561.method_43471(base),
                    { class_2561.method_43469("$base.how", key(key), key("speed"), key("ability_page")) },
                    when (i) {
                        -2 -> item(class_1799(ModItems.UPGRADED_ORIGINAL_BLOOD))
                        -1 -> item(class_1799(class_1802.field_8107))
                        else -> sheet(vampUi, i, 12)
                    },
                    0xFFFFFF
                )
            )
        }
        // Werewolf abilities.
        val wolfUi = "textures/gui/werewolf_icons.png"
        // Same triple layout as the vampire list, but columns index a 24-wide sheet and several
        // moves reuse vampire key ids, such as bite with feed.
        for ((id, key, i) in listOf(
            Triple("transform", "transform", 0), Triple("bite", "feed", 1),
            Triple("sucker_punch", "heart_rip", 7), Triple("slashing_storm", "decapitate", 10),
            Triple("leap", "leap", 11),
            Triple("howl", "howl", 6), Triple("sniff", "hearing", 2),
            Triple("super_jump", "super_jump", 8), Triple("partial", "claws", 21), Triple("speed", "speed", 4),
            // Second-layer wolf moves.
            Triple("frenzy", "speed", 12), Triple("dodge", "speed", 13),
        )) {
            val base = "guide.tvd-vampires.ability.werewolf.$id"
            add(
                Entry(
                    Cat.WEREWOLF, class_2561.method_43471("$base.name"), class_2561.method_43471(base),
                    { class_2561.method_43469("$base.how", key(key), key("speed")) },
                    sheet(wolfUi, i, 24), 0xFFFFFF
                )
            )
        }
        // Witch abilities. Names come from ability.tvd-vampires.witch.<i>.
        for (i in 0 until 24) {
            // Destructures the WITCH_KEYS pair into the key id and the linked ability index; any
            // index missing from the map is skipped.
            val (key, links) = WITCH_KEYS[i] ?: continue
            // The icon sheet skips two slots after index 14.
            val k = if (i >= 15) i + 2 else i
            add(
                Entry(Cat.WITCH,
                    class_2561.method_43471("ability.tvd-vampires.witch.$i"),
                    class_2561.method_43471("ability.tvd-vampires.witch.$i.about"),
                    {
                        // For a follow-up ability (links >= 0) the prompt reads "speed + key" when
                        // the player is not a witch or the linked ability is available, and
                        // otherwise only the ability's key. For example, index 8 links to 6.
                        val c = if (links >= 0 && (!ClientWitch.isWitch || ClientWitch.abilityAvailable(links)))
                            class_2561.method_43473().method_10852(key("speed")).method_27693(" + ").method_10852(key(key))
                        else key(key)
                        class_2561.method_43469("guide.tvd-vampires.ability.witch.$i.how",
                            c, key("speed"), key("ability_page"))
                    },
                    sheet("textures/gui/witch_ability_icons.png", k, 26), 0xFFFFFF
                )
            )
        }
    }

    private var cat = Cat.ALL
    private var query = ""
    /**
     * Starts as every entry, which matches cat ALL with an empty query before refilter first runs.
     */
    private var shown = entries
    private var picked: Entry? = entries.firstOrNull()
    private var scroll = 0
    private var textScroll = 0
    private lateinit var search: class_342

    /**
     * Panel geometry, recomputed on every init so that render, clicks and scrolling all share it.
     */
    private var left = 0
    private var top = 0
    private var w = 0
    private var h = 0

    override fun method_25426() {
        // The panel is capped at 460x290 and keeps at least 8px margin each side; a 400-wide
        // screen gives w=384 and left=8.
        w = minOf(field_22789 - 16, 460)
        h = minOf(field_22790 - 16, 290)
        left = (field_22789 - w) / 2
        top = (field_22790 - h) / 2

        search = class_342(field_22793, left + 12, top + 26, 130, 16, class_2561.method_43471("screen.tvd-vampires.guide.search"))
        search.method_47404(class_2561.method_43471("screen.tvd-vampires.guide.search").method_27692(class_124.field_1063))
        // query outlives init, so the search text is restored when the widgets are rebuilt.
        search.method_1852(query)
        search.method_1863 { query = it; refilter() }
        method_37063(search)

        // Category tabs across the top of the right side.
        val tx = left + 12 + LIST_WIDTH + 8
        // Six tabs share the width from tx to the right padding, minus five 3px gaps. With left=0
        // and w=460, tx=150 and tw=(460-12-150-15)/6=47.
        val tw = (left + w - 12 - tx - (Cat.entries.size - 1) * 3) / Cat.entries.size
        for ((i, c) in Cat.entries.withIndex()) {
            // Each tab's field_22763 is set once, when init builds it, and is false only for the
            // tab of the current category.
            method_37063(
                VampireUi.VampireButton(tx + i * (tw + 3), top + 26, tw, 16,
                    class_2561.method_43471("screen.tvd-vampires.guide.cat.${c.name.lowercase()}"), theme) {
                    cat = c; refilter(); method_41843()
                }.apply { field_22763 = cat != c }
            )
        }
        method_37063(VampireUi.VampireButton(left + w - 66, top + h - 22, 54, 16, class_5244.field_24334, theme) { method_25419() })
        // Runs after the widgets exist so that shown, picked and scroll agree with the restored
        // query and category.
        refilter()
        method_48265(search)
    }

    private val listTop get() = top + 50
    /**
     * Rows fill the space from listTop to 28px above the bottom: with h=290, (290-28-50)/18 gives
     * 11 rows.
     */
    private val rows get() = (top + h - 28 - listTop) / ROW

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(g)
        VampireUi.panel(g, left, top, w, h, theme)
        g.method_27534(field_22793, field_22785, left + w / 2, top + 9, theme.rimHover)
        VampireUi.divider(g, left + 12, left + w - 12, top + 21, theme)
        VampireUi.divider(g, left + 12, left + w - 12, top + 45, theme)

        // The list. The scroll is clamped here, since filtering can shrink the list under it.
        val x = left + 12
        // If 5 entries are shown in 11 rows, the upper bound is 0, so the list cannot scroll past
        // its end.
        scroll = scroll.coerceIn(0, (shown.size - rows).coerceAtLeast(0))
        for ((n, e) in shown.drop(scroll).take(rows).withIndex()) {
            val y = listTop + n * ROW
            val hovered = mouseX in x until x + LIST_WIDTH && mouseY in y until y + ROW
            // The picked row gets the stronger fill, and hover shading is drawn only on rows that
            // are not picked.
            if (e == picked) g.method_25294(x - 2, y, x + LIST_WIDTH, y + ROW, 0x50B070FF)
            else if (hovered) g.method_25294(x - 2, y, x + LIST_WIDTH, y + ROW, 0x25B070FF)
            e.icon(g, x, y + 1)
            // The name is trimmed to leave room for the 16px icon and its padding at x+19.
            g.method_51433(field_22793, VampireUi.fit(field_22793, e.name.string, LIST_WIDTH - 22), x + 19, y + 5,
                if (e == picked) theme.rimHover else theme.text, false)
        }
        if (shown.isEmpty()) g.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.guide.none"),
            x, listTop + 4, 0xFF9A88B8.toInt(), false)
        // The count is right by the list it counts.
        g.method_51439(field_22793, if (shown.size == 1) class_2561.method_43471("screen.tvd-vampires.guide.count_one")
            else class_2561.method_43469("screen.tvd-vampires.guide.count", shown.size), x, top + h - 18, 0xFF7A6A98.toInt(), false)
        bar(g, x + LIST_WIDTH + 2, listTop, rows * ROW, shown.size, rows, scroll)

        // The page.
        val e = picked ?: run { super.method_25394(g, mouseX, mouseY, delta); return }
        val tx = left + 12 + LIST_WIDTH + 14
        val tw = left + w - 18 - tx
        // The icon, big.
        g.method_51448().method_22903()
        g.method_51448().method_46416(tx.toFloat(), (listTop + 2).toFloat(), 0f)
        g.method_51448().method_22905(2f, 2f, 1f)
        e.icon(g, 0, 0)
        g.method_51448().method_22909()
        // The rarity colour is RGB only, so the alpha is OR-ed in to make the text opaque.
        g.method_51439(field_22793, e.name, tx + 40, listTop + 6, 0xFF000000.toInt() or e.rarity, true)
        g.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.guide.cat.${e.cat.name.lowercase()}"),
            tx + 40, listTop + 20, 0xFF9A88B8.toInt(), false)

        // Each line carries its own colour; null lines are left blank.
        val lines = page(e, tw)
        val py = listTop + 40
        // With h=290, py is top+90, so (290-28-90)/11 gives 15 visible lines.
        val fit = (top + h - 28 - py) / LINE
        textScroll = textScroll.coerceIn(0, (lines.size - fit).coerceAtLeast(0))
        var y = py
        for ((line, tint) in lines.drop(textScroll).take(fit)) {
            if (line != null) g.method_51430(field_22793, line, tx, y, tint, false)
            y += LINE
        }
        bar(g, left + w - 14, py, fit * LINE, lines.size, fit, textScroll)
        // The hint appears only when the page needs the wheel, which is the same condition under
        // which bar draws.
        if (lines.size > fit) g.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.guide.more"),
            tx, top + h - 18, 0xFF9A88B8.toInt(), false)
        super.method_25394(g, mouseX, mouseY, delta)
    }

    /**
     * Matches by substring against each entry's cached lowercase text, and the query is trimmed so
     * that stray spaces still match.
     */
    private fun refilter() {
        val q = query.trim().lowercase()
        shown = entries.filter {
            (cat == Cat.ALL || it.cat == cat) && (q.isEmpty() || q in it.text)
        }
        // Keep the open page while it still matches.
        if (picked !in shown) { picked = shown.firstOrNull(); textScroll = 0 }
        scroll = 0
    }

    /**
     * The page as coloured lines: the body, then, if there is one, a blank row, the
     * "How to use" heading and the bulleted how-to.
     */
    private fun page(e: Entry, width: Int): List<Pair<class_5481?, Int>> {
        // Each paragraph is wrapped on its own so that explicit newlines survive. A null line with
        // tint 0 marks the blank row that render skips.
        val out = mutableListOf<Pair<class_5481?, Int>>()
        for (para in e.body.string.split('\n')) {
            for (line in field_22793.method_1728(class_2561.method_43470(para), width)) out.add(line to theme.text)
        }
        e.how?.invoke()?.let { mark ->
            out.add(null to 0)
            out.add(class_2561.method_43471("screen.tvd-vampires.guide.how").method_27692(class_124.field_1073).method_30937() to theme.rimHover)
            for (para in mark.string.split('\n')) {
                // The how-to wraps 10px narrower to make room for its prefix: the first wrapped
                // line of each paragraph gets a bullet and the rest are indented two spaces.
                field_22793.method_1728(class_2561.method_43470(para), width - 10).forEachIndexed { i, line ->
                    out.add(class_5481.method_30742(class_2561.method_43470(if (i == 0) "• " else "  ").method_30937(), line) to 0xFFE6DEF8.toInt())
                }
            }
        }
        return out
    }

    private fun bar(g: class_332, x: Int, top: Int, span: Int, total: Int, fit: Int, at: Int) {
        // Nothing is drawn when everything fits, which also keeps total - fit above zero in the
        // division below.
        if (total <= fit || span <= 0) return
        // The thumb is proportional but at least 10px. With span 198, total 30 and fit 11, h=72,
        // and at=19 puts y at top+126, so the thumb ends flush at top+198.
        val h = maxOf(span * fit / total, 10)
        val y = top + (span - h) * at / (total - fit)
        g.method_25294(x, top, x + 2, top + span, 0x40B070FF)
        g.method_25294(x, y, x + 2, y + h, 0xFFB070FF.toInt())
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        val x = left + 12
        if (button == 0 && mouseX >= x && mouseX < x + LIST_WIDTH && mouseY >= listTop && mouseY < listTop + rows * ROW) {
            // The row is taken from the pointer's offset below listTop plus scroll, and getOrNull
            // ignores empty rows past the end of the list.
            val picked = shown.getOrNull(scroll + ((mouseY - listTop) / ROW).toInt())
            if (picked != null) { this.picked = picked; textScroll = 0; return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    // Left of the tabs it scrolls the list, right of them the page.
    override fun method_25401(mouseX: Double, mouseY: Double, delta: Double): Boolean {
        // The sign is flipped so a positive wheel delta scrolls up, one row per notch for the list
        // or two lines for the page; render clamps both values afterwards.
        val step = -delta.sign.toInt()
        // The boundary is the tabs' left edge, which is the same tx used in init.
        if (mouseX < left + 12 + LIST_WIDTH + 8) scroll += step
        else textScroll += step * 2
        return true
    }

    // The game keeps running behind the guide.
    override fun method_25421() = false

    private fun item(stack: class_1799): (class_332, Int, Int) -> Unit =
        { g, x, y -> g.method_51427(stack, x, y) }

    /**
     * Draws a 16x16 cell from column index of a strip count cells wide; index 5 on the 12-wide
     * sheet samples u=80 from a 192px-wide texture.
     */
    private fun sheet(texture: String, index: Int, count: Int): (class_332, Int, Int) -> Unit =
        { g, x, y -> g.method_25290(TvdVampires.id(texture), x, y, index * 16f, 0f, 16, 16, count * 16, 16) }

    /**
     * Builds the component for a key.tvd-vampires id; entries pass it into the how-to translations
     * as format arguments.
     */
    private fun key(id: String): class_2561 = class_2561.method_43472("key.tvd-vampires.$id")

    companion object {
        // Used for the list and icon column, the tab offset and the wheel boundary, so changing it
        // moves all three together.
        private const val LIST_WIDTH = 130
        private const val ROW = 18
        private const val LINE = 11

        /**
         * Witch page: the key each ability is drawn under, and the ability it follows up.
         */
        private val WITCH_KEYS = with(WitchAbilities) {
            // Follow-up abilities reuse their base ability's key and point back to its index, as 8
            // does to 6. Indices 20 to 23 reuse earlier keys without a link.
            mapOf(
                // i -> (base key, link: >=0 follows that ability; -1 none)
                0 to ("witch_pain" to -1), 1 to ("witch_push" to -1), 2 to ("witch_snap" to -1),
                3 to ("witch_heal" to -1), 4 to ("witch_teleport" to -1), 5 to ("witch_telekinesis" to -1),
                6 to ("witch_kenning" to -1), 8 to ("witch_kenning" to 6),
                7 to ("witch_binding" to -1), 9 to ("witch_binding" to 7),
                12 to ("witch_tempest" to -1), 14 to ("witch_tempest" to 12),
                10 to ("witch_wave" to -1), 15 to ("witch_wave" to 10),
                11 to ("witch_rupture" to -1), 16 to ("witch_rupture" to 11),
                13 to ("witch_collapse" to -1), 17 to ("witch_collapse" to 13),
                18 to ("witch_dimension" to -1), 19 to ("witch_dimension" to 18),
                20 to ("witch_pain" to -1), 23 to ("witch_push" to -1),
                22 to ("witch_telekinesis" to -1), 21 to ("witch_wave" to -1),
            )
        }
    }
}
