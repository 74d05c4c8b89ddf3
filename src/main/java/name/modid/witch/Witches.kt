/*
 * Registers the witch items, the phoenix shrine and the witch entity types as the object's fields
 * initialise, the first time Witches is used. register then gives WITCH its default attributes and
 * starts each witch, spirit and world subsystem in a fixed order. Fields initialise from top to
 * bottom, so SPAWN_EGG already exists when BOSS_SPAWN_EGG builds the BossEgg that reads it.
 * BossEgg is a WITCH spawn egg that tags its stack with MakeBoss before each use.
 */
package name.modid.witch

import java.lang.reflect.Modifier

import name.modid.TvdVampires
import name.modid.spirit.Astral
import name.modid.spirit.OtherSide
import name.modid.spirit.Possession
import name.modid.spirit.Realms
import name.modid.spirit.Sleepers
import name.modid.world.LagReport

import net.fabricmc.fabric.api.`object`.builder.v1.entity.FabricDefaultAttributeRegistry
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1271
import net.minecraft.class_1299
import net.minecraft.class_1311
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1814
import net.minecraft.class_1826
import net.minecraft.class_1838
import net.minecraft.class_1937
import net.minecraft.class_2378
import net.minecraft.class_2487
import net.minecraft.class_7923

object Witches {
    /**
     * The grimoire stacks to 1, while the forbidden page below stacks to 16 and has a different
     * rarity.
     */
    val GRIMOIRE: class_1792 = class_2378.method_10230(
        class_7923.field_41178,
        TvdVampires.id("grimoire"),
        GrimoireItem(class_1792.class_1793().method_7889(1).method_24359().method_7894(class_1814.field_8903)),
    )

    val FORBIDDEN_PAGE: class_1792 = class_2378.method_10230(
        class_7923.field_41178,
        TvdVampires.id("page_of_forbidden_knowledge"),
        ForbiddenPageItem(class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8904)),
    )

    /**
     * The shrine's box is 0.6 wide by 0.6 tall, compared with 0.6 by 1.8 for the witch below.
     */
    val PHOENIX_SHRINE: class_1299<PhoenixShrine> = class_2378.method_10230(
        class_7923.field_41177,
        TvdVampires.id("phoenix_shrine"),
        class_1299.class_1300.method_5903(::PhoenixShrine, class_1311.field_17715)
            .method_17687(0.6f, 0.6f).method_27299(10).method_19947().method_5905("phoenix_shrine"),
    )

    val WITCH: class_1299<WitchNpc> = class_2378.method_10230(
        class_7923.field_41177,
        TvdVampires.id("witch"),
        class_1299.class_1300.method_5903(::WitchNpc, class_1311.field_6302)
            .method_17687(0.6f, 1.8f).method_27299(10).method_5905("witch"),
    )

    /**
     * BossEgg passes WITCH and its own colours to the spawn-egg constructor, then points the map
     * entry for WITCH back to the plain egg in init.
     */
    private class BossEgg(properties: class_1792.class_1793) :
        class_1826(WITCH, 0x0C0614, 0x3A8CFF, properties) {
        /**
         * Puts the plain spawn egg under WITCH in the static spawn-egg map, which is found by
         * its type rather than its name.
         */
        init {
            // Any failure here is swallowed and leaves the map as it was. This covers no static
            // Map field, blocked access, and SPAWN_EGG not yet assigned.
            runCatching {
                // If the class declares several static Map fields, the first one in declaredFields
                // order is used.
                val field = class_1826::class.java.declaredFields.first {
                    Map::class.java.isAssignableFrom(it.type) && Modifier.isStatic(it.modifiers)
                }
                field.isAccessible = true
                @Suppress("UNCHECKED_CAST")
                val map = field.get(null) as MutableMap<class_1299<*>, class_1826>
                map[WITCH] = SPAWN_EGG as class_1826
            }
        }

        /** Sets MakeBoss in the egg's EntityTag. */
        private fun mark(stack: class_1799) {
            stack.method_7911("EntityTag").method_10556("MakeBoss", true)
        }

        override fun method_7884(context: class_1838): class_1269 {
            // The stack is tagged before the super call, so the tag is already on it when the
            // parent method handles the use on a block.
            mark(context.method_8041())
            return super.method_7884(context)
        }

        override fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> {
            // This gives the same tagging for the use path that has no block context.
            mark(player.method_5998(hand))
            return super.method_7836(level, player, hand)
        }

        // This answers true for WITCH whatever the tag holds, so the tag never affects the match.
        override fun method_8018(tag: class_2487?, type: class_1299<*>): Boolean = type == WITCH
        // This returns true for every stack, whatever it holds.
        override fun method_7886(stack: class_1799): Boolean = true
    }

    /**
     * This field must stay above BOSS_SPAWN_EGG, because BossEgg's init reads and casts it while
     * BOSS_SPAWN_EGG is being built.
     */
    val SPAWN_EGG: class_1792 = class_2378.method_10230(
        class_7923.field_41178,
        TvdVampires.id("witch_spawn_egg"),
        class_1826(WITCH, 0x2A1240, 0xB070FF, class_1792.class_1793()),
    )

    val BOSS_SPAWN_EGG: class_1792 = class_2378.method_10230(
        class_7923.field_41178,
        TvdVampires.id("witch_boss_spawn_egg"),
        BossEgg(class_1792.class_1793().method_7894(class_1814.field_8904)),
    )

    /**
     * This supplies WITCH's default attributes from WitchNpc.createAttributes before starting the
     * subsystems.
     */
    fun register() {
        FabricDefaultAttributeRegistry.register(WITCH, WitchNpc.createAttributes())
        DarkGhost.register()
        Witchcraft.register()
        WitchMagic.register()
        WitchSeals.register()
        WitchRites.register()
        WitchAbilities.register()
        Consents.register()
        WitchChannel.register()
        WitchElders.register()
        WitchHollow.register()
        WitchPassives.register()
        WitchCooking.register()
        MagicBeef.register()
        BloodMoon.register()
        HollowDead.register()
        HollowDeath.register()
        WitchAging.register()
        WitchItemConnection.register()
        NaturePain.register()
        WitchOakBoost.register()
        WitchDark.register()
        WitchTitles.register()
        // The spirit and world subsystems are started here too, so they run only if this method is
        // called.
        OtherSide.register()
        Sleepers.register()
        Astral.register()
        Realms.register()
        LagReport.register()
        Psychics.register()
        Possession.register()
        SpellCasting.register()
        WitchRepel.register()
        WitchPlaces.register()
    }
}
