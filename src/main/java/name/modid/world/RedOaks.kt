/*
 * Keeps at most one red oak per owner in the overworld, plus a queue of owners still waiting for a
 * spot, and saves both in one persistent record loaded through data. sprout queues a Pending entry
 * and trySprout searches around it; plant turns that entry into an Oak at a surface spot. The
 * periodic tick then retries queued entries and grows each sapling once enough game time has
 * passed. The tick also crumbles oaks that wither has marked and keeps grown oaks registered with
 * WhiteOakTrees. Hand-placed or bonemealed saplings enter the same map under a random owner id
 * whose high half is zero.
 */
package name.modid.world

import java.util.UUID

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

import name.modid.block.ModBlocks
import name.modid.config.TvdConfig

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_124
import net.minecraft.class_18
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2390
import net.minecraft.class_2397
import net.minecraft.class_2398
import net.minecraft.class_2465
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2561
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_5819
import net.minecraft.server.MinecraftServer

import org.joml.Vector3f

/**
 * Per-player red oaks in the overworld: sprouted near the player, grown once the configured time
 * has passed, and crumbled away when marked as withering.
 */
object RedOaks {
    /** Horizontal half-width of the area cleared when a red oak crumbles. */
    const val REACH = 9
    /** Height of that area above the base. */
    const val HEIGHT = 20

    // --- State -----------------------------------------------------------------------------

    class Oak(val owner: UUID, val x: Int, val y: Int, val z: Int, val planted: Long) {
        /**
         * Set once grow has built the tree; the tick then stops timing and stops restoring the
         * sapling.
         */
        var grown = false
        /**
         * Number of logs grow actually placed, which excludes spots already occupied by other
         * solid blocks.
         */
        var logs = 0
        /**
         * While true, of, exists and nearest ignore this oak, and the next tick that finds its
         * chunk loaded crumbles and removes it.
         */
        var withering = false
        fun pos(): class_2338 = class_2338(x, y, z)
    }

    /**
     * Only x and z are kept, because each attempt picks its own columns and surface finds the
     * height.
     */
    class Pending(val owner: UUID, val x: Int, val z: Int)

    /**
     * Both maps are keyed by owner, so each owner has at most one oak and one pending entry, and
     * iteration follows insertion order.
     */
    class Data : class_18() {
        val oaks = LinkedHashMap<UUID, Oak>()
        val pending = LinkedHashMap<UUID, Pending>()

        /**
         * Writes every oak and pending entry as compound tags in two lists; load reads back the
         * same key names.
         */
        override fun method_75(tag: class_2487): class_2487 {
            val list = class_2499()
            for (o in oaks.values) {
                list.add(class_2487().apply {
                    method_25927("Owner", o.owner); method_10569("X", o.x); method_10569("Y", o.y); method_10569("Z", o.z)
                    method_10544("Planted", o.planted); method_10556("Grown", o.grown); method_10569("Logs", o.logs)
                    method_10556("Withering", o.withering)
                })
            }
            tag.method_10566("Oaks", list)
            val pen = class_2499()
            for (p in pending.values) pen.add(class_2487().apply {
                method_25927("Owner", p.owner); method_10569("X", p.x); method_10569("Z", p.z)
            })
            tag.method_10566("Pending", pen)
            return tag
        }

        companion object {
            /**
             * A duplicate owner in the saved list overwrites the earlier entry, so the last one
             * wins.
             */
            fun load(tag: class_2487): Data {
                val d = Data()
                // 10 is the compound tag type
                for (e in tag.method_10554("Oaks", 10)) {
                    val t = e as class_2487
                    val o = Oak(t.method_25926("Owner"), t.method_10550("X"), t.method_10550("Y"), t.method_10550("Z"), t.method_10537("Planted"))
                    o.grown = t.method_10577("Grown"); o.logs = t.method_10550("Logs")
                    o.withering = t.method_10577("Withering")
                    d.oaks[o.owner] = o
                }
                for (e in tag.method_10554("Pending", 10)) {
                    val t = e as class_2487
                    d.pending[t.method_25926("Owner")] = Pending(t.method_25926("Owner"), t.method_10550("X"), t.method_10550("Z"))
                }
                return d
            }
        }
    }

    /**
     * One record under the name "tvd_red_oaks", held by the level from method_30002 whatever level
     * the caller is in; it is loaded from the saved tag or created empty on first use.
     */
    fun data(server: MinecraftServer): Data =
        server.method_30002().method_17983().method_17924({ Data.load(it) }, { Data() }, "tvd_red_oaks")

