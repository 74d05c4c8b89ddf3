/*
 * Keeps a per-server record of player homes, each an enclosed room found by flood fill from where
 * its owner stands, and enforces who may enter, break, open or hurt inside them. All homes live in
 * one saved object fetched through data(server), which every change mutates in place before
 * marking it changed and, when cells, doors or the active flag change, pushing fresh door lists to
 * clients through syncDoors. register() hooks the server tick, joins, world changes, damage, block
 * breaking, block use and chat. Each tick repels barred entities from occupied homes, every 10
 * ticks runs the give-up logic for hunting mobs, and every 40 ticks checks homes for holes. The
 * maps below are keyed by entity UUID and shared between those tick passes.
 */
package name.modid.world

import java.util.UUID
import kotlin.jvm.JvmStatic
import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.vampire.VampireWitnesses
import name.modid.vampire.Vampirism
import name.modid.werewolf.Werewolfism
import name.modid.witch.SpellFx
import name.modid.witch.Witchcraft
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents
import net.fabricmc.fabric.api.event.player.UseBlockCallback
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1269
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1314
import net.minecraft.class_1657
import net.minecraft.class_18
import net.minecraft.class_1937
import net.minecraft.class_2323
import net.minecraft.class_2338
import net.minecraft.class_2349
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_243
import net.minecraft.class_2398
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2501
import net.minecraft.class_2519
import net.minecraft.class_2561
import net.minecraft.class_2626
import net.minecraft.class_2680
import net.minecraft.class_2756
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3532
import net.minecraft.class_5321
import net.minecraft.class_7924
import net.minecraft.class_2533
import net.minecraft.server.MinecraftServer

/**
 * Player homes: an enclosed room, found by flood fill from where the owner stands and capped at
 * [TvdConfig.HOME_MAX_BLOCKS]. Depending on the config, barred creatures are kept out of other
 * people's homes, can't break them, can't open their doors and can't hurt anyone inside.
 */
object Homes {

    /** Carries the guarded door cells to the client. */
    val DOORS_PACKET: class_2960 = TvdVampires.id("home_doors")

    /** Last position of a kept-out entity while it was outside the homes. */
    private val outside = HashMap<UUID, class_243>()

    /** Tick of the last ripple per entity, so it shows at most every 12 ticks. */
    private val rippled = HashMap<UUID, Int>()

    /**
     * How long a kept-out mob has waited for prey inside a home, and which prey it gave up on.
     */
    private val waited = HashMap<UUID, Int>()
    /**
     * Keyed by mob UUID; waited holds ticks grown by 10 per pass of hunts, gaveUp holds the player
     * UUID the mob dropped; both are pruned to loaded entities every 200 ticks.
     */
    private val gaveUp = HashMap<UUID, UUID>()

    // ------------------------------------------------------------------
    // Storage
    // ------------------------------------------------------------------

    class Home(
        val owner: UUID,
        val dimension: class_5321<class_1937>,
        val cells: MutableSet<Long>,
    ) {
        // Guests and door keys are packed position longs or UUIDs; doors are never members of
        // cells and are rebuilt from the world by findDoors.
        val invited = LinkedHashSet<UUID>()
        val doors = HashSet<Long>()
        // Computed once from the starting cells, so any change to cells must be followed by
        // recalc(), or part, touching and the barrier box work on a stale area.
        var bounds: class_238 = boundsOf(cells)

        /** False once a hole has been found in the room. */
        var active = true

        /** Whether the owner has been told that it's gone. */
        var told = true

        // mark and add call this right after changing cells and before findDoors.
        fun recalc() {
            bounds = boundsOf(cells)
        }

        // Only cells count here; a door block gives false unless it was added as a cell.
        fun contains(pos: class_2338): Boolean = pos.method_10063() in cells

        /** A cell, a door, or a block next to a cell: the home and its walls. */
        fun part(pos: class_2338): Boolean =
            bounds.method_1014(1.0).method_1006(class_243.method_24953(pos))
                && (pos.method_10063() in cells || pos.method_10063() in doors ||
                    class_2350.values().any { pos.method_10093(it).method_10063() in cells })

        /** Whether the entity overlaps one of the home's cells or doors. */
        fun holds(e: class_1297): Boolean = touching(e) != null

        /**
         * The home cell or door the entity's slightly shrunk box overlaps, if any. With `from`,
         * the one closest to that point.
         */
        fun touching(e: class_1297, from: class_243? = null): class_2338? {
            // An entity in another dimension never touches this home.
            if (e.method_37908().method_27983() != dimension) {
                return null
            }

            // Shrinking by 0.02 keeps an entity pressed flush against a block face from counting
            // that block: a box ending exactly at x = 5.0 would floor to block 5, but 4.98 floors
            // to block 4.
            val box = e.method_5829().method_1011(0.02)
            // Cheap reject first; the bounds are grown by one because doors can lie one block
            // outside the cells.
            if (!bounds.method_1014(1.0).method_994(box)) {
                return null
            }

            // Tracks the closest matching block seen so far, by squared distance to `from`.
            var best: class_2338? = null
            var bestD = Double.MAX_VALUE

            // Visits every block whose floored coordinates lie inside the shrunk box, both ends
            // inclusive.
            for (p in class_2338.method_10094(
                class_3532.method_15357(box.field_1323),
                class_3532.method_15357(box.field_1322),
                class_3532.method_15357(box.field_1321),
                class_3532.method_15357(box.field_1320),
                class_3532.method_15357(box.field_1325),
                class_3532.method_15357(box.field_1324),
            )) {
                val cell = p.method_10063()
                if (cell !in cells && cell !in doors) {
                    continue
                }

                // Without `from` every distance is 0, and since the test is strict the first
                // matching block wins.
                val d = if (from != null) from.method_1025(class_243.method_24953(p)) else 0.0
                if (d < bestD) {
                    bestD = d
                    // Keeps a copy of the position rather than the loop's own object.
                    best = p.method_10062()
                }
            }

            // Null when none of the overlapped blocks is a cell or a door.
            return best
        }
    }

