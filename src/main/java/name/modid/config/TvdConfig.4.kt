/*
 * Holds the mod's settings as private typed entries on a singleton object, each built from a
 * string key and a boolean, integer or double value. Kotlin creates the object on first access and
 * initializes these fields once, top to bottom in declaration order. Four abilities bundle their
 * level, cooldown and essence entries into an AbilityConfig instead of separate fields. A shared
 * Gson instance, a version constant and a list of callbacks that take the MinecraftServer are kept
 * beside the entries.
 */
package name.modid.config

import com.google.gson.GsonBuilder
import java.util.ArrayList
import kotlin.Unit
import net.minecraft.server.MinecraftServer

/**
 * Being an object, there is exactly one set of entries per loaded class, so every caller reads the
 * same instances.
 */
object TvdConfig {
    /** Level requirement, cooldown and cost of one ability. */
    class AbilityConfig(val level: IntEntry, val cooldown: DoubleEntry, val cost: IntEntry)

    /**
     * Psychic settings start here. A key string can differ from its property name, so search for
     * the key rather than the Kotlin name when matching a stored setting to its field.
     */
    private val PSYCHIC_POSSESSION = IntEntry("psychicPossessionSeconds", 60)
    private val MIND_MESSAGES = BoolEntry("psychicMindMessages", true)
    private val MENTAL_SHUFFLE = BoolEntry("psychicMentalShuffle", true)
    private val MENTAL_SHUFFLE_SECONDS = IntEntry("psychicMentalShuffleSeconds", 60)
    private val MENTAL_SHUFFLE_SWITCH = DoubleEntry("psychicMentalShuffleSwitch", 1.5)
    private val SENSE_DISTORTION = BoolEntry("psychicSenseDistortion", true)
    private val SENSE_DISTORTION_RANGE = IntEntry("psychicSenseDistortionRange", 80)
    private val OVERLOAD_SECONDS = IntEntry("psychicOverloadSeconds", 300)
    /**
     * An IntEntry holds whole numbers, so a heart count such as 2 cannot be set to a fraction
     * here; changing that would need a DoubleEntry.
     */
    private val EXPRESSION_HEALING = IntEntry("expressionistHealingHearts", 2)
    private val PSYCHIC_DIMENSION = BoolEntry("psychicDimension", true)
    private val DIMENSION_CAPTURE = BoolEntry("psychicDimensionCapture", true)
    private val DIMENSION_ASK_SHARE = IntEntry("psychicDimensionAskShareMinutes", 10)
    /**
     * Phoenix settings pair each collect limit with a damage value: NPCs take 5 and 2.0, players
     * 10 and 3.0. The limits are IntEntry and the damages DoubleEntry.
     */
    private val PHOENIX_SOULS = BoolEntry("phoenixSouls", true)
    private val PHOENIX_FREE_MINUTES = IntEntry("phoenixFreeMinutes", 3)
    private val PHOENIX_NPC_MAX = IntEntry("phoenixNpcCollectMax", 5)
    private val PHOENIX_NPC_DAMAGE = DoubleEntry("phoenixNpcDamage", 2.0)
    private val PHOENIX_PLAYER_MAX = IntEntry("phoenixPlayerCollectMax", 10)
    private val PHOENIX_PLAYER_DAMAGE = DoubleEntry("phoenixPlayerDamage", 3.0)
    /**
     * This chance is a DoubleEntry (2.0), while lycanGeneChance further down is an IntEntry (25),
     * so the two chance settings take different number types.
     */
    private val WITCH_BORN_CHANCE = DoubleEntry("witchBornChance", 2.0)
    private val WHITE_OAK_WITCH_BREAK_LEVEL = IntEntry("whiteOakWitchBreakLevel", 6)
    private val STAKE_GUARD = BoolEntry("expressionistStakeGuard", true)
    /**
     * Base and level scale are stored as whole percents, 70 and 5, not as fractions such as 0.7.
     */
    private val STAKE_GUARD_BASE = IntEntry("stakeGuardBasePercent", 70)
    private val STAKE_GUARD_SCALE = IntEntry("stakeGuardLevelScalePercent", 5)
    private val GASHES = BoolEntry("expressionistGashes", true)
    /**
     * The three gash heal levels fall from 1.0 to 0.5 to 0.25, each half the one before.
     */
    private val GASH_HEAL_VAMPIRE = DoubleEntry("gashHealLevelVampire", 1.0)
    private val GASH_HEAL_WEREWOLF = DoubleEntry("gashHealLevelWerewolf", 0.5)
    private val GASH_HEAL_OTHER = DoubleEntry("gashHealLevelOther", 0.25)
    private val FISH_HEARTS = BoolEntry("expressionistFishHearts", true)
    private val BUTTON_BATS_EVERY = IntEntry("bloatedSorcererBatEvery", 8)
    private val TEMPEST_FOG_DISTANCE = IntEntry("sorcererTempestFogDistance", 16)
    private val ITEM_CONNECTION_STRONG_CUT = IntEntry("itemConnectionStrongCut", 3)
    private val ITEM_CONNECTION_ANTIDOTE_CUT = IntEntry("itemConnectionAntidoteCut", 1)
    private val WHITE_OAK_KEEPS_CREEPERS = BoolEntry("whiteOakKeepsCreepers", true)
    private val PHOENIX_ESCAPE_SECONDS = IntEntry("phoenixEscapeMinutes", 5)
    private val PHOENIX_CREDIT_SECONDS = IntEntry("phoenixCreditSignMinutes", 5)
    /**
     * The pity switch comes first, followed by its integer step and roll count, both 3.
     */
    private val TRAIT_PITY = BoolEntry("traitPity", true)
    private val TRAIT_PITY_STEP = IntEntry("traitPityStep", 3)
    private val TRAIT_PITY_ROLLS = IntEntry("traitPityRolls", 3)
    /**
     * Possession spell limits differ by kind: psychic 2, hollow 3, and the kenning possess limit
     * 1.
     */
    private val POSSESS_SPELL_LIMIT_PSYCHIC = IntEntry("possessedSpellLimitPsychic", 2)
    private val KENNING_POSSESS_LIMIT = IntEntry("kenningPossessLimit", 1)
    private val POSSESS_SPELL_LIMIT_HOLLOW = IntEntry("possessedSpellLimitHollow", 3)
    private val WITCH_FIRE_KILLS_VAMPIRES = BoolEntry("witchFireKillsVampires", true)
    private val SELF_RESURRECT = BoolEntry("selfResurrection", true)
    private val AUTO_HEAL_BY_AMOUNT = BoolEntry("naturalHealingByAmount", true)
    private val LAG_REPORT_SECONDS = IntEntry("lagReportSeconds", 180)
    private val MOVE_LIMIT = IntEntry("abilityMovesPerFight", 3)
    /**
     * Teleport cooldowns are doubles, so fractional values such as 2.5 are allowed; hollow is 10.0
     * and elder is 5.0.
     */
    private val HOLLOW_TELEPORT_COOLDOWN = DoubleEntry("hollowTeleportCooldown", 10.0)
    private val ELDER_TELEPORT_COOLDOWN = DoubleEntry("elderTeleportCooldown", 5.0)
    private val NECK_SNAP_CRUSHES_FISH = BoolEntry("necroticNeckSnapCrushesFish", true)
    private val EXPRESSIONIST_PAGES = IntEntry("expressionistPages", 6)
    private val COUNTER_STAKE_LEVEL_GAP = IntEntry("counterStakeLevelGap", 3)
    /**
     * Mind and possession flags run from here down to the void-drag and leave-confirm entries.
     * Most are true; creative, fall damage and void drag are false.
     */
    private val MIND_POSSESSION = BoolEntry("psychicMindPossession", true)
    private val MIND_OWN_ITEMS = BoolEntry("psychicMindOwnItems", true)
    private val MIND_CREATIVE = BoolEntry("psychicMindCreative", false)
    private val MIND_COMMANDS = BoolEntry("psychicMindCommands", true)
    private val MIND_NO_ADVANCEMENTS = BoolEntry("psychicMindNoAdvancements", true)
    private val POSSESS_OWN_STATS = BoolEntry("possessedOwnHealthAndHunger", true)
    private val POSSESS_FALL_DAMAGE = BoolEntry("mindBodyFallDamage", false)
    private val POSSESS_OFFLINE_HOSTS = BoolEntry("possessionOfflineHosts", true)
    private val POSSESS_RESUME = BoolEntry("possessionResumeAfterDisconnect", true)
    private val POSSESS_VOID = BoolEntry("possessionVoidDrag", false)
    private val POSSESS_LEAVE_CONFIRM = BoolEntry("leavePossessionConfirm", true)
    private val HOLLOW_FORCE_SHARE = IntEntry("hollowForceShareHearts", 2)
    /**
     * Stored as a whole percent, 50, rather than as a multiplier.
     */
    private val OMNIPOTENT_COOLDOWN_CUT = IntEntry("omnipotentCooldownCutPercent", 50)
    private val BODY_LOOTING = BoolEntry("bodyLootingDrops", true)
    private val THORNS_ROT = BoolEntry("necromancerThornsRot", true)
    private val COUNTER_HOLLOW_HALVES = BoolEntry("counterHollowHalvesPossession", true)
    private val MIND_NO_XP = BoolEntry("mindBodyNoExperience", true)
    private val MIND_NO_PEDESTALS = BoolEntry("mindBodyNoPedestals", true)
    private val MIND_RETURN_SPOT = BoolEntry("returnToSpotOnPossessionEnd", true)
    private val MIND_KEEPS_BODY = BoolEntry("mindReturnsAfterDeath", false)
    private val WITCH_COOKING = BoolEntry("witchCookingFurnaces", true)
    private val PEDESTAL_LOCKOUT = IntEntry("pedestalGiftLockoutSeconds", 15)
    private val ABILITY_PAGES = BoolEntry("abilityPagesAsResearchMilestones", true)
    private val SPINE_BREAK = BoolEntry("necromancerSpineBreak", true)
    /**
     * Spine-break seconds and cooldown are doubles (30.0 and 10.0), while its range and witch gap
     * are integers (20 and 3).
     */
    private val SPINE_BREAK_SECONDS = DoubleEntry("necromancerSpineBreakSeconds", 30.0)
    private val SPINE_BREAK_COOLDOWN = DoubleEntry("necromancerSpineBreakCooldown", 10.0)
    private val SPINE_BREAK_RANGE = IntEntry("necromancerSpineBreakRange", 20)
    private val SPINE_BREAK_WITCH_GAP = IntEntry("necromancerSpineBreakWitchGap", 3)
    private val TELEKINETIC_HEAD_RIP = BoolEntry("telekineticHeadRip", true)
    private val MAGIC_SCREAM = BoolEntry("necromancerMagicScream", true)
    /**
     * The scream's three entries are created inline and exist only inside this AbilityConfig, with
     * level 2, cooldown 7.0 and essence 0. Its range, angle, damage, knockback and daze follow as
     * separate fields.
     */
    private val ABILITY_SCREAM = AbilityConfig(IntEntry("screamLevelRequired", 2), DoubleEntry("screamCooldown", 7.0), IntEntry("screamEssence", 0))
    private val SCREAM_RANGE = IntEntry("screamRange", 6)
    private val SCREAM_ANGLE = IntEntry("screamAngle", 120)
    private val SCREAM_DAMAGE = DoubleEntry("screamDamage", 8.0)
    private val SCREAM_KNOCKBACK = DoubleEntry("screamKnockback", 3.0)
    private val SCREAM_DAZE_SECONDS = DoubleEntry("screamDazeSeconds", 3.0)
    private val TELEKINETIC_SCRATCH = BoolEntry("telekineticScratch", true)
    /**
     * Same grouping as the scream: level 2, cooldown 6.0 and essence 0, with damage kept outside
     * the bundle.
     */
    private val ABILITY_SCRATCH = AbilityConfig(IntEntry("scratchLevelRequired", 2), DoubleEntry("scratchCooldown", 6.0), IntEntry("scratchEssence", 0))
    private val SCRATCH_DAMAGE = DoubleEntry("scratchDamage", 5.0)
    private val MAGIC_REPULSE = BoolEntry("necromancerMagicRepulse", true)
    /**
     * Repulse needs level 3 and has a 12.0 cooldown. Its radius is an integer, while strength and
     * daze seconds are doubles.
     */
    private val ABILITY_REPULSE = AbilityConfig(IntEntry("repulseLevelRequired", 3), DoubleEntry("repulseCooldown", 12.0), IntEntry("repulseEssence", 0))
    private val REPULSE_RADIUS = IntEntry("repulseRadius", 5)
    private val REPULSE_STRENGTH = DoubleEntry("repulseStrength", 1.6)
    private val REPULSE_DAZE_SECONDS = DoubleEntry("repulseDazeSeconds", 2.0)
    private val HEART_STOP = BoolEntry("necromancerOriginalHeartStop", true)
    /**
     * Heart stop has the highest level (4) and the longest cooldown (30.0) of the four bundled
     * abilities. The original and vampire durations are separate doubles, both 180.0.
     */
    private val ABILITY_HEART_STOP = AbilityConfig(IntEntry("heartStopLevelRequired", 4), DoubleEntry("heartStopCooldown", 30.0), IntEntry("heartStopEssence", 0))
    private val HEART_STOP_MAGIC = IntEntry("heartStopMaxMatches", 5)
    private val HEART_STOP_ORIGINAL_SECONDS = DoubleEntry("heartStopSecondsOriginal", 180.0)
    private val HEART_STOP_VAMPIRE_SECONDS = DoubleEntry("heartStopSecondsVampire", 180.0)
    private val HEART_STOP_KILLS_NPCS = BoolEntry("heartStopKillsNpcs", true)
    /**
     * The fire locator flag is followed by its integer ahead distance (15) and a double burn time
     * (20.0).
     */
    private val FIRE_LOCATOR = BoolEntry("fireLocator", true)
    private val FIRE_LOCATOR_AHEAD = IntEntry("fireLocatorAhead", 15)
    private val FIRE_LOCATOR_BURN_SECONDS = DoubleEntry("fireLocatorBurnSeconds", 20.0)
    private val PETRIFY_SCREEN = BoolEntry("petrifyScreenEffect", true)
    private val EXTRACTION_RIBCAGE = BoolEntry("extractionRibcage", true)
    private val HYBRIDS_REVIVE = BoolEntry("lycanHybridsCanTurn", true)
    private val NPC_DAGGER = BoolEntry("npcTrueDeathDagger", false)
    /**
     * Sun immunity is kept as four independent booleans. The hybrid and original-tribrid entries
     * are false and the other two are true, so changing one kind leaves the others as they are.
     */
    private val SUN_IMMUNE_HYBRIDS = BoolEntry("sunImmuneHybridsSetting", false)
    private val SUN_IMMUNE_ORIGINAL_TRIBRIDS = BoolEntry("sunImmuneOriginalTribrids", false)
    private val SUN_IMMUNE_FALSE_TRIBRIDS = BoolEntry("sunImmuneFalseTribrids", true)
    private val SUN_IMMUNE_HERETICS = BoolEntry("sunImmuneHerejZmrcha", true)
    /**
     * The join roll flag and its chance are separate entries, and the chance is a whole number,
     * 25.
     */
    private val WEREWOLF_GENE_ON_JOIN = BoolEntry("rollLycanGeneOnFirstJoin", true)
    private val WEREWOLF_GENE_CHANCE = IntEntry("lycanGeneChance", 25)
    private val WEREWOLF_EYE_GLOW = BoolEntry("werewolfFaintYellowEyes", true)
    private val STAKE_GREY = BoolEntry("vampireStakeDissolvesToGrey", true)
    private val FEEDING_DECOR = BoolEntry("vampireFeedingDecor", true)
    private val TURNED_KEEP_UP = BoolEntry("turnedKeepUpInSun", false)
    private val HYBRID_SELF_RIP = BoolEntry("hybridAutoRip", true)
    private val KNOCKOUT_FALL = BoolEntry("knockoutNoFall", false)
    private val HYBRID_NPC_DESICCATE = BoolEntry("hybridsDesiccateNpcs", false)
    private val HYBRID_TURNED_LIMIT = IntEntry("hybridTurnedLimit", 3)
    private val TURNED_DEFEND_SELF = BoolEntry("turnedDefendSelf", true)
    private val THIRST_GROWS_WITH_WOUNDS = BoolEntry("vampireThirstGrowsWithDamage", false)
    /**
     * Pretty printing writes indented, multi-line JSON. With HTML escaping disabled, characters
     * such as <, > and & are written as they are rather than as unicode escapes.
     */
    private val GSON = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
    /**
     * As a private const, this value is inlined at compile time wherever it is used inside this
     * object.
     */
    private const val VERSION = 25
    /**
     * Callbacks are stored in insertion order. Each one takes a MinecraftServer and returns
     * nothing.
     */
    private val listeners = ArrayList<(MinecraftServer) -> Unit>()
}
