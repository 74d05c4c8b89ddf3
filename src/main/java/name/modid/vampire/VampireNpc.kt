/*
 * Runs a vampire NPC. Its server tick, method_6007, advances knockouts, choking, stakes, leaping,
 * ambushes and White Oak guarding. It then handles starvation and feeding, and once a second it
 * applies sun, venom, thirst and regeneration. After that it updates the boss bar and the face
 * flag. Level, skin, age, a byte of FLAGS bits and the item in its heart are synced data the
 * client reads; the other state is server-side and is saved and loaded in method_5652 and
 * method_5749. The goals registered in method_5959 read the same fields the tick code writes
 * (feeding, hunting, home, post, fleeFrom), and every public setup method calls initialize first.
 */
package name.modid.vampire

import java.util.EnumSet
import java.util.UUID
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt

import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.item.StakeItem
import name.modid.werewolf.WerewolfBite
import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.Werewolfism
import name.modid.witch.BloodMoon
import name.modid.witch.WitchMagic
import name.modid.world.WhiteOakGuardians

import net.minecraft.class_1259
import net.minecraft.class_1266
import net.minecraft.class_1267
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1277
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1315
import net.minecraft.class_1322
import net.minecraft.class_1347
import net.minecraft.class_1352
import net.minecraft.class_1361
import net.minecraft.class_1376
import net.minecraft.class_1394
import net.minecraft.class_1399
import net.minecraft.class_1400
import net.minecraft.class_1421
import net.minecraft.class_1432
import net.minecraft.class_1480
import net.minecraft.class_1531
import net.minecraft.class_1569
import net.minecraft.class_1588
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2398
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
import net.minecraft.class_3988
import net.minecraft.class_5132
import net.minecraft.class_5134
import net.minecraft.class_5425
import net.minecraft.class_5532
import net.minecraft.class_8043
import net.minecraft.class_8103

/**
 * An NPC vampire: it hunts and feeds on the living, burns in the sun, can be knocked out and staked,
 * and can be made a daylight vampire or the guardian of a White Oak.
 */
class VampireNpc(type: class_1299<out VampireNpc>, level: class_1937) : class_1588(type, level) {

    // ---- state ----

    private var initialized = false
    /** Whether it also hunts players, not only animals. */
    var huntsHumans = false
    /** A daylight vampire: wears a ring, shows a boss bar and gets its own stat scaling. */
    var isDaylight = false
        private set

    /**
     * Whether prey counts as a target. everySecond turns it on once blood falls to HUNT_AT of max,
     * and sip turns it off when it is full. Guardians have it forced off on every tickGuard.
     */
    private var hunting = false
    /**
     * Tick at which it wakes, or 0 while standing; method_6007 only wakes it for values in
     * 1..field_6012, so 0 never triggers wakeUp.
     */
    private var knockedOutUntil = 0
    /**
     * Set by wakeUp to GET_UP_INVULNERABLE_TICKS ahead; method_5679 reports invulnerability until
     * then, except to sources in tag class_8103.field_42242, and dieOfStake zeroes it.
     */
    private var invulnerableUntil = 0
    /**
     * Counted down once per server tick. Strikes, pounces and grabs wait until it reaches 0. A
     * strike sets it to 10..14, endFeeding to FEED_COOLDOWN and pushedOff to PUSHED_COOLDOWN.
     */
    private var attackCooldown = 0
    /**
     * HuntGoal stops navigation until this tick; strike sets it 3..6 ticks ahead and endFeeding
     * exactly STAND_TICKS ahead.
     */
    private var standUntil = 0
    /**
     * Consecutive seconds spent in the sun, reset to 0 the first second out of it; it raises the
     * sun damage and blocks regeneration while above 0.
     */
    private var sunSeconds = 0

    /** What it carries: a spare daylight ring it may put on, and anything else; all of it drops on death. */
    val inventory = class_1277(INVENTORY_SIZE)

    /**
     * Tick at which a stake kills it; a dagger leaves this at 0, and 0 never triggers dieOfStake.
     */
    private var stakedUntil = 0
    /**
     * Whoever drove the stake in; dieOfStake credits the kill to them if they can still be found
     * in the level.
     */
    private var stakedBy: UUID? = null

    // ---- how it fights ----
    private var grudge: UUID? = null
    /**
     * Per attacker, the number of knockouts in the current run and the tick of the last one;
     * knockOut resets the count when more than REPEAT_KNOCKOUT_TICKS have passed.
     */
    private val knockouts = HashMap<UUID, Pair<Int, Int>>()
    /**
     * isFleeing needs this to be set and fleeUntil to lie in the future; FleeGoal clears both when
     * it turns to fight.
     */
    private var fleeFrom: UUID? = null
    private var fleeUntil = 0
    /**
     * Position where tickTrapped began counting stuckTicks; the count restarts whenever it moves
     * far enough from here.
     */
    private var stuckFrom = class_243.field_1353
    private var stuckTicks = 0
    /**
     * Ticks left before another leap; it also tells tickTrapped when enough time has passed since
     * a leap to clear leapt.
     */
    private var leapCooldown = 0
    private var leapDirection = class_243.field_1353
    /**
     * True from a leap until it lands at least five ticks later; while set, method_23329 takes no
     * fall damage and tickTrapped keeps the forward carry.
     */
    private var leapt = false
    /**
     * Player pursued by tickAmbush until they leave, die or get more than 48 blocks away.
     */
    private var ambushing: UUID? = null
    /**
     * Set by settle. GoHomeGoal, ForageGoal and mayHunt only act on it when it is not null.
     */
    private var home: class_2338? = null

    // ---- the guardian of the White Oak ----
    var isGuardian = false
        private set
    /**
     * Trunk position of the guarded White Oak; null for an Original, which is why tickGuard
     * returns at once for Originals.
     */
    var post: class_2338? = null
        private set
    /**
     * Player UUID to the tick they were first warned; tickGuard attacks once WARN_TICKS have
     * passed, and alarm pre-fills it so no warning follows.
     */
    private val warned = HashMap<UUID, Int>()

    // ---- the knocked-out animation ----
    private var knockAnim = 0f
    /**
     * Previous client-tick value of knockAnim, kept so knockedOutAmount can interpolate between
     * the two.
     */
    private var knockAnimO = 0f

    /** Who it is feeding on, and how far the victim has struggled free. */
    private class Feed(
        val victim: class_1309,
        val start: Int,
        val struggles: Int,
        val resistTicks: Int?,
    ) {
        /**
         * Runs from 0 to 1; tickFeeding pushes the vampire off the victim once it reaches 1.
         */
        var progress = 0f
        /**
         * Last seen sneak state, so only a change from not sneaking to sneaking counts as a
         * struggle.
         */
        var wasSneaking = false
        /**
         * Tick of the next sip: 8 ticks after the grab, then every SIP_INTERVAL ticks.
         */
        var nextSip = 0
        /**
         * Successful sips so far; endFeeding only sends action 8 and calls FleeingPrey.fedOn when
         * this is above 0.
         */
        var sips = 0
    }
    /**
     * Null whenever it is not feeding; the goals, tickTrapped and method_5643 all check it before
     * acting.
     */
    private var feeding: Feed? = null

    /** Game time of a werewolf bite, or -1 if it has not been bitten. */
    var werewolfBite: Long = -1L
    /**
     * Saved and loaded with werewolfBite, and only written to the tag while werewolfBite is not
     * -1.
     */
    var werewolfBitePart = 0
    /**
     * When set, the venom kills a guardian too; without it a guardian shakes the bite off in
     * tickVenom.
     */
    var upgradedVenom = false

    /** Until this tick it is being choked and cannot move. */
    private var chokingUntil = 0

    /**
     * Created lazily by tickBossBar. method_14094 is called on it whenever it should not show and
     * on removal.
     */
    private var bossBar: class_3213? = null


    init {
        field_6194 = 10
        werewolfBite = -1L
    }

