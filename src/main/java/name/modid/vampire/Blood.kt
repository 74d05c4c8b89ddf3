/*
 * Keeps a blood level for every living entity: players read and write it through the hunger bar,
 * everything else through the BloodHolder accessors, where a negative stored value means unset and
 * reads as full. set and tick both end in updatePenalties. That method turns the missing share of
 * the level into speed and attack modifiers and, for non-players, pushes a rounded percent to
 * tracking players through broadcastLevel and send. drain, drainedDry and exsanguinate carry
 * feeding to its end, while colour and isBloodless decide what a prey bleeds and whether it has
 * blood at all.
 */
package name.modid.vampire

import java.util.UUID
import java.util.WeakHashMap

import kotlin.math.roundToInt

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.Werewolfism

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1282
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1310
import net.minecraft.class_1322
import net.minecraft.class_1642
import net.minecraft.class_1657
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_5134
import net.minecraft.class_5321
import net.minecraft.class_6862
import net.minecraft.class_7924
import net.minecraft.class_8110

/**
 * Blood levels for living entities, plus the things built on that level:
 * the per-entity blood colour, the graded penalties for a depleted level, and
 * bloodlessness.
 */
object Blood {

    /** Entities the vampire cannot feed on at all. */
    val BLOODLESS: class_6862<class_1299<*>> =
        class_6862.method_40092(class_7924.field_41266, TvdVampires.id("bloodless"))

    /** The damage type that kills a prey drained dry. */
    val EXSANGUINATION: class_5321<class_8110> =
        class_5321.method_29179(class_7924.field_42534, TvdVampires.id("exsanguination"))

    /** A player's default blood pool, the size of the hunger bar. */
    const val PLAYER_MAX_BLOOD: Float = 20f

    /**
     * Share of the pool that may be lost before any penalty applies; with 0.20, an entity more
     * than 80% full takes none.
     */
    private const val PENALTY_GRACE = 0.20f
    /**
     * Fraction taken off the attribute when the penalty reaches 1, which happens at an empty pool.
     */
    private const val MAX_SLOWNESS = 0.60
    private const val MAX_WEAKNESS = 0.60
    /** The penalty is rounded to steps of this size. */
    private const val PENALTY_STEP = 0.05f
    /**
     * Number of tick calls that refill an empty non-player pool to full.
     */
    private const val SECONDS_TO_REFILL = 300f

    private const val AFFECT_PLAYERS = true

    /**
     * Fixed ids, so that every update passes the same speed and attack modifier ids to
     * Modifiers.set.
     */
    private val SPEED_MODIFIER_ID: UUID = UUID.fromString("0e3c5a7d-2b8f-4c61-9d1e-7a4b3c2d1f10")
    private val ATTACK_MODIFIER_ID: UUID = UUID.fromString("6a9d2e4f-1c3b-4e5a-8f7d-2b1c0e9a8d21")

    /**
     * Tints as 0xRRGGBB ints, one of which colour returns.
     */
    const val RED = 0xD01826
    const val SPIDER_ICHOR = 0x9AAA2C
    const val ENDER_BLOOD = 0xB038EC
    const val CREEPER_SAP = 0x60BA3C
    const val ROTTEN_BLOOD = 0x7A3E1C
    const val SHULKER_GOO = 0xC078CC
    const val SLIME_GOO = 0x70C850
    const val MAGMA = 0xEC7020

    /**
     * The colour to tint a prey's blood, or null for a prey with none to
     * show - a bloodless one.
     */
    @JvmStatic
    fun colour(entity: class_1309): Int? {
        val type = entity.method_5864()
        return when {
            type == class_1299.field_6079 || type == class_1299.field_6084 -> SPIDER_ICHOR
            type == class_1299.field_6091 || type == class_1299.field_6128 -> ENDER_BLOOD
            type == class_1299.field_6046 -> CREEPER_SAP
            type == class_1299.field_6109 -> SHULKER_GOO
            type == class_1299.field_6069 -> SLIME_GOO
            type == class_1299.field_6102 -> MAGMA
            // The class_1642 test is by instance, so subclasses match too. These tests come before
            // isBloodless, so the types above keep a colour even if they carry the BLOODLESS tag.
            entity is class_1642 || type == class_1299.field_23696
                    || type == class_1299.field_6048 -> ROTTEN_BLOOD
            // Reached only for types not matched above, so null comes from the BLOODLESS tag or
            // the field_6289 group.
            isBloodless(entity) -> null
            else -> RED
        }
    }

    /** Whether this creature has no blood to take. */
    fun isBloodless(entity: class_1309): Boolean =
        entity.method_5864().method_20210(BLOODLESS)
                || entity.method_6046() == class_1310.field_6289 && entity !is class_1642

