/*
 * Runs werewolf abilities on the server. A client packet names a power and a target entity id; the
 * receiver in register queues use onto the server thread, and use checks the player's state before
 * dispatching to one handler per power. Handlers read and write the player's WerewolfData, where
 * cooldowns are ready-at ticks and the storm, leap and frenzy keep their own fields, and send
 * action, focus, slash, sniff and frenzy packets to the wolf and the players watching it. Timed
 * effects are carried forward by tick hooks: the end-of-server-tick handler runs bleeds,
 * human-form bite animations and queued sniff sounds, while tickPlayer and tickWolf advance the
 * storm, leap, rage and wild frenzy for each player. A damage hook blocks blows that may not land,
 * records the knockback scale of a wolf punch for knockbackScale to read, and opens claw bleeds
 * unless specialBlow marks the hit as an ability blow.
 */
package name.modid.werewolf

import java.util.UUID

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.roundToInt
import kotlin.math.sin

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.vampire.ArrowCatching
import name.modid.vampire.Blood
import name.modid.vampire.BloodFeeding
import name.modid.vampire.BloodParticles
import name.modid.vampire.ModEffects
import name.modid.vampire.ModSounds
import name.modid.vampire.VampireCombat
import name.modid.vampire.VampireNpc
import name.modid.vampire.VampirePower
import name.modid.vampire.Vampirism
import name.modid.witch.OriginalCreation
import name.modid.witch.Petrify
import name.modid.witch.Psychics
import name.modid.witch.WitchElders
import name.modid.witch.WitchMagic

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1293
import net.minecraft.class_1297
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1321
import net.minecraft.class_1427
import net.minecraft.class_1547
import net.minecraft.class_1657
import net.minecraft.class_1665
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2616
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_5134
import net.minecraft.class_8111
import net.minecraft.server.MinecraftServer

/**
 * The werewolf's abilities: the powers a werewolf player can use, claw bleeding, the rage and the
 * wild frenzy, and the packets that carry them.
 */
object WerewolfPowers {
    /**
     * Client-to-server packet carrying two var ints, the power number and then the target entity
     * id, read in that order by the receiver in register.
     */
    val ABILITY_PACKET: class_2960 = TvdVampires.id("werewolf_ability")
    /**
     * Sent only to the frenzied wolf, by sendFrenzy: the target id and the ticks left, or -1 and 0
     * when the frenzy ends.
     */
    val FRENZY_PACKET: class_2960 = TvdVampires.id("werewolf_frenzy")
    /**
     * Sent only to the sniffing player, by sendSniff: the scent's length in ticks, 0 when it is
     * closed early, and whether the wolf form is on.
     */
    val SNIFF_PACKET: class_2960 = TvdVampires.id("werewolf_sniff")

    /** An action animation, sent to the wolf and everyone tracking it. */
    val ACTION_PACKET: class_2960 = TvdVampires.id("werewolf_action")

    /** Which entity the wolf is focused on, sent to the wolf and everyone tracking it. */
    val FOCUS_PACKET: class_2960 = TvdVampires.id("werewolf_focus")

    /** A sucker punch landed; sent to the players near the wolf and its target. */
    val IMPACT_PACKET: class_2960 = TvdVampires.id("werewolf_impact")

    /**
     * Carries the wolf id, target id, slash kind and ticks; a tick count of 0 clears the slash on
     * clients, which is how endStorm closes a storm.
     */
    val SLASH_PACKET: class_2960 = TvdVampires.id("werewolf_slash")

    /**
     * Power numbers a client sends in ABILITY_PACKET. use dispatches on them, and a number outside
     * 0..8 does nothing because its when has no else branch.
     */
    const val TRANSFORM = 0
    const val BITE = 1
    const val SNIFF = 2
    const val HOWL = 3
    const val SUPER_JUMP = 4
    const val SUCKER_PUNCH = 5
    const val SLASHING_STORM = 6
    const val LEAP = 7
    const val CLAWS = 8

    /** The werewolf action animations ([ACTION_PACKET]). */
    const val ACTION_BITE = 1
    const val ACTION_HOWL = 2
    const val ACTION_SUCKER_PUNCH = 3
    const val ACTION_STORM = 4
    const val ACTION_LEAP = 5
    const val ACTION_LEAP_SLASH = 6
    /**
     * Chosen by dodgesArrow according to which side of the wolf the arrow is on.
     */
    const val ACTION_DODGE_LEFT = 7
    const val ACTION_DODGE_RIGHT = 8
    const val ACTION_SNIFF = 9

    /** Slash kinds sent with [SLASH_PACKET]: kind 0 is the storm, 1 the leap. */
    const val SLASH_STORM = 0
    const val SLASH_LEAP = 1

    /** Reach of a wolf bite, and of a punch or a human bite, before the reach bonus. */
    private const val BITE_REACH = 4.0
    /**
     * Used for human-form bites and for every sucker punch and storm target check;
     * Werewolfism.reachBonus is added on top in each case.
     */
    private const val PUNCH_REACH = 3.0

    /** Ticks after a punch before a bite may land. */
    private const val PUNCH_HOLDS_BITE = 8

    /** Ticks a bite keeps the wolf busy, holding off punches. */
    private const val BITE_HOLDS_PUNCH = 14

    /**
     * Only the ratio of these two matters. The damage hook sets the scale to 1 + bonus * 0.5 /
     * 0.4, so a knockback bonus of 2 gives 1 + 2.5 = 3.5 times the usual knockback.
     */
    private const val BASE_KNOCKBACK = 0.4
    private const val KNOCKBACK_PER_POINT = 0.5
    /**
     * The number of blows in a storm; tickStorm divides the storm's ticks into this many equal
     * gaps.
     */
    private const val STORM_BLOWS = 8
    /**
     * Extra ticks the storm's stun lasts past the storm's end tick.
     */
    private const val STUN_AFTER = 8
    /**
     * Hard limit on a leap: tickLeap clears it this many ticks after it starts, even when no
     * landing was detected.
     */
    private const val LEAP_TICKS = 40

    /**
     * The share of the leap distance the wolf must have travelled for a touch on the ground to
     * count as the landing.
     */
    const val LEAP_RUNS_ON = 0.9

    /**
     * When a human-form quick bite moves on to its second animation, and when it ends.
     */
    private const val QUICK_BITE_SIP = 4
    /**
     * tickQuickBites sends animation 2 when the age is exactly QUICK_BITE_SIP and animation 0 once
     * the age reaches this value, so a human bite plays for 14 ticks.
     */
    private const val QUICK_BITE_TICKS = 14

    /** Threshold handed to [ArrowCatching.seesComing] for a dodge. */
    private const val SEES_ARROW = 0.34

    /** Velocity a dodge kicks, sideways off the line of fire. */
    private const val DODGE_STEP = 0.75

    /** Set while an ability blow is dealt, so the passive claw bleed skips it. */
    private var specialBlow = false

    /** The target of a wolf-form punch and its knockback scale, read once by [knockbackScale]. */
    private var thrown: class_1309? = null
    /**
     * Set by the damage hook for a wolf-form punch. thrown is cleared at the end of every server
     * tick, so a scale left over from one hit never carries into a later tick.
     */
    private var thrownScale = 1.0

    /** Victims currently bleeding. */
    private val bleeding = HashMap<class_1309, Bleed>()

    /** A human-form bite in progress; its animation steps are sent on the server tick. */
    private class QuickBite(val wolf: class_3222, val victim: class_1309, val start: Long)

    /**
     * Holds at most one entry per wolf, because quickBite removes that wolf's earlier entry before
     * adding a new one.
     */
    private val quickBites = ArrayList<QuickBite>()

    /**
     * A bleed on one victim: damage per second per stack, when it ends, who caused it, its stacks,
     * and the thirst built up in a bleeding vampire.
     */
    private class Bleed(
        var dps: Float,
        var until: Long,
        var by: UUID?,
        var stacks: Int,
    ) {
        // Fractional blood not yet drained. bledThirst carries it from one tick to the next, so a
        // player only ever loses whole points.
        var thirst = 0f
    }

    /** Least damage of a human-form sucker punch. */
    private const val HUMAN_PUNCH_LEAST = 3f

    /** A queued sniff sound. */
    private class Sniff(val player: class_3222, val volume: Float, val pitch: Float, val at: Long)

    /**
     * Sniff sounds waiting to play, each with its own due tick; tickSniffs drains the list.
     */
    private val sniffing = ArrayList<Sniff>()

    /** Tick offsets of the sniff sounds. */
    private val SNIFF_TICKS = intArrayOf(0, 4, 8, 12, 22, 26)

    /** Ticks after a frenzy before a skeleton can set off another. */
    private const val SKELETON_REST = 200L

