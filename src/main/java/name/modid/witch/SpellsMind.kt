/*
 * Registers the mind and concealment spells with SpellBook and holds each one's handler.
 * register() binds each name to a block that receives a Cast and forwards it to a private function
 * here. The optional lambda in each registration turns p into the same numbers the handler derives
 * from s.p. Handlers read caster, level, player, target, t and p from the Cast, act through
 * WitchMagic, effect, particles and SpellFx, and return whether the cast counted. Aim.CREATURE
 * handlers use s.t directly, while the Aim.ANY ones fall back from s.target to the caster.
 */
package name.modid.witch

import name.modid.vampire.ModEffects
import net.minecraft.class_124
import net.minecraft.class_1294
import net.minecraft.class_1304
import net.minecraft.class_1308
import net.minecraft.class_1314
import net.minecraft.class_1569
import net.minecraft.class_1646
import net.minecraft.class_1657
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_4139

object SpellsMind {

    /**
     * Each number lambda mirrors its handler's arithmetic. For example, forget's 60 + p * 30 gives
     * 120 at p = 2, the same duration forget passes to WitchMagic.forget.
     */
    fun register() {
        SpellBook.spell("comfort", 3, 5.0, Aim.ANY, 0xFFD0E0, false, null) {
            comfort(this) }
        SpellBook.spell("mindread", 5, 4.0, Aim.CREATURE, 0xE0A0D0, false, null) {
            mindread(this) }
        SpellBook.spell("speak", 4, 4.0, Aim.ANY, 0xFFFFFF, false, null) {
            speak(this) }
        SpellBook.spell("mindmend", 8, 8.0, Aim.ANY, 0xE0A0D0, false, null) {
            mindmend(this) }
        SpellBook.spell("forget", 10, 10.0, Aim.CREATURE, 0xE0A0D0, false,
            { p -> arrayOf(num(60 + p * 30.0)) }) { forget(this) }
        SpellBook.spell("suggest", 10, 30.0, Aim.CREATURE, 0xE0A0D0, false, null) {
            suggest(this) }
        SpellBook.spell("lovecharm", 12, 30.0, Aim.CREATURE, 0xFF80B0, false,
            { p -> arrayOf(num(60 + p * 30.0)) }) { lovecharm(this) }
        SpellBook.spell("aphasia", 14, 15.0, Aim.CREATURE, 0x505068, true,
            { p -> arrayOf(num(8 + p * 4.0)) }) { aphasia(this) }
        SpellBook.spell("info", 12, 10.0, Aim.CREATURE, 0xE0A0D0, false, null) {
            info(this) }
        SpellBook.spell("disperse", 12, 15.0, Aim.SELF, 0xE0A0D0, false,
            { p -> arrayOf(num(16.0), num(20 + p * 10.0)) }) { disperse(this) }
        SpellBook.spell("illusion", 14, 10.0, Aim.CREATURE, 0xD090F0, true,
            { p -> arrayOf(num(6 + p * 3.0)) }) { illusion(this) }
        SpellBook.spell("mindweak", 14, 12.0, Aim.CREATURE, 0xE0A0D0, true,
            { p -> arrayOf(num(6 + p * 3.0)) }) { mindweak(this) }
        // The lambda reports 3 + p * 2, but mindshield multiplies that by 60 before flagging. At p
        // = 1 it shows 5 and sets flag 8 for 300.
        SpellBook.spell("mindshield", 16, 30.0, Aim.ANY, 0x80C0FF, false,
            { p -> arrayOf(num(3 + p * 2.0)) }) { mindshield(this) }
        SpellBook.spell("conus", 16, 60.0, Aim.SELF, 0x505068, false,
            { p -> arrayOf(num(8.0), num(3 + p * 1.0)) }) { conus(this) }
        // The lambda shows the full halt duration, but halt cuts it to 0.4 of that for mighty
        // targets.
        SpellBook.spell("halt", 18, 20.0, Aim.CREATURE, 0xE0E0FF, true,
            { p -> arrayOf(num(4 + p * 2.0)) }) { halt(this) }
        SpellBook.spell("breakshield", 18, 30.0, Aim.CREATURE, 0xE0A0D0, true, null) {
            breakshield(this) }
        SpellBook.spell("compel", 25, 30.0, Aim.CREATURE, 0xD060C0, true,
            { p -> arrayOf(num(15 + p * 10.0)) }) { compel(this) }
        SpellBook.spell("illusionwall", 28, 30.0, Aim.SELF, 0xD090F0, true,
            { p -> arrayOf(num(12.0), num(10 + p * 4.0)) }) { illusionwall(this) }
        SpellBook.spell("invisible", 10, 30.0, Aim.ANY, 0x9A9AB0, false,
            { p -> arrayOf(num(20 + p * 10.0)) }) { invisible(this) }
        SpellBook.spell("disillusion", 12, 15.0, Aim.SELF, 0xF0F0A0, false,
            { p -> arrayOf(num(24.0)) }) { disillusion(this) }
        SpellBook.spell("cloak", 14, 30.0, Aim.ANY, 0x9A9AB0, false,
            { p -> arrayOf(num(2 + p * 1.0)) }) { cloak(this) }
        SpellBook.spell("decoy", 16, 30.0, Aim.SELF, 0x9A9AB0, false,
            { p -> arrayOf(num(15 + p * 5.0)) }) { decoy(this) }
        SpellBook.spell("glamour", 18, 30.0, Aim.SELF, 0xE8B8FF, false,
            { p -> arrayOf(num(60 + p * 60.0)) }) { glamour(this) }
        SpellBook.spell("divert", 20, 60.0, Aim.SELF, 0x9A9AB0, false,
            { p -> arrayOf(num(5 + p * 3.0)) }) { divert(this) }
        SpellBook.spell("cloakarea", 24, 60.0, Aim.SELF, 0x9A9AB0, false,
            { p -> arrayOf(num(8.0), num(2 + p * 1.0)) }) { cloakarea(this) }
    }

