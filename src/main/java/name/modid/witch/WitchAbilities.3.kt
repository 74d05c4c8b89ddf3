/*
 * Handles a player's witch ability requests, each of which carries an ability index, a target
 * entity id and an action code. Non-cast actions are handled first: releases, drops, pulling in,
 * pushing out, dragging and restraining act on telekinetic holds. Casting (action 1) then passes a
 * chain of gates (witch status, life state, config, trait, page, level, busy state, disruption and
 * cooldown). After the gates come special cases for spirits, bodies and gliding. Last is a generic
 * path that picks a target, runs the matching spell and on success charges magic, starts the
 * cooldown and grants XP. Three maps keyed by the caster's UUID keep ongoing holds alive between
 * calls.
 */
package name.modid.witch

import name.modid.config.TvdConfig
import name.modid.spirit.BodyEntity
import name.modid.spirit.OtherSide
import name.modid.spirit.Possession
import name.modid.spirit.Realms
import name.modid.vampire.ModEffects
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import java.util.UUID
import kotlin.math.roundToInt

object WitchAbilities {

    /**
     * Active lifts keyed by the caster's UUID; actions 3 to 6 read and change each lift's
     * distance, crowd and dragging state.
     */
    private val lifts = HashMap<UUID, Lift>()

    /**
     * Spirits held by a hollow witch's lift; removing the entry is what ends the hold on action 0.
     */
    private val ghostHolds = HashMap<UUID, GhostHold>()
    /**
     * Bodies held by telekinesis; while an entry exists, actions 0 and 2 drop the body instead of
     * a creature.
     */
    private val bodyHolds = HashMap<UUID, BodyEntity>()

    /**
     * The distance is mutable so actions 3 and 4 can step it, always clamped between 2 and the
     * caster's telekinesis reach.
     */
    private class GhostHold(val spirit: class_3222, var distance: Double)

    /**
     * The anchor is mutable while weightless is fixed at construction.
     */
    private class Held(val victim: class_1309, val weightless: Boolean, var anchor: class_243)

