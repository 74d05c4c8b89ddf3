/*
 * Replaces this mod's sounds with layered vanilla sounds when the classic style is chosen, and
 * turns one vanilla sound into a looping gust that fades itself. swap is the entry point: it
 * checks the incoming instance's id, then either hands the gust case to gust or looks the id up in
 * CLASSIC and queues one new instance per Part on the client sound manager. Each replacement's
 * volume and pitch are the Part's values multiplied by the original's, read through
 * AbstractSoundInstanceAccessor. A Gust then reshapes its own volume on every method_16896 call
 * until it stops itself.
 */
package name.modid.client

import name.modid.client.mixin.AbstractSoundInstanceAccessor
import name.modid.vampire.ModSounds
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1101
import net.minecraft.class_1109
import net.minecraft.class_1113
import net.minecraft.class_1117
import net.minecraft.class_243
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_5819

@Environment(EnvType.CLIENT)
object ClientSounds {

    /**
     * One layer of a classic replacement; volume and pitch are multipliers applied to the original
     * sound's own values, not absolute levels.
     */
    private class Part(val event: class_3414, val volume: Float, val pitch: Float)

    private fun part(event: class_3414, volume: Float, pitch: Float) = Part(event, volume, pitch)

    // Vanilla stand-ins played instead of the mod's own sounds when the classic sound style is selected
    private val CLASSIC: Map<class_2960, List<Part>> = mapOf(
        ModSounds.HEARTBEAT to listOf(part(class_3417.field_38068, 1.0f, 1.0f)),
        ModSounds.VAMPIRE_RUSH to listOf(part(class_3417.field_15238, 0.75f, 1.75f), part(class_3417.field_14706, 0.6f, 0.55f)),
        ModSounds.BITE to listOf(part(class_3417.field_14999, 0.8f, 0.6f)),
        ModSounds.WRIST_BITE to listOf(part(class_3417.field_17614, 0.8f, 0.7f)),
        ModSounds.SHOVE to listOf(part(class_3417.field_14999, 1.0f, 0.8f)),
        ModSounds.HEART_PIERCE to listOf(part(class_3417.field_15016, 0.85f, 0.6f), part(class_3417.field_15194, 1.0f, 0.5f)),
        ModSounds.HEART_TEAR to listOf(part(class_3417.field_14788, 1.0f, 0.4f), part(class_3417.field_15115, 0.85f, 0.5f)),
        ModSounds.RIB_RIP to listOf(part(class_3417.field_14788, 1.0f, 0.4f), part(class_3417.field_15115, 0.85f, 0.5f)),
        ModSounds.NECK_SNAP to listOf(part(class_3417.field_15069, 1.0f, 0.5f), part(class_3417.field_15075, 1.0f, 0.4f), part(class_3417.field_15109, 0.85f, 0.5f)),
        ModSounds.STAKE_HIT to listOf(part(class_3417.field_15213, 1.0f, 0.6f), part(class_3417.field_15115, 0.85f, 0.7f)),
        ModSounds.STAKE_PULL to listOf(part(class_3417.field_14698, 1.0f, 0.5f)),
        ModSounds.COMPEL to listOf(part(class_3417.field_14738, 0.6f, 1.6f)),
        ModSounds.TURNED to listOf(part(class_3417.field_15203, 0.6f, 1.4f)),
        ModSounds.TRANSITION_RISE to listOf(part(class_3417.field_14905, 0.6f, 0.6f)),
        ModSounds.ARROW_CATCH to listOf(part(class_3417.field_14581, 1.0f, 1.6f)),
        ModSounds.ARROW_THROW to listOf(part(class_3417.field_14706, 0.8f, 1.4f)),
        ModSounds.ARROW_BLOCK to listOf(part(class_3417.field_15150, 0.8f, 1.5f)),
        ModSounds.LEVEL_UP to listOf(part(class_3417.field_14709, 0.8f, 0.5f)),
        ModSounds.RING_OFF to listOf(part(class_3417.field_15191, 0.9f, 1.6f)),
        ModSounds.RIB_SHATTER to listOf(part(class_3417.field_15075, 1.0f, 0.8f)),
        ModSounds.IRON_SHATTER to listOf(part(class_3417.field_15075, 1.0f, 0.8f)),
        ModSounds.SUN_BURN to emptyList(),
        ModSounds.BLOODTHIRST to emptyList(),
        ModSounds.DESICCATE to emptyList(),
        ModSounds.KNOCKOUT to emptyList(),
        ModSounds.WAKE to emptyList(),
    ).mapKeys { it.key.method_14833() }

    /**
     * Only a soundStyle of exactly 1 counts as classic; any other value keeps the mod's own sounds
     * and makes wind return VAMPIRE_WIND.
     */
    fun classic(): Boolean = ClientVampire.settings.soundStyle == 1

