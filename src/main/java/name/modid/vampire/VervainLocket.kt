/*
 * Computes locket-based multipliers for vampire stats, thirst, NPC strength and feeding. The
 * player factors go through state, which ranks worn, held and nearby-carrier checks and caches one
 * result per player UUID per world tick. NPC and feeding factors skip the cache and call
 * nearWearer or carries directly.
 */
package name.modid.vampire

import dev.emi.trinkets.api.TrinketsApi
import java.util.HashMap
import java.util.UUID
import kotlin.jvm.JvmStatic
import name.modid.config.TvdConfig
import name.modid.item.ModItems
import net.minecraft.class_1309
import net.minecraft.class_1657

/**
 * Weakens vampires through the vervain locket in three states:
 *
 *  - Near: another living, non-spectator player within the configured radius
 *    wears or holds the locket.
 *  - Held: the locket is in the main hand or offhand.
 *  - Worn: the locket is equipped as a Trinkets accessory (players only).
 *
 * A player's state is cached per world tick, separately for client and server.
 */
object VervainLocket {

    /**
     * These codes only label the result; precedence comes from the order of the when branches in
     * state, not from the numbers.
     */
    private const val NONE = 0
    private const val NEAR = 1
    private const val WORN = 2
    private const val HELD = 3

    private class Seen(val tick: Long, val state: Int)

    private val seen = HashMap<UUID, Seen>()
    private val seenClient = HashMap<UUID, Seen>()

    /** Equipped as a Trinkets accessory; only players can wear it. */
    @JvmStatic
    fun isWorn(entity: class_1309): Boolean {
        if (entity is class_1657) {
            val component = TrinketsApi.getTrinketComponent(entity)
            if (component.map({ it.isEquipped(ModItems.VERVAIN_LOCKET) }).orElse(false)) return true
        }
        return false
    }

    @JvmStatic
    fun isHeld(entity: class_1309): Boolean {
        return entity.method_6047().method_31574(ModItems.VERVAIN_LOCKET) ||
            entity.method_6079().method_31574(ModItems.VERVAIN_LOCKET)
    }

    /**
     * Worn and held count the same here, both for the nearby-carrier check and for feeding.
     */
    private fun carries(entity: class_1309): Boolean = isWorn(entity) || isHeld(entity)

    /** Worn beats held, held beats near; the result is reused within the same tick. */
    private fun state(vampire: class_1657): Int {
        // Client and server keep separate maps, chosen by the world's field_9236 flag, so one
        // side's entry never answers for the other.
        val cache = if (vampire.method_37908().field_9236) seenClient else seen
        val now = vampire.method_37908().method_8510()
        // A cached entry is used only when its tick equals the current world time; an older entry
        // falls through and is overwritten below.
        cache[vampire.method_5667()]?.let { if (it.tick == now) return it.state }
        val result = when {
            isWorn(vampire) -> WORN
            isHeld(vampire) -> HELD
            nearWearer(vampire) -> NEAR
            else -> NONE
        }
        // Once the map holds more than 512 players, it is emptied completely, so every player
        // recomputes on its next call.
        if (cache.size > 512) cache.clear()
        cache[vampire.method_5667()] = Seen(now, result)
        return result
    }

    private fun nearWearer(entity: class_1309): Boolean {
        val radius = TvdConfig.LOCKET_RADIUS.value
        // Compared against method_5858 as a squared radius: a radius of 8 gives 64.0.
        val radiusSq = radius * radius.toDouble()
        return entity.method_37908().method_18456().any {
            // The entity itself is skipped by identity, and carries is evaluated only for
            // candidates that pass the earlier checks.
            it !== entity &&
                it.method_5805() &&
                !it.method_7325() &&
                it.method_5858(entity) <= radiusSq &&
                carries(it)
        }
    }

    /** Stat multiplier for a vampire player. */
    @JvmStatic
    fun statFactor(vampire: class_1657): Double = when (state(vampire)) {
        // Config values are percentages: a weakness of 25 gives a factor of 0.75, and 100 gives 0.
        NEAR -> 1.0 - TvdConfig.LOCKET_NEAR_WEAKNESS.value.toDouble() / 100.0
        WORN -> 1.0 - TvdConfig.LOCKET_WORN_WEAKNESS.value.toDouble() / 100.0
        HELD -> 1.0 - TvdConfig.LOCKET_HELD_WEAKNESS.value.toDouble() / 100.0
        else -> 1.0
    }

    /** Thirst accelerant for a vampire player. */
    @JvmStatic
    fun thirstFactor(vampire: class_1657): Float = when (state(vampire)) {
        NEAR -> 1.0f + TvdConfig.LOCKET_NEAR_THIRST.value.toFloat() / 100.0f
        // Held and worn share the worn thirst setting; a value of 50 gives a factor of 1.5.
        WORN, HELD -> 1.0f + TvdConfig.LOCKET_WORN_THIRST.value.toFloat() / 100.0f
        else -> 1.0f
    }

    /** Penalty for an NPC vampire mob: proximity only. */
    @JvmStatic
    fun npcFactor(npc: class_1309): Float =
        if (nearWearer(npc)) 1.0f - TvdConfig.LOCKET_NEAR_WEAKNESS.value.toFloat() / 100.0f else 1.0f

    /** Feeding multiplier for `victim`, reduced when the victim wears or holds the locket. */
    @JvmStatic
    fun feedingFactor(victim: class_1309): Float =
        if (carries(victim)) 1.0f - TvdConfig.LOCKET_FEEDING.value.toFloat() / 100.0f else 1.0f
}
