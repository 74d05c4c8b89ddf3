/*
 * Registers witch spells that act on vampires, werewolves, players and other creatures with
 * SpellBook, each as a name, a few numbers, an Aim, a hex value and a body block. Each body reads
 * t, p, caster and level from its receiver and returns true when the spell took effect, or false
 * after telling the caster why it did not. Most bodies branch on the runtime type of t, because
 * VampireNpc, class_3222 players and WerewolfEntity each keep their own blood and knockout state
 * in Blood, Vampirism or the entity itself. Where a spell has a text lambda, it repeats the
 * arithmetic of its body, so the two must change together.
 */
package name.modid.witch

import kotlin.math.roundToInt

import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.vampire.Blood
import name.modid.vampire.Cure
import name.modid.vampire.ModEffects
import name.modid.vampire.ModSounds
import name.modid.vampire.VampireConditions
import name.modid.vampire.VampireNpc
import name.modid.vampire.Vampirism
import name.modid.werewolf.WerewolfEntity

import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1308
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419

/**
 * Witch spells that act on vampires, werewolves and other creatures.
 */
object SpellsCreatures {

    /**
     * None of these spells exist in SpellBook until this runs, and each book.spell call registers
     * exactly one name.
     */
    fun register() {
        val book = SpellBook

        book.spell("wolfbane", 14, 15.0, Aim.CREATURE, 0xC0C0D8, true,
            numbers = { p -> arrayOf(num(20 + p * 10.0)) }
        ) {
            // The isWolf check runs before anything is applied, so a non-wolf gets nothing and the
            // block returns false.
            if (!isWolf(t)) {
                tell("spell_not_wolf")
                return@spell false
            }
            // Duration grows by ten per p, so p = 2 gives 20 + 20 = 40 seconds, the same figure
            // the text lambda shows.
            val secs = 20.0 + p * 10
            effect(t, class_1294.field_5911, secs, 1)   // weakness
            effect(t, class_1294.field_5909, secs, 1)   // slowness
            WitchMagic.dot(t, caster, 1.0 * p, 6.0, 0)
            SpellFx.spark(level, class_2398.field_11249, t.method_23317(), t.method_23323(0.6), t.method_23321(), 12, 0.4, 0.4, 0.4, 0.02)
            true
        }

        book.spell("undesiccate", 14, 30.0, Aim.CREATURE, 0xC03040) {
            // Each type has its own test for being down: a VampireNpc's flag, a player vampire
            // with no blood left, or a werewolf whose down value is 2.
            val down = when (t) {
                is VampireNpc -> t.isDesiccated
                is class_3222 -> Vampirism.isVampire(t) && Blood.get(t) <= 0f
                is WerewolfEntity -> t.down == 2
                else -> false
            }
            if (!down) {
                tell("spell_not_desiccated")
                return@spell false
            }
            // Blood is refilled to half of the maximum for t, so a maximum of 20 becomes 10,
            // before the type-specific wake-up calls run.
            Blood.set(t, Blood.max(t) * 0.5f)
            if (t is VampireNpc) t.wake()
            if (t is WerewolfEntity) t.getUp()
            // Clearing knockedOutUntil to zero ends a player's knockout at once, instead of
            // leaving them down until it runs out.
            if (t is class_3222) Vampirism.data(t as class_1657).knockedOutUntil = 0
            level.method_14199(class_2398.field_11201, t.method_23317(), t.method_23318() + t.method_17682(), t.method_23321(), 4, 0.3, 0.2, 0.3, 0.0)
            true
        }

        book.spell("humanity", 18, 60.0, Aim.CREATURE, 0xFFD0E0,
            numbers = { p -> arrayOf(num(5 + p * 3.0)) }
        ) {
            if (!isVampire(t)) {
                tell("spell_not_vampire")
                return@spell false
            }
            // The text lambda shows 5 + p * 3, and the body multiplies it by 60, so p = 1 gives 8
            // shown and a flag time of 480.
            WitchMagic.flag(t, WitchMagic.HUMANITY, (5.0 + p * 3) * 60)
            // FRENZY is passed to t here, and the target is cleared only for a mob, which keeps a
            // target that last hurt it.
            t.method_6016(ModEffects.FRENZY)
            // A mob keeps its target only if that target is the one that hurt it.
            if (t is class_1308 && t.method_5968() !== t.method_6065()) {
                t.method_5980(null)
            }
            // Only a player gets the chat message; a mob changes without one.
            if (t is class_3222) {
                t.method_7353(class_2561.method_43471("message.tvd-vampires.spell_humanity_you"), true)
            }
            val hp = t.method_19538().method_1031(0.0, t.method_17682() + 0.2, 0.0)
            particles(level, class_2398.field_11201, hp, 3, 0.3)
            true
        }

        book.spell("slumber", 30, 120.0, Aim.CREATURE, 0x8080C0, true,
            numbers = { p -> arrayOf(num(TvdConfig.SLUMBER_SECONDS.value.toDouble() + p * TvdConfig.SLUMBER_SECONDS_PER_POWER.value.toDouble())) }
        ) {
            // With SLUMBER_IMMORTAL_ONLY on, anything that is neither a VampireNpc nor a vampire
            // is refused, and only a player caster is told why.
            if (TvdConfig.SLUMBER_IMMORTAL_ONLY.value && t !is VampireNpc && !Vampirism.isVampire(t)) {
                (caster as? class_3222)?.method_7353(
                    class_2561.method_43469("message.tvd-vampires.slumber_mortal", t.method_5476()), true)
                return@spell false
            }
            // A mighty target gets a fifth of the time. With config values of 10 base and 5 per p,
            // p = 2 gives 20 seconds, or 4 if mighty.
            val secs = (TvdConfig.SLUMBER_SECONDS.value.toDouble() + p * TvdConfig.SLUMBER_SECONDS_PER_POWER.value.toDouble()) * (if (mighty(t)) 0.2 else 1.0)
            WitchMagic.sleep(t, secs, true)
            // The same secs go to both the sleep and the knockout, so the two end together.
            SpellsOffensive.knockOut(caster, t, secs)
            level.method_14199(class_2398.field_11224, t.method_23317(), t.method_23318() + t.method_17682() + 0.3, t.method_23321(), 6, 0.3, 0.2, 0.3, 0.0)
            true
        }

        book.spell("desiccate", 40, 30.0, Aim.CREATURE, 0x8A8A78, true,
            numbers = { arrayOf(num(10.0)) }
        ) {
            // The first branch that matches wins. Vampires and hybrids are drained to zero blood
            // and put down, and every other creature gets ten seconds of the vanilla effects
            // instead.
            when {
                t is VampireNpc -> {
                    Blood.set(t, 0f); t.driedOut(caster)
                }
                t is class_3222 && Vampirism.isVampire(t) -> {
                    // A player vampire is knocked out for 200, which at twenty ticks a second
                    // lines up with the 10 shown by the text lambda.
                    Blood.set(t, 0f); VampireConditions.knockOut(t, 200, false)
                }
                t is WerewolfEntity && t.isHybrid -> {
                    Blood.set(t, 0f); t.driedOut(caster)
                }
                else -> {
                    effect(t, class_1294.field_5920, 10.0, 1)   // wither
                    effect(t, class_1294.field_5909, 10.0, 2)   // slowness
                    effect(t, class_1294.field_5911, 10.0, 1)   // weakness
                }
            }
            // The sound and particles play whichever branch ran, so the spell always returns true.
            ModSounds.play(t, ModSounds.DESICCATE, 1f, 1f, 0.6, class_3419.field_15248)
            level.method_14199(class_2398.field_22247, t.method_23317(), t.method_23323(0.6), t.method_23321(), 30, 0.3, 0.5, 0.3, 0.02)
            true
        }

        book.spell("cure", 60, 120.0, Aim.CREATURE, 0xFFF4E0) {
            // Hybrid werewolves are handled before the vampire test, so they are unmade whatever
            // isVampire says about them.
            if (t is WerewolfEntity && t.isHybrid) {
                t.unmakeHybrid()
                val hp = t.method_19538().method_1031(0.0, 1.0, 0.0)
                SpellEffects.burst(level, hp, 0xFFF4E0, 40, 0.6)
                sound(level, t.method_19538(), class_3417.field_14905, 1f, 1f)   // zombie villager cure
                return@spell true
            }
            if (!isVampire(t)) {
                tell("spell_not_vampire")
                return@spell false
            }
            when (val target = t) {
                is VampireNpc -> if (!Cure.cure(target)) return@spell false
                is class_3222 -> {
                    // When WITCH_CURE_PLAYERS is off, the player is drained and knocked out as
                    // desiccate does, and the spell still counts as cast.
                    if (!TvdConfig.WITCH_CURE_PLAYERS.value) {
                        // Curing players is off: drain and knock them out instead.
                        Blood.set(target, 0f)
                        VampireConditions.knockOut(target, 200, false)
                        tell("spell_cure_players_off")
                        return@spell true
                    }
                    // The result of Cure.cure is ignored for players, so the burst and sound play
                    // even if it changed nothing.
                    Cure.cure(target)
                }
                else -> return@spell false
            }
            val hp = t.method_19538().method_1031(0.0, 1.0, 0.0)
            SpellEffects.burst(level, hp, 0xFFF4E0, 40, 0.6)
            sound(level, t.method_19538(), class_3417.field_14905, 1f, 1f)   // zombie villager cure
            true
        }

        book.spell("makecure", 90, 600.0, Aim.SELF, 0xFFD8A0,
            numbers = { arrayOf(num(TvdConfig.CURE_SPELL_MAGIC.value.toDouble())) }
        ) {
            // Only a class_3222 caster can make the cure; any other caster fails silently.
            val c = (caster as? class_3222) ?: return@spell false
            if (!TvdConfig.THE_CURE.value) { tell("cure_off"); return@spell false }
            val magic = Witchcraft.totalMagic(c)
            // The message passes the required magic and the caster's total rounded to a whole
            // number, so 37.6 against a need of 50 shows 50 and 38.
            if (magic < TvdConfig.CURE_SPELL_MAGIC.value) {
                tell("spell_needs_magic", TvdConfig.CURE_SPELL_MAGIC.value, magic.roundToInt())
                return@spell false
            }
            val needs = listOf(class_1802.field_8469, ModItems.VAMPIRE_HEART, ModItems.WHITE_OAK_ASH, ModItems.VERVAIN, class_1802.field_8463)
            // Every slot in the inventory is searched for each of the five ingredients. Because
            // the creative check sits inside the filter, a creative player never has anything
            // missing.
            val inv = c.method_31548()
            // Creative players need no ingredients.
            val missing = needs.filter { item ->
                !c.method_7337() && (0 until inv.method_5439()).none { inv.method_5438(it).method_31574(item) }
            }
            if (missing.isNotEmpty()) {
                // The missing item names are joined with ", " into one text, with no comma before
                // the first name.
                val names = class_2561.method_43473()
                missing.forEachIndexed { i, item ->
                    names.method_27693(if (i > 0) ", " else "").method_10852(item.method_7848())
                }
                tell("cure_spell_missing", names)
                return@spell false
            }
            // Exactly one of each ingredient is taken from the first slot that holds it. The
            // earlier check guarantees that first finds a slot, so it cannot throw.
            if (!c.method_7337()) needs.forEach { item ->
                val slot = (0 until inv.method_5439()).first { inv.method_5438(it).method_31574(item) }
                inv.method_5438(slot).method_7934(1)
            }
            val cure = class_1799(ModItems.THE_CURE)
            // If the insert into the inventory reports failure, the cure goes to c.method_7328
            // instead, so it is not lost.
            if (!inv.method_7394(cure)) c.method_7328(cure, false)
            val at = caster.method_19538()
            SpellFx.send(level, 4, 0xFFD8A0, at, radius = 1.0f, ticks = 40)
            SpellFx.send(level, 1, 0xFFE8C0, at.method_1031(0.0, 1.2, 0.0), radius = 1.8f, ticks = 20)
            SpellFx.hazeOn(caster, 9, 0xFFD8A0, 2.4f, 30)
            sound(level, at, class_3417.field_14978, 1f, 0.7f)   // brewing stand brew
            sound(level, at, class_3417.field_14905, 0.6f, 1.2f)   // zombie villager cure
            tell("cure_spell_made")
            true
        }

        book.spell("makevampire", 80, 600.0, Aim.SELF, 0x8A0A16) {
            // Only a class_3222 caster can cast this, and its success is whatever
            // OriginalCreation.originalBlood returns.
            val c = (caster as? class_3222) ?: return@spell false
            OriginalCreation.originalBlood(c)
        }

        book.spell("creation", 120, 1200.0, Aim.SELF, 0x5A0410,
            numbers = { arrayOf(TvdConfig.CREATION_STAT_COST.value.toString()) }
        ) {
            // The result comes from OriginalCreation.cast. The text lambda only shows the
            // CREATION_STAT_COST value and checks nothing itself.
            val c = (caster as? class_3222) ?: return@spell false
            OriginalCreation.cast(c)
        }

        book.spell("immortal", 80, 600.0, Aim.SELF, 0xFFD080,
            numbers = { arrayOf(num(30 + it * 20.0)) }
        ) {
            // With p = 1 this gives 50 seconds, and the effect gets 50 * 20 = 1000 ticks of the
            // same span as the flag.
            val secs = 30.0 + p * 20
            WitchMagic.flag(caster, WitchMagic.IMMORTAL, secs)
            caster.method_6092(class_1293(
                class_1294.field_5924, (secs * 20).roundToInt(), 1, false, false, false))
            (caster as? class_3222)?.method_7353(
                class_2561.method_43469("message.tvd-vampires.spell_immortal", secs.roundToInt()), true)
            level.method_14199(class_2398.field_11240, caster.method_23317(), caster.method_23323(0.5),
                caster.method_23321(), 30, 0.4, 0.6, 0.4, 0.03)
            true
        }
    }
}
