/*
 * Decides how vampires are hurt, knocked back and kept alive. blockDamage cancels a hit outright,
 * modifyDamage rescales what gets through (vampireDamage, then the reputation boosts, then
 * vampireBlowCap, then fearShield), and deathOverride chooses whether a fatal hit kills, knocks
 * out or is left to normal handling. All three share the predicates isStakeHit, isWhiteOak,
 * isWhiteOakKill and canKillVampire, so the stake and white-oak rules agree across every stage.
 * The only mutable state is lastFight, which the listener installed by register fills and inCombat
 * reads.
 */
package name.modid.vampire

import java.util.UUID

import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.item.StakeItem
import name.modid.item.Thorns
import name.modid.werewolf.WerewolfBite
import name.modid.werewolf.WerewolfEntity
import name.modid.witch.HollowFire
import name.modid.witch.NaturePain
import name.modid.witch.WitchMagic

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.minecraft.class_1282
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_5321
import net.minecraft.class_7924
import net.minecraft.class_8103
import net.minecraft.class_8110
import net.minecraft.class_8111

/**
 * Vampire-specific damage behaviour: custom damage types, stake hits, white oak, damage scaling
 * between vampires, blocked damage, the fatal-damage hook ([deathOverride]), punch knockback,
 * combat tracking and the armour cap.
 */
object VampireCombat {

    /**
     * Upper bound that capArmor puts on a vampire player's armour value; refusesArmour can push it
     * down to 0 instead.
     */
    const val MAX_VAMPIRE_ARMOR = 5

    /** An attacker whose resistance is at most this share of the vampire's strength counts as weaker. */
    const val UNTOUCHABLE_RATIO = 0.35f

    /** Minimum dot product between the look direction and the direction to the other entity to count as seen. */
    private const val BLOCK_CONE = 0.34

    /**
     * The getter reads the config on every access, so a changed stake damage applies from the next
     * hit on.
     */
    private val STAKE_DAMAGE: Float get() = TvdConfig.STAKE_DAMAGE.value.toFloat()

    /** Below this level a stake one-shots a vampire. */
    private fun oneShot(level: Int) = level < VampireStats.STAKE_ONE_SHOT_BELOW_LEVEL

    // Damage types are data-driven registry keys.
    fun key(name: String): class_5321<class_8110> =
        class_5321.method_29179(class_7924.field_42534, TvdVampires.id(name))

    /**
     * These keys only name damage types; source() resolves them through the world's registry
     * manager when damage is dealt.
     */
    val HEART_RIP = key("heart_rip")
    val HEAD_RIP = key("head_rip")
    val NECK_SNAP = key("neck_snap")
    val STAKED = key("staked")
    val FAILED_TRANSITION = key("failed_transition")
    val SELF_STAB = key("self_stab")
    val SELF_NECK_SNAP = key("self_neck_snap")
    val STOPPED_BREATHING = key("stopped_breathing")
    val TEMPLE_STAKE = key("temple_stake")
    val WHITE_OAK = key("white_oak")
    val RED_OAK = key("red_oak")
    val DECAPITATED = key("decapitated")
    val HEAD_CRUSHED = key("head_crushed")
    val PHOENIX_SWORD = key("phoenix_sword")
    val BRAIN_INJURY = key("brain_injury")
    val SPIRIT_ABSORBED = key("spirit_absorbed")
    val BLEEDING = key("bleeding")
    val WEREWOLF_VENOM = key("werewolf_venom")
    val UPGRADED_VENOM = key("upgraded_venom")
    val WHITE_OAK_WARD = key("white_oak_ward")
    val SIRELINE = key("sireline")
    val RITUAL = key("ritual")
    val BLOOD_MAGIC: class_5321<class_8110> = key("blood_magic")

    /** Damage types that cause no knockback. */
    private val NO_KNOCKBACK = setOf(
        HEART_RIP, HEAD_RIP, NECK_SNAP, STAKED, SELF_STAB, SELF_NECK_SNAP,
        STOPPED_BREATHING, TEMPLE_STAKE, WHITE_OAK, RED_OAK, DECAPITATED, HEAD_CRUSHED,
        Blood.EXSANGUINATION, BLEEDING, WHITE_OAK_WARD, SIRELINE, RITUAL, UPGRADED_VENOM,
        BLOOD_MAGIC
    )

    /** Share of the target's max health a blow between equally strong vampires may take at most. */
    private const val EVEN_BLOW_SHARE = 0.2f

    private const val HEART_REGROW_TICKS = 200

