/*
 * Tracks a vampire player's blood quality in its Vampirism data. onDrink raises or lowers it
 * according to the prey's Source, set overwrites it, and a loop run at the end of every server
 * tick wears it down one point per interval. Every change passes through changed, which compares
 * the QualityRank before and after to send rank messages, refresh stats and sync the data.
 * register must be called for the decay loop to run at all.
 */
package name.modid.vampire

import kotlin.math.floor

import name.modid.TvdVampires

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_124
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1646
import net.minecraft.class_1657
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3989
import net.minecraft.class_6862
import net.minecraft.class_7924
import net.minecraft.server.MinecraftServer

/**
 * Blood quality - how pure/potent a vampire's blood is. It changes with what
 * the vampire drinks and decays slowly with time. Rank is derived from the stored
 * value, so decay itself changes the rank.
 */
object BloodQuality {

    /** Where a drink came from, how much quality a point of it adds, and the cap it can raise quality to. */
    enum class Source(val perPoint: Float, val cap: Float) {
        /**
         * The change is perPoint times the amount drunk. cap is the highest value a positive
         * change may bring quality to.
         */
        VILLAGER(0.1f, 100f),
        PLAYER(1f, 100f),
        VAMPIRE_PLAYER(1f, 150f),
        VAMPIRE(0.2f, 120f),
        /**
         * A negative rate lowers quality down to 0. Its cap is never read, because only positive
         * changes check caps.
         */
        ROTTEN(-0.2f, 0f),
        /**
         * A zero rate makes onDrink return at once.
         */
        NONE(0f, 0f);
    }

    /** The starting quality. */
    const val START = 50f
    /**
     * Upper bound used by set, whose clamp ignores the Source caps.
     */
    const val MAX = 150

    /** The cap a mortal's blood can raise quality to. */
    const val MORTAL_CAP = 100f
    /** The cap a vampire mob's blood can raise quality to. */
    const val VAMPIRE_CAP = 120f
    /** The cap a vampire player's blood can raise quality to. */
    const val VAMPIRE_PLAYER_CAP = 150f

    /**
     * Entity-type tag whose members count as vampire mobs in sourceOf.
     */
    val VAMPIRES: class_6862<class_1299<*>> =
        class_6862.method_40092(class_7924.field_41266, TvdVampires.id("vampires"))

    /** What kind of drink this prey's blood is. */
    fun sourceOf(entity: class_1309): Source = when {
        // Tests run in order, so a player is never classified by the tag. The rotten-colour test
        // is reached only when every earlier one fails.
        entity is class_1657 -> if (Vampirism.isVampire(entity)) Source.VAMPIRE_PLAYER else Source.PLAYER
        entity.method_5864().method_20210(VAMPIRES) -> Source.VAMPIRE
        entity is class_1646 || entity is class_3989 -> Source.VILLAGER
        Blood.colour(entity) == Blood.ROTTEN_BLOOD -> Source.ROTTEN
        else -> Source.NONE
    }

    /**
     * The rank is derived fresh from the stored value on every call, so decay alone can change it.
     */
    @JvmStatic
    fun rank(player: class_1657): QualityRank =
        QualityRank.of(Vampirism.data(player).bloodQuality)

    @JvmStatic
    fun multiplier(player: class_1657): Double = rank(player).multiplier

    /**
     * Hooks tick onto the end of every server tick.
     */
    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { server -> tick(server) }
    }

    /** Drinking blood from an entity. Converts pints-to-quality per this rate table. */
    fun onDrink(vampire: class_3222, source: Source, amount: Float) {
        // Non-vampires, sources with a zero rate, and zero or negative amounts leave the quality
        // unchanged.
        if (!Vampirism.isVampire(vampire) || source.perPoint == 0f || amount <= 0f) return
        val data = Vampirism.data(vampire)
        val before = data.bloodQuality
        // For example, 4 points of VILLAGER blood give +0.4, so 99.8 becomes 100 at the cap.
        // Quality already at 110 stays 110.
        val change = source.perPoint * amount
        data.bloodQuality = if (change > 0f) {
            // Already over the cap? Keep what you have, add nothing.
            if (before >= source.cap) before else (before + change).coerceAtMost(source.cap)
        } else {
            (before + change).coerceAtLeast(0f)
        }
        // Runs even when the value did not move, and changed then does nothing.
        changed(vampire, before)
    }

    /** Sets the quality directly, ignoring the source caps, and restarts the decay timer. */
    fun set(vampire: class_3222, quality: Float) {
        val data = Vampirism.data(vampire)
        val before = data.bloodQuality
        // For example, 200 becomes 150 and −5 becomes 0.
        data.bloodQuality = quality.coerceIn(0f, MAX.toFloat())
        // Restarting the counter means the first decay after set takes a full interval.
        data.qualityDrainTicks = 0
        changed(vampire, before)
    }

    /**
     * The interval between one unit of decay, in ticks. An original vampire's
     * interval is doubled.
     */
    fun drainTicks(rank: QualityRank, original: Boolean): Int =
        (rank.drainSeconds * 20 / (if (original) 0.5 else 1.0)).toInt()

    /**
     * Vampires counted as resting by Coffins.isResting, those for whom method_7325 is true, and
     * non-vampires do not decay.
     */
    private fun tick(server: MinecraftServer) {
        for (player in server.method_3760().method_14571()) {
            if (!Vampirism.isVampire(player) || player.method_7325() || Coffins.isResting(player)) continue
            val data = Vampirism.data(player)
            if (data.bloodQuality <= 0f) {
                // At zero there is nothing to lose, and the counter is held at 0.
                data.qualityDrainTicks = 0
                continue
            }
            // One count per server tick. At 20 ticks a second, a drainSeconds of 30 gives 600
            // ticks, or 1200 for an original vampire.
            data.qualityDrainTicks++
            if (data.qualityDrainTicks >= drainTicks(rank(player), data.original)) {
                // The counter restarts, so a rank change here takes effect from the next interval.
                data.qualityDrainTicks = 0
                val before = data.bloodQuality
                // Quality falls one point per interval and never goes below 0.
                data.bloodQuality = (before - 1f).coerceAtLeast(0f)
                changed(player, before)
            }
        }
    }

    private fun changed(player: class_3222, before: Float) {
        val data = Vampirism.data(player)
        val was = QualityRank.of(before)
        val now = QualityRank.of(data.bloodQuality)
        // Rank up or down is decided by QualityRank declaration order, through ordinal.
        if (now != was) {
            // A secret rank is announced only the first time it is reached.
            if (now.secret && (data.secretRanks and now.secretBit) == 0) {
                data.secretRanks = data.secretRanks or now.secretBit
                player.method_43496(
                    class_2561.method_43471("message.tvd-vampires.quality_secret.${now.key}")
                        .method_27695(class_124.field_1079, class_124.field_1056)
                )
            }
            val key = if (now.ordinal > was.ordinal) "message.tvd-vampires.quality_up"
            else "message.tvd-vampires.quality_down"
            // The rank's display name is passed into the up or down message.
            player.method_7353(
                class_2561.method_43469(key, class_2561.method_43471("screen.tvd-vampires.quality.${now.key}")),
                true,
            )
            // Stats depend on the rank.
            Vampirism.refreshStats(player)
        }
        // Syncs when the whole-number part or the rank changes. For example, 50.4 to 50.8 sends
        // nothing, while 50.8 to 49.8 sends.
        if (floor(before) != floor(data.bloodQuality) || now != was) {
            Vampirism.sync(player)
        }
    }

}
