/*
 * Applies vervain to living entities: eating it gives humans a protective effect, and gives
 * vampires a sickness, a small hit of damage and a short fume. A vampire that bites anyone
 * carrying either effect chokes. eaten and bitInto fill four maps keyed by entity UUID. The
 * handler that register hooks to the end of each server tick drains them: chokes deal periodic
 * burns, fumes give off steam and sound, and expired no-heal and NPC-memory deadlines are pruned.
 * isChoking, isFuming, blocksHealing and remembers read the same maps, and register also adds the
 * vervain patch to tagged biomes, gated by ChanceFilter.
 */
package name.modid.vampire

import com.mojang.serialization.Codec

import java.util.UUID
import java.util.function.Supplier

import kotlin.math.roundToInt

import name.modid.TvdVampires
import name.modid.config.TvdConfig

import net.fabricmc.fabric.api.biome.v1.BiomeModifications
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes
import net.minecraft.class_124
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1959
import net.minecraft.class_2338
import net.minecraft.class_2378
import net.minecraft.class_2400
import net.minecraft.class_2561
import net.minecraft.class_2893
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_5321
import net.minecraft.class_5444
import net.minecraft.class_5819
import net.minecraft.class_6661
import net.minecraft.class_6796
import net.minecraft.class_6798
import net.minecraft.class_6862
import net.minecraft.class_7923
import net.minecraft.class_7924
import net.minecraft.class_8110
import net.minecraft.server.MinecraftServer

/**
 * Vervain: eaten by a human it protects them, eaten by a vampire it sickens them.
 * A vampire biting a protected victim chokes, burns for a share of its health
 * and, if configured, cannot heal for a while afterwards.
 */
object Vervain {

    private val PATCH: class_5321<class_6796> =
        class_5321.method_29179(class_7924.field_41245, TvdVampires.id("vervain_patch"))
    private val BIOMES: class_6862<class_1959> =
        class_6862.method_40092(class_7924.field_41236, TvdVampires.id("has_vervain"))

    /** Placement modifier type rolling the configured vervain chance. */
    val CHANCE: class_6798<ChanceFilter> =
        class_2378.method_10230(class_7923.field_41148, TvdVampires.id("vervain_chance"),
            class_6798<ChanceFilter> { ChanceFilter.CODEC })

    /** Damage type dealt by vervain. */
    val DAMAGE: class_5321<class_8110> = VampireCombat.key("vervain")

    /** Steam particle shown around a vampire burned by vervain. */
    @JvmField
    val STEAM: class_2400 = class_2378.method_10230(
        class_7923.field_41180, TvdVampires.id("steam"), FabricParticleTypes.simple()
    )

    /** Vampires choking on vervain blood. */
    private val chokes = HashMap<UUID, Choke>()
    /** Vampires fuming after eating vervain. */
    private val fumes = HashMap<UUID, Fume>()
    /** Tick until which a vampire may not heal. */
    private val unhealing = HashMap<UUID, Int>()
    /** (NPC vampire, protected victim) → tick until which the NPC remembers the victim. */
    private val remembered = HashMap<Pair<UUID, UUID>, Int>()

    private const val BURN_EVERY = 10
    private const val FUME_TICKS = 60
    private const val REMEMBER_TICKS = 2400

    private class Choke(val vampire: class_1309, val until: Int, val perBurn: Float, var nextBurn: Int)
    private class Fume(val entity: class_1309, val until: Int)

    fun register() {
        /**
         * Adds the placed feature behind PATCH to every biome in the BIOMES tag; whether a patch
         * actually appears is then decided per placement by ChanceFilter.
         */
        BiomeModifications.addFeature(BiomeSelectors.tag(BIOMES),
            class_2893.class_2895.field_13178, PATCH)
        /**
         * All four maps are read and written only from this server-tick callback and from calls
         * made on the server thread, so plain HashMaps are used with no locking.
         */
        ServerTickEvents.END_SERVER_TICK.register(::tick)
    }

