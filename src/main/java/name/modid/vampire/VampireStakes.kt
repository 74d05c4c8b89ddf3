/*
 * Runs vampire staking on the server. register hooks right-clicks on players, sneak-use of a held
 * stake, and the end of each server tick. A stake drive writes the target's Vampirism data
 * (stakedDeadline, stakedBy, stakeItem, stakedWithWhiteOak, pullingStake, the self-stake flags).
 * The tick handler later reads that data to burn, eject the stake or kill once the deadline
 * passes, and pulling a stake out resets the same fields. stakedDeadline > 0 is the only "staked"
 * marker, so every path that ends a stake must zero it. Counter-stabs wait in a map keyed by the
 * countering vampire until the tick resolves them.
 */
package name.modid.vampire

import java.util.UUID

import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.item.StakeItem
import name.modid.werewolf.Werewolfism
import name.modid.witch.WitchMagic
import name.modid.witch.WitchNpc
import name.modid.witch.Witchcraft

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.fabricmc.fabric.api.event.player.UseItemCallback
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1271
import net.minecraft.class_1297
import net.minecraft.class_1306
import net.minecraft.class_1309
import net.minecraft.class_1542
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_2709
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_8043
import net.minecraft.server.MinecraftServer

/**
 * Staking vampires: back stabs, head-on finishers on weakened vampires, counter-stabs by
 * much stronger vampires, self-staking, pulling stakes out, and the death that follows
 * when a wedged stake's time runs out.
 */
object VampireStakes {
    /** Length of the white oak death clock on an original (ticks). */
    const val WHITE_OAK_TICKS = 200
    /** Final ticks of the white oak clock during which the vampire is set alight. */
    private const val WHITE_OAK_BURN_TICKS = 50
    /** Counter-stab wind-up (ticks) before it resolves. */
    const val COUNTER_TICKS = 8
    /** Ticks before an original pushes out a stake that cannot kill it. */
    const val ORIGINAL_PULL_TICKS = 14

    /** Ticks after a drive during which a right-click on the same target is ignored. */
    private const val PULL_GRACE_TICKS = 10
    /** Fraction of max health a vampire must be at or below for a head-on stake (from config). */
    val finisherHealthFraction: Float get() = TvdConfig.STAKE_FRONT_HEALTH.value / 100f
    /** Fraction of max health a vampire must be at or below to be killed by a back stab (from config). */
    val backStabKillFraction: Float get() = TvdConfig.STAKE_BACK_HEALTH.value / 100f

    /** The health fraction a vampire must be at or below to be staked: the back-stab or
     *  head-on fraction, raised for an original to what [staker]'s reputation allows. */
    fun stakeableHealth(staker: class_1309?, behind: Boolean, targetOriginal: Boolean = false): Float {
        // Config percentages become fractions here. For example, STAKE_BACK_HEALTH 30 gives 0.3,
        // so a vampire with 20 max health must be at 6 or less.
        val base = if (behind) backStabKillFraction else finisherHealthFraction
        // For an original, the larger of the two values wins, so reputation can only widen the
        // window. With base 0.3 and a reputation value of 0.5, the result is 0.5.
        return if (targetOriginal) maxOf(base, Reputation.originalStakeHealth(staker)) else base
    }

    /** The target and server tick of a player's last stake drive or pull. */
    private class Drive(val targetId: Int, val tick: Int)
    /**
     * Keyed by player UUID, so each player has at most one entry and a new drive or pull replaces
     * the last one. The map lives only in memory.
     */
    private val drives = HashMap<UUID, Drive>()

    /** Record that [player] just drove a stake into or pulled one from [target] (see [Drive]).
     *  Bounded: past 64 entries, those older than [PULL_GRACE_TICKS] are dropped. */
    fun drove(player: class_1657, target: class_1297) {
        /**
         * The tick falls back to 0 when method_5682 gives null. In that case the grace test in
         * justDrove compares against 0 as well.
         */
        drives[player.method_5667()] = Drive(target.method_5628(), player.method_5682()?.method_3780() ?: 0)
        /**
         * Pruning runs only once the map holds more than 64 players and is measured from the
         * current tick. For example, at tick 1000 an entry from tick 985 (15 > 10) is dropped and
         * one from 995 is kept, so the map can stay above 64 while many drives are recent.
         */
        if (drives.size > 64) drives.values.removeIf {
            (player.method_5682()?.method_3780() ?: 0) - it.tick > PULL_GRACE_TICKS
        }
    }