    /**
     * The same value is the fifth registration argument of most mind spells, and forget and
     * mindweak pass it to SpellFx.screen.
     */
    private const val MIND = 0xE0A0D0
    private const val CLOAK = 0x9A9AB0

    /** Calms the target: clears nausea, darkness and frenzy, and makes mobs drop their target. */
    private fun comfort(s: Cast): Boolean {
        // The three effects are removed from any target, and mob handling below depends on type. A
        // class_1308 that is not a class_1569 only loses its target. A class_1569 that is not
        // mighty also forgets the caster for 10.0. A mighty class_1569 keeps its target.
        val t = s.target ?: s.caster
        for (e in listOf(class_1294.field_5916, class_1294.field_38092, ModEffects.FRENZY)) {
            t.method_6016(e)
        }
        if (t is class_1308 && t !is class_1569) t.method_5980(null)
        if (t is class_1308 && t is class_1569 && !mighty(t)) {
            t.method_5980(null)
            WitchMagic.forget(t, s.caster, 10.0)
        }
        particles(
            s.level, class_2398.field_11201, t.method_19538().method_1031(0.0, t.method_17682() + 0.2, 0.0),
            3, 0.3
        )
        return true
    }

    /** Tells the caster whom the target is after: its own target or, failing that, its living attacker. */
    private fun mindread(s: Cast): Boolean {
        // The takeIf binds only to the method_6052 fallback, so method_5968's result is used even
        // when it is not alive. The fallback is used only when s.t is not a class_1308 or
        // method_5968 returns null.
        val who = (s.t as? class_1308)?.method_5968() ?: s.t.method_6052()
            ?.takeIf { it.method_5805() }
        val line = if (who != null) class_2561.method_43469("message.tvd-vampires.spell_mind_after",
            s.t.method_5476(), who.method_5476())
        else class_2561.method_43469("message.tvd-vampires.spell_mind_nothing", s.t.method_5476())
        s.caster.method_43496(line.method_27692(class_124.field_1076))
        return true
    }

