/*
 * Holds one player's vampire state in mutable fields and moves it between instances and NBT
 * compounds. save builds one compound with a key per stored field, nested lists for progeny,
 * descendants and the UUID lines, and a nested compound for settings. load reads the same keys
 * back, clamps some ranges and uses fixed fallbacks where a key is checked and found absent.
 * copyFrom carries every saved field, plus a few that are never saved, from one instance to
 * another. Many fields below are runtime only: save never writes them. saveIds and loadIds handle
 * the ordered UUID lists.
 */
package name.modid.vampire

import java.util.UUID

import net.minecraft.class_1665
import net.minecraft.class_1799
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2512

/**
 * Per-player vampire state, written to and read from NBT by [save] and [load].
 */
class VampireData {

    /**
     * load clamps this to 1..VampireStats.MAX_LEVEL, so a stored 0 comes back as 1.
     */
    var level = 1
    var xp = 0f

    /**
     * Like most flags here, this is read back by load with no presence check.
     */
    var glowingEyes = false

    /** Eye bit mask: one bit per color, at bit `32 + color`. */
    var eyeMask = DEFAULT_EYES

    /** Eye spots, same bit layout as [eyeMask]. */
    var eyeSpots = DEFAULT_EYES

    /**
     * Saved and copied alongside eyeSpots.
     */
    var eyeSpotsChosen = false

    /** Which eye family is worn: [EYES_CLASSIC] or [EYES_NEW]. */
    var eyeStyle = EYES_NEW

    /** Speed stage, 0-4. */
    var speedStage = 4

    /**
     * Stored as a float under "BloodCarry".
     */
    var bloodCarry = 0f

    /** The day the turn happened on, or [NOT_TURNED]. */
    var turnedAtDay = NOT_TURNED

    /**
     * -1 is both the initial value and what load uses when "AgeDays" is absent.
     */
    var ageDays = -1

    /**
     * Falls back to NOT_TURNED on load when its key is absent, like turnedAtDay.
     */
    var lastAgeDay = NOT_TURNED

    /** Who turned this vampire, if anyone. */
    var sireName = ""
    /**
     * Written only when non-null, so load checks for "SireId" before reading it.
     */
    var sireUuid: UUID? = null

    /** Vampires this one has turned, by UUID, with their names. */
    val progeny = LinkedHashMap<UUID, String>()

    /**
     * Saved and copied together with the sire fields above.
     */
    var siredByOriginal = false

    /**
     * The former-sire group mirrors the current sire fields. formerSireLine keeps its order
     * through saveIds and loadIds.
     */
    var formerSireName = ""
    var formerSireUuid: UUID? = null
    val formerSireLine = ArrayList<UUID>()
    var formerSiredByOriginal = false

    /** The chain of sires above this vampire. */
    val sireLine = ArrayList<UUID>()

    /** Everyone down the line below: name, generation, and the name of their sire. */
    val descendants = LinkedHashMap<UUID, Descendant>()

    /**
     * A val, so both copyFrom and load update this one object in place through its own copyFrom
     * and load.
     */
    val settings = VampireSettings()

    var original = false
    var upgradedOriginal = false

    var venomKills = 0

    /**
     * Copied by copyFrom but never written by save.
     */
    var slainByWhiteOak = false

    /**
     * This group is read first in load. Nothing in load depends on that order.
     */
    var otherSide = false
    var otherSideMode = 0
    var otherSideSince = 0L
    var otherSideBody: UUID? = null

    /** Only saved when non-empty. */
    var realm = ""

    /**
     * Neither saved nor copied.
     */
    var titleMask = 0L
    var titlesKnown = false

    /**
     * daggered is saved and copied, but daggeredAt is neither.
     */
    var daggered = false
    var daggeredAt = 0
    /**
     * -1 is the initial value and the fallback when "WerewolfBite" is absent on load.
     */
    var werewolfBite = -1L
    var werewolfBitePart = 0
    var upgradedVenom = false
    var venomEased = false
    var venomExtraTicks = 0L

    /**
     * Each key becomes a tag key inside the nested "VillageStandings" compound, with its int as
     * the value.
     */
    val villageStandings = HashMap<String, Int>()

