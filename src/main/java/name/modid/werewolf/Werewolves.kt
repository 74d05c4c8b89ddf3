/*
 * Registers the werewolf entity type, its spawn egg and the lunar ring item when the object is
 * first initialised, and register() then adds default attributes, a natural spawn rule, the other
 * werewolf subsystems and an entity-load hook. The hook gives every loaded class_1547 mob two
 * extra goals: one at priority 0 that drops its current target when skeletonFears holds, and a
 * flee goal at priority 3 aimed at wolf-form entities. Both goals read SKELETONS_FLEE_WOLVES each
 * time they are checked, so changing that setting affects mobs that are already loaded.
 */
package name.modid.werewolf

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.mixin.MobAccessor
import name.modid.vampire.VampireNpcs

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents
import net.fabricmc.fabric.api.`object`.builder.v1.entity.FabricDefaultAttributeRegistry
import net.minecraft.class_1299
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1311
import net.minecraft.class_1317
import net.minecraft.class_1338
import net.minecraft.class_1352
import net.minecraft.class_1547
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1814
import net.minecraft.class_1826
import net.minecraft.class_2378
import net.minecraft.class_2902
import net.minecraft.class_7923

object Werewolves {
    /**
     * Registered during object initialisation, so the first access to Werewolves performs this
     * registration.
     */
    val WEREWOLF: class_1299<WerewolfEntity> = class_2378.method_10230(
        class_7923.field_41177, TvdVampires.id("werewolf"),
        class_1299.class_1300.method_5903(::WerewolfEntity, class_1311.field_6302)
            .method_17687(1.3f, 3.0f).method_27299(10).method_5905("werewolf")
    )
    val SPAWN_EGG: class_1792 = class_2378.method_10230(
        class_7923.field_41178, TvdVampires.id("werewolf_spawn_egg"),
        class_1826(WEREWOLF, 0x55585F, 0xE8B83A, class_1792.class_1793())
    )
    val LUNAR_RING: class_1792 = class_2378.method_10230(
        class_7923.field_41178, TvdVampires.id("lunar_ring"),
        LunarRingItem(class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8903))
    )

    /** Whether a skeleton should give up on [target] because it is a werewolf in wolf form. */
    @JvmStatic
    fun skeletonFears(mob: class_1308, target: class_1309): Boolean =
        mob is class_1547 &&
            TvdConfig.SKELETONS_FLEE_WOLVES.value &&
            Werewolfism.inWolfForm(target)

    fun register() {
        FabricDefaultAttributeRegistry.register(WEREWOLF, WerewolfEntity.createAttributes())
        // Natural spawning is gated entirely by VampireNpcs.canWerewolfSpawn, which receives the
        // spawn type, world, reason, position and random.
        class_1317.method_20637(WEREWOLF, class_1317.class_1319.field_6317, class_2902.class_2903.field_13203)
        { type, world, reason, pos, random ->
            VampireNpcs.canWerewolfSpawn(type, world, reason, pos, random)
        }
        Werewolfism.register()
        WerewolfPowers.register()
        WerewolfBite.register()
        WerewolfPack.register()
        WolfPacks.register()
        WolfTitles.register()
        ServerEntityEvents.ENTITY_LOAD.register { entity, world ->
            if (entity is class_1547) {
                (entity as MobAccessor).`tvd$getGoalSelector`().method_6277(0, object : class_1352() {
                    // The run block executes only when a current target exists and skeletonFears
                    // holds; it clears the target and yields false, so this goal never starts and
                    // acts purely as a check made each time the selector asks whether it can
                    // start.
                    override fun method_6264(): Boolean = entity.method_5968()?.let { skeletonFears(entity, it) } == true && run { entity.method_5980(null); false }
                })
                // Skeletons flee from wolf-form werewolves, but not from creative or spectator players.
                (entity as MobAccessor).`tvd$getGoalSelector`().method_6277(
                    3,
                    class_1338(
                        entity,
                        class_1309::class.java,
                        8f,
                        1.0,
                        1.35
                    ) {
                        // The config and wolf-form state are evaluated inside the predicate, so
                        // every check sees their current values.
                        TvdConfig.SKELETONS_FLEE_WOLVES.value && Werewolfism.inWolfForm(it) &&
                                (it !is class_1657 || (!it.method_7337() && !it.method_7325()))
                    }
                )
            }
        }
    }
}
