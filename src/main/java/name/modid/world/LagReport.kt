/*
 * Watches for server ticks that run too long and logs what the server thread is doing, and also
 * rate-limits a log of unusually large entity moves. The tick start and end events bracket each
 * tick through busyStart and busyEnd, which set and clear tickStart. A daemon thread started with
 * the server polls that timestamp every half second. Once the configured limit is passed, it dumps
 * the main thread's stack once per stuck stretch. Stopping the server interrupts the watcher and
 * resets the counters, so a later start begins from zero.
 */
package name.modid.world

import name.modid.config.TvdConfig
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1297
import net.minecraft.class_243
import net.minecraft.server.MinecraftServer
import org.slf4j.LoggerFactory
import kotlin.jvm.JvmStatic

/**
 * Logs what the server thread is doing when a single tick runs longer than
 * the configured number of seconds.
 */
object LagReport {

    private val LOGGER = LoggerFactory.getLogger("tvd-vampires")

    /**
     * Zero means no tick is running. It is volatile because the watcher thread reads it while the
     * tick callbacks write it.
     */
    @Volatile private var tickStart = 0L
    /**
     * Counts the open busyStart calls. The watcher never reads it.
     */
    private var depth = 0
    /**
     * Set by the watcher after it logs and cleared by each new outermost start, which limits
     * reports to one per stuck stretch.
     */
    @Volatile private var reported = false

    private var watcher: Thread? = null

    /**
     * Calls may nest: only the outermost start sets the clock, and only the
     * matching outermost end clears it.
     */
    @JvmStatic
    fun busyStart() {
        if (depth++ == 0) {
            tickStart = System.nanoTime()
            reported = false
        }
    }

    @JvmStatic
    fun busyEnd() {
        // An unmatched end at depth zero is ignored rather than driving the count negative.
        if (depth > 0 && --depth == 0) tickStart = 0L
    }

    private fun watch(server: MinecraftServer) {
        // Captured once at start-up, so the watcher traces this thread and never its own.
        val main = server.method_3777()
        val thread = Thread({
            while (true) {
                try {
                    Thread.sleep(500)
                } catch (_: InterruptedException) {
                    return@Thread
                }
                // The limit is reread on every poll, so config changes take effect without a
                // restart. Zero or a negative value disables reporting.
                val limit = TvdConfig.LAG_REPORT_SECONDS.value
                val started = tickStart
                if (limit <= 0 || started == 0L || reported) continue
                // Example: a start 2.5e9 ns ago gives stuck = 2.5. With a limit of 2 it logs; with
                // 3 it waits. Because of the half-second polling, a report can come up to 0.5 s
                // late.
                val stuck = (System.nanoTime() - started) / 1e9
                if (stuck < limit) continue
                // Once per stretch: a frozen tick would otherwise also freeze the
                // log, one identical trace per half second for as long as it lasts.
                reported = true
                // Takes at most 48 frames, joined so that each line carries on the "at" prefix
                // used in the message.
                val trace = main.stackTrace.take(48).joinToString("\n\tat ")
                LOGGER.warn(
                    "The server has been stuck on one tick for {} seconds. What it's doing:\n\tat {}",
                    "%.1f".format(stuck), trace,
                )
            }
        }, "TVD lag report")
        // Runs as a daemon so the watcher never keeps the JVM alive on its own.
        thread.isDaemon = true
        thread.start()
        watcher = thread
    }

    /**
     * Logs, at most once a minute, an entity that was moved unusually far in
     * one tick, together with the calling stack.
     */
    @JvmStatic
    fun wildMove(entity: class_1297, movement: class_243) {
        val now = System.currentTimeMillis()
        // lastWild starts at 0, so the first call logs. Later calls within 60 000 ms of the last
        // logged one are dropped.
        if (now - lastWild < 60_000) return
        lastWild = now
        // Drops the two innermost frames, the stack-trace call and this method, so the trace
        // begins at the caller.
        val trace = Thread.currentThread().stackTrace.drop(2).take(24).joinToString("\n\tat ")
        LOGGER.warn(
            "{} was pushed {} blocks in one tick; cut short. Where from:\n\tat {}",
            entity.method_5477().string, "%.1f".format(movement.method_1033()), trace,
        )
    }

    private var lastWild = 0L

    fun register() {
        ServerTickEvents.START_SERVER_TICK.register { busyStart() }
        ServerTickEvents.END_SERVER_TICK.register { busyEnd() }
        ServerLifecycleEvents.SERVER_STARTED.register { watch(it) }
        // Resetting tickStart and depth stops stale values from looking like a stuck tick if a
        // server starts again in the same process.
        ServerLifecycleEvents.SERVER_STOPPING.register {
            watcher?.interrupt()
            watcher = null
            tickStart = 0
            depth = 0
        }
    }
}