    /**
     * villageReputation and currentVillage are copied by copyFrom but never saved.
     */
    var villageReputation = 0

    var currentVillage: String? = null

    /** The lowest of 0, every village standing and [legacyVillageReputation]. */
    var worstVillageReputation = 0

    /**
     * null means nothing to fold into worstVillageReputation. It is saved only when non-null.
     */
    var legacyVillageReputation: Int? = null

    /**
     * The fields from here to originalsKilled that are not collections are handled unevenly:
     * villageBell is neither saved nor copied, while fear and originalsKilled are both.
     */
    var villageBell: Pair<Int, Int>? = null
    var fear = 0
    var originalsKilled = 0

    /** Chosen title: -1 = none. */
    var title = -1

    /**
     * nightmareTaken is neither saved nor copied. The fields after it up to infusionSireLine are
     * both.
     */
    var nightmareTaken = false
    var superJump = false
    var cured = false
    var bankedDays = 0
    var ringForbidden = false
    /**
     * Starts at 50. load clamps it to 0..150 and uses 50 when the key is absent.
     */
    var bloodQuality = 50f
    var qualityDrainTicks = 0
    var secretRanks = 0
    /**
     * The infusion group is saved and copied as a whole. infusionSireUuid is written only when
     * non-null.
     */
    var infusionUntil = 0L
    var infusionSire = ""
    var infusionSireUuid: UUID? = null
    var infusionSireAncient = false
    var infusionHealPerSecond = 0f
    var infusionSireOriginal = false
    var infusionSireHybrid = false
    var infusionSireTribrid = false
    var originalBlood = false
    var upgradedBlood = false
    var originalBloodUntil = 0L
    /**
     * Written only when non-null, and load checks for the key first.
     */
    var originalBloodMaker: UUID? = null
    val infusionSireLine = ArrayList<UUID>()

    /** 0 = none, [TRANSITION_FALLEN] or [TRANSITION_RISEN]. */
    var transition = 0

    /**
     * Saved as a long under "TransitionDeadline".
     */
    var transitionDeadline = 0L

    /** Transient state flags, checked through [has]; not saved. */
    var stateFlags = 0

    /**
     * From here down, every field is left out by save. Only selfStaked and selfStakedInCombat are
     * copied by copyFrom.
     */
    var clientAgeDays = 0

    /**
     * Both start from the shown constants and are never saved or copied.
     */
    var caughtArrow: class_1799 = class_1799.field_8037
    var caughtArrowPickup: class_1665.class_1666 = class_1665.class_1666.field_7592

    /**
     * The stake fields are runtime only: none is saved or copied.
     */
    var stakedDeadline = 0
    var stakedBy: UUID? = null
    var stakedFromBehind = false
    var pullingStake = false
    var stakedWithWhiteOak = false
    var stakeItem: class_1799 = class_1799.field_8037

    /**
     * Copied by copyFrom but never saved, so it does not survive a save and load round trip.
     */
    var selfStaked = false

    var selfStakedInCombat = false

    /**
     * Runtime timers: neither saved nor copied.
     */
    var knockedOutUntil = 0
    var knockedOutByDamage = false

    var invulnerableUntil = 0

    var offering = false
    var superJumpReadyAt = 0L
    var superJumpAirborne = false
    var inWhiteOakWard = false
    /**
     * Eight fixed slots. They are neither saved nor copied, so a fresh instance starts all of them
     * at 0.
     */
    val cooldowns = IntArray(8)

    /** One descendant, as far as we know them. */
    class Descendant(val name: String, val generation: Int, val sireName: String, val via: UUID? = null)

