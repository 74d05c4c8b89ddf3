/*
 * Keeps an in-memory registry of White and Red Oak trees, keyed by packed trunk base position, and
 * applies their effects from a server tick hook. Trees enter the registry from White Oak structure
 * pieces found near players, from block lookups during spawning, or from grown Red Oaks. Each tick
 * pass (every 10 ticks) may discover trees, gives regeneration to non-vampires near a living tree,
 * withers barred mobs around each warding tree, and updates every vampire's ward flag, telling the
 * client when it changes. Living and warding both compare a cached log count, refreshed at most
 * every 600 ticks, with the original wood count less a configured loss percent. register must be
 * called once to hook the tick and to clear the registry when the server stops.
 */
package name.modid.world

import kotlin.math.max
import kotlin.math.sqrt

import name.modid.TvdVampires
import name.modid.block.ModBlocks
import name.modid.config.TvdConfig
import name.modid.vampire.VampireCombat
import name.modid.vampire.VampireNpc
import name.modid.vampire.Vampirism

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1542
import net.minecraft.class_1547
import net.minecraft.class_1548
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2388
import net.minecraft.class_2392
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_5321
import net.minecraft.class_5483
import net.minecraft.class_6012
import net.minecraft.class_7923
import net.minecraft.class_7924
import net.minecraft.server.MinecraftServer

import kotlin.jvm.JvmStatic

/**
 * Tracks White Oak and Red Oak trees: the ward that keeps barred mobs and
 * vampires out, and the regeneration given to others nearby.
 */
object WhiteOakTrees {
    /**
     * One tracked tree: original is the wood count when first registered, current the last counted
     * logs and countedAt the level time of that count. These mutable fields are shared by every
     * caller of left, so all players near a tree see the same cached count.
     */
    class Tree(val dimension: class_5321<class_1937>, val x: Int, val ground: Int,
               val z: Int, val original: Int, val red: Boolean = false) {
        var current = original
        var countedAt = NEVER
        /**
         * Horizontal distance from the centre of the trunk column (x + .5, z + .5), ignoring
         * height; a position at (x + 3.5, any y, z + 4.5) gives exactly 5.0.
         */
        fun distance(pos: class_243) = sqrt((pos.field_1352 - x - .5).sq() + (pos.field_1350 - z - .5).sq())
        /**
         * Vertical band from 24 below the ground to 64 above it (40 for the canopy plus 24), the
         * same band as the box in wither; for ground 70 that is 46..134.
         */
        fun inHeight(pos: class_243) = pos.field_1351 in (ground - 24.0)..(ground + 40.0 + 24)
    }

    /**
     * White and Red Oaks share this map; getOrPut keeps whichever tree was registered first at a
     * given base.
     */
    private val trees = HashMap<Long, Tree>()
    /**
     * Far enough below any game time that now - NEVER exceeds RECOUNT_TICKS at once without
     * overflowing, so the first left call on a new tree always counts its logs.
     */
    private const val NEVER = -0x2000_0000_0000_0000L
    // Counting logs scans a large box, so it is only redone every 600 ticks.
    private const val RECOUNT_TICKS = 600L

    /** The White Oak structure from the registry. */
    private fun structure(level: class_3218) =
        level.method_30349().method_30530(class_7924.field_41246).method_10223(TvdVampires.id("white_oak_tree"))

    /** The tree of a White Oak piece, registered on first sight. */
    private fun remember(level: class_3218, piece: WhiteOakPiece) =
        trees.getOrPut(class_2338.method_10064(piece.treeX, piece.treeGround, piece.treeZ)) {
            // Key and coordinates both come from the piece's tree fields, so every piece of one
            // structure maps to one entry, and originalWood is read only on first sight.
            Tree(level.method_27983(), piece.treeX, piece.treeGround, piece.treeZ,
                 piece.originalWood())
        }

