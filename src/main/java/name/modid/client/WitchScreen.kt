/*
 * Builds a fixed 300 by 240 witch menu panel, centred, showing the one page picked by the
 * constructor's integer. initMenu works out the panel corner, then hands off to that page's init
 * method, which places VampireButtons at offsets from left and top. Shared bottom-right buttons
 * are added after the page's own buttons. Switching page means opening a new WitchScreen with
 * another page number. Buttons that change ClientWitch state call method_41843 after the change.
 * The tab list depends on ClientWitch.trait and config switches, read once when the screen is
 * constructed.
 *
 * Builds the witch menu from three groups of widgets, all placed relative to left and top:
 * mind-link controls, hollow glow controls, and a title list with a chat dropdown. The chosen
 * seer, the chosen speaker and the typed text live in fields, so rebuilding the widgets keeps
 * them. The send button writes both UUIDs and the trimmed text into a packet for
 * HollowDead.MIND_PACKET. The hollow widgets take their field_22763 flag from
 * TvdConfig.HOLLOW_EYES.
 *
 * Builds the client-side controls of a witch menu page for a list of connection entries. Each
 * entry gets a row of action buttons, and below them sit a shared text box, a speak-to-all button
 * and a target chooser with set-on and call-off buttons. Every control sends a numeric action
 * code, with an entry or target id, through ClientKenning.act, and several then call the inherited
 * method_25419. Whether a control is enabled depends on entry.about, ClientWitch.abilityUnlocked
 * and config flags. The typed text is kept in the companion's lastSaid, and Enter in the box on
 * page 4 sends it.
 *
 * Builds the client-side witch settings panel from passive-setting widgets and pages them in two
 * columns. initPassives creates one widget per setting, and columns places the list. Most widgets
 * are toggles that flip a field on ClientWitch and then call sendSettings. Each widget is enabled
 * from TvdConfig switches and sometimes from ClientWitch.level. The page index lives in the
 * companion object, so every WitchScreen instance shares it; the arrow buttons change it and call
 * method_41843, and columns clamps it on its next run.
 *
 * Draws the witch menu as one fixed 300 by 240 panel whose contents depend on the page index fixed
 * at construction. Every page draws the same frame, decor, pentacle, title and divider, then its
 * own content, then the base screen's widgets, the tabs, any open dropdown and finally the
 * tooltip. The settings build creates dropdowns and toggles that read current values from
 * ClientWitch and ClientPrefs through getter lambdas and write changes back in their callbacks. On
 * page 4 the tick asks ClientKenning for data and rebuilds the screen whenever its version differs
 * from builtFor.
 *
 * Draws the witch menu page: drifting background specks, a player-stats column, a list of ready
 * spells and a small diamond gem. Every drawing method offsets from the shared `left` and `top`
 * origin, so those fields must hold the page corner before any of them run. All values come from
 * `ClientWitch`, `Spells` and `TvdConfig`, and are read fresh on each draw call. Text is
 * right-aligned by subtracting the font width of the string from a right edge.
 *
 * Draws two pages of a witch menu: the current trait with its perks, schools, status and bound
 * abilities, and an index of every trait's chances. Both pages read client-side state from
 * ClientWitch and the TvdConfig switches. Each draws at offsets from left and top and moves a
 * running y cursor down after every block, so each block sits below the previous one. Hovering an
 * ability row or a trait row stores wrapped lines in the shared tip field, and this class only
 * ever assigns that field.
 *
 * Draws three panels of the witch's menu screen: a level timeline of abilities and passives, the
 * full spell list of her trait, and her connections with their places and health. Each panel
 * rebuilds its rows from client state and config on every frame, so nothing is cached between
 * frames. The two lists clamp their own scroll field before taking a window of rows. Hovering a
 * row fills tip with tooltip lines, and those lines are drawn elsewhere.
 *
 * Draws and drives the witch's menu: a vertical rail of page tabs left of the panel, plus the
 * scroll and click routing for whichever page is open. Each instance shows one fixed page, so
 * switching tabs opens a new WitchScreen rather than mutating this one, and per-page state such as
 * scroll positions and picked players starts fresh. tabY supplies the tab positions that both the
 * rail drawing and the click test use, so the two stay aligned. The companion's traitIcon lets
 * other code draw a trait's sigil from a shared sprite sheet.
 */
package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem
import java.util.ArrayList
import java.util.UUID
import kotlin.Pair
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn
import name.modid.TvdVampires
import name.modid.client.VampireUi.Theme
import name.modid.client.VampireUi.VampireButton
import name.modid.client.VampireUi.VampireToggle
import name.modid.config.TvdConfig
import name.modid.spirit.Realms
import name.modid.witch.HollowDead
import name.modid.witch.Psychics
import name.modid.witch.School
import name.modid.witch.Spell
import name.modid.witch.SpellStyles
import name.modid.witch.Spells
import name.modid.witch.WitchAbilities
import name.modid.witch.WitchElders
import name.modid.witch.WitchTrait
import name.modid.witch.WitchTraits
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_124
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_342
import net.minecraft.class_490
import net.minecraft.class_5244
import net.minecraft.class_5250
import net.minecraft.class_5481
import net.minecraft.class_7919

/**
 * The witch menu: one screen with a tab per page, opened at the given page.
 * Witch menu screen: mind-link messages, hollow eyes controls and titles.
 * Witch settings menu.
 * The witch screen: her trait, its perks and schools, her current status and bound abilities,
 * and the index of trait chances.
 * The witch's menu. The tab rail on the left switches between its pages; each
 *  page owns the whole panel.
 */
@Environment(EnvType.CLIENT)
class WitchScreen(private val page: Int = OVERVIEW) : VampireMenuScreen(class_2561.method_43471("screen.tvd-vampires.witch.title")) {
    /**
     * Panel top-left corner, set at the start of initMenu. Every button position is an offset from
     * left and top, so both must be set before any page init runs.
     * Panel origin; columns offsets every widget and arrow button from left and top.
     * left and top are the panel's top-left corner, and every draw call offsets from them.
     * Page origin used by every draw call; it stays 0 until assigned.
     * Panel origin; the rail is drawn and hit-tested to the left of this x.
     */
    private var left = 0
    private var top = 0
    private val theme = VampireUi.mine(VampireUi.WITCH)

    // One rail tab per page the witch has.
    /** The pages shown as tabs, in tab order. Connections and Elder only for elders, Hollow
     * for the hollow-born, and the mind page for the hollow-born where mind manipulation is on. */
    private val tabs = ORDER.filter {
        // Evaluated once at construction, so a trait or config change while the screen is open
        // leaves the tabs as they were. filter keeps ORDER's order. For example, a hollow-born
        // non-elder with mind manipulation off gets every page except CONNECTIONS, ELDER and MIND.
        when (it) {
            CONNECTIONS, ELDER -> WitchElders.elder(ClientWitch.trait)
            HOLLOW -> ClientWitch.trait.has(WitchTrait.HOLLOW_BORN)
            MIND -> ClientWitch.trait.has(WitchTrait.HOLLOW_BORN) && TvdConfig.MIND_MANIPULATION.value
            else -> true
        }
    }

    /**
     * Adjusted one step per wheel notch on page 8 and not clamped here.
     */
    private var traitScroll = 0

    /**
     * Takes wheel and left-button input only while page 5 is shown.
     * Drawn only on page 5, where its render call returns the tooltip lines to show, or null.
     */
    private val titleList = TitleList(2, theme)

    private var speakBox: class_342? = null
    /**
     * Holds the ClientKenning.version read right after request() when the rows were built.
     * Compared with ClientKenning.version on every page 4 tick, and any mismatch calls
     * method_41843.
     */
    private var builtFor = -1

    /**
     * Counts ticks only while page 4 is open and throttles the kenning requests.
     */
    private var age = 0

    // -- mind-link state (kept across re-init so the selection and text survive) -------
    // Target picked on the mind seer page.
    private var mindSeer: UUID? = null        // the player who receives the message
    // Player picked on the mind speaker page.
    private var mindSpeaker: UUID? = null     // the player the message is spoken as
    private var mindText = ""
    /**
     * Cleared at the start of each frame and drawn after everything else, so it sits on top.
     * Wrapped tooltip lines for the hovered ability or trait row.
     */
    private var tip: List<class_5481>? = null
    // Scroll position of the personality timeline.
    private var timelineScroll = 0

    private val columnWidth: Int
        get() = 126

    override val panelWidth: Int get() = PANEL_WIDTH
    override val panelHeight: Int get() = PANEL_HEIGHT

    override fun initMenu() {
        VampireUi.Dropdowns.close()
        // Integer division centres the panel. For example, if field_22789 is 427, left = (427 -
        // 300) / 2 = 63.
        left = (field_22789 - PANEL_WIDTH) / 2
        top = (field_22790 - PANEL_HEIGHT) / 2
        // Cleared on every init, so only a page whose init sets it again leaves a box recorded.
        speakBox = null

        when (page) {
            OVERVIEW -> initOverview()
            SPELLS -> initSpells()
            TRAIT -> initTrait()
            TRAIT_SPELLS -> initTraitSpells()
            TITLES -> initTitles()
            CONNECTIONS -> initConnections()
            ELDER -> initElder()
            HOLLOW -> initHollow()
            MIND -> initMind()
            PASSIVES -> initPassives()
            SETTINGS -> initSettings()
        }

        // Both buttons sit 22 above the panel bottom. The close button is 60 wide at PANEL_WIDTH -
        // 76. The vampire button is 82 wide from PANEL_WIDTH - 162, so it ends at PANEL_WIDTH -
        // 80, 4 pixels left of the close button. The settings page gets no close button here.
        if (page != SETTINGS) method_37063(VampireUi.VampireButton(left + PANEL_WIDTH - 76, top + PANEL_HEIGHT - 22, 60, 16, class_5244.field_24334, theme) { method_25419() })
        if (ClientVampire.localIsVampire()) method_37063(VampireUi.VampireButton(left + PANEL_WIDTH - 162, top + PANEL_HEIGHT - 22, 82, 16, class_2561.method_43471("screen.tvd-vampires.open_vampire_menu"), theme) { field_22787?.method_1507(VampireScreen()) })
    }

