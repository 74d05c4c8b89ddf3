/*
 * Carries out four spell-book abilities for a server-side witch player: a forward cone scream, a
 * radial repulse, a delayed two-hit scratch and a heart stop aimed at vampires. Scream and repulse
 * both gather targets through around, then hurt, fling and daze each one before drawing beams,
 * dust, sounds and screen tints. Scratch schedules its two hits through WitchMagic.later, so the
 * damage lands over several ticks. Heart stop branches on the kind of victim. Every power returns
 * true once it goes off, and heart stop returns false for a target that is not a vampire or
 * hybrid.
 */
package name.modid.witch

import kotlin.math.roundToInt
import name.modid.config.TvdConfig
import name.modid.vampire.Blood
import name.modid.vampire.BloodParticles
import name.modid.vampire.ModEffects
import name.modid.vampire.ModSounds
import name.modid.vampire.VampireNpc
import name.modid.vampire.Vampirism
import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.WerewolfPowers
import net.minecraft.class_1293
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_238
import net.minecraft.class_2390
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import org.joml.Vector3f

/**
 * Page powers of the witch's spell book: scream, repulse, scratch and heart stop.
 */
object PagePowers {
    /**
     * Colour shared by the scream and repulse effects and their screen tints, passed as one packed
     * integer to SpellFx and SpellCasting.
     */
    const val BLUE = 4889855

    /** Whether the player may use the given ability at all. */
    fun allowed(player: class_1657, ability: Int): Boolean = when (ability) {
        // Ability 20 unlocks once the player's maximum magic reaches the configured heart-stop
        // cost, and an equal amount counts as enough.
        20 -> Witchcraft.maxMagic(player) >=
            TvdConfig.HEART_STOP_MAGIC.value
        // Abilities 21, 22 and 23 share one gate, and any other ability number, including an
        // unknown one, returns true.
        21, 22, 23 ->
            Witchcraft.isOriginalTribrid(player)
        else -> true
    }

    private fun tell(player: class_3222, key: String, vararg args: Any) {
        // Builds a translatable message under the message.tvd-vampires namespace, so key must
        // match a translation entry, and args fill its placeholders in order.
        player.method_7353(
            class_2561.method_43469("message.tvd-vampires.$key", *args), true
        )
    }

    private fun dazed(victim: class_1309, seconds: Double) {
        // A zero or negative duration applies no effect at all, so a config value of 0 turns the
        // daze off.
        if (seconds > 0.0) {
            // Seconds become ticks at 20 per second, rounded: 1.5 seconds gives 30 ticks, and 0.02
            // rounds down to 0.
            victim.method_6092(
                class_1293(ModEffects.DAZED, (seconds * 20).roundToInt(), 0, false, true, true)
            )
        }
    }

    /** Living things in a radius the witch could do harm to; spectators excepted. */
    private fun around(witch: class_3222, centre: class_243, r: Double): List<class_1309> {
        val level = witch.method_51469()
        // The query box is a cube of side 2r around centre, so the filter also tests squared
        // distance to cut it down to a sphere, and comparing against r*r needs no square root.
        return level.method_8390(class_1309::class.java,
            class_238(centre, centre).method_1014(r)
        ) {
            // Excludes the witch herself and anything that fails method_5805, and leaves it to
            // SpellEffects.harmable whether she may harm this target.
            it !== witch && it.method_5805() &&
                it.method_5707(centre) <= r * r &&
                SpellEffects.harmable(witch, it) &&
                !(it is class_1657 && it.method_7325())
        }
    }

    /** Throws something outwards; mighty targets are moved less. */
    private fun fling(victim: class_1309, away: class_243, strength: Double) {
        // Mighty targets keep 35 percent of the strength, so a strength of 2.0 becomes 0.7.
        val s = strength * (if (mighty(victim)) 0.35 else 1.0)
        // The horizontal parts follow away scaled by s, and the vertical part is a fixed 0.3 plus
        // 0.15 per unit of s, so s = 2.0 gives 0.6 upward. Callers pass a normalised horizontal
        // away.
        victim.method_18799(class_243(away.field_1352 * s, 0.3 + s * 0.15, away.field_1350 * s))
        victim.field_6037 = true
        if (victim is class_1308) victim.method_5942().method_6340()
    }