    /** Tree structure containing a block position, or null. */
    fun at(level: class_3218, pos: class_2338): Tree? {
        if (!level.method_8477(pos)) return null
        val structure = structure(level) ?: return null
        val start = level.method_27056().method_28388(pos, structure)
        if (!start.method_16657()) return null
        // Only the first WhiteOakPiece of the start is used; remembering it here means trees not
        // yet found by discover still work for spawn checks, and later near calls see them.
        val piece = start.method_14963().firstOrNull { it is WhiteOakPiece }
            as? WhiteOakPiece ?: return null
        return remember(level, piece)
    }

    /** Find trees in nearby loaded chunks. */
    private fun discover(level: class_3218, centre: class_2338) {
        val structure = structure(level) ?: return
        // Chunk radius of the scan, by integer division: ward radius 24 and witch range 32 give
        // (32 + 16) / 16 + 1 = 4, a 9 by 9 chunk square around the player's chunk.
        val chunks = (max(TvdConfig.WHITE_OAK_WARD_RADIUS.value.toInt(),
                          TvdConfig.WHITE_OAK_WITCH_RANGE.value.toInt()) + 16) / 16 + 1
        // Shifting right by 4 turns a block coordinate into its chunk coordinate and floors
        // negatives, so block -1 lies in chunk -1.
        val cx = centre.method_10263() shr 4
        val cz = centre.method_10260() shr 4
        for (x in cx - chunks..cx + chunks) for (z in cz - chunks..cz + chunks) {
            // Chunks for which this lookup gives null are skipped rather than waited for.
            val chunk = level.method_14178().method_21730(x, z) ?: continue
            val start = chunk.method_12181(structure) ?: continue
            if (!start.method_16657()) continue
            val piece = start.method_14963().firstOrNull { it is WhiteOakPiece }
                as? WhiteOakPiece ?: continue
            remember(level, piece)
        }
    }

    // --- Red oaks -----------------------------------------------------------

    /** Register a grown Red Oak. */
    fun rememberRed(level: class_3218, oak: RedOaks.Oak) {
        // Red Oaks are keyed by their own x, y, z, so forgetRed must be given that same base
        // position to remove them.
        val id = class_2338.method_10064(oak.x, oak.y, oak.z)
        trees.getOrPut(id) {
            // Clamped to at least 1: with an original of 0, the checks in living and warding would
            // be 0 >= 0 and a tree with no logs left would still count.
            Tree(level.method_27983(), oak.x, oak.y, oak.z,
                 oak.logs.coerceAtLeast(1), red = true)
        }
    }

    /** Drop the Red Oak at `base`. */
    fun forgetRed(level: class_3218, base: class_2338) {
        // Removing an absent key does nothing, so forgetting twice is harmless.
        trees.remove(base.method_10063())
    }

    /** The nearest tree of the right kind within `radius`, or null. */
    fun near(level: class_1937, pos: class_243, radius: Double, red: Boolean = false): Tree? {
        // Starting bestD at radius means only trees within radius qualify; because the test is <=,
        // a later tree at an equal distance replaces an earlier one.
        var best: Tree? = null
        var bestD = radius
        trees.values.forEach { t ->
            if (t.dimension == level.method_27983() && t.inHeight(pos) && (!t.red || red)) {
                val d = t.distance(pos); if (d <= bestD) { bestD = d; best = t }
            }
        }
        return best
    }

    /** Whether a tree still counts as alive / is still standing. */
    fun living(level: class_3218, tree: Tree) =
        left(level, tree) >= tree.original *
            (1 - TvdConfig.WHITE_OAK_LOSS_PERCENT.value.toDouble() / 100.0)

    /**
     * Same rule as living, but also gated on the repel setting and using its own loss percent:
     * original 200 with a ward loss of 25 needs 150 logs left.
     */
    fun warding(level: class_3218, tree: Tree) =
        TvdConfig.WHITE_OAK_REPELS_UNDEAD.value &&
        left(level, tree) >= tree.original *
            (1 - TvdConfig.WHITE_OAK_WARD_LOSS_PERCENT.value.toDouble() / 100.0)

