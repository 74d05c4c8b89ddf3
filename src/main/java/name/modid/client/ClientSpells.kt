/*
 * Client side of the witch's spell casting settings. remapCast runs after the spell style is
 * changed in the witch menu: the server builds every cast's colours and haze from the style it
 * holds for the witch, so the changed settings are sent at once and casts take the new style from
 * then on.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Casting settings that the server maps casts with. */
@Environment(EnvType.CLIENT)
object ClientSpells {

    /** Has the server remap casts to the witch's current style. */
    fun remapCast() {
        ClientWitch.sendSettings()
    }
}
