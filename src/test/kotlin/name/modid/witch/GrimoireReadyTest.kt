/*
 * Tests readying spells from the grimoire and casting them with the feed key, checking both the
 * messages and the C2S and S2C wire lines. Readying a spell sends witch_ready, a
 * speed-key-plus-hotbar chord sends witch_select to pick a slot, and feed casts whatever is in
 * hand. The order matters: a spell must be readied before it can be cast.
 */
package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * JE03 (casting the ready spell) and JE04 (the ready list and its slots), readied by clicking a spell in the grimoire:
 * the search finds it, its line is the first result (click 81 64 on the 427×240 screen), the ribbon (click 244 26) clears the search.
 */
class GrimoireReadyTest {
    /**
     * Steve is made a gifted level-20 witch, waits 20 ticks and presses use. The type and click
     * lines in each test follow this setup.
     */
    private val witch = arrayOf("/tvd species Steve witch", "/tvd witch trait Steve gifted", "/tvd witch level Steve 20", "tick 20", "key key.use")

    @Test
    fun `JE03 the feed key casts the spell readied in the grimoire`() {
        // "wire" comes before the typing so that the client's witch_ready packet and the server's
        // spell_gesture reply are both logged. Clearing strength afterwards confirms that the feed
        // key cast the spell.
        val out = HostRun.run(*witch, "wire", "type strength_augmentation", "click 81 64", "close", "key key.tvd-vampires.feed", "tick 40",
            "/effect clear Steve minecraft:strength")
        val told = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.witch_spell_readied [spell.tvd-vampires.strength_augmentation_spell]" in told, out)
        assertTrue("[wire] C2S tvd-vampires:witch_ready from Steve" in out.lines(), out)
        assertTrue("[wire] S2C tvd-vampires:spell_gesture to Steve" in out.lines(), out)
        assertTrue("commands.effect.clear.specific.success.multiple [effect.minecraft.strength, 1]" in told, out)
    }

    @Test
    fun `JE04 the speed key and a hotbar key pick a ready slot`() {
        // water_flow is readied first and strength_augmentation second. Holding speed while
        // pressing hotbar 1 puts water_flow in hand, so slot 1 holds the first spell readied. Feed
        // then casts water_flow with nobody to hit, which draws spell_no_target.
        val out = HostRun.run(*witch, "type water_flow", "click 81 64", "click 244 26", "type strength_augmentation", "click 81 64", "close", "wire",
            "press key.tvd-vampires.speed", "key key.hotbar.1", "release key.tvd-vampires.speed", "key key.tvd-vampires.feed")
        val told = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.witch_spell_in_hand [spell.tvd-vampires.water_flow_spell]" in told, out)
        assertTrue("[wire] C2S tvd-vampires:witch_select from Steve" in out.lines(), out)
        assertTrue("message.tvd-vampires.spell_no_target" in told, out)
    }

    @Test
    fun `a second click puts the spell away and an empty slot is refused`() {
        // The second click on the same line unreadies the spell. Slot 3 is refused as empty, and
        // feed then reports that nothing is ready.
        val out = HostRun.run(*witch, "type strength_augmentation", "click 81 64", "click 81 64", "close",
            "press key.tvd-vampires.speed", "key key.hotbar.3", "release key.tvd-vampires.speed", "key key.tvd-vampires.feed")
        val told = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.witch_slot_empty [3]" in told, out)
        assertTrue("message.tvd-vampires.witch_none_ready" in told, out)
    }
}
