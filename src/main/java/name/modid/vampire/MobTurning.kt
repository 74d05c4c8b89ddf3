/*
 * Queues a delayed rising when an infused mob dies on the server, counts it down every server
 * tick, and then spawns its replacement at the death spot. The replacement is either a hybrid
 * werewolf rebuilt from the dead werewolf's saved data or a level-1 vampire npc. The death handler
 * and the tick handler share one list, which is emptied when the server stops. A new mob is bound
 * to its sire only while the sire has turned fewer mobs than the configured limit, and an online
 * sire is told which case happened. A separate damage hook sets compelled mobs on whoever hurts
 * their leader or themselves.
 */
package name.modid.vampire

import java.util.UUID
import name.modid.config.TvdConfig
import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.Werewolves
import name.modid.witch.WitchNpc
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_124
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1310
import net.minecraft.class_1543
import net.minecraft.class_1640
import net.minecraft.class_1937
import net.minecraft.class_2390
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3730
import net.minecraft.class_3988
import net.minecraft.class_5321
import net.minecraft.class_5418
import org.joml.Vector3f

/**
 * Mobs killed while carrying a vampire infusion rise again after a delay:
 * turnable mobs as vampires, werewolves as hybrids. Turned mobs up to the
 * sire's limit are bound to the sire, and compelled mobs defend their leader
 * and themselves.
 */
object MobTurning {
    /**
     * Holds everything needed to spawn the mob later, captured at death. body is set only for
     * hybrids, name is null when method_16914 was false, and ticks counts down to the rise.
     */
    private class Rising(
        val level: class_5321<class_1937>,
        val at: class_243,
        val yaw: Float,
        val sire: UUID,
        val hybrid: Boolean,
        val body: class_2487?,
        val name: class_2561?,
        var ticks: Int
    )

    /**
     * Emptied on server stop so pending risings do not carry into a later server start in the same
     * process.
     */
    private val risings = ArrayList<Rising>()

    /** Non-undead merchants, illagers, witches, piglins and non-boss witch npcs
     *  can rise as vampires. */
    fun canTurnVampire(e: class_1309) = e is class_1308
        && e.method_6046() != class_1310.field_6289
        && e !is VampireNpc && e !is WerewolfEntity
        && (e is class_3988
            || e is class_1543
            || e is class_1640
            || e is class_5418
            || (e is WitchNpc && !e.isBoss))

    fun register() {
        ServerLivingEntityEvents.AFTER_DEATH.register { entity, _ ->
            if (!TvdConfig.MOB_TURNING.value || entity.method_37908().field_9236) return@register
            val infusion = VampireTurning.mobInfusion(entity) ?: return@register
            val level = entity.method_37908() as class_3218
            val hybrid = entity is WerewolfEntity
            if (hybrid) {
                // An infused werewolf without hybridSire, or one that is already a hybrid, does
                // not rise at all; it never falls through to the vampire check.
                if (!infusion.hybridSire || (entity as WerewolfEntity).isHybrid) return@register
            } else if (!canTurnVampire(entity)) return@register
            // A werewolf keeps its saved state, minus identity and death-related data.
            val body = if (hybrid) {
                class_2487().also {
                    entity.method_5647(it)
                    // These keys are dropped so loading the data into the fresh werewolf does not
                    // copy identity, dying state, effects or tags; UUID and health are also reset
                    // after loading.
                    for (k in arrayOf("UUID", "Health", "DeathTime", "HurtTime", "ActiveEffects", "Fire", "Tags")) {
                        it.method_10551(k)
                    }
                }
            } else null
            risings.add(
                Rising(
                    level.method_27983(), entity.method_19538(), entity.method_36454(), infusion.sire, hybrid,
                    body, if (entity.method_16914()) entity.method_5797() else null,
                    (TvdConfig.TURNED_RISE_SECONDS.value * 20).toInt()
                )
            )
        }

        ServerTickEvents.END_SERVER_TICK.register { server ->
            if (risings.isEmpty()) return@register
            val it = risings.iterator()
            while (it.hasNext()) {
                val r = it.next()
                // The count is decremented before the check, so a rising with 70 ticks spawns on
                // the 70th server tick after its death.
                if (--r.ticks > 0) continue
                // The entry is removed before any spawn attempt, so a world that no longer
                // resolves or a failed create drops the rising without retry.
                it.remove()
                val level = server.method_3847(r.level) ?: continue
                val mob: class_1308
                if (r.hybrid) {
                    val wolf = Werewolves.WEREWOLF.method_5883(level) ?: continue
                    r.body?.let { wolf.method_5651(it) }
                    // The new UUID is set after loading so the saved data cannot restore an old
                    // one.
                    wolf.method_5826(UUID.randomUUID())
                    wolf.makeHybrid()
                    mob = wolf
                } else {
                    val v = VampireNpcs.VAMPIRE.method_5883(level) ?: continue
                    // Positioned before method_5943 so that call works from the death spot, with
                    // method_8404 taken at that block position.
                    v.method_5808(r.at.field_1352, r.at.field_1351, r.at.field_1350, r.yaw, 0f)
                    v.method_5943(level, level.method_8404(v.method_24515()),
                        class_3730.field_16468, null, null)
                    v.vampireLevel = 1
                    v.huntsHumans = false
                    mob = v
                }
                // Applied to both kinds; for the werewolf it comes after loading, so the recorded
                // spot and yaw win, and pitch is reset to 0.
                mob.method_5808(r.at.field_1352, r.at.field_1351, r.at.field_1350, r.yaw, 0f)
                r.name?.let { mob.method_5665(it) }
                // Sets health to method_6063's value, so both kinds rise at that health.
                mob.method_6033(mob.method_6063())
                if (!TvdConfig.TURNED_DESPAWN.value) mob.method_5971()
                // An offline sire gives null: binding still happens by UUID, but no message is
                // sent.
                val sire = level.method_8503().method_3760().method_14602(r.sire)
                // The limit is truncated to an int, so 2.9 means 2. A limit of 0 or less never
                // binds.
                val limit = if (r.hybrid) TvdConfig.HYBRID_TURNED_LIMIT.value.toInt()
                else TvdConfig.TURNED_LIMIT.value.toInt()
                // The count is taken before this mob is bound. With a limit of 3 and 2 already
                // turned, this mob is bound; the next one sees 3 and stays free.
                val bound = VampireCompulsion.turnedBy(
                    level.method_8503(), r.sire, r.hybrid) < limit
                if (bound) {
                    VampireCompulsion.bindTurned(mob, r.sire)
                }
                // The mob is added to the world only after binding, so it enters already bound.
                level.method_8649(mob)
                level.method_14199(
                    class_2390(Vector3f(0.55f, 0.02f, 0.05f), 1.4f),
                    r.at.field_1352, r.at.field_1351 + 1.0, r.at.field_1350, 40, 0.4, 0.8, 0.4, 0.0
                )
                level.method_14199(
                    class_2398.field_11251,
                    r.at.field_1352, r.at.field_1351 + 0.2, r.at.field_1350, 16, 0.4, 0.1, 0.4, 0.01
                )
                level.method_43128(null, r.at.field_1352, r.at.field_1351, r.at.field_1350,
                    class_3417.field_14905,
                    class_3419.field_15251, 0.8f, 0.6f)
                // Both messages get the mob's display name and the limit; bound and free use
                // different keys and colours.
                sire?.method_43496(
                    class_2561.method_43469(
                        if (bound) "message.tvd-vampires.turned_risen"
                        else "message.tvd-vampires.turned_free",
                        mob.method_5476(), limit
                    ).method_27692(
                        if (bound) class_124.field_1079
                        else class_124.field_1080
                    )
                )
            }
        }
        ServerLifecycleEvents.SERVER_STOPPED.register {
            risings.clear()
        }

        ServerLivingEntityEvents.ALLOW_DAMAGE.register { victim, source, _ ->
            // A hurt player's compelled mobs nearby turn on the attacker.
            if (victim is class_3222 && TvdConfig.COMPELLED_DEFEND.value) {
                (source.method_5529() as? class_1309)?.let { defend(victim, it) }
            }
            // A compelled mob turns on whoever hurt it.
            if (victim is class_1308 && TvdConfig.TURNED_DEFEND_SELF.value) {
                (source.method_5529() as? class_1309)?.let { defendSelf(victim, it) }
            }
            // Always allows the damage; both branches only issue orders.
            true
        }
    }

