/*
 * Runs a hostile witch mob on the server: each living tick it first resolves queued delayed
 * effects, then runs its fight logic, then maintains a boss bar. A regular witch picks spell ids
 * through Spells and casts them through SpellCasting and SpellEffects. A boss instead picks named
 * moves and queues their landing in `later` through `after`. Both kinds share the `ready` map of
 * per-id next-ready ticks and the `nextCast` gate. Synced keys carry skin, level, boss flag and
 * cast start to clients, and makeBoss or makeGuard set home and stats, which saved data restores
 * on load.
 */
package name.modid.witch

import java.util.EnumSet
import java.util.Random
import kotlin.math.abs

import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.vampire.ModEffects
import name.modid.vampire.ModSounds
import name.modid.vampire.VampireDecapitation
import name.modid.vampire.VampireRip
import name.modid.vampire.Vampirism
import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.Werewolfism
import name.modid.world.RedOaks

import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.minecraft.class_1259
import net.minecraft.class_1266
import net.minecraft.class_1268
import net.minecraft.class_1282
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1315
import net.minecraft.class_1347
import net.minecraft.class_1352
import net.minecraft.class_1361
import net.minecraft.class_1376
import net.minecraft.class_1394
import net.minecraft.class_1399
import net.minecraft.class_1400
import net.minecraft.class_1588
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_239
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2940
import net.minecraft.class_2943
import net.minecraft.class_2945
import net.minecraft.class_3213
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3730
import net.minecraft.class_3959
import net.minecraft.class_3988
import net.minecraft.class_5132
import net.minecraft.class_5134
import net.minecraft.class_5425
import net.minecraft.class_5532

/**
 * The hostile witch, in one of six skins. It casts spells at its target, drinks a heal when badly
 * hurt, blinks away from a close foe and keeps its distance. A **boss** witch is persistent, held to
 * its home, fights with its own wound-up attacks and shows a boss bar to nearby players.
 */
class WitchNpc(type: class_1299<out WitchNpc>, level: class_1937) : class_1588(type, level) {

    /**
     * Anchor block; null means the witch ranges around itself, so target checks and spot search
     * fall back to its own position and HomeGoal never starts.
     */
    private var home: class_2338? = null
    /**
     * Tick before which no blink, heal, spell or boss move is tried; every acting branch of
     * tickFight pushes it forward.
     */
    private var nextCast = 0
    /**
     * Next-ready tick per id, shared by regular spells, boss moves and the "heal" key; a missing
     * id counts as 0, so it is ready at once.
     */
    private val ready = HashMap<String, Int>()
    /** Whether this boss is a keeper; only changes its boss-bar name. */
    private var keeper = false
    /** Delayed boss-fight effects (the pause before a hit lands), resolved in [tickLater]. */
    private val later = ArrayList<Pair<Int, () -> Unit>>()
    /** Boss-ward (a half-damage shield) up to this tick (boss). */
    private var wardUntil = 0
    /** Boss-only screen bar; shown to nearby players. */
    private var bossBar: class_3213? = null

    init {
        this.field_6194 = 80
    }

    /**
     * Gives the four companion keys their defaults; level starts at 1, the lowest value the
     * setters and loader allow.
     */
    override fun method_5693() {
        super.method_5693()
        field_6011.method_12784(SKIN, 0)
        field_6011.method_12784(LEVEL, 1)
        field_6011.method_12784(CASTING, 0)
        field_6011.method_12784(BOSS, false)
    }

    val skin: Int get() = field_6011.method_12789(SKIN)
    val witchLevel: Int get() = field_6011.method_12789(LEVEL)
    val isBoss: Boolean get() = field_6011.method_12789(BOSS)

    /** True for a short while after the witch starts a cast (the cast pose plays). */
    val isCasting: Boolean get() = field_6011.method_12789(CASTING) > method_37908().method_8510().toInt() - CAST_POSE

    /** Make this witch a persistent boss held to [home]; [keeper] changes its boss-bar name. */
    fun makeBoss(home: class_2338, level: Int = TvdConfig.WITCH_BOSS_LEVEL.value, keeper: Boolean = false) {
        this.home = home
        this.keeper = keeper
        field_6011.method_12778(BOSS, true)
        // Clamped to 1..100, so a config value of 0 yields a level-1 boss and 250 a level-100 one.
        field_6011.method_12778(LEVEL, level.coerceIn(1, 100))
        // Ties the witch to HOME_RANGE around home, the same radius that inHome uses for picking
        // targets.
        method_18408(home, HOME_RANGE)
        method_5971()
        // Stats must follow the boss flag because the health multiplier reads isBoss; health is
        // then filled to the new maximum.
        applyStats()
        method_6033(method_6063())
    }

    /** Level this witch, make it persistent and make it hold [home]. */
    fun makeGuard(home: class_2338, level: Int) {
        // Unlike makeBoss it leaves the boss flag and keeper untouched, so a regular witch stays
        // regular but gets a home and full health at its new level.
        this.home = home
        field_6011.method_12778(LEVEL, level.coerceIn(1, 100))
        method_18408(home, HOME_RANGE)
        method_5971()
        applyStats()
        method_6033(method_6063())
    }

    /**
     * Derives two attributes from the level; only the health scale depends on the boss flag.
     */
    private fun applyStats() {
        val lvl = witchLevel
        // A boss with the health setting at 150 gets a multiplier of 1.5; every other witch gets
        // 1.0.
        val hpMul = if (isBoss) TvdConfig.WITCH_BOSS_HEALTH.value.toDouble() / 100.0 else 1.0
        // Example: level 10 gives 20 + healthBonus(10) + 60, times hpMul, and the result is held
        // within 1..1024.
        method_5996(class_5134.field_23716)?.method_6192(
            ((20.0 + Spells.healthBonus(lvl) + 6.0 * lvl) * hpMul).coerceIn(1.0, 1024.0))
        // Grows by 0.2 per level, so level 10 gives 2.0 + 2.0 = 4.0.
        method_5996(class_5134.field_23724)?.method_6192(2.0 + lvl * 0.2)
        // Only lowers current health to a smaller maximum; raising it is left to makeBoss,
        // makeGuard and spawn setup.
        if (method_6032() > method_6063()) method_6033(method_6063())
    }