    /**
     * Recounts at most once per RECOUNT_TICKS of level time and returns the cached count in
     * between, so felling a tree shows up to 600 ticks late. If level time ever falls below
     * countedAt, the difference is negative and no recount happens until time catches up.
     */
    private fun left(level: class_3218, tree: Tree): Int {
        val now = level.method_8510()
        if (now - tree.countedAt >= RECOUNT_TICKS) {
            tree.countedAt = now
            tree.current = count(level, tree)
        }
        return tree.current
    }

    /**
     * The box is large: a White Oak checks 45 layers of 37 by 37 columns, 61,605 blocks, and a Red
     * Oak 25 layers of 19 by 19, 9,025 blocks, which is why left throttles it.
     */
    private fun count(level: class_3218, tree: Tree): Int {
        // Count the logs in a box around the trunk, so mined canopy counts
        // against the tree as well as a felled trunk.
        val extent = if (tree.red) 9 else 18   // tiny red canopy vs white canopy box
        val height = if (tree.red) 20 else 40
        val wood = if (tree.red) ModBlocks.RED_OAK_LOG else ModBlocks.WHITE_OAK_LOG
        val pos = class_2338.class_2339()
        var logs = 0
        for (y in tree.ground - 4..tree.ground + height) for (x in tree.x - extent..tree.x + extent)
            for (z in tree.z - extent..tree.z + extent) {
                pos.method_10103(x, y, z)
                // Only the matching wood block counts, so the other kind's logs inside the box are
                // ignored.
                if (level.method_8320(pos).method_27852(wood)) logs++
            }
        return logs
    }

    /**
     * Parsed mob types, cached alongside the config value they came from.
     */
    private var mobKinds: Set<class_1299<*>> = emptySet()
    private var mobKindsFrom: Set<String>? = null
    private fun kinds(): Set<class_1299<*>> {
        val ids = TvdConfig.WHITE_OAK_MOBS.value
        // The cache is rebuilt whenever the config holds a different set object than last time
        // (identity, not content, comparison).
        if (ids !== mobKindsFrom) {
            // Ids that fail to parse or are not in the registry are dropped without error.
            mobKinds = ids.mapNotNull { class_2960.method_12829(it)
                ?.let { id -> class_7923.field_41177.method_17966(id).orElse(null) } }.toSet()
            mobKindsFrom = ids
        }
        return mobKinds
    }

    private fun warded(mob: class_1308) = kinds().contains(mob.method_5864())
    private fun keptOut(type: class_1299<*>) = TvdConfig.WHITE_OAK_KEEPS_CREEPERS.value &&
        type == class_1299.field_6046
    /**
     * Barred means listed in the config, or the single type covered by the creeper setting; warded
     * covers only the listed ones, which is how wither tells the two apart.
     */
    private fun barred(type: class_1299<*>) = type in kinds() || keptOut(type)

    // --- Vampires ------------------------------------------------------------

    /** Stat multiplier for an original vampire inside a ward. */
    @JvmStatic
    fun statFactor(player: class_1657): Double =
        if (Vampirism.data(player).inWhiteOakWard && Vampirism.isOriginal(player))
            /**
             * A weakness of 30 gives a factor of 0.7; the flag it reads is maintained by
             * tickVampire.
             */
            1.0 - TvdConfig.WHITE_OAK_ORIGINAL_WEAKNESS.value.toDouble() / 100.0 else 1.0

    /** Drain multiplier for an original vampire inside a ward. */
    @JvmStatic
    fun drainFactor(player: class_1657): Float =
        if (Vampirism.data(player).inWhiteOakWard && Vampirism.isOriginal(player))
            /**
             * The configured drain value is used directly as the multiplier.
             */
            TvdConfig.WHITE_OAK_ORIGINAL_DRAIN.value.toFloat() else 1f

    /** Whether a player stands within a warded White Oak. */
    @JvmStatic
    fun inWard(player: class_1657): Boolean = Vampirism.data(player).inWhiteOakWard

    // --- Per-tick ------------------------------------------------------------

