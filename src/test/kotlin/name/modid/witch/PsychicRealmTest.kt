/*
 * Tests an expressionist witch's realm. Entering it confines @a commands to the realm's players,
 * and pressing the dimension key again opens its menu. The effect success messages show how many
 * players each command reached, 1 or 2, and so who is in the realm.
 */
package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JE20: an expressionist's realm in the psychic dimension (spirit.Realms, EntitySelectorMixin, MindCommandsMixin). */
class PsychicRealmTest {
    /**
     * Steve is made a level-100 expressionist with an emptied inventory, and Alex joins. Later
     * lines run as Steve.
     */
    private val expressionist = arrayOf("/tvd species Steve witch", "/tvd witch level Steve 100", "/tvd witch trait Steve expressionist",
        "/clear Steve", "join Alex", "as Steve")
    /**
     * Refills magic, presses the dimension key and waits 20 ticks. The realm_entered message is
     * expected after this.
     */
    private val dimension = arrayOf("/tvd witch magic Steve", "key key.tvd-vampires.witch_dimension", "tick 20")

    @Test
    fun `JE20 in her own realm an expressionist's commands reach her realm alone and the key opens its menu`() {
        val out = HostRun.run(*expressionist, *dimension, "/effect give @a minecraft:glowing", "key key.tvd-vampires.witch_dimension",
            "tick 2", "click screen.tvd-vampires.realm_back", "/effect give @a minecraft:speed")
        val steve = HostRun.told(out, "Steve")
        // The glowing effect must report a single target, Steve, after realm_entered. The 0 until
        // range fails if either message is missing or they come in the wrong order.
        assertTrue(steve.indexOf("message.tvd-vampires.realm_entered") in 0 until
            steve.indexOf("commands.effect.give.success.single [effect.minecraft.glowing, Steve]"), out)
        assertTrue("[screen] MenuScreen" in out.lines(), out)
        // After realm_back, the speed effect reaches both players again.
        assertTrue("commands.effect.give.success.multiple [effect.minecraft.speed, 2]" in steve, out)
    }

    @Test
    fun `one an expressionist kills is taken into her realm`() {
        // Alex is killed at Steve's hand. Once Steve enters the realm, glowing reaches two
        // players, since Alex was taken in with her.
        val out = HostRun.run(*expressionist, "/tvd species Alex human", "/tp Alex ~ ~ ~2", "attack Alex", "/damage Alex 1000", "tick 5",
            *dimension, "/effect give @a minecraft:glowing")
        assertTrue("message.tvd-vampires.realm_taken [Steve]" in HostRun.told(out, "Alex"), out)
        val steve = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.realm_took [Alex]" in steve, out)
        assertTrue("commands.effect.give.success.multiple [effect.minecraft.glowing, 2]" in steve, out)
    }
}
