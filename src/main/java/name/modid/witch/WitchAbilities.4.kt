/*
 * Server-side witch spells and their helpers: a timed pain grip, a telekinetic push with a fire or
 * water variant, a petrifying gaze and a neck snap. Each spell takes the caster and a living
 * target and returns whether it took effect. Strength mostly grows with the witch's level from
 * Witchcraft.data and is cut for mighty targets. The pain grip is the only spell with lasting
 * state: grip stores a Grip in the grips map, and tickGrips must run repeatedly to apply its
 * effects and drop it. Whether the grip is released, broken or expired, it ends through end, which
 * clears the gesture and pose and starts the cooldown.
 */
package name.modid.witch

import java.util.UUID
import kotlin.math.roundToInt
import name.modid.config.TvdConfig
import name.modid.vampire.ModEffects
import name.modid.vampire.VampireNeckSnap
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1528
import net.minecraft.class_1547
import net.minecraft.class_1657
import net.minecraft.class_2246
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419

object WitchAbilities {

    /** Active pain grips, keyed by the casting witch. */
    private val grips = HashMap<UUID, Grip>()

    /**
     * until and nextHit use the same clock as the now value read in grip. nextHit moves forward as
     * each hit lands.
     */
    private class Grip(val witch: class_3222, val victim: class_1309, val until: Long, var nextHit: Long)

    fun healAmount(witch: class_1657): Double {
        // Grows linearly from level 1, and elders then get a percentage bonus. For example, a base
        // of 4, 1 per level and level 3 give 6, and an ELDER_HEAL of 50 makes that 9.
        var amount = TvdConfig.WITCH_HEAL_AMOUNT.value + TvdConfig.WITCH_HEAL_PER_LEVEL.value * (Witchcraft.data(witch).level - 1)
        if (WitchElders.elder(witch)) amount *= 1.0 + TvdConfig.ELDER_HEAL.value / 100.0
        return amount
    }

    /** True when the aim finds no creature, or one out of telekinesis reach or not harmable. */
    private fun aimHasNoCreature(player: class_3222, targetId: Int): Boolean {
        val creature = SpellEffects.aimOf(player, targetId).creature ?: return true
        // Compares the squared distance with the squared reach to avoid a square root. A reach of
        // 6 allows a squared distance of up to 36.
        return creature.method_5858(player) > telekinesisReach(player).let { it * it }
            || !SpellEffects.harmable(player, creature)
    }

    // Pain

    /** Skeletons and the Wither have no flesh for the grip to work on. */
    fun painless(victim: class_1309): Boolean =
        victim is class_1547 || victim is class_1528

