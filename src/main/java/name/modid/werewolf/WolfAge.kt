/*
 * Counts werewolf age in whole world days: currentDay divides world time by 24,000, update adds
 * the days elapsed since lastAgeDay to ageDays, and set overwrites both values. Both paths change
 * the data held by Werewolfism and then sync it, and a change of age tier also refreshes stats.
 */
package name.modid.werewolf

import name.modid.config.TvdConfig

import net.minecraft.class_124
import net.minecraft.class_1657
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/** Tracks how many in-game days a player has spent as a werewolf. */
object WolfAge {
    private const val TICKS_PER_DAY = 24_000L

    /**
     * Marks that no day has been recorded yet, so the first update only anchors lastAgeDay to
     * today.
     */
    const val NEVER = Long.MIN_VALUE

    /**
     * A world time of 50,000 gives day 2.
     */
    fun currentDay(server: MinecraftServer): Long = server.method_30002().method_8532() / TICKS_PER_DAY

    fun days(player: class_1657): Int {
        val data = Werewolfism.data(player)
        if (!data.werewolf) return 0
        // A negative stored age reads as 0.
        return data.ageDays.coerceAtLeast(0)
    }

    fun tier(player: class_1657): WolfAgeTier = WolfAgeTier.forDays(days(player))

    fun update(player: class_3222) {
        val data = Werewolfism.data(player)
        if (!data.werewolf) return

        val server = player.field_13995
        val today = currentDay(server)
        // If the day count has gone backwards, the record is re-anchored to today and no days are
        // credited.
        if (data.lastAgeDay == NEVER || today < data.lastAgeDay) {
            data.lastAgeDay = today
            return
        }
        val elapsed = today - data.lastAgeDay
        if (elapsed <= 0L) return

        val before = WolfAgeTier.forDays(data.ageDays)
        // With ageing disabled, lastAgeDay still advances below, so the days that pass are not
        // credited later.
        if (TvdConfig.WOLF_AGEING.value) {
            // Clamped so that a very large gap cannot overflow the Int age.
            data.ageDays = (data.ageDays + elapsed).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        }
        data.lastAgeDay = today
        val after = WolfAgeTier.forDays(data.ageDays)

        // The message and stat refresh happen only when a tier boundary is crossed.
        if (after != before) {
            player.method_43496(
                class_2561.method_43469("message.tvd-vampires.wolf_age_reached", after.displayName)
                    .method_27692(class_124.field_1065)
            )
            Werewolfism.refreshStats(player)
        }
        Werewolfism.sync(player) // Keep ageDays/lastAgeDay consistent on both sides.
    }

    /** Sets the age directly and restarts the day count from today. */
    fun set(player: class_3222, days: Int) {
        val data = Werewolfism.data(player)
        data.ageDays = days.coerceAtLeast(0)
        data.lastAgeDay = currentDay(player.field_13995)
        Werewolfism.refreshStats(player)
        Werewolfism.sync(player)
    }
}