    companion object {
        val SKIN: class_2940<Int> = class_2945.method_12791(VampireNpc::class.java, class_2943.field_13327)
        val LEVEL: class_2940<Int> = class_2945.method_12791(VampireNpc::class.java, class_2943.field_13327)

        /** Age in days; -1 until it has been rolled. */
        val AGE: class_2940<Int> = class_2945.method_12791(VampireNpc::class.java, class_2943.field_13327)
        /**
         * A byte of FLAG_ bits, read with flag and changed with setFlag so that one synced value
         * carries all seven states.
         */
        val FLAGS: class_2940<Byte> = class_2945.method_12791(VampireNpc::class.java, class_2943.field_13319)

        /** What is driven through its heart. */
        val STAKE: class_2940<class_1799> = class_2945.method_12791(VampireNpc::class.java, class_2943.field_13322)

        /**
         * The bits of FLAGS; the highest, FLAG_CHOKING at 0x40, still fits in the signed byte.
         */
        private const val FLAG_KNOCKED_OUT = 0x01
        private const val FLAG_FACE = 0x02
        private const val FLAG_RING = 0x04
        private const val FLAG_STAKED = 0x08
        private const val FLAG_STAKED_BACK = 0x10
        /** Drained dry: knocked out, and weakened while it has no blood. */
        private const val FLAG_DESICCATED = 0x20
        /**
         * Fixed UUID of the starving attribute modifier, so tickStarving can find, add and remove
         * the same modifier on every check.
         */
        private val STARVING = UUID.fromString("5b1d3c0e-8a51-4f7a-9e8c-2d6e3f1a7b42")

        private const val FLAG_CHOKING = 0x40
        /**
         * Knockout length used by driedOut, far longer than the 100 ticks of an ordinary knockout.
         */
        private const val DESICCATED_TICKS = 600

        /**
         * One past the twelve common skins 0..11 rolled in initialize; method_5749 clamps the
         * skins of non-guardians to 0..11.
         */
        const val GUARDIAN_SKIN = 12
        /**
         * GuardGoal starts walking back beyond this distance from the post and keeps going until
         * within half of it, so it does not stop and restart at one edge.
         */
        private const val GUARD_RANGE = 10.0
        /** A guardian gives up on a target this far from its post. */
        private const val LEASH = 40.0
        /** Ticks between a guardian's warning and its attack. */
        private const val WARN_TICKS = 100
        /**
         * Guardians keep the boss bar for this many ticks after the tick method_6117() returns,
         * even without a target.
         */
        private const val GUARDIAN_BAR_TICKS = 200
        /**
         * Base value given to attribute field_23718 for guardians only; the non-guardian branch of
         * applyStats leaves it alone.
         */
        private const val GUARDIAN_STEADINESS = 0.6
        /**
         * Knockout length when a guardian's death source is HEART_RIP, instead of the usual 100
         * ticks.
         */
        private const val HEART_REGROW_TICKS = 200

        /** Tag keys that turn a loaded NPC into a daylight vampire or an Original. */
        const val MAKE_DAYLIGHT = "MakeDaylight"
        const val MAKE_ORIGINAL = "MakeOriginal"
        const val INVENTORY_SIZE = 9
        /**
         * Multiplies the level-based attack of non-guardians; the age tier's flat attack bonus is
         * added after this scaling and is not multiplied.
         */
        private const val DAMAGE_SCALE = 2.5

        /**
         * Players within 48 blocks see the bar; the check compares squared distance with 48 × 48 =
         * 2304.
         */
        private const val BOSS_BAR_RANGE = 48.0
        /**
         * Attached to the style of the bar's name with method_10975 in bossName.
         */
        const val BOSS_BAR_MARK = "tvd-vampires:daylight_vampire"

        /** Knockouts by the same attacker within this many ticks count towards fleeing. */
        private const val REPEAT_KNOCKOUT_TICKS = 1200
        /**
         * Two knockouts by one attacker within REPEAT_KNOCKOUT_TICKS start a flight that lasts
         * FLEE_TICKS beyond the moment it wakes.
         */
        private const val FLEE_AFTER_KNOCKOUTS = 2
        private const val FLEE_TICKS = 400

        private const val FLEE_SPEED = 1.3

        /**
         * FleeGoal adds 10 per blocked re-path, so five blocked re-paths reach it; tickTrapped
         * also leaps once stuckTicks reaches it.
         */
        private const val CORNERED_TICKS = 50
        private const val STUCK_TICKS = 50
        /**
         * Ticks between leaps; leapt is only cleared on the ground once this has dropped by more
         * than 5, so the takeoff tick does not end a leap.
         */
        private const val LEAP_COOLDOWN = 100
        private const val LEAP_UP = 1.15
        private const val LEAP_FORWARD = 0.45

        /**
         * Cap for common NPCs through maxLevel; DAYLIGHT_LEVEL is capped separately by
         * VampireStats.MAX_LEVEL.
         */
        const val MAX_LEVEL = 20
        const val DAYLIGHT_LEVEL = 25

        /**
         * Stat factor for common NPCs; daylight vampires and guardians use 1.0 in getWeakness.
         */
        const val WEAKNESS = 0.6

        /**
         * Base of the speed attribute; applyStats multiplies it by the square root of 1 plus the
         * scaled speed bonus.
         */
        private const val BASE_SPEED = 0.357
        private const val CHASE_SPEED = 1.0
        private const val STROLL_SPEED = 0.6

        private const val SHADE_SPEED = 1.1

        /**
         * GoHomeGoal starts beyond 20 blocks and stops within 10. A vampire with a post also only
         * targets wolves within this distance of it.
         */
        private const val HOME_RANGE = 20.0
        private const val HOME_SPEED = 0.9
        /**
         * ForageGoal wanders within this distance of home and heads back once beyond it; its
         * wander radius is a quarter of it, 24.
         */
        private const val FORAGE_RANGE = 96.0
        private const val FORAGE_SPEED = 0.8
        /**
         * Hunting switches on once blood is at or below 75% of max; initialize applies the same
         * threshold.
         */
        private const val HUNT_AT = 0.75f
        /**
         * everySecond removes 1% of max blood on ticks divisible by 100, so about 20% over 100
         * seconds.
         */
        private const val THIRST_PER_STEP = 0.01f
        private const val THIRST_SECONDS = 5

        /**
         * Each point of health regenerated costs a quarter point of blood: healing 0.6 drains
         * 0.15.
         */
        private const val REGEN_BLOOD_COST = 0.25f
        private const val STRIKE_COOLDOWN = 10
        private const val STRIKE_COOLDOWN_SPREAD = 5
        private const val STAND_TICKS = 3
        private const val STAND_SPREAD = 4
        private const val FEED_COOLDOWN = 60
        private const val PUSHED_COOLDOWN = 80
        /**
         * Per-tick chance while on the ground, off cooldown and 3 to 6 blocks from the target.
         */
        private const val POUNCE_CHANCE = 0.03f
        private const val POUNCE_SPEED = 0.85
        private const val POUNCE_LIFT = 0.38

        /**
         * Chance to grab rather than strike once every other grab condition holds; animals are
         * grabbed more readily.
         */
        private const val PLAYER_GRAB_CHANCE = 0.4f
        private const val ANIMAL_GRAB_CHANCE = 0.85f
        /** It can only grab a victim whose resistance is below its feeding strength times this. */
        private const val GRAB_RATIO = 2.5f
        /**
         * Struggles a resisting player needs: 5 × feeding strength / resistance, at least 2, so
         * strength 4 against resistance 2 needs 10 sneaks.
         */
        private const val PLAYER_STRUGGLES = 5f
        private const val SIP_INTERVAL = 30
        private const val HEAL_PER_SIP = 0.6f

        private const val HOLD_DISTANCE = 4.0
        /**
         * Feeding ends 180 ticks after the grab whatever the victim does, so at most six sips
         * after the first.
         */
        private const val MAX_FEED_TICKS = 180

        /**
         * Floor of sun damage per second; SUN_HEALTH_SHARE of max health takes over once max
         * health exceeds 50.
         */
        private const val SUN_DAMAGE = 3f
        /** Sun damage as a share of max health, so the strongest burn just as fast. */
        private const val SUN_HEALTH_SHARE = 0.06f
        /** Extra sun damage for every further second in the sun. */
        private const val SUN_BUILD_UP = 0.20f
        /**
         * Length of the invulnerability wakeUp grants on getting up.
         */
        private const val GET_UP_INVULNERABLE_TICKS = 30
        /** Ticks the fall and the getting up take on the client. */
        private const val KNOCK_ANIM_TICKS = 8f

        /**
         * The lower of this class's MAX_LEVEL and VampireStats.MAX_LEVEL; initialize,
         * setVampireLevel, unmakeGuardian and loading all clamp to it.
         */
        fun maxLevel(): Int = MAX_LEVEL.coerceAtMost(VampireStats.MAX_LEVEL)

        /**
         * Starting attribute bases; applyStats later overwrites those of field_23716, field_23721
         * and field_23719 from the level.
         */
        fun createAttributes(): class_5132.class_5133 =
            class_1588.method_26918()
                .method_26868(class_5134.field_23716, 30.0)
                .method_26868(class_5134.field_23719, BASE_SPEED)
                .method_26868(class_5134.field_23721, 2.0)
                .method_26868(class_5134.field_23717, 32.0)
    }

    // ---- the guardian of the White Oak ----

    /** Turns it into the guardian of the White Oak whose trunk is at [trunk]. */
    fun makeGuardian(trunk: class_2338) {
        // Initialising first keeps the first tick from rolling a random level, skin and blood over
        // what is set here.
        if (!initialized) initialize()
        isGuardian = true
        post = trunk
        huntsHumans = false
        hunting = false
        setFlag(FLAG_RING, true)
        field_6011.method_12778(SKIN, GUARDIAN_SKIN)
        // The configured level is clamped to 1..VampireStats.MAX_LEVEL rather than maxLevel, so
        // guardians can exceed common NPCs.
        field_6011.method_12778(LEVEL, TvdConfig.WHITE_OAK_GUARDIAN_LEVEL.value.coerceIn(1, VampireStats.MAX_LEVEL))
        method_5665(class_2561.method_43471("entity.tvd-vampires.vampire.guardian"))
        method_5971()
        method_18408(trunk, 10)
        // Stats are applied before health is set, so method_6033 fills the new maximum rather than
        // the old one.
        applyStats()
        method_6033(method_6063())
        setBlood(maxBlood())
    }

    /** Turns it into an Original: a guardian without a post. */
    fun makeOriginal() {
        // Same as makeGuardian but without a post; tickGuard then returns at once, and it is saved
        // with TvdOriginal instead of TvdGuardPost.
        if (!initialized) initialize()
        isGuardian = true
        post = null
        method_35055()
        huntsHumans = false
        hunting = false
        setFlag(FLAG_RING, true)
        field_6011.method_12778(SKIN, GUARDIAN_SKIN)
        field_6011.method_12778(LEVEL, TvdConfig.ORIGINAL_NPC_LEVEL.value.coerceIn(1, VampireStats.MAX_LEVEL))
        // The guardian name is only set when method_16914() is false.
        if (!method_16914()) method_5665(class_2561.method_43471("entity.tvd-vampires.vampire.guardian"))
        method_5971()
        applyStats()
        method_6033(method_6063())
        setBlood(maxBlood())
    }

    /**
     * True for every guardian, with or without a post, since both kinds share isGuardian.
     */
    fun isOriginal(): Boolean = isGuardian

    fun unmakeGuardian() {
        // Level drops back to maxLevel and health is only capped to the new maximum, not refilled;
        // skin and isDaylight stay as they were.
        if (!isGuardian) return
        isGuardian = false
        post = null
        method_35055()
        method_5665(null)
        field_6011.method_12778(LEVEL, maxLevel())
        applyStats()
        method_6033(method_6032().coerceAtMost(method_6063()))
    }

    /** Horizontal distance from the centre of its post, or [Double.MAX_VALUE] without one. */
    private fun fromPost(entity: class_1297): Double {
        // Uses only x and z, measured to the block's centre: an entity at x 10.5, z 13.5 is 3.0
        // from a post at x 10, z 10.
        val post = post ?: return Double.MAX_VALUE
        val dx = entity.method_23317() - post.method_10263() - 0.5
        val dz = entity.method_23321() - post.method_10260() - 0.5
        return sqrt(dx * dx + dz * dz)
    }

    /** Says one of three random lines of the given kind to the player, in chat. */
    private fun speak(player: class_3222, line: String) {
        // Appends 0, 1 or 2 to the key, for example "message.tvd-vampires.guardian.warn.1", and
        // sends it as a chat line under its own name.
        val said = class_2561.method_43471("message.tvd-vampires.guardian." + line + "." + field_5974.method_43048(3))
        player.method_43496(class_2561.method_43469("chat.type.text", method_5476(), said))
        ModSounds.play(this, ModSounds.VAMPIRE_RUSH, 0.4f, 0.6f, 0.6, class_3419.field_15251)
    }

    /** Something the player did to the tree: the guardian attacks at once. */
    fun alarm(player: class_3222) {
        // Returns without effect for players for whom method_7337 or method_7325 is true, for a
        // player it already targets, and while knocked out.
        if (!isGuardian || player.method_7337() || player.method_7325() || method_5968() === player || isKnockedOut) return
        speak(player, "cut")
        // Recording the player as warned now means tickGuard will not warn them again before
        // attacking.
        warned[player.method_5667()] = field_6012
        method_5980(player)
    }

    private fun tickGuard() {
        // Runs on every server tick for guardians, from method_6007; an Original has no post and
        // skips all of it.
        val post = post ?: return
        val level = method_37908() as class_3218
        // With guardians turned off in the config, it reports the tree unguarded and calls
        // method_31472; method_6007 then stops the tick at its method_31481 check.
        if (!TvdConfig.WHITE_OAK_GUARDIAN.value) {
            WhiteOakGuardians.gone(level, post)
            method_31472()
            return
        }
        // Once a second it checks that WhiteOakGuardians still counts it as the guardian of its
        // tree, and calls method_31472 otherwise.
        if (field_6012 % 20 == 0 && !WhiteOakGuardians.isTheOne(level, this)) {
            method_31472()
            return
        }
        hunting = false
        val target = method_5968()
        // Drops a target that is dead, beyond LEASH from the post, or a player for whom
        // method_7337 or method_7325 is true, so it never chases far from the tree.
        if (target != null && (!target.method_5805() || fromPost(target) > LEASH ||
                target is class_1657 && (target.method_7337() || target.method_7325()))
        ) {
            method_5980(null)
            method_6015(null)
        }
        // Looks for new players only every 10 ticks, and only when idle and standing.
        if (field_6012 % 10 != 0 || isKnockedOut || method_5968() != null) return
        val range = TvdConfig.WHITE_OAK_GUARDIAN_RANGE.value.toDouble()
        // A range of 0 or less turns the warnings off; so does the difficulty
        // class_1267.field_5801, the same check isPrey applies to players.
        if (range <= 0.0 || level.method_8407() == class_1267.field_5801) return
        // Players near the post are warned first and attacked if they are still there after WARN_TICKS.
        for (player in level.method_18456()) {
            if (!player.method_5805() || player.method_7337() || player.method_7325()) continue
            // Within range horizontally and within 24 blocks of the post's height.
            if (fromPost(player) <= range && abs(player.method_23318() - post.method_10264()) <= 24.0) {
                val at = warned[player.method_5667()]
                if (at == null) {
                    warned[player.method_5667()] = field_6012
                    speak(player, "warn")
                    field_6206.method_6226(player, 30f, 30f)
                    continue
                }
                // A player first warned at tick 1000 is attacked at the first 10-tick check on or
                // after tick 1100, if still in range.
                if (field_6012 - at >= WARN_TICKS) {
                    speak(player, "attack")
                    method_5980(player)
                    // Only one player is taken as a target per check.
                    return
                }
                continue
            }
            // Out of range, an entry is kept until more than WARN_TICKS have passed, so a player
            // who steps out and back soon after is not warned again.
            if (warned.containsKey(player.method_5667()) && field_6012 - warned[player.method_5667()]!! > WARN_TICKS) {
                warned.remove(player.method_5667())
            }
        }
    }

    override fun method_6078(source: class_1282) {
        // Only on the server does it report a slain guardian to WhiteOakGuardians, along with its
        // post.
        super.method_6078(source)
        val post = post
        if (isGuardian && post != null && !method_37908().field_9236) {
            WhiteOakGuardians.slain(method_37908() as class_3218, post)
        }
    }

    /** Gives it a home at the bell; it stops hunting players. */
    fun settle(bell: class_2338) {
        // Giving it a home also makes ForageGoal, GoHomeGoal and mayHunt apply to it.
        home = bell
        huntsHumans = false
        method_5971()
    }