    private fun tick(server: MinecraftServer) {
        // All work runs on multiples of 10 ticks; discovery also needs a multiple of 100 and
        // healing a multiple of 40, so tick 200 does all three and tick 120 heals without
        // discovering.
        val now = server.method_3780()
        if (now % 10 != 0) return
        // Every 100 ticks, look for trees in the chunks around each player.
        if (now % 100 == 0) server.method_3760().method_14571().forEach {
            discover(it.method_51469(), it.method_24515())
        }
        val heal = now % 40 == 0 && TvdConfig.WHITE_OAK_REGEN.value
        // Truncated to a whole number, so a configured 12.7 becomes 12.0.
        val radius = TvdConfig.WHITE_OAK_WARD_RADIUS.value.toInt().toDouble()
        // Each warding tree withers its mobs at most once per tick, however
        // many players are near it.
        val activeTrees = HashSet<Tree>()
        for (player in server.method_3760().method_14571()) {
            val level = player.method_51469()
            val pos = player.method_19538()

            // Non-vampires regenerate near a living tree.
            if (heal && !player.method_7325() && !Vampirism.isVampire(player)) {
                val standing = near(level, pos,
                    TvdConfig.WHITE_OAK_REGEN_RADIUS.value.toInt().toDouble(), false)
                if (standing != null && living(level, standing))
                    // Lasts 60 ticks and is reapplied every 40, so it never lapses while the
                    // player stays near; level 1 becomes amplifier 0, and values below 1 are
                    // clamped to 0.
                    player.method_6092(class_1293(class_1294.field_5924,
                        60, (TvdConfig.WHITE_OAK_REGEN_LEVEL.value.toInt() - 1).coerceAtLeast(0),
                        true, false, true))
            }

            // Only trees within radius + 64 horizontally of some player are checked, which also
            // limits the log recounts triggered by warding to trees near players.
            trees.values.forEach { tree ->
                if (tree.dimension == level.method_27983() &&
                    tree.distance(pos) <= radius + 64 && tree !in activeTrees) {
                    if (warding(level, tree)) {
                        activeTrees.add(tree)
                        wither(level, tree, radius)
                    }
                }
            }

            // Runs for every player, vampire or not, so a player who stops being a vampire has the
            // ward flag cleared on the next pass.
            tickVampire(player, level, radius)
        }
    }

    /**
     * Tracks whether a vampire stands in a warded tree; vampires that are not
     * originals take decay damage there.
     */
    private fun tickVampire(player: class_3222, level: class_3218, radius: Double) {
        val data = Vampirism.data(player)
        // Red trees are excluded (red = false), and players failing any of the checks count as
        // outside even when standing under a warding tree.
        val tree = if (TvdConfig.WHITE_OAK_HARMS_VAMPIRES.value &&
            Vampirism.isVampire(player) && !player.method_7337() &&
            !player.method_7325() && player.method_5805()) near(level, player.method_19538(),
                radius, red = false)?.takeIf { warding(level, it) } else null
        val inside = tree != null
        // Message, stat refresh and packet happen only when the flag changes, not every pass.
        if (inside != data.inWhiteOakWard) {
            data.inWhiteOakWard = inside
            val orig = Vampirism.isOriginal(player)
            // Tell the player on entering the ward.
            if (inside) player.method_7353(class_2561.method_43469(
                if (orig) "message.tvd-vampires.white_oak_ward_original"
                else "message.tvd-vampires.white_oak_ward",
                TvdConfig.WHITE_OAK_ORIGINAL_WEAKNESS.value)
                .method_27692(class_124.field_1065), true)
            // Must come after the flag is set, since statFactor reads inWhiteOakWard to apply or
            // remove the penalty.
            if (orig) Vampirism.refreshStats(player) // (de)applies the penalty
            // Tell the client whether the player is in the ward.
            val buf = PacketByteBufs.create(); buf.writeBoolean(inside)
            // The client receives one boolean under WARD_PACKET.
            ServerPlayNetworking.send(player, WARD_PACKET, buf)
        }
        if (!inside) return
        ash(level, player, 3)
        // Originals show ash each pass but are never damaged here; everyone else takes decay
        // damage every 10 ticks.
        if (Vampirism.isOriginal(player)) return
        player.field_6008 = 0
        player.method_5643(VampireCombat.source(player, VampireCombat.WHITE_OAK_WARD),
            decay(player))
    }

