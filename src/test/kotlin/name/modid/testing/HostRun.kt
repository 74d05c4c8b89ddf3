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
        return noThrows(Host.runScript(script, options))
    }

    /** Fails the run when the host caught a throw ("[host] ... failed: ..."), so that no test passes over one. */
    private fun noThrows(out: String): String {
        val thrown = out.lines().filter { it.startsWith("[host] ") && "failed: " in it }
        check(thrown.isEmpty()) { "the host caught a throw:\n${thrown.joinToString("\n")}\n\n$out" }
        return out
    }

    /**
     * Starts the host as its own process (the README's start) with the console lines in a script file, so that
     * the process's standard input is free for what asks at the console, such as the file dialogs on a host
     * without a desktop; [input] is written to it. Returns what the process printed.
     */
    fun runProcess(script: String, input: String, dir: Path): String {
        val file = Files.writeString(Files.createTempFile("tvd-script", ".txt"), script)
        val classPath = System.getProperty("surefire.test.class.path") ?: System.getProperty("java.class.path")
        val java = Path.of(System.getProperty("java.home"), "bin", "java").toString()
        val process = ProcessBuilder(java, "-cp", classPath, "standin.host.Main", "--dir", dir.toString(),
            "--script", file.toString()).redirectError(ProcessBuilder.Redirect.DISCARD).start()
        process.outputStream.use { it.write(input.toByteArray()) }
        return noThrows(process.inputStream.bufferedReader().readText().also { process.waitFor() })
    }

    /** The lines of out that a player was told: "[NAME] text" gives text, for this player only. */
    fun told(out: String, player: String): List<String> =
        out.lines().filter { it.startsWith("[$player] ") }.map { it.removePrefix("[$player] ") }
}