    /**
     * Read-once value. It returns the stored scale only for the entity the last wolf punch
     * targeted, then clears the marker, so a second knockback on that entity in the same tick gets
     * 1.0. Any other entity always gets 1.0.
     */
    @JvmStatic
    fun knockbackScale(entity: class_1309): Double {
        if (thrown != entity) return 1.0
        thrown = null
        return thrownScale
    }

    /** Bleed damage per second per stack at a werewolf level. */
    fun bleedRate(level: Int): Float =
        (TvdConfig.BLEED_PER_SECOND.value + TvdConfig.BLEED_PER_LEVEL.value * (level - 1)).toFloat()

    /**
     * Opens or renews a bleed on [victim]. A renewed bleed keeps the higher rate and the later end,
     * credits the newest attacker and adds [stacks] up to the cap.
     */
    fun bleed(victim: class_1309, by: class_1309, stacks: Int = 0) {
        // Bloodless victims never bleed, and a configured bleed length of zero or less turns
        // bleeding off entirely.
        if (Blood.isBloodless(victim)) return
        if (TvdConfig.BLEED_SECONDS.value <= 0.0) return
        // Outside wolf form the claws bleed at a configured share of the rate.
        val share = if (Werewolfism.inWolfForm(by)) 1f else TvdConfig.CLAWS_BLEED_SHARE.value.toFloat() / 100f
        // The level is raised to at least 1, so level 1 uses the base rate. With base 1, per-level
        // 0.5, level 3 and a claws share of 50, the rate is (1 + 0.5 * 2) * 0.5 = 1.0 per stack
        // per second.
        val dps = bleedRate(Werewolfism.levelOf(by).coerceAtLeast(1)) * share
        if (dps <= 0f) return
        // The end tick is now plus the configured seconds times 20, so 5 seconds from tick 1000
        // ends at tick 1100.
        val until = victim.method_37908().method_8510() + (TvdConfig.BLEED_SECONDS.value * 20).toLong()
        val cap = TvdConfig.BLEED_MAX_STACKS.value.toInt()
        // A new bleed clamps its stacks to 1..cap, so a call with the default of 0 stacks opens a
        // single stack.
        bleeding[victim].let {
            if (it == null) bleeding[victim] = Bleed(dps, until, by.method_5667(), stacks.coerceIn(1, cap))
            else {
                it.dps = maxOf(it.dps, dps)        // the higher rate stays
                it.until = maxOf(it.until, until)  // the later end stays
                it.by = by.method_5667()           // the newest attacker is credited
                // Added stacks pile up to the cap; a plain hit keeps at least one.
                it.stacks = if (stacks > 0) (it.stacks + stacks).coerceAtMost(cap) else it.stacks.coerceAtLeast(1)
            }
        }
    }

    /** A bleeding vampire also loses blood to thirst; a player loses it in whole points. */
    private fun bledThirst(victim: class_1309, bleed: Bleed, lost: Float) {
        // Every VampireNpc counts. A vampire player counts only while method_7337 is false, the
        // same test bite and pickTarget apply to player targets.
        val vamp = victim is VampireNpc ||
            victim is class_1657 && Vampirism.isVampire(victim) && !victim.method_7337()
        if (!vamp || !victim.method_5805()) return
        if (TvdConfig.BLEED_THIRST.value <= 0.0) return
        // Thirst grows by the damage taken times the configured factor: with a factor of 0.5, a
        // hit of 1.5 damage adds 0.75.
        bleed.thirst += lost * TvdConfig.BLEED_THIRST.value.toFloat()
        // A player drains only the whole part. At 0.75 pending nothing is drained; on the next hit
        // the total is 1.5, so 1 is drained and 0.5 is kept. Other vampires drain the full amount
        // at once.
        val take = if (victim is class_1657) floor(bleed.thirst) else bleed.thirst
        if (take <= 0f) return
        bleed.thirst -= take
        Blood.drain(victim, take)
    }

    /** Whether [entity] is bleeding. */
    fun isBleeding(entity: class_1309): Boolean = entity in bleeding

    /** How many stacks a bleeding [entity] carries, 0 when it is not bleeding. */
    fun bleedStacks(entity: class_1309): Int = bleeding[entity]?.stacks ?: 0

    /** Deals bleed damage once a second and drops bleeds that ended or whose victim is gone. */
    private fun tickBleeding(server: MinecraftServer) {
        if (bleeding.isEmpty()) return
        // An explicit iterator lets finished bleeds be removed while the map is walked.
        val it = bleeding.iterator()
        while (it.hasNext()) {
            val (victim, bleed) = it.next()
            val world = victim.method_37908()
            // Ended or gone bleeds are removed every tick, before the once-a-second test, so a
            // bleed never deals damage at or after its end tick.
            if (!victim.method_5805() || victim.method_31481() || world.method_8510() >= bleed.until) {
                it.remove()
                continue
            }
            // Damage lands only on server ticks divisible by 20, so every bleed hits in step once
            // a second, whenever it was opened.
            if (server.method_3780() % 20 != 0) continue
            // The credited attacker is looked up by UUID in the victim's world. If it is not found
            // there, the damage source is built with a null attacker.
            val by = bleed.by?.let { (world as? class_3218)?.method_14190(it) }
            // Zeroing field_6008 before method_5643 is the same step that bite and strike take
            // before each of their hits.
            victim.field_6008 = 0
            // Damage scales with stacks: a rate of 1.0 at 3 stacks deals 3.0 each second, and that
            // same amount feeds the vampire thirst.
            val took = bleed.dps * bleed.stacks
            victim.method_5643(VampireCombat.source(victim, VampireCombat.BLEEDING, by), took)
            bledThirst(victim, bleed, took)
            // More stacks, more and wider drops.
            BloodParticles.burst(
                victim, 0, victim.method_23317(), victim.method_23323(0.55), victim.method_23321(),
                1 + bleed.stacks,
                drop = 0.25 + 0.03 * bleed.stacks,
                spread = 0.02,
            )
        }
    }

    /**
     * Every player message in this object goes through this helper, with keys under
     * message.tvd-vampires. and the given arguments.
     */
    private fun message(player: class_3222, key: String, vararg args: Any) {
        player.method_7353(class_2561.method_43469("message.tvd-vampires.$key", *args), true)
    }

    /** Whether the ability is still cooling down; if so, tells the player how long is left. */
    private fun cooling(player: class_3222, now: Long, readyAt: Long, ability: String): Boolean {
        // Cooldowns are stored as the tick at which the ability is ready again. The time left is
        // shown in seconds with one decimal, so 30 ticks left prints 1.5.
        if (!TvdConfig.cooling(now, readyAt)) return false
        message(player, "cooldown", class_2561.method_43471("screen.tvd-vampires.werewolf.ability.$ability"),
            String.format("%.1f", (readyAt - now) / 20f))
        return true
    }

    /**
     * Entry point for every ability packet, run on the server thread. Dead or method_7325 players,
     * non-werewolves, and stunned, stone or daggered werewolves are ignored silently. A bound or
     * silenced werewolf gets a message for every power except TRANSFORM. Each check returns before
     * any handler runs.
     */
    fun use(player: class_3222, power: Int, targetId: Int) {
        if (!player.method_5805() || player.method_7325() || !Werewolfism.isWerewolf(player)) return
        if (player.method_6059(ModEffects.STUNNED) || Petrify.isStone(player)) return
        // A daggered werewolf can use nothing.
        if (Vampirism.data(player).daggered) return
        // Bound or silenced, a werewolf can still transform.
        if (power != TRANSFORM && WitchElders.bound(player)) {
            message(player, "witch_bound"); return
        }
        if (power != TRANSFORM && WitchMagic.isSilenced(player)) {
            message(player, "witch_silenced"); return
        }

        when (power) {
            TRANSFORM -> transform(player)
            BITE -> bite(player, targetId)
            SNIFF -> sniff(player)
            HOWL -> howl(player)
            SUPER_JUMP -> toggleSuperJump(player)
            SUCKER_PUNCH -> suckerPunch(player, targetId)
            SLASHING_STORM -> slashingStorm(player, targetId)
            LEAP -> leap(player)
            CLAWS -> toggleClaws(player)
        }
    }

