/*
 * Presses the drop key and then checks what is left. For Steve's own hand it reads the selected
 * item. For a possessed host it runs /clear with a count of 0, which reports matching items
 * without removing them.
 */
package name.modid.mixin

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JE09: the drop key does not throw a witch's bound grimoire, from her own hands or from a possessed host's. */
class ServerPlayerDropMixinTest {
    @Test
    fun `JE09 a bound grimoire cannot be dropped`() {
        // Twenty ticks let the witch's grimoire reach the selected slot before drop is pressed.
        val steve = HostRun.told(HostRun.run("/tvd species Steve witch", "tick 20", "key key.drop",
            "/data get entity Steve SelectedItem"), "Steve")
        // A prefix match is enough, since the item data continues past Count with fields the test
        // does not pin down.
        assertTrue(steve.any { it.startsWith("commands.data.entity.get [SelectedItem, Steve, {id:\"tvd-vampires:grimoire\",Count:1b") }, steve.toString())
    }

    @Test
    fun `a possessed host drops its stick but keeps its bound grimoire`() {
        // These shared steps put Steve into Alex for 600 and press drop once while in the host.
        val possess = arrayOf("as Steve", "/tvd possess Steve Alex 600", "tick 2", "key key.drop")
        val stick = HostRun.told(HostRun.run("join Alex", "/give Alex minecraft:stick 3", *possess, "/clear Alex minecraft:stick 0"), "Steve")
        // Alex was given three sticks and two are left, so one press threw a single stick from his
        // hand.
        assertTrue("commands.clear.test.single [2, Alex]" in stick, stick.toString())
        val book = HostRun.told(HostRun.run("join Alex", "/tvd species Alex witch", "tick 20", *possess,
            "/clear Alex tvd-vampires:grimoire 0"), "Steve")
        // One grimoire still counts on Alex, so the drop was refused.
        assertTrue("commands.clear.test.single [1, Alex]" in book, book.toString())
    }
}
