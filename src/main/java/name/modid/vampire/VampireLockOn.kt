/*
 * Lets a vampire player rush the opponent of its latest fight. The damage hook stores each hit as
 * a Fight for the vampire side, and opponent() turns that record into a live target while it is
 * young enough. problem() runs the checks that both use() and the readiness pass share. tick()
 * ends rushes, keeps smoothed paces for fighters so problem() can judge fleeing and running, and
 * sends READY_PACKET only when the lockable opponent's id changes. use() sets the rush deadline
 * and sends CHASE_PACKET.
 */
package name.modid.vampire

import java.util.UUID

import kotlin.jvm.JvmStatic
import kotlin.math.ceil
import kotlin.math.sqrt

import name.modid.TvdVampires
import name.modid.config.TvdConfig

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Lock-on: a vampire rushes at the opponent of its most recent fight. Every 5 ticks the server
 * tells each vampire's client which opponent it could lock onto (only when that changes), and a
 * chase packet is sent when the rush starts.
 */
object VampireLockOn {
    /**
     * These ids name the payloads sent to the vampire's client: CHASE_PACKET in use() and
     * READY_PACKET in tick().
     */
    val CHASE_PACKET = TvdVampires.id("lock_on_chase")
    val READY_PACKET = TvdVampires.id("lock_on_ready")

    /** The last opponent a vampire fought, and the server tick the hit landed on. */
    private class Fight(val opponent: UUID, val tick: Int)
    /**
     * Each vampire keeps only its latest fight, because each new hit overwrites the entry.
     */
    private val fights = HashMap<UUID, Fight>()
    private val told = HashMap<UUID, Int>() // vampire -> opponent id the client was last told

    /** Distance the chase stops short of. */
    const val STOP_DISTANCE = 2.2

    // -- how fast fighters are moving right now (for the flee and still checks) --

    /** Smoothed recent horizontal velocity, in blocks per tick. */
    private class Pace(var x: Double, var z: Double, var vx: Double = 0.0, var vz: Double = 0.0) {
        /**
         * This is the length of the smoothed horizontal velocity, compared against RUNNING in
         * problem().
         */
        val speed get() = sqrt(vx * vx + vz * vz)
        // Blended a bit so one odd sample doesn't whip the estimate around
        fun update(nx: Double, nz: Double) {
            // Each update moves the velocity 30% toward the latest per-tick step. For example,
            // with vx 0 and a 0.1 step, vx becomes 0.03, then 0.051 on the next equal step.
            vx += (nx - x - vx) * 0.3
            vz += (nz - z - vz) * 0.3
            x = nx
            z = nz
        }
    }
    /**
     * Paces are created and trimmed only in tick(), so a fighter has no entry until a tick has run
     * after the hit.
     */
    private val paces = HashMap<UUID, Pace>()

    // Speed per tick above which someone counts as running
    private const val RUNNING = 0.07
    // Largest height difference between vampire and opponent that a rush can cover
    private const val MAX_RISE = 4.0

    // Rushes under way: vampire -> server tick at which the rush is over.
    private val rushing = HashMap<UUID, Int>()

