/*
 * The parameters of one blood particle: its tint as 0xRRGGBB, its kind and its size. Kind 0 is a
 * drip that falls and splashes, kind 1 a spray thrown out from a wound, kind 2 a small droplet.
 * The options travel to the client in the particle packet: write and the buffer read of FACTORY
 * keep the same field order, and the command form is "<id> colour kind size".
 */
package name.modid.vampire

import com.mojang.brigadier.StringReader
import com.mojang.serialization.Codec
import com.mojang.serialization.codecs.RecordCodecBuilder

import net.minecraft.class_2394
import net.minecraft.class_2396
import net.minecraft.class_2540
import net.minecraft.class_7923

/** One blood particle's tint, kind and size. */
class BloodParticleOptions(val colour: Int, val kind: Int, val size: Float) : class_2394 {

    override fun method_10295(): class_2396<BloodParticleOptions> = BloodParticles.BLOOD

    override fun method_10294(buf: class_2540) {
        buf.writeInt(colour)
        buf.method_10804(kind)
        buf.writeFloat(size)
    }

    override fun method_10293(): String =
        "${class_7923.field_41180.method_10221(method_10295())} $colour $kind $size"

    companion object {
        @JvmField
        val FACTORY: class_2394.class_2395<BloodParticleOptions> = object : class_2394.class_2395<BloodParticleOptions> {
            override fun method_10296(type: class_2396<BloodParticleOptions>, reader: StringReader): BloodParticleOptions {
                reader.expect(' ')
                val colour = reader.readInt()
                reader.expect(' ')
                val kind = reader.readInt()
                reader.expect(' ')
                return BloodParticleOptions(colour, kind, reader.readFloat())
            }

            override fun method_10297(type: class_2396<BloodParticleOptions>, buf: class_2540): BloodParticleOptions =
                BloodParticleOptions(buf.readInt(), buf.method_10816(), buf.readFloat())
        }

        @JvmField
        val CODEC: Codec<BloodParticleOptions> = RecordCodecBuilder.create { instance ->
            instance.group(
                Codec.INT.fieldOf("colour").forGetter(BloodParticleOptions::colour),
                Codec.INT.fieldOf("kind").forGetter(BloodParticleOptions::kind),
                Codec.FLOAT.fieldOf("size").forGetter(BloodParticleOptions::size),
            ).apply(instance, ::BloodParticleOptions)
        }
    }
}
