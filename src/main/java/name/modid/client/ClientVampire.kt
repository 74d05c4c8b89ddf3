/*
 * Keeps the client's copy of the local vampire's synced values, plus render state for other
 * entities keyed by entity id. Server messages arrive through onSync, onEyes, onHeldArrow,
 * onBloodLevel, onSpots and onCooldown, and renderers and mixins read the results through the
 * query methods. onSync stores its values and then calls pushToPlayer, which copies them onto
 * Vampirism.data of the local player. Most per-entity maps store the default value as a missing
 * key, so each lookup falls back to that default. Cooldown deadlines use a private clock that only
 * advances when onWorldTick is called once per tick.
 */
package name.modid.client

import name.modid.config.TvdConfig
import name.modid.vampire.AgeTier
import name.modid.vampire.QualityRank
import name.modid.vampire.VampireData
import name.modid.vampire.VampireNpc
import name.modid.vampire.VampireSettings
import name.modid.vampire.VampireStates
import name.modid.vampire.Vampirism
import name.modid.werewolf.WerewolfEntity
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_310

/**
 * Client-side mirror of the local vampire's data, plus per-entity render state
 * (eyes, held arrows, blood levels) of other entities.
 */
@Environment(EnvType.CLIENT)
object ClientVampire {

    /**
     * Set only by onSync; localIsVampire also asks Vampirism directly, so either source can make
     * the player count as a vampire.
     */
    var isVampire: Boolean = false

    var level: Int = 1

    var xp: Float = 0f

    var glowingEyes: Boolean = false

    /** The own eyes as a bit mask. */
    var eyeMask: Long = VampireData.DEFAULT_EYES

    /** The own eye style. */
    var eyeStyle: Int = 1

    /**
     * Starts at -1, and clear sets it back to -1.
     */
    var gazerId: Int = -1

    /**
     * Defaults to 4 here and again in clear, and pushToPlayer copies it into the player data.
     */
    var speedStage: Int = 4

    var ageDays: Int = 0

    var sireName: String = ""

    var cured: Boolean = false

    var ringForbidden: Boolean = false

    /**
     * Starts at 50, as it does again after clear; qualityRank is derived from this value on every
     * read.
     */
    var bloodQuality: Float = 50f

    var secretRanks: Int = 0

    var original: Boolean = false

    /**
     * onSync has no parameter for this or venomKills, so both keep their last assigned value
     * across syncs, and pushToPlayer still copies them.
     */
    var upgraded: Boolean = false

    var venomKills: Int = 0

    var superJump: Boolean = false

    var siredByOriginal: Boolean = false

    /** Settings of the own vampire, synced from the server. */
    val settings: VampireSettings = VampireSettings()

    /** The own reputation standing. */
    var standing: Standing = Standing(0, 0, 0, -1, false)

    /**
     * Computed on each read from ageDays, so it follows every sync without being stored.
     */
    val tier: AgeTier
        get() = AgeTier.forDays(ageDays)

    val qualityRank: QualityRank
        get() = QualityRank.of(bloodQuality)

    /**
     * Holds a mask only for entities whose eyes glow; a missing key means no glow.
     */
    private val eyes = HashMap<Int, Long>()
    private val eyeStyles = HashMap<Int, Int>()
    private val eyeGlows = HashMap<Int, Int>()
    private val eyeShades = HashMap<Int, Int>()
    private val arrows = HashMap<Int, class_1799>()

    /** Counted world ticks; together with the tick delta this is the clock for cooldowns. */
    private var worldTicks = 0

    /**
     * One row of the sired lists, carrying name, lineage, online flag, last position with
     * dimension, level and days.
     */
    @Environment(EnvType.CLIENT)
    class Sired(
        val name: String, val generation: Int, val sireName: String, val online: Boolean,
        val dimension: String, val x: Int, val y: Int, val z: Int,
        val level: Int, val days: Int,
    )

    /** Sired vampires (players). */
    var sired: List<Sired>? = null

    /** Sired vampires (NPCs). */
    var siredNpcs: List<Sired>? = null

