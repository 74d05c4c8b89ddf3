/*
 * Tracks, for each white-oak trunk, which vampire guards it and when its guardian was slain, in
 * one record map saved with the overworld's data and keyed by dimension plus trunk position. Every
 * 100 server ticks, each non-spectator player's nearest tree goes through ensure, which waits out
 * the return cooldown, skips unloaded chunks, keeps or adopts a living guardian, and otherwise
 * spawns one after a grace period. Guardian entities report back through isTheOne, slain and gone.
 * A block-break hook alarms a tree's guardians. register must run once for any of this to happen.
 */
package name.modid.world

import java.util.UUID
import kotlin.math.roundToInt

import name.modid.block.ModBlocks
import name.modid.config.TvdConfig
import name.modid.vampire.VampireNpc
import name.modid.vampire.VampireNpcs

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents
import net.minecraft.class_18
import net.minecraft.class_1923
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3730
import net.minecraft.server.MinecraftServer

/**
 * Keeps one guardian vampire posted at each white-oak tree near a
 * player. A slain guardian returns after a configured number of
 * in-game days; breaking the tree's logs or leaves alarms its guardian.
 */
object WhiteOakGuardians {

    /**
     * NEAR is the player-to-tree radius used by tick. SEARCH is the half-size of the box around a
     * trunk that ensure and cut search for guardians.
     */
    private const val NEAR = 32.0
    private const val SEARCH = 48.0
    // How long a saved guardian may stay unfound before a new one is spawned.
    private const val MISSING_TICKS = 180L

    // Game time at which each tree's saved guardian was first found missing; not persisted.
    private val missing = HashMap<String, Long>()

    /**
     * A null guardian means the post is waiting out its cooldown, and slainAt is then the game
     * time it was slain. With a guardian set, slainAt is always 0.
     */
    private class Record(var guardian: UUID?, var slainAt: Long)

    private class Saved : class_18() {
        val records = HashMap<String, Record>()
        // A null guardian is left out of the tag, so load reads it back as null and the cooldown
        // state survives a restart.
        override fun method_75(tag: class_2487): class_2487 {
            val list = class_2499()
            for ((key, rec) in records) {
                val t = class_2487()
                t.method_10582("Tree", key)
                rec.guardian?.let { t.method_25927("Guardian", it) }
                t.method_10544("SlainAt", rec.slainAt)
                list.add(t)
            }
            tag.method_10566("Trees", list)
            return tag
        }
        companion object {
            fun load(tag: class_2487): Saved {
                val s = Saved()
                // 10 is the NBT compound tag type, so only compound entries are listed.
                for (element in tag.method_10554("Trees", 10)) {
                    val t = element as class_2487
                    s.records[t.method_10558("Tree")] = Record(
                        if (t.method_25928("Guardian")) t.method_25926("Guardian") else null,
                        t.method_10537("SlainAt"),
                    )
                }
                return s
            }
        }
    }

    /**
     * All dimensions share the store kept on the overworld. The dimension part of key stops equal
     * coordinates in two dimensions from colliding.
     */
    private fun saved(server: MinecraftServer): Saved =
        server.method_30002().method_17983().method_17924(
            { Saved.load(it) }, { Saved() }, "tvd-vampires_white_oak_guardians",
        )

    /**
     * Dimension id, a bar, then the trunk position packed into a long and written in decimal.
     */
    private fun key(level: class_3218, trunk: class_2338): String =
        level.method_27983().method_29177().toString() + "|" + trunk.method_10063()

    /**
     * ensure and cut both derive the trunk this way, so their keys and post comparisons match the
     * post that spawn gives its guardian.
     */
    private fun trunk(tree: WhiteOakTrees.Tree): class_2338 =
        class_2338(tree.x, tree.ground, tree.z)

