/*
 * Shows the saved config presets as a scrollable grid of cards, and lets the user enable, export
 * or delete each one, save the current config under a typed name, and import or export preset
 * files. method_25426 lays out the panel, works out each preset's faction leaning once, and adds
 * the buttons for the rows currently scrolled into view. method_25394 then draws the panel and
 * only those same cards every frame, using the shared panel rectangle, the `scroll` row offset and
 * the `leanings` cache. The button handlers report results through `tell`, which sets the status
 * line drawn at the panel's foot. After the preset list or the scroll changes, they call
 * method_41843.
 */
package name.modid.client

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.mojang.blaze3d.systems.RenderSystem
import java.nio.file.Path
import kotlin.math.abs
import kotlin.math.sign
import kotlin.math.sin
import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.config.TvdConfigPresets
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.class_437
import net.minecraft.class_7919
import org.lwjgl.system.MemoryStack
import org.lwjgl.util.tinyfd.TinyFileDialogs

/**
 * Presets screen: a grid of preset cards that can be enabled, exported or deleted, plus
 * saving the current config as a preset, importing preset files (by dialog or by dropping
 * them onto the screen) and exporting the current config.
 */
@Environment(EnvType.CLIENT)
class TvdConfigPresetsScreen(
    private val parent: class_437?,
    private val mode: TvdConfigScreen.Mode
) : class_437(class_2561.method_43471("screen.tvd-vampires.presets.title")) {

    /** Read-only viewers can look at presets but not enable them. */
    private val editable get() = mode != TvdConfigScreen.Mode.READ_ONLY

    /**
     * Panel rectangle, set in method_25426 and read by every layout helper and by drawing, so
     * nothing can be placed before that method has run.
     */
    private var panelLeft = 0
    private var panelTop = 0
    private var panelWidth = 0
    private var panelHeight = 0
    /**
     * Scroll offset counted in whole rows of cards, not pixels, kept within 0..maxScroll().
     */
    private var scroll = 0
    /**
     * Preset names in card order, with DEFAULT always first, followed by the names that
     * TvdConfigPresets reports.
     */
    private var names: List<String> = emptyList()
    private var nameBox: class_342? = null
    private var status: class_2561? = null
    private var statusColour = MUTED
    /** Which faction each preset favours, worked out when the screen is built. */
    private val leanings = HashMap<String, Kind?>()

    /**
     * Layout must finish before any card is added, because cardAt, columns and rowsShown all read
     * the panel fields set here.
     */
    override fun method_25426() {
        field_22793 = MenuFonts.configFont
        // Panel is 30 pixels narrower and 24 shorter than the screen, capped at 470 by 310. For
        // example, a 500 by 400 screen gives 470 by 310, with panelLeft = 15 and panelTop = 45.
        panelWidth = (field_22789 - 30).coerceAtMost(470)
        panelHeight = (field_22790 - 24).coerceAtMost(310)
        panelLeft = (field_22789 - panelWidth) / 2
        panelTop = (field_22790 - panelHeight) / 2

        names = listOf(DEFAULT) + TvdConfigPresets.names()
        // Reading every preset from disk is done once here rather than each frame.
        leanings.clear()
        // If the defaults cannot be read, every preset is treated as balanced rather than failing
        // the whole screen.
        val defaults = runCatching { TvdConfigPresets.defaults() }.getOrNull()
        for (name in names) leanings[name] = if (defaults != null) leaning(name, defaults) else null
        // Re-clamps the scroll, since a delete or a resize can shrink maxScroll below the
        // remembered row.
        scroll = scroll.coerceIn(0, maxScroll())

        // Only the visible slice gets buttons: skip scroll full rows, then take one screenful.
        // index is therefore relative to the top visible card, which is what cardAt expects.
        for ((index, name) in names.drop(scroll * columns()).take(columns() * rowsShown()).withIndex()) {
            val (cardX, cardY) = cardAt(index)
            val buttonTop = cardY + CARD_HEIGHT - 15
            // Default cannot be deleted, so it gets two buttons rather than three.
            val shown = if (name == DEFAULT) 2 else 3
            // Splits the card width, less 4 pixels of padding on each side, among the buttons,
            // with 3-pixel gaps between them. Three buttons give (132-8-6)/3 = 39 pixels each; two
            // give (132-8-3)/2 = 60.
            val width = (CARD_WIDTH - 8 - 3 * (shown - 1)) / shown
            var x = cardX + 4
            // In READ_ONLY mode this button has field_22763 set false and carries a read-only
            // tooltip. enable also checks `editable` itself.
            method_37063(FlatButton(x, buttonTop, width, 12,
                class_2561.method_43471("screen.tvd-vampires.presets.enable"), FlatButton.PRIMARY) { enable(name) }
                .also { it.field_22763 = editable; if (!editable) it.method_47400(class_7919.method_47407(
                    class_2561.method_43471("screen.tvd-vampires.presets.read_only"))) })
            x += width + 3
            method_37063(FlatButton(x, buttonTop, width, 12,
                class_2561.method_43471("screen.tvd-vampires.presets.export")) { exportPreset(name) })
            x += width + 3
            // The third slot is left empty for DEFAULT, so its two buttons fill the card.
            if (name != DEFAULT) method_37063(FlatButton(x, buttonTop, width, 12,
                class_2561.method_43471("screen.tvd-vampires.presets.delete"), FlatButton.DANGER) { delete(name) })
        }

        // Footer: where a new preset comes from.
        val footY = panelTop + panelHeight - 50
        // The preset name field sits in the footer, 50 pixels above the panel's bottom edge.
        // saveCurrent reads its text when Save is pressed.
        nameBox = method_37063(class_342(field_22793, panelLeft + 17, footY, 146, 12,
            class_2561.method_43471("screen.tvd-vampires.presets.name")).apply {
            method_1880(48)
            method_47404(class_2561.method_43471("screen.tvd-vampires.presets.name"))
            method_1858(false)
        })
        method_37063(FlatButton(panelLeft + 168, footY - 4, 104, 16,
            class_2561.method_43471("screen.tvd-vampires.presets.save"), FlatButton.PRIMARY) { saveCurrent() }
            .also { it.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.presets.save.tooltip"))) })
        method_37063(FlatButton(panelLeft + 14, footY + 18, 124, 16,
            class_2561.method_43471("screen.tvd-vampires.presets.import")) { pickImport() }
            .also { it.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.presets.import.tooltip"))) })
        method_37063(FlatButton(panelLeft + 142, footY + 18, 130, 16,
            class_2561.method_43471("screen.tvd-vampires.presets.export_current")) { exportCurrent() }
            .also { it.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.presets.export_current.tooltip"))) })
        method_37063(FlatButton(panelLeft + panelWidth - 104, footY + 18, 90, 16,
            class_2561.method_43471("screen.tvd-vampires.presets.folder")) {
            // Creates the presets folder first, in case it does not exist yet, before handing it
            // to class_156.method_668().method_672.
            class_156.method_668().method_672(TvdConfigPresets.folder.toFile().also { it.mkdirs() })
        })

        method_37063(FlatButton(panelLeft + panelWidth - 64, panelTop + 8, 50, 16,
            class_2561.method_43471("gui.done")) { method_25419() })
    }

    private fun listTop() = panelTop + HEADER + 22
    private fun listBottom() = panelTop + panelHeight - 58
    /**
     * Number of card columns that fit in the panel less 24 pixels of margin, never below one. A
     * 470-wide panel gives (470-24+8)/140 = 3.
     */
    private fun columns() = ((panelWidth - 24 + GAP) / (CARD_WIDTH + GAP)).coerceAtLeast(1)
    /**
     * Number of card rows that fit between listTop and listBottom. With panelHeight 310, the gap
     * is 252-54 = 198 pixels, and (198+8)/108 = 1 row.
     */
    private fun rowsShown() = ((listBottom() - listTop() + GAP) / (CARD_HEIGHT + GAP)).coerceAtLeast(1)
    /**
     * Total rows (the card count rounded up by columns) minus the visible rows. Seven presets in 3
     * columns make 3 rows, and with 1 row shown the maximum scroll is 2.
     */
    private fun maxScroll() = (((names.size + columns() - 1) / columns()) - rowsShown()).coerceAtLeast(0)
    /**
     * Positions the grid centred horizontally in the panel. With 3 columns the grid is 412 wide
     * and starts 29 pixels in, so index 4 lands at column 1, row 1: left+140, listTop+108.
     */
    private fun cardAt(index: Int): Pair<Int, Int> {
        val columns = columns()
        val gridWidth = columns * CARD_WIDTH + (columns - 1) * GAP
        val left = panelLeft + (panelWidth - gridWidth) / 2
        return left + (index % columns) * (CARD_WIDTH + GAP) to
            listTop() + (index / columns) * (CARD_HEIGHT + GAP)
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)

        // A dark rectangle offset 3 pixels down and right gives the panel a drop shadow, drawn
        // before the panel body so it only shows at the edges.
        graphics.method_25294(panelLeft + 3, panelTop + 3, panelLeft + panelWidth + 3, panelTop + panelHeight + 3, 0x50000000)
        graphics.method_25294(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, BG)
        graphics.method_49601(panelLeft, panelTop, panelWidth, panelHeight, BORDER)
        graphics.method_25294(panelLeft + 1, panelTop + 1, panelLeft + panelWidth - 1, panelTop + HEADER, HEADER_BG)
        graphics.method_25294(panelLeft + 10, panelTop + 9, panelLeft + 13, panelTop + HEADER - 9, ACCENT)
        graphics.method_51439(field_22793, field_22785, panelLeft + 18, panelTop + 8, TEXT, false)
        graphics.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.presets.subtitle"),
            panelLeft + 18, panelTop + 19, MUTED, false)

        graphics.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.presets.drop"),
            panelLeft + 14, panelTop + HEADER + 8, MUTED, false)

        // Which preset is enabled now.
        val enabled = TvdConfigPresets.enabled() ?: DEFAULT
        // Uses the same slice and indexing as method_25426, so each card is drawn under the
        // buttons created for it.
        for ((index, name) in names.drop(scroll * columns()).take(columns() * rowsShown()).withIndex()) {
            val (x, y) = cardAt(index)
            val hovered = mouseX in x until x + CARD_WIDTH && mouseY in y until y + CARD_HEIGHT
            card(graphics, name, x, y, name == enabled, hovered)
        }

        // The scroll hint is right-aligned against the panel edge and appears only when there are
        // rows hidden off-screen.
        if (maxScroll() > 0) {
            val hint = class_2561.method_43471("screen.tvd-vampires.presets.scroll")
            graphics.method_51439(field_22793, hint, panelLeft + panelWidth - 14 - field_22793.method_27525(hint),
                panelTop + HEADER + 8, MUTED, false)
        }

        // Draws a custom frame around the name field. Its border turns ACCENT while method_25370
        // reports true.
        nameBox?.let {
            graphics.method_25294(it.method_46426() - 3, it.method_46427() - 4,
                it.method_46426() + it.method_25368() + 1, it.method_46427() + 12, -14539476)
            graphics.method_49601(it.method_46426() - 3, it.method_46427() - 4, it.method_25368() + 4, 16,
                if (it.method_25370()) ACCENT else BORDER)
        }

        status?.let {
            graphics.method_51439(field_22793, it, panelLeft + 14, panelTop + panelHeight - 12, statusColour, false)
        }

        // The super call comes last, so whatever it draws lands over the panel and cards.
        super.method_25394(graphics, mouseX, mouseY, partialTick)
    }

    /**
     * Draws one card: shadow, body, an animated picture strip tinted by leaning, a border that
     * shows the enabled or hovered state, then the name and a one-line description.
     */
    private fun card(graphics: class_332, name: String, x: Int, y: Int, enabled: Boolean, hovered: Boolean) {
        val leaning = leanings[name]
        // Presets with no leaning fall back to a fixed neutral accent colour.
        val accent = leaning?.colour ?: -6643020

        // Drop shadow and body, then a picture strip tinted toward the preset's faction.
        graphics.method_25294(x + 2, y + 2, x + CARD_WIDTH + 2, y + CARD_HEIGHT + 2, 0x60000000)
        graphics.method_25294(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, if (hovered) -14473682 else -14934492)

        val iconLeft = x + 3
        val iconTop = y + 3
        val iconWidth = CARD_WIDTH - 6
        graphics.method_25296(iconLeft, iconTop, iconLeft + iconWidth, iconTop + IMAGE_HEIGHT,
            VampireArt.lerp(-15987440, accent, 0.10f),
            VampireArt.lerp(-15987440, accent, 0.32f))
        // Rising specks, placed from the preset's name so each card keeps its own pattern.
        val time = class_156.method_658() / 1000.0
        for (i in 0 until 9) {
            // Seeds come from the name's hash, so every card keeps the same speck positions
            // between frames. floorMod keeps the results non-negative even when hashCode is
            // negative.
            val seed = name.hashCode() * 31 + i * 977
            // Horizontal position stays 4 pixels inside each side of the strip. For a 126-wide
            // strip, that is an offset of 4 to 121.
            val sx = iconLeft + 4 + Math.floorMod(seed, iconWidth - 8)
            // Each speck rises at 6 to 9 pixels per second from its own start height (0 to 49) and
            // wraps every 48 pixels back to the bottom of the strip.
            val rise = (((time * (6 + i % 4)) + Math.floorMod(seed shr 8, 50)) % 48).toInt()
            // Speck alpha cycles through 60, 70, 80, 90 and 100 by index, on the accent's RGB.
            graphics.method_25294(sx, iconTop + IMAGE_HEIGHT - 3 - rise, sx + 1, iconTop + IMAGE_HEIGHT - 2 - rise,
                VampireArt.argb(60 + 10 * (i % 5), accent and 0xFFFFFF))
        }
        RenderSystem.enableBlend()
        if (leaning != null) {
            val size = 46
            // A slow bob of at most one pixel either way, phase-shifted by the name's hash so
            // cards do not move in step.
            val drift = (sin(time * 1.6 + name.hashCode()) * 1.5).toInt()
            symbol(graphics, leaning, iconLeft + iconWidth / 2 - size / 2,
                iconTop + (IMAGE_HEIGHT - size) / 2 + drift, size)
        } else {
            // Balanced: every faction, spread along the strip, each on its own gentle stagger
            // so the row drifts rather than marches.
            val size = 30
            val kinds = Kind.values()
            // Spreads the five symbols across the strip, at most 26 pixels apart. For a 126-wide
            // strip, (126-6-30)/4 = 22.
            val gap = minOf(26, (iconWidth - 6 - size) / (kinds.size - 1))
            // Centres the row of symbols. Four gaps of 22 plus one 30-pixel symbol make 118
            // pixels, so the row starts 4 pixels inside the strip.
            val startX = iconLeft + iconWidth / 2 - (gap * (kinds.size - 1) + size) / 2
            for ((index, kind) in kinds.withIndex()) {
                val drift = (sin(time * 1.6 + index * 1.3) * 1.5).toInt()
                // Alternate symbols sit 4 pixels above or below centre to form the staggered row.
                val lift = if (index % 2 == 0) -4 else 4
                symbol(graphics, kind, startX + index * gap,
                    iconTop + (IMAGE_HEIGHT - size) / 2 + drift + lift, size)
            }
        }
        graphics.method_49601(iconLeft, iconTop, iconWidth, IMAGE_HEIGHT, VampireArt.argb(80, accent and 0xFFFFFF))

        // Enabled wins over hovered for the border colour. The enabled card also gets a second
        // inner outline.
        graphics.method_49601(x, y, CARD_WIDTH, CARD_HEIGHT,
            if (enabled) ACCENT else if (hovered) VampireArt.argb(192, accent and 0xFFFFFF) else BORDER)
        if (enabled) graphics.method_49601(x + 1, y + 1, CARD_WIDTH - 2, CARD_HEIGHT - 2, 1623207996)

        // The name.
        val label = if (name == DEFAULT) class_2561.method_43471("screen.tvd-vampires.presets.default").string else name
        graphics.method_51433(field_22793, VampireUi.fit(field_22793, label, CARD_WIDTH - 10),
            x + 5, iconTop + IMAGE_HEIGHT + 4, TEXT, false)

        // What it leans toward.
        val blurb = if (enabled) class_2561.method_43471("screen.tvd-vampires.presets.enabled")
            else class_2561.method_43471(leaning?.key ?: "screen.tvd-vampires.presets.leans_balanced")
        // The description is drawn in a fixed colour when enabled; otherwise its colour is halfway
        // between MUTED and the faction accent.
        val about = if (enabled) -2068352 else VampireArt.lerp(MUTED, accent, 0.5f)
        graphics.method_51439(field_22793, blurb, x + 5, iconTop + IMAGE_HEIGHT + 14, about, false)
    }

    /** Draws a faction's insignia from the symbol sheet, one 128-pixel cell per faction. */
    private fun symbol(graphics: class_332, kind: Kind, x: Int, y: Int, size: Int) {
        // The sheet is five 128-pixel cells wide (640 by 128), and the Kind ordinal picks the
        // cell. Enum order must therefore match the sheet.
        graphics.method_25293(SYMBOLS, x, y, size, size, kind.ordinal * 128f, 0f, 128, 128, 640, 128)
    }

    /**
     * Each faction's accent colour and the translation key that names its leaning. Their order
     * also indexes the symbol sheet and the count arrays in `leaning`.
     */
    private enum class Kind(val colour: Int, val key: String) {
        VAMPIRE(-2604722, "screen.tvd-vampires.presets.leans_vampire"),
        WEREWOLF(-2055096, "screen.tvd-vampires.presets.leans_werewolf"),
        WITCH(-5998368, "screen.tvd-vampires.presets.leans_witch"),
        HYBRID(-1003440, "screen.tvd-vampires.presets.leans_hybrid"),
        TRIBRID(-3665874, "screen.tvd-vampires.presets.leans_tribrid")
    }

    /**
     * Which faction this preset favours, read off the options it actually changes from
     * the shipped defaults.
     */
    private fun leaning(name: String, defaults: JsonObject): Kind? {
        if (name == DEFAULT) return null
        val preset = TvdConfigPresets.read(name) ?: return null
        // perTotal counts every option in a faction's sections; perKind counts those the preset
        // changes. An option missing from the preset or the defaults still counts toward the total
        // but never as a change.
        val perTotal = IntArray(Kind.values().size)
        val perKind = IntArray(Kind.values().size)
        for (option in TvdConfig.all) {
            val kind = kindOf(option.section) ?: continue
            perTotal[kind.ordinal]++
            val value = preset.get(option.key) ?: continue
            val base = defaults.get(option.key) ?: continue
            if (differs(value, base)) perKind[kind.ordinal]++
        }
        // Each faction's score is the fraction of its options that were changed, so factions with
        // many options are not favoured just for their size.
        val share = Kind.values().map { it to if (perTotal[it.ordinal] == 0) 0.0
            else perKind[it.ordinal].toDouble() / perTotal[it.ordinal] }
            .sortedByDescending { it.second }
        // Needs at least three changed options and a lead of 1.5 times the runner-up. For example,
        // 6 of 40 vampire options (0.15) against 1 of 20 werewolf options (0.05) gives VAMPIRE.
        // Equal shares give null.
        val top = share[0]
        // Needs a handful of deliberate changes, and to lead clearly: a preset that nudges
        // one toggle everywhere is not leaning anywhere.
        return if (perKind[top.first.ordinal] >= 3 && top.second >= share[1].second * 1.5) top.first else null
    }

    /**
     * Numbers are compared within 1e-9, so 1 and 1.0 count as equal. Any other values fall back to
     * JsonElement equality.
     */
    private fun differs(a: JsonElement, b: JsonElement): Boolean {
        if (a.isJsonPrimitive && b.isJsonPrimitive && a.asJsonPrimitive.isNumber && b.asJsonPrimitive.isNumber) {
            return abs(a.asDouble - b.asDouble) > 1e-9
        }
        return a != b
    }

    /**
     * Sections not listed here belong to no faction and are ignored by `leaning`.
     */
    private fun kindOf(section: String): Kind? = when (section) {
        "vampires", "day_vampires", "reputation", "levels", "locket", "feeding", "stakes", "titles",
        "originals", "ages", "caps", "cooldowns", "lock_on", "vervain" -> Kind.VAMPIRE
        "werewolves", "werewolf_bite", "werewolf_powers", "werewolf_senses", "packs",
        "werewolf_control", "werewolf_abilities" -> Kind.WEREWOLF
        "witches", "witch_places", "witch_powers", "witch_spells", "witch_traits" -> Kind.WITCH
        "hybrids" -> Kind.HYBRID
        "tribrids" -> Kind.TRIBRID
        else -> null
    }

    override fun method_25401(mouseX: Double, mouseY: Double, delta: Double): Boolean {
        val before = scroll
        // Moves at most one row per wheel event whatever the delta, and a positive delta moves
        // toward the top. The event is always reported as handled.
        scroll = (scroll - delta.sign.toInt()).coerceIn(0, maxScroll())
        if (scroll != before) method_41843()
        return true
    }

    /**
     * The key is appended to a shared prefix and the args fill the translation. ok picks between
     * two fixed status colours.
     */
    private fun tell(key: String, ok: Boolean, vararg args: Any) {
        status = class_2561.method_43469("screen.tvd-vampires.presets.$key", *args)
        statusColour = if (ok) -6631286 else -2068368
    }

    private fun enable(name: String) {
        if (!editable) return
        val preset = TvdConfigPresets.read(name)
        if (preset == null) { tell("unreadable", false, name); return }
        // In LOCAL mode the values are saved only when TvdConfig.read returns true. In any other
        // editable mode they are sent as SAVE_PACKET.
        val values = TvdConfigPresets.values(preset)
        // Locally the values are applied and saved here; otherwise they go to the host.
        if (mode == TvdConfigScreen.Mode.LOCAL) {
            if (!TvdConfig.read(values)) { tell("unreadable", false, name); return }
            TvdConfig.save()
        } else {
            ClientPlayNetworking.send(TvdConfig.SAVE_PACKET, values)
        }
        // The preset is marked enabled in either branch, so the highlight moves to it straight
        // away.
        TvdConfigPresets.markEnabled(name)
        val shown = if (name == DEFAULT) class_2561.method_43471("screen.tvd-vampires.presets.default")
            else class_2561.method_43470(name)
        tell("enabled_now", true, shown)
    }

    /**
     * No confirmation is asked. Afterwards, method_41843 is called.
     */
    private fun delete(name: String) {
        TvdConfigPresets.delete(name)
        tell("deleted", true, name)
        method_41843()
    }

    private fun saveCurrent() {
        // A missing field counts as empty text. TvdConfigPresets.clean returns null for a name it
        // rejects, and the user is then asked for a name.
        val name = TvdConfigPresets.clean(nameBox?.method_1882() ?: "")
        if (name == null) { tell("need_name", false); return }
        if (TvdConfigPresets.saveCurrent(name)) tell("saved", true, name) else tell("failed", false)
        method_41843()
    }

    /** Picks a file to import through the native open dialog. */
    private fun pickImport() {
        val file = openDialog() ?: return
        import(listOf(file))
    }

    /**
     * Dropped files take the same path as files picked in the dialog.
     */
    override fun method_29638(paths: List<Path>) = import(paths)

    private fun import(paths: List<Path>) {
        // Only files ending in .json (any case) are offered. Each one the importer accepts yields
        // a non-null result, and the status line lists those results.
        val taken = paths.filter { it.fileName.toString().endsWith(".json", ignoreCase = true) }
            .mapNotNull { TvdConfigPresets.import_(it) }
        if (taken.isEmpty()) tell("not_config", false) else tell("imported", true, taken.joinToString(", "))
        method_41843()
    }

    private fun exportCurrent() {
        // A null from saveDialog means the dialog was cancelled or failed, so no export happens.
        val to = saveDialog("tvd-vampires-config.json") ?: return
        if (TvdConfigPresets.export(to)) tell("exported", true, to.fileName.toString()) else tell("failed", false)
    }

    private fun exportPreset(name: String) {
        val to = saveDialog("$name.json") ?: return
        if (TvdConfigPresets.exportPreset(name, to)) tell("exported", true, to.fileName.toString())
        else tell("failed", false)
    }

    /** The native open dialog, starting in the presets folder. */
    private fun openDialog(): Path? = runCatching {
        // The file-type filter is a single "*.json" pattern placed in stack memory, which is only
        // valid inside this `use` block. The trailing slash on the folder makes the dialog start
        // inside it.
        MemoryStack.stackPush().use { stack ->
            val filter = stack.mallocPointer(1).put(stack.UTF8("*.json")).flip()
            TinyFileDialogs.tinyfd_openFileDialog(
                class_2561.method_43471("screen.tvd-vampires.presets.import").string,
                "${TvdConfigPresets.folder}/", filter, "JSON", false)?.let { Path.of(it) }
        }
    }.getOrElse { tell("no_dialog", false); null }

    /**
     * Any exception from the native dialog becomes a "no_dialog" status and a null result. A
     * cancelled dialog returns null with no status.
     */
    private fun saveDialog(suggest: String): Path? = runCatching {
        MemoryStack.stackPush().use { stack ->
            val filter = stack.mallocPointer(1).put(stack.UTF8("*.json")).flip()
            // Suggests the file name inside the game directory.
            val default = FabricLoader.getInstance()
                .gameDir.resolve(suggest).toString()
            // Adds .json when the chosen name lacks it in any case, so "backup" becomes
            // "backup.json".
            TinyFileDialogs.tinyfd_saveFileDialog(
                class_2561.method_43471("screen.tvd-vampires.presets.export").string,
                default, filter, "JSON")?.let { Path.of(if (it.endsWith(".json", true)) it else "$it.json") }
        }
    }.getOrElse { tell("no_dialog", false); null }

    /**
     * Closing hands control back to the parent screen given at construction, which may be null.
     */
    override fun method_25419() { field_22787?.method_1507(parent) }
    /**
     * Returns the parent's answer to method_25421, or false when there is no parent.
     */
    override fun method_25421() = parent?.method_25421() ?: false

    companion object {
        /**
         * The reserved name for the built-in card: it has no Delete button, its leaning is always
         * balanced, and it shows a translated label.
         */
        private const val DEFAULT = "Default"
        private const val GAP = 8
        private const val HEADER = 32
        private const val CARD_WIDTH = 132
        private const val CARD_HEIGHT = 100
        private const val IMAGE_HEIGHT = 52

        private val SYMBOLS: class_2960 = TvdVampires.id("textures/gui/preset_symbols.png")
        private const val BG = -266855905
        private const val HEADER_BG = -14802649
        private const val BORDER = -13749701
        private const val TEXT = -1512722
        private const val MUTED = -7564383
        private const val ACCENT = -4181956
    }

    /** A flat button whose accent colour follows its style. */
    private class FlatButton(
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        message: class_2561,
        private val style: Int = PLAIN,
        onPress: class_4185.class_4241
    ) : class_4185(x, y, width, height, message, onPress, class_4185.field_40754) {

        /**
         * Draws the button flat. The face is darker when field_22763 is false and blends toward
         * the style accent when hovered. The border uses the accent only while hovered.
         */
        override fun method_48579(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
            val accent = when (style) {
                PRIMARY -> -4181956
                DANGER -> -7718336
                else -> -11906980
            }
            val hot = method_25367()
            val face = when {
                !field_22763 -> -14802907
                hot -> VampireArt.lerp(-14012874, accent, 0.35f)
                else -> -14276047
            }
            graphics.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759, face)
            graphics.method_49601(method_46426(), method_46427(), field_22758, field_22759,
                if (!field_22763) -14013133 else if (hot) accent else -13749701)
            // Non-plain enabled buttons get a thin accent underline along the bottom edge,
            // stronger while hovered.
            if (style != PLAIN && field_22763) {
                graphics.method_25294(method_46426() + 1, method_46427() + field_22759 - 2,
                    method_46426() + field_22758 - 1, method_46427() + field_22759 - 1,
                    VampireArt.argb(if (hot) 192 else 112, accent and 0xFFFFFF))
            }
            val font = MenuFonts.configFont
            // Labels wider than the button less 4 pixels are replaced by a trimmed copy from
            // VampireUi.fit, so text stays inside the face.
            val text = if (font.method_27525(method_25369()) > field_22758 - 4) {
                class_2561.method_43470(VampireUi.fit(font, method_25369().string, field_22758 - 4))
            } else method_25369()
            // The text is centred horizontally, and vertically by (height-8)/2, which puts it 4
            // pixels down on a 16-pixel button.
            graphics.method_27534(font, text, method_46426() + field_22758 / 2, method_46427() + (field_22759 - 8) / 2,
                if (field_22763) TEXT else MUTED)
        }

        companion object {
            /**
             * Style values passed in as `style`, each choosing an accent in method_48579. Anything
             * other than PRIMARY or DANGER is drawn as PLAIN.
             */
            const val PLAIN = 0
            const val PRIMARY = 1
            const val DANGER = 2
        }
    }
}
