/*
 * Registers the vampire NPC type and three spawn eggs, adds vampire and werewolf entries to
 * natural spawn lists, and routes main-hand clicks on a vampire to stake or dagger handling. Spawn
 * weights come from config percentages: withVampires scales new VAMPIRE and Werewolves.WEREWOLF
 * entries against the summed weight of the existing list. canSpawn and canWerewolfSpawn then gate
 * each natural spawn attempt. The two marked eggs write a flag into the stack's "EntityTag"
 * compound before the plain egg behaviour runs. register installs the attribute, spawn-rule,
 * item-group and use-entity hooks, and each call registers them again.
 */
package name.modid.vampire

import java.lang.reflect.Modifier
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt
import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.item.StakeItem
import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.Werewolves
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents
import net.fabricmc.fabric.api.`object`.builder.v1.entity.FabricDefaultAttributeRegistry
import net.minecraft.class_1267
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1271
import net.minecraft.class_1299
import net.minecraft.class_1311
import net.minecraft.class_1317
import net.minecraft.class_1588
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1826
import net.minecraft.class_1838
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2378
import net.minecraft.class_2487
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3730
import net.minecraft.class_5425
import net.minecraft.class_5483
import net.minecraft.class_5819
import net.minecraft.class_6012
import net.minecraft.class_7706
import net.minecraft.class_7923

object VampireNpcs {

    const val SKIN_COUNT: Int = 12

    /**
     * Uses the same class_1311.field_6302 category that withVampires checks, so only spawn lists
     * of that category get vampire entries.
     */
    val VAMPIRE: class_1299<VampireNpc> = class_2378.method_10230(
        class_7923.field_41177,
        TvdVampires.id("vampire"),
        class_1299.class_1300.method_5903<VampireNpc>({ type, world -> VampireNpc(type, world) }, class_1311.field_6302)
            .method_17687(0.6f, 1.8f)
            .method_27299(10)
            .method_5905("vampire")
    )

    /**
     * Declared above the marked eggs on purpose, because their init blocks read SPAWN_EGG and
     * properties of an object initialize in declaration order.
     */
    val SPAWN_EGG: class_1792 = class_2378.method_10230(
        class_7923.field_41178,
        TvdVampires.id("vampire_spawn_egg"),
        class_1826(VAMPIRE, 0x1C0B10, 0xA0101E, class_1792.class_1793())
    )

    /**
     * An egg for VAMPIRE that sets a boolean flag, named by mark, on the stack before every use.
     */
    private class MarkedSpawnEggItem(
        private val mark: String,
        shell: Int,
        spots: Int,
        properties: class_1792.class_1793
    ) : class_1826(VAMPIRE, shell, spots, properties) {

        init {
            // The super constructor maps the vampire type to this egg; map it back to the plain egg.
            try {
                // Takes the first static Map-typed field declared on class_1826, so if there were
                // several, declaration order would decide which one is used.
                val registry = class_1826::class.java.declaredFields.first {
                    MutableMap::class.java.isAssignableFrom(it.type) &&
                        Modifier.isStatic(it.modifiers)
                }
                registry.isAccessible = true

                // Any failure in this reflection is ignored, and the mapping is then left pointing
                // at this marked egg.
                @Suppress("UNCHECKED_CAST")
                val entries = registry.get(null) as MutableMap<class_1299<*>, class_1826>
                entries[VAMPIRE] = SPAWN_EGG as class_1826
            } catch (_: Throwable) {
            }
        }

        // Writes true under the mark key, so repeated uses just rewrite the same value.
        private fun mark(stack: class_1799) {
            stack.method_7911("EntityTag").method_10556(mark, true)
        }

        // The flag is written before the superclass call so the stack already carries it when the
        // spawn happens.
        override fun method_7884(context: class_1838): class_1269 {
            mark(context.method_8041())
            return super.method_7884(context)
        }

        // Same order as the block-use path: the stack in the used hand is marked first, then
        // spawning is delegated.
        override fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> {
            val stack = player.method_5998(hand)
            mark(stack)
            return super.method_7836(level, player, hand)
        }

        // Answers true only for VAMPIRE and does not look at data.
        override fun method_8018(data: class_2487?, type: class_1299<*>) = type == VAMPIRE
    }

