/*
 * Keeps per-level witch magic: seals mapping packed block positions to the caster's UUID, and a
 * set of enchanted bell positions, both written into and read back from tags under NAME. The
 * companion's register hooks three events. Block use and block break consult the seals to refuse
 * anyone but the owner or a creative player. A server-tick loop watches each enchanted bell and
 * tolls it when rung. Every change to seals or bells is followed by method_80, whether from the
 * instance methods, seal, or the event handlers.
 */
package name.modid.witch

import java.util.UUID

import name.modid.vampire.ModEffects

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents
import net.fabricmc.fabric.api.event.player.UseBlockCallback
import net.minecraft.class_1269
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1309
import net.minecraft.class_18
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2503
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3721
import net.minecraft.server.MinecraftServer

/**
 * The witch's magic saved per level: sealed blocks that only their caster
 * (or a creative player) may use or break, and enchanted bells whose toll
 * stuns and confuses the vampires within range.
 */
class WitchSeals : class_18() {

    /** Sealed block → the UUID recorded at seal time. */
    private val seals = HashMap<Long, UUID>()

    /** Enchanted bells, as packed positions. */
    private val bells = HashSet<Long>()

    /**
     * Looks up by the packed long form of the position, so null means the block is not sealed.
     */
    fun sealedBy(pos: class_2338): UUID? = seals[pos.method_10063()]

    fun enchantBell(pos: class_2338) {
        // HashSet.add returns false for a bell already present, so re-enchanting it does not call
        // method_80 again.
        if (bells.add(pos.method_10063())) method_80()
    }

    /** Removes the seals within radius of centre; returns how many. */
    fun unsealNear(centre: class_2338, radius: Double): Int {
        // Compares squared distance with radius squared, which avoids a square root: with radius 3
        // the limit is 9, so a seal offset (2,2,0) at 8 goes and one at (3,1,0) at 10 stays. Keys
        // are copied into a list first, since removing from seals while iterating its key set
        // would throw.
        val gone = seals.keys.filter {
            class_2338.method_10092(it).method_10262(centre) <= radius * radius
        }
        gone.forEach(seals::remove)
        if (gone.isNotEmpty()) method_80()
        return gone.size
    }

    /**
     * Each seal becomes a compound holding the packed position as Pos and the UUID as Owner. Bells
     * are stored as a plain list of long tags; load must read both lists with matching element
     * types.
     */
    override fun method_75(tag: class_2487): class_2487 {
        val list = class_2499()
        for ((pos, owner) in seals) {
            list.add(class_2487().also {
                it.method_10544("Pos", pos)
                it.method_25927("Owner", owner)
            })
        }
        tag.method_10566("Seals", list)

        val bellList = class_2499()
        for (b in bells) bellList.add(class_2503.method_23251(b))
        tag.method_10566("Bells", bellList)
        return tag
    }