    /** Damage per hit: half the configured percent of max health, at least 0.5. */
    private fun decay(entity: class_1309) =
        (entity.method_6063() * TvdConfig.WHITE_OAK_DECAY_PERCENT.value.toFloat() / 200.0)
            .toFloat().coerceAtLeast(0.5f)

    /** Push barred mobs away from the trunk and wear them down. */
    private fun wither(level: class_3218, tree: Tree, radius: Double) {
        // Only barred mobs; vampire guardians are left alone. The box reaches
        // from below the ground to above the canopy.
        val box = class_238(tree.x - radius, tree.ground - 24.0, tree.z - radius,
            tree.x + radius + 1, tree.ground + 40 + 24.0, tree.z + radius + 1)
        // The query box is the square around the circle plus the height band; the loop below drops
        // corners outside the circle. Guardian vampire NPCs are excluded even if their type is
        // barred.
        level.method_8390(class_1308::class.java, box) { m ->
            m.method_5805() && (warded(m) || keptOut(m.method_5864())) &&
                !(m is VampireNpc && m.isGuardian)
        }.forEach { mob ->
            val d = tree.distance(mob.method_19538())
            if (d > radius) return@forEach        // outside the ward's circle
            val push = class_243(mob.method_23317() - tree.x - .5, 0.0, mob.method_23321() - tree.z - .5)
            // A mob exactly on the trunk centre has no direction to normalise, so it is pushed
            // along +x instead.
            val away = if (push.method_1027() < .0001) class_243(1.0, 0.0, 0.0) else push.method_1029()
            // Adds 0.08 of outward velocity each pass, on top of whatever the mob already has.
            mob.method_18799(mob.method_18798().method_1019(away.method_1021(.08)))
            // Walk it out of the ward.
            if (mob.method_5942().method_6357() || mob.field_6012 % 40 < 10) {
                // Target lies radius + 6 from the trunk centre along the push direction at the
                // mob's height; with radius 16 that is 22 blocks out.
                val target = class_243(tree.x + .5, mob.method_23318(), tree.z + .5)
                    .method_1019(away.method_1021(radius + 6))
                mob.method_5942().method_6337(target.field_1352, target.field_1351, target.field_1350, 1.3)
            }
            // Drop a target that stands inside the ward.
            if ((mob.method_5968()?.let { tree.distance(it.method_19538()) } ?: Double.MAX_VALUE) <= radius)
                mob.method_5980(null)

            // A creeper kept out only by the creeper setting is defused and
            // calmed, not harmed.
            if (mob is class_1548 && !warded(mob)) {
                mob.method_7005(-1); mob.method_5980(null); return@forEach
            }
            ash(level, mob, 4)
            // Half the configured percent of max health: max health 20 at 10 percent gives 1.0,
            // while 2 percent gives 0.2, raised to 0.5.
            val amount = decay(mob)
            // A skeleton this hit would kill crumbles instead of taking damage, so it never dies
            // the normal way.
            if (mob is class_1547 && mob.method_6032() <= amount) { crumble(level, mob); return@forEach }
            mob.field_6008 = 0
            mob.method_5643(VampireCombat.source(mob, VampireCombat.WHITE_OAK_WARD), amount)
        }
    }

    /** Ash and smoke around an entity, sometimes with a sound. */
    private fun ash(level: class_3218, entity: class_1309, count: Int) {
        val w = entity.method_17681() * 0.4
        level.method_14199(class_2398.field_23956, entity.method_23317(), entity.method_23323(0.5),
            entity.method_23321(), count * 3, w, entity.method_17682() * 0.3, w, 0.02)
        level.method_14199(class_2398.field_11251, entity.method_23317(), entity.method_23323(0.6),
            entity.method_23321(), count, w, entity.method_17682() * 0.25, w, 0.01)
        // One chance in four each call; the pitch is 0.6 plus up to 0.3 times a random float.
        if (entity.method_6051().method_43048(4) == 0) level.method_43128(null, entity.method_23317(),
            entity.method_23318(), entity.method_23321(),
            class_3417.field_15102, class_3419.field_15251, .25f,
            .6f + entity.method_6051().method_43057() * .3f)
    }

