/*
 * Defines the spirit spells in SpellBook and removes dark summons once their deadline passes.
 * register hooks tickSummoned onto the end of every server tick and then declares each spell as a
 * lambda with a Cast receiver; each body returns true when the cast worked and false after telling
 * the caster why not. The summoned list is the only shared state: darksummon appends to it and
 * tickSummoned drains it. The helpers landing and groundAt turn an aimed point into a standing or
 * striking spot, and give hands an item to a player or other living caster.
 */
package name.modid.witch

import java.util.ArrayList

import name.modid.config.TvdConfig
import name.modid.spirit.OtherSide
import name.modid.spirit.Realms
import name.modid.vampire.ModSounds
import name.modid.vampire.Vampirism

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1268
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1310
import net.minecraft.class_1427
import net.minecraft.class_1542
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3730

/**
 * The spirit spells of the grimoire: fetching and summoning, body and soul,
 * armies of the dead, bindings and endings.
 */
object SpellsSpirits {

    /**
     * Shared value for the spells of the dead: banish and soulbind pass it to spell, and banish
     * also passes it to SpellEffects.wave.
     */
    private const val SPIRIT = 0xC0D0FF
    private const val DEAD = 0x502878

    /** Dark summons, each with the game time at which it vanishes. */
    private val summoned = ArrayList<Pair<class_1297, Long>>()

    /**
     * Runs every server tick and drops an entry when method_31481 is true, when its world is not a
     * class_3218, or once game time reaches its deadline. In that last case it shows particles and
     * a sound, then calls method_31472. Example: with a deadline of 1000, the entry stays at 999
     * and is handled at 1000.
     */
    private fun tickSummoned() {
        // The empty check keeps the per-tick cost near zero when no summons are out.
        if (summoned.isEmpty()) return
        summoned.removeIf { (vex, until) ->
            if (vex.method_31481()) return@removeIf true
            // An entity whose world is not a class_3218 is dropped silently, with no particles,
            // sound or method_31472 call.
            val level = vex.method_37908() as? class_3218 ?: return@removeIf true
            if (level.method_8510() < until) return@removeIf false
            level.method_14199(class_2398.field_11237, vex.method_23317(), vex.method_23318() + 0.4, vex.method_23321(), 12, 0.2, 0.2, 0.2, 0.02)
            level.method_43128(null, vex.method_23317(), vex.method_23318(), vex.method_23321(), class_3417.field_14964, class_3419.field_15251, 0.6f, 1.2f)
            vex.method_31472()
            true
        }
    }

