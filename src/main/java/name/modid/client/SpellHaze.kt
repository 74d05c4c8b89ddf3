/*
 * Coloured hazes that spells leave around a place or a body: the haze kinds 9 to 13 that carry a
 * witch's style, the vacuum (33) whose motes are drawn inward and the blur (34) of slow, large
 * motes. add keeps one entry per packet; tick spawns dust particles in a sphere of the haze's
 * radius every tick while the haze lasts and drops it at the end. A haze that follows an entity
 * is centred on it, its offset taken as ahead, up and sideways of the entity's facing. Nothing is
 * kept while the spell-haze preference is off.
 */
package name.modid.client

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1297
import net.minecraft.class_2390
import net.minecraft.class_243
import net.minecraft.class_310
import net.minecraft.class_5819

import org.joml.Vector3f

/** Spell hazes drawn as dust. */
@Environment(EnvType.CLIENT)
object SpellHaze {

    private const val VACUUM = 33
    private const val BLUR = 34

    /** At most this many hazes at once; the oldest goes first. */
    private const val MAX = 64

    private class Haze(
        val style: Int, val colour: Int, val from: class_243, val offset: class_243,
        val radius: Float, val ticks: Int, val follow: Int,
    ) {
        var age = 0
    }

    private val hazes = ArrayList<Haze>()
    private val random = class_5819.method_43047()

    /**
     * Starts a haze. [from] is the place, [to] the offset from a followed entity ([follow] >= 0)
     * as ahead, up and side. [seed], the spell's phase, is not needed: every mote is random.
     */
    fun add(style: Int, colour: Int, from: class_243, to: class_243, radius: Float, ticks: Int, follow: Int, seed: Int) {
        if (!ClientPrefs.spellHaze) return
        // A zero-tick haze ends the running ones of the same style on the same entity.
        if (ticks <= 0) {
            hazes.removeIf { it.style == style && it.follow == follow }
            return
        }
        if (hazes.size >= MAX) hazes.removeAt(0)
        hazes += Haze(style, colour, from, to, radius.coerceIn(0.1f, 16f), ticks, follow)
    }

    /** Spawns this tick's motes and retires finished hazes. */
    fun tick(mc: class_310) {
        val level = mc.field_1687 ?: run { hazes.clear(); return }
        if (mc.method_1493()) return
        val it = hazes.iterator()
        while (it.hasNext()) {
            val h = it.next()
            h.age++
            val target = if (h.follow >= 0) level.method_8469(h.follow) else null
            // A followed entity that is gone takes its haze with it.
            if (h.age > h.ticks || (h.follow >= 0 && (target == null || target.method_31481()))) {
                it.remove()
                continue
            }
            val centre = if (target != null) around(target, h.offset) else h.from
            // Fades in over the first 5 ticks and out over the last 10.
            val fade = (h.age / 5f).coerceAtMost(1f) * ((h.ticks - h.age) / 10f).coerceIn(0f, 1f)
            val count = (h.radius * h.radius * 3f * fade).toInt().coerceIn(1, 24)
            val dust = class_2390(
                Vector3f(((h.colour shr 16) and 0xFF) / 255f, ((h.colour shr 8) and 0xFF) / 255f, (h.colour and 0xFF) / 255f),
                if (h.style == BLUR) 2.2f else 1.0f,
            )
            repeat(count) {
                // A random point inside the sphere.
                val u = random.method_43058() * 2.0 - 1.0
                val a = random.method_43058() * Math.PI * 2.0
                val r = h.radius * Math.cbrt(random.method_43058())
                val s = sqrt(1.0 - u * u)
                val dx = r * s * cos(a)
                val dy = r * u
                val dz = r * s * sin(a)
                // Vacuum motes are pulled toward the centre; the others drift a little upward.
                val pull = if (h.style == VACUUM) -0.12 else 0.0
                level.method_8406(
                    dust,
                    centre.field_1352 + dx, centre.field_1351 + dy, centre.field_1350 + dz,
                    dx * pull, if (h.style == VACUUM) dy * pull else 0.01, dz * pull,
                )
            }
        }
    }

    /** The point [offset] (ahead, up, side) from [entity] along its facing. */
    private fun around(entity: class_1297, offset: class_243): class_243 {
        val yaw = Math.toRadians(entity.method_36454().toDouble())
        val aheadX = -sin(yaw)
        val aheadZ = cos(yaw)
        return entity.method_19538().method_1031(
            aheadX * offset.field_1352 - aheadZ * offset.field_1350,
            offset.field_1351,
            aheadZ * offset.field_1352 + aheadX * offset.field_1350,
        )
    }

    fun clear() = hazes.clear()
}