    /** Copies [other]'s state into this instance, field by field. Cooldowns are not copied. */
    fun copyFrom(other: VampireData) {
        level = other.level
        xp = other.xp
        glowingEyes = other.glowingEyes
        eyeMask = other.eyeMask
        eyeSpots = other.eyeSpots
        eyeSpotsChosen = other.eyeSpotsChosen
        eyeStyle = other.eyeStyle
        speedStage = other.speedStage
        bloodCarry = other.bloodCarry
        turnedAtDay = other.turnedAtDay
        ageDays = other.ageDays
        lastAgeDay = other.lastAgeDay
        sireName = other.sireName
        sireUuid = other.sireUuid
        // Each collection is cleared and refilled instead of reassigned, because the collections
        // are vals. Later edits to other's maps and lists don't reach this instance.
        progeny.clear()
        progeny.putAll(other.progeny)
        siredByOriginal = other.siredByOriginal
        formerSireName = other.formerSireName
        formerSireUuid = other.formerSireUuid
        formerSireLine.clear()
        formerSireLine.addAll(other.formerSireLine)
        formerSiredByOriginal = other.formerSiredByOriginal
        slainByWhiteOak = other.slainByWhiteOak
        otherSide = other.otherSide
        otherSideMode = other.otherSideMode
        otherSideSince = other.otherSideSince
        otherSideBody = other.otherSideBody
        realm = other.realm
        daggered = other.daggered
        werewolfBite = other.werewolfBite
        werewolfBitePart = other.werewolfBitePart
        upgradedVenom = other.upgradedVenom
        venomEased = other.venomEased
        venomExtraTicks = other.venomExtraTicks
        upgradedOriginal = other.upgradedOriginal
        venomKills = other.venomKills
        villageStandings.clear()
        villageStandings.putAll(other.villageStandings)
        villageReputation = other.villageReputation
        currentVillage = other.currentVillage
        worstVillageReputation = other.worstVillageReputation
        legacyVillageReputation = other.legacyVillageReputation
        fear = other.fear
        originalsKilled = other.originalsKilled
        title = other.title
        sireLine.clear()
        sireLine.addAll(other.sireLine)
        descendants.clear()
        descendants.putAll(other.descendants)
        infusionSireLine.clear()
        infusionSireLine.addAll(other.infusionSireLine)
        // Settings are copied through their own copyFrom instead of by reference.
        settings.copyFrom(other.settings)
        cured = other.cured
        original = other.original
        superJump = other.superJump
        bankedDays = other.bankedDays
        ringForbidden = other.ringForbidden
        bloodQuality = other.bloodQuality
        qualityDrainTicks = other.qualityDrainTicks
        secretRanks = other.secretRanks
        infusionUntil = other.infusionUntil
        infusionSire = other.infusionSire
        infusionSireUuid = other.infusionSireUuid
        infusionSireAncient = other.infusionSireAncient
        infusionHealPerSecond = other.infusionHealPerSecond
        infusionSireOriginal = other.infusionSireOriginal
        infusionSireHybrid = other.infusionSireHybrid
        infusionSireTribrid = other.infusionSireTribrid
        originalBlood = other.originalBlood
        upgradedBlood = other.upgradedBlood
        originalBloodUntil = other.originalBloodUntil
        originalBloodMaker = other.originalBloodMaker
        transition = other.transition
        transitionDeadline = other.transitionDeadline
        selfStaked = other.selfStaked
        selfStakedInCombat = other.selfStakedInCombat
    }