    /** True when this guardian is the one recorded for its post. If no
     * guardian is recorded, this one is recorded and counts. */
    fun isTheOne(level: class_3218, npc: VampireNpc): Boolean {
        val post = npc.post ?: return false
        val saved = saved(level.method_8503())
        val rec = saved.records[key(level, post)]
        // The first guardian to ask claims an empty post. This also replaces a slain record,
        // resetting its slain time to 0 and ending the cooldown.
        if (rec == null || rec.guardian == null) {
            saved.records[key(level, post)] = Record(npc.method_5667(), 0L)
            saved.method_80()
            return true
        }
        return rec.guardian == npc.method_5667()
    }

    /** Records that the guardian of this post was slain, with the current game time. */
    fun slain(level: class_3218, post: class_2338) {
        val saved = saved(level.method_8503())
        saved.records[key(level, post)] = Record(null, level.method_8510())
        saved.method_80()
    }

    /** Forgets this post entirely. */
    fun gone(level: class_3218, post: class_2338) {
        val saved = saved(level.method_8503())
        // The data is only marked changed when a record was actually removed.
        if (saved.records.remove(key(level, post)) != null) saved.method_80()
    }

    private fun tick(server: MinecraftServer) {
        // Runs on ticks 50, 150, 250 and so on. With the option off, nothing is spawned or
        // adopted, but existing guardians stay.
        if (server.method_3780() % 100 != 50 || !TvdConfig.WHITE_OAK_GUARDIAN.value) return
        for (player in server.method_3760().method_14571()) {
            if (player.method_7325()) continue
            val level = player.method_51469()
            // Only the nearest tree within NEAR of each player is checked. A tree near two players
            // is ensured twice, and the second call finds its guardian.
            val tree = WhiteOakTrees.near(level, player.method_19538(), NEAR) ?: continue
            ensure(level, tree)
        }
    }

    private fun ensure(level: class_3218, tree: WhiteOakTrees.Tree) {
        val trunk = trunk(tree)
        val saved = saved(level.method_8503())
        val key = key(level, trunk)
        val rec = saved.records[key]

        // after a guardian is slain, wait the configured days; zero or less means never return
        if (rec != null && rec.guardian == null) {
            val cooldown = TvdConfig.WHITE_OAK_GUARDIAN_RETURN_DAYS.value
            // Example: with 3 days, 3 × 24000 = 72000 ticks. A guardian slain at time 10000
            // returns on the first check at or after time 82000.
            if (cooldown <= 0 || level.method_8510() - rec.slainAt < cooldown * 24000L) return
        }

        // only act when the trunk's chunk is loaded
        val chunkX = trunk.method_10263() shr 4
        val chunkZ = trunk.method_10260() shr 4
        if (!level.method_37116(class_1923.method_8331(chunkX, chunkZ))) return

        // the saved guardian is loaded
        val existing = rec?.guardian
        // The recorded guardian is looked up by UUID in this level.
        if (existing != null && level.method_14190(existing) != null) {
            missing.remove(key)
            return
        }

        // adopt any living guardian posted at this trunk
        val box = class_238(trunk).method_1014(SEARCH)
        // Only the first match is recorded, and any other matches are left as they are.
        val found = level.method_8390(VampireNpc::class.java, box) { it.method_5805() && it.isGuardian && it.post == trunk }
        if (found.isNotEmpty()) {
            saved.records[key] = Record(found.first().method_5667(), 0L)
            saved.method_80()
            missing.remove(key)
            return
        }

        // a saved guardian that can't be found is replaced only after it stays missing long enough
        if (existing != null) {
            val since = missing.getOrPut(key) { level.method_8510() }
            if (level.method_8510() - since < MISSING_TICKS) return
        }
        // If spawn returns null, the record is unchanged, so the next check starts the grace
        // period over.
        missing.remove(key)
        spawn(level, trunk)
    }