    /** A compelled [mob] is ordered to kill whoever struck it, other than its
     *  leader, as long as the leader is online. */
    private fun defendSelf(mob: class_1308, attacker: class_1309) {
        // Only mobs with a leader id, meaning compelled ones, react.
        val leader = VampireCompulsion.leaderId(mob) ?: return
        // Not at itself, not at the leader, and not while it already has a kill order.
        if (attacker == mob || attacker.method_5667() == leader || VampireCompulsion.hasKillOrder(mob)) return
        // A pack-mate of the same leader only counts if it was ordered onto this mob.
        if (attacker is class_1308 && VampireCompulsion.compelledBy(attacker, leader)) {
            // Friendly fire from a mob compelled by the same leader is ignored unless that mob was
            // ordered onto this one.
            if (!VampireCompulsion.orderedOn(attacker, leader, mob.method_5667())) return
        }
        val server = mob.method_5682() ?: return
        // The kill order needs the leader as an online player; otherwise nothing happens.
        val leaderPlayer = server.method_3760()?.method_14602(leader) ?: return
        VampireCompulsion.forceKill(mob, attacker, leaderPlayer,
            TvdConfig.COMPELLED_DEFEND_SECONDS.value)
    }

    private fun defend(player: class_3222, attacker: class_1309) {
        // Self-inflicted damage triggers nothing.
        if (attacker == player) return
        // Truncated to whole blocks, so 8.7 becomes 8.
        val range = TvdConfig.COMPELLED_DEFEND_RANGE.value.toInt().toDouble()
        // A player's own compelled mob hurting the player does not set the rest of the pack on it.
        if (attacker is class_1308 && VampireCompulsion.compelledBy(attacker, player.method_5667())) return
        val world = player.method_51469()
        // The box is the player's bounding box grown by range on every axis. Matches must be
        // alive, not the attacker, compelled by this player, and without a current kill order.
        val nearby = world.method_8390(class_1308::class.java,
            player.method_5829().method_1014(range)) { it.method_5805() && it != attacker
                && VampireCompulsion.compelledBy(it, player.method_5667())
                && !VampireCompulsion.hasKillOrder(it) }
        for (mob in nearby) {
            // Every match gets the same kill order and duration.
            VampireCompulsion.forceKill(mob, attacker, player,
                TvdConfig.COMPELLED_DEFEND_SECONDS.value)
        }
    }
}