    /** Lifts a silence from the target. */
    private fun speak(s: Cast): Boolean {
        val t = s.target ?: s.caster
        // This is the handler's only false return, taken when nothing needs lifting. The message
        // is sent first so the caster learns why.
        if (!WitchMagic.isSilenced(t)) {
            s.tell("spell_not_silenced")
            return false
        }
        WitchMagic.unsilence(t)
        return true
    }

    /** Strips mind effects from the target and mends its mind. */
    private fun mindmend(s: Cast): Boolean {
        val t = s.target ?: s.caster
        // Same effect list as comfort plus DAZED. Unlike comfort, the target's mob state is left
        // untouched and WitchMagic.mendMind does the rest.
        for (e in listOf(class_1294.field_5916, class_1294.field_38092,
            ModEffects.FRENZY, ModEffects.DAZED)) t.method_6016(e)
        WitchMagic.mendMind(t)
        particles(
            s.level, class_2398.field_11207, t.method_33571(),
            8, 0.3, 0.02
        )
        return true
    }

    /** Makes a mob forget the caster; other targets are only confused. */
    private fun forget(s: Cast): Boolean {
        val dur = 60.0 + s.p * 30
        // Mighty class_1308 targets and any non-class_1308 get 8.0 of field_5916 instead. The
        // screen effect below runs in both cases.
        if (s.t is class_1308 && !mighty(s.t))
            WitchMagic.forget(s.t, s.caster, dur)
        else effect(s.t, class_1294.field_5916, 8.0)
        SpellFx.screen(s.t, 3, MIND, 60, 0.7f)
        return true
    }

    /** Gives the casting player strong positive gossip with a villager. */
    private fun suggest(s: Cast): Boolean {
        val v = s.t as? class_1646
        // Both a class_1646 target and a casting player are needed, because the gossip entry is
        // keyed by the player's method_5667 id.
        if (v == null || s.player == null) {
            s.tell("spell_not_villager"); return false
        }
        v.method_21651().method_19072(s.player!!.method_5667(), class_4139.field_18427, 20)
        particles(s.level, class_2398.field_11211, v.method_33571(), 8, 0.3)
        return true
    }

    // Makes a mob adore the caster; mighty or non-mob targets are only confused.
    private fun lovecharm(s: Cast): Boolean {
        val animal = s.t as? class_1308
        // The fallback still returns true, so a confused mighty or non-class_1308 target counts as
        // a completed cast.
        if (animal == null || mighty(animal)) {
            effect(s.t, class_1294.field_5916, 6.0)
            return true
        }
        WitchMagic.adore(animal, s.caster, 60.0 + s.p * 30)
        particles(
            s.level, class_2398.field_11201,
            animal.method_19538().method_1031(0.0, animal.method_17682() + 0.3, 0.0),
            6, 0.3
        )
        return true
    }

    /** Aphasia: silences and confuses the target and takes some of its air. */
    private fun aphasia(s: Cast): Boolean {
        val t = s.t
        val dur = 8.0 + s.p * 4
        WitchMagic.silence(t, dur)
        effect(t, class_1294.field_5916, dur * 0.5)
        // The drop is floored at zero. An air value of 300 becomes 180, while 50 becomes 0 rather
        // than going negative.
        t.method_5855((t.method_5669() - 120).coerceAtLeast(0))
        // The screen length is dur * 20. At p = 1, dur is 12, so confusion lasts 6 and the screen
        // gets 240.
        SpellFx.screen(t, 5, 0x505068, (dur * 20).toInt())
        return true
    }