    /**
     * Returns a block-aligned box around the packed cells, with each maximum one past the last
     * block: cells at x = 3, 4 and 5 give x from 3.0 to 6.0.
     */
    private fun boundsOf(cells: Set<Long>): class_238 {
        // An empty set gives a zero-sized box at the origin.
        if (cells.isEmpty()) {
            return class_238(0.0, 0.0, 0.0, 0.0, 0.0, 0.0)
        }

        var minX = Int.MAX_VALUE
        var minY = Int.MAX_VALUE
        var minZ = Int.MAX_VALUE
        var maxX = Int.MIN_VALUE
        var maxY = Int.MIN_VALUE
        var maxZ = Int.MIN_VALUE

        for (c in cells) {
            val x = class_2338.method_10061(c)
            val y = class_2338.method_10071(c)
            val z = class_2338.method_10083(c)
            if (x < minX) minX = x
            if (y < minY) minY = y
            if (z < minZ) minZ = z
            if (x > maxX) maxX = x
            if (y > maxY) maxY = y
            if (z > maxZ) maxZ = z
        }

        return class_238(
            minX.toDouble(), minY.toDouble(), minZ.toDouble(),
            maxX + 1.0, maxY + 1.0, maxZ + 1.0,
        )
    }

    /**
     * The saved state for every dimension; main homes are keyed by owner, so making a new one
     * replaces the old.
     */
    class Data : class_18() {
        /** One home per owner. */
        val homes = LinkedHashMap<UUID, Home>()

        /** Homes made in creative mode, kept beside the owners' own ones. */
        val extra = ArrayList<Home>()

        /** World time at which each owner last made a home. */
        val made = HashMap<UUID, Long>()

        /**
         * Builds a fresh list on each call, main homes first and creative extras after.
         */
        fun all(): List<Home> = homes.values + extra

        /**
         * Each home becomes one compound; main homes and extras go into separate lists so load can
         * tell them apart.
         */
        override fun method_75(tag: class_2487): class_2487 {
            fun Home.write(): class_2487 = class_2487().apply {
                method_25927("Owner", owner)
                method_10582("Dim", dimension.method_29177().toString())
                method_10566("Cells", class_2501(cells.toLongArray()))
                method_10566("Doors", class_2501(doors.toLongArray()))
                // Stored inverted, so a home saved without this key loads as active.
                method_10556("Inactive", !active)
                method_10556("Told", told)
                method_10566("Invited", class_2499().apply {
                    for (u in invited) add(class_2519.method_23256(u.toString()))
                })
            }

            tag.method_10566("Homes", class_2499().apply {
                for (h in homes.values) {
                    add(h.write())
                }
            })

            tag.method_10566("Extra", class_2499().apply {
                for (h in extra) {
                    add(h.write())
                }
            })

            // Creation times are stored as one compound keyed by owner UUID string.
            tag.method_10566("Made", class_2487().apply {
                for ((u, t) in made) {
                    method_10544(u.toString(), t)
                }
            })

            return tag
        }

        companion object {
            /**
             * Rebuilds the state from its compound; malformed UUIDs in guests or creation times
             * are skipped, not fatal.
             */
            fun load(tag: class_2487): Data {
                val data = Data()

                fun fromNbt(t: class_2487): Home {
                    val dim = class_5321.method_29179(
                        class_7924.field_41223,
                        class_2960(t.method_10558("Dim"))
                    )
                    val h = Home(
                        t.method_25926("Owner"),
                        dim,
                        t.method_10565("Cells").toHashSet(),
                    )
                    // Door keys are taken as saved, not recomputed from the world.
                    h.doors.addAll(t.method_10565("Doors").toList())
                    // A missing key reads as false, so the home stays active.
                    h.active = !t.method_10577("Inactive")
                    // Without a stored flag the owner counts as told.
                    h.told = !t.method_10545("Told") || t.method_10577("Told")
                    // 8: string tags
                    for (s in t.method_10554("Invited", 8)) {
                        // runCatching drops an entry whose text is not a valid UUID and keeps
                        // reading the rest.
                        runCatching { h.invited.add(UUID.fromString(s.method_10714())) }
                    }
                    return h
                }

                // 10: compound tags
                for (t in tag.method_10554("Homes", 10)) {
                    // If two saved homes share an owner, the later one replaces the earlier.
                    val home = fromNbt(t as class_2487)
                    data.homes[home.owner] = home
                }

                for (t in tag.method_10554("Extra", 10)) {
                    data.extra.add(fromNbt(t as class_2487))
                }

                val m = tag.method_10562("Made")
                for (k in m.method_10541()) {
                    // A key that is not a UUID is skipped.
                    runCatching { data.made[UUID.fromString(k)] = m.method_10537(k) }
                }

                return data
            }
        }
    }

    /**
     * Always looks up the same object in the overworld's storage under "tvd_homes", creating an
     * empty one with ::Data when none is saved, so homes in every dimension share it.
     */
    fun data(server: MinecraftServer): Data {
        val storage = server.method_30002().method_17983()
        return storage.method_17924(
            Data.Companion::load,
            ::Data,
            "tvd_homes"
        )
    }

    /**
     * Only the owner's main home; creative extras are not returned.
     */
    fun of(server: MinecraftServer, owner: UUID): Home? = data(server).homes[owner]

    /**
     * Main home first, then any creative extras of the same owner.
     */
    fun owned(server: MinecraftServer, owner: UUID): List<Home> =
        data(server).all().filter { it.owner == owner }

    /**
     * Vampire is checked before witch, and witch before werewolf, so a vampire witch is judged
     * only by the vampire setting.
     */
    fun canOwn(player: class_3222): Boolean {
        if (!TvdConfig.HOMES.value) {
            return false
        }

        val witch = Witchcraft.data(player).witch
        val vampire = Vampirism.isVampire(player)
        val wolf = Werewolfism.isWerewolf(player)

        return when {
            vampire -> TvdConfig.HOME_VAMPIRES.value
            witch -> TvdConfig.HOME_WITCHES.value
            wolf -> TvdConfig.HOME_WEREWOLVES.value
            else -> TvdConfig.HOME_HUMANS.value
        }
    }