    /**
     * Starts turning a human, or turning back a wolf, through Werewolfism. A form value other than
     * 0 or 2 matches neither branch, so the call does nothing.
     */
    private fun transform(player: class_3222) {
        val data = Werewolfism.data(player)
        if (Werewolfism.inVampireTransition(player)) {
            message(player, "werewolf_transition_holds"); return
        }
        // Form 0 is human, 2 is wolf.
        when (data.form) {
            0 -> {
                // A witch's override can forbid the turn.
                if (WitchMagic.wolfOverride(player, Werewolfism.fullMoon(player.method_37908())) == false) {
                    message(player, "werewolf_bound")
                    return
                }
                // A werewolf that can turn at will starts an unforced turn. Any other werewolf can
                // turn only on a full moon, and that turn starts forced, which later makes
                // data.forced hold the wolf form.
                if (Werewolfism.canTurnAtWill(player)) {
                    Werewolfism.startTurning(player, false)
                } else if (Werewolfism.fullMoon(player.method_37908())) {
                    Werewolfism.startTurning(player, true)
                } else {
                    message(player, "werewolf_needs_moon", Werewolfism.nightsToFullMoon(player.method_37908()))
                }
            }
            2 -> {
                // A witch's override can hold the wolf form.
                if (WitchMagic.wolfOverride(player, Werewolfism.fullMoon(player.method_37908())) == true) {
                    message(player, "werewolf_curse_holds")
                    return
                }
                // A forced turn holds unless the lunar ring protects its wearer.
                if (data.forced && !(TvdConfig.LUNAR_RING_PROTECTS.value && Werewolfism.hasLunarRing(player))) {
                    message(player, "werewolf_moon_holds")
                    return
                }
                // While a frenzy runs, the turn back is refused and the message is the only
                // effect.
                if (data.frenzyUntil > 0L) {
                    message(player, "werewolf_frenzy_holds")
                } else {
                    Werewolfism.startTurningBack(player)
                }
            }
        }
    }

    /**
     * Checks run in this order: form, cooldown, punch timing, target, then the vampire limits. The
     * cooldown is set only after all of them pass, so a failed attempt costs nothing.
     */
    private fun bite(player: class_3222, targetId: Int) {
        val data = Werewolfism.data(player)
        // OriginalCreation.catchVenom can end the attempt before any other check runs.
        if (OriginalCreation.catchVenom(player)) return
        val human = data.form != WerewolfData.WOLF
        // Outside wolf form only the partial-turn fangs or a hybrid can bite.
        if (human && !humanBite(player)) {
            message(player, "werewolf_bite_needs_wolf"); return
        }
        val now = player.method_37908().method_8510()
        if (cooling(player, now, data.biteReadyAt, "bite")) return

        // Not right after a punch.
        if (now - data.lastPunchAt < PUNCH_HOLDS_BITE) return

        // Human bites use punch reach. With reach 3 and no bonus, the client-named target may be
        // up to 4.5 away, and the fallback feeding target must be within 3.
        val reach = (if (human) PUNCH_REACH else BITE_REACH) + Werewolfism.reachBonus(player)
        // The client's target gets some slack; otherwise fall back to the feeding target.
        val target = (player.method_37908().method_8469(targetId) as? class_1309)?.takeIf {
            // Distances are compared squared, so no square root is taken. The named target gets
            // 1.5 blocks of slack over the reach: a reach of 4 allows 5.5, which is 30.25 squared.
            it.method_5805() && it != player && player.method_5858(it) <= (reach + 1.5) * (reach + 1.5)
        } ?: BloodFeeding.findTarget(player)?.takeIf { player.method_5858(it) <= reach * reach }
        if (target == null) { message(player, "werewolf_no_target"); return }
        // A player target is skipped without a message when method_7337 or method_7325 is true, or
        // when method_7256 refuses the attack.
        if (target is class_3222 && (target.method_7337() || target.method_7325() || !player.method_7256(target))) return

        // An Iron Golem cannot be bitten.
        if (target is class_1427) {
            message(player, "werewolf_bite_golem", target.method_5476()); return
        }

        // A target counts as a vampire if it is any VampireNpc, or a vampire player that
        // WerewolfBite does not mark immune.
        val npc = target as? VampireNpc
        val vampire = ((target is class_1657 && Vampirism.isVampire(target) || npc != null)
            && (target !is class_1657 || !WerewolfBite.immune(target)))
        // A vampire bite can only land on one weak and wounded enough.
        if (vampire && TvdConfig.BITE_KILLS_VAMPIRES.value) {
            // Because of how vampire is computed, a non-player vampire here is always a
            // VampireNpc, so npc is non-null on this path.
            val strength = if (target is class_1657) VampirePower.strength(target) else npc!!.feedingStrength()
            // A null limit means the target is too strong at any health. Otherwise the title bonus
            // is added and the sum is capped at 100 percent.
            val limit = WerewolfStats.biteHealthLimit(data.level, strength)?.let {
                (it + WolfTitles.biteBonus(player)).coerceAtMost(100f)
            }
            if (limit == null) {
                message(player, "werewolf_bite_too_strong", target.method_5476()); return
            }
            // A limit of 100 lets the bite land at any health. Otherwise health must be below that
            // percentage of max: a limit of 40 on a max of 20 needs health under 8.
            if (limit < 100f && target.method_6032() >= target.method_6063() * limit / 100f) {
                message(player, "werewolf_bite_too_healthy", target.method_5476(), limit.roundToInt()); return
            }
        }

        data.biteReadyAt = now + TvdConfig.cooldownTicks(TvdConfig.BITE_COOLDOWN.value)
        // A wolf-form bite deals full damage; a human bite takes the hybrid or the partial-turn
        // share. With base 6, 1 per level, level 4 and a share of 50, the damage is (6 + 3) * 0.5
        // = 4.5.
        val share = if (!human) 1.0 else if (Werewolfism.isHybrid(player)) TvdConfig.HYBRID_BITE_SHARE.value / 100.0 else TvdConfig.PARTIAL_BITE_SHARE.value / 100.0
        val damage = ((TvdConfig.BITE_DAMAGE.value + TvdConfig.BITE_DAMAGE_PER_LEVEL.value * (data.level - 1)) * share).toFloat()
        target.field_6008 = 0
        target.method_5643(player.method_48923().method_48802(player), damage)
        // For BITE_HOLDS_PUNCH ticks this blocks both suckerPunch and ordinary punches in the
        // damage hook.
        data.biteBusyUntil = now + BITE_HOLDS_PUNCH
        // Called with the default stacks of 0, so it opens one stack or renews a bleed without
        // adding stacks.
        bleed(target, player)
        // The human bite sounds higher and its roar quieter.
        ModSounds.play(target, ModSounds.BITE, 1.2f, if (human) 0.85f else 0.7f, 0.8)
        ModSounds.play(player, ModSounds.WEREWOLF_ROAR, if (human) 0.35f else 0.6f, if (human) 1.35f else 1.15f, 0.9)
        BloodParticles.burst(target, 1, target.method_23317(), target.method_23323(0.8), target.method_23321(), 10, 0.12, 0.12)
        // A human bite plays the feeding animation over several ticks through quickBites; a wolf
        // bite sends a single action animation.
        if (human) quickBite(player, target)
        else sendAction(player, ACTION_BITE)
        sendFocus(player, target)

        // A bitten vampire is infected with the werewolf curse.
        if (vampire && TvdConfig.BITE_KILLS_VAMPIRES.value) {
            if (target is class_3222) WerewolfBite.infect(target, player) else if (npc != null) WerewolfBite.infect(npc, player)
        }
        // Sent last, so the client gets the new bite cooldown and busy time together.
        Werewolfism.sync(player)
    }

    /** Plays a human-form bite with the feeding animation, closed again by [tickQuickBites]. */
    private fun quickBite(player: class_3222, target: class_1309) {
        // A new bite replaces the wolf's unfinished one without sending that one's closing
        // animation.
        quickBites.removeIf { it.wolf === player }
        quickBites.add(QuickBite(player, target, player.method_37908().method_8510()))
        BloodFeeding.sendAnim(player, target, 1, behind = false, sleeping = false)
    }

    /**
     * Runs at the end of every server tick. The equality test at QUICK_BITE_SIP fires only once,
     * because the age rises by one each tick. At QUICK_BITE_TICKS, or when either entity is
     * removed, animation 0 is sent and the entry is dropped.
     */
    private fun tickQuickBites() {
        if (quickBites.isEmpty()) return
        val it = quickBites.iterator()
        while (it.hasNext()) {
            val quick = it.next()
            val age = quick.wolf.method_37908().method_8510() - quick.start
            if (age == QUICK_BITE_SIP.toLong()) BloodFeeding.sendAnim(quick.wolf, quick.victim, 2, behind = false, sleeping = false)
            if (age >= QUICK_BITE_TICKS || quick.wolf.method_31481() || quick.victim.method_31481()) {
                BloodFeeding.sendAnim(quick.wolf, quick.victim, 0, behind = false, sleeping = false)
                it.remove()
            }
        }
    }

