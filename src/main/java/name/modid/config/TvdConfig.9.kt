/*
 * Collects configuration entries as fields of one singleton object, each built from two strings
 * and a typed Int, Boolean or Double literal. The first string recurs across entries (magic,
 * vampire, witch, werewolf, artifacts, elder and others), and related fields do not always share
 * it. Each entry's value is read through its value property, as the two cap overloads do. The
 * overloads turn a zero or negative Int or Double into an unbounded limit. Boolean entries have no
 * cap overload.
 */
package name.modid.config

/**
 * As a Kotlin object, every entry is constructed once, on first access to any member, and all
 * callers share those same instances.
 */
object TvdConfig {
  val DARK_POSSESS_WITCH = IntEntry("magic", "darkPossessWitch", 24)

  val ASTRAL_SIGHT = IntEntry("magic", "astralSight", 16)

  val ASTRAL_COOLDOWN = IntEntry("magic", "astralCooldown", 100)

  val EYE_PICKER = BoolEntry("magic", "eyePickerEnabled", true)

  val AUTO_HEAL_LEVEL = IntEntry("magic", "autoHealLevel", 15)

  val AUTO_HEAL_HEALTH = IntEntry("magic", "autoHealHealth", 4)

  val GHOST_PUSH_COST = IntEntry("magic", "ghostPushMagic", 40)

  val HERETICS = BoolEntry("vampire", "hereticsEnabled", true)

  /**
   * The regen amount sits under the magic string while its sibling switches on 19, 23 and 25 sit
   * under vampire, so grouping entries by their first string separates it from them.
   */
  val HERETIC_REGEN = IntEntry("magic", "hereticRegen", 4)

  val HERETIC_ORIGINALS = BoolEntry("vampire", "hereticOriginals", true)

  val HERETIC_UPGRADED = BoolEntry("vampire", "hereticUpgraded", true)

  val TURNED_WITCHES_LOSE_MAGIC = BoolEntry("vampire", "turnedWitchesLoseMagic", true)

  val PAIN_KNOCKBACK = BoolEntry("witch", "painKnockback", true)

  val GHOST_SHOVE = IntEntry("magic", "ghostShoveMagic", 80)

  val TELEKINESIS_AURA = BoolEntry("artifacts", "telekinesisAura", true)

  val SIPHON_VEINS = BoolEntry("vampire", "siphonVeins", true)

  val EYE_PICKER_DELAY = IntEntry("magic", "eyePickerDelay", 40)

  val EYE_PICKER_REPEAT = IntEntry("magic", "eyePickerRepeat", 15)

  /**
   * Passed to cap, the literal 10.0 comes back unchanged as 10.0, while a value of 0.0 or below
   * would come back as positive infinity.
   */
  val POSSESS_MOVE_LIMIT = DoubleEntry("magic", "possessMoveLimit", 10.0)

  val SLUMBER_SECONDS = DoubleEntry("magic", "slumberSeconds", 10.0)

  /**
   * SLUMBER_SECONDS and this field are separate Doubles, 10.0 and 3.0, and nothing in this object
   * combines them.
   */
  val SLUMBER_SECONDS_PER_POWER = DoubleEntry("magic", "slumberSecondsPerPower", 3.0)

  val ELDER_RESURRECTION = BoolEntry("elder", "elderResurrectionEnabled", true)

  val DEFLECT = BoolEntry("elder", "elderDeflectEnabled", true)

  val DEFLECT_LEVEL = IntEntry("skillLevels", "deflectLevel", 3)

  val DEFLECT_RANGE = DoubleEntry("magic", "deflectRange", 4.0)

  val TEMPEST_SKY = BoolEntry("tempest", "tempestSkyEnabled", true)

  val PAIN_BRAIN_INJURY = BoolEntry("witch", "painBrainInjury", true)

  val STAKE_RIGHT_CLICK_ONLY = BoolEntry("vampire", "stakeRightClickOnly", true)

  val STYLES_BY_TRAIT = BoolEntry("combatStyles", "stylesByTrait", true)

  val ORIGINAL_RESURRECT_COST = DoubleEntry("magic", "originalResurrectCost", 2.0)

  val ELDER_FORCE_LINK_LEVELS = IntEntry("skillLevels", "elderForceLinkLevels", 2)

