/*
 * Holds each player's werewolf state in a WerewolfData reached through the WerewolfHolder cast,
 * and runs it on the server. Three paths lead into the curse, and they all end in make, which sets
 * the flag, level, coat and stats: a wolf-form hit plants a dormant curse, a kill by a carrier
 * wakes it, and a join-time gene roll can also plant it. Each server tick moves players through
 * forms 0, 1, 2, 3 and back to 0. Turns start from the moon or a witch spell and finish once the
 * elapsed ticks reach turnTicks. Almost every state change is followed by refreshStats, sync and
 * broadcastForm, so the attribute modifiers, the owner's full packet and the trackers' form packet
 * agree. The turn start tick and a seed built from it are sent to clients, so each side can
 * rebuild the same crack and scream timings.
 */
package name.modid.werewolf

import java.util.UUID

import kotlin.Pair
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.spirit.Possession
import name.modid.vampire.Blood
import name.modid.vampire.Gashes
import name.modid.vampire.ModEffects
import name.modid.vampire.ModSounds
import name.modid.vampire.Modifiers
import name.modid.vampire.VampireStats
import name.modid.vampire.Vampirism
import name.modid.vampire.VervainLocket
import name.modid.witch.WitchMagic
import name.modid.witch.WitchTrait
import name.modid.witch.WitchTraits
import name.modid.witch.Witchcraft

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1309
import net.minecraft.class_1322
import net.minecraft.class_1604
import net.minecraft.class_1646
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_4048
import net.minecraft.class_4050
import net.minecraft.class_4174
import net.minecraft.class_5134
import net.minecraft.class_5819
import net.minecraft.server.MinecraftServer

/**
 * The werewolf curse: transmission, levels, moon-driven transformation, stats and sync.
 *
 * Forms: 0 human, 1 turning to wolf, 2 wolf, 3 turning back to human.
 */
object Werewolfism {

    /**
     * The server sends SYNC and FORM. The receivers set up in register handle SPEED_STAGE, FANGS
     * and COAT.
     */
    val SYNC_PACKET: class_2960 = TvdVampires.id("werewolf_sync")
    val FORM_PACKET: class_2960 = TvdVampires.id("werewolf_form")
    val COAT_PACKET: class_2960 = TvdVampires.id("werewolf_coat")
    val SPEED_STAGE_PACKET: class_2960 = TvdVampires.id("werewolf_speed_stage")
    val FANGS_PACKET: class_2960 = TvdVampires.id("werewolf_fangs")

    /**
     * Each stat has its own fixed id, which is passed to Modifiers.set on every refresh so the
     * same slot is addressed each time. HEALTH_ID is written twice when an original hybrid is in
     * wolf form.
     */
    private val HEALTH_ID: UUID = UUID.fromString("5a0c7e7a-5a62-4f0b-9a5a-1f2d6c3e9a01")
    private val DAMAGE_ID: UUID = UUID.fromString("5a0c7e7a-5a62-4f0b-9a5a-1f2d6c3e9a02")
    private val SPEED_ID: UUID = UUID.fromString("5a0c7e7a-5a62-4f0b-9a5a-1f2d6c3e9a03")
    private val ARMOR_ID: UUID = UUID.fromString("5a0c7e7a-5a62-4f0b-9a5a-1f2d6c3e9a04")
    private val KNOCKBACK_ID: UUID = UUID.fromString("5a0c7e7a-5a62-4f0b-9a5a-1f2d6c3e9a05")
    // Hybrid and claws modifiers.
    private val HYBRID_DAMAGE_ID: UUID = UUID.fromString("5a0c7e7a-5a62-4f0b-9a5a-1f2d6c3e9a07")
    private val CLAWS_ID: UUID = UUID.fromString("5a0c7e7a-5a62-4f0b-9a5a-1f2d6c3e9a08")
    private val HYBRID_HUMAN_SPEED_ID: UUID = UUID.fromString("5a0c7e7a-5a62-4f0b-9a5a-1f2d6c3e9a09")
    private val HYBRID_HUMAN_DAMAGE_ID: UUID = UUID.fromString("5a0c7e7a-5a62-4f0b-9a5a-1f2d6c3e9a0a")

    // Cap on the length of a turn when a witch's spell paces the change.
    private const val PACED_TICKS = 20

    /**
     * The plain as cast throws ClassCastException for a player that is not a WerewolfHolder.
     * wolfSized and bigAppetite use an as? cast with runCatching, so they get false instead.
     */
    fun data(player: class_1657): WerewolfData = (player as WerewolfHolder).tvdWerewolfData()

    @JvmStatic
    fun isWerewolf(player: class_1657): Boolean = data(player).werewolf

    /** Both werewolf and vampire. */
    @JvmStatic
    fun isHybrid(player: class_1657): Boolean = isWerewolf(player) && Vampirism.isVampire(player)

    /** A werewolf who is also an original vampire. */
    @JvmStatic
    fun isOriginalHybrid(player: class_1657): Boolean = isWerewolf(player) && Vampirism.isOriginal(player)

    /** Mid-transition, in either direction. */
    @JvmStatic
    fun isTurning(player: class_1657): Boolean {
        if (!isWerewolf(player)) return false
        val form = data(player).form
        return form == WerewolfData.TURNING || form == WerewolfData.TURNING_BACK
    }

    /** True while the entity is in full wolf form. */
    @JvmStatic
    fun inWolfForm(entity: class_1309): Boolean {
        // A WerewolfEntity counts as a wolf whenever it is not human. A player counts only at form
        // 2, so a player mid-turn (form 1 or 3) is not in wolf form.
        if (entity is WerewolfEntity) return !entity.isHuman
        if (entity is class_1657) return isWerewolf(entity) && data(entity).form == WerewolfData.WOLF
        return false
    }

    /**
     * Returns 0 for any other entity, including players who are not werewolves.
     */
    fun levelOf(entity: class_1309): Int {
        if (entity is WerewolfEntity) return entity.wolfLevel
        if (entity is class_1657 && isWerewolf(entity)) return data(entity).level
        return 0
    }

    val maxLevel: Int get() = TvdConfig.WEREWOLF_MAX_LEVEL.value

    /** 0..1 across the ladder; level 1 = 0, natural cap = 1. */
    fun progress(level: Int): Float =
        ((level - 1).toFloat() / (maxLevel - 1).coerceAtLeast(1)).coerceIn(0f, 1f)

    /**
     * Each level needs 20 more than the last. Level 1 needs 60 xp and level 5 needs 140.
     */
    fun xpToNext(level: Int): Int = 40 + 20 * level

    // --- Transmission ----------------------------------------------------------------