    /** Toggles the scent: a use while it runs closes it and starts the cooldown from then. */
    private fun sniff(player: class_3222) {
        // A distorted nose blocks both opening and closing the scent.
        if (Psychics.distorted(player)) {
            player.method_7353(class_2561.method_43471("message.tvd-vampires.sense_distorted_nose"), true)
            return
        }
        val data = Werewolfism.data(player)
        val wolf = data.form == WerewolfData.WOLF
        val now = player.method_37908().method_8510()

        // Using the ability during the scent closes it now, restarts the cooldown from now, and
        // sends 0 ticks so the client clears its scent.
        if (now < data.sniffUntil) {
            data.sniffUntil = now
            data.sniffReadyAt = now + TvdConfig.cooldownTicks(TvdConfig.SNIFF_COOLDOWN.value)
            sendSniff(player, 0, wolf)
            Werewolfism.sync(player)
            return
        }
        // A hybrid can sniff in human form only if it is an original hybrid.
        val humanNose = if (Werewolfism.isHybrid(player)) Werewolfism.isOriginalHybrid(player) else TvdConfig.SNIFF_IN_HUMAN_FORM.value
        // For a non-hybrid the config switch decides the human nose; a hybrid has one only when it
        // is an original hybrid.
        if (!wolf && !humanNose) {
            message(player, "werewolf_sniff_needs_wolf"); return
        }
        if (cooling(player, now, data.sniffReadyAt, "sniff")) return

        // The scent lasts the configured seconds times 20, so 10 seconds gives 200 ticks.
        val ticks = (TvdConfig.SNIFF_SECONDS.value * 20).toInt()
        data.sniffUntil = now + ticks
        // The cooldown counts from the end of the scent.
        data.sniffReadyAt = data.sniffUntil + TvdConfig.cooldownTicks(TvdConfig.SNIFF_COOLDOWN.value)
        // Queues the sounds, then sends the animation, then the client's scent timer.
        sniffs(player, wolf)
        sendAction(player, ACTION_SNIFF)
        sendSniff(player, ticks, wolf)
        Werewolfism.sync(player)
    }

    /**
     * Plays a howl sound at volume 6, then asks WerewolfPack.rally to gather the pack, and reports
     * how many came along with the howl length rounded to whole seconds.
     */
    private fun howl(player: class_3222) {
        val data = Werewolfism.data(player)
        val wolf = data.form == WerewolfData.WOLF
        if (!wolf && !TvdConfig.HOWL_IN_HUMAN_FORM.value) {
            message(player, "werewolf_howl_needs_wolf"); return
        }
        val now = player.method_37908().method_8510()
        if (cooling(player, now, data.howlReadyAt, "howl")) return
        // The cooldown is set before the sound and the rally, so a howl nobody answers still costs
        // its full cooldown.
        data.howlReadyAt = now + TvdConfig.cooldownTicks(TvdConfig.HOWL_COOLDOWN.value)

        // A loud wolf howl, deeper in wolf form.
        player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15117, class_3419.field_15248, 6f, if (wolf) 0.55f else 0.8f)

