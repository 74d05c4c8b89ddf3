package name.modid.mixin

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JD11 wolf body: the server's use and break handlers allow a werewolf in wolf form more than the 6 blocks of a human. */
class WolfReachMixinTest {
    // the block's centre is 6 blocks to the side of Steve's eyes and a little above or below: out of a human's reach
    private val wolf = arrayOf("/tvd werewolf make Steve", "key key.tvd-vampires.transform", "tick 300", "/tp Steve 0.5 64 0.5")

    @Test
    fun `JD11 a wolf uses a block beyond a human's reach`() {
        val chest = arrayOf("/setblock 6 65 0 tvd-vampires:crypt_chest", "use 6 65 0", "close")
        val out = HostRun.run("/tp Steve 0.5 64 0.5", *chest, *wolf, *chest)
        assertEquals(1, out.lines().count { it == "[screen] class_476" }, out)
        assertTrue(out.indexOf("[screen] class_476") > out.indexOf("werewolf_make"), out)
    }

    @Test
    fun `JD11 a wolf breaks a block beyond a human's reach`() {
        val dirt = arrayOf("/setblock 6 65 0 minecraft:dirt", "break 6 65 0")
        val lines = HostRun.run("/tp Steve 0.5 64 0.5", *dirt, *wolf, *dirt).lines()
        assertTrue(lines.indexOf("[host] the block is out of reach") in 0 until lines.indexOf("[host] broke minecraft:dirt"), lines.joinToString("\n"))
    }
}