    fun wind(): class_3414 = if (classic()) ModSounds.VAMPIRE_WIND_CLASSIC else ModSounds.VAMPIRE_WIND

    private val GUST = class_3417.field_14572.method_14833()
    /**
     * Timing in method_16896 calls: volume climbs over 8 calls, holds until call 36, then fades
     * over 70 calls, so a gust ends after 106 calls.
     */
    private const val GUST_RISE = 8f
    private const val GUST_HOLD = 36
    private const val GUST_FALL = 70f
    /**
     * Distance at which a positioned gust goes silent, stretched by its full volume when that is
     * above 1.
     */
    private const val GUST_REACH = 28.0

    @JvmStatic
    fun swap(sound: class_1113): Boolean {
        val id = sound.method_4775()
        // The gust check runs before the namespace and style checks, so gusts are replaced in both
        // styles; class_1117 instances are never replaced on either path.
        if (id == GUST && sound !is class_1117) return gust(sound)
        if (id.method_12836() != "tvd-vampires" || sound is class_1117 || !classic()) return false
        // Ids without a CLASSIC entry play unchanged, while entries with an empty list, such as
        // SUN_BURN, return true yet queue nothing.
        val parts = CLASSIC[id] ?: return false
        if (sound !is AbstractSoundInstanceAccessor) return false
        val vol = sound.`tvd$getVolume`()
        val pitch = sound.`tvd$getPitch`()
        val manager = class_310.method_1551().method_1483()
        for (p in parts) {
            // When method_4787 is true the copy is built at 0,0,0 with attenuation field_5478 and
            // the final flag set; otherwise it keeps the original's three coordinates.
            val replacement = if (sound.method_4787()) {
                // For VAMPIRE_RUSH at original volume 0.8 and pitch 1.0, the layers play at 0.6
                // with pitch 1.75 and 0.48 with pitch 0.55.
                class_1109(p.event.method_14833(), sound.method_4774(), p.volume * vol, p.pitch * pitch,
                    class_5819.method_43047(), false, 0, class_1113.class_1114.field_5478, 0.0, 0.0, 0.0, true)
            } else {
                class_1109(p.event, sound.method_4774(), p.volume * vol, p.pitch * pitch,
                    class_5819.method_43047(), sound.method_4784(), sound.method_4779(), sound.method_4778())
            }
            manager.method_4873(replacement)
        }
        return true
    }

    // Looping gust that swells in, holds, then fades out, quieter the farther the camera is from its origin
    @Environment(EnvType.CLIENT)
    private class Gust(source: class_3419, private val full: Float, pitch: Float, private val at: class_243?) :
        class_1101(class_3417.field_14572, source, class_1113.method_43221()) {
        init {
            this.field_5441 = pitch
            // Starts near silent so the first method_16896 call sets the real level through the
            // attack ramp.
            this.field_5442 = 0.01f
            this.field_5446 = true
            this.field_5451 = 0
            this.field_18936 = true
            this.field_5440 = class_1113.class_1114.field_5478
        }

        private var age = 0

        override fun method_16896() {
            age++
            val attack = (age / GUST_RISE).coerceAtMost(1f)
            // Stays 1 until age 36, then falls linearly; at age 71 it is 1 - 35/70 = 0.5.
            val decay = (1f - (age - GUST_HOLD) / GUST_FALL).coerceIn(0f, 1f)
            val listener = class_310.method_1551().field_1773.method_19418().method_19326()
            // With full 1 and the listener 14 blocks from the origin, near is 1 - 14/28 = 0.5; an
            // unpositioned gust is always 1.
            val near = if (at == null) 1f else (1.0 - listener.method_1022(at) / (GUST_REACH * full.coerceAtLeast(1f))).coerceIn(0.0, 1.0).toFloat()
            // Squaring decay makes the fade drop faster early; at age 71 with full 1 and near 1
            // the volume is 0.25.
            field_5442 = full * attack * decay * decay * near
            if (age >= GUST_HOLD + GUST_FALL) this.method_24876()
        }
    }

    private fun gust(sound: class_1113): Boolean {
        if (sound !is AbstractSoundInstanceAccessor) return false
        // A null origin disables distance falloff in Gust, so gusts from instances where
        // method_4787 is true stay at full level wherever the camera is.
        val at = if (sound.method_4787()) null else class_243(sound.method_4784(), sound.method_4779(), sound.method_4778())
        class_310.method_1551().method_1483().method_4873(Gust(sound.method_4774(), sound.`tvd$getVolume`(), sound.`tvd$getPitch`(), at))
        return true
    }

    /**
     * Plays BITE once through the same manager with the arguments 1.0 and 0.8.
     */
    fun preview() {
        class_310.method_1551().method_1483().method_4873(
            class_1109.method_4757(ModSounds.BITE, 1.0f, 0.8f)
        )
    }
}
