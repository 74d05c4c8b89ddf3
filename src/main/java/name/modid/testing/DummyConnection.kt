/*
 * A connection with no client behind it, for players the server runs by itself (test dummies and,
 * through StandInConnection, possession stand-ins). Packets sent to it are dropped, it stays open
 * until disconnect is called, and handleDisconnection then tells its packet listener once.
 */
package name.modid.testing

import net.minecraft.class_2535
import net.minecraft.class_2561
import net.minecraft.class_2596
import net.minecraft.class_2598
import net.minecraft.class_7648

open class DummyConnection : class_2535(class_2598.field_11941) {
    /** Why the connection was closed; null while it is open. */
    private var reason: class_2561? = null
    private var told = false

    // Nothing is listening, so every packet is dropped.
    override fun method_10743(packet: class_2596<*>) {}

    override fun method_10752(packet: class_2596<*>, callbacks: class_7648?) {}

    override fun method_10758(): Boolean = reason == null

    override fun method_10747(reason: class_2561) {
        this.reason = reason
    }

    // There is no channel whose reading could be paused.
    override fun method_10757() {}

    override fun method_10768() {
        val why = reason ?: return
        if (told) return
        told = true
        method_10744()?.method_10839(why)
    }
}
