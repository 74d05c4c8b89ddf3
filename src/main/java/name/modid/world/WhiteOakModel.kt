/*
 * The shape of one white oak, worked out from its base and seed alone so every chunk of a piece,
 * and a piece read back from a tag, sees the same tree. grow lays out a broad trunk (3×3 low down,
 * so a log deep inside it can hold the chest), flat buttresses round its foot, limbs that rise
 * outward, leaf blobs with their distance to the nearest log, vines hanging off the canopy's edge
 * and glow lichen on the lower trunk. Only positions inside the given bounds are kept. The ordered
 * collections and WhiteOakTree.mix keep the result the same from one call to the next.
 */
package name.modid.world

import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_3341
import net.minecraft.class_5819

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

class WhiteOakModel private constructor(
    /** Every log and the axis it lies along. */
    val logs: Map<class_2338, class_2350.class_2351>,
    /** Every leaf and its distance, in steps through the canopy, to the nearest log. */
    val leaves: Map<class_2338, Int>,
    /** Logs that stand on the ground; dirt is laid under them. */
    val footings: List<class_2338>,
    /** Vine cells and the face of each that clings to its support. */
    val vines: List<Pair<class_2338, class_2350>>,
    /** Glow lichen cells on the trunk and the face that touches the wood. */
    val lichen: List<Pair<class_2338, class_2350>>,
) {
    companion object {
        /** Leaves farther than this from a log get the largest distance the block keeps. */
        private const val MAX_DISTANCE = 7

        fun grow(base: class_2338, seed: Long, bounds: class_3341): WhiteOakModel {
            val rng = class_5819.method_43049(seed)
            val logs = LinkedHashMap<class_2338, class_2350.class_2351>()
            val crowns = LinkedHashSet<class_2338>()
            val footings = ArrayList<class_2338>()

            // Trunk: 3×3 for the first nine layers, a plus shape up to layer fifteen, then one log.
            val height = 20 + rng.method_43048(5)
            for (y in 0 until height) {
                for (dx in -1..1) for (dz in -1..1) {
                    val plus = dx == 0 || dz == 0
                    val keep = when {
                        y < 9 -> true
                        y < 15 -> plus
                        else -> dx == 0 && dz == 0
                    }
                    if (!keep) continue
                    val p = base.method_10069(dx, y, dz)
                    logs[p] = class_2350.class_2351.field_11052
                    if (y == 0) footings += p
                }
            }
            // Buttresses: flat logs round the foot, lying along their own direction.
            for (dir in listOf(class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039)) {
                val side = dir.method_10170()
                val reach = 3 + rng.method_43048(2)
                for (out in 2..reach) for (w in -1..1) {
                    if (out > 2 && w != 0) continue
                    val p = base.method_10069(dir.method_10148() * out + side.method_10148() * w, 0,
                        dir.method_10165() * out + side.method_10165() * w)
                    if (logs.putIfAbsent(p, dir.method_10166()) == null) footings += p
                }
            }
            // Limbs: spread round the trunk, leaving it between a third and the top of its height.
            val limbs = 8 + rng.method_43048(3)
            for (i in 0 until limbs) {
                val angle = 2 * Math.PI * i / limbs + rng.method_43058() * 0.6
                val emergeAt = height / 3 + rng.method_43048(height / 2)
                val reach = 8 + rng.method_43058() * 5
                val rise = 0.35 + rng.method_43058() * 0.35
                val axis = if (abs(cos(angle)) > abs(sin(angle))) class_2350.class_2351.field_11048 else class_2350.class_2351.field_11051
                var end = base.method_10086(emergeAt)
                for (s in 1..reach.toInt()) {
                    val p = base.method_10069(Math.round(cos(angle) * s).toInt(), emergeAt + (s * rise).toInt(),
                        Math.round(sin(angle) * s).toInt())
                    logs.putIfAbsent(p, axis)
                    end = p
                }
                blob(crowns, end, 4.0 + rng.method_43058() * 1.5, 3.0)
            }
            blob(crowns, base.method_10086(height), 7.0, 4.5)
            blob(crowns, base.method_10086(height - 4), 9.0, 3.5)

            // Distances: a breadth-first walk from the logs through the leaf cells.
            val leaves = LinkedHashMap<class_2338, Int>()
            val queue = ArrayDeque<class_2338>()
            for (p in logs.keys) queue.add(p)
            val distance = HashMap<class_2338, Int>()
            for (p in logs.keys) distance[p] = 0
            while (queue.isNotEmpty()) {
                val p = queue.removeFirst()
                val d = distance.getValue(p)
                if (d >= MAX_DISTANCE) continue
                for (dir in class_2350.values()) {
                    val n = p.method_10093(dir)
                    if (n !in crowns || n in distance) continue
                    distance[n] = d + 1
                    queue.add(n)
                }
            }
            for (p in crowns) {
                if (p in logs) continue
                leaves[p] = distance[p] ?: MAX_DISTANCE
            }

            // Vines: some outer leaves have a vine beside them, hanging down up to four blocks.
            val vines = ArrayList<Pair<class_2338, class_2350>>()
            val taken = HashSet<class_2338>()
            for (p in leaves.keys) {
                for (dir in listOf(class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039)) {
                    var v = p.method_10093(dir)
                    if (v in leaves || v in logs || v in taken) continue
                    val roll = WhiteOakTree.mix(seed, v.method_10263(), v.method_10264(), v.method_10260())
                    if (roll % 14 != 0) continue
                    val length = 1 + (roll / 14) % 4
                    for (k in 0 until length) {
                        if (v in leaves || v in logs || !taken.add(v)) break
                        vines += v to dir.method_10153()
                        v = v.method_10074()
                    }
                }
            }
            // Lichen: patches on the outside of the lowest trunk layers.
            val lichen = ArrayList<Pair<class_2338, class_2350>>()
            for (y in 0..4) for (dx in -2..2) for (dz in -2..2) {
                val p = base.method_10069(dx, y, dz)
                if (p in logs || p in leaves) continue
                for (dir in class_2350.values()) {
                    if (dir.method_10166() == class_2350.class_2351.field_11052) continue
                    if (p.method_10093(dir) !in logs) continue
                    if (WhiteOakTree.mix(seed, p.method_10263(), p.method_10264() + 31, p.method_10260()) % 4 != 0) continue
                    lichen += p to dir
                    break
                }
            }

            fun inside(p: class_2338) = bounds.method_14662(p)
            return WhiteOakModel(
                logs.filterKeys(::inside),
                leaves.filterKeys(::inside),
                footings.filter(::inside),
                vines.filter { inside(it.first) },
                lichen.filter { inside(it.first) },
            )
        }

        /** Adds an ellipsoid of positions whose outer shell is left ragged. */
        private fun blob(into: MutableSet<class_2338>, c: class_2338, r: Double, ry: Double) {
            val ri = r.toInt() + 1; val ryi = ry.toInt() + 1
            for (x in -ri..ri) for (y in -ryi..ryi) for (z in -ri..ri) {
                val d = (x * x + z * z) / (r * r) + (y * y) / (ry * ry)
                if (d <= 1.0 && (d <= 0.8 || (x * 7 + y * 13 + z * 5) and 3 != 0)) into.add(c.method_10069(x, y, z))
            }
        }
    }
}
