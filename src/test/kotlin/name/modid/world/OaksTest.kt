/*
 * Runs host scripts around white oak trees and red oaks and reads back what Steve or Alex were
 * told and which blocks the host reports breaking. Some runs pass settings through quietWorld so
 * the ward radius, guardian, decay or red oak growth time is fixed for that run; the rest use the
 * default world. Broken block names are compared in break order after the mod's namespace is cut
 * off.
 */
package name.modid.world

import name.modid.testing.HostRun
import name.modid.vampire.quietWorld
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class OaksTest {
    @Test
    fun `JH04 the located white oak tree stands with logs, leaves, vines and a chest of original blood`() {
        // the tree of chunk 36, 53 has its trunk at 584 64 856 on the flat ground; creative breaking names each block
        val out = HostRun.run("/locate structure tvd-vampires:white_oak_tree", "/gamemode creative", "/tp @s 584 66 858", "tick 101",
            "/data get block 584 65 856", "use 584 65 856", "screen", "break 584 70 856",
            "/tp @s 580 85 856", "break 580 85 856", "/tp @s 576 72 856", "break 576 72 856")
        // first() is checked, so the locate answer must be the very first thing Steve is told.
        assertTrue(HostRun.told(out, "Steve").first().startsWith("commands.locate.structure.success [tvd-vampires:white_oak_tree"), out)
        // The whole query line is matched, so the chest holds exactly one original blood, in slot
        // 13, and nothing else.
        assertTrue("commands.data.block.query [584, 65, 856, {Items:[{Slot:13b,id:\"tvd-vampires:original_blood\",Count:1b}]}]" in HostRun.told(out, "Steve"), out)
        // The opened screen is matched by its class name exactly as the screen dump prints it.
        assertTrue("[screen] class_476" in out, out)
        // The trunk, the canopy and the side break must give log, leaves and vines in that order.
        // Any other broken block in the output would change the list.
        assertEquals(listOf("white_oak_log", "white_oak_leaves", "white_oak_vines"),
            out.lines().filter { it.startsWith("[host] broke ") }.map { it.substringAfter("tvd-vampires:") }, out)
    }

    /** What /kill said of the zombies, skeletons and spiders a night's natural spawning brought around Steve standing at [at]. */
    private fun night(at: String): List<String> {
        // a ward of 128 blocks covers all the chunks that spawn round Steve; guardians off, the undead withered the least
        val out = HostRun.run(listOf("/difficulty normal", "/gamemode creative", "/gamerule doMobSpawning false", "/tp @s $at", "tick 101",
            "/gamerule doMobSpawning true", "/time set midnight", "tick 600",
            "/kill @e[type=minecraft:zombie]", "/kill @e[type=minecraft:skeleton]", "/kill @e[type=minecraft:spider]").joinToString("\n"),
            dir = quietWorld("\"white_oak_guardian\": false, \"white_oak_ward_radius\": 128, \"white_oak_decay_percent\": 0"))
        // The three /kill answers are the last lines told, in zombie, skeleton, spider order.
        return HostRun.told(out, "Steve").takeLast(3)
    }

    @Test
    fun `JH05 no undead spawn at night round a white oak tree, while they do elsewhere`() {
        val atTree = night("584 64 856")
        // At the tree no zombie or skeleton is found, yet spiders are killed, so mobs did spawn
        // there and only the undead were kept away.
        assertEquals(listOf("argument.entity.notfound.entity", "argument.entity.notfound.entity"), atTree.take(2), atTree.toString())
        assertTrue(atTree[2].startsWith("commands.kill.success"), atTree.toString())
        // Away at 0 64 0, all three kinds must have spawned and been killed.
        assertTrue(night("0 64 0").all { it.startsWith("commands.kill.success") })
    }

    @Test
    fun `JH07 a sprouted red oak gets its sapling back until it grows after the configured minutes`() {
        // the sprout lands at 3 64 2 (the world's randomness is fixed); half a minute is 600 ticks
        val out = HostRun.run(listOf("/tvd species Steve original_tribrid", "/gamemode creative", "break 3 64 2", "tick 40",
            "break 3 64 2", "tick 600", "break 3 64 2").joinToString("\n"), dir = quietWorld("\"red_oak_grow_minutes\": 0.5"))
        // The first break right after sprouting and the one 40 ticks later both give a sapling.
        // Only after 600 more ticks, the half minute set here, does the same block break as a log.
        val told = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.red_oak_sprouted [3, 64, 2]" in told, out)
        assertTrue("message.tvd-vampires.red_oak_grown" in told, out)
        assertEquals(listOf("red_oak_sapling", "red_oak_sapling", "red_oak_log"),
            out.lines().filter { it.startsWith("[host] broke ") }.map { it.substringAfter("tvd-vampires:") }, out)
    }

    @Test
    fun `the red oak of a slain original tribrid withers away`() {
        val out = HostRun.run("/time set midnight", "join Alex", "as Steve", "/tvd species Alex original_tribrid", "/locate red_oak",
            "/give @s tvd-vampires:red_oak_stake", "/damage Alex 50", "interact Alex", "tick 400", "/locate red_oak", "/gamemode creative", "break 3 64 2")
        val steve = HostRun.told(out, "Steve")
        assertTrue("message.tvd-vampires.red_oak_sprouted [3, 64, 2]" in HostRun.told(out, "Alex"), out)
        assertTrue("message.tvd-vampires.original_tribrid_slain [Alex]" in HostRun.told(out, "Alex"), out)
        // The line just before the gamemode answer is the second locate's reply, which must say no
        // red oak is left.
        assertEquals("commands.tvd-vampires.locate_red_oak_none", steve[steve.indexOf("commands.gamemode.success.self [gameMode.creative]") - 1], out)
        // The host finds no block where the oak stood, so the staking removed it within the 400
        // ticks.
        assertTrue("[host] no block at 3 64 2" in out, out)
    }

    @Test
    fun `a withered red oak takes the leaves at its limb tips with it`() {
        // the grown oak of Alex at 3 64 2 has a limb tip's leaves at 14 74 4, eleven blocks out
        val out = HostRun.run(listOf("/time set midnight", "join Alex", "as Steve", "/tvd species Alex original_tribrid", "tick 640",
            "/give @s tvd-vampires:red_oak_stake", "/damage Alex 50", "interact Alex", "tick 400", "break 14 74 4").joinToString("\n"),
            dir = quietWorld("\"red_oak_grow_minutes\": 0.5"))
        // The 640 ticks exceed the 600 that 0.5 minutes take, so the oak is grown before Alex is
        // staked.
        assertTrue("message.tvd-vampires.red_oak_grown" in HostRun.told(out, "Alex"), out)
        assertTrue("message.tvd-vampires.original_tribrid_slain [Alex]" in HostRun.told(out, "Alex"), out)
        // The limb-tip leaves are gone as well, not only the trunk.
        assertTrue("[host] no block at 14 74 4" in out, out)
    }
}