    /**
     * A withering oak counts as none, so its owner can sprout again before it has crumbled.
     */
    fun of(server: MinecraftServer, owner: UUID): Oak? =
        data(server).oaks[owner]?.takeIf { !it.withering }

    // --- Sprouting -------------------------------------------------------------------------

    /**
     * Queues a red oak around the player's position and tries to plant it right away.
     */
    fun sprout(player: class_3222) {
        if (!TvdConfig.RED_OAK.value) return
        val server = player.field_13995!!
        val d = data(server)
        // An owner with a living oak, grown or not, cannot queue a second one.
        if (of(server, player.method_5667()) != null) return            // one per planter
        // Queues the player's current block x and z, replacing any earlier pending entry of the
        // same owner.
        d.pending[player.method_5667()] = Pending(player.method_5667(), player.method_31477(), player.method_31479())
        d.method_80()
        // If no spot is found here, the entry stays queued and the tick retries it.
        trySprout(server, d.pending[player.method_5667()]!!, force = true)
    }

    /**
     * Tries up to 60 random spots between 8 blocks and the configured radius from the pending
     * position. Spots in unloaded chunks are only checked while the load budget lasts.
     */
    private fun trySprout(server: MinecraftServer, p: Pending, force: Boolean): Boolean {
        val level = server.method_30002()
        val rand = level.field_9229
        val radius = TvdConfig.RED_OAK_RADIUS.value.toDouble()
        // The check is a post-decrement: a budget of 4 lets four unloaded-chunk spots through (4,
        // 3, 2, 1) and stops at 0; the tick passes force = false, so its retries never probe
        // unloaded chunks.
        var loadBudget = if (force) 4 else 0   // limits how many unloaded chunks get probed
        repeat(60) {
            val angle = rand.method_43058() * Math.PI * 2
            // The distance is spread over the ring from 8 to the radius. If the configured radius
            // is below 8, every draw lands between the radius and 8 and the coercion clamps it, so
            // radius 5 always gives distance 5.
            val dist = (8 + rand.method_43058() * (radius - 8)).coerceAtMost(radius)
            val x = p.x + (cos(angle) * dist).toInt()
            val z = p.z + (sin(angle) * dist).toInt()
            // Shifting right by 4 gives the chunk coordinate, including negative ones: x = -1 lies
            // in chunk -1 and x = 17 in chunk 1.
            if (!level.method_8393(x shr 4, z shr 4)) {
                if (loadBudget-- <= 0) return@repeat
            }
            val at = surface(level, x, z) ?: return@repeat
            plant(server, p.owner, at)
            // repeat is inline, so this returns from trySprout itself and ends the remaining
            // attempts after the first success.
            return true
        }
        return false
    }

    /**
     * The surface spot in column x/z if it stands on dirt, holds no fluid, sees the sky and has
     * thirteen blocks of free space above it; null otherwise.
     */
    fun surface(level: class_3218, x: Int, z: Int): class_2338? =
        level.method_8624(class_2902.class_2903.field_13203, x, z).let { y ->
            val pos = class_2338(x, y, z)
            val ground = level.method_8320(pos.method_10074())
            // The column is rejected unless the block below carries the block tag, the spot holds
            // no fluid and it sees the sky.
            if (!ground.method_26164(class_3481.field_29822) || !level.method_8316(pos).method_15769() || !level.method_8311(pos)) null
            else {
                // Only air, replaceable blocks or leaves may stand above.
                for (dy in 0..12) {
                    // dy runs from 0 to 12, so the spot itself and the twelve blocks above it are
                    // all checked.
                    val s = level.method_8320(pos.method_10086(dy))
                    if (!s.method_26215() && !s.method_45474() && !s.method_26164(class_3481.field_15503)) return@let null
                }
                pos
            }
        }