    /**
     * One known original, with a status code and the day it began.
     */
    @Environment(EnvType.CLIENT)
    class OriginalEntry(val name: String, val status: Int, val sinceDay: Long)

    /**
     * Holds the originals list together with its limit and the current day, so the elapsed time
     * can be computed from sinceDay.
     */
    @Environment(EnvType.CLIENT)
    class Originals(
        val limit: Int, val unreplaceable: Boolean,
        val list: List<OriginalEntry>, val today: Long,
    )

    /**
     * Stays null until the server sends the list, and clear sets it back to null.
     */
    var originals: Originals? = null

    /**
     * worstVillage defaults to villages, and bell defaults to null.
     */
    @Environment(EnvType.CLIENT)
    data class Standing(
        val villages: Int, val fear: Int, val originalsKilled: Int, val title: Int,
        val nightmareTaken: Boolean, val worstVillage: Int = villages,
        val bell: Pair<Int, Int>? = null,
    )

    /** Time on the feed-animation clock at which each entity started drying out. */
    private val dryingSince = HashMap<Int, Float>()
    /**
     * Number of feed-clock ticks a staked NPC or grey-staked player takes to dry fully; players in
     * state 8192 take 150 instead.
     */
    private const val NPC_DRYING_TICKS = 80f

    /** Eye spot masks per entity id. */
    private val spots = HashMap<Int, Long>()

    /** Set when the player has to pick eyes; askEyes opens the editor once. */
    var mustChooseEyes = false

    /** Cooldown deadlines on the world clock and their full lengths, per ability. */
    private val cooldownEnds = HashMap<Int, Float>()
    private val cooldownLengths = HashMap<Int, Float>()

    fun onWorldTick() { worldTicks++ }

    /**
     * The partial-tick value smooths the clock between ticks; for example, 200 counted ticks at
     * 0.5 gives 200.5.
     */
    private fun worldNow(): Float = worldTicks + class_310.method_1551().method_1488()

    @JvmStatic
    fun doubleTapSprint(): Boolean = settings.doubleTapSprint

    /**
     * Arguments are stored first and pushed second, because pushToPlayer reads the stored fields.
     */
    fun onSync(
        vampire: Boolean, level: Int, xp: Float, glowingEyes: Boolean,
        eyeMask: Long, eyeStyle: Int,
        speedStage: Int, ageDays: Int, sireName: String, cured: Boolean,
        ringForbidden: Boolean, bloodQuality: Float, secretRanks: Int, original: Boolean,
        superJump: Boolean, siredByOriginal: Boolean, standing: Standing,
        settings: VampireSettings,
    ) {
        this.standing = standing
        this.original = original
        this.superJump = superJump
        this.siredByOriginal = siredByOriginal
        this.ageDays = ageDays
        this.sireName = sireName
        isVampire = vampire
        this.level = level
        this.xp = xp
        this.glowingEyes = glowingEyes
        this.eyeMask = eyeMask
        this.eyeStyle = eyeStyle
        this.speedStage = speedStage
        this.cured = cured
        this.ringForbidden = ringForbidden
        this.bloodQuality = bloodQuality
        this.secretRanks = secretRanks
        // Copies into the existing val instance, so code holding a reference to settings sees the
        // new values.
        this.settings.copyFrom(settings)
        pushToPlayer()
    }

    /** Copies the synced values onto the local player's vampire data. */
    fun pushToPlayer() {
        // If there is no local player yet, the values stay in the fields, and a later call to
        // pushToPlayer applies them.
        val me = class_310.method_1551().field_1724 ?: return
        val d = Vampirism.data(me)
        d.level = level
        d.clientAgeDays = ageDays
        d.speedStage = speedStage
        d.ringForbidden = ringForbidden
        d.bloodQuality = bloodQuality
        d.secretRanks = secretRanks
        d.original = original
        d.upgradedOriginal = upgraded
        d.venomKills = venomKills
        d.superJump = superJump
        d.siredByOriginal = siredByOriginal
        d.villageReputation = standing.villages
        d.worstVillageReputation = standing.worstVillage
        d.villageBell = standing.bell
        d.fear = standing.fear
        d.originalsKilled = standing.originalsKilled
        d.title = standing.title
        d.nightmareTaken = standing.nightmareTaken
        d.settings.copyFrom(settings)
    }