    fun register() {
        // Any hit between a vampire player and a living entity makes them each other's opponent.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register { entity, source, _ ->
            val attacker = source.method_5529() as? class_1309
            if (attacker != null && attacker !== entity) {
                // The tick falls back to 0 when method_5682() gives null.
                val tick = entity.method_5682()?.method_3780() ?: 0
                if (attacker is class_3222 && Vampirism.isVampire(attacker))
                    fights[attacker.method_5667()] = Fight(entity.method_5667(), tick)
                if (entity is class_3222 && Vampirism.isVampire(entity))
                    fights[entity.method_5667()] = Fight(attacker.method_5667(), tick)
            }
            // Returning true never blocks the damage; the hook only records fights.
            true
        }
        ServerTickEvents.END_SERVER_TICK.register { server -> tick(server) }
        // Paces are not removed here; tick's retainAll drops them once the player is out of every
        // fight.
        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            fights.remove(handler.field_14140.method_5667())
            told.remove(handler.field_14140.method_5667())
            rushing.remove(handler.field_14140.method_5667())
        }
    }

    /** Whether the player is in the middle of a rush. */
    @JvmStatic fun isRushing(player: class_1657): Boolean =
        player.method_5667() in rushing

    /** The opponent of the vampire's remembered fight, or null once the fight is too old or the opponent is gone. */
    private fun opponent(vampire: class_3222): class_1309? {
        val fight = fights[vampire.method_5667()] ?: return null
        // The config value times 20 is compared with the tick difference, so a value of 10 keeps a
        // fight for 200 ticks.
        if (vampire.field_13995.method_3780() - fight.tick >
            (TvdConfig.LOCK_ON_MEMORY.value * 20).toInt()) {
            fights.remove(vampire.method_5667())
            return null
        }
        val other = (vampire.method_37908() as class_3218).method_14190(fight.opponent) as? class_1309
            ?: return null
        // These rejections return null but keep the Fight entry, so the same opponent can qualify
        // again later. Only age removes the entry.
        if (!other.method_5805() || other.method_7325() ||
            other is class_1657 && other.method_7337()) return null
        return other
    }

    /** Why the pursuit can't start right now, or null if it can. */
    private fun problem(vampire: class_3222, other: class_1309?): String? {
        // Check order decides which message key the player sees; setting and level checks come
        // before anything about the opponent.
        if (!TvdConfig.LOCK_ON.value) return "lock_on_off"
        if (Vampirism.data(vampire).level < TvdConfig.LOCK_ON_LEVEL.value) return "lock_on_level"
        // A weakened vampire can't lock on
        if (Vampirism.hasState(vampire, 643117)) return "lock_on_weak"
        if (other == null) return "lock_on_nobody"

        // The distance is horizontal only; the vertical gap is checked separately against
        // MAX_RISE.
        val here = flatDistance(vampire, other)
        // Too far above or below to rush
        if (Math.abs(other.method_23318() - vampire.method_23318()) > MAX_RISE) return "lock_on_height"
        if (here < TvdConfig.LOCK_ON_DISTANCE.value) return "lock_on_near"
        if (here > TvdConfig.LOCK_ON_RANGE.value) return "lock_on_far"

        // No rush while the vampire itself is running away from its opponent
        paces[vampire.method_5667()]?.let { mine ->
            if (here > 0.001) {
                val dx = other.method_23317() - vampire.method_23317()
                val dz = other.method_23321() - vampire.method_23321()
                // This is the vampire's velocity component away from the opponent. For example, vx
                // -0.1, dx 5, dz 0 and here 5 give -(-0.5)/5 = 0.1, which is above 0.07, so the
                // vampire counts as fleeing.
                val receding = -(mine.vx * dx + mine.vz * dz) / here
                if (receding > RUNNING) return "lock_on_fleeing"
            }
        }
        // Only a running opponent can be rushed
        val otherPace = paces[other.method_5667()]
        // An opponent without a pace entry counts as speed 0 and is reported as still.
        if ((otherPace?.speed ?: 0.0) < RUNNING) return "lock_on_still"
        return null
    }

    /** Starts a rush at the current opponent, or tells the vampire why it can't. */
    fun use(vampire: class_3222): Boolean {
        val other = opponent(vampire)
        problem(vampire, other)?.let {
            VampireAbilities.message(vampire, it, TvdConfig.LOCK_ON_LEVEL.value, TvdConfig.LOCK_ON_DISTANCE.value)
            return false
        }
        // problem() already returns lock_on_nobody for a null opponent, so this only narrows the
        // type.
        if (other == null) return false

        // The config speed is divided by 20 to get blocks per tick. For example, 10 gives 0.5.
        val speed = TvdConfig.LOCK_ON_SPEED.value / 20.0
        // At 0.5 per tick over 8 blocks, ceil(16) = 16, plus 20 spare ticks gives 36.
        val ticks = ceil(flatDistance(vampire, other) / speed).toInt() + 20
        rushing[vampire.method_5667()] = vampire.field_13995.method_3780() + ticks

        val buf = PacketByteBufs.create()
        buf.method_10804(other.method_5628())
        // The speed goes out as a varint scaled by 1000, so 0.5 is sent as 500.
        buf.method_10804((speed * 1000).toInt())
        buf.method_10804(ticks)
        ServerPlayNetworking.send(vampire, CHASE_PACKET, buf)
        ModSounds.play(vampire, ModSounds.VAMPIRE_RUSH, 1.0f, 0.8f, 0.9)
        if (other is class_3222) // warn a player who is being rushed
            other.method_7353(
                class_2561.method_43469("message.tvd-vampires.lock_on_victim", vampire.method_5476()), true
            )
        return true
    }

    /**
     * Every server tick: ends finished rushes and updates the paces of everyone in a fight. Every
     * 5 ticks each vampire is told which opponent it could lock onto, and every 200 ticks old
     * fights are forgotten.
     */
    private fun tick(server: net.minecraft.server.MinecraftServer) {
        // Rushes end first, then paces update, then readiness goes out every 5 ticks and old
        // fights are pruned every 200.
        val now = server.method_3780()
        // A rush ends when its time is up or the player is gone
        val iterator = rushing.entries.iterator()
        while (iterator.hasNext()) {
            val (id, until) = iterator.next()
            val player = server.method_3760().method_14602(id)
            if (player != null && now <= until) {
                // While the deadline hasn't passed, method_38785 is called on the rushing player
                // every tick.
                player.method_38785()
                continue
            }
            // Removing through the iterator lets entries be dropped while the map is being walked.
            iterator.remove()
        }

        val seen = HashSet<UUID>()
        for (p in server.method_3760().method_14571()) {
            val other = opponent(p) ?: continue
            // A new Pace starts at the current position, so its first update adds no velocity.
            if (seen.add(other.method_5667()))
                paces.getOrPut(other.method_5667()) { Pace(other.method_23317(), other.method_23321()) }
                    .update(other.method_23317(), other.method_23321())
            if (seen.add(p.method_5667()))
                paces.getOrPut(p.method_5667()) { Pace(p.method_23317(), p.method_23321()) }
                    .update(p.method_23317(), p.method_23321())
        }
        // Anyone not seen as a fighter this tick loses their pace, which resets their smoothing.
        paces.keys.retainAll(seen) // keep paces only for who is in a fight
        if (now % 5 != 0) return // readiness is only sent every 5 ticks

        for (vampire in server.method_3760().method_14571()) {
            // Non-vampires are always given -1, so a player who stops being a vampire is told -1
            // once.
            val o = if (Vampirism.isVampire(vampire)) opponent(vampire)?.takeIf { problem(vampire, it) == null } else null
            val ev = o?.method_5628() ?: -1
            // A missing entry counts as -1, so a vampire with nothing to lock onto sends no packet
            // at first.
            if ((told[vampire.method_5667()] ?: -1) != ev) {
                told[vampire.method_5667()] = ev
                val buf = PacketByteBufs.create()
                buf.method_10804(ev)
                ServerPlayNetworking.send(vampire, READY_PACKET, buf)
            }
        }

        // Forget fights older than the lock-on memory
        val memory = (TvdConfig.LOCK_ON_MEMORY.value * 20).toInt()
        // opponent() also removes expired fights when it reads them; this sweep catches fights
        // that are never read.
        if (now % 200 == 0)
            fights.entries.removeIf { now - it.value.tick > memory }
    }

    /**
     * The vertical axis is ignored, so targets straight above or below measure as close.
     */
    fun flatDistance(a: class_1309, b: class_1309): Double {
        val dx = a.method_23317() - b.method_23317(); val dz = a.method_23321() - b.method_23321(); return sqrt(dx * dx + dz * dz)
    }
}