    /** Spell power for this witch's level, scaled by the boss-damage setting. */
    private fun power(): Float =
        Spells.power(witchLevel, 4) * TvdConfig.WITCH_BOSS_DAMAGE.value.toFloat() / 100f

    override fun method_5943(level: class_5425, difficulty: class_1266, reason: class_3730,
                             spawnData: class_1315?, dataTag: class_2487?): class_1315? {
        val data = super.method_5943(level, difficulty, reason, spawnData, dataTag)
        // Skin is drawn from 0..SKINS-1.
        field_6011.method_12778(SKIN, field_5974.method_43048(SKINS))
        // A witch already made a boss keeps its level; others get 5 + 0..9, so a level from 5 to
        // 14.
        if (!isBoss) field_6011.method_12778(LEVEL, 5 + field_5974.method_43048(10))
        applyStats()
        method_6033(method_6063())
        return data
    }

    /**
     * Lower numbers take priority, so KeepDistanceGoal at 2 outranks HomeGoal at 4 when both want
     * to move the witch.
     */
    override fun method_5959() {
        field_6201.method_6277(0, class_1347(this))
        field_6201.method_6277(2, KeepDistanceGoal())
        field_6201.method_6277(4, HomeGoal())
        field_6201.method_6277(5, object : class_1394(this, 0.6) {
            // This goal refuses to start for a boss, so a boss does not run it at all.
            override fun method_6264() = !isBoss && super.method_6264()
        })
        field_6201.method_6277(6, class_1361(this, class_1657::class.java, 10.0f))
        field_6201.method_6277(7, class_1376(this))
        field_6185.method_6277(1, class_1399(this))
        // Candidates must pass inHome, so a witch with a home only picks players within 14 blocks
        // of that home.
        field_6185.method_6277(2, class_1400(this, class_1657::class.java, 10, true, false) { inHome(it) })
    }

    /** Whether [entity] is close enough to home (or to the witch, without one) to be picked as a target. */
    private fun inHome(entity: class_1309): Boolean {
        // The comparison is squared: 256 means 16 blocks from the witch.
        val h = home ?: return entity.method_5858(this) < 256.0
        // With a home, the radius is 14 blocks from a point at the home block (196 squared).
        return entity.method_5707(class_243.method_24953(h)) < 14.0 * 14.0
    }

    /**
     * Client copies stop here. Queued effects resolve before tickFight, so a boss whose queue
     * empties this tick may start its next move in the same tick.
     */
    override fun method_6007() {
        super.method_6007()
        if (method_37908().field_9236) return
        tickLater()
        tickFight()
        tickBossBar()
    }

    /** Ripped, heartless, decapitated or dying: the witch can do nothing. */
    private fun helpless(): Boolean =
        VampireRip.isHeartless(this) || VampireRip.ripperOf(this) != null
            || VampireDecapitation.isDecapitated(this) || method_29504()

    private fun tickFight() {
        // A helpless witch drops every queued effect, so charged boss attacks never land after it
        // is ripped, decapitated or dying.
        if (helpless()) {
            later.clear()
            return
        }
        // No target means nothing to do; the goals handle idle movement.
        val target = method_5968() ?: return

        // The target is kept only while alive, not a player failing either of the two player
        // checks, and inside inHomeWide; otherwise the final call clears it.
        if (target.method_5805() && (target !is class_1657 || !target.method_7337() && !target.method_7325())
            && inHomeWide(target)) {
            field_6206.method_6226(target, 30.0f, 30.0f)
            // Acting also needs no STUNNED effect, no silence and a pass of the line check against
            // the target.
            if (field_6012 >= nextCast && !method_6059(ModEffects.STUNNED) && !WitchMagic.isSilenced(this)
                && method_6057(target)) {
                // This distance drives the blink, the close-range moves and the regular witch's
                // spell pick.
                val d = method_5739(target).toDouble()
                // a foe this close sometimes makes the witch blink away
                if (d < 3.0 && field_5974.method_43048(3) == 0) { blinkAway(target); nextCast = field_6012 + 15; return }
                // a badly hurt witch heals itself, on its own cooldown
                if (method_6032() / method_6063() < 0.55f) {
                    // The heal keeps its own 320-tick cooldown; below 55% health but with the heal
                    // not ready, the witch falls through to attacking.
                    if ((ready["heal"] ?: 0) <= field_6012) {
                        ready["heal"] = field_6012 + 320
                        // Scales with level: level 10 restores 4.0 + 4.5 = 8.5.
                        method_6025((4.0 + witchLevel * 0.45).toFloat())
                        SpellFx.aura(this, 0x80FFB0, 30); SpellFx.hazeOn(this, 10, 0x80FFB0, 1.2f, 24)
                        method_37908().method_43128(null, method_23317(), method_23318(), method_23321(),
                            class_3417.field_43154, class_3419.field_15251, 1.0f, 1.4f)
                        // After a heal, the next action waits 24 ticks.
                        method_6104(class_1268.field_5808); nextCast = field_6012 + 24; return
                    }
                }
                // A boss never uses choose; it fights only with its own moves.
                if (isBoss) {
                    // While anything is queued, nextCast is left alone, so the boss retries every
                    // tick until the queue drains.
                    if (later.isNotEmpty()) return    // a boss attack is already being charged
                    // bossMove may return without acting when no move is ready; the delay below is
                    // set either way.
                    bossMove(target, d)
                    // The delay is 46..79 ticks divided by pace; at pace 1.5, a roll of 60 becomes
                    // 40.
                    nextCast = field_6012 + ((46 + field_5974.method_43048(34)) / bossPace(target)).toInt()
                    return
                }

                // With no spell ready, the next try comes 10 ticks later.
                val spell = choose(target, d, method_6032() / method_6063())
                    ?: run { nextCast = field_6012 + 10; return }
                // Self-aimed spells and "shield" get no target entity, yet still carry the
                // target's mid-height point.
                val self = spell.kind.aim == Aim.SELF || spell.kind.id == "shield"
                val aim = SpellEffects.Aimed(if (self) null else target,
                    target.method_19538().method_1031(0.0, target.method_17682() * 0.5, 0.0))
                // A cast already in progress returns before any cooldown or nextCast change, so
                // the choice is retried next tick.
                if (SpellCasting.busy(this)) return
                val wind = SpellCasting.windUp(spell)
                // A regular witch waits half the listed cooldown: a 10-second spell is ready again
                // after 10 × 20 × 0.5 = 100 ticks.
                ready[spell.kind.id] = field_6012 + (spell.kind.cooldown * 20 * COOLDOWN_SHARE).toInt()
                // Stamps the cast start so isCasting shows the pose on clients.
                field_6011.method_12778(CASTING, method_37908().method_8510().toInt())
                // The next action waits for the wind-up plus 22..45 ticks.
                nextCast = field_6012 + wind + 22 + field_5974.method_43048(24)
                // A witch that died before landing, or a cast that reports failure, gets its
                // cooldown removed so that spell can be picked again at once.
                val land: (SpellEffects.Aimed) -> Unit = { at ->
                    if (method_5805() && SpellEffects.cast(this, spell, power(), at)) method_6104(class_1268.field_5808)
                    else ready.remove(spell.kind.id)
                }
                // A zero wind-up lands immediately; otherwise SpellCasting holds the aim and calls
                // land later.
                if (wind > 0) SpellCasting.begin(this, spell, aim, wind, land) else land(aim)
            }
            // A valid target is kept even on ticks when nothing is cast.
            return
        }
        // The target no longer qualifies, so it is cleared and the target goals can choose again.
        method_5980(null)
    }