    /**
     * True when the source matches any no-knockback type, or when the target is heartless or
     * decapitated, whatever hit it.
     */
    @JvmStatic
    fun noKnockback(entity: class_1309, source: class_1282): Boolean =
        NO_KNOCKBACK.any { source.method_49708(it) } || VampireRip.isHeartless(entity) ||
                VampireDecapitation.isDecapitated(entity)

    /** Damage types that can kill a vampire. */
    private val LETHAL_TO_VAMPIRES = setOf(
        Sunlight.SUNLIGHT, HEART_RIP, STAKED, FAILED_TRANSITION, TEMPLE_STAKE, WHITE_OAK, RED_OAK,
        DECAPITATED, HEAD_CRUSHED, WEREWOLF_VENOM, UPGRADED_VENOM, WHITE_OAK_WARD, SIRELINE,
        RITUAL, BRAIN_INJURY, SPIRIT_ABSORBED, key("nature_pain"), key("enchanted_thorns"),
        PHOENIX_SWORD
    )

    /**
     * With an attacker, the two-argument constructor attaches it, so the method_5529 checks in
     * this file see it; without one, the source carries no attacker.
     */
    fun source(entity: class_1297, type: class_5321<class_8110>, attacker: class_1297? = null): class_1282 =
        entity.method_37908().method_30349().method_30530(class_7924.field_42534).method_40290(type)
            .let { if (attacker != null) class_1282(it, attacker) else class_1282(it) }

    /** A direct melee hit by a living attacker holding a stake in the main hand. */
    fun isStakeHit(source: class_1282): Boolean {
        // A missing or non-living attacker means no stake hit; method_5526 must be that same
        // attacker, so a hit whose method_5526 is another entity doesn't count.
        val attacker = source.method_5529() as? class_1309 ?: return false
        return source.method_5526() == attacker && isMelee(source) && StakeItem.isStake(attacker.method_6047())
    }

    /**
     * Any of three damage types from class_8111 counts as melee; other types from the same
     * attacker fail both isStakeHit and the blow cap.
     */
    private fun isMelee(source: class_1282) =
        source.method_49708(class_8111.field_42320) ||
                source.method_49708(class_8111.field_42360) ||
                source.method_49708(class_8111.field_42319)

    /** Whether a stake swing itself can kill; false when the config restricts stakes to right-click. */
    fun stakeSwingKills() = !TvdConfig.STAKE_RIGHT_CLICK_ONLY.value

    /**
     * Always false when STAKE_RIGHT_CLICK_ONLY is set; a non-Original's stake swing then usually
     * reaches the knock-out path in deathOverride, where stakeHint tells the attacker to
     * right-click.
     */
    private fun killingStakeHit(source: class_1282) = stakeSwingKills() && isStakeHit(source)

    /** White or red oak damage, or a white-oak stake swing when swings can kill. */
    fun isWhiteOakKill(source: class_1282, target: class_1309? = null): Boolean =
        source.method_49708(WHITE_OAK) || source.method_49708(RED_OAK) ||
                (stakeSwingKills() && isWhiteOak(source, target))

    /**
     * Unlike isWhiteOakKill this ignores the swing setting, so vampireDamage can still apply stake
     * damage from a white-oak swing that can't kill; StakeItem.killsOriginal judges the held item
     * against the target.
     */
    fun isWhiteOak(source: class_1282, target: class_1309? = null): Boolean {
        if (source.method_49708(WHITE_OAK) || source.method_49708(RED_OAK)) return true
        val attacker = source.method_5529() as? class_1309 ?: return false
        return source.method_5526() == attacker && isMelee(source) &&
                StakeItem.killsOriginal(attacker.method_6047(), target)
    }

    /** Whether this damage can kill the given vampire. */
    fun canKillVampire(source: class_1282, vampire: class_1657? = null): Boolean {
        // Checked first, so no later rule can spare a bitten vampire that isn't an Original.
        if (vampire != null && WerewolfBite.isBitten(vampire) && !Vampirism.isOriginal(vampire)) return true
        // Originals survive stakes unless it is an effective white-oak kill.
        if (vampire != null && Vampirism.isOriginal(vampire) &&
            (!isWhiteOakKill(source, vampire) || WitchMagic.oakProof(vampire)) &&
            (isStakeHit(source) || source.method_49708(STAKED))) return false
        // Fire doesn't kill a vampire staked with white oak while the stake deadline runs.
        if (vampire != null && source.method_48789(class_8103.field_42246)) {
            val data = Vampirism.data(vampire)
            // Fire is spared only while both the white-oak staking flag is set and the deadline is
            // above 0.
            if (data.stakedWithWhiteOak && data.stakedDeadline > 0) return false
        }
        // A killing stake swing, fire, or the field_42242 tag can kill; Originals hit by a
        // non-white-oak stake already returned false above.
        if (killingStakeHit(source) || source.method_48789(class_8103.field_42246) ||
            source.method_48789(class_8103.field_42242)) return true
        // The nature pain and enchanted thorns keys are built inline with key().
        return LETHAL_TO_VAMPIRES.any { source.method_49708(it) }
    }