    /** Drying-out progress 0..1 of a staked or sentenced entity; 0 when it is not drying. */
    @JvmStatic
    fun dryingOut(entity: class_1309): Float {
        // Players in state 4 count only while the STAKE_GREY option is on.
        val staked = entity is class_1657 && TvdConfig.STAKE_GREY.value && Vampirism.hasState(entity, VampireStates.STAKED)
        val drying = (entity is class_1657 && Vampirism.hasState(entity, VampireStates.WHITE_OAK))
            || (entity is VampireNpc && entity.isStaked)
            || staked
        // Dropping the start time means the next drying spell starts again from 0.
        if (!drying) {
            dryingSince.remove(entity.method_5628())
            return 0f
        }
        // The first call after drying begins records the start time, and later calls measure from
        // it.
        val since = dryingSince.getOrPut(entity.method_5628()) { FeedAnimations.now() }
        // Example: an NPC whose start time was 10, read at 50, gives (50-10)/80 = 0.5, and from 90
        // onward the value is clamped to 1.
        val ticks = if (entity is class_1657 && Vampirism.hasState(entity, VampireStates.WHITE_OAK)) 150f else NPC_DRYING_TICKS
        return ((FeedAnimations.now() - since) / ticks).coerceIn(0f, 1f)
    }

    /** Whether the entity renders grey: players in state 1 or 16384, desiccated or daggered
     *  vampire NPCs, and werewolves that are down (2). */
    @JvmStatic
    fun isGrey(entity: class_1309): Boolean =
        (entity is class_1657 && (Vampirism.hasState(entity, VampireStates.DESICCATED) || Vampirism.hasState(entity, VampireStates.DAGGERED)))
            || (entity is VampireNpc && (entity.isDesiccated || entity.isDaggered))
            || (entity is WerewolfEntity && entity.down == 2)

    /** Stores another entity's eye state; default style, glow and shade are stored as absence. */
    fun onEyes(entityId: Int, glowing: Boolean, mask: Long, style: Int, glow: Int? = null, shade: Int? = null) {
        // A non-glowing entity loses its mask, so eyeMaskOf returns null for it.
        if (glowing) eyes[entityId] = mask else eyes.remove(entityId)
        if (style == 1) eyeStyles.remove(entityId) else eyeStyles[entityId] = style
        // Full glow (100) is the default, stored as absence.
        if (glow == 100) eyeGlows.remove(entityId) else if (glow != null) eyeGlows[entityId] = glow
        // Shade 0 is the default, stored as absence.
        if (shade == 0) eyeShades.remove(entityId) else if (shade != null) eyeShades[entityId] = shade
    }

    /**
     * A shade of 25 gives a tint of 0.75, and a missing shade gives 1.
     */
    fun eyeTintOf(player: class_1657): Float =
        1.0f - ((eyeShades[player.method_5628()] ?: 0) / 100f)

    /**
     * A glow of 40 gives 0.4, and a missing glow gives full brightness, 1.
     */
    fun eyeGlowOf(player: class_1657): Float =
        (eyeGlows[player.method_5628()] ?: 100) / 100f

    fun eyeStyleOf(player: class_1657): Int = eyeStyles[player.method_5628()] ?: 1

    @JvmStatic
    fun heldArrow(player: class_1657): class_1799 = arrows[player.method_5628()] ?: class_1799.field_8037

    /** Tracks the arrow an entity holds; an empty stack removes it. */
    fun onHeldArrow(entityId: Int, stack: class_1799) {
        if (stack.method_7960()) arrows.remove(entityId) else arrows[entityId] = stack
    }

    @JvmStatic
    fun localHoldsArrow(): Boolean {
        val player = class_310.method_1551().field_1724 ?: return false
        return !heldArrow(player).method_7960()
    }

    @JvmStatic
    fun localIsVampire(): Boolean {
        val player = class_310.method_1551().field_1724 ?: return false
        return isVampire || Vampirism.isVampire(player)
    }

