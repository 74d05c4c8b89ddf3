/*
 * Runs the host on its own thread with a piped script and lag_report_seconds 1, and hands the
 * running server a task that sleeps 2.5 seconds. It then checks stderr for the stuck-tick report
 * and the server thread's method name in its stack.
 */
package name.modid.mixin

import name.modid.vampire.quietWorld
import java.io.ByteArrayOutputStream
import java.io.PipedReader
import java.io.PipedWriter
import java.io.PrintStream
import java.util.concurrent.Executor
import kotlin.concurrent.thread
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.spongepowered.asm.service.MixinService
import standin.host.Host

class EventLoopTaskMixinTest {
    @Test
    fun `JA09 a server task stuck past the limit gets the lag report, with the server thread's stack`() {
        val dir = quietWorld("\"lag_report_seconds\": 1")
        val lines = PipedWriter()
        val script = PipedReader(lines)
        val err = ByteArrayOutputStream()
        val out = ByteArrayOutputStream()
        val stderr = System.err
        // stderr is swapped before the host starts so the report is captured; the finally puts it
        // back even if the run throws.
        System.setErr(PrintStream(err, true))
        try {
            val host = thread { Host(Host.Options().gameDir(dir).configDir(dir.resolve("config")).player("Steve")).run(script, PrintStream(out, true)) }
            // the running game's server, through the host's class loader; a task sent from this thread waits for the server's task pass
            while ("Steve joined" !in out.toString() && host.isAlive) Thread.sleep(50)
            val wire = MixinService.getService().classProvider.findClass("net.fabricmc.fabric.impl.networking.PayloadWire", false)
            (wire.getMethod("getServer").invoke(null) as Executor?)?.execute { Thread.sleep(2500) }
            // The script is fed only after the task is queued, so a tick pass runs the stuck task,
            // and quit ends the host so join returns.
            lines.write("tick 1\nquit\n"); lines.flush()
            host.join()
        } finally {
            System.setErr(stderr)
        }
        val log = err.toString()
        assertTrue("The server has been stuck on one tick for" in log && "method_18859" in log, "$out\n$log")
    }
}
