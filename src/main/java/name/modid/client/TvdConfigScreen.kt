/*
 * Builds the config editor: a sidebar of grouped tabs with a search box, and a scrolling pane of
 * rows. The rows are rebuilt from the open tab or the search query each time they are read. Every
 * edit lands in pending, which holds one slot per config entry. Nothing leaves that array until
 * save() writes every entry into one buffer, in entry order. Drawing and click handling call the
 * same layout helpers, so hit tests land where things were drawn. Only one text field can be open
 * over a value at a time, and it is committed back into pending before another click, scroll or
 * save acts.
 */
package name.modid.client

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sign
import kotlin.math.sin

import name.modid.config.TvdConfig
import name.modid.vampire.AgeTier

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_1109
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_3417
import net.minecraft.class_342
import net.minecraft.class_437
import net.minecraft.class_5481

import org.lwjgl.glfw.GLFW

/**
 * The **config editor**. A sidebar holds a search box and the tabs,
 * grouped by creature; the settings of the open tab (or every match
 * while searching) are listed on the right.
 *
 * Changes are held locally until **Save**, then the whole set is written
 * into one buffer — sent to the server, or, in [Mode.LOCAL], read straight
 * back into the config and saved.
 */
@Environment(EnvType.CLIENT)
class TvdConfigScreen(
    private val parent: class_437? = null,
    private val mode: Mode = Mode.SERVER,
    /** Open on this tab (its `key`) instead of the last one shown. */
    startTab: String? = null,
) : class_437(class_2561.method_43471("screen.tvd-vampires.config.title")) {

    /**
     * Where to save to: SERVER sends the changes to the server, LOCAL
     * writes them to the local config, READ_ONLY only shows them.
     */
    enum class Mode { SERVER, LOCAL, READ_ONLY }

    /** Open on the requested tab, if there is one by that key. */
    init {
        // tab lives in the companion object, so the key chosen here also becomes the tab the next
        // screen opens on. A key that no tab has leaves the last tab as it was.
        if (startTab != null) {
            val i = TABS.indexOfFirst { it.key == startTab }
            if (i >= 0) tab = i
        }
    }

    /** Every config entry. */
    private val entries = TvdConfig.all

    /** What the editor is showing and will save, one per entry. */
    private val pending: Array<Any> = Array(entries.size) { entries[it].value as Any }

    /** Where the age list and the blocked set keep their place there. */
    private val agesIndex = entries.indexOf(TvdConfig.CUSTOM_AGES)
    /**
     * Both indices come from entries, so ages and blocked read and write the very slots that
     * save() later serializes. Both entries must be present in TvdConfig.all for the accessors
     * below to work.
     */
    private val feedingIndex = entries.indexOf(TvdConfig.NO_FEEDING)

    /**
     * A typed view of one pending slot. Every change builds a new list and assigns it (see setAge,
     * addAge, removeAge), so isChanged compares a fresh list against the default by equality.
     */
    private var ages: List<TvdConfig.CustomAge>
        get() = @Suppress("UNCHECKED_CAST") (pending[agesIndex] as List<TvdConfig.CustomAge>)
        set(value) { pending[agesIndex] = value }

    /**
     * The ids that may not be fed on. FEED rows add or remove one id, and FEED_ALL replaces the
     * whole set with an empty set or with every listed id.
     */
    private var blocked: Set<String>
        get() = @Suppress("UNCHECKED_CAST") (pending[feedingIndex] as Set<String>)
        set(value) { pending[feedingIndex] = value }

    /** The creatures that could be fed on, listed once from the current level. */
    private val creatures by lazy {
        // Worked out on first use only, so the list stays fixed for the life of this screen. FEED
        // rows keep an index into this list in their line field, so drawing and clicks must read
        // the same list.
        FeedableCreatures.list(field_22787?.field_1687)
    }

    /** The panel, in screen space. */
    private var panelLeft = 0
    private var panelTop = 0
    private var panelWidth = 0
    private var panelHeight = 0

    /** How far the list under the tabs has been scrolled, in pixels. */
    private var scroll = 0.0

    /** The numeric field open over a row, and which row it was. */
    private var field: class_342? = null

    /** The search box. */
    private var search: class_342? = null
    /**
     * Which value the open field edits. editing is an entry index for a setting, and editAge with
     * editField name an age card and one of the AGE_* fields. -1 means none, and commitEdit checks
     * the age pair before editing.
     */
    private var editing = -1
    private var editAge = -1
    private var editField = -1

    /**
     * While searching, the colours of the row being drawn — each hit in
     * its own section's colours. Null otherwise, so [look] follows the
     * open tab.
     */
    private var rowLook: Look? = null

    /** The colours a group of tabs shares. */
    private class Look(val accent: Int, val hover: Int, val text: Int, val tint: Int)

    /** The age fields on each line of an age card; the first line holds the name and days. */
    private val ageLineFields = arrayOf(
        intArrayOf(),
        intArrayOf(AGE_HEALTH, AGE_ATTACK, AGE_STATS),
        intArrayOf(AGE_REGEN, AGE_STAKES),
    )

    // ---- layout ----

    private val editable get() = mode != Mode.READ_ONLY

    /** Where the rows are, clear of the tab column. */
    private val listLeft get() = panelLeft + SIDEBAR + 1
    /**
     * Worked out on every read from the panel fields, so they follow the new layout as soon as
     * method_25426 has run again.
     */
    private val listTop get() = panelTop + HEADER
    private val listRight get() = panelLeft + panelWidth
    private val listBottom get() = panelTop + panelHeight

    /** Who the panel being drawn is for — the open group until a search takes over, then each row's own. */
    private val look: Look
        get() = rowLook
            ?: LOOKS[if (query.isNotEmpty()) GROUP_WORLD else TABS[tab].group]
            ?: LOOKS.getValue(GROUP_VAMPIRES)

    /** The colours a section's rows are drawn in — used while searching, where it is called once per row. */
    private fun lookOf(section: String): Look? = TABS.firstOrNull { section in it.sections }?.let { LOOKS[it.group] }

    /** The filter in force. */
    private val query get() = search?.method_1882()?.trim()?.lowercase().orEmpty()
    /**
     * An entry matches when the query appears in its shown name or its description, both
     * lowercased. rows only calls this while the query is not empty.
     */
    private fun matches(i: Int): Boolean {
        val e = entries[i]
        return class_2561.method_43471(e.translationKey).string.lowercase().contains(query) ||
            class_2561.method_43471(e.translationKey + ".tooltip").string.lowercase().contains(query)
    }

    /** The rows on screen right now, in order — tabs, search and state all filter this one way. */
    private val rows: List<Row>
        get() = buildList {
            // rows is rebuilt on every read, so drawing, contentHeight and click tests each
            // recompute the same list from the current tab, query, ages and creatures.
            val searching = query.isNotEmpty()
            // The appearance tab has no config sections. It shows only the client font row and its
            // sample, and only while there is no search.
            if (!searching && TABS[tab].key == APPEARANCE) {
                add(Row(APPEARANCE, FONT))
                add(Row(APPEARANCE, FONT_SAMPLE))
                return@buildList
            }
            // A search walks every section in TvdConfig.SECTIONS order, not the order of the tabs.
            val sections = if (searching) TvdConfig.SECTIONS else TABS[tab].sections
            for (section in sections) {
                // before marks where this section's rows begin, so a section with no hits can be
                // rolled back, heading included.
                val before = size
                // Section headings when the list spans more than one
                // section, and always while searching.
                if (searching || sections.size > 1) add(Row(section, HEADING))
                // The structures section opens with a note, except in a
                // search.
                if (section == "structures" && !searching) add(Row(section, NOTE))
                // stepBefore is taken after the heading and note, so size equal to stepBefore
                // afterwards means no setting in this section was added.
                val stepBefore = size
                // category holds the last subheading added. A subheading is added each time the
                // category changes between entries that follow one another, so a category split
                // across entries appears twice.
                var category: String? = null
                for (i in entries.indices) {
                    val e = entries[i]
                    if (e.section != section) continue
                    // Category subheadings only on the tab pages, not in
                    // search results.
                    if (!searching && e.category != category) {
                        category = e.category
                        if (category != null) add(Row(section, SUBHEADING, i))
                    }
                    // Each custom age becomes AGE_LINES rows, one per line of its card, followed
                    // by one add button. Two ages give six AGE rows, then one ADD_AGE row.
                    if (e is TvdConfig.AgesEntry) {
                        // The age cards are never search results.
                        if (!searching) {
                            for (age in ages.indices)
                                for (line in 0 until AGE_LINES) add(Row(section, AGE, i, age, line))
                            add(Row(section, ADD_AGE, i))
                        }
                        continue
                    }
                    // An entity list without a picker menu is shown inline:
                    // one row of all/none buttons, then a switch per creature.
                    if (e is TvdConfig.EntitySetEntry && !e.menu) {
                        if (!searching) {
                            add(Row(section, FEED_ALL, i))
                            for (c in creatures.indices) add(Row(section, FEED, i, line = c))
                        }
                        continue
                    }
                    // Only plain SETTING rows are filtered by the query. Age cards and creature
                    // switches are left out of results altogether.
                    if (searching && !matches(i)) continue
                    add(Row(section, SETTING, i))
                }
                // A section whose only rows didn't match drops its
                // heading too.
                if (searching && size == stepBefore) while (size > before) removeAt(size - 1)
            }
            // A search with no hits at all shows one NOTHING row, two rows tall, drawn as the
            // "nothing" message.
            if (searching && isEmpty()) add(Row("", NOTHING))
        }

    /** Lines a setting's description wraps to beside its controls: one, or two and more. */
    private fun descriptionLines(i: Int): Int {
        // Rows with no entry (entry -1) count as one line.
        if (i < 0) return 1
        val about = class_2561.method_43471(entries[i].translationKey + ".tooltip")
        // The 22 and 8 are drawEntry's text start and its gap before the controls, so the height
        // chosen here agrees with the wrap drawn there. The width is divided by SMALL because
        // descriptions are drawn at that scale: 200 free pixels hold about 235 units of unscaled
        // text.
        val wrapped = field_22793.method_1728(about, ((controlsLeft(i) - listLeft - 22 - 8) / SMALL).toInt())
        return if (wrapped.size > 1) 2 else 1
    }

    /** How tall a row is — settings vary with their description, the rest are fixed. */
    private fun rowHeight(row: Row): Int = when (row.kind) {
        HEADING -> HEADING_HEIGHT
        SUBHEADING -> SUBHEADING_HEIGHT
        NOTE -> NOTE_HEIGHT
        FONT -> SETTING_HEIGHT
        FONT_SAMPLE -> 64
        // drawEntry and clickSetting make this same choice again, so the three must stay in step
        // or clicks will miss their controls.
        SETTING -> if (descriptionLines(row.entry) > 1) SETTING_HEIGHT else SETTING_HEIGHT_ONE
        // The last line of a card is 26 rather than ROW_HEIGHT, which leaves a gap below the
        // card's band.
        AGE -> if (row.line == AGE_LINES - 1) 26 else ROW_HEIGHT
        NOTHING -> ROW_HEIGHT * 2
        else -> ROW_HEIGHT
    }

    /**
     * TITLE_HEIGHT covers the tab heading and its description drawn above the rows, and the 8
     * leaves room after the last row.
     */
    private val contentHeight: Int get() = TITLE_HEIGHT + rows.sumOf { rowHeight(it) } + 8
    /**
     * maxScroll is zero whenever the rows fit the pane, which pins scroll at 0 and hides the
     * scrollbar.
     */
    private val maxScroll: Double get() = (contentHeight - (listBottom - listTop)).coerceAtLeast(0).toDouble()

    /**
     * Centres the panel, at most 540 by 340, with 15 and 12 pixels of margin on each side. On an
     * 800 by 480 screen the panel is 540 by 340 at (130, 70). Runs again on every rebuild, so
     * every derived position follows.
     */
    override fun method_25426() {
        // Set first so that every width measured afterwards, here and in drawing, uses the chosen
        // menu font.
        field_22793 = MenuFonts.configFont
        panelWidth = (field_22789 - 30).coerceAtMost(540)
        panelHeight = (field_22790 - 24).coerceAtMost(340)
        panelLeft = (field_22789 - panelWidth) / 2
        panelTop = (field_22790 - panelHeight) / 2
        // An open field is dropped without committing its text, since its box was placed for the
        // old layout.
        closeField()
        // The filter survives a rebuild.
        val kept = search?.method_1882().orEmpty()
        // The box is 102 wide inside the 110-pixel frame drawn for it in method_25394. Its change
        // callback resets scroll, so each new filter starts at the top of the results.
        search = method_25429(class_342(field_22793, panelLeft + 10, listTop + 8, 102, 12,
            class_2561.method_43471("screen.tvd-vampires.config.search")).apply {
            method_1880(40)
            method_1858(false)
            method_1868(TEXT)
            method_47404(class_2561.method_43471("screen.tvd-vampires.config.search").method_27692(class_124.field_1063))
            method_1852(kept)
            method_1863 { scroll = 0.0 }
        })
    }

    // ---- state ----

    private fun isChanged(i: Int) = pending[i] != entries[i].default

    /** How many settings in this tab differ from their default. */
    private fun changedIn(t: Tab) = entries.indices.count { entries[it].section in t.sections && isChanged(it) }

    // ---- drawing ----

    /** Where a stepper's minus button, value box and plus button sit. */
    private class Controls(val minusX: Int, val valueLeft: Int, val valueRight: Int, val plusX: Int)

    /** One line of the list: what kind it is, and which entry, age and line it shows. */
    private class Row(val section: String, val kind: Int, val entry: Int = -1, val age: Int = -1, val line: Int = 0)

    /** A sidebar tab: its key, the config sections it shows, and the group it sits under. */
    private class Tab(val key: String, val sections: List<String>, val group: String)

    /**
     * How the value and the two buttons sit, right to left from the
     * panel's edge. The oldest-age setting shows names rather than
     * numbers, so its box is wider.
     */
    private fun controls(i: Int): Controls {
        /**
         * Laid out right to left from the pane's edge. With listRight at 670, plusX is 642,
         * valueRight 639, valueLeft 577 for a 62-wide value, and minusX 560.
         */
        val plusX = listRight - 14 - 14
        val valueRight = plusX - 3
        /**
         * === compares identity, so only the MAX_AGE entry object itself gets the wide box for its
         * age names.
         */
        val valueLeft = valueRight - if (entries[i] === TvdConfig.MAX_AGE) WIDE_VALUE_WIDTH else VALUE_WIDTH
        return Controls(valueLeft - 17, valueLeft, valueRight, plusX)
    }

    /**
     * Where a setting's controls start, so its name and description stop
     * short of them. A boolean has a switch and its "off" word.
     */
    private fun controlsLeft(i: Int) = when (entries[i]) {
        is TvdConfig.BoolEntry -> {
            val off = class_2561.method_43471("screen.tvd-vampires.config.off")
            // The switch is 26 wide and sits 14 from the edge. A 6-pixel gap and the width of the
            // "off" word come before it, measured with "off" whatever the current value, so the
            // text column does not shift when the switch flips.
            listRight - 14 - 26 - 6 - field_22793.method_27525(off)
        }
        is TvdConfig.EntitySetEntry -> chooseBox().first
        else -> controls(i).minusX
    }

    /** Where a choose-from-world button sits on a row. */
    private fun chooseBox(): IntRange {
        // 104 wide, ending 14 pixels short of the pane's right edge, the same margin the steppers
        // keep.
        val left = listRight - 14 - 104
        return left until left + 104
    }

    /** Open the picker for one of a row's lists. Changes made while it is open are the ones kept. */
    private fun openPicker(i: Int) {
        // The cast is unchecked, so this must only be called for EntitySetEntry rows. Without a
        // client instance nothing opens.
        val entry = entries[i] as TvdConfig.EntitySetEntry
        val client = field_22787 ?: return
        // This screen is handed over as the picker's parent along with the pending set, the
        // entry's default and editable. The callback writes into pending, so the choice waits for
        // Save like every other edit.
        client.method_1507(MobPickerScreen(this, class_2561.method_43471(entry.translationKey),
            pending[i] as Set<String>, entry.default, editable) {
            // The picker hands back the whole new set.
            pending[i] = it
        })
    }

    /** The plain text a single wrapped line carries. */
    private fun lineText(line: class_5481): String {
        val out = StringBuilder()
        // Appends every code point the line visits. Returning true lets the visit run to the end.
        line.accept { _, _, c -> out.appendCodePoint(c); true }
        return out.toString()
    }

    /** `text`, cut off with a "..." that fits — for live rows in narrow boxes. */
    private fun fit(text: class_2561, width: Int): class_5481 {
        // Text that fits comes back unchanged.
        if (field_22793.method_27525(text) <= width) return text.method_30937()
        // Otherwise the text is cut to the width less that of "...", then the dots are added with
        // the original style kept. With a 100-pixel box and 9-pixel dots, 91 pixels of the text
        // survive.
        val cut = field_22793.method_1714(text, width - field_22793.method_1727("..."))
        return class_2561.method_43470(cut.string + "...").method_27696(text.method_10866()).method_30937()
    }

    /** The game's button click. */
    private fun click() {
        field_22787?.method_1483()?.method_4873(class_1109.method_47978(class_3417.field_15015, 1f))
    }

    /** Every age's name, built-in and custom, in order of the days they start at. */
    private fun ageNames(): List<class_2561> {
        // The start days are kept beside each name so built-in tiers and custom ages can be merged
        // in one order.
        val builtIn = AgeTier.BUILT_IN.map { it.minDays to it.displayName }
        val custom = ages.sortedBy { it.days }.mapIndexed { n, age ->
            // An unnamed custom age is numbered after the built-in ones.
            age.days to class_2561.method_43470(age.name.ifBlank { "Age " + (AgeTier.BUILT_IN.size + n + 1) })
        }
        // sortedBy is stable, so a custom age starting on the same day as a built-in tier comes
        // after it. Positions in this list are what the MAX_AGE value indexes, both in valueTextOf
        // and in step.
        return (builtIn + custom).sortedBy { it.first }.map { it.second }
    }

    /**
     * Draws in a fixed order: frame and corners, title band and header buttons, sidebar and search
     * box, group captions and tabs, then the clipped rows, the scrollbar, the open field and last
     * the tooltip. Each part paints over those before it.
     */
    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)
        // Read once for the frame and title. Inside the rows loop, rowLook switches look to each
        // row's own section while searching.
        val look = look

        // Offset 3 pixels right and down so it shows only along the panel's lower and right edges,
        // behind the panel drawn next.
        graphics.method_25294(panelLeft + 3, panelTop + 3, panelLeft + panelWidth + 3, panelTop + panelHeight + 3, 0x50000000)
        graphics.method_25294(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, BG)
        graphics.method_49601(panelLeft, panelTop, panelWidth, panelHeight, BORDER)
        graphics.method_49601(panelLeft - 1, panelTop - 1, panelWidth + 2, panelHeight + 2, VampireArt.fade(look.accent, 0.35f))
        corners(graphics, look)

        // The title band.
        graphics.method_25294(panelLeft + 1, panelTop + 1, panelLeft + panelWidth - 1, panelTop + HEADER, HEADER_BG)
        graphics.method_25296(panelLeft + 1, panelTop + 1, panelLeft + panelWidth - 1, panelTop + HEADER,
            VampireArt.fade(look.tint, 0.22f), 0x00000000)
        // The rule under the title band is drawn one pixel column at a time, fading from the
        // accent at the left toward the border colour at the right. Halfway across, edge is 0.5
        // and the blend is 0.5 × 0.5 × 0.8 = 0.2.
        for (x in 0 until panelWidth - 2) {
            val edge = 1f - x.toFloat() / (panelWidth - 2).toFloat()
            graphics.method_25294(panelLeft + 1 + x, panelTop + HEADER - 1, panelLeft + 2 + x, panelTop + HEADER,
                VampireArt.lerp(BORDER, look.accent, edge * edge * 0.8f))
        }
        // While searching, the title shows the world group's emblem, matching the fallback colours
        // of look.
        emblem(graphics, if (query.isNotEmpty()) GROUP_WORLD else TABS[tab].group, panelLeft + 15, panelTop + 16, 1f)
        val buttons = headerButtons()
        // headerButtons builds its list right to left, so its last element is the leftmost button.
        // The title and subtitle may use the space up to 6 pixels short of it.
        val titleRoom = buttons.last().let { (_, bx, _) -> bx } - (panelLeft + 30) - 6
        graphics.method_51430(field_22793, fit(field_22785, titleRoom), panelLeft + 30, panelTop + 8, TEXT, false)
        // The subtitle follows the mode, and a read-only notice is drawn in the group's text
        // colour rather than muted.
        val subtitle = when (mode) {
            Mode.LOCAL -> "screen.tvd-vampires.config.subtitle_local"
            Mode.READ_ONLY -> "screen.tvd-vampires.config.subtitle_read_only"
            else -> "screen.tvd-vampires.config.subtitle"
        }
        val subLine = class_2561.method_43471(subtitle)
        graphics.method_51430(field_22793, fit(subLine, titleRoom),
            panelLeft + 30, panelTop + 19, if (mode == Mode.READ_ONLY) look.text else MUTED, false)
        for ((key, bx, w) in buttons) {
            val primary = key == "save"
            // The same 8 to 25 band is tested in method_25402, so a lit button is one that a click
            // would press.
            val hot = mouseX in bx until bx + w && mouseY in panelTop + 8 until panelTop + 25
            // Save alone is drawn in the group's accent, and every other button in the neutral
            // greys.
            graphics.method_25294(bx, panelTop + 8, bx + w, panelTop + 25,
                if (primary && hot) look.hover else if (primary) look.accent else if (hot) 0xFF3A3F4A.toInt() else 0xFF2A2E36.toInt())
            graphics.method_27534(field_22793, class_2561.method_43471("screen.tvd-vampires.config.$key"),
                bx + w / 2, panelTop + 13, TEXT)
        }

        // The sidebar.
        graphics.method_25294(panelLeft + 1, listTop, panelLeft + SIDEBAR, listBottom - 1, SIDEBAR_BG)
        graphics.method_25294(panelLeft + SIDEBAR, listTop, panelLeft + SIDEBAR + 1, listBottom - 1, BORDER)

        // The search box.
        val box = search
        val searching = query.isNotEmpty()
        val focused = box?.method_25370() == true
        val boxBg = if (focused) 0xFF262A32.toInt() else 0xFF1E2127.toInt()
        // The frame is 110 wide, which is SIDEBAR less the 6-pixel inset at each side, so the
        // 102-wide search box sits inside it.
        graphics.method_25294(panelLeft + 6, listTop + 5, panelLeft + SIDEBAR - 6, listTop + 20, boxBg)
        graphics.method_49601(panelLeft + 6, listTop + 5, 110, 15, if (focused) look.accent else BORDER)
        box?.method_25394(graphics, mouseX, mouseY, partialTick)

        // The groups: an emblem and a caption in the group's colour,
        // greyed out while the group has no tabs.
        for ((group, top) in groupTops()) {
            val g = LOOKS.getValue(group)
            // A group counts as live when some tab belongs to it. The Yours group always does, and
            // a group without tabs is drawn faded.
            val live = TABS.any { it.group == group } || group == GROUP_YOURS
            emblem(graphics, group, panelLeft + 12, top + 6, if (live) 0.85f else 0.3f, small = true)
            val label = class_2561.method_43471("screen.tvd-vampires.config.group.$group")
            graphics.small(label.method_30937(), panelLeft + 21, top + 3,
                if (live) g.text else 0xFF4A505C.toInt())
            // A fading rule after the caption.
            fadingRule(graphics, panelLeft + 21 + (field_22793.method_27525(label) * SMALL).roundToInt() + 4, top + 6,
                panelLeft + SIDEBAR - 8, VampireArt.fade(g.accent, if (live) 0.5f else 0.15f))
        }

        for (i in TABS.indices) {
            val t = TABS[i]
            // tabTop lays out the whole sidebar again on each call.
            val top = tabTop(i)
            // Each tab takes tabStep pixels with its last 2 left as a gap. method_25402 tests
            // clicks against the same range.
            val bottom = top + tabStep - 2
            // No tab is marked while a search is active, since the results then span every
            // section.
            val selected = !searching && i == tab
            val hot = mouseX in panelLeft + 1 until panelLeft + SIDEBAR && mouseY in top until bottom
            // Each tab is tinted in its group's colour.
            val tg = LOOKS.getValue(t.group)
            if (selected) {
                graphics.method_25296(panelLeft + 1, top, panelLeft + SIDEBAR, bottom, VampireArt.fade(tg.tint, 0.28f), 0x14FFFFFF)
                graphics.method_25294(panelLeft + 1, top, panelLeft + 4, bottom, tg.accent)
            } else if (hot) {
                graphics.method_25294(panelLeft + 1, top, panelLeft + SIDEBAR, bottom, 0x10FFFFFF)
            }
            val status = class_2561.method_43471("screen.tvd-vampires.config.tab." + t.key)
            // A badge counts this tab's settings that differ from their
            // default.
            val changed = changedIn(t)
            // Room kept at the right for the badge, its count width plus 10, so the tab's name is
            // cut short before it.
            val right = if (changed > 0) field_22793.method_1727(changed.toString()) + 10 else 0
            graphics.method_51430(field_22793, fit(status, SIDEBAR - 20 - right), panelLeft + 15, top + (bottom - top - 8) / 2,
                if (selected) TEXT else if (hot) 0xFFC8CCD4.toInt() else MUTED, false)
            if (changed > 0) {
                val count = changed.toString()
                val pillWidth = field_22793.method_1727(count) + 6
                // The badge is the count's width plus 6, right-aligned 6 pixels in from the
                // sidebar's border.
                val pillLeft = panelLeft + SIDEBAR - 6 - pillWidth
                graphics.method_25294(pillLeft, top + (bottom - top - 10) / 2, pillLeft + pillWidth, top + (bottom - top - 10) / 2 + 10,
                    if (selected) tg.accent else VampireArt.fade(tg.accent, 0.4f))
                graphics.method_51433(field_22793, count, pillLeft + 3, top + (bottom - top - 10) / 2 + 1, TEXT, false)
            }
        }

        // The credit earns its row only once the tabs have stopped
        // short of it.
        if (sideBottom <= listBottom - 14) {
            graphics.method_27534(field_22793, class_2561.method_43471("screen.tvd-vampires.config.credit"),
                panelLeft + SIDEBAR / 2, listBottom - 13, 0xFF5A606C.toInt())
        }

        // The rows, clipped to their pane so scrolling can't draw over the
        // tab border.
        var tooltip: class_2561? = null
        scroll = scroll.coerceIn(0.0, maxScroll)
        graphics.method_44379(listLeft, listTop, listRight - 1, listBottom - 1)
        // Rows start 6 pixels below the pane's top, moved up by the rounded scroll. The click
        // handler starts from the same y, plus TITLE_HEIGHT, to find the row that was drawn under
        // the mouse.
        var y = listTop + 6 - scroll.roundToInt()
        // While searching, the heading shows the trimmed, lowercased query.
        val heading = if (searching) class_2561.method_43469("screen.tvd-vampires.config.results", query)
            else class_2561.method_43471("screen.tvd-vampires.config.tab." + TABS[tab].key)
        graphics.method_51439(field_22793, heading, listLeft + 14, y + 4, TEXT, false)
        val about = if (searching) null
            else class_2561.method_43471("screen.tvd-vampires.config.tab.${TABS[tab].key}.about")
        if (about != null)
            // The tab's description gets the list width less 28 of margins, widened by 1/SMALL
            // because it is drawn small, and it is cut with "..." rather than wrapped.
            graphics.small(fit(about, ((listRight - 28 - listLeft) / SMALL).toInt()), listLeft + 14, y + 16, MUTED)
        y += TITLE_HEIGHT
        var stripe = false
        for (row in rows) {
            val height = rowHeight(row)
            // A heading starts a band again: each group's rows alternate
            // on their own, not from wherever the last one happened to
            // end.
            if (row.kind == HEADING || row.kind == SUBHEADING) stripe = false
            // Set before each row is drawn so look resolves to that row's section colours. lookOf
            // gives null for a section no tab lists, and look then falls back to the world group
            // while searching.
            rowLook = if (searching) lookOf(row.section) else null
            // Only rows that overlap the pane are drawn, but every row still advances y and the
            // stripe. Rows scrolled out of view therefore keep their place and their shading
            // effect on the rows after them.
            if (y + height >= listTop && y <= listBottom) {
                // Setting and creature rows alternate their shade.
                val shaded = stripe && (row.kind == SETTING || row.kind == FEED)
                if (shaded)
                    graphics.method_25294(listLeft + 8, y, listRight - 8, y + height, 0x08FFFFFF)
                // Each drawer returns a tooltip or null. The trailing "?: tooltip" keeps an
                // earlier one when a later row returns none, so at most one tooltip is shown: the
                // last one found, drawn after everything else.
                tooltip = when (row.kind) {
                    HEADING -> { drawHeading(graphics, row.section, y); null }
                    SUBHEADING -> { drawSubheading(graphics, entries[row.entry].category ?: "", y); null }
                    NOTE -> { drawNote(graphics, y); null }
                    FONT -> drawFont(graphics, y, mouseX, mouseY)
                    FONT_SAMPLE -> { drawFontSample(graphics, y); null }
                    SETTING -> drawEntry(graphics, row.entry, y, mouseX, mouseY)
                    AGE -> drawAgeLine(graphics, row.age, row.line, y, mouseX, mouseY)
                    ADD_AGE -> drawAddAge(graphics, y, mouseX, mouseY)
                    FEED_ALL -> drawFeedAll(graphics, y, mouseX, mouseY)
                    FEED -> { drawFeed(graphics, row.line, y, mouseX, mouseY); null }
                    else -> { graphics.method_27534(field_22793, class_2561.method_43471("screen.tvd-vampires.config.nothing"),
                        (listLeft + listRight) / 2, y + 14, MUTED); null }
                } ?: tooltip
            }
            // Only SETTING and FEED rows flip the stripe, so other rows take no part in the
            // alternation.
            if (row.kind == SETTING || row.kind == FEED) stripe = !stripe
            y += height
        }
        // Reset so that the parts drawn later, and the next frame's frame and title, use the open
        // tab's colours again.
        rowLook = null
        graphics.method_44380()

        // The scrollbar, only when there is something to scroll.
        val view = listBottom - listTop
        if (maxScroll > 0.0) {
            val trackTop = listTop + 2
            val trackHeight = view - 4
            // The thumb is the same share of the track as the view is of the content, and at least
            // 16 pixels. A 304 track with a 308 view over 616 of content gives 152.
            val thumb = ((trackHeight * view).toDouble() / contentHeight).roundToInt().coerceAtLeast(16)
            // It moves over the track's spare length in proportion to scroll/maxScroll, so at
            // maxScroll its bottom meets the track's bottom.
            val thumbTop = trackTop + ((trackHeight - thumb) * (scroll / maxScroll)).roundToInt()
            graphics.method_25294(listRight - 5, trackTop, listRight - 3, trackTop + trackHeight, 0x10FFFFFF)
            graphics.method_25294(listRight - 5, thumbTop, listRight - 3, thumbTop + thumb, 0x70FFFFFF)
        }

        // The open field is drawn after the clip is lifted, over the value box that the row left
        // undrawn while it is being edited.
        field?.method_25394(graphics, mouseX, mouseY, partialTick)
        // The tooltip is wrapped at 260 pixels and drawn last, so it covers everything else.
        tooltip?.let { graphics.method_51447(field_22793, field_22793.method_1728(it, 260), mouseX, mouseY) }
    }

    /** A warning on the structures tab: "!" and up to three lines of explanation on a tinted band. */
    private fun drawNote(graphics: class_332, y: Int) {
        // Inset to the heading's 14-pixel margin on the left and 12 on the right, like the rules
        // under headings.
        val left = listLeft + 14
        val right = listRight - 12
        graphics.method_25294(left, y + 3, right, y + NOTE_HEIGHT - 3, 0x1CE8A040)
        graphics.method_25294(left, y + 3, left + 2, y + NOTE_HEIGHT - 3, 0xFFE8A040.toInt())
        graphics.method_51433(field_22793, "!", left + 7, y + 8, 0xFFE8A040.toInt(), false)
        // Wrapped to the band's width less 22 for the "!" column. NOTE_HEIGHT of 44 holds three
        // lines spaced 10 apart from y + 8, so any further lines are dropped.
        val lines = field_22793.method_1728(class_2561.method_43471("screen.tvd-vampires.config.structures_note"), right - left - 22)
        lines.take(3).forEachIndexed { n, line ->
            graphics.method_51430(field_22793, line, left + 16, y + 8 + n * 10, 0xFFE8D8B8.toInt(), false)
        }
    }

    /** The menu font setting — a stepper through the fonts and the sentence that explains it. */
    private fun drawFont(graphics: class_332, y: Int, mouseX: Int, mouseY: Int): class_2561? {
        // False when the mouse is above or below the pane, so controls scrolled under the header
        // never light up.
        val over = mouseY in listTop until listBottom
        val labelLeft = listLeft + 22
        graphics.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.config.font"),
            labelLeft, y + 5, TEXT, false)
        graphics.small(class_2561.method_43471("screen.tvd-vampires.config.font.about").method_30937(), labelLeft, y + 16, MUTED)
        val c = fontControls()
        // The value shown is the name from ClientPrefs, not from pending, because the font is not
        // a config entry. Its clicks are handled in the FONT branch of method_25402, which uses
        // the same fontControls.
        graphics.stepper(c, y + 8, MenuFonts.name(ClientPrefs.configFont), over, mouseX, mouseY, true)
        return null
    }

    /** Where the font stepper sits. */
    private fun fontControls(): Controls {
        // The same right-to-left layout as controls, always with the wide box so font names fit.
        val plusX = listRight - 14 - 14
        val valueRight = plusX - 3
        val valueLeft = valueRight - WIDE_VALUE_WIDTH
        return Controls(valueLeft - 17, valueLeft, valueRight, plusX)
    }

    /** The example does the explaining: it is written in what it describes. */
    private fun drawFontSample(graphics: class_332, y: Int) {
        val left = listLeft + 22
        val right = listRight - 14
        // The band runs from y + 2 to y + 60 within the 64-high FONT_SAMPLE row.
        graphics.method_25294(left, y + 2, right, y + 2 * TITLE_HEIGHT, 0x30000000)
        graphics.method_49601(left, y + 2, right - left, 58, BORDER)
        graphics.small(class_2561.method_43471("screen.tvd-vampires.config.font.preview").method_30937(), left + 6, y + 6, MUTED)
        // Up to three lines of sample text, 12 apart from y + 18, inside the band.
        val lines = field_22793.method_1728(class_2561.method_43471("screen.tvd-vampires.config.font.sample"), right - left - 12)
        lines.take(3).forEachIndexed { n, line ->
            graphics.method_51430(field_22793, line, left + 6, y + 18 + n * 12, TEXT, false)
        }
    }

    /** Text at [SMALL] scale, placed by its top-left corner. */
    private fun class_332.small(text: class_5481, x: Int, y: Int, color: Int) {
        // The text is drawn at the origin after the move and the scale. Any width used to wrap or
        // cut small text must therefore be divided by SMALL first, as descriptionLines and
        // drawEntry do.
        val pose = method_51448()
        pose.method_22903()
        pose.method_46416(x.toFloat(), y.toFloat(), 0f)
        pose.method_22905(SMALL, SMALL, 1f)
        method_51430(field_22793, text, 0, 0, color, false)
        pose.method_22909()
    }

    /** A section within a tab: bold, after a small diamond, with a rule beside and under it. */
    private fun drawHeading(graphics: class_332, section: String, y: Int) {
        // The section name is looked up under the config's section keys and made bold.
        val label = class_2561.method_43471("config.tvd-vampires.section.$section").method_27692(class_124.field_1067)
        // The diamond that stands before a heading.
        val dx = listLeft + 17
        val dy = y + HEADING_HEIGHT / 2
        // Three rows widening by one pixel each side, then two narrowing rows, give a
        // five-pixel-tall diamond centred on the heading row, with widths 1, 3, 5, 3, 1.
        for (k in 0..2) graphics.method_25294(dx - k, dy - 2 + k, dx + k + 1, dy - 1 + k, look.accent)
        for (k in 0..1) graphics.method_25294(dx - k, dy + 2 - k, dx + k + 1, dy + 3 - k, look.accent)
        graphics.method_51439(field_22793, label, listLeft + 24, y + 9, look.text, false)
        // The rule begins 6 pixels after the label, which itself starts at listLeft + 24.
        val ruleLeft = listLeft + 30 + field_22793.method_27525(label)
        fadingRule(graphics, ruleLeft, y + HEADING_HEIGHT / 2, listRight - 12, VampireArt.fade(look.accent, 0.55f))
        graphics.method_25294(listLeft + 14, y + HEADING_HEIGHT - 5, listRight - 12, y + HEADING_HEIGHT - 4, BORDER)
    }

    /** A category within a section: a short tick, its name, and a fading rule after it. */
    private fun drawSubheading(graphics: class_332, category: String, y: Int) {
        val label = class_2561.method_43471("config.tvd-vampires.category.$category")
        val right = listLeft + 22
        graphics.method_25294(listLeft + 14, y + 10, right - 3, y + 11, VampireArt.fade(look.accent, 0.7f))
        // The category text is blended a third of the way from the group's text colour toward
        // plain text, so it reads quieter than a heading.
        graphics.method_51439(field_22793, label, right, y + 6, VampireArt.lerp(look.text, TEXT, 0.35f), false)
        val after = right + field_22793.method_27525(label) + 4
        // The fading rule is at most 90 pixels long and never runs past the right margin.
        fadingRule(graphics, after, y + 10, (after + 90).coerceAtMost(listRight - 12), VampireArt.fade(look.accent, 0.5f))
    }

    /** A one-pixel rule from x0 to x1 that fades left to right from colour to clear, a column at a time. */
    private fun fadingRule(graphics: class_332, x0: Int, y: Int, x1: Int, colour: Int) {
        for (x in x0 until x1) graphics.method_25294(x, y, x + 1, y + 1, VampireArt.lerp(colour, 0, (x - x0).toFloat() / (x1 - x0)))
    }

    /** The frame's four corners, in the tab's own colours. */
    private fun corners(graphics: class_332, look: Look) {
        // l and t lie one pixel outside the panel, on the outer frame drawn in method_25394. dx
        // and dy turn each corner's arms inward.
        val l = panelLeft - 1
        val t = panelTop - 1
        val r = panelLeft + panelWidth
        val b = panelTop + panelHeight
        for ((x, y, dx, dy) in listOf(intArrayOf(l, t, 1, 1), intArrayOf(r, t, -1, 1),
                                      intArrayOf(l, b, 1, -1), intArrayOf(r, b, -1, -1)).map { it.toList() }) {
            // An L, one pixel thick: seven along, seven down, and the
            // accent on the diagonal inside it.
            for (i in 0 until 7) {
                graphics.method_25294(x + i * dx, y, x + i * dx + 1, y + 1, look.hover)
                graphics.method_25294(x, y + i * dy, x + 1, y + i * dy + 1, look.hover)
            }
            // Two pixels on the inner diagonal, 2 and 3 steps in, the second at 60% strength.
            graphics.method_25294(x + 2 * dx, y + 2 * dy, x + 2 * dx + 1, y + 2 * dy + 1, look.accent)
            graphics.method_25294(x + 3 * dx, y + 3 * dy, x + 3 * dx + 1, y + 3 * dy + 1, VampireArt.fade(look.accent, 0.6f))
        }
    }

    /** A group's mark, drawn pixel by pixel. */
    private fun emblem(graphics: class_332, group: String, cx: Int, cy: Int, alpha: Float, small: Boolean = false) {
        // s doubles every offset for the title's emblem. The sidebar's small emblems use s = 1.
        val s = if (small) 1 else 2 // half-scale
        when (group) {
            GROUP_VAMPIRES -> {
                // A set of fangs.
                val cream = VampireArt.fade(0xFFF2EEE6.toInt(), alpha)
                graphics.method_25294(cx - 3 * s, cy - 3 * s, cx + 3 * s + 1, cy - 2 * s, VampireArt.fade(0xFF8A1A22.toInt(), alpha))
                for (dx in intArrayOf(-2, 2)) {
                    graphics.method_25294(cx + dx * s - (s - 1), cy - 2 * s, cx + dx * s + s, cy, cream)
                    graphics.method_25294(cx + dx * s, cy, cx + dx * s + 1, cy + s, cream)
                }
                VampireArt.px(graphics, cx + 2 * s, cy + s + 1, VampireArt.fade(0xFFC0101C.toInt(), alpha))
            }
            GROUP_WEREWOLVES -> VampireArt.crescentMoon(graphics, cx, cy, 3 * s, alpha)
            GROUP_WORLD -> {
                // A tree.
                val green = VampireArt.fade(0xFF8CC08A.toInt(), alpha)
                for (dy in -2 * s..2 * s) {
                    // The crown's half-width shrinks away from the middle. With s = 2, dy runs
                    // from -4 to 4, giving w = 3 at the centre and 1 at the tips.
                    val w = (2 * s - abs(dy)) / 2 + 1
                    graphics.method_25294(cx - w + 1, cy + dy, cx + w, cy + dy + 1, green)
                }
                VampireArt.line(graphics, cx, cy - 2 * s, cx, cy + 2 * s + 1, VampireArt.fade(0xFF4A6A48.toInt(), alpha))
            }
            GROUP_WITCHES -> {
                // A pentagram.
                val mauve = VampireArt.fade(0xFFB07AE8.toInt(), alpha)
                val r = 3 * s
                // Five points on a circle of radius r, starting straight up (the -π/2) and 72
                // degrees apart. Joining each to the one two steps on draws the star.
                val pts = (0 until 5).map { i ->
                    val a = i * Math.PI * 2 / 5 - Math.PI / 2
                    Pair(cx + (cos(a) * r).roundToInt(), cy + (sin(a) * r).roundToInt())
                }
                for (i in 0 until 5) VampireArt.line(graphics, pts[i].first, pts[i].second, pts[(i + 2) % 5].first, pts[(i + 2) % 5].second, mauve)
            }
            else -> {
                // *Yours*, and anything else — a stake.
                VampireArt.line(graphics, cx - 2 * s, cy + 2 * s, cx + 2 * s, cy - 2 * s, VampireArt.fade(0xFFB8C0D0.toInt(), alpha))
                VampireArt.disc(graphics, cx - 2 * s, cy + 2 * s, s, VampireArt.fade(0xFFC0303C.toInt(), alpha))
            }
        }
    }

    /** One line of a custom age's card: name, days and remove on the first, numeric fields on the rest. */
    private fun drawAgeLine(graphics: class_332, index: Int, line: Int, y: Int, mouseX: Int, mouseY: Int): class_2561? {
        // A card index past the end of ages draws nothing and gives no tooltip.
        val age = ages.getOrNull(index) ?: return null
        val over = mouseY in listTop until listBottom

        // The card's band, with the age's own colour down its left edge.
        val top = if (line == 0) y + 2 else y
        // The first line starts 2 pixels lower and the last reaches 2 further down, giving the
        // card a margin inside its rows.
        val bottom = if (line == AGE_LINES - 1) y + ROW_HEIGHT + 2 else y + ROW_HEIGHT
        graphics.method_25294(listLeft + 14, top, listRight - 10, bottom, 0x10FFFFFF)
        // The edge colour cycles through AgeScreen.CUSTOM_COLOURS by card index.
        graphics.method_25294(listLeft + 14, top, listLeft + 16, bottom,
            AgeScreen.CUSTOM_COLOURS[index % AgeScreen.CUSTOM_COLOURS.size])

        val left = listLeft + 22
        var tooltip: class_2561? = null
        if (line == 0) {
            // Cards are numbered from 1 in list order, not in the order of their days.
            graphics.method_51439(field_22793, class_2561.method_43469("screen.tvd-vampires.config.age_card", index + 1),
                left, y + 7, look.text, false)
            // The name box, unless it is open for typing.
            if (editAge != index || editField != AGE_NAME) {
                val boxLeft = nameBoxLeft
                val hoverTip = over && mouseX in boxLeft until nameBoxRight && mouseY in y + 3 until y + ROW_HEIGHT - 3
                // A blank name shows a hint in its place.
                val blank = age.name.isBlank()
                val value = if (blank) class_2561.method_43471("screen.tvd-vampires.config.age_name_blank")
                    else class_2561.method_43470(age.name)
                // A blank name shows the hint in muted text in place of the name.
                graphics.valueBox(boxLeft, nameBoxRight, y, value, hoverTip, if (blank) MUTED else TEXT)
                if (hoverTip) tooltip = class_2561.method_43471("screen.tvd-vampires.config.age_name.tooltip")
            }
            // daysControls sits left of the remove button. The days value box is hidden while the
            // days field is open, but its buttons stay.
            val c = daysControls()
            val label = class_2561.method_43471("screen.tvd-vampires.config.age_days")
            graphics.method_51439(field_22793, label, c.minusX - 4 - field_22793.method_27525(label), y + 7, MUTED, false)
            graphics.stepper(c, y, class_2561.method_43470(age.days.toString()), over, mouseX, mouseY,
                editAge != index || editField != AGE_DAYS)

            // The days label explains itself on hover.
            if (over) {
                // The label sits 4 pixels left of the minus button, so its hover range runs from
                // its left edge up to minusX.
                val labelLeft = c.minusX - 4 - field_22793.method_27525(label)
                if (mouseX in labelLeft until c.minusX &&
                    mouseY in (y + 4) until (y + ROW_HEIGHT - 4))
                    tooltip = class_2561.method_43471("screen.tvd-vampires.config.age_days.tooltip")
            }

            // The remove button takes the spot a setting's plus button would have, 28 pixels in
            // from the pane's edge.
            val removeX = removeX
            val hot = over && mouseX in removeX until removeX + 14 && mouseY in y + 3 until y + ROW_HEIGHT - 3
            graphics.method_25294(removeX, y + 3, removeX + 14, y + ROW_HEIGHT - 3, if (hot) look.hover else 0xFF2A2E36.toInt())
            graphics.method_25300(field_22793, "x", removeX + 7, y + 6, TEXT)
            if (hot) tooltip = class_2561.method_43471("screen.tvd-vampires.config.age_remove")
            return tooltip
        }

        val fields = ageLineFields[line]
        for (slot in fields.indices) {
            val f = fields[slot]
            val (boxLeft, boxRight) = fieldBox(line, slot)
            val label = class_2561.method_43471("screen.tvd-vampires.config.age_field.$f")
            val labelLeft = boxLeft - 4 - field_22793.method_27525(label)
            graphics.method_51439(field_22793, label, labelLeft, y + 7, MUTED, false)
            // A box being typed in is left to the open field, which is drawn over this spot later.
            if (editAge != index || editField != f) {
                graphics.valueBox(boxLeft, boxRight, y, class_2561.method_43470(ageValue(age, f)),
                    over && mouseX in boxLeft until boxRight && mouseY in y + 3 until y + ROW_HEIGHT - 3)
            }
            if (over && mouseX in labelLeft until boxLeft &&
                mouseY in y + 4 until y + ROW_HEIGHT - 4)
                tooltip = class_2561.method_43471("screen.tvd-vampires.config.age_field.$f.tooltip")
        }
        return tooltip
    }

    private fun drawAddAge(graphics: class_332, y: Int, mouseX: Int, mouseY: Int): class_2561? {
        // over keeps the button from lighting up when the mouse is above or below the pane.
        val over = mouseY in listTop until listBottom
        // At most five custom ages.
        val full = ages.size >= 5
        // 5 is passed as the number for both captions, the same limit this method and addAge
        // enforce.
        val label = class_2561.method_43469(if (full) "screen.tvd-vampires.config.age_full"
            else "screen.tvd-vampires.config.age_add", 5)
        val left = listLeft + 22
        val right = left + field_22793.method_27525(label) + 16
        val hot = !full && over && mouseX in left until right && mouseY in y + 3 until y + ROW_HEIGHT - 3
        graphics.method_25294(left, y + 3, right, y + ROW_HEIGHT - 3,
            // A full list greys the button out.
            if (full) 0xFF20232A.toInt() else if (hot) 0xFF3A3F4A.toInt() else 0xFF2A2E36.toInt())
        graphics.method_51439(field_22793, label,
            left + 8, y + 6, if (full) MUTED else TEXT, false)
        // The "?" after the button explains custom ages on hover.
        val help = right + 6
        // The "?" reacts to a box its own width plus 4 wide, starting 6 pixels past the button.
        graphics.method_51433(field_22793, "?", help + 2, y + 6, MUTED, false)
        if (over && mouseX in help until help + field_22793.method_1727("?") + 4 && mouseY in y + 3 until y + ROW_HEIGHT - 3)
            return class_2561.method_43471("config.tvd-vampires.custom_ages.tooltip")
        return null
    }

    // ---- who can be fed on ----

    /** The two one-tap buttons over every creature, and where each sits. */
    private fun feedAllButtons(): List<Pair<String, IntRange>> {
        // Each button is its label width plus 16, with 6 between, starting at listLeft + 22.
        // Labels 40 and 50 wide give 22 until 78 and 84 until 150. Drawing and clicks both take
        // their ranges from here.
        var left = listLeft + 22
        return listOf("feed_all", "feed_none").map { key ->
            val width = field_22793.method_27525(class_2561.method_43471("screen.tvd-vampires.config.$key")) + 16
            val range = left until left + width
            left += width + 6
            key to range
        }
    }

    private fun drawFeedAll(graphics: class_332, y: Int, mouseX: Int, mouseY: Int): class_2561? {
        val over = mouseY in listTop until listBottom
        for ((key, range) in feedAllButtons()) {
            val hot = over && mouseX in range && mouseY in y + 3 until y + ROW_HEIGHT - 3
            // range.last + 1 turns the closed range back into the exclusive right edge that
            // filling expects.
            graphics.method_25294(range.first, y + 3, range.last + 1, y + ROW_HEIGHT - 3,
                if (hot) 0xFF3A3F4A.toInt() else 0xFF2A2E36.toInt())
            graphics.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.config.$key"),
                range.first + 8, y + 6, TEXT, false)
        }
        // Counts listed creatures whose id is not blocked. Blocked ids for creatures no longer
        // listed are not counted.
        val fed = creatures.count { it.id !in blocked }
        val summary = class_2561.method_43469("screen.tvd-vampires.config.feed_count", fed, creatures.size)
        val summaryLeft = listRight - 14 - field_22793.method_27525(summary)
        graphics.method_51439(field_22793, summary, summaryLeft, y + 7, MUTED, false)
        if (over && mouseX in summaryLeft until listRight - 14 &&
            mouseY in y + 3 until y + ROW_HEIGHT - 3)
            return class_2561.method_43471("config.tvd-vampires.no_feeding.tooltip")
        return null
    }

    /**
     * Gives no tooltip. The whole row lights up under the mouse while the mouse is inside the
     * pane.
     */
    private fun drawFeed(graphics: class_332, index: Int, y: Int, mouseX: Int, mouseY: Int) {
        val creature = creatures.getOrNull(index) ?: return
        val over = mouseY in listTop until listBottom
        if (over && mouseX in listLeft until listRight && mouseY in y until y + ROW_HEIGHT)
            graphics.method_25294(listLeft + 8, y, listRight - 8, y + ROW_HEIGHT, 0x0CFFFFFF)
        val fed = creature.id !in blocked
        // The switch sits 14 pixels from the pane's edge, the same spot method_25402 tests for its
        // toggle.
        val switchLeft = listRight - 14 - 26
        val stateLabel = class_2561.method_43471(if (fed) "screen.tvd-vampires.config.feed_yes"
            else "screen.tvd-vampires.config.feed_no")
        // The name is cut to stop 6 pixels short of the state word, which itself ends 6 pixels
        // short of the switch.
        graphics.method_51430(field_22793, fit(creature.name, switchLeft - 6 - field_22793.method_27525(stateLabel) - 6 - (listLeft + 22)),
            listLeft + 22, y + 6, if (fed) TEXT else MUTED, false)
        graphics.switch(switchLeft, y, fed)
        graphics.method_51439(field_22793, stateLabel,
            switchLeft - 6 - field_22793.method_27525(stateLabel), y + 6, if (fed) TEXT else MUTED, false)
    }

    /** A drawn switch in this tab's colour, its knob right when on and left when off. */
    private fun class_332.switch(x: Int, y: Int, on: Boolean) {
        // The track is 26 by 10. The 9-wide knob sits at x + 1 when off and x + 16 when on, so one
        // pixel of track shows at either end.
        method_25294(x, y + 5, x + 26, y + 15, if (on) look.accent else 0xFF3A3F4A.toInt())
        val knob = if (on) x + 16 else x + 1
        method_25294(knob, y + 6, knob + 9, y + 14, TEXT)
    }

    /**
     * Returns the tooltip for whatever part of the row is under the mouse: the reset dot's default
     * value, or the name with its description.
     */
    private fun drawEntry(graphics: class_332, i: Int, y: Int, mouseX: Int, mouseY: Int): class_2561? {
        val entry = entries[i]
        val over = mouseY in listTop until listBottom
        // The same height rowHeight chose, so the hover band, reset dot and controls line up with
        // the row.
        val height = if (descriptionLines(i) > 1) SETTING_HEIGHT else SETTING_HEIGHT_ONE

        if (over && mouseX in listLeft until listRight && mouseY in y until y + height) {
            graphics.method_25294(listLeft + 8, y, listRight - 8, y + height, 0x0CFFFFFF)
            graphics.method_25294(listLeft + 8, y, listLeft + 9, y + height, VampireArt.fade(look.accent, 0.6f))
        }

        val label = class_2561.method_43471(entry.translationKey)
        val controlsLeft = controlsLeft(i)
        val labelRight = controlsLeft - 8
        val about = class_2561.method_43471(entry.translationKey + ".tooltip")
        val left = listLeft + 22
        // A setting that is not at its default has its name in bright
        // white.
        val changed = isChanged(i)
        // Only a value that differs from the default is written in bright white, so the change
        // count shows in each row.
        graphics.method_51430(field_22793, fit(label, labelRight - left),
            left, y + 5, if (changed) -1 else TEXT, false)

        // Wrapped at the text column's width divided by SMALL, since the description is drawn
        // small.
        val lines = field_22793.method_1728(about, ((labelRight - left) / SMALL).toInt())
        // At most two lines are drawn, DESCRIPTION_LINE apart, starting 16 below the row top.
        for (n in lines.take(2).indices)
            // Past two lines, the second is cut short with "...".
            graphics.small(if (n == 1 && lines.size > 2) fit(class_2561.method_43470(lineText(lines[n]).trimEnd() + "..."),
                ((labelRight - left) / SMALL).toInt()) else lines[n], left, y + 16 + n * DESCRIPTION_LINE, MUTED)

        // A dot on a changed setting resets it to the default.
        if (changed) {
            // The dot is hit anywhere in a 10-by-10 square at the row's vertical middle.
            // clickSetting tests only its x range, since the click already lies within the row.
            val resetX = listLeft + 8
            val resetY = y + height / 2
            val hot = over && mouseX in resetX until resetX + 10 && mouseY in (resetY - 5) until (resetY + 5)
            graphics.method_25294(resetX + 3, resetY - 2, resetX + 7, resetY + 2, if (hot) look.hover else look.accent)
            // The tooltip names the value the setting would return to.
            if (hot) return class_2561.method_43469(
                "screen.tvd-vampires.config.reset_one", valueTextOfDefault(i))
        }

        // Centres a 20-high control in the row: y + 8 in a 36-high row, and y + 4 in a 28-high
        // one.
        val controlY = y + (height - 20) / 2
        val controlRight = listRight - 14
        when (entry) {
            is TvdConfig.BoolEntry -> {
                val on = pending[i] as Boolean
                val switchLeft = controlRight - 26
                graphics.switch(switchLeft, controlY, on)
                val state = class_2561.method_43471(if (on) "screen.tvd-vampires.config.on"
                    else "screen.tvd-vampires.config.off")
                graphics.method_51439(field_22793, state,
                    switchLeft - 6 - field_22793.method_27525(state), controlY + 6, if (on) TEXT else MUTED, false)
            }
            // An entity list shows a button that opens the picker.
            is TvdConfig.EntitySetEntry -> {
                val box = chooseBox()
                // chooseBox is a closed range, so last + 1 is its right edge. Its text is the
                // count of chosen creatures.
                graphics.valueBox(box.first, box.last + 1, controlY, valueTextOf(i),
                    over && mouseX in box.first..box.last && mouseY in controlY + 3 until controlY + 17)
            }
            else -> {
                val c = controls(i)
                // The value box is hidden while this entry's field is open, and its buttons still
                // work.
                graphics.stepper(c, controlY, valueTextOf(i), over, mouseX, mouseY,
                    editing != i)
            }
        }
        // The name-and-description tooltip appears only over the text column, left of the
        // controls.
        return if (over && mouseX in left until labelRight && mouseY in y + 3 until y + height - 2)
            class_2561.method_43473().method_10852(label.method_27661().method_27692(class_124.field_1068))
                .method_27693("\n").method_10852(about.method_27661().method_27692(class_124.field_1080))
        else null
    }

    /** What a setting would read as at its default — for a row's reset button. */
    private fun valueTextOfDefault(i: Int): class_2561 {
        // valueTextOf reads pending, so the default is put in its place for the call and the
        // current value restored afterwards. The screen's state is the same after as before.
        val current = pending[i]
        pending[i] = entries[i].default as Any
        val text = when (entries[i]) {
            is TvdConfig.BoolEntry -> class_2561.method_43471(
                if (pending[i] as Boolean) "screen.tvd-vampires.config.on"
                else "screen.tvd-vampires.config.off")
            else -> valueTextOf(i)
        }
        pending[i] = current
        return text
    }

    /** A box with a value in it, lit when hovered. */
    private fun class_332.valueBox(left: Int, right: Int, y: Int, text: class_2561, hot: Boolean,
                                   color: Int = TEXT) {
        // 14 high from y + 3, the same band the clicks on value boxes test.
        method_25294(left, y + 3, right, y + 17, if (hot) BORDER else 0xFF22252C.toInt())
        method_49601(left, y + 3, right - left, 14, if (hot) 0xFF4A505C.toInt() else BORDER)
        method_27534(field_22793, text, (left + right) / 2, y + 6, color)
    }

    /**
     * The value and the - and + either side of it, drawn from the same
     * [Controls] the clicks are tested against.
     */
    private fun class_332.stepper(c: Controls, y: Int, text: class_2561, over: Boolean, mouseX: Int, mouseY: Int,
                                  showValue: Boolean) {
        // Both buttons are 14 wide, and clickSetting and clickAge test the same 14-pixel spans.
        for ((x, sign) in listOf(c.minusX to "-", c.plusX to "+")) {
            val hot = over && mouseX in x until x + 14 && mouseY in y + 3 until y + 17
            method_25294(x, y + 3, x + 14, y + 17, if (hot) 0xFF3A3F4A.toInt() else 0xFF2A2E36.toInt())
            method_25300(field_22793, sign, x + 7, y + 6, TEXT)
        }
        // While the value is being typed, the open box stands in for it.
        if (showValue) {
            val hot = over && mouseX in c.valueLeft until c.valueRight && mouseY in y + 3 until y + 17
            valueBox(c.valueLeft, c.valueRight, y, text, hot)
        }
    }

    /** What one field of an age card reads as. */
    private fun ageValue(age: TvdConfig.CustomAge, field: Int): String = when (field) {
        // Doubles are shown through trim, so a typed value reappears with at most two decimal
        // places.
        AGE_NAME -> age.name
        AGE_DAYS -> age.days.toString()
        AGE_HEALTH -> trim(age.health)
        AGE_ATTACK -> trim(age.attack)
        AGE_STATS -> age.stats.toString()
        AGE_REGEN -> trim(age.regen)
        else -> trim(age.stakes)
    }

    private fun withValue(age: TvdConfig.CustomAge, field: Int, text: String): TvdConfig.CustomAge {
        // Text that is not a number leaves a numeric field as it was. Days and stats are rounded,
        // so 12.6 days becomes 13. The name is taken as typed, and the result then passes through
        // CustomAge.clamped.
        val number = text.toDoubleOrNull()
        val changed = when (field) {
            AGE_NAME -> age.copy(name = text)
            AGE_DAYS -> if (number != null) age.copy(days = number.roundToInt()) else age
            AGE_HEALTH -> if (number != null) age.copy(health = number) else age
            AGE_ATTACK -> if (number != null) age.copy(attack = number) else age
            AGE_STATS -> if (number != null) age.copy(stats = number.roundToInt()) else age
            AGE_REGEN -> if (number != null) age.copy(regen = number) else age
            else -> if (number != null) age.copy(stakes = number) else age
        }
        return changed.clamped()
    }

    /** Where a numeric field of a given slot sits. */
    private fun fieldBox(line: Int, slot: Int): Pair<Int, Int> {
        // The card's width split in three; each box is right-aligned in
        // its third, its label to the left of it.
        val left = listLeft + 22
        val right = listRight - 14
        // With 600 pixels between left and right, each third is 200 wide.
        val width = (right - left) / 3
        val boxRight = left + width * (slot + 1) - 8
        // Each 40-wide box ends 8 pixels short of its third's right edge: slot 0 spans left + 152
        // to left + 192, and slot 1 spans left + 352 to left + 392.
        return (boxRight - SMALL_VALUE_WIDTH) to boxRight
    }

    /** Where an age's name box sits — past the widest "Age N" caption. */
    private val nameBoxLeft: Int get() =
        listLeft + 22 + field_22793.method_27525(class_2561.method_43469("screen.tvd-vampires.config.age_card", 9)) + 6
    /**
     * The name box starts past the caption measured for "Age 9", so it does not move whichever
     * card it is on.
     */
    private val nameBoxRight: Int get() = nameBoxLeft + NAME_WIDTH

    private fun daysControls(): Controls {
        // Left of the remove button.
        val plusX = listRight - 14 - 14 - SMALL_VALUE_WIDTH / 2
        val valueRight = plusX - 3
        val valueLeft = valueRight - SMALL_VALUE_WIDTH
        return Controls(valueLeft - 17, valueLeft, valueRight, plusX)
    }

    private val removeX: Int get() = listRight - 14 - 14

    /** A number to two places, without trailing zeros. */
    private fun trim(value: Double): String {
        // Rounded to hundredths: 0.333 becomes 0.33, 2.5 stays 2.5, and 3.0 becomes 3.
        val rounded = (value * 100).roundToInt() / 100.0
        // A whole number is printed as a Long, so it shows no ".0".
        return if (rounded == rounded.toLong().toDouble()) rounded.toLong().toString() else rounded.toString()
    }

    // ---- editing ----

    /** What a set value reads as. */
    private fun valueTextOf(i: Int): class_2561 {
        // Used for the stepper's value box, the picker button's count and, through
        // valueTextOfDefault, the reset dot's tooltip.
        val entry = entries[i]
        val value = pending[i]
        if (entry === TvdConfig.MAX_AGE) {
            // At or past the maximum means any age.
            if (value as Int >= TvdConfig.MAX_AGE.max)
                return class_2561.method_43471("config.tvd-vampires.oldest_age.any")
            // Otherwise the name of the age at that position, built-in
            // and custom together.
            val names = ageNames()
            // Below max, the value is a position in ageNames, clamped to the last name. A value
            // past the number of ages therefore reads as the oldest age.
            return names[value.coerceIn(0, names.size - 1)]
        }
        return when (entry) {
            is TvdConfig.IntEntry ->
                // A zero with a meaning is shown as words.
                if (value == 0 && entry.zeroMeans != null)
                    class_2561.method_43471("config.tvd-vampires.zero.${entry.zeroMeans}")
                else
                    class_2561.method_43470(value.toString())
            is TvdConfig.DoubleEntry ->
                if ((value as Double) == 0.0 && entry.zeroMeans != null)
                    class_2561.method_43471("config.tvd-vampires.zero.${entry.zeroMeans}")
                else
                    class_2561.method_43470(trim(value))
            is TvdConfig.AgesEntry -> class_2561.method_43469("screen.tvd-vampires.config.ages_count", ages.size)
            is TvdConfig.EntitySetEntry -> class_2561.method_43469("screen.tvd-vampires.config.mobs_choose", (value as Set<*>).size)
            else -> class_2561.method_43470(value.toString())
        }
    }

    /** The set value, one step; ten with Shift held. */
    private fun step(i: Int, direction: Int) {
        val track = class_437.method_25442()
        val step = if (track) 10 else 1
        if (entries[i] === TvdConfig.MAX_AGE) {
            // One age at a time; one past the last age means any age.
            val count = ageNames().size
            val oldest = count - 1
            val value = pending[i] as Int
            // A stored value at or past the maximum counts as that
            // "any" position.
            val index = if (value >= TvdConfig.MAX_AGE.max) oldest + 1 else value.coerceIn(0, oldest)
            // Positions run from 0 to oldest for named ages, and then count for "any". With 6
            // names, oldest is 5: plus from 5 gives 6, which is stored as max, and minus from max
            // gives 5.
            val next = (index + direction).coerceIn(0, count)
            pending[i] = if (next > oldest) TvdConfig.MAX_AGE.max else next
            return
        }
        when (val entry = entries[i]) {
            is TvdConfig.IntEntry -> {
                // Shift moves ten at a time, clamped to the entry's range: 95 plus ten, with a max
                // of 100, gives 100.
                pending[i] = ((pending[i] as Int) + direction * step).coerceIn(entry.min, entry.max)
            }
            is TvdConfig.DoubleEntry -> {
                // With a step of 0.5, Shift plus from 1.5 gives 1.5 + 10 × 0.5 = 6.5. That is 13
                // whole steps, which snaps to 6.5 before the range clamp.
                val next = (pending[i] as Double) + direction * step * entry.step
                // Snapped to whole steps, so rounding noise never builds up.
                val snapped = Math.round(next / entry.step) * entry.step
                pending[i] = snapped.coerceIn(entry.min, entry.max)
            }
            // A tap flips it.
            is TvdConfig.BoolEntry -> {
                // The direction is ignored, so plus and minus both flip the value.
                pending[i] = !(pending[i] as Boolean)
            }
            // A list and a picker are not steppable.
            is TvdConfig.AgesEntry, is TvdConfig.EntitySetEntry -> {}
        }
    }

    private fun startEditing(i: Int, left: Int, y: Int, width: Int) {
        // Commits any open field first, because only one field exists and commitEdit reads the
        // indices that openField's caller sets below.
        commitEdit()
        val value = pending[i]
        // The field opens holding the current value, with doubles shown through trim, and takes at
        // most 12 characters.
        openField(left, y, width, 12, if (value is Double) trim(value) else value.toString())
        editing = i
    }

    private fun startEditingAge(age: Int, field: Int, left: Int, y: Int, width: Int) {
        commitEdit()
        // A name may be 24 characters long, and numbers 12.
        openField(left, y, width, if (field == AGE_NAME) 24 else 12, ageValue(ages[age], field))
        editAge = age
        editField = field
    }

    /** Open an editing box over a value. */
    private fun openField(left: Int, y: Int, width: Int, maxLength: Int, value: String) {
        // Focus leaves the search box first, so typing goes to the new field.
        search?.method_25365(false)
        val box = class_342(field_22793, left, y, width, 14, class_2561.method_43473())
        box.method_1880(maxLength)
        box.method_1852(value)
        box.method_25365(true)
        box.method_1872()
        box.method_1884(0)
        // Kept in field so that drawing, ticking and key handling all reach the one open box.
        field = box
        // The new box becomes the screen's focused element.
        method_25395(box)
    }

    /**
     * Drops the field without reading it. Callers that keep the text go through commitEdit, which
     * copies the indices before calling this.
     */
    private fun closeField() {
        field = null
        editing = -1
        editAge = -1
        editField = -1
        method_25395(null)
    }

    /** Read the open box back into whatever it was editing. */
    private fun commitEdit() {
        // The indices are copied first because closeField resets them to -1.
        val box = field ?: return
        val i = editing
        val age = editAge
        val which = editField
        closeField()
        val text = box.method_1882().trim()
        if (age >= 0) {
            // An age that has been removed in the meantime is skipped, and its text is lost.
            if (age < ages.size) setAge(age, withValue(ages[age], which, text))
            return
        }
        // Typed ints accept decimals and round, so 7.6 becomes 8. Values outside the range are
        // clamped, and text that is not a number keeps the old value.
        when (val entry = entries[i]) {
            is TvdConfig.IntEntry -> text.toDoubleOrNull()?.let { pending[i] = it.roundToInt().coerceIn(entry.min, entry.max) }
            is TvdConfig.DoubleEntry -> text.toDoubleOrNull()?.let { pending[i] = it.coerceIn(entry.min, entry.max) }
            // Not typed: tapped.
            else -> {}
        }
    }

    private fun setAge(index: Int, age: TvdConfig.CustomAge) {
        // Works on a copy and assigns it, so pending gets a new list rather than a changed one.
        val updated = ages.toMutableList()
        updated[index] = age
        ages = updated
    }

    /** A new age, a hundred days after the oldest one there is. */
    private fun addAge() {
        // The same limit of five that the add button shows.
        if (ages.size >= 5) return
        // Starts after the latest custom age, but never before the last built-in tier's start.
        // With no custom ages and a last tier at 500 days, the new age begins at 600.
        val oldest = (ages.maxOfOrNull { it.days } ?: 0).coerceAtLeast(AgeTier.BUILT_IN.last().minDays)
        // The blank name makes ageNames number it after the built-in tiers.
        ages = ages + TvdConfig.CustomAge("", oldest + 100, 2.0, 2.0, 5, 0.5, 0.0)
    }

    private fun removeAge(index: Int) {
        val updated = ages.toMutableList()
        updated.removeAt(index)
        ages = updated
    }

    // ---- saving ----

    private fun save() {
        // The open field is committed first, so text typed but not yet confirmed is included.
        commitEdit()
        // Read-only screens write nothing and stay open.
        if (!editable) return
        val buffer = PacketByteBufs.create()
        // The entry count comes first, then each value in entry order. TvdConfig.read is fed this
        // very buffer in LOCAL mode, so this is the layout it reads.
        buffer.method_10804(entries.size)
        for (i in entries.indices) {
            when (entries[i]) {
                is TvdConfig.BoolEntry -> buffer.writeBoolean(pending[i] as Boolean)
                is TvdConfig.IntEntry -> buffer.method_10804(pending[i] as Int)
                is TvdConfig.DoubleEntry -> buffer.writeDouble(pending[i] as Double)
                is TvdConfig.AgesEntry -> {
                    // Written from ages, which is the same pending slot as pending[i].
                    buffer.method_10804(ages.size)
                    for (age in ages) age.write(buffer)
                }
                is TvdConfig.EntitySetEntry -> {
                    // A set is written as its size, then each id as a string.
                    val set = pending[i] as Set<*>
                    buffer.method_10804(set.size)
                    for (id in set) buffer.method_10814(id as String)
                }
            }
        }
        // Locally the buffer is read straight back into the config and
        // saved; otherwise it goes to the server.
        if (mode == Mode.LOCAL) {
            // The config is saved to disk only when read reports success.
            if (TvdConfig.read(buffer)) TvdConfig.save()
        } else {
            ClientPlayNetworking.send(TvdConfig.SAVE_PACKET, buffer)
        }
        // Back to where this was opened from.
        field_22787?.method_1507(parent)
    }

    /**
     * Returns to parent without saving, and pending edits go with this screen. The header's close
     * and cancel buttons also come here.
     */
    override fun method_25419() {
        field_22787?.method_1507(parent)
    }

    // ---- input ----

    /** The buttons along the title band's right edge, laid out right to left. */
    private fun headerButtons(): List<Triple<String, Int, Int>> {
        // Starts 10 pixels from the panel's right edge and moves left by each width, the label
        // plus 18, and a 6-pixel gap. With the panel's right at 600 and a 40-wide "save" label,
        // save spans 532 to 590.
        var left = panelLeft + panelWidth - 10
        // Read-only screens get only close. Otherwise save is rightmost, then cancel, then reset.
        val names = if (editable) listOf("save", "cancel", "reset") else listOf("close")
        return names.map { key ->
            val width = field_22793.method_27525(class_2561.method_43471("screen.tvd-vampires.config.$key")) + 18
            left -= width
            Triple(key, left, width).also { left -= 6 }
        }
    }

    /** Where each group's caption and each tab sits in the sidebar. */
    private fun sideLayout(): Pair<Map<String, Int>, IntArray> {
        // Walks GROUPS in order, giving each a caption GROUP_LABEL high, then its tabs tabStep
        // apart, then GROUP_GAP. A tab's place follows its group, so tribrids, listed among the
        // werewolf tabs, appears under witches.
        val tops = LinkedHashMap<String, Int>()
        val tabs = IntArray(TABS.size)
        var y = listTop + TABS_TOP
        for (group in GROUPS) {
            tops[group] = y
            y += GROUP_LABEL
            for (i in TABS.indices) if (TABS[i].group == group) { tabs[i] = y; y += tabStep }
            y += GROUP_GAP
        }
        return tops to tabs
    }

    /**
     * The index is a position in TABS, while the y comes from the group-ordered layout.
     */
    private fun tabTop(index: Int) = sideLayout().second[index]

    /**
     * Shares what is left of the pane after TABS_TOP, a 16-pixel reserve and every group's caption
     * and gap evenly among the tabs, between 10 and TAB_HEIGHT. A 308-high pane gives (308 - 25 -
     * 16 - 60) / 22 = 9, which is raised to 10.
     */
    private val tabStep: Int get() =
        ((listBottom - listTop - TABS_TOP - 16 - GROUPS.size * (GROUP_LABEL + GROUP_GAP)) / TABS.size).coerceIn(10, TAB_HEIGHT)

    /**
     * The last tab in TABS belongs to the last group in GROUPS, so its bottom is the sidebar's
     * lowest.
     */
    private val sideBottom: Int get() = sideLayout().second.last() + tabStep

    private fun groupTops() = sideLayout().first.toList()

    /**
     * Handled in order: the open field, the header buttons, the sidebar, then the rows of the
     * pane. Each stage returns once it has taken the click.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        val mx = mouseX.toInt()
        val my = mouseY.toInt()

        // The box being typed in keeps clicks on it; any other click
        // commits it first.
        field?.let {
            // A click inside the open box goes to it. Any other click commits the typed text
            // first, so a stepper click right after typing steps from the typed value.
            if (it.method_25405(mouseX, mouseY)) return it.method_25402(mouseX, mouseY, button)
            commitEdit()
        }

        for ((key, bx, w) in headerButtons()) {
            // The same band and spans the header buttons are drawn in.
            if (mx in bx until bx + w && my in panelTop + 8 until panelTop + 25) {
                click()
                when (key) {
                    "save" -> { save(); return true }
                    "close", "cancel" -> method_25419()
                    "reset" -> {
                        // Every pending value goes back to its default, ages and blocked included,
                        // without saving. Save must still be pressed.
                        for (i in entries.indices) pending[i] = entries[i].default as Any
                    }
                }
                return true
            }
        }

        // Every click inside the sidebar is taken here, even on captions and gaps.
        if (mx in panelLeft + 1 until panelLeft + SIDEBAR && my in listTop until listBottom) {
            // The search box takes focus from clicks on it and loses it
            // to any other click along the sidebar.
            val box = search
            // The box's band is tested by height only, across the sidebar's full width.
            val onBox = my in listTop + 5 until listTop + 20
            box?.method_25365(onBox)
            if (onBox) { method_25395(box); box?.method_25402(mouseX, mouseY, button); return true }

            for (i in TABS.indices) {
                val top = tabTop(i)
                // The same range each tab is drawn over, its last 2 pixels excluded.
                if (my in top until top + tabStep - 2) {
                    tab = i
                    scroll = 0.0
                    // Choosing a tab clears the search.
                    box?.method_1852("")
                    click()
                    return true
                }
            }
            // Clicks on captions, gaps or the credit are taken and do nothing.
            return true
        }

        // Anywhere else, the search box lets go of focus.
        search?.method_25365(false)

        // The search box has lost focus above, so any click in the pane leaves typing.
        val floor = listBottom
        if (my < floor && my >= listTop && mx >= listLeft && mx < listRight) {
            // y is worked out as in drawing, TITLE_HEIGHT included, and rows are walked adding up
            // rowHeight. A click therefore finds the row drawn under it as long as rows and
            // heights have not changed in between.
            var y = listTop + 6 - scroll.roundToInt() + TITLE_HEIGHT
            for (row in rows) {
                val height = rowHeight(row)
                if (my in y until y + height) {
                    // The font is a client preference: it changes at once,
                    // without Save, even on a read-only screen.
                    if (row.kind == FONT) {
                        val c = fontControls()
                        val step = when {
                            mx in c.minusX until c.minusX + 14 -> -1
                            mx in c.plusX until c.plusX + 14 -> 1
                            // A click on the name steps forward.
                            mx in c.valueLeft until c.valueRight -> 1
                            else -> 0
                        }
                        if (step != 0) {
                            // floorMod wraps the index both ways, so stepping back from 0 with 4
                            // fonts gives 3.
                            ClientPrefs.configFont = Math.floorMod(ClientPrefs.configFont + step, MenuFonts.COUNT)
                            ClientPrefs.save()
                            click()
                            // Rebuild so the new font takes effect.
                            method_41843()
                        }
                        // Any click on the font row is taken, even when it misses the controls.
                        return true
                    }
                    // Read-only: only an entity list's picker can be
                    // opened, to look at.
                    if (!editable) {
                        // Only an entity list with a picker menu opens it, and only from its
                        // choose button.
                        if (row.kind == SETTING) (entries[row.entry] as? TvdConfig.EntitySetEntry)?.let {
                            if (it.menu && mx in chooseBox()) openPicker(row.entry)
                        }
                        return true
                    }
                    when (row.kind) {
                        // clickSetting gets the row's top y so it can work out the controls'
                        // height again.
                        SETTING -> clickSetting(row.entry, mx, y)
                        AGE -> clickAge(row.age, row.line, mx, my, y)
                        ADD_AGE -> {
                            val left = listLeft + 22
                            // The width is measured from the "add" caption even though a full list
                            // shows another caption. The size check beside it blocks adding past
                            // five.
                            val width = field_22793.method_27525(class_2561.method_43469("screen.tvd-vampires.config.age_add", 5)) + 16
                            if (mx in left until left + width && ages.size < 5) {
                                addAge()
                                click()
                            }
                        }
                        // Only the 3 to 17 band of the row reacts, the same band the buttons are
                        // drawn in.
                        FEED_ALL -> if (my in y + 3 until y + 17) for ((key, range) in feedAllButtons()) {
                            if (mx in range) {
                                // "All" clears every block, and "none" blocks exactly the listed
                                // creatures.
                                blocked = if (key == "feed_all") emptySet() else creatures.map { it.id }.toSet()
                                click()
                            }
                        }
                        FEED -> {
                            val creature = creatures.getOrNull(row.line) ?: return true
                            // The switch and its word both toggle the
                            // creature.
                            val switchLeft = listRight - 14 - 26
                            val onLabel = class_2561.method_43471("screen.tvd-vampires.config.feed_yes")
                            // Reacts from the left of the "yes" word to the switch's right end,
                            // measured with "yes" whatever the state.
                            if (mx in switchLeft - 6 - field_22793.method_27525(onLabel) until listRight - 14) {
                                // Toggles by building a new set, so pending gets a fresh one.
                                blocked = if (creature.id in blocked) blocked - creature.id else blocked + creature.id
                                click()
                            }
                        }
                    }
                    return true
                }
                y += height
            }
            // Every click inside the pane is taken, even between rows.
            return true
        }

        // Clicks outside the panel's sidebar and pane go to the default handling.
        return super.method_25402(mouseX, mouseY, button)
    }

    /** A click on a setting row: the reset dot, the switch, the picker button or the stepper. */
    private fun clickSetting(i: Int, mx: Int, y: Int) {
        // The dot exists only on a changed setting, so only then can its spot reset the value.
        if (isChanged(i)) {
            val resetX = listLeft + 8
            if (mx in resetX until resetX + 10) {
                pending[i] = entries[i].default as Any
                click()
                return
            }
        }
        // The same height rowHeight and drawEntry choose. Only controlY depends on it here, for
        // placing the field.
        val height = if (descriptionLines(i) > 1) SETTING_HEIGHT else SETTING_HEIGHT_ONE
        val controlY = y + (height - 20) / 2
        when (entries[i]) {
            // Anywhere on the row flips a switch.
            is TvdConfig.BoolEntry -> {
                // Anywhere on the row flips a switch, the reset dot aside.
                step(i, 1)
                click()
            }
            is TvdConfig.EntitySetEntry -> {
                // Only a click on the choose button opens the picker.
                if (mx in chooseBox()) {
                    click()
                    openPicker(i)
                }
            }
            else -> {
                val c = controls(i)
                when {
                    mx in c.minusX until c.minusX + 14 -> {
                        step(i, -1)
                        click()
                    }
                    mx in c.plusX until c.plusX + 14 -> {
                        step(i, 1)
                        click()
                    }
                    // The oldest-age setting is stepped only, never typed.
                    mx in c.valueLeft until c.valueRight && entries[i] !== TvdConfig.MAX_AGE ->
                        startEditing(i, c.valueLeft, controlY + 3, c.valueRight - c.valueLeft)
                }
            }
        }
    }

    private fun clickAge(index: Int, line: Int, mx: Int, my: Int, y: Int) {
        val age = ages.getOrNull(index) ?: return
        // Only the 3 to 17 band of a card line reacts, the same band its boxes are drawn in.
        if (my in y + 3 until y + ROW_HEIGHT - 3) {
            if (line == 0) {
                val dials = daysControls()
                // Days move ten at a time with Shift, and CustomAge.clamped keeps the result
                // within its limits.
                val step = if (class_437.method_25442()) 10 else 1
                // The name box is tested first, and the days controls and remove button lie to the
                // right of it.
                if (mx in nameBoxLeft until nameBoxRight) {
                    startEditingAge(index, AGE_NAME, nameBoxLeft, y + 3, NAME_WIDTH)
                } else when {
                    mx in dials.minusX until dials.minusX + 14 -> {
                        setAge(index, age.copy(days = age.days - step).clamped())
                        click()
                    }
                    mx in dials.plusX until dials.plusX + 14 -> {
                        setAge(index, age.copy(days = age.days + step).clamped())
                        click()
                    }
                    mx in dials.valueLeft until dials.valueRight ->
                        startEditingAge(index, AGE_DAYS, dials.valueLeft, y + 3, dials.valueRight - dials.valueLeft)
                    mx in removeX until removeX + 14 -> {
                        // Removed at once, without a confirmation.
                        removeAge(index)
                        click()
                    }
                }
                return
            }
            // The three thirds do not overlap, so at most one field opens per click.
            for (slot in ageLineFields[line].indices) {
                val field = ageLineFields[line][slot]
                val (left, right) = fieldBox(line, slot)
                if (mx in left until right)
                    startEditingAge(index, field, left, y + 3, right - left)
            }
        }
    }

    /**
     * Wheel movement over the sidebar moves between tabs. Over the pane it scrolls the rows.
     */
    override fun method_25401(mouseX: Double, mouseY: Double, delta: Double): Boolean {
        // Over the sidebar, scrolling moves between tabs.
        if (mouseX.toInt() < listLeft) {
            // Moves one tab in TABS order whatever the size of delta, and a positive delta goes to
            // the previous tab. That order can differ from the sidebar's group order.
            commitEdit()
            tab = (tab - delta.sign.toInt()).coerceIn(0, TABS.size - 1)
            scroll = 0.0
            return true
        }
        // An open field would be left behind by the rows; commit it first.
        commitEdit()
        // 24 pixels per unit of wheel movement, kept between 0 and maxScroll.
        scroll = (scroll - delta * 24).coerceIn(0.0, maxScroll)
        return true
    }

    /**
     * Keys go to the open field first, then to a focused search box. The F shortcut and default
     * handling come last.
     */
    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        val box = field
        if (box != null) {
            when (keyCode) {
                // Enter keeps the typed text, Escape drops it, and every other key goes to the
                // box.
                GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> { commitEdit(); return true }
                GLFW.GLFW_KEY_ESCAPE -> { closeField(); return true }
            }
            return box.method_25404(keyCode, scanCode, modifiers)
        }
        val box2 = search
        if (box2 != null && box2.method_25370()) {
            // Escape clears the filter, then leaves it — but never the
            // screen.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                // The first Escape clears the filter, and a second one takes focus from the box.
                if (box2.method_1882().isNotEmpty()) box2.method_1852("") else box2.method_25365(false)
                return true
            }
            if (box2.method_25404(keyCode, scanCode, modifiers)) return true
            // Tab falls through so focus can move on; every other key
            // stays with the box.
            if (keyCode != GLFW.GLFW_KEY_TAB) return true
        }
        // F with the modifier reported by method_25441 focuses the search box, and only when no
        // field is open.
        if (keyCode == GLFW.GLFW_KEY_F && class_437.method_25441() && box2 != null) {
            box2.method_25365(true)
            method_25395(box2)
            return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Characters go to the open field if there is one, otherwise to the search box only while it
     * has focus.
     */
    override fun method_25400(codePoint: Char, modifiers: Int): Boolean {
        val box = field
        if (box == null) {
            val s = search
            return if (s != null && s.method_25370()) s.method_25400(codePoint, modifiers) else super.method_25400(codePoint, modifiers)
        }
        // The age name is the one field here with words in it.
        if (editAge >= 0 && editField == AGE_NAME) return box.method_25400(codePoint, modifiers)
        // Numeric fields take only digits, '.' and '-'. Whether the result is a number is settled
        // later by commitEdit or withValue.
        if (codePoint.isDigit() || codePoint == '.' || codePoint == '-')
            return box.method_25400(codePoint, modifiers)
        // Swallow the rest, so typing a letter by mistake can't trigger a
        // hotkey underneath the box.
        return true
    }

    /**
     * Both boxes are ticked every frame, whether or not they have focus.
     */
    override fun method_25393() {
        field?.method_1865()
        search?.method_1865()
    }

    // The game keeps running behind the config screen.
    override fun method_25421(): Boolean = false

    /**
     * Sizes and offsets in pixels unless stated, shared by drawing and click testing.
     */
    companion object {
        private const val HEADER = 32
        private const val SIDEBAR = 122
        private const val ROW_HEIGHT = 20
        private const val SETTING_HEIGHT = 36
        /**
         * Settings whose description fits one line use the shorter height. descriptionLines picks
         * between the two.
         */
        private const val SETTING_HEIGHT_ONE = 28
        private const val DESCRIPTION_LINE = 9
        private const val GROUP_LABEL = 10
        private const val GROUP_GAP = 2
        private const val HEADING_HEIGHT = 26
        private const val SUBHEADING_HEIGHT = 18
        private const val TITLE_HEIGHT = 30
        private const val TAB_HEIGHT = 22
        private const val TABS_TOP = 25
        private const val VALUE_WIDTH = 62
        private const val WIDE_VALUE_WIDTH = 104
        private const val SMALL_VALUE_WIDTH = 40
        private const val NAME_WIDTH = 96
        /**
         * The scale for descriptions and captions. Widths measured for text drawn small are
         * divided by it.
         */
        private const val SMALL = 0.85f

        const val APPEARANCE = "appearance"

        // The groups the tabs sit under, each with its own colours.
        const val GROUP_VAMPIRES = "vampires"
        const val GROUP_WEREWOLVES = "werewolves"
        const val GROUP_WITCHES = "witches"
        const val GROUP_WORLD = "world"
        const val GROUP_YOURS = "yours"
        private val GROUPS = listOf(GROUP_VAMPIRES, GROUP_WEREWOLVES, GROUP_WITCHES, GROUP_WORLD, GROUP_YOURS)
        /**
         * Every group in GROUPS has an entry here, which the getValue calls depend on.
         */
        private val LOOKS = mapOf(
            //                          accent    hover     text      tab tint
            GROUP_VAMPIRES to Look(-4181956, -2604722, -1545612, -7729120),
            GROUP_WEREWOLVES to Look(-3634640, -2055096, -1523584, -8745808),
            GROUP_WITCHES to Look(-7710008, -5998368, -3890960, -10868086),
            GROUP_WORLD to Look(-9790862, -8080244, -5713746, -12953024),
            GROUP_YOURS to Look(-8747882, -6774092, -4142892, -11906462),
        )

        /** The sidebar's tabs, in order, with the config sections each shows. */
        private val TABS = listOf(
            Tab("vampires", listOf("vampires"), GROUP_VAMPIRES),
            Tab("originals", listOf("originals"), GROUP_VAMPIRES),
            Tab("abilities", listOf("levels", "cooldowns", "lock_on"), GROUP_VAMPIRES),
            Tab("feeding", listOf("feeding"), GROUP_VAMPIRES),
            Tab("stakes", listOf("stakes"), GROUP_VAMPIRES),
            Tab("stats", listOf("caps", "ages"), GROUP_VAMPIRES),
            Tab("reputation", listOf("reputation", "titles"), GROUP_VAMPIRES),
            Tab("vervain", listOf("vervain", "locket"), GROUP_VAMPIRES),
            Tab("werewolves", listOf("werewolves"), GROUP_WEREWOLVES),
            Tab("werewolf_powers", listOf("werewolf_powers", "werewolf_bite"), GROUP_WEREWOLVES),
            Tab("werewolf_senses", listOf("werewolf_senses", "werewolf_control"), GROUP_WEREWOLVES),
            Tab("werewolf_abilities", listOf("werewolf_abilities"), GROUP_WEREWOLVES),
            Tab("hybrids", listOf("hybrids"), GROUP_WEREWOLVES),
            Tab("tribrids", listOf("tribrids"), GROUP_WITCHES),
            Tab("packs", listOf("packs"), GROUP_WEREWOLVES),
            Tab("witches", listOf("witches", "witch_spells"), GROUP_WITCHES),
            Tab("witch_traits", listOf("witch_traits"), GROUP_WITCHES),
            Tab("witch_powers", listOf("witch_powers"), GROUP_WITCHES),
            Tab("witch_places", listOf("witch_places"), GROUP_WITCHES),
            Tab("world", listOf("world", "day_vampires", "structures"), GROUP_WORLD),
            Tab("other_side", listOf("other_side"), GROUP_WORLD),
            Tab(APPEARANCE, emptyList(), GROUP_YOURS),
        )

        /** Which tab is open, as an index into TABS — kept between openings of the screen. */
        private var tab = 0

        // Row kinds.
        private const val HEADING = 0
        /**
         * Row kinds are plain ints stored in Row.kind, and rowHeight, the draw loop and the click
         * handler each branch on them.
         */
        private const val SETTING = 1
        private const val AGE = 2
        private const val ADD_AGE = 3
        private const val NOTHING = 4
        private const val FEED_ALL = 5
        private const val FEED = 6
        private const val NOTE = 7
        private const val FONT = 8
        private const val FONT_SAMPLE = 9
        private const val SUBHEADING = 10

        private const val NOTE_HEIGHT = 44
        /**
         * Must equal the number of arrays in ageLineFields, since AGE rows index it by line.
         */
        private const val AGE_LINES = 3

        // The fields of a custom age, as typed into its card.
        private const val AGE_NAME = 0
        /**
         * The numbers also form the translation keys of the card's labels, such as age_field.2.
         */
        private const val AGE_DAYS = 1
        private const val AGE_HEALTH = 2
        private const val AGE_ATTACK = 3
        private const val AGE_STATS = 4
        private const val AGE_REGEN = 5
        private const val AGE_STAKES = 6

        // The colours the screen keeps for itself — not a group's.
        private const val BG = 0xF0141519.toInt()
        private const val HEADER_BG = 0xFF1A1C22.toInt()
        private const val SIDEBAR_BG = 0xFF111216.toInt()
        private const val BORDER = 0xFF2E323B.toInt()
        private const val TEXT = 0xFFEEF0F3.toInt()
        private const val MUTED = 0xFFA2A9B6.toInt()
    }
}
