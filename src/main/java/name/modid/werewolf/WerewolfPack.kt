/*
 * Keeps a map from each mob's UUID to a leader's UUID and an expiry tick. rally fills the map for
 * every fitting mob around a player, sets a range modifier on each mob and gives it a FollowLeader
 * goal. The tick hook set up by register checks the map every tenth server tick, removes dead or
 * expired members, and points the rest at whoever recently hurt the leader. FollowLeader reads the
 * same map through leaderOf, so it stops by itself once an entry expires or is removed.
 */
package name.modid.werewolf

import java.util.EnumSet
import java.util.HashMap
import java.util.UUID

import name.modid.config.TvdConfig
import name.modid.mixin.MobAccessor
import name.modid.vampire.Modifiers

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1314
import net.minecraft.class_1322
import net.minecraft.class_1352
import net.minecraft.class_14
import net.minecraft.class_1493
import net.minecraft.class_1657
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_5134
import net.minecraft.class_5354
import net.minecraft.class_5534
import net.minecraft.class_7
import net.minecraft.server.MinecraftServer

/**
 * When a player howls, nearby werewolves and wolves join his pack for a while:
 * they follow him and attack whoever recently hurt him.
 */
object WerewolfPack {

    /**
     * The until field is a world tick, compared with method_8510 of the leader's world.
     */
    private class Member(val leader: UUID, val until: Long)

    /**
     * Keyed by the mob's UUID, so a mob has at most one leader, and a later rally overwrites its
     * leader and expiry.
     */
    private val members = HashMap<UUID, Member>()
    /**
     * Fixed id under which rally sets the modifier and disband removes it again.
     */
    private val RANGE_ID: UUID = UUID.fromString("3b9f2e6c-1d4a-4c8b-9e7f-5a2d0c6b8e14")

    /**
     * The leader's attacker counts as an enemy only if the leader was hurt less than this many
     * ticks ago.
     */
    private const val DEFEND_TICKS = 200

    /**
     * The goal starts beyond FOLLOW and keeps running until CLOSE, so the gap stops the mob from
     * toggling at one distance; both are compared squared (49 and 16).
     */
    private const val FOLLOW = 7.0
    private const val CLOSE = 4.0
    private const val SPEED = 1.35
    /**
     * Number of goal ticks without real progress before unstick runs.
     */
    private const val STUCK_TICKS = 50

    // Den Umkreis, in dem rufende Spieler gehört werden. Steigt MIT DEM LEVEL (+/Stufe)
    fun range(level: Int): Double =
        TvdConfig.HOWL_RANGE.value.toDouble() +
                TvdConfig.HOWL_RANGE_PER_LEVEL.value.toDouble() * (level - 1).coerceAtLeast(0)

    // Alle ansprechbaren Mobs in der Nähe folgen dem Rufenden.
    // Gibt zurück, wie viele gehorchen
    fun rally(leader: class_3222): Int {
        val world = leader.method_51469()
        val range  = range(Werewolfism.data(leader).level)
        // Seconds become ticks at 20 each, so with HOWL_SECONDS 30 membership ends 600 ticks from
        // now.
        val until = world.method_8510() + (TvdConfig.HOWL_SECONDS.value.toDouble() * 20).toLong()
        // The box query is square, so the squared-distance test cuts it to a sphere of radius
        // range before answers filters by kind and owner.
        val best = world.method_8390(
            class_1314::class.java,
            leader.method_5829().method_1014(range)
        ) { it.method_5805() && it.method_5858(leader) <= range * range && answers(it, leader) }
        for (mob in best) {
            members[mob.method_5667()] = Member(leader.method_5667(), until)
            // A mob that was targeting the leader drops that target when it joins.
            if (mob.method_5968() == leader) mob.method_5980(null)
            if (mob is class_1493 && mob.method_6172() && mob.method_6171(leader)) {
                mob.method_24346(false)
            }
            // Adds range + 16 to the field_23717 attribute under RANGE_ID, so a range of 24 gives
            // +40.
            Modifiers.set(
                mob, class_5134.field_23717, RANGE_ID,
                "Pack", range + 16.0, class_1322.class_1323.field_6328
            )
            // The goal is added only once per mob, so a later rally just refreshes the map entry.
            val goals = (mob as MobAccessor).`tvd$getGoalSelector`()
            if (goals.method_35115().none { it.method_19058() is FollowLeader }) {
                goals.method_6277(1, FollowLeader(mob))
            }
        }
        // Counts every mob that passed the filter, including mobs that were already in a pack.
        return best.size
    }

    /** Werewolves, and wolves that are wild or belong to the leader. */
    private fun answers(mob: class_1308, leader: class_1657): Boolean =
        when (mob) {
            is WerewolfEntity     -> true
            is class_1493         -> !mob.method_6181() || mob.method_6171(leader)
            else                  -> false
        }

