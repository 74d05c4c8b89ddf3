package name.modid.client

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class LocalPlayerTest {
    // Alex, an original vampire, stands two blocks south of Steve and turns (1200 = 180 degrees) to face him.
    private val facing = arrayOf("/time set midnight", "join Alex", "/op Alex", "as Alex", "/tvd vampire original Alex",
        "/tvd vampire level Alex 30", "/tp Alex Steve", "/tp Alex ~ ~ ~2", "mouse 1200 0", "tick 1")

    @Test
    fun `JI06 a compelled player's mouse does not turn him away from the vampire, a free player's does`() {
        // Steve's facing shows at the next compel: a player looking away has his head grabbed. Alex's compel menu,
        // held while the client was Steve's, opens when he is back and is closed first.
        val held = HostRun.told(HostRun.run(*facing, "key key.tvd-vampires.compel", "as Steve", "tick 2",
            "mouse 1200 0", "tick 300", "as Alex", "tick 1", "close", "key key.tvd-vampires.compel"), "Steve")
        assertEquals(2, held.count { it == "message.tvd-vampires.being_compelled [Alex]" }, held.toString())
        val free = HostRun.told(HostRun.run(*facing, "as Steve", "mouse 1200 0", "tick 1", "as Alex",
            "key key.tvd-vampires.compel"), "Steve")
        assertTrue("message.tvd-vampires.head_grabbed [Alex]" in free, free.toString())
    }

    @Test
    fun `JL03 a double tap of forward sprints a vampire through a door, not with double-tap sprint turned off`() {
        // A maxed vampire sprinting into an oak door smashes it (JC35); the door stands 4 blocks ahead.
        val start = arrayOf("wire", "/time set midnight", "/tvd vampire turn Steve", "/tvd vampire level Steve 50",
            "/setblock ~ ~ ~4 minecraft:oak_door", "tick 1")
        val tap = arrayOf("tick 20", "hold key.forward 1", "tick 1", "hold key.forward 40")
        val bash = "[wire] C2S tvd-vampires:door_bash from Steve"
        val on = HostRun.run(*start, *tap)
        assertTrue(bash in on.lines(), on)
        val off = HostRun.run(*start, "key key.inventory", "click open_menu", "click 60 277", "click double_tap_sprint",
            "close", "close", *tap)
        assertTrue("[wire] C2S tvd-vampires:vampire_settings from Steve" in off.lines() && bash !in off.lines(), off)
    }

    @Test
    fun `JL03 a wolf under a low ceiling walks at full speed, a sneaking wolf is slowed`() {
        // Steve's standing wolf body (2.05 high at level 1) does not fit under the stone two blocks up; his ducked one does.
        val wolf = arrayOf("/tvd werewolf make Steve", "key key.tvd-vampires.transform", "tick 300", "/tp Steve 0.5 64 0.5")
        val walk = arrayOf("hold key.forward 20", "/tp ~ ~ ~")
        val open = HostRun.told(HostRun.run(*wolf, *walk), "Steve").last()
        val ceiling = (0..8).map { "/setblock 0 66 $it minecraft:stone" }.toTypedArray()
        assertEquals(open, HostRun.told(HostRun.run(*wolf, *ceiling, *walk), "Steve").last())
        val sneaking = HostRun.told(HostRun.run(*wolf, "sneak on", *walk), "Steve").last()
        assertTrue(z(sneaking) < z(open) / 2, "$sneaking / $open")
    }

    @Test
    fun `JL03 a mind overloaded by a psychic witch does not walk forward on the forward key`() {
        val cast = arrayOf("/tvd species Steve witch", "/tvd witch level Steve 60", "/tvd witch trait Steve psychic",
            "/tvd witch magic Steve", "join Alex", "/op Alex", "as Steve", "/tvd species Alex human", "/tp Alex ~ ~ ~2", "tick 20",
            "key key.tvd-vampires.witch_collapse")
        val walk = arrayOf("as Alex", "hold key.forward 20", "/tp ~ ~ ~")
        val free = HostRun.told(HostRun.run(*cast.dropLast(1).toTypedArray(), *walk), "Alex").last()
        val overloaded = HostRun.run(*cast, *walk)
        assertTrue("message.tvd-vampires.overloaded" in HostRun.told(overloaded, "Alex"), overloaded)
        assertTrue(z(free) > 6.0 && z(HostRun.told(overloaded, "Alex").last()) <= 2.5, overloaded)
    }

    // The z of "commands.teleport.success.location.single [NAME, x, y, z]".
    private fun z(told: String) = told.substringAfterLast(", ").removeSuffix("]").toDouble()
}