    /** Break a skeleton apart and drop one to three bones. */
    private fun crumble(level: class_3218, skeleton: class_1547) {
        val height = skeleton.method_17682().toDouble()
        val w = skeleton.method_17681() * 0.45
        level.method_14199(class_2388(class_2398.field_11217, class_2246.field_10166.method_9564()),
            skeleton.method_23317(), skeleton.method_23318() + height * .5, skeleton.method_23321(), 70,
            w, height * .3, w, .15)
        level.method_14199(class_2392(class_2398.field_11218, class_1799(class_1802.field_8606)),
            skeleton.method_23317(), skeleton.method_23318() + height * .6, skeleton.method_23321(), 24,
            w, height * .3, w, .12)
        level.method_14199(class_2398.field_23956, skeleton.method_23317(),
            skeleton.method_23318() + height * .5, skeleton.method_23321(),
            40, w, height * .4, w, .03)
        level.method_43128(null, skeleton.method_23317(), skeleton.method_23318(), skeleton.method_23321(),
                        class_3417.field_21872, class_3419.field_15251, 1.2f, 0.7f)
        level.method_43128(null, skeleton.method_23317(), skeleton.method_23318(), skeleton.method_23321(),
            class_3417.field_14877, class_3419.field_15251, .8f, .6f)
        // nextInt(3) yields 0 to 2, giving one to three bones.
        repeat(1 + skeleton.method_6051().method_43048(3)) {
            val item = class_1542(level, skeleton.method_23317(), skeleton.method_23318() + .3,
                skeleton.method_23321(), class_1799(class_1802.field_8606))
            // Each bone gets a small random horizontal push within ±0.1 and a fixed upward 0.15.
            item.method_18800((skeleton.method_6051().method_43058() - .5) * .2, .15,
                              (skeleton.method_6051().method_43058() - .5) * .2)
            level.method_8649(item)
        }
        // Removed only after the particles, sounds and drops, which all read the skeleton's
        // position.
        skeleton.method_31472()
    }

    // --- Spawning -----------------------------------------------------------

    /** The spawn list without barred mobs when the position lies in a ward. */
    @JvmStatic
    fun withoutUndead(level: class_3218, pos: class_2338,
                      list: class_6012<class_5483.class_1964>): class_6012<class_5483.class_1964> {
        // Cheap checks come first, so the tree lookup only runs when filtering could change the
        // list.
        if (!TvdConfig.WHITE_OAK_REPELS_UNDEAD.value || list.method_34993()) return list
        if (list.method_34994().none { barred(it.field_9389) }) return list
        // red = true lets Red Oaks count as well, and the extra 8 blocks filter spawns slightly
        // beyond the ward radius; at is the fallback for White Oaks not yet discovered.
        val standing = near(level, class_243.method_24953(pos),
            TvdConfig.WHITE_OAK_WARD_RADIUS.value.toDouble() + 8.0, red = true) ?: at(level, pos)
            ?: return list
        if (!warding(level, standing)) return list
        // Builds a new list of the unbarred entries only, which may be empty.
        return class_6012.method_34988(list.method_34994().filter { !barred(it.field_9389) })
    }

    /**
     * Call once; clearing on stop keeps trees from one world out of the next server run in the
     * same process.
     */
    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
        ServerLifecycleEvents.SERVER_STOPPED.register { trees.clear() }
    }

    private fun Double.sq() = this * this

    /**
     * Channel id for the ward boolean sent by tickVampire; the client must listen on the same id.
     */
    val WARD_PACKET = TvdVampires.id("white_oak_ward")
}