    val DAYLIGHT_SPAWN_EGG: class_1792 = class_2378.method_10230(
        class_7923.field_41178,
        TvdVampires.id("daylight_vampire_spawn_egg"),
        MarkedSpawnEggItem("MakeDaylight", 0xE8D8A8, 0x2840A0, class_1792.class_1793())
    )

    val ORIGINAL_SPAWN_EGG: class_1792 = class_2378.method_10230(
        class_7923.field_41178,
        TvdVampires.id("original_vampire_spawn_egg"),
        MarkedSpawnEggItem("MakeOriginal", 0x1A1208, 0xD8B040, class_1792.class_1793())
    )

    /**
     * Entries are cached by weight, so an unchanged config reuses the same entry object and each
     * distinct weight adds one entry.
     */
    private val entries = HashMap<Int, class_5483.class_1964>()
    private val wolfEntries = HashMap<Int, class_5483.class_1964>()

    /**
     * Converts the config percentage to a fraction, so 5 becomes 0.05.
     */
    private val nightChance: Double get() = TvdConfig.NIGHT_VAMPIRE_CHANCE.value / 100.0

    /**
     * Solves w / (others + w) = share, for example others 100 and share 0.2 gives 100 * 0.2 / 0.8
     * = 25. The share is capped at 0.95 to avoid dividing by zero, and any positive result is at
     * least 1.
     */
    fun weightFor(others: Int, share: Double): Int =
        if (others <= 0 || share <= 0.0) 0
        else (others * share / (1.0 - share.coerceAtMost(0.95))).roundToInt().coerceAtLeast(1)

    /**
     * A share of the night chance, so a night chance of 10% with a share of 50 gives 0.1 * 50 /
     * 100 = 0.05.
     */
    private val werewolfChance: Double get() = nightChance * TvdConfig.WEREWOLF_SPAWN_SHARE.value / 100.0

    @JvmStatic
    fun withVampires(
        level: class_3218,
        category: class_1311,
        list: class_6012<class_5483.class_1964>
    ): class_6012<class_5483.class_1964> {
        // Any other category, any other level, or spawning switched off returns the list
        // untouched.
        if (category != class_1311.field_6302 || level.method_27983() != class_1937.field_25179 || !TvdConfig.NPC_SPAWNING.value) return list

        val mobs = list.method_34994()
        if (mobs.isEmpty()) return list
        // Leaves lists that already hold VAMPIRE alone, so entries are never added twice.
        if (mobs.any { it.field_9389 == VAMPIRE }) return list

        // For others 190 with both chances at 0.05, total is 190 / 0.9 = 211.1, and each weight is
        // round(10.56) = 11. A positive chance always yields a weight of at least 1.
        val others = mobs.fold(0) { acc, mob -> acc + mob.method_34979().method_34976() }
        val total = others / (1.0 - (nightChance + werewolfChance).coerceAtMost(0.95))
        val vampireWeight = if (nightChance > 0.0) maxOf(1, (total * nightChance).roundToInt()) else 0
        val wolfWeight = if (werewolfChance > 0.0) maxOf(1, (total * werewolfChance).roundToInt()) else 0

        val extended = ArrayList<class_5483.class_1964>(mobs)
        if (vampireWeight > 0) {
            extended.add(entries.getOrPut(vampireWeight) {
                class_5483.class_1964(VAMPIRE, vampireWeight, 1, 1)
            })
        }
        if (wolfWeight > 0) {
            extended.add(wolfEntries.getOrPut(wolfWeight) {
                class_5483.class_1964(Werewolves.WEREWOLF, wolfWeight, 1, 1)
            })
        }
        // When both chances are zero nothing was added, so the original list object is returned
        // instead of a copy.
        return if (extended.size == mobs.size) list else class_6012.method_34988(extended)
    }

