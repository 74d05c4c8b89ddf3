package name.modid.client

import java.nio.file.Files

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class MouseInputTest {
    @Test
    fun `JC07 scrolling with the speed key held steps the speed stage, within 0 to 4`() {
        // A new vampire runs at stage 4: up stays there and sends nothing, a plain scroll is not the mod's, down sends 3.
        val out = HostRun.run("/tvd species Steve vampire", "tick 1", "wire",
            "press key.tvd-vampires.speed", "scroll 1", "release key.tvd-vampires.speed", "scroll -1",
            "press key.tvd-vampires.speed", "scroll -1", "release key.tvd-vampires.speed", "tick 1")
        assertEquals(1, out.lines().count { it == "[wire] C2S tvd-vampires:speed_stage from Steve" }, out)
    }

    @Test
    fun `JD10 a werewolf's scroll with the speed key held sends his speed stage and the server syncs it back`() {
        val out = HostRun.run("/tvd werewolf make Steve", "tick 1", "wire",
            "press key.tvd-vampires.speed", "scroll -1", "release key.tvd-vampires.speed", "tick 1")
        val sent = out.lines().indexOf("[wire] C2S tvd-vampires:werewolf_speed_stage from Steve")
        assertTrue(sent >= 0 && out.lines().drop(sent).contains("[wire] S2C tvd-vampires:werewolf_sync to Steve"), out)
    }

    @Test
    fun `JI07 releasing the power wheel fires the hovered slot, at the centre nothing`() {
        // The vampire's first slot, at the top of the ring, is feeding (nobody is ahead).
        val wheel = arrayOf("/tvd species Steve vampire", "tick 1", "press key.tvd-vampires.power_wheel", "tick 1")
        val up = HostRun.run(*wheel, "mouse 0 -100", "release key.tvd-vampires.power_wheel", "tick 3")
        assertTrue("message.tvd-vampires.no_target" in HostRun.told(up, "Steve"), up)
        val centre = HostRun.run(*wheel, "release key.tvd-vampires.power_wheel", "tick 3")
        assertTrue("message.tvd-vampires.no_target" !in HostRun.told(centre, "Steve"), centre)
    }

    @Test
    fun `JJ19 dragging the menu's corner handle scales it and the scale is kept in the prefs`() {
        val dir = Files.createTempDirectory("tvd-client")
        // The vampire screen's handle lies just past the panel's lower right corner; the centre is the smallest size.
        HostRun.run("/tvd species Steve vampire\ntick 1\nkey key.inventory\nclick open_menu\ndrag 350 210 213 120", dir = dir)
        val prefs = Files.readString(dir.resolve("config/tvd-vampires-client.json"))
        assertTrue(Regex(""""menu_scale":\s*60""").containsMatchIn(prefs), prefs)
    }
}