    private fun plant(server: MinecraftServer, owner: UUID, at: class_2338) {
        val level = server.method_30002()
        level.method_8501(at, ModBlocks.RED_OAK_SAPLING.method_9564())
        val d = data(server)
        d.pending.remove(owner)
        d.oaks[owner]?.takeIf { it.withering }?.let { crumble(level, it) }
        d.oaks[owner] = Oak(owner, at.method_10263(), at.method_10264(), at.method_10260(), level.method_8510())
        d.method_80()
        level.method_14199(class_2390(Vector3f(0.85f, 0.1f, 0.1f), 1.2f),
            at.method_10263() + 0.5, at.method_10264() + 0.5, at.method_10260() + 0.5, 30, 0.4, 0.4, 0.4, 0.0)
        level.method_8396(null, at, class_3417.field_28563, class_3419.field_15245, 1f, 0.6f)
        server.method_3760().method_14602(owner)?.method_43496(
            class_2561.method_43469("message.tvd-vampires.red_oak_sprouted", at.method_10263(), at.method_10264(), at.method_10260()).method_27692(class_124.field_1061))
    }

    // --- Growing ---------------------------------------------------------------------------

    /**
     * Builds the full tree around the oak's base. The shape is seeded from the owner and the
     * position, so the same oak always grows the same way.
     */
    private fun grow(level: class_3218, oak: Oak) {
        val base = oak.pos()
        // Hand-placed oaks have owner ids whose most significant bits are zero, so for them the
        // seed is just the packed base position.
        val rng = class_5819.method_43049(oak.owner.mostSignificantBits xor base.method_10063())
        val logs = HashMap<class_2338, class_2350.class_2351>()
        val leaves = HashSet<class_2338>()

        fun log(p: class_2338, axis: class_2350.class_2351) { logs[p] = axis }

        // Trunk: 3×3 for the first five layers, 2×2 up to layer eleven, then a single log.
        val height = 16 + rng.method_43048(4)
        // The height is 16 to 19. Layers 0 to 4 are 3×3 around the base, layers 5 to 10 are 2×2
        // toward +x/+z, and everything higher is the single base column.
        for (y in 0 until height) {
            val half = when {
                y < 5 -> -1..1
                y < 11 -> 0..1
                else -> 0..0
            }
            for (dx in half) for (dz in half) log(base.method_10069(dx, y, dz), class_2350.class_2351.field_11052)
        }
        // Buttresses: flat logs around the trunk's foot, their axis pointing outward.
        for (dir in class_2350.class_2353.field_11062) {
            for (out in 2..3) for (w in -1..1) {
                // Two steps out, three logs side by side; three steps out, only the centre one.
                // That makes four logs per horizontal direction and sixteen in the layer of the
                // base.
                if (out == 3 && w != 0) continue
                val side = dir.method_10170()
                // The offset moves out along the direction and sideways along its clockwise
                // neighbour, and the log lies along the direction's own axis.
                log(base.method_10069(dir.method_10148() * out + side.method_10148() * w, 0, dir.method_10165() * out + side.method_10165() * w),
                    dir.method_10166())
            }
        }

        // Limbs: each leaves the trunk at a random height and rises outward at its own angle.
        val limbs = 7 + rng.method_43048(2)
        for (i in 0 until limbs) {
            // Limbs are spaced evenly around the trunk (7 or 8 of them), and each is turned by up
            // to 0.5 radians more.
            val angle = (2 * Math.PI * i / limbs) + rng.method_43058() * 0.5
            // Limbs leave the trunk 7 to 12 blocks up and run for 7 to 9 whole steps, since reach
            // is below 10.
            val emergeAt = 7 + rng.method_43048(6)
            val reach = 7 + rng.method_43058() * 3
            var end = base.method_10086(emergeAt)
            var s = 1
            while (s <= reach.toInt()) {
                // Each step rises by 0.55 truncated, so steps 1, 2 and 7 sit 0, 1 and 3 blocks
                // above the exit height.
                val p = base.method_10069(Math.round(cos(angle) * s).toInt(), emergeAt + (s * 0.55).toInt(),
                    Math.round(sin(angle) * s).toInt())
                // putIfAbsent keeps any trunk or earlier limb log already at that spot with its
                // own axis. Each limb log lies along x or z, whichever the limb's direction
                // favours.
                logs.putIfAbsent(p, if (abs(cos(angle)) > abs(sin(angle))) class_2350.class_2351.field_11048 else class_2350.class_2351.field_11051)
                end = p; s++
            }
            // Every limb ends in a blob of leaves at its tip.
            blob(leaves, end, 4.2 + rng.method_43058() * 1.0, 2.8)
        }
        blob(leaves, base.method_10086(height), 7.5, 4.0)          // the cap
        blob(leaves, base.method_10086(height - 3), 8.5, 2.8)      // the shoulder

        var placed = 0
        for ((p, axis) in logs) {
            val cur = level.method_8320(p)
            // The base is always overwritten so the sapling is replaced; other logs go only into
            // air, replaceable blocks or leaves.
            if (p == base || cur.method_26215() || cur.method_45474() || cur.method_26164(class_3481.field_15503)) {
                level.method_8652(p, ModBlocks.RED_OAK_LOG.method_9564()
                    .method_11657(class_2465.field_11459, axis), 2)
                placed++
            }
        }
        for (p in leaves) {
            // Log positions are skipped, so a leaf blob never replaces wood.
            if (p in logs) continue
            val cur = level.method_8320(p)
            // Unlike logs, leaves do not overwrite existing leaves or solid blocks.
            if (cur.method_26215() || cur.method_45474())
                level.method_8652(p, ModBlocks.RED_OAK_LEAVES.method_9564()
                    .method_11657(class_2397.field_11200, true), 2)
        }

        // Callers must save the data afterwards; grow itself never calls method_80.
        oak.grown = true; oak.logs = placed
        level.method_14199(class_2390(Vector3f(0.85f, 0.1f, 0.1f), 1.6f),
            base.method_10263() + 0.5, base.method_10264() + height * 0.7, base.method_10260() + 0.5, 120, 3.0, 3.0, 3.0, 0.0)
        level.method_8396(null, base, class_3417.field_42554, class_3419.field_15245, 1.5f, 0.5f)
        level.method_8503().method_3760().method_14602(oak.owner)?.method_43496(
            class_2561.method_43471("message.tvd-vampires.red_oak_grown").method_27692(class_124.field_1061))
    }