    @JvmStatic
    fun punch(attacker: class_1657, target: class_1297) {
        // Returns early when the world's field_9236 flag is set or the target isn't living.
        if (attacker.method_37908().field_9236 || target !is class_1309) return
        if (!Vampirism.isVampire(attacker)) return
        // Vampires in state 1 add no knockback.
        if (Vampirism.hasState(attacker, VampireStates.DESICCATED)) return
        val data = Vampirism.data(attacker)
        // Knockback grows with level and blood, scaled by the damage limit setting; Originals push harder.
        val knockback = VampireStats.punchKnockback(data.level) *
            sqrt(Vampirism.bloodBoost(attacker)) *
            data.settings.damageLimit / 100.0 * (if (data.original) 1.5 else 1.0)
        // With a base of 0.4, a blood boost of 4 (square root 2), damageLimit 50 and an Original,
        // knockback is 0.4 × 2 × 0.5 × 1.5 = 0.6; damageLimit 0 gives 0 and, like anything under
        // 0.02, skips the push.
        if (knockback < 0.02) return
        // The push direction is the sine and negated cosine of the attacker's yaw from
        // method_36454, converted from degrees.
        val radians = Math.toRadians(attacker.method_36454().toDouble())
        target.method_6005(knockback, sin(radians), -cos(radians))
        target.field_6037 = true
    }

    // ── incoming damage on a vampire ─────────────────────────────────────────

    /** Return true to cancel the damage entirely (immune states, invulnerability). */
    @JvmStatic
    fun blockDamage(target: class_1309, source: class_1282): Boolean {
        val vampire = source.method_5529() as? class_1657
        // A player attacker who can't act or is in state 1 deals nothing, whatever the target.
        if (vampire != null && (VampireConditions.cannotAct(vampire) || Vampirism.hasState(vampire, VampireStates.DESICCATED))
        ) return true
        // Heartless attackers deal no damage.
        if (source.method_5529() is class_1309 && VampireRip.isHeartless(source.method_5529() as class_1309)) return true
        // Compulsion can forbid the attack or hold the attacker in a gaze.
        if (source.method_5529() is class_1309 &&
            (VampireCompulsion.forbidsAttack(source.method_5529() as class_1309, target) ||
                VampireCompulsion.isHeldInGaze(source.method_5529() as class_1309))) return true
        // Past this point only players are protected, and sources with the field_42242 tag skip
        // every remaining protection.
        if (target !is class_1657 || source.method_48789(class_8103.field_42242)) return false
        // Players shut in a coffin can't be hurt by attackers.
        if (source.method_5529() != null && Coffins.shutIn(target)) return true
        val data = Vampirism.data(target)
        if (data.transition == VampireData.TRANSITION_FALLEN) return true // cannot be damaged while transitioning
        // Falls back to tick 0 without a server, so any invulnerableUntil or knockedOutUntil above
        // 0 still blocks.
        val now = target.method_5682()?.method_3780() ?: 0
        // Both deadlines are absolute server ticks; at tick 1000 with invulnerableUntil 1040 hits
        // are blocked for 40 more ticks.
        if (data.invulnerableUntil > now) return true
        // While knocked out, only the damage in hurtsKnockedOut gets through.
        if (data.knockedOutUntil > now && !hurtsKnockedOut(source, target)) return true
        // Tried last, so a counter only happens when no other rule has already cancelled the hit;
        // a successful counter cancels the stake hit.
        if (target is class_3222 && Vampirism.isVampire(target) &&
            tryCounterStake(target, source)) return true
        return false
    }