    /** true when [player] recorded a drive on [target] within the last [PULL_GRACE_TICKS] ticks. */
    fun justDrove(player: class_1657, target: class_1297): Boolean {
        // No entry means no grace.
        val drive = drives[player.method_5667()] ?: return false
        // Strictly less than. After a drive at tick 100, clicks on the same target on ticks 100 to
        // 109 are ignored and a click on tick 110 goes through.
        return drive.targetId == target.method_5628() &&
            (player.method_5682()?.method_3780() ?: 0) - drive.tick < PULL_GRACE_TICKS
    }

    /** A pending counter-stab wind-up, server-resolved after [COUNTER_TICKS]. */
    private class Stab(
        /** The attacker about to be struck back. */
        val target: class_1309,
        val outcome: Int,          // 0 = kill, 1 = stake
        val start: Int,
        val stake: class_1799,     // what gets wedged into the target when it is staked
    )

    /**
     * Keyed by the countering vampire's UUID, which tick resolves against online players. A
     * vampire has at most one pending counter, and isStabbing reads this map. Every removal must
     * be paired with BloodFeeding.unfreeze on the Stab target, because counterFromBehind froze it.
     */
    private val counters = HashMap<UUID, Stab>()

    fun register() {
        // Right-click a player with a stake to stake them (server decides), or a
        // staked player to pull the stake out. The client consumes the click (swing) for either.
        UseEntityCallback.EVENT.register { player: class_1657, world: class_1937, hand: class_1268, entity: class_1297, _ ->
            if (entity is class_1657 && hand == class_1268.field_5808) {
                // The client cannot see the server's decision, so it decides from local state
                // alone: a held stake, or a target in state 4.
                if (world.field_9236) {
                    // Consume (swing) when holding a stake or when the target is in state 4.
                    val holdingStake = player.method_6047().let { StakeItem.isStake(it) || Vampirism.hasState(entity, VampireStates.STAKED) }
                    if (holdingStake) class_1269.field_5812 else class_1269.field_5811
                } else if (player is class_3222 && entity is class_3222) {
                    // Both sides must be class_3222. The server's actual result comes from
                    // onRightClick.
                    onRightClick(player, entity)
                } else {
                    class_1269.field_5811
                }
            } else {
                class_1269.field_5811
            }
        }

        // Sneak + right-click with a stake: a vampire stakes itself.
        UseItemCallback.EVENT.register { player: class_1657, world: class_1937, hand: class_1268 ->
            val stack = player.method_5998(hand)
            // All three conditions are needed: a stake in the used hand, sneaking (method_5715),
            // and a vampire user. Anything else falls through to method_22430.
            if (StakeItem.isStake(stack) && player.method_5715() && Vampirism.isVampire(player)) {
                if (!TvdConfig.SELF_STAKING.value) {
                    // Disabled by config: fail the use with a reminder (server side).
                    if (!world.field_9236 && player is class_3222) VampireAbilities.message(player, "self_staking_disabled")
                    // Returned on both sides when the config disables self-staking, so client and
                    // server agree.
                    return@register class_1271.method_22431(stack)
                }
                // Only the server stakes. Being already staked or unable to act makes this a
                // no-op, but the use is still answered with method_22427.
                if (!world.field_9236 && player is class_3222 && !isStaked(player) && !VampireConditions.cannotAct(player)) stakeSelf(player, stack)
                return@register class_1271.method_22427(stack)
            }
            class_1271.method_22430(stack)
        }

        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
    }

    /** True while [player] is wedged. */
    fun isStaked(player: class_1657): Boolean = Vampirism.data(player).stakedDeadline > 0