    /**
     * Uses the same gates as canSpawn but tests werewolfChance, so werewolves only spawn naturally
     * when the vampire night chance is also above zero.
     */
    fun canWerewolfSpawn(
        type: class_1299<WerewolfEntity>,
        level: class_5425,
        reason: class_3730,
        pos: class_2338,
        random: class_5819
    ): Boolean {
        // Spawn reasons other than class_3730.field_16459 skip the config and chance checks and go
        // straight to the class_1588 rule.
        if (reason != class_3730.field_16459) return class_1588.method_20680(type, level, reason, pos, random)
        if (!TvdConfig.NPC_SPAWNING.value
            || level.method_8407() == class_1267.field_5801
            || !level.method_8311(pos)) return false
        if (level.method_8410().method_8530() || werewolfChance <= 0.0) return false
        return class_1588.method_20680(type, level, reason, pos, random)
    }

    private fun canSpawn(
        type: class_1299<VampireNpc>,
        level: class_5425,
        reason: class_3730,
        pos: class_2338,
        random: class_5819
    ): Boolean {
        if (reason != class_3730.field_16459) return class_1588.method_20680(type, level, reason, pos, random)
        if (!TvdConfig.NPC_SPAWNING.value
            || level.method_8407() == class_1267.field_5801
            || !level.method_8311(pos)) return false
        if (level.method_8410().method_8530() || nightChance <= 0.0) return false
        return class_1588.method_20680(type, level, reason, pos, random)
    }

    /**
     * The spawn predicate reads config on every call, so config changes apply without registering
     * again.
     */
    fun register() {
        FabricDefaultAttributeRegistry.register(VAMPIRE, VampireNpc.createAttributes())
        class_1317.method_20637(
            VAMPIRE,
            class_1317.class_1319.field_6317,
            class_2902.class_2903.field_13203
        ) { type, level, reason, pos, random -> canSpawn(type, level, reason, pos, random) }

        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40205).register(ItemGroupEvents.ModifyEntries { groupEntries ->
            groupEntries.method_45421(SPAWN_EGG)
            groupEntries.method_45421(DAYLIGHT_SPAWN_EGG)
            groupEntries.method_45421(ORIGINAL_SPAWN_EGG)
        })

        // Only main-hand clicks on a VampireNpc are handled here; everything else passes with
        // field_5811.
        UseEntityCallback.EVENT.register(UseEntityCallback { player, world, hand, entity, hitResult ->
            if (entity is VampireNpc && hand == class_1268.field_5808) {
                val stake = StakeItem.isStake(player.method_6047())
                if (!world.field_9236 && (entity.isStaked || stake)) {
                    // This check runs before the staked branch, so when justDrove is true the
                    // interaction ends with field_21466 and never reaches pullStakeOut.
                    if (VampireStakes.justDrove(player, entity)) return@UseEntityCallback class_1269.field_21466
                }
                if (entity.isStaked) {
                    // On the client this returns field_5812 without acting; only a server-side
                    // class_3222 player calls pullStakeOut.
                    return@UseEntityCallback if (!world.field_9236 && player is class_3222) {
                        entity.pullStakeOut(player)
                    } else {
                        class_1269.field_5812
                    }
                }
                // Runs only when the vampire is not staked, so a staked vampire is never handled
                // by the dagger. It needs NPC_DAGGER enabled and the main-hand item to match
                // WHITE_OAK_ASH_DAGGER.
                val dagger = TvdConfig.NPC_DAGGER.value
                    && player.method_6047().method_31574(ModItems.WHITE_OAK_ASH_DAGGER)
                if (dagger && !world.field_9236) {
                    if (VampireStakes.justDrove(player, entity)) return@UseEntityCallback class_1269.field_21466
                }
                if (dagger) {
                    return@UseEntityCallback if (!world.field_9236 && player is class_3222) {
                        entity.daggerBy(player, player.method_6047())
                    } else {
                        class_1269.field_5812
                    }
                }
                // With neither a stake nor the dagger, the click passes, just like clicks on
                // entities that are not vampires.
                if (!stake) return@UseEntityCallback class_1269.field_5811
                return@UseEntityCallback if (!world.field_9236 && player is class_3222) {
                    entity.stakeBy(player, player.method_6047())
                } else {
                    class_1269.field_5812
                }
            }
            class_1269.field_5811
        })
    }
}