    /** Adds an ellipsoid of positions whose outer shell is left ragged. */
    private fun blob(into: MutableSet<class_2338>, c: class_2338, r: Double, ry: Double) {
        // The scan box is one block wider than each radius so that the outer shell fits inside it.
        val ri = r.toInt() + 1; val ryi = ry.toInt() + 1
        for (x in -ri..ri) for (y in -ryi..ryi) for (z in -ri..ri) {
            val d = (x * x + z * z) / (r * r) + (y * y) / (ry * ry)
            // Points whose normalized distance is at most 0.8 are always kept. Shell points are
            // dropped when (7x+13y+5z) is a multiple of 4, so the rag is fixed, not random: at r =
            // 4.2, (0, 0, 4) gives d ≈ 0.91 and 20 and 3 = 0, so it is left out.
            if (d <= 1.0 && (d <= 0.8 || (x * 7 + y * 13 + z * 5) and 3 != 0)) into.add(c.method_10069(x, y, z))
        }
    }

    // --- Lifecycle events ------------------------------------------------------------------

    /**
     * Records a sapling placed by hand in the overworld as an oak under a random owner id,
     * unless one is already recorded at that position.
     */
    fun placedByHand(level: class_3218, pos: class_2338) {
        if (level.method_27983() != class_1937.field_25179) return
        val server = level.method_8503()
        val d = data(server)
        // Any oak recorded at the same position blocks a second record, including a grown or
        // withering one.
        if (d.oaks.values.any { it.pos() == pos }) return
        // Only the low half is random; no player UUID is created with an all-zero high half here.
        val id = UUID(0, level.field_9229.method_43055())   // random id that belongs to no player
        d.oaks[id] = Oak(id, pos.method_10263(), pos.method_10264(), pos.method_10260(), level.method_8510())
        d.method_80()
    }

    /**
     * Grows the sapling at pos right now. In the overworld an ungrown, living oak recorded there is
     * used and the result is recorded; otherwise an oak under a random owner id is grown.
     */
    fun growNow(level: class_3218, pos: class_2338): Boolean {
        val server = level.method_8503()
        val d = data(server)
        val overworld = level.method_27983() == class_1937.field_25179
        // Outside the overworld, or when no matching oak exists, a throwaway oak is grown under a
        // new random id with the current time.
        val oak = (if (overworld) d.oaks.values.firstOrNull { it.pos() == pos && !it.grown && !it.withering } else null)
            ?: Oak(UUID(0, level.field_9229.method_43055()), pos.method_10263(), pos.method_10264(), pos.method_10260(), level.method_8510())
        grow(level, oak)
        // Only overworld oaks are stored and registered; trees in other dimensions are grown and
        // then forgotten.
        if (overworld) {
            d.oaks[oak.owner] = oak
            WhiteOakTrees.rememberRed(level, oak)
            d.method_80()
        }
        // Always true, whether or not a recorded oak was used.
        return true
    }

