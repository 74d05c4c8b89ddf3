/*
 * Holds a witch's state, from level, magic and spell slots through customization, pedestal, link
 * and tribrid fields, and converts it to and from a tag. save writes each field under a fixed key,
 * and load reads them back, choosing defaults for missing keys and clamping values into range.
 * copyFrom transfers all of this state from one instance to another. makeReady and selectedSpell
 * keep the ready list and its selected cursor consistent between them.
 */
package name.modid.witch

import name.modid.config.TvdConfig
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2519
import net.minecraft.class_2960
import net.minecraft.class_4208
import net.minecraft.class_5321
import net.minecraft.class_7924
import java.util.UUID

/**
 * The collection fields are vals that copyFrom and load refill in place, so any caller holding a
 * reference to ready, cooldowns, connected or distortionAllowed keeps seeing the current contents.
 */
class WitchData {
    var witch = false
    var level = 1
    var xp = 0f
    var magic = 0f
    var pages = 0                  // 0..8

    /**
     * Holds spell indexes into Spells.ALL, with no duplicates after makeReady or load. save stores
     * them by spell id rather than by index.
     */
    val ready = ArrayList<Int>()      // ready slots, most recently readied last
    /**
     * Can point past the end of ready, because load restores it without clamping. selectedSpell
     * clamps it on every read.
     */
    var selected = 0                  // cursor into ready
    val cooldowns = HashMap<Int, Long>()

    // Customization.
    var look = LOOK_BY_LEVEL    // see LOOKS
    var hold = HOLD_BY_LEVEL    // see HOLDS
    var hud = HUD_BOTTOM_LEFT       // HUD_* position
    var style = ""                  // SpellStyles key; "" when unset

    var spellsCast = 0
    var witchesSlain = 0
    var secondLifeUntil = 0L
    var trait = ""
    var prodigyPage = false
    var bornRolled = false
    var senseDistortion = true
    var autoHeal = true
    var autoHealByAmount = TvdConfig.AUTO_HEAL_BY_AMOUNT.value
    var pedestalLockUntil = 0L
    var mindAt: class_2487? = null
    var kenningDefend = true
    var deflect = true
    var autoCounter = true
    var hollowGlow = 100         // 0..HOLLOW_GLOW_MAX
    var frostWalk = true
    var iceMelt = 5
    var waterPropulsion = true
    var hollowOrb = false
    var ageTicks = 0L
    var bones = 206              // 0..BONES
    var pedestal: class_4208? = null
    var pedestalBonus = 0
    var pedestalArmor = -1
    var traitMisses = 0
    var away: class_2487? = null
    var mindItems: class_2487? = null
    var borrowed: class_2487? = null
    var scars = 0
    var creations = 0
    var linkAgainAt = 0L
    var linkedTo: UUID? = null
    var linkedName = ""
    var linkedOriginal = false
    var linkDaggeredSince = 0L
    var veilsLowered = 0
    /**
     * 0 is the initial value and matches neither constant.
     */
    var tribrid = 0                // ORIGINAL_TRIBRID or FALSE_TRIBRID
    var tribridsMade = 0
    /**
     * Each pair is an id and a name, saved as a tag with Id and Name keys.
     */
    val connected = ArrayList<Pair<UUID, String>>()

    val distortionAllowed = HashSet<UUID>()

    /**
     * channelUntil and channelBonus are never saved, loaded or copied by copyFrom, so they keep
     * their own values across those calls.
     */
    var channelUntil = 0L
    var channelBonus = 0f

    /**
     * Clamps selected into the list bounds. With ready [4, 7, 2] and selected 5, the index becomes
     * 2 and spell 2 is returned. With an empty list the bound is 0, and getOrNull yields null.
     */
    fun selectedSpell(): Int? =
        ready.getOrNull(selected.coerceIn(0, (ready.size - 1).coerceAtLeast(0)))

    /** Move a spell to the end of the ready list, dropping the oldest beyond MAX_READY. */
    fun makeReady(spell: Int) {
        // Removing first makes this also a move, so readying a spell already in the list shifts it
        // to the end instead of duplicating it. For example, with nine entries [0..8],
        // makeReady(12) grows the list to ten, the loop drops 0, and selected becomes 8, the
        // position of 12.
        ready.remove(spell)
        ready.add(spell)
        while (ready.size > MAX_READY) ready.removeAt(0)
        selected = ready.size - 1
    }

