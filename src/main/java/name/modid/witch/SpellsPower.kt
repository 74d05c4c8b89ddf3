/*
 * Registers the power spells with SpellBook and supplies the shared helpers they use to change a
 * witch's magic and channel bonus. `register` must run for the spells to exist. Each spell body
 * returns true when it takes effect, and false, after a `tell` message, when it refuses. `boost`
 * and `gain` both change the record from `Witchcraft.data` and then call `Witchcraft.sync`, so any
 * edit to that record should be followed by a sync. `stream` draws a dotted line of sparks between
 * two points for the spells that move magic between bodies.
 */
package name.modid.witch

import kotlin.math.min
import kotlin.math.roundToInt

import net.minecraft.class_1294
import net.minecraft.class_1308
import net.minecraft.class_1657
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419

/** Power spells: channel boosts, siphoning, dispelling, bestowing and sacrifice. */
object SpellsPower {

    private const val POWER = 0xA060FF   // violet

    /** Raises the channel bonus for [seconds]; while a bonus is still active the stronger one is kept. */
    fun boost(player: class_3222, bonus: Float, seconds: Double) {
        val d = Witchcraft.data(player)
        val now = player.method_37908().method_8510()
        val until = now + (seconds * 20).roundToInt()
        // An active bonus is only replaced by a larger one, but once it has lapsed any new bonus
        // wins, even a smaller one.
        d.channelBonus = if (d.channelUntil > now) maxOf(d.channelBonus, bonus) else bonus
        // The end time never moves earlier. If the window already ends at now+400 and a 15 s boost
        // adds 300, it still ends at now+400.
        d.channelUntil = maxOf(d.channelUntil, until)
        Witchcraft.sync(player)
    }

    /**
     * Adds magic but caps it at `Witchcraft.maxMagic`. With a cap of 100 and 90 held, a gain of 20
     * leaves 100.
     */
    fun gain(player: class_3222, amount: Float) {
        val d = Witchcraft.data(player); d.magic = min(Witchcraft.maxMagic(player), d.magic + amount); Witchcraft.sync(player)
    }

    fun stream(cast: Cast, from: class_243, to: class_243) {
        // Uses three steps per unit of distance, clamped to 4..60. A distance of 5 gives 15 steps,
        // 0.5 gives 4 and 25 gives 60. The inclusive loop places n+1 sparks, covering both
        // endpoints.
        val n = (from.method_1022(to) * 3).toInt().coerceIn(4, 60)
        for (i in 0..n) {
            val pt = from.method_35590(to, i.toDouble() / n)
            SpellFx.spark(cast.level, class_2398.field_11249, pt.field_1352, pt.field_1351, pt.field_1350, 1, 0.03, 0.03, 0.03, 0.0)
        }
    }

