package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Checks vampire abilities by key presses in a quiet world. It covers level and target checks,
 * busy and cooldown states, toggles, kills and refusals, all read from Steve's messages and
 * screens.
 */
class VampireAbilitiesTest {
    @Test
    fun `JC22 abilities below their level or without a target are refused with a reason`() {
        // A newly turned vampire with nothing in front gets the neck snap refusal naming level 5,
        // the no-target reply and the lock-on level reply.
        val steve = HostRun.told(runQuiet("/tvd vampire turn Steve", "key key.tvd-vampires.neck_snap",
            "key key.tvd-vampires.heart_rip", "key key.tvd-vampires.lock_on"), "Steve")
        assertTrue("message.tvd-vampires.ability_level [ability.tvd-vampires.neck_snap, 5]" in steve, steve.toString())
        assertTrue("message.tvd-vampires.no_ability_target" in steve, steve.toString())
        assertTrue("message.tvd-vampires.lock_on_level [15, 6]" in steve, steve.toString())
    }

    @Test
    fun `JC22 a human's ability keys send nothing`() {
        // Steve is never turned, so no line about abilities or the super jump may reach him.
        val out = runQuiet("key key.tvd-vampires.heart_rip", "key key.tvd-vampires.super_jump")
        assertEquals(emptyList<String>(), HostRun.told(out, "Steve").filter { "ability" in it || "super_jump" in it }, out)
    }

    @Test
    fun `JC22 a channelled heart rip keeps other abilities busy`() {
        // The heart rip on the villager is still running when lock-on is pressed, so lock-on gets
        // the busy reply.
        val steve = HostRun.told(runQuiet("/tvd vampire turn Steve", "/tvd vampire level Steve 20",
            "/summon minecraft:villager ~ ~ ~1", "key key.tvd-vampires.heart_rip", "key key.tvd-vampires.lock_on"), "Steve")
        assertTrue("message.tvd-vampires.busy" in steve, steve.toString())
    }

    @Test
    fun `JC09 the super jump key toggles the super jump from level 8`() {
        // The first press, right after turning, is refused with level 8. After level 20, the next
        // two presses turn the super jump on and then off.
        val steve = HostRun.told(runQuiet("/tvd vampire turn Steve", "key key.tvd-vampires.super_jump",
            "/tvd vampire level Steve 20", "key key.tvd-vampires.super_jump", "key key.tvd-vampires.super_jump"), "Steve")
        assertTrue("message.tvd-vampires.ability_level [ability.tvd-vampires.super_jump, 8]" in steve, steve.toString())
        assertTrue(steve.any { it.startsWith("message.tvd-vampires.super_jump_on [") }, steve.toString())
        assertTrue("message.tvd-vampires.super_jump_off" in steve, steve.toString())
    }

    @Test
    fun `JC25 share blood without a target offers the wrist, pressed again lowers it`() {
        // Both presses come with nobody near: the first offers the wrist and the second lowers it.
        val steve = HostRun.told(runQuiet("/tvd vampire turn Steve", "/tvd vampire level Steve 20",
            "key key.tvd-vampires.share_blood", "key key.tvd-vampires.share_blood"), "Steve")
        assertTrue("message.tvd-vampires.offering_wrist" in steve, steve.toString())
        assertTrue("message.tvd-vampires.wrist_lowered" in steve, steve.toString())
    }

    @Test
    fun `JC23 a heart rip kills the villager in front, and the ability then cools down`() {
        // After 100 ticks the villager is dead, so the second press meets the cooldown and /kill
        // finds no villager.
        val steve = HostRun.told(runQuiet("/time set midnight", "/tvd vampire turn Steve", "/tvd vampire level Steve 20",
            "/summon minecraft:villager ~ ~ ~1", "key key.tvd-vampires.heart_rip", "tick 100",
            "key key.tvd-vampires.heart_rip", "/kill @e[type=minecraft:villager]"), "Steve")
        assertTrue(steve.any { it.startsWith("message.tvd-vampires.cooldown [ability.tvd-vampires.heart_rip, ") }, steve.toString())
        assertTrue("argument.entity.notfound.entity" in steve, steve.toString())
    }