    /** Whether [entity] is still within the wider fighting range (around home, or the witch without one). */
    private fun inHomeWide(entity: class_1309): Boolean {
        // Without home, 32 blocks from the witch; with home, 28 blocks from it, twice the pick
        // radius, so a chosen target is followed well past where it could have been picked.
        val h = home ?: return entity.method_5858(this) < 32.0 * 32.0
        return entity.method_5707(class_243.method_24953(h)) < 28.0 * 28.0
    }

    /** Teleport to a spot away from [from]. */
    private fun blinkAway(from: class_1309) {
        // No acceptable spot means no blink, though the caller still waits 15 ticks.
        val dest = spotAway(from) ?: return
        val level = method_37908() as class_3218
        // The effect starts at the old position, before the move.
        SpellFx.send(level, 10, BLINK, method_19538(),
            class_243(method_19538().field_1352, method_23323(0.5), method_19538().field_1350).method_1020(method_19538()),
            1.2f, 14)
        // Moves to the spot and clears the current path so navigation does not pull the witch
        // back.
        method_5859(dest.field_1352, dest.field_1351, dest.field_1350); field_6189.method_6340()
        SpellFx.hazeOn(this, 9, BLINK, 1.6f, 14); method_5783(ModSounds.WITCH_ARRIVE, 0.8f, 1.0f)
    }

    // --- the boss's delayed, wound-up attacks ---

    private fun after(delay: Int, then: () -> Unit) { later.add(field_6012 + delay to then) }

    /**
     * Due entries are removed before running, whether or not they run, so a dead or helpless witch
     * loses them for good.
     */
    private fun tickLater() {
        if (later.isEmpty()) return
        val due = later.filter { it.first <= field_6012 }
        later.removeAll(due.toSet())
        if (method_5805() && !helpless()) due.forEach { it.second() }
    }

    /** The outstretched arm and the target's body centre, as bolt tips. */
    private fun hand(): class_243 {
        // A point half a block out at a quarter turn from field_6283, where bolts leave the hand.
        val yaw = Math.toRadians((field_6283 + 90.0))
        return class_243(method_23317() + Math.cos(yaw) * 0.5, method_23323(0.72), method_23321() + Math.sin(yaw) * 0.5)
    }
    /**
     * 55% up the target's height, slightly above the 50% used for regular spell aim.
     */
    private fun chest(e: class_1309): class_243 = e.method_19538().method_1031(0.0, e.method_17682() * 0.55, 0.0)

    /** Whether [target] is still a sensible spot for a delayed blow to land. */
    private fun stillOn(target: class_1309): Boolean =
        method_5805() && target.method_5805() && !target.method_31481() && method_5739(target) < 32.0f && method_6057(target)

    /** The boss's wind-up gesture: a held pose, a gather at its hands, and the build-up cue. */
    private fun gather(color: Int, ticks: Int) {
        // Restamps the cast start so clients show the pose; every effect lasts four ticks past the
        // wind-up, covering the moment the hit lands.
        field_6011.method_12778(CASTING, method_37908().method_8510().toInt())
        SpellCasting.gesture(this, 0, ticks + 4, color, method_5968())
        SpellFx.hazeOn(this, 10, color, 0.9f, ticks + 4, 0.5, method_17682() * 0.72)
        SpellFx.aura(this, color, ticks + 4)
    }

    /** A delayed blow from the boss, scaled by its power. */
    private fun bossHurt(target: class_1309, amount: Double) {
        // Every boss blow is its base times power(): a base of 7.0 at power 2.0 deals 14.
        hurt(this, target, amount * power())
    }

