/*
 * Runs a werewolf mob that switches between a human form and a wolf form, and drives its combat,
 * movement, knockouts and animation. Each server tick runs a fixed sequence: knockout countdown,
 * age roll, regeneration, crawl pose, form change, stuck detection and, every fifth tick, focus
 * and target checks. Form, level, coat, skin, change countdown, age, hybrid flag and knockout
 * state live in field_6011 under the companion keys, so the client can read them for rendering.
 * applyLevel rebuilds the attributes from level, age tier, form and hybrid flag, and has to be
 * re-run after any of those change.
 */
package name.modid.werewolf

import java.util.EnumSet

import name.modid.config.TvdConfig
import name.modid.vampire.ModEffects
import name.modid.vampire.ModSounds
import name.modid.vampire.VampireCombat
import name.modid.vampire.VampireNpc
import name.modid.vampire.Vampirism
import name.modid.witch.WitchMagic

import net.minecraft.class_1266
import net.minecraft.class_1268
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_13
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1315
import net.minecraft.class_1347
import net.minecraft.class_1352
import net.minecraft.class_1361
import net.minecraft.class_1366
import net.minecraft.class_1376
import net.minecraft.class_1394
import net.minecraft.class_1399
import net.minecraft.class_14
import net.minecraft.class_1400
import net.minecraft.class_1408
import net.minecraft.class_1409
import net.minecraft.class_1588
import net.minecraft.class_1657
import net.minecraft.class_1937
import net.minecraft.class_1950
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2680
import net.minecraft.class_2940
import net.minecraft.class_2943
import net.minecraft.class_2945
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3730
import net.minecraft.class_4048
import net.minecraft.class_4050
import net.minecraft.class_5132
import net.minecraft.class_5134
import net.minecraft.class_5425

import software.bernie.geckolib.animatable.GeoEntity
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache
import software.bernie.geckolib.core.animation.AnimatableManager
import software.bernie.geckolib.core.animation.AnimationController
import software.bernie.geckolib.core.animation.RawAnimation
import software.bernie.geckolib.core.`object`.PlayState
import software.bernie.geckolib.util.GeckoLibUtil

/**
 * A GeoEntity whose animation state lives in cache. Its behaviour depends on the form flag HUMAN
 * and on the countdown CHANGE.
 */
class WerewolfEntity(type: class_1299<out WerewolfEntity>, level: class_1937) : class_1588(type, level), GeoEntity {

    private val cache: AnimatableInstanceCache = GeckoLibUtil.createInstanceCache(this)
    /**
     * Chosen by startChange and read by finishChange, because the form is only flipped when the
     * countdown runs out.
     */
    private var changingToWolf = false
    /**
     * Set at spawn from the spawn reason, saved, and returned by method_5974.
     */
    private var natural = false
    /**
     * Position at the previous ten-tick stuck check. It is null until the first check, and a null
     * counts as having moved.
     */
    private var lastPos: class_243? = null
    /**
     * Grows in steps of 10 for each check that finds no progress. It is reset on progress or after
     * a jump.
     */
    private var stuckTicks = 0
    /**
     * World time before which superJumpToward refuses to leap.
     */
    private var nextLeapAt = 0L
    /**
     * True from the moment of a leap until the wolf is found on the ground at an even tick. While
     * true, horizontal speed is forced and safeFall allows 64.
     */
    private var leapt = false
    private var leapX = 0.0
    private var leapZ = 0.0

    init {
        field_6194 = 20
        method_49477(1f)
    }

    var coat: Int
        get() = field_6011.method_12789(COAT)
        set(value) { field_6011.method_12778(COAT, value.coerceIn(0, COATS.size - 1)) }
    var wolfLevel: Int
        get() = field_6011.method_12789(LEVEL)
        set(value) { field_6011.method_12778(LEVEL, value.coerceIn(1, Werewolfism.maxLevel)); applyLevel() }
    val isHuman: Boolean get() = field_6011.method_12789(HUMAN)
    var skin: Int
        get() = field_6011.method_12789(SKIN)
        set(value) { field_6011.method_12778(SKIN, value.coerceIn(0, SKIN_COUNT - 1)) }
    /**
     * Ticks left in a form change. 0 means no change is running.
     */
    val changeLeft: Int get() = field_6011.method_12789(CHANGE)
    /**
     * Entity id of what the wolf is looking at, or -1 for nothing. It is refreshed every fifth
     * server tick.
     */
    val focusId: Int get() = field_6011.method_12789(FOCUS)

