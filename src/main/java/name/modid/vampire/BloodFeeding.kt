/*
 * Runs server-side vampire feeding: a client packet starts or stops a grip, and each server tick
 * holds the prey in front of the vampire, adds to the prey's break-free progress and takes sips on
 * a schedule. A grip ends when the prey breaks free or runs dry. One Session per vampire lives in
 * sessions, keyed by the vampire's id, while heldVictims, cooldowns, lastSips, struggles and
 * lastHits keep per-id state that outlives a single grip. start works out resist time, sneak
 * count, dominance and any stake guard once, and tick, breaksFree, struggleHit and sip only read
 * them afterwards. Every grip ends through end, which clears the maps, stores struggle progress
 * and sends the final animation to everyone tracking either body.
 */
package name.modid.vampire

import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.UUID
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.jvm.JvmStatic

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.item.StakeItem
import name.modid.item.WhiteOakStakeItem
import name.modid.werewolf.WerewolfBite
import name.modid.witch.SpellFx
import name.modid.witch.WitchRepel

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1322
import net.minecraft.class_1657
import net.minecraft.class_238
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_5134
import net.minecraft.class_8043
import net.minecraft.server.MinecraftServer

/**
 * All state sits in this singleton's maps. It is only touched on the server thread, because packet
 * handlers defer through server.execute and tick runs from END_SERVER_TICK.
 */
object BloodFeeding {
    /**
     * FEED_PACKET carries a boolean (held) and an int entity id, STRUGGLE_PACKET carries one
     * boolean (perfect), and ANIM_PACKET is only sent, by sendAnim.
     */
    val FEED_PACKET: class_2960 = TvdVampires.id("feed_state")
    val ANIM_PACKET: class_2960 = TvdVampires.id("feed_anim")
    val STRUGGLE_PACKET: class_2960 = TvdVampires.id("feed_struggle")

    /** Animation states sent in ANIM_PACKET. */
    const val ANIM_STOP = 0
    const val ANIM_GRAB = 1
    const val ANIM_SIP = 2
    /**
     * Sent as the final state by pushOff through end, instead of ANIM_STOP.
     */
    const val ANIM_PUSHED = 3
    /**
     * Both flags are OR'ed into one byte in sendAnim, so a frame can carry 0, 1, 2 or 3.
     */
    const val FLAG_BEHIND = 0x01        // fed from behind
    const val FLAG_SLEEPING = 0x02      // victim was asleep

    /** Length of the look ray used to find prey. */
    const val REACH = 3.5

    private const val TARGET_TOLERANCE = 1.5

    private const val MAX_HOLD_DISTANCE = 4.0 // prey farther than this is let go
    /**
     * The first sip comes no sooner than GRAB_TICKS after the grab, and also no sooner than
     * SIP_INTERVAL after this vampire's last sip anywhere.
     */
    private const val GRAB_TICKS = 6          // delay before the first sip
    private const val SIP_INTERVAL = 20       // ticks between sips
    private const val HEAL_PER_SIP = 1.0f
    const val BASE_HOLD_TICKS = 60            // base resist time against an even match
    /**
     * With strength 1, a resistance of 4 or more makes start refuse with "too_strong".
     */
    private const val TOO_STRONG_RATIO = 4.0f // prey this many times stronger can't be grabbed
    /** Sneak presses a player victim needs to break free against an even match. */
    private const val BASE_STRUGGLES = 5

    // Multipliers for prey caught from behind or asleep.
    private const val BEHIND_BONUS = 1.5f
    /**
     * Multiplies both resistTime's ticks and the struggle count in start when the prey was asleep
     * at the grab.
     */
    private const val SLEEP_BONUS = 2.5f
    private const val MAX_WEAKNESS_BONUS = 4.0f
    /**
     * Knockback strength given to the vampire in pushOff.
     */
    private const val PUSH_STRENGTH = 0.6
    private const val STRUGGLE_RECOVERY = 600 // ticks (30s) for remembered struggle progress to fade fully

    /**
     * Applied as a negative movement modifier in start and overwritten with 0.0 in end.
     */
    private const val FEEDING_SLOWDOWN = 0.75 // movement slowdown while feeding
    private const val VAMPIRE_BLOOD_DEPTH = 2.0f // vampire prey: sips are divided by this, drained blood multiplied by it
    private const val MIN_DOMINANCE = 0.25f   // lower clamp of dominance in vampire-on-vampire sips
    private const val MAX_DOMINANCE = 4.0f    // upper clamp of dominance in vampire-on-vampire sips
    /**
     * Upper bound of the dominance factor that multiplies a sip against vampire prey; the lower
     * bound is 1, so weaker vampires are never slowed below a normal sip.
     */
    private const val MAX_SIP_BOOST = 2.5f

    /**
     * A fixed id lets start and end write the same modifier slot, so repeated grips replace the
     * slowdown instead of stacking it.
     */
    val FEEDING_SLOW_ID: UUID = UUID.fromString("b4e2c8d1-7a5f-4e36-9c0b-3f1d6a8e2c57")

