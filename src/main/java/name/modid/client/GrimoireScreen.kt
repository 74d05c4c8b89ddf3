/*
 * Draws a two-page spell book and lets the player browse it, search it and ready spells from it.
 * The constructor builds a fixed list of pages (title, how-to, two contents pages, chapter pages
 * of up to eleven spells, a chapter for the witch's trait, padding, then eight forbidden pages),
 * and each frame draws spread `spread` by passing its two pages to `page`. While a query is typed,
 * both pages show result spreads from `results`, which are cached in `found` until the text
 * changes. Each render first clears `hover`, `closedHover` and `contentsTarget`, and the drawing
 * code fills them in again; `menuClicked` then reads them, so a click acts on what the last frame
 * drew. The open spread and the query are stored in the companion, so the book reopens where it
 * was left.
 */
package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem
import name.modid.witch.School
import name.modid.witch.Spell
import name.modid.witch.Spells
import name.modid.witch.WitchTrait
import name.modid.witch.WitchTraits
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1074
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_3417
import net.minecraft.class_5481
import org.lwjgl.glfw.GLFW
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * `left` and `top` are set only in `initMenu`, and every drawing and hit test is offset from them,
 * so `initMenu` must run before the first render or click.
 */
@Environment(EnvType.CLIENT)
class GrimoireScreen : VampireMenuScreen(class_2561.method_43471("screen.tvd-vampires.grimoire.title")) {

    /** One page of the book. */
    private sealed class Page {
        object Title : Page()
        object HowTo : Page()

        /**
         * Entries run from index `from` up to, but not including, `to` in the contents list, which
         * holds the chapter keys followed by "forbidden". `to` is clamped at draw time because the
         * list can be shorter than the estimate made in `init`.
         */
        class Contents(val from: Int, val to: Int) : Page()
        /**
         * Only the page with `first` set draws the chapter heading. Later pages of the same
         * chapter leave that space blank, so their lines sit at the same height.
         */
        class Spells(val chapter: String, val first: Boolean, val spells: List<Spell>) : Page()
        /**
         * `number` runs from 1 to 8. It is the roman numeral in the heading, the key passed to
         * `Spells.onPage`, and the value compared with `ClientWitch.pagesOpen()`.
         */
        class Forbidden(val number: Int) : Page()
        /**
         * A filler page that only shows a small still pentacle. It is added wherever the page
         * count must be made even.
         */
        object End : Page()
    }

    /**
     * A page's index is its place in this list. Spread s shows pages 2s and 2s+1, and the folio
     * printed under a page is its index minus one.
     */
    private val pages = ArrayList<Page>()

    /** Chapter name → first page of it, for the table of contents. */
    private val chapterPage = LinkedHashMap<String, Int>()

    /** First page of the forbidden chapter. */
    private var forbiddenPage = 0

    /** Which spread is open — two pages face each other. */
    private var spread = lastSpread

    /**
     * These hold the top-left corner of the book panel. They are recomputed in `initMenu`.
     */
    private var left = 0
    private var top = 0

    /** When the page was last turned. */
    private var turnedAt = 0L

    /**
     * The chapter split is taken once, with the witch's trait as it is at construction. A trait
     * that changes while the book is open does not move spells between chapters.
     */
    init {
        // Page 0: the title. Page 1: how to cast. Then two pages of
        // contents, the chapters of spells, and the forbidden pages.
        pages.add(Page.Title)
        pages.add(Page.HowTo)

        // This estimates the number of contents entries: every chapter, plus one for the trait
        // chapter and one for "forbidden". With 7 chapters, entries is 9 and half is 5, so the
        // first contents page lists entries 0–4 and the second lists 5–8.
        val entries = Spells.CHAPTERS.size + 2
        // Rounding up puts the odd entry on the first contents page. For example, 9 entries give 5
        // entries and then 4.
        val half = (entries + 1) / 2
        pages.add(Page.Contents(0, half))
        pages.add(Page.Contents(half, entries))

        for (chapter in Spells.CHAPTERS) {
            // Spells of the witch's own trait get their own chapter below.
            val spells = Spells.inChapter(chapter).filter { !traitSpell(it) }
            // A chapter left empty after the trait spells are removed gets no `chapterPage` key,
            // so it never shows in the contents.
            if (spells.isEmpty()) continue
            // The index is read before the chapter's pages are added, so it points at the
            // chapter's first page.
            chapterPage[chapter] = pages.size
            // `chunked(LINES)` splits the chapter into pages of at most 11 spells. For example, 25
            // spells give pages of 11, 11 and 3, and only the first page is flagged `first`.
            spells.chunked(LINES).forEachIndexed { i, part -> pages.add(Page.Spells(chapter, i == 0, part)) }
        }

        // The gifts of the witch's own trait, one chapter of them apart.
        val gifts = Spells.ALL.filter { traitSpell(it) }
        // Trait spells are drawn from `Spells.ALL`, which includes forbidden ones. The forbidden
        // pages filter `traitSpell` out as well, so each trait spell appears only in this chapter.
        if (gifts.isNotEmpty()) {
            chapterPage[TRAIT_CHAPTER] = pages.size
            gifts.chunked(LINES).forEachIndexed { i, part -> pages.add(Page.Spells(TRAIT_CHAPTER, i == 0, part)) }
        }

        // An even number of pages, so the forbidden ones start on a new
        // spread.
        if (pages.size % 2 == 1) pages.add(Page.End)

        // Then the forbidden pages.
        forbiddenPage = pages.size
        // `forbiddenPage` was taken just after the page count was made even. The forbidden chapter
        // therefore starts on a left page, and `forbiddenPage / 2` is its spread.
        for (n in 1..8) pages.add(Page.Forbidden(n))
        // The book always closes on a whole spread, like a real one.
        if (pages.size % 2 == 1) pages.add(Page.End)
    }

    /** A spell of a school the witch's trait opens and that is not open to everyone. */
    private fun traitSpell(spell: Spell): Boolean {
        // A spell with no school is never a trait spell and stays in its normal chapter.
        val school = WitchTraits.school(spell) ?: return false
        // The second test keeps schools that the `NONE` trait already opens in the ordinary
        // chapters, even when the witch's trait also opens them.
        return WitchTraits.opens(ClientWitch.trait, school) && !WitchTraits.opens(WitchTrait.NONE, school)
    }

