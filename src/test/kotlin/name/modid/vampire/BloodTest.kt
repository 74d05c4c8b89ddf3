package name.modid.vampire

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Exercises feeding and food for vampires: XP from kills, sips from victims, mobs without blood,
 * refused mortal food, a victim drained to death and a victim that breaks free.
 */
class BloodTest {
    @Test
    fun `JC11 killing a cow gives a vampire the XP that completes its level`() {
        // Level 50 needs 3690 XP; the cow's XP (by its strength) tops up the last point.
        val steve = HostRun.told(runQuiet("/time set midnight", "/tvd vampire turn Steve", "/tvd vampire level Steve 50",
            "/tvd vampire xp Steve 3689", "/summon minecraft:cow ~ ~ ~1", "attack cow"), "Steve")
        // Reaching level 51 shows that the kill added at least the one missing point.
        assertTrue("message.tvd-vampires.level_up [51]" in steve, steve.toString())
    }

    @Test
    fun `JC14 holding the feed key on a villager drinks a sip at a time`() {
        // Within the 80 ticks the key is held, the villager's blood (out of 20) is reported at 18
        // and later at 12, so sips repeat while the key stays down.
        val steve = HostRun.told(runQuiet("/time set midnight", "/tvd vampire turn Steve",
            "/summon minecraft:villager ~ ~ ~1", "hold key.tvd-vampires.feed 80"), "Steve")
        assertTrue("message.tvd-vampires.victim_blood [entity.minecraft.villager, 18, 20]" in steve, steve.toString())
        assertTrue("message.tvd-vampires.victim_blood [entity.minecraft.villager, 12, 20]" in steve, steve.toString())
    }

    @Test
    fun `JC14 skeletons have no blood to drink`() {
        val steve = HostRun.told(runQuiet("/time set midnight", "/tvd vampire turn Steve",
            "/summon minecraft:skeleton ~ ~ ~1", "hold key.tvd-vampires.feed 20"), "Steve")
        // A skeleton in reach gets the no-blood reply instead of a sip.
        assertTrue("message.tvd-vampires.no_blood" in steve, steve.toString())
    }

    @Test
    fun `JC15 a vampire refuses bread, a human eats it`() {
        // The same steps are run with and without turning Steve, to show that only the vampire is
        // refused.
        val vampire = HostRun.told(runQuiet("/tvd vampire turn Steve", "/give @s minecraft:bread", "use"), "Steve")
        assertTrue("message.tvd-vampires.mortal_food" in vampire, vampire.toString())
        val human = HostRun.told(runQuiet("/give @s minecraft:bread", "use"), "Steve")
        assertFalse("message.tvd-vampires.mortal_food" in human, human.toString())
    }

    @Test
    fun `JC12 a villager drained to its last drop dies of it`() {
        // Holding for 300 ticks empties the villager and the extra 20 ticks let its death land.
        // When /kill then finds no villager, that proves it died.
        val steve = HostRun.told(runQuiet("/time set midnight", "/tvd vampire turn Steve", "/tvd vampire level Steve 30",
            "/summon minecraft:villager ~ ~ ~1", "hold key.tvd-vampires.feed 300", "tick 20", "/kill @e[type=minecraft:villager]"), "Steve")
        assertTrue("message.tvd-vampires.victim_blood [entity.minecraft.villager, 0, 20]" in steve, steve.toString())
        assertTrue("argument.entity.notfound.entity" in steve, steve.toString())
    }

    @Test
    fun `JC14 a pillager struggles until it breaks the grip`() {
        // At level 10, the pillager is expected to break the grip within the 200 ticks the key is
        // held.
        val steve = HostRun.told(runQuiet("/time set midnight", "/tvd vampire turn Steve", "/tvd vampire level Steve 10",
            "/summon minecraft:pillager ~ ~ ~1", "hold key.tvd-vampires.feed 200"), "Steve")
        assertTrue("message.tvd-vampires.pushed_off [entity.minecraft.pillager]" in steve, steve.toString())
    }
}