    /** Lists the target's equipment and, for a player, up to 12 inventory entries. */
    private fun info(s: Cast): Boolean {
        val t = s.t
        s.caster.method_43496(
            class_2561.method_43469("message.tvd-vampires.spell_info", t.method_5476()).method_27692(class_124.field_1076)
        )
        val items = mutableListOf<class_2561>()
        // Every class_1304 slot is read, so armour and held items are listed before any inventory
        // totals.
        for (slot in class_1304.values()) {
            val stack = t.method_6118(slot)
            if (!stack.method_7960()) items += stack.method_7964()
        }
        // For a player, sum up the main inventory by item.
        if (t is class_1657) {
            // LinkedHashMap keeps first-seen slot order, so take(12) yields the first twelve
            // distinct keys in slots 0 to 35. Stacks sharing a method_7922 key merge: 16 in slot 0
            // and 64 in slot 5 become one line of 80, named after the first stack.
            val counts = LinkedHashMap<String, Pair<class_2561, Int>>()
            for (i in 0 until 36) {
                val st = t.method_31548().method_5438(i)
                if (st.method_7960()) continue
                val key = st.method_7922()
                val cur = counts[key]
                counts[key] = (cur?.first ?: st.method_7964()) to ((cur?.second ?: 0) + st.method_7947())
            }
            for ((name, n) in counts.values.take(12))
                items += class_2561.method_43469("message.tvd-vampires.spell_info_count", name, n)
        }
        // The nothing line appears only when both equipment and inventory gave no entries.
        if (items.isEmpty()) s.caster.method_43496(
            class_2561.method_43471("message.tvd-vampires.spell_info_nothing").method_27692(class_124.field_1080)
        )
        for (line in items) s.caster.method_43496(class_2561.method_43470(" ").method_10852(line).method_27692(class_124.field_1080))
        return true
    }

    /** A crowd scatters from you. */
    private fun disperse(s: Cast): Boolean {
        val r = 16.0
        var n = 0
        // Only mobs that are class_1308, hostile to the caster and not mighty are affected. Each
        // forgets the caster for 20 + p * 10, and n counts them to decide success.
        for (m in around(s.level, s.caster.method_19538(), r) { it is class_1308 && hostileTo(s.caster, it) && !mighty(it) }) {
            WitchMagic.forget(m as class_1308, s.caster, 20.0 + s.p * 10)
            if (m is class_1314) {
                // Only the x and z parts of away are used, so the path target keeps the mob's
                // current height. It is offset by r from the mob along the caster-to-mob
                // direction, at speed 1.4.
                val away = m.method_19538().method_1020(s.caster.method_19538()).method_1029().method_1021(r)
                m.method_5942().method_6337(m.method_23317() + away.field_1352, m.method_23318(), m.method_23321() + away.field_1350, 1.4)
            }
            n++
        }
        if (n == 0) s.tell("spell_no_mob")
        // Returns false when no mob qualified, after telling the caster.
        return n > 0
    }

    /** Casts an illusion on the target and confuses it. */
    private fun illusion(s: Cast): Boolean {
        val dur = 6.0 + s.p * 3
        WitchMagic.illusion(s.t, s.caster, dur)
        effect(s.t, class_1294.field_5916, dur)
        SpellFx.screen(s.t, 3, 0xD090F0, (dur * 20).toInt())
        return true
    }

    /** Dazes and weakens the target. */
    private fun mindweak(s: Cast): Boolean {
        effect(s.t, ModEffects.DAZED, 6.0 + s.p * 3)
        effect(s.t, class_1294.field_5911, 6.0 + s.p * 3)
        SpellFx.screen(s.t, 3, MIND, 60, 0.5f)
        return true
    }

    /** Shields the target's mind for a few minutes. */
    private fun mindshield(s: Cast): Boolean {
        val t = s.target ?: s.caster
        WitchMagic.flag(t, WitchMagic.MIND_SHIELD, (3.0 + s.p * 2) * 60)
        particles(s.level, class_2398.field_11215, t.method_33571(), 16, 0.3, 0.4)
        return true
    }