    // ------------------------------------------------------------------
    // Finding the room
    // ------------------------------------------------------------------

    private fun doorish(s: class_2680): Boolean =
        s.method_26204() is class_2323 || s.method_26204() is class_2533 || s.method_26204() is class_2349

    /**
     * Decides what stops the flood fill and what counts as closing a room during the hole check.
     */
    private fun wall(level: class_3218, pos: class_2338): Boolean {
        val s = level.method_8320(pos)

        // Doors, trapdoors and gates count as walls, open or shut.
        if (doorish(s)) {
            return true
        }

        val shape = s.method_26220(level, pos)
        // Blocks with no collision shape never count as walls; others need a bounding box
        // measuring at least 0.5 by method_17940.
        return !shape.method_1110() && shape.method_1107().method_17940() >= 0.5
    }

    /**
     * Flood-fills the room from a starting cell. Null when it reaches an unloaded chunk, the
     * bottom or top of the world, open sky, or grows past `cap` cells.
     *
     * Cells in `known` are not entered.
     */
    fun room(level: class_3218, start: class_2338, cap: Int, known: Set<Long> = emptySet()): Set<Long>? {
        // Starting inside a wall gives no room at all.
        if (wall(level, start)) {
            return null
        }

        // seen is both the visited set and the result, so the start cell counts toward the cap.
        val seen = HashSet<Long>()
        val queue = ArrayDeque<class_2338>()

        seen += start.method_10063()
        queue += start

        // Breadth-first, so the first failure returns null at once and nothing partial is kept.
        while (queue.isNotEmpty()) {
            val p = queue.removeFirst()

            // Unloaded, or at the bottom or top of the world: not a room.
            if (!level.method_8477(p) || p.method_10264() <= level.method_31607() || p.method_10264() >= level.method_31600() - 1) {
                // Any cell on the lowest or second-highest layer of the world also rejects the
                // room.
                return null
            }

            // Open to the sky: not a room.
            if (level.method_8311(p)) {
                return null
            }

            // Only the six face neighbours are followed; diagonal gaps do not leak.
            for (d in class_2350.values()) {
                val n = p.method_10093(d)
                val key = n.method_10063()

                // Cells in `known` are neither entered nor counted, so add() only measures new
                // space beside an existing home.
                if (key in seen || key in known || wall(level, n)) {
                    continue
                }

                seen += key
                // The cap is checked as each cell is added: with cap 200, adding the 201st cell
                // returns null.
                if (seen.size > cap) {
                    return null
                }

                queue += n
            }
        }

        return seen
    }

    /**
     * Clears and rebuilds the door list from the home's current cells and the blocks around them.
     */
    private fun findDoors(level: class_3218, home: Home) {
        home.doors.clear()

        for (c in home.cells) {
            val p = class_2338.method_10092(c)

            for (d in class_2350.values()) {
                val n = p.method_10093(d)
                if (n.method_10063() in home.cells) {
                    continue
                }

                val s = level.method_8320(n)
                if (doorish(s)) {
                    home.doors += n.method_10063()

                    // Doors are two blocks tall: take the other half too.
                    if (s.method_26204() is class_2323) {
                        // The other half is the block above or below, chosen by the door's half
                        // property, so both blocks of a door are guarded.
                        val other = if (s.method_11654(class_2323.field_10946) == class_2756.field_12607) n.method_10084() else n.method_10074()
                        home.doors += other.method_10063()
                    }
                }
            }

            // A door standing in a cell of the room counts too.
            if (doorish(level.method_8320(p))) {
                // The cell stays a cell; its key is also listed as a door.
                home.doors += c
            }
        }
    }

    // ------------------------------------------------------------------
    // Claiming
    // ------------------------------------------------------------------

    /** The active home of somebody else, that [cells] would bite into. */
    private fun takenBy(
        server: MinecraftServer,
        owner: UUID,
        dimension: class_5321<class_1937>,
        cells: Set<Long>,
        except: Home? = null,
    ): Home? = data(server).all().firstOrNull { h ->
        h !== except && h.active && h.owner != owner && h.dimension == dimension &&
            cells.any { it in h.cells || it in h.doors }
    }

    /** The player's own home that they are standing in. */
    private fun ownAt(player: class_3222): Home? =
        owned(player.field_13995, player.method_5667()).firstOrNull { it.holds(player) }

    /**
     * Returns whole seconds still to wait, rounded up: a 60-second cooldown is 1200 ticks, so with
     * a home made at time 1000 and now 1500, 700 ticks are left and (700 + 19) / 20 gives 35.
     */
    fun cooldownLeft(player: class_3222): Int {
        // Someone who never made a main home has no cooldown.
        val last = data(player.field_13995).made[player.method_5667()] ?: return 0
        val left = TvdConfig.HOME_COOLDOWN_SECONDS.value.toLong() * 20L - (player.method_51469().method_8510() - last)
        return if (left <= 0) 0 else ((left + 19) / 20).toInt()
    }