    override fun method_5773() {
        super.method_5773()
        // Runs on both sides: the client eases the knockout animation, and the server ends the
        // knockout.
        tickDown()
        if (method_37908().field_9236) return
        // A negative age means none has been rolled yet. This happens with fresh entities and with
        // saves that lack AgeDays.
        if (ageDays < 0) rollAge()
        // Once per second, a living wolf below max health regains the age tier's extraRegen. Tiers
        // whose extraRegen is 0 skip it.
        if (field_6012 % 20 == 0 && method_5805() && method_6032() < method_6063() && ageTier.extraRegen > 0f) {
            method_6025(ageTier.extraRegen)
        }
        tickCrawl()
        tickChange()
        tickStuck()
        // Everything below runs only on every fifth tick.
        if (field_6012 % 5 != 0) return

        // Whoever hit us recently takes priority over the current target as the thing to look at
        val last = method_6052()
        // The attacker is preferred only while alive and while it last struck within FOCUS_TICKS
        // (600 ticks).
        val it = if (last != null && last.method_5805() && field_6012 - method_6083() < FOCUS_TICKS) last else null
        // A focus is kept only if it is alive, under the 1024.0 threshold from method_5858, and
        // passes method_6057. Otherwise FOCUS is cleared to -1.
        val focus = (it ?: method_5968())?.takeIf { it.method_5805() && method_5858(it) < 1024.0 && method_6057(it) }
        field_6011.method_12778(FOCUS, focus?.method_5628() ?: -1)

        val target = method_5968()
        // A human-form wolf drops a vampire target unless that target is also the one returned by
        // method_6065.
        if (isHuman && target != null && target != method_6065() && isVampire(target)) {
            method_5980(null)
        }
    }

    private fun tickStuck() {
        // Checking at even ticks only means the flag is not cleared before the leap has carried
        // the wolf off the ground.
        if (leapt && method_24828() && field_6012 % 2 == 0) leapt = false
        // In flight, horizontal speed loses 9% per tick while vertical speed is left alone. This
        // is the drag that superJumpToward plans for.
        if (leapt && !method_24828()) {
            leapX *= 0.91
            leapZ *= 0.91
            method_18799(class_243(leapX, method_18798().field_1351, leapZ))
        }
        if (field_6012 % 10 != 0) return
        // The goal is a live target's position or, failing that, the navigation's end point while
        // the path is still in progress.
        val goal = (method_5968()?.takeIf { it.method_5805() }?.method_19538()
            ?: field_6189.method_6355()?.takeIf { !field_6189.method_6357() }?.let(class_243::method_24955))
        // Stores the current position for the next check and keeps the previous one in before.
        val before = lastPos.also { lastPos = method_19538() }
        // No goal, human form, a running change, or a goal within the 9.0 threshold all count as
        // not stuck.
        if (goal == null || isHuman || changeLeft > 0 || method_5707(goal) < 9.0) {
            stuckTicks = 0
            return
        }
        // Moving less than 0.25 between checks ten ticks apart adds 10. Any real progress, or a
        // null before, resets the count.
        if (before?.method_1025(method_19538()) ?: Double.MAX_VALUE < 0.25) stuckTicks += 10 else stuckTicks = 0
        // With STUCK_TICKS at 40, four stalled checks in a row trigger a leap. If the leap is
        // refused, the count keeps growing and the next check tries again.
        if (stuckTicks >= STUCK_TICKS && superJumpToward(goal)) stuckTicks = 0
    }

    /**
     * Returns false without acting in human form, during a change, while airborne, or before
     * nextLeapAt.
     */
    fun superJumpToward(goal: class_243): Boolean {
        if (isHuman || changeLeft > 0 || !method_24828() || method_37908().method_8510() < nextLeapAt) return false
        val delta = class_243(goal.field_1352 - method_23317(), 0.0, goal.field_1350 - method_23321())
        // A goal straight above or below gives no direction, so the leap goes straight up.
        val away = if (delta.method_1027() > 1e-4) delta.method_1029() else class_243.field_1353
        // The upward speed is a base of 0.42 scaled by the level's jump multiplier.
        val up = 0.42 * WerewolfStats.superJumpMultiplier(wolfLevel)
        // Horizontal speed that covers the distance over the air time under per-tick drag
        val drag = 0.91; val dragLoss = 0.09
        val air = 20.0
        // Over 20 ticks with 0.91 drag, the distance covered is speed × (1 − 0.91^20) / 0.09, and
        // this line solves that for speed. With 0.91^20 ≈ 0.152, a goal 10 away gives 10 × 0.09 /
        // 0.848 ≈ 1.06. The result is clamped to 0.25..1.2.
        val speed = (delta.method_1033() * dragLoss / (1 - Math.pow(drag, air))).coerceIn(0.25, 1.2)
        leapX = away.field_1352 * speed
        leapZ = away.field_1350 * speed
        method_18799(class_243(leapX, up, leapZ))
        field_6007 = true
        leapt = true
        // The configured cooldown is in seconds and is converted at 20 ticks each, with at least
        // 40 ticks. For example, 5 gives 100 ticks.
        nextLeapAt = method_37908().method_8510() + (TvdConfig.WOLF_SUPER_JUMP_COOLDOWN.value * 20).toLong().coerceAtLeast(40)
        // The current path is dropped so it does not fight the leap's velocity.
        field_6189.method_6340()
        ModSounds.play(this, ModSounds.WEREWOLF_ROAR, 0.8f, 1.15f, source = class_3419.field_15251)
        return true
    }

