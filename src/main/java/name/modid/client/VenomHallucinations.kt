/*
 * Keeps a small set of client-only phantom mobs alive around a bitten player, driven by tick,
 * which must run once per client tick and owns the shared tick counter that every timer reads.
 * tick schedules spawns, then hands each vision to watch or move; a false result marks it done,
 * after which it is stopped and removed from the level once it leaves view or a hard limit passes.
 * spawn picks a type, position and id and registers the entity in both the level and the visions
 * list. Chasers move through approach, lunge, strike and walk-off phases recorded in Vision's
 * mutable fields, using step, ground and inSight for terrain and visibility.
 */
package name.modid.client

import name.modid.config.TvdConfig
import name.modid.vampire.VampireNpc
import name.modid.vampire.VampireNpcs
import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.Werewolves
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1268
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1304
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1314
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2338
import net.minecraft.class_239
import net.minecraft.class_243
import net.minecraft.class_310
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3532
import net.minecraft.class_3959
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Client-side phantom mobs that appear while the player carries a bite and hallucinations are enabled.
 * Chasers spawn out of sight, run in, lunge and strike, then walk off; watchers stand aside and stare.
 * They deal no damage.
 */
@Environment(EnvType.CLIENT)
object VenomHallucinations {
    /**
     * One live phantom; born, lunged and nextGrowl are values of the shared ticks counter, not
     * real time.
     */
    private class Vision(
        val entity: class_1309,
        val speed: Double,
        val born: Int,
        val growl: class_3414?,
        val watcher: Boolean,
    ) {
        /**
         * Starts at the maximum so the first distance comparison in move never counts as stuck.
         */
        var lastDistance = Double.MAX_VALUE
        var stuck = 0
        /**
         * -1 means no lunge yet; otherwise the tick the lunge began.
         */
        var lunged = -1
        var seen = false
        var nextGrowl = 0
        /**
         * Horizontal distance covered since the last footstep sound.
         */
        var walked = 0.0
        /** Direction to walk off in after the strike. */
        var away: class_243? = null
    }

    private val visions = ArrayList<Vision>()
    /**
     * Counts down by one per spawned vision, so every vision gets its own negative id.
     */
    private var nextId = -1000000
    private var ticks = 0
    /**
     * Tick before which no new vision may spawn.
     */
    private var nextAt = 0

    /**
     * Chasers give up after LIFE ticks, and any vision still present after twice LIFE is removed
     * even while in view.
     */
    private const val LIFE = 400
    private const val REACH = 1.7
    private const val LUNGE_TICKS = 5
    /**
     * Compared against distances in blocks, both horizontal and full.
     */
    private const val FAR = 30.0f
    private const val WATCH_TICKS = 600

    fun tick(mc: class_310) {
        // With no player or level the list is simply emptied, without removing entities from any
        // level.
        val player = mc.field_1724 ?: run { visions.clear(); return }
        val level = mc.field_1687 ?: run { visions.clear(); return }
        // While method_1493 holds, ticks does not advance, so every timer pauses.
        if (mc.method_1493()) return
        ticks++

        val bitten = ClientWerewolf.bite(player) != null && TvdConfig.BITE_HALLUCINATIONS.value && player.method_5805()
        // At most three visions exist at once.
        if (bitten && visions.size < 3 && ticks >= nextAt) {
            val strength = ClientWerewolf.venomStrength(player, 0f)
            // The next spawn waits a base delay plus a random extra, each taken by strength
            // between the paired bounds (700 and 500 ticks at one end, 120 and 100 at the other).
            nextAt = ticks + class_3532.method_16439(strength, 700f, 120f).toInt() + level.field_9229.method_43048(class_3532.method_16439(strength, 500f, 100f).toInt())
            spawn(mc)
        }

        val it = visions.iterator()
        while (it.hasNext()) {
            val v = it.next()
            // arrived is true while the vision still has work; losing the bite or the entity being
            // removed ends it at once.
            val arrived = bitten && !v.entity.method_31481() && (if (v.watcher) watch(mc, v) else move(mc, v))
            // A finished vision is held still so it does not drift while waiting to vanish.
            if (!arrived) v.entity.method_18799(class_243.field_1353)
            // Once done, it goes when out of sight, or at once if the bite is gone, it is far off or it is stale.
            if (!arrived && (!inSight(mc, v.entity) || !bitten || v.entity.method_5739(player) > FAR || ticks - v.born > LIFE * 2)) {
                mc.field_1687?.method_2945(v.entity.method_5628(), class_1297.class_5529.field_26999)
                it.remove()
            }
        }
    }