    /**
     * Tag-valued fields such as mindAt, away, mindItems, borrowed and pedestal are assigned by
     * reference, so both instances share those objects afterward.
     */
    fun copyFrom(other: WitchData) {
        witch = other.witch; level = other.level; xp = other.xp; magic = other.magic; pages = other.pages
        ready.clear(); ready.addAll(other.ready); selected = other.selected
        cooldowns.clear(); cooldowns.putAll(other.cooldowns)
        look = other.look; hold = other.hold; hud = other.hud; style = other.style
        spellsCast = other.spellsCast; witchesSlain = other.witchesSlain
        secondLifeUntil = other.secondLifeUntil; trait = other.trait; prodigyPage = other.prodigyPage; bornRolled = other.bornRolled
        senseDistortion = other.senseDistortion; distortionAllowed.clear(); distortionAllowed.addAll(other.distortionAllowed)
        autoHeal = other.autoHeal; autoHealByAmount = other.autoHealByAmount
        pedestalLockUntil = other.pedestalLockUntil
        mindAt = other.mindAt
        kenningDefend = other.kenningDefend; deflect = other.deflect; autoCounter = other.autoCounter; hollowGlow = other.hollowGlow
        frostWalk = other.frostWalk; iceMelt = other.iceMelt; waterPropulsion = other.waterPropulsion
        hollowOrb = other.hollowOrb; ageTicks = other.ageTicks; bones = other.bones
        pedestal = other.pedestal; pedestalBonus = other.pedestalBonus; pedestalArmor = other.pedestalArmor
        traitMisses = other.traitMisses; away = other.away; mindItems = other.mindItems; borrowed = other.borrowed
        scars = other.scars; creations = other.creations; linkAgainAt = other.linkAgainAt
        linkedTo = other.linkedTo; linkedName = other.linkedName; linkedOriginal = other.linkedOriginal; linkDaggeredSince = other.linkDaggeredSince
        veilsLowered = other.veilsLowered; tribrid = other.tribrid; tribridsMade = other.tribridsMade
        connected.clear(); connected.addAll(other.connected)
    }

    // Settings that default to on are stored inverted ("No..."), so a missing key reads as on.
    fun save(): class_2487 {
        val tag = class_2487()
        tag.method_10556("Witch", witch)
        tag.method_10569("Level", level)
        tag.method_10548("Xp", xp)
        tag.method_10548("Magic", magic)
        tag.method_10569("Pages", pages)
        val list = class_2499()
        // Indexes with no entry in Spells.ALL are dropped without notice. Storing ids lets load
        // map each entry back through Spells.byId even if the indexes change.
        for (index in ready) Spells.ALL.getOrNull(index)?.let { list.add(class_2519.method_23256(it.id)) }
        tag.method_10566("Ready", list)
        tag.method_10569("Selected", selected)
        tag.method_10569("Look", look)
        tag.method_10569("Hold", hold)
        tag.method_10569("Hud", hud)
        tag.method_10582("Style", style)
        tag.method_10569("SpellsCast", spellsCast)
        tag.method_10569("WitchesSlain", witchesSlain)
        tag.method_10544("SecondLife", secondLifeUntil)
        tag.method_10582("Trait", trait)
        tag.method_10556("ProdigyPage", prodigyPage)
        tag.method_10556("BornRolled", bornRolled)
        tag.method_10556("NoSenseDistortion", !senseDistortion)
        // Written as UUID strings. load parses them back and skips any that fail to parse.
        tag.method_10566("DistortionAllowed", class_2499().also { l -> distortionAllowed.forEach { l.add(class_2519.method_23256(it.toString())) } })
        tag.method_10556("NoAutoHeal", !autoHeal)
        // Unlike the other toggles, this one is stored directly because its default comes from
        // TvdConfig. load tells an absent key apart and falls back to the config value in that
        // case.
        tag.method_10556("AutoHealByAmount", autoHealByAmount)
        tag.method_10544("PedestalLockUntil", pedestalLockUntil)
        mindAt?.let { tag.method_10566("MindAt", it) }
        tag.method_10556("NoKenningDefend", !kenningDefend)
        tag.method_10556("NoDeflect", !deflect)
        tag.method_10556("NoAutoCounter", !autoCounter)
        tag.method_10569("HollowGlow", hollowGlow)
        tag.method_10556("NoFrostWalk", !frostWalk)
        tag.method_10569("IceMelt", iceMelt)
        tag.method_10556("NoPropulsion", !waterPropulsion)
        tag.method_10556("HollowOrb", hollowOrb)
        tag.method_10544("AgeTicks", ageTicks)
        tag.method_10569("Bones", bones)
        // The four pedestal keys appear only when pedestal is set. load bases its restore on
        // PedestalPos alone, and an absent PedestalArmor comes back as -1.
        pedestal?.let {
            // The dimension is saved as its identifier string, and the position as one packed
            // long.
            tag.method_10582("PedestalDim", it.method_19442().method_29177().toString())
            tag.method_10544("PedestalPos", it.method_19446().method_10063())
            tag.method_10569("PedestalBonus", pedestalBonus)
            tag.method_10569("PedestalArmor", pedestalArmor)
        }
        tag.method_10569("Scars", scars)
        tag.method_10569("TraitMisses", traitMisses)
        away?.let { tag.method_10566("Away", it) }
        mindItems?.let { tag.method_10566("MindItems", it) }
        borrowed?.let { tag.method_10566("Borrowed", it) }
        tag.method_10569("Creations", creations)
        tag.method_10544("LinkAgainAt", linkAgainAt)
        // Omitted when null. load checks for the key before reading, so linkedTo stays null.
        linkedTo?.let { tag.method_25927("LinkedTo", it) }
        tag.method_10582("LinkedName", linkedName)
        tag.method_10556("LinkedOriginal", linkedOriginal)
        tag.method_10544("LinkDaggeredSince", linkDaggeredSince)
        tag.method_10569("VeilsLowered", veilsLowered)
        tag.method_10569("Tribrid", tribrid)
        tag.method_10569("TribridsMade", tribridsMade)
        tag.method_10566("Connected", class_2499().apply {
            connected.forEach { (id, name) -> add(class_2487().apply { method_25927("Id", id); method_10582("Name", name) }) }
        })
        return tag
    }