    /** Spawns a new guardian for the tree at this trunk and records it.
     * Returns null when no standing spot is found or the entity can't be created. */
    fun spawn(level: class_3218, trunk: class_2338): VampireNpc? {
        // On failure nothing is recorded, and ensure tries again on a later pass.
        val spot = standingSpot(level, trunk) ?: return null
        val npc = VampireNpcs.VAMPIRE.method_5883(level) ?: return null
        // The guardian is centred on the block with a random yaw.
        npc.method_5808(spot.method_10263() + 0.5, spot.method_10264().toDouble(), spot.method_10260() + 0.5,
            level.field_9229.method_43057() * 360f, 0f)
        npc.method_5943(level, level.method_8404(spot), class_3730.field_16474, null, null)
        // The post is set before the entity is added, so isTheOne and the guardian searches see it
        // from the start.
        npc.makeGuardian(trunk)
        level.method_8649(npc)
        val saved = saved(level.method_8503())
        // This overwrites any slain record, ending that post's cooldown.
        saved.records[key(level, trunk)] = Record(npc.method_5667(), 0L)
        saved.method_80()
        return npc
    }

    /** A clear two-block slot around the trunk, standing on a solid
     * block that isn't white-oak leaves. */
    private fun standingSpot(level: class_3218, trunk: class_2338): class_2338? {
        val cursor = class_2338.class_2339()
        // Rings of radius 4 to 9, with 12 angles 30° apart. The r × 0.37 step offset turns each
        // ring, for example about 44° for r = 4, so the rings' points do not line up.
        for (r in 4..9) {
            for (i in 0..11) {
                val a = (i + r * 0.37) * Math.PI * 2 / 12
                val x = trunk.method_10263() + (Math.cos(a) * r).roundToInt()
                val z = trunk.method_10260() + (Math.sin(a) * r).roundToInt()
                // Each column is scanned from trunk height + 6 down to − 4, so the highest spot in
                // the column wins.
                var y = trunk.method_10264() + 6
                while (y >= trunk.method_10264() - 4) {
                    cursor.method_10103(x, y - 1, z)
                    val below = level.method_8320(cursor)
                    // The block below must have a solid upward face.
                    if (below.method_26206(level, cursor, class_2350.field_11036)
                        && !below.method_27852(ModBlocks.WHITE_OAK_LEAVES)
                    ) {
                        cursor.method_10103(x, y, z)
                        if (clear(level, cursor)) {
                            cursor.method_10103(x, y + 1, z)
                            // Both the foot block and the head block must be clear.
                            if (clear(level, cursor)) return class_2338(x, y, z)
                        }
                    }
                    y--
                }
            }
        }
        return null
    }

    private fun clear(level: class_3218, pos: class_2338): Boolean {
        val state = level.method_8320(pos)
        // Clear means an empty collision shape and no fluid.
        return state.method_26220(level, pos).method_1110() && state.method_26227().method_15769()
    }

    /** Alarms the living guardians of the white-oak tree near a broken block. */
    private fun cut(level: class_3218, player: class_3222, pos: class_2338) {
        // The tree must lie within 22 blocks of the broken block's centre.
        val tree = WhiteOakTrees.near(level, pos.method_46558(), 22.0) ?: return
        val trunkPos = trunk(tree)
        val box = class_238(trunkPos).method_1014(SEARCH)
        // Every living guardian of that trunk is alarmed, whether it is the recorded one or not.
        for (npc in level.method_8390(VampireNpc::class.java, box) {
            it.method_5805() && it.isGuardian && it.post == trunkPos
        }) {
            npc.alarm(player)
        }
    }

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
        // Only logs and leaves broken by a server player in a server world trigger cut.
        PlayerBlockBreakEvents.AFTER.register { world, player, pos, state, _ ->
            if (world is class_3218 && player is class_3222
                && (state.method_27852(ModBlocks.WHITE_OAK_LOG) || state.method_27852(ModBlocks.WHITE_OAK_LEAVES))
            ) cut(world, player, pos)
        }
    }
}