    // ---- synced data ----

    override fun method_5693() {
        // AGE starts at -1, meaning not yet rolled; method_6007 calls rollAge for non-guardians
        // while it stays below 0.
        super.method_5693()
        field_6011.method_12784(SKIN, 0)
        field_6011.method_12784(LEVEL, 1)
        field_6011.method_12784(AGE, -1)
        field_6011.method_12784(FLAGS, 0.toByte())
        field_6011.method_12784(STAKE, class_1799.field_8037)
    }

    val skin: Int get() = field_6011.method_12789(SKIN)
    fun getVampireLevel(): Int = field_6011.method_12789(LEVEL)
    var vampireLevel: Int
        @JvmName("vampireLevel") get() = getVampireLevel()
        @JvmName("vampireLevel") set(value) = setVampireLevel(value)
    fun getAgeDays(): Int = field_6011.method_12789(AGE)

    /** Guardians, NPCs without a rolled age and NPCs with ages turned off count as freshly turned. */
    fun getAgeTier(): AgeTier =
        if (!isGuardian && getAgeDays() >= 0 && TvdConfig.NPC_AGES.value) AgeTier.forDays(getAgeDays())
        else AgeTier.FRESHLY_TURNED

    /** Picks its age from the configured range, with its own range for daylight vampires. */
    private fun rollAge() {
        // The daylight range is used only when it is daylight and DAY_VAMPIRE_AGES is on. A max
        // below the min is raised to the min: min 50 and max 30 always give 50, while min 10 and
        // max 20 give 10 to 20.
        val day = isDaylight && TvdConfig.DAY_VAMPIRE_AGES.value
        val min = (if (day) TvdConfig.DAY_VAMPIRE_AGE_MIN.value else TvdConfig.NPC_AGE_MIN.value)
        val max = (if (day) TvdConfig.DAY_VAMPIRE_AGE_MAX.value else TvdConfig.NPC_AGE_MAX.value).coerceAtLeast(min)
        field_6011.method_12778(AGE, min + field_5974.method_43048(max - min + 1))
        // Stats depend on the age tier, so they are reapplied after a new age.
        applyStats()
    }

    /** Puts the age word in front of the name. */
    override fun method_23315(): class_2561 {
        // Guardians, unrolled ages and disabled ages keep the plain name; otherwise the age word
        // is put in front of it.
        val base = super.method_23315()
        return if (isGuardian || getAgeDays() < 0 || !TvdConfig.NPC_AGES.value) base
        else class_2561.method_43469("entity.tvd-vampires.aged", ageWord(), base)
    }

    /** A tier's custom name as it is, otherwise the translated word for the tier. */
    private fun ageWord(): class_2561 {
        // A custom tier name is used as literal text, not as a translation key.
        val tier = getAgeTier()
        return tier.customName
            ?.let { class_2561.method_43470(it) }
            ?: class_2561.method_43471("entity.tvd-vampires.age_word." + tier.key)
    }

    fun wearsRing(): Boolean = flag(FLAG_RING)

    val isStaked: Boolean get() = flag(FLAG_STAKED)
    fun stakedFromBehind(): Boolean = flag(FLAG_STAKED_BACK)
    val stakeInHeart: class_1799 get() = field_6011.method_12789(STAKE)

    /** Common NPCs are weaker than players; a werewolf bite weakens them further as it progresses. */
    private fun getWeakness(): Double = (if (isDaylight || isGuardian) 1.0 else WEAKNESS) *
        (1.0 - TvdConfig.BITE_WEAKNESS.value / 100.0 * WerewolfBite.progress(this))

    /**
     * Called when the venom changes, because getWeakness reads the bite's progress.
     */
    fun venomChanged() = applyStats()

    /**
     * Nonzero when any of the given bits are set.
     */
    private fun flag(bit: Int): Boolean = (field_6011.method_12789(FLAGS).toInt() and bit) != 0
    private fun setFlag(bit: Int, on: Boolean) {
        // Writes FLAGS only when the byte actually changes: 0x05 with FLAG_RING cleared becomes
        // 0x01.
        val cur = field_6011.method_12789(FLAGS).toInt()
        val next = if (on) cur or bit else cur and bit.inv()
        if (next != cur) field_6011.method_12778(FLAGS, next.toByte())
    }

    val isKnockedOut: Boolean get() = flag(FLAG_KNOCKED_OUT)
    val isChoking: Boolean get() = flag(FLAG_CHOKING)

    /** Chokes it for the given ticks: it lets go of its victim and cannot move. */
    fun choke(ticks: Int) {
        // Feeding ends first, so the victim is released before it is frozen; method_6007 clears
        // the flag once chokingUntil passes.
        endFeeding()
        chokingUntil = field_6012 + ticks
        setFlag(FLAG_CHOKING, true)
        field_6189.method_6340()
    }
    val isDesiccated: Boolean get() = flag(FLAG_DESICCATED)

    /** Drained of all its blood: it desiccates and is knocked out. */
    fun driedOut(by: class_1309) {
        // The flag stays until everySecond sees blood above 0 again; while it is set and blood is
        // 0, tickStarving applies the starving modifiers.
        setFlag(FLAG_DESICCATED, true)
        knockOut(DESICCATED_TICKS, by)
        ModSounds.play(this, ModSounds.DESICCATE, 1.0f, 1.0f, 0.6, class_3419.field_15251)
    }
    fun showsFace(): Boolean = flag(FLAG_FACE)

    /** How far it has fallen, 0 standing to 1 down, interpolated for rendering. */
    fun knockedOutAmount(partialTick: Float) =
        (knockAnimO + (knockAnim - knockAnimO) * partialTick).coerceIn(0f, 1f)

    /**
     * Level strength scaled by getWeakness. Grabs, struggle counts, resist times and canGrab all
     * compare against it.
     */
    fun feedingStrength(): Float =
        VampireStats.feedingStrength(getVampireLevel()) * getWeakness().toFloat()

    fun maxBlood(): Float = VampireStats.maxBlood(getVampireLevel())

    /**
     * Its blood is stored through Blood, like the blood of any other living thing.
     */
    private fun blood(): Float = Blood.get(this)
    private fun setBlood(value: Float) = Blood.set(this, value)

    private fun applyStats() {
        // The guardian branch scales only by the guardian config and ignores getWeakness and the
        // age tier; the other branch uses both.
        val l = getVampireLevel()

        if (isGuardian) {
            // Guardian health is (40 + bonus) × config% / 100, clamped to 1..1024: a bonus of 60
            // at 100% gives 100.
            method_5996(class_5134.field_23716)?.method_6192(
                ((40.0 + VampireStats.healthBonus(l, original = true)) *
                        TvdConfig.WHITE_OAK_GUARDIAN_HEALTH.value / 100.0).coerceIn(1.0, 1024.0),
            )
            method_5996(class_5134.field_23721)?.method_6192(
                (1.0 + VampireStats.attackBonus(l, original = true)) *
                        TvdConfig.WHITE_OAK_GUARDIAN_DAMAGE.value / 100.0,
            )
            // The speed bonus enters under a square root, so a bonus of 0.44 makes it 1.2 times as
            // fast.
            val walk = BASE_SPEED * sqrt(1.0 + VampireStats.speedBonus(l, original = true))
            method_5996(class_5134.field_23719)?.method_6192(walk)
            method_5996(class_5134.field_23718)?.method_6192(GUARDIAN_STEADINESS)
            // Lowers current health when the new maximum has dropped below it.
            if (method_6032() > method_6063()) method_6033(method_6063())
            return
        }
        val days = isDaylight
        // Daylight vampires are scaled by their own config values.
        val health = if (days) TvdConfig.DAY_VAMPIRE_HEALTH.value / 100.0 else 1.0
        val damage = if (days) TvdConfig.DAY_VAMPIRE_DAMAGE.value / 100.0 else 1.0
        // The age tier scales the level bonuses and adds its own flat bonuses.
        val age = getAgeTier()
        val grip = age.statMultiplier
        method_5996(class_5134.field_23716)?.method_6192(
            ((20.0 + (20.0 + VampireStats.healthBonus(l) * grip) * getWeakness() +
                    age.healthBonus) * health).coerceAtMost(1024.0),
        )
        // With an attack bonus of 2, grip 1 and weakness 0.6, base attack is (1 + 1.2) × 2.5 = 5.5
        // before the daylight and age terms.
        method_5996(class_5134.field_23721)?.method_6192(
            (1.0 + VampireStats.attackBonus(l) * grip * getWeakness()) * DAMAGE_SCALE * damage +
                    age.attackBonus * getWeakness(),
        )
        val speed = BASE_SPEED * sqrt(1.0 + VampireStats.speedBonus(l) * grip * getWeakness())
        method_5996(class_5134.field_23719)?.method_6192(speed)
        if (method_6032() > method_6063()) method_6033(method_6063())
    }

    private fun initialize() {
        // Set first, so the methods called below cannot start a second initialisation.
        initialized = true
        // method_43048(maxLevel()) gives 0..19, so the level is 1..20.
        field_6011.method_12778(LEVEL, 1 + field_5974.method_43048(maxLevel()))
        // One of the 12 common skins; GUARDIAN_SKIN is kept for guardians.
        val s = field_5974.method_43048(0xC)
        field_6011.method_12778(SKIN, s)
        // A coin flip decides whether it also hunts players.
        huntsHumans = field_5974.method_43056()
        applyStats()
        method_6033(method_6063())
        // Starts with 40 to 100 percent of its blood.
        setBlood(maxBlood() * (0.4f + field_5974.method_43057() * 0.6f))
        // A roll of 0.5 gives 0.4 + 0.3 = 70% of its blood, below HUNT_AT, so it starts out
        // hunting.
        hunting = blood() <= maxBlood() * HUNT_AT
    }

    override fun method_5943(
        level: class_5425, difficulty: class_1266,
        reason: class_3730, spawnData: class_1315?, dataTag: class_2487?,
    ): class_1315? {
        // Initialisation happens here at spawn. Entities created without it are initialised on
        // their first tick or by any setup method.
        val data = super.method_5943(level, difficulty, reason, spawnData, dataTag)
        if (!initialized) initialize()
        return data
    }

    fun setVampireLevel(level: Int) {
        if (!initialized) initialize()
        // Daylight vampires may go up to VampireStats.MAX_LEVEL; others stop at maxLevel. Health
        // is refilled to the new maximum.
        field_6011.method_12778(LEVEL, level.coerceIn(1, if (isDaylight) VampireStats.MAX_LEVEL else maxLevel()))
        applyStats()
        method_6033(method_6063())
    }

    fun makeDaylight() {
        if (!initialized) initialize()
        // isDaylight must be set before applyStats so the daylight health and damage multipliers
        // apply. An age already rolled is kept, because rollAge only runs while the age is below
        // 0.
        isDaylight = true
        setFlag(FLAG_RING, true)
        huntsHumans = false
        field_6011.method_12778(LEVEL, DAYLIGHT_LEVEL.coerceAtMost(VampireStats.MAX_LEVEL))
        applyStats()
        method_6033(method_6063())
    }

    // ---- the ring, put on and taken off like any other ring ----

    /** Drops the worn ring and everything it carries. */
    override fun method_6099(source: class_1282, looting: Int, killedByPlayer: Boolean) {
        // The worn ring is dropped as a new stack on top of the regular drops, then every
        // non-empty inventory slot is dropped.
        super.method_6099(source, looting, killedByPlayer)
        if (wearsRing()) method_5775(class_1799(ModItems.DAYLIGHT_RING))
        for (slot in 0 until inventory.method_5439()) {
            val stack = inventory.method_5441(slot)
            if (!stack.method_7960()) method_5775(stack)
        }
    }

    /**
     * Takes the ring off into its inventory, dropping it if there is no room. Guardians keep theirs.
     * @return true if a ring was taken off.
     */
    fun takeRingOff(): Boolean {
        // Guardians always keep their ring. What method_5491 hands back is dropped, which the doc
        // comment calls the part with no room.
        if (!wearsRing() || isGuardian) return false
        setFlag(FLAG_RING, false)
        val worn = inventory.method_5491(class_1799(ModItems.DAYLIGHT_RING))
        if (!worn.method_7960()) method_5775(worn)
        return true
    }

