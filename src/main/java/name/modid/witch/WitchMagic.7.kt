/*
 * Holds witch-spell state for entities in shared singleton collections, most keyed by the entity's
 * UUID. The operations here walk those collections to strip, transfer or report an entity's
 * spells. Each removal step adds what it removed to a running total, so callers get a single
 * count. WitchRites and Possession keep their own state and add their counts and names to the
 * results.
 */
package name.modid.witch

import java.util.UUID
import kotlin.Pair
import name.modid.spirit.Possession
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1309
import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_4081

object WitchMagic {
    /**
     * Indexed by flag id, so every id stored in flags must be a valid index here.
     */
    private val FLAG_NAMES: Array<String>
    /**
     * Flag ids that cleanse removes and moveCurses transfers.
     */
    private val CURSES: IntArray
    private val PROTECTIONS: IntArray
    /**
     * Outer key is the entity's UUID; the inner map holds at most one Flag per flag id.
     */
    private val flags: HashMap<UUID, HashMap<Int, Flag>>
    private val dots: ArrayList<Dot>
    private val boundaries: ArrayList<Boundary>
    private val contains: HashMap<UUID, Contain>
    private val groups: ArrayList<Group>
    private val binds: ArrayList<Group>
    private val connections: ArrayList<Connection>
    private val mimics: HashMap<UUID, Mimic>
    /**
     * Keyed by the affected entity's UUID; the Bond records who cast the spell and until when.
     */
    private val charms: HashMap<UUID, Pair<class_1309, Bond>>
    private val adorers: HashMap<UUID, Pair<class_1309, Bond>>
    private val forgets: HashMap<UUID, Pair<class_1309, Bond>>
    private val illusions: HashMap<UUID, Pair<class_1309, Bond>>
    private val summons: HashMap<UUID, Pair<class_1309, Bond>>
    private val servants: HashMap<UUID, Pair<class_1309, Bond>>
    private val cloaked: HashMap<UUID, Timed>
    private val silenced: HashMap<UUID, Long>
    private val sleepers: HashMap<UUID, Sleep>
    private val madness: HashMap<UUID, Madness>
    private val chambres: HashMap<UUID, Chambre>
    private val lumens: HashMap<UUID, Lumen>
    private val projections: HashMap<UUID, Projection>
    private val fireRings: ArrayList<FireRing>
    private val zones: ArrayList<Zone>

    private class Bond(val owner: class_1309, val until: Long)
    /**
     * until is compared against the entity's at() time, and value is carried unchanged when
     * moveCurses transfers a flag.
     */
    class Flag(val entity: class_1309, val until: Long, val by: class_1309?, val value: Double)
    private class Lumen(val entity: class_1309, val until: Long, var light: class_2338? = null)
    private class Madness(val entity: class_1309, val caster: class_1309, val until: Long)

    /** Removes the dots, curses and hostile spells on [entity]. Returns how many were removed. */
    fun cleanse(entity: class_1309): Int {
        var gone = 0
        // removeIf only reports whether something went, so the dots are counted before they are
        // removed.
        gone += dots.count { it.entity === entity }
        dots.removeIf { it.entity === entity }
        // unflag returns true only when the flag was present, so missing curses add nothing.
        for (f in CURSES) if (unflag(entity, f)) gone++
        if (madness.remove(entity.method_5667()) != null) gone++
        if (illusions.remove(entity.method_5667()) != null) gone++
        if (charms.remove(entity.method_5667()) != null) gone++
        if (adorers.remove(entity.method_5667()) != null) gone++
        if (mimics.remove(entity.method_5667()) != null) gone++
        if (silenced.remove(entity.method_5667()) != null) gone++
        gone += WitchRites.cleanse(entity)
        // Possession adds one only when expel reports that it removed something.
        if (Possession.expel(entity)) gone++
        return gone
    }

    /** Moves the harmful effects, dots, curses and madness from [from] to [to].
     *  Returns how many were moved. */
    fun moveCurses(from: class_1309, to: class_1309): Int {
        var moved = 0
        // The filter produces a separate list, so removing effects from from inside the loop does
        // not disturb the iteration; each effect is copied into a new class_1293 for to.
        for (e in from.method_6026().filter { it.method_5579().method_18792() == class_4081.field_18272 }
            .toList()) { to.method_6092(class_1293(e)); from.method_6016(e.method_5579()); moved++ }
        // Iterates a filtered copy of dots, which lets the loop remove from and append to dots
        // without concurrent-modification errors.
        for (d in dots.filter { it.entity === from }) {
            dots.remove(d)
            dots += Dot(to, d.caster, d.perSecond, d.until, d.kind, d.growth); moved++
        }
        for (f in CURSES) flagOf(from, f)?.let {
            // Any flag with the same id already on to is overwritten, while until, by and value
            // come from the original.
            unflag(from, f); flags.getOrPut(to.method_5667()) { HashMap() }[f] = Flag(to, it.until, it.by, it.value); moved++
        }
        // The original caster and expiry are kept, and any madness already on to is replaced.
        madness.remove(from.method_5667())?.let { madness[to.method_5667()] = Madness(to, it.caster, it.until); moved++ }
        return moved
    }

