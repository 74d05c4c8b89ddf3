/*
 * Builds a fixed 300 by 240 witch menu panel, centred, showing the one page picked by the
 * constructor's integer. initMenu works out the panel corner, then hands off to that page's init
 * method, which places VampireButtons at offsets from left and top. Shared bottom-right buttons
 * are added after the page's own buttons. Switching page means opening a new WitchScreen with
 * another page number. Buttons that change ClientWitch state call method_41843 after the change.
 * The tab list depends on ClientWitch.trait and config switches, read once when the screen is
 * constructed.
 */
package name.modid.client

import java.util.UUID
import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.spirit.Realms
import name.modid.witch.Spell
import name.modid.witch.Spells
import name.modid.witch.WitchElders
import name.modid.witch.WitchTrait
import name.modid.witch.WitchTraits
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_342
import net.minecraft.class_5244
import net.minecraft.class_5481
import net.minecraft.class_7919

/**
 * The witch menu: one screen with a tab per page, opened at the given page.
 */
@Environment(EnvType.CLIENT)
class WitchScreen(private val page: Int = OVERVIEW) : VampireMenuScreen(class_2561.method_43471("screen.tvd-vampires.witch.title")) {
    /**
     * Panel top-left corner, set at the start of initMenu. Every button position is an offset from
     * left and top, so both must be set before any page init runs.
     */
    private var left = 0
    private var top = 0
    private val theme = VampireUi.mine(VampireUi.WITCH)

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

    private var traitScroll = 0

    private val titleList = TitleList(2, theme)

    private var speakBox: class_342? = null
    private var builtFor = -1

    private var age = 0

    private var mindSeer: UUID? = null
    private var mindSpeaker: UUID? = null
    private var mindText = ""
    private var tip: List<class_5481>? = null
    private var timelineScroll = 0

    override fun getPanelWidth() = PANEL_WIDTH
    override fun getPanelHeight() = PANEL_HEIGHT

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
            val dimensionButton = VampireUi.VampireButton(left + 118, bookY + 20, 100, 16, class_2561.method_43471("screen.tvd-vampires.witch.dimension"), theme) {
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
        private val TRAIT_ICONS: class_2960 = TvdVampires.id("textures/gui/trait_icons.png")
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
         */
        private var lastSaid = ""
        private var settingsPage = 0
        private var settingsPages = 1
    }

}
