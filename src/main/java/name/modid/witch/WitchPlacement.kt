/*
 * Defines a structure placement for one of three witch kinds: huts, towers or phoenix rings. The
 * `phoenix` and `tower` flags choose the kind, with phoenix taking precedence over tower. The kind
 * then selects a fixed salt, a configured spacing and an on/off switch. Only the exclusion zone
 * and the two flags go through `CODEC`. Spacing and the switch are read from `TvdConfig` when the
 * three-argument constructor runs, so every decoded instance takes the config values current at
 * decode time.
 */
package name.modid.witch

import com.mojang.serialization.Codec
import com.mojang.serialization.codecs.RecordCodecBuilder

import java.util.Optional

import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

import name.modid.config.TvdConfig

import net.minecraft.class_2382
import net.minecraft.class_6872
import net.minecraft.class_6873
import net.minecraft.class_6874
import net.minecraft.class_6875
import net.minecraft.class_7869

/**
 * A structure placement per witch kind: huts, towers or phoenix rings. Each kind has its own
 * salt and reads its spacing and its on/off switch from config.
 */
class WitchPlacement private constructor(
    private val zone: Optional<class_6874.class_7152>,
    private val tower: Boolean,
    private val phoenix: Boolean,
    spacing: Int,
    private val enabled: Boolean
) : class_6872(
    class_2382(8, 0, 8),
    class_6874.class_7154.field_37782,
    1.0f,
    if (phoenix) PHOENIX_SALT else if (tower) TOWER_SALT else HUT_SALT,
    zone,
    spacing,
    (spacing / 2).coerceAtLeast(1),
    class_6873.field_36421
) {
    // Used by the codec: the configured spacing is in blocks and becomes chunks here.
    constructor(zone: Optional<class_6874.class_7152>, tower: Boolean, phoenix: Boolean) :
            this(
                zone, tower, phoenix,
                ((if (phoenix) TvdConfig.PHOENIX_RING_SPACING
                else if (tower) TvdConfig.WITCH_TOWER_SPACING
                else TvdConfig.WITCH_HUT_SPACING).value / 16).coerceIn(2, 4096),
                (if (phoenix) TvdConfig.PHOENIX_RINGS else if (tower) TvdConfig.WITCH_TOWERS else TvdConfig.WITCH_HUTS).value
            )

    /**
     * `enabled` is tested first, so a switched-off kind never places anywhere. It is fixed at
     * construction, so later config changes reach only newly decoded placements.
     */
    override fun method_40168(state: class_7869, x: Int, z: Int): Boolean =
        enabled && super.method_40168(state, x, z)

    /**
     * Ties this placement to the type registered as `WitchPlaces.PLACEMENT`.
     */
    override fun method_40166(): class_6875<*> = WitchPlaces.PLACEMENT

    companion object {
        /**
         * Each kind gets a distinct salt, so the three kinds are seeded apart even when their
         * spacings match.
         */
        private const val HUT_SALT = 1716523941
        private const val TOWER_SALT = 1716523942
        private const val PHOENIX_SALT = 1716523943

        /**
         * Only `exclusion_zone`, `tower` and `phoenix` are read and written. `phoenix` defaults to
         * false when absent. Decoding goes through the three-argument constructor, which reads
         * blocks from config and converts them to chunks: 512 becomes 32 (second superclass
         * argument 16), 16 becomes 1, raised to 2.
         */
        val CODEC: Codec<WitchPlacement> = RecordCodecBuilder.create { instance ->
            instance.group(
                class_6874.class_7152.field_37781.optionalFieldOf("exclusion_zone")
                    .forGetter(WitchPlacement::zone),
                Codec.BOOL.fieldOf("tower").forGetter(WitchPlacement::tower),
                Codec.BOOL.optionalFieldOf("phoenix", false).forGetter(WitchPlacement::phoenix)
            ).apply(instance, ::WitchPlacement)
        }
    }
}