    /**
     * Each call adds another tick handler and declares every spell again.
     */
    fun register() {
        // The handler is tied to the server tick, not to any caster, so deadlines are still
        // enforced after the caster leaves.
        ServerTickEvents.END_SERVER_TICK.register { tickSummoned() }
        val b = SpellBook

        /* --- Persona --- */

        b.spell("fetch", 4, 4.0, Aim.ANY, 0xC0B0FF, numbers = { arrayOf(num(16.0)) }) {
            // With a target, fetch takes from that creature's hand; without one, it takes the
            // nearest loose item.
            val from = target
            if (from != null) {
                // Players can be robbed only when harmable allows it; otherwise the cast fails.
                if (from is class_1657 && !harmable(caster, from)) { tell("spell_no_target"); return@spell false }
                // Main hand first, off hand second; null when both are empty.
                val hand = when {
                    !from.method_6047().method_7960() -> class_1268.field_5808
                    !from.method_6079().method_7960() -> class_1268.field_5810
                    else -> null
                }
                // A grimoire in the chosen hand is never taken: the cast fails as if the hand were
                // empty.
                if (hand == null || from.method_5998(hand).method_7909() is GrimoireItem) {
                    tell("spell_empty_handed", from.method_5476()); return@spell false
                }
                // The hand is set to the empty stack before the stack is given, so the item does
                // not stay in both places.
                val stolen = from.method_5998(hand).method_7972()
                from.method_6122(hand, class_1799.field_8037)
                give(caster, stolen)
                SpellsPower.stream(this, from.method_19538().method_1031(0.0, from.method_17682() * 0.6, 0.0), caster.method_19538().method_1031(0.0, 1.0, 0.0))
                return@spell true
            }
            // Searches the caster's box grown by 16 for item entities that pass method_5805, and
            // keeps the one with the lowest method_5858 to the caster.
            val item = level.method_8390(class_1542::class.java, caster.method_5829().method_1014(16.0)) { it.method_5805() }
                .minByOrNull { it.method_5858(caster) } ?: run { tell("spell_nothing_to_fetch"); return@spell false }
            SpellsPower.stream(this, item.method_19538(), caster.method_19538().method_1031(0.0, 1.0, 0.0))
            // The item entity goes through method_31472 after its stack is handed over, so only
            // the caster ends up holding it.
            give(caster, item.method_6983().method_7972()); item.method_31472(); true
        }

        b.spell("cleanse", 6, 8.0, Aim.ANY, 0xFFFFFF) {
            // With no target, the caster cleanses themself.
            val who = target ?: caster
            val before = WitchMagic.cleanse(who)
            // WitchMagic.cleanse returns a count; zero means nothing was removed, and the cast
            // fails.
            if (before == 0) { tell("spell_nothing_to_cleanse"); return@spell false }
            particles(level, class_2398.field_11207, who.method_19538().method_1031(0.0, who.method_17682() * 0.6, 0.0), 16, 0.4, 0.03)
            sound(level, who.method_19538(), class_3417.field_43154, 1.0f, 1.2f)
            true
        }

        /* --- Lesser violence --- */

        b.spell("birds", 10, 15.0, Aim.CREATURE, 0x403040, true, { arrayOf(num(6 + it * 2.0)) }) {
            // The value passed is 6 + 2 × p, the same formula the mult lambda shows.
            WitchMagic.birds(level, caster, t, 6.0 + p * 2); true
        }

        b.spell("banish", 14, 30.0, Aim.SELF, DEAD, true, { arrayOf(num(12.0), num(10.0 * it)) }) {
            // Counts every creature handled, whether it vanished or was hurt, so the return value
            // reflects both outcomes.
            var old = 0
            around(level, caster.method_19538(), 12.0) {
                // Picks creatures within 12 blocks that the caster may harm, and that are either
                // in the class_1310.field_6289 group or were conjured by someone other than the
                // caster.
                harmable(caster, it) && (it.method_6046() == class_1310.field_6289 ||
                    WitchMagic.conjuredBy(it).let { by -> by != null && by != caster.method_5667() })
            }.forEach { e ->
                if (e !is class_1657 && e.method_6032() <= 20.0 * p) {
                    // Non-players at or below 20 × p health vanish outright through method_31472;
                    // others take 8 × p. Example with p = 2: health 40 or less vanishes, health 41
                    // takes 16.
                    level.method_14199(class_2398.field_23114, e.method_23317(), e.method_23323(0.5), e.method_23321(), 20, 0.3, 0.6, 0.3, 0.05)
                    e.method_31472()
                } else {
                    hurt(caster, e, 8.0 * p)
                }
                old++
            }
            if (old == 0) tell("spell_nothing_to_banish")
            // The wave plays even when nothing was found.
            SpellEffects.wave(level, caster.method_19538(), 12.0, DEAD)
            // Only a player caster can fail here; for any other caster, banish always counts as
            // cast.
            old > 0 || caster !is class_1657
        }

        b.spell("ungolem", 10, 15.0, Aim.CREATURE, 0xC0B0A0, true) {
            val thing = t
            // Accepts a class_1427 or any creature that has a recorded conjurer, whatever its
            // kind.
            if (thing !is class_1427 && WitchMagic.conjuredBy(thing) == null) {
                tell("spell_not_golem"); return@spell false
            }
            level.method_14199(class_2388(class_2398.field_11217, class_2246.field_10460.method_9564()),
                thing.method_23317(), thing.method_23323(0.5), thing.method_23321(), 50, 0.5, 0.8, 0.5, 0.1)
            sound(level, thing.method_19538(), class_3417.field_15055, 1.0f, 0.8f)
            thing.method_31472()   // un-making, not killing: no drops
            true
        }

        b.spell("givelife", 10, 20.0, Aim.CREATURE, 0xFF80A0) {
            // Gives the smaller of the caster's health minus one and the target's missing health.
            // Example: caster at 10, target at 14 of 20, so min(9, 6) = 6 is moved. The caster is
            // never taken below 1.
            val need = minOf(caster.method_6032() - 1f, t.method_6063() - t.method_6032())
            // The message shows whether the caster was too weak or the target was unhurt.
            if (need <= 0f) { tell(if (caster.method_6032() <= 1f) "witch_too_weak_blood" else "spell_not_hurt"); return@spell false }
            WitchMagic.bleedFor(caster, need)
            t.method_6025(need)
            SpellsPower.stream(this, caster.method_19538().method_1031(0.0, 1.0, 0.0), t.method_19538().method_1031(0.0, t.method_17682() * 0.6, 0.0))
            particles(level, class_2398.field_11201, t.method_19538().method_1031(0.0, t.method_17682() + 0.2, 0.0), 4, 0.3)
            true
        }

        /* --- The body and soul --- */

        b.spell("teleport", 12, 6.0, Aim.POINT, 0xB080FF) {
            // landing returns null when there is no aimed point or no two free blocks nearby.
            val spot = landing(this)
            if (spot == null) { tell("spell_no_room"); return@spell false }
            level.method_14199(class_2398.field_23190, caster.method_23317(), caster.method_23323(0.5), caster.method_23321(), 30, 0.3, 0.6, 0.3, 0.05)
            sound(level, caster.method_19538(), ModSounds.WITCH_TELEPORT, 0.9f, 1.0f)
            // Departure particles and sound play before the move; arrival effects play at the
            // spot, one block higher.
            caster.method_5859(spot.field_1352, spot.field_1351, spot.field_1350)
            caster.method_38785()
            level.method_14199(class_2398.field_23190, spot.field_1352, spot.field_1351 + 1.0, spot.field_1350, 30, 0.3, 0.6, 0.3, 0.05)
            sound(level, spot, ModSounds.WITCH_ARRIVE, 0.8f, 1.0f)
            true
        }

        b.spell("project", 16, 60.0, Aim.SELF, SPIRIT, numbers = { arrayOf(num(15 + it * 10.0)) }) {
            // Only a player can project; for any other caster, the cast fails.
            WitchMagic.project(player ?: return@spell false, 15.0 + p * 10)
            true
        }

        b.spell("summon", 16, 60.0, Aim.ANY, 0xB080FF) {
            // The player found by whoseThing comes first, then the aimed creature.
            val who = whoseThing(this) ?: target
                ?: run { tell("spell_summon_how"); return@spell false }
            // The caster cannot summon themself, and players for whom method_7337 or method_7325
            // is true are refused.
            if (who == caster || (who is class_1657 && (who.method_7337() || who.method_7325()))) {
                tell("spell_no_target"); return@spell false
            }
            // A creature in another world, a mighty one, or a cloaked one cannot be summoned. Only
            // the other-world case gets its own message, which names the creature.
            if (who.method_37908() != level || mighty(who) || WitchMagic.cloaked(who)) {
                if (who.method_37908() != level) tell("spell_locate_other_world", who.method_5476()) else tell("spell_too_strong")
                return@spell false
            }
            // Takes the caster's look vector with its vertical part zeroed, normalises it and
            // scales it to 2, giving a spot two blocks ahead on the level. The height comes from
            // the caster, not from landsAt.
            val landsAt = caster.method_19538().method_1019(caster.method_5720().method_18805(1.0, 0.0, 1.0).method_1029().method_1021(2.0))
            level.method_14199(class_2398.field_23190, who.method_23317(), who.method_23323(0.5), who.method_23321(), 30, 0.3, 0.6, 0.3, 0.05)
            who.method_5859(landsAt.field_1352, caster.method_23318(), landsAt.field_1350)
            // Only a class_3222 gets the message saying who summoned them.
            if (who is class_3222) who.method_7353(class_2561.method_43469("message.tvd-vampires.spell_summoned_you", caster.method_5476()), true)
            sound(level, landsAt, ModSounds.WITCH_ARRIVE, 0.8f, 0.85f)
            true
        }

        b.spell("soulswap", 20, 60.0, Aim.CREATURE, SPIRIT, true) {
            if (mighty(t)) {
                tell("spell_too_strong")
                return@spell false
            }
            // Both positions and health fractions are read before either creature moves.
            val at = caster.method_19538(); val tAt = t.method_19538()
            val myRatio = caster.method_6032() / caster.method_6063()
            val theirRatio = t.method_6032() / t.method_6063()
            caster.method_5859(tAt.field_1352, tAt.field_1351, tAt.field_1350)
            t.method_5859(at.field_1352, at.field_1351, at.field_1350)
            // Health fractions are swapped, not raw values. Example: caster at 10/20 and target at
            // 30/40 become 0.75 × 20 = 15 and 0.5 × 40 = 20. The floor of 1 keeps the swap from
            // setting health to zero.
            caster.method_6033((theirRatio * caster.method_6063()).coerceAtLeast(1f))
            t.method_6033((myRatio * t.method_6063()).coerceAtLeast(1f))
            // The target gets the class_1294.field_5916 effect for 6, twice as long as the
            // caster's 3.
            effect(t, class_1294.field_5916, 6.0)
            effect(caster, class_1294.field_5916, 3.0)
            level.method_14199(class_2398.field_23114, at.field_1352, at.field_1351 + 1.0, at.field_1350, 12, 0.3, 0.5, 0.3, 0.03)
            level.method_14199(class_2398.field_23114, tAt.field_1352, tAt.field_1351 + 1.0, tAt.field_1350, 12, 0.3, 0.5, 0.3, 0.03)
            true
        }

        b.spell("secondlife", 22, 300.0, Aim.ANY, 0xFFE0A0, numbers = { arrayOf(num(5 + it * 5.0)) }) {
            val who = target ?: caster
            // The mult shows minutes; here (5 + 5p) × 60 gives seconds, so p = 1 gives 600.
            val seconds = (5.0 + p * 5) * 60
            WitchMagic.flag(who, WitchMagic.SECOND_LIFE, seconds)
            if (who is class_3222 && Witchcraft.isWitch(who)) {
                // Witch players also store the deadline as game time, now plus seconds × 20, and
                // sync it to the client.
                Witchcraft.data(who).secondLifeUntil = level.method_8510() + (seconds * 20).toLong()
                Witchcraft.sync(who)
            }
            particles(level, class_2398.field_11207, who.method_19538().method_1031(0.0, who.method_17682() * 0.6, 0.0), 16, 0.4, 0.03)
            true
        }

        /* --- Armies of opportunity --- */

        b.spell("reanimate", 24, 120.0, Aim.SELF, DEAD, numbers = { arrayOf(num(2 + it * 1.0), num(60 + it * 30.0)) }) {
            // Raises (2 + p).toInt() of the dead within 16 blocks. Example: p = 1.5 gives 3.
            val seconds = 60.0 + p * 30
            val raised = WitchMagic.raiseDead(level, caster, caster.method_19538(), 16.0, (2 + p).toInt(), seconds)
            if (raised == 0) {   // nothing to raise nearby: call up two fresh zombies
                repeat(2) {
                    // Each zombie lands within 3 blocks of the caster on x and z, at the caster's
                    // height.
                    val pos = caster.method_19538().method_1031((level.field_9229.method_43058() - 0.5) * 6, 0.0, (level.field_9229.method_43058() - 0.5) * 6)
                    // If method_5883 returns null, that zombie is skipped without failing the
                    // cast.
                    class_1299.field_6051.method_5883(level)?.let { z ->
                        z.method_5808(pos.field_1352, caster.method_23318(), pos.field_1350, level.field_9229.method_43057() * 360f, 0f)
                        z.method_5943(level, level.method_8404(z.method_24515()), class_3730.field_16471, null, null)
                        level.method_8649(z)
                        // WitchMagic.servant is called after the zombie is added to the world.
                        WitchMagic.servant(z, caster, seconds)
                        level.method_14199(class_2388(class_2398.field_11217, class_2246.field_10566.method_9564()), pos.field_1352, caster.method_23318(), pos.field_1350,
                            30, 0.4, 0.2, 0.4, 0.1)
                    }
                }
            }
            // The sound plays whether bodies were raised or fresh zombies were called.
            sound(level, caster.method_19538(), class_3417.field_14905, 0.6f, 0.6f)
            true
        }

        b.spell("golem", 26, 120.0, Aim.POINT, 0xC0B0A0, numbers = { arrayOf(num(30 + it * 20.0)) }) {
            val spot = landing(this)
            if (spot == null) { tell("spell_no_room"); return@spell false }
            // The spot is checked first, so a cast with no room fails before any golem is made.
            val golem = class_1299.field_6147.method_5883(level) ?: return@spell false
            // The golem's facing is the caster's method_36454 plus 180.
            golem.method_5808(spot.field_1352, spot.field_1351, spot.field_1350, caster.method_36454() + 180f, 0f)
            level.method_8649(golem)
            // Lasts 30 + 20p seconds. Example: p = 1 gives 50.
            WitchMagic.summon(golem, caster, 30.0 + p * 20)
            level.method_14199(class_2388(class_2398.field_11217, class_2246.field_10460.method_9564()), spot.field_1352, spot.field_1351 + 1.0, spot.field_1350, 40, 0.5, 1.0, 0.5, 0.1)
            sound(level, spot, class_3417.field_21077, 1.0f, 0.7f)
            true
        }

        b.spell("resurrect", 30, 300.0, Aim.SELF, 0xFFE0A0, numbers = { arrayOf(num(24.0), num(10.0)) }) {
            // A caster who is a spirit returns to their own body, if it is near.
            val self = player
            // A spirit caster can only return to their own body, and only when the config allows
            // it.
            if (self != null && OtherSide.isSpirit(self)) {
                if (!TvdConfig.SELF_RESURRECT.value) { tell("spell_self_resurrect_off"); return@spell false }
                val body = OtherSide.bodyOf(self)
                // The body must exist, share the caster's world, and have a method_5858 to the
                // caster of 64 or less.
                if (body == null || body.method_37908() != self.method_37908() || body.method_5858(self) > 64.0) {
                    tell("spell_find_your_body"); return@spell false
                }
                // Here the result of OtherSide.resurrect decides success.
                if (!OtherSide.resurrect(self, self)) return@spell false
                tell("spell_resurrected_self"); return@spell true
            }
            // A spirit within 8 blocks is brought back at the caster.
            val sky = OtherSide.spiritNear(level, caster.method_19538(), 8.0, caster)
            if (sky != null) {
                // Bringing back an Original costs the witch extra magic.
                if (self != null && Vampirism.isOriginal(sky)) {
                    val d = Witchcraft.data(self)
                    // The extra cost is the spell's cost for the witch's trait times
                    // (ORIGINAL_RESURRECT_COST − 1), floored at 0. Example: cost 30 and config 3
                    // gives 60. A config of 1 or less costs nothing extra.
                    val upkeep = (spell.costFor(Witchcraft.trait(self))
                        * (TvdConfig.ORIGINAL_RESURRECT_COST.value.toDouble() - 1.0)).toFloat().coerceAtLeast(0f)
                    if (d.magic < upkeep) {
                        // The shortfall is rounded up. Example: upkeep 60 with 45.5 magic reports
                        // 15.
                        tell("spell_original_resurrect_magic", Math.ceil((upkeep - d.magic).toDouble()).toFloat().toInt())
                        return@spell false
                    }
                    d.magic -= upkeep
                    Witchcraft.sync(self)
                }
                // A soul held in the sword cannot be brought back.
                if (Realms.inSword(sky)) {
                    tell("spell_soul_in_sword", sky.method_5476()); return@spell false
                }
                // The result of OtherSide.resurrect is not checked here; the cast succeeds
                // regardless.
                OtherSide.resurrect(sky, caster)
                tell("spell_resurrected", sky.method_5476()); return@spell true
            }
            // Otherwise a dead body within 24 blocks is raised.
            val back = WitchMagic.resurrect(level, caster.method_19538(), 24.0, 12000)
            if (back == null) {
                // The body near the caster may belong to a player who is offline: say so.
                val offline = OtherSide.offlineBodyNear(level, caster.method_19538(), 8.0)
                tell(if (offline) "spell_resurrect_offline" else "spell_nobody_to_resurrect"); return@spell false
            }
            SpellEffects.burst(level, back.method_19538().method_1031(0.0, 1.0, 0.0), 0xFFE0A0, 60, 1.0)
            sound(level, back.method_19538(), class_3417.field_14931, 0.8f, 0.8f)
            tell("spell_resurrected", back.method_5476()); true
        }

        // Connecting an item to the witch, and finding where another player's connected item rests.
        b.spell("connectitem", 40, 60.0, Aim.SELF, 0xC8A0FF) {
            // Only a class_3222 caster can connect an item; the result of connect is the spell's
            // result.
            val witch = caster as? class_3222 ?: return@spell false
            WitchItemConnection.connect(witch)
        }
        b.spell("findpedestal", 15, 30.0, Aim.CREATURE, 0xBFE4FF) {
            // Fails when the target is not a player or has no recorded connected item.
            val them = t as? class_1657
            val at = them?.let { WitchItemConnection.where(it) }
            if (them == null || at == null) { tell("item_connection_unknown"); return@spell false }
            // A location whose method_19442 differs from the caster's world key is reported as
            // elsewhere.
            if (at.method_19442() != level.method_27983()) { tell("item_connection_elsewhere", them.method_5476()); return@spell false }
            SpellEffects.pointTo(this, class_243.method_24953(at.method_19446()), class_2561.method_43469("message.tvd-vampires.item_connection_whose", them.method_5476()))
            true
        }

        // The bone ritual, run by HollowDeath.
        b.spell("burnbones", 60, 30.0, Aim.SELF, 0xFFB060, numbers = {
            arrayOf(num(TvdConfig.BONE_RITUAL_MAGIC.value.toDouble()), num(TvdConfig.BONE_RITUAL_SECONDS.value.toDouble() / 60.0))
        }) { HollowDeath.cast(caster as? class_3222 ?: return@spell false) }

        /* --- Bindings and endings --- */

        b.spell("soulbind", 28, 60.0, Aim.CREATURE, DEAD, true, { arrayOf(num(3 + it * 2.0), num(60 + it * 30.0)) }) {
            // Players and mighty creatures cannot be soul-bound.
            if (t is class_1657 || mighty(t)) {
                tell("spell_too_strong"); return@spell false
            }
            // Passes two durations: (3 + 2p) × 60 seconds, and 60 + 30p with the caster. Example:
            // p = 1 gives 300 and 90.
            WitchMagic.flag(t, WitchMagic.SOULBOUND, (3.0 + p * 2) * 60, caster, 60.0 + p * 30)
            level.method_14199(class_2398.field_23114, t.method_23317(), t.method_23323(0.6), t.method_23321(), 12, 0.3, 0.4, 0.3, 0.02)
            true
        }

        b.spell("shred", 60, 90.0, Aim.CREATURE, 0x300818, true, { arrayOf(num(20.0 * it), num(10.0 * it)) }) {
            // Protection is removed before either branch, so it is gone even when the target
            // survives.
            WitchMagic.unprotect(t)
            // Players, mighty creatures, and anything above 40 × p health take 20 × p. Example
            // with p = 1: health 50 takes 20, while health 30 takes the branch below.
            if (t is class_1657 || t.method_6032() > 40.0 * p || mighty(t)) {
                hurt(caster, t, 20.0 * p)
            } else {
                // The other branch marks the target with noReturn, zeroes field_6008, then deals
                // Float.MAX_VALUE magic damage.
                WitchMagic.noReturn(t)
                t.field_6008 = 0
                t.method_5643(magic(caster), Float.MAX_VALUE)
            }
            level.method_14199(class_2398.field_23114, t.method_23317(), t.method_23323(0.5), t.method_23321(), 40, 0.3, 0.6, 0.3, 0.1)
            sound(level, t.method_19538(), class_3417.field_38065, 0.6f, 1.4f)
            true
        }

        b.spell("darksummon", 50, 120.0, Aim.SELF, 0x302040, numbers = { arrayOf(3, num(TvdConfig.DARK_SUMMON_SECONDS.value.toDouble())) }) {
            val seconds = TvdConfig.DARK_SUMMON_SECONDS.value.toDouble()
            // Each of the three is skipped if method_5883 returns null, so fewer than three may
            // appear.
            repeat(3) {
                val v = DarkGhost.TYPE.method_5883(level) ?: return@repeat
                // Spawns within 1.5 blocks on x and z and 1.5 blocks above the caster.
                val pos = caster.method_19538().method_1031((level.field_9229.method_43058() - 0.5) * 3, 1.5, (level.field_9229.method_43058() - 0.5) * 3)
                v.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, 0f, 0f)
                v.method_5943(level, level.method_8404(v.method_24515()), class_3730.field_16471, null, null)
                // Vanilla lifetime as a backstop; tickSummoned removes them on time.
                v.method_7181((seconds * 20).toInt() + 40)
                level.method_8649(v)
                // The deadline is the current game time plus seconds × 20, which tickSummoned
                // compares against.
                summoned.add(v to level.method_8510() + (seconds * 20).toLong())
                WitchMagic.servant(v, caster, seconds)
            }
            level.method_14199(class_2398.field_11251, caster.method_23317(), caster.method_23323(0.6), caster.method_23321(), 40, 1.0, 0.8, 1.0, 0.02)
            sound(level, caster.method_19538(), class_3417.field_15193, 1.0f, 0.7f)
            true
        }