    /**
     * How much faster the boss's cooldowns and casts run against [target]: a vampire player who is neither
     * witch nor werewolf, or a creature that is no witch, werewolf or merchant (1.0 = no change).
     */
    private fun bossPace(target: class_1309): Double {
        // Players count only as vampires who are neither witch nor werewolf; other entities count
        // unless they are a witch, a werewolf or a class_3988.
        val other = if (target is class_1657) {
            !Witchcraft.data(target).witch && !Werewolfism.isWerewolf(target) && Vampirism.isVampire(target)
        } else {
            target !is WitchNpc && target !is WerewolfEntity && target !is class_3988
        }
        // The faster setting is a percentage: 50 gives pace 1.5, and every other target gets 1.0.
        return if (other) 1.0 + TvdConfig.WITCH_BOSS_FASTER.value / 100.0 else 1.0
    }

    /** One of the boss's wound-up moves — a readable winding before the hit lands. */
    private fun bossMove(target: class_1309, d: Double) {
        val level = method_37908() as class_3218
        // Health fraction that gates hellfire (below 0.3) and ward (below 0.8).
        val hp = method_6032() / method_6063()
        val pace = bossPace(target)
        // Checked in order. Each move arms its cooldown only when its earlier conditions pass,
        // because bossMoveReady is the last operand.
        val move = when {
            hp < 0.3f && bossMoveReady(pace, "hellfire", 400) -> "hellfire"
            // Ward only when no ward is active, that is, wardUntil has passed.
            hp < 0.8f && field_6012 > wardUntil && bossMoveReady(pace, "ward", 360) -> "ward"
            d < 4.5 && bossMoveReady(pace, "gale", 120) -> "gale"
            // Strike and grip each pass a 1-in-4 roll before their cooldown is even checked.
            field_5974.method_43048(4) == 0 && bossMoveReady(pace, "strike", 160) -> "strike"
            field_5974.method_43048(4) == 0 && bossMoveReady(pace, "grip", 200) -> "grip"
            // otherwise any ready move from the common pool, in random order
            else -> listOf("bolt", "arc", "agony", "drain", "dark", "bolt")
                .shuffled(Random(field_5974.method_43055()))
                .firstOrNull { bossMoveReady(pace, it, if (it == "bolt") 40 else 140) } ?: return
        }
        method_6104(class_1268.field_5808)
        when (move) {
            "strike" -> { // a lightning strike summoned onto the foe after a short gather
                // The spot is fixed when the gather starts, so a foe that moves away within the 18
                // ticks escapes the strike.
                gather(ARC, 18)
                val spot = target.method_19538()
                SpellFx.send(level, 6, ARC, spot.method_1031(0.0, 0.05, 0.0), radius = 1.4f, ticks = 20)
                after(18) {
                    SpellFx.send(level, 4, ARC, spot, radius = 1.1f, ticks = 10)
                    SpellFx.send(level, 1, ARC, spot.method_1031(0.0, 1.0, 0.0), radius = 2.2f, ticks = 12)
                    // Every player within 24 blocks of the spot gets a screen flash, not just the
                    // target.
                    PlayerLookup.around(level, spot, 24.0).forEach { SpellFx.screen(it, 6, 0xCFE8FF, 6) }
                    level.method_43128(null, spot.field_1352, spot.field_1351, spot.field_1350,
                        class_3417.field_14956, class_3419.field_15251, 1.2f, 1.2f)
                    // Hits everything within 1.8 of the spot except the witch, with no opponent
                    // filter.
                    for (e in around(level, spot, 1.8) { it != this }) bossHurt(e, 8.0)
                }
            }
            "hellfire" -> { // a wide inferno that bursts around the boss in pulses
                // The blast visual lands at 20 ticks.
                gather(HELLFIRE, 20)
                after(20) {
                    SpellFx.send(level, 14, HELLFIRE, method_19538(), radius = 6.0f, ticks = 80)
                    SpellFx.send(level, 6, HELLFIRE, method_19538().method_1031(0.0, 0.05, 0.0), radius = 6.0f, ticks = 80)
                    SpellFx.hazeOn(this, 11, HELLFIRE, 6.0f, 80, up = 0.5)
                    method_5783(class_3417.field_14970, 1.2f, 0.5f)
                }
                // Four damage pulses at 30, 45, 60 and 75 ticks, each around wherever the boss
                // stands at that moment.
                repeat(4) { i ->
                    after(30 + i * 15) {
                        // Only entities that SpellsOffensive.opponent accepts are hurt here,
                        // unlike the strike.
                        for (e in around(level, method_19538(), 6.0) { it != this && SpellsOffensive.opponent(this, it) }) {
                            bossHurt(e, 3.0); SpellFx.hazeOn(e, 11, HELLFIRE, 1.0f, 16)
                        }
                    }
                }
            }
            "arc" -> { // two chain-arcs into the foe
                // Two hits at 10 and 16 ticks.
                gather(ARC, 10)
                repeat(2) { i ->
                    after(10 + i * 6) {
                        // Each hit checks stillOn on its own, so the second can land even when the
                        // first was skipped.
                        if (!stillOn(target)) return@after
                        SpellFx.send(level, 0, ARC, hand(), chest(target), 0.22f, 5, this, target)
                        SpellFx.hazeOn(target, 9, ARC, 1.6f, 14)
                        bossHurt(target, 3.5); method_5783(ModSounds.WITCH_ARRIVE, 0.5f, 1.8f)
                    }
                }
            }
            "bolt" -> { // one heavy, hard-hitting fire blast into the foe
                // A single hit with a base of 7.0, the heaviest regular boss blow.
                gather(FIRE, 12)
                after(12) {
                    if (!stillOn(target)) return@after
                    SpellFx.send(level, 0, FIRE, hand(), chest(target), 0.35f, 8, this, target)
                    SpellFx.send(level, 1, FIRE, chest(target), radius = 1.4f, ticks = 14)
                    SpellFx.hazeOn(target, 11, FIRE, 1.4f, 40)
                    bossHurt(target, 7.0); method_5783(class_3417.field_14970, 1.0f, 0.8f)
                }
            }
            "dark" -> { // a shroud of darkness wraps the foe (sight only, no damage)
                // Screen and haze only; this move does no damage.
                gather(DARK, 10)
                after(10) {
                    if (!stillOn(target)) return@after
                    SpellFx.screen(target, 2, DARK, 90)
                    SpellFx.hazeOn(target, 13, DARK, 1.6f, 90, up = target.method_17682() * 0.85)
                }
            }
            "gale" -> { // a blast of wind batters the foes around the boss back
                gather(FORCE, 6)
                after(6) {
                    // Effects centre on the boss, since the gale pushes outward from it.
                    SpellFx.send(level, 2, FORCE, method_19538().method_1031(0.0, 0.1, 0.0), radius = 6.0f, ticks = 16)
                    SpellFx.send(level, 17, FORCE, method_19538(), radius = 4.0f, ticks = 22)
                    SpellFx.hazeOn(this, 9, FORCE, 3.0f, 16)
                    method_5783(class_3417.field_14550, 1.0f, 0.7f)
                    for (e in around(level, method_19538(), 6.0) { it != this && SpellsOffensive.opponent(this, it) }) {
                        // Horizontal unit vector from the boss to the foe; a foe almost exactly on
                        // top of it gets +x, so the push is never zero.
                        val away = e.method_19538().method_1020(method_19538())
                            .let { class_243(it.field_1352, 0.0, it.field_1350) }
                            .let { v -> if (v.method_1027() < 0.0001) class_243(1.0, 0.0, 0.0) else v.method_1029() }
                        bossHurt(e, 2.5)
                        // push each one outward and up
                        e.method_18799(class_243(away.field_1352 * 1.5, 0.45, away.field_1350 * 1.5))
                        e.field_6037 = true
                    }
                }
            }
            "grip" -> { // a great hand lifts the foe, holds it, then hurls it down
                // Lift at 10 ticks, slam at 26, damage at 34.
                gather(FORCE, 10)
                after(10) {
                    // Only the lift checks stillOn; the slam and the damage need nothing but a
                    // living target.
                    if (!stillOn(target)) return@after
                    SpellFx.glow(target, FORCE, 26)
                    target.method_18799(class_243(0.0, 0.85, 0.0)); target.field_6037 = true
                }
                after(26) {
                    if (!target.method_5805()) return@after
                    target.method_18799(class_243(0.0, -1.6, 0.0)); target.field_6037 = true
                    SpellFx.hazeOn(target, 9, FORCE, 1.8f, 14)
                }
                after(34) { if (target.method_5805()) bossHurt(target, 4.0) }
            }
            "ward" -> { // winds it around itself — half-damage shield for a moment
                // The shield runs 120 ticks from when it lands, not from when it is picked;
                // method_5643 halves incoming damage until then.
                gather(WARD, 8)
                after(8) {
                    // Read by method_5643 and by the ward condition in the move choice.
                    wardUntil = field_6012 + 120
                    SpellFx.aura(this, WARD, 120); SpellFx.glow(this, WARD, 120)
                    method_5783(class_3417.field_14891, 0.8f, 1.6f)
                }
            }
            "agony" -> { // wrenches a foe into agony — pain on screen, a pose and damage over time
                // The pose, screen and haze last 60 to 70 ticks; damage comes only from
                // WitchMagic.dot.
                gather(PAIN_RED, 14)
                after(14) {
                    if (!stillOn(target)) return@after
                    SpellFx.screen(target, 1, PAIN_RED, 70); SpellFx.pose(target, SpellFx.POSE_HEAD_PAIN, 60, this)
                    SpellFx.hazeOn(target, 12, PAIN_RED, 1.3f, 60, up = target.method_17682() * 0.85)
                    // The damage argument is scaled by power(); the other arguments go to
                    // WitchMagic.dot as written.
                    WitchMagic.dot(target, this, 1.6 * power(), 3.0, 0)
                }
            }
            "drain" -> { // siphon the foe's life back to the witch
                // Four siphons at 12, 22, 32 and 42 ticks.
                gather(DRAIN, 12)
                repeat(4) { i ->
                    after(12 + i * 10) {
                        if (!stillOn(target)) return@after
                        SpellFx.send(level, 0, DRAIN, chest(target), hand(), 0.28f, 11, target, this)
                        SpellFx.hazeOn(this, 10, DRAIN, 0.8f, 12, 0.5, method_17682() * 0.72)
                        // Health before the hit, so the heal follows what was actually removed.
                        val before = target.method_6032()
                        bossHurt(target, 1.6)
                        // Heals 80% of the health taken plus 0.5: a hit removing 4.0 heals 3.7,
                        // and a fully blocked hit still heals 0.5.
                        method_6025(((before - target.method_6032()).coerceAtLeast(0f)) * 0.8f + 0.5f)
                    }
                }
            }
        }
    }

