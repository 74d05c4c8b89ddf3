/*
 * Runs a two-step altar ritual and keeps the altar's contents in its AltarBlockEntity.
 * Right-clicks on the server fill the altar in a fixed order, first a silver dagger and then white
 * oak ash, and take things back in reverse: the ash first, then the blade. Breaking the block
 * drops whatever is stored. The companion object scans a box around a point for altars, either the
 * nearest ready one or any at all. bind then turns a ready altar's dagger into the white oak ash
 * dagger, plays effects, and charges the witch against two magic thresholds.
 */
package name.modid.block

import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.vampire.VampireCombat
import name.modid.witch.SpellFx
import name.modid.witch.WitchMagic
import name.modid.witch.Witchcraft
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1657
import net.minecraft.class_1750
import net.minecraft.class_1799
import net.minecraft.class_1922
import net.minecraft.class_1937
import net.minecraft.class_2237
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2464
import net.minecraft.class_2561
import net.minecraft.class_2586
import net.minecraft.class_259
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2741
import net.minecraft.class_2753
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3726
import net.minecraft.class_3965
import net.minecraft.class_4970

/**
 * The vampire altar. Right-click to lay a silver dagger on it and pour white
 * oak ash over it; right-clicking again takes back the ash, then the blade.
 * With both in place the altar is ready for a binding.
 */
class AltarBlock(properties: class_4970.class_2251) : class_2237(properties) {

