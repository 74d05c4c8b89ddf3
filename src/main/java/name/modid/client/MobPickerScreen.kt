/*
 * Lets the player tick mob kinds on or off in a searchable, scrollable list and hands the final
 * selection back through a callback. Layout is recomputed on each setup call, and the header
 * buttons, toolbar buttons and list rows are placed by shared helpers, so drawing and click
 * handling use the same rectangles. The list is filtered by the search text on every access, and
 * the working selection is kept separately from the caller's set. That selection reaches the
 * caller only when the "Done" key is clicked; every other way out returns to the parent without
 * calling it.
 */
package name.modid.client

import kotlin.math.roundToInt

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1109
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_3417
import net.minecraft.class_342
import net.minecraft.class_437
import net.minecraft.class_5481

/**
 * A searchable, scrollable checklist of mob kinds, each shown with its spawn egg,
 * drawn as a panel over the screen background.
 */
@Environment(EnvType.CLIENT)
class MobPickerScreen(
    private val parent: class_437,
    title: class_2561,
    chosen: Set<String>,
    private val defaults: Set<String>,
    /**
     * Whether the list can be edited.
     */
    private val editable: Boolean,
    private val done: (Set<String>) -> Unit,
) : class_437(title) {

    /** Working selection.  Returned to the caller via [done] when "Done" is hit. */
    private var picked: Set<String> = chosen

    /** The mob kinds to list, given the picked and default ids. */
    private val kinds: List<MobKinds.Kind> by lazy {
        // Built once, on first access, from the starting set plus the defaults, so later toggles
        // never add or remove rows. The world is passed as null when there is no client.
        MobKinds.list(field_22787?.field_1687, chosen + defaults)
    }

    /**
     * Panel geometry, set in method_25426; it stays zero until that runs.
     */
    private var panelLeft = 0
    private var panelTop = 0
    private var panelWidth = 0
    private var panelHeight = 0

    /** Pixels scrolled down in the list. */
    private var scroll = 0.0
    /**
     * Null until the first setup call creates the box.
     */
    private var search: class_342? = null

    /**
     * The list area sits below the header (32) and toolbar (24) rows and leaves a 6-pixel bottom
     * margin and 8-pixel side margins.
     */
    private val listTop get() = panelTop + HEADER + TOOLS
    private val listBottom get() = panelTop + panelHeight - 6
    private val listLeft get() = panelLeft + 8
    private val listRight get() = panelLeft + panelWidth - 8

    /** The lowercase search text. */
    private val query
        get() = search?.method_1882()?.trim()?.lowercase().orEmpty()

    /** The mobs that match the search. */
    private val shown: List<MobKinds.Kind>
        get() {
            // With no query every kind is listed; otherwise a kind stays if the query appears in
            // its lowercased name, in its id as written, or in its lowercased mod label.
            if (query.isEmpty()) return kinds
            return kinds.filter {
                val name = it.name.string.lowercase()
                name.contains(query) || it.id.contains(query) || (it.mod ?: "").lowercase().contains(query)
            }
        }

    /**
     * Overflow of the rows past the list height, never negative. For example, 30 rows of 20 in a
     * 258-pixel list give 600 - 258 = 342.
     */
    private val maxScroll get() = (shown.size * ROW - (listBottom - listTop)).coerceAtLeast(0).toDouble()

    /**
     * Runs again whenever the panel must be laid out anew, so the geometry always follows the
     * current screen size.
     */
    override fun method_25426() {
        field_22793 = MenuFonts.configFont

        // Each dimension is capped: on a 427-wide screen the width is min(397, 360) = 360 and the
        // left edge is (427 - 360) / 2 = 33.
        panelWidth = (field_22789 - 30).coerceAtMost(360)
        panelHeight = (field_22790 - 24).coerceAtMost(320)
        panelLeft = (field_22789 - panelWidth) / 2
        panelTop = (field_22790 - panelHeight) / 2

        // Keep the typed text when the box is rebuilt.
        val previous = search?.method_1882().orEmpty()
        // The box covers the same 118-pixel slot that method_25394 shades and that method_25402
        // hit-tests.
        search = method_25429(
            class_342(
                field_22793,
                panelLeft + 14,
                panelTop + HEADER + 7,
                110,
                12,
                class_2561.method_43471("screen.tvd-vampires.config.mobs_search"),
            ).apply {
                // The box gets a 40-character limit and no built-in background, since the shaded
                // rectangle behind it is drawn in method_25394.
                method_1880(40)
                method_1858(false)
                method_1868(TEXT)
                method_47404(
                    class_2561.method_43471("screen.tvd-vampires.config.mobs_search").method_27692(class_124.field_1063),
                )
                method_1852(previous)
                // Any edit to the text jumps back to the top, because the filtered list may now be
                // shorter than the old offset.
                method_1863 { scroll = 0.0 }
            },
        )
    }

    /**
     * Plays the interface click sound when a client is present; otherwise it does nothing.
     */
    private fun click() {
        field_22787?.method_1483()?.method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f))
    }

    /** A clickable header button: key, x, width. */
    private fun headerButtons(): List<Triple<String, Int, Int>> {
        // Buttons are laid out right to left from 10 pixels inside the right edge, so the first
        // key ends up rightmost and the last entry is the leftmost button.
        var bx = panelLeft + panelWidth - 10
        // A read-only list has nothing to save, so only "Close".
        val keys = if (editable) listOf("mobs_done", "cancel") else listOf("close")
        return keys.map { key ->
            val label = class_2561.method_43471("screen.tvd-vampires.config.$key")
            val w = field_22793.method_27525(label) + 18
            bx -= w
            // Each button gets its label width plus 18 of padding, followed by a 6-pixel gap
            // before the next one to the left.
            Triple(key, bx, w).also { bx -= 6 }
        }
    }

    /** The search row's bulk actions: key, x, width. */
    private fun toolButtons(): List<Triple<String, Int, Int>> {
        // The bulk buttons start 6 pixels past the 118-wide search slot and run left to right.
        // Each is its label width plus 14, with 4-pixel gaps between them.
        var bx = panelLeft + 10 + 118 + 6
        val keys = listOf("mobs_undead", "mobs_none", "mobs_defaults")
        return keys.map { key ->
            val w = field_22793.method_27525(class_2561.method_43471("screen.tvd-vampires.config.$key")) + 14
            Triple(key, bx, w).also { bx += w + 4 }
        }
    }

    /**
     * Draws in layers: background, panel, header, toolbar, clipped list, scrollbar, and finally
     * the base screen drawing.
     */
    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)

        val panelX = panelLeft
        val panelY = panelTop

        // A soft dropshadow, then the panel, then a subtle glowing rim.
        graphics.method_25294(panelX + 3, panelY + 3, panelX + panelWidth + 3, panelY + panelHeight + 3, 0x50000000)
        graphics.method_25294(panelX, panelY, panelX + panelWidth, panelY + panelHeight, BG)
        graphics.method_49601(panelX, panelY, panelWidth, panelHeight, BORDER)
        graphics.method_49601(panelX - 1, panelY - 1, panelWidth + 2, panelHeight + 2, VampireArt.fade(ACCENT, 0.35f))

        // --- Header bar ---
        graphics.method_25294(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + HEADER, HEADER_BG)
        // A tint that fades out towards the bottom of the bar.
        graphics.method_25296(
            panelX + 1,
            panelY + 1,
            panelX + panelWidth - 1,
            panelY + HEADER,
            VampireArt.fade(TINT, 0.22f),
            0,
        )
        graphics.method_25294(panelX + 1, panelY + HEADER - 1, panelX + panelWidth - 1, panelY + HEADER, BORDER)

        val buttons = headerButtons()
        // The title and count may use the space up to 6 pixels short of the leftmost header
        // button, which is the last element of the list.
        val titleRoom = buttons.last().second - (panelLeft + 12) - 6
        graphics.method_51430(field_22793, fit(field_22785, titleRoom), panelLeft + 12, panelY + 8, TEXT, false)
        graphics.method_51430(
            field_22793,
            fit(class_2561.method_43469("screen.tvd-vampires.config.mobs_count_of", kinds.count { it.id in picked }, kinds.size), titleRoom),
            panelLeft + 12, panelY + 19, MUTED, false,
        )
        for ((key, x, w) in buttons) {
            val isDone = key == "mobs_done"
            // This hit box, from panelY + 8 to panelY + 25, must match the one in method_25402 or
            // clicks and hover would disagree.
            val hovered = x <= mouseX && mouseX < x + w && panelY + 8 <= mouseY && mouseY < panelY + 25
            val fill = when {
                isDone && hovered -> ACCENT_HOVER
                isDone -> ACCENT
                hovered -> 0xFF3A3F4A.toInt()
                else -> 0xFF2A2E36.toInt()
            }
            graphics.method_25294(x, panelY + 8, x + w, panelY + 25, fill)
            graphics.method_27534(
                field_22793,
                class_2561.method_43471("screen.tvd-vampires.config.$key"),
                x + w / 2,
                panelY + 13,
                TEXT,
            )
        }

        // --- Toolbar: a search box filtering the list, then bulk actions. ---
        val searchRight = panelLeft + 10 + 118
        // A focused search box gets a lighter fill and an accent border.
        val focused = search?.method_25370() == true
        graphics.method_25294(panelLeft + 10, panelY + HEADER + 4, searchRight, panelY + HEADER + 19, if (focused) 0xFF262A32.toInt() else 0xFF1E2127.toInt())
        graphics.method_49601(panelLeft + 10, panelY + HEADER + 4, 118, 15, if (focused) ACCENT else BORDER)
        search?.method_25394(graphics, mouseX, mouseY, partialTick)

        // Bulk actions are player edits, so they only exist where the list can
        // actually be edited.
        if (editable) for ((key, x, w) in toolButtons()) {
            val hovered = x <= mouseX && mouseX < x + w && panelY + HEADER + 4 <= mouseY && mouseY < panelY + HEADER + 19
            graphics.method_25294(x, panelY + HEADER + 4, x + w, panelY + HEADER + 19, if (hovered) 0xFF3A3F4A.toInt() else 0xFF2A2E36.toInt())
            graphics.method_27534(field_22793, class_2561.method_43471("screen.tvd-vampires.config.$key"), x + w / 2, panelY + HEADER + 8, TEXT)
        }

        // --- The checklist ---
        scroll = scroll.coerceIn(0.0, maxScroll)
        val list = shown
        graphics.method_44379(listLeft, listTop, listRight, listBottom)
        // Row i starts at listTop - scroll + 20i. Only rows overlapping the clipped area are
        // drawn; the rest only advance y.
        var y = listTop - scroll.roundToInt()
        for (kind in list) {
            if (y + ROW >= listTop && y < listBottom) drawKind(graphics, kind, y, mouseX, mouseY)
            y += ROW
        }
        if (list.isEmpty()) {
            graphics.method_27534(field_22793, class_2561.method_43471("screen.tvd-vampires.config.nothing_found"), (listLeft + listRight) / 2, listTop + 20, MUTED)
        }
        graphics.method_44380()

        // A scrollbar, only when there is something to scroll.
        if (maxScroll > 0) {
            val trackH = listBottom - listTop
            // The thumb is proportional to the visible fraction, but at least 12 pixels. For
            // example, a 258-pixel track over 600 pixels of rows gives 258*258/600 ≈ 111.
            val thumbH = ((trackH * trackH).toFloat() / (list.size * ROW)).roundToInt().coerceAtLeast(12)
            // The thumb travels over the free track (258 - 111 = 147) in proportion to scroll /
            // maxScroll.
            val thumbY = listTop + ((trackH - thumbH) * (scroll / maxScroll)).roundToInt()
            graphics.method_25294(listRight + 2, listTop, listRight + 4, listBottom, 0xFF1E2127.toInt())
            graphics.method_25294(listRight + 2, thumbY, listRight + 4, thumbY + thumbH, 0xFF4A505C.toInt())
        }

        super.method_25394(graphics, mouseX, mouseY, partialTick)
    }

    private fun drawKind(graphics: class_332, kind: MobKinds.Kind, y: Int, mouseX: Int, mouseY: Int) {
        // Hover also requires the pointer to be inside the list bounds, so a row that is partly
        // clipped is not highlighted outside the visible area.
        val hover = mouseX in listLeft until listRight && mouseY in y until (y + ROW) && mouseY < listBottom && mouseY >= listTop
        if (hover) graphics.method_25294(listLeft, y, listRight, y + ROW, 0x0CFFFFFF)

        val checked = kind.id in picked

        // Spawn egg (or a flat placeholder for mobs that have none).
        if (!kind.egg.method_7960()) {
            graphics.method_51427(kind.egg, listLeft + 4, y + 2)
        } else {
            graphics.method_25294(listLeft + 8, y + 6, listLeft + 16, y + 14, 0xFF2A2E36.toInt())
        }

        // The switch sits at the right; the label gets the room left of it.
        val toggleW = 26
        // The switch is 26 wide, with a 6-pixel gap to the list's right edge. The name may extend
        // to 8 pixels before the switch.
        val toggleX = listRight - 6 - toggleW

        val nameX = listLeft + 26
        var nameRoom = toggleX - 8 - nameX

        // Undead quick-tag.
        if (kind.undead) {
            val tag = class_2561.method_43471("screen.tvd-vampires.config.mobs_undead_tag")
            val tagW = field_22793.method_27525(tag) + 8
            val tagX = toggleX - 8 - tagW
            graphics.method_25294(tagX, y + 5, tagX + tagW, y + ROW - 5, VampireArt.fade(ACCENT, 0.25f))
            graphics.method_51439(field_22793, tag, tagX + 4, y + 6, ACCENT_TEXT, false)
            // Keep the mob's name clear of the tag.
            nameRoom = tagX - 6 - nameX
        }

        // Kinds with a mod label get it appended in grey after a copy of the name, so the shared
        // name text is left untouched.
        val name = if (kind.mod == null) kind.name else
            kind.name.method_27661().method_10852(class_2561.method_43470(" (${kind.mod})").method_27694 { s -> s.method_36139(MOD_TEXT) })
        graphics.method_51430(field_22793, fit(name, nameRoom), nameX, y + 6, if (checked) TEXT else MUTED, false)

        // Toggle switch.
        graphics.method_25294(toggleX, y + 5, toggleX + toggleW, y + ROW - 5, if (checked) ACCENT else 0xFF3A3F4A.toInt())
        // The knob moves to the right end when the kind is checked and to the left end otherwise.
        val knobX = if (checked) toggleX + toggleW - 10 else toggleX + 1
        graphics.method_25294(knobX, y + 6, knobX + 9, y + ROW - 6, TEXT)
    }

    /** [text], truncated with "..." to fit [max] pixels. */
    private fun fit(text: class_2561, max: Int): class_5481 {
        // Text that fits is returned unchanged. Otherwise it is cut to the width left after "..."
        // (never below zero) and rebuilt with the original style. Only the top-level style is
        // kept, so mixed styling inside the text is flattened.
        if (field_22793.method_27525(text) <= max) return text.method_30937()
        val cut = field_22793.method_1714(text, (max - field_22793.method_1727("...")).coerceAtLeast(0)).string
        return class_2561.method_43470("$cut...").method_27696(text.method_10866()).method_30937()
    }

    /**
     * Checks in priority order: header buttons, search box, then, only when editable, bulk actions
     * and row toggles. Each hit consumes the click.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        val mx = mouseX.toInt()
        val my = mouseY.toInt()

        // Header buttons.
        for ((key, x, w) in headerButtons()) {
            if (x <= mx && mx < x + w && panelTop + 8 <= my && my < panelTop + 8 + 17) {
                click()
                // Only "Done" reports the working selection; "Cancel" and "Close" just return to
                // the parent, discarding changes.
                if (key == "mobs_done") done(picked)
                field_22787?.method_1507(parent)
                return true
            }
        }

        // A click on the search box focuses it; a click anywhere else unfocuses it.
        val box = search
        val overSearch = mx in (panelLeft + 10) until (panelLeft + 10 + 118) &&
            my in (panelTop + HEADER + 4) until (panelTop + HEADER + 19)
        // Focus is set on every click that gets this far, so clicking anywhere but the box
        // unfocuses it.
        box?.method_25365(overSearch)
        if (overSearch) {
            method_25395(box)
            box?.method_25402(mouseX, mouseY, button)
            return true
        }

        // A read-only list stops here, so neither the bulk buttons nor row clicks can change the
        // selection.
        if (!editable) return super.method_25402(mouseX, mouseY, button)

        // Bulk actions.
        if (my in (panelTop + HEADER + 4) until (panelTop + HEADER + 19)) {
            for ((key, x, w) in toolButtons()) {
                if (x <= mx && mx < x + w) {
                    // The undead action adds to the current selection rather than replacing it;
                    // the defaults action replaces the selection entirely.
                    picked = when (key) {
                        "mobs_undead" -> picked + kinds.filter { it.undead }.map { it.id }
                        "mobs_none" -> emptySet()
                        else -> defaults
                    }
                    click()
                    return true
                }
            }
        }

        // Toggle a row.
        if (my in listTop until listBottom && mx in listLeft until listRight) {
            // Maps the pointer to a row index using the same rounded offset as drawing. For
            // example, with scroll 30, a click 45 pixels below listTop gives (45 + 30) / 20 = 3.
            val index = (my - listTop + scroll.roundToInt()) / ROW
            // A click below the last row is consumed without changing anything.
            val kind = shown.getOrNull(index) ?: return true
            picked = if (kind.id in picked) picked - kind.id else picked + kind.id
            click()
            return true
        }

        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, delta: Double): Boolean {
        // One wheel notch moves two rows (40 pixels), clamped to the valid range.
        scroll = (scroll - delta * ROW * 2).coerceIn(0.0, maxScroll)
        return true
    }

    /**
     * Leaves without calling the callback, so any edits are discarded.
     */
    override fun method_25419() {
        field_22787?.method_1507(parent)
    }

    /**
     * Reporting false keeps the game running while the picker is open.
     */
    override fun method_25421() = false

    companion object {
        private const val HEADER = 32
        private const val TOOLS = 24
        /**
         * Row height. It is shared by drawing, scrolling, the scrollbar and click-to-index
         * mapping, so changing it changes all of them together.
         */
        private const val ROW = 20

        private const val BG = 0xF0141519.toInt()
        private const val HEADER_BG = 0xFF1A1C22.toInt()
        private const val BORDER = 0xFF2E323B.toInt()
        private const val TEXT = 0xFFEEF0F3.toInt()
        private const val MUTED = 0xFFA2A9B6.toInt()
        private const val ACCENT = 0xFF6A9A72.toInt()
        private const val ACCENT_HOVER = 0xFF84B48C.toInt()
        private const val ACCENT_TEXT = 0xFFA8D0AE.toInt()
        /** The colour the header bar is tinted with. */
        private const val TINT = 0xFF3A5A40.toInt()
        /** Mod-id label colour. */
        private const val MOD_TEXT = 0x6E7684
    }
}