  val CONNECTION_MIND_LIMIT = IntEntry("magic", "connectionMindLimit", 160)

  val BODY_CARRYING = BoolEntry("magic", "bodyCarrying", true)

  val BODY_CARRY_SLOW = IntEntry("magic", "bodyCarrySlow", 2)

  val BURIED_ROT_RADIUS = IntEntry("magic", "burriedRotRadius", 24)

  val WITCH_AUTO_COUNTER = BoolEntry("witch", "witchAutoCounter", true)

  val AUTO_COUNTER_MAGIC = IntEntry("magic", "autoCounterMagic", 140)

  val AUTO_COUNTER_COST = IntEntry("magic", "autoCounterCost", 15)

  // ---- Boss counter attacks ----
  val BOSS_COUNTERS = BoolEntry("witch", "bossCounters", true)

  /**
   * The three boss cooldowns default to 160, 260 and 200, and BOSS_BREAK_DELAY is a separate,
   * smaller Int of 30; none of them are checked against each other here.
   */
  val BOSS_DEVOUR_COOLDOWN = IntEntry("magic", "bossDevourCooldown", 160)

  val BOSS_BREAK_COOLDOWN = IntEntry("magic", "bossBreakCooldown", 260)

  val BOSS_DEFLECT_COOLDOWN = IntEntry("magic", "bossDeflectCooldown", 200)

  val BOSS_BREAK_DELAY = IntEntry("magic", "bossBreakDelay", 30)

  val WHITE_OAK_WITCH_RANGE = IntEntry("witch", "whiteOakWitchRange", 14)

  val WHITE_OAK_WITCH_MAGIC = IntEntry("witch", "whiteOakWitchMagic", 300)

  val WHITE_OAK_WITCH_REGEN = IntEntry("witch", "whiteOakWitchRegen", 200)

  val UPGRADED_BOTTLES = BoolEntry("witch", "upgradedBottles", true)

  /**
   * Unlike the Int chance of WEREWOLF_MOB_CURSE_CHANCE, this chance is the Double literal 0.08.
   */
  val THORNS_CHANCE = DoubleEntry("magic", "naturesThornsChance", 0.08)

  val THORN_STICK_DAMAGE = DoubleEntry("magic", "thornStickDamage", 1.0)

  val ENCHANTED_THORNS_LIMIT = IntEntry("magic", "enchantedThornsLimit", 6)

  val ENCHANTED_THORNS_SECONDS = IntEntry("magic", "enchantedThornsSeconds", 180)

  val NATURE_PAIN_SPIRITS = IntEntry("magic", "naturePainSpirits", 1)

  val NATURE_PAIN_SHARE = IntEntry("magic", "naturePainShare", 25)

  val SIPHON_KILLS_VAMPIRES = BoolEntry("magic", "siphonKillsVampires", true)

  val DESICCATED_NPC_SPEED = IntEntry("magic", "desiccatedNpcSpeed", 10)

  val DESICCATED_NPC_DAMAGE = IntEntry("magic", "desiccatedNpcDamage", 10)

  val NPC_CORNERED_FIGHT = BoolEntry("magic", "npcCorneredFight", true)

  // ---- Witch vampire resist ----
  val WITCH_VAMPIRE_RESIST = DoubleEntry("vampire", "witchVampireResist", 0.8)

  val WITCH_REPELS_VAMPIRES = BoolEntry("vampire", "witchRepelsVampires", true)

  val WITCH_REPEL_STRENGTH = DoubleEntry("witch", "witchRepelStrength", 0.8)

  val TEMPEST_SWAY = BoolEntry("vampire", "tempestSwayEnabled", true)

  val HOLLOW_EYES = BoolEntry("vampire", "hollowEyesEnabled", true)

