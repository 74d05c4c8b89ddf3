/*
 * Registers the offensive witch spells with SpellBook. Each spell is a lambda run on a Cast
 * receiver that supplies caster, level, target t, point and power p, and its Boolean result is the
 * cast's outcome. Most early `false` returns send the caster a message key through tell first. A
 * few shared helpers carry the heavier work: agony serves aneurysm, travelerpain and
 * ancestralpain; knockOut serves sleep, sedation and travelerpain; snap serves necksnap and
 * subdue; pullHeart serves heartrip. Delayed steps are queued with WitchMagic.later in ticks, and
 * each queued block checks its targets again before it acts.
 */
package name.modid.witch

import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn

import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.spirit.OtherSide
import name.modid.spirit.Possession
import name.modid.vampire.Blood
import name.modid.vampire.BloodParticles
import name.modid.vampire.Gashes
import name.modid.vampire.ModEffects
import name.modid.vampire.ModSounds
import name.modid.vampire.VampireCombat
import name.modid.vampire.VampireConditions
import name.modid.vampire.VampireNeckSnap
import name.modid.vampire.VampireNpc
import name.modid.vampire.VampireRip
import name.modid.vampire.Vampirism
import name.modid.werewolf.WerewolfEntity

import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1314
import net.minecraft.class_1439
import net.minecraft.class_1542
import net.minecraft.class_1657
import net.minecraft.class_1688
import net.minecraft.class_1690
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2504
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3749

/** Offensive witch spells: harm, control and the killing works. */
object SpellsOffensive {

    /**
     * Passed in the same argument slot where other spells pass their own literal (for example
     * 0x8A9A40 for stink). It is shared by the pain-type spells and by agony's screen call, so
     * editing it changes all of them at once.
     */
    private const val PAIN = 0xC02040
    /**
     * Shared in the same way by the force-type spells: repulsewave, telekinesis, crash and throw.
     */
    private const val FORCE = 0xB070FF

    /** Ticks from casting heart rip until the heart tears (1.6s). */
    const val PULL_TICKS = 32

    /** Ticks a torn heart, chunk or skull flies to the caster's hand (1.1s). */
    const val HEART_FLIGHT = 22

    /** Knocks a vampire out; anyone else is stunned, slowed and blinded. */
    fun knockOut(caster: class_1309, t: class_1309, seconds: Double) {
        // There are three exclusive branches. Vampire NPCs are handled first, then class_3222
        // players for whom Vampirism.isVampire is true, then everyone else. Seconds become ticks
        // at 20 per second and are rounded, so 2.5 s gives 50 ticks and 2.47 s gives 49.
        if (t is VampireNpc) {
            t.knockOut((seconds * 20).roundToInt(), caster)
        } else if (t is class_3222 && Vampirism.isVampire(t)) {
            VampireConditions.knockOut(t, (seconds * 20).roundToInt(), false)
        } else {
            // Only non-vampires reach this branch. All three effects last the same number of
            // seconds, and only the second is given an explicit amplifier, 6.
            effect(t, ModEffects.STUNNED, seconds)
            effect(t, class_1294.field_5909, seconds, 6)
            effect(t, class_1294.field_5919, seconds)
            // Only class_1308 targets get these two extra calls. The same pair, including
            // method_5980(null), appears again in immobilize.
            if (t is class_1308) {
                t.method_5942().method_6340(); t.method_5980(null)
            }
        }
    }

    /** Damage over time with nausea and slowness, plus a nosebleed, or a stun for vampires and werewolves. */
    fun agony(caster: class_1309, t: class_1309, seconds: Double, perSecond: Double) {
        // The damage over time runs for `seconds` at `perSecond`, with a last argument of 0 where
        // suffocate and subdue pass 1. The effect on the next line outlasts the rest by 2 s.
        WitchMagic.dot(t, caster, perSecond, seconds, 0)
        effect(t, class_1294.field_5916, seconds + 2)
        effect(t, class_1294.field_5909, seconds, 1)
        // Vampires and wolves are stunned for the full duration and get no nosebleed. Everyone
        // else bleeds for 3 + 0.5 × seconds, so a 4 s agony gives a 5 s nosebleed and an 80-tick
        // screen effect.
        if (isVampire(t) || isWolf(t)) effect(t, ModEffects.STUNNED, seconds) else
            WitchMagic.nosebleed(t, 3.0 + seconds * 0.5)
        SpellFx.screen(t, 1, PAIN, (seconds * 20).roundToInt())
    }

    /** Hostile to the caster, targeting it, or in a fight with it either way. */
    fun opponent(caster: class_1309, e: class_1309): Boolean =
        hostileTo(caster, e) || (e is class_1308 && e.method_5968() === caster) ||
            e.method_6065() === caster || caster.method_6065() === e

    /** Snaps the neck: skeletons may lose their head, vampires are knocked out, the mighty take a
     * fraction of the damage unless [full], and a lethal snap leaves the corpse standing. */
    fun snap(caster: class_1309, t: class_1309, damage: Double, full: Boolean = false) {
        // The sound plays in every branch, including the skeleton head-off case.
        ModSounds.play(t, ModSounds.NECK_SNAP, 1f, 1f, 0.8, class_3419.field_15248)
        // Motion is read before any damage so the reset at the end can keep only the earlier
        // vertical speed. min(y, 0) keeps a fall going but drops any upward motion.
        val still = t.method_18798()
        // The head-off path replaces all damage and knockout. It runs only when the config flag is
        // on and the skeleton still has its heart.
        if (t.method_5864() in VampireRip.SKELETONS && TvdConfig.SKELETON_HEADS_OFF.value && !VampireRip.isHeartless(t)) {
            VampireRip.headOff(t, caster, null)
        } else {
            // Order matters. The two vampire checks come before mighty, so every vampire gets a
            // 200-tick knockout and no damage. Mighty targets without `full` take 30%, so 12
            // damage becomes 3.6. The lethal test compares damage with method_6032() +
            // method_6067(), and a lethal hit calls dieStanding instead of hurt.
            when {
                t is VampireNpc -> t.knockOut(200, caster)
                t is class_3222 && Vampirism.isVampire(t) -> VampireConditions.knockOut(t, 200, false)
                mighty(t) && !full -> hurt(caster, t, damage * 0.3)
                damage >= t.method_6032() + t.method_6067() && !VampireRip.isHeartless(t) ->
                    VampireRip.dieStanding(t, caster, 22, magic(caster), false)
                else -> hurt(caster, t, damage)
            }
        }
        // Cancel horizontal and upward motion.
        t.method_18799(class_243(0.0, min(still.field_1351, 0.0), 0.0))
        // Set after the motion write here, as it is after every direct method_18799 call on an
        // entity in this file.
        t.field_6037 = true
        // Runs after every branch, including non-lethal and head-off snaps.
        VampireNeckSnap.keepCorpse(t)
    }

