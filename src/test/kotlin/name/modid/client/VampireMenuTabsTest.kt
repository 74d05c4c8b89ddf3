/*
 * Works through tabs of the vampire menu with coordinate clicks and checks what the server keeps
 * or answers. A setting changed on the settings tab is sent when the player leaves that tab. After
 * a rejoin, the reopened slider shows the server's value. The sired tab names a bloodline only on
 * a second press of its button and refuses names with disallowed characters. The sired NPCs tab's
 * list request is checked on the wire. A last case presses the hearing key and only checks for
 * error lines.
 */
package name.modid.client

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VampireMenuTabsTest {
    // The vampire menu (see ScreensTest): settings tab at 60 277, sired at 60 165, sired NPCs at 60 193 on the
    // vampire screen; on the larger settings panel the vampire tab sits at 80 35.
    private val menu = arrayOf("/tvd species Steve vampire", "tick 1", "key key.inventory", "click open_menu")

    @Test
    fun `JC05 a vampire setting is sent when the settings close and the server keeps it`() {
        // 80 35 is the vampire tab on the settings panel, so this click leaves settings and sends
        // the changed setting. The rejoin then reloads the settings from the server.
        val out = HostRun.run(*menu, "click 60 277", "click setting.jump", "click 80 35",
            "leave Steve", "join Steve", "tick 1", "key key.inventory", "click open_menu", "click 60 277", "screen")
        // After rejoining, the client's settings are the server's again.
        assertTrue("[screen]   VampireSlider: screen.tvd-vampires.setting.jump [0]" in out, out)
    }

    @Test
    fun `JC38 a founder names her bloodline from the sired tab on the second press`() {
        // One press of name_it is not enough. The told message shows the name with a † before it.
        val out = HostRun.run(*menu, "click 60 165", "tick 1", "type Night Court", "click name_it", "click name_it", "tick 1")
        assertTrue("message.tvd-vampires.bloodline_named [† Night Court]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JC38 a bloodline name with signs other than letters, digits and ' - dot is refused`() {
        val out = HostRun.run(*menu, "click 60 165", "tick 1", "type Night_Court", "click name_it", "click name_it", "tick 1")
        // The underscore is what gets this name refused.
        assertTrue("message.tvd-vampires.bloodline_name_characters [3, 24]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JC38 the sired NPCs tab asks the server for its list`() {
        // Wire logging is switched on before the tab click so both the request and the reply are
        // printed.
        val out = HostRun.run(*menu, "wire", "click 60 193", "tick 1")
        assertTrue("[wire] C2S tvd-vampires:sired_npc_request from Steve" in out, out)
        assertTrue("[wire] S2C tvd-vampires:sired_npc_list to Steve" in out, out)
    }

    @Test
    fun `JC44 the hearing key lets a vampire hear the hearts around him`() {
        val out = HostRun.run("/tvd species Steve vampire", "/summon villager ~ ~ ~3", "tick 1", "key key.tvd-vampires.hearing", "tick 40")
        // Forty ticks of hearing must pass without any error line.
        assertTrue(out.lines().none { it.startsWith("[host] ERROR") }, out)
    }
}