    /**
     * Expiry is not checked here, so a stale entry still counts until tick removes it.
     */
    fun isWith(mob: class_1309, player: class_1657): Boolean =
        members[mob.method_5667()]?.leader == player.method_5667()

    /**
     * Returns null unless the leader is online, alive, in the mob's world and before the expiry
     * tick; a null stops FollowLeader or keeps it from starting.
     */
    private fun leaderOf(mob: class_1308): class_3222? {
        val info = members[mob.method_5667()] ?: return null
        val server = mob.method_5682() ?: return null
        val player = server.method_3760()?.method_14602(info.leader) ?: return null
        if (!player.method_5805() || player.method_37908() != mob.method_37908()) return null
        if (player.method_37908().method_8510() >= info.until) return null
        return player
    }

    // Pack members defend their leader; members whose howl ran out leave the pack
    private fun tick(server: MinecraftServer) {
        // Runs only on every tenth server tick, and only while the map has entries.
        if (members.isEmpty() || server.method_3780() % 10 != 0) return
        // An explicit iterator lets entries be removed during the loop.
        val iter = members.entries.iterator()
        while (iter.hasNext()) {
            val (id, info) = iter.next()
            val leader = server.method_3760().method_14602(info.leader)
            var mob: class_1308? = null
            // The mob's world is not stored, so every world is searched by UUID; an entity that is
            // not a class_1308 gives null and is removed.
            for (world in server.method_3738()) {
                val e = world.method_14190(id)
                if (e != null) { mob = e as? class_1308; break }
            }
            // Missing or dead mobs are removed without disband.
            if (mob == null || !mob.method_5805()) { iter.remove(); continue }
            if (
                leader == null ||
                !leader.method_5805() ||
                leader.method_37908() != mob.method_37908() ||
                leader.method_37908().method_8510() >= info.until
            ) {
                // The entry is removed before disband, so isWith is already false for this mob.
                iter.remove()
                disband(mob, leader)
                continue
            }
            // Stops a member from turning on its own leader.
            if (mob.method_5968() == leader) mob.method_5980(null)
            val attack = leader.method_6065()
            // Worked case: the leader was hurt at age 1000 and this check runs at 1150; 150 < 200,
            // so an attacker that is alive, not this mob, not a pack mate, not an excluded player
            // and within 32 blocks becomes the enemy.
            val enemy  = if (
                attack != null &&
                attack.method_5805() &&
                attack != mob &&
                leader.field_6012 - leader.method_6117() < DEFEND_TICKS &&
                !isWith(attack, leader) &&
                (attack !is class_1657 || (!attack.method_7337() && !attack.method_7325())) &&
                attack.method_5858(leader) < 32.0 * 32.0
            ) attack else null
            if (enemy != null) {
                if (mob.method_5968() != enemy) mob.method_5980(enemy)
                // Wolves also receive the enemy's UUID through method_29513.
                if (mob is class_1493) mob.method_29513(enemy.method_5667())
            }
        }
    }

    // Stops following, drops the fight for the leader, calms angry mobs
    // (except tamed wolves) and removes the extra follow range
    private fun disband(mob: class_1308, leader: class_3222?) {
        // Navigation stops first, so the mob no longer walks toward the leader.
        mob.method_5942().method_6340()
        val target = mob.method_5968()
        // Only a target equal to the leader's current attacker is dropped, so fights the mob
        // picked itself go on.
        if (target != null && leader != null && target == leader.method_6065()) {
            mob.method_5980(null)
        }
        // Tamed wolves are skipped here.
        if (mob is class_5354 && (mob !is class_1493 || !mob.method_6181())) {
            mob.method_29922()
        }
        // Removes the modifier that rally set; a null attribute instance means there is nothing to
        // remove.
        mob.method_5996(class_5134.field_23717)?.method_6200(RANGE_ID)
    }

    /**
     * Must be called once at startup; without it entries are never pruned and members never defend
     * the leader.
     */
    fun register() {
        ServerTickEvents.END_SERVER_TICK.register(ServerTickEvents.EndTick { tick(it) })
    }

    /**
     * rally adds this goal at priority 1, with the two flags set in init.
     */
    private class FollowLeader(private val mob: class_1314) : class_1352() {

        /**
         * These counters are reset in method_6269 on each start: ticks to the next repath, best
         * distance, ticks without progress, and unstick attempts.
         */
        private var repath = 0
        private var best = Double.MAX_VALUE
        private var stuck = 0
        private var tries = 0