    /**
     * A cone ahead of the witch in which living things are hurt, dazed and
     * thrown along her gaze.
     */
    fun scream(witch: class_3222): Boolean {
        val level = witch.method_51469()
        val look = witch.method_5720()
        val range = TvdConfig.SCREAM_RANGE.value.toDouble()
        // The config angle is measured from the gaze axis: a target counts when its direction's
        // dot product with look is at least cos(angle), so 30 degrees accepts values from about
        // 0.866 up.
        val cosine = Math.cos(Math.toRadians(TvdConfig.SCREAM_ANGLE.value.toDouble()))
        val eye = witch.method_33571()
        for (victim in around(witch, eye, range).filter {
            // Aims at the target's mid-height rather than its feet, measured from the witch's eye.
            val to = it.method_19538().method_1031(0.0, it.method_17682() * 0.5, 0.0)
                .method_1020(eye)
            // A target whose centre sits almost exactly at the eye has no usable direction, so it
            // is accepted rather than normalising a near-zero vector.
            to.method_1027() < 1.0E-4 || to.method_1029().method_1026(look) >= cosine
        }) {
            hurt(witch, victim, TvdConfig.SCREAM_DAMAGE.value)
            // Knockback uses only the horizontal part of the gaze, renormalised, so a witch
            // looking up or down still throws targets along the ground.
            val away = class_243(look.field_1352, 0.0, look.field_1350).method_1029()
            fling(victim, away, TvdConfig.SCREAM_KNOCKBACK.value)
            dazed(victim, TvdConfig.SCREAM_DAZE_SECONDS.value)
            SpellFx.screen(victim, 0, BLUE, 16, 1f)
        }

        // The voice drawn as beams spreading out in a cone from the mouth.
        val mouth = eye.method_1019(look.method_1021(0.4)).method_1023(0.0, 0.15, 0.0)
        // right is the gaze turned a quarter turn about the vertical axis and is perpendicular to
        // look; up is perpendicular to both, which gives a frame for tilting beams inside the
        // cone.
        val right = class_243(-look.field_1350, 0.0, look.field_1352).method_1029()
        val up = right.method_1036(look).method_1029()
        val spread = Math.toRadians(TvdConfig.SCREAM_ANGLE.value.toDouble())
        // Each pair gives fractions of the cone angle sideways and upward, and adding tan of that
        // angle along right or up tilts the beam, so 0.7 of a 30 degree cone leans about 21
        // degrees.
        for ((sx, sy) in listOf(0.0 to 0.0, -0.7 to 0.0, 0.7 to 0.0,
            0.0 to -0.5, 0.0 to 0.5, -0.5 to 0.4, 0.5 to -0.4)) {
            val dir = look
                .method_1019(right.method_1021(Math.tan(spread * sx)))
                .method_1019(up.method_1021(Math.tan(spread * sy)))
                .method_1029()
            val end = mouth.method_1019(dir.method_1021(range))
            SpellFx.send(
                level, 0, BLUE, mouth, end,
                0.35f, 10, null, null, false
            )
        }
        // A blast at the mouth.
        SpellFx.send(level, 1, BLUE, mouth, null,
            1.2f, 10, null, null, false)
        SpellFx.hazeOn(witch, 9, BLUE, 4f, 16, 1.0, witch.method_5751().toDouble())
        val dust = class_2390(Vector3f(0.3f, 0.62f, 1f), 1.6f)
        // Ninety dust motes land at random depths between 1 block and the range, and the vertical
        // spread is scaled by 0.7 so the cloud is flatter than it is wide.
        repeat(90) {
            val d = 1.0 + level.field_9229.method_43058() * (range - 1.0)
            val dir = look
                .method_1019(right.method_1021(Math.tan(spread *
                    (level.field_9229.method_43058() * 2 - 1))))
                .method_1019(up.method_1021(Math.tan(spread *
                    (level.field_9229.method_43058() * 2 - 1)) * 0.7))
                .method_1029()
            val p = mouth.method_1019(dir.method_1021(d))
            level.method_14199(
                dust,
                p.field_1352, p.field_1351, p.field_1350,
                1, 0.0, 0.0, 0.0, 0.0
            )
        }
        SpellCasting.gesture(witch, 0, 8, BLUE, null)
        level.method_43128(null,
            witch.method_23317(), witch.method_23318(), witch.method_23321(),
            class_3417.field_38830, class_3419.field_15248, 1.2f, 1.35f
        )
        level.method_43128(null,
            witch.method_23317(), witch.method_23318(), witch.method_23321(),
            class_3417.field_14858, class_3419.field_15248, 0.9f, 0.6f
        )
        SpellFx.screen(witch, 0, BLUE, 12, 0.5f)
        // Scream succeeds even when no target stood in the cone.
        return true
    }