    private fun spawn(mc: class_310) {
        val player = mc.field_1724 ?: return
        val level = mc.field_1687 ?: return
        val r = level.field_9229
        // One spawn in four is a watcher.
        val watcher = r.method_43048(4) == 0
        // Degrees are relative to the player's facing: watchers land 50 to 75 degrees to either
        // side, chasers anywhere from 80 to 280, that is around the back.
        val degrees = if (watcher) {
            val side = if (r.method_43056()) 1f else -1f
            side * (50f + r.method_43057() * 25f)
        } else {
            180f + (r.method_43057() - 0.5f) * 200f
        }
        // Watchers stand 18 to 28 blocks out, chasers 14 to 24.
        val distance = if (watcher) 18.0 + r.method_43058() * 10.0 else 14.0 + r.method_43058() * 10.0
        // Adding 90 turns the yaw into the angle used with cos and sin, so degrees of 0 would be
        // straight ahead and 180 straight behind.
        val angle = Math.toRadians((player.method_36454() + 90f + degrees).toDouble())
        val x = player.method_23317() + cos(angle) * distance
        val z = player.method_23321() + sin(angle) * distance
        // Ground is sought from four blocks above the player's feet; with none found, nothing
        // spawns.
        val y = ground(mc, x, player.method_23318() + 4.0, z) ?: return

        data class Spec(val entity: class_1314?, val speed: Double, val growl: class_3414)

        // Nine outcomes: vampires and werewolves two chances each, every other kind one.
        val spec = when (r.method_43048(9)) {
            0, 1 -> Spec(
                VampireNpcs.VAMPIRE.method_5883(level)?.also {
                    it.method_5841().method_12778(VampireNpc.SKIN, r.method_43048(12))
                    it.method_5841().method_12778(VampireNpc.FLAGS, 2.toByte())
                },
                0.42, class_3417.field_15056,
            )
            2, 3 -> Spec(
                Werewolves.WEREWOLF.method_5883(level)?.also {
                    it.coat = r.method_43048(WerewolfEntity.COATS.size)
                    it.wolfLevel = 1 + r.method_43048(25)
                    it.method_19540(true)
                },
                0.46, class_3417.field_14575,
            )
            4 -> Spec(class_1299.field_6051.method_5883(level), 0.30, class_3417.field_15174)
            5 -> Spec(
                class_1299.field_6137.method_5883(level)?.also {
                    it.method_5673(class_1304.field_6173, class_1799(class_1802.field_8102))
                },
                0.30, class_3417.field_15200,
            )
            6 -> Spec(class_1299.field_6079.method_5883(level), 0.36, class_3417.field_15170)
            7 -> Spec(
                class_1299.field_6055.method_5883(level)?.also { it.method_19540(true) },
                0.42, class_3417.field_14575,
            )
            else -> Spec(class_1299.field_6071.method_5883(level), 0.30, class_3417.field_14680)
        }
        // Entity creation can yield null, in which case this spawn attempt is dropped.
        val entity = spec.entity ?: return
        (entity as? class_1308)?.method_5977(true)
        entity.method_5808(x, y, z, 0f, 0f)

        // Chasers never appear within the field of view; watchers may.
        if (!watcher && inSight(mc, entity)) return
        face(entity, player.method_23317(), player.method_23321())
        entity.method_22862()
        val id = nextId--
        entity.method_5838(id)
        level.method_2942(id, entity)
        // The first growl comes 20 to 79 ticks after spawning.
        visions.add(Vision(entity, spec.speed, ticks, spec.growl, watcher).also {
            it.nextGrowl = ticks + 20 + r.method_43048(60)
        })
    }

    /** A watcher: stands still facing the player, and leaves once seen and then lost from view, or after WATCH_TICKS. */
    private fun watch(mc: class_310, v: Vision): Boolean {
        val player = mc.field_1724 ?: return false
        val e = v.entity
        face(e, player.method_23317(), player.method_23321())
        e.method_22862()
        e.method_18799(class_243.field_1353)
        if (inSight(mc, e)) v.seen = true else if (v.seen) return false // done once it slips away from view
        // A watcher never seen still leaves after WATCH_TICKS.
        return ticks - v.born < WATCH_TICKS
    }

