/*
 * Replaces the DummyConnection tick with a one-shot step run inside Possession.quietly.
 */
package name.modid.spirit

import name.modid.testing.DummyConnection
import net.minecraft.class_2561
import net.minecraft.class_3244

// connection of a stand-in player: on its first tick it disconnects the play handler attached to it
class StandInConnection : DummyConnection() {
    private var gone = false

    override fun method_10768() {
        // disconnect only once, not again on every tick
        if (gone) return
        gone = true
        // gone is already set, so if no class_3244 listener is attached at this point the
        // disconnect is never tried again.
        val listener = method_10744() as? class_3244 ?: return
        Possession.quietly { listener.method_10839(class_2561.method_43471("multiplayer.disconnect.duplicate_login")) }
    }
}