    /** Whether a boss move's cooldown (scaled by [pace]) has elapsed; arms the next one. */
    private fun bossMoveReady(pace: Double, id: String, cd: Int): Boolean {
        // Not-ready ids return false without touching the map, so the pool search can try the next
        // one.
        if ((ready[id] ?: 0) > field_6012) return false
        // Example: a cooldown of 140 at pace 1.5 re-arms 93 ticks ahead, since the division is
        // truncated.
        ready[id] = field_6012 + (cd / pace).toInt(); return true
    }

    /** A regular witch's cast of [id] when ready (else null and the caller picks another). */
    private fun chooseOk(id: String): Spell? {
        // An unknown id gives null, the same as a spell on cooldown.
        val s = spell(id) ?: return null
        // Keyed by the spell's kind id, the same key tickFight writes when a cast starts, not by
        // the lookup id.
        return if ((ready[s.kind.id] ?: 0) <= field_6012) s else null
    }

    /** A warded boss shrugs off half of every blow until its ward runs out. */
    override fun method_5643(source: class_1282, amount: Float): Boolean =
        super.method_5643(source, if (field_6012 < wardUntil) amount * 0.5f else amount)

    private fun spell(id: String): Spell? = Spells.byId(id)

    /** Pick a ready spell for a regular witch, suited to its health and the range. */
    private fun choose(target: class_1309, d: Double, hp: Float): Spell? {
        // Hellfire at the brink, a shield when wounded, a wind torrent up close, lightning and telekinesis
        // now and then; otherwise a random ready spell from the common pool.
        if (hp < 0.3f) chooseOk("hellfire_spell")?.let { return it }
        // Shield only below 80% health; hellfire, tried first, needs below 30%.
        if (hp < 0.8f) chooseOk("shield_spell")?.let { return it }
        // Wind torrent is preferred within 4.5 blocks.
        if (d < 4.5) chooseOk("wind_torrent_spell")?.let { return it }
        // Lightning and then telekinesis each pass a 1-in-4 roll before their cooldown is checked.
        if (field_5974.method_43048(4) == 0) chooseOk("lightning_spell")?.let { return it }
        if (field_5974.method_43048(4) == 0) chooseOk("telekinesis_spell")?.let { return it }
        // fire_spell appears twice, so it comes first in the shuffle twice as often. The result is
        // null when no listed spell is ready.
        return listOf("fire_spell", "electricity_spell", "pain_infliction_spell", "siphoning_spell",
            "blinding_spell", "harming_spell", "fire_spell")
            .shuffled(Random(field_5974.method_43055()))
            .firstNotNullOfOrNull { chooseOk(it) }
    }

