/*
 * Runs werewolf scenarios through wolfRun scripts and checks two things: the translation keys,
 * with their bracketed arguments, that a player is told, and the wire log lines in the raw output.
 * Each script is a chain of commands, tick waits, joins and "as" switches, and later lines depend
 * on the state that earlier lines set, such as werewolf status, level, age or time of day. Most
 * negative cases rerun a positive script with one condition changed and check that a key never
 * appears.
 */
package name.modid.werewolf

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WerewolfismTest {
    /**
     * Keeps only the messages Steve is told, so the assertions work on his messages instead of the
     * whole output.
     */
    private fun steve(vararg lines: String) = HostRun.told(wolfRun(*lines), "Steve")
    private val turning = "message.tvd-vampires.full_moon_turning"

    @Test
    fun `JD01 werewolf data is kept through leave and join and synced on join`() {
        // Steve is set to level 3, leaves and rejoins. The level command afterwards still has to
        // succeed on him, which shows his werewolf state outlived the leave. "wire" comes before
        // the join so that the sync packet sent on joining appears in the output.
        val out = wolfRun("/tvd werewolf make Steve", "/tvd werewolf level Steve 3", "leave Steve", "wire", "join Steve", "tick 1",
            "/tvd werewolf level Steve 2")
        assertTrue("commands.tvd-vampires.werewolf_level [1, 2]" in HostRun.told(out, "Steve"), out)
        assertTrue(out.contains("[wire] S2C tvd-vampires:werewolf_sync to Steve"), out)
    }

    @Test
    fun `JD03 the full moon forces the turn, which ends in wolf form and turns back when the moon sets`() {
        // Time 14000 falls on the first night. Setting 23500 ends that night, and setting 14000
        // again starts a second turn. Exactly two turning messages are therefore expected, one per
        // jump into the night.
        val told = steve("/tvd werewolf make Steve", "/time set 14000", "tick 320", "/time set 23500", "tick 100",
            "/time set 14000", "tick 1")
        assertEquals(2, told.count { it == turning }, told.toString())
        assertTrue(told.any { it.startsWith("message.tvd-vampires.werewolf_level_up") }, told.toString())
    }

    @Test
    fun `no forced turn on another night, in creative, or for a human`() {
        // Each run changes one condition. 38000 is the night a full 24000-tick day later, Steve is
        // in creative mode, or he was never made a werewolf.
        assertTrue(turning !in steve("/tvd werewolf make Steve", "/time set 38000", "tick 5"))
        assertTrue(turning !in steve("/tvd werewolf make Steve", "/gamemode creative", "/time set 14000", "tick 5"))
        assertTrue(turning !in steve("/time set 14000", "tick 5"))
    }

    @Test
    fun `JD15 the first werewolf takes the Alpha seat and age tiers are announced`() {
        // Age 99 must reach the ancient tier and be announced. As the first werewolf, Steve also
        // gets the alpha_first message and the alpha title.
        val told = steve("/tvd werewolf make Steve", "/tvd werewolf age Steve 99", "/time set 25000", "tick 100")
        assertTrue(told.containsAll(listOf(
            "message.tvd-vampires.alpha_first [Steve]", "message.tvd-vampires.title_earned [title.tvd-vampires.alpha]",
            "message.tvd-vampires.wolf_age_reached [screen.tvd-vampires.wolf_age.ancient]",
        )), told.toString())
    }

    @Test
    fun `age inside the same tier is not announced`() {
        // Age 50 is set the same way as in the ancient-tier test, but no wolf_age_reached message
        // may appear at all.
        val told = steve("/tvd werewolf make Steve", "/tvd werewolf age Steve 50", "/time set 25000", "tick 100")
        assertTrue(told.none { it.startsWith("message.tvd-vampires.wolf_age_reached") }, told.toString())
    }

    /**
     * Each entry packs an attack and a ten-tick wait into one string, split by a newline.
     * hits("villager", 25) adds 25 entries, which is 250 ticks of waiting in all.
     */
    private fun hits(target: String, n: Int) = Array(n) { "attack $target\ntick 10" }

    @Test
    fun `JD02 a born carrier wakes as a werewolf when it kills a villager`() {
        // With werewolf_gene_chance at 100, the test expects both werewolf_gene_born and
        // werewolf_cursed. Steve is born a carrier, and killing the villager wakes the curse.
        val out = wolfRun("/summon minecraft:villager ~ ~ ~2", *hits("villager", 25), config = """, "werewolf_gene_chance": 100""")
        val told = HostRun.told(out, "Steve")
        assertTrue(told.containsAll(listOf("message.tvd-vampires.werewolf_gene_born", "message.tvd-vampires.werewolf_cursed")), out)
    }

    @Test
    fun `killing a cow leaves the curse dormant`() {
        // Same gene setting as the villager case. Only the victim differs, and no werewolf_cursed
        // message may follow.
        val out = wolfRun("/summon minecraft:cow ~ ~ ~2", *hits("cow", 15), config = """, "werewolf_gene_chance": 100""")
        assertTrue("message.tvd-vampires.werewolf_cursed" !in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `a wolf-form hit plants the curse when the gene is off`() {
        // The lines after "as Alex" are Alex's. With werewolf_gene_on_join false and
        // werewolf_mob_curse_chance at 100, Alex in wolf form attacks Steve, and Steve must be
        // told curse_taken.
        val out = wolfRun("join Alex", "/op Alex", "/tvd werewolf make Alex", "/tvd werewolf turn Alex", "tick 300", "as Alex",
            "/tp Steve 0.5 64 2.5", "attack Steve", "tick 1",
            config = """, "werewolf_gene_on_join": false, "werewolf_mob_curse_chance": 100""")
        assertTrue("message.tvd-vampires.werewolf_curse_taken" in HostRun.told(out, "Steve"), out)
    }

    @Test
    fun `the Alpha's killer takes the seat`() {
        // Alex becomes a werewolf first and takes the Alpha seat. Steve then becomes one, turns,
        // and hits Alex eight times. Alex must see both the first claim and the alpha_taken
        // message that names Steve as the new holder.
        val out = wolfRun("join Alex", "/tvd werewolf make Alex", "tick 40", "as Steve", "/tvd werewolf make Steve",
            "/tvd werewolf turn Steve", "tick 300", "/tp Alex 0.5 64 2.5", *hits("Alex", 8))
        assertTrue(HostRun.told(out, "Alex").containsAll(listOf("message.tvd-vampires.alpha_first [Alex]",
            "message.tvd-vampires.alpha_taken [Steve, Alex]")), out)
    }
}