    /** What a knocked-out vampire can still be hurt by. */
    fun hurtsKnockedOut(source: class_1282, target: class_1309? = null): Boolean = source.method_48789(class_8103.field_42242) ||
            killingStakeHit(source) ||
            isWhiteOakKill(source, target) ||
            source.method_49708(STAKED) || source.method_49708(TEMPLE_STAKE) || source.method_49708(HEART_RIP) ||
            source.method_49708(HEAD_RIP) || source.method_49708(DECAPITATED) || source.method_49708(HEAD_CRUSHED) ||
            source.method_49708(PHOENIX_SWORD) || source.method_49708(Sunlight.SUNLIGHT) ||
            (target != null && burnsDown(target, source))

    /** Fire that is sun damage, or witch fire when the config lets it kill vampires. */
    fun burnsDown(target: class_1309, source: class_1282): Boolean {
        // Only damage with the fire tag can burn a vampire down.
        if (!source.method_48789(class_8103.field_42246)) return false
        // Sun damage is only checked for server players; other entities rely on the witch-fire
        // rule.
        if (target is class_3222 && Sunlight.isSunDamage(target, source)) return true
        // Witch fire needs both the config switch and a HollowFire.witchBurning target.
        return TvdConfig.WITCH_FIRE_KILLS_VAMPIRES.value && HollowFire.witchBurning(target)
    }

    /** A direct stake hit by a weaker attacker from outside the vampire's view gets countered. */
    private fun tryCounterStake(vampire: class_3222, source: class_1282): Boolean {
        val attacker = source.method_5529() as? class_1309 ?: return false
        // Identity comparisons rule out self-inflicted stakes and hits whose method_5526 is not
        // the attacker.
        if (source.method_5526() !== attacker || attacker === vampire || !isStakeHit(source)) return false
        // The attacker must be weak and outside the look cone; counterFromBehind's result decides
        // whether the hit is cancelled.
        if (!isWeakling(vampire, attacker) || sees(vampire, attacker)) return false
        return VampireStakes.counterFromBehind(vampire, attacker)
    }

    /** Whether the attacker's resistance is low compared to the vampire's strength; no resistance counts as 0. */
    fun isWeakling(vampire: class_1657, attacker: class_1309): Boolean {
        // With vampire strength 20 the threshold is 7, so resistance 7 is weak and 7.1 is not; an
        // attacker with no resistance counts as 0.
        val resistance = VampirePower.resistance(attacker) ?: 0f
        return resistance <= VampirePower.strength(vampire) * UNTOUCHABLE_RATIO
    }

    /** Whether [other] lies within the horizontal look cone of [vampire]'s head. */
    fun sees(vampire: class_1657, other: class_1297): Boolean {
        // The vertical offset is dropped, so a height difference never hides the other entity.
        val toward = class_243(other.method_23317() - vampire.method_23317(), 0.0, other.method_23321() - vampire.method_23321())
        if (toward.method_1027() < 1.0e-4) return true          // (nearly) on top of you
        // Built from pitch 0 and field_6241, giving a horizontal direction from the head.
        val forward = class_243.method_1030(0f, vampire.field_6241)
        // The dot product of two unit vectors is the cosine of their angle, so 0.34 admits about
        // 70 degrees to each side.
        return forward.method_1026(toward.method_1029()) >= BLOCK_CONE
    }

    /** Returns the (possibly modified) damage amount. */
    @JvmStatic
    fun modifyDamage(target: class_1309, source: class_1282, amount: Float): Float =
        vampireBlowCap(target, source, vampireDamage(target, source, amount) * Reputation.damageBoost(source) * Reputation.baneBoost(source, target)) * fearShield(target, source)

    /** Damage factor for hits from a [VampireNpc], reduced by the player's fear shield. */
    private fun fearShield(target: class_1309, source: class_1282): Float {
        val attacker = source.method_5529() as? VampireNpc ?: return 1f
        // A fear shield of 0.3 leaves 0.7 of the damage; non-player targets skip it and only get
        // the locket factor.
        val mult = if (target is class_1657) (1.0 - Reputation.fearShield(target)).toFloat() else 1f
        return mult * VervainLocket.npcFactor(attacker)
    }

    /** Fighting strength of a vampire player or [VampireNpc]; null for anything else. */
    private fun vampirePower(entity: class_1309): Float? = when {
        entity is class_1657 && Vampirism.isVampire(entity) -> VampirePower.strength(entity)
        entity is VampireNpc -> entity.feedingStrength()
        else -> null
    }

