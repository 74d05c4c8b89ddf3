/*
 * Keeps per-entity witch-magic state in one object: timed flags, damage-sharing and death-binding
 * groups, chambres, door seals, player movement trails, recent death records and items kept for
 * players. Damage to a grouped entity is copied to the rest of its groups, and allowDeath is asked
 * whether a death may go ahead, cancelling it for several flags, rites and second lives. When a
 * death does proceed, died records the killer, kills bound partners, drops chambres and logs the
 * death. For soul-flagged mobs it also schedules a rebuilt copy that serves the flag's owner.
 */
package name.modid.witch

import java.util.UUID
import kotlin.collections.ArrayDeque
import name.modid.spirit.Realms
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1542
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_5321
import net.minecraft.class_8103
import net.minecraft.server.MinecraftServer

object WitchMagic {
    /**
     * Outer key is an entity UUID, inner key an int flag code; a player's whole map is cleared in
     * died, and a non-player's just before its death record is made.
     */
    private val flags = HashMap<UUID, HashMap<Int, Flag>>()
    /**
     * In died, by and value of flag 23 become the servant's owner and the seconds passed to
     * servant.
     */
    class Flag(val entity: class_1309, val until: Long, val by: class_1309?, val value: Double)
    private val contains = HashMap<UUID, Contain>()
    private class Group(val members: List<class_1309>, val until: Long)
    private val groups = ArrayList<Group>()
    /**
     * Shares Group with groups but is used differently: when one member dies, every other living
     * member is killed and the group is removed.
     */
    private val binds = ArrayList<Group>()
    private class Chambre(val entity: class_1309, val caster: class_1309, val until: Long)
    private val chambres = HashMap<UUID, Chambre>()
    private class DoorSeal(val owner: UUID, val until: Long)
    private val doorSeals = HashMap<Pair<class_5321<class_1937>, class_2338>, DoorSeal>()
    /**
     * Capped at 300 records; the oldest are dropped first.
     */
    private val deaths = ArrayDeque<Death>()
    private class Step(val world: class_5321<class_1937>, val at: class_243, val time: Long)
    private val trails = HashMap<UUID, ArrayDeque<Step>>()
    private val trailNames = HashMap<UUID, class_2561>()
    private val killers = HashMap<UUID, class_2561>()
    private val noReturn = HashSet<UUID>()
    private val keptItems = HashMap<UUID, ArrayList<class_1799>>()
    // Set while shared damage is being dealt, so it is not shared again
    private var sharing = false

    /**
     * Records at most one step per player per call, and only for players where method_7325 is
     * false.
     */
    private fun tickTrails(server: MinecraftServer) {
        for (player in server.method_3760().method_14571()) {
            if (player.method_7325()) continue
            val steps = trails.getOrPut(player.method_5667()) { ArrayDeque() }
            trailNames[player.method_5667()] = player.method_5476()
            val last = steps.lastOrNull()
            // A step is skipped when it is in the same world as the last one and method_1025 to it
            // is under 2.25.
            if (last != null && last.world == player.method_37908().method_27983() &&
                last.at.method_1025(player.method_19538()) < 2.25) continue
            steps.addLast(Step(player.method_37908().method_27983(), player.method_19538(), player.method_37908().method_8510()))
            // Keeps the newest 300 steps; the 301st step pushes out the oldest.
            while (steps.size > 300) steps.removeFirst()
        }
    }

    private fun shareDamage(entity: class_1309, source: class_1282, amount: Float) {
        if (sharing || groups.isEmpty() || amount <= 0f) return
        // Members of every group holding the victim are merged, and distinct makes each hit once.
        // Example: groups [A,B] and [A,C,B], A takes 4, so B and C take 4 each.
        val others = groups.filter { entity in it.members }.flatMap { it.members }
            .filter { it !== entity }.distinct()
        if (others.isEmpty()) return
        sharing = true
        try {
            for (other in others) {
                if (other.method_5805()) {
                    other.field_6008 = 0
                    val attacker = source.method_5529() as? class_1309
                    // The new source names the original attacker when it is a class_1309,
                    // otherwise falls back to method_48831.
                    other.method_5643(
                        if (attacker != null) other.method_48923().method_48815(attacker, attacker)
                        else other.method_48923().method_48831(), amount
                    )
                    val level = other.method_37908() as class_3218
                    level.method_14199(class_2398.field_11249, other.method_23317(), other.method_23323(0.6), other.method_23321(), 6, 0.2, 0.3, 0.2, 0.0)
                }
            }
        } finally {
            sharing = false
        }
    }