    /**
     * Builds a new compound on each call. Nullable UUIDs and an empty realm are left out, and load
     * checks for those keys.
     */
    fun save(): class_2487 = class_2487().apply {
        method_10569("Level", level)
        method_10548("Xp", xp)
        method_10556("GlowingEyes", glowingEyes)
        method_10544("EyeMask", eyeMask)
        method_10544("EyeSpots", eyeSpots)
        method_10556("EyeSpotsChosen", eyeSpotsChosen)
        method_10569("EyeStyle", eyeStyle)
        method_10569("SpeedStage", speedStage)
        method_10548("BloodCarry", bloodCarry)
        method_10544("TurnedAtDay", turnedAtDay)
        method_10569("AgeDays", ageDays)
        method_10544("LastAgeDay", lastAgeDay)
        method_10582("Sire", sireName)
        sireUuid?.let { method_25927("SireId", it) }
        // Entries are written in the LinkedHashMap's insertion order, each as a compound holding
        // "Id" and "Name".
        method_10566("Progeny", class_2499().apply {
            progeny.forEach { (id, name) ->
                add(class_2487().apply { method_25927("Id", id); method_10582("Name", name) })
            }
        })
        method_10556("SiredByOriginal", siredByOriginal)
        method_10582("FormerSire", formerSireName)
        formerSireUuid?.let { method_25927("FormerSireId", it) }
        method_10566("FormerSireLine", saveIds(formerSireLine))
        method_10556("FormerSiredByOriginal", formerSiredByOriginal)
        method_10566("SireLine", saveIds(sireLine))
        // Each descendant becomes a compound. "Via" is present only when via is non-null.
        method_10566("Descendants", class_2499().apply {
            descendants.forEach { (id, d) ->
                add(class_2487().apply {
                    method_25927("Id", id)
                    method_10582("Name", d.name)
                    method_10569("Generation", d.generation)
                    method_10582("Sire", d.sireName)
                    d.via?.let { method_25927("Via", it) }
                })
            }
        })
        method_10566("InfusionSireLine", saveIds(infusionSireLine))
        method_10566("Settings", settings.save())
        method_10556("Cured", cured)
        method_10556("Original", original)
        method_10556("Daggered", daggered)
        method_10544("WerewolfBite", werewolfBite)
        method_10569("WerewolfBitePart", werewolfBitePart)
        method_10556("UpgradedVenom", upgradedVenom)
        method_10556("VenomEased", venomEased)
        method_10544("VenomExtra", venomExtraTicks)
        method_10556("UpgradedOriginal", upgradedOriginal)
        method_10569("VenomKills", venomKills)
        // One int per village, keyed by the village string itself.
        method_10566("VillageStandings", class_2487().apply {
            villageStandings.forEach { (key, value) -> method_10569(key, value) }
        })
        // Absent when null, so load reads it back as null.
        legacyVillageReputation?.let { method_10569("LegacyVillageReputation", it) }
        method_10569("VampireFear", fear)
        method_10569("OriginalsKilled", originalsKilled)
        method_10569("Title", title)
        method_10556("SuperJump", superJump)
        method_10569("BankedDays", bankedDays)
        method_10556("RingForbidden", ringForbidden)
        method_10548("BloodQuality", bloodQuality)
        method_10569("QualityTimer", qualityDrainTicks)
        method_10569("SecretRanks", secretRanks)
        method_10544("InfusionUntil", infusionUntil)
        method_10582("InfusionSire", infusionSire)
        infusionSireUuid?.let { method_25927("InfusionSireId", it) }
        method_10556("InfusionSireAncient", infusionSireAncient)
        method_10556("InfusionSireOriginal", infusionSireOriginal)
        method_10556("InfusionSireHybrid", infusionSireHybrid)
        method_10556("InfusionSireTribrid", infusionSireTribrid)
        method_10556("OriginalBlood", originalBlood)
        method_10556("UpgradedBlood", upgradedBlood)
        method_10544("OriginalBloodUntil", originalBloodUntil)
        originalBloodMaker?.let { method_25927("OriginalBloodMaker", it) }
        method_10548("InfusionHeal", infusionHealPerSecond)
        method_10569("Transition", transition)
        method_10544("TransitionDeadline", transitionDeadline)
        method_10556("OtherSide", otherSide)
        method_10569("OtherSideMode", otherSideMode)
        method_10544("OtherSideSince", otherSideSince)
        otherSideBody?.let { method_25927("OtherSideBody", it) }
        // An empty realm writes no key at all.
        if (realm.isNotEmpty()) method_10582("Realm", realm)
    }

