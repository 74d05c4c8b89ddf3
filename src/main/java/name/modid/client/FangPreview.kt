/*
 * Set by the fang editor's setup, cleared whenever it closes.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Set while the fang editor is open. */
@Environment(EnvType.CLIENT)
object FangPreview {
    @JvmStatic
    var active = false
}
