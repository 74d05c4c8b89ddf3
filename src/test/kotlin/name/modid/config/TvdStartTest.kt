/*
 * Starts the host with a give and a summon of mod ids, then checks the start-up log for all 120
 * mixins applied with no error or failure, and checks that Steve got success replies for both
 * commands.
 */
package name.modid.config

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TvdStartTest {
    @Test
    fun `JA01 the common start registers every part without an error`() {
        val out = HostRun.run("/give Steve tvd-vampires:white_oak_stake", "/summon tvd-vampires:body")
        // Only the lines before the started marker count as start-up; if that marker never
        // appears, takeWhile keeps the whole output.
        val start = out.lines().takeWhile { it != "[host] server started" }
        assertTrue(start.any { it.startsWith("[host] mixins applied: 120 of 120") }, out)
        assertTrue(start.none { it.startsWith("[host] ERROR") || it.contains("failed") }, out)
        val told = HostRun.told(out, "Steve")
        assertTrue(told.any { it.startsWith("commands.give.success.single") }, "$told")
        assertTrue(told.any { it.startsWith("commands.summon.success") }, "$told")
    }
}