    /** A chapter's name — the witch's own is named for the trait. */
    private fun chapterName(chapter: String): class_2561 =
        if (chapter == TRAIT_CHAPTER)
            /**
             * The trait chapter's heading is built from the trait's styled name. Other chapters
             * use the key "chapter.tvd-vampires.<chapter>".
             */
            class_2561.method_43469("screen.tvd-vampires.grimoire.trait_chapter", ClientWitch.trait.styledName)
        else class_2561.method_43471("chapter.tvd-vampires.$chapter")

    /**
     * The panel is 358 wide (two 168 pages, a 6 spine and 8 of padding on each side) and 216 tall.
     */
    override val panelWidth: Int get() = BOOK_WIDTH
    override val panelHeight: Int get() = BOOK_HEIGHT
    override val reachUp: Int get() = 30

    /**
     * This stays null until `initMenu` builds the field. Every use of it goes through `?.`.
     */
    private var search: class_342? = null

    /**
     * `initMenu` centres the book in the screen. For example, a screen 480 wide gives left = (480
     * − 358) / 2 = 61.
     */
    override fun initMenu() {
        left = (field_22789 - BOOK_WIDTH) / 2
        top = (field_22790 - BOOK_HEIGHT) / 2
        // The clamp keeps a spread stored from an earlier opening inside the book. Because the
        // page count is always even, the last spread is `pages.size / 2 - 1`.
        spread = spread.coerceIn(0, (pages.size / 2) - 1)
        // The field sits inside the frame drawn by `searchFrame`. The frame starts at left + 94
        // and is 170 wide; the field starts at left + 98 and is 162 wide, so it is inset by 4 on
        // each side. It sits 4 pixels lower than the frame.
        search = class_342(field_22793, left + BOOK_WIDTH / 2 - SEARCH_WIDTH / 2 + 4, top - 19, SEARCH_WIDTH - 8, 12, class_2561.method_43471("screen.tvd-vampires.grimoire.search")).apply {
            method_1858(false)
            method_1880(48)
            method_1868(0xFFF0E4C8.toInt())
            // Shown while the field is empty.
            method_47404(class_2561.method_43471("screen.tvd-vampires.grimoire.search_hint").method_27694 { it.method_36139(0x8A7A60) })
            // The stored query is written into the field before the change listener below is
            // attached.
            method_1852(query)
            // When the text really changes, the cached results are dropped and the result view
            // returns to its first spread. The equality check leaves the current result spread
            // alone when the text is the same.
            method_1863 { text ->
                if (text != query) {
                    query = text
                    found = null
                    resultSpread = 0
                }
            }
        }.also { method_37063(it) }
    }

    /** What the grimoire is searched for. Kept between its openings. */
    private var query = lastQuery
    /**
     * `found` is null whenever the cache is stale, and `results` rebuilds it on the next call.
     */
    private var found: List<Spell>? = null
    /**
     * The result spread is kept apart from `spread`, so clearing the search returns to the same
     * book spread as before.
     */
    private var resultSpread = 0

    /** Ink colours of the page. */
    private val ink = 0xFF2A1A10.toInt()
    private val faded = 0xFF7A6450.toInt()
    private val red = 0xFF7A1018.toInt()

    /**
     * What is under the cursor this frame, to be dressed as a proper
     * tooltip once the pages are down.
     */
    private var hover: Spell? = null
    /**
     * This holds the closed school of an unknown spell under the cursor. `spellLine` sets it, and
     * the render uses it for the "school closed" tooltip.
     */
    private var closedHover: School? = null

    /** A table-of-contents entry under the cursor this frame, as its page. */
    private var contentsTarget = -1

    /**
     * The trait colour is given a forced 0xFF alpha byte and then passed to `VampireArt.lerp` with
     * a dark brown at 0.35. The result is used for the trait chapter's headings and contents
     * entry.
     */
    private fun giftInk(): Int = VampireArt.lerp(0xFF000000.toInt() or ClientWitch.trait.colour, 0xFF201008.toInt(), 0.35f)

    /** Whether there is a search typed. */
    private fun searching(): Boolean = query.isNotBlank()

    /** Known spells matching the query, cached until it changes. */
    private fun results(): List<Spell> {
        // A cached list is returned until the search field's listener clears `found`.
        found?.let { return it }
        // A blank query never reaches this point through the render or the arrows, because both
        // check `searching()` first. Matching ignores case and surrounding spaces.
        val q = query.trim().lowercase()
        // Also match the spoken words of a spell and its sayings.
        val words = Spells.said(q)
        // The filter is recomputed only when the cache is empty, so its cost is paid once per
        // change of query.
        val list = Spells.ALL.filter { spell ->
            if (!ClientWitch.known(spell)) {
                // Unknown spells never match, so neither the result count nor the result lines
                // reveal them.
                return@filter false
            }
            // The query is matched against the translated name, so it matches in the player's own
            // language.
            val translated = class_1074.method_4662(spell.nameKey)
            val lowered = translated.lowercase()
            if (lowered.contains(q)) {
                true
            } else if (words.isEmpty()) {
                false
            } else if (Spells.said(spell.words).contains(words)) {
                true
            } else {
                // Only the second part of each saying pair is checked.
                spell.sayings.any { (_, said) -> Spells.said(said).contains(words) }
            }
        }
        found = list
        return list
    }

    /** How many spreads of results there are, at least one. */
    private fun resultSpreads(): Int =
        ((results().size + LINES * 2 - 1) / (LINES * 2)).coerceAtLeast(1)

    /** The search field's frame, in the leather and trim of the cover. */
    private fun searchFrame(graphics: class_332) {
        // The look index is clamped, so an out-of-range look falls back to the first or the last
        // leather and trim pair.
        val (leather, trim) = LOOKS[ClientWitch.lookNow().coerceIn(0, LOOKS.size - 1)]
        // The frame is 170 wide and 16 tall, centred on the book and placed 23 above its top edge,
        // outside the cover.
        val x = left + BOOK_WIDTH / 2 - SEARCH_WIDTH / 2
        val y = top - 23
        graphics.method_25294(x - 1, y - 1, x + SEARCH_WIDTH + 1, y + 17, 0xFF000000.toInt())
        graphics.method_25296(x, y, x + SEARCH_WIDTH, y + 16, leather, VampireArt.lerp(leather, 0xFF000000.toInt(), 0.45f))
        // The border is lightened toward white by 0.35 while the field has focus.
        graphics.method_49601(x, y, SEARCH_WIDTH, 16, if (search?.method_25370() == true) VampireArt.lerp(trim, 0xFFFFFFFF.toInt(), 0.35f) else trim)
        // A magnifying glass at the field's end.
        val hx = x + SEARCH_WIDTH - 12
        // The glass is a 6×6 outline 12 pixels in from the frame's right end, with a 3×3 handle at
        // its lower-right corner.
        val hy = y + 4
        graphics.method_49601(hx, hy, 6, 6, trim)
        graphics.method_25294(hx + 5, hy + 5, hx + 8, hy + 8, trim)
    }

