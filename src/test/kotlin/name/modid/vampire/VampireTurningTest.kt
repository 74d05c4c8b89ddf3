/*
 * Checks turning by blood. A level-20 vampire, Steve, shares his blood with Alex. Alex then dies,
 * and feeding afterwards takes him through fallen, risen and complete. A control test kills Alex
 * with no blood in him and expects the death to be final.
 */
package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VampireTurningTest {
    @Test
    fun `JC36 a player who dies with vampire blood in him falls, rises and turns by feeding`() {
        // Steve presses share_blood and 40 ticks pass before Alex takes the 100 damage that kills
        // him. After 200 ticks, Alex holds the feed key for 40 ticks.
        val out = runQuiet("/time set midnight", "/tvd vampire turn Steve", "/tvd vampire level Steve 20", "join Alex",
            "as Steve", "key key.tvd-vampires.share_blood", "tick 40", "/damage Alex 100", "tick 200",
            "as Alex", "hold key.tvd-vampires.feed 40")
        assertTrue("message.tvd-vampires.shared_blood [Alex]" in HostRun.told(out, "Steve"), out)
        val alex = HostRun.told(out, "Alex")
        assertTrue("message.tvd-vampires.drank_vampire_blood" in alex, out)
        assertTrue("message.tvd-vampires.transition_fallen" in alex, out)
        assertTrue("message.tvd-vampires.transition_risen" in alex, out)
        assertTrue("message.tvd-vampires.transition_complete" in alex, out)
    }

    @Test
    fun `JC36 without vampire blood the same death is final`() {
        // The same kill with no blood shared must send Alex the other side line instead of any
        // transition.
        val out = runQuiet("/time set midnight", "join Alex", "as Steve", "/damage Alex 100", "tick 200")
        val alex = HostRun.told(out, "Alex")
        assertFalse("message.tvd-vampires.transition_fallen" in alex, out)
        assertTrue("message.tvd-vampires.other_side_crossed" in alex, out)
    }
}
