/*
 * Runs the Hollow-born witch's water and earth spells and keeps the server-side state they leave
 * behind. Cast entry points such as wave, rupture, tempest, quake, devour and collapse either act
 * at once or schedule work through WitchMagic.later. Storms, sours and quakes live in maps keyed
 * by player UUID and in a list, and helpers like regenFactor, powerFactor, inTempest and inQuake
 * read them. One end-of-tick handler, wired in register, expires that state, spawns ambient bolts,
 * refreshes movement slows every ten ticks and sends the presence message every forty. The same
 * register also hooks damage for souring, tempest lightning and refused freezing.
 */
package name.modid.witch

import java.util.UUID

import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.spirit.Astral
import name.modid.spirit.Possession
import name.modid.vampire.Modifiers

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1322
import net.minecraft.class_1538
import net.minecraft.class_1657
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2540
import net.minecraft.class_2561
import net.minecraft.class_2902
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3532
import net.minecraft.class_5134
import net.minecraft.class_8103
import net.minecraft.server.MinecraftServer

/** Hollow witch storms — the arcs and the floods, and the hunger of a soul at rest. */
object WitchHollow {

    /**
     * Channel for the message built by tellStorm: entity id, x, z, then a tick count, where 0
     * pulls the column.
     */
    val TEMPEST_PACKET: class_2960 = TvdVampires.id("hollow_tempest")

    /**
     * Channel for glare's message: entity id, tick count, then the glow strength as a float.
     */
    val EYES_PACKET: class_2960 = TvdVampires.id("hollow_eyes")

    private const val BLUE = 0x50A0FF
    private const val DEEP = 0x2850D0

    /** Who can call water — Hollow-born witches only, when the config allows it. */
    fun hydro(player: class_1657): Boolean =
        TvdConfig.HYDROKINESIS.value && Witchcraft.data(player).witch && Witchcraft.trait(player).has(WitchTrait.HOLLOW_BORN)

    /** Pale coals kindling behind the eyes — [ticks] of them. Other players see them too. */
    fun glare(player: class_3222, ticks: Int = 30) {
        // Nothing is sent unless HOLLOW_EYES is on and the player is both a witch and Hollow-born;
        // hydro tests the same pair against a different config switch.
        if (!TvdConfig.HOLLOW_EYES.value || !Witchcraft.data(player).witch
            || !Witchcraft.trait(player).has(WitchTrait.HOLLOW_BORN)
        ) return
        // The hollow level sets how hard the glow burns (0..1).
        val buf: class_2540 = PacketByteBufs.create()
        buf.method_10804(player.method_5628())
        buf.method_10804(ticks)
        // hollowGlow is divided by 100, so a stored 75 goes out as 0.75.
        buf.writeFloat(Witchcraft.data(player).hollowGlow / 100f)
        // Each tracking player gets its own copy, all taken before the original buffer is sent;
        // the original goes to the player last, so the caster sees their own glow too.
        PlayerLookup.tracking(player).forEach { ServerPlayNetworking.send(it, EYES_PACKET, class_2540(buf.copy())) }
        ServerPlayNetworking.send(player, EYES_PACKET, buf)
    }

    /** Tell every player in the witch's level who calls the storm, and for how long ([ticks]; 0 pulls it). */
    private fun tellStorm(witch: class_3222, ticks: Int) {
        val buf: class_2540 = PacketByteBufs.create()
        buf.method_10804(witch.method_5628())
        // The column rises from that point in the sky — where the witch stands now.
        buf.writeDouble(witch.method_23317())
        buf.writeDouble(witch.method_23321())
        // A count of 0 is how endTempest and the tick loop end the column.
        buf.method_10804(ticks)
        // Every player in the witch's level gets a copy, not only nearby ones; the original buffer
        // itself is never sent.
        witch.method_51469().method_18456().forEach { ServerPlayNetworking.send(it, TEMPEST_PACKET, class_2540(buf.copy())) }
    }

    /** Whether the player carries the Hollow-born trait, while witch traits are on. */
    fun hollow(player: class_1657): Boolean =
        TvdConfig.WITCH_TRAITS.value && Witchcraft.trait(player).has(WitchTrait.HOLLOW_BORN)

    /**
     * until is the level time the storm ends; nextBolt is the level time of the next ambient bolt,
     * moved forward by the tick loop each time one falls.
     */
    private class Storm(val witch: class_3222, val level: class_3218, val until: Long, var nextBolt: Long)
    /**
     * Keyed by the caster's UUID, so a witch has at most one storm and a recast overwrites the old
     * entry.
     */
    private val storms = HashMap<UUID, Storm>()

    /** The pull is over — card, column and weather. Safe to call when it is not. */
    fun endTempest(witch: class_3222) {
        // Removing first means a second call returns here at once, so the stop message, weather
        // call and chat line go out only once per storm.
        val storm = storms.remove(witch.method_5667()) ?: return
        tellStorm(witch, 0)
        // The weather call targets the level the storm was cast in, which need not be where the
        // witch now stands.
        storm.level.method_27910(6000, 0, false, false)
        witch.method_7353(class_2561.method_43471("message.tvd-vampires.tempest_ended"), true)
        Witchcraft.sync(witch)
    }

    /** Whether the player's own tempest is still running. */
    fun inTempest(player: class_1657): Boolean =
        storms[player.method_5667()]?.let { it.until > player.method_37908().method_8510() } ?: false