    companion object {
        private const val NAME = "tvd_witch_seals"
        private const val TOLL_RANGE = 48.0

        /**
         * Reads the stored tag through load when one exists and otherwise starts an empty
         * WitchSeals, both under NAME.
         */
        fun get(level: class_3218): WitchSeals =
            level.method_17983().method_17924(
                { load(it) },
                { WitchSeals() },
                NAME
            )

        private fun load(tag: class_2487): WitchSeals {
            val seals = WitchSeals()
            tag.method_10554("Seals", 10).forEach {
                val t = it as class_2487
                // Entries without an Owner are dropped instead of failing the whole load.
                if (t.method_25928("Owner"))
                    seals.seals[t.method_10537("Pos")] = t.method_25926("Owner")
            }
            tag.method_10554("Bells", 4).forEach {
                seals.bells.add((it as class_2503).method_10699())
            }
            return seals
        }

        /**
         * Overwrites any earlier owner of the same position.
         */
        fun seal(level: class_3218, pos: class_2338, caster: class_1309) {
            val seals = get(level)
            seals.seals[pos.method_10063()] = caster.method_5667()
            seals.method_80()
        }

        /**
         * Unlike get, this path never creates the state; with nothing stored the safe call yields
         * null, which reads as not sealed.
         */
        fun sealed(level: class_3218, pos: class_2338): Boolean =
            level.method_17983().method_20786({ load(it) }, NAME)?.sealedBy(pos) != null

        /**
         * The box is 96 blocks on a side around the bell's centre, and tollTarget then trims it to
         * a sphere of radius 48, squared 2304. Creative and spectator players are skipped.
         * Affected entities get 60 ticks of STUNNED and 140-tick effects. Players also get the
         * message, and particles mark each target and the bell.
         */
        private fun toll(level: class_3218, pos: class_2338) {
            val centre = class_243.method_24953(pos)
            val box = class_238.method_30048(centre, TOLL_RANGE * 2, TOLL_RANGE * 2, TOLL_RANGE * 2)
            for (e in level.method_8390(class_1309::class.java, box) { tollTarget(centre, it) }) {
                if (e is class_3222 && (e.method_7337() || e.method_7325())) continue
                e.method_6092(class_1293(ModEffects.STUNNED, 60, 0, false, false, false))
                spellEffect(e, class_1294.field_5916, 140, 0)
                e.method_6092(class_1293(class_1294.field_5909, 140, 2, false, false, false))
                SpellFx.screen(e, 1, 0xE0C060, 60, 0.7f)
                if (e is class_3222)
                    e.method_7353(class_2561.method_43471("message.tvd-vampires.spell_bell_you"), true)
                level.method_14199(class_2398.field_11209,
                    e.method_23317(), e.method_23320() + 0.2, e.method_23321(), 3, 0.2, 0.1, 0.2, 0.05)
            }
            SpellFx.spark(level, class_2398.field_11215,
                centre.field_1352, centre.field_1351, centre.field_1350, 30, 0.5, 0.5, 0.5, 0.5)
        }

        fun register() {
            // Only the caster (or a creative player) may use a sealed block.
            UseBlockCallback.EVENT.register { player, level, hand, hit ->
                if (level !is class_3218) return@register class_1269.field_5811
                // get creates the state for this level if none exists yet.
                val seals = get(level)
                val pos = hit.method_17777()
                val owner = seals.sealedBy(pos) ?: return@register class_1269.field_5811
                // A creative player bypasses the seal; anyone else gets the message and sound, and
                // field_5814 stops the interaction.
                if (owner != player.method_5667() && !player.method_7337()) {
                    player.method_7353(class_2561.method_43471("message.tvd-vampires.spell_chest_sealed"), true)
                    level.method_8396(null, hit.method_17777(), class_3417.field_14731,
                        class_3419.field_15245, 1.0f, 0.8f)
                    return@register class_1269.field_5814
                }
                class_1269.field_5811
            }

            // The caster (or a creative player) may break what was sealed, which lifts the seal; no one else may.
            PlayerBlockBreakEvents.BEFORE.register { level, player, pos, state, blockEntity ->
                if (level !is class_3218) return@register true
                val seals = get(level)
                val owner = seals.sealedBy(pos) ?: return@register true
                // Returning true lets the break go ahead; the seal is removed first so a later
                // block at the same spot is not sealed.
                if (owner == player.method_5667() || player.method_7337()) {
                    seals.seals.remove(pos.method_10063())
                    seals.method_80()
                    true
                } else {
                    player.method_7353(class_2561.method_43471("message.tvd-vampires.spell_chest_sealed"), true)
                    false
                }
            }

            // Enchanted bells toll when rung; bells that are gone are forgotten.
            ServerTickEvents.END_SERVER_TICK.register { server: MinecraftServer ->
                for (level in server.method_3738()) {
                    // Levels without stored seals are skipped without creating state.
                    val seals = level.method_17983().method_20786({ load(it) }, NAME) ?: continue
                    if (seals.bells.isEmpty()) continue
                    // Stale bells are collected and removed after the loop, since the set cannot
                    // be changed while it is iterated.
                    val gone = mutableListOf<Long>()
                    for (b in seals.bells) {
                        val pos = class_2338.method_10092(b)
                        // Positions failing method_8477 are skipped but kept. Only a checked
                        // position whose block entity is not class_3721 is forgotten.
                        if (!level.method_8477(pos)) continue
                        val be = level.method_8321(pos)
                        if (be !is class_3721) {
                            gone.add(b)
                            continue
                        }
                        // Toll once, on the first tick of a ring.
                        if (be.field_17096 && be.field_17095 == 1) toll(level, pos)
                    }
                    if (gone.isNotEmpty()) {
                        seals.bells.removeAll(gone.toSet())
                        seals.method_80()
                    }
                }
            }
        }

        /**
         * A target must pass method_5805, be a vampire and sit within the squared range from the
         * bell's centre.
         */
        private fun tollTarget(centre: class_243, it: class_1309): Boolean =
            it.method_5805() && isVampire(it) && it.method_5707(centre) <= TOLL_RANGE * TOLL_RANGE
    }
}