    /**
     * Returns true to let the death happen and false to cancel it; checks run in order and the
     * first match wins.
     */
    private fun allowDeath(entity: class_1309, source: class_1282): Boolean {
        if (source.method_48789(class_8103.field_42242)) return true
        if (entity.method_5667() in noReturn) return true
        // Flag 22 cancels the death every time and leaves health at 1.
        if (flagged(entity, 22)) {
            entity.method_6033(1f)
            return false
        }
        if (WitchRites.saveFromDeath(entity)) return false
        if (WitchDark.keepsAlive(entity, source)) return false
        val witchLife = entity is class_3222 &&
            Witchcraft.data(entity).secondLifeUntil > at(entity)
        // unflag runs before witchLife is read, so flag 21 is used up even when a player's second
        // life alone would have saved them.
        if (!unflag(entity, 21) && !witchLife) return true
        // Health becomes half of method_6063, e.g. 20 gives 10.
        entity.method_6033(entity.method_6063() / 2f)
        entity.method_6012()
        entity.method_6092(class_1293(class_1294.field_5924, 200, 1, false, false, false))
        entity.method_6092(class_1293(class_1294.field_5907, 100, 2, false, false, false))
        val level = entity.method_37908() as class_3218
        level.method_43128(null, entity.method_23317(), entity.method_23318(), entity.method_23321(), class_3417.field_14931, class_3419.field_15248, 1f, 0.8f)
        val pos = entity.method_19538().method_1031(0.0, 1.0, 0.0)
        SpellEffects.burst(level, pos, 0xFFE0A0, 60, 1.0)
        if (entity is class_3222) {
            // Cleared so the player's second life works only once.
            Witchcraft.data(entity).secondLifeUntil = 0L
            entity.method_7353(class_2561.method_43471("message.tvd-vampires.witch_second_life"), true)
            if (Witchcraft.isWitch(entity)) Witchcraft.sync(entity)
        }
        return false
    }

    private fun died(entity: class_1309, source: class_1282) {
        val level = entity.method_37908() as? class_3218 ?: return
        val killer = source.method_5529() as? class_1309
        if (entity is class_3222) {
            if (killer != null && killer !== entity) killers[entity.method_5667()] = killer.method_5476()
            else killers.remove(entity.method_5667())
            keepFixed(entity)
            flags.remove(entity.method_5667())
        }
        // Partners are gathered before the groups are removed. Removing first means that if their
        // own deaths reach died, these groups do not fire again.
        val bound = binds.filter { entity in it.members }.flatMap { it.members }
            .filter { it !== entity && it.method_5805() }.distinct()
        binds.removeAll { entity in it.members }
        for (other in bound) {
            other.field_6008 = 0
            other.method_5643(other.method_48923().method_51847(), Float.MAX_VALUE)
        }
        chambres.values.removeAll { it.caster === entity }
        // remove returns true when the UUID was present, so a noReturn entity gets no death record
        // and loses its entry.
        if (entity !is class_1657 && !noReturn.remove(entity.method_5667()) && !Realms.claims(entity)) {
            val loved = cherished(entity)
            val soul = flagOf(entity, 23)
            flags.remove(entity.method_5667())
            // The entity's data is saved only when it will be needed for a cherished record or for
            // rebuilding under flag 23.
            val tag = if (loved || soul != null) {
                class_2487().also { entity.method_5647(it) }
            } else null
            deaths.addLast(Death(
                level.method_27983(), entity.method_19538(), entity.method_5864(), tag, level.method_8510(), loved))
            while (deaths.size > 300) deaths.removeFirst()
            if (soul != null && tag != null) {
                // Owner, position, type and seconds are captured now, since the callback runs 25
                // later, after the entity is gone.
                val owner = soul.by
                val at = entity.method_19538()
                val type = entity.method_5864()
                val seconds = soul.value
                later(level, 25) {
                    val mob = recreate(level, type, tag, at) as? class_1308 ?: return@later
                    if (owner != null && owner.method_5805()) servant(mob, owner, seconds)
                    level.method_14199(
                        class_2398.field_23114, at.field_1352, at.field_1351 + 0.5, at.field_1350, 20, 0.3, 0.6, 0.3, 0.03)
                    level.method_43128(null, at.field_1352, at.field_1351, at.field_1350,
                        class_3417.field_15168, class_3419.field_15251, 0.8f, 0.6f)
                }
            }
        }
    }

    /**
     * Takes class_1542 entities within 3.0 around the player whose stack tag holds TvdFixed equal
     * to the player's UUID. It stores copies in keptItems, appending to any already there, and
     * removes those entities.
     */
    private fun keepFixed(player: class_3222) {
        val level = player.method_51469()
        val kept = ArrayList<class_1799>()
        for (item in level.method_8390(
            class_1542::class.java, player.method_5829().method_1014(3.0)) { true }) {
            val tag = item.method_6983().method_7969() ?: continue
            if (tag.method_25928("TvdFixed") && tag.method_25926("TvdFixed") == player.method_5667()) {
                kept.add(item.method_6983().method_7972())
                item.method_31472()
            }
        }
        if (kept.isNotEmpty()) keptItems.getOrPut(player.method_5667()) { ArrayList() }.addAll(kept)
    }

    /**
     * True only while an unexpired seal exists at that world and position and the player is not
     * its owner; expired seals stay in the map but no longer block.
     */
    private fun doorSealed(player: class_1657, level: class_1937, pos: class_2338): Boolean {
        val seal = doorSeals[level.method_27983() to pos] ?: return false
        return seal.until > level.method_8510() && seal.owner != player.method_5667()
    }
}
