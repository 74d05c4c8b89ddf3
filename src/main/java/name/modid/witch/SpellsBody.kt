/*
 * Registers the body spells with SpellBook and provides lineage, which builds the text the lineage
 * spell sends. Each spell(...) call gives an id, tier, cost, aim, colour and an optional desc
 * lambda that turns p into description arguments, then a body ending in a Boolean. Bodies share no
 * state with each other. They use caster, target, held, level and player from their scope, along
 * with helpers such as effect, particles, sound, tell, around and hurt. On a refusal path a body
 * calls tell with a message key and returns false before any item is consumed or anything is hurt.
 * None of these spells exist until register has run.
 */
package name.modid.witch

import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.vampire.Blood
import name.modid.vampire.BloodParticles
import name.modid.vampire.ModEffects
import name.modid.vampire.VampireNpc
import name.modid.vampire.Vampirism
import name.modid.werewolf.WerewolfBite
import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.Werewolfism
import net.minecraft.class_124
import net.minecraft.class_1294
import net.minecraft.class_1309
import net.minecraft.class_1453
import net.minecraft.class_1463
import net.minecraft.class_1472
import net.minecraft.class_1646
import net.minecraft.class_1657
import net.minecraft.class_1767
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1844
import net.minecraft.class_1847
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3854
import net.minecraft.class_4081

/**
 * Spells that work on a creature's body: healing it, curing it,
 * recolouring it, bottling its blood.
 */
object SpellsBody {
    /**
     * HEAL is the colour argument for painless, heal and resuscitate. BLOOD is used by lineage,
     * gatherblood and bloodblade.
     */
    private const val HEAL = 0xFF80A0
    private const val BLOOD = 0xA01020