    @Test
    fun `JC24 a neck snap kills a villager`() {
        // The 60 ticks let the snap finish, and /kill then finding no villager shows that it died.
        val steve = HostRun.told(runQuiet("/time set midnight", "/tvd vampire turn Steve", "/tvd vampire level Steve 20",
            "/summon minecraft:villager ~ ~ ~1", "key key.tvd-vampires.neck_snap", "tick 60", "/kill @e[type=minecraft:villager]"), "Steve")
        assertTrue("argument.entity.notfound.entity" in steve, steve.toString())
    }

    @Test
    fun `JC26 compelling a villager opens the compel menu whose orders reach the server`() {
        // The villager stands two blocks ahead. The click picks the first say order in the compel
        // menu, and Steve's reply message names that order.
        val out = runQuiet("/time set midnight", "/tvd vampire turn Steve", "/tvd vampire level Steve 30",
            "/summon minecraft:villager ~ ~ ~2", "key key.tvd-vampires.compel", "tick 5", "click compel.tvd-vampires.say.0")
        assertTrue("[screen] Menu" in out, out)
        assertTrue("message.tvd-vampires.you_compel [entity.minecraft.villager, compel.tvd-vampires.say.0]" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `JC27 an original of level 30 takes a villager's head, a plain vampire may not`() {
        // The original's kill shows in the decapitated message and in /kill finding no villager. A
        // turned vampire at the same level gets the refusal reserved for non-originals.
        val original = HostRun.told(runQuiet("/time set midnight", "/tvd vampire original Steve", "/tvd vampire level Steve 30",
            "/summon minecraft:villager ~ ~ ~1", "key key.tvd-vampires.decapitate", "tick 140", "/kill @e[type=minecraft:villager]"), "Steve")
        assertTrue("message.tvd-vampires.decapitated [entity.minecraft.villager]" in original, original.toString())
        assertTrue("argument.entity.notfound.entity" in original, original.toString())
        val plain = HostRun.told(runQuiet("/tvd vampire turn Steve", "/tvd vampire level Steve 30",
            "/summon minecraft:villager ~ ~ ~1", "key key.tvd-vampires.decapitate"), "Steve")
        assertTrue("message.tvd-vampires.decapitate_original" in plain, plain.toString())
    }

    @Test
    fun `JC28 lock-on needs a recent, running opponent at a distance`() {
        // The first press comes before anyone has struck Steve and the second while Alex stands
        // close. The third comes after Alex is moved 10 blocks away but stays still.
        val steve = HostRun.told(runQuiet("/tvd vampire turn Steve", "/tvd vampire level Steve 30", "key key.tvd-vampires.lock_on",
            "join Alex", "as Alex", "attack Steve", "as Steve", "key key.tvd-vampires.lock_on",
            "/tp Alex ~ ~ ~10", "tick 5", "key key.tvd-vampires.lock_on"), "Steve")
        assertTrue("message.tvd-vampires.lock_on_nobody [15, 6]" in steve, steve.toString())
        assertTrue("message.tvd-vampires.lock_on_near [15, 6]" in steve, steve.toString())
        // Far enough, but only a running opponent can be rushed.
        assertTrue("message.tvd-vampires.lock_on_still [15, 6]" in steve, steve.toString())
    }

    @Test
    fun `JC24 on an original's second ability page the neck snap key breaks the spine instead`() {
        // At level 40, the page key moves the original to page 2, so the same neck snap key breaks
        // the spine instead.
        val steve = HostRun.told(runQuiet("/time set midnight", "/tvd vampire original Steve", "/tvd vampire level Steve 40",
            "/summon minecraft:villager ~ ~ ~1", "key key.tvd-vampires.ability_page", "key key.tvd-vampires.neck_snap", "tick 40",
            "/kill @e[type=minecraft:villager]"), "Steve")
        assertTrue("message.tvd-vampires.page_now [2]" in steve, steve.toString())
        assertTrue("message.tvd-vampires.spine_broken [entity.minecraft.villager]" in steve, steve.toString())
        // A broken spine stuns; the villager lives.
        assertTrue("commands.kill.success.single [entity.minecraft.villager]" in steve, steve.toString())
    }
}