    /** true while [player]'s counter-stab wind-up is running. */
    fun isStabbing(player: class_1657): Boolean =
        counters.containsKey(player.method_5667())

    /**
     * The grace check comes first. After a drive the target already has stakedDeadline > 0, so
     * without it the click that drove the stake would fall into the pull-out branch on the next
     * tick.
     */
    private fun onRightClick(player: class_3222, target: class_3222): class_1269 {
        val data = Vampirism.data(target)
        // Ignore a repeated right-click right after this player drove or pulled a stake on the target.
        if (justDrove(player, target)) return class_1269.field_21466
        // Another player who can act pulls the stake out.
        if (data.stakedDeadline > 0) {
            // The staked player cannot pull their own stake, and neither can a rescuer who cannot
            // act. Both get class_1269.field_5814.
            return if (player == target || VampireConditions.cannotAct(player)) class_1269.field_5814
                   else { pullOut(player, target); class_1269.field_5812 }
        }
        // A staker wielding a stake can stake a vampire.
        val held = player.method_6047()
        if (!StakeItem.isStake(held)) return class_1269.field_5811
        if (!Vampirism.isVampire(target)) return class_1269.field_5811

        val stack = player.method_6047()
        // Position is checked before health. A back stab has no health gate here, because backStab
        // either wounds or stakes.
        if (VampireAbilities.isBehind(player, target)) {
            // Back stab: a vampire for whom the staker is a weakling may counter instead.
            if (VampireCombat.isWeakling(target, player) && counterFromBehind(target, player)) return class_1269.field_5812
            backStab(player, target, stack)
            return class_1269.field_5812
        }
        // Head-on: only a vampire at or below the stakeable health fraction.
        if (target.method_6032() > target.method_6063() * stakeableHealth(player, false, Vampirism.isOriginal(target))) {
            VampireAbilities.message(player, "stake_not_weak")
            return class_1269.field_5814
        }
        stake(player, target, stack, false)
        staker(player, target)
        return class_1269.field_5812
    }

    /** A back stab: a vampire above the kill fraction survives, dropped to that fraction;
     *  otherwise it is staked. */
    private fun backStab(staker: class_3222, vampire: class_3222, stack: class_1799) {
        val level = vampire.method_51469()
        staker.method_23667(class_1268.field_5808, true)
        val kill = stakeableHealth(staker, true, Vampirism.isOriginal(vampire))
        // Example: 20 max health with a kill fraction of 0.3. A vampire at 10 is above 6, so it is
        // wounded down to 6 instead of staked.
        if (vampire.method_6032() > vampire.method_6063() * kill) {
            // The stab wounds but does not stake: health drops to the kill fraction with a hurt flinch.
            vampire.method_6033(vampire.method_6063() * kill)
            vampire.field_6037 = true
            level.method_14178().method_18751(vampire, class_8043(vampire))
            ModSounds.play(vampire, ModSounds.STAKE_HIT, 1.0f, 1.1f, 0.65)
            BloodParticles.burst(vampire, 1, vampire.method_23317(), vampire.method_23323(0.65), vampire.method_23321(), 12, 0.12, 0.14)
            // The stack is not shrunk on this path. Only a completed stake in stake() removes one.
            if (!staker.method_31549().field_7477) stack.method_7956(4, staker) { it.method_20236(class_1268.field_5808) }
            VampireAbilities.sendAction(staker, vampire, VampireAbilities.ACTION_BACK_STAB, VampireAbilities.BACK_STAB_MISS)   // "you stabbed them — they lived"
            VampireAbilities.message(staker, "back_stab_missed", vampire.method_5476())
            vampire.method_7353(class_2561.method_43471("message.tvd-vampires.back_stab_missed_victim"), true)
            return
        }
        // fromBehind true is stored in stakedFromBehind, which pullOutOwn later turns into the
        // value of its action.
        stake(staker, vampire, stack, true)
        VampireAbilities.sendAction(staker, vampire, VampireAbilities.ACTION_BACK_STAB, VampireAbilities.BACK_STAB_HEART)
        // Actionbar confirmation to the attacker.
        staker.method_7353(class_2561.method_43469("message.tvd-vampires.staked", vampire.method_5476()), true)
    }