    /**
     * Allows 64 during a leap. Otherwise it allows the per-level config amount times (level − 1),
     * so level 1 gets 0.
     */
    fun safeFall() = if (leapt) 64 else (TvdConfig.WOLF_FALL_PER_LEVEL.value * (wolfLevel - 1)).toInt()

    private fun tickChange() {
        val left = changeLeft
        // The countdown decreases by one each tick. From 70, bones crack at 60, 48, 36, 24 and 12.
        // When the last tick (1 → 0) arrives, finishChange runs.
        if (left > 0) {
            field_6011.method_12778(CHANGE, left - 1)
            if (left % 12 == 0) {
                ModSounds.play(this, ModSounds.BONE_CRACK, 0.9f, 0.8f + field_5974.method_43057() * 0.4f, source = class_3419.field_15251)
            }
            if (left == 1) finishChange()
            return
        }
        // Moon checks happen once per second and only while no change is running.
        if (field_6012 % 20 != 0) return
        // Hybrids ignore the full moon unless HYBRID_FULL_MOON_FORCED is set.
        val moon = Werewolfism.fullMoon(method_37908()) && (!isHybrid || TvdConfig.HYBRID_FULL_MOON_FORCED.value)
        // A non-null answer from WitchMagic.wolfOverride replaces the moon result.
        val wolfTonight = WitchMagic.wolfOverride(this, moon) ?: moon
        // A change starts only when the wanted form differs from the current one: wanting wolf
        // while human, or not wanting wolf while in wolf form.
        if (wolfTonight == isHuman) startChange(wolfTonight)
    }

    private fun startChange(toWolf: Boolean) {
        changingToWolf = toWolf
        field_6011.method_12778(CHANGE, CHANGE_TICKS)
        // The path is dropped for the transformation. method_6062 also reports true until the
        // countdown ends.
        field_6189.method_6340()
        if (toWolf) ModSounds.play(this, ModSounds.WEREWOLF_SCREAM, 1.2f, 0.9f + field_5974.method_43057() * 0.2f, source = class_3419.field_15251)
    }

    private fun finishChange() {
        // The health fraction is kept across the change, with at least 5%. At 30/60, 0.5 is kept,
        // and with a new max of 100 the wolf ends at 50.
        val fraction = (method_6032() / method_6063()).coerceIn(0.05f, 1f)
        field_6011.method_12778(HUMAN, !changingToWolf)
        // method_18382 runs before the form's new stats are applied so that the size follows the
        // new form.
        method_18382()
        applyLevel()
        method_6033(method_6063() * fraction)
        (method_37908() as? class_3218)?.method_14199(
            class_2398.field_11204, method_23317(), method_23323(0.5), method_23321(), 14,
            method_17681() * 0.4, method_17682() * 0.3, method_17681() * 0.4, 0.02
        )
        if (changingToWolf) {
            triggerAnim(ACTIONS, "roar")
            ModSounds.play(this, ModSounds.WEREWOLF_ROAR, 1.4f, 0.85f, source = class_3419.field_15251)
        }
    }

    /**
     * Also reports true for the whole time a form change counts down.
     */
    override fun method_6062() = super.method_6062() || changeLeft > 0

    /**
     * Human form always uses HUMAN_SIZE. Only wolf form uses the wider crawl box in the
     * field_18081 pose.
     */
    override fun method_18377(pose: class_4050): class_4048 = when {
        isHuman -> HUMAN_SIZE
        pose == class_4050.field_18081 -> CRAWL_SIZE
        else -> super.method_18377(pose)
    }

    private fun tickCrawl() {
        // Wolf form crawls when the standing box does not fit here or 0.8 ahead along the path.
        // Both checks depend on the WEREWOLF_MOB_CRAWL setting.
        val low = !isHuman && TvdConfig.WEREWOLF_MOB_CRAWL.value && (!fits(method_19538()) || aheadIsLow())
        val want = if (low) class_4050.field_18081 else class_4050.field_18076
        // Switching into the crawl pose is always allowed. Standing back up happens only once the
        // full standing box fits at the current position.
        if (method_18376() != want && (want == class_4050.field_18081 || fits(method_19538()))) method_18380(want)
    }

    /**
     * Tests the standing-pose box from the superclass, so the human and crawl overrides above do
     * not affect the test.
     */
    private fun fits(at: class_243) = method_37908().method_8587(this,
        super.method_18377(class_4050.field_18076).method_30757(at).method_1011(1e-7))

