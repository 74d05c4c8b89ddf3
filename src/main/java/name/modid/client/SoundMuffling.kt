/*
 * Muffles the world's sounds while the local player is out cold. SoundEngineMixin asks muffles for
 * every sound as it starts and appends muffle or unmuffle to the setup of its channel. Sources are
 * reused from a pool, so every setup ends with one of the two: muffle turns the channel down, and
 * unmuffle leaves the volume the setup just gave it. Sounds relative to the listener, such as the
 * interface's, are never muffled.
 */
package name.modid.client

import name.modid.vampire.Vampirism

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1113
import net.minecraft.class_310
import net.minecraft.class_4224

/** Dulled hearing while knocked out or spell-bound asleep. */
@Environment(EnvType.CLIENT)
object SoundMuffling {

    /** State bits that dull hearing: 8 knocked out (or fallen), 0x80000 asleep by witchcraft. */
    private const val DULLED = 8 or 0x80000

    /** Share of its own volume that a muffled sound keeps. */
    private const val MUFFLED_VOLUME = 0.2f

    /** Whether [sound] plays muffled. */
    @JvmStatic
    fun muffles(sound: class_1113): Boolean {
        if (sound.method_4787()) return false
        val player = class_310.method_1551().field_1724 ?: return false
        return Vampirism.hasState(player, DULLED)
    }

    /** Turns the channel down from [volume], the one the vanilla setup gave it; runs after that setup. */
    @JvmStatic
    fun muffle(source: class_4224, volume: Float) {
        source.method_19647(volume * MUFFLED_VOLUME)
    }

    /** The vanilla setup already set this sound's own volume, so nothing is changed. */
    @JvmStatic
    fun unmuffle(source: class_4224) {
    }
}