    /** Confirm the stake to the staker: swing, action and an actionbar message. */
    private fun staker(staker: class_3222, vampire: class_3222) {
        // Used only for head-on stakes, since backStab sends its own action and message.
        staker.method_23667(class_1268.field_5808, true)
        VampireAbilities.sendAction(staker, vampire, VampireAbilities.ACTION_STAKE)
        staker.method_7353(class_2561.method_43469("message.tvd-vampires.staked", vampire.method_5476()), true)
    }

    /**
     * Wedge the stake in [vampire] now. A copy of [stack] is remembered as the wedged stake
     * (one is consumed from the staker's hand unless it's a creative player). Decides whether
     * the stake is a white oak kill, schedules the wedge time, and plays the hit and message.
     */
    fun stake(staker: class_1309?, vampire: class_3222, stack: class_1799?, fromBehind: Boolean) {
        // staker may be null, which leaves stakedBy null so the eventual death has no killer. A
        // null stack yields a fresh stake and can never count as white oak.
        val data = Vampirism.data(vampire)
        val original = Vampirism.isOriginal(vampire)
        // Originals: does this stake kill them? Others: is it white oak? Oak-proof vampires are never affected.
        val whiteOak = stack != null &&
            (if (original) StakeItem.killsOriginal(stack, vampire) else StakeItem.isWhiteOak(stack)) &&
            !WitchMagic.oakProof(vampire)
        data.stakedWithWhiteOak = whiteOak
        // An original not killed by the stake pushes it out shortly; a killing one starts the white oak clock.
        data.pullingStake = original && !whiteOak
        // Example at tick 1000: a non-lethal stake in an original ends at 1014, a lethal one at
        // 1200, and anyone else at 1000 + stakeSeconds × 20 (1600 for 30 seconds). A non-original
        // with white oak gets the tier time; only its flag differs.
        data.stakedDeadline = vampire.field_13995.method_3780() + when {
            data.pullingStake -> ORIGINAL_PULL_TICKS
            original && whiteOak -> WHITE_OAK_TICKS
            else -> Vampirism.tier(vampire).stakeSeconds * 20
        }
        data.stakedBy = staker?.method_5667()
        data.stakedFromBehind = fromBehind
        // Remember the stake (a single copy), or a fresh one if none was given.
        data.stakeItem = stack?.takeIf { !it.method_7960() }?.method_46651(1) ?: StakeItem.fresh(vampire.method_6051())
        // A staker that is not a player always loses one. A player keeps it only when its
        // abilities have field_7477 set.
        if (stack != null && (staker !is class_1657 || !staker.method_31549().field_7477)) stack.method_7934(1)
        // Self-stakes are not recorded, so the grace window only guards other players' clicks.
        if (staker is class_1657 && staker != vampire) drove(staker, vampire)
        BloodFeeding.releaseAll(vampire)
        ArrowCatching.dropHeld(vampire)
        VampireTurning.stopOffering(vampire)
        val level = vampire.method_51469()
        ModSounds.play(vampire, ModSounds.STAKE_HIT, 1.2f, 1.0f, 0.65)
        BloodParticles.burst(vampire, 1, vampire.method_23317(), vampire.method_23323(0.65), vampire.method_23321(), 22, 0.12, 0.18, 1.1f)
        BloodParticles.burst(vampire, 0, vampire.method_23317(), vampire.method_23323(0.62), vampire.method_23321(), 6, 0.1, 0.0)
        if (original && whiteOak) {
            level.method_14199(class_2398.field_27783, vampire.method_23317(), vampire.method_23323(0.62), vampire.method_23321(), 12, 0.12, 0.12, 0.12, 0.01)
            level.method_43128(null, vampire.method_23317(), vampire.method_23318(), vampire.method_23321(), class_3417.field_15013, class_3419.field_15248, 0.8f, 0.5f)
            // The !! cannot fail here, because whiteOak is false whenever stack is null.
            val oakMsg = if (StakeItem.isRedOak(stack!!)) "message.tvd-vampires.staked_red_oak"
                         else "message.tvd-vampires.staked_white_oak"
            vampire.method_43496(class_2561.method_43469(oakMsg, 10))
        } else if (original) VampireAbilities.message(vampire, "staked_original")
        else vampire.method_43496(class_2561.method_43469("message.tvd-vampires.staked_victim", Vampirism.tier(vampire).stakeSeconds))
    }