    /**
     * Per-grip state, built once in start. resistTicks is null when only sneak presses or struggle
     * hits can free the prey, and struggles is the number of presses that together fill progress
     * to 1.
     */
    private class Session(
        val victim: class_1309,
        val behind: Boolean,
        val sleeping: Boolean,
        val resistTicks: Int?,
        val struggles: Int,
        var nextSipTick: Int,
        /** Vampire strength over prey resistance at the grab. */
        val dominance: Float,
    ) {
        // Ticks this grip has lasted; counted in tick.
        var ticks = 0
        // Break-free progress; the prey escapes at 1. Seeded from rememberedStruggle and raised by
        // breaksFree and struggleHit.
        var progress = 0f
        // Previous sneak state, so that only a new press (false to true) counts as a struggle.
        var wasSneaking = false
        // Sips that drained blood. end uses it to decide whether the grip counts as fed on.
        var sips = 0
        /** Share of each sip that gets through; lowered by a stake guard. */
        var bite = 1f
    }

    private val sessions = HashMap<UUID, Session>() // vampire id -> session
    private val heldVictims = HashSet<UUID>()       // prey frozen by somebody's grip
    private val cooldowns = HashMap<UUID, Int>()    // vampire id -> server tick feeding is allowed again
    // Server tick of each vampire's last sip; a new grip can't sip sooner
    // than SIP_INTERVAL after it.
    private val lastSips = HashMap<UUID, Int>()
    /** Struggle progress a prey keeps after a grip ends; fades over STRUGGLE_RECOVERY. */
    private class Struggle(val progress: Float, val tick: Int)
    /**
     * Pruned in rememberStruggle once it holds more than 128 entries.
     */
    private val struggles = HashMap<UUID, Struggle>() // prey id -> progress

    /** Largest distance from the look ray at which sleeping prey is picked. */
    private const val SLEEPER_PICK_RADIUS = 0.8
    private const val RUNNER_HITBOX = 0.6