  val DARK_SUMMON_SECONDS = IntEntry("vampire", "darkSummonSeconds", 30)
  /**
   * This block mixes Double and Int entries, so SACRIFICE_HEALTH reads as 14.0 while
   * SACRIFICE_MAGIC reads as the whole number 70, and a reader must use the matching type.
   */
  val SACRIFICE_SECONDS = DoubleEntry("vampire", "sacrificeSeconds", 10.0)
  val SACRIFICE_HEALTH = DoubleEntry("vampire", "sacrificeHealth", 14.0)
  val SACRIFICE_MAGIC = IntEntry("vampire", "sacrificeMagic", 70)
  val IMMORTAL_LINK_MAGIC = IntEntry("vampire", "immortalLinkMagic", 140)
  val IMMORTAL_LINK_HEALTH = IntEntry("vampire", "immortalLinkHealth", 6)
  val IMMORTAL_LINK_DAYS = IntEntry("vampire", "immortalLinkDays", 5)
  val IMMORTAL_LINK_KNOCKOUT = DoubleEntry("vampire", "immortalLinkKnockout", 4.0)

  val PHOENIX_SENSE = IntEntry("vampire", "phoenixSense", 80)
  val PHOENIX_BURN = DoubleEntry("vampire", "phoenixBurn", 8.0)

  val SILVER_DAGGER_WEREWOLF = IntEntry("werewolf", "silverDaggerWerewolf", 99)
  val DAGGER_BIND_MAGIC = IntEntry("vampire", "daggerBindMagic", 140)
  /**
   * The safe bind value of 280 is exactly twice DAGGER_BIND_MAGIC's 140, but this object has no
   * rule tying the two together.
   */
  val DAGGER_BIND_SAFE_MAGIC = IntEntry("vampire", "daggerBindSafeMagic", 280)
  val DAGGER_BIND_SCAR = IntEntry("vampire", "daggerBindScar", 999)

  // The Other Side.
  val OTHER_SIDE = BoolEntry("progression", "otherSideEnabled", true)
  /**
   * The limit is in minutes and the return delay in seconds, so comparing them needs a unit
   * conversion: 45 minutes is 2700 seconds, against the 30 on the next line.
   */
  val OTHER_SIDE_LIMIT_MINUTES = IntEntry("progression", "otherSideLimitMinutes", 45)
  val OTHER_SIDE_RETURN_SECONDS = IntEntry("progression", "otherSideReturnSeconds", 30)

  val RESURRECT_HEALTH = IntEntry("elder", "resurrectHealth", 10)
  val VEIL_SECONDS = IntEntry("artifacts", "veilSeconds", 30)
  val PACKS = BoolEntry("werewolf", "werewolfPacks", true)
  val PACK_MAX = IntEntry("werewolf", "werewolfPackMax", 4)
  val PACK_BONUS = DoubleEntry("werewolf", "werewolfPackBonus", 0.2)
  val VERVAIN_CHANCE = DoubleEntry("werewolf", "vervainCatchChance", 0.2)
  val VERVAIN_GROW_MINUTES = DoubleEntry("werewolf", "vervainGrowMinutes", 10.0)
  val VERVAIN_BONEMEAL_MINUTES = DoubleEntry("werewolf", "vervainBonemealMinutes", 6.0)
  val VERVAIN_HUMAN_MINUTES = DoubleEntry("werewolf", "vervainHumanMinutes", 10.0)
  val VERVAIN_STUN_SECONDS = DoubleEntry("werewolf", "vervainStunSeconds", 4.0)
  val VERVAIN_BURN = IntEntry("werewolf", "vervainBurn", 5)
  val VERVAIN_NO_HEAL_SECONDS = DoubleEntry("werewolf", "vervainNoHealSeconds", 10.0)
  val VERVAIN_VAMPIRE_MINUTES = DoubleEntry("werewolf", "vervainVampireMinutes", 20.0)
  val VERVAIN_WEAKNESS = IntEntry("werewolf", "vervainWeakness", 10)
  val VERVAIN_SUN = IntEntry("werewolf", "vervainSun", 50)
  val VERVAIN_BITE_THIRST = IntEntry("werewolf", "vervainBiteThirst", 35)
  val LOCKET_RADIUS = IntEntry("artifacts", "locketBlockerRadius", 32)
  val LOCKET_NEAR_WEAKNESS = IntEntry("artifacts", "locketNearWeakness", 12)
  val LOCKET_WORN_WEAKNESS = IntEntry("artifacts", "locketWornWeakness", 8)
  val LOCKET_HELD_WEAKNESS = IntEntry("artifacts", "locketHeldWeakness", 10)
  val LOCKET_FEEDING = IntEntry("artifacts", "locketBlockerFeeding", 15)
  val LOCKET_NEAR_THIRST = IntEntry("artifacts", "locketBlockerThirst", 20)
  val LOCKET_WORN_THIRST = IntEntry("artifacts", "locketWornThirst", 15)