    /**
     * The front page: the grimoire buttons, and for expressionists the dimension button.
     */
    private fun initOverview() {
        // Puts the two grimoire buttons at top + 196 and top + 216, 20 apart, above the bottom row
        // used at top + 218.
        val bottom = top + PANEL_HEIGHT - 44
        val bookY = bottom
        val bookBtn = VampireUi.VampireButton(left + 14, bookY, 100, 16, class_2561.method_43471("screen.tvd-vampires.witch.open_grimoire"), theme) { class_310.method_1551().method_1507(GrimoireScreen()) }
        // The open button is enabled only with a grimoire and the ask button only without one, so
        // exactly one of the two is usable.
        bookBtn.field_22763 = ClientWitch.hasGrimoire
        bookBtn.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.witch.open_grimoire.tooltip")))
        method_37063(bookBtn)

        val askBtn = VampireUi.VampireButton(left + 14, bookY + 20, 100, 16, class_2561.method_43471("screen.tvd-vampires.witch.ask_grimoire"), theme) {
            ClientWitch.askForGrimoire()
            // Set locally right after the request without waiting for any reply, so the two
            // buttons swap enabled state at once.
            ClientWitch.hasGrimoire = true
            method_41843()
        }
        askBtn.field_22763 = !ClientWitch.hasGrimoire
        askBtn.method_47400(class_7919.method_47407(class_2561.method_43471(if (ClientWitch.hasGrimoire) "screen.tvd-vampires.witch.ask_grimoire.have" else "screen.tvd-vampires.witch.ask_grimoire.tooltip")))
        method_37063(askBtn)

        // Expressionists get to reach over dimensions.
        if (ClientWitch.trait.has(WitchTrait.EXPRESSIONIST) && TvdConfig.PSYCHIC_DIMENSION.value) {
            val dimensionButton = VampireUi.VampireButton(left + 118, bookY, 100, 16, class_2561.method_43471("screen.tvd-vampires.witch.dimension"), theme) {
                // Sends an int and a UUID on Realms.ACTION_PACKET. Nothing on the client is
                // changed here.
                val buffer = PacketByteBufs.create()
                buffer.method_10804(4)
                buffer.method_10797(UUID(0L, 0L))
                ClientPlayNetworking.send(Realms.ACTION_PACKET, buffer)
            }
            dimensionButton.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.witch.dimension.tooltip")))
            method_37063(dimensionButton)
        }
    }

    private fun initSpells() {
        // Rows follow the position in the ready list, skipped entries included.
        for ((row, number) in ClientWitch.ready.withIndex()) {
            val spell = Spells.ALL.getOrNull(number) ?: continue
            val rowY = top + 46 + row * ROW
            // The row index, not the spell number, is what goes into ClientWitch.selected, so
            // selection follows the position in the ready list. The in-hand button is disabled for
            // the row already selected.
            val chosen = row

            method_37063(VampireUi.VampireButton(left + PANEL_WIDTH - 118, rowY, 50, 14, class_2561.method_43471("screen.tvd-vampires.witch.in_hand"), theme) {
                ClientWitch.selected = chosen
                ClientWitch.cycle(0)
                method_41843()
            }).field_22763 = chosen != ClientWitch.selected
            method_37063(VampireUi.VampireButton(left + PANEL_WIDTH - 64, rowY, 50, 14, class_2561.method_43471("screen.tvd-vampires.witch.let_go"), theme) {
                // Let go passes the spell itself rather than its row, so it doesn't depend on the
                // row position.
                ClientWitch.setReady(spell, false)
                method_41843()
            })
        }

        // Same enabled rule as the overview's open button, but placed in the bottom row.
        method_37063(VampireUi.VampireButton(left + 14, top + PANEL_HEIGHT - 22, 100, 16, class_2561.method_43471("screen.tvd-vampires.witch.open_grimoire"), theme) {
            class_310.method_1551().method_1507(GrimoireScreen())
        }).field_22763 = ClientWitch.hasGrimoire
    }

    /** The trait page; its button leads to the trait spells. */
    private fun initTrait() {
        method_37063(VampireUi.VampireButton(left + 14, top + PANEL_HEIGHT - 22, 88, 16, class_2561.method_43471("screen.tvd-vampires.witch.trait_spells"), theme) {
            class_310.method_1551().method_1507(WitchScreen(TRAIT_SPELLS))
        }.apply {
            // traitSpells is recomputed on every init. The button is enabled only with
            // WITCH_TRAITS on and at least one matching spell.
            field_22763 = TvdConfig.WITCH_TRAITS.value && traitSpells().isNotEmpty()
            method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.witch.trait_spells.tooltip")))
        })
    }

    /** Spells of the trait's own school that a trait-less witch can't use, plus forbidden ones up to the trait's pages. */
    private fun traitSpells(): List<Spell> {
        val trait = ClientWitch.trait
        val level = WitchTraits.pages(trait, 0)
        // && binds tighter than ||, so a spell matches if it has a school, the trait allows it and
        // NONE doesn't, or if it is forbidden with page <= level. For example, a forbidden page-2
        // spell is included at level 3 whatever its school.
        return Spells.ALL.filter {
            WitchTraits.school(it) != null && WitchTraits.allows(trait, it) && !WitchTraits.allows(WitchTrait.NONE, it)
                    || it.forbidden && it.page <= level
        }
    }

    /** The trait spells page; here it only gets a button back to the trait page. */
    private fun initTraitSpells() {
        method_37063(VampireUi.VampireButton(left + 14, top + PANEL_HEIGHT - 22, 60, 16, class_2561.method_43471("gui.back"), theme) {
            class_310.method_1551().method_1507(WitchScreen(TRAIT))
        })
    }

    private fun initMind() {
        val me = class_310.method_1551().field_1724 ?: return
        // every profile in the player list, sorted by name
        val candidates = class_310.method_1551().method_1562()?.method_2880()
            ?.map { it.method_2966() }?.sortedBy { it.name.lowercase() } ?: emptyList()
        // The seer list leaves out the local player, but the speaker list keeps them, so the local
        // player can be the speaker and never the seer.
        val others = candidates.filter { it.id != me.method_5667() }

        // If nobody else is listed, no mind-link widgets are added at all.
        if (others.isEmpty()) return
        // A saved choice is kept only while that player is still listed. Otherwise the seer falls
        // back to the first other player by name, and the speaker to the first other player who is
        // not the seer, or else the local player. For example, with others [Ann, Bob], Ann becomes
        // the seer and Bob the speaker.
        if (others.none { it.id == mindSeer }) mindSeer = others.first().id
        if (candidates.none { it.id == mindSpeaker }) mindSpeaker = others.firstOrNull { it.id != mindSeer }?.id ?: me.method_5667()

        val x = left + 20; val w = 260

        val seerLabel = class_2561.method_43471("screen.tvd-vampires.witch.mind.seer")
        val seerVariants = others.map { class_2561.method_43470(it.name) }
        method_37063(VampireUi.VampireDropdown(x, top + 70, w, 16, seerLabel, theme, seerVariants, {
            // If the saved id is gone, indexOfFirst gives -1, and coerceAtLeast turns that into 0,
            // the first entry.
            others.indexOfFirst { it.id == mindSeer }.coerceAtLeast(0)
        }, { mindSeer = others[it].id }))

        val speakerLabel = class_2561.method_43471("screen.tvd-vampires.witch.mind.speaker")
        val speakerVariants = candidates.map { class_2561.method_43470(it.name) }
        method_37063(VampireUi.VampireDropdown(x, top + 92, w, 16, speakerLabel, theme, speakerVariants, {
            candidates.indexOfFirst { it.id == mindSpeaker }.coerceAtLeast(0)
        }, { mindSpeaker = candidates[it].id }))

        val text = class_342(field_22793, x, top + 116, w, 14, class_2561.method_43471("screen.tvd-vampires.witch.mind.text"))
        text.method_1880(200)
        text.method_47404(class_2561.method_43471("screen.tvd-vampires.witch.mind.text").method_27692(class_124.field_1063))
        text.method_1852(mindText)
        text.method_1863 { mindText = it }
        method_37063(text)

        method_37063(VampireUi.VampireButton(x + w - 60, top + 136, 60, 16, class_2561.method_43471("screen.tvd-vampires.witch.mind.send"), theme) {
            val seer = mindSeer; val body = mindSpeaker
            // Nothing is sent while either player is unset or the text is blank.
            if (seer == null || body == null || mindText.isBlank()) return@VampireButton
            val buf = PacketByteBufs.create()
            buf.method_10797(seer); buf.method_10797(body)
            buf.method_10788(mindText.trim(), 256)
            ClientPlayNetworking.send(HollowDead.MIND_PACKET, buf)
            // The text is cleared in both the field and the widget, so a later re-init does not
            // bring it back.
            mindText = ""
            text.method_1852("")
        })
    }

    private fun initHollow() {
        val max = 150
        // The slider starts at hollowGlow divided by 150, so 75 gives 0.5.
        val glow = HollowGlowSlider(max, left + 20, top + 40, ClientWitch.hollowGlow.toDouble() / max, theme).also {
            it.field_22763 = TvdConfig.HOLLOW_EYES.value
            it.method_47400(class_7919.method_47407(class_2561.method_43469("screen.tvd-vampires.witch.hollow.glow.tooltip", max)))
        }
        method_37063(glow)
        method_37063(VampireUi.VampireButton(left + 20, top + 62, 90, 14, class_2561.method_43471("screen.tvd-vampires.witch.hollow.preview"), theme) {
            // The preview divides hollowGlow by 100, so 75 gives 0.75.
            class_310.method_1551().field_1724?.let { HollowEyes.cast(it.method_5628(), 60, ClientWitch.hollowGlow / 100f) }
        }.also { it.field_22763 = TvdConfig.HOLLOW_EYES.value })
    }