    private fun move(mc: class_310, v: Vision): Boolean {
        val player = mc.field_1724 ?: return false
        val e = v.entity
        if (ticks - v.born > LIFE) return false // gives up after LIFE ticks

        val dx = player.method_23317() - e.method_23317()
        val dz = player.method_23321() - e.method_23321()
        val distance = sqrt(dx * dx + dz * dz)
        // Growls run before any phase check, so they continue through lunge and walk-off.
        growl(mc, v, distance)

        // After the strike it walks off along `away`, turning aside when blocked.
        v.away?.let { away ->
            if (!inSight(mc, e) || distance > FAR) return false // done once out of view or far off
            // A blocked step turns the away direction by a quarter turn, left or right at random,
            // and tries again next tick.
            if (!step(mc, v, away.field_1352 * v.speed, away.field_1350 * v.speed, false)) v.away = away.method_1024(1.5707964f * (if (mc.field_1687!!.field_9229.method_43056()) 1f else -1f))
            return true
        }

        // During the lunge it closes 0.25 blocks per tick for LUNGE_TICKS ticks, then strikes
        // once.
        if (v.lunged >= 0) {
            if (ticks - v.lunged >= LUNGE_TICKS) {
                strike(mc, v)
                // Then it turns away from the player, at a slight random angle.
                val side = class_243(-dx, 0.0, -dz).method_1029().let { if (it.method_1027() < 0.0001) class_243(1.0, 0.0, 0.0) else it }
                // The random turn lies within 0.6 radians either way.
                v.away = side.method_1024((mc.field_1687!!.field_9229.method_43057() - 0.5f) * 1.2f)
                return true
            }
            // The floor of 0.01 keeps the division finite when the entity sits on the player.
            step(mc, v, dx / distance.coerceAtLeast(0.01) * 0.25, dz / distance.coerceAtLeast(0.01) * 0.25, true)
            return true
        }

        // Within 2.9 blocks horizontally the lunge begins, with a swing and a louder, deeper
        // growl.
        if (distance <= 2.9) {
            v.lunged = ticks
            e.method_6104(class_1268.field_5808)
            if (e is WerewolfEntity) e.triggerAnim("actions", "attack") // werewolves also play their own attack animation
            v.growl?.let { sound -> mc.field_1687?.method_8486(e.method_23317(), e.method_23318(), e.method_23321(), sound, class_3419.field_15251, 1.2f, 0.7f, false) }
            return true
        }

        // Keep pushing unless it is clearly stuck to some obstacle.
        v.stuck = if (distance > v.lastDistance - 0.05) v.stuck + 1 else 0
        v.lastDistance = distance
        if (v.stuck > 15) return false

        // A normal step moves speed blocks straight at the player; a failed step ends the chase.
        return step(mc, v, dx / distance * v.speed, dz / distance * v.speed, true)
    }

    /** The strike: purely visual and audible, no damage is dealt. */
    private fun strike(mc: class_310, v: Vision) {
        val player = mc.field_1724 ?: return
        val e = v.entity
        player.method_5879((Math.toDegrees(atan2(e.method_23321() - player.method_23321(), e.method_23317() - player.method_23317())) - player.method_36454()).toFloat())
        CameraShake.start(1.2f, 6)
        mc.field_1687?.method_8486(
            player.method_23317(), player.method_23318(), player.method_23321(),
            class_3417.field_15115, class_3419.field_15248,
            1f, 0.9f + mc.field_1687!!.field_9229.method_43057() * 0.2f, false,
        )
    }

    private fun growl(mc: class_310, v: Vision, distance: Double) {
        val level = mc.field_1687 ?: return
        val e = v.entity
        // Growls only within 24 blocks, then waits 50 to 129 ticks before the next.
        if (ticks >= v.nextGrowl && distance < 24.0) {
            v.nextGrowl = ticks + 50 + level.field_9229.method_43048(80)
            v.growl?.let { sound -> level.method_8486(e.method_23317(), e.method_23318(), e.method_23321(), sound, class_3419.field_15251, 1f, 0.8f + level.field_9229.method_43057() * 0.3f, false) }
        }
    }