    private fun aheadIsLow(): Boolean {
        // With no path, or a finished path, nothing lies ahead.
        val goal = field_6189.method_6345()?.takeIf { !it.method_46() }?.method_49(this) ?: return false
        val to = class_243(goal.field_1352 - method_23317(), 0.0, goal.field_1350 - method_23321())
        // When already over the next node, the box is tested at that node's horizontal spot
        // instead of a point ahead.
        if (to.method_1027() < 1e-4) return !fits(class_243(goal.field_1352, method_23318(), goal.field_1350))
        return !fits(method_19538().method_1019(to.method_1029().method_1021(0.8)))
    }

    override fun method_5965(level: class_1937): class_1408 {
        // Navigation whose node builder is CrawlNodes, so wolf-form paths take the crawl settings
        // below into account.
        return object : class_1409(this, level) {
            override fun method_6336(maxVisitedNodes: Int): class_13 {
                field_6678 = CrawlNodes()
                field_6678.method_15(true)
                return class_13(field_6678, maxVisitedNodes)
            }
        }
    }

    override fun method_5674(key: class_2940<*>) {
        super.method_5674(key)
        // Changes to HUMAN arrive on both sides, and each one re-runs method_18382 so the size
        // tracks the form.
        if (key == HUMAN) method_18382()
    }

    private class CrawlNodes : class_14() {
        override fun method_12(region: class_1950, mob: class_1308) {
            super.method_12(region, mob)
            // Only a wolf-form WerewolfEntity with crawling enabled gets these overrides. Any
            // other mob keeps the superclass values.
            if (mob is WerewolfEntity && !mob.isHuman && TvdConfig.WEREWOLF_MOB_CRAWL.value) {
                field_31 = 1; field_30 = 2; field_28 = 1
            }
        }
    }

    private fun applyLevel() {
        // p is the level's progress and m is the age tier's multiplier. With p = 0.5, m = 1 and no
        // bonus, wolf health is 60 + 40 = 100.
        val p = Werewolfism.progress(wolfLevel)
        val age = ageTier
        val m = age.statMultiplier
        val wolfHealth = 60.0 + 80.0 * p * m + age.healthBonus
        if (isHuman) {
            // Human form gets WOLF_HUMAN_HEALTH_SHARE percent of the wolf health, so 25 with 100
            // gives 25. Its damage comes from the configured human level, not from wolfLevel.
            method_5996(class_5134.field_23716)?.method_6192(wolfHealth * TvdConfig.WOLF_HUMAN_HEALTH_SHARE.value / 100.0)
            method_5996(class_5134.field_23721)?.method_6192(1.0 + WerewolfStats.wolfDamage(TvdConfig.WEREWOLF_MOB_HUMAN_LEVEL.value))
            method_5996(class_5134.field_23724)?.method_6192(0.0)
            method_5996(class_5134.field_23718)?.method_6192(0.0)
        } else {
            method_5996(class_5134.field_23716)?.method_6192(wolfHealth)
            // With p = 0.5 and m = 1, wolf damage is 7 + 3.5 = 10.5 plus the age tier's
            // attackBonus.
            method_5996(class_5134.field_23721)?.method_6192(7.0 + 7.0 * p * m + age.attackBonus)
            method_5996(class_5134.field_23724)?.method_6192(3.0 + 7.0 * p)
            method_5996(class_5134.field_23718)?.method_6192(0.5 + 0.4 * p)
        }
        if (isHybrid) {
            // Hybrids scale the health and damage already set above. For example, a boost of 20
            // multiplies both by 1.2.
            val boost = 1.0 + TvdConfig.HYBRID_NPC_BOOST.value / 100.0
            method_5996(class_5134.field_23716)?.let { it.method_6192(it.method_6201() * boost) }
            method_5996(class_5134.field_23721)?.let { it.method_6192(it.method_6201() * boost) }
        }
        method_5996(class_5134.field_23722)?.method_6192(
            (if (isHuman) 0.0 else 1.0) + WerewolfStats.knockbackBonus(wolfLevel)
        )
        // Lowering the max, for example after changing to human, trims current health to the new
        // cap.
        if (method_6032() > method_6063()) method_6033(method_6063())
    }

    override fun method_5693() {
        super.method_5693()
        // Defaults before spawn or load. AGE at -1 marks it as not rolled, and FOCUS at -1 means
        // no focus.
        field_6011.method_12784(COAT, 0)
        field_6011.method_12784(LEVEL, 1)
        field_6011.method_12784(FOCUS, -1)
        field_6011.method_12784(HUMAN, false)
        field_6011.method_12784(SKIN, 0)
        field_6011.method_12784(CHANGE, 0)
        field_6011.method_12784(AGE, -1)
        field_6011.method_12784(HYBRID, false)
        field_6011.method_12784(DOWN, 0)
    }