    private fun initTitles() {
        // The existing titleList is moved and resized to six rows rather than created again.
        titleList.x = left + 16; titleList.y = top + 30; titleList.w = 264; titleList.rows = 6
        method_37063(ClientTitles.chatDropdown(left + 14, top + 240 - 22, 160, 2, theme))
    }

    private fun initConnections() {
        // request() runs before version and entries are read, so both come from the same point
        // after the request.
        ClientKenning.request()
        builtFor = ClientKenning.version
        val entries = ClientKenning.entries
        val able = ClientWitch.abilityUnlocked(WitchAbilities.KENNING)

        for ((i, entry) in entries.withIndex()) {
            // Rows start 46 pixels below top and are 28 apart, so the third entry (i = 2) sits at
            // top + 102.
            val y = top + 46 + i * 28

            // Row buttons are laid out from the right edge towards the left.
            var right = left + 300 - 14
            // Each call places its button at right - w - 2 and then moves right left by w + 2.
            // Starting from left + 286, release lands at left + 248, go at left + 222, speak at
            // left + 182, control at left + 136 and see at left + 104, so the call order fixes the
            // layout.
            fun button(w: Int, key: String, enabled: Boolean, cost: Int, action: () -> Unit) {
                method_37063(
                    VampireUi.VampireButton(
                        right - w - 2, y, w, 12, class_2561.method_43471("screen.tvd-vampires.kenning.$key"), theme,
                        onPress = { action() },
                    ).apply {
                        field_22763 = enabled
                        method_47400(
                            class_7919.method_47407(
                                class_2561.method_43469("screen.tvd-vampires.kenning.$key.tooltip", cost),
                            ),
                        )
                    },
                )
                right -= w + 2
            }

            // Release is always enabled, and its tooltip shows a cost of 0.
            button(36, "release", true, 0) { ClientKenning.act(4, entry.id) }
            // Go also needs the teleport config flag and ability 4, while the buttons after it
            // share ability 6 through able.
            button(
                24, "go", entry.about && TvdConfig.CONNECTION_TELEPORT.value &&
                    ClientWitch.abilityUnlocked(WitchAbilities.TELEPORT), TvdConfig.CONNECTION_TELEPORT_COST.value,
            ) { ClientKenning.act(8, entry.id); super.method_25419() }
            // Speak sends nothing when the box is empty; it focuses the box instead.
            button(38, "speak", entry.about && able, TvdConfig.KENNING_SPEAK_COST.value) { speak(entry) }
            button(44, "control", entry.about && able, TvdConfig.KENNING_CONTROL_COST.value) {
                ClientKenning.act(1, entry.id); super.method_25419()
            }
            button(30, "see", entry.about && able, TvdConfig.KENNING_SEE_COST.value) {
                ClientKenning.act(0, entry.id); super.method_25419()
            }
        }

        // The box sits at the bottom-left of the page, 44 pixels above its lower edge, and is
        // shared by all rows and the speak-all button.
        val box = class_342(
            field_22793, left + 16, top + 240 - 44, 194, 12,
            class_2561.method_43471("screen.tvd-vampires.kenning.say"),
        )
        box.method_1880(200)
        box.method_47404(class_2561.method_43471("screen.tvd-vampires.kenning.say").method_27692(class_124.field_1063))
        // The text is restored from lastSaid and written back on every change, so a rebuilt or new
        // screen shows the same draft.
        box.method_1852(lastSaid)
        box.method_1863 { lastSaid = it }
        // The box and the speak-all button get their field_22764 flag only when at least one entry
        // exists.
        box.field_22764 = entries.isNotEmpty()
        method_37063(box)
        speakBox = box

        method_37063(
            VampireUi.VampireButton(
                left + 300 - 86,
                top + 240 - 45,
                70,
                14,
                class_2561.method_43471("screen.tvd-vampires.kenning.speak_all"),
                theme,
                onPress = {
                    val text = box.method_1882().trim()
                    if (text.isEmpty()) {
                        method_25395(box)
                        box.method_25365(true)
                    } else {
                        // Speak-all sends action 5 with the fixed UUID class_156.field_25140 in
                        // place of an entry id.
                        ClientKenning.act(5, class_156.field_25140, text)
                        box.method_1852("")
                    }
                },
            ).apply {
                field_22764 = entries.isNotEmpty()
                // Enabled only with ability 6 and at least one entry whose about flag is set.
                field_22763 = able && entries.any { it.about }
                method_47400(
                    class_7919.method_47407(
                        class_2561.method_43469("screen.tvd-vampires.kenning.speak_all.tooltip", TvdConfig.KENNING_SPEAK_COST.value),
                    ),
                )
            },
        )

        val sight = ClientKenning.sightName
        val targets = ClientKenning.targets
        // A chosen id that is no longer among the targets is cleared.
        if (ClientKenning.chosen != null && targets.none { it.id == ClientKenning.chosen }) ClientKenning.chosen = null
        // The first target is picked by default only when there is no in-sight option. Otherwise a
        // null choice stands for that option.
        if (ClientKenning.chosen == null && sight == null) {
            ClientKenning.chosen = targets.firstOrNull()?.id
        }
        // A null id marks the in-sight choice, which is always first. For example, sight "X" with
        // targets A and B gives [null, A, B].
        val choices = ArrayList<Pair<UUID?, class_5250>>()
        if (sight != null) choices.add(null to class_2561.method_43469("screen.tvd-vampires.kenning.in_sight", sight))
        for (tgt in targets) {
            choices.add(
                tgt.id to if (tgt.attacked) {
                    class_2561.method_43469("screen.tvd-vampires.kenning.target_attacked", tgt.name)
                } else {
                    class_2561.method_43470(tgt.name)
                },
            )
        }
        val anyAbout = entries.any { it.about }

        // With neither a sight name nor targets, one disabled placeholder button is added and the
        // set-on and call-off buttons are skipped.
        if (choices.isEmpty()) {
            method_37063(
                VampireUi.VampireButton(
                    left + 14, top + 240 - 22, 196, 16,
                    class_2561.method_43471("screen.tvd-vampires.kenning.attack_none"), theme, onPress = {},
                ).apply { field_22763 = false },
            )
            return
        }

        // get maps ClientKenning.chosen to its index and falls back to 0 when no choice matches,
        // because indexOfFirst gives -1 in that case.
        method_37063(
            VampireUi.VampireDropdown(
                left + 14, top + 240 - 22, 104, 16, class_2561.method_43471("screen.tvd-vampires.kenning.target"), theme,
                options = choices.map { it.second },
                selected = { choices.indexOfFirst { p -> p.first == ClientKenning.chosen }.coerceAtLeast(0) },
                onSelect = { ClientKenning.chosen = choices[it].first },
            ).apply {
                method_47400(
                    class_7919.method_47407(
                        class_2561.method_43469("screen.tvd-vampires.kenning.target.tooltip", TvdConfig.KENNING_TARGET_RANGE.value),
                    ),
                )
            },
        )

        val chosen = ClientKenning.chosen
        // A null chosen sends action 3, which needs no id. Any other choice sends action 6 with
        // that target id.
        method_37063(
            VampireUi.VampireButton(
                left + 120, top + 240 - 22, 48, 16, class_2561.method_43471("screen.tvd-vampires.kenning.set_on"), theme,
                onPress = {
                    if (chosen == null) ClientKenning.act(3)
                    else ClientKenning.act(6, chosen)
                    super.method_25419()
                },
            ).apply {
                field_22763 = able && anyAbout
                method_47400(
                    class_7919.method_47407(
                        class_2561.method_43469(
                            "screen.tvd-vampires.kenning.attack.tooltip",
                            TvdVampiresClient.compelKey.method_16007(),
                            TvdConfig.KENNING_ATTACK_COST.value,
                            TvdConfig.KENNING_ATTACK_SECONDS.value,
                        ),
                    ),
                )
            },
        )
        method_37063(
            VampireUi.VampireButton(
                left + 170, top + 240 - 22, 50, 16, class_2561.method_43471("screen.tvd-vampires.kenning.call_off"), theme,
                onPress = { if (chosen != null) ClientKenning.act(7, chosen) },
            ).apply {
                // Call-off is enabled only when the chosen target is both present and marked
                // attacked.
                field_22763 = chosen != null && targets.any { it.id == chosen && it.attacked }
                method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.kenning.call_off.tooltip")))
            },
        )
    }

    /**
     * Adds one toggle for kenningDefend. Each press flips the client value and calls sendSettings.
     * The toggle is enabled only while the KENNING_DEFEND config flag is on.
     */
    private fun initElder() {
        method_37063(
            VampireUi.VampireToggle(
                left + 18, top + 40, 264, 16,
                class_2561.method_43471("screen.tvd-vampires.witch.setting.kenning_defend.label"), theme,
                getter = { ClientWitch.kenningDefend },
                setter = { ClientWitch.kenningDefend = !ClientWitch.kenningDefend; ClientWitch.sendSettings() },
            ).apply {
                field_22763 = TvdConfig.KENNING_DEFEND.value
                method_47400(
                    class_7919.method_47407(
                        class_2561.method_43469(
                            "screen.tvd-vampires.witch.setting.kenning_defend.tooltip",
                            TvdConfig.KENNING_DEFEND_RANGE.value,
                            TvdConfig.KENNING_DEFEND_SECONDS.value,
                        ),
                    ),
                )
            },
        )
    }