    /**
     * Claims the enclosed room the player stands in. Standing in one of their own homes
     * re-measures that home instead.
     */
    fun mark(player: class_3222, creative: Boolean = false): Boolean {
        val level = player.method_51469()

        // The refusal shows on the action bar.
        if (!canOwn(player)) {
            player.method_7353(
                class_2561.method_43471("message.tvd-vampires.home_not_allowed").method_27692(class_124.field_1080),
                true
            )
            return false
        }

        val max = TvdConfig.HOME_MAX_BLOCKS.value.toInt()
        // Tries the block at the feet first, then the block at eye height, for when the feet block
        // itself counts as a wall.
        val cells = room(level, player.method_24515(), max) ?: room(level, class_2338.method_49638(player.method_33571()), max)
        val server = player.field_13995
        val d = data(server)

        // The player's own home they stand in, if any.
        val here = ownAt(player)

        // Covers an open, unloaded, too tall or too large room alike; the message quotes the
        // configured cap.
        if (cells == null) {
            player.method_7353(
                class_2561.method_43469("message.tvd-vampires.home_not_closed", TvdConfig.HOME_MAX_BLOCKS.value)
                    .method_27692(class_124.field_1061),
                true
            )
            return false
        }

        // Any active home of another owner in this dimension that shares a cell or a door with the
        // new room refuses the claim.
        val home = takenBy(server, player.method_5667(), level.method_27983(), cells, except = here)
        if (home != null) {
            player.method_7353(
                class_2561.method_43471("message.tvd-vampires.home_taken").method_27692(class_124.field_1061),
                true
            )
            return false
        }

        // Re-measuring keeps the same Home object, so its guests stay and the creation time is not
        // stamped.
        if (here != null) {
            // Re-measure the home the player stands in; no cooldown applies.
            here.cells.clear()
            here.cells.addAll(cells)
            here.recalc()
            findDoors(level, here)
            // Re-measuring also brings back a home that the hole check had switched off.
            here.active = true
            here.told = true
            d.method_80()

            player.method_7353(
                class_2561.method_43469("message.tvd-vampires.home_refreshed", cells.size).method_27692(class_124.field_1065),
                true
            )
            level.method_8396(null, player.method_24515(), class_3417.field_26980, class_3419.field_15248, 0.8f, 0.9f)
            show(player, here)

            // The cells changed, so the door lists the clients have are stale.
            syncDoors(player.field_13995)

            return true
        }

        // Creative claims skip the cooldown.
        if (!creative) {
            val left = cooldownLeft(player)
            if (left > 0) {
                player.method_7353(
                    class_2561.method_43469("message.tvd-vampires.home_cooldown", left).method_27692(class_124.field_1061),
                    true
                )
                return false
            }
        }

        // The previous main home, if any; the new home replaces it below.
        val had = d.homes[player.method_5667()]

        val new = Home(player.method_5667(), level.method_27983(), cells.toHashSet())
        findDoors(level, new)

        // Keep the guests of the previous home.
        (had ?: owned(server, player.method_5667()).firstOrNull())?.let { new.invited.addAll(it.invited) }

        // Creative homes are added to extra and never replace anything; only normal claims replace
        // the main home and start the cooldown.
        if (creative) {
            d.extra += new
        } else {
            d.homes[player.method_5667()] = new
            d.made[player.method_5667()] = level.method_8510()
        }
        d.method_80()

        // The message says the home moved only when a main home was replaced.
        val moved = had != null && !creative
        player.method_43496(
            class_2561.method_43469(if (moved) "message.tvd-vampires.home_moved" else "message.tvd-vampires.home_made", cells.size)
                .method_27692(class_124.field_1065)
        )

        level.method_8396(null, player.method_24515(), class_3417.field_15119, class_3419.field_15248, 0.8f, 0.7f)
        // The outline is drawn before the door lists are sent to every player.
        show(player, new)
        syncDoors(player.field_13995)
        return true
    }

    // ------------------------------------------------------------------
    // Growing a room
    // ------------------------------------------------------------------

    /**
     * Adds the room at [pos], or just the door there, to the player's home in this world that
     * it borders, within the block cap.
     */
    fun add(player: class_3222, pos: class_2338): Boolean {
        val level = player.method_51469()
        val server = player.field_13995
        val d = data(server)

        // Only homes in the player's current dimension can grow.
        val mine = owned(server, player.method_5667()).filter { it.dimension == level.method_27983() }
        if (mine.isEmpty()) {
            player.method_7353(
                class_2561.method_43471("message.tvd-vampires.home_none_here").method_27692(class_124.field_1080),
                true
            )
            return false
        }

        // A position already inside one of these homes is refused.
        if (mine.any { it.contains(pos) }) {
            player.method_7353(
                class_2561.method_43471("message.tvd-vampires.home_already").method_27692(class_124.field_1080),
                true
            )
            return false
        }

        // The first of those homes with a cell beside [pos] receives the addition.
        val home = mine.firstOrNull { h -> class_2350.values().any { h.contains(pos.method_10093(it)) } }

        val max = TvdConfig.HOME_MAX_BLOCKS.value.toInt()
        // The room may take only the blocks left under the cap: with a cap of 500 and 420 cells,
        // capacity is 80, and a flood of 81 new cells returns null.
        val capacity = max - (home?.cells?.size ?: 0)

        // A door block at [pos] is added on its own, without a flood fill.
        val cells = when {
            home == null -> null
            doorish(level.method_8320(pos)) -> setOf(pos.method_10063())
            else -> room(level, pos, capacity, known = home.cells)
        }

        // Also refuses when no home borders [pos] or when the home is already at or over the cap.
        if (home == null || cells.isNullOrEmpty() || capacity <= 0) {
            player.method_7353(
                class_2561.method_43471("message.tvd-vampires.home_add_refused").method_27692(class_124.field_1061),
                true
            )
            return false
        }

        // Here takenBy gets no `except`, so the check is against every other owner's active home.
        if (takenBy(server, player.method_5667(), level.method_27983(), cells) != null) {
            player.method_7353(
                class_2561.method_43471("message.tvd-vampires.home_taken").method_27692(class_124.field_1061),
                true
            )
            return false
        }

        // The new cells join the home, then bounds and doors are rebuilt in that order; an added
        // door ends up both as a cell and as a door.
        home.cells += cells
        home.recalc()
        findDoors(level, home)
        d.method_80()

        syncDoors(server)

        player.method_7353(
            class_2561.method_43469("message.tvd-vampires.home_added", cells.size, home.cells.size)
                .method_27692(class_124.field_1065),
            true
        )

        level.method_8396(null, pos, class_3417.field_26980, class_3419.field_15248, 0.8f, 1.2f)

        // Mark up to 40 of the added cells.
        for (c in cells.take(40)) {
            // Particles go only to this player; at most 40 cells are marked however many were
            // added.
            level.method_14166(player, class_2398.field_11207, true,
                class_2338.method_10061(c) + 0.5, class_2338.method_10071(c) + 0.5, class_2338.method_10083(c) + 0.5,
                1, 0.1, 0.1, 0.1, 0.0)
        }

        return true
    }

    // ------------------------------------------------------------------
    // Showing it
    // ------------------------------------------------------------------