    /** Locks the victim in pain for a while; false when it has no flesh to grip. */
    private fun grip(witch: class_3222, victim: class_1309): Boolean {
        // Checked first, so no grip, gesture or pose is started for such a victim.
        if (painless(victim)) {
            tell(witch, "pain_no_flesh", victim.method_5476())
            return false
        }
        val pl = witch.method_51469()
        val now = pl.method_8510()
        // Duration in ticks, cut to 40 percent for mighty victims. For example, 5 seconds gives
        // 100 ticks, or 40 if mighty. Every use below rounds the result and raises it to at least
        // 10.
        val seconds = painSeconds(Witchcraft.data(witch).level) * 20 * (if (victim.mighty()) 0.4 else 1.0)
        grips[witch.method_5667()] = Grip(witch, victim, until = now + seconds.roundToInt().coerceAtLeast(10),
            nextHit = now + 10)
        SpellCasting.gesture(witch, 1, seconds.roundToInt().coerceAtLeast(10), 0xC01830, victim)
        SpellFx.pose(victim, 2, seconds.roundToInt().coerceAtLeast(10), witch)
        pl.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(), class_3417.field_15019, class_3419.field_15248, 0.6f, 1.4f)
        return true
    }

    fun release(witch: class_3222) {
        // Does nothing when the witch holds no grip.
        val g = grips.remove(witch.method_5667()) ?: return
        end(g)
    }

    private fun end(g: Grip) {
        SpellCasting.endGesture(g.witch)
        if (g.victim.method_5805()) SpellFx.pose(g.victim, 2, 0, g.witch)
        // The cooldown starts with 0 on every ending path.
        startCooldown(g.witch, 0)
    }

    private fun tickGrips() {
        // An explicit iterator lets ended grips be removed while the map is being walked.
        val iterator = grips.values.iterator()
        while (iterator.hasNext()) {
            val g = iterator.next()
            val witch = g.witch
            val victim = g.victim
            val pl = witch.method_51469()
            val now = pl.method_8510()
            // Any failure ends the grip. The grip fails if the witch is dead, removed or stunned,
            // or if the victim is dead, removed or in another world. It also fails beyond 28
            // blocks (squared 784), when the method_6057 check fails, when time is up, or when
            // magic is blocked.
            val healthy = witch.method_5805() && !witch.method_31481() && !witch.method_6059(ModEffects.STUNNED)
                && victim.method_5805() && !victim.method_31481() && victim.method_37908() === witch.method_37908()
                && victim.method_5858(witch) <= 28.0 * 28.0 && witch.method_6057(victim)
                && now < g.until && !WitchMagic.magicBlocked(witch)
            if (!healthy) {
                iterator.remove()
                end(g)
                // A vampire held for the full spell is left with brain damage.
                if (now >= g.until && witch.method_5805() && victim.method_5805() && !victim.method_31481()
                    && victim.method_37908() === witch.method_37908() && TvdConfig.BRAIN_DAMAGE.value
                    && victim.isVampire()) {
                    // The check now >= g.until separates a grip that ran its full time from one
                    // cut short, and both must still be alive in the same world. For example, 10
                    // configured seconds give 200 ticks of the effect.
                    victim.method_6092(ModEffects.quiet(ModEffects.BRAIN_DAMAGE,
                        (TvdConfig.BRAIN_DAMAGE_SECONDS.value * 20).roundToInt()))
                }
                continue
            }
            // Every half second: red screen, haze, slowness, and a stun for vampires and wolves.
            if ((now - g.until) % 10L == 0L) {
                // The phase is measured from until, so this fires whenever now differs from until
                // by a multiple of 10. With until at 1000, it fires at 990, 980 and so on.
                SpellFx.screen(victim, 7, 0xC01830, 24, 1.0f)
                SpellFx.hazeOn(victim, 12, 0xC01830, 1.1f, 24, yOff = victim.method_17682() * 0.88)
                // The effect lasts 25 ticks, longer than the 10-tick interval, so it never lapses
                // between refreshes.
                victim.method_6092(class_1293(class_1294.field_5909, 25, 2, false, false, false))
                if (victim.isVampire() || victim.isWolf()) victim.method_6092(class_1293(ModEffects.STUNNED, 25, 0, false, false, false))
                if (victim is class_1308) victim.method_5942().method_6340()
            }
            // First true 10 ticks after casting, then every 20 ticks.
            if (now >= g.nextHit) {
                g.nextHit = now + 20
                victim.field_6008 = 0
                // Velocity is saved before the hit. When PAIN_KNOCKBACK is off it is put back, so
                // the damage leaves the victim's motion unchanged.
                val moving = victim.method_18798()
                painHurt(witch, victim, painDamage(Witchcraft.data(witch).level).toFloat())
                if (!TvdConfig.PAIN_KNOCKBACK.value) {
                    victim.method_18799(moving)
                    victim.field_6007 = false
                }
                if (!victim.isVampire() && !victim.isWolf()) WitchMagic.nosebleed(victim, 2.0)
            }
            // Every 30 ticks, with the same until-based phase, a level-gated water jet adds damage
            // and throws the victim off. When no water is near, continue skips this step.
            if (TvdConfig.PAIN_WATER.value && Witchcraft.data(witch).level >= TvdConfig.PAIN_WATER_LEVEL.value
                && (now - g.until) % 30L == 0L) {
                val water = WitchWater.near(pl, victim.method_19538()) ?: continue
                WitchWater.jet(pl, water, victim, 0.3f, 10)
                victim.field_6008 = 0
                hurt(witch, victim,
                    TvdConfig.PAIN_WATER_DAMAGE.value * (if (WitchHollow.hydro(witch)) TvdConfig.HYDRO_BOOST.value / 100.0 else 1.0))
                // Only the horizontal offset from the water sets the direction. It is normalized
                // and scaled by 0.6, and a fixed 0.2 lift is added to the current velocity.
                val fromWater = victim.method_19538().method_1020(water.at)
                val away = class_243(fromWater.field_1352, 0.0, fromWater.field_1350).method_1029()
                victim.method_18799(victim.method_18798().method_1031(away.field_1352 * 0.6, 0.2, away.field_1350 * 0.6))
                victim.field_6037 = true
            }
        }
    }

    // Witch hand

    /** Base push strength, grown per level and scaled by the witch's trait. */
    fun pushStrength(witch: class_3222): Double =
        TvdConfig.WITCH_PUSH_STRENGTH.value * (1.0 + TvdConfig.WITCH_PUSH_PER_LEVEL.value / 100.0 * (Witchcraft.data(witch).level - 1)) * WitchTraits.pushFactor(Witchcraft.trait(witch))

    /** Hollow-born witches push with fire or water when the config allows it. */
    fun pyrokinesis(witch: class_1657): Boolean =
        TvdConfig.PYROKINESIS.value && Witchcraft.data(witch).witch && Witchcraft.trait(witch).has(WitchTrait.HOLLOW_BORN)

    /**
     * Always returns true, and pyrokinesis adds to the push rather than replacing it.
     */
    private fun push(witch: class_3222, target: class_1309): Boolean {
        val pl = witch.method_51469()
        var away = class_243(target.method_23317() - witch.method_23317(), 0.0, target.method_23321() - witch.method_23321())
        // A target almost on top of the witch, with squared horizontal distance under 0.0001, is
        // pushed along the witch's facing instead. Normalizing a near-zero vector gives no usable
        // direction.
        if (away.method_1027() < 1.0E-4) away = class_243(witch.method_5720().field_1352, 0.0, witch.method_5720().field_1350)
        away = away.method_1029()
        // Mighty targets get 35 percent of the strength.
        var strength = pushStrength(witch) * (if (target.mighty()) 0.35 else 1.0)
        val hand = witch.method_33571().method_1019(witch.method_5720().method_1021(0.6)).method_1023(0.0, 0.35, 0.0)
        // Pyrokinesis: a weaker push, followed by a water jet or by fire.
        if (pyrokinesis(witch)) {
            // A PYROKINESIS_KNOCKBACK of 50 halves the push.
            strength *= TvdConfig.PYROKINESIS_KNOCKBACK.value / 100.0
            val water = WitchWater.near(pl, witch.method_19538())
            if (water != null) {
                // Near water, a jet hits the target and puts out
                // its fire a moment later.
                WitchWater.jet(pl, water, target, 0.55f, 12)
                hurt(witch, target,
                    TvdConfig.PYROKINESIS_DAMAGE.value * (if (WitchHollow.hydro(witch)) TvdConfig.HYDRO_BOOST.value / 100.0 else 1.0))
                // Five ticks later the target's fire is put out, if it is still alive and burning.
                WitchMagic.later(pl, 5) { if (target.method_5805() && target.method_5809()) target.method_5646() }
            } else {
            // Without water, fire is used instead: a visual bolt, a burn, damage with the witch's
            // damage source, and a sound at the witch.
            SpellFx.send(pl, 25, color = 0x3A8CFF, at = hand,
                toward = target.method_19538().method_1031(0.0, target.method_17682() * 0.5, 0.0), dist = 0.55f, count = 6,
                follow = target, homing = false)
            HollowFire.burn(witch, target, TvdConfig.PYROKINESIS_BURN.value)
            hurt(witch, target, TvdConfig.PYROKINESIS_DAMAGE.value, witch.method_48923().method_48813())
            pl.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(), class_3417.field_14970, class_3419.field_15248, 0.8f, 0.7f)
            }
        }
        // Horizontal speed equals the strength, and the lift grows with it. A strength of 2 gives
        // 2 across and 0.35 + 0.24 = 0.59 up.
        target.method_18799(class_243(away.field_1352 * strength, 0.35 + strength * 0.12, away.field_1350 * strength))
        target.field_6037 = true
        if (target is class_1308) target.method_5942().method_6340()
        SpellCasting.gesture(witch, 0, 2, 0x9AC0FF, target)
        SpellFx.hazeOn(target, 9, 0x9AC0FF, 2.2f, life = 16)
        SpellFx.screen(target, 0, 0x9AC0FF, 14, 0.8f)
        SpellFx.screen(witch, 0, 0x9AC0FF, 10, 0.4f)
        pl.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(), class_3417.field_14999, class_3419.field_15248, 1.0f, 0.6f)
        pl.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(), class_3417.field_14858, class_3419.field_15248, 0.5f, 1.4f)
        return true
    }

    // Petrify

    private fun stoneGaze(witch: class_3222, target: class_1309): Boolean {
        // A witch player is refused when their total magic reaches the caster's total times this
        // share. With a share of 50 and a caster at 200, a target at 100 or more resists.
        val share = TvdConfig.STONE_GAZE_MAGIC_SHARE.value.toFloat() / 100f
        if (target is class_1657 && Witchcraft.isWitch(target) && Witchcraft.totalMagic(target) >= Witchcraft.totalMagic(witch) * share) {
            tell(witch, "stone_gaze_too_strong", target.method_5476())
            return false
        }
        // Boss witches cannot be petrified.
        if (target is WitchNpc && target.isBoss) {
            tell(witch, "spell_too_strong")
            return false
        }
        // Petrify.length derives the actual duration from the configured seconds and the target.
        Petrify.start(target, Petrify.length(target, TvdConfig.STONE_GAZE_SECONDS.value))
        SpellCasting.gesture(witch, 1, 10, 0xE0203A, target)
        val pl = witch.method_51469()
        pl.method_14199(class_2388(class_2398.field_11217, class_2246.field_10340.method_9564()),
            target.method_23317(), target.method_23323(0.5), target.method_23321(), 40, 0.3, 0.6, 0.3, 0.1)
        pl.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(), class_3417.field_14574, class_3419.field_15248, 1.0f, 0.6f)
        pl.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(), class_3417.field_28973, class_3419.field_15248, 0.8f, 0.5f)
        return true
    }

    // Neck snap

    private fun snapNeck(witch: class_3222, target: class_1309): Boolean {
        // Crushable targets are handled before the neck check and skip every level rule below.
        val mine = Witchcraft.data(witch).level
        if (VampireNeckSnap.crushes(target)) {
            SpellCasting.gesture(witch, 1, 3, 0xA01020, target)
            VampireNeckSnap.crush(witch, target)
            return true
        }
        if (!VampireNeckSnap.hasNeck(target)) {
            witch.method_7353(class_2561.method_43471("message.tvd-vampires.cant_snap_no_neck"), true)
            return false
        }
        // Vampires always; witches only when at least the configured
        // gap of levels below the caster; any non-witch for the
        // Hollow-born when the config allows it; nothing mighty.
        val hollow = TvdConfig.HOLLOW_SNAPS_ANYONE.value && Witchcraft.trait(witch).has(WitchTrait.HOLLOW_BORN) && !Witchcraft.isWitch(target)
        // Vampires and, for the Hollow-born, non-witches skip the checks. With a gap of 3, a level
        // 6 caster can snap a level 3 witch, since 6 - 3 is not below 3, but not a level 4 witch.
        if (!hollow && !target.isVampire()) {
            // The witch branch comes first, so a witch target is judged only by the level gap even
            // if it is mighty.
            when {
                Witchcraft.isWitch(target) -> {
                    val gap = TvdConfig.WITCH_NECK_SNAP_GAP.value
                    if (mine - levelOf(target) < gap) {
                        tell(witch, "witch_snap_witch_too_strong", target.method_5476(), gap)
                        return false
                    }
                }
                target.mighty() -> {
                    tell(witch, "spell_too_strong")
                    return false
                }
            }
        }
        SpellCasting.gesture(witch, 1, 3, 0xA01020, target)
        SpellFx.pose(target, 3, 60, witch)
        // Damage rises 5 percent per level above 1, so level 5 deals 1.2 times the configured
        // damage.
        SpellsOffensive.snap(witch, target,
            TvdConfig.WITCH_NECK_SNAP_DAMAGE.value * (1.0 + 0.05 * (mine - 1)), hollow)
        SpellFx.hazeOn(target, 9, 0xA01020, 1.2f, life = 12, yOff = target.method_17682() * 0.85)
        return true
    }

}