    val isHybrid: Boolean get() = field_6011.method_12789(HYBRID)

    fun hybridDeathOverride(source: class_1282): Boolean {
        // Returns false, so the death goes ahead, when revival is disabled or the source can kill
        // or burn down a vampire. Otherwise the wolf stays at 1 health and is knocked out for 100
        // ticks.
        if (!TvdConfig.HYBRIDS_REVIVE.value || VampireCombat.canKillVampire(source) || VampireCombat.burnsDown(this, source)) return false
        method_6033(1f)
        knockOut(100, DOWN_OUT)
        ModSounds.play(this, ModSounds.KNOCKOUT, 1f, 1f, 0.2, class_3419.field_15251)
        return true
    }

    /**
     * Client-only animation progress from 0 to 1, together with its value on the previous tick for
     * interpolation.
     */
    private var downAnim = 0f
    private var downAnimO = 0f

    val down: Int get() = field_6011.method_12789(DOWN)

    /**
     * Interpolates between the last two client ticks by partialTick.
     */
    fun downAmount(partialTick: Float) = (downAnimO + (downAnim - downAnimO) * partialTick).coerceIn(0f, 1f)

    private var downUntil = 0

    private var nextBiteAt: Long = 0

    /**
     * Always stuns the wolf, drops its path and clears its target. A DOWN_OUT knockout with
     * KNOCKOUT_FALL off stops there and does not set the down state.
     */
    private fun knockOut(ticks: Int, how: Int) {
        method_6092(class_1293(ModEffects.STUNNED, ticks, 0, false, false, true))
        field_6189.method_6340()
        method_5980(null)
        if (!TvdConfig.KNOCKOUT_FALL.value && how == DOWN_OUT) return
        // Overlapping knockouts extend to the later end time. DOWN only rises, so DOWN_DRY wins
        // over DOWN_OUT.
        downUntil = maxOf(downUntil, field_6012 + ticks)
        if (how > down) field_6011.method_12778(DOWN, how)
    }

    fun driedOut(by: class_1309) {
        method_6033(1f)
        // Stays down for DRY_TICKS, which is 600.
        knockOut(DRY_TICKS, DOWN_DRY)
        ModSounds.play(this, ModSounds.DESICCATE, 1f, 1f, 0.6, class_3419.field_15251)
        // A by that is the wolf itself is not recorded.
        if (by !== this) method_6015(by)
    }

    private fun tickDown() {
        if (method_37908().field_9236) {
            downAnimO = downAnim
            // Steps of 0.125 per tick take 8 ticks to fully fall or rise.
            downAnim = if (down != 0) (downAnim + 0.125f).coerceAtMost(1f) else (downAnim - 0.125f).coerceAtLeast(0f)
        } else if (down != 0) {
            // While down on the server, pathing is cancelled every tick until downUntil passes.
            // Then DOWN, the timer and the stun are cleared.
            field_6189.method_6340()
            if (field_6012 >= downUntil) {
                field_6011.method_12778(DOWN, 0)
                downUntil = 0
                method_6016(ModEffects.STUNNED)
            }
        }
    }

    /**
     * Clears the hybrid flag, ends any knockout and rebuilds the stats. The stats lose the hybrid
     * boost, and health is capped to the new max.
     */
    fun unmakeHybrid() {
        field_6011.method_12778(HYBRID, false)
        getUp()
        applyLevel()
        if (method_6032() > method_6063()) method_6033(method_6063())
    }

    fun getUp() {
        if (down != 0) { field_6011.method_12778(DOWN, 0); downUntil = 0; method_6016(ModEffects.STUNNED) }
    }

    /**
     * The stats are rebuilt with the boost, and the wolf is healed to the new max.
     */
    fun makeHybrid() { field_6011.method_12778(HYBRID, true); applyLevel(); method_6033(method_6063()) }

    val ageDays: Int get() = field_6011.method_12789(AGE)

    val ageTier: WolfAgeTier
        get() = if (ageDays >= 0 && TvdConfig.NPC_AGES.value) WolfAgeTier.forDays(ageDays) else WolfAgeTier.NEWLY_CURSED

    private fun rollAge() {
        val lo = TvdConfig.NPC_AGE_MIN.value
        // Both bounds are inclusive, and hi is raised to lo if set lower. With lo 10 and hi 5, the
        // roll is always 10.
        val hi = TvdConfig.NPC_AGE_MAX.value.coerceAtLeast(lo)
        field_6011.method_12778(AGE, lo + field_5974.method_43048(hi - lo + 1))
        applyLevel()
    }

