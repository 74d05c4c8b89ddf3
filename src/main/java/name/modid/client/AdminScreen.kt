/*
 * Shows an admin editor for supernatural characters on the client. The server sends a list of
 * entries. register's receiver either opens a new screen or calls refresh on the one already open,
 * and both paths go through pick, which makes or reuses a per-player draft in drafts. Init builds
 * species buttons, variant toggles, number rows and a trait dropdown bound to that draft, and
 * every change calls method_41843 so the widgets and their enabled states are rebuilt from the new
 * species. Apply sends the draft's uuid and numbers in an edit packet, and render redraws the
 * roster and labels each frame while keeping unfocused number boxes in step with the draft.
 */
package name.modid.client

import java.util.UUID
import kotlin.math.sign
import name.modid.admin.AdminPanel
import name.modid.vampire.VampireStats
import name.modid.werewolf.Werewolfism
import name.modid.witch.Spells
import name.modid.witch.WitchTrait
import name.modid.witch.WitchTraits
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import net.minecraft.class_5244
import net.minecraft.class_7919

/**
 * Player manager: every listed character on one side, the selected
 * character's species and numbers on the other, each number editable directly.
 * It draws what the server listed when it opened.
 */
@Environment(EnvType.CLIENT)
class AdminScreen(private var players: List<AdminPanel.Entry>) : class_437(class_2561.method_43471("screen.tvd-vampires.admin.title")) {

    private val theme = VampireUi.IRON
    /**
     * Panel's top-left corner, recomputed in init from the window size; every widget and drawn
     * position is offset from it.
     */
    private var left = 0
    private var top = 0
    /** Top of the player list, so a long roster scrolls instead of overflowing. */
    private var scroll = 0
    /**
     * May name a player who is no longer in the list, in which case pick leaves working null.
     */
    private var selected: UUID? = null
    /** The selected player's working copy, holding the edits about to be sent. */
    private var working: AdminPanel.Entry? = null
    /** One working copy per player, so switching away and back keeps what was typed. */
    private val drafts = HashMap<UUID, AdminPanel.Entry>()
    /** Number boxes with their getters, so render can keep unfocused ones in step. */
    private val boxes = mutableListOf<Pair<class_342, () -> Int>>()

    /**
     * A null or unknown uuid clears working, so neither the detail widgets nor the labels are
     * built. Otherwise an existing draft is reused, which is why refresh must remove a draft
     * before new server values can show.
     */
    private fun pick(uuid: UUID?) {
        selected = uuid
        val source = players.firstOrNull { it.uuid == uuid }
        // Entry is mutable, so the working copy has to be a copy: editing it in
        // place would edit what came down the wire too.
        working = source?.let { drafts.getOrPut(it.uuid) {
            AdminPanel.Entry(it.uuid, it.name, it.online, it.species, it.vampireLevel, it.ageDays,
                it.quality, it.werewolfLevel, it.pending, it.witchLevel, it.trait)
        } }
    }

    init {
        // An empty list leaves selected and working null, so only the roster and the close button
        // appear.
        selected = players.firstOrNull()?.uuid
        pick(selected)
    }

    /** New list from the server: the selected player's draft is dropped so it
        starts again from the fresh values. */
    fun refresh(entries: List<AdminPanel.Entry>) {
        players = entries
        scroll = scroll.coerceIn(0, (players.size - visibleRows()).coerceAtLeast(0))
        selected?.let { drafts.remove(it) }
        pick(selected)
        // Rebuilds the widgets so every box and toggle is recreated from the fresh draft.
        method_41843()
    }