        // Only the wolf form sends a howl animation; a human howl is the sound and the rally
        // alone.
        if (wolf) sendAction(player, ACTION_HOWL)
        val came = WerewolfPack.rally(player)
        message(
            player,
            if (came > 0) "werewolf_howl_answered" else "werewolf_howl_unanswered",
            came,
            TvdConfig.HOWL_SECONDS.value.roundToInt(),
        )
        Werewolfism.sync(player)
    }

    /** Toggles the super jump and reports the jump height. */
    private fun toggleSuperJump(player: class_3222) {
        // With the config switch off, the packet is ignored without a message.
        if (!TvdConfig.WOLF_SUPER_JUMP.value) return
        val data = Werewolfism.data(player)
        data.superJump = !data.superJump
        if (data.superJump) {
            // 0.42 times the level's multiplier goes to Vampirism.jumpHeight, and the height is
            // reported rounded to a whole number.
            val height = Vampirism.jumpHeight(0.42 * WerewolfStats.superJumpMultiplier(data.level))
            message(player, if (data.form == WerewolfData.WOLF) "werewolf_super_jump_on" else "werewolf_super_jump_on_human", height.roundToInt())
        } else {
            message(player, "werewolf_super_jump_off")
        }
        Werewolfism.sync(player)
    }

    /** The target the client named, if it is alive, in sight and within punch reach plus [extra]. */
    private fun struck(player: class_3222, targetId: Int, extra: Double = 2.0): class_1309? {
        // Unlike bite, this requires line of sight through method_6057 and has no fallback target.
        // extra defaults to 2 blocks of slack, so a reach of 3 allows 5.
        val reach = PUNCH_REACH + Werewolfism.reachBonus(player)
        val target = (player.method_37908().method_8469(targetId) as? class_1309)
            ?.takeIf { it.method_5805() && it != player && player.method_5858(it) <= (reach + extra) * (reach + extra) && player.method_6057(it) }
        if (target == null) { message(player, "werewolf_no_punch_target"); return null }
        if (target is class_3222 && (target.method_7337() || target.method_7325() || !player.method_7256(target))) return null
        return target
    }

    /** An ability blow, marked by [specialBlow] so the passive claw bleed skips it. */
    private fun strike(player: class_3222, target: class_1309, damage: Float) {
        // The flag is cleared in finally, so a damage call that throws cannot leave every later
        // claw hit skipped by the bleed hook.
        specialBlow = true
        try {
            target.field_6008 = 0
            target.method_5643(player.method_48923().method_48802(player), damage)
        } finally {
            specialBlow = false
        }
    }

    /**
     * The value of the class_5134.field_23721 attribute is the damage of one blow for the punch,
     * the storm and the leap.
     */
    private fun attack(player: class_3222): Float =
        player.method_26825(class_5134.field_23721).toFloat()

    /** Sucker Punch: one heavy blow with knockback, and a daze in wolf form. */
    private fun suckerPunch(player: class_3222, targetId: Int) {
        val data = Werewolfism.data(player)
        if (Werewolfism.isTurning(player)) return
        if (data.form != WerewolfData.WOLF && !TvdConfig.SUCKER_PUNCH_IN_HUMAN_FORM.value) {
            message(player, "werewolf_sucker_punch_needs_wolf"); return
        }
        val now = player.method_37908().method_8510()
        // Not while a bite or a storm holds the wolf.
        if (now < data.biteBusyUntil || data.stormUntil != 0L || cooling(player, now, data.suckerPunchReadyAt, "sucker_punch")) return
        val target = struck(player, targetId) ?: return

        data.suckerPunchReadyAt = now + TvdConfig.cooldownTicks(TvdConfig.SUCKER_PUNCH_COOLDOWN.value)
        // A bite has to wait after the punch.
        data.lastPunchAt = now
        val wolf = data.form == WerewolfData.WOLF
        val blows = if (wolf) TvdConfig.SUCKER_PUNCH_BLOWS.value else TvdConfig.SUCKER_PUNCH_HUMAN_BLOWS.value
        // Damage is the attack value times the configured blow count. A human punch deals at least
        // HUMAN_PUNCH_LEAST, so attack 1 with 2 blows deals 3 rather than 2.
        val blowDamage = attack(player) * blows.toFloat()
        strike(player, target, if (wolf) blowDamage else blowDamage.coerceAtLeast(HUMAN_PUNCH_LEAST))
        val knock = if (wolf) TvdConfig.SUCKER_PUNCH_KNOCKBACK.value else TvdConfig.SUCKER_PUNCH_HUMAN_KNOCKBACK.value
        // The knockback direction comes from the player's yaw in radians, passed to method_6005 as
        // sin and -cos.
        val yaw = Math.toRadians(player.method_36454().toDouble())
        target.method_6005(knock, sin(yaw), -cos(yaw))
        // A wolf punch also lifts the target: a knockback of 1.0 adds 0.18 upward velocity on top
        // of the current motion.
        if (wolf) target.method_18799(target.method_18798().method_1031(0.0, 0.12 + 0.06 * knock, 0.0))
        target.field_6037 = true
        // Only the wolf's punch dazes.
        if (wolf && target.method_5805()) target.method_6092(class_1293(ModEffects.DAZED, (TvdConfig.DAZED_SECONDS.value * 20).toInt(), 0, false, true, true))
        player.method_37908().method_43128(null, target.method_23317(), target.method_23323(0.6), target.method_23321(), ModSounds.SUCKER_PUNCH, class_3419.field_15248, if (wolf) 1.6f else 0.7f, (if (wolf) 0.85f else 1.15f) + player.method_6051().method_43057() * 0.15f)
        // Swing the arm on the wolf's own client.
        player.field_13987.method_14364(class_2616(player, 0))
        sendAction(player, ACTION_SUCKER_PUNCH)
        // Runs after the arm swing and the action animation, before focus and impact are sent.
        player.method_7350()
        sendFocus(player, target)
        // The impact goes to everyone near the wolf and its target, the wolf included.
        val shove = PacketByteBufs.create().apply {
            method_10804(player.method_5628())
            method_10804(target.method_5628())
        }
        // Each watcher is sent its own copy of the buffer rather than the same buffer.
        for (watcher in near(player, target)) ServerPlayNetworking.send(watcher, IMPACT_PACKET, PacketByteBufs.copy(shove))
        Werewolfism.sync(player)
    }

    /**
     * Collects players tracking either entity, plus the wolf and a player target themselves. The
     * set drops duplicates and keeps insertion order.
     */
    private fun near(player: class_3222, target: class_1309): Set<class_3222> {
        val watchers = LinkedHashSet<class_3222>()
        watchers.addAll(PlayerLookup.tracking(target))
        watchers.addAll(PlayerLookup.tracking(player))
        watchers.add(player)
        if (target is class_3222) watchers.add(target)
        return watchers
    }

    /** Slashing Storm: stuns a target while blows land on it over the storm's duration. Wolf form only. */
    private fun slashingStorm(player: class_3222, targetId: Int) {
        // With the config switch off, the packet is ignored without a message.
        if (!TvdConfig.SLASHING_STORM.value) return
        val data = Werewolfism.data(player)
        if (data.form != WerewolfData.WOLF) { message(player, "werewolf_storm_needs_wolf"); return }
        val now = player.method_37908().method_8510()
        // A storm cannot start during a bite's hold, during another storm or during a leap.
        if (now < data.biteBusyUntil || data.stormUntil != 0L || data.leapUntil != 0L
            || cooling(player, now, data.stormReadyAt, "slashing_storm")
        ) return

        val target = struck(player, targetId, extra = 1.5) ?: return
        // At least 10 ticks. Two seconds gives 40 ticks, so tickStorm spaces the blows 40 / 8 = 5
        // ticks apart.
        val ticks = (TvdConfig.SLASHING_STORM_SECONDS.value * 20).toInt().coerceAtLeast(10)
        data.stormReadyAt = now + TvdConfig.cooldownTicks(TvdConfig.SLASHING_STORM_COOLDOWN.value)
        data.stormStart = now
        data.stormUntil = now + ticks
        // The target is stored as an entity id and looked up again every tick in tickStorm.
        data.stormTarget = target.method_5628()
        // The stun outlasts the storm a little; an early end lifts it.
        target.method_6092(class_1293(ModEffects.STUNNED, ticks + STUN_AFTER, 0, false, false, true))
        if (target is class_1308) target.method_5942().method_6340()
        ModSounds.play(player, ModSounds.WEREWOLF_ROAR, 1.1f, 0.9f, 0.9)
        sendAction(player, ACTION_STORM)
        sendSlash(player, target, SLASH_STORM, ticks)
        sendFocus(player, target)
        Werewolfism.sync(player)
    }

    /** Lands the storm's blows evenly over its duration, the last one opening a bleed; ends the
     *  storm when the target is lost, out of reach, or time is up. */
    private fun tickStorm(player: class_3222, data: WerewolfData, now: Long) {
        // Runs every tick while stormUntil is non-zero, and stops as soon as the target cannot be
        // held or the time is up.
        if (data.stormUntil == 0L) return
        val target = player.method_37908().method_8469(data.stormTarget) as? class_1309
        // The hold distance is one block more than the 1.5 slack allowed when the storm starts, so
        // a target that steps back a little is still held.
        val reach = PUNCH_REACH + Werewolfism.reachBonus(player) + 2.5
        // Any of these conditions ends the storm. early is true only while time remains, so the
        // stun is lifted only from a storm cut short.
        if (target == null || !target.method_5805() || data.form != WerewolfData.WOLF || now > data.stormUntil
            || player.method_5858(target) > reach * reach
        ) {
            endStorm(player, data, target, early = now < data.stormUntil)
            return
        }
        // Blow n lands when the elapsed ticks equal n * gap. For 40 ticks the gap is 5 and blows
        // fall at ticks 5, 10, …, 40, with blow 0 at the start skipped. For 45 ticks the gap is
        // still 5, and tick 45 would be blow 9, which the upper bound skips.
        val total = (data.stormUntil - data.stormStart).toInt()
        val gap = (total / STORM_BLOWS).coerceAtLeast(1)
        val elapsed = (now - data.stormStart).toInt()
        val blow = elapsed / gap
        // Only the blow ticks strike, and never more than STORM_BLOWS.
        if (elapsed % gap != 0 || blow < 1 || blow > STORM_BLOWS) return

        // Each blow deals attack times the configured total divided by 8, so the whole storm deals
        // attack times SLASHING_STORM_BLOWS.
        strike(player, target, attack(player) * TvdConfig.SLASHING_STORM_BLOWS.value.toFloat() / STORM_BLOWS)
        // Hold the target in place: no sideways or upward motion.
        target.method_18799(target.method_18798().let { class_243(0.0, it.field_1351.coerceAtMost(0.0), 0.0) })
        target.field_6037 = true
        // Each blow also counts as a punch, which holds off bites for PUNCH_HOLDS_BITE ticks.
        data.lastPunchAt = now
        player.method_37908().method_43128(null, target.method_23317(), target.method_23323(0.6), target.method_23321(), ModSounds.CLAW_SLASH, class_3419.field_15248, 0.9f, 0.85f + player.method_6051().method_43057() * 0.35f)
        BloodParticles.burst(
            target, 1, target.method_23317(), target.method_23323(0.6), target.method_23321(),
            4, drop = 0.20, spread = 0.10,
        )
        // The blow at tick stormUntil still lands, because the storm only ends once now is past
        // stormUntil.
        if (blow == STORM_BLOWS) {
            // The last blow opens the storm's bleed with a heavier spray.
            bleed(target, player, TvdConfig.SLASHING_STORM_BLEED.value.toInt())
            BloodParticles.burst(target, 1, target.method_23317(), target.method_23323(0.7), target.method_23321(), 14, drop = 0.30, spread = 0.16)
        }
    }

    /**
     * Clears the storm state and syncs it. When the target is gone, no clearing slash packet is
     * sent.
     */
    private fun endStorm(player: class_3222, data: WerewolfData, target: class_1309?, early: Boolean) {
        data.stormUntil = 0L
        data.stormTarget = -1
        if (early) target?.method_6016(ModEffects.STUNNED)
        // An empty slash clears the storm marker on clients.
        if (target != null) sendSlash(player, target, SLASH_STORM, 0)
        Werewolfism.sync(player)
    }

    /** Whether [player] is in the middle of a slashing storm. */
    @JvmStatic
    fun storming(player: class_1657): Boolean {
        // Reports storming until the end tick, even before tickStorm has cleared stormUntil.
        if (!Werewolfism.isWerewolf(player)) return false
        val until = Werewolfism.data(player).stormUntil
        return until != 0L && player.method_37908().method_8510() < until
    }

    /** Leap: a spring along the look that claws the first creature it reaches. Wolf form only. */
    private fun leap(player: class_3222) {
        // With the config switch off, the packet is ignored without a message.
        if (!TvdConfig.LEAP.value) return
        val data = Werewolfism.data(player)
        if (data.form != WerewolfData.WOLF) { message(player, "werewolf_leap_needs_wolf"); return }
        val now = player.method_37908().method_8510()
        // A leap cannot start during another leap or a storm, or while the leap cooldown runs.
        if (data.leapUntil != 0L || data.stormUntil != 0L || cooling(player, now, data.leapReadyAt, "leap")) return
        // No leaping from mid-air, unless in water or just above the ground.
        if (!player.method_24828() && !player.method_5799() &&
            player.method_37908().method_8587(player, player.method_5829().method_1012(0.0, -1.0, 0.0))) {
            message(player, "werewolf_leap_grounded"); return
        }

        // leapVelocity gives the horizontal and the vertical speed for the level.
        val (H, V) = WerewolfStats.leapVelocity(data.level)
        // Forward along the look, with less lift the steeper the look.
        val look = player.method_5720()
        // Velocity is the look vector times H, plus V scaled by one minus the look's vertical
        // part. A level look adds all of V; a look about 60 degrees up, y near 0.87, adds about 13
        // percent of it.
        player.method_18799(look.method_1021(H).method_1031(0.0, V * (1.0 - abs(look.field_1351)), 0.0))
        player.field_6037 = true
        player.method_38785()
        // The start tick, take-off point and last position feed the travel, stillness and time
        // checks in tickLeap.
        data.leapStart = now
        data.leapUntil = now + LEAP_TICKS
        data.leapHit = false
        data.leapFromX = player.method_23317()
        data.leapFromZ = player.method_23321()
        data.leapLastX = player.method_23317()
        data.leapLastZ = player.method_23321()
        data.leapStill = 0
        data.leapReadyAt = now + TvdConfig.cooldownTicks(TvdConfig.LEAP_COOLDOWN.value)
        ModSounds.play(player, ModSounds.WEREWOLF_ROAR, 0.8f, 1.2f, 0.9)

        sendAction(player, ACTION_LEAP)
        Werewolfism.sync(player)
    }

    /** Ends the leap on landing, in water, on a ladder or after [LEAP_TICKS]; until then the first
     *  creature the wolf touches takes one clawing. */
    private fun tickLeap(player: class_3222, data: WerewolfData, now: Long) {
        // Runs every tick while leapUntil is non-zero. It tracks how far the wolf has moved and
        // whether it has stopped, ends the leap when that shows a landing, and otherwise looks for
        // one creature to claw.
        if (data.leapUntil == 0L) return
        val elapsed = now - data.leapStart
        // Horizontal distances only: from the take-off point, and since the previous tick.
        val travelled = hypot(player.method_23317() - data.leapFromX, player.method_23321() - data.leapFromZ)
        val stepped = hypot(player.method_23317() - data.leapLastX, player.method_23321() - data.leapLastZ)
        data.leapLastX = player.method_23317()
        data.leapLastZ = player.method_23321()
        // Ticks in a row without moving.
        data.leapStill = if (stepped >= 0.05) 0 else data.leapStill + 1
        // Landed: on the ground after most of the distance, or stuck in place.
        val landed = elapsed > 3 && player.method_24828() &&
            (travelled >= WerewolfStats.leapDistance(data.level) * LEAP_RUNS_ON || data.leapStill >= 4)
        // Ground, water and ladder are ignored until more than 3 ticks have passed, so take-off is
        // not read as a landing. A leap distance of 10 needs 9 travelled, or 4 still ticks in a
        // row on the ground, to land.
        if (now >= data.leapUntil || landed || elapsed > 3 && (player.method_5799() || player.method_6101()) || data.form != WerewolfData.WOLF) {
            data.leapUntil = 0L
            return
        }
        if (data.leapHit) return // one hit per leap

        // The search box grows by 0.5 plus half the reach bonus on every side, so a bonus of 1
        // widens it by 1.0.
        val reach = 0.5 + Werewolfism.reachBonus(player) * 0.5
        // Excludes the wolf, dead or method_7325 entities, entities failing method_5863, pack
        // mates, players it may not attack, and class_1321 entities for which method_6171(player)
        // holds. The nearest remaining entity is clawed.
        val target = player.method_37908().method_8390(class_1309::class.java, player.method_5829().method_1014(reach)) { t ->
            t !== player && t.method_5805() && !t.method_7325() && t.method_5863() && !WerewolfPack.isWith(t, player) &&
                (t !is class_1657 || !t.method_7337() && player.method_7256(t)) &&
                (t !is class_1321 || !t.method_6171(player))
        }.minByOrNull { it.method_5858(player) } ?: return

        // Set before striking, so a leap never claws twice.
        data.leapHit = true
        strike(player, target, attack(player) * TvdConfig.LEAP_BLOWS.value.toFloat())
        bleed(target, player, TvdConfig.LEAP_BLEED.value.toInt())
        // Knock the target away from the wolf; if they overlap, along the wolf's look.
        val push = target.method_19538().method_1020(player.method_19538()).method_18805(1.0, 0.0, 1.0)
        // Pushes along the horizontal offset from the wolf to the target. If that is under 0.0001
        // squared, the flattened look is used instead, and if that is also near zero no sideways
        // knockback is applied.
        val dir = if (push.method_1027() > 1e-4) push else player.method_5720().method_18805(1.0, 0.0, 1.0)
        if (dir.method_1027() > 1e-4) {
            target.method_6005(TvdConfig.LEAP_KNOCKBACK.value, -dir.field_1352, -dir.field_1350)
        }
        // The lift grows with knockback: a knockback of 1.0 adds 0.23 upward velocity.
        target.method_18799(target.method_18798().method_1031(0.0, 0.18 + 0.05 * TvdConfig.LEAP_KNOCKBACK.value, 0.0))
        target.field_6037 = true
        // The hit spends most of the wolf's horizontal momentum.
        player.method_18799(player.method_18798().method_18805(0.25, 1.0, 0.25))
        player.field_6037 = true

        // Two slash sounds at different volume and pitch play on the same tick.
        player.method_37908().method_43128(null, target.method_23317(), target.method_23323(0.6), target.method_23321(), ModSounds.CLAW_SLASH, class_3419.field_15248, 1.2f, 0.8f)
        player.method_37908().method_43128(null, target.method_23317(), target.method_23323(0.6), target.method_23321(), ModSounds.CLAW_SLASH, class_3419.field_15248, 1.0f, 1.05f)
        BloodParticles.burst(target, 1, target.method_23317(), target.method_23323(0.65), target.method_23321(), 16, drop = 0.30, spread = 0.18)
        sendAction(player, ACTION_LEAP_SLASH)
        // Shows a 12-tick leap slash on the target for everyone near either entity.
        sendSlash(player, target, SLASH_LEAP, 12)
        sendFocus(player, target)
    }

    /** Whether [player] is mid-leap. */
    fun leaping(player: class_1657): Boolean =
        Werewolfism.isWerewolf(player) && Werewolfism.data(player).leapUntil != 0L

    /** Health, in hearts, at or below which the rage sets in; it grows with the level. */
    fun frenzyHearts(level: Int): Double = TvdConfig.FRENZY_HEARTS.value +
        (TvdConfig.FRENZY_HEARTS_MAX.value - TvdConfig.FRENZY_HEARTS.value) * Werewolfism.progress(level)

    /**
     * Adds the rage effect when the conditions begin to hold and removes it once they stop, so
     * recovering health, leaving the allowed forms or starting to turn ends it. frenzied is tested
     * first, so the effect is never added twice.
     */
    private fun tickFrenzy(player: class_3222, data: WerewolfData) {
        // frenzyHearts blends the base and max hearts by Werewolfism.progress, and hearts are
        // doubled into health: with 3 and 5 hearts at progress 0.5 it gives 4 hearts, so the rage
        // sets in at health 8 or below.
        val canFrenzy = TvdConfig.FRENZY.value && player.method_5805() && !Werewolfism.isTurning(player)
            && (data.form == WerewolfData.WOLF
                || TvdConfig.FRENZY_IN_HUMAN_FORM.value && data.form == WerewolfData.HUMAN)
            && player.method_6032() <= frenzyHearts(data.level) * 2
        val frenzied = player.method_6059(ModEffects.FRENZY)
        if (canFrenzy && !frenzied) {
            // No end of its own: it is removed once health recovers.
            player.method_6092(class_1293(ModEffects.FRENZY, -1, 0, false, false, true))
            ModSounds.play(player, ModSounds.WEREWOLF_ROAR, 1.2f, 0.8f, 0.9)
            ModSounds.play(player, ModSounds.HEARTBEAT, 1f, 0.8f, 0.5)
            message(player, "werewolf_rage", TvdConfig.FRENZY_DAMAGE.value, TvdConfig.FRENZY_SPEED.value)
        } else if (!canFrenzy && frenzied) {
            player.method_6016(ModEffects.FRENZY)
        }
    }

    /**
     * Whether a werewolf of high enough level sees [arrow] coming and dodges it. A player wolf
     * steps aside, away from the arrow's side.
     */
    @JvmStatic
    fun dodgesArrow(arrow: class_1665, wolf: class_1657): Boolean {
        // An arrow-dodge level of 0 or less turns dodging off for everyone.
        val gift = TvdConfig.ARROW_DODGE_LEVEL.value.toInt()
        if (gift <= 0 || !Werewolfism.isWerewolf(wolf) || Werewolfism.data(wolf).level < gift) return false
        if (!wolf.method_5805() || wolf.method_7325() || wolf.method_6113() || Werewolfism.isTurning(wolf)
            || wolf.method_6059(ModEffects.STUNNED)
        ) return false
        // A vampire outside wolf form does not dodge.
        if (!Werewolfism.inWolfForm(wolf) && Vampirism.isVampire(wolf)) return false
        val incoming = arrow.method_18798()
        // An arrow that is nearly still, with speed squared under 0.0001, is never dodged.
        if (incoming.method_1027() < 1e-4) return false
        val look = wolf.method_5828(1f)
        // The wolf must see the arrow coming according to ArrowCatching, and must also have line
        // of sight to it unless the arrow is within 2 blocks, 4 squared.
        if (!ArrowCatching.seesComing(arrow, wolf, SEES_ARROW)) return false
        if (!wolf.method_6057(arrow) && arrow.method_5858(wolf) > 4.0) return false
        // Only a player wolf gets the sidestep, sound, animation and message; any other wolf gets
        // just the true result.
        if (wolf is class_3222) {
            // right is the flattened look turned a quarter turn. left is true when the arrow lies
            // on right's side, and the step then goes along -right, away from the arrow, with 0.15
            // of lift.
            val right = class_243(-look.field_1350, 0.0, look.field_1352).method_1029()
            val toArrow = arrow.method_19538().method_1020(wolf.method_19538())
            val left = toArrow.method_1026(right) > 0.0
            val step = right.method_1021(if (left) -DODGE_STEP else DODGE_STEP)
            wolf.method_18799(wolf.method_18798().method_1031(step.field_1352, 0.15, step.field_1350))
            wolf.field_6037 = true
            wolf.method_37908().method_43128(null, wolf.method_23317(), wolf.method_23318(), wolf.method_23321(), class_3417.field_14706, class_3419.field_15248, 0.5f, 1.5f)
            sendAction(wolf, if (left) ACTION_DODGE_LEFT else ACTION_DODGE_RIGHT)
            message(wolf, "werewolf_dodged")
        }
        return true
    }

    // ---- Partial Turn ----

    /** Partial Turn: toggles the claws in human form. */
    private fun toggleClaws(player: class_3222) {
        // Works only in human form. The level, config and transition checks apply only when a
        // non-hybrid puts its claws out; putting claws away always works.
        val data = Werewolfism.data(player)
        if (data.form != WerewolfData.HUMAN) return
        // A hybrid toggles its claws without the Partial Turn checks.
        val hybrid = Werewolfism.isHybrid(player)
        if (!hybrid && !data.claws) {
            if (!TvdConfig.PARTIAL_TURN.value) return
            if (data.level < TvdConfig.PARTIAL_TURN_LEVEL.value.toInt()) {
                message(player, "werewolf_partial_needs_level", TvdConfig.PARTIAL_TURN_LEVEL.value); return
            }
            if (Werewolfism.inVampireTransition(player)) {
                message(player, "werewolf_transition_holds"); return
            }
        }
        data.claws = !data.claws
        ModSounds.play(player, ModSounds.BONE_CRACK, 0.5f, if (data.claws) 1.7f else 1.35f, 0.8)
        message(player, when {
            hybrid -> if (data.claws) "hybrid_claws_out" else "hybrid_claws_in"
            !data.claws -> "werewolf_partial_in"
            // Evaluated after the flip, so it sees the claws as out.
            fangsOut(player) -> "werewolf_partial_fangs"
            else -> "werewolf_partial_out"
        })
        // Recomputes stats, then syncs the data, then broadcasts the form, all after the flip.
        Werewolfism.refreshStats(player)
        Werewolfism.sync(player)
        Werewolfism.broadcastForm(player)
    }

    /** Whether a werewolf in human form has its claws out. */
    @JvmStatic
    fun clawsOut(player: class_1657): Boolean {
        // Claws only count in form 0, so a claws flag left set during wolf form reads as false
        // here.
        if (!Werewolfism.isWerewolf(player)) return false
        val data = Werewolfism.data(player)
        return data.claws && data.form == WerewolfData.HUMAN
    }

    /** Whether a non-hybrid with claws out also shows fangs: needs the config switch and a lunar ring. */
    fun fangsOut(player: class_1657): Boolean =
        TvdConfig.PARTIAL_FANGS.value && clawsOut(player) && !Werewolfism.isHybrid(player) &&
            Werewolfism.hasLunarRing(player)

    /** Whether [player] can bite outside wolf form: claws out, and a hybrid or with fangs out. */
    fun humanBite(player: class_1657): Boolean = clawsOut(player) && (Werewolfism.isHybrid(player) || fangsOut(player))

    // ---- Sniff ----

    private fun sendSniff(player: class_3222, ticks: Int, wolf: Boolean) {
        // Sent only to the sniffing player, not to players tracking it.
        val buf = PacketByteBufs.create()
        buf.method_10804(ticks)
        buf.writeBoolean(wolf)
        ServerPlayNetworking.send(player, SNIFF_PACKET, buf)
    }

    /** An action animation for [wolf], sent to everyone tracking it and to the wolf itself. */
    fun sendAction(wolf: class_1297, action: Int) {
        // Watchers are the players tracking the wolf, plus the wolf itself when it is a player; a
        // mob wolf's animation goes only to trackers.
        val buf = PacketByteBufs.create()
        buf.method_10804(wolf.method_5628())
        buf.method_10804(action)
        val watchers = LinkedHashSet<class_3222>()
        watchers.addAll(PlayerLookup.tracking(wolf))
        if (wolf is class_3222) watchers.add(wolf)
        for (w in watchers) ServerPlayNetworking.send(w, ACTION_PACKET, PacketByteBufs.copy(buf))
    }

    /** A slash of [kind] on [target] for [ticks] (0 clears it), sent to the same players as the
     *  sucker punch's impact. */
    fun sendSlash(wolf: class_3222, target: class_1309, kind: Int, ticks: Int) {
        val buf = PacketByteBufs.create()
        buf.method_10804(wolf.method_5628())
        buf.method_10804(target.method_5628())
        buf.method_10804(kind)
        buf.method_10804(ticks)
        for (w in near(wolf, target)) ServerPlayNetworking.send(w, SLASH_PACKET, PacketByteBufs.copy(buf))
    }

    /** Tells the wolf and everyone tracking it that the wolf is focused on [target]. */
    fun sendFocus(wolf: class_3222, target: class_1297) {
        // The wolf is sent the packet first, then each tracking player gets a copy of the same
        // contents.
        val buf = PacketByteBufs.create()
        buf.method_10804(wolf.method_5628())
        buf.method_10804(target.method_5628())
        ServerPlayNetworking.send(wolf, FOCUS_PACKET, PacketByteBufs.copy(buf))
        // tracking() does not contain the wolf itself, so it was sent once above.
        for (watcher in PlayerLookup.tracking(wolf)) ServerPlayNetworking.send(watcher, FOCUS_PACKET, PacketByteBufs.copy(buf))
    }

    /** Queues the sniff sounds at [SNIFF_TICKS] from now, replacing any still queued for [player]. */
    private fun sniffs(player: class_3222, wolf: Boolean) {
        val now = player.method_37908().method_8510()
        // Replacing the queue keeps a second sniff from doubling the sounds of a first one still
        // playing.
        sniffing.removeIf { it.player === player }
        SNIFF_TICKS.forEachIndexed { i, at ->
            val pitch = (if (wolf) 0.82f else 1.15f) + player.method_6051().method_43057() * 0.08f - if (i == SNIFF_TICKS.lastIndex) 0.06f else 0f
            // Base pitch is 0.82 for the wolf or 1.15 for a human, plus up to 0.08 at random, and
            // the last sniff is 0.06 lower. The six sounds fall at now + 0, 4, 8, 12, 22 and 26
            // ticks.
            sniffing.add(Sniff(player, volume = if (wolf) 1f else 0.7f, pitch, now + at))
        }
    }

    /**
     * Sounds for a removed player are dropped without playing; due sounds play once and are then
     * dropped.
     */
    private fun tickSniffs() {
        if (sniffing.isEmpty()) return
        val it = sniffing.iterator()
        while (it.hasNext()) {
            val scent = it.next()
            when {
                scent.player.method_31481() -> it.remove()
                scent.player.method_37908().method_8510() >= scent.at -> {
                    ModSounds.play(scent.player, ModSounds.WEREWOLF_SNIFF, scent.volume, scent.pitch, 0.9)
                    it.remove()
                }
            }
        }
    }

    // ---- Frenzy ----

    /** Per-tick upkeep of the storm, the leap and the rage. */
    fun tickPlayer(player: class_3222, data: WerewolfData, now: Long) {
        // Runs the storm, then the leap, then the rage, on every call.
        tickStorm(player, data, now)
        tickLeap(player, data, now)
        tickFrenzy(player, data)
    }

    /** The wild frenzy of a young wolf: it chases a target for a fixed time, then ends. */
    fun tickWolf(player: class_3222, data: WerewolfData, now: Long) {
        // While a frenzy runs, only its end and retargeting are handled, and the method returns
        // before any new frenzy can start.
        if (data.frenzyUntil > 0L) {
            val target = player.method_37908().method_8469(data.frenzyTarget) as? class_1309
            when {
                now >= data.frenzyUntil -> endFrenzy(player, data)
                target == null || !target.method_5805() -> {
                    // The prey is gone: find the next one, or end the frenzy.
                    val next = pickTarget(player)
                    if (next == null) {
                        endFrenzy(player, data)
                        return
                    }
                    data.frenzyTarget = next.method_5628()
                    // The client gets the new target with the ticks left, not a fresh full
                    // duration.
                    sendFrenzy(player, next.method_5628(), (data.frenzyUntil - now).toInt())
                }
            }
            return
        }

        // Only a wild wolf can start a frenzy; otherwise nothing more happens this tick.
        if (!wild(player, data)) return

        // Once a second, a skeleton in sight may set off a frenzy.
        if (now % 20 == 0L && now >= data.frenzyEndedAt + SKELETON_REST &&
            player.method_6051().method_43048(100) < TvdConfig.FRENZY_SKELETON.value.toInt()
        ) nearestSkeleton(player)?.let { skele ->
            startFrenzy(player, skele)
            // Returns from tickWolf, skipping the timed frenzy below. The skeleton roll passes
            // when it is under FRENZY_SKELETON, so a setting of 25 passes for rolls 0 through 24,
            // and only once SKELETON_REST ticks have passed since the last frenzy ended.
            return
        }

        // Otherwise a frenzy starts at nextFrenzyAt on the picked target. When no target is found,
        // the next try comes 200 ticks later.
        if (now < data.nextFrenzyAt) return
        pickTarget(player)?.let { target ->
            startFrenzy(player, target)
        } ?: run { data.nextFrenzyAt = now + 200 }
    }

    /** The nearest living skeleton in sight within 16 blocks, or null. */
    private fun nearestSkeleton(player: class_3222): class_1309? =
        player.method_37908().method_8390(class_1547::class.java, player.method_5829().method_1014(16.0)) { s ->
            s.method_5805() && player.method_6057(s)
        }.minByOrNull { it.method_5858(player) }

    /**
     * Whether a wolf-form werewolf is still wild: below the configured level, not in creative or
     * spectator, not an original hybrid and not a master of the wolf.
     */
    private fun wild(player: class_3222, data: WerewolfData): Boolean {
        // A configured level of 0 or less means no werewolf is wild.
        val below = TvdConfig.FRENZY_BELOW_LEVEL.value.toInt()
        return below > 0 && data.level < below && data.form == WerewolfData.WOLF &&
            !player.method_7337() && !player.method_7325() && !Werewolfism.isOriginalHybrid(player) &&
            !WolfAge.tier(player).masterOfTheWolf
    }

    /** The frenzy's prey: whoever the wolf recently fought, else the nearest skeleton, else the
     *  nearest creature in sight with blood (never creative or spectator players). */
    private fun pickTarget(player: class_3222): class_1309? {
        // The entity from method_6052 is chosen first, if it is alive, within 20 blocks (400
        // squared), and field_6012 minus method_6083 is under 200.
        val fighting = player.method_6052()
        if (fighting != null && fighting.method_5805() &&
            player.field_6012 - player.method_6083() < 200 &&
            player.method_5858(fighting) < 400.0
        ) return fighting

        nearestSkeleton(player)?.let { return it }

        // The last resort searches 14 blocks around and skips bloodless entities, players for
        // which method_7337 or method_7325 holds, and anything out of sight.
        val radius = 14.0
        return player.method_37908().method_8390(class_1309::class.java, player.method_5829().method_1014(radius)) { e ->
            e != player && e.method_5805() && !Blood.isBloodless(e) &&
                (e !is class_1657 || !e.method_7337() && !e.method_7325()) && player.method_6057(e)
        }.minByOrNull { it.method_5858(player) }
    }

    /**
     * nextFrenzyAt is the end tick plus frenzyGap, so the timed frenzy in tickWolf waits that gap
     * after this frenzy ends. Skeleton and claw-hit frenzies check only frenzyEndedAt or
     * frenzyUntil.
     */
    private fun startFrenzy(player: class_3222, target: class_1309) {
        val data = Werewolfism.data(player)
        val now = player.method_37908().method_8510()
        // The length is seconds times 20, so 10 seconds gives 200 ticks.
        val durationTicks = (TvdConfig.FRENZY_SECONDS.value * 20).toInt()
        data.frenzyUntil = now + durationTicks
        data.frenzyTarget = target.method_5628()
        data.nextFrenzyAt = data.frenzyUntil + Werewolfism.frenzyGap(player)

        ModSounds.play(player, ModSounds.WEREWOLF_ROAR, 1.3f, 0.7f, 0.9)
        player.method_7353(
            class_2561.method_43471("message.tvd-vampires.werewolf_frenzy").method_27692(class_124.field_1079),
            true,
        )
        sendFrenzy(player, target.method_5628(), durationTicks)
    }

    /**
     * frenzyEndedAt starts the SKELETON_REST wait, and -1 clears the target id.
     */
    private fun endFrenzy(player: class_3222, data: WerewolfData) {
        data.frenzyUntil = 0L
        data.frenzyEndedAt = player.method_37908().method_8510()
        data.frenzyTarget = -1
        sendFrenzy(player, -1, 0)
    }

    /** Tells the wolf's client its frenzy target and time left, or -1 and 0 when it ends. */
    private fun sendFrenzy(player: class_3222, targetId: Int, ticks: Int) {
        val buf = PacketByteBufs.create()
        buf.method_10804(targetId)
        buf.method_10804(ticks)
        ServerPlayNetworking.send(player, FRENZY_PACKET, buf)
    }

    /** Whether [player] is in a frenzy. */
    fun inFrenzy(player: class_1657): Boolean = Werewolfism.data(player).frenzyUntil > 0L

    /**
     * Installs the ability receiver, the end-of-tick upkeep and the two entity event hooks;
     * nothing in this object runs on ticks or packets until this is called.
     */
    fun register() {
        ServerPlayNetworking.registerGlobalReceiver(ABILITY_PACKET) { server, player, _, buf, _ ->
            val power = buf.method_10816()
            val targetId = buf.method_10816()
            // Fabric packet receivers run off the server thread, so use is queued onto it with
            // execute.
            server.execute { use(player, power, targetId) }
        }

        ServerTickEvents.END_SERVER_TICK.register { server ->
            tickBleeding(server)
            tickQuickBites()
            tickSniffs()
            // Clears the punch knockback marker, so it only lives within the tick of the hit.
            thrown = null
        }

        // Blocks blows that should not land, sets the knockback of wolf punches, and makes claws bleed.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register { entity, source, _ ->
            // A held victim takes no melee hits.
            if (BloodFeeding.isHeld(entity) &&
                (source.method_49708(class_8111.field_42320) || source.method_49708(class_8111.field_42360))) return@register false
            // Returning false from ALLOW_DAMAGE cancels the damage. The checks run in order and
            // the first false ends the handler.
            val attacker = source.method_5529() as? class_1309
            // A player who is mid-turn deals no damage at all.
            if (attacker is class_1657 && Werewolfism.isTurning(attacker)) return@register false
            // A stunned attacker cannot strike directly.
            if (attacker != null && source.method_5526() === attacker && attacker.method_6059(ModEffects.STUNNED)) return@register false
            // Only direct hits of type class_8111.field_42320 by a werewolf player enter this
            // block, which records the punch time and cancels the hit during a bite's hold.
            if (attacker is class_1657 && Werewolfism.isWerewolf(attacker) && source.method_5526() === attacker &&
                source.method_49708(class_8111.field_42320)) {
                val d = Werewolfism.data(attacker)
                val now = attacker.method_37908().method_8510()
                // No punches while a bite holds the wolf.
                if (now < d.biteBusyUntil) return@register false
                d.lastPunchAt = now
                // A wolf-form punch knocks the target further with level.
                if (d.form == WerewolfData.WOLF) {
                    // knockbackScale reads this marker once, when knockback for this entity is
                    // applied; otherwise it is cleared at the tick end.
                    thrown = entity
                    thrownScale = 1.0 + WerewolfStats.knockbackBonus(d.level) *
                        KNOCKBACK_PER_POINT / BASE_KNOCKBACK
                }
            }
            // Bare-handed claws: wolf form, a werewolf mob, or partial-turn claws.
            val clawed = attacker != null &&
                attacker.method_6047().method_7960() && (
                Werewolfism.inWolfForm(attacker) || attacker is WerewolfEntity ||
                    attacker is class_1657 && clawsOut(attacker))
            // A direct claw hit bleeds, unless it is an ability blow.
            if (attacker != null && source.method_5526() === attacker && attacker !== entity && clawed &&
                (source.method_49708(class_8111.field_42320) || source.method_49708(class_8111.field_42360)) &&
                !specialBlow
            ) {
                // The specialBlow test keeps damage dealt through strike from opening a second
                // bleed, since those abilities open their own.
                bleed(entity, attacker)
                if (attacker is class_3222) sendFocus(attacker, entity)
                // A claw hit may set off a wild wolf's frenzy.
                if (attacker is class_3222) {
                    val fd = Werewolfism.data(attacker)
                    // A claw hit starts a frenzy only when none is running, the wolf is wild, and
                    // a roll under FRENZY_ON_HIT passes.
                    if (fd.frenzyUntil == 0L && wild(attacker, fd) &&
                        attacker.method_6051().method_43048(100) < TvdConfig.FRENZY_ON_HIT.value.toInt()
                    ) startFrenzy(attacker, entity)
                }
            }
            // Any hit not blocked above is allowed through.
            true
        }

        // A kill in wolf form counts and gives experience by the victim's max health.
        ServerLivingEntityEvents.AFTER_DEATH.register { victim, source ->
            val killer = source.method_5529() as? class_3222 ?: return@register
            // Only kills made in wolf form count, and never the killer's own death.
            if (!Werewolfism.inWolfForm(killer) || victim === killer) return@register
            val data = Werewolfism.data(killer)
            data.kills += 1
            // The XP is half the victim's max health after a cap of 100, so a max of 20 gives 10
            // and a max of 300 gives 50.
            Werewolfism.addXp(killer, victim.method_6063().coerceAtMost(100f) * 0.5f)
        }
    }
}