    /** The Tempest's calm — how much of their wounds the weather knits for its caster. */
    fun regenFactor(player: class_1657): Float {
        // Example: with TEMPEST_REGEN at 50 the caster's factor is 1.5; outside their own running
        // tempest it stays 1.
        val storm = if (inTempest(player)) 1f + (TvdConfig.TEMPEST_REGEN.value / 100f) else 1f
        // Corrupted Ground — another's sour stretch nearby — cuts that healing.
        val r = TvdConfig.CORRUPTED_RADIUS.value.toDouble()
        // A sour only counts when it belongs to someone else, shares the player's level, has not
        // expired and its owner is within CORRUPTED_RADIUS by squared distance. With
        // CORRUPTED_REGEN at 40 a factor of 1.5 drops to 0.9.
        return if (!sours.isEmpty() && sours.values.any {
                it.witch !== player && it.witch.method_37908() === player.method_37908() && it.until > player.method_37908().method_8510()
                    && it.witch.method_5858(player) <= r * r
            }
        ) storm * (1f - TvdConfig.CORRUPTED_REGEN.value / 100f) else storm
    }

    /** The Tempest's gift to its caster — their spells hit a fraction harder. */
    fun powerFactor(player: class_1657): Float =
        if (inTempest(player)) 1f + TvdConfig.TEMPEST_POWER.value / 100f else 1f

    /** Devour — the witch gapes their body open; the shell stands, gutted, waiting. */
    fun devour(witch: class_3222): Boolean {
        // DEVOUR_SECONDS is read once, so the flag length, the haze and the chat line all use the
        // same value.
        val seconds = TvdConfig.DEVOUR_SECONDS.value
        // Flag 27 is the one devours checks and clears, so one swallowed spell ends the devour
        // early.
        WitchMagic.flag(witch, WitchMagic.DEVOURING, seconds, witch)
        val level = witch.method_51469()
        // The effects are placed on the entity from WitchAbilities.bodyOf, so they show where that
        // body stands.
        val body: class_1309 = WitchAbilities.bodyOf(witch)
        // Example: 12.5 seconds gives 250 ticks, capped to 200, so the haze never outlasts ten
        // seconds even when the flag does.
        val haze = (seconds * 20).roundToInt().coerceAtMost(200)
        SpellFx.hazeOn(body, 33, BLUE, 3.2f, haze, 0.0, body.method_17682() * 0.6)
        val mouth = body.method_19538().method_1031(0.0, body.method_17682() * 0.6, 0.0)
        SpellFx.send(level, 28, BLUE, mouth, null, -3.5f, 30, body)
        level.method_43128(null, body.method_23317(), body.method_23318(), body.method_23321(), class_3417.field_28081, class_3419.field_15248, 1f, 0.6f)
        witch.method_7353(
            class_2561.method_43469("message.tvd-vampires.devour_open", seconds.roundToInt()), true
        )
        // There is no failure path; the cast always reports success.
        return true
    }

