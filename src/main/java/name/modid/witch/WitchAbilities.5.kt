/*
 * Implements three witch spells: healing, a sight-line teleport and a telekinetic lift. Heal and
 * teleport work alone and return false when nothing happens, either because the target is already
 * at full health or because there is no room to land. Teleport first asks landing for a spot and
 * only then moves a body, with effects at both ends. Lifting reads liftSeconds, advanced and
 * telekinesisReach, then records its result in the shared lifts map, which lifted also scans to
 * answer for any body.
 */
package name.modid.witch

import java.util.UUID
import kotlin.math.roundToInt
import name.modid.config.TvdConfig
import name.modid.spirit.Possession
import name.modid.vampire.ModSounds
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2338
import net.minecraft.class_239
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3959

object WitchAbilities {

    /**
     * Keyed by the caster's UUID, so each witch has at most one entry and a new lift overwrites
     * her earlier one; lookups by victim scan every entry.
     */
    private val lifts = HashMap<UUID, Lift>()

    /** One body in an advanced witch's crowd lift. */
    private class Held(val victim: class_1309, val weightless: Boolean, var anchor: class_243)

    // ---- Healing ----

    /**
     * Heals the witch's own body, or the living creature she looks at
     * (``sight``) while sneaking, if it is within eight blocks of her.
     */
    private fun heal(witch: class_3222, sight: class_1309?): Boolean {
        val own = bodyOf(witch)
        // The distance check is squared, so 64.0 means 8 blocks; without sneaking, or if the
        // sighted body is dead or farther away, the witch heals herself.
        val partner = if (sight != null && sight !== own && witch.method_5715() && sight.method_5805() && sight.method_5858(own) <= 64.0) sight else null
        val target = partner ?: own
        // A full-health target costs nothing: only a message is sent and no effects play.
        if (target.method_6032() >= target.method_6063()) {
            tell(witch, if (target === own) "heal_whole" else "heal_whole_other", target.method_5476())
            return false
        }
        val level = witch.method_51469()
        // A pyrokinetic witch near water heals deeper, by the share of
        // water found, and regains a little magic.
        var amount = healAmount(witch)
        if (pyrokinesis(witch) && TvdConfig.HEAL_WATER.value) {
            WitchWater.near(level, witch.method_19538())?.let { body ->
                WitchWater.jet(level, body, witch, 0.4f, 14)
                // Example: a bonus of 50 with a water share of 0.5 gives amount × (1 + 0.5 × 0.5)
                // = ×1.25; with a hydro boost of 150 it is ×(1 + 0.25 × 1.5) = ×1.375.
                amount *= 1.0 + (TvdConfig.HEAL_WATER_BONUS.value.toDouble() / 100.0) * body.share *
                    if (WitchHollow.hydro(witch)) (TvdConfig.HYDRO_BOOST.value as Number).toDouble() / 100.0 else 1.0
                val data = Witchcraft.data(witch)
                // The magic gained grows with the same share and is capped at the witch's maximum.
                data.magic = (data.magic + TvdConfig.HEAL_WATER_MAGIC.value.toFloat() * body.share)
                    .coerceAtMost(Witchcraft.maxMagic(witch))
            }
        }
        target.method_6025(amount.toFloat())
        // 100 ticks is five seconds, applied with all three display flags off.
        target.method_6092(class_1293(class_1294.field_5924, 100, 0, false, false, false))
        val tint = 0x80FFB0
        SpellCasting.gesture(witch, if (target === own) 8 else 6, 10, tint, partner)
        SpellFx.aura(target, tint, 30)
        SpellFx.hazeOn(target, 11, tint, 1.3f, 24)
        SpellFx.screen(target, 0, tint, 16, 0.5f)
        level.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(), class_3417.field_43154, class_3419.field_15248, 1.0f, 1.4f)
        // Only a player target healed by someone else gets the action-bar notice.
        if (target !== own && target is class_3222) {
            val witchName = witch.method_5476()
            target.method_7353(class_2561.method_43469("message.tvd-vampires.healed_by", witchName), true)
        }
        return true
    }

    // ---- Teleport ----

    /** Where the witch would be sent, or null if there is no room there. */
    private fun landing(witch: class_3222): class_243? {
        // Room for a standing body: nothing solid at the block or the one above.
        fun free(level: class_3218, p: class_2338): Boolean =
            level.method_8320(p).method_26220(level, p).method_1110() &&
                level.method_8320(p.method_10084()).method_26220(level, p.method_10084()).method_1110()

        val level = witch.method_51469()
        // Range grows per level above the first, so a base of 8 with 2 per level gives 8 at level
        // 1 and 12 at level 3.
        val range = TvdConfig.WITCH_TELEPORT_RANGE.value.toDouble() +
            TvdConfig.WITCH_TELEPORT_RANGE_PER_LEVEL.value.toDouble() * (Witchcraft.data(witch).level - 1)
        val eye = witch.method_33571()
        val reach = eye.method_1019(witch.method_5720().method_1021(range))
        val hit = level.method_17742(class_3959(eye, reach, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, witch))
        // On a miss she aims at the full reach; on a hit the point is pulled back half a block
        // along her look, so it lies outside the struck block.
        var spot: class_243 = if (hit.method_17783() == class_239.class_240.field_1333) reach
        else hit.method_17784().method_1020(witch.method_5720().method_1021(0.5))
        var pos = class_2338.method_49638(spot)
        // Rise up to three blocks to find open air.
        var lifts = 0
        // The post-increment allows at most three upward steps before the final check gives up.
        while (!free(level, pos) && lifts++ < 3) pos = pos.method_10084()
        if (!free(level, pos)) return null
        // She settles to the ground rather than hanging where she was aimed.
        var drops = 0
        // The descent stops at the world's bottom, after eight steps, or when the block below is
        // not free, so she lands on the first floor beneath her.
        while (pos.method_10264() > level.method_31607() && drops++ < 8) {
            val below = pos.method_10074()
            if (!free(level, below)) break
            pos = below
        }
        // The spot is centred in the block with her feet at its base.
        spot = class_243(pos.method_10263() + 0.5, pos.method_10264().toDouble(), pos.method_10260() + 0.5)
        return spot
    }

    private fun teleport(witch: class_3222): Boolean {
        // With no room, only a message is sent and nothing moves.
        val spot = landing(witch) ?: run { tell(witch, "spell_no_room"); return false }
        val level = witch.method_51469()
        // While a possession is involved, the host body is the one that moves.
        val held = Possession.holdOf(witch) ?: if (Possession.hostOf(witch) != null) witch else null
        val vacated = held?.let { Possession.hostOf(it) } ?: witch
        val left = vacated.method_19538()
        witch.method_5848()
        SpellFx.send(level, 11, 0xFFD860, left.method_1031(0.0, 1.0, 0.0), radius = 1.3f, ticks = 9, sticky = false)
        SpellFx.send(level, 10, 0xFFD860, left.method_1031(0.0, 1.0, 0.0), radius = 2.0f, ticks = 12, sticky = false)
        level.method_14199(class_2398.field_11207, left.field_1352, left.field_1351 + 1.0, left.field_1350, 6, 0.25, 0.5, 0.25, 0.01)
        level.method_43128(null, left.field_1352, left.field_1351, left.field_1350, ModSounds.WITCH_TELEPORT, class_3419.field_15248, 0.9f, 1.0f)
        if (held != null) {
            Possession.moveHost(held, spot)
        } else {
            witch.method_5859(spot.field_1352, spot.field_1351, spot.field_1350)
        }
        witch.method_38785()
        SpellFx.send(level, 9, 0xFFD860, spot.method_1031(0.0, 1.0, 0.0), radius = 2.4f, ticks = 12, sticky = false)
        level.method_14199(class_2398.field_11204, spot.field_1352, spot.field_1351 + 0.05, spot.field_1350, 6, 0.4, 0.02, 0.4, 0.02)
        level.method_43128(null, spot.field_1352, spot.field_1351, spot.field_1350, ModSounds.WITCH_ARRIVE, class_3419.field_15248, 0.8f, 1.0f)
        SpellFx.screen(witch, 7, 0xFFD860, 7, 0.7f)
        return true
    }

    // ---- Telekinesis ----

    /** The seconds a body stays lifted: a frail thing longest, a mighty one for half, stone by its share. */
    fun liftSeconds(victim: class_1309): Double {
        // Max health 20 gives 1.0, 40 gives 0.5, 100 gives 0.2 raised to 0.25, and 10 gives 2 cut
        // to 1.0; the floor of 1 avoids dividing by zero.
        val frailty = (20.0 / victim.method_6063().coerceAtLeast(1f)).coerceIn(0.25, 1.0)
        val win = if (mighty(victim)) 0.5 else 1.0
        val rock = if (Petrify.isStone(victim)) (TvdConfig.STONE_LIFT_SHARE.value as Number).toDouble() / 100.0 else 1.0
        // Example: 6 configured seconds on a mighty 40-health body gives 6 × 0.5 × 0.5 = 1.5
        // seconds.
        return TvdConfig.TELEKINESIS_SECONDS.value.toDouble() * frailty * win * rock
    }

    /** Whether the witch has advanced telekinesis: enabled, a witch, and hollow-born. */
    fun advanced(witch: class_1657): Boolean =
        TvdConfig.ADVANCED_TELEKINESIS.value && Witchcraft.data(witch).witch && Witchcraft.trait(witch).has(WitchTrait.HOLLOW_BORN)

    /** Whether any witch's lift currently holds this body. */
    @JvmStatic
    fun lifted(victim: class_1309): Boolean = lifts.values.any { lift -> lift.all().any { it === victim } }

    /** How far the grip reaches, wider for an advanced witch. */
    fun telekinesisReach(witch: class_1657): Double =
        TvdConfig.TELEKINESIS_REACH.value.toDouble() * if (advanced(witch)) TvdConfig.ADV_TELEKINESIS_RANGE.value.toDouble() / 100.0 else 1.0

    private fun lift(witch: class_3222, victim: class_1309): Boolean {
        val level = witch.method_51469()
        val improved = advanced(witch)
        // Example: 3 seconds with a 150 hold share gives 3 × 20 × 1.5 = 90 ticks; any result is
        // raised to at least 10 ticks.
        val ticks = (liftSeconds(victim) * 20.0 * if (improved) TvdConfig.ADV_TELEKINESIS_HOLD.value.toDouble() / 100.0 else 1.0).roundToInt().coerceAtLeast(10)
        // Keep the current gap, clamped between three blocks and her reach.
        val distance = victim.method_5739(witch).toDouble().coerceIn(3.0, telekinesisReach(witch))
        // This is read before any takeover, which may replace it with the state the previous lift
        // saved.
        var weightless = victim.method_5740()
        // A body already held by another lift is taken over: the old lift is
        // released, its witch put on a short cooldown, and the body keeps
        // its original gravity state.
        lifts.entries.firstOrNull { it.value.all().contains(victim) }?.let { (oldId, old) ->
            lifts.remove(oldId)
            // A crowd entry's saved flag is preferred; otherwise the old lift's main flag is used.
            val crowdWeight = old.crowd.firstOrNull { it.victim === victim }
            weightless = crowdWeight?.weightless ?: old.weightless
            release(old)
            startCooldown(old.witch, 5)
        }
        val lift = Lift(witch, victim, level.method_8510() + ticks, distance, weightless, improved)
        // The lift is stored before the crowd is gathered, so the active set below already
        // includes it.
        lifts[witch.method_5667()] = lift
        // Sneaking, an advanced witch also lifts creatures around her that
        // no lift holds yet, up to the configured number.
        if (improved && witch.method_5715()) {
            val radius = TvdConfig.ADV_TELEKINESIS_CROWD.value.toDouble()
            val active = lifts.values.flatMap { it.all() }.toSet()
            // The victim always leads, and take limits only the others, so a crowd holds up to the
            // configured number plus one.
            val crowd = listOf(victim) + around(level, witch.method_19538(), radius) { e ->
                e !== victim && e !== witch && e !in active && e.method_5805()
            }.take(TvdConfig.ADV_TELEKINESIS_MOST.value)
            for (mark in crowd) {
                // Only the main victim inherits the taken-over gravity state; the others keep
                // their current state.
                val weightLess = if (mark === victim) weightless else mark.method_5740()
                lift.crowd.add(Held(mark, weightLess, mark.method_19538().method_1031(0.0, 2.2, 0.0)))
                // The main victim is skipped here because it is raised once, after the loop,
                // whether or not there is a crowd.
                if (mark !== victim) raise(witch, mark, ticks, lift.colour)
            }
        }
        raise(witch, victim, ticks, lift.colour)
        SpellCasting.gesture(witch, 2, ticks, lift.colour, victim)
        // With water near the victim, an advanced witch lifts on the water's
        // share, and every held body is wrapped in a jet of it.
        if (improved && TvdConfig.TELEKINESIS_WATER.value) {
            WitchWater.near(level, victim.method_19538())?.let { body ->
                lift.water = body.share * if (WitchHollow.hydro(witch)) TvdConfig.HYDRO_BOOST.value.toFloat() / 100f else 1f
                for (rider in lift.all()) {
                    WitchWater.jet(level, body, rider, 0.5f, 10)
                    // Radius example: a body 0.6 wide and 1.8 tall gives 1.8 × 0.8 + 0.3 = 1.74.
                    SpellFx.send(level, 24, 0x2E78E0, rider.method_19538(), radius = maxOf(rider.method_17681(), rider.method_17682()) * 0.8f + 0.3f, ticks = ticks, following = rider, sticky = false)
                }
            }
        }
        // Once a lift is recorded the spell always reports success.
        return true
    }
}