    /**
     * Overwrites the fields this tag covers and leaves runtime-only fields untouched. Each
     * collection is cleared before it is filled, so loading twice does not add duplicate entries.
     */
    fun load(tag: class_2487) {
        otherSide = tag.method_10577("OtherSide")
        otherSideMode = tag.method_10550("OtherSideMode")
        otherSideSince = tag.method_10537("OtherSideSince")
        otherSideBody = if (tag.method_25928("OtherSideBody")) tag.method_25926("OtherSideBody") else null
        realm = tag.method_10558("Realm")
        level = tag.method_10550("Level").coerceIn(1, VampireStats.MAX_LEVEL)
        xp = tag.method_10583("Xp")
        glowingEyes = tag.method_10577("GlowingEyes")
        // A presence check keeps a tag without "EyeMask" on DEFAULT_EYES.
        eyeMask = if (tag.method_10545("EyeMask")) tag.method_10537("EyeMask") else DEFAULT_EYES
        eyeSpots = if (tag.method_10545("EyeSpots")) tag.method_10537("EyeSpots") else DEFAULT_EYES
        eyeSpotsChosen = tag.method_10577("EyeSpotsChosen")
        // Clamped to the two styles: a stored 7 becomes EYES_NEW, and -2 becomes EYES_CLASSIC.
        eyeStyle = if (tag.method_10545("EyeStyle")) tag.method_10550("EyeStyle").coerceIn(EYES_CLASSIC, EYES_NEW) else EYES_NEW
        // When the key is absent, the current value is kept. On a new instance that value is 4.
        speedStage = if (tag.method_10545("SpeedStage")) tag.method_10550("SpeedStage").coerceIn(0, 4) else speedStage
        bloodCarry = tag.method_10583("BloodCarry")
        turnedAtDay = if (tag.method_10545("TurnedAtDay")) tag.method_10537("TurnedAtDay") else NOT_TURNED
        ageDays = if (tag.method_10545("AgeDays")) tag.method_10550("AgeDays") else -1
        lastAgeDay = if (tag.method_10545("LastAgeDay")) tag.method_10537("LastAgeDay") else NOT_TURNED
        sireName = tag.method_10558("Sire")
        sireUuid = if (tag.method_25928("SireId")) tag.method_25926("SireId") else null
        progeny.clear()
        // 10 = compound tag
        tag.method_10554("Progeny", 10).forEach {
            val entry = it as class_2487
            // Entries with no "Id" are skipped instead of stored under a null key.
            if (entry.method_25928("Id")) progeny[entry.method_25926("Id")] = entry.method_10558("Name")
        }
        siredByOriginal = tag.method_10577("SiredByOriginal")
        formerSireName = tag.method_10558("FormerSire")
        formerSireUuid = if (tag.method_25928("FormerSireId")) tag.method_25926("FormerSireId") else null
        loadIds(tag, "FormerSireLine", formerSireLine)
        formerSiredByOriginal = tag.method_10577("FormerSiredByOriginal")
        loadIds(tag, "SireLine", sireLine)
        descendants.clear()
        tag.method_10554("Descendants", 10).forEach {
            val entry = it as class_2487
            if (entry.method_25928("Id")) descendants[entry.method_25926("Id")] = Descendant(
                entry.method_10558("Name"),
                entry.method_10550("Generation").coerceAtLeast(2),
                entry.method_10558("Sire"),
                if (entry.method_25928("Via")) entry.method_25926("Via") else null
            )
        }
        loadIds(tag, "InfusionSireLine", infusionSireLine)
        // Without a "Settings" key, the settings object keeps whatever it already held.
        if (tag.method_10545("Settings"))
            settings.load(tag.method_10562("Settings"))
        cured = tag.method_10577("Cured")
        original = tag.method_10577("Original")
        daggered = tag.method_10577("Daggered")
        werewolfBite = if (tag.method_10545("WerewolfBite")) tag.method_10537("WerewolfBite") else -1L
        werewolfBitePart = tag.method_10550("WerewolfBitePart")
        upgradedVenom = tag.method_10577("UpgradedVenom")
        venomEased = tag.method_10577("VenomEased")
        venomExtraTicks = tag.method_10537("VenomExtra")
        upgradedOriginal = tag.method_10577("UpgradedOriginal")
        venomKills = tag.method_10550("VenomKills")
        villageStandings.clear()
        // The nested compound is preferred. "LegacyVillageReputation" is read only alongside it.
        if (tag.method_10545("VillageStandings")) {
            val standings = tag.method_10562("VillageStandings")
            for (village in standings.method_10541()) villageStandings[village] = standings.method_10550(village)
            legacyVillageReputation = if (tag.method_10545("LegacyVillageReputation")) tag.method_10550("LegacyVillageReputation") else null
        } else {
            // Saves without VillageStandings keep a single VillageReputation value
            val remembered = tag.method_10550("VillageReputation")
            // A 0 becomes null, so it never lowers the worst value. For example, -5 is kept and 0
            // is dropped.
            legacyVillageReputation = remembered.takeIf { it != 0 }
        }
        // Derived, not stored. With standings {a: 5, b: -3} and a legacy value of -7, the result
        // is -7. With no standings and a null legacy value, it is 0.
        worstVillageReputation = minOf(0, villageStandings.values.minOrNull() ?: 0, legacyVillageReputation ?: 0)
        // Without "VampireFear", the negated "VampireReputation" is used and floored at 0. For
        // example, -30 gives 30 and 12 gives 0.
        fear = if (tag.method_10545("VampireFear")) tag.method_10550("VampireFear") else (-tag.method_10550("VampireReputation")).coerceAtLeast(0)
        originalsKilled = tag.method_10550("OriginalsKilled")
        // -1 (no title) when the key is absent.
        title = if (tag.method_10545("Title")) tag.method_10550("Title") else -1
        superJump = tag.method_10577("SuperJump")
        bankedDays = tag.method_10550("BankedDays")
        ringForbidden = tag.method_10577("RingForbidden")
        // Out-of-range values are clamped: 200 loads as 150, and -4 loads as 0.
        bloodQuality = if (tag.method_10545("BloodQuality")) tag.method_10583("BloodQuality").coerceIn(0f, 150f) else 50f
        qualityDrainTicks = tag.method_10550("QualityTimer")
        secretRanks = tag.method_10550("SecretRanks")
        infusionUntil = tag.method_10537("InfusionUntil")
        infusionSire = tag.method_10558("InfusionSire")
        infusionSireUuid = if (tag.method_25928("InfusionSireId")) tag.method_25926("InfusionSireId") else null
        infusionSireAncient = tag.method_10577("InfusionSireAncient")
        infusionSireOriginal = tag.method_10577("InfusionSireOriginal")
        infusionSireHybrid = tag.method_10577("InfusionSireHybrid")
        infusionSireTribrid = tag.method_10577("InfusionSireTribrid")
        originalBlood = tag.method_10577("OriginalBlood")
        upgradedBlood = tag.method_10577("UpgradedBlood")
        originalBloodUntil = tag.method_10537("OriginalBloodUntil")
        originalBloodMaker = if (tag.method_25928("OriginalBloodMaker")) tag.method_25926("OriginalBloodMaker") else null
        infusionHealPerSecond = tag.method_10583("InfusionHeal")
        transition = tag.method_10550("Transition")
        transitionDeadline = tag.method_10537("TransitionDeadline")
    }