    /** Draws every third boundary cell of the home with particles, for this player only. */
    fun show(player: class_3222, home: Home) {
        // A home in another dimension is not drawn.
        val level = player.method_51469()
        if (home.dimension != level.method_27983()) {
            return
        }

        var n = 0
        for (c in home.cells) {
            val p = class_2338.method_10092(c)

            // Only cells on the boundary are drawn.
            val allInside = class_2350.values().all { home.contains(p.method_10093(it)) }
            // Cells whose six neighbours are all cells are inner cells and are not drawn.
            if (allInside) {
                continue
            }

            // n counts boundary cells, so the 1st, 4th, 7th and so on get a particle.
            if (n++ % 3 != 0) {
                continue
            }

            level.method_14166(player, class_2398.field_11207, true,
                p.method_10263() + 0.5, p.method_10264() + 0.5, p.method_10260() + 0.5, 1, 0.15, 0.15, 0.15, 0.0)

            // Stops after about 900 boundary cells, which caps the outline at about 300 particles.
            if (n > 900) {
                return
            }
        }
    }

    /**
     * Shows the home the player stands in, otherwise their main home, otherwise their first
     * creative home.
     */
    fun showNear(player: class_3222) {
        (ownAt(player) ?: of(player.field_13995, player.method_5667()) ?: owned(player.field_13995, player.method_5667()).firstOrNull())
            ?.let { show(player, it) }
    }

    fun clear(server: MinecraftServer, owner: UUID): Boolean {
        val d = data(server)

        // Removes the main home and every creative home of the owner together.
        var changed = d.homes.remove(owner) != null

        if (d.extra.removeIf { it.owner == owner }) {
            changed = true
        }

        // Saving and resyncing happen only when something was actually removed.
        if (changed) {
            d.method_80()
            syncDoors(server)
        }
        return changed
    }

    // ------------------------------------------------------------------
    // Friends
    // ------------------------------------------------------------------

    /** Invites the guest into all of the owner's homes. */
    fun invite(owner: class_3222, guest: class_1297): Boolean {
        val server = owner.field_13995
        val d = data(server)
        val mine = owned(server, owner.method_5667())
        if (mine.isEmpty()) {
            return false
        }

        var any = false
        for (h in mine) {
            // add is false when the guest was already invited to that home.
            if (h.invited.add(guest.method_5667())) {
                any = true
            }
        }
        // Nothing is saved or announced if the guest was already in every home.
        if (!any) {
            return false
        }

        d.method_80()

        owner.method_7353(
            class_2561.method_43469("message.tvd-vampires.home_invited", guest.method_5476()).method_27692(class_124.field_1065),
            true
        )

        // Only players get a chat message; a mob can be invited without one.
        if (guest is class_3222) {
            guest.method_43496(
                class_2561.method_43469("message.tvd-vampires.home_invited_you", owner.method_5476()).method_27692(class_124.field_1065)
            )
        }
        return true
    }

    /** Removes the guest from all of the owner's homes. */
    fun revoke(owner: class_3222, guest: UUID, name: class_2561): Boolean {
        val server = owner.field_13995
        val d = data(server)
        var any = false
        for (h in owned(server, owner.method_5667())) {
            if (h.invited.remove(guest)) {
                any = true
            }
        }

        if (!any) {
            return false
        }

        d.method_80()

        owner.method_7353(
            class_2561.method_43469("message.tvd-vampires.home_revoked", name).method_27692(class_124.field_1065),
            true
        )

        // The guest is told only when online.
        owner.field_13995.method_3760().method_14602(guest)?.method_43496(
            class_2561.method_43469("message.tvd-vampires.home_revoked_you", owner.method_5476()).method_27692(class_124.field_1061)
        )
        return true
    }

    // ------------------------------------------------------------------
    // Who is kept out
    // ------------------------------------------------------------------

    /** Living vampires, except players in spectator or creative mode. */
    fun barred(e: class_1297): Boolean =
        e is class_1309 && e.method_5805() && VampireWitnesses.isVampire(e) &&
            (e !is class_3222 || (!e.method_7325() && !e.method_7337()))

    /** Whether the home is active and [e] is neither its owner nor invited. */
    private fun shutTo(home: Home, e: class_1297) =
        home.active && home.owner != e.method_5667() && e.method_5667() !in home.invited

    /**
     * The homes that shut [e] out right now: active, in its dimension, occupied, and neither owned
     * by it nor open to it. Empty when homes or the barrier are off or [e] is not barred.
     */
    private fun closedTo(server: MinecraftServer, e: class_1297) =
        if (!TvdConfig.HOMES.value || !TvdConfig.HOME_BARRIER.value || !barred(e)) {
            emptyList()
        } else {
            data(server).all()
                .filter { h -> shutTo(h, e) && h.dimension == e.method_37908().method_27983() && occupied(server, h) }
        }

    /**
     * Whether the room is actually locked.
     *
     * With [TvdConfig.HOME_OWNER_INSIDE], only while the owner is online, alive and inside it.
     */
    private fun occupied(server: MinecraftServer, home: Home): Boolean {
        if (!TvdConfig.HOME_OWNER_INSIDE.value) {
            return true
        }

        // An offline owner leaves the home unlocked.
        val owner = server.method_3760().method_14602(home.owner) ?: return false
        return owner.method_5805() && home.holds(owner)
    }

    // ------------------------------------------------------------------
    // The door itself
    // ------------------------------------------------------------------

    /** Whether [pos] is a door of an active home in [level], when doors are guarded. */
    @JvmStatic
    fun guardsDoor(level: class_1937, pos: class_2338): Boolean {
        // Without a server there is nothing to guard; @JvmStatic lets Java code call this as a
        // plain static method.
        val server = level.method_8503() ?: return false
        if (!TvdConfig.HOMES.value || !TvdConfig.HOME_DOORS_GUARDED.value) {
            return false
        }

        return data(server).all().any {
            it.active && it.dimension == level.method_27983() && pos.method_10063() in it.doors
        }
    }