        init {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406))
        }

        /**
         * Starts only when a leader is present, the mob has no target, method_5934 is false, the
         * mob is more than 7 blocks away, and method_24345 is false for wolves.
         */
        override fun method_6264(): Boolean {
            val leader = leaderOf(mob) ?: return false
            return mob.method_5968() == null && !mob.method_5934() && mob.method_5858(leader) > FOLLOW * FOLLOW &&
                    (mob !is class_1493 || !mob.method_24345())
        }

        /**
         * Uses the same test as the start check but with 4 blocks, so a mob that starts at 8
         * blocks walks on until it is within 4.
         */
        override fun method_6266(): Boolean {
            val leader = leaderOf(mob) ?: return false
            return mob.method_5968() == null && !mob.method_5934() && mob.method_5858(leader) > CLOSE * CLOSE &&
                    (mob !is class_1493 || !mob.method_24345())
        }

        override fun method_6269() { repath = 0; best = Double.MAX_VALUE; stuck = 0; tries = 0 }
        override fun method_6270() { mob.method_5942().method_6340() }
        override fun method_38846(): Boolean = true

        override fun method_6268() {
            val leader = leaderOf(mob) ?: return
            mob.method_5988().method_6226(leader, 10f, mob.method_5978().toFloat())
            val dist = mob.method_5739(leader).toDouble()
            // Progress needs a 0.4-block gain on the best distance; with best 10.0, a distance of
            // 9.7 still counts as stuck.
            if (dist < best - 0.4) { best = dist; stuck = 0 } else { stuck++ }

            // Repaths every 10 ticks; if method_6335 fails, a spot within 16 blocks toward the
            // leader's position is tried instead.
            if (--repath <= 0) {
                repath = 10
                if (!mob.method_5942().method_6335(leader, SPEED)) {
                    val home = leader.method_19538()
                    towards(home, 16)
                }
            }
            if (mob.field_5976 && mob.method_24828()) mob.method_5993().method_6233()
            // After 50 ticks without progress, unstick runs and tracking starts over.
            if (stuck >= STUCK_TICKS) { unstick(leader, dist); stuck = 0; best = Double.MAX_VALUE }
        }

        private fun towards(goal: class_243, radius: Int): Boolean {
            // Returns false when class_5534 finds no spot or method_6337 fails.
            val spot = class_5534.method_31528(mob, radius, 7, goal) ?: return false
            return mob.method_5942().method_6337(spot.field_1352, spot.field_1351, spot.field_1350, SPEED)
        }

        private fun unstick(leader: class_3222, dist: Double) {
            // Counts attempts within this run; reset on start and after a teleport.
            tries++
            if (mob is WerewolfEntity && mob.superJumpToward(leader.method_19538())) return
            // Teleporting is the last resort: only from the second attempt on and beyond 12
            // blocks, so the first stall never teleports.
            if (tries >= 2 && dist > 12.0 && comeRound(leader)) { tries = 0; return }
            // Otherwise the mob walks toward the leader within 10 blocks, or to any spot from
            // method_31527.
            if (!towards(leader.method_19538(), 10)) {
                val spot = class_5534.method_31527(mob, 6, 3) ?: return
                mob.method_5942().method_6337(spot.field_1352, spot.field_1351, spot.field_1350, SPEED)
            }
            // Holds off the regular repath for 30 ticks so it does not at once replace the unstick
            // path.
            repath = 30
        }

        // Teleports the mob to a free spot next to the leader
        private fun comeRound(leader: class_3222): Boolean {
            // Works only in a class_3218, which standable needs.
            val world = mob.method_37908() as? class_3218 ?: return false
            val base = leader.method_24515()
            repeat(12) {
                // Offsets range from -3 to 3 horizontally and from -1 to 1 vertically.
                val spot = base.method_10069(
                    mob.method_6051().method_43048(7) - 3,
                    mob.method_6051().method_43048(3) - 1,
                    mob.method_6051().method_43048(7) - 3
                )
                // Skips candidates that method_10262 rates below 4.0 from base, such as the base
                // block itself at offset 0,0,0.
                if (spot.method_10262(base) < 4.0) return@repeat
                if (!standable(world, spot)) return@repeat
                // Puts the mob at the block's center and floor height, keeps its rotation, then
                // clears navigation so no old path is followed.
                mob.method_5808(
                    spot.method_10263() + 0.5, spot.method_10264().toDouble(), spot.method_10260() + 0.5,
                    mob.method_36454(), mob.method_36455()
                )
                mob.method_5942().method_6340()
                return true
            }
            // After 12 rejected candidates, false lets unstick fall back to walking.
            return false
        }

        private fun standable(world: class_3218, pos: class_2338): Boolean {
            // The node type from class_14 at this position must be field_12.
            if (class_14.method_23476(world, pos.method_25503()) != class_7.field_12) return false
            // The mob's box is shifted by the offset from its own block to pos, and that shifted
            // box must pass method_8587.
            val above = pos.method_10059(mob.method_24515())
            return world.method_8587(mob, mob.method_5829().method_996(above))
        }
    }
}
