/*
 * Tests werewolf packs through menu clicks in wolfRun scripts. Both wolves open the pack page the
 * same way. A pack name typed on that page is either accepted and announced, or refused for Alex
 * when it matches an existing name.
 */
package name.modid.werewolf

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WolfPacksTest {
    // 82 142: the pack tab left of the werewolf menu panel
    private val packPage = arrayOf("key key.inventory", "click gui.tvd-vampires.open_werewolf_menu", "click 82 142", "tick 2")
    /**
     * Steve and Alex are both made werewolves, and the script ends with Steve's pack page open.
     */
    private val twoWolves = arrayOf("/tvd werewolf make Steve", "join Alex", "/tvd werewolf make Alex", "as Steve", *packPage)

    @Test
    fun `JD13 a pack is created, Alex is invited and accepts`() {
        // Steve types the name and creates the pack, clicks Alex to invite him, and closes. Alex
        // then opens his own pack page and joins. Each of the three messages is checked for the
        // player who should receive it.
        val out = wolfRun(*twoWolves, "type Night Howl", "click screen.tvd-vampires.pack.create", "tick 2", "click Alex", "tick 2",
            "click gui.done", "as Alex", *packPage, "click screen.tvd-vampires.pack.join", "tick 2")
        assertTrue("message.tvd-vampires.pack_begun [Night Howl]" in HostRun.told(out, "Steve"), out)
        assertTrue("message.tvd-vampires.pack_invited [Steve, Night Howl]" in HostRun.told(out, "Alex"), out)
        assertTrue("message.tvd-vampires.pack_joined [Alex, Night Howl]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `a pack name already taken, in any case, is refused`() {
        // Alex types the same name as Steve but in lower case. The refusal must still arrive, so
        // names are compared without regard to case.
        val out = wolfRun(*twoWolves, "type Moon Pack", "click screen.tvd-vampires.pack.create", "tick 2", "click gui.done",
            "as Alex", *packPage, "type moon pack", "click screen.tvd-vampires.pack.create", "tick 2")
        assertTrue("message.tvd-vampires.pack_begun [Moon Pack]" in HostRun.told(out, "Steve"), out)
        assertTrue("message.tvd-vampires.pack_name_taken [3, 24]" in HostRun.told(out, "Alex"), out)
    }
}