    fun make(player: class_3222, hybrid: Boolean = false, message: String = "werewolf_awakened") {
        // make changes nothing if the player is already a werewolf, is a vampire and hybrid was
        // not passed, or is a barred witch.
        val data = data(player)
        if (data.werewolf) return
        if (Vampirism.isVampire(player) && !hybrid) return
        if (wolfBarred(player)) return
        data.werewolf = true
        // Gashes.turned is handed to field_13995.execute, so it runs as a later task and not
        // inside this call.
        player.field_13995.execute { Gashes.turned(player) }
        // Clamping into 1..max keeps any level still stored in data, up to the cap, and raises a
        // fresh zero level to 1.
        data.level = data.level.coerceIn(1, maxLevel)
        data.form = WerewolfData.HUMAN
        data.forced = false
        // A negative coat means none has been chosen yet. A random index into COATS is picked once
        // and then kept, even through forget and a later make.
        if (data.coat < 0) data.coat = player.method_6051().method_43048(WerewolfEntity.COATS.size)
        refreshStats(player)
        // A hybrid gets becameHybrid's message, refresh and sync. Anyone else gets a message key
        // built from the message argument, for example "werewolf_cursed" when called from
        // tookLife.
        if (isHybrid(player)) becameHybrid(player)
        else player.method_43496(
            class_2561.method_43471("message.tvd-vampires.$message").method_27692(class_124.field_1065)
        )
        sync(player)
        broadcastForm(player)
    }

    /**
     * With the config on, a witch cannot take the wolf unless she has the
     * werewitch trait or is a tribrid.
     */
    fun wolfBarred(player: class_1657): Boolean {
        val witch = Witchcraft.data(player)
        // The bar applies only with WITCHES_NO_WOLF on and only to witches. The werewitch trait or
        // a non-zero tribrid value lifts it.
        if (!TvdConfig.WITCHES_NO_WOLF.value || !witch.witch) return false
        return !WitchTraits.of(witch.trait).has(WitchTrait.WEREWITCH) && witch.tribrid == 0
    }

    /** Not yet a werewolf, but carrying the curse (or the werewitch trait). */
    fun carriesCurse(player: class_1657): Boolean =
        !isWerewolf(player) && (data(player).curseWakes >= 0 || werewitch(player))

    /** A witch with the werewitch trait. */
    private fun werewitch(player: class_1657): Boolean {
        val witch = Witchcraft.data(player)
        return witch.witch && WitchTraits.of(witch.trait).has(WitchTrait.WEREWITCH)
    }

    /**
     * A player struck by a wolf-form werewolf may come to carry the curse
     * (config chance). The curse is granted on the next server task.
     */
    fun struckByWolf(player: class_3222) {
        if (TvdConfig.WEREWOLF_GENE_ON_JOIN.value) return // the gene does the planting; never both
        if (!TvdConfig.WEREWOLF_MOB_CURSE.value) return
        if (player.method_7337() || player.method_7325()) return
        if (isWerewolf(player) || Vampirism.isVampire(player)) return
        if (Vampirism.data(player).transition != 0) return
        if (wolfBarred(player)) return
        if (data(player).curseWakes >= 0) return // already carries the curse
        // A roll of 0..99 must fall below the configured chance. A chance of 25 passes on 25 of
        // the 100 values, and a chance of 0 never passes.
        if (player.method_6051().method_43048(100) >= TvdConfig.WEREWOLF_MOB_CURSE_CHANCE.value) return
        // The task runs after this call returns, so the player's liveness, vampire transition and
        // curse state are checked again before the curse is planted.
        player.field_13995.execute {
            if (!player.method_5805() || player.method_29504() || player.method_31481()) return@execute
            if (Vampirism.data(player).transition != 0) return@execute
            val d = data(player)
            if (d.curseWakes >= 0 || isWerewolf(player)) return@execute
            // A curseWakes of 0 or more marks a carrier, as carriesCurse tests with >= 0. Negative
            // values, such as the -1 set in tookLife, mean no dormant curse.
            d.curseWakes = 0L
            player.method_43496(
                class_2561.method_43471("message.tvd-vampires.werewolf_curse_taken").method_27695(class_124.field_1080, class_124.field_1056)
            )
            player.method_17356(class_3417.field_14575, class_3419.field_15251, 0.6f, 0.6f)
        }
    }

    /**
     * A curse carrier who kills a villager, an illager-type mob or a player
     * wakes as a werewolf.
     */
    fun tookLife(killer: class_3222, victim: class_1309) {
        if (!TvdConfig.WEREWOLF_CURSE_KILL.value) return
        if (!carriesCurse(killer)) return
        if (killer === victim) return
        // Only victims of class_1646, class_1604 or class_1657 count. Killing any other entity
        // leaves the curse dormant.
        if (victim !is class_1646 && victim !is class_1604 && victim !is class_1657) return
        if (Vampirism.isVampire(killer)) return
        if (Vampirism.data(killer).transition != 0) return
        if (wolfBarred(killer)) return
        // The dormant mark is cleared before make. Otherwise a later forget would leave curseWakes
        // at 0 or more, and carriesCurse would report the player as a carrier again.
        data(killer).curseWakes = -1L
        // Every check make repeats has already passed here, so make proceeds and uses the
        // werewolf_cursed message instead of the default.
        make(killer, message = "werewolf_cursed")
        killer.method_17356(class_3417.field_15117, class_3419.field_15251, 0.9f, 0.6f)
    }

    /** Announces and applies a werewolf that is now also a vampire. */
    fun becameHybrid(player: class_3222) {
        // The original flag is read before any refresh. It chooses between the original_hybrid and
        // hybrid message keys.
        val original = isOriginalHybrid(player)
        player.method_43496(
            class_2561.method_43471(if (original) "message.tvd-vampires.original_hybrid_awakened" else "message.tvd-vampires.hybrid_awakened")
                .method_27692(class_124.field_1065)
        )
        ModSounds.play(player, ModSounds.WEREWOLF_ROAR, 1.2f, 0.75f)
        refreshStats(player)
        sync(player)
        broadcastForm(player)
        // WerewolfBite.purge runs last, after the hybrid state has been refreshed, synced and
        // broadcast.
        WerewolfBite.purge(player)
    }

    /** Removes the werewolf curse from the player. */
    fun forget(player: class_1657) {
        val data = data(player)
        if (!data.werewolf) return
        // Form, forced, frenzy and claws are all reset, so the form and claws modifiers drop to
        // zero when refreshStats runs.
        data.werewolf = false
        data.form = WerewolfData.HUMAN
        data.forced = false
        data.frenzyUntil = 0
        data.claws = false
        player.method_6016(ModEffects.FRENZY) // the frenzy must not outlive the curse
        if (player.method_7344().method_7586() > Blood.maxPlayerBlood(player))
            player.method_7344().method_7580(Blood.maxPlayerBlood(player).toInt()) // drop any over-fill at once
        refreshStats(player)
        // sync and broadcastForm need a class_3222. For any other class_1657, only the stats are
        // refreshed.
        if (player is class_3222) { sync(player); broadcastForm(player) }
    }

    // --- Progression -----------------------------------------------------------------

    fun setLevel(player: class_3222, level: Int) {
        val data = data(player)
        // The level is clamped to 1..max and xp resets to 0. Unlike make, there is no werewolf
        // check, so the level is stored even for a non-werewolf.
        data.level = level.coerceIn(1, maxLevel)
        data.xp = 0f
        refreshStats(player); sync(player); broadcastForm(player)
    }