        b.spell("malivore", 70, 300.0, Aim.POINT, 0x101010, true, { arrayOf(num(8.0), num(8.0)) }) {
            // groundAt never returns null, so malivore always lands, either under the aimed point
            // or under the caster.
            WitchMagic.malivore(level, caster, groundAt(this), 8.0, 8.0); true
        }

        b.spell("purify", 70, 300.0, Aim.SELF, 0xFFFFF0, true, { arrayOf(num(16.0), num(3 + it * 1.0)) }) {
            // (3 + p) × 60 seconds. Example: p = 2 gives 300.
            val seconds = (3.0 + p) * 60
            var burned = 0
            val victims = around(level, caster.method_19538(), 16.0) {
                harmable(caster, it) && (isVampire(it) || isWolf(it) || Witchcraft.isWitch(it))
            }
            // Each creature purified counts once toward the total.
            victims.forEach { WitchMagic.purify(it, caster, seconds); burned++ }
            // Seals nearby are broken too, and count.
            burned += WitchMagic.unseal(level, caster.method_19538(), 16.0)
            SpellEffects.wave(level, caster.method_19538(), 16.0, 0xFFFFF0)
            if (burned == 0) tell("spell_nothing_to_purify")
            // As with banish, only a player caster can fail when nothing was found.
            burned > 0 || caster !is class_1657
        }