    /**
     * with(SpellBook) makes spell, num and the other helpers resolve against SpellBook, so every
     * call below is a member call on it.
     */
    fun register() = with(SpellBook) {
        spell("painless", cost = 3, cooldown = 10.0, aim = Aim.ANY, colour = HEAL,
            numbers = { p -> arrayOf(num(30 + p * 15.0)) }) {
            // strip the hindering effects and ward against more harm
            val who = target ?: caster
            for (e in listOf(class_1294.field_5909, class_1294.field_5916, class_1294.field_5901,
                ModEffects.BROKEN_RIBS, ModEffects.DAZED))
                who.method_6016(e)
            effect(who, class_1294.field_5907, 30.0 + p * 15, 0)
            WitchMagic.endPain(who)
            // The particles start method_17682 + 0.2 above the position, which follows the
            // creature's own height instead of a fixed offset.
            particles(level, class_2398.field_11201, who.method_19538().method_1031(0.0, who.method_17682() + 0.2, 0.0), 2, 0.2)
            true
        }
        spell("pigment", cost = 3, cooldown = 3.0, aim = Aim.CREATURE, colour = 0xFFC060) {
            // The outcome depends only on the runtime type of t. Any type not listed gives false,
            // and the caster is told spell_no_colour.
            val ok = when (val who = t) {
                is class_1472 -> { who.method_6631(class_1767.values()[level.field_9229.method_43048(class_1767.values().size)]); true }
                is class_1646 -> {
                    // Only these seven class_3854 values are candidates, unlike the other
                    // branches, which draw from every value of their enum.
                    val types = listOf(class_3854.field_17071, class_3854.field_17072, class_3854.field_17073,
                        class_3854.field_17074, class_3854.field_17075, class_3854.field_17076, class_3854.field_17077)
                    who.method_7195(who.method_7231().method_16922(types[level.field_9229.method_43048(types.size)]))
                    true
                }
                is class_1453 -> {
                    who.method_47848(class_1453.class_7989.values()[level.field_9229.method_43048(class_1453.class_7989.values().size)])
                    true
                }
                is class_1463 -> {
                    who.method_47853(class_1463.class_7990.values()[level.field_9229.method_43048(class_1463.class_7990.values().size)])
                    true
                }
                else -> false
            }
            if (!ok) tell("spell_no_colour")
            // Particles show only on success, so a refused cast gives the message and no visual
            // effect.
            if (ok) particles(level, class_2398.field_11215, at, 20, 0.4, 0.3)
            ok
        }
        spell("gatherwater", cost = 2, cooldown = 3.0, aim = Aim.ITEM, colour = 0x5AA0FF) {
            // The check comes before method_7934(1), so a wrong item leaves the held stack
            // untouched.
            if (!held.method_31574(class_1802.field_8469)) {
                tell("spell_needs_bottle"); return@spell false
            }
            // One item is taken before the result is built. The method_7960 test below then sees
            // the stack as it is after that removal.
            held.method_7934(1)
            val water = class_1844.method_8061(class_1799(class_1802.field_8574), class_1847.field_8991)
            // an emptied stack takes the water in hand; otherwise it goes
            // into the inventory, or to the ground when that is full
            if (held.method_7960()) caster.method_6122(otherHand, water)
            else if (player != null) {
                // When method_7394 returns false, the stack is passed to method_5775 so it is not
                // lost. A caster with no player takes that path directly.
                if (!player!!.method_31548().method_7394(water)) caster.method_5775(water)
            } else caster.method_5775(water)
            particles(level, class_2398.field_11202, caster.method_19538().method_1031(0.0, 1.2, 0.0), 16, 0.3, 0.1)
            sound(level, caster.method_19538(), class_3417.field_14779, 1f, 1f)
            true
        }
        spell("heal", cost = 8, cooldown = 6.0, aim = Aim.ANY, colour = HEAL,
            numbers = { p -> arrayOf(num(3.0 * p), num(5 + p * 2.0)) }) {
            val who = target ?: caster
            // The amount passed is 6.0 * p, so p = 1.5 gives 9.0. The effect on the next line
            // lasts 5 + 2p, which is 8 for the same p.
            who.method_6025((6.0 * p).toFloat())
            effect(who, class_1294.field_5924, 5.0 + p * 2, 0)
            particles(level, class_2398.field_11201, who.method_19538().method_1031(0.0, who.method_17682() * 0.8, 0.0), 6, 0.4)
            sound(level, who.method_19538(), class_3417.field_43154, 1f, 1.4f)
            true
        }
        spell("lineage", cost = 4, cooldown = 5.0, aim = Aim.CREATURE, colour = BLOOD) {
            // The composed line from lineage goes only to the caster, and the spell never refuses.
            caster.method_43496(lineage(t))
            true
        }
        spell("gatherblood", cost = 6, cooldown = 8.0, aim = Aim.CREATURE, colour = BLOOD, hostile = true,
            numbers = { _ -> arrayOf(num(1.5)) }) {
            // Both checks run before hurt and method_7934, so a refused cast neither harms t nor
            // uses up the held item.
            if (!held.method_31574(class_1802.field_8469)) {
                tell("spell_needs_bottle"); return@spell false
            }
            if (Blood.colour(t) == null) {
                tell("spell_no_blood"); return@spell false
            }
            // Damage of 3.0 is dealt by the caster to t once the bottle and blood checks have
            // passed.
            hurt(caster, t, 3.0)
            held.method_7934(1)
            // isVampire(t) gives the mod's own blood item. Any other creature gives a renamed
            // class_1802.field_8469 stack whose name carries t's display name through the blood_of
            // key.
            val bottle = if (isVampire(t)) class_1799(ModItems.BLOOD_BOTTLE)
            else class_1799(class_1802.field_8469).method_7977(class_2561.method_43469("item.tvd-vampires.blood_of", t.method_5476()))
            // The Sire tag is written for either kind of bottle, but only when t is a class_1657.
            if (t is class_1657) bottle.method_7948().method_10582("Sire", t.method_7334().name)
            // same routing as gatherwater
            if (held.method_7960()) caster.method_6122(otherHand, bottle)
            else if (player != null) {
                if (!player!!.method_31548().method_7394(bottle)) caster.method_5775(bottle)
            } else caster.method_5775(bottle)
            BloodParticles.burst(t, 1, t.method_23317(), t.method_23323(0.6), t.method_23321(), 10, 0.15, 0.15)
            true
        }
        spell("antipoison", cost = 6, cooldown = 6.0, aim = Aim.ANY, colour = 0x60C060) {
            val who = target ?: caster
            // The count covers only the calls that returned true, so effects that were absent add
            // nothing. The spell reports success only if at least one call counted.
            val count = listOf(class_1294.field_5899, class_1294.field_5920, class_1294.field_5903, ModEffects.ROTTEN_BLOOD)
                .count { who.method_6016(it) }
            if (count == 0) tell("spell_nothing_to_cure")
            // The particles are shown whether or not anything was cured.
            particles(level, class_2398.field_11211, who.method_19538().method_1031(0.0, 1.0, 0.0), 10, 0.4)
            count > 0
        }
        spell("detect", cost = 6, cooldown = 5.0, aim = Aim.CREATURE, colour = 0xE0C0FF) {
            val found = WitchMagic.spellsOn(t)
            // Only effects whose method_18792 category equals class_4081.field_18272 are listed,
            // each mapped to its method_5560 text.
            val harmful = t.method_6026()
                .filter { it.method_5579().method_18792() == class_4081.field_18272 }
                .map { it.method_5579().method_5560() }
            caster.method_43496(class_2561.method_43469("message.tvd-vampires.spell_detect", t.method_5476()).method_27692(class_124.field_1076))
            // The "none" line is sent only when both sources are empty. Otherwise the loop sends
            // every entry, with WitchMagic results first, each prefixed with a space.
            if (found.isEmpty() && harmful.isEmpty()) caster.method_43496(class_2561.method_43471("message.tvd-vampires.spell_detect_none").method_27692(class_124.field_1080))
            for (line in found + harmful) caster.method_43496(class_2561.method_43470(" ").method_10852(line).method_27692(class_124.field_1080))
            true
        }
        spell("strength", cost = 8, cooldown = 20.0, aim = Aim.ANY, colour = 0xF0C060,
            numbers = { p -> arrayOf(num(30 + p * 30.0)) }) {
            val who = target ?: caster
            // For p = 1.5, s = 75 with amplifier 0. At p = 2, s = 90 and the first effect's
            // amplifier rises to 1.
            val s = 30.0 + p * 30
            effect(who, class_1294.field_5910, s, if (p >= 2f) 1 else 0)
            effect(who, class_1294.field_5917, s, 0)
            particles(level, class_2398.field_11231, who.method_19538().method_1031(0.0, who.method_17682().toDouble(), 0.0), 3, 0.3)
            true
        }
        spell("ailments", cost = 10, cooldown = 30.0, aim = Aim.SELF, colour = 0x60C060,
            numbers = { p -> arrayOf(num(60 + p * 30.0)) }) {
            // Flag 10 lasts 60 + p * 30, so p = 1 gives 90. The four removals that follow also run
            // on every cast.
            WitchMagic.flag(caster, WitchMagic.AILMENT_WARD, 60.0 + p * 30)
            for (e in listOf(class_1294.field_5899, class_1294.field_5920, class_1294.field_5903, class_1294.field_5916))
                caster.method_6016(e)
            true
        }
        spell("echolocate", cost = 10, cooldown = 10.0, aim = Aim.SELF, colour = 0xC0E0FF,
            numbers = { p -> arrayOf(num(24 + p * 8.0)) }) {
            // The effect reaches radius r = 24 + 8p, but the wave is capped at 24. For p = 2,
            // creatures out to 40 are affected while the visual stops at 24.
            val r = 24.0 + p * 8
            // The identity test (!==) keeps the caster out of its own effect.
            for (e in around(level, caster.method_19538(), r) { it !== caster })
                effect(e, class_1294.field_5912, 5.0, 0, false)
            SpellEffects.wave(level, caster.method_19538(), r.coerceAtMost(24.0), 0xC0E0FF)
            sound(level, caster.method_19538(), class_3417.field_38830, 0.4f, 2f)
            true
        }
        spell("antivenom", cost = 14, cooldown = 20.0, aim = Aim.ANY, colour = 0xC0C0D8) {
            val who = target ?: caster
            // Only class_3222 and VampireNpc can be cured; any other type reports spell_no_venom.
            val ok = when (who) {
                is class_3222 -> if (WerewolfBite.isBitten(who)) {
                    WerewolfBite.cure(who); true
                } else false

                is VampireNpc -> if (who.werewolfBite != -1L) {
                    // For a VampireNpc, any werewolfBite value but -1 counts as bitten. The
                    // value is reset to -1 and venomChanged is called right after the field
                    // changes.
                    who.werewolfBite = -1L; who.venomChanged(); true
                } else false

                else -> false
            }
            if (!ok) tell("spell_no_venom")
            if (ok) particles(level, class_2398.field_11207, who.method_19538().method_1031(0.0, 1.0, 0.0), 16, 0.4, 0.05)
            ok
        }
        spell("bloodblade", cost = 12, cooldown = 30.0, aim = Aim.SELF, colour = BLOOD,
            numbers = { _ -> arrayOf(num(2.0), 25) }) {
            // the blade is paid for in the caster's own blood
            if (caster.method_6032() <= 5f) {
                // The check happens before bleedFor, so a caster at 5 or below pays nothing.
                tell("witch_too_weak_blood"); return@spell false
            }
            WitchMagic.bleedFor(caster, 4f)
            val blade = class_1799(ModItems.BLOOD_BLADE)
            // leave the blade BLOOD_BLADE_HITS uses before it breaks
            blade.method_7974((blade.method_7936() - TvdConfig.BLOOD_BLADE_HITS.value).coerceIn(0, blade.method_7936() - 1))
            // The TvdBloodBlade boolean tag is written on every blade this spell makes.
            blade.method_7948().method_10556("TvdBloodBlade", true)
            // a free other hand takes the blade; otherwise the inventory, or the ground
            val hand = player?.let { if (it.method_5998(otherHand).method_7960()) it else null }
            if (hand != null) hand.method_6122(otherHand, blade)
            else if (player != null) {
                if (!player!!.method_31548().method_7394(blade)) caster.method_5775(blade)
            } else caster.method_5775(blade)
            BloodParticles.burst(caster, 0, caster.method_23317(), caster.method_23323(0.6), caster.method_23321(), 10, 0.2, 0.0)
            true
        }

        spell("moratorium", cost = 18, cooldown = 25.0, aim = Aim.SELF, colour = 0x607090, hostile = true,
            numbers = { p -> arrayOf(num(8.0), num(8 + p * 3.0)) }) {
            // slow and stiffen everything nearby the caster may harm;
            // a player's casting only counts when something was reached
            var hit = 0
            // The radius is a fixed 8, whatever p is. Only p lengthens the effects, to 8 + 3p, so
            // p = 2 gives 14.
            for (e in around(level, caster.method_19538(), 8.0) { harmable(caster, it) }) {
                effect(e, class_1294.field_5909, 8.0 + p * 3, 4)
                effect(e, class_1294.field_5901, 8.0 + p * 3, 2)
                hit++
            }
            SpellEffects.wave(level, caster.method_19538(), 8.0, 0x607090)
            // A caster that is not a class_1657 always reports true. A class_1657 caster reports
            // true only when hit is above zero.
            hit > 0 || caster !is class_1657
        }
        spell("resuscitate", cost = 22, cooldown = 60.0, aim = Aim.CREATURE, colour = HEAL) {
            // The cast proceeds only when method_6032 is at most 30% of method_6063. With a
            // maximum of 20 the limit is 6, so 6.0 passes and 6.5 is refused.
            if (t.method_6032() > t.method_6063() * 0.3f) {
                tell("spell_not_dying"); return@spell false
            }
            t.method_6033(t.method_6063())
            // The loop runs over a toList snapshot, so the removals inside it never change the
            // collection being iterated.
            for (e in t.method_6026().toList())
                // The category test is the same one detect uses, so this clears exactly the
                // effects detect lists as harmful.
                if (e.method_5579().method_18792() == class_4081.field_18272) t.method_6016(e.method_5579())
            effect(t, class_1294.field_5924, 10.0, 1)
            particles(level, class_2398.field_11220, t.method_19538().method_1031(0.0, 1.0, 0.0), 30, 0.4, 0.3)
            sound(level, t.method_19538(), class_3417.field_14931, 0.6f, 1.3f)
            true
        }
    }