    fun addXp(player: class_3222, amount: Float) {
        val data = data(player)
        // Non-werewolves, players at the cap, and zero or negative amounts return at once without
        // a sync.
        if (!data.werewolf || data.level >= maxLevel || amount <= 0f) return
        // WEREWOLF_XP_SCALE is a percentage: an amount of 50 at scale 200 adds 100 xp.
        data.xp += amount * TvdConfig.WEREWOLF_XP_SCALE.value.toFloat() / 100f
        var leveled = false
        // Leftover xp carries across levels. At level 1 with 200 xp, 60 is spent to reach level 2
        // (140 left) and 80 to reach level 3 (60 left). 60 is below the 100 that level 3 needs, so
        // the loop stops there.
        while (data.level < maxLevel && data.xp >= xpToNext(data.level)) {
            data.xp -= xpToNext(data.level)
            data.level++
            leveled = true
        }
        // At the cap any remainder is dropped, since no further level can use it.
        if (data.level >= maxLevel) data.xp = 0f
        if (leveled) {
            refreshStats(player)
            player.method_43496(
                class_2561.method_43469("message.tvd-vampires.werewolf_level_up", data.level)
                    .method_27692(class_124.field_1065)
            )
            ModSounds.play(player, ModSounds.WEREWOLF_ROAR, 0.8f, 1.1f)
            broadcastForm(player)
        }
        // sync runs whether or not a level was gained, so the client always receives the new xp
        // value.
        sync(player)
    }

    // --- The moon --------------------------------------------------------------------

    /** A full-moon night, in a dimension with sky light and no fixed time. */
    fun fullMoon(level: class_1937): Boolean {
        // comp_645 must be true and method_29960 false. Then method_30273 must be 0 and the time
        // of day, taken modulo 24000, must lie in 13000..23000. A time of 37000 gives 13000, which
        // is inside the window.
        if (!level.method_8597().comp_645() || level.method_8597().method_29960()) return false
        val time = level.method_8532() % 24000
        return level.method_30273() == 0 && time in 13000..23000
    }

    /** Nights until the next full moon (0 = tonight). */
    fun nightsToFullMoon(level: class_1937): Int {
        // The phase is counted here as the day number modulo 8, with 0 as the full-moon night. Day
        // 13 gives phase 5, so 3 nights remain.
        val day = level.method_8532() / 24000
        val phase = (day % 8).toInt()
        val passed = level.method_8532() % 24000 > 23000 // tonight's full moon has already set
        // On a phase-0 day past tick 23000 the answer is 8 instead of 0, because tonight's moon
        // has already set. Other phases ignore the time of day.
        return ((8 - phase) % 8).let { if (it == 0 && passed) 8 else it }
    }

    // --- The Lunar Ring --------------------------------------------------------------

    fun hasLunarRing(player: class_1657): Boolean = LunarRingItem.isWorn(player)

    /** Can this player turn on demand? */
    fun canTurnAtWill(player: class_1657): Boolean = isHybrid(player) ||
        (TvdConfig.LUNAR_RING_AT_WILL.value && hasLunarRing(player)) || !TvdConfig.FULL_MOON_ONLY.value

    /** Does the full moon force this player to turn? */
    fun moonForces(player: class_1657): Boolean = TvdConfig.FULL_MOON_FORCED.value
        && (!TvdConfig.LUNAR_RING_PROTECTS.value || !hasLunarRing(player))
        && (!isHybrid(player) || TvdConfig.HYBRID_FULL_MOON_FORCED.value)

    /** Mid vampire transition. */
    fun inVampireTransition(player: class_1657): Boolean =
        Vampirism.data(player).transition != 0

    // --- Transformation --------------------------------------------------------------

    /** Ends any wolf form or turn at once. */
    fun dropToHuman(player: class_3222) {
        // Unlike startTurningBack, there is no turn-back stage. Form goes straight to 0, and
        // forced and frenzy are cleared along with it.
        val data = data(player)
        if (!data.werewolf || data.form == WerewolfData.HUMAN) return
        data.form = WerewolfData.HUMAN
        data.forced = false
        data.frenzyUntil = 0
        refreshStats(player); sync(player); broadcastForm(player)
    }

    /**
     * The fast band is checked first, so it wins when both thresholds are met. For example, 10
     * seconds with quickerChange 25 gives 10 × 20 × 0.75 = 150 ticks. The result is never below
     * 10.
     */
    fun turnTicks(level: Int, age: WolfAgeTier = WolfAgeTier.NEWLY_CURSED): Int {
        val seconds = when {
            level >= TvdConfig.TURN_FAST_LEVEL.value -> TvdConfig.TURN_SECONDS_FAST.value.toDouble()
            level >= TvdConfig.TURN_MID_LEVEL.value -> TvdConfig.TURN_SECONDS_MID.value.toDouble()
            else -> TvdConfig.TURN_SECONDS.value.toDouble()
        }
        return (seconds * 20 * (1.0 - age.quickerChange / 100.0)).toInt().coerceAtLeast(10)
    }

    /** Whether this level still screams while turning. */
    fun screams(level: Int): Boolean =
        TvdConfig.SCREAMS_BELOW_LEVEL.value > 0 && level < TvdConfig.SCREAMS_BELOW_LEVEL.value

    fun startTurning(player: class_3222, forced: Boolean) {
        val data = data(player)
        if (!data.werewolf || data.form != WerewolfData.HUMAN) return
        if (inVampireTransition(player)) return
        // A spell answering false blocks the turn, while true or null lets it through. tick
        // consults the same wolfOverride to start forced turns.
        if (WitchMagic.wolfOverride(player, fullMoon(player.method_37908())) == false) return
        data.form = WerewolfData.TURNING
        // turnStart is the method_8510 value at the start of the turn. tickTurning, sync, sendForm
        // and seedOf all measure from it.
        data.turnStart = player.method_37908().method_8510()
        data.turnTicks = turnTicks(data.level, WolfAge.tier(player))
        // A paced turn is capped at PACED_TICKS, so a 150-tick turn becomes 20 ticks.
        if (WitchMagic.paced(player)) data.turnTicks = data.turnTicks.coerceAtMost(PACED_TICKS)
        data.forced = forced
        // Claws are retracted so that refreshStats clears the claws modifier as the turn begins.
        data.claws = false
        if (data.coat < 0) data.coat = player.method_6051().method_43048(WerewolfEntity.COATS.size)
        player.method_5848()
        // Only a forced turn sends the full_moon_turning message.
        if (forced) player.method_7353(
            class_2561.method_43471("message.tvd-vampires.full_moon_turning").method_27692(class_124.field_1065), true
        )
        refreshStats(player); sync(player); broadcastForm(player)
    }