    /**
     * Sends each player, or only [only], the door cells of the active homes in their world;
     * an empty list when doors aren't guarded.
     */
    fun syncDoors(server: MinecraftServer, only: class_3222? = null) {
        // When doors aren't guarded, every player still gets a packet, with an empty list.
        val on = TvdConfig.HOMES.value && TvdConfig.HOME_DOORS_GUARDED.value
        val all = data(server).all().filter { it.active }

        // With [only] set, one player is updated; otherwise every online player.
        for (p in only?.let { listOf(it) } ?: server.method_3760().method_14571()) {
            // Each player gets the doors of active homes in their own dimension only, which is why
            // a world change resends them.
            val doors = if (!on) emptyList()
                else all.filter { it.dimension == p.method_37908().method_27983() }.flatMap { it.doors }

            // The payload is a single array of packed door positions.
            ServerPlayNetworking.send(p, DOORS_PACKET, PacketByteBufs.create().apply {
                method_10789(doors.toLongArray())
            })
        }
    }

    // ------------------------------------------------------------------
    // The tick
    // ------------------------------------------------------------------

    private fun tick(server: MinecraftServer) {
        val d = data(server)
        // With no homes at all, no pass below runs.
        if (d.homes.isEmpty() && d.extra.isEmpty()) {
            return
        }

        if (!TvdConfig.HOMES.value) {
            return
        }

        // Every two seconds.
        if (server.method_3780() % 40 == 0 && TvdConfig.HOME_HOLE_CHECK.value) {
            // Runs only on every 40th tick, when the hole check is on.
            for (home in d.all()) {
                checkHoles(server, home)
            }
        }

        // Every half second.
        if (server.method_3780() % 10 == 0) {
            // Runs on every 10th tick; hunts adds 10 ticks of waiting each time for that reason.
            hunts(server)
        }

        if (!TvdConfig.HOME_BARRIER.value) {
            return
        }

        // The barrier pass runs every tick for homes that are active and occupied.
        for (home in d.all()) {
            if (!home.active || !occupied(server, home)) {
                continue
            }

            val level = server.method_3847(home.dimension) ?: continue

            // Barred entities within three blocks of the home.
            val box = home.bounds.method_1014(3.0)
            // Looks three blocks beyond the home for barred entities it is shut to.
            val targets = level.method_8333(null, box) { barred(it) && shutTo(home, it) }

            for (e in targets) {
                // The last position where this entity was seen outside, used both as the point to
                // return it to and to pick the nearest touched block.
                val back0 = outside[e.method_5667()]
                val touched = home.touching(e, back0)

                // Not touching: its current position becomes the place to send it back to next
                // time.
                if (touched == null) {
                    // Not touching: remember where it is, to put it back there later.
                    outside[e.method_5667()] = e.method_19538()
                    continue
                }

                // With no remembered outside position, a point behind the entity is searched for
                // instead.
                val back = back0 ?: nearestOutside(home, e)

                // Put it back outside and stop it.
                if (e is class_3222) {
                    // Players are moved through their connection so their own client follows;
                    // other entities are positioned directly.
                    e.field_13987.method_14363(back.field_1352, back.field_1351, back.field_1350, e.method_36454(), e.method_36455())
                } else {
                    e.method_5859(back.field_1352, back.field_1351, back.field_1350)
                }
                // Motion is zeroed so the entity doesn't slide straight back in.
                e.method_18799(class_243.field_1353)
                e.field_6037 = true

                val now = server.method_3780()
                // Defaulting to -100 makes the first push always show: pushes at ticks 100, 105
                // and 112 give effects at 100 and 112.
                val last = rippled[e.method_5667()] ?: -100
                if (now - last >= 12) {
                    rippled[e.method_5667()] = now

                    // At most once every 12 ticks per entity.
                    if (TvdConfig.HOME_RIPPLE.value) {
                        ripple(level, home, touched, back, e)
                    }

                    // The sound and the player message follow the same 12-tick limit as the
                    // ripple.
                    level.method_43128(null, e.method_23317(), e.method_23318(), e.method_23321(),
                        class_3417.field_43154, class_3419.field_15248, 0.5f, 0.5f)

                    if (e is class_3222) {
                        e.method_7353(
                            class_2561.method_43471("message.tvd-vampires.home_not_invited").method_27692(class_124.field_1079),
                            true
                        )
                    }
                }
            }
        }

        // Forget entities that are gone or no longer barred.
        if (server.method_3780() % 200 == 0) {
            // Every 200 ticks, remembered positions are kept only for barred entities still
            // present in a loaded world.
            val alive = server.method_3738().flatMap { l -> l.method_27909().filter { barred(it) }.map { it.method_5667() } }.toSet()
            outside.keys.retainAll(alive)
            rippled.keys.retainAll(alive)
        }
    }

    /**
     * A spell effect on the outside face of the touched block nearest to where the entity came
     * from, at the entity's mid height.
     */
    private fun ripple(level: class_3218, home: Home, block: class_2338, from: class_243, e: class_1297) {
        // Works from the centre of the touched block.
        val c = class_243.method_24953(block)

        // Of the four horizontal faces that open onto neither a cell nor a door, takes the one
        // whose midpoint is nearest to [from]; if none opens out, the direction toward [from] is
        // used.
        val face = class_2350.class_2353.field_11062
            .filter { !home.contains(block.method_10093(it)) && block.method_10093(it).method_10063() !in home.doors }
            .minByOrNull { from.method_1025(c.method_1031(it.method_10148() * 0.5, 0.0, it.method_10165() * 0.5)) }
            ?: class_2350.method_10142(from.field_1352 - c.field_1352, 0.0, from.field_1350 - c.field_1350)

        val y = e.method_23318() + e.method_17682() * 0.5
        // 0.51 puts the effect just past the block face rather than inside the block.
        val at = class_243(c.field_1352 + face.method_10148() * 0.51, y, c.field_1350 + face.method_10165() * 0.51)

        // The effect runs from the outer point one block inward along the face's direction.
        SpellFx.send(
            level, 8, 15263984, at,
            at.method_1023(face.method_10148().toDouble(), 0.0, face.method_10165().toDouble()),
            1.0f, 16, tinted = false
        )
    }