    override fun method_25426() {
        VampireUi.Dropdowns.close()
        // Centres the 400x276 panel; for example, a window 854 wide gives left = (854 - 400) / 2 =
        // 227.
        left = (field_22789 - WIDTH) / 2
        top = (field_22790 - HEIGHT) / 2
        // Number rows register themselves into boxes again below, so clearing first keeps render
        // from syncing boxes that are gone.
        boxes.clear()
        val edit = this.working
        // The detail column starts 22 pixels right of the 140-wide list.
        val px = left + LIST_WIDTH + 22
        if (edit != null) {
            // Species buttons show the base species; the toggles below pick the variant.
            val combo = edit.species == "original" || edit.species == "original_hybrid" || edit.species == "upgraded_original"
            val heretic = edit.species == "heretic" || edit.species == "false_tribrid"
            val tribrid = edit.species == "original_tribrid" || edit.species == "false_tribrid"
            val upgraded = edit.species == "upgraded_original"
            val base = when (edit.species) {
                "original", "upgraded_original" -> "vampire"
                "heretic", "false_tribrid" -> "witch"
                "original_hybrid" -> "hybrid"
                "original_tribrid" -> "witch"
                else -> edit.species
            }
            // Each base gets a 44-wide button on a 46-pixel pitch, and the current base's button
            // is disabled. Clicking another keeps the original flag only where combine allows it:
            // with combo true, vampire gives original, while werewolf drops the flag.
            BASES.forEachIndexed { i, s ->
                method_37063(VampireUi.VampireButton(px + i * 46, top + 62, 44, 16,
                    class_2561.method_43471("screen.tvd-vampires.admin.species.$s"), theme) {
                    edit.species = combine(s, combo); method_41843()
                }.apply { field_22763 = base != s })
            }

            // Witches pick their variant here instead of the original toggle.
            if (base == "witch") {
                listOf("original_tribrid", "false_tribrid", "heretic").forEachIndexed { i, kind ->
                    method_37063(VampireUi.VampireToggle(px + i * 74, top + 80, 70, 14,
                        class_2561.method_43471("screen.tvd-vampires.admin.$kind"), theme,
                        { edit.species == kind }) {
                        // Clicking the active variant returns to plain witch and clicking another
                        // replaces it, so at most one of the three is on.
                        edit.species = if (edit.species == kind) "witch" else kind
                        // Tribrid and heretic variants come with a fixed trait.
                        edit.trait = when (edit.species) {
                            "original_tribrid" -> WitchTrait.WEREWITCH.id
                            "false_tribrid", "heretic" -> WitchTrait.SIPHONER.id
                            else -> edit.trait
                        }
                        method_41843()
                    }.apply { method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.admin.$kind.tooltip"))) })
                }
            } else {
            // combine only yields a new name for vampire and hybrid, which is why this toggle is
            // enabled just for those bases.
            method_37063(VampireUi.VampireToggle(px, top + 80, 106, 14,
                class_2561.method_43471("screen.tvd-vampires.admin.original"), theme,
                { combo }) {
                edit.species = combine(base, !combo)
                method_41843()
            }.apply { field_22763 = base == "vampire" || base == "hybrid" })
            }
            // Built but never added: the upgraded toggle takes this place.
            val hereticBox = VampireUi.VampireToggle(px + 112, top + 80, 106, 14,
                class_2561.method_43471("screen.tvd-vampires.admin.heretic"), theme,
                { heretic }) {
                edit.species = if (heretic) {
                    if (tribrid) "original_tribrid" else "witch"
                } else if (tribrid) "false_tribrid" else "heretic"
                edit.trait = when (edit.species) {
                    "original_tribrid" -> WitchTrait.WEREWITCH.id
                    "false_tribrid", "heretic" -> WitchTrait.SIPHONER.id
                    else -> edit.trait
                }
                method_41843()
            }.apply {
                field_22763 = base == "witch"
                method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.admin.heretic.tooltip")))
            }
            // Enabled only for vampires; it flips between original and upgraded_original, so a
            // plain vampire jumps straight to upgraded_original.
            if (base != "witch") method_37063(VampireUi.VampireToggle(px + 112, top + 80, 106, 14,
                class_2561.method_43471("screen.tvd-vampires.admin.upgraded"), theme,
                { upgraded }) {
                edit.species = if (upgraded) "original" else "upgraded_original"
                method_41843()
            }.apply {
                field_22763 = base == "vampire"
                method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.admin.upgraded.tooltip")))
            })

            // Which number rows are editable for this species.
            val isVampire = base == "vampire" || base == "hybrid" || heretic || tribrid
            val isWerewolf = base == "werewolf" || base == "hybrid" || tribrid
            // Setters clamp, so typed or stepped values out of range snap to the bound; for
            // example, age 99995 plus a Shift step stores 100000.
            numberRow(px, top + 100, { edit.vampireLevel }, { edit.vampireLevel = it.coerceIn(1, VampireStats.MAX_LEVEL) }, isVampire)
            numberRow(px, top + 120, { edit.ageDays }, { edit.ageDays = it.coerceIn(0, 100_000) }, isVampire)
            numberRow(px, top + 140, { edit.quality }, { edit.quality = it.coerceIn(0, 150) }, isVampire)
            numberRow(px, top + 160, { edit.werewolfLevel }, { edit.werewolfLevel = it.coerceIn(1, Werewolfism.maxLevel) }, isWerewolf)
            numberRow(px, top + 180, { edit.witchLevel }, { edit.witchLevel = it.coerceIn(1, Spells.maxLevel) }, base == "witch")

            // Only plain witches and original tribrids choose a trait.
            val traits = WitchTrait.values()
            // The selection is an index into values(); an id whose trait is not in that array
            // gives -1, which is clamped to the first entry.
            method_37063(VampireUi.VampireDropdown(px + 60, top + 200, 126, 16,
                class_2561.method_43473(), theme, traits.map { it.styledName },
                { traits.indexOf(WitchTraits.of(edit.trait)).coerceAtLeast(0) },
                { index ->
                edit.trait = traits[index].id
                method_41843()
            }).apply {
                // Heretic and false_tribrid stay locked here because their toggles already set the
                // siphoner trait.
                field_22763 = base == "witch" && (!heretic && !tribrid || edit.species == "original_tribrid")
            })

            // Apply sends the draft as it stands and keeps it, so further edits continue from it
            // until a refresh drops it.
            method_37063(VampireUi.VampireButton(px, top + HEIGHT - 28, 90, 18,
                class_2561.method_43471("screen.tvd-vampires.admin.apply"), theme) { send(edit) })
        }

        // Added outside the edit branch, so the screen can still be closed when nobody is listed.
        method_37063(VampireUi.VampireButton(left + WIDTH - 76, top + HEIGHT - 28, 64, 18,
            class_5244.field_24334, theme) { method_25419() })
    }

    /** A number box between -/+ buttons; Shift steps by 10 instead of 1. */
    private fun numberRow(x: Int, y: Int, get: () -> Int, set: (Int) -> Unit, active: Boolean) {
        // Sits between the minus button at x+110 and the plus button at x+168.
        val box = class_342(field_22793, x + 131, y + 1, 34, 14, class_2561.method_43473())
        // Six characters plus the digits-only filter keep the text within Int range, at most
        // 999999.
        box.method_1880(6)
        box.method_1852(get().toString())
        box.method_1890 { it.all(Char::isDigit) }
        // Empty text gives null and leaves the value alone. The clamp may store a different number
        // than is typed, and render corrects the box once it loses focus.
        box.method_1863 { text -> text.toIntOrNull()?.let(set) }
        box.field_22763 = active; box.method_1888(active); box.method_1868(theme.rimHover)
        // Steps go through set, so clamping applies. The box is rewritten at once because render
        // skips focused boxes.
        method_37063(VampireUi.VampireButton(x + 110, y, 18, 16, class_2561.method_43470("-"), theme) {
            set(get() - if (class_437.method_25442()) 10 else 1); box.method_1852(get().toString())
        }.apply { field_22763 = active })
        method_37063(box)
        method_37063(VampireUi.VampireButton(x + 168, y, 18, 16, class_2561.method_43470("+"), theme) {
            set(get() + if (class_437.method_25442()) 10 else 1); box.method_1852(get().toString())
        }.apply { field_22763 = active })
        // Registered so render can resync this box from its getter.
        boxes += box to get
    }

    private fun send(edit: AdminPanel.Entry) {
        ClientPlayNetworking.send(AdminPanel.EDIT_PACKET, PacketByteBufs.create().also { buf ->
            buf.method_10797(edit.uuid)
            // Only the uuid and what writeNumbers puts in the buffer are written; name and online
            // status are not written here.
            edit.writeNumbers(buf)
        })
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        // Keep unfocused boxes in step with the values they show.
        for ((box, get) in boxes) {
            // Focused boxes are skipped so text being typed is not overwritten, and others are
            // rewritten only when their text differs.
            if (!box.method_25370() && box.method_1882() != get().toString()) box.method_1852(get().toString())
        }
        // Background, panel, list and labels are drawn before super draws the widgets. Dropdowns
        // are drawn last so an open list lies over everything.
        method_25420(graphics)
        VampireUi.panel(graphics, left, top, WIDTH, HEIGHT, theme)
        graphics.method_27534(field_22793, field_22785, left + WIDTH / 2, top + 9, theme.rimHover)
        VampireUi.divider(graphics, left + 16, left + WIDTH - 16, top + 22, theme)

        list(graphics, mouseX, mouseY)
        details(graphics)
        super.method_25394(graphics, mouseX, mouseY, partialTick)
        VampireUi.Dropdowns.render(graphics, mouseX, mouseY)
    }

    private fun list(graphics: class_332, mouseX: Int, mouseY: Int) {
        val x = left + 12
        val y0 = top + 30
        // Translucent black backing behind the roster, stretching down to 10 pixels above the
        // panel's bottom.
        graphics.method_25294(x - 2, y0 - 2, x + LIST_WIDTH + 2, top + HEIGHT - 10, 0x60000000)
        graphics.method_49601(x - 2, y0 - 2, LIST_WIDTH + 4, 238, theme.rim)
        // Rows start at scroll, and break stops at the end of the list, so a short roster leaves
        // blank space.
        for (i in 0 until visibleRows()) {
            val e = players.getOrNull(scroll + i) ?: break
            val y = y0 + i * ROW
            val hovered = mouseX in x until (x + LIST_WIDTH) && mouseY in y until (y + ROW)
            if (e.uuid == selected) {
                graphics.method_25294(x - 1, y - 1, x + LIST_WIDTH + 1, y + ROW - 1, 0x60C8D0E0)
            } else if (hovered) {
                graphics.method_25294(x - 1, y - 1, x + LIST_WIDTH + 1, y + ROW - 1, 0x30C8D0E0)
            }
            // Species as colour.
            graphics.method_25294(x + 2, y + 3, x + 6, y + 7, colour(e.species))
            // Online dot: green when online, grey when not.
            graphics.method_25294(x + LIST_WIDTH - 8, y + 3, x + LIST_WIDTH - 4, y + 7,
                if (e.online) 0xFF50D060.toInt() else 0xFF505860.toInt())
            // Pending players are marked with a trailing star.
            val name = if (e.pending) "${e.name} *" else e.name
            // Names are trimmed to the list width minus 22, leaving room for the species swatch on
            // the left and the online dot on the right.
            graphics.method_51433(field_22793, field_22793.method_27523(name, LIST_WIDTH - 22),
                x + 10, y + 1, if (e.online) theme.text else 0xFF98A0A8.toInt(), false)
        }
        if (players.isEmpty()) {
            graphics.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.admin.nobody"),
                x + 4, y0 + 2, 0xFF98A0A8.toInt(), false)
        }
    }

    /**
     * Draws labels only, since the editable widgets come from init. The label colours test species
     * names directly, so they follow the draft after each rebuild.
     */
    private fun details(graphics: class_332) {
        val e = working ?: return
        val px = left + LIST_WIDTH + 22
        graphics.method_51433(field_22793, e.name, px, top + 30, theme.rimHover, true)
        val status = if (e.online) class_2561.method_43471("screen.tvd-vampires.admin.online")
            else if (e.pending) class_2561.method_43471("screen.tvd-vampires.admin.pending")
            else class_2561.method_43471("screen.tvd-vampires.admin.offline")
        graphics.method_51439(field_22793, status, px, top + 42,
            if (e.online) 0xFF70D080.toInt() else 0xFFB0A880.toInt(), false)

        graphics.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.admin.species"), px, top + 52, 0xFF98A0A8.toInt(), false)
        // Any species other than human, werewolf and witch counts here, covering hybrids,
        // originals, heretics and tribrids.
        val vampire = e.species != "human" && e.species != "werewolf" && e.species != "witch"
        label(graphics, px, top + 100, "vampire_level", vampire)
        label(graphics, px, top + 120, "age", vampire)
        label(graphics, px, top + 140, "quality", vampire)
        val tribrid = e.species == "original_tribrid" || e.species == "false_tribrid"
        label(graphics, px, top + 160, "werewolf_level",
            e.species == "werewolf" || e.species == "hybrid" || e.species == "original_hybrid" || tribrid)
        val witch = e.species == "witch" || e.species == "heretic" || tribrid
        label(graphics, px, top + 180, "witch_level", witch)
        label(graphics, px, top + 200, "trait",
            witch && e.species != "heretic" && e.species != "false_tribrid")

        // Shift hint, wrapped to the panel width.
        val lines = field_22793.method_1728(class_2561.method_43471("screen.tvd-vampires.admin.shift"),
            left + WIDTH - 14 - px)
        // Wrapped hint lines are stacked 10 pixels apart from top+222.
        lines.forEachIndexed { i, line ->
            graphics.method_51430(field_22793, line, px, top + 222 + i * 10, 0xFF707880.toInt(), false)
        }
    }

    private fun label(graphics: class_332, px: Int, y: Int, key: String, active: Boolean) {
        val colour = if (active) theme.text else 0xFF606870.toInt()
        graphics.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.admin.$key"),
            px, y + 4, colour, false)
    }

