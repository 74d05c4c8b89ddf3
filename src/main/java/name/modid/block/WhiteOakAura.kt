/*
 * Spawns ambient ash particles around white-oak blocks from three hooks: ash above the block,
 * stirred for moving entities, and leaves below the leaves. Each hook stops at once when enabled
 * is false. Rising ash drifts with wind, which is computed only from the level's game time, so
 * every viewer at the same tick gets the same push. The optional standing filter is consulted only
 * by leaves, and the onStirred callback is called only by stirred.
 */
package name.modid.block

import net.minecraft.class_1297
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_5819

/**
 * Ambient white-oak particles: ash motes rising above the block, ash kicked up
 * by moving entities, and ash drifting down from the leaves, pushed by a slow
 * wind derived from the game time.
 */
object WhiteOakAura {

    /** Turns all of the aura's particles off when false. */
    @JvmField
    var enabled: Boolean = true

    /** Optional filter: leaves at positions it rejects shed nothing. */
    @JvmField
    var standing: ((class_2338) -> Boolean)? = null

    /** Called on the client when a moving entity stirs the block. */
    @JvmField
    var onStirred: ((class_2338) -> Unit)? = null

    /** Wind direction and strength from the game time, so every client sees the same drift. */
    private fun wind(level: class_1937): Pair<Double, Double> {
        // The direction makes a full turn every 2400 ticks, so at tick 600 theta is π/2 and the
        // wind blows wholly along +Z. The strength swings between 0.001 and 0.007 over about 1885
        // ticks.
        val theta = level.method_8510() / 2400.0 * Math.PI * 2
        val draught = 0.004 + 0.003 * Math.sin(level.method_8510() / 300.0)
        return (Math.cos(theta) * draught) to (Math.sin(theta) * draught)
    }

    fun ash(level: class_1937, pos: class_2338, random: class_5819) {
        if (!enabled) return
        // This spawns only on one call in five, and only when method_26215 holds for the state
        // above.
        if (random.method_43048(5) != 0 || !level.method_8320(pos.method_10084()).method_26215()) return
        val (windX, windZ) = wind(level)
        // The spawn point lies in the middle 0.4 of the block on x and z. The horizontal velocity
        // is six times the wind.
        level.method_8406(class_2398.field_23956,
            pos.method_10263() + 0.3 + random.method_43058() * 0.4, pos.method_10264() + 0.4,
            pos.method_10260() + 0.3 + random.method_43058() * 0.4, windX * 6, 0.02, windZ * 6)
    }

    fun stirred(level: class_1937, pos: class_2338, entity: class_1297) {
        // This acts only where field_9236 is true, and only for entities whose method_37268
        // velocity value is at least 1.0e-4.
        if (!enabled || !level.field_9236 || entity.method_18798().method_37268() < 1.0e-4) return
        // The callback runs on every qualifying call, before the 1-in-4 particle roll, so it fires
        // more often than particles appear.
        onStirred?.invoke(pos)
        if (level.field_9229.method_43048(4) != 0) return
        val r = level.field_9229
        // Two puffs are spread across the entity's width, centred on its x and z, with random
        // sideways velocity of up to ±0.25.
        repeat(2) {
            level.method_8406(class_2398.field_23956,
                entity.method_23317() + (r.method_43058() - 0.5) * entity.method_17681(), pos.method_10264() + 0.3,
                entity.method_23321() + (r.method_43058() - 0.5) * entity.method_17681(),
                (r.method_43058() - 0.5) * 0.5, 0.2, (r.method_43058() - 0.5) * 0.5)
        }
    }

    fun leaves(level: class_1937, pos: class_2338, random: class_5819) {
        // Leaves shed only when method_26215 holds for the state below. A standing filter that
        // returns false suppresses both particle kinds.
        if (!enabled || !level.method_8320(pos.method_10074()).method_26215()) return
        standing?.let { if (!it(pos)) return }
        if (random.method_43048(4) == 0) {
            level.method_8406(class_2398.field_23956, pos.method_10263() + random.method_43058(), pos.method_10264() - 0.05,
                pos.method_10260() + random.method_43058(),
                (random.method_43058() - 0.5) * 0.02, -0.01,
                (random.method_43058() - 0.5) * 0.02)
        }
        // A roll of 1 in 18 gives a fall speed of between 0.012 and 0.022 per tick, with almost no
        // sideways drift.
        if (random.method_43048(18) == 0) {
            // rarer, slower particle drifting down
            level.method_8406(class_2398.field_11207, pos.method_10263() + random.method_43058(), pos.method_10264() - 0.05,
                pos.method_10260() + random.method_43058(),
                (random.method_43058() - 0.5) * 0.004, -0.012 - random.method_43058() * 0.01,
                (random.method_43058() - 0.5) * 0.004)
        }
    }
}