    /** @return true if there was a spare ring to put on. */
    fun hasRingToPutOn(): Boolean {
        // False while a ring is worn, even with spares in the inventory.
        if (wearsRing()) return false
        for (slot in 0 until inventory.method_5439()) {
            if (inventory.method_5438(slot).method_31574(ModItems.DAYLIGHT_RING)) return true
        }
        return false
    }

    /** Puts on a ring from its inventory. */
    fun putRingOn(): Boolean {
        if (wearsRing()) return false
        for (slot in 0 until inventory.method_5439()) {
            // Takes one ring from the first slot holding one and sets the flag.
            if (inventory.method_5438(slot).method_31574(ModItems.DAYLIGHT_RING)) {
                inventory.method_5434(slot, 1)
                setFlag(FLAG_RING, true)
                return true
            }
        }
        return false
    }

    /**
     * Always true, whatever the level or spawn reason.
     */
    override fun method_5979(level: class_1936, reason: class_3730): Boolean = true
    override fun method_5945(): Int = 1

    // ---- persistence ----

    override fun method_5652(tag: class_2487) {
        super.method_5652(tag)
        // Saving TvdInitialized keeps a reloaded NPC from being randomised again on its next tick.
        tag.method_10556("TvdInitialized", initialized)
        tag.method_10569("VampireLevel", getVampireLevel())
        tag.method_10569("AgeDays", getAgeDays())
        tag.method_10569("Skin", skin)
        tag.method_10556("HuntsHumans", huntsHumans)
        tag.method_10556("Hunting", hunting)
        tag.method_10556("Daylight", isDaylight)
        tag.method_10556("WearsRing", wearsRing())
        tag.method_10566("Inventory", inventory.method_7660())
        home?.let { tag.method_10544("TvdHome", it.method_10063()) }
        if (isGuardian) {
            // Only a guardian writes its post; an Original has none and is marked by TvdOriginal
            // instead.
            post?.let { tag.method_10544("TvdGuardPost", it.method_10063()) }
        }
        // A guardian with no post is an Original.
        if (isGuardian && post == null) tag.method_10556("TvdOriginal", true)

        // Venom fields are written only while bitten; on load a missing WerewolfBite reads as -1.
        if (werewolfBite != -1L) {
            tag.method_10544("WerewolfBite", werewolfBite)
            tag.method_10569("WerewolfBitePart", werewolfBitePart)
            tag.method_10556("UpgradedVenom", upgradedVenom)
        }
        // Only a dagger stays in across a reload; a stake does not.
        if (isDaggered) tag.method_10566("TvdDagger", stakeInHeart.method_7953(class_2487()))
    }

    override fun method_5749(tag: class_2487) {
        super.method_5749(tag)
        // The dagger goes back into STAKE with the staked flag set but stakedUntil left at 0, so
        // it never runs out after a reload.
        if (tag.method_10545("TvdDagger")) {
            field_6011.method_12778(STAKE, class_1799.method_7915(tag.method_10562("TvdDagger")))
            setFlag(FLAG_STAKED, true)
        }
        initialized = tag.method_10577("TvdInitialized")
        // isDaylight is read before the ring and the level, because both of those depend on it.
        isDaylight = tag.method_10577("Daylight")
        // Without a ring tag, daylight vampires wear one.
        setFlag(FLAG_RING, if (tag.method_10545("WearsRing")) tag.method_10577("WearsRing") else isDaylight)
        // First clamped as a non-guardian; guardians are clamped again below once isGuardian is
        // known.
        field_6011.method_12778(LEVEL, tag.method_10550("VampireLevel").coerceIn(1, if (isDaylight) VampireStats.MAX_LEVEL else maxLevel()))
        // Without an age, it is rolled on the next tick.
        field_6011.method_12778(AGE, if (tag.method_10545("AgeDays")) tag.method_10550("AgeDays") else -1)
        post = if (tag.method_10545("TvdGuardPost")) class_2338.method_10092(tag.method_10537("TvdGuardPost")) else null
        // Either a saved post or the TvdOriginal mark restores a guardian.
        isGuardian = post != null || tag.method_10577("TvdOriginal")
        // Guardians always wear the guardian skin.
        field_6011.method_12778(SKIN, if (isGuardian) GUARDIAN_SKIN else tag.method_10550("Skin").coerceIn(0, 11))
        if (isGuardian) {
            // Re-reads the level with the guardian's wider cap, undoing the maxLevel clamp above.
            field_6011.method_12778(LEVEL, tag.method_10550("VampireLevel").coerceIn(1, VampireStats.MAX_LEVEL))
            post?.let { method_18408(it, 10) }
        }
        huntsHumans = tag.method_10577("HuntsHumans")
        hunting = tag.method_10577("Hunting")
        if (tag.method_10545("Inventory")) inventory.method_7659(tag.method_10554("Inventory", 10))
        home = if (tag.method_10545("TvdHome")) class_2338.method_10092(tag.method_10537("TvdHome")) else null

        werewolfBite = if (tag.method_10545("WerewolfBite")) tag.method_10537("WerewolfBite") else -1L
        werewolfBitePart = tag.method_10550("WerewolfBitePart")
        upgradedVenom = tag.method_10577("UpgradedVenom")
        // Stats are applied after every field is restored, since they depend on level, age,
        // guardian and venom state. The MAKE_ keys are handled last so they override what was
        // loaded.
        applyStats()
        if (tag.method_10577(MAKE_DAYLIGHT)) makeDaylight()
        if (tag.method_10577(MAKE_ORIGINAL)) makeOriginal()

    }

    // ---- behaviour ----

    /** Whether it would feed on the target: never on vampires, villagers, monsters, golems or bloodless things. */
    fun isPrey(target: class_1309): Boolean {
        // Checks run from cheapest to most specific. Any failure rules the target out, so the last
        // line only decides between players and everything else.
        if (!target.method_5805() || target === this || target is class_1531) return false
        if (VampireWitnesses.isVampire(target)) return false
        if (target is class_3988 || target is class_1569 || target is class_1480) return false
        if (target is class_1421 || target is class_1432) return false
        if (Blood.isBloodless(target)) return false
        if (Blood.get(target) <= 0f) return false
        if (!TvdConfig.canFeedOn(target)) return false
        // Someone else is already feeding on it, or it has no heart.
        if (BloodFeeding.isHeld(target) || VampireRip.isHeartless(target)) return false
        // Players are prey only for a vampire that hunts humans and is not daylight, and not for
        // players for whom method_7337 or method_7325 is true or at difficulty
        // class_1267.field_5801.
        return target !is class_1657 || (huntsHumans && !isDaylight && !target.method_7337() && !target.method_7325() && method_37908().method_8407() != class_1267.field_5801)
    }

    override fun method_18395(target: class_1309): Boolean =
        super.method_18395(target) && (isGuardian || !VampireOriginals.untouchable(target)) &&
            when {
                // Never the one it is fleeing from; always what method_6065() returns; and prey
                // only while hunting, while anything that is not prey passes.
                isFleeing() && target.method_5667() == fleeFrom -> false
                target === method_6065() -> true
                // Prey is only a target while it is hunting.
                else -> hunting || !isPrey(target)
            }

    /**
     * Both parts are needed: fleeUntil in the future and a set fleeFrom.
     */
    private fun isFleeing(): Boolean = fleeUntil > field_6012 && fleeFrom != null

    /** Only guardians may target what [VampireOriginals] makes untouchable. */
    override fun method_5980(target: class_1309?) {
        // An untouchable target becomes null for non-guardians, so every call here, including the
        // goal selectors' calls, goes through this filter.
        super.method_5980(if (isGuardian || !VampireOriginals.untouchable(target)) target else null)
    }

    /** Keeps going after the player until it is too far away or out of reach. */
    fun ambush(player: class_1657) {
        // Sets the target once; tickAmbush then re-applies it on each tick.
        ambushing = player.method_5667()
        method_5980(player)
    }

    fun giveRing() {
        // Only sets the flag; nothing is taken from or added to the inventory.
        setFlag(FLAG_RING, true)
    }

    private fun tickAmbush() {
        val uuid = ambushing ?: return
        // Only a player looked up by UUID in the server level counts, so the ambush ends once the
        // player leaves it.
        val quarry = (method_37908() as class_3218).method_18470(uuid)
        // 48 × 48 is compared with squared distance, so the ambush ends beyond 48 blocks.
        if (quarry == null || !quarry.method_5805() || quarry.method_7337() || quarry.method_7325() || method_5858(quarry) > 48.0 * 48.0) {
            ambushing = null
            return
        }
        // Re-targets on each tick, but never while knocked out or fleeing.
        if (method_5968() !== quarry && !isKnockedOut && !isFleeing()) method_5980(quarry)
    }

    /** A werewolf, or a player, in wolf form. */
    private fun isWolf(entity: class_1309): Boolean = when (entity) {
        is WerewolfEntity -> !entity.isHuman && entity.changeLeft == 0
        is class_1657 -> Werewolfism.inWolfForm(entity) && !entity.method_7337() && !entity.method_7325()
        else -> false
    }

    /** Compelled to stand still, or held in a gaze. */
    private fun compelledStill(): Boolean =
        VampireCompulsion.isStill(this) || VampireCompulsion.isHeldInGaze(this)

