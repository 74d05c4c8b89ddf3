/*
 * Runs the witch spells that work on a target: a siphon channel that drains a victim into the
 * witch's magic over several seconds, a self-siphon that turns her own blood into magic, and a
 * sense spell that marks living things and counts spirits nearby. Active holds live in maps keyed
 * by the witch's UUID, so each witch has at most one draw at a time. tickDraws must run every game
 * tick to drain each beat and end draws whose conditions fail. freeVictim lets outside code break
 * every hold on one victim at once.
 */
package name.modid.witch

import java.util.UUID
import kotlin.math.roundToInt
import name.modid.config.TvdConfig
import name.modid.spirit.OtherSide
import name.modid.vampire.Blood
import name.modid.vampire.ModEffects
import name.modid.vampire.VampireCombat
import name.modid.vampire.VampireNpc
import net.minecraft.class_1282
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_7924

object WitchAbilities {

    /**
     * A new draw by the same witch overwrites her previous entry rather than adding a second one.
     */
    private val grips = HashMap<UUID, Grip>()
    private val lifts = HashMap<UUID, Lift>()
    private val draws = HashMap<UUID, Draw>()

    private class Grip(val witch: class_3222, val victim: class_1309, val until: Long, var nextHit: Long)
    /**
     * until is the game time the channel ends; next is the game time of the next drain beat.
     */
    private class Draw(val witch: class_3222, val victim: class_1309, val until: Long, var next: Long) {
        var carry = 0f // fractional blood drained but not yet taken from the victim
    }

    // ---- siphon ----