    /** True when the target swallows the spell — a devouring player takes its cost as magic. */
    fun devours(target: class_1309, caster: class_1309, spell: Spell?, cost: Float = spell?.cost?.toFloat() ?: 0f): Boolean {
        // Witch NPCs decide for themselves.
        if (target is WitchNpc) return WitchCounter.bossSwallows(target, caster, spell)
        // Only a server player carrying flag 27 can swallow; any other target lets the spell
        // through.
        if (target !is class_3222 || !WitchMagic.flagged(target, WitchMagic.DEVOURING)) return false
        // Forbidden spells are too strong to swallow.
        if (spell != null && spell.forbidden) {
            target.method_7353(class_2561.method_43471("message.tvd-vampires.devour_too_strong"), true)
            // The flag is left in place here, so a later spell that is not forbidden can still be
            // swallowed while the devour lasts.
            return false
        }
        // Clearing the flag before granting magic makes each devour swallow at most one spell.
        WitchMagic.unflag(target, WitchMagic.DEVOURING)
        val data = Witchcraft.data(target)
        // The gain is capped at maxMagic: with 80 magic, a cost of 30 and a cap of 100 the result
        // is 100. With a null spell and no cost passed, the gain is 0.
        data.magic = (data.magic + cost).coerceAtMost(Witchcraft.maxMagic(target))
        Witchcraft.sync(target)
        val level = target.method_51469()
        level.method_14199(class_2398.field_23190, target.method_23317(), target.method_23323(0.6), target.method_23321(), 40, 0.4, 0.6, 0.4, 0.3)
        level.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(), class_3417.field_38060, class_3419.field_15248, 0.4f, 1.8f)
        level.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(), class_3417.field_14891, class_3419.field_15248, 0.8f, 1.5f)
        val mouth = target.method_19538().method_1031(0.0, 1.0, 0.0)
        SpellFx.send(level, 28, BLUE, mouth, null, -2.4f, 18, target)
        SpellFx.hazeOn(target, 33, BLUE, 3.0f, 18, 0.0, target.method_17682() * 0.6)
        SpellFx.screen(target, 0, BLUE, 16, 0.8f)
        target.method_7353(
            class_2561.method_43469("message.tvd-vampires.devoured", caster.method_5476(), cost.roundToInt()), true
        )
        // Only a server-player caster is told; any other caster gets no message.
        if (caster is class_3222) caster.method_7353(
            class_2561.method_43469("message.tvd-vampires.spell_devoured", target.method_5476()), true
        )
        return true
    }

    /** Wave of the Deep — a slow blue rising of the water under the floor. */
    fun wave(witch: class_3222): Boolean {
        val level = witch.method_51469()
        val data = Witchcraft.data(witch)
        val r = TvdConfig.WAVE_RADIUS.value
        // Damage grows linearly from level 1 and is scaled by powerFactor. Example: WAVE_DAMAGE 6,
        // per-level 1, level 3 gives 8, and 9.6 inside the caster's tempest at 20% power.
        val damage = (TvdConfig.WAVE_DAMAGE.value + TvdConfig.WAVE_DAMAGE_PER_LEVEL.value * (data.level - 1)) * powerFactor(witch)
        val spot = witch.method_19538()
        SpellCasting.gesture(witch, 3, 8, BLUE, null)
        val base = spot.method_1031(0.0, 1.0, 0.0)
        SpellFx.send(level, 1, BLUE, base, null, 3.2f, 14)
        // The rising column, then the spreading rim.
        SpellFx.send(level, 2, BLUE, spot, null, r.toFloat(), 16)
        // The deeper ring is two thirds of r and lasts longer than the outer one.
        SpellFx.send(level, 2, DEEP, spot.method_1031(0.0, 0.05, 0.0), null, (r * 0.66).toFloat(), 22)
        SpellFx.send(level, 17, BLUE, spot.method_1031(0.0, 0.2, 0.0), null, r.toFloat(), 26)
        SpellFx.hazeOn(witch, 9, BLUE, (r * 1.2).toFloat(), 20, 0.0, 1.0)
        SpellFx.screen(witch, 0, BLUE, 16, 0.7f)
        level.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(), class_3417.field_38830, class_3419.field_15248, 1.2f, 0.7f)
        level.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(), class_3417.field_14865, class_3419.field_15248, 0.6f, 1.4f)

        // Targets exclude the caster, anyone harmable rejects, and anyone whose charmedBy UUID
        // equals the caster's.
        for (t in around(level, spot, r) { it !== witch && harmable(witch, it) && WitchMagic.charmedBy(it) != witch.method_5667() }) {
            // A devouring target takes no damage, push or illusion, and gains cost(10) as magic
            // instead.
            if (devours(t, witch, null, WitchAbilities.cost(WitchAbilities.WAVE))) continue
            // Falloff runs from 1.0 at the centre to 0.5 at r and beyond: with r 6, a target 3
            // away gets 1 - 0.5 * 0.5 = 0.75.
            val dist = (1.0 - (t.method_5739(witch) / r).coerceIn(0.0, 1.0) * 0.5)
            // mighty targets take 40% of the damage here and 30% of the push below.
            hurt(witch, t, damage * dist * (if (mighty(t)) 0.4 else 1.0))
            // Push grows by 0.03 per level: at level 10 the base is 1.5 before falloff.
            push(t, spot, (1.2 + 0.03 * data.level) * dist * (if (mighty(t)) 0.3 else 1.0), 0.5)
            (t as? class_1308)?.method_5942()?.method_6340()
            SpellFx.screen(t, 0, BLUE, 20, 1.0f)
            SpellFx.hazeOn(t, 9, BLUE, 1.6f, 14)
            // Players caught in the wave may be shown an illusion.
            if (t is class_3222 && TvdConfig.WAVE_ILLUSION.value) illude(t, TvdConfig.WAVE_ILLUSION_SECONDS.value)
        }
        return true
    }

    /** Illusion packet — lists the other players the victim's client should disguise. */
    val ILLUSION_PACKET: class_2960 = TvdVampires.id("hollow_illusion")

    /** Sends [victim] [seconds] of illusion, naming every online player but them. */
    fun illude(victim: class_3222, seconds: Double) {
        val buf: class_2540 = PacketByteBufs.create()
        // Seconds become ticks and are truncated: 2.5 seconds sends 50.
        buf.method_10804((seconds * 20).toInt())
        // The list holds every player on the server in any level, minus the victim; with no one
        // else online the count is 0 and no UUIDs follow.
        val others = victim.field_13995.method_3760().method_14571().filter { it !== victim }
        buf.method_10804(others.size)
        for (o in others) buf.method_10797(o.method_5667())
        ServerPlayNetworking.send(victim, ILLUSION_PACKET, buf)
    }

    /** Rupture — the ground at [at] breaks after a beat, and throws everyone on it upward. */
    fun rupture(witch: class_3222, at: class_243): Boolean {
        val level = witch.method_51469()
        val data = Witchcraft.data(witch)
        val r = TvdConfig.RUPTURE_RADIUS.value
        // Damage is fixed now, at cast time, so powerFactor and level are settled before the
        // delayed blow lands.
        val damage = (TvdConfig.RUPTURE_DAMAGE.value + TvdConfig.RUPTURE_DAMAGE_PER_LEVEL.value * (data.level - 1)) * powerFactor(witch)
        SpellCasting.gesture(witch, 0, 4, BLUE, null)
        // The warning effect lasts the delay plus 50 ticks, so it is still showing when the ground
        // breaks.
        SpellFx.send(level, 31, BLUE, at, null, (r * 1.2).toFloat(), TvdConfig.RUPTURE_DELAY_TICKS.value + 50)
        level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_23116, class_3419.field_15248, 0.8f, 1.6f)

        // This block runs RUPTURE_DELAY_TICKS later; at and level are captured, so the blow lands
        // where it was aimed even if the witch has moved.
        WitchMagic.later(level, TvdConfig.RUPTURE_DELAY_TICKS.value) {
            SpellFx.send(level, 18, BLUE, at, null, r.toFloat(), 22)
            SpellFx.send(level, 9, BLUE, at.method_1031(0.0, 1.0, 0.0), null, (r * 2.0).toFloat(), 14)
            level.method_14199(class_2398.field_22246, at.field_1352, at.field_1351 + 0.2, at.field_1350, 60, r * 0.3, 0.3, r * 0.3, 0.25)
            level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15152, class_3419.field_15248, 0.9f, 1.5f)
            level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_23117.comp_349(), class_3419.field_15248, 1.0f, 0.8f)
            // The burst effects always play, but if the witch fails method_5805 by then, nobody is
            // hurt or thrown.
            if (!witch.method_5805()) return@later
            // The search reaches r + 0.5 and skips anyone 8 or more blocks above the point, so
            // those high overhead are spared.
            for (t in around(level, at, r + 0.5) {
                it !== witch && it.method_23318() < at.field_1351 + 8.0 && harmable(witch, it) && WitchMagic.charmedBy(it) != witch.method_5667()
            }) {
                if (devours(t, witch, null, WitchAbilities.cost(WitchAbilities.RUPTURE))) continue
                hurt(witch, t, damage * (if (mighty(t)) 0.4 else 1.0))
                // Horizontal speed is cut to 30% and vertical speed is replaced outright: 1.05 for
                // most, 0.4 for mighty targets.
                t.method_18799(class_243(t.method_18798().field_1352 * 0.3, if (mighty(t)) 0.4 else 1.05, t.method_18798().field_1350 * 0.3))
                t.field_6037 = true
                (t as? class_1308)?.method_5942()?.method_6340()
                SpellFx.screen(t, 0, BLUE, 20, 1.0f)
            }
        }
        return true
    }

    /** Tempest of the Hollow — the weather does as it is told, for a while, wherever it is standing. */
    fun tempest(witch: class_3222): Boolean {
        val level = witch.method_51469()
        // Without this dimension property the cast fails and returns false, leaving no storm entry
        // and no weather change.
        if (!level.method_8597().comp_642()) {
            witch.method_7353(class_2561.method_43471("message.tvd-vampires.tempest_no_sky"), true)
            return false
        }
        val seconds = TvdConfig.TEMPEST_SECONDS.value
        // Example: 60 seconds gives 1200 ticks, so the storm's until is the current level time
        // plus 1200.
        val ticks = seconds * 20
        level.method_27910(0, ticks, true, true)
        // The first ambient bolt is due 30 ticks after the cast.
        storms[witch.method_5667()] = Storm(witch, level, level.method_8510() + ticks, level.method_8510() + 30)
        tellStorm(witch, ticks)
        SpellCasting.gesture(witch, 3, 30, BLUE, null)
        val spot = witch.method_19538()
        SpellFx.send(level, 4, BLUE, spot, null, 1.6f, 60)
        SpellFx.aura(witch, BLUE, 80)
        level.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(), class_3417.field_14865, class_3419.field_15252, 4.0f, 0.6f)
        level.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(), class_3417.field_14792, class_3419.field_15248, 0.4f, 1.6f)
        level.method_18456().forEach {
            // Only players within 128 blocks are told, compared as squared distances.
            if (it.method_5858(witch) < 128.0 * 128.0)
                it.method_7353(class_2561.method_43471("message.tvd-vampires.tempest_rises").method_27692(class_124.field_1078), true)
        }
        Witchcraft.sync(witch)
        return true
    }

    /** The storm's answer when its witch strikes someone — a chance of lightning on the victim. */
    private fun stormStrike(witch: class_3222, victim: class_1309) {
        // The roll from method_43048(100) must be below TEMPEST_LIGHTNING to strike, so that
        // setting reads as a percent; a victim for which method_29504 holds is skipped at once.
        if (victim.method_29504() || witch.method_6051().method_43048(100) >= TvdConfig.TEMPEST_LIGHTNING.value) return
        val level = witch.method_51469()
        // A beat later, at them — and never for a corpse.
        WitchMagic.later(level, 2) {
            // Checked again after the two-tick delay, since the victim may have died or been
            // removed in between.
            if (!victim.method_5805() || victim.method_31481()) return@later
            val bolt = class_1299.field_6112.method_5883(level) ?: return@later
            bolt.method_24203(victim.method_23317(), victim.method_23318(), victim.method_23321())
            bolt.method_29498(true)
            level.method_8649(bolt)
            // The bolt is spawned at the victim and also handed to them directly through
            // method_5800.
            victim.method_5800(level, bolt)
        }
    }

    /** Collapse — every working the witches cast yields, in a circle: motion, wards, holds, presences. */
    fun collapse(witch: class_3222): Boolean {
        val level = witch.method_51469()
        val r = TvdConfig.COLLAPSE_RADIUS.value.toDouble()
        val spot = witch.method_19538()
        // ended counts every working cleared and is shown in the final chat line; helpers return
        // either a count or a Boolean that adds one.
        var ended = 0
        // The workings themselves — the flying things fall where they stand.
        ended += SpellCasting.cancelNear(level, spot, r, witch)
        ended += WitchMagic.siphonPlace(level, witch, r)
        ended += WitchAbilities.releaseNear(level, spot, r, witch)
        // Everything held on or by those nearby.
        for (t in around(level, spot, r) { it !== witch }) {
            ended += WitchMagic.dispel(t, true)
            if (WitchMagic.clearHolds(t)) ended++
            ended += WitchMagic.cleanse(t)
            // Flag 27 is devour's, so collapse also closes any open devour nearby.
            for (f in intArrayOf(26, 27)) if (WitchMagic.unflag(t, f)) ended++
            if (Possession.expel(t)) ended++
            if (t is class_3222) {
                // Astral projection and channels both end with the reason spell_collapsed.
                if (Astral.projecting(t)) { Astral.end(t, "spell_collapsed"); ended++ }
                if (WitchChannel.channelling(t)) { WitchChannel.end(t, "spell_collapsed"); ended++ }
                SpellFx.screen(t, 5, 0x202840, 40, 0.8f)
            }
        }
        // Other witches' storms nearby yield too.
        storms.values.filter { it.witch !== witch && it.level == level && it.witch.method_5858(witch) <= r * r }.forEach { endTempest(it.witch) }
        SpellCasting.gesture(witch, 1, 14, 0x202840, null)
        // The ring's size is capped at 40 whatever COLLAPSE_RADIUS is.
        SpellFx.send(level, 2, 0x8090C0, spot, null, r.toFloat().coerceAtMost(40f), 30)
        SpellFx.hazeOn(witch, 13, 0x202840, 12f, 30, 0.0, 1.0)
        SpellFx.screen(witch, 5, 0x202840, 30, 0.6f)
        level.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(), class_3417.field_19344, class_3419.field_15248, 1.5f, 0.5f)
        level.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(), class_3417.field_15081, class_3419.field_15248, 0.8f, 0.5f)
        witch.method_7353(class_2561.method_43469("message.tvd-vampires.collapse_done", ended), true)
        return true
    }

    // ── Corrupted Ground — a Hollow-born struck by a witch sours the ground around them
    // for a while: others nearby heal less.
    private class Sour(val witch: class_3222, val until: Long)
    /**
     * Keyed by the struck player's UUID, one active sour each; regenFactor scans every entry.
     */
    private val sours = HashMap<UUID, Sour>()
    /**
     * The level time before which a new sour for that UUID is refused; entries are overwritten,
     * never removed here.
     */
    private val sourAgainAt = HashMap<UUID, Long>()

    /** Sours the ground around a struck Hollow-born, at most once per cooldown. */
    private fun struck(witch: class_3222) {
        /**
         * The player passed in is the struck Hollow-born, so the sour is centred on them.
         */
        val now = witch.method_37908().method_8510()
        /**
         * A new sour needs no active one and the cooldown passed. Example: seconds 10 and cooldown
         * 20 at time 1000 give until 1200 and a next chance at 1600, so the cooldown counts from
         * the sour's start.
         */
        if (sours.containsKey(witch.method_5667()) || (sourAgainAt[witch.method_5667()] ?: 0L) > now) return
        val seconds = TvdConfig.CORRUPTED_SECONDS.value
        sours[witch.method_5667()] = Sour(witch, now + seconds * 20L)
        sourAgainAt[witch.method_5667()] = now + (seconds + TvdConfig.CORRUPTED_COOLDOWN.value) * 20L
        val level = witch.method_51469()
        val spot = witch.method_19538()
        SpellFx.send(level, 2, 0x607080, spot, null, 24f, 40)
        SpellFx.hazeOn(witch, 13, 0x304050, 10f, 60, 0.0, 0.5)
        level.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(), class_3417.field_37364, class_3419.field_15248, 1.5f, 0.6f)
        witch.method_7353(class_2561.method_43469("message.tvd-vampires.corrupted_ground", seconds), true)
    }

    // ── Earthquake — the card shakes the floor around the hand for a while: everything on it
    // is slowed and falls harder, Hollow-born witches excepted.
    private class Quake(val witch: UUID, val level: class_3218,
                        val centre: class_243, val radius: Double, val until: Long)

    /**
     * At most one entry per witch, since quake removes the old one before adding; tickQuakes drops
     * expired entries.
     */
    private val quakes = mutableListOf<Quake>()

    /** Movement modifier ids for the quake and storm slows. */
    private val QUAKE_SLOW_ID: UUID = UUID.fromString("e2a4c6d8-1b3f-4a5c-8e7d-9f0a1b2c3d4e")
    /**
     * Entities given the quake slow on the last pass, compared by tickQuakes with the new pass to
     * know whose slow to reset.
     */
    private val quakeSlowed = HashMap<UUID, class_1309>()

    /** Earthquake — shakes the ground around the witch; a new quake replaces the witch's old one. */
    fun quake(witch: class_3222): Boolean {
        val level = witch.method_51469()
        val r = TvdConfig.EARTHQUAKE_RADIUS.value.toDouble()
        /**
         * Removing first means a recast moves the quake to the witch's current spot with a fresh
         * timer.
         */
        quakes.removeIf { it.witch == witch.method_5667() }
        /**
         * Example: 8 seconds cast at level time 500 ends at 660.
         */
        quakes.add(Quake(witch.method_5667(), level, witch.method_19538(), r,
            level.method_8510() + (TvdConfig.EARTHQUAKE_SECONDS.value * 20).toLong()))
        SpellCasting.gesture(witch, 3, 10, BLUE, null)
        /**
         * The centre mark is drawn only when groundAt finds a floor; the quake itself is recorded
         * either way.
         */
        val y = groundAt(level, witch.method_23317(), witch.method_23318(), witch.method_23321())
        if (y != null) {
            SpellFx.send(level, 31, 0x403020, class_243(witch.method_23317(), y, witch.method_23321()), null, 3.2f,
                (TvdConfig.EARTHQUAKE_SECONDS.value * 20).toInt(), null, null, false)
        }
        // Six cracks spread around the witch.
        for (i in 0 until 6) {
            // Each crack sits in its own 60-degree sector, offset by a draw from field_9229, at r
            // times 0.3 plus 0.6 times another draw.
            val a = i * Math.PI / 3 + level.field_9229.method_43058()
            val rad = r * (0.3 + 0.6 * level.field_9229.method_43058())
            crack(level, witch.method_23317() + Math.cos(a) * rad, witch.method_23318(), witch.method_23321() + Math.sin(a) * rad,
                (TvdConfig.EARTHQUAKE_SECONDS.value * 20).toInt())
        }
        dust(level, witch.method_19538(), r, 60)
        SpellFx.screen(witch, 9, 0, 22, 0.6f)
        level.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(), class_3417.field_38067, class_3419.field_15248, 1.5f, 0.5f)
        level.method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(), class_3417.field_15152, class_3419.field_15248, 1.0f, 0.4f)
        witch.method_7353(class_2561.method_43469("message.tvd-vampires.earthquake", TvdConfig.EARTHQUAKE_SECONDS.value.toInt()), true)
        return true
    }

    /** Top of the first solid block with open space above, scanning down from y + 3; null if none within 12 blocks. */
    private fun groundAt(level: class_3218, x: Double, y: Double, z: Double): Double? {
        // Example: y 64.2 starts p at 67; twelve passes test p from 67 down to 56, each against
        // the block one below.
        val p = class_2338.class_2339(class_3532.method_15357(x), class_3532.method_15357(y) + 3, class_3532.method_15357(z))
        repeat(12) {
            val below = p.method_10074()
            val inset = level.method_8320(below).method_26220(level, below)
            // A hit needs a non-empty shape below and an empty one at p; the result is below's y
            // plus a value read from that shape on the Y axis.
            if (!inset.method_1110() && level.method_8320(p).method_26220(level, p).method_1110())
                return below.method_10264() + inset.method_1105(class_2350.class_2351.field_11052)
            // The same mutable position moves down one for the next pass.
            p.method_10100(0, -1, 0)
        }
        return null
    }

    /** Crack FX on the ground at (x, z) — visual only. */
    private fun crack(level: class_3218, x: Double, y: Double, z: Double, ticks: Int) {
        // No ground in range means no crack at all.
        val ground = groundAt(level, x, y, z) ?: return
        SpellFx.send(level, 31, 0x403020, class_243(x, ground, z), null, 1.2f + level.field_9229.method_43057() * 1.3f, ticks, null, null, false)
    }

    /** Ground disturbed, not destroyed — a puff of what is underfoot, settling quickly. */
    private fun dust(level: class_3218, centre: class_243, r: Double, count: Int) {
        repeat(count) {
            val a = level.field_9229.method_43058() * Math.PI * 2
            val rad = level.field_9229.method_43058() * r
            val x = centre.field_1352 + Math.cos(a) * rad
            val z = centre.field_1350 + Math.sin(a) * rad
            // return@repeat skips just this attempt, so fewer than count puffs may appear.
            val ground = groundAt(level, x, centre.field_1351, z) ?: return@repeat
            // Sampled 0.1 below the found surface, so the block under it is read.
            val under = class_2338.method_49637(x, ground - 0.1, z)
            val state = level.method_8320(under)
            // A state for which method_26215 holds has nothing to copy and is skipped.
            if (state.method_26215()) return@repeat
            level.method_14199(
                class_2388(class_2398.field_11217, state),
                x, ground + 0.05, z, 3, 0.35, 0.02, 0.35, 0.03
            )
            // Every third attempt by index, starting at 0, adds one particle of a second kind.
            if (it % 3 == 0) level.method_14199(class_2398.field_11203, x, ground + 0.1, z, 1, 0.3, 0.02, 0.3, 0.01)
        }
    }

    /** Is this one standing in a living quake? The Hollow's own read it as their ground; the rest do not. */
    @JvmStatic
    fun inQuake(entity: class_1297): Boolean {
        // A quake counts only in the entity's level, within its radius by squared distance, and
        // before until.
        val living = quakes.any {
            it.level == entity.method_37908() && it.centre.method_1025(entity.method_19538()) <= it.radius * it.radius && it.until > it.level.method_8510()
        }
        if (!living) return false
        // Hollow-born witch players are exempt whatever WITCH_TRAITS says, since the trait is
        // tested directly.
        return !(entity is class_1657 && Witchcraft.data(entity).witch && Witchcraft.trait(entity).has(WitchTrait.HOLLOW_BORN))
    }

    /** A hard landing inside a quake hurts more. */
    fun quakeFall(entity: class_1309, amount: Float): Float {
        if (!inQuake(entity)) return amount
        // Example: EARTHQUAKE_FALL 50 turns 10 damage into 15.
        return amount * (1f + TvdConfig.EARTHQUAKE_FALL.value / 100f)
    }

    /**
     * Called every tenth server tick while a quake exists or someone still carries the quake slow,
     * so the last slows are lifted after the final quake ends.
     */
    private fun tickQuakes(server: MinecraftServer, now: Int) {
        val slowed = HashMap<UUID, class_1309>()
        // Returning true drops an expired quake before it slows anyone; its victims then fall
        // through to the reset below.
        quakes.removeIf { q ->
            if (q.until <= q.level.method_8510()) return@removeIf true
            // The stagger — everyone but spectators and the Hollow-born, slowed by the crust underfoot.
            val share = TvdConfig.EARTHQUAKE_SLOW.value / 100.0
            // Non-players are always included; players are excluded when method_7325 holds or they
            // are Hollow-born witches.
            for (t in around(q.level, q.centre, q.radius) {
                !(it is class_1657 && (it.method_7325() || Witchcraft.data(it).witch && Witchcraft.trait(it).has(WitchTrait.HOLLOW_BORN)))
            }) {
                slowed[t.method_5667()] = t
                // Every quake writes under the one QUAKE_SLOW_ID with the same value; with
                // EARTHQUAKE_SLOW 30 that is -0.3.
                Modifiers.set(t, class_5134.field_23719, QUAKE_SLOW_ID, "Earthquake", -share, class_1322.class_1323.field_6331)
                // The shaking is loudest to those standing in it.
                if (t is class_3222 && now % 20 == 0)
                    SpellFx.screen(t, 9, 0, 22, 0.9f)
            }
            // The floor cracks and crumbles under the quiver, in time with it.
            if (now % 10 == 0) {
                val r = q.level.field_9229
                val a = r.method_43058() * Math.PI * 2; val rad = r.method_43058() * q.radius
                val x = q.centre.field_1352 + Math.cos(a) * rad; val z = q.centre.field_1350 + Math.sin(a) * rad
                // Cracks live for the quake's remaining ticks plus 30, never under 40: with 100
                // ticks left they last 130.
                if (now % 40 == 0) crack(q.level, x, q.centre.field_1351, z, ((q.until - q.level.method_8510()).toInt() + 30).coerceAtLeast(40))
                dust(q.level, q.centre, q.radius, 24)
                q.level.method_43128(null, x, q.centre.field_1351, z, class_3417.field_28973, class_3419.field_15245, 0.8f, 0.5f)
            }
            // The caster reads their own ground, lightly.
            if (now % 20 == 0) {
                // The caster is looked up by UUID each time, so nothing is shown while they are
                // offline, elsewhere or outside the radius.
                val w = server.method_3760().method_14602(q.witch)
                if (w != null && w.method_37908() == q.level && w.method_5707(q.centre) <= q.radius * q.radius)
                    SpellFx.screen(w, 9, 0, 22, 0.55f)
            }
            false
        }
        // Anyone slowed last pass but not this one, or removed, has the modifier set to 0; the map
        // is then replaced by this pass's set.
        quakeSlowed.forEach { (id, e) ->
            if (!slowed.containsKey(id) || e.method_31481())
                Modifiers.set(e, class_5134.field_23719, QUAKE_SLOW_ID, "Earthquake", 0.0, class_1322.class_1323.field_6331)
        }
        quakeSlowed.clear()
        quakeSlowed.putAll(slowed)
    }

    private val STORM_SLOW_ID: UUID = UUID.fromString("5d0e7c41-8a2f-4b6e-9c13-2f7a4e6b9d10")
    private val stormSlowed = HashMap<UUID, class_1309>()

    /** Slows everyone around each tempest's witch, Hollow-born and spectators exempt; lifts the slow once they are out. */
    private fun slowInStorms(server: MinecraftServer) {
        // Maps UUID to entity for everyone inside any storm's slow radius this pass.
        val now = HashMap<UUID, class_1309>()
        val share = TvdConfig.TEMPEST_SLOW.value / 100.0
        // With TEMPEST_SLOW at 0 or below no one is collected, so the reset loop lifts every
        // existing storm slow.
        if (share > 0) for (storm in storms.values) {
            val r = TvdConfig.TEMPEST_SLOW_RADIUS.value.toDouble()
            // Centred on the witch's current position, so the slowed area follows the caster.
            for (t in around(storm.level, storm.witch.method_19538(), r) {
                !(it is class_1657 && (it.method_7325() || Witchcraft.data(it).witch && Witchcraft.trait(it).has(WitchTrait.HOLLOW_BORN)))
            }) now[t.method_5667()] = t
        }
        stormSlowed.forEach { (id, e) ->
            // Out of the storm, or gone — reset the slow to nothing.
            if (!now.containsKey(id) || e.method_31481()) Modifiers.set(e, class_5134.field_23719, STORM_SLOW_ID, "Tempest of the Hollow", 0.0, class_1322.class_1323.field_6331)
        }
        // Written on every call for all current targets; with TEMPEST_SLOW 25 the value is -0.25.
        for (t in now.values) Modifiers.set(t, class_5134.field_23719, STORM_SLOW_ID, "Tempest of the Hollow", -share, class_1322.class_1323.field_6331)
        stormSlowed.clear()
        stormSlowed.putAll(now)
    }

    /** Vampires, wolves and witches — those who can feel a Hollow-born nearby. */
    private fun supernatural(player: class_3222) = isVampire(player) || isWolf(player) || Witchcraft.data(player).witch

    /** Hollow-born witches never freeze, when the config allows it. */
    fun coldProof(entity: class_1297): Boolean =
        TvdConfig.HOLLOW_NO_FREEZE.value && entity is class_1657 && Witchcraft.data(entity).witch
            && Witchcraft.trait(entity).has(WitchTrait.HOLLOW_BORN)

    // ── the cadence: weather, quakes, sours and the felt presence ────────────

    private fun tick(server: MinecraftServer) {
        // Server tick count, used for the every-10 and every-40 gates below.
        val now: Int = server.method_3780()

        // The Hollow-born shed any freezing.
        for (p in server.method_3760().method_14571()) {
            // Players for which coldProof holds and method_32312 is positive have it set back to 0
            // every tick.
            if (p.method_32312() > 0 && coldProof(p)) p.method_32317(0)
        }

        if (storms.isNotEmpty()) {
            // Runs every tick; an entry stays while level time is before until and the caster is
            // not removed, passes method_5805 and is still in the storm's level.
            storms.values.removeIf { s ->
                val caster = s.witch
                val active = s.level.method_8510() < s.until && !caster.method_31481() && caster.method_5805() && caster.method_37908() === s.level
                if (active) {
                    // A bolt wanders near its caster while the storm lasts.
                    if (s.level.method_8510() >= s.nextBolt) {
                        // The next bolt is due 25 plus method_43048(50) ticks on; it lands 8 plus
                        // up to 22 blocks away at a drawn angle, at the height method_8624 gives
                        // for that column.
                        s.nextBolt = s.level.method_8510() + 25 + s.level.field_9229.method_43048(50)
                        val a = s.level.field_9229.method_43058() * Math.PI * 2
                        val r = 8.0 + s.level.field_9229.method_43058() * 22.0
                        val x = caster.method_23317() + Math.cos(a) * r
                        val z = caster.method_23321() + Math.sin(a) * r
                        val y = s.level.method_8624(class_2902.class_2903.field_13197, Math.floor(x).toInt(), Math.floor(z).toInt()).toDouble()
                        val bolt: class_1538? = class_1299.field_6112.method_5883(s.level)
                        if (bolt != null) {
                            bolt.method_24203(x, y, z)
                            // Visual only.
                            bolt.method_29498(true)
                            s.level.method_8649(bolt)
                        }
                    }
                    false
                } else {
                    // A removed caster gets no message; either way, returning true drops the
                    // entry.
                    if (!caster.method_31481()) {
                        // The storm is over — tell the clients and the witch.
                        tellStorm(caster, 0)
                        caster.method_7353(class_2561.method_43471("message.tvd-vampires.tempest_over"), true)
                        Witchcraft.sync(caster)
                    }
                    true
                }
            }
        }

        // Everything below runs only on every tenth tick.
        if (now % 10 != 0) return

        // Every ten ticks: refresh the tempest and quake slows.
        slowInStorms(server)
        if (quakes.isNotEmpty() || quakeSlowed.isNotEmpty()) tickQuakes(server, now)

        // Corrupted ground: expire sours, and tint the screens of players near them.
        if (!sours.isEmpty()) {
            val r = TvdConfig.CORRUPTED_RADIUS.value.toDouble()
            sours.values.removeIf { s ->
                val caster = s.witch
                // A sour ends when its owner is removed, fails method_5805 or passes until.
                if (caster.method_31481() || !caster.method_5805() || s.until <= caster.method_37908().method_8510()) return@removeIf true
                for (near in caster.method_51469().method_18456()) if (near.method_5858(caster) <= r * r)
                    // Everyone within CORRUPTED_RADIUS gets the tint; the owner sees it at half
                    // strength.
                    SpellFx.screen(near, 8, 0x8090A0, 30, if (near === caster) 0.5f else 1.0f)
                false
            }
        }

        // The presence check runs only on every fortieth tick.
        if (now % 40 != 0) return

        // Supernatural players near a Hollow-born feel them — again only after half a minute apart.
        val leak = TvdConfig.HOLLOW_LEAK_RANGE.value.toDouble()
        // A range of 0 or less, or witch traits off, turns the presence message off.
        if (leak <= 0 || !TvdConfig.WITCH_TRAITS.value) return
        for (witch in server.method_3760().method_14571()) {
            if (!witch.method_5805() || witch.method_7325() || !hollow(witch)) continue
            for (near in witch.method_51469().method_18456()) {
                if (near === witch || !near.method_5805() || near.method_7325() || !supernatural(near)
                    || near.method_5858(witch) > leak * leak
                ) continue
                // Keyed per listener and Hollow-born pair, so each listener hears each Hollow-born
                // separately.
                val key = near.method_5667() to witch.method_5667()
                val quiet = (felt[key] ?: 0) > now
                // The quiet window moves 600 ticks ahead on every check. Trace: first seen at
                // 1000, sent, quiet until 1600; seen at 1040, quiet until 1640. A listener who
                // stays near hears it once, then again only after 600 ticks out of range.
                felt[key] = now + 600
                if (quiet) continue
                near.method_7353(class_2561.method_43471("message.tvd-vampires.hollow_felt").method_27692(class_124.field_1062), true)
                near.method_17356(class_3417.field_28082, class_3419.field_15248, 0.6f, 0.5f)
            }
        }
        // Pruned only past 512 entries, keeping just those whose quiet window is still open.
        if (felt.size > 512) felt.values.removeIf { it <= now }
    }

    /**
     * Maps (listener, Hollow-born) UUID pairs to the server tick when the presence message may
     * sound again.
     */
    private val felt = HashMap<Pair<UUID, UUID>, Int>()

    // ── wiring ───────────────────────────────────────────────────────────────

    fun register() {
        // All timed state in this object is driven from this one end-of-tick hook.
        ServerTickEvents.END_SERVER_TICK.register(ServerTickEvents.EndTick { tick(it) })
        // The attacker is the source's method_5529 entity when it is a class_1309; sources without
        // one skip both reactions.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register(ServerLivingEntityEvents.AllowDamage { victim, source, _ ->
            (source.method_5529() as? class_1309)?.let { attacker ->
                // A witch striking a Hollow-born sours the ground around them.
                if (victim is class_3222 && attacker !== victim && Witchcraft.isWitch(attacker) && hollow(victim)) struck(victim)
                // A witch in her tempest may call lightning down on whoever she strikes.
                if (attacker is class_3222 && attacker !== victim && inTempest(attacker)) stormStrike(attacker, victim)
            }
            // Freezing damage never reaches the Hollow-born.
            if (source.method_48789(class_8103.field_42252) && coldProof(victim)) return@AllowDamage false
            // Every other damage is let through.
            true
        })
        // DarkMagicPoisoning's hooks are registered here too, so one register call wires both.
        DarkMagicPoisoning.register()
    }
}