    // A step needs ground to stand on that rises less than 1.3 blocks above the current height.
    private fun step(mc: class_310, v: Vision, mx: Double, mz: Double, face: Boolean): Boolean {
        val player = mc.field_1724 ?: return false
        val level = mc.field_1687 ?: return false
        val e = v.entity
        val nx = e.method_23317() + mx
        val nz = e.method_23321() + mz
        // Starting the search 1.2 above lets it climb one block: from y 64 it begins at block 65,
        // and 65 minus 64 passes; drops of up to about ten blocks are accepted.
        val y = ground(mc, nx, e.method_23318() + 1.2, nz)?.takeIf { it - e.method_23318() < 1.3 } ?: return false
        // Chasing steps face the player; walk-off steps face the way they move.
        val yaw = if (face) (Math.toDegrees(atan2(player.method_23321() - nz, player.method_23317() - nx)) - 90.0).toFloat()
        else (Math.toDegrees(atan2(mz, mx)) - 90.0).toFloat()
        e.method_5759(nx, y, nz, yaw, 0f, 1, false)
        e.field_6241 = yaw
        e.method_18799(class_243(mx, 0.0, mz))
        // Footstep sounds every 1.6 blocks walked, while within 20 blocks of the player.
        v.walked += sqrt(mx * mx + mz * mz)
        // 400 is 20 squared, matching the squared distance used here.
        if (v.walked > 1.6 && e.method_5858(player) < 400.0) {
            v.walked = 0.0
            val below = class_2338.method_49637(nx, y - 0.2, nz)
            val sound = level.method_8320(below).method_26231()
            // The block's own step sound plays at 30 percent of its volume.
            level.method_8486(nx, y, nz, sound.method_10594(), class_3419.field_15251, sound.field_11540 * 0.3f, sound.field_11539, false)
        }
        return true
    }

    private fun face(e: class_1297, x: Double, z: Double) {
        // Subtracting 90 turns the atan2 angle into the yaw convention used by spawn's placement.
        val yaw = (Math.toDegrees(atan2(z - e.method_23321(), x - e.method_23317())) - 90.0).toFloat()
        e.method_36456(yaw)
        if (e is class_1309) {
            e.field_6283 = yaw
            e.field_6241 = yaw
        }
    }

    /** Whether the entity lies within a widened field of view with no block in between. */
    private fun inSight(mc: class_310, e: class_1297): Boolean {
        val player = mc.field_1724 ?: return false
        val eye = player.method_5836(1f)
        val to = e.method_5829().method_1005().method_1020(eye)
        val len = to.method_1033()
        // An entity at the eye counts as in sight.
        if (len < 0.001) return true
        // Half the view angle is half the FOV widened by 1.6 plus 12 degrees; a 70 degree FOV
        // gives 35 × 1.6 + 12 = 68 degrees.
        val half = Math.toRadians(mc.field_1690.method_41808().method_41753().toDouble() * 0.5 * 1.6 + 12.0)
        if (player.method_5828(1f).method_1026(to.method_1021(1.0 / len)) < cos(half)) return false
        // With no level to trace in, the entity counts as visible.
        val hit = mc.field_1687?.method_17742(class_3959(eye, e.method_5829().method_1005(), class_3959.class_3960.field_23142, class_3959.class_242.field_1348, player)) ?: return true
        // It is visible when the ray hits nothing, or hits no nearer than the entity's centre,
        // allowing 0.5 in squared distance.
        return hit.method_17783() == class_239.class_240.field_1333 || hit.method_17784().method_1025(eye) >= len * len - 0.5
    }

    /**
     * Scans down at most 12 blocks from fromY and returns the height of the first position whose
     * block fails method_51366 while the one below passes it, or null.
     */
    private fun ground(mc: class_310, x: Double, fromY: Double, z: Double): Double? {
        val level = mc.field_1687 ?: return null
        val pos = class_2338.class_2339(class_3532.method_15357(x), class_3532.method_15357(fromY), class_3532.method_15357(z))
        repeat(12) {
            val state = level.method_8320(pos)
            val below = level.method_8320(pos.method_10074())
            if (!state.method_51366() && below.method_51366()) return pos.method_10264().toDouble()
            pos.method_10100(0, -1, 0)
        }
        return null
    }

    /**
     * Unlike the early exits in tick, this removes every vision's entity from the current level
     * before emptying the list.
     */
    fun clear() {
        val level = class_310.method_1551().field_1687
        for (v in visions) level?.method_2945(v.entity.method_5628(), class_1297.class_5529.field_26999)
        visions.clear()
    }
}