    /** Open the siphon channel on the victim for SIPHON_SECONDS. */
    private fun draw(witch: class_3222, victim: class_1309): Boolean {
        // Fails before any state changes, telling the witch the victim has nothing to take.
        if (!siphonable(victim)) { tell(witch, "siphon_nothing", victim.method_5476()); return false }
        val level = witch.method_51469()
        // SIPHON_SECONDS of 3.5 gives 70 ticks; the floor of 10 ticks keeps a zero or tiny setting
        // from making a channel that ends at once.
        val ticks = ((TvdConfig.SIPHON_SECONDS.value * 20).roundToInt()).coerceAtLeast(10)
        // The first drain beat comes 5 ticks after casting, not on the casting tick.
        draws[witch.method_5667()] = Draw(witch, victim, level.method_8510() + ticks, level.method_8510() + 5)
        SpellCasting.gesture(witch, 6, ticks, 0xF03030, victim)
        if (TvdConfig.SIPHON_VEINS.value)
            SpellFx.send(level, 22, 0xF03030, witch.method_19538(), null, 0f, ticks, witch, victim, false)
        level.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(),
            class_3417.field_23115, class_3419.field_15248, 1f, 1.6f)
        (victim as? class_3222)?.method_7353(class_2561.method_43469("message.tvd-vampires.siphoned_you", witch.method_5476()), true)
        return true
    }

    /** Clears the vein effect between the witch and her victim. */
    private fun unglow(d: Draw) {
        // Sends effect 22 with the same colour, witch and victim as draw, but with a duration of
        // 0.
        SpellFx.send(d.witch.method_51469(), 22, 0xF03030, d.witch.method_19538(), null, 0f, 0,
            d.witch, d.victim, false)
    }

    /** Turns the witch's own blood into magic, always leaving her two points of blood. */
    fun selfSiphon(witch: class_3222): Boolean {
        val data = Witchcraft.data(witch)
        val room = Witchcraft.maxMagic(witch) - data.magic
        // The setting is cut to a whole number, and the 0.01 floor keeps the division below away
        // from zero.
        val worth = TvdConfig.SIPHON_BLOOD_MAGIC.value.toInt().toFloat().coerceAtLeast(0.01f)
        val blood = (Blood.get(witch) - 2f).coerceAtLeast(0f)
        // With 10 blood, 25 room and worth 4: available blood is 8, room/worth is 6.25, so 6
        // points go and 24 magic is gained.
        val points = minOf(blood, room / worth).toInt()
        if (points <= 0) {
            // "Full" is reported only when not even one point's worth of magic fits; otherwise she
            // has too little blood above the two kept.
            tell(witch, if (room < worth) "self_siphon_full" else "self_siphon_dry")
            return false
        }
        Blood.set(witch, Blood.get(witch) - points)
        data.magic = (data.magic + points * worth).coerceAtMost(Witchcraft.maxMagic(witch))
        Witchcraft.sync(witch)
        SpellCasting.gesture(witch, 1, 12, 0xF03030, null)
        SpellFx.hazeOn(witch, 12, 0xF03030, 1.2f, 16, 0.0, witch.method_17682() * 0.65)
        witch.method_51469().method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(),
            class_3417.field_23116, class_3419.field_15248, 0.7f, 1.7f)
        tell(witch, "self_siphon", points, (points * worth).roundToInt())
        return true
    }

    /** Breaks every grip, lift and draw held on the victim. */
    fun freeVictim(victim: class_1309): Boolean {
        var freed = false
        // filter builds a new list before release, drop and stopDrawing remove entries from the
        // maps, so the maps are not changed while being iterated.
        grips.values.filter { it.victim === victim }.forEach { release(it.witch); freed = true }
        lifts.values.filter { it.victim === victim }.forEach { drop(it.witch, slam = false); freed = true }
        draws.values.filter { it.victim === victim }.forEach { stopDrawing(it.witch); freed = true }
        return freed
    }

    /**
     * Does nothing when the witch has no draw; otherwise clears the veins, ends the gesture and
     * starts an 8 cooldown, the same as a draw ending in tickDraws.
     */
    private fun stopDrawing(witch: class_3222) {
        val d = draws.remove(witch.method_5667()) ?: return
        unglow(d)
        SpellCasting.endGesture(d.witch)
        startCooldown(d.witch, 8)
    }

    private fun tickDraws() {
        // An explicit iterator lets finished draws be removed with it.remove() inside the loop.
        val it = draws.values.iterator()
        while (it.hasNext()) {
            val d = it.next()
            val w = d.witch; val v = d.victim
            val level = w.method_51469()
            // 30.25 is 5.5 squared, so the draw breaks beyond 5.5 blocks; it also breaks on a
            // stunned witch, a different world, timeout, or a victim with half a point or less
            // left to take.
            val held = w.method_5805() && !w.method_31481() && !w.method_6059(ModEffects.STUNNED)
                && v.method_5805() && !v.method_31481() && v.method_37908() === w.method_37908()
                && v.method_5858(w) <= 30.25 && level.method_8510() < d.until && takeable(v) > 0.5f
            if (!held) {
                it.remove(); unglow(d)
                SpellCasting.endGesture(w)
                startCooldown(w, 8)
                continue
            }
            // Between beats only the hold conditions are checked; draining happens once every 10
            // ticks.
            if (level.method_8510() < d.next) continue
            d.next = level.method_8510() + 10 // once a beat
            // This value is read before the drain and written back after it, so any change the
            // hurt calls make to it is undone.
            val held2 = v.method_18798()
            val data = Witchcraft.data(w)
            val room = (Witchcraft.maxMagic(w) - data.magic).coerceAtLeast(0f)
            // Two beats a second, so each takes half the per-second rate: a rate of 2 drains 1 per
            // beat.
            val blood = TvdConfig.SIPHON_BLOOD_RATE.value.toFloat() / 2f
            val magicGain = when {
                // A witch player loses magic rather than blood, never below zero, and both sides
                // are synced.
                v is class_3222 && Witchcraft.data(v).witch -> {
                    val t = minOf(TvdConfig.SIPHON_RATE.value.toFloat() / 2f, takeable(v))
                    Witchcraft.data(v).magic = (Witchcraft.data(v).magic - t).coerceAtLeast(0f)
                    WitchMagic.siphoned(v, t); Witchcraft.sync(v); t
                }
                v is WitchNpc -> {
                    val t = minOf(TvdConfig.SIPHON_RATE.value.toFloat() / 2f, takeable(v))
                    hurt(w, v, t / 3.0); t
                }
                v is class_1657 -> {
                    val tapped = minOf(blood, Blood.get(v)) // sub-point sips carry over rather than rounding to zero
                    d.carry += tapped
                    // At 0.4 per beat the carry reaches 1.2 on the third beat, 1 blood is taken
                    // and 0.2 stays; magic is paid on every beat from tapped.
                    if (d.carry >= 1f) {
                        val whole = d.carry.toInt()
                        Blood.set(v, Blood.get(v) - whole)
                        d.carry -= whole
                    }
                    if (isVampire(v)) hurt(w, v, TvdConfig.SIPHON_HURT.value / 2.0)
                    tapped * TvdConfig.SIPHON_BLOOD_MAGIC.value.toFloat()
                }
                v is VampireNpc -> {
                    val tapped = minOf(blood, Blood.get(v))
                    // NPC vampires lose fractional blood directly, with no carry.
                    Blood.set(v, Blood.get(v) - tapped)
                    hurt(w, v, TvdConfig.SIPHON_HURT.value / 2.0); tapped * TvdConfig.SIPHON_BLOOD_MAGIC.value.toFloat()
                }
                else -> {
                    // any other living thing: drain health instead of blood
                    val life = minOf(blood, v.method_6032())
                    // Health lost is paid out at SIPHON_HEALTH_MAGIC per point.
                    hurt(w, v, life.toDouble())
                    life * TvdConfig.SIPHON_HEALTH_MAGIC.value.toFloat()
                }
            }
            v.method_18799(held2)
            v.field_6007 = false
            // Gain is limited by the room measured before this beat and again by the maximum.
            data.magic = (data.magic + minOf(magicGain, room)).coerceAtMost(Witchcraft.maxMagic(w))
            // a vampire drained dry dies, unless it is an original vampire
            if (TvdConfig.SIPHON_KILLS_VAMPIRES.value && isVampire(v) && !isOriginalVampire(v)
                && Blood.get(v) < 0.5f) {
                v.field_6008 = 0
                // The damage comes from the witch with the SPIRIT_ABSORBED type and an amount of
                // 1.0E6.
                v.method_5643(class_1282(level.method_30349().method_30530(class_7924.field_42534)
                    .method_40290(VampireCombat.SPIRIT_ABSORBED), w, w), 1.0E6f)
                SpellFx.hazeOn(v, 10, 0xF03030, 1.4f, 30, 0.0, v.method_17682() * 0.65)
                level.method_43128(null, v.method_23317(), v.method_23318(), v.method_23321(),
                    class_3417.field_23060, class_3419.field_15248, 1.2f, 0.7f)
            }
            // One sync per beat, after every change to the witch's magic.
            Witchcraft.sync(w)
            val handPos = w.method_19538().method_1031(0.0, w.method_17682() * 0.7, 0.0)
            val chestPos = v.method_19538().method_1031(0.0, v.method_17682() * 0.65, 0.0)
            SpellFx.hazeOn(v, 12, 0xF03030, 0.8f, 12, 0.0, v.method_17682() * 0.65)
            SpellFx.send(level, 1, 0xFF5040,
                handPos.method_1019(w.method_5720().method_1021(0.5)), null, 0.45f, 10)
            SpellFx.screen(v, 1, 0xF03030, 14, 0.5f)
            // With 70 ticks, the beat at +5 leaves 65 (65 % 20 = 5, sound plays) and the beat at
            // +15 leaves 55 (remainder 15, silent), so the sound plays on every other beat.
            if ((d.until - level.method_8510()) % 20 < 10) // a slow, unnerving heartbeat while it lasts
                level.method_43128(null, v.method_23317(), v.method_23318(), v.method_23321(),
                    class_3417.field_23116, class_3419.field_15248, 0.5f, 1.9f)
        }
    }

    // ---- sense the dead ----

    /** Marks the living things within SENSE_RANGE and counts the spirits near the witch. */
    private fun sense(witch: class_3222): Boolean {
        val level = witch.method_51469()
        val r = TvdConfig.SENSE_RANGE.value.toDouble()
        val seconds = TvdConfig.SENSE_SECONDS.value.toDouble()
        // Each living thing that passes sensed within range r is marked for SENSE_SECONDS.
        val found = around(level, witch.method_19538(), r) { sensed(witch, it) }
        found.forEach { WitchMagic.mark(witch, it, seconds) }
        // Counts players other than the witch that are spirits, comparing squared distance with r
        // squared.
        val dead = level.method_18456().count { it !== witch && OtherSide.isSpirit(it) && it.method_5858(witch) <= r * r }
        SpellCasting.gesture(witch, 8, 14, 0xB8A8F8, null)
        SpellFx.send(level, 2, 0xB8A8F8, witch.method_19538(), null, 12f, 24)
        SpellFx.screen(witch, 0, 0xB8A8F8, 20, 0.6f)
        level.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(),
            class_3417.field_26980, class_3419.field_15248, 1.2f, 0.6f)
        // The message key depends on whether any spirits were found; both counts are passed.
        tell(witch, if (dead > 0) "sense_found_dead" else "sense_found", found.size, dead)
        return true
    }

}