    /** Shortens a turn already under way so it ends within PACED_TICKS. */
    fun pace(player: class_3222) {
        // Only a turn in progress is shortened. For example, a 150-tick turn with 30 ticks elapsed
        // becomes min(150, 50) = 50, so it ends 20 ticks from now. A turn already within 20 ticks
        // of its end is left unchanged.
        val data = data(player)
        if (data.form != WerewolfData.TURNING && data.form != WerewolfData.TURNING_BACK) return
        val elapsed = (player.method_37908().method_8510() - data.turnStart).toInt()
        data.turnTicks = data.turnTicks.coerceAtMost(elapsed + PACED_TICKS)
        sync(player); broadcastForm(player)
    }

    fun startTurningBack(player: class_3222) {
        val data = data(player)
        if (!data.werewolf || data.form != WerewolfData.WOLF) return
        data.form = WerewolfData.TURNING_BACK
        data.turnStart = player.method_37908().method_8510()
        // This uses the same age scaling as turnTicks, but from TURN_BACK_SECONDS and with a floor
        // of 5. For example, 4 seconds at quickerChange 0 gives 80 ticks.
        data.turnTicks = (TvdConfig.TURN_BACK_SECONDS.value * 20 * (1.0 - WolfAge.tier(player).quickerChange / 100.0)).toInt().coerceAtLeast(5)
        if (WitchMagic.paced(player)) data.turnTicks = data.turnTicks.coerceAtMost(PACED_TICKS)
        data.forced = false
        // Frenzy is cleared here, since it belongs only to wolf form.
        data.frenzyUntil = 0
        refreshStats(player); sync(player); broadcastForm(player)
    }

    // Bone-crack ticks of a turn, derived from a seed so every side computes the same ones.
    @JvmStatic
    fun crackTimes(seed: Long, ticks: Int): IntArray {
        // The same seed and ticks always give the same array, so server and client agree without
        // the list being sent. The first crack falls at 6..13. Each gap after that is 5..13 plus
        // up to 10 extra: the extra is larger early in the turn and scaled by ticks/400, capped at
        // 1. Gaps are at least 3. No crack falls in the last 4 ticks. For example, with 200 ticks
        // at t = 10, the extra is int(0.95 × 10 × 0.5) = 4.
        val random = class_5819.method_43049(seed)
        val out = ArrayList<Int>()
        var t = 6 + random.method_43048(8)
        while (t < ticks - 4) {
            out.add(t)
            val left = 1f - t.toFloat() / ticks
            t += (5 + random.method_43048(9) + (left * 10 * (ticks / 400f).coerceAtMost(1f)).toInt()).coerceAtLeast(3)
        }
        return out.toIntArray()
    }

    @JvmStatic
    fun screamTimes(seed: Long, ticks: Int): IntArray {
        // The seed is XORed with a constant so the sequence differs from the crack sequence for
        // the same seed. The first scream falls at 10..24 and later ones every 45..84 ticks, never
        // in the last 20 ticks. A 40-tick turn therefore screams only if the first roll is below
        // 10, and then only once.
        val random = class_5819.method_43049(seed xor 0x5deece66dL)
        val out = ArrayList<Int>()
        var t = 10 + random.method_43048(15)
        while (t < ticks - 20) { out.add(t); t += 45 + random.method_43048(40) }
        return out.toIntArray()
    }

    /**
     * The turn's start tick is mixed with the low 64 bits of the player's UUID. Two players who
     * start a turn on the same tick therefore get different sequences.
     */
    fun seedOf(player: class_1657, start: Long): Long = start * 31 + player.method_5667().leastSignificantBits

    // --- Tick ------------------------------------------------------------------------

    private fun tick(server: MinecraftServer) {
        // tick visits every listed player on each server tick. Players who are not werewolves, or
        // for whom method_5805 is false, are skipped entirely, including the periodic checks
        // below.
        for (player in server.method_3760().method_14571()) {
            val data = data(player)
            if (!data.werewolf || !player.method_5805()) continue
            val level = player.method_37908()
            val now = level.method_8510()
            when (data.form) {
                0 -> {
                    // A spell answer of true forces a turn, null leaves the choice to the moon,
                    // and false keeps the player human. Players for whom method_7337 or
                    // method_7325 is true never start a turn here.
                    val spell = WitchMagic.wolfOverride(player, fullMoon(level))
                    when {
                        spell == true && !player.method_7337() && !player.method_7325() -> startTurning(player, forced = true)
                        spell == null && fullMoon(level) && moonForces(player) && !player.method_7337() && !player.method_7325() -> startTurning(player, forced = true)
                    }
                }
                1, 3 -> tickTurning(player, data, now)
                2 -> {
                    // A forced turn ends when the full moon does, unless a spell decides otherwise.
                    val spell = WitchMagic.wolfOverride(player, fullMoon(level))
                    when {
                        spell == false -> startTurningBack(player)
                        // Only a forced wolf turns back when the moon ends. A wolf who turned at
                        // will stays a wolf until something else starts the turn back.
                        spell == null && data.forced && !fullMoon(level) -> startTurningBack(player)
                    }
                    // tickWolf still runs on the tick that startTurningBack has just moved the
                    // player to form 3.
                    WerewolfPowers.tickWolf(player, data, now)
                }
            }
            // tickPlayer runs for every form, including the turning forms.
            WerewolfPowers.tickPlayer(player, data, now)
            // Every 20th server tick, the worn flags are polled and age regeneration is applied. A
            // player with extraRegen 0.5 heals 0.5 per 20 ticks, but never while turning or at
            // full health.
            if (server.method_3780() % 20 == 0) {
                checkWorn(player)
                val regen = WolfAge.tier(player).extraRegen
                if (regen > 0f && player.method_6032() < player.method_6063() && !isTurning(player))
                    player.method_6025(regen)
            }
            // WolfAge.update runs on every 100th server tick.
            if (server.method_3780() % 100 == 0) WolfAge.update(player)
        }
    }