    /** The level's ceiling for this entity. */
    fun max(entity: class_1309): Float = when (entity) {
        is class_1657 -> maxPlayerBlood(entity)
        is VampireNpc -> entity.maxBlood()
        else -> BloodProfiles.of(entity).maxBlood
    }

    /** A player's ceiling: a vampire's comes from its stats, a big appetite doubles the default. */
    @JvmStatic
    fun maxPlayerBlood(player: class_1657): Float =
        if (Vampirism.isVampire(player)) {
            // A vampire's ceiling comes from its level and original flag, plus whatever
            // Reputation.extraBlood adds.
            VampireStats.maxBloodPoints(Vampirism.data(player).level, Vampirism.data(player).original) +
                    Reputation.extraBlood(player).toFloat()
        } else if (Werewolfism.bigAppetite(player)) {
            // Twice PLAYER_MAX_BLOOD.
            40f
        } else {
            PLAYER_MAX_BLOOD
        }

    /**
     * The raw level. For a player this is the hunger bar. For everything else it is the
     * stored value, read as full while unset. Clamped to the maximum as it is read, so a
     * ceiling that moves under a full pool moves it too.
     */
    fun get(entity: class_1309): Float {
        // A player's level is the integer food level, so it moves in whole points.
        if (entity is class_1657) {
            return entity.method_7344().method_7586().toFloat()
        }
        val holder = entity as BloodHolder
        val stored = holder.`tvdGetBlood`()
        val max = max(entity)
        // An unset pool reads as the current maximum, for example 30 when max is 30.
        return if (stored < 0f) max else stored.coerceAtMost(max)
    }

    /**
     * For example 15 of 20 gives 0.75. The clamp keeps a player whose food level exceeds a lowered
     * ceiling at 1.
     */
    fun fraction(entity: class_1309): Float =
        (get(entity) / max(entity)).coerceIn(0f, 1f)

    /**
     * Sets the level, writing through to the hunger bar for a player.
     */
    fun set(entity: class_1309, blood: Float) {
        // Stops results below 0 from drain and values above the entity's ceiling.
        val clamped = blood.coerceIn(0f, max(entity))
        if (entity is class_1657) {
            val food = entity.method_7344()
            // Rounds to whole food points, so 17.4 becomes 17.
            food.method_7580(clamped.roundToInt())
            // Saturation may not exceed the food level.
            food.method_7581(food.method_7589().coerceAtMost(food.method_7586().toFloat()))
        } else {
            (entity as BloodHolder).`tvdSetBlood`(clamped)
        }
        // Every write refreshes the penalties, so callers of set need not.
        updatePenalties(entity)
    }

    /** Empties that much out, returning the amount actually taken. */
    fun drain(entity: class_1309, amount: Float): Float {
        val before = get(entity)
        set(entity, before - amount)
        // Measured as the difference of two reads rather than as amount, so the clamping and a
        // player's rounding show up. Draining 5 from 3 returns 3, and draining 2.6 from a player
        // at 20 leaves 17 and returns 3.
        return before - get(entity)
    }

    /**
     * Finishes a victim drunk dry: a vampire NPC dries out, a vampire player is spared,
     * anything else dies of exsanguination.
     */
    fun drainedDry(victim: class_1309, by: class_1309) {
        // The order matters: a VampireNpc is caught before any other case.
        when {
            victim is VampireNpc -> victim.driedOut(by)
            // A hybrid dries out only when the config allows it.
            victim is WerewolfEntity && victim.isHybrid
                    && TvdConfig.HYBRID_NPC_DESICCATE.value -> victim.driedOut(by)
            // A vampire player stays alive at zero blood.
            victim is class_1657 && Vampirism.isVampire(victim) -> Unit
            else -> exsanguinate(victim, by)
        }
    }

    /** Kills the victim with the exsanguination damage type. */
    fun exsanguinate(victim: class_1309, killer: class_1309) {
        // Looks up the exsanguination entry by its key in the world's damage-type registry.
        val type = victim.method_37908().method_30349()
            .method_30530(class_7924.field_42534)
            .method_40290(EXSANGUINATION)
        // The largest float is the damage amount, and the killer is passed as the damage source's
        // attacker.
        victim.method_5643(class_1282(type, killer), Float.MAX_VALUE)
    }