    // the standable, clear spot farthest from [from] among random tries away from it; a boss keeps within
    // BOSS_ROOM of its home and needs a clear line from home to the spot
    private fun spotAway(from: class_1309): class_243? {
        // Assumes server-side use; tickFight and the goals call this only where the world is a
        // class_3218.
        val level = method_37908() as class_3218
        // A boss measures its spots from home, others from their own position.
        val center = home?.let { class_243.method_24955(it) } ?: method_19538()
        // Horizontal unit vector pointing from the foe toward the witch; +x when the two overlap.
        val away = method_19538().method_1020(from.method_19538()).let { class_243(it.field_1352, 0.0, it.field_1350) }
            .let { if (it.method_1027() < 0.0001) class_243(1.0, 0.0, 0.0) else it.method_1029() }
        var best: class_243? = null; var bestD = -1.0
        // Sixteen random tries; any try that fails a check is skipped.
        repeat(16) {
            // Turns within ±1.2 radians of straight away.
            val ang = (field_5974.method_43058() - 0.5) * 2.4
            // 2.5..6.0 blocks for a boss and 2.5..8.5 for others.
            val dist = 2.5 + field_5974.method_43058() * (if (isBoss) 3.5 else 6.0)
            val dir = class_243(away.field_1352 * Math.cos(ang) - away.field_1350 * Math.sin(ang), 0.0,
                away.field_1352 * Math.sin(ang) + away.field_1350 * Math.cos(ang))
            val candidate = if (isBoss) center.method_1019(dir.method_1021(dist))
                else method_19538().method_1019(dir.method_1021(dist))
            // A boss spot takes home's height, others the witch's current height.
            val at = class_243(candidate.field_1352, if (isBoss) center.field_1351 else method_23318(), candidate.field_1350)
            // Keeps every boss spot within BOSS_ROOM of home horizontally.
            if (isBoss && class_243(at.field_1352 - center.field_1352, 0.0, at.field_1350 - center.field_1350).method_1033() > BOSS_ROOM) return@repeat
            // The block under the spot must pass the face check for its upper side, and the
            // witch's box moved to the spot must be free.
            val bp = class_2338.method_49638(at)
            if (!level.method_8320(bp.method_10074()).method_26206(level, bp.method_10074(), class_2350.field_11036)
                || !level.method_8587(this, method_18377(method_18376()).method_30757(at))) return@repeat
            // A ray from the witch's eyes to 1.2 above the spot must reach it without hitting a
            // block.
            if (level.method_17742(class_3959(method_33571(), at.method_1031(0.0, 1.2, 0.0),
                    class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this))
                    .method_17783() != class_239.class_240.field_1333) return@repeat
            if (isBoss) {
                // A boss spot must also be visible from 1.2 above home, so the boss never blinks
                // behind a wall of its room.
                val centerEye = center.method_1031(0.0, 1.2, 0.0)
                if (level.method_17742(class_3959(centerEye, at.method_1031(0.0, 1.2, 0.0),
                        class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this))
                        .method_17783() != class_239.class_240.field_1333) return@repeat
            }
            // The farthest passing try from the foe wins; with no passing try the result is null.
            val score = at.method_1022(from.method_19538())
            if (score > bestD) { bestD = score; best = at }
        }
        return best
    }