    /** Blood level percent per entity; absent = full. */
    private val bloodLevels = HashMap<Int, Int>()

    /**
     * Any value of 100 or more counts as full and is stored as absence, so bloodFraction never
     * exceeds 1.
     */
    fun onBloodLevel(entityId: Int, percent: Int) {
        if (percent >= 100) bloodLevels.remove(entityId)
        else bloodLevels[entityId] = percent
    }

    @JvmStatic
    fun bloodFraction(entityId: Int): Float = (bloodLevels[entityId] ?: 100) / 100f

    /** The server's remaining cooldown as a world-clock deadline. */
    fun onCooldown(ability: Int, ticks: Int) {
        // Example: 100 ticks sent at clock 500 sets the deadline to 600 and the length to 100.
        val now = worldNow()
        cooldownEnds[ability] = now + ticks
        // The length is at least 1 so cooldownLeft never divides by zero; with 0 ticks the
        // deadline is now, and cooldownLeft returns 0.
        cooldownLengths[ability] = ticks.toFloat().coerceAtLeast(1f)
    }

    /** Remaining fraction of the cooldown; 0 when it is over. */
    fun cooldownLeft(ability: Int): Float {
        if (TvdConfig.NO_COOLDOWNS.value) return 0f
        val end = cooldownEnds[ability] ?: return 0f
        // Continuing the example above, at 550 the remaining 50 ticks divided by the length of 100
        // gives 0.5.
        val left = end - worldNow()
        return if (left <= 0f) 0f else left / (cooldownLengths[ability] ?: 1f)
    }

    fun cooldownSeconds(ability: Int): Float {
        if (TvdConfig.NO_COOLDOWNS.value) return 0f
        // Ticks are divided by 20 to get seconds, so 50 ticks remaining reads as 2.5. An ability
        // with no deadline uses 0, which is already in the past, so it reads as 0.
        return (((cooldownEnds[ability] ?: 0f) - worldNow()).coerceAtLeast(0f)) / 20f
    }

    /** The glowing eye mask of a player, or null when its eyes don't glow. */
    fun eyeMaskOf(player: class_1657): Long? = eyes[player.method_5628()]

    fun onSpots(entityId: Int, mask: Long) {
        // Each message replaces the earlier mask, and an entity with no message falls back to the
        // default eyes in eyeSpotsOf.
        spots[entityId] = mask
    }

    /** The eye spots of a player, or the default eyes when none were received. */
    @JvmStatic
    fun eyeSpotsOf(player: class_1657): Long =
        spots[player.method_5628()] ?: VampireData.DEFAULT_EYES

    /** Opens the eye editor once when a choice is pending and no screen is open. */
    fun askEyes(client: class_310) {
        if (!mustChooseEyes) return
        if (client.field_1755 != null) return
        // The flag is cleared only once the editor actually opens, so later calls keep retrying
        // while another screen is open or while the player or the field_1687 world is missing.
        if (client.field_1724 == null || client.field_1687 == null) return
        mustChooseEyes = false
        client.method_1507(EyeEditorScreen(null, EyeEditorScreen.Mode.SPOTS))
    }

    /**
     * Restores the same defaults as the field initializers and copies a fresh VampireSettings into
     * the existing object. It does not call pushToPlayer, so the player data keeps its last pushed
     * values.
     */
    fun clear() {
        isVampire = false; level = 1; xp = 0f; glowingEyes = false
        eyeMask = VampireData.DEFAULT_EYES; eyeStyle = 1; gazerId = -1
        speedStage = 4; ageDays = 0; sireName = ""; cured = false
        ringForbidden = false; bloodQuality = 50f; secretRanks = 0; original = false
        upgraded = false; venomKills = 0; superJump = false
        siredByOriginal = false; settings.copyFrom(VampireSettings()); sired = null
        siredNpcs = null; originals = null
        eyes.clear(); eyeStyles.clear(); eyeGlows.clear(); eyeShades.clear()
        arrows.clear(); bloodLevels.clear(); cooldownEnds.clear(); cooldownLengths.clear()
        spots.clear()
        dryingSince.clear()
    }
}