    /**
     * A point behind the entity, against the way it looks, that is outside the home at both
     * feet and eye height; at most twelve blocks back.
     */
    private fun nearestOutside(home: Home, e: class_1297): class_243 {
        // The look direction is flattened to the horizontal, reversed and normalized, so each step
        // is straight back.
        val back = e.method_5720().method_18805(-1.0, 0.0, -1.0).method_1029()
        var p = e.method_19538()

        // Up to 24 half-block steps, so the search ends 12 blocks back.
        repeat(24) {
            p = p.method_1019(back.method_1021(0.5))
            val pos = class_2338.method_49638(p)
            // Both the feet block and the block at eye height must be outside the cells.
            if (!home.contains(pos) && !home.contains(class_2338.method_49638(p.method_1031(0.0, e.method_5751().toDouble(), 0.0)))) {
                return p
            }
        }

        // If every step stays inside, the point 12 blocks back is returned anyway.
        return p
    }

    /**
     * Makes barred mobs whose player target sits in a shut home give up after a set wait, walk
     * away, and take the target back once it leaves.
     */
    private fun hunts(server: MinecraftServer) {
        // With giving up off, nothing is remembered.
        if (!TvdConfig.HOME_GIVE_UP.value) {
            // Turning the setting off also throws away all waiting and given-up state.
            waited.clear()
            gaveUp.clear()
            return
        }

        val homes = data(server).all().filter { it.active }
        // With no active homes and nobody given up, there is nothing to do.
        if (homes.isEmpty() && gaveUp.isEmpty()) {
            return
        }

        for (level in server.method_3738()) {
            for (e in level.method_27909()) {
                // Only pathfinding mobs that are barred take part.
                val mob = e as? class_1314 ?: continue
                if (!barred(mob)) {
                    continue
                }

                // A mob that gave up: it takes its prey back once no shut home near the prey
                // is left, and forgets it once the prey is gone, dead or in another world.
                val gave = gaveUp[mob.method_5667()]
                // A given-up mob is handled first, then goes on to the normal wait logic below.
                if (gave != null) {
                    val prey = server.method_3760().method_14602(gave)
                    // The prey counts as still shut away while it is within the configured range
                    // of any active home in its dimension that is shut to the mob.
                    val shut = prey != null && homes.any {
                        it.dimension == prey.method_37908().method_27983() && shutTo(it, mob) &&
                            it.bounds.method_1014(TvdConfig.HOME_GIVE_UP_RANGE.value.toInt().toDouble()).method_1006(prey.method_19538())
                    }

                    // Forgotten when the prey is offline, dead or in another world from the mob.
                    if (prey == null || !prey.method_5805() || prey.method_37908() != mob.method_37908()) {
                        gaveUp.remove(mob.method_5667())
                    } else if (!shut) {
                        gaveUp.remove(mob.method_5667())
                        // Released when no shut home is near the prey, and the prey becomes its
                        // target again.
                        mob.method_5980(prey)
                    } else if (mob.method_5968() === prey) {
                        // Still shut and it retargeted the same prey, so the target is dropped
                        // again.
                        mob.method_5980(null)
                    }
                }

                // Only player targets count.
                val prey = mob.method_5968() as? class_1657

                // Its target is inside a home shut to it; otherwise the wait starts over.
                val inside = prey != null && homes.any { shutTo(it, mob) && it.holds(prey) }
                // A target outside every shut home resets the wait.
                if (!inside || prey == null) {
                    waited.remove(mob.method_5667())
                    continue
                }

                // Adds 10 because this runs every 10 ticks, so the count is in ticks.
                val t = (waited[mob.method_5667()] ?: 0) + 10
                waited[mob.method_5667()] = t

                // With a 30-second setting that is 600 ticks, reached on the 60th pass in a row
                // with the prey still inside.
                if (t >= TvdConfig.HOME_GIVE_UP_SECONDS.value.toInt() * 20) {
                    waited.remove(mob.method_5667())
                    gaveUp[mob.method_5667()] = prey.method_5667()
                    mob.method_5980(null)

                    // Walk 16 blocks away from the prey.
                    val offset = mob.method_19538().method_1020(prey.method_19538()).method_18805(1.0, 0.0, 1.0)
                    // When the mob stands right above or below the prey, it walks along +x
                    // instead.
                    val away = if (offset.method_1027() < 0.0001) class_243(1.0, 0.0, 0.0) else offset.method_1029()
                    val to = mob.method_19538().method_1019(away.method_1021(16.0))
                    // Sends the mob 16 blocks away at speed 1.2.
                    mob.method_5942().method_6337(to.field_1352, to.field_1351, to.field_1350, 1.2)
                }
            }
        }

        // Every 200 ticks, entries for entities no longer in any loaded world are dropped.
        if (server.method_3780() % 200 == 0) {
            val alive = server.method_3738().flatMap { l -> l.method_27909().map { it.method_5667() } }.toSet()
            gaveUp.keys.retainAll(alive)
            waited.keys.retainAll(alive)
        }
    }

    /** The active home of another owner that [pos] is part of, when [player] is barred. */
    private fun shutAt(player: class_1657, level: class_1937, pos: class_2338): Home? {
        // Client worlds have no server and never block anything.
        val server = level.method_8503() ?: return null
        if (!TvdConfig.HOMES.value || !barred(player)) {
            return null
        }

        // part counts the blocks next to the cells too, so a home's walls are covered as well as
        // its inside; guests are not checked here.
        return data(server).all().firstOrNull {
            it.dimension == level.method_27983() && it.active &&
                it.owner != player.method_5667() && it.part(pos)
        }
    }