    /**
     * Either effect counts, so a vampire still sick from eating vervain is also treated as
     * protected when another vampire bites it.
     */
    @JvmStatic fun inBlood(entity: class_1309): Boolean =
        entity.method_6059(ModEffects.VERVAIN) || entity.method_6059(ModEffects.VERVAIN_SICKNESS)

    /** Stat multiplier while sick with vervain. */
    @JvmStatic fun statFactor(player: class_1657): Double =
        if (player.method_6059(ModEffects.VERVAIN_SICKNESS)) 1.0 - TvdConfig.VERVAIN_WEAKNESS.value / 100.0 else 1.0

    /** Sun damage multiplier while sick with vervain. */
    @JvmStatic fun sunFactor(player: class_1657): Float =
        if (player.method_6059(ModEffects.VERVAIN_SICKNESS))
            /**
             * Example: a configured VERVAIN_SUN of 50 makes sun damage 1.5 times as strong during
             * the sickness.
             */
            1.0f + TvdConfig.VERVAIN_SUN.value / 100.0f else 1f

    // ---------------------------------------------------------------
    //  Eating
    // ---------------------------------------------------------------

    fun eaten(entity: class_1309) {
        // Only runs in a server level; on any other level nothing is applied.
        val level = entity.method_37908() as? class_3218 ?: return
        // A player counts as a vampire only through Vampirism, while any other entity counts
        // through VampireWitnesses.
        val vampire = (entity is class_1657 && Vampirism.isVampire(entity))
            || VampireWitnesses.isVampire(entity)
        if (vampire) {
            // Minutes are converted to 20-tick seconds, so 1.5 minutes becomes 1.5 * 60 * 20 =
            // 1800 ticks.
            val ticks = (TvdConfig.VERVAIN_VAMPIRE_MINUTES.value * 60 * 20).roundToInt()
            entity.method_6092(ModEffects.quiet(ModEffects.VERVAIN_SICKNESS, ticks))
            entity.method_5643(VampireCombat.source(entity, DAMAGE), 2.0f)
            steam(level, entity, 8)
            // Replaces any earlier fume for the same entity, so eating again restarts the 60-tick
            // window rather than adding to it.
            fumes[entity.method_5667()] = Fume(entity, level.method_8503().method_3780() + FUME_TICKS)
            level.method_43128(null, entity.method_23317(), entity.method_23320(), entity.method_23321(),
                class_3417.field_15102, class_3419.field_15248, 0.6f, 1.4f)
            (entity as? class_1657)?.method_7353(
                class_2561.method_43471("message.tvd-vampires.vervain_vampire").method_27692(class_124.field_1064), true
            )
        } else {
            val ticks = (TvdConfig.VERVAIN_HUMAN_MINUTES.value * 60 * 20).roundToInt()
            entity.method_6092(ModEffects.quiet(ModEffects.VERVAIN, ticks))
            (entity as? class_1657)?.method_7353(
                class_2561.method_43471("message.tvd-vampires.vervain_human").method_27692(class_124.field_1076), true
            )
        }
        // Runs in both branches, so eating vervain frees a human or a vampire alike.
        VampireCompulsion.freeEntirely(entity)
    }

    // ---------------------------------------------------------------
    //  Biting a protected victim
    // ---------------------------------------------------------------