    /**
     * Caps a player's direct melee blow against another vampire to a share of the target's max
     * health, depending on the ratio of their strengths. Stake hits are not capped.
     */
    private fun vampireBlowCap(target: class_1309, source: class_1282, amount: Float): Float {
        val attacker = source.method_5529() as? class_1657 ?: return amount
        if (attacker === target || source.method_5526() !== attacker || !isMelee(source) ||
            isStakeHit(source)) return amount
        val aStr = vampirePower(attacker) ?: return amount
        // A non-vampire target or a strength of 0 or less skips the cap, which also keeps the
        // division below from using zero.
        val vStr = vampirePower(target)?.takeIf { it > 0f } ?: return amount
        // Equal strengths give 0.2; attacker 20 against target 10 gives 0.2 × 4 = 0.8; attacker 5
        // against 20 gives 0.0125, raised to the 0.05 floor.
        val share = (EVEN_BLOW_SHARE * (aStr / vStr).pow(2)).coerceIn(0.05f, 1f)
        // Only ever lowers the amount: with max health 20 and share 0.2, a 10-damage blow becomes
        // 4.
        return amount.coerceAtMost(target.method_6063() * share)
    }

    /** Stake damage and damage reduction for vampire targets. */
    private fun vampireDamage(target: class_1309, source: class_1282, amount: Float): Float {
        // For NPC targets a stake hit replaces the incoming amount instead of scaling it.
        if (target is VampireNpc && isStakeHit(source)) {
            // Guardians only take stake damage from white oak.
            if (target.isGuardian) return if (isWhiteOak(source) && !WitchMagic.oakProof(target)) STAKE_DAMAGE else amount
            // 1,000,000 far exceeds any health, so a low-level NPC dies at once when swings can
            // kill.
            return if (stakeSwingKills() && oneShot(target.vampireLevel)) 1_000_000f else STAKE_DAMAGE
        }
        if (target is class_1657 && Vampirism.isVampire(target)) {
            val tier = Vampirism.tier(target)
            val original = Vampirism.isOriginal(target)
            // Originals only take stake damage from white oak.
            if (isStakeHit(source) && (!original || ((isWhiteOak(source, target) && !WitchMagic.oakProof(target))))) {
                // A non-Original below the one-shot level dies outright when swings can kill.
                if (!original && stakeSwingKills() && oneShot(Vampirism.data(target).level)) return 1_000_000f
                // Tier reduction lowers stake damage but never below 1: stake damage 10 with
                // reduction 4 gives 6, with reduction 12 gives 1.
                return (STAKE_DAMAGE - tier.stakeReduction).coerceAtLeast(1f)
            }
            // Tiers with stronger immortality take half damage from attackers that can't kill them.
            if (tier.strongerImmortality && (source.method_5529() != null) &&
                !canKillVampire(source, target)) return amount * 0.5f
        }
        return amount
    }

    // ── death interception ───────────────────────────────────────────────────

    /**
     * Called when an entity is about to die. Returns `true` to keep it alive, `false` to let it
     * die, and `null` to leave it to the normal handling.
     */
    @JvmStatic
    fun deathOverride(entity: class_1309, source: class_1282): Boolean? {
        // Vampire NPCs and hybrid werewolves decide for themselves; entities other than server
        // players go to normal handling.
        if (entity is VampireNpc) return entity.deathOverride(source)
        if (entity is WerewolfEntity && entity.isHybrid) return entity.hybridDeathOverride(source)
        if (entity !is class_3222) return null

        // Runs before the vampire check, so it applies to every server player.
        if (VampireTurning.tryStartTransition(entity, source)) return true

        if (!Vampirism.isVampire(entity)) return null

        val original = Vampirism.isOriginal(entity)
        // slay is skipped when slainByWhiteOak is already set, but the death goes ahead either
        // way.
        if (original && isWhiteOakKill(source, entity) && !WitchMagic.oakProof(entity)) {
            if (!Vampirism.data(entity).slainByWhiteOak) VampireOriginals.slay(entity, source.method_5529())
            return false
        }
        // The same for nature pain and enchanted thorns, with the message key chosen by which one
        // struck.
        if (original && (source.method_49708(NaturePain.NATURE_PAIN) || source.method_49708(Thorns.ENCHANTED_THORNS))) {
            if (!Vampirism.data(entity).slainByWhiteOak) VampireOriginals.slay(entity, source.method_5529(),
                if (source.method_49708(Thorns.ENCHANTED_THORNS)) "original_slain_thorns" else "original_slain_nature")
            return false
        }
        if (original) {
            // An Original's heart grows back while knocked out.
            if (source.method_49708(HEART_RIP)) {
                entity.method_6033(1f)
                VampireConditions.knockOut(entity, HEART_REGROW_TICKS, true)
                entity.method_7353(class_2561.method_43471("message.tvd-vampires.heart_regrows"), true)
                return true
            }
            // Sun damage never kills an Original here; health is set to 1 and the death is
            // cancelled.
            if (Sunlight.isSunDamage(entity, source)) { entity.method_6033(1f); return true }
        }
        // Heart rips (for non-Originals, since Originals returned above), temple stakes,
        // decapitation and crushed heads always kill.
        if (source.method_49708(HEART_RIP) || source.method_49708(TEMPLE_STAKE) || source.method_49708(DECAPITATED) ||
            source.method_49708(HEAD_CRUSHED)
        ) return false

        if (!original) {
            if (killingStakeHit(source)) return false
            if (source.method_49708(STAKED)) return false
        }
        // For a non-Original, burnsDown makes the death stand; the witch-fire check below only
        // spares Originals.
        if (!original && burnsDown(entity, source)) return false
        if (original && source.method_48789(class_8103.field_42246) && HollowFire.witchBurning(entity)) {
            entity.method_6033(1f); return true
        }

        // null hands lethal damage to the normal death handling rather than forcing the outcome
        // here.
        if (canKillVampire(source, entity)) return null
        // Anything that can't kill the vampire only knocks it out.
        stakeHint(source, entity)
        entity.method_6033(1f)
        // Everything that can't kill leaves 1 health and a 100-tick knock-out, five seconds at 20
        // ticks per second.
        VampireConditions.knockOut(entity, 100, true)
        return true
    }

