/*
 * Grows a four-stage plant whose age comes from its VervainBlockEntity rather than from random
 * ticks. A scheduled tick every CHECK_TICKS asks the entity for the stage at the current world
 * time and writes it into AGE. Ticks start when the plant is placed and are rescheduled until
 * MAX_AGE. Bonemeal adds to the entity's boost up to maxBoost and re-checks growth at once, and
 * fully grown plants give off occasional particles.
 */
package name.modid.block

import kotlin.math.roundToInt

import name.modid.config.TvdConfig
import name.modid.item.ModItems

import net.minecraft.class_1799
import net.minecraft.class_1922
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2256
import net.minecraft.class_2261
import net.minecraft.class_2338
import net.minecraft.class_2343
import net.minecraft.class_2398
import net.minecraft.class_2586
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2741
import net.minecraft.class_2758
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_3726
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5819

class VervainBlock(properties: class_4970.class_2251) : class_2261(properties), class_2343, class_2256 {

    init {
        // Every plant starts at age 0.
        method_9590(field_10647.method_11664().method_11657(AGE, 0))
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        builder.method_11667(AGE)
    }

    override fun method_9530(
        state: class_2680,
        level: class_1922,
        pos: class_2338,
        context: class_3726,
    ): class_265 = SHAPES[state.method_11654(AGE)]

    /**
     * The plant can stand on any block tagged as dirt, or on farmland.
     */
    override fun method_9695(state: class_2680, level: class_1922, pos: class_2338): Boolean =
        state.method_26164(class_3481.field_29822) || state.method_27852(class_2246.field_10362)

    override fun method_10123(pos: class_2338, state: class_2680): class_2586 = VervainBlockEntity(pos, state)

    /**
     * Pick-block gives seeds, not the plant.
     */
    override fun method_9574(level: class_1922, pos: class_2338, state: class_2680): class_1799 =
        class_1799(ModItems.VERVAIN_SEEDS)

    override fun method_9615(
        state: class_2680,
        level: class_1937,
        pos: class_2338,
        oldState: class_2680,
        movedByPiston: Boolean,
    ) {
        super.method_9615(state, level, pos, oldState, movedByPiston)
        // Schedules only on the server, only for a plant not yet fully grown, and only when a
        // different block was here before, so AGE updates written by grow do not schedule extra
        // ticks.
        if (!level.field_9236 && state.method_11654(AGE) < MAX_AGE && !oldState.method_27852(this)) {
            level.method_39279(pos, this, CHECK_TICKS)
        }
    }

    override fun method_9588(state: class_2680, level: class_3218, pos: class_2338, random: class_5819) {
        grow(state, level, pos)
        // Reads the state again because grow may have changed AGE; rescheduling stops once the
        // plant reaches MAX_AGE or is gone.
        val currentState = level.method_8320(pos)
        if (currentState.method_27852(this) && currentState.method_11654(AGE) < MAX_AGE) {
            level.method_39279(pos, this, CHECK_TICKS)
        }
    }

    private fun grow(state: class_2680, level: class_3218, pos: class_2338) {
        val plant = level.method_8321(pos) as? VervainBlockEntity ?: return
        val age = plant.stage(level.method_8510())
        // Writes only when the stage differs, and flag 2 sends the new age to clients without
        // neighbour updates.
        if (age != state.method_11654(AGE)) {
            level.method_8652(pos, state.method_11657(AGE, age), 2)
        }
    }

    override fun method_9651(
        level: class_4538,
        pos: class_2338,
        state: class_2680,
        isClient: Boolean,
    ): Boolean {
        if (state.method_11654(AGE) >= MAX_AGE) return false
        // Bonemeal is accepted until full age or until the boost reaches maxBoost; without a block
        // entity this reports true, and the growth step then returns early.
        val plant = level.method_8321(pos) as? VervainBlockEntity ?: return true
        return plant.boost < maxBoost()
    }

    override fun method_9650(level: class_1937, random: class_5819, pos: class_2338, state: class_2680) = true

    override fun method_9652(level: class_3218, random: class_5819, pos: class_2338, state: class_2680) {
        val plant = level.method_8321(pos) as? VervainBlockEntity ?: return
        // Each use adds 3600 ticks (three minutes), capped: with a cap of 6000 ticks, two uses
        // give 6000 instead of 7200.
        plant.boost = (plant.boost + BONEMEAL_TICKS).coerceAtMost(maxBoost())
        // Marks the entity dirty so the larger boost is saved.
        plant.method_5431()
        grow(state, level, pos)
    }

    override fun method_9496(state: class_2680, level: class_1937, pos: class_2338, random: class_5819) {
        // About one chance in 18 per display tick, only at full age, at a random point near the
        // middle of the block just below its top.
        if (state.method_11654(AGE) == MAX_AGE && random.method_43048(18) == 0) {
            level.method_8406(
                class_2398.field_28803,
                pos.method_10263() + 0.3 + random.method_43058() * 0.4,
                pos.method_10264() + 0.8,
                pos.method_10260() + 0.3 + random.method_43058() * 0.4,
                0.0,
                0.0,
                0.0,
            )
        }
    }

    companion object {

        /**
         * Highest value of AGE, which runs 0 to 3 and indexes SHAPES.
         */
        const val MAX_AGE = 3

        val AGE: class_2758 = class_2741.field_12497

        // One shape per age
        private val SHAPES: Array<class_265> = arrayOf(
            method_9541(5.0, 0.0, 5.0, 11.0, 5.0, 11.0),
            method_9541(4.0, 0.0, 4.0, 12.0, 8.0, 12.0),
            method_9541(3.0, 0.0, 3.0, 13.0, 12.0, 13.0),
            method_9541(2.0, 0.0, 2.0, 14.0, 15.0, 14.0),
        )

        /**
         * Interval between scheduled growth checks: 100 ticks, five seconds at 20 ticks per
         * second.
         */
        private const val CHECK_TICKS = 100
        private const val BONEMEAL_TICKS = 3600L

        /**
         * Ticks (20/s) for growth 0 -> fully bloomed, from the configured minutes.
         */
        fun growTicks(): Long =
            (TvdConfig.VERVAIN_GROW_MINUTES.value * 60 * 20).roundToInt().toLong()

        /** Ticks (20/s) the bonemeal boost may shorten growth; capped at [growTicks]. */
        fun maxBoost(): Long =
            (TvdConfig.VERVAIN_BONEMEAL_MINUTES.value * 60 * 20).roundToInt().toLong()
                .coerceAtMost(growTicks())
    }
}
