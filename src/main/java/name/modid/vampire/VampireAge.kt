/*
 * Counts vampire age in whole world days: currentDay divides world time by 24,000, update adds the
 * days elapsed since lastAgeDay to ageDays, and set overwrites the age and restarts the count from
 * today. Both paths change the data held by Vampirism and then sync it, and a change of age tier
 * also refreshes stats. On the client only the synced count (clientAgeDays) is known.
 */
package name.modid.vampire

import name.modid.config.TvdConfig

import net.minecraft.class_124
import net.minecraft.class_1657
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/** Tracks how many in-game days a player has spent as a vampire. */
object VampireAge {
    private const val TICKS_PER_DAY = 24_000L

    /**
     * A world time of 50,000 gives day 2.
     */
    fun currentDay(server: MinecraftServer): Long = server.method_30002().method_8532() / TICKS_PER_DAY

    /**
     * Read from the data, not from the vampire marker, so the age can still be banked right after
     * the marker is removed.
     */
    fun days(player: class_1657): Int {
        val data = Vampirism.data(player)
        if (player.method_37908().field_9236) return data.clientAgeDays
        // A negative stored age (not turned) reads as 0.
        return data.ageDays.coerceAtLeast(0)
    }

    fun tier(player: class_1657): AgeTier = AgeTier.forDays(days(player))

    fun update(player: class_3222) {
        val data = Vampirism.data(player)
        if (!Vampirism.isVampire(player)) return

        val today = currentDay(player.field_13995)
        // If the day count has gone backwards, the record is re-anchored to today and no days are
        // credited.
        if (data.lastAgeDay == VampireData.NOT_TURNED || today < data.lastAgeDay) {
            data.lastAgeDay = today
            return
        }
        val elapsed = today - data.lastAgeDay
        if (elapsed <= 0L) return

        val before = AgeTier.forDays(days(player))
        // With ageing disabled, lastAgeDay still advances below, so the days that pass are not
        // credited later.
        if (TvdConfig.AGEING.value) {
            // Clamped so that a very large gap cannot overflow the Int age.
            data.ageDays = (data.ageDays.coerceAtLeast(0) + elapsed).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        }
        data.lastAgeDay = today
        val after = AgeTier.forDays(days(player))

        // The message and stat refresh happen only when a tier boundary is crossed.
        if (after != before) {
            player.method_43496(
                class_2561.method_43469("message.tvd-vampires.age_reached", after.displayName)
                    .method_27692(class_124.field_1061)
            )
            Vampirism.refreshStats(player)
        }
        Vampirism.sync(player)
    }

    /** Sets the age directly and restarts the day count from today. */
    fun set(player: class_3222, days: Int) {
        val data = Vampirism.data(player)
        val today = currentDay(player.field_13995)
        data.ageDays = days.coerceAtLeast(0)
        data.turnedAtDay = today - data.ageDays
        data.lastAgeDay = today
        Vampirism.refreshStats(player)
        Vampirism.sync(player)
    }
}