    /**
     * Every request with action other than 1 is resolved before the casting gates, so releases and
     * drops need no magic, level or cooldown.
     */
    fun use(player: class_3222, ability: Int, targetId: Int, action: Int) {
        // Indices outside 0 to 23 are ignored; for example, 24 returns at once.
        if (ability !in 0 until 24) return

        if (Possession.hostOf(player) != null && !Possession.ownSpells(player)) return
        // Lying dead blocks every action except 0, so releasing and dropping still work.
        if (action != 0 && Witchcraft.lyingDead(player)) return

        // Releasing is allowed even while disrupted
        if (ability == 0 && action == 0) {
            release(player)
            return
        }

        // The ghost hold is checked first; the gesture ends and ability 5 cools down only if an
        // entry was actually removed.
        if (ability == 5 && action == 0 && ghostHolds.remove(player.method_5667()) != null) {
            SpellCasting.endGesture(player)
            startCooldown(player, 5)
            return
        }

        // Action 2 does nothing while a spirit is held, and it returns before the body and
        // creature drops can run.
        if (ability == 5 && action == 2 && ghostHolds.containsKey(player.method_5667())) return

        // dropBody receives true for action 2 and false for action 0.
        if (ability == 5 && (action == 0 || action == 2)
            && bodyHolds.containsKey(player.method_5667())) {
            dropBody(player, action == 2); return
        }

        // Reached only with no ghost or body hold; the drop flag is false for action 0 and true
        // for action 2.
        if (ability == 5 && action == 0) {
            drop(player, false); return
        }
        if (ability == 5 && action == 2) {
            drop(player, true); return
        }
        // Actions 3 and 4 pull every hold in or push it out by one block
        if (ability == 5 && (action == 3 || action == 4)) {
            // All hold kinds are stepped; for example, distance 2.5 with action 3 becomes 1.5,
            // then is clamped to 2.0.
            lifts[player.method_5667()]?.let { lift ->
                lift.distance = (lift.distance + if (action == 4) 1.0 else -1.0)
                    .coerceIn(2.0, telekinesisReach(player))
            }
            ghostHolds[player.method_5667()]?.let { hold ->
                hold.distance = (hold.distance + if (action == 4) 1.0 else -1.0)
                    .coerceIn(2.0, telekinesisReach(player))
            }
            // Body distances are Float, so the reach is converted before clamping.
            bodyHolds[player.method_5667()]?.let { body ->
                body.holdDistance = (body.holdDistance + if (action == 4) 1f else -1f)
                    .coerceIn(2f, telekinesisReach(player).toFloat())
            }
            return
        }
        // A lifted crowd starts dragging; a single lift is thrown
        if (ability == 5 && action == 5) {
            val lift = lifts[player.method_5667()] ?: return
            if (lift.crowd.isNotEmpty()) lift.dragging = true else throwAway(player)
            return
        }
        // Ending a drag leaves each victim anchored where it now stands
        if (ability == 5 && action == 6) {
            val lift = lifts[player.method_5667()] ?: return
            if (lift.dragging) {
                lift.dragging = false
                // Each victim's anchor becomes its current position, so it stays where the drag
                // left it.
                lift.crowd.forEach { it.anchor = it.victim.method_19538() }
            }
            return
        }
        if (ability == 5 && action == 7) {
            restrain(player); return
        }

        if (ability == 8 && action == 0) {
            stopDrawing(player); return
        }

        // Everything below is casting; any other action that reaches here, such as action 2 on
        // ability 3, is ignored.
        if (action != 1) return

        val data = Witchcraft.data(player)

        if (ability == 12 && HollowDead.orbKey(player)) return

        // Being in a host lets a dead, spectating or apart player still cast.
        val inBody = HollowDead.inHost(player) || Possession.hostOf(player) != null
        if (ability == 18 && Realms.inOwn(player)) {
            Realms.ability(player); return
        }
        // Because && binds tighter than ||, the dead, spectator or apart group blocks only when
        // the player is not in a body.
        if (!data.witch
            || (!player.method_5805() || player.method_7325() || OtherSide.apart(player)) && !inBody
            || player.method_6059(ModEffects.STUNNED)
            || Petrify.isStone(player)) return

        if (!TvdConfig.WITCH_ABILITIES.value) {
            tell(player, "witch_ability_off"); return
        }

        // Ability 6 never casts through this path.
        if (ability == 6 || !available(Witchcraft.trait(player), ability)) return
        if (!PagePowers.allowed(player, ability)) return
        // Casting the tempest again ends it
        if (ability == 12 && WitchHollow.inTempest(player)) {
            WitchHollow.endTempest(player); return
        }
        // Level is checked before busy state and cooldown, so a locked ability reports its lock
        // even while another spell is busy.
        if (data.level < unlockLevel(ability)) {
            tell(player, "witch_ability_locked", name(ability), unlockLevel(ability))
            return
        }

        if (channelling(player) || SpellCasting.busy(player)) return
        if (WitchMagic.magicBlocked(player) || WitchMagic.magicWithheld(player) || WitchElders.bound(player)) {
            tell(player, "spell_disrupted"); return
        }
        if (cooling(player, ability)) return

        // A push aimed at a spectating spirit shoves it for the ghost-push price
        if (ability == 1) {
            val spirit = player.method_37908().method_8469(targetId) as? class_3222
            if (spirit != null && OtherSide.isSpirit(spirit) && spirit.method_7325()) {
                // The configured cost is truncated; for example, 7.9 becomes 7.0.
                val strain = TvdConfig.GHOST_PUSH_COST.value.toInt().toFloat()
                if (!player.method_7337() && data.magic < strain) return
                // The shove uses 35% of the normal push strength; if it fails, no magic is spent.
                if (!OtherSide.shove(player, spirit, pushStrength(player) * 0.35, 24.0)) return
                SpellCasting.gesture(player, 0, 2, 0x9ac0ff, spirit)
                if (!player.method_7337()) data.magic = (data.magic - strain).coerceAtLeast(0f)
                // Unlike the generic path, a ghost push starts no cooldown and grants no XP.
                Witchcraft.sync(player)
                sync(player)
                return
            }
        }

        // A hollow witch's lift holds a nearby spectating spirit in place
        if (ability == 5 && WitchHollow.hollow(player)) {
            val spirit = player.method_37908().method_8469(targetId) as? class_3222
            // Squared distance is compared with 24 squared, 576, so no square root is needed.
            if (spirit != null && OtherSide.isSpirit(spirit) && spirit.method_7325()
                && spirit.method_5858(player) <= 24.0 * 24.0) {
                if (OtherSide.unshakable(spirit)) {
                    tell(player, "ghost_unshakable", spirit.method_5476()); return
                }
                val strain = TvdConfig.GHOST_PUSH_COST.value.toInt().toFloat()
                if (!player.method_7337() && data.magic < strain) return

                ghostHolds[player.method_5667()] = GhostHold(
                    spirit, spirit.method_5739(player).toDouble().coerceIn(2.0, telekinesisReach(player)))
                Possession.release(spirit, "possess_over")
                SpellCasting.gesture(player, 2, 1200, 0x3a8cff, spirit)
                SpellFx.hazeOn(spirit, 9, 0x3a8cff, 1.4f, 20)
                spirit.method_7353(class_2561.method_43469("message.tvd-vampires.ghost_lifted", player.method_5476()), true)

                if (!player.method_7337()) data.magic = (data.magic - strain).coerceAtLeast(0f)
                Witchcraft.sync(player)
                sync(player)
                return
            }
        }

        // Lift a lying body that nobody carries or holds, if it is within reach
        if (ability == 5 && TvdConfig.TELEKINESIS_BODIES.value) {
            val from = bodyOf(player)
            val body = (player.method_37908().method_8469(targetId) as? BodyEntity)
                ?.takeIf {
                    // Only kind 0 bodies qualify, and only when no carrier or holder id is set;
                    // negative ids mean none.
                    it.kind == 0 && it.carrierId < 0 && it.holderId < 0 &&
                    it.method_5858(from) <= telekinesisReach(player)
                        .let { r -> r * r } }

            if (body != null) {
                val cost = costFor(player, ability)
                if (!player.method_7337() && data.magic < cost) {
                    tell(player, "witch_no_magic", name(ability), cost.roundToInt(), data.magic.toInt()); return
                }

                // Advanced casters get a different colour for the gesture and effect.
                val hue = if (advanced(player)) 0x3a8cff else 0xb070ff

                bodyHolds[player.method_5667()] = body
                body.hold(from, body.method_5739(from).toDouble().coerceIn(2.0, telekinesisReach(player)))
                SpellCasting.gesture(player, 2, 1200, hue, null)
                SpellFx.send(player.method_51469(), 10, hue, body.method_19538(), null, 1.5f, 20)
                player.method_51469().method_43128(null, body.method_23317(), body.method_23318(), body.method_23321(),
                    class_3417.field_14941, class_3419.field_15248, 0.9f, 0.7f)

                // A body lift charges magic but starts no cooldown and grants no XP.
                if (!player.method_7337()) data.magic = (data.magic - cost).coerceAtLeast(0f)
                Witchcraft.sync(player)
                sync(player)
                return
            }
        }

        // With no creature aimed at, the lift may glide instead
        if (ability == 5 && aimHasNoCreature(player, targetId)) {
            // If glide returns false, the request falls through to the generic cast.
            if (glide(player)) return
        }

        // In creative mode the magic check and the charge are both skipped.
        val cost = costFor(player, ability)
        if (!player.method_7337() && data.magic < cost) {
            tell(player, "witch_no_magic", name(ability), cost.roundToInt(), data.magic.toInt())
            return
        }

        val aim = SpellEffects.aimOf(player, targetId)
        // Hostile abilities need a target; the others get null, so heal reads aim.creature
        // directly.
        val hostile = ability in intArrayOf(0, 1, 2, 5, 7, 8, 15, 16, 17, 19, 20, 22)

        // For example, ability 8 must find its target within 4 blocks, while most other hostile
        // abilities reach 24.
        val reach = when (ability) {
            5, 22 -> telekinesisReach(player)
            8 -> 4.0
            else -> 24.0
        }
        // Crowd mode requires ability 5, an advanced caster and sneaking.
        val crowd = ability == 5 && advanced(player) && player.method_5715()

        // Without a valid aimed creature, a sneaking advanced lift takes the nearest one around
        val target = if (!hostile) null else
            aim.creature?.takeIf {
                it.method_5858(player) <= reach * reach && SpellEffects.harmable(player, it)
            } ?: if (crowd) player.method_51469()
                    .around(player.method_19538(), TvdConfig.ADV_TELEKINESIS_CROWD.value.toInt()) { it !== player }
                    .minByOrNull { it.method_5858(player) }
                else null

        // Sneaking with nothing aimed at, heretics and false tribrids siphon themselves
        if (ability == 8 && target == null && aim.creature == null
            && player.method_5715() && TvdConfig.SELF_SIPHON.value
            && (Witchcraft.isHeretic(player) || Witchcraft.isFalseTribrid(player))) {
            // The cooldown starts only if the siphon succeeds, and no magic is charged here.
            if (selfSiphon(player)) startCooldown(player, ability)
            return
        }

        if (hostile && target == null) {
            // siphon_too_far means a creature was aimed but was out of reach or not harmable.
            tell(player, if (ability == 8 && aim.creature != null)
                "siphon_too_far" else "spell_no_target")
            return
        }

        // The Hollow may take the spell in place of its target
        val devoured = target != null && ability != 8 &&
            WitchHollow.devours(target, player, null, cost)

        // Every branch using target!! is an index in the hostile list, and a hostile cast with no
        // target has already returned, so target is non-null there.
        val cast = devoured || when (ability) {
            0 -> grip(player, target!!)
            1 -> push(player, target!!)
            2 -> snapNeck(player, target!!)
            3 -> heal(player, aim.creature)
            4 -> teleport(player)
            5 -> lift(player, target!!)
            7 -> WitchElders.bind(player, target!!)
            8 -> draw(player, target!!)
            9 -> WitchHollow.devour(player)
            10 -> WitchHollow.wave(player)
            // Sneaking calls an earthquake when enabled
            11 -> if (player.method_5715() && TvdConfig.EARTHQUAKE.value)
                WitchHollow.quake(player) else rupture(player, aim)
            12 -> WitchHollow.tempest(player)
            13 -> WitchHollow.collapse(player)
            14 -> sense(player)
            15 -> Psychics.blast(player, target!!)
            16 -> Psychics.memory(player, target!!)
            17 -> Psychics.overload(player, target!!)
            18 -> Realms.ability(player)
            19 -> stoneGaze(player, target!!)
            20 -> PagePowers.heartStop(player, target!!)
            21 -> PagePowers.scream(player)
            22 -> PagePowers.scratch(player, target!!)
            23 -> PagePowers.repulse(player)
            else -> false
        }

        // A spell that returns false costs nothing and starts no cooldown or XP.
        if (!cast) return

        if (hostile && target is WitchNpc) {
            WitchCounter.bossBreaks(target, player, name(ability))
        }

        WitchHollow.glare(player)

        if (!player.method_7337()) data.magic = (data.magic - cost).coerceAtLeast(0f)
        // Channelled spells skip the cooldown here.
        if (!channelling(player)) startCooldown(player, ability)

        // A mob with no current target is passed the caster through method_6015.
        if (target is class_1308 && target.method_5968() == null) target.method_6015(player)

        // XP is half the cost; for example, a cost of 20 gives 10 XP.
        Witchcraft.addXp(player, cost * 0.5f)
        Witchcraft.sync(player)
        sync(player)
    }

}