    /** Raises a conus around the caster for a few minutes. */
    private fun conus(s: Cast): Boolean {
        WitchMagic.conus(s.level, s.caster, s.caster.method_19538(), 8.0, (3.0 + s.p) * 60)
        SpellEffects.wave(s.level, s.caster.method_19538(), 8.0, 0x505068)
        return true
    }

    /** Holds the target still; mighty targets for a shorter time. */
    private fun halt(s: Cast): Boolean {
        // At p = 1 the base is 6, while a mighty target gets 2.4. The screen then runs 120 or 48
        // respectively.
        val dur = (4.0 + s.p * 2) * (if (mighty(s.t)) 0.4 else 1.0)
        WitchMagic.flag(s.t, WitchMagic.HALTED, dur)
        // Dropping the target keeps a held class_1308 from resuming an attack when flag 7 ends.
        if (s.t is class_1308) s.t.method_5980(null)
        SpellFx.screen(s.t, 5, 0xE0E0FF, (dur * 20).toInt(), 0.6f)
        return true
    }

    /** Strips vervain, vervain sickness and the mind shield from the target. */
    private fun breakshield(s: Cast): Boolean {
        s.t.method_6016(ModEffects.VERVAIN)
        s.t.method_6016(ModEffects.VERVAIN_SICKNESS)
        // Flag 8 is the one mindshield sets and compel checks, so breaking it reopens a target to
        // compulsion.
        WitchMagic.unflag(s.t, WitchMagic.MIND_SHIELD)
        particles(s.level, class_2398.field_11205, s.t.method_33571(), 12, 0.3, 0.2)
        return true
    }

    /** Compulsion: a player charms an unshielded mob; otherwise the target is confused and weakened. */
    private fun compel(s: Cast): Boolean {
        val dur = 15.0 + s.p * 10
        val sub = s.t as? class_1308
        // Charm needs all four conditions: a class_1308 target, not mighty, a class_1657 caster,
        // and no flag 8. Failing any of them gives the fallback instead, which still returns true.
        if (sub != null && !mighty(sub) && s.caster is class_1657
            && !WitchMagic.flagged(sub, WitchMagic.MIND_SHIELD)) {
            WitchMagic.charm(sub, s.caster, dur)
        } else {
            effect(s.t, class_1294.field_5916, 5.0)
            effect(s.t, class_1294.field_5911, 8.0, 1)
            SpellFx.screen(s.t, 3, 0xD060C0, 60, 0.8f)
        }
        return true
    }

    /** A wall of illusion: creatures around are fooled, players around are confused. */
    private fun illusionwall(s: Cast): Boolean {
        val r = 12.0
        var lost = 0
        // The first pass fools harmable non-class_1657 creatures, and only these count toward
        // lost. The second pass over the same radius just confuses harmable class_3222 players.
        for (m in around(s.level, s.caster.method_19538(), r) { harmable(s.caster, it) && it !is class_1657 }) {
            WitchMagic.illusion(m, s.caster, 10.0 + s.p * 4)
            lost++
        }
        for (p in around(s.level, s.caster.method_19538(), r) { it is class_3222 && harmable(s.caster, it) }) {
            effect(p, class_1294.field_5916, 8.0)
            SpellFx.screen(p, 3, 0xD090F0, 160)
        }
        // A caster that is not a class_1657 always succeeds, even when nothing was fooled.
        return lost > 0 || s.caster !is class_1657
    }

    /** Makes the target invisible. */
    private fun invisible(s: Cast): Boolean {
        val t = s.target ?: s.caster
        effect(t, class_1294.field_5905, 20.0 + s.p * 10, 0, false)
        particles(s.level, class_2398.field_11237, t.method_19538().method_1031(0.0, 1.0, 0.0), 10, 0.3, 0.01)
        return true
    }

