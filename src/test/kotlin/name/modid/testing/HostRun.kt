package name.modid.testing

import standin.host.Host
import java.nio.file.Files
import java.nio.file.Path

/**
 * Starts the mod in-process on a fresh stand-in host (its own class loader, Mixin applied, config in a temp folder),
 * feeds it console lines and returns everything the host printed: "[NAME] text" for what players are told,
 * "[screen] Name" when a screen opens, "[host] ..." for the host's own lines.
 */
object HostRun {
    /** Runs the console lines (one per element, or several separated by newlines) with Steve joined first. */
    fun run(vararg lines: String): String = run(lines.joinToString("\n"))

    /**
     * Runs script (console lines separated by newlines). [player] joins first and plays on the client (null: nobody
     * joins); [dir] is the game folder (default: a new temp folder, with config/ inside); [echo] prints each line
     * as "> line" before its output.
     */
    fun run(script: String, player: String? = "Steve", dir: Path? = null, echo: Boolean = false): String {
        val gameDir = dir ?: Files.createTempDirectory("tvd-host")
        val options = Host.Options()
            .gameDir(gameDir)
            .configDir(gameDir.resolve("config"))
            .player(player)
            .echo(echo)
        return Host.runScript(script, options)
    }

    /** The lines of out that a player was told: "[NAME] text" gives text, for this player only. */
    fun told(out: String, player: String): List<String> =
        out.lines().filter { it.startsWith("[$player] ") }.map { it.removePrefix("[$player] ") }
}
