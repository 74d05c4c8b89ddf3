/*
 * Drives the witch ability keys in scripted sessions and checks what the server tells each player.
 * Together the tests show a key press reaching the server and running the ability, along with its
 * gates: cooldown, need of a target, level lock, and a binding that stops another witch. Each
 * script sets species, level and trait first, and fills magic before the abilities used with it.
 * After "join Alex", "as Steve" keeps Steve pressing the keys until "as Alex" switches to Alex.
 */
package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JE12/JE13: ability keys send witch_ability and the server runs the ability. */
class WitchAbilitiesTest {
    @Test
    fun `JE12 JE13 the heal key heals a hurt witch, then cools down`() {
        // The heal is seen because clearing regeneration after the first press succeeds on exactly
        // one target. The second press then meets the cooldown of ability witch.3.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch level Steve 20", "/tvd witch trait Steve gifted",
            "/damage Steve 6", "key key.tvd-vampires.witch_heal", "/effect clear Steve minecraft:regeneration",
            "key key.tvd-vampires.witch_heal")
        val told = HostRun.told(out, "Steve")
        assertTrue("commands.effect.clear.specific.success.multiple [effect.minecraft.regeneration, 1]" in told, out)
        assertTrue(told.any { it.startsWith("message.tvd-vampires.cooldown [ability.tvd-vampires.witch.3,") }, out)
    }

    @Test
    fun `a pain grip needs someone to grip`() {
        // No one else joins, so the grip has no one to take.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch level Steve 20", "key key.tvd-vampires.witch_pain")
        assertTrue("message.tvd-vampires.spell_no_target" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JE15 a hollow-born witch raises a tempest and collapses the ground`() {
        // Magic is filled again after the tempest and 10 ticks, before the collapse key. Alex, who
        // has joined, must be told the tempest rises. The collapse reply's 0 is checked as it
        // stands.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch level Steve 60", "/tvd witch trait Steve hollow_born",
            "/tvd witch magic Steve", "join Alex", "as Steve", "key key.tvd-vampires.witch_tempest", "tick 10",
            "/tvd witch magic Steve", "key key.tvd-vampires.witch_collapse")
        assertTrue("message.tvd-vampires.tempest_rises" in HostRun.told(out, "Alex"), out)
        assertTrue("message.tvd-vampires.collapse_done [0]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `hollow powers stay locked below their level`() {
        // At level 20 the tempest key is refused, and the message names ability witch.12 and level
        // 50.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch level Steve 20", "/tvd witch trait Steve hollow_born",
            "key key.tvd-vampires.witch_tempest")
        assertTrue("message.tvd-vampires.witch_ability_locked [ability.tvd-vampires.witch.12, 50]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JE13 telekinesis takes hold of the player ahead`() {
        // Alex is made human and set two blocks from Steve, so telekinesis has a player in reach.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch level Steve 20", "/tvd witch trait Steve gifted",
            "/tvd witch magic Steve", "join Alex", "as Steve", "/tvd species Alex human", "/tp Alex ~ ~ ~2",
            "key key.tvd-vampires.witch_telekinesis")
        assertTrue("message.tvd-vampires.telekinesis_you [Steve]" in HostRun.told(out, "Alex"), out)
    }

    @Test
    fun `JE18 a witch strong enough to stop hearts turns the keys to the second page`() {
        // Twenty ticks pass before the page key, and the reply must name page 2.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch level Steve 60", "/tvd witch trait Steve gifted", "tick 20",
            "key key.tvd-vampires.ability_page")
        assertTrue("message.tvd-vampires.page_now [2]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JE14 an elder binds the witch ahead, whose powers then fail`() {
        // When Alex then presses heal, witch_bound must come before spell_disrupted in Alex's
        // messages. If either key is missing, the range check fails.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch level Steve 60", "/tvd witch trait Steve elder",
            "/tvd witch magic Steve", "join Alex", "as Steve", "/tvd species Alex witch", "/tvd witch trait Alex gifted",
            "/tp Alex ~ ~ ~2", "tick 20",
            "key key.tvd-vampires.witch_binding", "as Alex", "key key.tvd-vampires.witch_heal")
        assertTrue("message.tvd-vampires.binding_cast [Alex, 5]" in HostRun.told(out, "Steve"), out)
        val alex = HostRun.told(out, "Alex")
        assertTrue(alex.indexOf("message.tvd-vampires.witch_bound") in 0 until alex.indexOf("message.tvd-vampires.spell_disrupted"), out)
    }

    @Test
    fun `a dead omnipotent witch's tempest key with the speed key held raises her orb, the one key a ghost has`() {
        // Steve is killed, and after 40 ticks the open screen is closed. The speed key is pressed
        // before the tempest key and released only after it, so the tempest press happens with
        // speed held.
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch level Steve 60", "/tvd witch trait Steve omnipotent",
            "/kill Steve", "tick 40", "close", "press key.tvd-vampires.speed", "key key.tvd-vampires.witch_tempest",
            "release key.tvd-vampires.speed")
        assertTrue("message.tvd-vampires.hollow_orb_on" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `on the witch menu of an expressionist tribrid the vampire menu button opens the vampire menu`() {
        // 239 209: inside the open-vampire-menu button of the 300x240 panel at menu scale 0.853 on the 427x240 screen
        val out = HostRun.run("/tvd species Steve original_tribrid", "/tvd witch trait Steve expressionist", "tick 20",
            "key key.inventory", "click gui.tvd-vampires.open_witch_menu", "click 239 209")
        // Opening the witch menu from the inventory comes before the raw click. The click must
        // bring up VampireScreen, and realm_entered must not follow.
        assertTrue("[screen] VampireScreen" in out.lines(), out)
        assertTrue("message.tvd-vampires.realm_entered" !in HostRun.told(out, "Steve"), out)
    }
}