    /** Whether [flag] is set in [stateFlags]. */
    fun has(flag: Int): Boolean = (stateFlags and flag) != 0

    companion object {
        /**
         * Not read anywhere in this class.
         */
        const val MAX_LINE = 64
        /** The default eyes — colors 1, 2, 5, 6, each at bit `32 + color`. */
        val DEFAULT_EYES = listOf(1, 2, 5, 6)
            .fold(0L) { mask, color -> mask or (1L shl (32 + color)) }
        /**
         * The sentinel that turnedAtDay and lastAgeDay start at and fall back to when their keys
         * are absent.
         */
        const val NOT_TURNED = Long.MIN_VALUE

        /** [transition] states. */
        const val TRANSITION_FALLEN = 1
        /**
         * The nonzero transition states. transition is not checked against these when it is
         * loaded.
         */
        const val TRANSITION_RISEN = 2

        /** [eyeStyle] values. */
        const val EYES_CLASSIC = 0
        /**
         * The range that load clamps eyeStyle into.
         */
        const val EYES_NEW = 1

        /**
         * Writes each UUID as one list element, in list order, so loadIds restores the same order.
         */
        fun saveIds(ids: List<UUID>): class_2499 = class_2499().apply { ids.forEach { add(class_2512.method_25929(it)) } }

        /**
         * Clears the target first, so it holds only the UUIDs from this tag. List order is kept,
         * and duplicates are kept as written.
         */
        fun loadIds(tag: class_2487, key: String, into: MutableList<UUID>) {
            into.clear()
            // 11 = int array tag, the form a UUID is stored in
            tag.method_10554(key, 11).forEach { into.add(class_2512.method_25930(it)) }
        }
    }
}