  // A value of zero or less means no cap.
  fun cap(entry: DoubleEntry): Double = if (entry.value <= 0.0) Double.POSITIVE_INFINITY else entry.value
  /**
   * The Int overload also returns Double, so results from both overloads compare against the same
   * Double quantities. For example, CONNECTION_MIND_LIMIT's 160 yields 160.0, while 0 or -5 would
   * yield positive infinity.
   */
  fun cap(entry: IntEntry): Double = if (entry.value <= 0) Double.POSITIVE_INFINITY else entry.value.toDouble()

  // ---- Werewolf ----
  val WEREWOLF_MAX_LEVEL = IntEntry("werewolf", "maxTransformLevel", 99)

  val WEREWOLF_XP_SCALE = IntEntry("werewolf", "xpPerTurnScale", 64)

  val WEREWOLF_XP_PER_TURN = IntEntry("werewolf", "xpPerTurn", 1000)

  /**
   * Three duration Doubles pair with two level Ints: 15.0 with no level, 4.0 with TURN_MID_LEVEL
   * at 30, and 1.0 with TURN_FAST_LEVEL at 70, so the defaults shrink as the paired level rises.
   */
  val TURN_SECONDS = DoubleEntry("werewolf", "turnSeconds", 15.0)

  val TURN_MID_LEVEL = IntEntry("werewolf", "mediumTurnLevel", 30)

  val TURN_SECONDS_MID = DoubleEntry("werewolf", "turnSecondsMid", 4.0)

  val TURN_FAST_LEVEL = IntEntry("werewolf", "fastTurnLevel", 70)

  val TURN_SECONDS_FAST = DoubleEntry("werewolf", "turnSecondsFast", 1.0)

  val SCREAMS_BELOW_LEVEL = IntEntry("werewolf", "screamsBelowLevel", 20)

  val TURN_BACK_SECONDS = DoubleEntry("werewolf", "turnBackSeconds", 4.0)

  val FULL_MOON_FORCED = BoolEntry("werewolf", "fullMoonForced", true)

  /**
   * FULL_MOON_FORCED and FULL_MOON_ONLY are independent Booleans defaulting to true and false, and
   * this object does not stop both being true.
   */
  val FULL_MOON_ONLY = BoolEntry("werewolf", "fullMoonOnly", false)

  val LUNAR_RING_AT_WILL = BoolEntry("werewolf", "lunarRingAtWill", true)

  val LUNAR_RING_PROTECTS = BoolEntry("werewolf", "lunarRingProtects", true)

  /**
   * The defaults keep the minimum of 30 below the maximum of 60, but nothing here enforces that
   * order if either value is changed.
   */
  val WEREWOLF_MOB_MIN_LEVEL = IntEntry("werewolf", "mobMinSkeletonLevel", 30)

  val WEREWOLF_MOB_MAX_LEVEL = IntEntry("werewolf", "mobMaxSkeletonLevel", 60)

  val WEREWOLF_MOB_CRAWL = BoolEntry("werewolf", "mobMinerCrawler", true)

  val WEREWOLF_PACK_HELP = BoolEntry("werewolf", "mobPackHelping", true)

  val WEREWOLF_PACK_HELP_RANGE = IntEntry("werewolf", "mobPackHelpRange", 16)

  val WEREWOLF_MOB_CURSE = BoolEntry("werewolf", "mobSkeletonCurse", true)

  /**
   * This chance is the Int 30, unlike Double chances such as THORNS_CHANCE, so it is read as a
   * whole number.
   */
  val WEREWOLF_MOB_CURSE_CHANCE = IntEntry("werewolf", "mobSkeletonCurseChance", 30)

  val WEREWOLF_CURSE_KILL = BoolEntry("werewolf", "werewolfCurseKill", true)

  val SKELETON_HEADS_OFF = BoolEntry("vampire", "skeletonHeadsOff", true)

  val WITCHES_NO_WOLF = BoolEntry("werewolf", "witchesNoWerewolf", true)
}