    fun register() {
        val b = SpellBook

        // ── SIPHON — life from afar ────────────────────────────────────────────
        b.spell("siphon", 4, 4.0, Aim.ANY, 0x8040C0, numbers = { p -> arrayOf(num(1.5 * p), num(4.5 * p)) }) {
            val witch = player
            val t = target
            if (t == null) {
                // nothing targeted: draw from the surroundings instead
                val drawn = WitchMagic.siphonPlace(level, caster, 6.0)
                // Refuses when the surroundings yielded nothing, so it costs nothing to try again
                // elsewhere.
                if (drawn == 0) { tell("spell_nothing_to_siphon"); return@spell false }
                // Each unit drawn from the surroundings is worth 15 magic to the caster.
                if (witch != null) gain(witch, drawn * 15f)
                SpellFx.spark(level, class_2398.field_11249, caster.method_23317(), caster.method_23323(0.6), caster.method_23321(), 30, 1.5, 0.6, 1.5, 0.05)
                return@spell true
            }
            // Only checked for a real target, after the no-target branch above has returned.
            if (!harmable(caster, t)) { tell("spell_no_target"); return@spell false }
            val dmg = 3.0 * p
            hurt(caster, t, dmg)
            // Magic gained is 1.5 times the damage. With p = 2, damage is 6 and the gain starts at
            // 9.
            var magic = (dmg * 1.5).toFloat()
            // drain the victim too
            if (t is class_3222 && Witchcraft.isWitch(t)) {
                val v = Witchcraft.data(t)
                // A witch victim loses up to twice the base gain, and never more than it holds.
                // With 5 held and a base of 9, take = min(5, 18) = 5, so the caster receives 14.
                val take = min(v.magic, magic * 2)
                v.magic -= take
                magic += take
                WitchMagic.siphoned(t, take)
                Witchcraft.sync(t)
            } else if (t is WitchNpc) magic *= 2f
            if (witch != null) gain(witch, magic)
            // visible stream, caster ← target
            val eye = t.method_19538().method_1031(0.0, t.method_17682() * 0.6, 0.0)
            val me = caster.method_19538().method_1031(0.0, 1.0, 0.0)
            stream(this, eye, me)
            (t as? class_1308)?.method_6015(caster)
            true
        }

        // ── HARNESS — a window of fury ─────────────────────────────────────────
        b.spell("harness", 6, 45.0, Aim.SELF, POWER,
            numbers = { p -> arrayOf(num(25 + p * 10.0), num(20 + p * 10.0)) }) {
            // Without a player caster the spell still counts as cast but does nothing.
            val witch = player ?: return@spell true
            val night = !level.method_8530()
            val mult = (if (night) 1.5 else 1.0)
            // Night multiplies the bonus by 1.5. With p = 2 at night it is (0.25+0.2)*1.5 = 0.675
            // for 40 s.
            boost(witch, ((0.25 + 0.1 * p) * mult).toFloat(), 20.0 + 10 * p)
            level.method_14199(class_2398.field_23114, caster.method_23317(), caster.method_23323(0.5), caster.method_23321(), 16, 0.6, 0.8, 0.6, 0.02)
            true
        }

        // ── EMPOWER — strength, resistance and absorption ──────────────────────
        b.spell("empower", 12, 30.0, Aim.CREATURE, POWER, numbers = { p -> arrayOf(num(30 + p * 10.0), num(30 + p * 15.0)) }) {
            val secs = 30.0 + 15 * p
            // Witch players get a channel boost instead of the three effects. With p = 1 that is a
            // bonus of 0.4 for 45 s.
            if (t is class_3222 && Witchcraft.isWitch(t)) {
                boost(t, (0.3 + 0.1 * p).toFloat(), secs)
            } else {
                effect(t, class_1294.field_5910, secs, 1)
                effect(t, class_1294.field_5907, secs, 0)
                effect(t, class_1294.field_5898, secs, 1)
            }
            particles(level, class_2398.field_11215, t.method_19538().method_1031(0.0, t.method_17682() * 0.6, 0.0), 24, 0.4, 0.5)
            true
        }

        // ── DISPEL — end the spells on the target, or on yourself ──────────────
        b.spell("dispel", 12, 15.0, Aim.ANY, 0xE0E0FF) {
            val who = target ?: caster
            // The second argument is true exactly when the spell lands on someone other than the
            // caster.
            val n = WitchMagic.dispel(who, who != caster)
            if (n == 0) { tell("spell_nothing_to_dispel"); return@spell false }
            particles(level, class_2398.field_11208, who.method_19538().method_1031(0.0, who.method_17682() * 0.6, 0.0), 20, 0.4, 0.1)
            sound(level, who.method_19538(), class_3417.field_14941, 1f, 0.8f)
            true
        }

        // ── DISRUPT — disrupt the magic around the caster ──────────────────────
        b.spell("disrupt", 16, 60.0, Aim.SELF, 0x9090A0,
            numbers = { p -> arrayOf(num(12.0), num(30 + p * 15.0)) }) {
            // The radius is fixed at 12 and the duration grows with p: 45 s at p = 1.
            WitchMagic.disrupt(level, caster, caster.method_19538(), 12.0, 30.0 + 15 * p)
            SpellEffects.wave(level, caster.method_19538(), 12.0, 0x9090A0)
            sound(level, caster.method_19538(), class_3417.field_19344, 1f, 0.8f)
            true
        }

        // ── DISEMPOWER — gag a witch's magic ───────────────────────────────────
        b.spell("disempower", 20, 60.0, Aim.CREATURE, 0x606070, hostile = true,
            numbers = { p -> arrayOf(num(2 + p * 1.0)) }) {
            if (!Witchcraft.isWitch(t)) { tell("spell_not_witch"); return@spell false }
            // The base is (2+p) minutes, cut to 30% for mighty targets. With p = 1 that is 180 s,
            // or 54 s when mighty.
            val secs = (2.0 + p) * 60 * (if (mighty(t)) 0.3 else 1.0)
            WitchMagic.flag(t, WitchMagic.DISEMPOWERED, secs, caster)
            // stolen mana: the caster gets half of it
            if (t is class_3222) {
                val d = Witchcraft.data(t as class_1657)
                // This must stay before the reset on the next line, because it reads the victim's
                // magic before zeroing it.
                player?.let { gain(it, d.magic * 0.5f) }
                d.magic = 0f
                Witchcraft.sync(t)
            }
            SpellFx.screen(t, 5, 0x606070, 60, 0.7f)
            true
        }

        // ── BESTOW — give your power to another ────────────────────────────────
        b.spell("bestow", 2, 60.0, Aim.CREATURE, POWER) {
            if (!Witchcraft.isWitch(t)) { tell("spell_not_witch"); return@spell false }
            val witch = player
            // A player gives 90% of their magic and loses all of it. Without a player, a flat 40
            // is given.
            val given = if (witch != null) Witchcraft.data(witch).magic * 0.9f else 40f
            if (witch != null) { Witchcraft.data(witch).magic = 0f; Witchcraft.sync(witch) }
            // Player targets gain the full amount up to their cap. Other witches get half of it
            // through `method_6025`.
            if (t is class_3222) gain(t, given)
            else t.method_6025(given / 2f)
            stream(this, caster.method_19538().method_1031(0.0, 1.0, 0.0), t.method_19538().method_1031(0.0, t.method_17682() * 0.6, 0.0))
            true
        }

        // ── SACRIFICE — feast on the living ────────────────────────────────────
        b.spell("sacrifice", 20, 120.0, Aim.CREATURE, 0x800020, true,
            numbers = { p -> arrayOf(num(15.0 * p), num(50.0), num(60.0)) }) {
            if (t is class_3222) {
                // Sacrificing a player needs a player caster. The spell returns true whether the
                // drain is immediate or waits for consent.
                val me = player ?: return@spell false
                // a helpless target is drained at once; anyone else has to consent first
                if (WitchDark.helpless(t)) WitchDark.drain(me, t)
                else Consents.ask(me, t, "sacrifice", 15) {
                    WitchDark.drain(me, t)
                }
                return@spell true
            }
            // Players were handled above, so this refuses every other `class_1657`.
            if (t is class_1657) {
                tell("spell_not_player"); return@spell false
            }
            val hp = t.method_6032()
            // The health limit is 30 per point of p. With p = 2 a target above 60 health, or any
            // mighty one, is refused.
            if (hp > 30.0 * p || mighty(t)) { tell("spell_too_strong"); return@spell false }
            // Read before the killing blow, since the caster's gain depends on it.
            val life = t.method_6063()
            t.field_6008 = 0
            t.method_5643(magic(caster), Float.MAX_VALUE)
            // The caster gains twice the target's `method_6063` value: 20 becomes 40. `boost` adds
            // a 0.5 bonus for 60 s, keeping any stronger active one.
            player?.let { gain(it, life * 2f); boost(it, 0.5f, 60.0) }
            level.method_14199(class_2398.field_23114, t.method_23317(), t.method_23323(0.5), t.method_23321(), 20, 0.3, 0.4, 0.3, 0.05)
            stream(this, t.method_19538().method_1031(0.0, t.method_17682() * 0.5, 0.0), caster.method_19538().method_1031(0.0, 1.0, 0.0))
            true
        }

        // ── WELL — full mana and a long boost ──────────────────────────────────
        b.spell("well", 30, 600.0, Aim.SELF, 0xC080FF,
            numbers = { arrayOf(num(100.0), num(120.0)) }) {
            val witch = player ?: return@spell true
            // Fills magic straight to the cap, bypassing `gain`. The sync happens inside the
            // `boost` call below.
            Witchcraft.data(witch).magic = Witchcraft.maxMagic(witch)
            // A bonus of 1.0 for 120 s. `boost` still keeps a later end time if one is already
            // set.
            boost(witch, 1.0f, 120.0)
            SpellEffects.wave(level, caster.method_19538(), 16.0, 0xC080FF)
            level.method_43128(null, caster.method_23317(), caster.method_23318(), caster.method_23321(), class_3417.field_14865, class_3419.field_15252, 1f, 0.5f)
            level.method_14199(class_2398.field_22246, caster.method_23317(), caster.method_23323(0.5), caster.method_23321(), 60, 2.0, 1.0, 2.0, 0.05)
            true
        }
    }
}