    /** Make the unseen visible again: reveals invisible, cloaked and glamoured creatures near you and makes them glow. */
    private fun disillusion(s: Cast): Boolean {
        val r = 24.0
        var n = 0
        // A single entity can add up to three to n: one for a removed field_5905 effect, one for
        // an uncloak, one for a cleared glamour. Everyone in range except the caster gets
        // field_5912 for 4.0 regardless.
        for (e in around(s.level, s.caster.method_19538(), r) { it !== s.caster }) {
            if (e.method_6016(class_1294.field_5905)) n++
            if (WitchMagic.uncloak(e)) n++
            if (e is class_3222 && WitchMagic.glamoured(e)) {
                // Calling glamour with a null look and 0.0 duration is how an existing glamour is
                // cleared here.
                WitchMagic.glamour(e, null, 0.0); n++
            }
            effect(e, class_1294.field_5912, 4.0, 0, false)
        }
        SpellEffects.wave(s.level, s.caster.method_19538(), r, 0xF0F0A0)
        if (n == 0) s.tell("spell_nothing_hidden")
        // This returns true even when nothing was hidden; the caster only gets a message.
        return true
    }

    /** Cloaks the target. */
    private fun cloak(s: Cast): Boolean {
        val t = s.target ?: s.caster
        WitchMagic.cloak(t, (2.0 + s.p) * 60)
        particles(s.level, class_2398.field_11237, t.method_19538().method_1031(0.0, 1.0, 0.0), 14, 0.3, 0.01)
        return true
    }

    /** Sets up a decoy for the casting player. */
    private fun decoy(s: Cast): Boolean {
        // A non-player caster fails silently here, unlike suggest, which sends a message first.
        val p = s.player ?: return false
        WitchMagic.decoy(p, 15.0 + s.p * 5)
        return true
    }

    /** Disguises the casting player. */
    private fun glamour(s: Cast): Boolean {
        val p = s.player ?: return false
        // The disguise copies the target if it is alive and not mighty.
        val look = s.target?.takeIf { it.method_5805() && !mighty(it) }
        val dur = 60.0 + s.p * 60
        WitchMagic.glamour(p, look, dur)
        SpellFx.spark(s.level, class_2398.field_11215, s.caster.method_23317(), s.caster.method_23323(0.6),
            s.caster.method_23321(), 40, 0.4, 0.8, 0.4, 0.6)
        sound(s.level, s.caster.method_19538(), class_3417.field_14941, 1f, 1.2f)
        s.tell(
            "spell_glamour", look?.method_5476() ?: class_2561.method_43471("entity.minecraft.villager"),
            Math.round(dur / 60).toInt().coerceAtLeast(1)
        )
        return true
    }

    /** Sets the divert flag on the caster for a few minutes. */
    private fun divert(s: Cast): Boolean {
        val dur = (5.0 + s.p * 3) * 60
        // Flag 9 goes on the caster only, with s.target ignored. At p = 1 the value is 480.
        WitchMagic.flag(s.caster, WitchMagic.DIVERTED, dur)
        return true
    }

    /** A cloak for your party — and you. */
    private fun cloakarea(s: Cast): Boolean {
        val r = 8.0
        for (e in around(s.level, s.caster.method_19538(), r) {
            // Allies are the caster, non-hostile class_1657 entities, and anything whose charmedBy
            // id equals the caster's method_5667. Allies get the field_5905 effect and a
            // WitchMagic cloak for the same (2 + p) * 60.
            it === s.caster || (it is class_1657 && !hostileTo(s.caster, it)) ||
                WitchMagic.charmedBy(it) == s.caster.method_5667()
        }) {
            effect(e, class_1294.field_5905, (2.0 + s.p) * 60, 0, false)
            WitchMagic.cloak(e, (2.0 + s.p) * 60)
        }
        // The particles are spread 4.0 sideways and 0.6 upward around the caster, half the radius
        // used for picking allies.
        s.level.method_14199(class_2398.field_11237, s.caster.method_23317(), s.caster.method_23323(0.5), s.caster.method_23321(),
            40, 4.0, 0.6, 4.0, 0.01)
        return true
    }
}
