/*
 * A rising steam puff. The constructor picks its drift, size, count and grey shade at random once.
 * Each update after super.method_3070 steps the sprite, adds upward speed, scales field_17867 by
 * 1.035 and lowers field_3841 in step with field_3866 over field_3847. Provider builds one per
 * spawn, using the sprite set it was given.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2400
import net.minecraft.class_3999
import net.minecraft.class_4002
import net.minecraft.class_4003
import net.minecraft.class_638
import net.minecraft.class_703
import net.minecraft.class_707

/**
 * A small puff of steam: pale and rising, growing and thinning out as it ages.
 */
@Environment(EnvType.CLIENT)
class SteamParticle(
    level: class_638, x: Double, y: Double, z: Double,
    vx: Double, vy: Double, vz: Double,
    private val sprites: class_4002,
) : class_4003(level, x, y, z) {

    init {
        // a slight random drift on top of the given motion, always rising
        field_3852 = vx + (field_3840.method_43058() - 0.5) * 0.015
        field_3869 = vy + 0.012 + field_3840.method_43058() * 0.018
        field_3850 = vz + (field_3840.method_43058() - 0.5) * 0.015

        field_17867 = 0.035f + field_3840.method_43057() * 0.035f
        field_3847 = 14 + field_3840.method_43048(12)

        // a pale grey, close to white
        val shade = 0.86f + field_3840.method_43057() * 0.14f
        method_3084(shade, shade, shade)
        // starts partly see-through and thins out over its life
        field_3841 = 0.75f
        field_3862 = false
        field_28786 = 0.9f

        method_18142(sprites)
    }

    override fun method_18122(): class_3999 = class_3999.field_17829

    override fun method_3070() {
        super.method_3070()
        // When method_3086() is false this returns, so the growth and fading are skipped for that
        // update.
        if (!method_3086()) return

        // step through the frames as it ages
        method_18142(sprites)

        field_3869 += 0.0015
        // it grows as it rises
        field_17867 *= 1.035f
        // At 1.035 per update the size roughly doubles in 20 updates. field_3841 falls in a
        // straight line from 0.75, reaching 0.375 when field_3866 is half of field_3847, and the
        // clamp holds it at 0 past the end.
        field_3841 = 0.75f * (1f - field_3866.toFloat() / field_3847).coerceIn(0f, 1f)
    }

    @Environment(EnvType.CLIENT)
    class Provider(private val sprites: class_4002) : class_707<class_2400> {
        override fun method_3090(
            type: class_2400, level: class_638,
            x: Double, y: Double, z: Double,
            vx: Double, vy: Double, vz: Double,
        ): class_703 = SteamParticle(level, x, y, z, vx, vy, vz, sprites)
    }
}