    /**
     * Picks a kind message for t with a when whose branch order decides overlaps, then wraps t's
     * display name and that kind in the lineage key, styled with class_124.field_1076. A
     * class_1657 is tested in this order: hybrid (original or not), original, vampire, werewolf,
     * witch and finally human, so a vampire who is also a witch reads as a vampire. Other
     * creatures are checked as VampireNpc, WerewolfEntity and WitchNpc before the bloodless test
     * on Blood.colour. An empty sireName falls back to the plain vampire key.
     */
    fun lineage(t: class_1309): class_2561 {
        val kind: class_2561 = when {
            t is class_1657 && Vampirism.isVampire(t) && Werewolfism.isWerewolf(t) ->
                class_2561.method_43471(if (Vampirism.isOriginal(t)) "message.tvd-vampires.lineage_original_hybrid" else "message.tvd-vampires.lineage_hybrid")

            t is class_1657 && Vampirism.isOriginal(t) -> class_2561.method_43471("message.tvd-vampires.lineage_original")
            t is class_1657 && Vampirism.isVampire(t) -> {
                val sire = Vampirism.data(t).sireName
                if (sire.isNotEmpty()) class_2561.method_43469("message.tvd-vampires.lineage_vampire_of", sire)
                else class_2561.method_43471("message.tvd-vampires.lineage_vampire")
            }

            t is class_1657 && Werewolfism.isWerewolf(t) -> class_2561.method_43471("message.tvd-vampires.lineage_werewolf")
            t is class_1657 && Witchcraft.data(t).witch -> class_2561.method_43471("message.tvd-vampires.lineage_witch")
            t is class_1657 -> class_2561.method_43471("message.tvd-vampires.lineage_human")
            t is VampireNpc -> class_2561.method_43471("message.tvd-vampires.lineage_vampire")
            t is WerewolfEntity -> class_2561.method_43471("message.tvd-vampires.lineage_werewolf")
            t is WitchNpc -> class_2561.method_43471("message.tvd-vampires.lineage_witch")
            Blood.colour(t) == null -> class_2561.method_43471("message.tvd-vampires.lineage_no_blood")
            else -> class_2561.method_43471("message.tvd-vampires.lineage_creature")
        }
        return class_2561.method_43469("message.tvd-vampires.lineage", t.method_5476(), kind).method_27692(class_124.field_1076)
    }


}
