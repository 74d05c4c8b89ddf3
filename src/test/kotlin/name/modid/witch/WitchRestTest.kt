/*
 * Runs host scripts for a witch Steve and checks the outcome through /data queries of his entity
 * and the wire log, not through chat alone.
 */
package name.modid.witch

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** JE01 (the grimoire given back on respawn) and JE02 (magic regeneration, witch_sync every 20 ticks), seen in the player's NBT. */
class WitchRestTest {
    @Test
    fun `JE01 a witch who lost her grimoire gets it back when she respawns`() {
        val out = HostRun.run("/tvd species Steve witch", "/clear Steve", "/data get entity Steve SelectedItem", "/kill Steve", "tick 25",
            "/data get entity Steve SelectedItem")
        val told = HostRun.told(out, "Steve")
        // The first query comes right after /clear and must find no SelectedItem, so a grimoire
        // seen later can only have been given on respawn.
        assertTrue("arguments.nbtpath.nothing_found [SelectedItem]" in told, out)
        assertTrue(told.any { it.startsWith("commands.data.entity.get [SelectedItem, Steve, {id:\"tvd-vampires:grimoire\"") }, out)
    }

    @Test
    fun `JE02 magic regenerates and the client is synced every 20 ticks`() {
        val out = HostRun.run("/tvd species Steve witch", "/tvd witch trait Steve gifted", "/tvd witch level Steve 20", "tick 40",
            "/data get entity Steve", "wire", "tick 100", "/data get entity Steve")
        // Magic is read from the two full-entity dumps in the raw output, which are 100 ticks
        // apart; the later value must be the larger.
        val magic = Regex("Magic:([0-9.]+)f").findAll(out).map { it.groupValues[1].toFloat() }.toList()
        assertEquals(2, magic.size, out)
        assertTrue(magic[1] > magic[0], out)
        // Wire logging starts just before the 100 ticks, so at one sync per 20 ticks exactly 100 /
        // 20 = 5 sync lines are expected.
        assertEquals(5, out.lines().count { it == "[wire] S2C tvd-vampires:witch_sync to Steve" }, out)
    }
}