    /**
     * Called when [vampire] bites [victim]. Returns true if the victim's blood
     * carries vervain, in which case the vampire chokes and burns.
     */
    @JvmStatic fun bitInto(vampire: class_1309, victim: class_1309): Boolean {
        if (!inBlood(victim)) return false
        // Outside a server level the bite is still reported as blocked, but no choke, burn or
        // sound is applied.
        val level = vampire.method_37908() as? class_3218 ?: return true
        val now = level.method_8503().method_3780()
        // Clamped to at least one tick so that a zero or tiny configured stun still creates a
        // choke that expires.
        val ticks = (TvdConfig.VERVAIN_STUN_SECONDS.value * 20).roundToInt().coerceAtLeast(1)
        // Clamped to at least one so the division below never divides by zero when the stun is
        // shorter than BURN_EVERY.
        val burns = (ticks / BURN_EVERY).coerceAtLeast(1)
        // Worked example: 3 seconds gives 60 ticks and 6 burns; with 20 max health and a 30
        // percent setting, total is 6.0, so perBurn is 1.0.
        val total = vampire.method_6063() * TvdConfig.VERVAIN_BURN.value / 100.0f
        // A new bite overwrites an existing choke for this vampire, resetting its end tick and its
        // per-burn damage. The first burn comes BURN_EVERY ticks after the bite, or at the end of
        // a shorter stun.
        chokes[vampire.method_5667()] = Choke(vampire, now + ticks, total / burns, now + minOf(BURN_EVERY, ticks))
        val noHeal = (TvdConfig.VERVAIN_NO_HEAL_SECONDS.value * 20).roundToInt()
        // The no-heal window starts only after the choke ends. With 60 stun ticks and 5 no-heal
        // seconds it lasts until now + 160.
        if (noHeal > 0) unhealing[vampire.method_5667()] = now + ticks + noHeal
        if (vampire is VampireNpc) {
            vampire.choke(ticks)
            // The pair key is (NPC, victim), so the memory is per victim and expires
            // REMEMBER_TICKS (2400) ticks later.
            remembered[vampire.method_5667() to victim.method_5667()] = now + REMEMBER_TICKS
        }
        // the bite costs the vampire a share of its blood
        val lost = Blood.max(vampire) * TvdConfig.VERVAIN_BITE_THIRST.value / 100.0f
        // Blood is drained only from NPC vampires and from players that Vampirism reports as
        // vampires; other biters lose no blood.
        if (lost > 0f && (vampire is VampireNpc
                || (vampire is class_1657 && Vampirism.isVampire(vampire)))
        ) Blood.drain(vampire, lost)
        // Only server-side players have held feeds and held arrows released and get the status
        // message.
        if (vampire is class_3222) {
            BloodFeeding.releaseAll(vampire)
            ArrowCatching.dropHeld(vampire)
            vampire.method_7353(
                class_2561.method_43471("message.tvd-vampires.vervain_bitten").method_27692(class_124.field_1064), true
            )
        }
        if (victim is class_3222) {
            victim.method_7353(
                class_2561.method_43469("message.tvd-vampires.vervain_protected", vampire.method_5476())
                    .method_27692(class_124.field_1076), true
            )
        }
        level.method_43128(null, vampire.method_23317(), vampire.method_23320(), vampire.method_23321(),
            class_3417.field_15102, class_3419.field_15251, 1.0f, 0.7f)
        level.method_43128(null, vampire.method_23317(), vampire.method_23320(), vampire.method_23321(),
            class_3417.field_14623, class_3419.field_15251, 1.0f, 0.8f)
        steam(level, vampire, 12)
        return true
    }

    /**
     * An entry stays until the tick handler removes it, so this is true from the bite up to the
     * tick after its end is reached.
     */
    @JvmStatic fun isChoking(vampire: class_1309): Boolean = chokes.containsKey(vampire.method_5667())

    /** True for a short while after a vampire ate vervain. */
    @JvmStatic fun isFuming(vampire: class_1309): Boolean = fumes.containsKey(vampire.method_5667())

    /** True while healing is blocked after biting a vervain-protected victim. */
    @JvmStatic fun blocksHealing(vampire: class_1309): Boolean =
        unhealing[vampire.method_5667()]?.let { it > (vampire.method_5682()?.method_3780() ?: 0) } == true

    /** True while [npc] still remembers biting the vervain-protected [victim]. */
    fun remembers(npc: class_1309, victim: class_1309): Boolean =
        remembered[npc.method_5667() to victim.method_5667()]?.let { it > (npc.method_5682()?.method_3780() ?: 0) } == true

    // ---------------------------------------------------------------
    //  tick — the choking and the reek
    // ---------------------------------------------------------------