    /** An original pushes the stake out of itself; the stake is flung out as a dropped item. */
    private fun pullOutOwn(vampire: class_3222) {
        val data = Vampirism.data(vampire)
        val back = data.stakedFromBehind
        // Same reset as pullOut, but it runs from the tick when the deadline passes.
        // stakedWithWhiteOak is already false on this path because pullingStake requires a
        // non-lethal stake.
        data.stakedDeadline = 0
        data.stakedBy = null
        data.stakedFromBehind = false
        data.selfStaked = false
        data.selfStakedInCombat = false
        data.pullingStake = false
        // Taken after the flags are cleared but while stakedWithWhiteOak still holds, which
        // takeStake reads for its fallback.
        val stake = takeStake(data, vampire)
        ModSounds.play(vampire, ModSounds.STAKE_PULL, 1.1f, 0.85f, 0.65)
        BloodParticles.burst(vampire, 1, vampire.method_23317(), vampire.method_23323(0.65), vampire.method_23321(), 10, 0.1, 0.12)
        val level = vampire.method_51469()
        // Throw the stake forward and to the side of the vampire's main arm.
        val yaw = Math.toRadians(vampire.method_36454().toDouble())
        // The sign flips the sideways part toward whichever arm method_6068 reports.
        val side = if (vampire.method_6068() == class_1306.field_6183) -1.0 else 1.0
        // Example at yaw 0: dx = side × 0.35 and dz = 0.25, so the stake moves 0.25 forward and
        // 0.35 sideways, with 0.32 upward.
        val dx = -Math.sin(yaw) * 0.25 + Math.cos(yaw) * side * 0.35
        val dz = Math.cos(yaw) * 0.25 + Math.sin(yaw) * side * 0.35
        val drop = class_1542(level, vampire.method_23317(), vampire.method_23323(0.65), vampire.method_23321(), stake, dx, 0.32, dz)
        drop.method_6982(30)
        level.method_8649(drop)
        // The last argument is 1 when the stake went in from behind, read from the value saved
        // before the reset.
        VampireAbilities.sendAction(vampire, null, VampireAbilities.ACTION_PULL_STAKE, if (back) 1 else 0)
        VampireAbilities.message(vampire, "stake_pulled_original")
    }

    /** The remembered stake — or a fallback (white oak or a fresh [StakeItem]) if none was
     *  recorded — cleared from memory. */
    private fun takeStake(data: VampireData, vampire: class_3222): class_1799 {
        // Fallback order: the remembered stake if not empty, then a white oak stake if the wedge
        // was white oak, otherwise a fresh stake.
        val stake = data.stakeItem.takeIf { !it.method_7960() }
            ?: if (data.stakedWithWhiteOak) class_1799(ModItems.WHITE_OAK_STAKE)
            else StakeItem.fresh(vampire.method_6051())
        // Cleared so that a second call yields a fallback instead of handing out the same stake
        // twice.
        data.stakeItem = class_1799.field_8037
        return stake
    }

    /** Make [staker] try to stake [vampire] as a right-click with a stake would. Returns true if the attempt went ahead. */
    fun compelledStab(staker: class_3222, vampire: class_3222): Boolean {
        // Follows the staking part of onRightClick, but with no grace check and no pull-out. An
        // already staked target, an empty hand or a head-on target too healthy returns false
        // without any message.
        if (isStaked(vampire)) return false
        val held = staker.method_6047()
        if (!StakeItem.isStake(held)) return false
        val stack = staker.method_6047()
        if (VampireAbilities.isBehind(staker, vampire)) {
            // Back stab: a vampire for whom the staker is a weakling may counter instead.
            if (VampireCombat.isWeakling(vampire, staker) && counterFromBehind(vampire, staker)) return true
            backStab(staker, vampire, stack)
            return true
        }
        if (vampire.method_6032() > vampire.method_6063() * stakeableHealth(staker, false, Vampirism.isOriginal(vampire))) return false
        stake(staker, vampire, stack, false)
        staker(staker, vampire)
        return true
    }