    override fun method_5959() {
        // Lower numbers take precedence. FleeGoal and SeekShadeGoal share priority 1 with the same
        // control, so whichever runs first keeps it.
        field_6201.method_6277(0, class_1347(this))
        field_6201.method_6277(1, FleeGoal())
        field_6201.method_6277(1, SeekShadeGoal())
        // Holds it still while it is knocked out or staked.
        field_6201.method_6277(2, object : class_1352() {
            init {
                method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406))
            }

            override fun method_6264(): Boolean = isKnockedOut || isStaked

            override fun method_6268() { field_6189.method_6340() }
        })

        field_6201.method_6277(3, HuntGoal())
        field_6201.method_6277(4, GoHomeGoal())
        field_6201.method_6277(4, GuardGoal())
        field_6201.method_6277(4, ForageGoal())
        field_6201.method_6277(5, class_1394(this, 0.6))
        field_6201.method_6277(6, class_1361(this, class_1657::class.java, 8.0f))
        field_6201.method_6277(7, class_1376(this))

        // Second priority: prey only while hunting and allowed to by mayHunt, and wolves near its
        // post, or anywhere if it has no post.
        field_6185.method_6277(1, class_1399(this))
        // Prey, while it is hunting and allowed to.
        field_6185.method_6277(2, class_1400(this, class_1309::class.java, 10, true, false) { t ->
            hunting && mayHunt() && isPrey(t)
        })
        // Wolves, near its post if it has one.
        field_6185.method_6277(2, class_1400(this, class_1309::class.java, 10, true, false) { t ->
            isWolf(t) && (post == null || fromPost(t) <= HOME_RANGE)
        })
    }

    override fun method_5773() {
        super.method_5773()
        // Client side: ease the knocked-out pose in and out.
        if (method_37908().field_9236) {
            knockAnimO = knockAnim
            knockAnim = if (isKnockedOut) (knockAnim + 1f / KNOCK_ANIM_TICKS).coerceAtMost(1f)
            else (knockAnim - 1f / KNOCK_ANIM_TICKS).coerceAtLeast(0f)
        }
    }

    override fun method_6007() {
        super.method_6007()
        // Everything below runs on the server only.
        if (method_37908().field_9236) return
        if (!initialized) initialize()
        // Guardians never roll an age, so their tier stays FRESHLY_TURNED.
        if (getAgeDays() < 0 && !isGuardian) rollAge()

        if (attackCooldown > 0) attackCooldown--

        if (knockedOutUntil in 1..field_6012) wakeUp()
        if (isKnockedOut && field_6012 % 10 == 0) VampireConditions.pullOutOfFire(this)
        if (chokingUntil in 1..field_6012) { chokingUntil = 0; setFlag(FLAG_CHOKING, false) }
        // While choking, vertical velocity is held at 0 or below, so it can fall but not rise.
        if (isChoking) {
            field_6189.method_6340()
            method_18799(class_243(0.0, method_18798().field_1351.coerceAtMost(0.0), 0.0))
        }
        // A dagger leaves stakedUntil at 0, so only a stake kills it here.
        if (stakedUntil in 1..field_6012) dieOfStake()
        tickTrapped()
        tickAmbush()
        if (isGuardian) tickGuard()
        // tickGuard may have called method_31472; the rest of the tick is skipped when
        // method_31481() is true.
        if (method_31481()) return

        if (field_6012 % 10 == 0) tickStarving()

        // If something is feeding on it or its heart is gone, its own feeding ends instead of
        // advancing.
        if (BloodFeeding.isHeld(this) || VampireRip.isHeartless(this)) endFeeding() else tickFeeding()

        if (field_6012 % 20 == 0) everySecond()

        tickBossBar()

        // Shows its vampire face while feeding, or while going after a target within 16 blocks.
        val target = method_5968()
        // The face shows while feeding, or within 16 blocks of a live target it is hunting,
        // guarding against or answering through method_6065().
        setFlag(FLAG_FACE, feeding != null || (target != null && target.method_5805() && (hunting || isGuardian || method_6065() === target) && method_5858(target) < 16.0 * 16.0))

        // The freeze is skipped while field_6235 is not 0.
        if (compelledStill() && field_6235 == 0) {
            field_6189.method_6340()
            method_18799(class_243(0.0, method_18798().field_1351.coerceAtMost(0.0), 0.0))
        }
    }

    /** A desiccated NPC without blood gets slower and weaker by the configured shares. */
    private fun tickStarving() {
        // Checked every 10 ticks. The modifier is added once and removed once it is desiccated
        // with blood again or no longer desiccated.
        val starving = isDesiccated && blood() <= 0f
        for ((attribute, percent) in listOf(
            class_5134.field_23719 to TvdConfig.DESICCATED_NPC_SPEED.value,
            class_5134.field_23721 to TvdConfig.DESICCATED_NPC_DAMAGE.value,
        )) {
            val inst = method_5996(attribute) ?: continue
            val has = inst.method_6199(STARVING) != null
            when {
                // The amount is percent / 100 - 1, so a configured 60 gives -0.4.
                starving && !has -> inst.method_26835(class_1322(STARVING, "Starving", percent / 100.0 - 1.0, class_1322.class_1323.field_6331))
                !starving && has -> inst.method_6200(STARVING)
            }
        }
    }

    private fun everySecond() {
        // Sun damage comes first, so sunSeconds is current when the regeneration check reads it.
        tickSun()
        tickVenom()

        val max = maxBlood()

        // Guardians never thirst.
        if (isGuardian) setBlood(max)

        // Thirst: a share of its blood every five seconds.
        if (field_6012 % 100 == 0) setBlood((blood() - max * THIRST_PER_STEP).coerceAtLeast(0f))

        // With max blood 20, hunting starts at 15 or less.
        if (!hunting && blood() <= max * HUNT_AT) hunting = true

        if (blood() > 0f) setFlag(FLAG_DESICCATED, false)

        // Regenerates at the cost of blood; not while in the sun.
        if (method_5805() && method_6032() < method_6063() && blood() > 0f && sunSeconds == 0 && !Vervain.blocksHealing(this)) {
            // Regen 1, weakness 0.6 and no extra regen heal 0.6 and cost 0.15 blood; healing is
            // capped at the missing health.
            val heal = (VampireStats.regenPerSecond(getVampireLevel()) *
                getWeakness().toFloat() + getAgeTier().extraRegen).coerceAtMost(method_6063() - method_6032())
            method_6025(heal)
            setBlood((blood() - heal * REGEN_BLOOD_COST).coerceAtLeast(0f))
        }
        // Without blood it is slow and weak.
        if (blood() <= 0f) {
            // Both effects last 40 ticks and are renewed every 20, so they do not lapse while
            // blood stays at 0.
            method_6092(class_1293(class_1294.field_5909, 40, 1, false, false))
            method_6092(class_1293(class_1294.field_5911, 40, 1, false, false))
        }
    }

    /** A werewolf bite that has run its course kills it; a guardian shakes off ordinary venom. */
    private fun tickVenom() {

        // Does nothing unless bitten and alive.
        if (werewolfBite == -1L || !method_5805()) return

        if (isGuardian && !upgradedVenom) {
            // A guardian's ordinary venom clears once it has run its course, and its stats return
            // to full.
            if (WerewolfBite.progress(this) >= 1f) { werewolfBite = -1L; applyStats() }
            return
        }

        if (WerewolfBite.progress(this) >= 1f) {
            // Knockout and hurt cooldown are cleared so the damage lands. deathOverride refuses a
            // knockout while werewolfBite is set, so it dies.
            field_6008 = 0; knockedOutUntil = 0; setFlag(FLAG_KNOCKED_OUT, false)
            method_5643(VampireCombat.source(this, if (upgradedVenom) VampireCombat.UPGRADED_VENOM else VampireCombat.WEREWOLF_VENOM), Float.MAX_VALUE)
        } else if (field_6012 % 200 == 0) {
            // The weakness grows with the bite's progress.
            applyStats()
        }
    }

    fun isSunExposed(): Boolean {
        val level = method_37908()
        // A ring protects unless WitchMagic.ringDispelled says otherwise; with method_8530() false
        // it is never exposed.
        if (wearsRing() && !WitchMagic.ringDispelled(this) || !level.method_8530()) return false
        if (method_5637()) return false
        if (!level.method_8597().comp_642()) return false
        if (WitchMagic.sunWarded(this)) return false
        if (BloodMoon.shadesSun(level)) return false
        // Finally the eye-level block must pass method_8311 and method_5718() must be above 0.5.
        return level.method_8311(class_2338.method_49637(method_23317(), method_23320(), method_23321())) && method_5718() > 0.5f
    }

    private fun tickSun() {
        if (method_5805() && isSunExposed()) {
            // Sun damage is max(3, 6% of max health) times 1 + 0.2 per extra second. At max health
            // 100 in the third second that is 6 × 1.4 = 8.4, before the tier's multiplier.
            sunSeconds++
            method_5639(3)
            // The longer it stays in the sun, the harder it burns.
            val damage = max(SUN_DAMAGE, method_6063() * SUN_HEALTH_SHARE) *
                (1f + SUN_BUILD_UP * (sunSeconds - 1)) * getAgeTier().sunMultiplier
            // Let the damage through the hurt cooldown.
            field_6008 = 0
            method_5643(VampireCombat.source(this, Sunlight.SUNLIGHT), damage)
            ModSounds.play(this, ModSounds.SUN_BURN, 0.7f, 1.0f, 0.6, class_3419.field_15251)
            (method_37908() as? class_3218)?.method_14199(class_2398.field_11237, method_23317(), method_23323(0.6), method_23321(), 6, 0.25, 0.4, 0.25, 0.02)
        } else sunSeconds = 0
    }

    /**
     * A punch, with knockback scaled by its level and [getWeakness]; guardians hit harder.
     */
    private fun strike(target: class_1309) {
        if (VampireCompulsion.isHeldInGaze(this) || isChoking) return
        method_6104(class_1268.field_5808)
        if (method_6121(target)) {
            val yaw = Math.toRadians(method_36454().toDouble())
            val knockback = if (isGuardian) 1.5 else 1.0
            // Knockback scales with level and getWeakness, times 1.5 for guardians, in the
            // direction given by its yaw.
            target.method_6005(VampireStats.punchKnockback(getVampireLevel()) * getWeakness() * knockback, sin(yaw), -cos(yaw))
            target.field_6037 = true
        }
        // 10 + 0..4, so 10 to 14 ticks before the next strike, pounce or grab.
        attackCooldown = STRIKE_COOLDOWN + field_5974.method_43048(STRIKE_COOLDOWN_SPREAD)
        // Stands still for a moment after the blow.
        standUntil = field_6012 + STAND_TICKS + field_5974.method_43048(STAND_SPREAD)
    }

    /**
     * No attack lands while it is knocked out or held in a gaze, including those started by
     * strike.
     */
    override fun method_6121(target: class_1297): Boolean =
        if (isKnockedOut || VampireCompulsion.isHeldInGaze(this)) false else super.method_6121(target)

    /** When it wants to move but has been stuck in place for a while, it leaps. */
    private fun tickTrapped() {
        // Counts down whether or not it is stuck.
        if (leapCooldown > 0) leapCooldown--
        if (leapt && method_24828() && leapCooldown < LEAP_COOLDOWN - 5) leapt = false
        // Keep the forward carry through the air.
        if (leapt && !method_24828() && method_18798().method_37267() < 0.27) {
            method_18799(class_243(leapDirection.field_1352 * LEAP_FORWARD, method_18798().field_1351, leapDirection.field_1350 * LEAP_FORWARD))
        }

        val target = method_5968()
        // It wants to move when a live target is more than 6.0 away by method_5858 or when
        // navigation reports method_23966().
        val wantsToGo = (target != null && target.method_5805() && method_5858(target) > 6.0) || field_6189.method_23966()
        // Off the ground, idle, unable to move, feeding, in water by method_5799 or compelled
        // still: the stuck count resets.
        if (!method_24828() || !wantsToGo || method_6062() || feeding != null || method_5799() || compelledStill()) {
            stuckFrom = method_19538()
            stuckTicks = 0
            return
        }


        // Moving more than 1.5 from stuckFrom by method_1025 starts a new count from here.
        if (method_19538().method_1025(stuckFrom) > 1.5) {
            stuckFrom = method_19538(); stuckTicks = 0
            return
        }


        stuckTicks++
        if (stuckTicks >= CORNERED_TICKS && leapCooldown <= 0) {
            stuckTicks = 0
            leapCooldown = LEAP_COOLDOWN
            leapt = true

            // Towards the target, or in a random direction without one.
            val toward = target?.method_19538() ?: method_19538().method_1031((field_5974.method_43058() - 0.5), 0.0, field_5974.method_43058() - 0.5)
            val it = toward.method_1020(method_19538())
            // Only the horizontal part is normalised; a near-zero vector becomes zero, so the leap
            // goes straight up.
            val dir = class_243(it.field_1352, 0.0, it.field_1350).let { f -> if (f.method_1027() > 1.0E-4) f.method_1029() else class_243.field_1353 }
            leapDirection = dir
            method_18799(class_243(dir.field_1352 * LEAP_FORWARD, LEAP_UP, dir.field_1350 * LEAP_FORWARD))
            field_6007 = true
            method_24830(false)
            method_6100(false)
            field_6189.method_6340()
            ModSounds.play(this, ModSounds.VAMPIRE_RUSH, 0.7f, 0.9f, 0.6, class_3419.field_15251)
            (method_37908() as? class_3218)?.method_14199(class_2398.field_11204, method_23317(), method_23318() + 0.1, method_23321(), 10, 0.3, 0.05, 0.3, 0.05)
        }
    }

    /** Jumps at the target. */
    private fun pounce(target: class_1309) {
        // Does nothing while compelled still or when standing on the target's x and z.
        if (compelledStill()) return
        val to = class_243(target.method_23317() - method_23317(), 0.0, target.method_23321() - method_23321())
        if (to.method_1027() < 1.0E-4) return
        val dir = to.method_1029()
        // 0.85 along the horizontal direction and 0.38 upward, a lower and shorter jump than a
        // leap.
        method_18799(class_243(dir.field_1352 * POUNCE_SPEED, POUNCE_LIFT, dir.field_1350 * POUNCE_SPEED))
        field_6007 = true
        method_24830(false)
        method_6100(false)
        ModSounds.play(this, ModSounds.VAMPIRE_RUSH, 0.5f, 1.2f, 0.6, class_3419.field_15251)
    }

    // ---- taking damage ----

    override fun method_5643(source: class_1282, amount: Float): Boolean {
        // A hit of at least 1 that lands makes it let go, so sun damage of at least 3 per second
        // also ends feeding.
        val hit = super.method_5643(source, amount)
        // A real hit makes it let go of its victim.
        if (hit && feeding != null && amount >= 1f) endFeeding()
        return hit
    }

    /**
     * After getting up only sources in tag class_8103.field_42242 hurt it. While knocked out only
     * what VampireCombat.hurtsKnockedOut allows does.
     */
    override fun method_5679(source: class_1282): Boolean = when {
        // Briefly invulnerable after getting up.
        field_6012 < invulnerableUntil && !source.method_48789(class_8103.field_42242) -> true
        isKnockedOut && !VampireCombat.hurtsKnockedOut(source, this) -> true
        else -> super.method_5679(source)
    }

    /**
     * Called on death; returns true if it is knocked out instead of dying.
     */
    fun deathOverride(source: class_1282): Boolean {
        // A guardian dies only to white oak, unless WitchMagic.oakProof protects it, or to a
        // stake, the class_8103.field_42242 tag, nature pain, enchanted thorns or upgraded venom;
        // anything else knocks it out.
        if (isGuardian) {
            return when {
                VampireCombat.isWhiteOakKill(source) && !WitchMagic.oakProof(this) -> false
                source.method_49708(VampireCombat.STAKED) || source.method_48789(class_8103.field_42242) -> false
                source.method_49708(VampireCombat.key("nature_pain")) -> false
                source.method_49708(VampireCombat.key("enchanted_thorns")) -> false
                source.method_49708(VampireCombat.UPGRADED_VENOM) -> false
                else -> {
                    method_6033(1f)
                    // Losing its heart keeps it down for HEART_REGROW_TICKS; other blows keep it
                    // down for 100 ticks.
                    knockOut(if (source.method_49708(VampireCombat.HEART_RIP)) HEART_REGROW_TICKS else 100, source.method_5529() as? class_1309)
                    true
                }
            }
        }
        // Common NPCs die to what VampireCombat.canKillVampire accepts, to anything while bitten,
        // or when VampireCombat.burnsDown holds. Otherwise they are left at 1 health and knocked
        // out.
        if (VampireCombat.canKillVampire(source) || werewolfBite != -1L || VampireCombat.burnsDown(this, source)) return false
        method_6033(1f)
        VampireCombat.stakeHint(source, this)
        knockOut(100, source.method_5529() as? class_1309)
        return true
    }

    /**
     * Knocks it out for the given ticks. It remembers who did it, and flees from anyone who knocks
     * it out twice within a minute.
     */
    fun knockOut(ticks: Int, attacker: class_1309? = null) {
        // A longer knockout already running is never shortened and the attacker is not recorded:
        // down until 1500 at tick 1000, knockOut(100) does nothing.
        if (knockedOutUntil > field_6012 + ticks) return

        val wasStanding = !isKnockedOut
        knockedOutUntil = field_6012 + ticks; setFlag(FLAG_KNOCKED_OUT, true)
        endFeeding()
        field_6189.method_6340(); method_5980(null)

        if (attacker != null && attacker !== this) {
            grudge = attacker.method_5667()
            // Knockouts at ticks 100 and 900 count 2, because 800 < 1200, and start a flight
            // lasting until 400 ticks after waking. At 100 and 1400 the count resets to 1.
            val (count, last) = knockouts[attacker.method_5667()] ?: 0 to 0
            val n = if (field_6012 - last < REPEAT_KNOCKOUT_TICKS) count + 1 else 1
            knockouts[attacker.method_5667()] = n to field_6012
            // Guardians keep count but never flee.
            if (n >= FLEE_AFTER_KNOCKOUTS && !isGuardian) {
                fleeFrom = attacker.method_5667(); fleeUntil = knockedOutUntil + FLEE_TICKS
            }
        }

        // The sound plays only on falling, not when an ongoing knockout is extended.
        if (wasStanding) ModSounds.play(this, ModSounds.KNOCKOUT, 1f, 1f, 0.2, class_3419.field_15251)
    }

    fun wake() {
        // Does nothing unless it is down.
        if (isKnockedOut) wakeUp()
    }

    private fun wakeUp() {
        knockedOutUntil = 0
        setFlag(FLAG_KNOCKED_OUT, false)
        // 30 ticks of invulnerability, so it is not knocked straight back down.
        invulnerableUntil = field_6012 + GET_UP_INVULNERABLE_TICKS
        ModSounds.play(this, ModSounds.WAKE, 0.8f, 1.05f, 0.8, class_3419.field_15251)
        // Goes after whoever knocked it out, if they are still close.
        val grudge = grudge
        val enemy = grudge?.let { (method_37908() as? class_3218)?.method_14190(it) as? class_1309 }
        // The grudge is cleared whether or not it attacks.
        this.grudge = null
        // Goes after the last attacker only within 32 blocks, when not fleeing, and not players
        // for whom method_7337 or method_7325 is true.
        if (enemy != null && enemy.method_5805() && method_5858(enemy) < 32.0 * 32.0 &&
            !isFleeing() && (enemy !is class_1657 || (!enemy.method_7337() && !enemy.method_7325()))
        ) {
            method_6015(enemy)
            method_5980(enemy)
        }
    }

    override fun method_5650(reason: class_1297.class_5529) {
        // On the server it releases its victim and calls method_14094 on the bar before super
        // runs.
        if (!method_37908().field_9236) {
            endFeeding()
            bossBar?.method_14094()
        }
        super.method_5650(reason)
    }

    /**
     * Daylight vampires always show a boss bar; guardians only while fighting.
     */
    private fun tickBossBar() {
        // Daylight vampires show it while the config allows; guardians only with a target, while
        // down, or for GUARDIAN_BAR_TICKS after method_6117().
        val shown = method_5805() && ((isDaylight && TvdConfig.DAY_VAMPIRE_BOSS_BAR.value) ||
            (isGuardian && (method_5968() != null || isKnockedOut || field_6012 - method_6117() < GUARDIAN_BAR_TICKS) &&
                TvdConfig.WHITE_OAK_GUARDIAN_BOSS_BAR.value))
        if (!shown) {
            bossBar?.method_14094()
            return
        }
        val bar = bossBar ?: class_3213(bossName(), class_1259.class_1260.field_5784, class_1259.class_1261.field_5791)
            .also { it.method_5406(false); bossBar = it }
        // Progress is updated on every tick: 45 of 60 health shows 0.75.
        bar.method_5408((method_6032() / method_6063()).coerceIn(0f, 1f))
        // The name and the set of players are refreshed only every 10 ticks.
        if (field_6012 % 10 != 0) return

        bar.method_5413(bossName())
        val level = method_37908() as? class_3218 ?: return
        for (player in level.method_18456()) {
            val close = player.method_5805() && !player.method_7325() && player.method_5858(this) < BOSS_BAR_RANGE * BOSS_BAR_RANGE
            if (close) bar.method_14088(player) else bar.method_14089(player)
        }
        // Players who have left this level.
        for (shed in bar.method_14092().toList()) if (shed.method_37908() !== level) bar.method_14089(shed)
    }

    /**
     * The custom name if it has one, otherwise the guardian or daylight vampire name, marked with [BOSS_BAR_MARK].
     */
    private fun bossName(): class_2561 {
        // A name from method_5797() takes precedence. Otherwise guardians get the guardian name,
        // and daylight vampires the daylight name, with the age word while ages are on.
        val base = when {
            method_16914() -> method_5797()!!.method_27661()
            isGuardian -> class_2561.method_43471("entity.tvd-vampires.vampire.guardian")
            getAgeDays() >= 0 && TvdConfig.NPC_AGES.value ->
                class_2561.method_43469("entity.tvd-vampires.aged", ageWord(),
                    class_2561.method_43471("entity.tvd-vampires.vampire.daylight"))
            else -> class_2561.method_43471("entity.tvd-vampires.vampire.daylight")
        }
        return base.method_27694 { st -> st.method_10975(BOSS_BAR_MARK) }
    }

    // ---- being dealt with ----

    override fun method_6062(): Boolean = super.method_6062() || isKnockedOut || isStaked
    override fun method_33190(): Boolean = !isKnockedOut && super.method_33190()

    /**
     * Drives a stake into its heart. It has to be weak enough first; a guardian needs white oak.
     * It dies when the stake's time runs out.
     */
    fun stakeBy(player: class_3222, stack: class_1799): class_1269 {
        // Returns class_1269.field_5811 when already staked, and class_1269.field_5814 after a
        // message when refused.
        if (isStaked) return class_1269.field_5811

        if (isGuardian && !StakeItem.isWhiteOak(stack)) {
            VampireAbilities.message(player, "guardian_needs_white_oak"); return class_1269.field_5814
        }
        val from = VampireAbilities.isBehind(player, this)
        // Weak enough means knocked out, below VampireStats.STAKE_ONE_SHOT_BELOW_LEVEL, or at or
        // below stakeableHealth's share of max health: 10 of 40 at 0.25.
        val weak = isKnockedOut || getVampireLevel() < VampireStats.STAKE_ONE_SHOT_BELOW_LEVEL ||
            method_6032() <= method_6063() * VampireStakes.stakeableHealth(player, from)
        if (!weak) {
            VampireAbilities.message(player, "stake_not_weak"); return class_1269.field_5814
        }

        player.method_23667(class_1268.field_5808, true)
        VampireAbilities.sendAction(player, this, VampireAbilities.ACTION_STAKE)
        ModSounds.play(this, ModSounds.STAKE_HIT, 1f, 1f, 0.65, class_3419.field_15251)
        BloodParticles.burst(this, 1, method_23317(), method_23323(0.62), method_23321(), 16, 0.12, 0.15)
        BloodParticles.burst(this, 0, method_23317(), method_23323(0.62), method_23321(), 6, 0.1, 0.0)

        // Only one item of the stack goes in; the player's stack shrinks unless
        // player.method_31549().field_7477 is set.
        field_6011.method_12778(STAKE, stack.method_46651(1))
        if (!player.method_31549().field_7477) stack.method_7934(1)
        setFlag(FLAG_STAKED, true)
        setFlag(FLAG_STAKED_BACK, from)
        // The stake kills after the tier's stakeSeconds, for example 10 seconds become 200 ticks.
        stakedUntil = field_6012 + getAgeTier().stakeSeconds * 20
        stakedBy = player.method_5667()

        VampireStakes.drove(player, this)
        endFeeding()
        field_6189.method_6340()
        method_5980(null)
        player.method_7353(class_2561.method_43469("message.tvd-vampires.staked", method_5476()), true)
        return class_1269.field_5812
    }

    /** Staked with the white oak ash dagger. */
    val isDaggered: Boolean get() = isStaked && stakeInHeart.method_31574(ModItems.WHITE_OAK_ASH_DAGGER)

    /**
     * Daggers a guardian: it does not die of it, but stays down until the dagger is pulled out.
     */
    fun daggerBy(player: class_3222, stack: class_1799): class_1269 {
        if (isStaked) return class_1269.field_5811
        // Only guardians take a dagger, and only when down or below 30% of max health: under 12 of
        // 40.
        if (!isGuardian) {
            VampireAbilities.message(player, "dagger_not_original"); return class_1269.field_5814
        }
        if (!isKnockedOut && method_6032() >= method_6063() * 0.3f) {
            VampireAbilities.message(player, "dagger_too_strong", method_5476()); return class_1269.field_5814
        }

        player.method_23667(class_1268.field_5808, true)
        VampireAbilities.sendAction(player, this, VampireAbilities.ACTION_STAKE, VampireDaggers.OUTCOME_DAGGER)
        ModSounds.play(this, ModSounds.STAKE_HIT, 1.2f, 0.8f, 0.65, class_3419.field_15251)
        ModSounds.play(this, ModSounds.DESICCATE, 1.0f, 0.8f, 0.6, class_3419.field_15251)
        (method_37908() as? class_3218)?.method_14199(
            class_2398.field_22247, method_23317(), method_23323(0.6), method_23321(), 40, 0.3, 0.4, 0.3, 0.02
        )
        BloodParticles.burst(this, 1, method_23317(), method_23323(0.62), method_23321(), 14, 0.1, 0.15)

        field_6011.method_12778(STAKE, stack.method_46651(1))
        if (!player.method_31549().field_7477) stack.method_7934(1)
        setFlag(FLAG_STAKED, true)
        setFlag(FLAG_STAKED_BACK, false)
        // dieOfStake never fires for 0, so it stays down until pullStakeOut.
        stakedUntil = 0 // A dagger never runs out.
        stakedBy = player.method_5667()

        VampireStakes.drove(player, this)
        endFeeding()
        field_6189.method_6340()
        method_5980(null)
        player.method_7353(class_2561.method_43469("message.tvd-vampires.daggered", method_5476()), true)
        return class_1269.field_5812
    }

    /** Pulls the stake or dagger out and gives it to the player, dropping it if there is no room. */
    fun pullStakeOut(player: class_3222): class_1269 {
        if (!isStaked) return class_1269.field_5811
        val dagger = isDaggered
        // Copied before clearStake empties STAKE; the copy goes to the player, or is dropped if
        // the inventory call returns false.
        val stake = stakeInHeart.method_7972()
        clearStake()
        if (!stake.method_7960() && !player.method_31548().method_7394(stake)) player.method_7328(stake, false)
        VampireStakes.drove(player, this)
        ModSounds.play(this, ModSounds.STAKE_PULL, 1f, 1f, 0.65, class_3419.field_15251)
        player.method_7353(class_2561.method_43469(
            if (dagger) "message.tvd-vampires.dagger_pulled" else "message.tvd-vampires.stake_pulled", method_5476()), true)
        return class_1269.field_5812
    }

    private fun clearStake() {
        // Resets every piece of stake state together, so none is left behind.
        setFlag(FLAG_STAKED, false)
        setFlag(FLAG_STAKED_BACK, false)
        field_6011.method_12778(STAKE, class_1799.field_8037)
        stakedUntil = 0
        stakedBy = null
    }

    /** The stake's time is up: it drops the stake and dies, killed by whoever drove it in. */
    private fun dieOfStake() {
        // Copies the stake and finds the killer before clearStake erases both.
        val stake = stakeInHeart.method_7972()
        val killer = stakedBy?.let { (method_37908() as? class_3218)?.method_18470(it) }
        clearStake()
        if (!stake.method_7960()) method_5775(stake)
        // Cleared so method_5679 cannot block the death. deathOverride lets a guardian die to the
        // STAKED source.
        invulnerableUntil = 0
        method_5643(VampireCombat.source(this, VampireCombat.STAKED, killer), Float.MAX_VALUE)
    }

    // ---- feeding ----

    /** Compelled not to feed. */
    private fun forbiddenToFeed(): Boolean = "tvd.compel.no_feed" in method_5752()

    /** Grabs the victim and starts feeding. Players struggle free by sneaking; mobs over time. */
    private fun startFeeding(victim: class_1309) {
        // When Vervain.bitInto holds, only the bite sound plays and no feeding starts.
        if (Vervain.bitInto(this, victim)) { ModSounds.play(victim, ModSounds.BITE, 1f, 1f, 0.8, class_3419.field_15251); return }

        val drive = feedingStrength()
        val resist = VampirePower.resistance(victim)
        // A mob with resistance breaks free over 60 × strength / resistance ticks, at least 20:
        // strength 3 against resistance 6 takes 30. Other mobs never progress.
        val resistTicks = when {
            victim is class_1657 -> null
            resist != null -> (60 * drive / resist).toInt().coerceAtLeast(20)
            else -> null
        }
        // A player without resistance needs 0 struggles, and tickFeeding only counts sneaks when
        // more than 0 are needed.
        val needed = when {
            resist != null -> (PLAYER_STRUGGLES * drive / resist).toInt().coerceAtLeast(2)
            else -> 0
        }

        feeding = Feed(victim = victim, start = field_6012, struggles = needed, resistTicks = resistTicks).also {
            it.nextSip = field_6012 + 8
        }
        // The victim is frozen here and unfrozen only in endFeeding, so every way out passes
        // through endFeeding.
        BloodFeeding.freeze(victim)
        field_6189.method_6340()


        ModSounds.play(victim, ModSounds.BITE, 1f, 1f, 0.8, class_3419.field_15251)
        BloodFeeding.sendAnim(this, victim, 1, false, false)
        (victim as? class_3222)?.method_7353(
            class_2561.method_43471("message.tvd-vampires.grabbed_by_npc"), true
        )
        VampireWitnesses.witness(this, victim)
    }

    /** Holds the victim, counts its struggles and sips on a beat. */
    private fun tickFeeding() {
        val f = feeding ?: return
        val victim = f.victim

        // Ends at once if the victim died, was removed or is in another level.
        if (!victim.method_5805() || victim.method_31481() || victim.method_37908() !== method_37908()) {
            endFeeding(); return
        }

        // Also ends beyond 4 blocks, when knocked out, for players for whom method_7337 or
        // method_7325 is true, or after MAX_FEED_TICKS.
        if (method_5858(victim) > 4.0 * 4.0 || isKnockedOut ||
            (victim is class_1657 && (victim.method_7337() || victim.method_7325())) ||
            field_6012 - f.start > MAX_FEED_TICKS
        ) {
            endFeeding(); return
        }

        hold(victim)

        // Players struggle by sneaking; each new sneak is one struggle.
        if (victim is class_1657) {
            val sneaking = victim.method_5715()
            if (sneaking && !f.wasSneaking && f.struggles > 0) f.progress += 1f / f.struggles
            f.wasSneaking = sneaking
        } else {
            // A mob gains 1/resistTicks of progress every tick, so it breaks free after exactly
            // resistTicks ticks.
            if (f.resistTicks != null) f.progress += 1f / f.resistTicks
        }

        // Checked before the sip, so a struggle that completes this tick frees the victim before
        // another sip.
        if (f.progress >= 1f) {
            pushedOff(victim)
            return
        }

        if (field_6012 >= f.nextSip) {
            f.nextSip = field_6012 + SIP_INTERVAL
            sip(f)
        }
    }

    /** Faces the victim and keeps it just in front of its mouth. */
    private fun hold(victim: class_1309) {
        val to = class_243(victim.method_23317() - method_23317(), 0.0, victim.method_23321() - method_23321())
        if (to.method_1027() > 1.0E-4) {
            // Turns to face the victim: a victim straight along +z gives atan2(1, 0) = 90 degrees,
            // minus 90, so yaw 0.
            val yaw = (Math.toDegrees(atan2(to.field_1350, to.field_1352)) - 90.0).toFloat()
            method_36456(yaw)
            field_6283 = yaw
            field_6241 = yaw
        }

        // Wide victims are held a little further out.
        val forward = class_243.method_1030(0f, method_36454())
        // Two victims of width 0.6 are held 0.9 out; a victim of width 1.4 is held (0.6 + 1.4) / 2
        // + 0.3 + 0.4 = 1.7 out.
        val snout = (victim.method_17681() - 0.6).coerceAtLeast(0.0) * 0.5
        val spot = method_19538().method_1019(forward.method_1021((method_17681() + victim.method_17681()) / 2.0 + 0.3 + snout))
        // Mobs for which method_5987() is true are placed on the spot with method_5814 instead of
        // being pulled.
        if (victim is class_1308 && victim.method_5987()) victim.method_5814(spot.field_1352, victim.method_23318(), spot.field_1350)

        // Pulls the victim towards the spot, at most 0.6 blocks a tick.
        var pull = class_243(spot.field_1352 - victim.method_23317(), 0.0, spot.field_1350 - victim.method_23321()).method_1021(0.5)
        if (pull.method_1033() > 0.6) pull = pull.method_1029().method_1021(0.6)
        victim.method_18799(class_243(pull.field_1352, victim.method_18798().field_1351.coerceAtMost(0.0), pull.field_1350))

        victim.field_6017 = 0f
        victim.field_6037 = true


        // Its own horizontal velocity is zeroed so it does not drift while holding.
        method_18799(class_243(0.0, method_18798().field_1351, 0.0))

        // Players are slowed; mobs are turned to face it with their head thrown back.
        if (victim is class_1657) {
            // Reapplied every tick for 5 ticks, so the effect ends soon after release.
            victim.method_6092(class_1293(class_1294.field_5909, 5, 4, false, false, false))
        } else {
            // The mob gets its yaw plus 180, so the two face each other, its pitch is set to -75,
            // and its navigation and target are cleared every tick.
            val headOn = method_36454() + 180f
            victim.method_36456(headOn)
            victim.field_6241 = headOn
            victim.field_6283 = headOn
            victim.method_36457(-75f)
            (victim as? class_1308)?.let { f -> f.method_5942().method_6340(); f.method_5980(null) }
        }
    }

    private fun sip(f: Feed) {
        // Half of what is drained becomes its own blood: stealing 2 adds 1. Each sip that steals
        // anything heals 0.6.
        val stolen = Blood.drain(f.victim, VampireStats.drainPerSip(getVampireLevel()) * getWeakness().toFloat())
        if (stolen > 0f) {
            f.sips++
            setBlood(blood() + stolen * 0.5f)
            method_6025(0.6f)
        }

        val level = method_37908() as class_3218
        level.method_14178().method_18751(f.victim, class_8043(f.victim))

        // Blood comes out at the victim's neck, on the side facing the vampire.
        val it = class_243(method_23317() - f.victim.method_23317(), 0.0, method_23321() - f.victim.method_23321())
        val out = if (it.method_1027() > 1.0E-4) it.method_1029() else class_243.field_1353
        // Blood appears at the victim's side facing the vampire, pushed out further for victims
        // wider than 0.6.
        val reach = f.victim.method_17681() / 2.0 + 0.16 + (f.victim.method_17681() - 0.6).coerceAtLeast(0.0) * 0.5
        // Players and victims taller than 1.5 bleed at 80% of their height; others bleed at their
        // eyes less 18% of their height.
        val headHeight = when {
            f.victim is class_1657 || f.victim.method_17682() > 1.5f -> f.victim.method_23323(0.8)
            else -> f.victim.method_23320() - f.victim.method_17682() * 0.18
        }
        val sx = f.victim.method_23317() + out.field_1352 * reach
        val sz = f.victim.method_23321() + out.field_1350 * reach
        BloodParticles.burst(f.victim, 1, sx, headHeight + 0.05, sz, 4, 0.05, 0.05, 0.8f)
        BloodParticles.burst(f.victim, 0, sx, headHeight - 0.04, sz, 3, 0.06, 0.0, 1.8f)

        ModSounds.play(this, ModSounds.GULP, 0.8f, 1f, 0.85, class_3419.field_15251)
        BloodFeeding.sendAnim(this, f.victim, 2, false, false)
        VampireWitnesses.witness(this, f.victim)

        // A victim drained dry is handed to Blood.drainedDry after release. Being full within 0.01
        // ends the hunt and clears the target.
        if (Blood.get(f.victim) <= 0f) {
            endFeeding()
            Blood.drainedDry(f.victim, this)
        } else if (blood() >= maxBlood() - 0.01f) {
            // Full: it stops hunting.
            hunting = false
            endFeeding()
            method_5980(null)
        }
    }

    /**
     * The released code goes to sendAnim: 0 by default, 3 when pushed off.
     */
    private fun endFeeding(released: Int = 0) {
        // A no-op when not feeding, so choke, knockOut, removal and hits can all call it freely.
        val f = feeding ?: return
        feeding = null

        val victim = f.victim
        BloodFeeding.unfreeze(victim)
        BloodFeeding.sendAnim(this, victim, released, false, false)
        if (f.sips > 0) VampireAbilities.sendAction(this, victim, VampireAbilities.ACTION_MOUTH_BLOOD)

        // A mob it let go of fights back.
        if (victim is class_1308 && victim.method_5805()) victim.method_6015(this)
        if (f.sips > 0) FleeingPrey.fedOn(victim, this)

        // 60 ticks before striking or grabbing again, and a 3-tick stand.
        attackCooldown = FEED_COOLDOWN
        standUntil = field_6012 + STAND_TICKS
    }

    fun feedingOn(): class_1309? = feeding?.victim

    /** Its victim throws it off. */
    fun throwOff() {
        // Does nothing when not feeding.
        pushedOff(feeding?.victim ?: return)
    }

    private fun pushedOff(victim: class_1309) {
        // PUSHED_COOLDOWN replaces the FEED_COOLDOWN that endFeeding just set.
        endFeeding(3)
        attackCooldown = PUSHED_COOLDOWN
        victim.method_23667(class_1268.field_5808, true)

        val away = class_243(method_23317() - victim.method_23317(), 0.0, method_23321() - victim.method_23321())
        // Knockback uses the negated vector from victim to vampire and is skipped when they stand
        // on the same spot.
        if (away.method_1027() > 1.0E-4) method_6005(0.6, -away.field_1352, -away.field_1350)

        ModSounds.play(this, ModSounds.SHOVE, 1f, 1f, 0.6, class_3419.field_15251)
    }

    // ---- movement ----

    override fun method_6094(): Boolean = true

    /**
     * A jump bonus of 0.5 at weakness 0.6 multiplies the jump by 1.3.
     */
    override fun method_6106(): Float = super.method_6106() * (1f + (VampireStats.jumpBonus(getVampireLevel()) * getWeakness()).toFloat())

    /**
     * A safe-fall bonus of 4 at weakness 0.6 takes 2.4 blocks off the fall before damage is worked
     * out.
     */
    override fun method_23329(fallDistance: Float, damageMultiplier: Float): Int =
        if (leapt) 0 // Its own leaps never hurt it.
        else super.method_23329(fallDistance - (VampireStats.extraSafeFall(getVampireLevel()) * getWeakness()).toFloat(), damageMultiplier)

    protected override fun method_6011(source: class_1282): class_3414 = class_3417.field_15115
    protected override fun method_6002(): class_3414 = class_3417.field_14904
    protected override fun method_5994(): class_3414? = null

    /**
     * The home as a vector via class_243.method_24955, the same conversion GuardGoal uses for the
     * post.
     */
    private fun homeSpot(): class_243? = home?.let { class_243.method_24955(it) }

    // ---- the goals ----

    /** Runs from whoever knocked it out repeatedly; once cornered, it fights back if allowed to. */
    private inner class FleeGoal : class_1352() {
        /**
         * Ticks until the next flee path; the goal re-paths every 10 ticks.
         */
        private var repath = 0
        private var cornered = 0

        init {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405))
        }

        private fun from(): class_1309? {
            // Only a live threat within 24 blocks counts; beyond that the goal stops, though
            // fleeUntil still runs.
            if (!isFleeing()) return null
            val it = (method_37908() as? class_3218)?.method_14190(fleeFrom ?: return null) as? class_1309
            return it?.takeIf { it.method_5805() && method_5858(it) < 24.0 * 24.0 }
        }

        /**
         * Guardians never flee, nor does it flee while it cannot move or is feeding.
         */
        override fun method_6264() = !isGuardian && !method_6062() && feeding == null && from() != null
        override fun method_6266() = method_6264()
        override fun method_38846() = true

        override fun method_6269() {
            repath = 0
            cornered = 0
            // Drops the threat as a target so the hunt does not pull it back towards them.
            if (method_5968()?.method_5667() == fleeFrom) method_5980(null)
        }

        override fun method_6268() {
            val threat = from() ?: return
            if (--repath > 0) return
            repath = 10

            // Cornered rises while it cannot get away and falls while it can.
            val away = class_5532.method_31511(this@VampireNpc, 16, 7, threat.method_19538())
            // Five blocked re-paths in a row give 50 and meet CORNERED_TICKS. Being within 5
            // blocks also counts as blocked even while moving.
            val moving = away != null && field_6189.method_6337(away.field_1352, away.field_1351, away.field_1350, FLEE_SPEED)
            cornered = when {
                !moving || method_5858(threat) < 5.0 * 5.0 -> cornered + 10
                else -> (cornered - 10).coerceAtLeast(0)
            }
            // When the config allows, it stops fleeing, forgets this attacker's knockouts so it
            // will not flee at once again, and attacks.
            if (TvdConfig.NPC_CORNERED_FIGHT.value && cornered >= CORNERED_TICKS &&
                !(threat is class_1657 && (threat.method_7337() || threat.method_7325()))
            ) {
                fleeFrom = null
                fleeUntil = 0
                knockouts.remove(threat.method_5667())
                method_6015(threat)
                method_5980(threat)
            }
        }
    }

    /**
     * A guardian with nothing to fight walks back to its post.
     */
    private inner class GuardGoal : class_1352() {
        private var repath = 0

        init { method_6265(EnumSet.of(class_1352.class_4134.field_18405)) }

        /**
         * Only a guardian with no target and on its feet goes back.
         */
        private fun free(): Boolean =
            isGuardian && method_5968() == null && !isKnockedOut

        /**
         * Starts beyond 10 blocks from the post and continues until within 5.
         */
        override fun method_6264() = free() && post != null && fromPost(this@VampireNpc) > GUARD_RANGE

        override fun method_6266() = free() && post != null && fromPost(this@VampireNpc) > GUARD_RANGE / 2

        override fun method_38846() = true

        override fun method_6269() { repath = 0 }

        override fun method_6268() {
            val spot = post?.let { class_243.method_24955(it) } ?: return
            // Re-paths every 40 ticks, or sooner when field_6189.method_6357() is true.
            if (--repath > 0 && !field_6189.method_6357()) return
            repath = 40
            // Within 24 blocks it paths straight to the post; beyond that it takes a step towards
            // it from class_5532.method_31512.
            if (method_5707(spot) < 24.0 * 24.0) {
                field_6189.method_6337(spot.field_1352, spot.field_1351, spot.field_1350, HOME_SPEED)
            } else {
                val it = class_5532.method_31512(this@VampireNpc, 20, 7, spot, PI / 2)
                it?.let { field_6189.method_6337(it.field_1352, it.field_1351, it.field_1350, HOME_SPEED) }
            }
        }

        override fun method_6270() { field_6189.method_6340() }
    }

    /** Walks back home when it is not hunting and has strayed too far. */
    private inner class GoHomeGoal : class_1352() {
        private var repath = 0
        init { method_6265(EnumSet.of(class_1352.class_4134.field_18405)) }
        /**
         * Only when it is not hunting, has no target, is not feeding and is on its feet.
         */
        private fun free() = !hunting && method_5968() == null && feeding == null && !isKnockedOut

        override fun method_6264() = free() && (homeSpot()?.let { method_5707(it) > HOME_RANGE * HOME_RANGE } ?: false)
        /**
         * Evaluated left to right, this is ((20 / 2) × 20) / 2 = 100, which is 10 squared, so it
         * continues until within 10 blocks.
         */
        override fun method_6266() = free() && (homeSpot()?.let { method_5707(it) > HOME_RANGE / 2 * HOME_RANGE / 2 } ?: false)
        override fun method_38846() = true
        override fun method_6269() { repath = 0 }

        override fun method_6268() {
            val spot = homeSpot() ?: return
            if (--repath > 0 && !field_6189.method_6357()) return
            repath = 40
            // Within 24 blocks it paths straight home; beyond that it takes intermediate steps.
            if (method_5707(spot) < 24.0 * 24.0)
                field_6189.method_6337(spot.field_1352, spot.field_1351, spot.field_1350, HOME_SPEED)
            else
                class_5532.method_31512(this@VampireNpc, 20, 7, spot, PI / 2)?.let { way ->
                    field_6189.method_6337(way.field_1352, way.field_1351, way.field_1350, HOME_SPEED)
                }
        }

        override fun method_6270() { field_6189.method_6340() }
    }

    /** A vampire with a home roams around it looking for prey while it is hunting. */
    private inner class ForageGoal : class_1352() {
        private var repath = 0
        init { method_6265(EnumSet.of(class_1352.class_4134.field_18405)) }

        /**
         * Only with a home, while hunting and allowed to by mayHunt, with no target, not feeding
         * and on its feet.
         */
        override fun method_6264() =
            home != null && hunting && mayHunt() && method_5968() == null &&
                feeding == null && !isKnockedOut

        override fun method_6266() = method_6264()
        override fun method_38846() = true
        override fun method_6269() { repath = 0 }

        override fun method_6268() {
            val spot = homeSpot() ?: return
            if (--repath > 0 && !field_6189.method_6357()) return
            // A new wander spot every 60 ticks, or sooner when field_6189.method_6357() is true.
            repath = 60
            // Beyond the forage range it heads back towards home; within it, it wanders.
            val way = if (method_5707(spot) > FORAGE_RANGE * FORAGE_RANGE)
                class_5532.method_31512(this@VampireNpc, 20, 7, spot, PI / 2)
            else class_5532.method_31510(this@VampireNpc, (FORAGE_RANGE / 4).toInt(), 7)
            way?.let { field_6189.method_6337(it.field_1352, it.field_1351, it.field_1350, FORAGE_SPEED) }
        }

        override fun method_6270() { field_6189.method_6340() }
    }

    /** A vampire with a home only hunts at night, unless it wears a ring. */
    private fun mayHunt(): Boolean =
        home == null || wearsRing() || !method_37908().method_8530()

    /** Runs for shade when the sun burns it. */
    private inner class SeekShadeGoal : class_1352() {
        private var shade: class_243? = null

        init {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405))
        }

        override fun method_6264(): Boolean {
            // The shade is found in canUse, so with no spot found the goal does not start and is
            // tried again later.
            if (isKnockedOut || feeding != null || !isSunExposed()) return false
            shade = findShade() ?: return false
            return true
        }

        // Runs until the path ends or it starts feeding, even if the sun is no longer on it.
        override fun method_6266() = !field_6189.method_6357() && feeding == null

        override fun method_6269() {
            shade?.let { field_6189.method_6337(it.field_1352, it.field_1351, it.field_1350, SHADE_SPEED) }
        }

        /** Tries 12 random spots nearby for one out of the sky with room to stand. */
        private fun findShade(): class_243? {
            val here = method_24515()
            repeat(12) {
                // Offsets are -12..11 on x and z and -3..2 in height. A spot needs method_8311
                // false, method_51367 true for the block below, and method_22347 true for the spot
                // and the block above.
                val spot = here.method_10069(
                    field_5974.method_43048(24) - 12, field_5974.method_43048(6) - 3, field_5974.method_43048(24) - 12,
                )
                if (!method_37908().method_8311(spot) && method_37908().method_8320(spot.method_10074()).method_51367()
                    && method_37908().method_22347(spot) && method_37908().method_22347(spot.method_10084()))
                    return class_243.method_24955(spot)
            }
            return null
        }
    }

    /** Chases its target, pounces now and then, and either grabs it to feed or strikes it. */
    private inner class HuntGoal : class_1352() {
        private var repath = 0

        init {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406))
        }

        /**
         * Active while the target is alive and it is on its feet.
         */
        override fun method_6264(): Boolean =
            method_5968()?.let { it.method_5805() && !isKnockedOut } == true

        override fun method_6266(): Boolean = method_6264()
        override fun method_38846(): Boolean = true
        override fun method_6270() { field_6189.method_6340() }

        override fun method_6268() {
            val target = method_5968() ?: return
            field_6206.method_6226(target, 30f, 30f)

            // While feeding it only keeps looking at the target, and tickFeeding does the rest.
            if (feeding != null) {
                field_6189.method_6340()
                return
            }

            val dx = method_5858(target)

            // Stands still briefly after a blow.
            if (field_6012 < standUntil) {
                field_6189.method_6340()
                repath = 0
                return
            }

            if (--repath <= 0) {
                // Chases on a fresh path every 4 to 7 ticks.
                repath = 4 + field_5974.method_43048(4)
                field_6189.method_6335(target, CHASE_SPEED)
            }

            // Between 3 and 6 blocks away it may pounce.
            if (method_24828() && attackCooldown <= 0 && dx in 9.0..36.0 && field_5974.method_43057() < POUNCE_CHANCE) {
                pounce(target)
            }

            // Both sides are squared: width 0.6 against width 0.6 gives 1.44 + 0.6 + 0.6 = 2.64,
            // about 1.6 blocks.
            val reach = method_17681() * 2.0 * method_17681() * 2.0 + target.method_17681() + 0.6
            if (dx <= reach && attackCooldown <= 0 && method_6057(target)) {
                val grab = when (target) {
                    is class_1657 -> PLAYER_GRAB_CHANCE
                    else -> ANIMAL_GRAB_CHANCE
                }
                // Grabs only prey it is hunting, can hold, is free to feed on and that
                // Vervain.remembers does not protect, after the chance roll. Anything else in
                // reach, including prey that fails the roll, is struck.
                if (hunting && isPrey(target) && canGrab(target) && !forbiddenToFeed() &&
                    !Vervain.remembers(this@VampireNpc, target) && field_5974.method_43057() < grab
                ) {
                    startFeeding(target)
                } else {
                    strike(target)
                }
            }
        }
    }

    /** Sleeping, already held or heartless victims can't be grabbed, nor those that resist too much. */
    private fun canGrab(victim: class_1309): Boolean {
        // Sleeping by method_6113, held or heartless victims cannot be grabbed.
        if (victim.method_6113() || BloodFeeding.isHeld(victim) || VampireRip.isHeartless(victim)) return false
        // A victim without resistance can always be grabbed; with strength 4, resistance must be
        // below 10.
        val resist = VampirePower.resistance(victim) ?: return true
        return resist < feedingStrength() * GRAB_RATIO
    }

}