    /**
     * Restores every field that save writes and tolerates partial tags. Presence checks pick
     * defaults for missing keys, and numeric fields are clamped to their ranges. Collections are
     * cleared first, so nothing from earlier state survives.
     */
    fun load(tag: class_2487) {
        witch = tag.method_10577("Witch")
        // A stored value below 1, including 0, becomes 1.
        level = tag.method_10550("Level").coerceAtLeast(1)
        xp = tag.method_10583("Xp")
        magic = tag.method_10583("Magic")
        pages = tag.method_10550("Pages").coerceIn(0, 8)
        ready.clear()
        // Unknown ids are skipped and duplicates are kept out, so a list saved with a removed
        // spell loads with one fewer entry.
        for (element in tag.method_10554("Ready", 8)) {
            val spell = Spells.byId(element.method_10714()) ?: continue
            if (spell.index !in ready) ready.add(spell.index)
        }
        selected = tag.method_10550("Selected")
        // The presence check separates a missing key, which means LOOK_BY_LEVEL, from a stored 0.
        look = if (tag.method_10545("Look")) tag.method_10550("Look") else LOOK_BY_LEVEL
        hold = if (tag.method_10545("Hold")) tag.method_10550("Hold") else HOLD_BY_LEVEL
        // Values outside HUD_BOTTOM_LEFT..HUD_OFF are pinned to the nearer end; for example, 9
        // becomes HUD_OFF.
        hud = tag.method_10550("Hud").coerceIn(0, HUD_OFF)
        // A key that SpellStyles.byKey does not recognize resets the style to unset.
        style = tag.method_10558("Style").let { if (SpellStyles.byKey(it) != null) it else "" }
        spellsCast = tag.method_10550("SpellsCast"); witchesSlain = tag.method_10550("WitchesSlain")
        secondLifeUntil = tag.method_10537("SecondLife")
        trait = tag.method_10558("Trait")
        prodigyPage = tag.method_10577("ProdigyPage")
        bornRolled = tag.method_10577("BornRolled")
        senseDistortion = !tag.method_10577("NoSenseDistortion")
        distortionAllowed.clear()
        tag.method_10554("DistortionAllowed", 8).forEach { e -> runCatching { distortionAllowed.add(UUID.fromString(e.method_10714())) } }
        autoHeal = !tag.method_10577("NoAutoHeal")
        autoHealByAmount = if (tag.method_10545("AutoHealByAmount")) tag.method_10577("AutoHealByAmount") else TvdConfig.AUTO_HEAL_BY_AMOUNT.value
        pedestalLockUntil = tag.method_10537("PedestalLockUntil")
        mindAt = if (tag.method_10545("MindAt")) tag.method_10562("MindAt") else null
        kenningDefend = !tag.method_10577("NoKenningDefend")
        deflect = !tag.method_10577("NoDeflect")
        autoCounter = !tag.method_10577("NoAutoCounter")
        // The upper bound 150 equals HOLLOW_GLOW_MAX. A missing key gives 100, the same as the
        // field's initial value.
        hollowGlow = if (tag.method_10545("HollowGlow")) tag.method_10550("HollowGlow").coerceIn(0, 150) else 100
        frostWalk = !tag.method_10577("NoFrostWalk")
        // Kept at 1 or more, so a stored 0 or a negative value becomes 1. A missing key gives 5.
        iceMelt = if (tag.method_10545("IceMelt")) tag.method_10550("IceMelt").coerceAtLeast(1) else 5
        waterPropulsion = !tag.method_10577("NoPropulsion")
        hollowOrb = tag.method_10577("HollowOrb")
        ageTicks = tag.method_10537("AgeTicks")
        // A missing key gives the full BONES count, and a stored 300 is pinned to 206.
        bones = if (tag.method_10545("Bones")) tag.method_10550("Bones").coerceIn(0, BONES) else BONES
        pedestal = if (tag.method_10545("PedestalPos"))
            // Rebuilds the pedestal from the saved dimension string and packed position.
            class_4208.method_19443(class_5321.method_29179(class_7924.field_41223, class_2960(tag.method_10558("PedestalDim"))), class_2338.method_10092(tag.method_10537("PedestalPos"))) else null
        pedestalBonus = tag.method_10550("PedestalBonus")
        // -1 matches the field's initial value when no armor was saved.
        pedestalArmor = if (tag.method_10545("PedestalArmor")) tag.method_10550("PedestalArmor") else -1
        traitMisses = tag.method_10550("TraitMisses")
        away = if (tag.method_10545("Away")) tag.method_10562("Away") else null
        mindItems = if (tag.method_10545("MindItems")) tag.method_10562("MindItems") else null
        borrowed = if (tag.method_10545("Borrowed")) tag.method_10562("Borrowed") else null
        // Negative stored counts are raised to 0.
        scars = tag.method_10550("Scars").coerceAtLeast(0)
        creations = tag.method_10550("Creations").coerceAtLeast(0)
        linkAgainAt = tag.method_10537("LinkAgainAt")
        linkedTo = if (tag.method_25928("LinkedTo")) tag.method_25926("LinkedTo") else null
        linkedName = tag.method_10558("LinkedName")
        linkedOriginal = tag.method_10577("LinkedOriginal")
        linkDaggeredSince = tag.method_10537("LinkDaggeredSince")
        veilsLowered = tag.method_10550("VeilsLowered")
        tribrid = tag.method_10550("Tribrid")
        tribridsMade = tag.method_10550("TribridsMade")
        connected.clear()
        for (element in tag.method_10554("Connected", 10)) {
            // The cast assumes every element is a tag. Entries without an Id are dropped.
            val t = element as class_2487
            if (t.method_25928("Id")) connected.add(t.method_25926("Id") to t.method_10558("Name"))
        }
    }

    companion object {
        /**
         * Sentinels for look and hold, restored by load when their keys are absent.
         */
        const val LOOK_BY_LEVEL = -1
        const val HOLD_BY_LEVEL = -1
        const val LOOKS = 5
        const val HOLDS = 4
        const val ORIGINAL_TRIBRID = 1
        const val FALSE_TRIBRID = 2
        const val HOLLOW_GLOW_MAX = 150
        const val BONES = 206
        /**
         * Only makeReady applies this limit.
         */
        const val MAX_READY = 9
        const val HUD_BOTTOM_LEFT = 0
        const val HUD_BOTTOM_RIGHT = 1
        const val HUD_TOP_LEFT = 2
        const val HUD_TOP_RIGHT = 3
        const val HUD_OFF = 4
    }
}
