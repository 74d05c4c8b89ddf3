package name.modid.vampire

import java.nio.file.Files
import java.nio.file.Path
import name.modid.testing.HostRun

/** A game folder whose config turns off the random witch and werewolf births on joining (plus [extra] "key": value pairs). */
fun quietWorld(extra: String = ""): Path {
    val dir = Files.createTempDirectory("tvd-host")
    Files.createDirectories(dir.resolve("config"))
    Files.writeString(dir.resolve("config/tvd-vampires.json"),
        """{"config_version": 25, "werewolf_gene_on_join": false, "witch_born_chance": 0.0${if (extra.isEmpty()) "" else ", $extra"}}""")
    return dir
}

/** HostRun.run in a [quietWorld]. */
fun runQuiet(vararg lines: String): String = HostRun.run(lines.joinToString("\n"), dir = quietWorld())