    /**
     * Nothing is registered until this runs. The desc lambdas mostly repeat the body's formulas in
     * p. Area spells that end with `|| caster !is class_1657` always succeed for casters that are
     * not class_1657, even when nobody was hit.
     */
    fun register() {

        // Radius is fixed at 5; duration grows with power, so p = 3 gives 6 + 6 = 12 s. The spell
        // returns true even when no one is nearby.
        SpellBook.spell("stink", 3, 6.0, Aim.SELF, 0x8A9A40, numbers = { p -> arrayOf(num(5.0), num(6 + p * 2.0)) }) {
            val r = 5.0; val s = 6.0 + p * 2
            for (e in around(level, caster.method_19538(), r) { it !== caster }) {
                effect(e, class_1294.field_5916, s)
                // Only class_1314 creatures are sent away. The direction is the normalised offset
                // from the caster, scaled to 8 blocks, walked at speed 1.3. Their target is
                // cleared only if it was the caster.
                if (e is class_1314) { // send it away from the caster
                    val away = e.method_19538().method_1020(caster.method_19538()).method_1029().method_1021(8.0)
                    e.method_5942().method_6337(e.method_23317() + away.field_1352, e.method_23318(), e.method_23321() + away.field_1350, 1.3)
                    if (e.method_5968() === caster) e.method_5980(null)
                }
            }
            level.method_14199(class_2398.field_11234, caster.method_23317(), caster.method_23323(0.6), caster.method_23321(), 40, 2.0, 0.8, 2.0, 0.01)
            SpellFx.spark(level, class_2398.field_11226, caster.method_23317(), caster.method_23323(0.5), caster.method_23321(), 0, 0.4, 0.5, 0.1, 1.0)
            true
        }
        // Requires Aim.POINT, so point is expected to be non-null here and `!!` throws otherwise.
        SpellBook.spell("burst", 3, 2.0, Aim.POINT, 0xE0E0FF, numbers = { p -> arrayOf() }) {
            val hit = point!!
            // Check the block just past the hit point and the one just before it.
            val look = caster.method_5720().method_1021(0.1)
            // The hit point lies on a block face. Stepping 0.1 along the view in each direction
            // lands on one side of that face or the other, and firstOrNull tries the block past
            // the face first.
            val candidates = arrayOf(class_2338.method_49638(hit.method_1019(look)), class_2338.method_49638(hit.method_1020(look)))
            val pos = candidates.firstOrNull { fragile(level, it) }
            // Returning false here makes the cast fail when neither candidate passes fragile.
            if (pos == null) { tell("spell_not_fragile"); return@spell false }
            level.method_8651(pos, true, caster)
            val hitAt = class_243.method_24953(pos)
            sound(level, hitAt, class_3417.field_15081, 1f, 1.2f)
            true
        }

        // Every block from blocks(...) that matches class_2246.field_10343 is removed and counted.
        // When none match, the caster is told so and the cast fails.
        SpellBook.spell("webs", 3, 3.0, Aim.SELF, 0xE0E0E0, numbers = { p -> arrayOf(num(8.0)) }) {
            var gone = 0
            for (pos in blocks(caster.method_24515(), 8, 4, 3) ) {
                if (level.method_8320(pos).method_27852(class_2246.field_10343)) { level.method_22352(pos, false); gone++ }
            }
            if (gone == 0) tell("spell_no_webs")
            gone > 0
        }
        // Damage is 4 × p; at p = 2 that is 8.
        SpellBook.spell("harm", 5, 3.0, Aim.CREATURE, PAIN, hostile = true, numbers = { p -> arrayOf(num(2.0 * p)) }) {
            hurt(caster, t, 4.0 * p); level.method_14199(class_2398.field_11209, t.method_23317(), t.method_23323(0.6), t.method_23321(), 6, 0.3, 0.3, 0.3, 0.1); true
        }
        // Frees the caster from holds, slowing effects, nearby webs and any mount.
        SpellBook.spell("breakfree", 4, 6.0, Aim.SELF, 0xE0E0FF) {
            // `freed` only decides whether the caster gets the "spell_breakfree" message. The
            // spell returns true either way.
            val freed = WitchMagic.clearHolds(caster)
            for (e in arrayOf(class_1294.field_5909, class_1294.field_5902, ModEffects.STUNNED, class_1294.field_5901))
                caster.method_6016(e)
            // A much smaller box than webs uses (1, 2, 0 against 8, 4, 3), clearing the same block
            // type without counting.
            for (pos in blocks(caster.method_24515(), 1, 2, 0) )
                if (level.method_8320(pos).method_27852(class_2246.field_10343)) level.method_22352(pos, false)
            if (caster.method_5765()) caster.method_5848()
            sound(level, caster.method_19538(), class_3417.field_24065, 1f, 1f)
            if (!freed) tell("spell_breakfree")
            true
        }

        // Wakes the target and lifts blindness and stun.
        SpellBook.spell("wake", 4, 4.0, Aim.CREATURE, 0xFFF4C0) {
            // WitchMagic.wake runs first for every target. The vampire branches then undo the
            // vampire-specific knockouts: the NPC's own wake, or zeroing knockedOutUntil in the
            // player's Vampirism data.
            WitchMagic.wake(t)
            for (e in arrayOf(class_1294.field_5919, ModEffects.STUNNED)) t.method_6016(e)
            if (t is VampireNpc) t.wake()
            else if (t is class_3222 && Vampirism.isVampire(t)) Vampirism.data(t as class_1657).knockedOutUntil = 0
            particles(level, class_2398.field_11207, t.method_33571(), 6, 0.3, 0.02)
            true
        }
        SpellBook.spell("release", 6, 4.0, Aim.CREATURE, 0xE0E0FF) {
            val freed = WitchMagic.clearHolds(t)
            for (e in arrayOf(class_1294.field_5909, ModEffects.STUNNED, class_1294.field_5911))
                t.method_6016(e)
            particles(level, class_2398.field_11207, at, 10, 0.4, 0.03)
            if (!freed) tell("spell_nothing_holds"); true
        }
        // Duration is 6 + 3p, so p = 2 gives 12 s and 240 screen ticks. Mighty class_1308 targets
        // keep their method_5980 target. A light damage over time of 0.25p per second for 2 s is
        // added.
        SpellBook.spell("blind", 8, 8.0, Aim.CREATURE, 0x403060, hostile = true, numbers = { p -> arrayOf(num(6 + p * 3.0)) }) {
            val s = 6.0 + p * 3
            effect(t, class_1294.field_5919, s); effect(t, class_1294.field_38092, s)
            if (t is class_1308 && !mighty(t)) t.method_5980(null)
            WitchMagic.dot(t, caster, 0.25 * p, 2.0, 0)
            SpellFx.screen(t, 2, 0x403060, (s * 20).roundToInt())
            true
        }

        // Worked example: p = 2 gives a base of 12 s. A mighty target cuts that to 3.6 s. An elder
        // caster with ELDER_SLEEP at 50 multiplies it by 1.5, so a non-mighty target sleeps 18 s.
        // The elder check applies only to class_1657 casters.
        SpellBook.spell("sleep", 10, 40.0, Aim.CREATURE, 0x8080C0, hostile = true, numbers = { p -> arrayOf(num(6 + p * 3.0)) }) {
            // Elders keep the target under longer, by the configured percentage.
            val s = (6.0 + p * 3) * (if (mighty(t)) 0.3 else 1.0) *
                (if (caster is class_1657 && WitchElders.elder(caster)) 1.0 + TvdConfig.ELDER_SLEEP.value / 100.0 else 1.0)
            // WitchMagic.sleep and knockOut receive the same s, so both states end together.
            WitchMagic.sleep(t, s)
            knockOut(caster, t, s)
            // Particles appear 0.3 above the top of the target, at method_17682 plus 0.3.
            level.method_14199(class_2398.field_11224, t.method_23317(), t.method_23318() + t.method_17682() + 0.3, t.method_23321(), 4, 0.3, 0.2, 0.3, 0.0)
            true
        }

        // Duration is 4 + 2p at amplifier 0, cut to 30% for mighty targets, so p = 2 gives 8 s, or
        // 2.4 s for a mighty one.
        SpellBook.spell("levitate", 8, 8.0, Aim.CREATURE, FORCE, hostile = true, numbers = { p -> arrayOf(num(4 + p * 2.0)) }) {
            effect(t, class_1294.field_5902, (4.0 + p * 2) * (if (mighty(t)) 0.3 else 1.0), 0)
            if (t is class_1308) t.method_5942().method_6340()
            true
        }

        // The LinkedHashSet keeps the aimed target first and removes duplicates, so a target that
        // is also in the radius is not hit twice.
        SpellBook.spell("aneurysm", 10, 6.0, Aim.ANY, PAIN, hostile = true, numbers = { p -> arrayOf(num(8 + p * 1.0), num(3 + p * 1.0), num((3 + p * 1.0) * 1.5 * p / 2)) }) {
            // The aimed target first, then opponents around the caster.
            val hit = LinkedHashSet<class_1309>()
            (target?.takeIf { it !== caster && harmable(caster, it) })?.let { hit.add(it) }
            // Radius is 8 + p. Area victims must also be opponents of the caster, but the aimed
            // target needs only harmable.
            hit += around(level, caster.method_19538(), 8.0 + p) {
                it !== caster && harmable(caster, it) && opponent(caster, it)
            }
            // The cast fails only when neither the aimed target nor anyone around qualifies.
            if (hit.isEmpty()) { tell("spell_no_opponents"); return@spell false }
            for (e in hit) {
                // At p = 2, each victim suffers 5 s of agony at 3 damage per second.
                agony(caster, e, 3.0 + p, 1.5 * p)
                ModSounds.play(e, ModSounds.HEARTBEAT, 1f, 1.6f, 0.8, class_3419.field_15248)
                SpellFx.hazeOn(e, 12, PAIN, 1.2f, 30, up = e.method_17682() * 0.85)
            }
            true
        }

        // This spell only sets flag 3 on the caster for 30 s. Whatever the flag does happens in
        // WitchMagic, not here.
        SpellBook.spell("poisonkiss", 8, 20.0, Aim.SELF, 0x60A020, numbers = { p -> arrayOf(num(30.0), num(10.0)) }) {
            WitchMagic.flag(caster, WitchMagic.POISON_KISS, 30.0)
            particles(level, class_2398.field_11246, caster.method_33571(), 6, 0.1, 0.02)
            true
        }
        // Radius is 5 + p and push strength 1.6 + 0.3p; at p = 2 that is 7 blocks and 2.2, with 2
        // damage to each creature pushed.
        SpellBook.spell("repulsewave", 10, 8.0, Aim.SELF, FORCE, hostile = true, numbers = { p -> arrayOf(num(5 + p * 1.0)) }) {
            val r = 5.0 + p
            var any = false
            for (e in around(level, caster.method_19538(), r) { harmable(caster, it) }) {
                push(e, caster.method_19538(), 1.6 + 0.3 * p, 0.45)
                hurt(caster, e, 1.0 * p); any = true
            }
            SpellEffects.wave(level, caster.method_19538(), r, FORCE)
            sound(level, caster.method_19538(), class_3417.field_38830, 0.6f, 1.6f)
            any || caster !is class_1657
        }
        // Charm is compared by UUID through method_5667, so only thralls charmed by this caster
        // are spared.
        SpellBook.spell("telekinesis", 12, 6.0, Aim.AREA, FORCE, hostile = true, numbers = { p -> arrayOf(num(4 + p * 1.0), num(0.5 * p)) }) {
            val r = 4.0 + p
            // Thralls charmed by the caster are spared.
            for (e in around(level, caster.method_19538(), r) {
                    it !== caster && harmable(caster, it) && WitchMagic.charmedBy(it) != caster.method_5667()
                }) {
                // Closeness factor runs from 1 at the caster down to 0.5 at the edge, with the
                // distance ratio clamped to 0..1. At distance 3 with r = 6 it is 0.75, so p = 2
                // gives a push of 1.4 × 0.75 = 1.05, or 0.315 for a mighty creature.
                val near = 1.0 - (e.method_5739(caster) / r).coerceIn(0.0, 1.0) * 0.5
                val s = (0.9 + 0.25 * p) * near * (if (mighty(e)) 0.3 else 1.0)
                push(e, caster.method_19538(), s, 0.42)
                if (e is class_1308) e.method_5942().method_6340()
                hurt(caster, e, 1.0 * p)
                SpellFx.hazeOn(e, 9, FORCE, 1.6f, 12)
            }
            // Only class_3222 casters shove spirits. Squared distances are compared against r²,
            // and spirits get 35% of the base strength.
            if (caster is class_3222) for (spirit in level.method_18456())
                if (spirit.method_5858(caster) <= r * r)
                    OtherSide.shove(caster, spirit, (0.9 + 0.25 * p) * 0.35, r)
            // Item entities in the caster's box grown by r are flung outward along the horizontal
            // offset. An offset shorter than 0.01 (squared length below 1e-4) falls back to +x, so
            // a zero vector is never normalised.
            for (item in level.method_18467(class_1542::class.java, caster.method_5829().method_1014(r))) {
                val d = class_243(item.method_23317() - caster.method_23317(), 0.0, item.method_23321() - caster.method_23321())
                val away = if (d.method_1027() < 1e-4) class_243(1.0, 0.0, 0.0) else d.method_1029()
                item.method_18799(class_243(away.field_1352 * 0.7, 0.35, away.field_1350 * 0.7)); item.field_6037 = true
            }
            SpellFx.send(level, 2, FORCE, caster.method_19538(), radius = r.toFloat(), ticks = 12)
            SpellFx.hazeOn(caster, 9, FORCE, (r * 1.1).toFloat(), 14, up = 1.0)
            sound(level, caster.method_19538(), class_3417.field_14999, 1f, 0.6f)
            true
        }
        // Containment, stun and the second effect (amplifier 6) all last s, which is 9 s at p = 3,
        // or 2.7 s for a mighty target.
        SpellBook.spell("immobilize", 12, 10.0, Aim.CREATURE, 0x70B0B0, hostile = true, numbers = { p -> arrayOf(num(3 + p * 2.0)) }) {
            val s = (3.0 + p * 2) * (if (mighty(t)) 0.3 else 1.0)
            WitchMagic.contain(t, s)
            effect(t, ModEffects.STUNNED, s); effect(t, class_1294.field_5909, s, 6)
            if (t is class_1308) { t.method_5942().method_6340(); t.method_5980(null) }
            true
        }
        // The damage over time runs with last argument 1, unlike agony's 0, and method_5855(0) is
        // applied once at cast time.
        SpellBook.spell("suffocate", 12, 10.0, Aim.CREATURE, 0x608060, hostile = true, numbers = { p -> arrayOf(num(4 + p * 2.0), num((4 + p * 2.0) * p / 2)) }) {
            val s = 4.0 + p * 2
            WitchMagic.dot(t, caster, 1.0 * p, s, 1)
            effect(t, class_1294.field_5916, s); t.method_5855(0)
            SpellFx.screen(t, 1, 0x608060, (s * 20).roundToInt(), 0.6f)
            true
        }
        // At p = 2: 12 damage, 20 s of BROKEN_RIBS, and a fixed 6 s second effect at amplifier 2
        // that does not scale with power.
        SpellBook.spell("bones", 14, 8.0, Aim.CREATURE, PAIN, hostile = true, numbers = { p -> arrayOf(num(3.0 * p), num(12 + p * 4.0)) }) {
            hurt(caster, t, 6.0 * p); effect(t, ModEffects.BROKEN_RIBS, 12.0 + p * 4)
            effect(t, class_1294.field_5909, 6.0, 2)
            ModSounds.play(t, ModSounds.RIB_SHATTER, 1f, 0.9f, 0.6, class_3419.field_15248)
            // Blood particles appear only for creatures that Blood.colour gives a colour for.
            if (Blood.colour(t) != null)
                BloodParticles.burst(t, 1, t.method_23317(), t.method_23323(0.55), t.method_23321(), 8, 0.15, 0.1)
            true
        }
        // Push strength is fixed at 0.5 and 0.25 whatever the power; only the stun grows, as 1.5 +
        // 0.5p, so p = 2 gives 2.5 s.
        SpellBook.spell("shockwave", 14, 8.0, Aim.SELF, FORCE, hostile = true, numbers = { p -> arrayOf(num(6 + p * 1.0), num(1.5 + 0.5 * p)) }) {
            val r = 6.0 + p
            for (e in around(level, caster.method_19538(), r) { harmable(caster, it) }) {
                push(e, caster.method_19538(), 0.5, 0.25)
                effect(e, ModEffects.STUNNED, 1.5 + 0.5 * p)
                effect(e, class_1294.field_5916, 3.0)
            }
            SpellEffects.wave(level, caster.method_19538(), r, 0xC8D8FF)
            sound(level, caster.method_19538(), class_3417.field_15152, 0.5f, 1.6f)
            true
        }
        // ROTTEN_BLOOD lasts four times the damage over time, so p = 1 gives an 8 s damage over
        // time and a 32 s effect.
        SpellBook.spell("acid", 14, 10.0, Aim.CREATURE, 0x9ABA20, hostile = true, numbers = { p -> arrayOf(num(6 + p * 2.0), num((6 + p * 2.0) * 0.6 * p / 2)) }) {
            val s = 6.0 + p * 2
            WitchMagic.dot(t, caster, 0.6 * p, s, 0)
            effect(t, ModEffects.ROTTEN_BLOOD, s * 4); SpellFx.screen(t, 1, 0x9ABA20, (s * 20).roundToInt(), 0.5f)
            true
        }
        // On the aimed creature, or on the caster when none is aimed at.
        SpellBook.spell("vervainskin", 14, 30.0, Aim.ANY, 0xA07CD8, numbers = { p -> arrayOf(num(60 + p * 30.0)) }) {
            // When no creature is aimed at, the caster is affected instead.
            val who = target ?: caster
            effect(who, ModEffects.VERVAIN, 60.0 + p * 30)
            particles(level, class_2398.field_11249, who.method_19538().method_1031(0.0, 1.0, 0.0), 12, 0.4, 0.02)
            true
        }
        // Look is flattened to the horizontal plane, and side is that vector turned a quarter
        // turn, (-z, 0, x).
        SpellBook.spell("crash", 18, 10.0, Aim.SELF, FORCE, hostile = true, numbers = { p -> arrayOf(num(8.0)) }) {
            val look = class_243(caster.method_5720().field_1352, 0.0, caster.method_5720().field_1350).method_1029()
            val side = class_243(-look.field_1350, 0.0, look.field_1352)
            var any = false
            for (e in level.method_8333(caster, class_238.method_30048(caster.method_19538(), 16.0, 8.0, 16.0)) { it.method_5805() }) {
                val d = class_243(e.method_23317() - caster.method_23317(), 0.0, e.method_23321() - caster.method_23321())
                // Only entities between 0.5 and 8 blocks away, measured horizontally, are
                // affected.
                if (d.method_1033() > 8.0 || d.method_1033() < 0.5) continue
                // A dot product of at least 0.5 keeps entities within 60° of straight ahead, since
                // cos 60° = 0.5.
                if (d.method_1029().method_1026(look) < 0.5) continue // only the cone straight ahead
                if (e is class_1309 && !harmable(caster, e)) continue
                // Apart from living creatures, only class_1690 and class_1688 entities are thrown.
                if (e !is class_1309 && e !is class_1690 &&
                    e !is class_1688) continue
                // Each entity is thrown toward the side it already stands on, 1.6 sideways plus
                // 0.6 forward and 0.6 up. Only living ones take 2p damage.
                val way = if (d.method_1026(side) >= 0.0) side else side.method_1021(-1.0)
                e.method_18799(way.method_1021(1.6).method_1019(look.method_1021(0.6)).method_1031(0.0, 0.6, 0.0))
                e.field_6037 = true
                if (e is class_1309) hurt(caster, e, 2.0 * p)
                any = true
            }
            sound(level, caster.method_19538(), class_3417.field_14833, 0.6f, 0.6f)
            any
        }
        // Duration is 8 + 3p at amplifier 1, with the second effect running half as long at
        // amplifier 0; p = 2 gives 14 s and 7 s.
        SpellBook.spell("bloodpoison", 16, 12.0, Aim.CREATURE, 0x406020, hostile = true, numbers = { p -> arrayOf(num(8 + p * 3.0)) }) {
            val s = 8.0 + p * 3
            effect(t, class_1294.field_5899, s, 1); effect(t, class_1294.field_5920, s * 0.5, 0)
            level.method_14199(class_2398.field_11233, t.method_23317(), t.method_23323(0.6), t.method_23321(), 10, 0.3, 0.4, 0.3, 0.02)
            true
        }

        // Containment, three effects and flag 5 all share s, which is 12 s at p = 2 or 3.6 s for a
        // mighty target.
        SpellBook.spell("sigil", 16, 15.0, Aim.CREATURE, 0xC0A060, hostile = true, numbers = { p -> arrayOf(num(6 + p * 3.0)) }) {
            val s = (6.0 + p * 3) * (if (mighty(t)) 0.3 else 1.0)
            WitchMagic.contain(t, s)
            effect(t, class_1294.field_5911, s, 2); effect(t, class_1294.field_5901, s, 2)
            effect(t, class_1294.field_5909, s, 6); WitchMagic.flag(t, WitchMagic.KNEEL, s)
            SpellEffects.ring(level, t.method_19538(), 1.4, class_2398.field_11208, 24)
            true
        }
        // Sets flag 4 on the caster for 15 + 5p seconds, so 25 s at p = 2.
        SpellBook.spell("rebound", 18, 30.0, Aim.SELF, 0xE0D0FF, numbers = { p -> arrayOf(num(15 + p * 5.0)) }) {
            WitchMagic.flag(caster, WitchMagic.REBOUND, 15.0 + p * 5)
            particles(level, class_2398.field_11208, caster.method_19538().method_1031(0.0, 1.0, 0.0), 16, 0.5, 0.1)
            true
        }
        // At p = 2: radius 8, agony for 6 s at 1.6 per second, and an 8 s knockout queued 120
        // ticks later.
        SpellBook.spell("travelerpain", 20, 15.0, Aim.SELF, PAIN, hostile = true, numbers = { p -> arrayOf(num(6 + p * 1.0), num(4 + p * 1.0)) }) {
            val r = 6.0 + p
            val s = 4.0 + p
            val caught = around(level, caster.method_19538(), r) { harmable(caster, it) }
            for (e in caught) agony(caster, e, s, 0.8 * p)
            // Those still in range when the pain ends are knocked out.
            WitchMagic.later(level, (s * 20).roundToInt()) {
                for (e in caught)
                    if (e.method_5805() && e.method_5858(caster) <= r * r) knockOut(caster, e, 8.0)
            }
            caught.isNotEmpty() || caster !is class_1657
        }
        // Mighty creatures are filtered out entirely rather than given a shorter duration.
        SpellBook.spell("sedation", 22, 20.0, Aim.SELF, 0x8080C0, hostile = true, numbers = { p -> arrayOf(num(6 + p * 1.0), num(8 + p * 3.0)) }) {
            val r = 6.0 + p
            val s = 8.0 + p * 3
            var slept = 0
            for (e in around(level, caster.method_19538(), r) { harmable(caster, it) && !mighty(it) }) {
                WitchMagic.sleep(e, s)
                knockOut(caster, e, s)
                slept++
            }
            level.method_14199(class_2398.field_11224, caster.method_23317(), caster.method_23323(1.2), caster.method_23321(), 12, r * 0.4, 0.5, r * 0.4, 0.0)
            slept > 0 || caster !is class_1657
        }
        // Only vampires and wolves are caught, and for them agony stuns instead of causing a
        // nosebleed.
        SpellBook.spell("ancestralpain", 24, 20.0, Aim.SELF, PAIN, hostile = true, numbers = { p -> arrayOf(num(10 + p * 2.0), num(4 + p * 1.0)) }) {
            val r = 10.0 + p * 2
            var hit = 0
            for (e in around(level, caster.method_19538(), r) { harmable(caster, it) && (isVampire(it) || isWolf(it)) }) {
                agony(caster, e, 4.0 + p, 1.2 * p)
                hit++
            }
            if (hit == 0) tell("spell_no_vampires")
            hit > 0 || caster !is class_1657
        }
        // The blast size reaches its cap of 6 at p = 5.625; at p = 2 it is 3.1.
        SpellBook.spell("explosion", 26, 15.0, Aim.POINT, 0xFFA040, hostile = true, numbers = { p -> arrayOf(num((1.5 + 0.8 * p).coerceAtMost(6.0))) }) {
            val spot = point!!
            val blast = (1.5 + 0.8 * p).coerceAtMost(6.0)
            // The point must be at least blast + 1.5 from one block above the caster's position,
            // so 4.6 at p = 2; otherwise the cast fails.
            if (spot.method_1022(caster.method_19538().method_1031(0.0, 1.0, 0.0)) < blast + 1.5) { tell("spell_too_close"); return@spell false }
            // Draw everything nearby in toward the blast.
            for (e in level.method_8333(caster, class_238.method_30048(spot, 10.0, 6.0, 10.0)) {
                    // && binds tighter than ||. Every non-class_1657 entity for which method_5805
                    // is true is pulled, while class_1657 entities are pulled only when they are
                    // not the caster and are harmable.
                    it.method_5805() && it !is class_1657 ||
                        it is class_1657 && it !== caster && it is class_1309 && harmable(caster, it)
                }) {
                // Each entity gets a velocity of 0.8 toward the spot before the blast goes off.
                e.method_18799(spot.method_1020(e.method_19538()).method_1029().method_1021(0.8))
                e.field_6037 = true
            }
            level.method_8537(caster, spot.field_1352, spot.field_1351, spot.field_1350, blast.toFloat(), false, class_1937.class_7867.field_40888)
            true
        }
        SpellBook.spell("petrify", 28, 25.0, Aim.CREATURE, 0x8A8A8A, hostile = true, numbers = { p -> arrayOf(num(6 + p * 3.0)) }) {
            // Petrify.length turns the base of 6 + 3p seconds into the actual duration for this
            // target.
            Petrify.start(t, Petrify.length(t, 6.0 + p * 3))
            level.method_14199(class_2388(class_2398.field_11217, class_2246.field_10340.method_9564()),
                t.method_23317(), t.method_23323(0.5), t.method_23321(), 40, 0.3, 0.6, 0.3, 0.1)
            sound(level, t.method_19538(), class_3417.field_14574, 1f, 0.6f)
            true
        }
        // Radius is fixed at 6 and damage is 12p through snap without `full`, so mighty creatures
        // take 30%.
        SpellBook.spell("necksnap", 30, 20.0, Aim.SELF, 0xA01020, hostile = true, numbers = { p -> arrayOf(num(6.0), num(6.0 * p)) }) {
            var hit = 0
            for (e in around(level, caster.method_19538(), 6.0) { harmable(caster, it) }) {
                snap(caster, e, 12.0 * p)
                hit++
            }
            hit > 0 || caster !is class_1657
        }
        // Damage is 30p, cut to 30% for mighty targets, so p = 2 deals 60, or 18 to a mighty one.
        SpellBook.spell("heartcrush", 55, 40.0, Aim.CREATURE, 0x900018, hostile = true, numbers = { p -> arrayOf(num(15.0 * p)) }) {
            SpellFx.pose(t, SpellFx.POSE_CLUTCH, 34, caster)
            SpellFx.hazeOn(t, 12, 0x900018, 1.4f, 26, up = t.method_17682() * 0.62)
            if (Blood.colour(t) != null)
                BloodParticles.burst(t, 1, t.method_23317(), t.method_23323(0.62), t.method_23321(), 20, 0.15, 0.2)
            ModSounds.play(t, ModSounds.HEARTBEAT, 1f, 0.6f, 0.8, class_3419.field_15248)
            SpellFx.screen(t, 1, 0x900018, 50, 1.2f)
            // Vampires take the damage as a HEART_RIP source from VampireCombat; everyone else
            // takes it as magic.
            val source: class_1282 = if (isVampire(t)) VampireCombat.source(t, VampireCombat.HEART_RIP, caster) else magic(caster)
            hurt(caster, t, 30.0 * p * (if (mighty(t)) 0.3 else 1.0), source)
            true
        }
        // Horizontal velocity is the look vector times 3.2, but vertical velocity is a fixed 1.0
        // whatever the pitch.
        SpellBook.spell("throw", 40, 20.0, Aim.CREATURE, FORCE, hostile = true, numbers = { p -> arrayOf(num(5.0 * p)) }) {
            val look = caster.method_5720()
            t.method_18799(class_243(look.field_1352 * 3.2, 1.0, look.field_1350 * 3.2))
            t.field_6037 = true
            hurt(caster, t, 10.0 * p)
            WitchMagic.lift(t, caster, 0.0, 6.0 * p)
            sound(level, t.method_19538(), class_3417.field_14999, 1f, 0.6f)
            true
        }
        // Mighty targets take 20p damage and a message instead. The cast still returns true, so it
        // counts as done.
        SpellBook.spell("heartrip", 60, 45.0, Aim.CREATURE, 0x900018, hostile = true, numbers = { p -> arrayOf() }) {
            if (mighty(t)) {
                hurt(caster, t, 20.0 * p)
                tell("spell_too_strong")
                return@spell true
            }
            pullHeart(this)
            true
        }
        // Everyone caught takes a 3 s damage over time at 0.8p per second and is pushed around a
        // random Gaussian offset point, which makes each push direction random.
        SpellBook.spell("subdue", 50, 40.0, Aim.SELF, 0x806040, hostile = true, numbers = { p -> arrayOf(num(8.0)) }) {
            val caught = around(level, caster.method_19538(), 8.0) { harmable(caster, it) }
            for (e in caught) {
                WitchMagic.dot(e, caster, 0.8 * p, 3.0, 1)
                e.method_5855(0)
                push(e, e.method_19538().method_1031(level.field_9229.method_43059(), 0.0, level.field_9229.method_43059()), 0.2, 0.4)
            }
            level.method_14199(class_2388(class_2398.field_11217, level.method_8320(caster.method_24515().method_10074())),
                caster.method_23317(), caster.method_23318(), caster.method_23321(), 120, 6.0, 0.2, 6.0, 0.2)
            sound(level, caster.method_19538(), class_3417.field_38067, 0.6f, 1.2f)
            // Three seconds later every survivor gets its neck snapped.
            WitchMagic.later(level, 60) {
                // Unlike travelerpain, range is not checked again; only creatures that are still
                // alive get snapped.
                for (e in caught)
                    if (e.method_5805()) snap(caster, e, 12.0 * p)
            }
            caught.isNotEmpty() || caster !is class_1657
        }
        // Mighty targets take 25% here instead of the usual 30%, so p = 2 deals 100 or 25.
        SpellBook.spell("deathspell", 60, 60.0, Aim.CREATURE, 0x200010, hostile = true, numbers = { p -> arrayOf(num(25.0 * p)) }) {
            hurt(caster, t, 50.0 * p * (if (mighty(t)) 0.25 else 1.0))
            level.method_14199(class_2398.field_38002, t.method_23317(), t.method_23323(0.6), t.method_23321(), 20, 0.3, 0.5, 0.3, 0.05)
            SpellFx.screen(t, 2, 0x200010, 60, 1.2f)
            sound(level, t.method_19538(), class_3417.field_14792, 0.4f, 1.5f)
            true
        }
        SpellBook.spell("storm_pain", 60, 90.0, Aim.SELF, PAIN, hostile = true,
            numbers = { p -> arrayOf(num(TvdConfig.NATURE_PAIN_SPIRITS.value.toDouble()), num(TvdConfig.NATURE_PAIN_SHARE.value.toDouble())) }) {
            // The spell's result is whatever NaturePain.begin returns for this cast.
            NaturePain.begin(this)
        }
    }