    init {
        // A new altar faces class_2350.field_11043 until placement picks a direction.
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043))
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        builder.method_11667(FACING)
    }

    /**
     * Placement faces the opposite of the direction given by context.method_8042().
     */
    override fun method_9605(context: class_1750): class_2680 =
        method_9564().method_11657(FACING, context.method_8042().method_10153())

    override fun method_9604(state: class_2680): class_2464 = class_2464.field_11456

    override fun method_9530(
        state: class_2680,
        level: class_1922,
        pos: class_2338,
        context: class_3726
    ): class_265 = SHAPE

    /**
     * Each placed altar gets its own AltarBlockEntity, and every interaction reads and writes that
     * instance.
     */
    override fun method_10123(pos: class_2338, state: class_2680): class_2586 = AltarBlockEntity(pos, state)

    override fun method_9534(
        state: class_2680,
        level: class_1937,
        pos: class_2338,
        player: class_1657,
        hand: class_1268,
        hit: class_3965
    ): class_1269 {
        // If the block entity at pos is not an altar, the click passes without doing anything.
        val altar = level.method_8321(pos) as? AltarBlockEntity ?: return class_1269.field_5811
        if (hand != class_1268.field_5808) return class_1269.field_5811
        // On the side where level.field_9236 is set, the click is answered without changing
        // anything, so the later cast to class_3218 holds.
        if (level.field_9236) return class_1269.field_5812

        // Sends the translation key under the message.tvd-vampires prefix with true as the second
        // argument.
        fun tell(key: String) =
            player.method_7353(class_2561.method_43471("message.tvd-vampires.$key"), true)

        // If method_7394 cannot fit the item, it is dropped at the player instead.
        fun give(item: class_1799) {
            if (!player.method_31548().method_7394(item)) player.method_7328(item, false)
        }

        val held = player.method_5998(hand)
        // The first matching branch wins, which gives the undo order. With a dagger and ash both
        // present, clicking while holding more ash fails the second branch because ash is set, so
        // the third branch hands the ash back.
        when {
            altar.blade.method_7960() && held.method_31574(ModItems.SILVER_DAGGER) -> {
                // method_7971(1) splits off exactly one dagger, and any rest of the held stack
                // stays in hand.
                altar.blade = held.method_7971(1)
                level.method_8396(null, pos, class_3417.field_24063, class_3419.field_15245, 0.8f, 1.3f)
                tell("altar_blade_laid")
            }

            // Only a silver dagger accepts ash. After bind the blade is the ash dagger, so clicks
            // skip this branch and fall through to taking back that blade.
            altar.blade.method_31574(ModItems.SILVER_DAGGER) && !altar.ash &&
                held.method_31574(ModItems.WHITE_OAK_ASH) -> {
                // Creative players keep their ash.
                if (!player.method_7337()) held.method_7934(1)
                altar.ash = true
                level.method_8396(null, pos, class_3417.field_15144, class_3419.field_15245, 0.8f, 1.2f)
                (level as class_3218).method_14199(
                    class_2398.field_23956,
                    pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5,
                    20, 0.25, 0.1, 0.25, 0.01
                )
                tell("altar_ready")
            }

            // Hands back a fresh single ash, not the stack that was poured.
            altar.ash -> {
                altar.ash = false
                give(class_1799(ModItems.WHITE_OAK_ASH))
                level.method_8396(null, pos, class_3417.field_15074, class_3419.field_15245, 0.6f, 1.2f)
            }

            // The stored stack is given back before the field is reset to the empty stack.
            !altar.blade.method_7960() -> {
                give(altar.blade)
                altar.blade = class_1799.field_8037
                level.method_8396(null, pos, class_3417.field_15197, class_3419.field_15245, 0.5f, 1.0f)
            }

            else -> tell("altar_empty")
        }
        // Runs after every branch, even the empty-altar message, so the save and the client update
        // always happen.
        altar.changed()
        return class_1269.field_21466
    }

    override fun method_9536(
        state: class_2680,
        level: class_1937,
        pos: class_2338,
        newState: class_2680,
        moved: Boolean
    ) {
        // A state change within the same block, such as a new facing, keeps the contents. Only
        // replacing the block drops them.
        if (!state.method_27852(newState.method_26204())) {
            val altar = level.method_8321(pos) as? AltarBlockEntity
            if (altar != null) {
                if (!altar.blade.method_7960()) class_2248.method_9577(level, pos, altar.blade)
                if (altar.ash) class_2248.method_9577(level, pos, class_1799(ModItems.WHITE_OAK_ASH))
            }
        }
        // Called after the drops, while the block entity can still be read.
        super.method_9536(state, level, pos, newState, moved)
    }

    companion object {
        val FACING: class_2753 = class_2741.field_12481

        /**
         * Built from three boxes measured in sixteenths of a block, reaching up to 12, so the
         * altar is three quarters of a block tall. method_9530 returns it for every state.
         */
        private val SHAPE: class_265 = class_259.method_17786(
            class_2248.method_9541(1.0, 0.0, 1.0, 15.0, 2.0, 15.0),   // stone bed
            class_2248.method_9541(3.0, 2.0, 3.0, 13.0, 9.0, 13.0),   // column
            class_2248.method_9541(0.0, 9.0, 0.0, 16.0, 12.0, 16.0)   // capstone
        )

        /** How far from a point an altar is looked for. */
        const val REACH = 6.0

        /** The nearest altar with a blade laid and ash poured, within reach. */
        fun ready(level: class_3218, at: class_243): AltarBlockEntity? {
            // Scans a 13×9×13 box (1521 positions) around the block containing at. Squared
            // distance is measured from class_243.method_24953(pos) and must not exceed REACH²,
            // which is 36. An altar at 5 blocks scores 25 and is kept. One 6 across and 4 up
            // scores 52 and is skipped even though it lies in the box. Because the test is <=, a
            // later altar at the same distance replaces an earlier one.
            val center = class_2338.method_49638(at)
            var best: AltarBlockEntity? = null
            var bestDistance = REACH * REACH
            for (pos in class_2338.method_10097(
                center.method_10069(-6, -4, -6), center.method_10069(6, 4, 6)
            )) {
                val altar = level.method_8321(pos) as? AltarBlockEntity ?: continue
                if (!altar.ready()) continue
                val distance = class_243.method_24953(pos).method_1025(at)
                if (distance <= bestDistance) {
                    bestDistance = distance
                    best = altar
                }
            }
            return best
        }

        /** Any altar near this point, ready or not. */
        fun any(level: class_3218, at: class_243): AltarBlockEntity? {
            // Returns the first altar in iteration order, not the nearest, and checks no distance
            // beyond the box.
            val center = class_2338.method_49638(at)
            for (pos in class_2338.method_10097(
                center.method_10069(-6, -4, -6), center.method_10069(6, 4, 6)
            )) {
                val altar = level.method_8321(pos) as? AltarBlockEntity ?: continue
                return altar
            }
            return null
        }

        /**
         * Forges the white oak ash dagger on the altar and charges the witch for
         * it: too little magic kills, less than the safe amount leaves a scar.
         */
        fun bind(altar: AltarBlockEntity, witch: class_3222) {
            val level = witch.method_51469()
            val pos = altar.method_11016()
            val top = class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.85, pos.method_10260() + 0.5)

            // The dagger is forged and cleared of ash before any magic check, so the altar keeps
            // the ash dagger even when the witch dies or is in creative mode.
            altar.blade = class_1799(ModItems.WHITE_OAK_ASH_DAGGER)
            altar.ash = false
            altar.changed()

            SpellFx.send(level, 30, 0xE8E0C0, top, radius = 1.4f, ticks = 44)
            // From the witch to the altar.
            SpellFx.send(level, 29, 0xFFF4D8, witch.method_19538(), to = top, ticks = 44, follow = witch)
            SpellFx.send(level, 10, 0xE8E0C0, top, radius = 2.4f, ticks = 40)
            // Runs a final burst after a delay of 40, the same value as the burst just before it.
            WitchMagic.later(level, 40) {
                SpellFx.send(level, 9, 0xFFF4D8, top, radius = 3f, ticks = 16)
            }

            level.method_14199(
                class_2398.field_23956, top.field_1352, top.field_1351 + 0.2, top.field_1350,
                80, 0.4, 0.4, 0.4, 0.03
            )
            level.method_14199(
                class_2398.field_11207, top.field_1352, top.field_1351 + 0.2, top.field_1350,
                16, 0.2, 0.3, 0.2, 0.04
            )
            level.method_8396(null, pos, class_3417.field_14559, class_3419.field_15245, 0.7f, 1.2f)
            level.method_8396(null, pos, class_3417.field_14891, class_3419.field_15245, 0.8f, 0.7f)
            // Every player within 24 blocks of the altar top is caught, comparing squared distance
            // against 576.
            level.method_18456().forEach { other ->
                if (other.method_5707(top) < 24.0 * 24.0) {
                    SpellFx.screen(other, 6, 0xFFFFFF, 30, 0.8f)
                }
            }

            // Creative players pay nothing.
            if (witch.method_7337()) return
            // The thresholds are checked in order, so magic below both lands in the killing
            // branch. For example, with DAGGER_BIND_MAGIC at 20 and DAGGER_BIND_SAFE_MAGIC at 50,
            // magic 10 kills, 30 scars and 60 binds cleanly.
            val magic = Witchcraft.totalMagic(witch)
            when {
                magic < TvdConfig.DAGGER_BIND_MAGIC.value -> {
                    // Not enough magic: the ritual kills.
                    witch.method_43496(
                        class_2561.method_43469("message.tvd-vampires.altar_killed", TvdConfig.DAGGER_BIND_MAGIC.value)
                            .method_27692(class_124.field_1079)
                    )
                    witch.field_6008 = 0
                    witch.method_5643(VampireCombat.source(witch, VampireCombat.RITUAL), Float.MAX_VALUE)
                }

                magic < TvdConfig.DAGGER_BIND_SAFE_MAGIC.value -> {
                    // Below the safe amount: half the health lost and a scar.
                    witch.method_6033((witch.method_6032() - witch.method_6063() * 0.5f).coerceAtLeast(1f))
                    // Deals only 0.01 damage, but marks the hit with the RITUAL source.
                    witch.method_5643(VampireCombat.source(witch, VampireCombat.RITUAL), 0.01f)
                    val data = Witchcraft.data(witch)
                    data.scars += 1
                    // Magic is clamped to whatever maxMagic returns now that the scar is counted.
                    // sync then sends the updated data.
                    data.magic = data.magic.coerceAtMost(Witchcraft.maxMagic(witch))
                    Witchcraft.sync(witch)
                    SpellFx.screen(witch, 1, 0xE8E0C0, 60, 1f)
                    witch.method_43496(
                        class_2561.method_43469(
                            "message.tvd-vampires.altar_scarred",
                            TvdConfig.DAGGER_BIND_SCAR.value, TvdConfig.DAGGER_BIND_SAFE_MAGIC.value
                        ).method_27692(class_124.field_1061)
                    )
                }

                else -> {
                    witch.method_7353(class_2561.method_43471("message.tvd-vampires.altar_bound"), true)
                }
            }
        }
    }
}