    /** Whether a red oak exists that isn't withering. */
    fun exists(server: MinecraftServer): Boolean =
        data(server).oaks.values.any { !it.withering }

    /** Nearest oak that isn't withering. */
    fun nearest(server: MinecraftServer, pos: class_2338): Oak? =
        data(server).oaks.values.filter { !it.withering }.minByOrNull { it.pos().method_10262(pos) }

    /**
     * Drops the owner's pending sprout and marks their oak as withering. The blocks are removed
     * by the tick once the oak's chunk is loaded.
     */
    fun wither(server: MinecraftServer, owner: UUID) {
        val d = data(server)
        d.pending.remove(owner)
        // The pending entry is dropped even if the owner has no oak.
        val o = d.oaks[owner] ?: return
        o.withering = true; d.method_80()
    }

    private fun crumble(level: class_3218, oak: Oak) {
        val base = oak.pos()
        val r = REACH + 5
        val pos = class_2338.class_2339()
        // Clears a box 29 blocks wide on x and z, from one block below the base to HEIGHT + 3 above
        // it, and removes only the three red-oak block types.
        for (y in -1..HEIGHT + 3) for (x in -r..r) for (z in -r..r) {
            pos.method_10103(base.method_10263() + x, base.method_10264() + y, base.method_10260() + z)
            val s = level.method_8320(pos)
            if (s.method_27852(ModBlocks.RED_OAK_LOG) || s.method_27852(ModBlocks.RED_OAK_LEAVES) || s.method_27852(ModBlocks.RED_OAK_SAPLING)) {
                level.method_8652(pos, class_2246.field_10124.method_9564(), 2)
                // About one cleared block in six gives off particles.
                if (level.field_9229.method_43048(6) == 0)
                    level.method_14199(class_2398.field_22247, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, 4, 0.3, 0.3, 0.3, 0.01)
            }
        }
        level.method_8396(null, base, class_3417.field_15136, class_3419.field_15245, 0.6f, 1.6f)
        // The base position is the key WhiteOakTrees is told to drop.
        WhiteOakTrees.forgetRed(level, base)
    }

    // --- The tick --------------------------------------------------------------------------

    private fun tick(server: MinecraftServer) {
        val d = data(server)
        // Returns early while nothing is recorded.
        if (d.oaks.isEmpty() && d.pending.isEmpty()) return
        val level = server.method_30002()

        // Retry pending sprouts every ten seconds, without forcing chunk loads.
        if (d.pending.isNotEmpty() && server.method_3780() % (20 * 10) == 13) {
            // tick only runs when the server tick is 13 mod 20, so this test, 13 mod 200, holds on
            // every tenth call: ticks 13, 213, 413 and so on. A copy is iterated because a
            // successful plant removes from pending.
            for (p in d.pending.values.toList())
                trySprout(server, p, force = false)
        }

        // Configured minutes become ticks at 1200 per minute, so 5 minutes give 6000 ticks
        // measured against planted.
        val growAfter = (TvdConfig.RED_OAK_GROW_MINUTES.value.toDouble() * (60 * 20)).toLong()
        // Iterates over a copy because withering oaks are removed from the map inside the loop.
        for (oak in d.oaks.values.toList()) {
            val at = oak.pos()
            // Oaks whose chunk is not loaded are neither grown, crumbled nor checked until it is.
            if (!level.method_8477(at)) continue
            if (oak.withering) { crumble(level, oak); d.oaks.remove(oak.owner); d.method_80(); continue }
            // Growth is checked before the sapling test, so an overdue oak grows even if its
            // sapling was removed.
            if (!oak.grown && level.method_8510() - oak.planted >= growAfter) {
                grow(level, oak); WhiteOakTrees.rememberRed(level, oak); d.method_80()
            } else if (!oak.grown && level.method_8320(at).method_27852(ModBlocks.RED_OAK_SAPLING).not()) {
                // The sapling is gone before it grew: put it back.
                level.method_8501(at, ModBlocks.RED_OAK_SAPLING.method_9564())
            } else if (oak.grown) {
                // Keep grown oaks registered with the white oak trees.
                WhiteOakTrees.rememberRed(level, oak)
            }
        }
    }

    /**
     * The server tick handler runs tick once every 20 ticks, at remainder 13; call register once,
     * or tick runs several times per period.
     */
    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { s ->
            if (s.method_3780() % 20 == 13) tick(s)
        }
    }
}