    /** A vampire stakes itself with [stack]. */
    private fun stakeSelf(vampire: class_3222, stack: class_1799) {
        val data = Vampirism.data(vampire)
        // The vampire is its own staker, so stakedBy holds its own UUID. tick treats that as
        // having no killer. The self flags are set after stake() writes the rest.
        stake(vampire, vampire, stack, false)
        data.selfStaked = true
        data.selfStakedInCombat = VampireCombat.inCombat(vampire)
        VampireAbilities.sendAction(vampire, vampire, VampireAbilities.ACTION_SELF_STAKE)
    }

    /** The highest werewolf, vampire or witch level of [e]. */
    private fun levelOf(e: class_1309): Int = Math.max(Werewolfism.levelOf(e), when (e) {
        is VampireNpc -> e.vampireLevel
        is WitchNpc -> e.witchLevel
        is class_1657 -> Math.max(if (Vampirism.isVampire(e)) Vampirism.data(e).level else 0, if (Witchcraft.data(e).witch) Witchcraft.data(e).level else 0)
        else -> 0
    })

    /** True when the vampire's level exceeds the attacker's by more than the configured gap. */
    private fun farBelow(vampire: class_3222, attacker: class_1309): Boolean {
        // Strictly greater. With a vampire at level 10, an attacker at 3 and a gap of 5, 7 > 5
        // counters; with a gap of 7 it does not.
        return Vampirism.data(vampire).level - levelOf(attacker) > TvdConfig.COUNTER_STAKE_LEVEL_GAP.value
    }