    override fun method_23315(): class_2561 {
        val name: class_2561 =
            if (isHybrid) class_2561.method_43471("entity.tvd-vampires.werewolf.hybrid") else super.method_23315()
        // Aged names wrap the base or hybrid name with the tier's age word.
        if (ageDays >= 0 && TvdConfig.NPC_AGES.value) {
            return class_2561.method_43469(
                "entity.tvd-vampires.aged",
                class_2561.method_43471("entity.tvd-vampires.wolf_age_word." + ageTier.key),
                name
            )
        }
        return name
    }

    override fun method_5959() {
        field_6201.method_6277(0, class_1347(this))
        field_6201.method_6277(2, object : class_1366(this, 1.3, true) {
            // Wolf form replaces the superclass value with its reach squared. With reachBonus 0
            // and a target width of 0.6, the reach is 2.4 + 0.3 = 2.7, giving 7.29. Human form
            // uses the superclass value.
            override fun method_6289(target: class_1309): Double {
                if (isHuman) return super.method_6289(target)
                val reach = (2.4 + WerewolfStats.reachBonus(wolfLevel)) + target.method_17681() / 2.0
                return reach * reach
            }
        })
        field_6201.method_6277(5, HowlGoal(this))
        field_6201.method_6277(6, class_1394(this, 0.8))
        field_6201.method_6277(7, class_1361(this, class_1657::class.java, 12f))
        field_6201.method_6277(8, class_1376(this))
        field_6185.method_6277(1, class_1399(this))
        // Only a wolf-form wolf that is not changing picks a vampire target. Retaliation from the
        // goal added at priority 1 is not limited this way.
        field_6185.method_6277(2, class_1400(this, class_1309::class.java, 10, true, false) {
            !isHuman && changeLeft == 0 && isVampire(it)
        })
    }

    /**
     * Hybrids treat nothing as a vampire. Players count only when they are vampires, pass the two
     * mode checks, and are not in this wolf's pack.
     */
    private fun isVampire(entity: class_1309): Boolean = !isHybrid && when (entity) {
        is VampireNpc -> true
        is class_1657 -> Vampirism.isVampire(entity) && !entity.method_7337() && !entity.method_7325()
            && !WerewolfPack.isWith(this, entity)
        else -> false
    }

    override fun method_5943(
        level: class_5425, difficulty: class_1266, reason: class_3730,
        data: class_1315?, tag: class_2487?
    ): class_1315? {
        coat = field_5974.method_43048(COATS.size)
        skin = field_5974.method_43048(SKIN_COUNT)
        // Only two spawn reasons mark the wolf as natural. This decides what method_5974 returns.
        natural = reason == class_3730.field_16459 || reason == class_3730.field_16472
        // The wolf spawns in wolf form only under a full moon. Hybrid status and witch overrides
        // are left to tickChange.
        field_6011.method_12778(HUMAN, !Werewolfism.fullMoon(level.method_8410()))
        method_18382()
        val low = TvdConfig.WEREWOLF_MOB_MIN_LEVEL.value.coerceIn(1, Werewolfism.maxLevel)
        // high is clamped to at least low, so a reversed config range always yields low.
        val high = TvdConfig.WEREWOLF_MOB_MAX_LEVEL.value.coerceIn(low, Werewolfism.maxLevel)
        // Squared roll skews spawns toward the low end of the range
        val roll = field_5974.method_43057()
        // Squaring the roll favours low levels. With low 1 and high 5, a roll of 0.5 gives 5 ×
        // 0.25 = 1.25, which becomes 1, for level 2. A roll of 0.99 gives level 5.
        wolfLevel = low + ((high - low + 1) * roll * roll).toInt().coerceAtMost(high - low)
        // The age is rolled here so that the full heal below uses the final max health.
        rollAge()
        method_6033(method_6063())
        return super.method_5943(level, difficulty, reason, data, tag)
    }

    override fun method_5652(tag: class_2487) {
        super.method_5652(tag)
        // The coat is saved by name, so the save does not depend on the order of COATS.
        tag.method_10582("Coat", COATS[coat])
        tag.method_10569("WolfLevel", wolfLevel)
        tag.method_10569("AgeDays", ageDays)
        tag.method_10556("Human", isHuman)
        tag.method_10569("Skin", skin)
        tag.method_10556("Natural", natural)
        tag.method_10556("Hybrid", isHybrid)
    }

    override fun method_5749(tag: class_2487) {
        super.method_5749(tag)
        // An unknown or missing coat name gives index -1, which becomes the first coat.
        coat = COATS.indexOf(tag.method_10558("Coat")).coerceAtLeast(0)
        if (tag.method_10545("WolfLevel")) {
            // LEVEL is written directly, skipping the setter's applyLevel. The single applyLevel
            // at the end covers every loaded value.
            field_6011.method_12778(LEVEL, tag.method_10550("WolfLevel").coerceIn(1, Werewolfism.maxLevel))
        }
        // A missing AgeDays is stored as -1, so a fresh age is rolled on the next server tick.
        field_6011.method_12778(AGE, if (tag.method_10545("AgeDays")) tag.method_10550("AgeDays") else -1)
        field_6011.method_12778(HUMAN, tag.method_10577("Human"))
        skin = tag.method_10550("Skin")
        natural = tag.method_10577("Natural")
        field_6011.method_12778(HYBRID, tag.method_10577("Hybrid"))
        method_18382()
        applyLevel()
    }