    /**
     * The pool refills, and the penalties are brought to whatever the level now says.
     */
    @JvmStatic
    fun tick(entity: class_1309) {
        if (entity is class_1657) {
            // A player's blood is the food level, which is not refilled here; only the
            // penalties are updated.
            updatePenalties(entity)
            // Returning here skips the refill below.
            return
        }
        // A VampireNpc is neither refilled nor penalised here, and updatePenalties skips it too.
        if (entity is VampireNpc) return
        val holder = entity as BloodHolder
        val stored = holder.`tvdGetBlood`()
        // An unset pool already reads as full. It also gets no penalty update or broadcast from
        // this call.
        if (stored < 0f) return
        if (isBloodless(entity)) return
        val max = max(entity)
        // No refill while something holds the creature. Each call refills a
        // SECONDS_TO_REFILL-th of the maximum.
        if (!BloodFeeding.isHeld(entity) && stored < max) {
            // With max 20, each call adds 20/300 ≈ 0.067, capped at max.
            holder.`tvdSetBlood`((stored + max / SECONDS_TO_REFILL).coerceAtMost(max))
        }
        updatePenalties(entity)
    }

    /**
     * Applies the slowness and weakness a depleted level carries, and tells a
     * non-player's level to the players tracking it.
     */
    fun updatePenalties(entity: class_1309) {
        if (entity is VampireNpc) return
        // A bloodless entity always gets a zero penalty, which resets both modifiers to 0.
        val penalty = if (isBloodless(entity)) {
            0f
        } else if (entity is class_1657
            && !Vampirism.isVampire(entity) && !Werewolfism.isHybrid(entity)) {
            // A player who is neither vampire nor hybrid takes no penalty.
            0f
        } else {
            // Nothing until the grace is lost, then scaled up to the full penalty at empty.
            val fraction = 1f - fraction(entity)
            // At 50% full the loss is 0.5, giving (0.5 − 0.2) / 0.8 = 0.375. That rounds to 8
            // steps of 0.05, or 0.40, so both attributes get −0.40 × 0.60 = −0.24.
            val one = ((fraction - PENALTY_GRACE) / (1f - PENALTY_GRACE)).coerceIn(0f, 1f)
            (one / PENALTY_STEP).roundToInt() * PENALTY_STEP
        }
        // Both modifiers share this operation. Only their amounts change with the penalty, and
        // they are passed even when zero.
        val op = class_1322.class_1323.field_6331
        Modifiers.set(entity, class_5134.field_23719, SPEED_MODIFIER_ID, "Blood loss slowness", -penalty * MAX_SLOWNESS, op)
        Modifiers.set(entity, class_5134.field_23721, ATTACK_MODIFIER_ID, "Blood loss weakness", -penalty * MAX_WEAKNESS, op)
        // A player's level is the hunger bar, which the client already has.
        if (entity !is class_1657) broadcastLevel(entity)
    }

    /**
     * The last level sent per entity, so a packet goes out only when it changes.
     */
    private val lastSent = WeakHashMap<class_1309, Int>()

    /** 0 empty .. 100 full, in steps of 5. */
    private fun percent(entity: class_1309): Int =
        ((fraction(entity) * 20f).roundToInt() * 5).coerceIn(0, 100)

    /**
     * Called from every updatePenalties. Returns early when the world's field_9236 flag is set or
     * the entity is bloodless. lastSent is a WeakHashMap, so its entries do not keep entities
     * reachable.
     */
    private fun broadcastLevel(entity: class_1309) {
        if (entity.method_37908().field_9236 || isBloodless(entity)) return
        // For example, a fraction of 0.43 gives 8.6, rounds to 9, and becomes 45.
        val percent = percent(entity)
        // An entity not sent yet counts as full.
        if ((lastSent[entity] ?: 100) == percent) return
        // Recorded before sending, so each change goes out once to every player tracking the
        // entity at that moment.
        lastSent[entity] = percent
        for (viewer in PlayerLookup.tracking(entity)) send(viewer, entity, percent)
    }

    /** Sends the level to one viewer. */
    fun sendLevel(viewer: class_3222, entity: class_1309) {
        // Unlike broadcastLevel, this ignores lastSent and sends even a full level, but it skips
        // an unset pool.
        if (isBloodless(entity) || (entity as BloodHolder).`tvdGetBlood`() < 0f) return
        send(viewer, entity, percent(entity))
    }

    private fun send(viewer: class_3222, entity: class_1309, percent: Int) {
        val buf = PacketByteBufs.create()
        // Payload order is the method_5628 id written by method_10804, then one byte, and a reader
        // must take them in that order.
        buf.method_10804(entity.method_5628())
        // The percent never goes past 100, so one byte holds it.
        buf.writeByte(percent)
        ServerPlayNetworking.send(viewer, LEVEL_PACKET, buf)
    }

    /** The channel carrying a non-player's blood level. */
    val LEVEL_PACKET: class_2960 = TvdVampires.id("blood_level")

}