    /**
     * Counter-stab: a vampire far above its attacker's level turns to face it, takes the stake
     * and starts a short wind-up; when it resolves the attacker is killed, or staked if it is a
     * vampire player. Returns true if the counter started.
     */
    fun counterFromBehind(vampire: class_3222, attacker: class_1309): Boolean {
        // Only against a much weaker attacker within 6 blocks in the same world.
        if (!farBelow(vampire, attacker) || attacker.method_37908() != vampire.method_37908() || attacker.method_5858(vampire) > 36.0) return false
        // Only one counter per vampire at a time, and not while busy, dead, unable to act or in
        // state 129.
        if (isStabbing(vampire) || VampireAbilities.isBusy(vampire) || !vampire.method_5805()) return false
        if (VampireConditions.cannotAct(vampire) || Vampirism.hasState(vampire, 129)) return false
        val stakeInHand = attacker is class_1657 && Vampirism.isVampire(attacker)   // outcome 1 = a vampire attacker is staked instead of killed

        // Snap the vampire's facing onto its attacker.
        val dx = attacker.method_23317() - vampire.method_23317(); val dz = attacker.method_23321() - vampire.method_23321(); val dy = attacker.method_23320() - vampire.method_23320()
        // atan2 measures from +x, and 90° is taken off. An attacker straight along +z gives
        // atan2(1,0) = 90°, so yaw 0. One along +x gives −90.
        val yaw = (Math.toDegrees(Math.atan2(dz, dx)) - 90.0).toFloat()
        // Pitch is negated, so an attacker above gives a negative pitch.
        val pitch = (-Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)))).toFloat()
        vampire.field_13987.method_14360(0.0, 0.0, 0.0, yaw, pitch, setOf(class_2709.field_12400, class_2709.field_12398, class_2709.field_12403))
        vampire.field_6241 = yaw
        vampire.field_6283 = yaw

        // Wrest a stake out of the attacker's hand to turn against them.
        val held = attacker.method_6047()
        // One stake is copied out of the attacker's hand before the hand is shrunk. An attacker
        // holding no stake still gets a fresh one turned on it.
        val wrenched = if (StakeItem.isStake(held)) held.method_46651(1) else StakeItem.fresh(vampire.method_6051())
        if (StakeItem.isStake(held) && (attacker !is class_1657 || !attacker.method_31549().field_7477)) held.method_7934(1)

        // The attacker stays frozen until tick resolves or cancels the counter, and both paths
        // unfreeze it.
        BloodFeeding.freeze(attacker)
        // start is the current server tick, and tick resolves the counter COUNTER_TICKS later.
        counters[vampire.method_5667()] = Stab(attacker, if (stakeInHand) 1 else 0, vampire.field_13995.method_3780(), wrenched)
        vampire.method_51469()
        ModSounds.play(vampire, ModSounds.SHOVE, 1.0f, 1.4f, 0.9)
        VampireAbilities.sendAction(vampire, attacker, VampireAbilities.ACTION_COUNTER_STAKE, if (stakeInHand) 1 else 0)
        VampireAbilities.message(vampire, "heard_stake")
        // Tell a player attacker their stake was turned.
        if (attacker is class_3222) attacker.method_7353(class_2561.method_43471("message.tvd-vampires.stake_turned"), true)
        return true
    }

    /** While a white oak stake is wedged in an original: smoke every half second, growing
     *  over time, and in the final [WHITE_OAK_BURN_TICKS] ticks the vampire is set on fire
     *  with periodic soul particles. */
    private fun whiteOakBurning(vampire: class_3222, left: Int) {
        val level = vampire.method_51469()
        // burned counts ticks since the wedge. At left 120, burned is 80, which is a multiple of
        // 10, so 2 + 80/40 = 4 smoke particles.
        val burned = WHITE_OAK_TICKS - left
        if (burned % 10 == 0)
            level.method_14199(class_2398.field_11251, vampire.method_23317(), vampire.method_23323(0.6), vampire.method_23321(), 2 + burned / 40, 0.25, 0.4, 0.25, 0.01)
        if (left <= WHITE_OAK_BURN_TICKS) {
            // Re-applied every tick once 50 or fewer remain, so the fire lasts to the deadline.
            // Soul particles come on ticks where left is divisible by 8.
            vampire.method_5639(3)
            if (left % 8 == 0)
                level.method_14199(class_2398.field_11240, vampire.method_23317(), vampire.method_23323(0.5), vampire.method_23321(), 6, 0.3, 0.6, 0.3, 0.02)
        }
    }

    private fun pullOut(rescuer: class_3222, vampire: class_3222) {
        val data = Vampirism.data(vampire)
        // Clears the wedge so that isStaked and the tick loop both stop treating the vampire as
        // staked.
        data.stakedDeadline = 0
        data.stakedBy = null
        data.stakedFromBehind = false
        data.selfStaked = false
        data.pullingStake = false
        // Taken before stakedWithWhiteOak is cleared, because takeStake uses that flag to choose a
        // white oak fallback.
        val stake = takeStake(data, vampire)
        data.stakedWithWhiteOak = false
        // The rescuer gets the stake, or drops it if the inventory is full.
        if (!rescuer.method_31548().method_7394(stake)) rescuer.method_7328(stake, false)
        // Recorded so that the rescuer's next click within the grace window does not immediately
        // stake the freed vampire again.
        drove(rescuer, vampire)
        ModSounds.play(vampire, ModSounds.STAKE_PULL, 1.0f, 1.0f, 0.65)
        vampire.method_7353(class_2561.method_43469("message.tvd-vampires.stake_pulled_victim", rescuer.method_5476()), true)
        rescuer.method_7353(class_2561.method_43469("message.tvd-vampires.stake_pulled", vampire.method_5476()), true)
    }

    /**
     * Counters resolve first, so a counter that stakes a vampire attacker this tick writes a
     * deadline that the loop below already sees.
     */
    private fun tick(server: MinecraftServer) {
        val now = server.method_3780()

        // Counter-stab wind-ups.
        for ((id, st) in counters.entries.toList()) {
            // Here "attacker" is the countering vampire, looked up by its key. If it went offline
            // the lookup is null and the counter is cancelled.
            val attacker = server.method_3760().method_14602(id)
            val victim = st.target
            if (attacker == null || !attacker.method_5805() || !victim.method_5805()) { counters.remove(id); BloodFeeding.unfreeze(victim); continue }
            // Elapsed ticks since the wind-up started.
            val dt = now - st.start
            if (victim.method_37908() != attacker.method_37908() || victim.method_5858(attacker) > 36.0) { counters.remove(id); BloodFeeding.unfreeze(victim); continue }
            // Example: started at 500, the target is pinned on ticks 500 to 507 and the strike
            // resolves on 508.
            if (dt < COUNTER_TICKS) { VampireAbilities.pin(attacker, victim, false, 0.1); continue }   // hold the target during the wind-up
            counters.remove(id)
            BloodFeeding.unfreeze(victim)
            val level = attacker.method_51469()
            ModSounds.play(level, victim.method_23317(), victim.method_23320(), victim.method_23321(), ModSounds.STAKE_HIT, 1.2f)
            BloodParticles.burst(victim, 1, victim.method_23317(), if (st.outcome == 0) victim.method_23320() else victim.method_23323(0.65), victim.method_23321(), 20, 0.1, 0.17, 1.1f)
            // Outcome 1 stakes only a server player. Any other target, including an outcome-1
            // target that is not a class_3222, takes Float.MAX_VALUE damage.
            if (st.outcome == 1 && victim is class_3222) stake(attacker, victim, st.stake, false)   // a vampire attacker is staked
            else victim.method_5643(VampireCombat.source(victim, VampireCombat.TEMPLE_STAKE, attacker), Float.MAX_VALUE)  // anyone else is killed
        }

        for (player in server.method_3760().method_14571()) {
            val data = Vampirism.data(player)
            // Only staked players are processed; everyone else is skipped at once.
            if (data.stakedDeadline <= 0) continue
            // A dead vampire is no longer staked.
            if (!player.method_5805()) { data.stakedDeadline = 0; data.stakeItem = class_1799.field_8037; continue }
            if (now < data.stakedDeadline) {
                // Only originals wedged with a lethal stake burn while waiting. Other wedges just
                // wait out the deadline.
                if (data.stakedWithWhiteOak && Vampirism.isOriginal(player)) whiteOakBurning(player, data.stakedDeadline - now)
                continue
            }
            // Wedge time is up: an original pushes a non-lethal stake out; anyone else dies.
            if (data.pullingStake) { pullOutOwn(player); continue }
            // The staker is looked up among online players. If the staker is offline, the death
            // has no killer.
            val staker = data.stakedBy?.let { server.method_3760().method_14602(it) }
            // Cleared before the damage, so the death branch runs once per stake even if the kill
            // is delayed.
            data.stakedDeadline = 0
            data.stakedBy = null
            // A self-staked vampire has no killer.
            val killer = if (staker == player) null else staker
            // Only originals with a lethal stake reach this branch. A non-original with white oak
            // goes to the else branch and dies like any staked vampire.
            if (data.stakedWithWhiteOak && Vampirism.isOriginal(player)) {
                // An original killed by an oak stake: the stake is consumed.
                data.stakedWithWhiteOak = false
                data.stakeItem = class_1799.field_8037
                // The damage type is chosen by isOriginalTribrid. slay runs before the damage is
                // applied.
                val redOak = Witchcraft.isOriginalTribrid(player)
                VampireOriginals.slay(player, killer)
                player.method_5643(VampireCombat.source(player, if (redOak) VampireCombat.RED_OAK else VampireCombat.WHITE_OAK, killer), Float.MAX_VALUE)
            } else {
                // Otherwise the stake drops and the vampire dies.
                player.method_5775(takeStake(data, vampire = player))
                data.stakedWithWhiteOak = false
                player.method_5643(VampireCombat.source(player, VampireCombat.STAKED, killer), Float.MAX_VALUE)
            }
        }
    }
}