    /** Create / update / hide the boss bar for nearby players. */
    private fun tickBossBar() {
        // The bar shows only for a living boss while the bar setting is on.
        val on = isBoss && method_5805() && TvdConfig.WITCH_BOSS_BAR.value
        // When off, the existing bar gets method_14094 but is kept for reuse.
        if (!on) { bossBar?.method_14094(); return }
        // Created once, on the first tick it is needed.
        val bar = bossBar ?: class_3213(bossName(), class_1259.class_1260.field_5783, class_1259.class_1261.field_5791)
            .also { it.method_5406(false); bossBar = it }
        // Progress is the health fraction, held within 0..1.
        bar.method_5408((method_6032() / method_6063()).coerceIn(0f, 1f))
        // Membership is updated only every 10 ticks.
        if (field_6012 % 10 != 0) return
        val level = method_37908() as? class_3218 ?: return
        // in range while fighting, or closer while idle
        for (p in level.method_18456()) {
            // A player is added within BAR_RANGE while the boss has a target, and only within 20
            // blocks while it is idle.
            val near = p.method_5805() && !p.method_7325() && p.method_5858(this) < BAR_RANGE * BAR_RANGE
                && (method_5968() != null || p.method_5858(this) < 20.0 * 20.0)
            if (near) bar.method_14088(p) else bar.method_14089(p)
        }
        // Drops players whose level is not the boss's, since the loop above only visits players in
        // this level.
        for (p in bar.method_14092().toList()) if (p.method_37908() !== level) bar.method_14089(p)
    }

    private fun bossName(): class_2561 {
        val key = if (keeper) "entity.tvd-vampires.witch.keeper" else "entity.tvd-vampires.witch.boss"
        // The level fills the translation, and BOSS_BAR_MARK is set as the insertion tag.
        return class_2561.method_43469(key, witchLevel).method_27694 { it.method_10975(BOSS_BAR_MARK) }
    }

    override fun method_5650(reason: class_1297.class_5529) {
        // The bar is cleared on the server before removal, so it does not outlive the entity.
        if (!method_37908().field_9236) bossBar?.method_14094()
        super.method_5650(reason)
    }

    override fun method_6099(source: class_1282, looting: Int, recentlyHit: Boolean) {
        super.method_6099(source, looting, recentlyHit)
        // A slain boss drops a forbidden page.
        if (isBoss) method_5775(class_1799(Witches.FORBIDDEN_PAGE))
        // By chance, white oak essence; red oak essence too once red oaks exist on the server.
        if (isBoss && TvdConfig.ESSENCE_DROPS.value) {
            // Chances are percentages: a setting of 25 passes when the 0..99 roll is below 25.
            if (field_5974.method_43048(100) < TvdConfig.ESSENCE_WHITE_CHANCE.value) method_5775(class_1799(ModItems.ESSENCE_OF_WHITE_OAK))
            // Red oak essence also needs a server for which RedOaks.exists holds.
            if (method_37908().method_8503().let { it != null && RedOaks.exists(it) }
                && field_5974.method_43048(100) < TvdConfig.ESSENCE_RED_CHANCE.value) method_5775(class_1799(ModItems.ESSENCE_OF_RED_OAK))
        }
    }

    override fun method_6078(source: class_1282) {
        super.method_6078(source)
        // a witch player who kills a witch counts it and gains witchcraft experience
        (source.method_5529() as? class_3222)?.let { killer ->
            if (Witchcraft.data(killer).witch) {
                // Only a killer of type class_3222 who is a witch counts the kill and gains 60
                // experience.
                Witchcraft.data(killer).witchesSlain++
                Witchcraft.addXp(killer, 60f)
            }
        }
    }

    override fun method_6011(source: class_1282): class_3414 = class_3417.field_15115
    override fun method_6002(): class_3414 = class_3417.field_14904

    /**
     * A boss always answers false here, whatever the parent would decide.
     */
    override fun method_5974(distance: Double): Boolean = !isBoss && super.method_5974(distance)

    override fun method_5652(tag: class_2487) {
        super.method_5652(tag)
        tag.method_10569("Skin", skin)
        tag.method_10569("WitchLevel", witchLevel)
        tag.method_10556("Boss", isBoss)
        tag.method_10556("Keeper", keeper)
        // Home is written as a packed long and left out when null; the loader checks for it before
        // reading.
        home?.let { tag.method_10544("Home", it.method_10063()) }
    }

    override fun method_5749(tag: class_2487) {
        super.method_5749(tag)
        // Skin is held to 0..SKINS-1 and level to at least 1, so a bad tag cannot break the skin
        // choice or the stats formula.
        field_6011.method_12778(SKIN, tag.method_10550("Skin").coerceIn(0, SKINS - 1))
        field_6011.method_12778(LEVEL, tag.method_10550("WitchLevel").coerceAtLeast(1))
        field_6011.method_12778(BOSS, tag.method_10577("Boss"))
        keeper = tag.method_10577("Keeper")
        home = if (tag.method_10545("Home")) class_2338.method_10092(tag.method_10537("Home")) else null
        // The home restriction is set again on load, because only home is saved, not the
        // restriction itself.
        home?.let { method_18408(it, HOME_RANGE) }
        // Reapplies stats without filling health, so saved health below the maximum stays as it
        // was.
        applyStats()
        // A MakeBoss tag turns the witch into a boss at the position from method_24515 with the
        // default level, replacing its loaded home and health.
        if (tag.method_10577(MAKE_BOSS)) { val p = method_24515(); makeBoss(p) }
    }