    /** Pushes everything around the witch away from her, harder the closer it stands. */
    fun repulse(witch: class_3222): Boolean {
        val level = witch.method_51469()
        val r = TvdConfig.REPULSE_RADIUS.value.toDouble()
        // Targets are found in a sphere centred on her feet, not on her eye as in scream.
        for (victim in around(witch, witch.method_19538(), r)) {
            val offset = class_243(
                victim.method_23317() - witch.method_23317(), 0.0,
                victim.method_23321() - witch.method_23321()
            )
            // On a point directly above or below, push along the witch's gaze.
            val away = (if (offset.method_1027() < 1.0E-4)
                class_243(witch.method_5720().field_1352, 0.0, witch.method_5720().field_1350)
                else offset).method_1029()
            // Strength falls off linearly with distance, from 1.2 times the config value at her
            // side to 0.7 times it at the rim; with a radius of 6, a target 3 blocks away gets
            // 0.95 times.
            fling(victim, away, TvdConfig.REPULSE_STRENGTH.value *
                (1.2 - 0.5 * victim.method_5739(witch) / r))
            dazed(victim, TvdConfig.REPULSE_DAZE_SECONDS.value)
            SpellFx.screen(victim, 0, BLUE, 12, 0.8f)
        }
        val mouthPos = witch.method_19538().method_1031(0.0, 0.1, 0.0)
        SpellFx.send(level, 2, BLUE, mouthPos, null, r.toFloat(), 14, null, null, false)
        SpellFx.hazeOn(witch, 9, BLUE, r.toFloat(), 16)
        SpellCasting.gesture(witch, 4, 8, BLUE, null)
        level.method_43128(null,
            witch.method_23317(), witch.method_23318(), witch.method_23321(),
            class_3417.field_14858, class_3419.field_15248, 1.0f, 0.8f
        )
        level.method_43128(null,
            witch.method_23317(), witch.method_23318(), witch.method_23321(),
            class_3417.field_14999, class_3419.field_15248, 1.0f, 0.5f
        )
        return true
    }

    /** Two claw strikes on the victim, seven ticks apart. */
    fun scratch(witch: class_3222, victim: class_1309): Boolean {
        val level = witch.method_51469()
        // Strike n runs after n*7 ticks, so the first lands at once and the second 7 ticks later
        // with its pitch raised by 0.2.
        repeat(2) { n ->
            WitchMagic.later(level, n * 7) {
                // Both sides are rechecked when each strike runs, because either may have died
                // during the delay, and a failed check skips only that strike.
                if (victim.method_5805() && witch.method_5805()) {
                    hurt(witch, victim, TvdConfig.SCRATCH_DAMAGE.value,
                        witch.method_48923().method_48802(witch))
                    WerewolfPowers.sendSlash(witch, victim, 1, 10)
                    level.method_43128(null,
                        victim.method_23317(), victim.method_23323(0.6), victim.method_23321(),
                        ModSounds.CLAW_SLASH, class_3419.field_15248, 1.1f, 0.85f + n * 0.2f
                    )
                    // Only victims with a blood colour throw blood particles.
                    if (Blood.colour(victim) != null) {
                        BloodParticles.burst(victim, 1,
                            victim.method_23317(), victim.method_23323(0.6), victim.method_23321(),
                            14, 0.2, 0.15, 1.0f
                        )
                    }
                }
            }
        }
        SpellCasting.gesture(witch, 7, 14, 11563263, victim)
        // A line from the caster's hand to the mark.
        val start = witch.method_33571()
            .method_1019(witch.method_5720().method_1021(0.6))
            .method_1023(0.0, 0.3, 0.0)
        val end = victim.method_19538().method_1031(0.0, victim.method_17682() * 0.6, 0.0)
        SpellFx.send(level, 0, 11563263, start, end, 0.2f, 10, null, victim)
        WitchAbilities.startCooldown(witch, 5, 0.5)
        // Returns true as soon as the strikes are scheduled, before the second one has landed.
        return true
    }

