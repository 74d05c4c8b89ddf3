/*
 * Opens each of the mod's screens through commands, key presses and scripted clicks, and checks
 * HostRun's "[screen]" output. A line naming a screen appears when it opens. The "screen" step
 * lists the current screen and its widgets, indented, with "[inactive]" on the button of the
 * current choice. Clicks name a widget or give x y coordinates. The vampire menu's tabs are
 * reached by coordinates on its tab rail, 28 pixels apart. Some cases also check messages told to
 * Steve or the client prefs file in a temporary game folder. Tests ending with endsWith rely on
 * the last opened screen being printed just before "[host] stopped".
 */
package name.modid.client

import java.nio.file.Files

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ScreensTest {
    @Test
    fun `JJ01 the admin editor opens from the command and applies a species`() {
        // Steve starts human. The editor is opened, vampire is picked and applied, and the dialog
        // is closed. The feed key then checks the change on the live player.
        val out = HostRun.run("/tvd species Steve human", "/tvd admin", "tick 1", "click species.vampire", "click apply",
            "tick 1", "click gui.done", "key key.tvd-vampires.feed")
        assertTrue("[screen] AdminScreen" in out, out)
        val told = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.admin_applied [Steve]" in told, out)
        // Now a vampire, the feed key grips (nobody is ahead).
        assertTrue("message.tvd-vampires.no_target" in told, out)
    }

    @Test
    fun `JJ02 the config screen opens from the command`() {
        val out = HostRun.run("/tvd config", "tick 1", "screen")
        // At least two lines are needed: one when the editor opens and one from the later "screen"
        // listing. So the editor must still be open after the tick.
        assertTrue(out.lines().count { it == "[screen] TvdConfigScreen" } >= 2, out)
    }

    @Test
    fun `JJ06 the witch menu opens from the inventory and opens the witch's grimoire`() {
        // A new witch is given her grimoire, so the menu offers to open it rather than to ask for one.
        val out = HostRun.run("/tvd species Steve witch", "tick 1", "key key.inventory", "click open_witch_menu", "screen", "click open_grimoire")
        // The ask button is listed as inactive because the witch already holds her grimoire.
        assertTrue("[screen]   VampireButton: screen.tvd-vampires.witch.ask_grimoire [inactive]" in out, out)
        assertTrue("[screen] WitchScreen" in out && "[screen] GrimoireScreen" in out, out)
    }

    @Test
    fun `JJ07 the vampire menu opens from the inventory and leads to the eye glow screen`() {
        val out = HostRun.run("/tvd species Steve vampire", "tick 1", "key key.inventory", "screen", "click open_menu", "click vampire.eyes")
        assertTrue("[screen]   VampireMenuButton: gui.tvd-vampires.open_menu" in out, out)
        // The two names must be on consecutive lines, so the eye glow screen opened straight from
        // the vampire screen.
        assertTrue("[screen] VampireScreen\n[screen] EyeGlowScreen" in out, out)
    }

    @Test
    fun `JJ11 the server's eye-spot ask opens the editor and a saved choice stops the asks`() {
        // First ask 40 s after joining, then every 15 s while no spots are chosen.
        val out = HostRun.run("tick 820", "click save", "tick 320", "screen")
        // At 20 ticks a second the first ask falls at tick 800, inside the opening 820 ticks. The
        // later 320 ticks are 16 s, past the 15 s repeat, so a second editor line would appear if
        // the save had not stopped the asks.
        assertEquals(1, out.lines().count { it == "[screen] EyeEditorScreen" }, out)
        // The final listing shows no screen open.
        assertTrue(out.trimEnd().lines().any { it == "[screen] none" }, out)
    }

    @Test
    fun `JJ12 the werewolf menu opens from the inventory and its coat choice is kept by the server`() {
        // The coat is chosen, then Steve leaves and rejoins. The menu is reopened so its listing
        // shows what the server kept.
        val out = HostRun.run("/tvd species Steve werewolf", "tick 1", "key key.inventory", "click open_werewolf_menu",
            "click coat.black", "leave Steve", "join Steve", "tick 1", "key key.inventory", "click open_werewolf_menu", "screen")
        // The black coat is the inactive button, which marks it as the current choice.
        assertTrue("[screen]   VampireButton: screen.tvd-vampires.werewolf.coat.black [inactive]" in out, out)
    }

    @Test
    fun `JJ13 a hybrid's inventory opens the hybrid menu`() {
        val out = HostRun.run("/tvd species Steve hybrid", "tick 1", "key key.inventory", "click open_hybrid_menu")
        assertTrue("[screen] HybridScreen" in out, out)
    }

    @Test
    fun `JJ15 the other side opens on death and moving on is sent`() {
        val out = HostRun.run("/kill Steve", "tick 2", "click move_on", "click move_on", "screen")
        assertTrue("[screen] OtherSideScreen" in out, out)
        assertTrue("message.tvd-vampires.other_side_moved_on" in HostRun.told(out, "Steve"), out)
    }

    // The vampire menu's tab rail, left of the 260 x 160 panel on the 427 x 240 screen: one tab per 28 pixels,
    // in order vampire, quality, timeline, age, sired, sired NPCs, reputation, titles, settings.
    private val menu = arrayOf("/tvd species Steve vampire", "tick 1", "key key.inventory", "click open_menu")

    @Test
    fun `JJ08 the settings tab turns its pages and opens the eye-spot editor`() {
        // Settings is the ninth tab. The sired tab at 165 is the fifth, so the rail starts at 53,
        // and 53 + 8 × 28 = 277.
        val out = HostRun.run(*menu, "click 60 277", "click page_interface", "screen", "click page_senses", "click setting.eye_spots")
        assertTrue("[screen] SettingsScreen" in out, out)
        // After page_interface is clicked, its button is inactive as the open page.
        assertTrue("[screen]   VampireButton: screen.tvd-vampires.setting.page_interface [inactive]" in out, out)
        assertTrue(out.trimEnd().endsWith("[screen] EyeEditorScreen\n[host] stopped"), out)
    }

    @Test
    fun `JJ09 the reputation and titles tabs open`() {
        // Reputation at 221 and titles at 249 are the seventh and eighth tabs, 28 pixels apart.
        assertTrue(HostRun.run(*menu, "click 60 221").trimEnd().endsWith("[screen] ReputationScreen\n[host] stopped"))
        assertTrue(HostRun.run(*menu, "click 60 249").trimEnd().endsWith("[screen] TitlesScreen\n[host] stopped"))
    }

    @Test
    fun `JJ10 the sired tab opens and its refresh asks the server`() {
        // 165 is the fifth tab, sired. The refresh is only checked for the absence of error lines.
        val out = HostRun.run(*menu, "click 60 165", "click sired_refresh")
        assertTrue("[screen] SiredScreen" in out, out)
        assertTrue(out.lines().none { it.startsWith("[host] ERROR") }, out)
    }

    @Test
    fun `JI10 a client setting is saved to the prefs file and loaded at the next start`() {
        // Both runs share this folder, so the prefs file written by the first run is loaded by the
        // second.
        val dir = Files.createTempDirectory("tvd-client")
        val file = dir.resolve("config/tvd-vampires-client.json")
        // The same script toggles ui_over_chat on the interface page of the settings tab.
        val toggle = listOf(*menu, "click 60 277", "click page_interface", "click ui_over_chat").joinToString("\n")
        HostRun.run(toggle, dir = dir)
        // A default of true is flipped to false by the first click.
        assertTrue(Regex(""""ui_over_chat":\s*false""").containsMatchIn(Files.readString(file)), Files.readString(file))
        // The second start loads false, so the same click turns it back on.
        HostRun.run(toggle, dir = dir)
        assertTrue(Regex(""""ui_over_chat":\s*true""").containsMatchIn(Files.readString(file)), Files.readString(file))
    }

    @Test
    fun `JJ18 the compel key opens the compel menu and an order is sent`() {
        val out = HostRun.run("/tvd species Steve vampire", "/tvd vampire level Steve 20", "/summon villager ~ ~ ~2", "tick 1",
            "key key.tvd-vampires.compel", "tick 2", "click say.0")
        // "[screen] Menu" is the compel menu opened by the key.
        assertTrue("[screen] Menu" in out, out)
        // The message names the villager and the chosen order, say.0.
        assertTrue("message.tvd-vampires.you_compel [entity.minecraft.villager, compel.tvd-vampires.say.0]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JJ17 a scroll of heritage spins the witch's trait on screen`() {
        // The inventory is emptied first so the scroll given next is the item "use" reads.
        val out = HostRun.run("/tvd species Steve witch", "/clear Steve", "/give @s tvd-vampires:scroll_of_heritage", "use", "tick 2")
        assertTrue("message.tvd-vampires.heritage_read" in HostRun.told(out, "Steve"), out)
        assertTrue("[screen] TraitSpinScreen" in out, out)
    }

    @Test
    fun `JJ04 the guidebook opens the guide on use and its tabs switch`() {
        val out = HostRun.run("/clear Steve", "/give @s tvd-vampires:guidebook", "tick 1", "use", "click cat.witch", "screen")
        assertTrue("[screen] GuideScreen" in out, out)
        assertTrue("[screen]   VampireButton: screen.tvd-vampires.guide.cat.witch [inactive]" in out, out)
    }

    @Test
    fun `JJ05 a witch's grimoire opens the book on use, anyone else's is refused`() {
        // A new witch already holds her grimoire, so key.use opens it without a /give.
        val witch = HostRun.run("/tvd species Steve witch", "tick 1", "key key.use")
        assertTrue("[screen] GrimoireScreen" in witch, witch)
        val human = HostRun.run("/tvd species Steve human", "/give @s tvd-vampires:grimoire", "tick 1", "key key.use")
        // The human is told he is no witch, and the grimoire screen name appears nowhere in the
        // output.
        assertTrue("message.tvd-vampires.grimoire_not_witch" in HostRun.told(human, "Steve") && "GrimoireScreen" !in human, human)
    }

    @Test
    fun `JJ16 a psychic's passives page opens the list of players let through the distortion`() {
        // The witch menu is drawn at 85 % on the 427 x 240 screen; its passives tab is the seventh of eight.
        val out = HostRun.run("join Alex", "as Steve", "/tvd species Steve witch", "/tvd witch trait Steve psychic", "tick 1",
            "key key.inventory", "click open_witch_menu", "click 72 196", "click distortion_allow", "screen", "click Alex")
        // After the allow button is clicked, the listing must show the allow screen with a toggle
        // for Alex, the other player joined.
        assertTrue("[screen] AllowScreen\n[screen]   VampireToggle: Alex" in out, out)
        // Any error or missing-widget line fails the case, so each click in the script must land.
        assertTrue(out.lines().none { it.startsWith("[host] ERROR") || it.startsWith("[host] no widget") }, out)
    }
}