    private fun tick(server: MinecraftServer) {
        val now = server.method_3780()
        // The explicit iterator lets expired chokes be removed during the loop without a
        // concurrent-modification failure.
        val chokeIt = chokes.values.iterator()
        while (chokeIt.hasNext()) {
            val choke = chokeIt.next()
            val vampire = choke.vampire
            // A choke ends early if the vampire dies or is removed, so no burn is applied to a
            // gone entity.
            if (!vampire.method_5805() || vampire.method_31481() || now > choke.until) {
                chokeIt.remove()
                continue
            }
            val level = vampire.method_37908() as? class_3218 ?: continue
            // Steam every other tick keeps the visual continuous while halving the packets.
            if (now % 2 == 0) steam(level, vampire, 2)
            // Because nextBurn is checked every tick and advanced by exactly BURN_EVERY, burns
            // land every 10 ticks until the choke ends.
            if (now >= choke.nextBurn) {
                choke.nextBurn = now + BURN_EVERY
                // reset invulnerability so every burn lands
                vampire.field_6008 = 0
                vampire.method_5643(VampireCombat.source(vampire, DAMAGE), choke.perBurn)
                // With burns 10 ticks apart, now % 20 < 10 holds on every second burn, so the hiss
                // plays on alternate burns.
                if (now % 20 < 10) {
                    level.method_43128(null, vampire.method_23317(), vampire.method_23320(), vampire.method_23321(),
                        class_3417.field_14623, class_3419.field_15251, 0.6f, 0.7f)
                }
            }
        }
        val fumeIt = fumes.values.iterator()
        while (fumeIt.hasNext()) {
            val fume = fumeIt.next()
            val vampire = fume.entity
            // Fumes end on death, removal or after their 60 ticks, whichever comes first.
            if (!vampire.method_5805() || vampire.method_31481() || now >= fume.until) {
                fumeIt.remove()
                continue
            }
            val level = vampire.method_37908() as? class_3218 ?: continue
            if (now % 2 == 0) steam(level, vampire, 2)
            // The quieter, higher-pitched sound plays once a second while the fume lasts.
            if (now % 20 == 0) {
                level.method_43128(null, vampire.method_23317(), vampire.method_23320(), vampire.method_23321(),
                    class_3417.field_15102, class_3419.field_15248, 0.35f, 1.6f)
            }
        }
        // Expired deadlines are pruned only every 200 ticks. Between prunes, stale entries remain,
        // but blocksHealing and remembers compare against the current tick, so they read false.
        if (now % 200 == 0) {
            remembered.values.removeIf { it <= now }
            unhealing.values.removeIf { it <= now }
        }
    }

    private fun steam(level: class_3218, entity: class_1309, count: Int) {
        val look = entity.method_5720()
        // The particles spawn 0.32 blocks ahead of the entity along its look direction and
        // slightly below eye height.
        val x = entity.method_23317() + look.field_1352 * 0.32
        val y = entity.method_23320() - 0.15 + look.field_1351 * 0.2
        val z = entity.method_23321() + look.field_1350 * 0.32
        for (viewer in level.method_18456()) {
            // Particles are sent to each player separately. The steaming entity itself never
            // receives them, and neither do viewers past 48 blocks; the limit is squared (2304)
            // because it is compared against a squared distance.
            if (viewer === entity || viewer.method_5858(entity) > 48.0 * 48.0) continue
            level.method_14166(viewer, STEAM, false, x, y, z, count, 0.04, 0.02, 0.04, 0.0)
        }
    }

    /** Places the patch with the configured percent chance. */
    class ChanceFilter : class_6661() {
        /**
         * Rolls a value in [0, 100) against the configured percent, so a setting of 5 passes about
         * 5 in 100 placements, 0 never passes and 100 always does.
         */
        override fun method_38918(context: class_5444, random: class_5819, pos: class_2338): Boolean =
            random.method_43058() * 100 < TvdConfig.VERVAIN_CHANCE.value

        /**
         * Returns the registered CHANCE type, which pairs this modifier with its codec.
         */
        override fun method_39615(): class_6798<*> = CHANCE

        companion object {
            private val INSTANCE = ChanceFilter()
            /**
             * The filter holds no state, so a unit codec always decodes to the one shared
             * INSTANCE.
             */
            val CODEC: Codec<ChanceFilter> = Codec.unit(Supplier { INSTANCE })
        }
    }
}