    /** Removes the protections on [entity]; with [theirOwn], also the spells it cast itself.
     *  Returns how many were removed. */
    fun dispel(entity: class_1309, theirOwn: Boolean): Int {
        var gone = 0
        // Every protection id is tried, and only the ones unflag actually removed are counted.
        for (f in PROTECTIONS) if (unflag(entity, f)) gone++
        if (uncloak(entity)) gone++
        if (unglamour(entity)) gone++
        lumens.remove(entity.method_5667())?.let { putOut(it); gone++ }
        // method_6016 returns whether the effect was present, so only removed effects count.
        for (e in listOf(
            class_1294.field_5905,
            class_1294.field_5907,
            class_1294.field_5898,
            class_1294.field_5910
        )) if (entity.method_6016(e)) gone++
        (entity as? class_3222)?.let {
            // Projections exist only for class_3222 entities, so other entities skip this step.
            projections.remove(it.method_5667())?.let { p -> endProjection(p); gone++ }
        }
        // Past this point the loop handles spells the entity cast on others, not spells on itself.
        if (!theirOwn) return gone
        // Walls match their owner by UUID, but zones and bonds below match by reference; every
        // wall is hidden before its entry is removed.
        val walls = boundaries.filter { it.owner == entity.method_5667() }
        walls.forEach(::hideWall); gone += walls.size; boundaries.removeAll(walls.toSet())
        gone += zones.count { it.owner === entity }; zones.removeIf { it.owner === entity }
        gone += unlinkAll(entity)
        // These maps are keyed by the target, so entries are found by the Bond owner instead.
        for (map in listOf(charms, adorers)) {
            gone += map.values.count { it.second.owner === entity }
            map.values.removeIf { it.second.owner === entity }
        }
        // The count is taken inside the predicate, so counting and removal happen in one pass.
        for (map in listOf(summons, servants)) map.values.removeIf {
            if (it.second.owner === entity) { gone++; true } else false
        }
        return gone
    }

    fun deathCurse(target: class_1309, caster: class_1309, seconds: Double) {
        // With method_6063() at 20, the rate is 0.2, which is raised to 0.5, and growth is 0.024;
        // at 100, the rate is 1.0 and growth is 0.12. Kind 2 is what spellsOn labels death_curse.
        dot(target, caster, (target.method_6063() * 0.01).coerceAtLeast(0.5), seconds, kind = 2,
            growth = target.method_6063() * 0.0012)
    }

    fun spellsOn(entity: class_1309): List<class_2561> {
        // Keeps first-seen order and drops duplicate names, such as a name WitchRites also
        // reports.
        val names = LinkedHashSet<String>()
        // Expired flags may still be stored, so only those whose until is later than the entity's
        // at() are listed.
        flags[entity.method_5667()]?.forEach { (f, fl) -> if (fl.until > entity.at()) names += FLAG_NAMES[f] }
        if (dots.any { it.entity === entity && it.kind == 2 }) names += "death_curse"
        if (dots.any { it.entity === entity && it.kind != 2 }) names += "pain"
        if (contains.containsKey(entity.method_5667())) names += "contained"
        if (cloaked(entity)) names += "cloaked"
        if (glamoured(entity)) names += "glamoured"
        if (isSilenced(entity)) names += "silenced"
        if (charms.containsKey(entity.method_5667())) names += "compelled"
        if (adorers.containsKey(entity.method_5667())) names += "love_charm"
        if (forgets.containsKey(entity.method_5667())) names += "forgetting"
        if (illusions.containsKey(entity.method_5667())) names += "illusion"
        if (madness.containsKey(entity.method_5667())) names += "madness"
        if (sleepers.containsKey(entity.method_5667())) names += "asleep"
        if (chambres.containsKey(entity.method_5667())) names += "chambre"
        if (mimics.containsKey(entity.method_5667())) names += "mimic"
        if (groups.any { entity in it.members }) names += "linked"
        if (binds.any { entity in it.members }) names += "life_bound"
        if (connections.any { it.witch === entity || it.immortal === entity }) names += "connected"
        if (conjuredBy(entity) != null) names += "conjured"
        if (fireRings.any { it.entity === entity }) names += "fire_ring"
        names += WitchRites.spellsOn(entity)
        // Each name becomes a key under the magic.tvd-vampires. prefix.
        return names.map { class_2561.method_43471("magic.tvd-vampires.$it") }
    }

}
