package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * JE08: the witch menu's passives tab (the 7th rail tab of a gifted witch, drawn, so clicked at 72 187 on the
 * 427×240 screen through the menu's zoom) holds the toggles; a toggle goes to the server and is stored.
 */
class WitchSettingsTest {
    @Test
    fun `JE08 turning frost walk off in the witch menu is stored and water stays water`() {
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch trait Steve gifted", "/tvd witch level Steve 20", "tick 20",
            "key key.inventory", "click gui.tvd-vampires.open_witch_menu", "click 72 187", "screen", "wire",
            "click screen.tvd-vampires.witch.setting.frost_walk.label", "close", "/data get entity Steve",
            "/setblock ~1 ~-1 ~ minecraft:water", "tick 2", "break ~1 ~-1 ~")
        val lines = out.lines()
        assertTrue("[screen]   VampireToggle: screen.tvd-vampires.witch.setting.frost_walk.label" in lines, out)
        assertTrue("[wire] C2S tvd-vampires:witch_settings from Steve" in lines, out)
        assertTrue(HostRun.told(out, "Steve").any { it.startsWith("commands.data.entity.query") && "NoFrostWalk:1b" in it }, out)
        assertTrue("[host] broke minecraft:water" in lines, out)
    }
}
