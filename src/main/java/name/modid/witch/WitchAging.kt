/*
 * Tracks how long each witch has lived and turns that age into stat bonuses. A server-tick
 * handler, hooked up by register(), adds 20 to ageTicks for every living, non-spirit witch
 * whenever method_3780() is a multiple of 20. When the whole-day count (ageTicks / 24000) changes,
 * it asks Witchcraft to refresh stats and sync. magicFactor, hollowMagic and healthBonus each
 * scale days() by a per-day config rate and clamp it to a configured cap. They return the neutral
 * value (1 or 0) when ageing is off or the player is not a witch.
 */
package name.modid.witch

import name.modid.config.TvdConfig
import name.modid.spirit.OtherSide

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1657
import net.minecraft.server.MinecraftServer

/**
 * Old witches are powerful witches.
 *
 * Every witch grows old. The years add raw magic and a little more life; the
 * hollow-born witch also grows a deeper well of magic as she ages.
 */
object WitchAging {
    /** A witch's age, in days. */
    fun days(player: class_1657): Double = Witchcraft.data(player).ageTicks / 24000.0

    /** Ageing exists to make witches stronger; turned off, witches stay as they were. */
    private fun on(player: class_1657): Boolean =
        TvdConfig.WITCH_AGING.value && Witchcraft.data(player).witch

    /**
     * How strong age has made her: a multiplier on her maxima, capped by the
     * configured percentage.
     */
    fun magicFactor(player: class_1657): Float {
        // Returns the neutral multiplier rather than zero, so callers can multiply by it
        // unconditionally.
        if (!on(player)) return 1f
        // Example: 5 days at a per-day rate of 2 gives 10 percent, under a cap of 25, so the
        // factor is 1.10.
        val percent = (days(player) * TvdConfig.WITCH_AGE_MAGIC_PER_DAY.value)
            .coerceAtMost(TvdConfig.WITCH_AGE_MAGIC_MAX.value.toDouble())
        return 1f + percent.toFloat() / 100f
    }

    /**
     * The hollow is the deep well: a hollow-born witch carries a larger maximum
     * the older she gets, up to the hollow's own ceiling. Other witches get
     * nothing from this.
     */
    fun hollowMagic(player: class_1657): Float {
        // Both gates must pass: ageing is on and she has the HOLLOW_BORN trait; otherwise she gets
        // nothing added to her maximum.
        if (!on(player) || !Witchcraft.trait(player).has(WitchTrait.HOLLOW_BORN)) return 0f
        return (days(player) * TvdConfig.HOLLOW_AGE_MAGIC_PER_DAY.value).toFloat()
            .coerceAtMost(TvdConfig.HOLLOW_MAGIC_CAP.value.toFloat())
    }

    /** More years, a little more health, up to a cap. */
    fun healthBonus(player: class_1657): Double {
        if (!on(player)) return 0.0
        return (days(player) * TvdConfig.WITCH_AGE_HEALTH_PER_DAY.value)
            .coerceAtMost(TvdConfig.WITCH_AGE_HEALTH_MAX.value)
    }

    private fun tick(server: MinecraftServer) {
        if (server.method_3780() % 20 != 0) return
        for (player in server.method_3760().method_14571()) {
            val data = Witchcraft.data(player)
            // Dead players and spirits skip the pass entirely, so they do not age.
            if (!data.witch || !player.method_5805() || OtherSide.isSpirit(player)) continue
            val before = data.ageTicks / 24000
            data.ageTicks += 20
            // Stats refresh only when a day boundary is crossed: at ageTicks 23990, before is 0,
            // and after adding 20 it is 24010, so the quotient becomes 1. The refresh therefore
            // runs once per day rather than on every pass.
            if (data.ageTicks / 24000 != before) {
                Witchcraft.refreshStats(player)
                Witchcraft.sync(player)
            }
        }
    }

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { server ->
            WitchAging.tick(server)
        }
    }
}