    override fun method_5974(distance: Double) = natural

    private fun bites(target: class_1297): Boolean {
        // Only wolf form bites, only living targets can be bitten, and only once BITE_TICKS have
        // passed since the last bite.
        if (isHuman || target !is class_1309 || method_37908().method_8510() < nextBiteAt) return false
        val strong = levelOf(target) >= TvdConfig.WEREWOLF_MOB_BITE_STRONG_LEVEL.value
        val below = if (strong) TvdConfig.WEREWOLF_MOB_BITE_BELOW_STRONG.value else TvdConfig.WEREWOLF_MOB_BITE_BELOW.value
        // A bite needs the target below a percentage of its max health, and strong targets use a
        // separate percentage. At 40% of 20 max, health must be under 8.
        return target.method_6032() < target.method_6063() * below / 100f
    }

    /**
     * A player's level is the higher of its vampire level and werewolf level. Other targets count
     * as 0.
     */
    private fun levelOf(target: class_1309): Int = when (target) {
        is class_1657 -> maxOf(
            if (Vampirism.isVampire(target)) Vampirism.data(target).level else 0,
            Werewolfism.levelOf(target)
        )
        is VampireNpc -> target.vampireLevel
        else -> 0
    }

    override fun method_6121(target: class_1297): Boolean {
        // No attacks land while a form change runs.
        if (changeLeft > 0) return false
        if (isHuman) {
            method_6104(class_1268.field_5808)
            return super.method_6121(target)
        }
        // Whether to bite is decided before the normal hit, using the target's health before that
        // hit lands.
        val bite = bites(target)
        triggerAnim(ACTIONS, if (bite) "bite" else "attack")
        val hit = super.method_6121(target)
        if (hit && bite && target is class_1309) {
            nextBiteAt = method_37908().method_8510() + BITE_TICKS
            // target.field_6008 is zeroed so the extra half-bite-damage call right after the
            // normal hit goes through as well.
            target.field_6008 = 0
            target.method_5643(method_48923().method_48812(this), (WerewolfStats.biteDamage(wolfLevel) * 0.5).toFloat())
            // Infection is tried only on targets that survive the bite and are server players or
            // VampireNpc.
            if (target.method_5805()) {
                when (target) {
                    is class_3222 -> WerewolfBite.infect(target, null)
                    is VampireNpc -> WerewolfBite.infect(target, null)
                }
            }
        }
        // Any successful hit on a server player is reported, whether or not it was a bite.
        if (hit && target is class_3222) Werewolfism.struckByWolf(target)
        return hit
    }

    override fun method_5994(): class_3414? = if (isHuman) null else class_3417.field_14575

    override fun method_6011(source: class_1282): class_3414 =
        if (isHuman) class_3417.field_15115 else class_3417.field_15218

    override fun method_6002(): class_3414 =
        if (isHuman) class_3417.field_14904 else class_3417.field_14659

    /**
     * Wolf form uses a low, slightly random value between 0.55 and 0.70.
     */
    override fun method_6017(): Float =
        if (isHuman) super.method_6017() else 0.55f + field_5974.method_43057() * 0.15f

    override fun method_6107(): Float = if (isHuman) 1f else 1.4f

    override fun method_5712(pos: class_2338, state: class_2680) {
        if (isHuman) super.method_5712(pos, state) else method_5783(class_3417.field_14772, 0.6f, 0.7f)
    }

    override fun registerControllers(controllers: AnimatableManager.ControllerRegistrar) {
        controllers.add(
            AnimationController(this, "move", 6) {
                val state = it
                // The crawl pose shows IDLE. Movement uses RUN when aggressive or when stride is
                // over RUN_STRIDE, otherwise WALK.
                if (method_18376() == class_4050.field_18081 && !isHuman) state.setAndContinue(IDLE)
                else if (state.isMoving() && (method_6510() || state.limbSwingAmount > RUN_STRIDE)) state.setAndContinue(RUN)
                else if (state.isMoving()) state.setAndContinue(WALK)
                else state.setAndContinue(IDLE)
            },
            AnimationController(this, ACTIONS, 3) { PlayState.STOP }
                .triggerableAnim("attack", ATTACK)
                .triggerableAnim("bite", BITE)
                .triggerableAnim("howl", HOWL)
                .triggerableAnim("roar", ROAR)
        )
    }