    /**
     * Must be called once at startup; nothing here runs until these handlers are registered.
     */
    fun register() {
        ServerPlayNetworking.registerGlobalReceiver(FEED_PACKET) { server, player, _, buf, _ ->
            val held = buf.readBoolean()
            // Entity id of the prey the client picked; start checks it and falls back to
            // findTarget if it fails.
            val targetId = buf.method_10816()
            // Networking handlers run off the server thread, so the work is handed to
            // server.execute before any map is touched.
            server.execute { if (held) start(player, targetId) else release(player) }
        }
        ServerPlayNetworking.registerGlobalReceiver(STRUGGLE_PACKET) { server, player, _, buf, _ ->
            val perfect = buf.readBoolean()
            server.execute { struggleHit(player, perfect) }
        }
        // Drives every active grip once per server tick.
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
        // A leaving vampire's grip is ended normally. Its cooldown, last-sip tick and struggle-hit
        // tick are dropped, so a rejoin starts fresh.
        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            sessions[handler.field_14140.method_5667()]?.let { end(handler.field_14140, it) }
            cooldowns.remove(handler.field_14140.method_5667())
            lastSips.remove(handler.field_14140.method_5667())
            lastHits.remove(handler.field_14140.method_5667())
        }
    }

    /**
     * Clears the shove cooldown set by pushOff, so the next start is not refused with
     * "recovering".
     */
    fun forgetCooldown(id: UUID) { cooldowns.remove(id) }

    /** Start or stop feeding. */
    fun feed(player: class_3222, held: Boolean, targetId: Int) {
        // Same dispatch as the FEED_PACKET handler, for callers already on the server thread.
        if (held) start(player, targetId) else release(player)
    }

    /** Let go of whoever is in the grip. */
    fun releaseAll(player: class_3222) {
        sessions[player.method_5667()]?.let { end(player, it) }
    }

    /**
     * Adds to the same set the grips use. end removes a victim's id when its grip ends, whether or
     * not freeze also added it.
     */
    fun freeze(entity: class_1297) { heldVictims.add(entity.method_5667()) }

    fun unfreeze(entity: class_1297) { heldVictims.remove(entity.method_5667()) }

    fun isFeeding(player: class_1657): Boolean = sessions.containsKey(player.method_5667())

    /**
     * Linear scan over active grips, matched by reference identity of the victim entity.
     */
    @JvmStatic
    fun isFedOn(entity: class_1297): Boolean = sessions.values.any { it.victim === entity }

    /**
     * Id of the vampire whose grip holds victim, or null; the first match wins.
     */
    fun feederOf(victim: class_1297): UUID? =
        sessions.entries.firstOrNull { it.value.victim === victim }?.key

    /**
     * Ends the grip as if the prey had broken free: pushed animation, shove cooldown and
     * knockback.
     */
    fun throwOff(player: class_3222) {
        sessions[player.method_5667()]?.let { pushOff(player, it) }
    }

    @JvmStatic
    fun isHeld(entity: class_1297): Boolean = entity.method_5667() in heldVictims

    /**
     * Runs every refusal check before touching any map, so a refused grab leaves no state behind.
     */
    private fun start(player: class_3222, targetId: Int) {
        // A vampire already feeding can't open a second grip.
        if (player.method_5667() in sessions) return
        if (!player.method_5805() || player.method_7325()) return
        if (!Vampirism.isVampire(player) && !VampireTurning.isRisen(player)) {
            message(player, "not_vampire"); return
        }
        if (Vampirism.hasState(player, VampireStates.HELPLESS)) return
        if (VampireCompulsion.forbidsFeeding(player)) {
            player.method_7353(class_2561.method_43471("message.tvd-vampires.cant_feed").method_27695(class_124.field_1056, class_124.field_1080), true)
            return
        }
        // cooldowns holds the server tick at which feeding is allowed again, so a positive
        // difference is the remaining wait in ticks.
        val now = player.field_13995.method_3780()
        val reeling = (cooldowns[player.method_5667()] ?: 0) - now
        if (reeling > 0) {
            // (reeling + 19) / 20 rounds ticks up to whole seconds: 21 ticks shows 2, 20 shows 1.
            player.method_7353(class_2561.method_43469("message.tvd-vampires.recovering", (reeling + 19) / 20), true)
            return
        }

        // The client's pick is accepted within 5 blocks (compared squared, 25); an invalid pick
        // falls back to the vampire's own look ray.
        val maxDistance = 5.0
        val target = (player.method_37908().method_8469(targetId) as? class_1309)
            ?.takeIf { it.method_5805() && it !== player && player.method_5858(it) <= maxDistance * maxDistance }
            ?: findTarget(player)
        if (target == null) { message(player, "no_target"); return }

        if (Blood.isBloodless(target)) { message(player, "no_blood"); return }
        if (!TvdConfig.canFeedOn(target)) {
            player.method_7353(class_2561.method_43469("message.tvd-vampires.feeding_forbidden", target.method_5476()), true)
            return
        }
        // Player prey in method_7337 or method_7325, or one that method_7256 rejects, can't be fed
        // on.
        if (target is class_3222 && (target.method_7337() || target.method_7325() || !player.method_7256(target))) {
            message(player, "cannot_feed"); return
        }
        // Prey already gripped by someone, or itself feeding, is refused.
        if (isHeld(target) || sessions.containsKey(target.method_5667())) {
            message(player, "cannot_feed"); return
        }
        // A witch guarding the prey may repel the vampire outright.
        WitchRepel.guardOf(target)?.let { guard ->
            if (WitchRepel.repelsBySelf(guard)) { WitchRepel.repel(guard, player); return }
        }
        // Vervain ends the attempt here with only the bite sound; no session is created.
        if (Vervain.bitInto(player, target)) {
            ModSounds.play(target, ModSounds.BITE, 1f, 1f, 0.8)
            return
        }

        // VervainLocket.feedingFactor scales the vampire's strength before every later ratio.
        val strength = VampirePower.strength(player) * VervainLocket.feedingFactor(target)
        val resistance = VampirePower.resistanceAgainst(player, target)
        // A null resistance means the prey does not resist; it skips both strength checks and gets
        // no resist timer or struggle count.
        if (resistance != null && resistance >= strength * TOO_STRONG_RATIO) { message(player, "too_strong"); return }
        if (resistance != null && Vampirism.hasState(player, VampireStates.DESICCATED) &&
            !Vampirism.isOriginal(player)
        ) {
            message(player, "too_weak_desiccated")
            return
        }

        // Sleeping prey is never also "behind"; the two bonuses are exclusive.
        val sleeping = target.method_6113()
        val behind = !sleeping && isBehind(player, target)
        // A stake in the prey's hand weakens the bite.
        val guard = stakeGuard(player, target, strength, resistance, behind, sleeping)
        // Example: strength 2, resistance 1 and guard 0.3 give resistTime × 0.7, with a floor of
        // 10 ticks.
        val resistTicks = when {
            // Mortal players break free only by struggling
            target is class_1657 && !Vampirism.isVampire(target) -> null
            resistance == null -> null
            else -> (resistTime(resistance, strength, target, behind, sleeping) * (1f - guard))
                .roundToInt().coerceAtLeast(10)
        }
        // Example: strength 2, resistance 1, awake, no guard gives a ratio of 2 and 5 × 2 = 10
        // presses; with guard 0.3 it is 7. The floor is 1 press when guarded, otherwise 2.
        val struggles = when {
            resistance == null -> 0
            else -> {
                val ratio = (strength / resistance) * if (sleeping) SLEEP_BONUS else 1f
                (BASE_STRUGGLES * ratio * (1f - guard)).roundToInt()
                    .coerceAtLeast(if (guard > 0f) 1 else 2)
            }
        }
        // Int.MIN_VALUE / 2 stands in for "never sipped" without overflowing when SIP_INTERVAL is
        // added. Example: now 100 and last sip at 95 give max(106, 115) = 115.
        val session = Session(target, behind, sleeping, resistTicks, struggles,
            max(now + GRAB_TICKS, (lastSips[player.method_5667()] ?: Int.MIN_VALUE / 2) + SIP_INTERVAL),
            dominance = if (resistance != null && resistance > 0f) strength / resistance
                        else MAX_DOMINANCE)
        // The guard share is taken off every sip of this grip.
        session.bite = 1f - guard
        ArrowCatching.dropHeld(player)
        // Struggle progress from an earlier grip carries over.
        session.progress = rememberedStruggle(target, now)
        // The session and the held mark are set together; end and tick clear both.
        sessions[player.method_5667()] = session
        heldVictims.add(target.method_5667())
        Modifiers.set(player, class_5134.field_23719, FEEDING_SLOW_ID, "Feeding", -FEEDING_SLOWDOWN,
            class_1322.class_1323.field_6331)
        if (target is class_3222) {
            target.method_7353(class_2561.method_43471("message.tvd-vampires.grabbed"), true)
        }
        ModSounds.play(target, ModSounds.BITE, 1f, 1f, 0.8)
        sendAnim(player, session, ANIM_GRAB)
        // Runs after the grab animation, once the grip is fully set up.
        VampireWitnesses.witness(player, target)
    }

    /**
     * The braced stake: guard = (base + scale × resistance/strength ratio) / 100,
     * at most 90%. Only a player prey facing the vampire, awake, with a stake
     * in either hand braces it. Echoed to both sides as action bar messages.
     */
    private fun stakeGuard(
        player: class_3222,
        target: class_1309,
        strength: Float,
        resistance: Float?,
        behind: Boolean,
        sleeping: Boolean,
    ): Float {
        // Any of these exits returns 0, which leaves resist time, struggle count and bite
        // unchanged.
        if (!TvdConfig.STAKE_GUARD.value) return 0f
        if (target !is class_1657 || behind || sleeping) return 0f
        // The stake counts in either hand.
        val stake = listOf(target.method_6047(), target.method_6079()).any { stack ->
            stack.method_7909() is StakeItem || stack.method_7909() is WhiteOakStakeItem
        }
        if (!stake) return 0f

        // The resistance-to-strength ratio is clamped to 0..2, so a very strong prey can't push
        // the guard past base + 2 × scale before the 90% cap.
        val linear = if (resistance != null && strength > 0f)
            (resistance / strength).coerceIn(0f, 2f) else 0f
        // Example with base 20 and scale 30: a ratio of 0.5 gives (20 + 15) / 100 = 0.35.
        val guard = ((TvdConfig.STAKE_GUARD_BASE.value.toFloat() +
            TvdConfig.STAKE_GUARD_SCALE.value.toFloat() * linear) / 100f).coerceIn(0f, 0.9f)

        // Starts a pose lasting 600 ticks; end calls SpellFx.pose again with 0 when the grip had a
        // guard.
        SpellFx.pose(target, SpellFx.POSE_STAKE_GUARD, 600, player)
        target.method_37908().method_43128(null, target.method_23317(), target.method_23320(), target.method_23321(),
            class_3417.field_14808, class_3419.field_15248, 1f, 0.8f)
        player.method_7353(class_2561.method_43469("message.tvd-vampires.stake_guard_vampire",
            target.method_5476(), (guard * 100).roundToInt()), true)
        (target as? class_3222)?.method_7353(class_2561.method_43469("message.tvd-vampires.stake_guard_victim",
            (guard * 100).roundToInt()), true)
        return guard
    }

    private fun release(player: class_3222) {
        sessions[player.method_5667()]?.let { end(player, it) }
    }

    /** anim: the ANIM_* state sent on release. */
    private fun end(player: class_3222, session: Session, anim: Int = ANIM_STOP) {
        // Removal comes first, so the calls below see the vampire as no longer feeding.
        sessions.remove(player.method_5667())
        heldVictims.remove(session.victim.method_5667())
        // Progress is stored before the session is dropped, so a quick re-grab resumes it. Zero
        // progress is not stored.
        rememberStruggle(session.victim, session.progress, player.field_13995.method_3780())
        Modifiers.set(player, class_5134.field_23719, FEEDING_SLOW_ID, "Feeding", 0.0,
            class_1322.class_1323.field_6331)
        // Uses the stop state by default and ANIM_PUSHED when called from pushOff.
        sendAnim(player, session, anim)
        val victim = session.victim
        // bite < 1 only when stakeGuard returned a guard; this ends the pose it started.
        if (session.bite < 1f) SpellFx.pose(victim, SpellFx.POSE_STAKE_GUARD, 0, player)
        // Sleepers are woken only if still alive and still asleep.
        if (session.sleeping && victim.method_5805() && victim.method_6113()) wake(victim)
        // A surviving mob gets the vampire passed to method_6015.
        if (victim is class_1308 && victim.method_5805()) victim.method_6015(player)
        if (victim is VampireNpc && victim.method_5805() && session.sips > 0) {
            victim.method_5980(player)
        }
        // Only a grip that drew blood counts as fed on.
        if (session.sips > 0) FleeingPrey.fedOn(victim, player)
        // Sends action 8 about the victim only after a grip that drew blood, and not when the
        // vampire is stealthy.
        if (session.sips > 0 && Vampirism.isVampire(player) && !stealthy(player)) {
            VampireAbilities.sendAction(player, victim, VampireAbilities.ACTION_MOUTH_BLOOD)
        }
    }

    /** Stealth setting switched on and at least 25 days of vampire age. */
    fun stealthy(player: class_3222): Boolean =
        Vampirism.data(player).settings.stealth &&
            VampireAge.days(player) >= 25

    private fun wake(victim: class_1309) {
        if (victim is class_3222) victim.method_7358(true, true)
        else victim.method_18400()
    }

    /**
     * The search box is the player's box stretched REACH along the look vector and grown by 2, so
     * it covers the whole ray plus margin.
     */
    fun findTarget(player: class_1657): class_1309? {
        val eye = player.method_33571()
        val dir = player.method_5720()
        val endPos = eye.method_1019(dir.method_1021(REACH))
        val box = player.method_5829()
            .method_18804(dir.method_1021(REACH))
            .method_1014(2.0)
        // Nearest living entity whose ability hitbox the look ray passes through.
        var best: class_1309? = null
        // Starts at REACH squared, so only hits within reach can win; distances are compared
        // squared.
        var bestDist = REACH * REACH
        for (entity in player.method_37908().method_8333(player, box) {
            it is class_1309 && it.method_5805() && !it.method_7325() && it.method_5863()
        }) {
            val hitbox = abilityHitbox(entity)
            // An eye inside the hitbox counts as a hit at distance 0; otherwise the segment from
            // eye to endPos is clipped against the hitbox, and a miss skips the entity.
            val hit = if (hitbox.method_1006(eye)) eye else hitbox.method_992(eye, endPos).orElse(null) ?: continue
            val dist = eye.method_1025(hit)
            if (dist < bestDist) { bestDist = dist; best = entity as class_1309 }
        }
        if (best != null) return best
        // Otherwise the nearest sleeper close to the look ray.
        return player.method_37908().method_8390(class_1309::class.java, box) {
            it.method_6113() && it.method_5805() && it !== player
        }.filter {
            distanceFromRay(eye, dir, it.method_19538()) < SLEEPER_PICK_RADIUS &&
                it.method_19538().method_1022(eye) <= 4.0
        }.minByOrNull { it.method_19538().method_1025(eye) }
    }

    /** The ability crosshair's hitbox: running players get a larger one. */
    fun abilityHitbox(entity: class_1297): class_238 {
        // Grown on every side by method_5871 first. A running player's box is then grown by 0.3
        // times its own size along each axis.
        val big = entity.method_5829().method_1014(entity.method_5871().toDouble())
        if (entity is class_1657 && Vampirism.isRunning(entity)) {
            val grow = 0.3
            return big.method_1009(big.method_17939() * grow, big.method_17940() * grow, big.method_17941() * grow)
        }
        return big
    }

    /**
     * Projects point onto the ray from eye along dir and returns the distance to that foot. t is
     * clamped at 0, so points behind the eye are measured to the eye itself.
     */
    private fun distanceFromRay(eye: class_243, dir: class_243, point: class_243): Double {
        val ahead = point.method_1020(eye)
        val t = ahead.method_1026(dir).coerceAtLeast(0.0)
        return ahead.method_1020(dir.method_1021(t)).method_1033()
    }

    /** The vampire stands behind the victim's body facing. */
    private fun isBehind(player: class_3222, victim: class_1309): Boolean {
        // Horizontal facing from field_6283, the victim's body yaw rather than its head.
        val facing = class_243.method_1030(0f, victim.field_6283)
        val toAttacker = class_243(player.method_23317() - victim.method_23317(), 0.0, player.method_23321() - victim.method_23321())
        // Bodies closer than 0.01 horizontally count as not behind, because the normalize below
        // would be meaningless.
        if (toAttacker.method_1027() < 0.0001) return false
        // A negative dot product puts the vampire in the half-plane behind the victim's facing.
        return facing.method_1026(toAttacker.method_1029()) < 0.0
    }

    /**
     * Ticks the victim needs to break free: longer the stronger the vampire is
     * against the prey's resistance, longer still when the prey is low on
     * blood or health, and when caught from behind or asleep.
     */
    private fun resistTime(
        resistance: Float,
        strength: Float,
        victim: class_1309,
        behind: Boolean,
        sleeping: Boolean,
    ): Int {
        // Health over max health, clamped to 0..1.
        val spent = (victim.method_6032() / victim.method_6063()).coerceIn(0f, 1f)
        // Blood fraction scaled so that full health counts 1 and zero health counts 0.5.
        val vigour = Blood.fraction(victim) * (0.5f + 0.5f * spent)
        // Example: strength 2, resistance 1, blood 0.5, full health gives vigour 0.5 and 60 × 2 =
        // 120 ticks, then 120 / 0.5 = 240, and from behind 360.
        var ticks = BASE_HOLD_TICKS * strength / resistance
        // Vigour is floored at 0.25, so a drained prey at most quadruples the time.
        ticks /= vigour.coerceAtLeast(MIN_DOMINANCE)
        if (behind) ticks *= BEHIND_BONUS
        if (sleeping) ticks *= SLEEP_BONUS
        return ticks.roundToInt().coerceAtLeast(1)
    }

    /** Fight progress the prey still owes from the last grip, or 0 if gone cold. */
    private fun rememberedStruggle(victim: class_1309, now: Int): Float {
        // Progress fades linearly, losing 1/600 per tick. Example: 0.6 stored at tick 1000 and
        // read at tick 1180 gives 0.6 − 0.3 = 0.3.
        val s = struggles[victim.method_5667()] ?: return 0f
        return (s.progress - (now - s.tick).toFloat() / STRUGGLE_RECOVERY).coerceAtLeast(0f)
    }

    private fun rememberStruggle(victim: class_1309, progress: Float, now: Int) {
        if (progress <= 0f) return
        struggles[victim.method_5667()] = Struggle(progress.coerceAtMost(1f), now)
        // Stored progress is at most 1, so any entry older than STRUGGLE_RECOVERY has already
        // faded to 0. Pruning those loses nothing.
        if (struggles.size > 128) struggles.values.removeIf { now - it.tick > STRUGGLE_RECOVERY }
    }

    private fun tick(server: MinecraftServer) {
        if (sessions.isEmpty()) return
        // Iterates over a copy because end and pushOff remove entries during the loop.
        for ((id, session) in sessions.entries.toList()) {
            val player = server.method_3760().method_14602(id)
            // With the vampire offline there is nobody to send end's messages to, so only both
            // maps are cleared and no struggle is stored.
            if (player == null) { sessions.remove(id); heldVictims.remove(session.victim.method_5667()); continue }
            if (!canContinue(player, session.victim)) { end(player, session); continue }
            session.ticks++
            hold(player, session)
            // Break-free is checked after the hold and before the sip, so freed prey is never
            // sipped on the same tick.
            if (breaksFree(session)) { pushOff(player, session); continue }
            if (server.method_3780() >= session.nextSipTick) {
                // The next sip is scheduled before sip runs, since sip may end the grip.
                session.nextSipTick = server.method_3780() + sipInterval(player)
                sip(player, session)
            }
        }
    }

    /**
     * Repeats start's vampire checks every tick, adding that the victim is still present in the
     * same world and within MAX_HOLD_DISTANCE (compared squared, 16).
     */
    private fun canContinue(player: class_3222, victim: class_1309): Boolean {
        if (!player.method_5805() || player.method_7325()) return false
        if (!Vampirism.isVampire(player) && !VampireTurning.isRisen(player)) return false
        if (Vampirism.hasState(player, VampireStates.HELPLESS)) return false
        if (!victim.method_5805() || victim.method_31481() || victim.method_37908() != player.method_37908()) return false
        if (victim is class_3222 && (victim.method_7337() || victim.method_7325())) return false
        return player.method_5858(victim) <= (MAX_HOLD_DISTANCE * MAX_HOLD_DISTANCE)
    }

    /** Sneak presses and the resist timer add to the prey's progress; at 1 the prey breaks free. */
    private fun breaksFree(session: Session): Boolean {
        val victim = session.victim
        if (victim is class_1657) {
            val sneaking = victim.method_5715()
            // Only the rising edge of sneaking counts, so holding sneak gives one press. Each
            // press adds 1 / struggles.
            if (sneaking && !session.wasSneaking) session.progress += 1f / session.struggles
            session.wasSneaking = sneaking
        }
        // With a resist timer, every tick adds 1 / resistTicks, so progress reaches 1 after
        // resistTicks ticks even without struggling.
        session.resistTicks?.let { session.progress += 1f / it }
        return session.progress >= 1f
    }

    /**
     * One counter-hit from a prey being fed on. Hits closer together than
     * 80% of the configured sweep are ignored; otherwise the configured hit or
     * perfect-hit percentage is added to the prey's progress.
     */
    private val lastHits = HashMap<UUID, Int>() // prey -> server tick of last accepted hit

    /**
     * Only a player currently held by some grip can score. The hit is dropped when the struggle
     * game is off or no grip holds the sender.
     */
    private fun struggleHit(player: class_3222, perfect: Boolean) {
        if (!TvdConfig.FEED_STRUGGLE_GAME.value) return
        val (vampireId, session) = sessions.entries.firstOrNull { it.value.victim === player } ?: return
        val now = player.field_13995.method_3780()
        // Minimum ticks between accepted hits. Example: a 1.5 s sweep gives 1.5 × 20 × 0.8 = 24
        // ticks.
        val gap = (TvdConfig.FEED_STRUGGLE_SWEEP.value * 20 * 0.8).toInt()
        // Int.MIN_VALUE / 2 lets the first hit pass without overflowing the subtraction.
        if (now - (lastHits[player.method_5667()] ?: Int.MIN_VALUE / 2) < gap) return
        lastHits[player.method_5667()] = now
        val gain = if (perfect) TvdConfig.FEED_STRUGGLE_PERFECT.value else TvdConfig.FEED_STRUGGLE_HIT.value
        // Config values are percentages, so a gain of 25 adds 0.25.
        session.progress += (gain / 100.0).toFloat()
        if (session.progress >= 1f) {
            // Pushes off at once instead of waiting for the next tick, but only if the vampire is
            // still online.
            player.field_13995.method_3760().method_14602(vampireId)?.let { pushOff(it, session) }
        }
    }

    private fun hold(player: class_3222, session: Session) {
        val victim = session.victim

        // A still-sleeping victim is not moved or turned; a sleeping mob only has method_6340 and
        // method_5980(null) called.
        if (session.sleeping && victim.method_6113()) {
            if (victim is class_1308) {
                victim.method_5942().method_6340()
                victim.method_5980(null)
            }
            return
        }

        // The grip: just in front of the vampire, clear of both hitboxes;
        // bodies wider than 0.6 are held a bit farther out.
        val yaw = player.method_36454()
        val forward = class_243.method_1030(0f, yaw)
        val snout = (victim.method_17681() - 0.6).coerceAtLeast(0.0) * 0.5
        // Example: two 0.6-wide bodies give 0.6 + 0.3 = 0.9 ahead; a 1.4-wide victim adds (1.4 −
        // 0.6) × 0.5 = 0.4 and sits 1.7 ahead.
        val keepAway = (player.method_17681() + victim.method_17681()) / 2.0 + 0.3 + snout
        val target = player.method_19538().method_1019(forward.method_1021(keepAway))

        if (victim is class_1308 && victim.method_5987()) {
            // AI-disabled mobs are placed directly.
            victim.method_5814(target.field_1352, victim.method_23318(), target.field_1350)
        }
        // Glide to the grip point (half-step per tick, capped) so the hold
        // tracks the shoulder turn smoothly instead of snapping in place.
        var pull = class_243(target.field_1352 - victim.method_23317(), 0.0, target.field_1350 - victim.method_23321()).method_1021(0.5)
        // The pull covers half the gap each tick, limited to 0.6 per tick.
        if (pull.method_1033() > 0.6) pull = pull.method_1029().method_1021(0.6)
        // Upward velocity is clamped to 0, so held prey can fall but not rise.
        victim.method_18799(class_243(pull.field_1352, victim.method_18798().field_1351.coerceAtMost(0.0), pull.field_1350))
        victim.field_6017 = 0f
        victim.field_6037 = true
        if (victim is class_1657) {
            // Players are slowed instead of turned.
            victim.method_6092(class_1293(class_1294.field_5909, 5, 4, false, false, false))
        } else {
            // A behind bite looks forward; a frontal grip looks up at the neck.
            val face = if (session.behind) yaw else yaw + 180f
            // Sets yaw, head yaw and body yaw together, so none of them lags behind.
            victim.method_36456(face)
            victim.field_6241 = face
            victim.field_6283 = face
            victim.method_36457(if (session.behind) -10f else -75f)
            if (victim is class_1308) {
                victim.method_5942().method_6340()
                victim.method_5980(null)
                victim.field_6212 = 0f
                victim.field_6250 = 0f
                victim.method_6100(false)
            }
        }
    }

    /**
     * Example: 20 / 1.5 = 13.3 rounds to 13, and with both conditions 20 / 2.25 = 8.9 rounds to 9.
     */
    private fun sipInterval(player: class_3222): Int {
        // State 2 and originals each sip 1.5 times as often.
        var interval = SIP_INTERVAL.toFloat()
        if (Vampirism.hasState(player, VampireStates.LOW_BLOOD)) interval /= 1.5f
        if (Vampirism.isOriginal(player)) interval /= 1.5f
        return interval.roundToInt()
    }

    private fun sip(player: class_3222, session: Session) {
        val victim = session.victim
        val data = Vampirism.data(player)
        val dominance = session.dominance
        // Vampire prey has its sips divided by depth, and the drained amount multiplied by it.
        val depth = if (VampireWitnesses.isVampire(victim)) VAMPIRE_BLOOD_DEPTH else 1f
        var sip = VampireStats.drainPerSip(data.level, Vampirism.tier(player), Vampirism.bloodBoost(player)) /
            depth * session.bite
        if (depth > 1f) {
            // Against another vampire, dominance raises the sip, capped by a
            // configured share of the prey's blood.
            sip *= dominance.coerceIn(1f, MAX_SIP_BOOST)
            // The cap is a configured percent of the prey's max blood times dominance^1.5, with
            // dominance clamped to 0.25..4. Example: 10% at dominance 2 gives 0.1 × 2.83 ≈ 28% of
            // max blood.
            val cap = TvdConfig.VAMPIRE_SIP_PERCENT.value.toFloat() / 100f *
                dominance.coerceIn(MIN_DOMINANCE, MAX_DOMINANCE).toDouble().pow(1.5).toFloat()
            sip = min(sip, Blood.max(victim) * cap)
        }
        // drained is the value Blood.drain returns, scaled back up by depth.
        val drained = Blood.drain(victim, sip) * depth
        // Recorded even when nothing was drained, so the next grip still waits SIP_INTERVAL.
        lastSips[player.method_5667()] = player.field_13995.method_3780()
        if (drained > 0f) {
            session.sips++
            if (session.sips == 1 && VampireWitnesses.isVampire(victim)) {
                Reputation.fedOnVampire(player, victim)
            }
            BloodQuality.onDrink(player, BloodQuality.sourceOf(victim), drained)
            // Hunger is restored in whole points; the fraction carries over.
            val gain = drained * 0.5f * Reputation.bloodGain(player, victim) + data.bloodCarry
            val whole = floor(gain.toDouble()).toInt()
            data.bloodCarry = gain - whole
            if (whole > 0) player.method_7344().method_7585(whole, 0.1f)
            player.method_6025(HEAL_PER_SIP)
            if (Vampirism.isVampire(player)) Vampirism.addXp(player, drained)
            VampireTurning.onFed(player)
            // Some blood cures a werewolf bite.
            if (victim is class_1657 && Vampirism.isUpgraded(victim) &&
                WerewolfBite.isBitten(player)
            ) {
                WerewolfBite.cure(player, upgraded = true)
            } else if (victim is class_1657 && VampireTurning.curesBite(victim, player)) {
                WerewolfBite.cure(player, true)
            } else if (TvdConfig.BITE_ORIGINAL_BLOOD_CURES.value &&
                victim is class_1657 && Vampirism.isOriginal(victim) &&
                WerewolfBite.isBitten(player)
            ) WerewolfBite.cure(player)
        }

        val level = player.method_51469()
        level.method_14178().method_18751(victim, class_8043(victim))
        val spot = biteSpot(player, session)
        BloodParticles.burst(victim, 1, spot.field_1352, spot.field_1351 + 0.05, spot.field_1350, 4, 0.05, 0.05, 0.8f)
        BloodParticles.burst(victim, 0, spot.field_1352, spot.field_1351 - 0.04, spot.field_1350, 3, 0.06, 0.0, 1.8f)
        ModSounds.play(player, ModSounds.GULP, 0.8f, 1.0f, 0.85)
        sendAnim(player, session, ANIM_SIP)
        VampireWitnesses.witness(player, victim)
        // The readout multiplies by depth, so vampire prey shows blood on the same scale as
        // drained.
        val left = Blood.get(victim)
        player.method_7353(class_2561.method_43469("message.tvd-vampires.victim_blood",
            victim.method_5476(), ceil(left * depth).toInt(), (Blood.max(victim) * depth).toInt()), true)

        // end runs first, then the drained-vampire reputation and Blood.drainedDry.
        if (left <= 0f) { end(player, session); Reputation.drainedVampire(player, victim); Blood.drainedDry(victim, player) }
    }

    /**
     * Where the blood particles spawn: above a sleeping victim, otherwise on
     * the victim's side facing the vampire.
     */
    private fun biteSpot(player: class_3222, session: Session): class_243 {
        val victim = session.victim
        if (session.sleeping && victim.method_6113()) {
            // Sleeping victims bleed from 0.35 above their position.
            return victim.method_19538().method_1031(0.0, 0.35, 0.0)
        }
        val toward = class_243(player.method_23317() - victim.method_23317(), 0.0, player.method_23321() - victim.method_23321()).let {
            // Bodies less than 0.01 apart use a zero direction, so the spot sits on the victim's
            // own x and z.
            if (it.method_1027() > 1.0E-4) it.method_1029() else class_243.field_1353
        }
        val frame = (victim.method_17681() - 0.6).coerceAtLeast(0.0) * 0.5
        // Matches hold's extra distance for wide bodies: half the width plus 0.16, plus the frame.
        val reach = victim.method_17681() / 2.0 + 0.16 + frame
        val y = when {
            // Players and bodies taller than 1.5 use method_23323(0.8). Others use 0.18 of
            // method_17682() below method_23320().
            victim is class_1657 || victim.method_17682() > 1.5f -> victim.method_23323(0.8)
            else -> victim.method_23320() - victim.method_17682() * 0.18
        }
        return class_243(victim.method_23317() + toward.field_1352 * reach, y, victim.method_23321() + toward.field_1350 * reach)
    }

    private fun pushOff(player: class_3222, session: Session) {
        val victim = session.victim
        // end comes first so the grip is gone before the cooldown and the knockback.
        end(player, session, ANIM_PUSHED)
        if (victim.method_6113()) wake(victim)
        // The vampire can't feed again until the shove cooldown runs out.
        cooldowns[player.method_5667()] = player.field_13995.method_3780() + (TvdConfig.FEED_SHOVE_COOLDOWN.value * 20).roundToInt()
        victim.method_23667(class_1268.field_5808, true)
        // Knock the vampire back from the victim.
        val away = class_243(player.method_23317() - victim.method_23317(), 0.0, player.method_23321() - victim.method_23321())
        // Knockback is skipped when the bodies overlap horizontally, because there is no direction
        // to use.
        if (away.method_1027() > 0.0001) {
            // method_6005 gets the horizontal offset from victim to vampire with both components
            // negated.
            player.method_6005(PUSH_STRENGTH, -away.field_1352, -away.field_1350)
            player.field_6037 = true
        }
        ModSounds.play(player, ModSounds.SHOVE, 1f, 1f, 0.6, class_3419.field_15251)
        player.method_7353(class_2561.method_43469("message.tvd-vampires.pushed_off", victim.method_5476()), true)
    }

    private fun sendAnim(player: class_3222, session: Session, state: Int) =
        sendAnim(player, session.victim, state, session.behind, session.sleeping)

    /**
     * One animation frame, seen by both bodies and everyone tracking either
     * of them.
     */
    fun sendAnim(vampire: class_1297, victim: class_1309, state: Int, behind: Boolean, sleeping: Boolean) {
        // A LinkedHashSet means a player who is a party, or who tracks both bodies, gets exactly
        // one packet.
        val viewers = LinkedHashSet<class_3222>()
        (vampire as? class_3222)?.let { viewers.add(it) }
        viewers.addAll(PlayerLookup.tracking(vampire))
        viewers.addAll(PlayerLookup.tracking(victim))
        (victim as? class_3222)?.let { viewers.add(it) }

        for (viewer in viewers) {
            // A fresh buffer is written for each viewer rather than sharing one.
            val buf = PacketByteBufs.create()
            // Layout: vampire's method_5628 id, victim's method_5628 id, state byte, flag byte.
            buf.method_10804(vampire.method_5628())
            buf.method_10804(victim.method_5628())
            buf.writeByte(state)
            buf.writeByte((if (behind) FLAG_BEHIND else 0) or (if (sleeping) FLAG_SLEEPING else 0))
            ServerPlayNetworking.send(viewer, ANIM_PACKET, buf)
        }
    }

    /**
     * Action-bar message from a key under "message.tvd-vampires.".
     */
    private fun message(player: class_3222, key: String) =
        player.method_7353(class_2561.method_43471("message.tvd-vampires.$key"), true)
}
