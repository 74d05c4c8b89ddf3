/*
 * Creates and registers the mod's status effects when the object is first used, each under an id
 * built by TvdVampires.id. SimpleEffect adds no behaviour of its own. BloodEffect also has the
 * player's stats recomputed through Vampirism.refreshStats. DazedEffect, BrainDamageEffect and
 * FrenzyEffect read their modifier amounts from TvdConfig each time they are asked. Registration
 * runs in property declaration order as the object initializes, so one call to register() at
 * startup puts every effect in the registry.
 */
package name.modid.vampire

import name.modid.TvdVampires
import name.modid.config.TvdConfig

import net.minecraft.class_1291
import net.minecraft.class_1293
import net.minecraft.class_1309
import net.minecraft.class_1322
import net.minecraft.class_1657
import net.minecraft.class_2378
import net.minecraft.class_4081
import net.minecraft.class_5131
import net.minecraft.class_5134
import net.minecraft.class_7923

object ModEffects {

    // ── Blood status effects ──────────────────────────────────────────────

    private class SimpleEffect(category: class_4081, color: Int) : class_1291(category, color)

    /**
     * Both overrides call super first and only then run Vampirism.refreshStats, and only for
     * class_1657 entities. Stats are therefore rebuilt after the base behaviour has run. Other
     * class_1309 entities get only the base behaviour.
     */
    private class BloodEffect(category: class_4081, color: Int) : class_1291(category, color) {
        override fun method_5562(entity: class_1309, attributes: class_5131, amplifier: Int) {
            super.method_5562(entity, attributes, amplifier)
            if (entity is class_1657) Vampirism.refreshStats(entity)
        }
        override fun method_5555(entity: class_1309, attributes: class_5131, amplifier: Int) {
            super.method_5555(entity, attributes, amplifier)
            if (entity is class_1657) Vampirism.refreshStats(entity)
        }
    }

    val BAD_TASTE: class_1291 = register(
        "bad_taste", SimpleEffect(class_4081.field_18272, 0x5B6B2A))
    val VAMPIRE_BLOOD: class_1291 = register(
        "vampire_blood", SimpleEffect(class_4081.field_18271, 0x8A0A16))
    val ROTTEN_BLOOD: class_1291 = register(
        "rotten_blood", BloodEffect(class_4081.field_18272, 0x4E5A22))
    val RICH_BLOOD: class_1291 = register(
        "rich_blood", BloodEffect(class_4081.field_18271, 0xD0102A))

    /**
     * Two chained method_5566 calls each use their own fixed UUID string, so the two attributes
     * are changed independently. Their amounts of -0.3 and -0.4 are fixed here and never read from
     * the config.
     */
    val BROKEN_RIBS: class_1291 = register("broken_ribs", SimpleEffect(class_4081.field_18272, 0xB8A890)
        .method_5566(class_5134.field_23719,
            "5d2e8b1c-7f4a-4c39-a6e2-1b9d0f3c7a58", -0.3, class_1322.class_1323.field_6331)
        .method_5566(class_5134.field_23721,
            "a3c71e94-2b6d-4f08-9e15-6c4b8d2f0e71", -0.4, class_1322.class_1323.field_6331))
    val VERVAIN: class_1291 = register("vervain", SimpleEffect(class_4081.field_18271, 0xA07CD8))
    val VERVAIN_SICKNESS: class_1291 = register("vervain_sickness", BloodEffect(class_4081.field_18272, 0x5A2E88))
    val DAZED: class_1291 = register("dazed", DazedEffect())
    val STUNNED: class_1291 = register("stunned", SimpleEffect(class_4081.field_18272, 0x8A1A1A))
    val BRAIN_DAMAGE: class_1291 = register("brain_damage", BrainDamageEffect())

    // ── Effects whose modifier amounts are taken from the config ──

    private class DazedEffect : class_1291(class_4081.field_18272, 0xD8C27A) {
        // The -0.4 passed here is not what the override below returns, because the override
        // recomputes the amount from the config on every call.
        init {
            method_5566(class_5134.field_23719,
                "3f6b2d8e-1c4a-4e7b-9d52-8a0e6c1f4b37", -0.4, class_1322.class_1323.field_6331)
        }
        // The amplifier is ignored, so every level gives the same value. A DAZED_SLOW of 40 gives
        // -40 / 100.0 = -0.4, and the sign flip turns a positive config value into a negative
        // amount.
        override fun method_5563(amplifier: Int, modifier: class_1322): Double =
            -TvdConfig.DAZED_SLOW.value / 100.0
    }

    private class BrainDamageEffect : class_1291(class_4081.field_18272, 0xEC96AA) {
        init {
            method_5566(class_5134.field_23721,
                "5d1c8f3a-2b7e-4a96-8c0d-6e4f1a9b2c75", -0.25, class_1322.class_1323.field_6331)
        }
        /**
         * This follows the same pattern as DazedEffect: a BRAIN_DAMAGE_PERCENT of 25 gives -0.25
         * at any amplifier.
         */
        override fun method_5563(amplifier: Int, modifier: class_1322): Double =
            -TvdConfig.BRAIN_DAMAGE_PERCENT.value / 100.0
    }

    private class FrenzyEffect : class_1291(class_4081.field_18271, 0xC81810) {
        companion object {
            /**
             * These fixed UUID strings let method_5563 tell the two modifiers apart.
             */
            const val DAMAGE_ID = "7c2e5a91-4b3d-4f6e-8a1c-2d9b0e7f3a64"
            const val SPEED_ID = "1e8d4b72-9a5c-4e3f-b6d1-0c7a2f5e9b83"
        }

        init {
            method_5566(class_5134.field_23721,
                DAMAGE_ID, 0.35, class_1322.class_1323.field_6331)
            method_5566(class_5134.field_23719,
                SPEED_ID, 0.4, class_1322.class_1323.field_6331)
        }
        override fun method_5563(amplifier: Int, modifier: class_1322): Double {
            // Any modifier whose UUID string is not DAMAGE_ID falls into the speed branch, and the
            // amplifier is ignored. A FRENZY_DAMAGE of 35 returns 0.35; unlike the other two
            // classes, the result is not negated.
            return if (modifier.method_6189().toString() == DAMAGE_ID)
                TvdConfig.FRENZY_DAMAGE.value / 100.0
            else
                TvdConfig.FRENZY_SPEED.value / 100.0
        }
    }

    /**
     * This is declared after the nested classes but belongs to the same initializer, so FRENZY is
     * the last effect registered.
     */
    val FRENZY: class_1291 = register("frenzy", FrenzyEffect())

    /** An effect instance without particles; its icon is still shown. */
    fun quiet(effect: class_1291, ticks: Int, amplifier: Int = 0): class_1293 =
        class_1293(effect, ticks, amplifier, false, false, true)

    /**
     * It is called only from property initializers, so each name is registered once per
     * initialization of the object.
     */
    private fun register(name: String, effect: class_1291): class_1291 =
        class_2378.method_10230(class_7923.field_41174, TvdVampires.id(name), effect)

    /**
     * The empty body exists only to force the object's initializer to run every register call
     * above. Repeated calls do nothing more, because an object initializes once.
     */
    fun register() = Unit
}