    private fun tickTurning(player: class_3222, data: WerewolfData, now: Long) {
        // elapsed is compared against arrays rebuilt from the seed on every tick. A sound plays
        // only on a tick whose elapsed value appears in the array.
        val elapsed = (now - data.turnStart).toInt()
        if (data.form == WerewolfData.TURNING) {
            val seed = seedOf(player, data.turnStart)
            if (elapsed in crackTimes(seed, data.turnTicks))
                ModSounds.play(player, ModSounds.BONE_CRACK, 0.9f, 0.85f + player.method_6051().method_43057() * 0.3f)
            if (screams(data.level) && elapsed in screamTimes(seed, data.turnTicks))
                ModSounds.play(player, ModSounds.WEREWOLF_SCREAM, 1.2f, 0.92f + player.method_6051().method_43057() * 0.12f)
            // When elapsed reaches turnTicks, makeRoom runs first so the wolf-sized box fits
            // before the new form is synced.
            if (elapsed >= data.turnTicks) {
                data.form = WerewolfData.WOLF
                data.turns += 1
                makeRoom(player)
                data.nextFrenzyAt = now + frenzyGap(player)
                player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), ModSounds.WEREWOLF_ROAR, class_3419.field_15248, 1.6f, 0.75f)
                // refreshStats must run before the heal, so that the +8 health is capped by the
                // wolf's maximum and not by the human one.
                refreshStats(player); player.method_6033(minOf(player.method_6063(), player.method_6032() + 8f))
                // addXp may level the player up, which refreshes stats and broadcasts again. The
                // sync and broadcast after it still run.
                addXp(player, TvdConfig.WEREWOLF_XP_PER_TURN.value.toFloat())
                sync(player); broadcastForm(player)
            }
        } else if (data.form == WerewolfData.TURNING_BACK) {
            // Turning back uses quieter, higher-pitched cracks, no screams and no xp.
            val seed = seedOf(player, data.turnStart)
            if (elapsed in crackTimes(seed, data.turnTicks)) ModSounds.play(player, ModSounds.BONE_CRACK, 0.6f, 1.1f)
            if (elapsed >= data.turnTicks) {
                data.form = WerewolfData.HUMAN
                refreshStats(player); sync(player); broadcastForm(player)
            }
        }
    }

    fun frenzyGap(player: class_1657): Long {
        // The mean is FRENZY_MINUTES × 1200 ticks. It is multiplied by 0.5 plus the method_43058
        // draw, so a draw between 0 and 1 gives half to one and a half times the mean. The gap is
        // never below 100 ticks.
        val mean = TvdConfig.FRENZY_MINUTES.value * 60 * 20.0
        return (mean * (0.5 + player.method_6051().method_43058())).toLong().coerceAtLeast(100)
    }

    // --- Stats -----------------------------------------------------------------------

    fun refreshStats(player: class_1657) {
        val data = data(player)
        val wolf = data.werewolf && data.form == WerewolfData.WOLF
        // p is 0 at level 1 and 1 at the maximum level, and it scales every grow call below.
        val p = progress(data.level).toDouble()
        val age = WolfAge.tier(player)
        val boost = WolfTitles.statFactor(player)
        // grow moves linearly from a to b by p, then applies the age and title factors. For
        // example, health 20 to 40 at p 0.5 gives 30, and with statMultiplier 1.2 and boost 1.0
        // that becomes 36.
        fun grow(a: Double, b: Double) = (a + (b - a) * p) * age.statMultiplier * boost
        val wolfHealth = grow(TvdConfig.WOLF_HEALTH.value, TvdConfig.WOLF_HEALTH_MAX.value) + age.healthBonus
        // A pure werewolf in human form keeps a share of the wolf's health.
        val humanWolf = if (!data.werewolf || isHybrid(player) || data.form != WerewolfData.HUMAN) 0.0 else {
            // The share is a percentage, taken against a base of 20 plus the wolf's health. With
            // wolfHealth 30 and a 50 share, (20 + 30) × 0.5 − 20 = 5 extra health. A 40 share
            // gives 0, and anything lower gives a negative value.
            val share = TvdConfig.WOLF_HUMAN_HEALTH_SHARE.value / 100.0
            ((20.0 + wolfHealth) * share - 20.0)
        }
        // Form 2 gets wolfHealth and a pure werewolf in human form gets humanWolf. Turning forms
        // and hybrids outside wolf form get 0.
        Modifiers.set(player, class_5134.field_23716, HEALTH_ID, "Wolf",
            if (wolf) wolfHealth else humanWolf, class_1322.class_1323.field_6328)
        Modifiers.set(player, class_5134.field_23721, DAMAGE_ID, "Wolf",
            if (wolf) grow(TvdConfig.WOLF_DAMAGE.value, TvdConfig.WOLF_DAMAGE_MAX.value) + age.attackBonus else 0.0, class_1322.class_1323.field_6328)
        Modifiers.set(player, class_5134.field_23724, ARMOR_ID, "Wolf",
            (if (wolf) grow(TvdConfig.WOLF_ARMOR.value, TvdConfig.WOLF_ARMOR_MAX.value) else 0.0), class_1322.class_1323.field_6328)
        // Knockback gets a flat 0.5, in wolf form only.
        Modifiers.set(player, class_5134.field_23718, KNOCKBACK_ID, "Wolf",
            (if (wolf) 0.5 else 0.0), class_1322.class_1323.field_6328)
        // An original hybrid in wolf form hits harder and has more health.
        val originalWolf = wolf && isOriginalHybrid(player)
        // This modifier uses class_1323.field_6331 with the config value divided by 100, so 50
        // becomes 0.5. Everything outside original-hybrid wolf form gets 0.
        Modifiers.set(player, class_5134.field_23721, HYBRID_DAMAGE_ID, "Original Hybrid",
            if (originalWolf) TvdConfig.ORIGINAL_HYBRID_DAMAGE.value / 100.0 else 0.0, class_1322.class_1323.field_6331)
        // This writes the HEALTH_ID slot a second time, adding ORIGINAL_HYBRID_HEALTH. It must
        // stay after the first set so that this value is the one left in place.
        if (originalWolf) Modifiers.set(player, class_5134.field_23716, HEALTH_ID, "Wolf",
            wolfHealth + TvdConfig.ORIGINAL_HYBRID_HEALTH.value,
            class_1322.class_1323.field_6328)
        // Drawn claws in human form add flat damage, more for a hybrid.
        val clawsOut = data.werewolf && data.claws && data.form == WerewolfData.HUMAN
        val layered = isHybrid(player)
        // Claws count only in form 0 with claws drawn. A hybrid uses HYBRID_CLAWS_DAMAGE and a
        // pure werewolf uses PARTIAL_CLAWS_DAMAGE.
        Modifiers.set(player, class_5134.field_23721, CLAWS_ID, "Claws",
            when {
                !clawsOut -> 0.0
                layered -> TvdConfig.HYBRID_CLAWS_DAMAGE.value.toDouble()
                else -> TvdConfig.PARTIAL_CLAWS_DAMAGE.value.toDouble()
            }, class_1322.class_1323.field_6328)
        // A hybrid outside wolf form follows the vampire speed stage.
        val stage = if (layered && !wolf) {
            // A hybrid outside wolf form, which includes the turning forms, takes its stage from
            // the vampire settings. Every other case uses the werewolf's own speedStage.
            val vampireData = Vampirism.data(player)
            VampireStats.stageFraction(vampireData.speedStage, vampireData.settings)
        } else WerewolfData.stageFraction(data.speedStage)
        // The hybrid human bonuses apply only at form 0, so they are absent during both turns.
        val layeredHuman = layered && data.form == WerewolfData.HUMAN
        Modifiers.set(player, class_5134.field_23719, HYBRID_HUMAN_SPEED_ID, "Hybrid",
            if (layeredHuman) TvdConfig.HYBRID_HUMAN_SPEED.value * stage / 100.0 else 0.0, class_1322.class_1323.field_6331)
        Modifiers.set(player, class_5134.field_23721, HYBRID_HUMAN_DAMAGE_ID, "Hybrid",
            if (layeredHuman) TvdConfig.HYBRID_HUMAN_DAMAGE.value / 100.0 else 0.0, class_1322.class_1323.field_6331)
        // Wolf-form speed, or the level's speed outside wolf form.
        val speed = if (!data.werewolf) 0.0 else if (wolf) {
            // Wolf-form speed depends on level, hybrid status and original status. Outside wolf
            // form, only the level counts.
            WerewolfStats.wolfSpeed(data.level, layered, isOriginalHybrid(player))
        } else WerewolfStats.levelSpeed(data.level)
        // Speed is scaled by the title boost and the stage fraction, then divided by 100 like the
        // other percentage values.
        Modifiers.set(player, class_5134.field_23719, SPEED_ID, "Werewolf",
            speed * boost * stage / 100.0, class_1322.class_1323.field_6331)
        // Health is clamped after the modifiers change, because a lower maximum, such as after
        // leaving wolf form, can leave current health above it.
        if (player.method_6032() > player.method_6063()) player.method_6033(player.method_6063())
        // Vampire speed is recomputed on top of this.
        if (Vampirism.isVampire(player)) Vampirism.refreshSpeed(player)
    }

    // --- The wolf's body -------------------------------------------------------------

    /** Jump strength multiplier for a werewolf. */
    @JvmStatic
    fun jumpMultiplier(player: class_1657): Float {
        // Non-werewolves and players mid-turn get 1, which means no change.
        if (!isWerewolf(player) || isTurning(player)) return 1f
        val data = data(player)
        // The super multiplier replaces the normal bonus only when the super jump is unlocked, the
        // player is at form 2 and the cooldown has passed. Otherwise the result is 1 plus
        // jumpBonus.
        if (superJumping(player) && superJumpReady(player))
            return WerewolfStats.superJumpMultiplier(data.level).toFloat()
        return (1.0 + WerewolfStats.jumpBonus(data.level, data.form == WerewolfData.WOLF)).toFloat()
    }

    /** Super jump is unlocked and the player is in wolf form. */
    @JvmStatic
    fun superJumping(player: class_1657): Boolean =
        TvdConfig.WOLF_SUPER_JUMP.value && isWerewolf(player) && data(player).let { it.superJump && it.form == WerewolfData.WOLF }

    /** The super jump is off cooldown. */
    fun superJumpReady(player: class_1657): Boolean =
        !TvdConfig.cooling(player.method_37908().method_8510(), data(player).superJumpReadyAt)

    /** Extra safe fall distance; covers the height a super jump can reach. */
    @JvmStatic
    fun safeFallBonus(player: class_1657): Int {
        if (!isWerewolf(player)) return 0
        val d = data(player)
        if (d.leapUntil != 0L) return 64 // a leap in progress is fully cushioned
        val base = WerewolfStats.safeFall(d.level, d.form == WerewolfData.WOLF).toInt()
        if (!superJumping(player)) return base
        // The cushion is Vampirism.jumpHeight of 0.42 scaled by the super multiplier, rounded up,
        // plus 2.
        val superish = ceil(Vampirism.jumpHeight(0.42 * WerewolfStats.superJumpMultiplier(d.level))).toInt() + 2
        // The larger value is used, so the super-jump cushion never lowers the ordinary safe-fall
        // bonus.
        return maxOf(base, superish)
    }

    /** Starts the super jump cooldown when a super jump is used. */
    @JvmStatic
    fun onJump(player: class_1657) {
        // The cooldown starts only for a jump that would actually be super. Ordinary jumps leave
        // superJumpReadyAt untouched.
        if (!superJumping(player) || !superJumpReady(player)) return
        val data = data(player)
        // superJumpReadyAt is an absolute tick. sync sends the ticks remaining.
        data.superJumpReadyAt = player.method_37908().method_8510() + TvdConfig.cooldownTicks(TvdConfig.WOLF_SUPER_JUMP_COOLDOWN.value)
        if (player is class_3222) sync(player)
    }

    @JvmStatic
    fun reachBonus(player: class_1657): Double {
        // inWolfForm already requires a werewolf at form 2, so data is read only for wolf-form
        // players.
        if (!inWolfForm(player)) return 0.0
        return WerewolfStats.reachBonus(data(player).level)
    }

    /** The werewolf movement-speed modifier currently applied. */
    @JvmStatic
    fun speedBonus(player: class_1657): Double =
        player.method_5996(class_5134.field_23719)?.method_6199(SPEED_ID)?.method_6186() ?: 0.0

    /** Healing scale: 1 for non-werewolves, 20 / max health (at most 1) for werewolves. */
    @JvmStatic
    fun healingCost(player: class_1657): Float {
        // A werewolf with 40 max health gets 0.5. At 20 or below the result stays 1, because the
        // divisor is floored at 20.
        if (!isWerewolf(player)) return 1f
        return 20f / player.method_6063().coerceAtLeast(20f)
    }

    /** Raw meats and their cooked forms. */
    private val RAW_TO_COOKED: Map<class_1792, class_1792> by lazy {
        // The map is built on first use. Items not in it are never treated as wolf food.
        mapOf(
            class_1802.field_8046 to class_1802.field_8176, class_1802.field_8389 to class_1802.field_8261,
            class_1802.field_8726 to class_1802.field_8544, class_1802.field_8748 to class_1802.field_8347,
            class_1802.field_8504 to class_1802.field_8752, class_1802.field_8429 to class_1802.field_8373,
            class_1802.field_8209 to class_1802.field_8509,
        )
    }

    @JvmStatic
    fun wolfFood(player: class_1657, item: class_1792): class_4174? {
        // An item outside the map returns null whatever the form. For a mapped item, wolf form
        // returns the cooked item's method_19264 value.
        val cooked = RAW_TO_COOKED[item] ?: return null
        // In wolf form, raw meat feeds like its cooked form.
        if (!inWolfForm(player)) return null
        return cooked.method_19264()
    }

    /** Non-vampire werewolves get a bigger appetite (config). */
    fun bigAppetite(player: class_1657): Boolean =
        TvdConfig.BIG_APPETITE.value && !Vampirism.isVampire(player)
            && (player as? WerewolfHolder)?.let { holder -> runCatching { holder.tvdWerewolfData().werewolf }.getOrNull() } == true

    // --- Hitbox ----------------------------------------------------------------------

    /** Wolf-form dimensions for the pose, or null to keep the vanilla ones. */
    @JvmStatic
    fun wolfDimensions(player: class_1657, pose: class_4050): class_4048? {
        // Only werewolves at form 2 are resized. field_18076 gets the first box and field_18081
        // the shorter second box. Any other pose returns null.
        if (!wolfSized(player)) return null
        val level = data(player).level
        return when (pose) {
            class_4050.field_18076 -> wolfSizes(level).first
            class_4050.field_18081 -> wolfSizes(level).second
            else -> null
        }
    }

    /**
     * The result is 0 for players who are not wolf-sized and for other poses. For example, at
     * level 1 the scale is 0.74, giving eyes of 2.5 × 0.74 − 0.05 = 1.80, and the field_18081 pose
     * uses 73% of that.
     */
    @JvmStatic
    fun wolfEyeHeight(player: class_1657, pose: class_4050): Float {
        if (!wolfSized(player)) return 0f
        val eyes = wolfEyes(data(player).level)
        return when (pose) {
            class_4050.field_18076 -> eyes
            class_4050.field_18081 -> eyes * 0.73f
            else -> 0f
        }
    }

    /**
     * If the wolf-sized box does not fit where the player stands, moves the
     * player to the nearest nearby spot where it does.
     */
    private fun makeRoom(player: class_3222) {
        // The box tested is the first, full-height one for the player's current level.
        val size = wolfSizes(data(player).level).first
        val level = player.method_37908()
        fun fits(x: Double, y: Double, z: Double): Boolean =
            level.method_8587(player, size.method_30231(x, y, z).method_1011(1.0e-7))
        if (fits(player.method_23317(), player.method_23318(), player.method_23321())) return
        // Lifts of 0, 0.5 and 1 are tried in that order. Within each lift, the player's own spot
        // comes first, then rings 0.05 apart out to 0.6, with 16 points on each ring. The first
        // fit wins, so a lower lift and a nearer ring are preferred. If nothing fits, the player
        // is not moved.
        for (lift in doubleArrayOf(0.0, 0.5, 1.0))
            for (ring in 0..12) {
                val d = ring * 0.05
                val around = if (ring == 0) 1 else 16
                for (k in 0 until around) {
                    val a = 2 * Math.PI * k / around
                    val x = player.method_23317() + cos(a) * d
                    val z = player.method_23321() + sin(a) * d
                    val y = player.method_23318() + lift
                    if (!fits(x, y, z)) continue
                    // The move keeps the player's own method_36454 and method_36455 values and
                    // then returns at once.
                    player.field_13987.method_14363(x, y, z, player.method_36454(), player.method_36455())
                    return
                }
            }
    }

    /**
     * The as? cast and runCatching return false instead of throwing, because the hitbox queries
     * may reach players whose data cannot be read.
     */
    private fun wolfSized(player: class_1657): Boolean {
        val holder = player as? WerewolfHolder ?: return false
        val data = runCatching { holder.tvdWerewolfData() }.getOrNull() ?: return false
        return data.werewolf && data.form == WerewolfData.WOLF
    }

    /** Wolf-form scale, growing with level. */
    @JvmStatic
    fun wolfScale(level: Int): Float = 0.74f + 0.14f * progress(level)

    /** Wolf-form standing eye height. */
    @JvmStatic
    fun wolfEyes(level: Int): Float = 2.5f * wolfScale(level) - 0.05f

    /**
     * Boxes are cached per level. The second box is 76% of the first's height. For example, level
     * 1 gives height 2.75 × 0.74 = 2.035 and 1.5466.
     */
    private val sizes = HashMap<Int, Pair<class_4048, class_4048>>()
    private fun wolfSizes(level: Int): Pair<class_4048, class_4048> = sizes.getOrPut(level) {
        val height = 2.75f * wolfScale(level)
        class_4048.method_18384(0.9f, height) to class_4048.method_18384(0.9f, height * 0.76f)
    }

    // --- Sync ------------------------------------------------------------------------

    fun sync(player: class_3222, to: class_3222 = player) {
        // The owner's full packet. Its field order must match the client's reader. Cooldowns and
        // timers are sent as ticks remaining from now, floored at 0.
        val data = data(player)
        val now = player.method_37908().method_8510()
        val buf = PacketByteBufs.create()
        buf.writeBoolean(data.werewolf)
        buf.method_10804(data.level)
        buf.writeFloat(data.xp)
        buf.method_10804(data.form)
        buf.method_10804(data.coat)
        // Elapsed turn time is sent together with turnTicks and the seed, so the client can
        // rebuild the crack and scream schedule.
        buf.method_10804((now - data.turnStart).toInt().coerceAtLeast(0))
        buf.method_10804(data.turnTicks)
        buf.writeLong(seedOf(player, data.turnStart))
        buf.writeBoolean(data.forced)
        buf.method_10804((data.biteReadyAt - now).toInt().coerceAtLeast(0))
        buf.method_10804((data.sniffReadyAt - now).toInt().coerceAtLeast(0))
        buf.method_10804((data.sniffUntil - now).toInt().coerceAtLeast(0))
        buf.method_10804(data.kills)
        buf.method_10804(data.turns)
        val world = player.method_37908()
        buf.method_10804(nightsToFullMoon(world))
        buf.method_10804((data.howlReadyAt - now).toInt().coerceAtLeast(0))
        buf.method_10804((data.suckerPunchReadyAt - now).toInt().coerceAtLeast(0))
        buf.writeBoolean(data.superJump)
        buf.method_10804((data.superJumpReadyAt - now).toInt().coerceAtLeast(0))
        buf.method_10804((data.stormReadyAt - now).toInt().coerceAtLeast(0))
        buf.method_10804((data.leapReadyAt - now).toInt().coerceAtLeast(0))
        // A stormUntil of 0 means no storm is active, and it is sent as 0.
        buf.method_10804(if (data.stormUntil == 0L) 0 else (data.stormUntil - now).toInt().coerceAtLeast(0))
        buf.writeBoolean(data.claws)
        buf.method_10804(data.speedStage)
        buf.method_10804(data.fangHeight)
        buf.method_10804(data.fangSpread)
        buf.method_10804(data.ageDays)
        ServerPlayNetworking.send(to, SYNC_PACKET, buf)
    }

    /**
     * Holds the flags last broadcast for each player, so checkWorn can detect a change.
     */
    private val worn = HashMap<UUID, Int>() // player id -> last broadcast worn flags

    // Flags: ring 1, locket 2, claws 4, hybrid 8, original hybrid 16.
    private fun wornFlags(player: class_1657): Int = (if (hasLunarRing(player)) 1 else 0) or
        (if (VervainLocket.isWorn(player)) 2 else 0) or (if (data(player).claws) 4 else 0) or
        (if (isHybrid(player)) 8 else 0) or (if (isOriginalHybrid(player)) 16 else 0)

    // Worn items can change without an event we hook, so the flags are polled once a second
    // and the form rebroadcast when they differ.
    private fun checkWorn(player: class_3222) {
        val flags = wornFlags(player)
        // A player with no entry yet compares unequal, so the first check always broadcasts.
        if (worn[player.method_5667()] != flags) broadcastForm(player)
    }

    // Broadcast-able slice (who's a wolf, in what form, at what level, from what moment of which seed, their coat and rig) - power cooldowns stay on the owner's own sync.
    private fun sendForm(receiver: class_3222, player: class_3222) {
        // Other players receive only this slice. The method_5628 value is written first to tell
        // the receiver which player it describes.
        val data = data(player)
        val buf = PacketByteBufs.create()
        buf.method_10804(player.method_5628())
        buf.writeBoolean(data.werewolf)
        buf.method_10804(data.form)
        buf.method_10804(data.level)
        // An unset coat (-1) goes out as 0 here, while sync sends the raw value.
        buf.method_10804(data.coat.coerceAtLeast(0))
        buf.method_10804((((player.method_37908().method_8510()) - data.turnStart)).toInt().coerceAtLeast(0))
        buf.method_10804(data.turnTicks)
        buf.writeLong(seedOf(player, data.turnStart))
        buf.method_10804(wornFlags(player))
        buf.method_10804(data.fangHeight)
        buf.method_10804(data.fangSpread)
        ServerPlayNetworking.send(receiver, FORM_PACKET, buf)
    }

    fun broadcastForm(player: class_3222) {
        // method_18382 is called before anything is sent.
        player.method_18382()
        // The flags are stored before sending, so checkWorn compares against exactly what the
        // receivers were sent.
        worn[player.method_5667()] = wornFlags(player)
        sendForm(player, player)
        // The owner gets the packet first, then each player PlayerLookup reports as tracking the
        // player.
        for (tracker in PlayerLookup.tracking(player)) sendForm(tracker, player)
    }

    /** When a werewolf is attacked, nearby werewolf mobs turn on the attacker, unless they run with the attacker's pack. */
    private fun packHelps(victim: class_1309, by: class_1309) {
        // Nothing happens when the config is off, when the hit is self-inflicted, when the
        // attacker is itself a WerewolfEntity, or when method_5805 is false for the attacker.
        if (!TvdConfig.WEREWOLF_PACK_HELP.value || by === victim || by is WerewolfEntity || !by.method_5805()) return
        // The victim must be a WerewolfEntity or a werewolf player.
        if (victim !is WerewolfEntity && (victim !is class_1657 || !isWerewolf(victim))) return
        if (by is class_1657 && (by.method_7337() || by.method_7325())) return
        val range = TvdConfig.WEREWOLF_PACK_HELP_RANGE.value.toDouble()
        // The search covers the victim's box widened by the configured range. It excludes the
        // victim, dead mobs, and mobs for which method_5987 is true.
        for (wolf in victim.method_37908().method_8390(WerewolfEntity::class.java, victim.method_5829().method_1014(range))
            { it !== victim && it.method_5805() && !it.method_5987() }) {
            // Wolves already targeting the attacker are left alone, as are those that
            // WerewolfPack.isWith places with an attacking player.
            if (wolf.method_5968() !== by && !(by is class_1657 && WerewolfPack.isWith(wolf, by))) wolf.method_5980(by)
        }
    }

    /** On first join, a player may be born carrying the curse (config chance). */
    fun rollGene(player: class_3222) {
        // geneRolled is set before the eligibility checks, so each player is rolled at most once,
        // even if ineligible on first join.
        val data = data(player)
        if (!TvdConfig.WEREWOLF_GENE_ON_JOIN.value || data.geneRolled) return
        data.geneRolled = true
        if (isWerewolf(player) || Vampirism.isVampire(player) || wolfBarred(player) || data.curseWakes >= 0) return
        // The chance works as in struckByWolf: a roll of 0..99 must fall below
        // WEREWOLF_GENE_CHANCE.
        if (player.method_6051().method_43048(100) >= TvdConfig.WEREWOLF_GENE_CHANCE.value) return
        data.curseWakes = 0L
        player.method_43496(class_2561.method_43471("message.tvd-vampires.werewolf_gene_born").method_27695(class_124.field_1080, class_124.field_1056))
    }

    // --- Wiring ----------------------------------------------------------------------

    fun register() {
        // register should be called once. Each call adds every handler again.
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }

        // JOIN has two handlers: this one rolls the gene, and a later one refreshes, syncs and
        // broadcasts.
        ServerPlayConnectionEvents.JOIN.register { handler, _, _ -> rollGene(handler.field_14140) }

        // A curse carrier who kills may wake as a werewolf.
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register { _, killer, killed ->
            if (killer is class_3222) tookLife(killer, killed)
        }

        // Wolf-form hits may pass the curse; nearby werewolf mobs help the victim.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register { entity, source, _ ->
            val attacker = source.method_5529()
            // Only a class_3222 attacker can pass the curse. The hit player must differ from the
            // attacker, and the attacker must be a werewolf at form 2.
            val wolf = attacker as? class_3222
            // Only a player in wolf form passes the curse by striking.
            if (entity is class_3222 && wolf != null && wolf !== entity && isWerewolf(wolf)
                && data(wolf).form == WerewolfData.WOLF) struckByWolf(entity)
            (attacker as? class_1309)?.let { packHelps(entity, it) }
            // The handler always returns true, so damage is never cancelled here.
            true
        }

        // The werewolf data follows the player through death; a dead player comes back in human form.
        ServerPlayerEvents.COPY_FROM.register { oldPlayer, newPlayer, alive ->
            val data = data(newPlayer)
            // The whole record is copied. After a death, form and forced are reset so the player
            // comes back at form 0.
            data.copyFrom(data(oldPlayer))
            if (!alive) { data.form = WerewolfData.HUMAN; data.forced = false }
        }
        // The copied data only reaches the new player's modifiers and clients once this handler
        // refreshes, syncs and broadcasts.
        ServerPlayerEvents.AFTER_RESPAWN.register { _, newPlayer, _ ->
            refreshStats(newPlayer); sync(newPlayer); broadcastForm(newPlayer)
        }
        ServerPlayConnectionEvents.JOIN.register { handler, _, _ -> refreshStats(handler.field_14140); sync(handler.field_14140); broadcastForm(handler.field_14140) }
        // A viewer who starts tracking a werewolf player gets that player's form at once, instead
        // of waiting for the next broadcast.
        EntityTrackingEvents.START_TRACKING.register { tracked, viewer ->
            if (tracked is class_3222 && isWerewolf(tracked)) sendForm(viewer, tracked)
        }
        // The stage is read on the receiving thread, then applied in server.execute to the
        // Possession.actor of the sender. It is clamped to 0..4, and refreshStats recomputes the
        // speed modifiers.
        ServerPlayNetworking.registerGlobalReceiver(SPEED_STAGE_PACKET) { server, sender, _, buf, _ ->
            val stage = buf.method_10816()
            val player = Possession.actor(sender)
            server.execute {
                if (!isWerewolf(player)) return@execute
                data(player).speedStage = stage.coerceIn(0, 4)
                refreshStats(player); sync(player)
            }
        }
        // Fang height is clamped to 5..60 and spread to 4..36. Both are broadcast, since other
        // clients show them.
        ServerPlayNetworking.registerGlobalReceiver(FANGS_PACKET) { server, player, _, buf, _ ->
            val height = buf.method_10816(); val spread = buf.method_10816()
            server.execute { if (!isWerewolf(player)) return@execute
                data(player).fangHeight = height.coerceIn(5, 60); data(player).fangSpread = spread.coerceIn(4, 36); sync(player); broadcastForm(player) }
        }
        // The coat index is clamped to the valid COATS range before it is stored and broadcast.
        ServerPlayNetworking.registerGlobalReceiver(COAT_PACKET) { server, player, _, buf, _ ->
            val coat = buf.method_10816()
            server.execute { if (!isWerewolf(player)) return@execute
                data(player).coat = coat.coerceIn(0, WerewolfEntity.COATS.size - 1); sync(player); broadcastForm(player) }
        }
    }
}