    override fun getAnimatableInstanceCache(): AnimatableInstanceCache = cache

    private class HowlGoal(private val wolf: WerewolfEntity) : class_1352() {
        private var left = 0

        init {
            // Setting these flags lets the howl exclude other goals that use the same ones while
            // it runs.
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406))
        }

        /**
         * The goal checks a 1-in-HOWL_CHANCE (1200) roll, and only for an idle, grounded wolf-form
         * wolf with no target, when method_23886 is true.
         */
        override fun method_6264() = !wolf.isHuman && wolf.changeLeft == 0 && wolf.method_5968() == null &&
            wolf.method_24828() && wolf.method_37908().method_23886() && wolf.field_5974.method_43048(HOWL_CHANCE) == 0

        override fun method_6269() {
            left = HOWL_TICKS
            wolf.field_6189.method_6340()
            wolf.triggerAnim(ACTIONS, "howl")
            wolf.method_5783(class_3417.field_15117, 3f, 0.55f + wolf.field_5974.method_43057() * 0.1f)
        }

        /**
         * Stops after HOWL_TICKS (60) ticks, or as soon as a target appears.
         */
        override fun method_6266() = left > 0 && wolf.method_5968() == null
        override fun method_6268() { left-- }
    }

    companion object {
        /**
         * The list order fixes the index kept in COAT, and load maps saved names back through this
         * list.
         */
        val COATS = listOf("grey", "black", "brown", "white")
        private const val WOLF_REACH = 2.4
        private const val BITE_TICKS = 60L
        const val SKIN_COUNT = 6
        /**
         * Keys into field_6011 for the synced state behind the properties above.
         */
        private val COAT: class_2940<Int> = class_2945.method_12791(WerewolfEntity::class.java, class_2943.field_13327)
        private val LEVEL: class_2940<Int> = class_2945.method_12791(WerewolfEntity::class.java, class_2943.field_13327)
        private val FOCUS: class_2940<Int> = class_2945.method_12791(WerewolfEntity::class.java, class_2943.field_13327)
        private val HUMAN: class_2940<Boolean> = class_2945.method_12791(WerewolfEntity::class.java, class_2943.field_13323)
        private val SKIN: class_2940<Int> = class_2945.method_12791(WerewolfEntity::class.java, class_2943.field_13327)
        private val CHANGE: class_2940<Int> = class_2945.method_12791(WerewolfEntity::class.java, class_2943.field_13327)
        private val AGE: class_2940<Int> = class_2945.method_12791(WerewolfEntity::class.java, class_2943.field_13327)
        private val HYBRID: class_2940<Boolean> = class_2945.method_12791(WerewolfEntity::class.java, class_2943.field_13323)
        private val DOWN: class_2940<Int> = class_2945.method_12791(WerewolfEntity::class.java, class_2943.field_13327)
        /**
         * Knockout kinds in rising priority. 0 in DOWN means standing.
         */
        const val DOWN_OUT = 1
        const val DOWN_DRY = 2
        private const val DRY_TICKS = 600
        private val HUMAN_SIZE: class_4048 = class_4048.method_18384(0.6f, 1.8f)
        private val CRAWL_SIZE: class_4048 = class_4048.method_18384(0.9f, 1.8f)
        const val CHANGE_TICKS = 70
        private const val STUCK_TICKS = 40
        private const val FOCUS_TICKS = 600
        private const val ACTIONS = "actions"
        private const val RUN_STRIDE = 0.8f
        private const val HOWL_CHANCE = 1200
        private const val HOWL_TICKS = 60
        private val IDLE = RawAnimation.begin().thenLoop("animation.werewolf.idle")
        private val WALK = RawAnimation.begin().thenLoop("animation.werewolf.walk")
        private val RUN = RawAnimation.begin().thenLoop("animation.werewolf.run")
        private val ATTACK = RawAnimation.begin().thenPlay("animation.werewolf.attack")
        private val HOWL = RawAnimation.begin().thenPlay("animation.werewolf.howl")
        private val BITE = RawAnimation.begin().thenPlay("animation.werewolf.bite")
        private val ROAR = RawAnimation.begin().thenPlay("animation.werewolf.roar")

        /**
         * Base values that applyLevel overwrites for health, damage, armor, knockback and the
         * value keyed by field_23718 once a level is applied.
         */
        fun createAttributes(): class_5132.class_5133 = class_1588.method_26918()
            .method_26868(class_5134.field_23716, 80.0)
            .method_26868(class_5134.field_23719, 0.3)
            .method_26868(class_5134.field_23721, 9.0)
            .method_26868(class_5134.field_23722, 1.0)
            .method_26868(class_5134.field_23724, 4.0)
            .method_26868(class_5134.field_23718, 0.6)
            .method_26868(class_5134.field_23717, 32.0)
    }
}
