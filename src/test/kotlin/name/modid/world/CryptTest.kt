package name.modid.world

import name.modid.testing.HostRun
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CryptTest {
    @Test
    fun `JH03 a crypt is built with its coffins and a crypt chest of blood bottles and Crypt LOOT`() {
        // the crypt /locate structure finds from spawn starts in chunk 10, 38; its vault runs east, 9 blocks down
        val steve = HostRun.told(HostRun.run("/give Steve minecraft:stick", "/clear Steve", "/tp @s 160 64 608", "tick 101",
            "/data get block 181 56 611", "/tp @s 190.5 58 616.5", "use 190 57 616", "/data get block 190 57 616"), "Steve")
        assertTrue(steve.any { it.startsWith("commands.data.block.query [181, 56, 611, {Wood:") }, steve.toString())
        val chest = steve.last { it.startsWith("commands.data.block.query [190, 57, 616,") }
        // three blood bottles put in by the piece, the rest rolled from the crypt loot table when opened
        assertTrue(chest.split("tvd-vampires:blood_bottle").size >= 4 && !chest.contains("LootTable")
            && Regex("""id:"(?!tvd-vampires:blood_bottle)""").containsMatchIn(chest), steve.toString())
    }
}