    /**
     * Key handling runs only on page 4 and only while the speak box exists and reports focus. All
     * other keys and cases go to the superclass.
     */
    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        val box = speakBox
        if (page == 4 && box != null && box.method_25370()) {
            // Enter or keypad enter sends the typed text
            if (keyCode == 257 || keyCode == 335) {
                val text = box.method_1882().trim()
                val targets = ClientKenning.entries.filter { it.about }
                // If there is exactly one entry with about set, the text goes to it with action 2,
                // and with more than one it is broadcast with action 5. Enter returns true even
                // when nothing was sent.
                if (text.isNotEmpty() && targets.isNotEmpty()) {
                    if (targets.size == 1) ClientKenning.act(2, targets[0].id, text)
                    else ClientKenning.act(5, class_156.field_25140, text)
                    box.method_1852("")
                }
                return true
            }
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Returns without effect when the box hasn't been built. The text is trimmed first, so text
     * made only of whitespace counts as empty.
     */
    private fun speak(entry: ClientKenning.Entry) {
        val box = speakBox ?: return
        val text = box.method_1882().trim()
        if (text.isEmpty()) {
            method_25395(box)
            box.method_25365(true)
            return
        }
        ClientKenning.act(2, entry.id, text)
        box.method_1852("")
    }

    /**
     * Lays out the settings list as two columns and pages, clamping `settingsPage` and recording `settingsPages`.
     * Navigation appears only when pages exceed one.
     */
    private fun columns(widgets: List<class_339>) {
        val columnGap = 8
        val columnWidth = this.columnWidth
        // The second column starts one column width plus the 8-pixel gap to the right of the
        // first.
        val columnX = intArrayOf(left + 20, left + 20 + columnWidth + columnGap)
        val columnY = intArrayOf(top + 44, top + 44)

        val perColumn = 9.coerceAtLeast(1)
        val perPage = perColumn * 2
        // Ceiling division: 20 widgets give (20 + 17) / 18 = 2 pages, and an empty list gives 0,
        // which is raised to 1.
        val pages = ((widgets.size + perPage - 1) / perPage).coerceAtLeast(1)
        // A stale index from a longer list is pulled back into range, for example 3 becomes 1 when
        // only 2 pages exist.
        settingsPage = settingsPage.coerceIn(0, pages - 1)
        settingsPages = pages

        // With 20 widgets on page 1, this drops 18 and takes the remaining 2.
        val visible = widgets.drop(settingsPage * perPage).take(perPage)
        // Rounds up, so the left column gets any odd widget: 7 visible give 4 on the left and 3 on
        // the right, rather than filling the left column to 9 first.
        val half = (visible.size + 1) / 2
        visible.forEachIndexed { index, widget ->
            val col = if (index < half) 0 else 1
            widget.method_48229(columnX[col], columnY[col])
            method_37063(widget)
            // Rows are 18 pixels apart, and each widget is 16 high.
            columnY[col] += 18
        }

        if (pages > 1) {
            // Arrow buttons sit 22 pixels above the panel's bottom edge at top + 240.
            val nav = top + 240 - 22
            // Back button; field_22763 is true only while a lower page exists.
            method_37063(VampireButton(left + 14, nav, 18, 16, class_2561.method_43470("<"), theme) {
                settingsPage--
                method_41843()
            }.apply { field_22763 = settingsPage > 0 })
            // Forward button; field_22763 is true only while a higher page exists.
            method_37063(VampireButton(left + 104, nav, 18, 16, class_2561.method_43470(">"), theme) {
                settingsPage++
                method_41843()
            }.apply { field_22763 = settingsPage < pages - 1 })
        }
    }

    /** Builds the passive-setting widgets and lays them out in columns. */
    private fun initPassives() {
        // Every widget gets the full column width and is created at 0,0, because columns sets the
        // real position.
        val w = columnWidth
        val widgets = ArrayList<class_339>()

        // Deflect
        initPassivesAdd(widgets, VampireToggle(0, 0, w, 16,
            class_2561.method_43471("screen.tvd-vampires.witch.setting.deflect.label"), theme,
            { ClientWitch.deflect },
            {
                // The flag is flipped before sendSettings, so the sent settings already hold the
                // new value; the same order is used for every toggle below.
                ClientWitch.deflect = !ClientWitch.deflect
                ClientWitch.sendSettings()
            }
        ).apply {
            // Needs both the config switch and a witch level of at least DEFLECT_LEVEL, which the
            // tooltip also shows.
            field_22763 = TvdConfig.DEFLECT.value && ClientWitch.level >= TvdConfig.DEFLECT_LEVEL.value
            method_47400(class_7919.method_47407(
                class_2561.method_43469(
                    "screen.tvd-vampires.witch.setting.deflect.tooltip",
                    TvdConfig.DEFLECT_LEVEL.value
                )
            ))
        })

        // Auto-counter magic
        initPassivesAdd(widgets, VampireToggle(0, 0, w, 16,
            class_2561.method_43471("screen.tvd-vampires.witch.setting.auto_counter.label"), theme,
            { ClientWitch.autoCounter },
            {
                ClientWitch.autoCounter = !ClientWitch.autoCounter
                ClientWitch.sendSettings()
            }
        ).apply {
            // Gated only by the config switch, with no level requirement.
            field_22763 = TvdConfig.WITCH_AUTO_COUNTER.value
            method_47400(class_7919.method_47407(
                class_2561.method_43469(
                    "screen.tvd-vampires.witch.setting.auto_counter.tooltip",
                    TvdConfig.AUTO_COUNTER_MAGIC.value
                )
            ))
        })

        // Frost walk
        initPassivesAdd(widgets, VampireToggle(0, 0, w, 16,
            class_2561.method_43471("screen.tvd-vampires.witch.setting.frost_walk.label"), theme,
            { ClientWitch.frostWalk },
            {
                ClientWitch.frostWalk = !ClientWitch.frostWalk
                ClientWitch.sendSettings()
            }
        ).apply {
            // Like deflect, this needs the config switch and the level set by WITCH_FROST_LEVEL.
            field_22763 = TvdConfig.WITCH_FROST_WALK.value && ClientWitch.level >= TvdConfig.WITCH_FROST_LEVEL.value
            method_47400(class_7919.method_47407(
                class_2561.method_43469(
                    "screen.tvd-vampires.witch.setting.frost_walk.tooltip",
                    TvdConfig.WITCH_FROST_LEVEL.value
                )
            ))
        })

        // Ice melt: the current value from 1..max is mapped onto 0..1 for the slider position.
        val iceMaxSeconds = TvdConfig.WITCH_ICE_MELT_MAX.value.coerceAtLeast(2)
        // Raising the maximum to at least 2 keeps the divisor at 1 or more; iceMelt 5 with a
        // maximum of 9 gives 4 / 8 = 0.5, and iceMelt 1 gives 0.0.
        val position = (ClientWitch.iceMelt - 1).toDouble() / (iceMaxSeconds - 1)
        initPassivesAdd(widgets, IceMeltSlider(w, iceMaxSeconds, position, theme).apply {
            // Needs frost walk enabled in config as well as ice melt.
            field_22763 = TvdConfig.WITCH_ICE_MELT.value && TvdConfig.WITCH_FROST_WALK.value
            method_47400(class_7919.method_47407(
                class_2561.method_43471("screen.tvd-vampires.witch.setting.ice_melt.tooltip")
            ))
        })

        // Auto heal
        initPassivesAdd(widgets, VampireToggle(0, 0, w, 16,
            class_2561.method_43471("screen.tvd-vampires.witch.setting.auto_heal.label"), theme,
            { ClientWitch.autoHeal },
            {
                ClientWitch.autoHeal = !ClientWitch.autoHeal
                ClientWitch.sendSettings()
            }
        ).apply {
            // field_22763 is not set for this toggle, so it keeps the widget's own default; the
            // tooltip shows 100 minus AUTO_HEAL_HEALTH, so 30 shows as 70.
            method_47400(class_7919.method_47407(
                class_2561.method_43469(
                    "screen.tvd-vampires.witch.setting.auto_heal.tooltip",
                    100 - TvdConfig.AUTO_HEAL_HEALTH.value,
                    TvdConfig.AUTO_HEAL_LEVEL.value
                )
            ))
        })

        // Auto heal by amount
        initPassivesAdd(widgets, VampireToggle(0, 0, w, 16,
            class_2561.method_43471("screen.tvd-vampires.witch.setting.auto_heal_amount.label"), theme,
            { ClientWitch.autoHealByAmount },
            {
                ClientWitch.autoHealByAmount = !ClientWitch.autoHealByAmount
                ClientWitch.sendSettings()
            }
        ).apply {
            method_47400(class_7919.method_47407(
                class_2561.method_43469(
                    "screen.tvd-vampires.witch.setting.auto_heal_amount.tooltip",
                    100 - TvdConfig.AUTO_HEAL_HEALTH.value
                )
            ))
        })

        // Water propulsion
        initPassivesAdd(widgets, VampireToggle(0, 0, w, 16,
            class_2561.method_43471("screen.tvd-vampires.witch.setting.water_propulsion.label"), theme,
            { ClientWitch.waterPropulsion },
            {
                ClientWitch.waterPropulsion = !ClientWitch.waterPropulsion
                ClientWitch.sendSettings()
            }
        ).apply {
            // Gated by the config switch and WITCH_WATER_PROPULSION_LEVEL; the tooltip shows the
            // boost and the required level.
            field_22763 = TvdConfig.WITCH_WATER_PROPULSION.value
                && ClientWitch.level >= TvdConfig.WITCH_WATER_PROPULSION_LEVEL.value
            method_47400(class_7919.method_47407(
                class_2561.method_43469(
                    "screen.tvd-vampires.witch.setting.water_propulsion.tooltip",
                    TvdConfig.WITCH_WATER_PROPULSION_BOOST.value,
                    TvdConfig.WITCH_WATER_PROPULSION_LEVEL.value
                )
            ))
        })

        // Psychic: sense distortion
        if (Psychics.psychic(ClientWitch.trait)) {
            // These two entries exist only for psychic traits, so the list length, and with it the
            // page count, depends on ClientWitch.trait.
            initPassivesAdd(widgets, VampireToggle(0, 0, w, 16,
                class_2561.method_43471("screen.tvd-vampires.witch.setting.sense_distortion.label"), theme,
                { ClientWitch.senseDistortion },
                {
                    ClientWitch.senseDistortion = !ClientWitch.senseDistortion
                    ClientWitch.sendSettings()
                }
            ).apply {
                field_22763 = TvdConfig.SENSE_DISTORTION.value
                method_47400(class_7919.method_47407(
                    class_2561.method_43469(
                        "screen.tvd-vampires.witch.setting.sense_distortion.tooltip",
                        TvdConfig.SENSE_DISTORTION_RANGE.value
                    )
                ))
            })

            // Opens ClientPsychic.AllowScreen with this screen passed in, and does nothing when
            // field_22787 is null.
            initPassivesAdd(widgets, VampireButton(0, 0, w, 16,
                class_2561.method_43471("screen.tvd-vampires.witch.setting.distortion_allow"), theme,
                { field_22787?.method_1507(ClientPsychic.AllowScreen(this)) }
            ).apply {
                field_22763 = TvdConfig.SENSE_DISTORTION.value
                method_47400(class_7919.method_47407(
                    class_2561.method_43471("screen.tvd-vampires.witch.setting.distortion_allow.tooltip")
                ))
            })
        }

        // Layout runs only after every widget is collected, because the page count and clamping
        // depend on the full list size.
        columns(widgets)
    }

    /** Collects one passive-setting widget; columns places it later. */
    private fun initPassivesAdd(widgets: MutableList<class_339>, widget: class_339) { widgets.add(widget) }

    /**
     * Adds widgets in a fixed order and then hands the whole list to initSettingsPlace, so the
     * order here is the order on screen.
     */
    private fun initSettings() {
        val ww = columnWidth

        val items = ArrayList<class_339>()
        // The current style is kept even when its trait no longer allows it, so the dropdown can
        // still show it as selected.
        val styleIds = SpellStyles.ALL.filter { SpellStyles.allowed(ClientWitch.trait, it) || it.key == ClientWitch.style }.map { it.key }
        // The empty string comes first as the "own style" choice at index 0.
        val styles = listOf("") + styleIds
        val styleTitle = class_2561.method_43471("screen.tvd-vampires.witch.setting.style")
        val styleLabels = styles.map { if (it.isEmpty()) class_2561.method_43471("screen.tvd-vampires.witch.style.own") else class_2561.method_43471("style.tvd-vampires.$it") }
        // If the stored style is not in the list, indexOf gives -1, which is coerced to 0, so the
        // dropdown shows the own-style entry.
        initSettingsAdd(items, VampireUi.VampireDropdown(0, 0, ww, 16, styleTitle, theme, styleLabels, { styles.indexOf(ClientWitch.style).coerceAtLeast(0) }) {
            // An out-of-range index falls back to the own style. The cast mapping is rebuilt, but
            // ClientPrefs.save is not called here.
            ClientWitch.style = styles.getOrElse(it) { "" }
            ClientSpells.remapCast()
        }.also { it.method_47400(class_7919.method_47407(class_2561.method_43471(if (TvdConfig.STYLES_BY_TRAIT.value) "screen.tvd-vampires.witch.setting.style.tooltip_traits" else "screen.tvd-vampires.witch.setting.style.tooltip"))) })

        // If lookFor returns 2, the list is [-1, 0, 1, 2], and choosing dropdown index 1 stores
        // look 0. If lookFor returns a negative number, only the by-level -1 entry is left.
        val looks = listOf(-1) + (0..Spells.lookFor(ClientWitch.level)).toList()
        val lookTitle = class_2561.method_43471("screen.tvd-vampires.witch.setting.look")
        val lookLabels = looks.map {
            if (it < 0) class_2561.method_43471("screen.tvd-vampires.witch.by_level")
            else class_2561.method_43471("item.tvd-vampires.grimoire.look.$it")
        }
        initSettingsAdd(items, VampireUi.VampireDropdown(0, 0, ww, 16, lookTitle, theme, lookLabels, { looks.indexOf(ClientWitch.look).coerceAtLeast(0) }) {
            ClientWitch.look = looks.getOrElse(it) { -1 }
            ClientPrefs.save()
        }.also { it.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.witch.setting.look.tooltip"))) })

        // Built the same way as the looks: -1 means by level, then 0 up to holdFor of the current
        // level.
        val holds = listOf(-1) + (0..Spells.holdFor(ClientWitch.level)).toList()
        val holdTitle = class_2561.method_43471("screen.tvd-vampires.witch.setting.hold")
        val holdLabels = holds.map {
            if (it < 0) class_2561.method_43471("screen.tvd-vampires.witch.by_level")
            else class_2561.method_43471("screen.tvd-vampires.witch.hold.$it")
        }
        initSettingsAdd(items, VampireUi.VampireDropdown(0, 0, ww, 16, holdTitle, theme, holdLabels, { holds.indexOf(ClientWitch.hold).coerceAtLeast(0) }) {
            ClientWitch.hold = holds.getOrElse(it) { -1 }
            ClientPrefs.save()
        }.also { it.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.witch.setting.hold.tooltip"))) })

        // ClientWitch.hud stores the position in this list, so reordering it changes what saved
        // values mean.
        val corners = listOf("bottom_left", "bottom_right", "top_left", "top_right", "off")
        val hudTitle = class_2561.method_43471("screen.tvd-vampires.witch.setting.hud")
        val hudLabels = corners.map { class_2561.method_43471("screen.tvd-vampires.witch.hud.$it") }
        // The getter returns the stored index as it is, with no coercion, unlike the other
        // dropdowns.
        initSettingsAdd(items, VampireUi.VampireDropdown(0, 0, ww, 16, hudTitle, theme, hudLabels, { ClientWitch.hud }) {
            ClientWitch.hud = it
            ClientPrefs.save()
        }.also { it.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.witch.setting.hud.tooltip"))) })

        val barTitle = class_2561.method_43471("screen.tvd-vampires.witch.setting.bar")
        val sideLabels = HudBars.SIDES.map { class_2561.method_43471("screen.tvd-vampires.setting." + it.second) }
        // Each SIDES entry pairs a stored value with a label-key suffix. Only the first part is
        // stored, and the selection is found by matching it.
        initSettingsAdd(items, VampireUi.VampireDropdown(0, 0, ww, 16, barTitle, theme, sideLabels, { HudBars.SIDES.indexOfFirst { s -> s.first == ClientPrefs.witchBarSide }.coerceAtLeast(0) }) {
            // An index with no matching entry stores HudBars.RIGHT.
            ClientPrefs.witchBarSide = HudBars.SIDES.getOrNull(it)?.first ?: HudBars.RIGHT
            ClientPrefs.save()
        }.also { it.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.witch.setting.bar.tooltip"))) })

        val autofillTitle = class_2561.method_43471("screen.tvd-vampires.witch.setting.autofill.label")
        initSettingsAdd(items, VampireUi.VampireToggle(0, 0, ww, 16, autofillTitle, theme, { ClientPrefs.spellAutofill }) {
            // Flips the stored flag whatever argument the toggle passes in.
            ClientPrefs.spellAutofill = !ClientPrefs.spellAutofill
            ClientPrefs.save()
        }.also { it.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.witch.setting.autofill.tooltip"))) })

        // Each shared setting is a factory, and it is called at 0,0 because initSettingsPlace sets
        // the final positions.
        for (make in SharedSettings.all(SharedSettings.Place(this, theme, ww, 16))) initSettingsAdd(items, make(0, 0))

        initSettingsPlace(this, items)
    }

    /** Collects one settings widget; initSettingsPlace places them all. */
    private fun initSettingsAdd(items: MutableList<class_339>, widget: class_339) { items.add(widget) }

    /** The settings page is paged in the same two columns as the passives. */
    private fun initSettingsPlace(screen: WitchScreen, items: List<class_339>) = screen.columns(items)

    override fun method_25393() {
        super.method_25393()
        if (page != 4) return
        age++
        // Poll for fresh kenning data about once a second and rebuild when it changes.
        if (age % 20 == 0) ClientKenning.request()
        // method_41843 runs on any tick where the versions differ, not only on polling ticks.
        if (ClientKenning.version != builtFor) method_41843()
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)
        VampireUi.panel(graphics, left, top, 300, 240, theme)
        WitchMenuDecor.draw(graphics, page, left, top, 300, 240, ClientWitch.trait.colour)
        // The stars are drawn only on the home and book pages.
        if (page == 0 || page == 8) stars(graphics)
        // The clock is divided by 1000, so the pentacle's last argument moves with wall time
        // rather than frame count.
        WitchHud.pentacle(graphics, left + 300 - 22, top + 14, 7.0, class_156.method_658() / 1000.0)
        // PAGES is indexed by page, so a page outside 0 to 12 throws here.
        graphics.method_27534(field_22793, class_2561.method_43471("screen.tvd-vampires.witch.page.${PAGES[page]}"), left + 150, top + 10, theme.rimHover)
        VampireUi.divider(graphics, left + 16, left + 300 - 16, top + 23, theme)
        tip = null

        when (page) {
            0 -> overview(graphics, mouseX, mouseY)
            1 -> spells(graphics)
            // Pages 2 and 12 share the settings widgets. The counter shows only with more than one
            // page, and settingsPage is zero-based, so 0 of 3 reads 1/3.
            2, 12 -> if (settingsPages > 1) {
                val label = class_2561.method_43469("screen.tvd-vampires.witch.settings.page", settingsPage + 1, settingsPages)
                // The label is centred on left + 68 by subtracting half its width.
                graphics.method_51439(field_22793, label, left + 68 - field_22793.method_27525(label) / 2, top + 240 - 18, 0xFF9A88B8.toInt(), false)
            }
            3 -> trait(graphics, mouseX, mouseY)
            4 -> connections(graphics)
            5 -> tip = titleList.render(graphics, field_22793, mouseX, mouseY)
            6 -> {
                var ty = top + 62
                // The text wraps to 260 pixels, and each wrapped line sits 10 pixels below the
                // last.
                for (line in field_22793.method_1728(class_2561.method_43469("screen.tvd-vampires.witch.elder.about", TvdConfig.KENNING_DEFEND_RANGE.value, TvdConfig.KENNING_DEFEND_SECONDS.value), 260)) {
                    graphics.method_51430(field_22793, line, left + 20, ty, 0xFFB8A8D0.toInt(), false)
                    ty += 10
                }
            }
            7 -> {
                // With no local player, the preview is skipped and only the text is drawn.
                val player = class_310.method_1551().field_1724
                if (player != null) {
                    val px = left + 300 - 56
                    // The preview id is set only while the player model is drawn and is reset to
                    // -1 straight after, so other entity drawing does not pick it up.
                    EyeGlare.previewId = player.method_5628()
                    class_490.method_2486(graphics, px, top + 176, 60, (px - mouseX).toFloat(), (top + 70 - mouseY).toFloat(), player)
                    EyeGlare.previewId = -1
                    EyeGlare.renderPreview(graphics, player, partialTick, 60f)
                }
                var ty = top + 84
                for (line in field_22793.method_1728(class_2561.method_43471("screen.tvd-vampires.witch.hollow.about"), 170)) {
                    graphics.method_51430(field_22793, line, left + 20, ty, 0xFF9AB8E8.toInt(), false)
                    ty += 10
                }
            }
            8 -> traitSpellList(graphics, mouseX, mouseY)
            9 -> traitsIndex(graphics, mouseX, mouseY)
            10 -> {
                var ty = top + 32
                for (line in field_22793.method_1728(class_2561.method_43469("screen.tvd-vampires.witch.mind.about", TvdConfig.MIND_MANIPULATION_COST.value), 260)) {
                    graphics.method_51430(field_22793, line, left + 20, ty, 0xFF9AB8E8.toInt(), false)
                    ty += 10
                }
                // Counts entries in the connection's player list, or 0 with no connection. One or
                // fewer means no one else is online.
                val online = class_310.method_1551().method_1562()?.method_2880()?.size ?: 0
                if (online <= 1) graphics.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.witch.mind.nobody"), left + 20, top + 74, 0xFF9A88B8.toInt(), false)
            }
            11 -> timeline(graphics, mouseX, mouseY)
        }
        // Called after the page content, so widgets draw over it.
        super.method_25394(graphics, mouseX, mouseY, partialTick)

        tabs(graphics, mouseX, mouseY)
        // Drawn after the widgets, so an open dropdown list covers them.
        VampireUi.Dropdowns.render(graphics, mouseX, mouseY)
        tip?.let { graphics.method_51447(field_22793, it, mouseX, mouseY) }

    }

    // slowly drifting, twinkling specks behind the page
    private fun stars(graphics: class_332) {
        // Uses the clock in seconds, so the specks move and twinkle with real time, not with frame
        // count.
        val time = class_156.method_658() / 1000.0
        for (i in 0 until 40) {
            // Each speck drifts right at 2, 3 or 4 px per second (picked by i % 3) and wraps
            // within a 288 px band. For example, i = 1 at time 10 gives floorMod(7919 + 30, 288) =
            // 174.
            val sx = left + 6 + Math.floorMod(i * 7919 + (time * (2 + i % 3)).toInt(), 288)
            // The vertical position depends only on i, so each speck keeps its row as it drifts.
            val sy = top + 26 + Math.floorMod(i * 104729, 188)
            // The twinkle stays in 0..1, so alpha runs from 30 to 110. The phase offset `+ i`
            // keeps the specks out of step with each other.
            val twinkle = (0.5 + 0.5 * sin(time * (1.2 + (i % 5) * 0.3) + i)).toFloat()
            graphics.method_25294(sx, sy, sx + 1, sy + 1, VampireArt.argb((30 + 80 * twinkle).roundToInt(), 0xD8C0FF))
        }
    }

    /** A stats row: a dim label, a bright value. */
    private fun line(graphics: class_332, label: class_2561, value: class_2561, x: Int, y: Int, w: Int) {
        graphics.method_51439(field_22793, label, x, y, 0xFFB8A8D0.toInt(), false)
        // The value is right-aligned so that it ends at x + w, whatever its width.
        graphics.method_51439(field_22793, value, x + w - field_22793.method_27525(value), y, theme.text, false)
    }

    private fun small(graphics: class_332, text: class_2561, x: Int, y: Int, colour: Int) {
        val pose = graphics.method_51448()
        // The push must pair with the pop below, or the 0.75 scale and the translation would carry
        // into later drawing.
        pose.method_22903()
        // Translates first and then draws at 0,0, so that x and y are not scaled down with the
        // text.
        pose.method_46416(x.toFloat(), y.toFloat(), 0f)
        pose.method_22905(0.75f, 0.75f, 1f)
        graphics.method_51439(field_22793, text, 0, 0, colour, false)
        pose.method_22909()
    }

    private fun overview(graphics: class_332, mouseX: Int, mouseY: Int) {
        // Draws nothing when there is no local player.
        val player = class_310.method_1551().field_1724 ?: return

        // The model is anchored at (left + 64, top + 160) with size 52. The two offsets are
        // measured from (left + 64, top + 80) to the mouse, so the model follows the cursor.
        class_490.method_2486(
            graphics, left + 64, top + 160, 52, (left + 64 - mouseX).toFloat(), (top + 80 - mouseY).toFloat(), player,
        )

        val x = left + 128
        val w = 154

        var y = top + 34
        graphics.method_51439(field_22793, class_2561.method_43469("screen.tvd-vampires.witch.level", ClientWitch.level), x, y, theme.rimHover, true)
        if (ClientWitch.trait != WitchTrait.NONE) {
            // a siphoner seen by a vampire is shown as a heretic
            val born: class_2561 = if (ClientVampire.localIsVampire() && ClientWitch.trait.has(WitchTrait.SIPHONER)) {
                class_2561.method_43471("screen.tvd-vampires.witch.heretic")
            } else {
                ClientWitch.trait.styledName
            }
            graphics.method_51439(field_22793, born, x + w - field_22793.method_27525(born), y, 0xFF000000.toInt() or ClientWitch.trait.colour, true)
        }
        y += 12

        val next = Spells.xpToNext(ClientWitch.level)
        // At max level the bar is always full. Otherwise the bar shows progress clamped to 0..1,
        // so 30 xp of 120 gives 0.25 and a fill width of round(154 × 0.25) = 39.
        val share = if (ClientWitch.level >= Spells.maxLevel) 1f else (ClientWitch.xp / next).coerceIn(0f, 1f)
        // Draws a black border one pixel wider than the 4 px track on each side.
        graphics.method_25294(x - 1, y - 1, x + w + 1, y + 5, 0xFF000000.toInt())
        graphics.method_25294(x, y, x + w, y + 4, 0xFF1A0E26.toInt())
        graphics.method_25296(x, y, x + (w * share).roundToInt(), y + 4, 0xFFD8B0FF.toInt(), 0xFF7A40C0.toInt())
        y += 8

        val toNext = if (ClientWitch.level >= Spells.maxLevel) {
            class_2561.method_43471("screen.tvd-vampires.witch.max_level")
        } else {
            class_2561.method_43469("screen.tvd-vampires.witch.to_next", ClientWitch.xp.toInt(), next)
        }
        graphics.method_51439(field_22793, toNext, x, y, 0xFF9A88B8.toInt(), false)
        y += 16

        // The aging bonus is days lived times health per day, capped at the configured maximum.
        // For example, 48000 ticks at 0.5 per day adds 1.0.
        val health = Spells.healthBonus(ClientWitch.level) + (
            if (TvdConfig.WITCH_AGING.value) {
                (ClientWitch.ageTicks / 24_000.0 * TvdConfig.WITCH_AGE_HEALTH_PER_DAY.value)
                    .coerceAtMost(TvdConfig.WITCH_AGE_HEALTH_MAX.value.toDouble())
            } else 0.0
            )
        line(
            graphics, class_2561.method_43471("screen.tvd-vampires.witch.stat.health"),
            class_2561.method_43470("+%.2f".format(health / 2)), x, y, w,
        ) ; y += 11
        line(
            graphics, class_2561.method_43471("screen.tvd-vampires.witch.stat.magic"),
            class_2561.method_43470("${ClientWitch.magicNow().toInt()} / ${ClientWitch.maxMagic.toInt()}"), x, y, w,
        ) ; y += 11
        line(
            graphics, class_2561.method_43471("screen.tvd-vampires.witch.stat.regen"),
            class_2561.method_43470("%.1f".format(ClientWitch.regen)), x, y, w,
        ) ; y += 11
        line(
            graphics, class_2561.method_43471("screen.tvd-vampires.witch.stat.power"),
            class_2561.method_43470("x%.2f".format(ClientWitch.power)), x, y, w,
        ) ; y += 11
        line(
            graphics, class_2561.method_43471("screen.tvd-vampires.witch.stat.pages"),
            class_2561.method_43470("${ClientWitch.pagesOpen()} / 8"), x, y, w,
        ) ; y += 11

        line(
            graphics, class_2561.method_43471("screen.tvd-vampires.witch.stat.known"),
            class_2561.method_43470("${ClientWitch.knownCount()} / ${Spells.ALL.size}"), x, y, w,
        ) ; y += 11
        line(
            graphics, class_2561.method_43471("screen.tvd-vampires.witch.stat.cast"),
            class_2561.method_43470(ClientWitch.spellsCast.toString()), x, y, w,
        ) ; y += 11
        line(
            graphics, class_2561.method_43471("screen.tvd-vampires.witch.stat.slain"),
            class_2561.method_43470(ClientWitch.witchesSlain.toString()), x, y, w,
        ) ; y += 11
        if (TvdConfig.WITCH_AGING.value) {
            line(
                graphics, class_2561.method_43471("screen.tvd-vampires.witch.age"),
                class_2561.method_43469("screen.tvd-vampires.witch.age.days", ClientWitch.ageTicks / 24_000L),
                x, y, w,
            )
            y += 11
        }
        // The bones row appears only while the count is below 206.
        if (ClientWitch.bones < 206) {
            graphics.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.witch.bones"), x, y, 0xFFE07080.toInt(), false)
            val b = class_2561.method_43470("${ClientWitch.bones} / 206")
            graphics.method_51439(field_22793, b, x + w - field_22793.method_27525(b), y, 0xFFE07080.toInt(), false)
            y += 11
        }

        y += 5
        // Counts only spells of exactly the next level that are not forbidden and whose school is
        // not closed.
        val coming = Spells.ALL.count { it.level == ClientWitch.level + 1 && !it.forbidden && ClientWitch.closedSchool(it) == null }
        // The next-spells hint is hidden from level 20 upward, though `coming` is still computed.
        if (ClientWitch.level < 20) {
            for (l in field_22793.method_1728(
                class_2561.method_43469("screen.tvd-vampires.witch.next_spells", coming, ClientWitch.level + 1), w,
            )) {
                graphics.method_51430(field_22793, l, x, y, 0xFF8A7AA0.toInt(), false); y += 10
            }
        }

        if (!ClientWitch.hasGrimoire) {
            val warn = field_22793.method_1728(class_2561.method_43471("screen.tvd-vampires.witch.no_grimoire"), 110)
            // Anchors the warning to its bottom edge, so three wrapped lines start at top + 240 −
            // 50 − 30 = top + 160.
            var wy = top + 240 - 50 - warn.size * 10
            for (l in warn) {
                graphics.method_51430(field_22793, l, left + 14, wy, 0xFFE07080.toInt(), false); wy += 10
            }
        }
    }

    private fun spells(graphics: class_332) {
        val x = left + 18

        // With no ready spells, only the wrapped notice is drawn and the method returns early.
        if (ClientWitch.ready.isEmpty()) {
            var y = top + 50
            for (l in field_22793.method_1728(class_2561.method_43471("screen.tvd-vampires.witch.none_ready"), 260)) {
                graphics.method_51430(field_22793, l, x, y, 0xFF9A88B8.toInt(), false); y += 10
            }
            return
        }

        graphics.method_51439(
            field_22793,
            class_2561.method_43469("screen.tvd-vampires.witch.ready_heading", ClientWitch.ready.size, 9),
            x, top + 32, 0xFF9A88B8.toInt(), false,
        )
        val magic = class_2561.method_43471("screen.tvd-vampires.witch.magic_heading")
        graphics.method_51439(field_22793, magic, left + 300 - 124 - field_22793.method_27525(magic), top + 32, 0xFF9AD0FF.toInt(), false)

        ClientWitch.ready.forEachIndexed { i, id ->
            val spell = Spells.ALL.getOrNull(id) ?: return@forEachIndexed
            val y = top + 46 + i * 18
            val chosen = i == ClientWitch.selected

            // the selected spell is highlighted
            if (chosen) graphics.method_25294(x - 4, y - 2, left + 300 - 122, y + 14, 0x405A2AA0)

            graphics.method_25294(x, y + 4, x + 5, y + 9, VampireArt.argb(255, spell.kind.colour))

            // Names are fitted to 112 px so that they cannot run into the status column.
            graphics.method_51433(field_22793, VampireUi.fit(field_22793, class_2561.method_43471(spell.nameKey).string, 112), x + 9, y + 3, if (chosen) 0xFFFFFFFF.toInt() else theme.text, false)

            val cd = ClientWitch.cooldownLeft(spell)
            // While a cooldown is running, the status shows seconds at 20 ticks each, so 30 gives
            // "1.5s". Otherwise it shows the magic cost.
            val status = if (cd > 0) "%.1fs".format(cd / 20f) else ClientWitch.cost(spell).toString()
            graphics.method_51433(
                field_22793, status, left + 300 - 124 - field_22793.method_1727(status),
                y + 3, if (cd > 0) 0xFF8A7AA0.toInt() else 0xFF9AD0FF.toInt(), false,
            )
        }
    }

    private fun gem(graphics: class_332, cx: Int, cy: Int, colour: Int, lit: Float = 1f) {
        // `lit` scales opacity, so 0.5 gives alpha 128.
        val a = (255 * lit).roundToInt()
        for (r in 0 until 4) {
            // Row widths shrink from 7 to 1 pixel as r grows. This gives the upper half in the
            // base colour and a mirrored lower half blended 35% toward black.
            val half = 3 - r
            graphics.method_25294(cx - half, cy - r, cx + half + 1, cy - r + 1, VampireArt.argb(a, colour))
            graphics.method_25294(cx - half, cy + r, cx + half + 1, cy + r + 1, VampireArt.argb(a, VampireArt.lerp(0xFF000000.toInt() or colour, 0xFF000000.toInt(), 0.35f)))
        }
        // Adds a single white glint pixel up and to the left of the centre.
        graphics.method_25294(cx - 1, cy - 2, cx, cy - 1, VampireArt.argb(a, 0xFFFFFF))
    }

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

    /**
     * One timeline entry: the level it comes at, the index used for its icon, and its name and
     * description; a negative ability value makes the row draw a gem instead of an icon.
     * An entry of the witch's timeline.
     */
    @Environment(EnvType.CLIENT)
    class Step(val level: Int, val ability: Int, val name: class_2561, val about: class_2561)

    /** Every ability and passive, sorted by the level it comes at. */
    private fun steps(): List<Step> {
        val out = ArrayList<Step>()
        /**
         * Abilities join only when the ability toggle is on, and then only the indices from 0 to
         * 23 that the client reports as available.
         */
        if (TvdConfig.WITCH_ABILITIES.value) {
            for (a in 0 until WitchAbilities.COUNT)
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

    /** Adds a passive at its unlock level when its toggle is on; ability -1 draws a gem. */
    private fun stepsPassive(out: MutableList<Step>, on: Boolean, level: Int, key: String, vararg extra: Any) {
        if (on) out.add(Step(level, -1, class_2561.method_43471("screen.tvd-vampires.witch.passive.$key"),
            class_2561.method_43469("screen.tvd-vampires.witch.passive.$key.about", level, *extra)))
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
        if (!ClientWitch.abilityUnlocked(WitchAbilities.KENNING)) {
            val locked = class_2561.method_43469("screen.tvd-vampires.witch.ability_level",
                WitchAbilities.unlockLevel(WitchAbilities.KENNING))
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

    /** Position of rail tab `i`; the gap shrinks (down to 12) when the tabs would
     *  not fit on the screen. */
    private fun tabY(i: Int): Int {
        // Room between the first tab's top and the lowest tab's top, keeping the last tab 6 px
        // above the bottom edge. Example: field_22790 = 240, top = 40 gives 234 - 70 - 24 = 140.
        val space = (field_22790 - 6) - (top + 30) - 24
        // With 140 px of room, nine tabs get min(28, 140 / 8) = 17, and three tabs get min(28, 70)
        // = 28. The divisor is never zero because a single tab takes the fixed 28.
        val gap = if (tabs.size > 1) min(28, space / (tabs.size - 1)).coerceAtLeast(12) else 28
        return top + 30 + i * gap
    }

    // The rail as one unit: the active tab sticks out a few pixels further, and
    // the hovered tab shows its page name as a tooltip.
    private fun tabs(graphics: class_332, mouseX: Int, mouseY: Int) {
        var hovered: Int? = null
        tabs.forEachIndexed { i, tab ->
            val active = tab == page
            val oy = tabY(i)
            // Hovering is tested against the inactive tab's bounds, even for the active tab.
            val over =
                mouseX in (left - 24 - 2) until (left - 2) && mouseY in oy until (oy + 24)
            // The active tab starts 3 px further left and is 5 px wider, so its right edge reaches
            // left instead of left - 2 and it touches the panel.
            val x = left - 24 - 2 - if (active) 3 else 0
            val w = 24 + if (active) 5 else 0
            // Ink outline behind the tab.
            graphics.method_25294(x - 1, oy - 1, x + w, oy + 25, 0xFF000000.toInt())
            if (active) {
                graphics.method_25296(x, oy, x + w, oy + 24, theme.top, theme.panelTop)
            } else {
                graphics.method_25296(x, oy, x + w, oy + 24, 0xFF120A1C.toInt(), 0xFF07040C.toInt())
            }
            graphics.method_49601(
                x, oy, w, 24,
                if (active || over) theme.rimHover else theme.rim,
            )
            // Alpha for the icon: 0.7 gives round(178.5) = 179; the smaller gems at dim * 0.6 get
            // round(107.1) = 107.
            val dim = if (active || over) 1f else 0.7f
            when (tab) {
                // The only icon that ignores dim. It takes a time value in seconds, so it can
                // change from frame to frame.
                0 -> WitchHud.pentacle(
                    graphics,
                    x + 12,
                    oy + 12,
                    6.0,
                    class_156.method_658() / 1000.0,
                )
                1 -> book(graphics, x + 5, oy + 5, dim)
                3 -> {
                    gem(graphics, x + 12, oy + 12, ClientWitch.trait.colour, dim)
                    gem(graphics, x + 6, oy + 7, 0xD8C0FF, dim * 0.6f)
                    gem(graphics, x + 18, oy + 17, 0xD8C0FF, dim * 0.6f)
                }
                4 -> WitchAbilityHud.drawIcon(graphics, 6, x + 4, oy + 4, dim)
                5 -> crown(graphics, x + 4, oy + 6, dim)
                6 -> {
                    AbilityHud.drawIcon(graphics, 7, x + 4, oy + 4, dim)
                    gem(graphics, x + 18, oy + 18, 0xF0B060, dim)
                }
                7 -> WitchMenuDecor.hollowEye(graphics, x + 12, oy + 12, dim)
                9 -> {
                    gem(graphics, x + 7, oy + 8, 0x9AD0FF, dim)
                    gem(graphics, x + 17, oy + 8, 0xE04060, dim)
                    gem(graphics, x + 12, oy + 16, 0x50A0FF, dim)
                }
                10 -> {
                    WitchMenuDecor.hollowEye(graphics, x + 12, oy + 9, dim * 0.8f)
                    for (i in 0 until 3) graphics.method_25294(
                        x + 6 + i * 5, oy + 16, x + 9 + i * 5, oy + 18,
                        VampireArt.argb((255 * dim).roundToInt(), 0x9AB8E8),
                    )
                }
                11 -> {
                    val c = VampireArt.argb((255 * dim).roundToInt(), 0xC8A0FF)
                    graphics.method_25294(x + 11, oy + 4, x + 13, oy + 20, c) // the rod
                    for (i in 0 until 3) gem(
                        graphics, x + 12, oy + 6 + i * 6, if (i == 0) 0xFFD080 else 0xB070FF, dim,
                    )
                }
                12 -> {
                    val ice = VampireArt.argb((255 * dim).roundToInt(), 0xCFEFFF)
                    graphics.method_25294(x + 11, oy + 3, x + 13, oy + 15, ice) // the trunk
                    graphics.method_25294(x + 6, oy + 8, x + 18, oy + 10, ice) // cross arm
                    for (i in 0 until 3) {
                        graphics.method_25294(x + 7 + i * 4, oy + 4 + i * 4, x + 9 + i * 4, oy + 6 + i * 4, ice)
                        graphics.method_25294(x + 15 - i * 4, oy + 4 + i * 4, x + 17 - i * 4, oy + 6 + i * 4, ice)
                    }
                    val water = VampireArt.argb((255 * dim).roundToInt(), 0x3A8CFF)
                    graphics.method_25294(x + 10, oy + 17, x + 14, oy + 21, water) // the drop
                    graphics.method_25294(x + 11, oy + 16, x + 13, oy + 17, water)
                }
                else -> AbilityHud.drawIcon(graphics, 7, x + 4, oy + 4, dim)
            }
            // The tab is only recorded here so the tooltip can be drawn after the loop, on top of
            // every tab.
            if (over) hovered = tab
        }
        // PAGES is indexed by the tab value, so it needs an entry for each page number that
        // appears in tabs.
        hovered?.let { graphics.method_51438(field_22793, class_2561.method_43471("screen.tvd-vampires.witch.page.${PAGES[it]}"), mouseX, mouseY) }
    }

    /** A small three-pointed crown. */
    private fun crown(graphics: class_332, x: Int, y: Int, dim: Float) {
        val gold = VampireArt.argb((255 * dim).roundToInt(), 0xE8C060)
        val shade = VampireArt.argb((255 * dim).roundToInt(), 0x8A6A2A)
        // The crown's band, with its bottom row redrawn in the darker shade.
        graphics.method_25294(x + 1, y + 7, x + 15, y + 11, gold)
        graphics.method_25294(x + 1, y + 10, x + 15, y + 11, shade)
        // Three points, each 2 px wide, with a lighter top pixel.
        for (px in intArrayOf(1, 7, 13)) {
            graphics.method_25294(x + px, y + 2, x + px + 2, y + 7, gold)
            graphics.method_25294(x + px, y + 1, x + px + 2, y + 2, VampireArt.argb((255 * dim).roundToInt(), 0xFFF0C0))
        }
        graphics.method_25294(x + 4, y + 5, x + 6, y + 7, gold)
        graphics.method_25294(x + 10, y + 5, x + 12, y + 7, gold)
        // Centre jewel in the current trait's colour.
        graphics.method_25294(x + 7, y + 8, x + 9, y + 10, VampireArt.argb((255 * dim).roundToInt(), ClientWitch.trait.colour))
    }

    /** A small open book — two leaves over a cover. */
    private fun book(graphics: class_332, x: Int, y: Int, dim: Float) {
        val cover = VampireArt.argb((255 * dim).roundToInt(), 0x6A3A9A)
        val leaf = VampireArt.argb((255 * dim).roundToInt(), 0xE8DCC0)
        graphics.method_25294(x, y + 2, x + 14, y + 13, cover)
        graphics.method_25294(x + 1, y + 1, x + 7, y + 11, leaf)
        graphics.method_25294(x + 7, y + 1, x + 13, y + 11, leaf)
        // A one-pixel-wide line at x + 7 between the two leaves.
        graphics.method_25294(x + 7, y + 1, x + 8, y + 12, 0xFF000000.toInt()) // the spine
        // A few lines of ink on each leaf.
        for (row in 0 until 4) {
            // The ink colour carries its own alpha and is not scaled by dim.
            graphics.method_25294(x + 2, y + 3 + row * 2, x + 6, y + 4 + row * 2, 0x60402A20)
            graphics.method_25294(x + 8, y + 3 + row * 2, x + 12, y + 4 + row * 2, 0x60402A20)
        }
    }

    override fun method_25421(): Boolean = false // the screen doesn't pause the game

    override fun menuScrolled(mouseX: Double, mouseY: Double, delta: Double): Boolean {
        // Each page that scrolls claims the wheel event outright. Other pages fall through to the
        // base screen.
        if (page == 5) {
            titleList.scrolled(delta)
            return true
        }
        if (page == 8) {
            // Fractional deltas such as 0.5 truncate to 0 and move nothing. Larger ones are
            // capped, so one event moves at most one step, and a positive delta scrolls up.
            traitScroll -= delta.toInt().coerceIn(-1, 1)
            return true
        }
        if (page == 11) {
            timelineScroll -= delta.toInt().coerceIn(-1, 1)
            return true
        }
        return super.menuScrolled(mouseX, mouseY, delta)
    }

    // Rail clicks switch the page.
    override fun menuClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Open dropdowns are checked first, so a click on one is not also taken by the title list
        // or a tab under it.
        if (VampireUi.Dropdowns.click(mouseX, mouseY, menuHeight)) return true
        if (page == 5 && button == 0 && titleList.click(mouseX, mouseY)) return true
        tabs.forEachIndexed { i, tab ->
            val oy = tabY(i)
            // The hit area reaches 3 px further left than the hover test, which covers the active
            // tab's protruding part.
            if (mouseX >= left - 24 - 5 && mouseX < left - 2 && mouseY >= oy && mouseY < oy + 24) {
                // Clicking the tab already shown still consumes the click but does not reopen the
                // screen.
                if (tab != page) class_310.method_1551().method_1507(WitchScreen(tab))
                return true
            }
        }
        return super.menuClicked(mouseX, mouseY, button)
    }

    @Environment(EnvType.CLIENT)
    companion object {
        const val OVERVIEW = 0
        const val SPELLS = 1
        const val SETTINGS = 2
        const val TRAIT = 3
        const val CONNECTIONS = 4
        const val TITLES = 5
        const val ELDER = 6
        const val HOLLOW = 7
        const val TRAIT_SPELLS = 8
        const val TRAITS_INDEX = 9
        const val MIND = 10
        const val TIMELINE = 11
        const val PASSIVES = 12

        /**
         * Indexed by the page constants, so its order must match 0 to 12; for example, PAGES[8] is
         * "trait_spells".
         * Translation suffixes for the page tooltips, indexed by page number.
         * The position in this list is the page number used by the when branches and the title
         * key.
         */
        private val PAGES = listOf(
            "overview", "spells", "settings", "trait", "connections", "titles", "elder",
            "hollow", "trait_spells", "traits_index", "mind", "timeline", "passives"
        )

        /** Tab order. */
        private val ORDER = listOf(
            OVERVIEW, SPELLS, TRAIT, TIMELINE, TRAITS_INDEX, TITLES, CONNECTIONS,
            ELDER, HOLLOW, MIND, PASSIVES, SETTINGS
        )

        private const val TIMELINE_ROW = 17
        private const val TRAIT_ROW = 15
        private val KIND_COLOURS = intArrayOf(11579576, 14164014, 15245360, 11563263, 7381104)
        /**
         * Small sprite sheet with 32 px cells, one trait per cell in ordinal order. Used for sizes
         * up to 32.
         */
        private val TRAIT_ICONS: class_2960 = TvdVampires.id("textures/gui/trait_icons.png")
        // 128px cells, one trait per cell across the sheet; used for sizes above 32.
        private val TRAIT_ICONS_LARGE: class_2960 = TvdVampires.id("textures/gui/trait_icons_large.png")
        private const val PANEL_WIDTH = 300
        private const val PANEL_HEIGHT = 240
        private const val TAB = 24
        private const val ROW = 18
        private const val SETTING_ROW = 18
        private const val CONNECTION_ROW = 28
        private const val ABILITY_ROW = 12
        private const val SMALL = 0.75f
        /**
         * Held in the companion, so these values outlast each screen instance and survive opening
         * a new WitchScreen for another page.
         * This field lives in the companion, so all WitchScreen instances share one draft.
         * Shared by all instances, so the chosen page carries over to the next WitchScreen.
         * Kept in the companion, so the values are shared by every WitchScreen and outlive any one
         * screen.
         */
        private var lastSaid = ""
        /** Paged settings list state: 9 widgets per column, 18 per page. */
        private var settingsPage = 0
        /**
         * Page count recorded by the most recent columns call.
         */
        private var settingsPages = 1

        /** A trait's sigil drawn at `size`, centred on (cx, cy). */
        fun traitIcon(graphics: class_332, cx: Int, cy: Int, trait: WitchTrait, size: Int = 12) {
            // Blending is turned on before drawing, so transparent parts of the sigil blend with
            // what is behind it.
            RenderSystem.enableBlend()
            // Example: size 48 picks the 128 px sheet, with the cell at u = ordinal * 128 on a
            // sheet 128 * traitCount wide. Size 12 picks the 32 px sheet.
            val src = if (size > 32) 128 else 32
            graphics.method_25293(
                if (src == 128) TRAIT_ICONS_LARGE else TRAIT_ICONS,
                cx - size / 2,
                cy - size / 2,
                size,
                size,
                trait.ordinal.toFloat() * src,
                0f,
                src,
                src,
                src * WitchTrait.values().size,
                src,
            )
        }
    }

}