    /**
     * Stops the heart of a vampire or hybrid. Ordinary vampire NPCs may be
     * killed outright (if configured); everyone else is stunned, originals
     * and minibosses for the longer configured time. A stunned player is told.
     */
    fun heartStop(witch: class_3222, victim: class_1309): Boolean {
        val npc = victim as? VampireNpc
        // Valid targets are vampire NPCs, hybrid werewolf entities and vampire players; any other
        // target gets only a message to the witch, with no effects.
        val hybrid = victim is WerewolfEntity && victim.isHybrid
        if (npc == null && !hybrid &&
            !(victim is class_1657 && Vampirism.isVampire(victim))
        ) {
            tell(witch, "heart_stop_not_vampire", victim.method_5476())
            return false
        }
        val level = witch.method_51469()
        // Guardian and daylight NPCs count as minibosses, so they are never killed outright and
        // get the longer stun time.
        val miniboss = npc != null && (npc.isGuardian || npc.isDaylight)
        SpellCasting.gesture(witch, 1, 16, 12589104, victim)
        SpellFx.hazeOn(victim, 12, 12589104, 1.6f, 30)
        level.method_43128(null,
            victim.method_23317(), victim.method_23318(), victim.method_23321(),
            ModSounds.HEARTBEAT, class_3419.field_15248, 1.4f, 0.6f
        )
        level.method_43128(null,
            witch.method_23317(), witch.method_23318(), witch.method_23321(),
            class_3417.field_15019, class_3419.field_15248, 0.7f, 0.6f
        )

        // Ordinary vampire NPCs die outright.
        if (npc != null && !miniboss && TvdConfig.HEART_STOP_KILLS_NPCS.value) {
            SpellFx.pose(victim, SpellFx.POSE_CLUTCH, 20, witch)
            victim.field_6008 = 0
            // The damage of 1.0E6 is passed with the magic source, and if the NPC still passes
            // method_5805 afterwards, method_5768 is called on it as a fallback.
            npc.method_5643(magic(witch), 1.0E6f)
            if (npc.method_5805()) victim.method_5768()
            tell(witch, "heart_stop_killed", npc.method_5476())
            return true
        }

        // Players who are originals or original tribrids share the longer time with minibosses,
        // while hybrids and ordinary vampire players get the vampire time, as do ordinary NPCs
        // when killing is turned off.
        val original = miniboss ||
            (victim is class_1657 && (Vampirism.isOriginal(victim) ||
                Witchcraft.isOriginalTribrid(victim)))
        val seconds = if (original) TvdConfig.HEART_STOP_ORIGINAL_SECONDS.value
            else TvdConfig.HEART_STOP_VAMPIRE_SECONDS.value

        // For example, 8 seconds gives 160 ticks, and the pose receives the same count as the
        // stun.
        val ticks = (seconds * 20).roundToInt()
        victim.method_6092(class_1293(ModEffects.STUNNED, ticks, 0, false, false, true))
        SpellFx.pose(victim, SpellFx.POSE_CLUTCH, ticks, witch)
        if (victim is class_1308) victim.method_5942().method_6340()
        // Only a player victim gets a message of its own, and the witch is told in every stunned
        // case.
        if (victim is class_3222) {
            victim.method_43496(class_2561.method_43469(
                "message.tvd-vampires.heart_stopped_victim",
                witch.method_5476(), String.format("%.0f", seconds)
            ))
        }
        // %.0f shows whole seconds, so a 2.5 second stun displays as 3 while it still lasts 50
        // ticks.
        tell(witch, "heart_stopped", victim.method_5476(), String.format("%.0f", seconds))
        return true
    }
}