    /**
     * When stake swings don't kill, tells a player who swung a stake at a vampire, in the action
     * bar, to use it with right-click instead.
     */
    fun stakeHint(source: class_1282, vampire: class_1309) {
        // Only a stake swing that couldn't kill gets the hint, and only when the attacker is a
        // server player.
        if (stakeSwingKills() || !isStakeHit(source)) return
        val attacker = source.method_5529() as? class_3222 ?: return
        attacker.method_7353(
            class_2561.method_43469("message.tvd-vampires.stake_right_click", vampire.method_5476()), true)
    }

    // ── combat tracking ──────────────────────────────────────────────────────

    /** Records the server tick of the last fight for players that hit or get hit by a living attacker. */
    fun register() {
        // The listener always returns true, so it only records fights and never cancels damage.
        ServerLivingEntityEvents.ALLOW_DAMAGE
            .register { entity, source, _ ->
                val attacker = source.method_5529() as? class_1309
                if (attacker != null && attacker !== entity) {
                    val now = entity.method_5682()?.method_3780() ?: 0
                    // Both sides that are players get the same tick.
                    if (entity is class_1657) lastFight[entity.method_5667()] = now
                    if (attacker is class_1657) lastFight[attacker.method_5667()] = now
                    // Prune stale entries once the map grows.
                    if (lastFight.size > 256) lastFight.values.removeIf { now - it > COMBAT_TICKS }
                }
                true
            }
    }

    /**
     * Keyed by player UUID; written only by the damage listener and read by inCombat.
     */
    private val lastFight = HashMap<UUID, Int>()
    private const val COMBAT_TICKS = 300 // 15s after being hit/hitting

    fun inCombat(player: class_3222): Boolean {
        val last = lastFight[player.method_5667()] ?: return false
        // True for 300 ticks after the last recorded fight: a fight at tick 1000 counts through
        // tick 1299.
        return player.field_13995.method_3780() - last < COMBAT_TICKS
    }

    // ── armour rule ──────────────────────────────────────────────────────────

    /** Caps a vampire's armour at [MAX_VAMPIRE_ARMOR], or to 0 when [refusesArmour]. */
    @JvmStatic
    fun capArmor(entity: class_1309, armor: Int): Int = when {
        // Non-vampires keep their armour unchanged; vampires get 0 or at most MAX_VAMPIRE_ARMOR.
        entity is class_1657 && Vampirism.isVampire(entity) ->
            if (refusesArmour(entity)) 0 else armor.coerceAtMost(MAX_VAMPIRE_ARMOR)
        else -> armor
    }

    /** True for vampires above the configured NO_ARMOUR_ABOVE level (when that setting is above 0). */
    @JvmStatic
    fun refusesArmour(player: class_1657): Boolean {
        // A setting of 0 or below turns the rule off; with 10, levels 11 and up refuse armour.
        val above = TvdConfig.NO_ARMOUR_ABOVE.value.toInt()
        return above > 0 && Vampirism.isVampire(player) && Vampirism.data(player).level > above
    }
}