        b.spell("chambre", 80, 300.0, Aim.CREATURE, 0x6040A0, true, { arrayOf(num(3 + it * 2.0)) }) {
            // Duration is (3 + 2p) × 60 seconds, cut to a fifth for mighty targets. Example: p = 1
            // gives 300, or 60 when mighty.
            WitchMagic.chambre(t, caster, (3.0 + p * 2) * 60 * (if (mighty(t)) 0.2 else 1.0))
            SpellFx.screen(t, 2, 0x6040A0, 60)
            true
        }
    }

    /* --- Helpers --- */

    private fun give(who: class_1309, stack: class_1799) {
        // For a player, the stack goes through method_7394 first, and through method_7328 only
        // when that returns false. Any other creature receives it through method_5775.
        if (who is class_1657) {
            if (!who.method_31548().method_7394(stack)) who.method_7328(stack, false)
        } else who.method_5775(stack)
    }

    /** Where the caster lands: just short of the aimed point, on the caster's side. */
    private fun landing(cast: Cast): class_243? {
        // Steps 0.4 back along the caster's look vector from the aimed point, so the spot is on
        // the caster's side of a wall that was hit.
        val point = cast.point ?: return null
        val back = point.method_1020(cast.caster.method_5720().method_1021(0.4))
        var pos = class_2338.method_49638(back)
        // Climb up to three blocks to find two free blocks.
        repeat(3) {
            // Moves up one block on each of three tries while the block at pos or the one above
            // fails method_26215. Example: if 64 is blocked and 65 and 66 are free, one step
            // reaches 65.
            if (!cast.level.method_8320(pos).method_26215() || !cast.level.method_8320(pos.method_10084()).method_26215()) pos = pos.method_10084()
        }
        // Still blocked after three climbs means there is no room, and the caller fails the cast.
        if (!cast.level.method_8320(pos).method_26215() || !cast.level.method_8320(pos.method_10084()).method_26215()) return null
        // Drops while the block below is free, stopping at the world's lower bound or once pos is
        // 6 or more below the stepped-back point.
        while (pos.method_10264() > cast.level.method_31607() && cast.level.method_8320(pos.method_10074()).method_26215() && back.field_1351 - pos.method_10264() < 6.0) pos = pos.method_10074()
        // Centres x and z on the block; y is the block's bottom.
        return class_243(pos.method_10263() + 0.5, pos.method_10264().toDouble(), pos.method_10260() + 0.5)
    }

    /** The ground under the aimed point, or under the caster; drops at most six blocks. */
    private fun groundAt(cast: Cast): class_243 {
        // Without an aimed point, the ground under the caster is used.
        val point = cast.point ?: cast.caster.method_19538()
        var pos = class_2338.method_49638(point)
        // Moves down one block on each of six tries while the block below is free, so it descends
        // at most six.
        repeat(6) { if (cast.level.method_8320(pos.method_10074()).method_26215()) pos = pos.method_10074() }
        // Keeps the exact x and z of the point; only the height snaps to the block found.
        return class_243(point.field_1352, pos.method_10264().toDouble(), point.field_1350)
    }
}