    /** Walk back home when idle and away from it; a boss that strays too far teleports back. */
    private inner class HomeGoal : class_1352() {
        /**
         * Claims the movement control, so it and KeepDistanceGoal never move the witch at the same
         * time.
         */
        init { method_6265(EnumSet.of(class_1352.class_4134.field_18405)) }
        /**
         * Far means more than 2.5 blocks from home.
         */
        private fun far(): Boolean { val h = home ?: return false; return method_5707(class_243.method_24955(h)) > 2.5 * 2.5 }
        /**
         * The teleport check runs every tick the goal is active, so only while idle and away from
         * home.
         */
        override fun method_6268() {
            val h = home ?: return
            // a boss that drifts too far (or off its floor) blinks home, checked every 40 ticks
            if (isBoss && (abs(method_23318() - h.method_10264()) > 2.5 || method_5707(class_243.method_24955(h)) > 9.0 * 9.0)
                && field_6012 % 40 == 0) {
                // Every 40 ticks, a boss more than 2.5 blocks off home's height or more than 9
                // blocks away is teleported.
                val level = method_37908() as class_3218
                SpellFx.send(level, 10, BLINK, method_19538(), class_243(0.0, 1.0, 0.0), 1.2f, 14)
                // Lands at the centre of the home block's column at home's height and clears the
                // path.
                method_5859(h.method_10263() + 0.5, h.method_10264().toDouble(), h.method_10260() + 0.5); field_6189.method_6340()
                SpellFx.hazeOn(this@WitchNpc, 9, BLINK, 1.6f, 14)
            }
        }
        /**
         * Starts only with no target and while far from home.
         */
        override fun method_6264() = method_5968() == null && far()
        /**
         * Continues until a target appears, the witch comes within 2.5 blocks, or the path is
         * done.
         */
        override fun method_6266() = method_5968() == null && far() && !field_6189.method_6357()
        /**
         * Walks toward the home block's centre at speed 0.8.
         */
        override fun method_6269() { home?.let { field_6189.method_6337(it.method_10263() + 0.5, it.method_10264().toDouble(), it.method_10260() + 0.5, 0.8) } }
    }

    /** Keep away from the target: back off when it is close, close in when it is far. */
    private inner class KeepDistanceGoal : class_1352() {
        /**
         * Countdown of ticks until the next re-plan; it starts at 0, so the first tick plans at
         * once.
         */
        private var repath = 0
        init { method_6265(EnumSet.of(class_1352.class_4134.field_18405)) }
        /**
         * Runs whenever the witch has a living target, and claims the movement control like
         * HomeGoal.
         */
        override fun method_6264() = method_5968()?.method_5805() == true
        override fun method_6266() = method_6264()
        override fun method_38846() = true
        override fun method_6268() {
            val t = method_5968() ?: return
            // Re-plans every 10 ticks, so paths are not recomputed each tick.
            if (--repath > 0) return
            repath = 10
            val d = method_5739(t)
            // a boss holds its ground and only backs off, within its room, from a close foe
            if (isBoss) {
                // A boss moves only when the foe is under 5 blocks away, using spotAway so it
                // stays within its room; otherwise it stops.
                if (d < 5.0f) spotAway(t)?.let { field_6189.method_6337(it.field_1352, it.field_1351, it.field_1350, 1.15) } else field_6189.method_6340()
                return
            }
            when {
                // A regular witch under 7 blocks away takes a point away from the target from
                // class_5532 with arguments 10 and 5; if none is found, it keeps its path.
                d < 7.0f -> class_5532.method_31511(this@WitchNpc, 10, 5, t.method_19538())
                    ?.let { field_6189.method_6337(it.field_1352, it.field_1351, it.field_1350, 1.15) }
                // Beyond 16 blocks it closes in; between 7 and 16 it stops.
                d > 16.0f -> field_6189.method_6335(t, 1.0)
                else -> field_6189.method_6340()
            }
        }
        /**
         * Stops any path this goal started when it ends.
         */
        override fun method_6270() { field_6189.method_6340() }
    }

    companion object {
        /**
         * Skins are numbered 0..5.
         */
        const val SKINS = 6
        /**
         * Tag key read on load to turn a saved witch into a boss.
         */
        const val MAKE_BOSS = "MakeBoss"

        /**
         * Synced keys registered against this class; their defaults come from method_5693.
         */
        val SKIN: class_2940<Int> = class_2945.method_12791(WitchNpc::class.java, class_2943.field_13327)
        val LEVEL: class_2940<Int> = class_2945.method_12791(WitchNpc::class.java, class_2943.field_13327)
        /** The tick the witch last started a cast (sync); it poses for [CAST_POSE] ticks after it. */
        val CASTING: class_2940<Int> = class_2945.method_12791(WitchNpc::class.java, class_2943.field_13327)
        val BOSS: class_2940<Boolean> = class_2945.method_12791(WitchNpc::class.java, class_2943.field_13323)

        /** Insertion tag stamped on the boss-bar name. */
        const val BOSS_BAR_MARK = "tvd-vampires:witch"

        /** Range the witch is restricted to around its home. */
        private const val HOME_RANGE = 14

        /** How far from home a boss may pick a spot to move to. */
        private const val BOSS_ROOM = 6.0

        /**
         * Tints passed to SpellFx; each name matches the move or effect that uses it.
         */
        private const val FIRE = 0xFF7A2A
        private const val ARC = 0xA8D8FF
        private const val PAIN_RED = 0xC02040
        private const val DRAIN = 0xB040E0
        private const val DARK = 0x301838
        private const val FORCE = 0xB070FF
        private const val WARD = 0x90C8FF
        private const val HELLFIRE = 0x40FF70
        private const val BLINK = 0x9060FF

        /** Distance within which players see the boss bar during a fight. */
        private const val BAR_RANGE = 40.0

        /**
         * A cast started at tick 100 shows the pose while the tick is below 114, fourteen ticks in
         * all.
         */
        private const val CAST_POSE = 14

        /** Share of a spell's cooldown a regular witch waits before casting it again. */
        private const val COOLDOWN_SHARE = 0.5

        /**
         * Base values for the registered type; applyStats later overrides the first and fourth
         * from the witch's level.
         */
        fun createAttributes(): class_5132.class_5133 = class_1588.method_26918()
            .method_26868(class_5134.field_23716, 40.0)
            .method_26868(class_5134.field_23719, 0.3)
            .method_26868(class_5134.field_23717, 32.0)
            .method_26868(class_5134.field_23724, 2.0)
    }
}