    /** Holds and stuns the target while the heart is pulled, then tears it out after [PULL_TICKS]
     * and sends it to the caster's hand. Skeletons give up their skull, iron golems an iron chunk. */
    private fun pullHeart(c: Cast) {
        val t = c.t; val caster = c.caster; val level = c.level
        // Containment of 2 s and a 40-tick stun both outlast the 32-tick pull, so the target is
        // still held when the heart tears.
        WitchMagic.contain(t, 2.0)
        t.method_6092(class_1293(ModEffects.STUNNED, 40, 0, false, false, false))
        if (t is class_1308) t.method_5942().method_6340()
        SpellFx.pose(t, SpellFx.POSE_HEART_PULL, 36, caster)
        SpellCasting.gesture(caster, 2, 58, 0x900018, t)
        SpellFx.hazeOn(t, 12, 0x900018, 1.6f, PULL_TICKS, up = t.method_17682() * 0.62)
        SpellFx.screen(t, 1, 0x900018, PULL_TICKS + 20, 1.2f)
        // Quickening heartbeats during the pull.
        for ((k, dt) in listOf(0, 9, 16, 21, 25, 28, 30).withIndex())
            WitchMagic.later(level, dt) {
                if (t.method_5805()) ModSounds.play(t, ModSounds.HEARTBEAT, 0.7f + k * 0.08f, 0.8f + k * 0.07f, 0.8, class_3419.field_15248)
            }
        WitchMagic.later(level, PULL_TICKS) {
            // The tear is abandoned if any of the three checks on target or caster fails when the
            // pull ends.
            if (!t.method_5805() || t.method_31481() || !caster.method_5805()) return@later
            // The chest sits at 62% of method_17682, the same fraction the haze used.
            val chest = t.method_19538().method_1031(0.0, t.method_17682() * 0.62, 0.0)
            // A possessing spirit pulls with the body it wears.
            val body = Possession.bodyOf(caster)
            // Falls back to the caster when bodyOf gives nothing usable as class_1309.
            val hand = (body as? class_1309) ?: caster
            // Unlike snap, this branch does not check isHeartless.
            if (t.method_5864() in VampireRip.SKELETONS && TvdConfig.SKELETON_HEADS_OFF.value) {
                // Skeletons lose their skull instead of a heart.
                VampireRip.headOff(t, caster) { skull ->
                    SpellFx.item(level, SpellFx.ITEM_FLY, skull, t.method_33571(), hand, HEART_FLIGHT, 0.25f, toHand = true, beat = false)
                    WitchMagic.later(level, HEART_FLIGHT) {
                        val witch = hand as? class_3222
                        if (witch != null && witch.method_5805()) {
                            // Only a live class_3222 hand receives the item into its inventory,
                            // with a drop as fallback when method_7394 fails. Any other hand goes
                            // through method_5775.
                            if (!witch.method_31548().method_7394(skull)) witch.method_7328(skull, false)
                        } else hand.method_5775(skull)
                        sound(level, hand.method_19538(), class_3417.field_14548, 0.9f, 0.8f)
                    }
                }
                return@later
            }
            // An iron golem gives up an iron chunk instead of a heart, and turns on the caster.
            if (t is class_1439) {
                val chunk = class_1799(ModItems.IRON_CHUNK)
                level.method_14199(class_2388(class_2398.field_11217, class_2246.field_10085.method_9564()), chest.field_1352, chest.field_1351, chest.field_1350, 40, 0.3, 0.3, 0.3, 0.15)
                sound(level, chest, class_3417.field_21076, 1f, 0.6f)
                sound(level, chest, class_3417.field_14542, 0.6f, 0.7f)
                // The golem loses a quarter of method_6063 as damage.
                hurt(caster, t, t.method_6063() * 0.25)
                effect(t, class_1294.field_5909, 5.0, 1)
                // The golem turns only if it survived, and not when the caster is a class_1657 for
                // whom method_7337 is true.
                if (t.method_5805() && (caster as? class_1657)?.method_7337() != true) {
                    t.method_6499(false)
                    t.method_6015(caster)
                    // It targets the hand, which is the possessed body when the caster possesses
                    // one.
                    t.method_5980(hand)
                    t.method_29513(hand.method_5667())
                    t.method_29509()
                }
                SpellFx.item(level, SpellFx.ITEM_FLY, chunk, chest, hand, HEART_FLIGHT, 0.2f, toHand = true, beat = false)
                WitchMagic.later(level, HEART_FLIGHT) {
                    val witch = hand as? class_3222
                    if (witch != null && witch.method_5805()) {
                        if (!witch.method_31548().method_7394(chunk)) witch.method_7328(chunk, false)
                    } else hand.method_5775(chunk)
                    sound(level, hand.method_19538(), class_3417.field_15233, 0.9f, 1.4f)
                }
                return@later
            }
            // The heart is taken before the death calls below.
            val heart = VampireRip.heartOf(t)
            // The blood burst and the torn-chest gash happen only when Blood.colour gives a
            // colour.
            Blood.colour(t)?.let { BloodParticles.burst(t, 1, chest.field_1352, chest.field_1351, chest.field_1350, 30, 0.2, 0.25); Gashes.chestTorn(t, it) }
            ModSounds.play(t, ModSounds.HEART_TEAR, 1f, 1f, 0.8, class_3419.field_15248)
            level.method_48760(t, magic(caster))
            // Velocity is zeroed so the body stays where it stands while dieStanding runs for
            // HEART_FLIGHT + 28 ticks.
            t.method_18799(class_243.field_1353)
            t.field_6037 = true
            // Vampires and hybrids die of a heart rip, everyone else of magic.
            VampireRip.dieStanding(t, caster, HEART_FLIGHT + 28,
                if (isVampire(t) || t is WerewolfEntity && t.isHybrid) VampireCombat.source(t, VampireCombat.HEART_RIP, caster)
                else magic(caster), true)
            // The heart flies to the caster's hand.
            SpellFx.item(level, SpellFx.ITEM_FLY, heart, chest, hand, HEART_FLIGHT, 0.12f, toHand = true, beat = true)
            // Delivered the same way as the skull and the chunk, then a haze is shown on the hand.
            WitchMagic.later(level, HEART_FLIGHT) {
                val witch = hand as? class_3222
                if (witch != null && witch.method_5805()) {
                    if (!witch.method_31548().method_7394(heart)) witch.method_7328(heart, false)
                } else hand.method_5775(heart)
                SpellFx.hazeOn(hand, 12, 0x900018, 0.9f, 12, 0.5, hand.method_17682() * 0.65)
                sound(level, hand.method_19538(), class_3417.field_15148, 0.9f, 0.6f)
            }
        }
    }

    /** Whether the block at [pos] is one the burst spell can break. */
    private fun fragile(level: class_3218, pos: class_2338): Boolean {
        // Air is rejected first. After that, four block tags, two block classes and four specific
        // blocks count as fragile.
        val state = level.method_8320(pos)
        if (state.method_26215()) return false
        return state.method_26164(class_3481.field_15490) || state.method_26164(class_3481.field_15503) ||
            state.method_26164(class_3481.field_15467) || state.method_26164(class_3481.field_15470) ||
            state.method_27852(class_2246.field_10285) || state.method_26204() is class_2504 ||
            state.method_26204() is class_3749 || state.method_27852(class_2246.field_10171) ||
            state.method_27852(class_2246.field_10174) || state.method_27852(class_2246.field_42752)
    }

}