    /** One page of the results, as the chapters lay their spells out. */
    private fun resultsPage(graphics: class_332, side: Int, x: Int, y: Int, mouseX: Int, mouseY: Int) {
        // `w` is 148: the page width less a 10-pixel margin on each side.
        val w = PAGE_WIDTH - 20
        val all = results()
        var ly = y
        // Only the left page shows the result count. Both pages then skip the heading's height, so
        // their lines stay level.
        if (side == 0) {
            val title = if (all.isEmpty()) "screen.tvd-vampires.grimoire.found_none" else "screen.tvd-vampires.grimoire.found"
            centred(graphics, class_2561.method_43469(title, all.size), x + w / 2, ly, ink)
            graphics.method_25294(x + w / 2 - 30, ly + 11, x + w / 2 + 30, ly + 12, 0x806A4A30.toInt())
        }
        ly += LINE + 5
        // Each result spread holds 22 spells, 11 on each side. For example, result spread 1 on the
        // right side starts at index 22 + 11 = 33 and shows results 33–43.
        val from = resultSpread * LINES * 2 + side * LINES
        all.drop(from).take(LINES).forEach { spell ->
            spellLine(graphics, spell, x, ly, w, mouseX, mouseY, spell.forbidden)
            ly += LINE
        }
    }

    /**
     * The order is cover, then pages, then arrows, then ribbon, then super. The tooltips come
     * last, so they are drawn after everything else here.
     */
    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)
        cover(graphics)
        // The hover state is cleared every frame, so a spell or entry counts as hovered only if
        // the drawing below finds the cursor over it again.
        hover = null
        closedHover = null
        contentsTarget = -1

        searchFrame(graphics)

        val searching = searching()
        for (side in 0..1) {
            // Spread s shows page 2s on the left and page 2s+1 on the right.
            val index = spread * 2 + side
            // The left page starts at left + 8 and the right page at left + 182, past the 6-pixel
            // spine.
            val x = left + PAD + side * (PAGE_WIDTH + SPINE)
            if (searching) {
                // Result pages pass indexes from 1000 upward to `parchment`, so they never reuse a
                // book page's index.
                parchment(graphics, x, top + PAD, 1000 + resultSpread * 2 + side, side)
                resultsPage(graphics, side, x + 10, top + PAD + 10, mouseX, mouseY)
            } else {
                // An index past the end of `pages` gets a bare sheet with no content.
                parchment(graphics, x, top + PAD, index, side, forbidden = pages.getOrNull(index) is Page.Forbidden)
                pages.getOrNull(index)?.let { page(graphics, it, x + 10, top + PAD + 10, index, mouseX, mouseY) }
                // Folio numbers from the contents page on, as in a real book.
                if (index >= 2) {
                    // Folio numbers start at 1 on page index 2, the first contents page, and
                    // `Page.Contents` prints its targets the same way.
                    val num = (index - 1).toString()
                    // Left-page numbers sit at the outer left margin and right-page numbers are
                    // right-aligned at the outer right margin, 194 pixels below the top.
                    graphics.method_51433(field_22793, num, if (side == 0) x + PAD else x + PAGE_WIDTH - PAD - field_22793.method_1727(num), top + BOOK_HEIGHT - PAD - 14, faded, false)
                }
            }
        }

        arrows(graphics, mouseX, mouseY)
        ribbon(graphics, mouseX, mouseY)

        super.method_25394(graphics, mouseX, mouseY, partialTick)

        // The tooltips come after super, which keeps them above the search field and the pages.
        hover?.let { tooltip(graphics, it, mouseX, mouseY) }
        closedHover?.let { school ->
            val text = class_2561.method_43469("screen.tvd-vampires.grimoire.school_closed", class_2561.method_43471(school.nameKey))
            graphics.method_51447(field_22793, field_22793.method_1728(text, 200), mouseX, mouseY)
        }
    }

    /** The leather cover behind the pages, its trim, corners and spine. */
    private fun cover(graphics: class_332) {
        // The cover follows the witch's current look.
        val (leather, trim) = LOOKS[ClientWitch.lookNow().coerceIn(0, LOOKS.size - 1)]
        // A translucent dark border reaches 3 pixels past the cover on every side.
        graphics.method_25294(left - 3, top - 3, left + BOOK_WIDTH + 3, top + BOOK_HEIGHT + 3, 0xA0000000.toInt())
        graphics.method_25296(left, top, left + BOOK_WIDTH, top + BOOK_HEIGHT, leather, VampireArt.lerp(leather, 0xFF000000.toInt(), 0.45f))
        // Metal banding the edges, as binding does.
        graphics.method_49601(left, top, BOOK_WIDTH, BOOK_HEIGHT, 0xFF000000.toInt())
        graphics.method_49601(left + 2, top + 2, BOOK_WIDTH - 4, BOOK_HEIGHT - 4, trim)

        // Corner knuckles of the binding.
        listOf(left to top, left + BOOK_WIDTH - 6 to top, left to top + BOOK_HEIGHT - 6, left + BOOK_WIDTH - 6 to top + BOOK_HEIGHT - 6).forEach { (cx, cy) ->
            graphics.method_25294(cx, cy, cx + 6, cy + 6, trim)
            // Each 6×6 corner has a 4×4 centre darkened by 0.3 toward black.
            graphics.method_25294(cx + 1, cy + 1, cx + 5, cy + 5, VampireArt.lerp(trim, 0xFF000000.toInt(), 0.3f))
        }

        // The spine between the pages.
        val sx = left + PAD + PAGE_WIDTH
        // The spine runs from left + 176 to left + 182, one pixel wider on each side, to cover the
        // seam between the pages.
        graphics.method_25296(sx - 1, top + PAD, sx + SPINE + 1, top + BOOK_HEIGHT - PAD, 0xFF2A1A12.toInt(), 0xFF120A06.toInt())
    }

    /**
     * One sheet of parchment, aged with the witch's level, with the
     * binding's shadow on its inner margin.
     */
    private fun parchment(graphics: class_332, x: Int, y: Int, index: Int, side: Int, forbidden: Boolean = false) {
        // Each sheet is 168 by 200: the book height less the top and bottom padding.
        val w = PAGE_WIDTH
        val h = BOOK_HEIGHT - PAD * 2
        // The paper ages in steps from 0 to 4 with the witch's level.
        val age = (ClientWitch.level.toFloat() / Spells.maxLevel.coerceAtLeast(1) * 4).roundToInt()
        // Blending is switched on before the sheet and the translucent shadow strips are drawn.
        RenderSystem.enableBlend()
        // The texture size 336×400 given here is exactly twice the 168×200 page.
        graphics.method_25293(GrimoirePaper.sheet(age, index, forbidden), x, y, w, h, 0f, 0f, 336, 400, 336, 400)
        // The shadow the binding throws on the inner margin.
        val shade = if (side == 0) x + w - 12 else x
        // Twelve one-pixel strips run along the edge nearest the spine. On the left page they
        // start at x + 156, and on the right page they start at x.
        for (i in 0 until 12) {
            // `t` grows toward the spine on both sides, so the darkest strip always touches the
            // binding.
            val t = if (side == 0) i else 11 - i
            // Alpha is 4 + t² / 3 in integer maths. It is 4 at t = 0 and 4 + 40 = 44 at t = 11, so
            // the shadow deepens steeply near the spine.
            graphics.method_25294(shade + i, y + 2, shade + i + 1, y + h - 2, VampireArt.argb(4 + t * t / 3, 0x3A2410))
        }
    }

    private fun page(graphics: class_332, page: Page, x: Int, y: Int, index: Int, mouseX: Int, mouseY: Int) {
        val w = PAGE_WIDTH - 20
        when (page) {
            is Page.Title -> {
                // With no player loaded, the name falls back to an empty string.
                val player = class_310.method_1551().field_1724
                val name = player?.method_7334()?.name ?: ""
                centred(graphics, class_2561.method_43471("screen.tvd-vampires.grimoire.of"), x + w / 2, y + 24, faded)
                centred(graphics, class_2561.method_43470(name), x + w / 2, y + 38, ink)

                // A slowly turning pentacle.
                WitchHud.pentacle(graphics, x + w / 2, y + 86, 22.0, class_156.method_658() / 1000.0)

                // The level and the number of known spells are read live every frame.
                centred(graphics, class_2561.method_43469("screen.tvd-vampires.grimoire.level", ClientWitch.level), x + w / 2, y + 126, faded)
                centred(graphics, class_2561.method_43469("screen.tvd-vampires.grimoire.known", ClientWitch.knownCount(), Spells.ALL.size), x + w / 2, y + 138, faded)
            }

            is Page.HowTo -> {
                centred(graphics, class_2561.method_43471("screen.tvd-vampires.grimoire.howto.title"), x + w / 2, y, ink)
                var ly = y + 16
                // The how-to text receives the names of the feed and speed keys as they are
                // currently bound, and is wrapped to the page width with a 10-pixel line.
                for (line in field_22793.method_1728(class_2561.method_43469("screen.tvd-vampires.grimoire.howto", TvdVampiresClient.feedKey.method_16007(), TvdVampiresClient.speedKey.method_16007()), w)) {
                    graphics.method_51430(field_22793, line, x, ly, ink, false)
                    ly += 10
                }
            }

            is Page.Contents -> {
                // Only the first contents page has a heading. Both pages start their entries 16
                // pixels down, so the two columns line up.
                if (page.from == 0) centred(graphics, class_2561.method_43471("screen.tvd-vampires.grimoire.contents"), x + w / 2, y, ink)
                var ly = y + 16
                // The list is rebuilt every frame from the chapter keys in insertion order, with
                // "forbidden" always last.
                val entries = chapterPage.keys.toList() + "forbidden"
                // Clamping `to` covers chapters that were skipped as empty, or a trait chapter
                // that was never added.
                for (i in page.from until page.to.coerceAtMost(entries.size)) {
                    val chapter = entries[i]
                    // "forbidden" jumps to `forbiddenPage`. Any other entry jumps to the first
                    // page of its chapter.
                    val target = if (chapter == "forbidden") forbiddenPage else (chapterPage[chapter] ?: continue)
                    val name = if (chapter == "forbidden") class_2561.method_43471("screen.tvd-vampires.grimoire.forbidden") else chapterName(chapter)
                    // An entry counts as hovered across the page width, from one pixel above its
                    // line to one pixel below its text.
                    val over = mouseX in x until (x + w) && mouseY in (ly - 1) until (ly + 9)
                    // The forbidden entry stays red even when hovered. Other entries turn purple
                    // under the cursor.
                    val colour = when {
                        chapter == "forbidden" -> red
                        over -> 0xFF6A2A9A.toInt()
                        chapter == TRAIT_CHAPTER -> giftInk()
                        else -> ink
                    }
                    // The name is fitted to w − 24, which leaves room for the page number on the
                    // right.
                    graphics.method_51433(field_22793, VampireUi.fit(field_22793, name.string, w - 24), x, ly, colour, false)
                    val num = (target - 1).toString()
                    graphics.method_51433(field_22793, num, x + w - field_22793.method_1727(num), ly, faded, false)
                    if (over) {
                        // Underline the entry under the cursor.
                        graphics.method_25294(x, ly + 9, x + field_22793.method_27525(name), ly + 10, 0x806A2A9A.toInt())
                        // `menuClicked` reads this target, and it honours it only while the
                        // contents spread is open.
                        contentsTarget = target
                    }
                    // Entries are 12 pixels apart.
                    ly += 12
                }
            }

            is Page.Spells -> {
                var ly = y
                if (page.first) {
                    if (page.chapter == TRAIT_CHAPTER) {
                        // The trait's chapter is titled in its colour,
                        // between two small diamonds.
                        val name = chapterName(page.chapter)
                        centred(graphics, name, x + w / 2, ly, giftInk())
                        // The diamonds sit 7 pixels beyond each end of the title text.
                        val half = field_22793.method_27525(name) / 2 + 7
                        listOf(x + w / 2 - half, x + w / 2 + half - 1).forEach { sx ->
                            graphics.method_25294(sx - 1, ly + 2, sx + 2, ly + 6, giftInk())
                            graphics.method_25294(sx, ly + 1, sx + 1, ly + 7, giftInk())
                        }
                        // The underline under the trait title uses the trait colour at alpha 160
                        // and is wider than the plain underline, ±40 against ±30.
                        graphics.method_25294(x + w / 2 - 40, ly + 11, x + w / 2 + 40, ly + 12, VampireArt.argb(160, ClientWitch.trait.colour))
                    } else {
                        centred(graphics, chapterName(page.chapter), x + w / 2, ly, ink)
                        graphics.method_25294(x + w / 2 - 30, ly + 11, x + w / 2 + 30, ly + 12, 0x806A4A30.toInt())
                    }
                }
                ly += LINE + 5
                // Chapter pages always use ordinary ink. Red names appear only on forbidden pages
                // and on search results marked forbidden.
                page.spells.forEach { spellLine(graphics, it, x, ly, w, mouseX, mouseY, forbidden = false); ly += LINE }
            }

            is Page.Forbidden -> {
                // The forbidden page draws its own heading and content, sealed or open.
                forbidden(graphics, page.number, x, y, w, mouseX, mouseY)
            }

            is Page.End -> {
                WitchHud.pentacle(graphics, x + w / 2, y + 80, 12.0, 0.0)
            }
        }
    }

    /**
     * One spell's line: scribbled out with a margin note while unknown,
     * otherwise its name, its kind and its cost.
     */
    private fun spellLine(graphics: class_332, spell: Spell, x: Int, y: Int, w: Int, mouseX: Int, mouseY: Int, forbidden: Boolean) {
        val known = ClientWitch.known(spell)
        val name = class_2561.method_43471(spell.nameKey).string
        // The width is capped at w − 30, the same room the name has when it is known.
        val nameWidth = field_22793.method_1727(name).coerceAtMost(w - 30)
        // An unknown spell shows scribbles instead of its name. It also never sets `hover`, so it
        // cannot be clicked to ready it.
        if (!known) {
            val school = ClientWitch.closedSchool(spell)
            // The margin note is empty for a spell whose school is closed, because that case is
            // explained by the hover tooltip. A forbidden spell shows its page in roman numerals;
            // any other spell shows the level it needs.
            val margin = when {
                school != null -> ""
                spell.forbidden -> class_2561.method_43469("screen.tvd-vampires.grimoire.margin_page", roman(spell.page)).string
                else -> class_2561.method_43469("screen.tvd-vampires.grimoire.margin_level", spell.level).string
            }
            // The scribble stops 8 pixels before the margin note and is never narrower than 12.
            // Its seed is the spell's index, so it looks the same on every frame.
            scribble(graphics, x + 2, y, nameWidth.coerceAtMost(w - field_22793.method_1727(margin) - 8).coerceAtLeast(12), spell.index)
            graphics.method_51433(field_22793, margin, x + w - field_22793.method_1727(margin), y, if (school != null) 0xFF7A3A5A.toInt() else faded, false)
            // The hover band runs from one pixel above the line to two pixels short of the next
            // one.
            if (school != null && mouseX in x until (x + w) && mouseY in (y - 1) until (y + LINE - 2)) {
                closedHover = school
            }
            return
        }
        val over = mouseX in x until (x + w) && mouseY in (y - 1) until (y + LINE - 2)
        // `ClientWitch.ready` holds spell indexes, so membership is tested on `spell.index`.
        val ready = spell.index in ClientWitch.ready
        if (ready) {
            // A bookmark for a readied spell.
            graphics.method_25294(x - 8, y - 1, x - 4, y + 8, 0xFF7A2AA0.toInt())
            graphics.method_25294(x - 8, y + 8, x - 6, y + 10, 0xFF7A2AA0.toInt())
        }
        if (over) {
            // The highlight uses alpha 0x30, which is light enough for the text over it to stay
            // readable.
            graphics.method_25294(x - 2, y - 2, x + w + 1, y + LINE - 3, 0x306A2A9A)
        }
        // A 3×3 dot in the kind's colour comes before the name, which starts 6 pixels in.
        graphics.method_25294(x, y + 3, x + 3, y + 6, VampireArt.argb(220, spell.kind.colour))
        graphics.method_51433(field_22793, VampireUi.fit(field_22793, name, w - 30), x + 6, y, if (forbidden) red else ink, false)
        val cost = ClientWitch.cost(spell).toString()
        // The cost is right-aligned at the page edge and is taken from `ClientWitch.cost`, so it
        // follows the witch's current state.
        graphics.method_51433(field_22793, cost, x + w - field_22793.method_1727(cost), y, 0xFF3A5A8A.toInt(), false)
        if (over) {
            // The last hovered known spell becomes the tooltip subject and the target of a click.
            hover = spell
        }
    }

    /** Illegible strokes, seeded so the same line always looks the same. */
    private fun scribble(graphics: class_332, x: Int, y: Int, width: Int, seed: Int) {
        // The generator is seeded only from `seed`, so the same seed always gives the same
        // strokes.
        var s = seed * 2654435761L
        // There are three passes, each starting one pixel lower. The middle pass uses the darker
        // ink.
        for (pass in 0 until 3) {
            var py = y + 2 + pass
            for (px in x until x + width) {
                s = s * 6364136223846793005L + 1442695040888963407L
                // `floorMod` keeps the remainder in 0..6 even when `s` is negative. Subtracting 3
                // gives a step of −3 to +3 pixels.
                val jump = Math.floorMod(s shr 40, 7L).toInt() - 3
                // The stroke is kept within the eight rows from y to y + 7.
                py = (py + jump).coerceIn(y, y + 7)
                graphics.method_25294(px, py, px + 1, py + 2, if (pass == 1) 0xFF1A1008.toInt() else 0xE0302014.toInt())
            }
        }
    }

    /**
     * Numbers from 1 to 10 become numerals. Anything else, such as 0 or 11, falls back to plain
     * digits.
     */
    private fun roman(n: Int): String = listOf("I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X").getOrElse(n - 1) { n.toString() }

    /**
     * A forbidden page: chained and sealed while it is not yet open to
     * the witch, otherwise its spells.
     */
    private fun forbidden(graphics: class_332, number: Int, x: Int, y: Int, w: Int, mouseX: Int, mouseY: Int) {
        // The heading and its red underline appear on every forbidden page, whether it is sealed
        // or open.
        centred(graphics, class_2561.method_43469("screen.tvd-vampires.grimoire.forbidden_page", roman(number)), x + w / 2, y, red)
        graphics.method_25294(x + w / 2 - 34, y + 11, x + w / 2 + 34, y + 12, 0x807A1018.toInt())
        // Pages with numbers above `pagesOpen()` are sealed. Nine scribbled rows fill them; row i
        // has the width w − 8 − (i·13 mod 30), so row 3 is 148 − 8 − 9 = 131 wide.
        if (number > ClientWitch.pagesOpen()) {
            // Scribbled lines under chains and a wax seal.
            repeat(9) { i ->
                scribble(graphics, x + PAD / 2, y + 22 + i * LINE, w - PAD - i * LINE % 30, number * 100 + i)
            }
            // The crossed chains cover 150 pixels starting 20 below the heading.
            chains(graphics, x, y + 20, w, 150)
            // The seal is centred on the page, 92 pixels below its top.
            seal(graphics, x + w / 2, y + 92)
            // A paper slip with the sealed note on it.
            val lines = field_22793.method_1728(class_2561.method_43471("screen.tvd-vampires.grimoire.sealed"), w - 16)
            // The slip is 10 pixels wider than its longest line. With no lines it is 10 wide.
            val width = (lines.maxOfOrNull { field_22793.method_30880(it) } ?: 0) + 10
            // The slip's height is 10 pixels per line plus 6 pixels of padding.
            val height = lines.size * 10 + 6
            val px = x + w / 2 - width / 2
            val py = y + 124
            graphics.method_25294(px - 1, py - 1, px + width + 1, py + height + 1, 0xFF5A1A14.toInt())
            graphics.method_25296(px, py, px + width, py + height, 0xFFF2E6C6.toInt(), 0xFFE2D2A8.toInt())
            var ly = py + 4
            for (line in lines) {
                centredSeq(graphics, line, x + w / 2, ly, red)
                ly += 10
            }
        } else {
            // Open forbidden pages list their spells from 18 pixels down. Trait spells are left
            // out because they already appear in the trait chapter.
            var ly = y + PAD + 10
            Spells.onPage(number).filter { !traitSpell(it) }.forEach { spell ->
                spellLine(graphics, spell, x, ly, w, mouseX, mouseY, forbidden = true)
                ly += LINE
            }
        }
    }

    /**
     * Two chalk chains crossed over the page, drawn pixel by pixel as
     * diagonal strokes with a grainy, fraying edge.
     */
    private fun chains(graphics: class_332, x: Int, y: Int, w: Int, h: Int) {
        // `step` is the chain's half-thickness measured across the stroke.
        val step = 3.2f

        for (side in intArrayOf(1, -1)) {
            for (py in 0..h) {
                // `t` runs from 0 at the top row to 1 at the bottom row.
                val t = py.toFloat() / h
                // Stroke 1 runs from the page's left edge at the top to its right edge at the
                // bottom. Stroke −1 mirrors it, and together they form an X.
                val centre = x + (if (side == 1) t else 1f - t) * w
                // This widens each row's span so the diagonal keeps its thickness. With w = 148
                // and h = 150, half is about 3.2 × √1.97 ≈ 4.5.
                val half = step * sqrt(1f + (w.toFloat() / h) * (w.toFloat() / h))
                val from = (centre - half - 1).roundToInt()
                // One extra pixel on each side gives the frayed edge room to scatter.
                val to = (centre + half + 1).roundToInt()

                for (px in from..to) {
                    // `off` is 0 at the stroke's centre line and 1 at its nominal edge.
                    val off = abs(px + 0.5f - centre) / half
                    // Solid near the middle of the stroke, fraying
                    // towards its edges.
                    val g = chalkGrain(px, y + py, side)
                    // Inside 0.55, a pixel is skipped only when the grain is 0.07 or less. Beyond
                    // that, the threshold rises by 1.6 per unit: at off = 1 it is 0.97, and past
                    // about 1.02 nothing is drawn.
                    val bound = if (off < 0.55f) g > 0.07f else g > 0.25f + (off - 0.55f) * 1.6f
                    if (!bound) continue

                    val shade = when {
                        // A few bright grains (grain above 0.93) are drawn first. Pixels near the
                        // edge are lighter, and the rest are the solid dark stroke.
                        g > 0.93f -> 0xF0303034.toInt()
                        off > 0.8f -> 0xC0101012.toInt()
                        else -> 0xF5080809.toInt()
                    }
                    graphics.method_25294(px, y + py, px + 1, y + py + 1, shade)
                }
            }
        }
    }

    /** A hash of a pixel's position and stroke, as a grain value from 0 to 1. */
    private fun chalkGrain(px: Int, py: Int, stroke: Int): Float {
        // The Int arithmetic wraps on overflow, and the hash depends on that wrapping.
        var n = px * 0x165667B1 + py * 0x27D4EB2F + stroke * 1442695041
        n = (n xor (n ushr 13)) * 1274126177
        n = n xor (n ushr 16)
        // The low 16 bits divided by 65535 give a value in 0..1, inclusive at both ends.
        return (n and 0xFFFF) / 65535.0f
    }

    /** A wax seal with a pentacle pressed into it. */
    private fun seal(graphics: class_332, cx: Int, cy: Int) {
        // Wax under, the pentacle pressed into it on top.
        val r = 11
        // The seal is drawn as one row per dy across a disc of radius 11.
        for (dy in -r..r) {
            // Every third row is one pixel wider, which gives the wax a lumpy rim. At dy = 0 the
            // half-width is 12; at dy = 9 it is ⌊6.32 + 1⌋ = 7.
            val half = (sqrt((r * r - dy * dy).toDouble()) + if (abs(dy) % 3 == 0) 1 else 0).toInt()
            // Rows above dy = −5 (−r / 2 in integer maths) are a lighter red, which reads as a
            // highlight on the wax.
            graphics.method_25294(cx - half, cy + dy, cx + half, cy + dy + 1, if (dy < -r / 2) 0xFFB02030.toInt() else 0xFF8A1420.toInt())
        }

        // The pentacle is drawn after the wax, so it sits on top of it.
        WitchHud.pentacle(graphics, cx, cy, 6.0, 0.0)
    }

    private fun centred(graphics: class_332, text: class_2561, cx: Int, y: Int, colour: Int): Int {
        // Integer halving puts text of odd width one pixel left of true centre. A 9-wide text
        // starts at cx − 4.
        return graphics.method_51439(field_22793, text, cx - field_22793.method_27525(text) / 2, y, colour, false)
    }

    private fun centredSeq(graphics: class_332, text: class_5481, cx: Int, y: Int, colour: Int): Int {
        return graphics.method_51430(field_22793, text, cx - field_22793.method_30880(text) / 2, y, colour, false)
    }

    /** The spell's tooltip: its kind, words, school, cost and cooldown. */
    private fun tooltip(graphics: class_332, spell: Spell, mouseX: Int, mouseY: Int) {
        val lines = ArrayList<class_5481>()
        lines.add(class_2561.method_43471(spell.nameKey).method_27694 { it.method_36139(spell.kind.colour) }.method_30937())
        // The kind line takes its arguments from `spell.numbers` at the witch's current power, and
        // is wrapped at 220.
        lines.addAll(field_22793.method_1728(class_2561.method_43469("spell_kind.tvd-vampires.${spell.kind.id}", *spell.numbers(ClientWitch.power)).method_27694 { it.method_36139(0xD8D0E8) }, 220))
        // The spoken words are those for the witch's current style, shown in italics.
        lines.addAll(field_22793.method_1728(class_2561.method_43469("screen.tvd-vampires.grimoire.words", spell.wordsFor(ClientWitch.style)).method_27694 { it.method_36139(0xE8C870).method_10978(true) }, 220))
        WitchTraits.school(spell)?.let { school ->
            lines.add(class_2561.method_43469("screen.tvd-vampires.grimoire.school", class_2561.method_43471(school.nameKey)).method_27694 { it.method_36139(0xE080A0) }.method_30937())
        }
        // The cooldown ticks are divided by 20 to give seconds, shown with no decimals. For
        // example, 100 ticks gives "5".
        lines.add(class_2561.method_43469("screen.tvd-vampires.grimoire.cost", ClientWitch.cost(spell), String.format("%.0f", ClientWitch.cooldownTicks(spell) / 20f)).method_27694 { it.method_36139(0x9AD0FF) }.method_30937())

        // Inside this method, the local `left` (the cooldown ticks still to run) shadows the
        // book's `left` field.
        val left = ClientWitch.cooldownLeft(spell)
        if (left > 0) {
            // The time left is shown in seconds to one decimal place. For example, 30 ticks gives
            // "1.5".
            lines.add(class_2561.method_43469("screen.tvd-vampires.grimoire.recovering", String.format("%.1f", left / 20f)).method_27694 { it.method_36139(0xB0A0C8) }.method_30937())
        }

        // The hint matches what a click would do: put a readied spell away or ready it.
        val hint = if (spell.index in ClientWitch.ready) "screen.tvd-vampires.grimoire.click_hand" else "screen.tvd-vampires.grimoire.click_ready"
        lines.add(class_2561.method_43471(hint).method_27694 { it.method_36139(0x8A7AA0).method_10978(true) }.method_30937())

        graphics.method_51447(class_310.method_1551().field_1772, lines, mouseX, mouseY)
    }

    private fun turn(to: Int) {
        // While searching, turning moves between result spreads and leaves `spread` and
        // `lastSpread` untouched.
        if (searching()) {
            val result = to.coerceIn(0, resultSpreads() - 1)
            // A turn that is clamped back to the current spread does nothing and plays no sound.
            if (result == resultSpread) return
            resultSpread = result
            turnedAt = class_156.method_658()
            // The pitch is randomised between 0.9 and 1.1 so repeated turns do not sound
            // identical.
            class_310.method_1551().field_1724?.method_5783(class_3417.field_17481, 1f, 0.9f + Math.random().toFloat() * 0.2f)
            return
        }
        // The target is clamped to the book's spreads, so turning past either end is ignored.
        val next = to.coerceIn(0, (pages.size / 2) - 1)
        if (next == spread) return
        spread = next
        // Storing the spread in the companion makes the next grimoire open on it.
        lastSpread = next
        turnedAt = class_156.method_658()
        // Paper, dry and brief.
        class_310.method_1551().field_1724?.method_5783(class_3417.field_17481, 1f, 0.9f + Math.random().toFloat() * 0.2f)
    }

    /**
     * The arrows sit 200 pixels below the book's top.
     */
    private fun getArrowY() = top + BOOK_HEIGHT - PAD * 2

    // Arrows
    private fun arrows(graphics: class_332, mouseX: Int, mouseY: Int) {
        // Each arrow is drawn only when a turn in its direction is possible.
        if (searching()) {
            arrowButton(graphics, mouseX, mouseY, left + 30, -1, resultSpread > 0)
            arrowButton(graphics, mouseX, mouseY, left + BOOK_WIDTH - 30, 1, resultSpread < resultSpreads() - 1)
        } else {
            arrowButton(graphics, mouseX, mouseY, left + 30, -1, spread > 0)
            arrowButton(graphics, mouseX, mouseY, left + BOOK_WIDTH - 30, 1, spread < (pages.size / 2) - 1)
        }
    }

    /** The ribbon at the top of the book — back to the contents. */
    private fun ribbon(graphics: class_332, mouseX: Int, mouseY: Int) {
        // The ribbon is 8 pixels wide, at left + 209, and its hover box matches the click box in
        // `menuClicked`.
        val x = left + BOOK_WIDTH / 2 + 30
        val over = mouseX in x until (x + 8) && mouseY in (top - 6) until (top + 16)
        val colour = if (over) 0xFFA040D0.toInt() else 0xFF7A2AA0.toInt()
        // The ribbon grows 3 pixels longer while hovered.
        graphics.method_25294(x, top - 6, x + 8, top + 14 + if (over) 3 else 0, colour)
        // Two 3-pixel tails with a 2-pixel gap between them cut the notch at the ribbon's end.
        graphics.method_25294(x, top + 14 + if (over) 3 else 0, x + 3, top + 17 + if (over) 3 else 0, colour)
        graphics.method_25294(x + 5, top + 14 + if (over) 3 else 0, x + 8, top + 17 + if (over) 3 else 0, colour)
        if (over) graphics.method_51438(class_310.method_1551().field_1772, class_2561.method_43471("screen.tvd-vampires.grimoire.to_contents"), mouseX, mouseY)
    }

    override fun menuClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the primary button is handled here. All other buttons go straight to super.
        if (button != 0) return super.menuClicked(mouseX, mouseY, button)
        // The ribbon, wherever the book is open, takes the way home.
        val x = left + BOOK_WIDTH / 2 + 30
        // These bounds must match the hover box in `ribbon`.
        if (mouseX >= x && mouseX < x + 8 && mouseY >= top - 6 && mouseY < top + 16) {
            // The search field is emptied, then the book turns to spread 1, which holds the
            // contents pages 2 and 3.
            search?.method_1852("")
            turn(1)
            return true
        }
        // A strip over the arrows, taking the turn before anything
        // beneath it.
        if (mouseY in (getArrowY() - 8.0)..(getArrowY() + 8.0)) {
            // The turn starts from the result spread or the book spread, depending on which view
            // is showing.
            val at = if (searching()) resultSpread else spread
            // Each arrow's click zone is 20 wide, from 10 to 30 pixels in from the book's edge.
            if (mouseX <= left + 40 && mouseX >= left + 20) { turn(at - 1); return true }
            if (mouseX <= left + BOOK_WIDTH - 20 && mouseX >= left + BOOK_WIDTH - 40) { turn(at + 1); return true }
        }

        // A click away from the search field unfocuses it.
        val box = search
        // Clicking more than 6 pixels to either side of the field, or 4 above or below it, drops
        // focus. The click then continues to the checks below.
        if (box != null && box.method_25370() && (mouseX < box.method_46426() - 6 || mouseX >= box.method_46426() + box.method_25368() + 6 || mouseY < box.method_46427() - 4 || mouseY >= box.method_46427() + box.method_25364() + 4)) {
            box.method_25365(false)
            method_25395(null)
        }

        // A table-of-contents entry takes the book to its chapter —
        // only on the spread that is showing the contents, or a click
        // on an old cached target could turn the wrong way.
        if (contentsTarget >= 0 && pages.getOrNull(spread * 2) is Page.Contents) {
            // Dividing the page by 2 gives its spread. A chapter starting on page 7 opens spread 3
            // (pages 6 and 7).
            turn(contentsTarget / 2)
            // The target is cleared after use, so a second click before the next frame does not
            // turn again.
            contentsTarget = -1
            return true
        }

        // Clicking a known spell under the cursor toggles whether it is readied.
        hover?.let { spell ->
            val prepared = spell.index in ClientWitch.ready
            // The new readiness is the opposite of the old one, and a different sound plays for
            // each direction.
            ClientWitch.setReady(spell, !prepared)
            // Clicking a known spell readies it or puts it away.
            class_310.method_1551().field_1724?.method_5783(if (prepared) class_3417.field_17481 else class_3417.field_15119, 0.4f, if (prepared) 1.2f else 1.6f)
            return true
        }

        // A click that hits nothing here goes on to super.
        return super.menuClicked(mouseX, mouseY, button)
    }

    override fun menuScrolled(mouseX: Double, mouseY: Double, delta: Double): Boolean {
        // A positive delta turns back and a negative one turns forward, at most one spread per
        // event. A fractional delta such as 0.5 truncates to 0 and does not turn.
        turn((if (searching()) resultSpread else spread) - delta.toInt().coerceIn(-1, 1))
        return true
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean = when {
        // While the field has focus, most keys go to it, so letters are typed instead of turning
        // pages.
        search?.method_25370() == true -> when (keyCode) {
            // The book itself still closes from wherever it is.
            GLFW.GLFW_KEY_ESCAPE -> super.method_25404(keyCode, scanCode, modifiers)
            // Enter finishes the typing without closing the book.
            GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> { search?.method_25365(false); method_25395(null); true }
            // Page Up and Page Down still turn pages while typing, in whichever view is showing.
            GLFW.GLFW_KEY_PAGE_UP -> { turn((if (searching()) resultSpread else spread) - 1); true }
            GLFW.GLFW_KEY_PAGE_DOWN -> { turn((if (searching()) resultSpread else spread) + 1); true }
            else -> search?.method_25404(keyCode, scanCode, modifiers) ?: false || (search?.method_20315() ?: false)
        }

        else -> {
            // Without focus, the arrow keys and Page Up/Down turn pages in the current view.
            val at = if (searching()) resultSpread else spread
            when (keyCode) {
                GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_PAGE_DOWN -> { turn(at + 1); true }
                GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_PAGE_UP -> { turn(at - 1); true }
                // Home goes to the first result spread while searching, or to the contents spread
                // otherwise.
                GLFW.GLFW_KEY_HOME -> { turn(if (searching()) 0 else 1); true }
                else -> super.method_25404(keyCode, scanCode, modifiers)
            }
        }
    }

    override fun method_25421(): Boolean = false

    /**
     * The query is stored before super runs, so the next grimoire opens with the same search.
     */
    override fun method_25419() {
        class_310.method_1551().field_1724?.method_5783(class_3417.field_17482, 0.8f, 1.0f)
        lastQuery = query
        super.method_25419()
    }

    /** One page-turning arrow pointing along dir, drawn only when enabled. */
    private fun arrowButton(graphics: class_332, mouseX: Int, mouseY: Int, x: Int, dir: Int, enabled: Boolean) {
        if (!enabled) return
        // The hover box covers 8 pixels either side of `x` and 6 above and below the arrow row.
        val hovered = mouseX <= x + 8 && mouseX >= x - 8 && mouseY <= getArrowY() + 6 && mouseY >= getArrowY() - 6
        val color = if (hovered) 0xFF6A2A9A.toInt() else 0xFF4A3420.toInt()
        // Column i is 11 − 2i pixels tall and stands i pixels from `x`, stepping by dir. The
        // tallest column is at `x` and the shortest at 5 pixels away.
        for (i in 0..5) {
            graphics.method_25294(x + dir * i, getArrowY() - 5 + i, x + dir * i + 1, getArrowY() + 6 - i, color)
        }
        // A 3-pixel bar runs from 6 pixels on one side of `x` to 4 on the other, joining the head.
        graphics.method_25294(x - dir * 6, getArrowY() - 1, x + dir * 4, getArrowY() + 2, color)
    }

    /**
     * `lastSpread` and `lastQuery` live here, so they outlast a single screen and are shared by
     * every grimoire opened afterwards.
     */
    companion object {
        /** Leather and trim colours of the cover, one pair per look. */
        private val LOOKS = listOf(
            0xFF5A3A22.toInt() to 0xFF8A6A40.toInt(),
            0xFF4A2A18.toInt() to 0xFFC0903A.toInt(),
            0xFF2A2A34.toInt() to 0xFFC8C8D8.toInt(),
            0xFF1A1E3A.toInt() to 0xFF9AB0FF.toInt(),
            0xFF140A10.toInt() to 0xFFE0B040.toInt()
        )

        /** Pixels of leather between the pages — where the spine sits. */
        private const val SPINE = 6

        /**
         * Each page is 168 wide. The book is then 2·168 + 6 + 2·8 = 358 wide.
         */
        private const val PAGE_WIDTH = 168
        private const val PAD = 8
        private const val BOOK_WIDTH = PAGE_WIDTH * 2 + SPINE + PAD * 2
        private const val BOOK_HEIGHT = 216

        /** Spell lines on one page. */
        private const val LINES = 11
        /**
         * Rows of spells are 13 pixels apart. The same value sets the hover band and the heading
         * skip of LINE + 5.
         */
        private const val LINE = 13
        /**
         * The saved spread is clamped again in `initMenu`, so a value from a different book length
         * cannot open past its end.
         */
        private var lastSpread = 0
        private var lastQuery = ""

        /**
         * The width of the search frame. The field inside it is 8 narrower.
         */
        private const val SEARCH_WIDTH = 170

        /** The trait's own chapter. Not a real one — the book fakes it. */
        private const val TRAIT_CHAPTER = "trait"
    }
}