    /**
     * Only vampire and hybrid have original forms; any other base, or original false, returns the
     * base unchanged.
     */
    private fun combine(base: String, original: Boolean): String = when {
        original && base == "vampire" -> "original"
        original && base == "hybrid" -> "original_hybrid"
        else -> base
    }

    /**
     * Swatch colour for the roster; human and any unknown species fall to the last colour.
     */
    private fun colour(species: String): Int = when (species) {
        "original" -> 0xFFF0C050.toInt()
        "upgraded_original" -> 0xFFB0101E.toInt()
        "hybrid" -> 0xFFE89030.toInt()
        "original_hybrid" -> 0xFFFFD070.toInt()
        "vampire" -> 0xFFC81E2C.toInt()
        "werewolf" -> 0xFF9AB0D0.toInt()
        "witch" -> 0xFFB070FF.toInt()
        "original_tribrid" -> 0xFFE04060.toInt()
        "heretic" -> 0xFF8A3AC8.toInt()
        "false_tribrid" -> 0xFF9A4AB0.toInt()
        else -> 0xFFD8D0C0.toInt()
    }

    /**
     * (276 - 44) / 12 gives 19 visible rows.
     */
    private fun visibleRows(): Int = (HEIGHT - 44) / ROW

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // An open dropdown takes the click first, so clicks on its list never reach the roster
        // beneath.
        if (VampireUi.Dropdowns.click(mouseX, mouseY, field_22790)) return true
        val x = left + 12
        val y0 = top + 30
        if (mouseX >= x && mouseX < x + LIST_WIDTH && mouseY >= y0) {
            // mouseY is already at least y0, so the row is never negative; for example, 20 pixels
            // below y0 gives row 20 / 12 = 1.
            val row = ((mouseY - y0) / ROW).toInt()
            // Rows past the visible count or past the end of the list fall through to super.
            if (row < visibleRows()) players.getOrNull(scroll + row)?.let { pick(it.uuid); method_41843(); return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, amount: Double): Boolean {
        // A positive amount moves the view up. The clamp keeps the last page full: 25 players and
        // 19 rows allow scroll 0 to 6, and fewer players than rows pins it at 0.
        scroll = (scroll - (amount.toInt().takeIf { it != 0 } ?: amount.sign.toInt())).coerceIn(0, (players.size - visibleRows()).coerceAtLeast(0))
        return true
    }

    /**
     * Returning false keeps the game running while the screen is open.
     */
    override fun method_25421(): Boolean = false

    @Environment(EnvType.CLIENT)
    companion object {
        private const val WIDTH = 400
        private const val HEIGHT = 276
        private const val LIST_WIDTH = 140
        private const val ROW = 12
        private val BASES = listOf("human", "vampire", "werewolf", "hybrid", "witch")

        /** Opens the screen, or refreshes the open one, when the server sends the player list. */
        fun register() {
            ClientPlayNetworking.registerGlobalReceiver(AdminPanel.OPEN_PACKET) { client, _, buf, _ ->
                val entries = List(buf.method_10816()) { AdminPanel.Entry.read(buf) }
                // The receiver runs off the client thread, so screen changes are handed to it
                // through execute.
                client.execute {
                    class_310.method_1551().run {
                        val open = field_1755 as? AdminScreen
                        // Reusing an open screen keeps the scroll position and the other players'
                        // drafts; only the selected player's draft is reset.
                        if (open != null) open.refresh(entries) else method_1507(AdminScreen(entries))
                    }
                }
            }
        }
    }
}
