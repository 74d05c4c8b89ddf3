/*
 * Lets players sleep in coffin blocks and bends the sleep rules around them. register hooks a
 * sleep-time check that allows sleep whenever the sleeping position holds a CoffinBlock, plus an
 * end-of-tick pass over every level. inCoffin, shutIn, isResting and countsAsSleeping all read the
 * entity's sleeping position and the block there, so they hold only while that block is still a
 * coffin. enter checks distance, occupancy and headroom before laying a player down, and
 * timeAfterSleep picks the wake time for a sleep skip.
 */
package name.modid.vampire

import kotlin.jvm.JvmStatic

import name.modid.block.CoffinBlock
import name.modid.mixin.PlayerSleepAccessor

import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1269
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_174
import net.minecraft.class_2244
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3468

/**
 * Coffins: sleeping in a coffin at any hour, and the sleep rules that
 * apply to whoever lies in one.
 */
object Coffins {

    /**
     * Time within a 24000-tick day at which a day sleeper wakes; only timeAfterSleep uses it.
     */
    private const val DUSK = 13000L
    /**
     * Compared squared against the squared distance to the head block's centre, so a player
     * exactly 3.5 blocks away still passes.
     */
    private const val REACH = 3.5

    fun register() {
        // a coffin allows sleep regardless of the time of day
        EntitySleepEvents.ALLOW_SLEEP_TIME.register { player, sleepingPos, _ ->
            if (player.method_37908().method_8320(sleepingPos)
                    .method_26204() is CoffinBlock) class_1269.field_5812
            else class_1269.field_5811
        }

        // once a second, refresh the sleeper check of levels with someone in a coffin
        ServerTickEvents.END_SERVER_TICK.register { server ->
            if (server.method_3780() % 20 != 0) return@register
            for (level in server.method_3738()) {
                // The level is refreshed only when at least one of its players passes inCoffin;
                // with no players, any() is false and the level is skipped.
                val shut = level.method_18456().any { inCoffin(it) }
                if (shut) level.method_8448()
            }
        }
    }

    /** Whether the entity is sleeping in a coffin. */
    @JvmStatic
    fun inCoffin(entity: class_1309) =
        entity.method_6113() &&
            entity.method_18398().map { isCoffinAt(entity, it) }.orElse(false)

    /** Whether the entity is sleeping in a coffin with its lid shut. */
    @JvmStatic
    fun shutIn(entity: class_1309) =
        entity.method_6113() &&
            entity.method_18398().map { isShutInAt(entity, it) }.orElse(false)

    /** A vampire sleeping in a coffin. */
    @JvmStatic
    fun isResting(player: class_1657) = Vampirism.isVampire(player) && inCoffin(player)

    /** Sleepers count for skipping the night; coffin sleepers only during the day. */
    @JvmStatic
    fun countsAsSleeping(player: class_3222): Boolean {
        // A player who is not sleeping never counts, even while standing by a coffin.
        if (!player.method_6113()) return false
        return !inCoffin(player) || player.method_37908().method_8530()
    }

    /**
     * Sleeping through the day wakes at DUSK of the same day; otherwise
     * the vanilla wake time stays.
     */
    @JvmStatic
    fun timeAfterSleep(level: class_3218, vanilla: Long): Long {
        if (!level.method_8530()) return vanilla
        val now = level.method_8532()
        // Rounds down to the start of the current 24000-tick day and adds DUSK; for example, now
        // 30000 gives 30000 - 6000 + 13000 = 37000.
        val duskWake = now - now % 24000 + DUSK
        // If that dusk is not ahead of now, the vanilla time is kept so the clock never runs
        // backwards; for example, now 38000 gives 37000, so vanilla wins.
        return if (duskWake > now) duskWake else vanilla
    }

    /** Lies the player down in the coffin whose head half is at [head]. */
    fun enter(player: class_3222, head: class_2338) {
        val level = player.method_51469()
        // An already sleeping or dead player is turned away silently, with no message.
        if (player.method_6113() || !player.method_5805()) return
        if (player.method_19538().method_1025(class_243.method_24953(head)) > REACH * REACH) {
            player.method_7353(
                class_2561.method_43471("block.minecraft.bed.too_far_away"),
                true,
            )
            return
        }
        // Only the head block's class_2244.field_9968 property marks the coffin as taken; no other
        // player is looked up.
        if (level.method_8320(head).method_11654(class_2244.field_9968)) {
            player.method_7353(class_2561.method_43471("block.minecraft.bed.occupied"), true)
            return
        }
        val above = head.method_10084()
        // Only the block directly above the head half is tested, so a coffin with its foot half
        // covered still passes.
        if (level.method_8320(above).method_26228(level, above)) {
            player.method_7353(
                class_2561.method_43471("block.minecraft.bed.obstructed"),
                true,
            )
            return
        }

        // let go of whatever is held before lying down
        BloodFeeding.releaseAll(player)
        ArrowCatching.dropHeld(player)
        // The spawn point is set only when comp_645 of the level's dimension type is true;
        // otherwise the player sleeps without moving it.
        if (level.method_8597().comp_645()) {
            player.method_26284(level.method_27983(), head, player.method_36454(), false, true)
        }
        player.method_18403(head)
        // restart the sleep timer
        (player as PlayerSleepAccessor).`tvd$setSleepCounter`(0)
        player.method_7281(class_3468.field_15381)
        class_174.field_1212.method_9141(player)
        // Runs after the player is marked sleeping, so the same refresh the tick handler does sees
        // the new sleeper at once instead of at the next 20-tick pass.
        level.method_8448()
        // The message is chosen from method_8530 at the moment of lying down, not at waking.
        val morning = level.method_8530()
        player.method_7353(
            class_2561.method_43471(
                if (morning) "message.tvd-vampires.coffin_day"
                else "message.tvd-vampires.coffin_night",
            ),
            true,
        )
    }

    /** Whether the block at [pos] is a coffin. */
    private fun isCoffinAt(entity: class_1309, pos: class_2338) =
        entity.method_37908().method_8320(pos).method_26204() is CoffinBlock

    /** Whether the block at [pos] is a coffin whose lid is shut. */
    private fun isShutInAt(entity: class_1309, pos: class_2338): Boolean {
        val state = entity.method_37908().method_8320(pos)
        return state.method_26204() is CoffinBlock && !state.method_11654(CoffinBlock.OPEN)
    }
}
