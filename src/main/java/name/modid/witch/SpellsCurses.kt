/*
 * Registers a set of curse spells and spells that act on werewolves and vampires with SpellBook
 * when register() is called. Each body receives a Cast c and reads its caster, level, target (c.t
 * or c.target), point and power c.p. Each body returns true once it has acted, or returns false
 * right after c.tell reports why it refused. Most of the work is handed to WitchMagic flags,
 * timers and curses, with Werewolfism, Blood and SpellFx supplying state changes and effects.
 */
package name.modid.witch

import name.modid.vampire.Blood
import name.modid.vampire.ModEffects
import name.modid.vampire.ModSounds
import name.modid.werewolf.WerewolfData
import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.Werewolfism

import net.minecraft.class_1294
import net.minecraft.class_1308
import net.minecraft.class_1657
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419

object SpellsCurses {
    /**
     * Colour-style hex values shared by several spells, passed in the same argument slot as the
     * other hex literals.
     */
    private const val CURSE = 0x602878

    private const val MOON = 0xc8d8ff

    fun register() {
        // The array lambda builds the numbers shown for a level 'it'. Where a spell scales, those
        // numbers follow the same formula the body applies to c.p.
        SpellBook.spell("pacing", 12, 30.0, Aim.ANY, 0xc0a060, false, { arrayOf(num(10.0)) }) { val c = this
            val t = c.target ?: c.caster
            if (!isWolf(t)) {
                c.tell("spell_not_wolf")
                return@spell false
            }
            // With no aimed target, this acts on the caster.
            WitchMagic.flag(t, WitchMagic.PACED, 600.0)
            if (t is class_3222) Werewolfism.pace(t)
            true
        }
        SpellBook.spell("turnback", 14, 30.0, Aim.ANY, MOON) { val c = this
            val t = c.target ?: c.caster
            if (!isWolf(t)) {
                c.tell("spell_not_wolf")
                return@spell false
            }
            // Flags 12 and 15 are cleared before 14 is set, because crescent and release_wolf
            // clear 14 when they set their own flags.
            WitchMagic.unflag(t, WitchMagic.CRESCENT)
            WitchMagic.unflag(t, WitchMagic.RELEASED)
            WitchMagic.flag(t, WitchMagic.TURNED_BACK, 60.0)
            // Only a player in form 2 is turned back. Clearing forced and frenzyUntil first keeps
            // those values from holding the form once the turn starts.
            if (t is class_3222 && Werewolfism.data(t).form == WerewolfData.WOLF) {
                val bd = Werewolfism.data(t)
                bd.forced = false
                bd.frenzyUntil = 0L
                Werewolfism.startTurningBack(t)
            }
            particles(c.level, class_2398.field_11207, t.method_19538().method_1031(0.0, t.method_17682() * 0.6, 0.0), 12, 0.4, 0.02)
            true
        }
        SpellBook.spell("release_wolf", 16, 60.0, Aim.ANY, 0xd0a040) { val c = this
            val t = c.target ?: c.caster
            if (!isWolf(t)) {
                c.tell("spell_not_wolf")
                return@spell false
            }
            WitchMagic.unflag(t, WitchMagic.WOLF_BOUND)
            WitchMagic.unflag(t, WitchMagic.TURNED_BACK)
            WitchMagic.flag(t, WitchMagic.RELEASED, 120.0)
            // The turn is started only from form 0, so a wolf in any other form gets only the
            // flags and the roar.
            if (t is class_3222 && Werewolfism.data(t).form == WerewolfData.HUMAN) Werewolfism.startTurning(t, false)
            sound(c.level, t.method_19538(), ModSounds.WEREWOLF_ROAR, 0.8f, 1.1f)
            true
        }
        SpellBook.spell("insanity", 16, 30.0, Aim.CREATURE, 0x8040a0, true, { arrayOf(num(1 + it * 1.0)) }) { val c = this
            WitchMagic.madden(c.t, c.caster, (1.0 + c.p) * 60 * if (mighty(c.t)) 0.3 else 1.0)
            SpellFx.screen(c.t, 3, 0x8040a0, 80)
            true
        }
        SpellBook.spell("shockcurse", 14, 30.0, Aim.CREATURE, MOON, true, { arrayOf(num(30 + it * 15.0)) }) { val c = this
            WitchMagic.flag(c.t, WitchMagic.SHOCK, (30.0 + c.p * 15), c.caster, 2.0 * c.p)
            c.level.method_14199(class_2398.field_29644, c.t.method_23317(), c.t.method_23323(0.6), c.t.method_23321(), 16, 0.3, 0.4, 0.3, 0.1)
            true
        }
        SpellBook.spell("crescent", 18, 60.0, Aim.CREATURE, MOON, true, { arrayOf(num(10 + it * 5.0)) }) { val c = this
            if (!isWolf(c.t)) {
                c.tell("spell_not_wolf")
                return@spell false
            }
            WitchMagic.unflag(c.t, WitchMagic.TURNED_BACK)
            // The value passed is 60 times the minute-style count shown by its lambda. For
            // example, p = 2 gives (10 + 10) * 60 = 1200.
            WitchMagic.flag(c.t, WitchMagic.CRESCENT, ((10.0 + c.p * 5) * 60.0))
            (c.t as? class_3222)?.method_7353(class_2561.method_43471("message.tvd-vampires.spell_crescent_you"), true)
            true
        }
        SpellBook.spell("hextransfer", 16, 30.0, Aim.CREATURE, CURSE, true) { val c = this
            val n = WitchMagic.moveCurses(c.caster, c.t)
            if (n == 0) {
                c.tell("spell_no_curses")
                return@spell false
            }
            c.level.method_14199(class_2398.field_23114, c.t.method_23317(), c.t.method_23323(0.6), c.t.method_23321(), 12, 0.3, 0.4, 0.3, 0.02)
            true
        }
        SpellBook.spell("hybridcurse", 18, 60.0, Aim.CREATURE, 0x806040, true, { arrayOf(num(10 + it * 5.0)) }) { val c = this
            if (!isWolf(c.t)) {
                c.tell("spell_not_wolf")
                return@spell false
            }
            val s = (10.0 + c.p * 5) * 60.0
            WitchMagic.unflag(c.t, WitchMagic.RELEASED)
            WitchMagic.flag(c.t, WitchMagic.WOLF_BOUND, s)
            // The effect goes only to WerewolfEntity mobs, and the message only to class_3222
            // players.
            if (c.t is WerewolfEntity) effect(c.t, class_1294.field_5911, 60.0, 1)
            (c.t as? class_3222)?.method_7353(class_2561.method_43471("message.tvd-vampires.spell_wolf_bound_you"), true)
            true
        }
        SpellBook.spell("ashcollapse", 16, 30.0, Aim.POINT, 0x9a9a9a, false, { arrayOf(num(3.0), num(60.0), num(5 + it * 2.0)) }) { val c = this
            WitchMagic.ash(c.level, c.caster, ground(c), 3.0, 60.0, 5.0 + c.p * 2)
            sound(c.level, c.point!!, class_3417.field_15074, 1.0f, 0.6f)
            true
        }
        SpellBook.spell("maim", 18, 30.0, Aim.CREATURE, 0x801010, true, { arrayOf(num(30 + it * 15.0)) }) { val c = this
            val s = (30.0 + c.p * 15) * if (mighty(c.t)) 0.3 else 1.0
            WitchMagic.flag(c.t, WitchMagic.MAIMED, s, c.caster, 1.0 * c.p)
            effect(c.t, class_1294.field_5909, s, 2)
            effect(c.t, class_1294.field_5913, s, 128, false)
            effect(c.t, class_1294.field_5911, s, 1)
            hurt(c.caster, c.t, 2.0 * c.p)
            sound(c.level, c.t.method_19538(), ModSounds.BONE_CRACK, 1.0f, 0.8f)
            true
        }
        SpellBook.spell("bloodlust", 18, 30.0, Aim.CREATURE, 0xc01020, true, { arrayOf(num(20 + it * 10.0)) }) { val c = this
            if (!isVampire(c.t)) {
                c.tell("spell_not_vampire")
                return@spell false
            }
            val dur = (20.0 + c.p * 10)
            // The vampire's blood drops to one tenth of its maximum, whatever it held before.
            Blood.set(c.t, Blood.max(c.t) * 0.1f)
            effect(c.t, ModEffects.FRENZY, dur)
            // A frenzied mob turns on the nearest bystander that is neither vampire nor player
            if (c.t is class_1308)
                around(c.level, c.t.method_19538(), 16.0) { o -> o !== c.t && o !== c.caster && !isVampire(o) && o !is class_1657 }
                    .minByOrNull { it.method_5858(c.t) }?.let { c.t.method_5980(it) }
            true
        }
        SpellBook.spell("poppet", 20, 60.0, Aim.SELF, CURSE, false, { arrayOf(num(6.0 * it)) }) { val c = this
            val t = whoseThing(c)
            if (t == null) {
                c.tell("spell_poppet_how")
                return@spell false
            }
            if (t === c.caster || !harmable(c.caster, t)) {
                c.tell("spell_no_target")
                return@spell false
            }
            if (t.method_37908() !== c.level) {
                c.tell("spell_locate_other_world", t.method_5476())
                return@spell false
            }
            if (WitchMagic.curseWarded(t)) {
                c.tell("spell_curse_warded")
                return@spell false
            }
            // Instant damage is 6p, and the damage-over-time adds p per tick over 4.0.
            hurt(c.caster, t, 6.0 * c.p)
            WitchMagic.dot(t, c.caster, 1.0 * c.p, 4.0, 0)
            SpellFx.screen(t, 1, 0x900018, 60)
            t.method_7353(class_2561.method_43471("message.tvd-vampires.spell_poppet_you"), true)
            ModSounds.play(t, ModSounds.HEARTBEAT, 1.0f, 1.4f, 0.8, class_3419.field_15248)
            true
        }
        SpellBook.spell("berserk", 20, 45.0, Aim.CREATURE, 0x6a4a20, true, { arrayOf(num(30 + it * 15.0)) }) { val c = this
            WitchMagic.flag(c.t, WitchMagic.STAKE_CURSE, 30.0 + c.p * 15, c.caster)
            c.level.method_14199(class_2398.field_11233, c.t.method_23317(), c.t.method_23323(0.6), c.t.method_23321(), 8, 0.3, 0.4, 0.3, 0.01)
            true
        }
        SpellBook.spell("deathcurse", 40, 60.0, Aim.CREATURE, 0x301030, true, { arrayOf(num(60.0)) }) { val c = this
            WitchMagic.deathCurse(c.t, c.caster, 60.0 * if (mighty(c.t)) 0.5 else 1.0)
            SpellFx.screen(c.t, 2, 0x301030, 80)
            sound(c.level, c.t.method_19538(), class_3417.field_15163, 0.6f, 0.6f)
            true
        }
    }

    // Drops the aimed spot onto the block surface below it, at most four blocks down
    private fun ground(c: Cast): class_243 {
        // A target's position takes priority over the point. Without a target, c.point must not be
        // null.
        val at = c.target?.method_19538() ?: c.point!!
        var by = class_2338.method_49638(at)
        // Each of up to four passes moves one block down while the block below is empty. Once a
        // solid block is found, later passes leave the position unchanged. Starting at y 70.3 with
        // 69 and 68 empty and 67 solid, the result is y 68.
        repeat(4) { if (c.level.method_8320(by.method_10074()).method_26215()) by = by.method_10074() }
        // X and z keep their exact values, and only y snaps to the block's integer height.
        return class_243(at.field_1352, by.method_10264().toDouble(), at.field_1350)
    }

}