    fun register() {
        // All of the tick work runs at the end of each server tick.
        ServerTickEvents.END_SERVER_TICK.register(ServerTickEvents.EndTick { server -> tick(server) })

        ServerPlayConnectionEvents.JOIN.register(ServerPlayConnectionEvents.Join { handler, _, server ->
            server.execute {
                val p = handler.field_14140
                syncDoors(server, p)

                // Tell owners about homes that broke while they were offline.
                val d = data(server)
                // Each broken home the owner had not heard about gives its own message and clears
                // its flag.
                for (h in d.all()) {
                    if (h.owner == p.method_5667() && !h.told) {
                        h.told = true
                        d.method_80()
                        tellGone(p)
                    }
                }
            }
        })

        // Door lists are per world.
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register { player, _, _ ->
            syncDoors(player.field_13995, player)
        }

        // Blocks damage from an entity source when the victim stands inside a home that is shut to
        // the attacker at that moment.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register(ServerLivingEntityEvents.AllowDamage { victim, source, _ ->
            val attacker = source.method_5529()
            val server = victim.method_5682()

            // Damage with no attacking entity is always allowed.
            if (attacker == null || server == null) {
                true
            } else {
                closedTo(server, attacker).none { it.holds(victim) }
            }
        })

        // Barred players can't break other people's homes.
        PlayerBlockBreakEvents.BEFORE.register(PlayerBlockBreakEvents.Before { level, player, pos, _, _ ->
            if (!TvdConfig.HOME_UNBREAKABLE.value || shutAt(player, level, pos) == null) {
                // Breaking proceeds unless the setting is on and the block is part of another
                // owner's active home.
                true
            } else {
                (player as? class_3222)?.method_7353(
                    class_2561.method_43471("message.tvd-vampires.home_unbreakable").method_27692(class_124.field_1079),
                    true
                )
                false
            }
        })

        // Barred players can't open the doors of other people's homes unless invited.
        UseBlockCallback.EVENT.register { player, level, _, hit ->
            if (level.field_9236 || !TvdConfig.HOME_DOORS_LOCKED.value) {
                // Client-side calls and disabled door locks return field_5811, the same result
                // every allowed path gives.
                class_1269.field_5811
            } else {
                val pos = hit.method_17777()
                val state = level.method_8320(pos)

                // Only doors, trapdoors and gates are checked.
                val home = if (!doorish(state)) null else shutAt(player, level, pos)

                // Invited guests may open them; the owner never matches shutAt.
                if (home == null || player.method_5667() in home.invited) {
                    class_1269.field_5811
                } else {
                    player.method_7353(
                        class_2561.method_43471("message.tvd-vampires.home_door_locked").method_27692(class_124.field_1079),
                        true
                    )

                    // Resend the door's blocks so the client drops its own change.
                    (player as? class_3222)?.let { sp ->
                        sp.field_13987.method_14364(class_2626(level, pos))
                        // Both neighbours are resent because a door spans two blocks and the
                        // clicked one may be either half.
                        sp.field_13987.method_14364(class_2626(level, pos.method_10084()))
                        sp.field_13987.method_14364(class_2626(level, pos.method_10074()))
                    }

                    // field_5814 refuses the use on the server.
                    class_1269.field_5814
                }
            }
        }

        // An owner standing in their home can say "come in [name]" or "get out <name>".
        ServerMessageEvents.CHAT_MESSAGE.register(ServerMessageEvents.ChatMessage { message, owner, _ ->
            val text = message.method_44862().trim().lowercase().trimEnd('.', '!')
            val server = owner.field_13995

            // Only an owner standing in one of their homes is listened to.
            if (owned(server, owner.method_5667()).none { it.holds(owner) }) {
                return@ChatMessage
            }

            when {
                text.startsWith("come in") -> {
                    val name = text.removePrefix("come in").trim(',', ' ')

                    // With no name, every barred entity within 8 blocks, mobs included, is
                    // invited.
                    if (name.isEmpty()) {
                        owner.method_51469().method_8333(owner,
                            owner.method_5829().method_1014(8.0)) { barred(it) }
                            .forEach { invite(owner, it) }
                    } else {
                        // A name must match an online player's profile name exactly, ignoring
                        // case.
                        server.method_3760().method_14571().firstOrNull {
                            it.method_7334().name.lowercase() == name
                        }?.let { invite(owner, it) }
                    }
                }

                // "get out" with no name or an unknown name does nothing.
                text.startsWith("get out") -> {
                    val name = text.removePrefix("get out").trim(',', ' ')
                    server.method_3760().method_14571().firstOrNull { it.method_7334().name.lowercase() == name }
                        ?.let { revoke(owner, it.method_5667(), it.method_5476()) }
                }
            }
        })
    }
    /**
     * Switches a home off when it is no longer closed; only active homes whose area is loaded are
     * checked.
     */
    private fun checkHoles(server: MinecraftServer, home: Home) {
        if (!home.active) {
            return
        }

        val level = server.method_3847(home.dimension) ?: return
        val b = home.bounds

        // Only check homes whose area is loaded.
        if (!level.method_33597(
                class_3532.method_15357(b.field_1323) - 1, class_3532.method_15357(b.field_1321) - 1,
                class_3532.method_15357(b.field_1320) + 1, class_3532.method_15357(b.field_1324) + 1
            )
        ) {
            // An unloaded area is skipped rather than judged.
            return
        }

        // A cell under open sky, or next to an open block outside the room.
        val hole = home.cells.any { c ->
            val p = class_2338.method_10092(c)
            // Door cells are left out, so an open door in the room is not counted as a hole.
            c !in home.doors && (
                level.method_8311(p) ||
                class_2350.values().any { d ->
                    val n = p.method_10093(d)
                    // A neighbour outside the room that is neither a door nor a wall means the
                    // room leaks.
                    n.method_10063() !in home.cells && n.method_10063() !in home.doors && !wall(level, n)
                })
        }

        if (!hole) {
            return
        }

        // From here the home no longer guards anything, but its cells stay until it is re-measured
        // or cleared.
        home.active = false

        // Counts as told only if the owner is online now.
        val owner = server.method_3760().method_14602(home.owner)
        // An offline owner gets told on their next join.
        home.told = owner != null
        owner?.let(::tellGone)

        data(server).method_80()
        // Clients lose this home's doors from their lists.
        syncDoors(server)
    }

    /**
     * Sent as a chat message, so it is not replaced by the next action bar text.
     */
    private fun tellGone(player: class_3222) {
        // In chat, not the action bar.
        player.method_43496(
            class_2561.method_43471("message.tvd-vampires.home_gone").method_27692(class_124.field_1061)
        )
    }
}
