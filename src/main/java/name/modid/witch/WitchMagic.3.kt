/*
 * Keeps server-side records of spell effects per entity, mostly in maps keyed by UUID that hold an
 * absolute end tick. Queries compare that tick with the entity's current one. Casting methods
 * write an entry and often act on the target at once: they clear its navigation or target, apply
 * effects or lay it down. Queries such as cloaked, asleep and isSilenced treat an expired entry as
 * absent without deleting it. Removal paths such as clearHolds, carryOut, wake and mendMind delete
 * entries and undo side effects such as a lying pose or a boundary wall. The two client packets go
 * only to the casting witch.
 */
package name.modid.witch

import java.util.UUID
import name.modid.TvdVampires
import name.modid.vampire.ModEffects
import name.modid.vampire.VampireCombat
import name.modid.vampire.VampireNpc
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_4050
import net.minecraft.class_8111

/**
 * Server-side state and effects of the witch's spells: timed mind effects, holds,
 * sleeps, silences and restraints, keyed by entity UUID.
 */
object WitchMagic {
    private val EYES_PACKET = TvdVampires.id("witch_eyes")
    private val MARK_PACKET = TvdVampires.id("witch_mark")
    /**
     * Damage-over-time records; inPain counts only kinds 0 and 1, while endPain drops every kind
     * for an entity.
     */
    private val dots = ArrayList<Dot>()
    /**
     * Active boundaries; each records its level, centre, radius, Keep mode and the UUIDs counted
     * as inside it.
     */
    private val boundaries = ArrayList<Boundary>()
    private val contains = HashMap<UUID, Contain>()
    private val mimics = HashMap<UUID, Mimic>()
    /**
     * Each mind-effect map stores the affected entity with its Bond, so the entry keeps the entity
     * itself as well as its UUID key.
     */
    private val charms = HashMap<UUID, Pair<class_1309, Bond>>()
    private val adorers = HashMap<UUID, Pair<class_1309, Bond>>()
    private val forgets = HashMap<UUID, Pair<class_1309, Bond>>()
    private val illusions = HashMap<UUID, Pair<class_1309, Bond>>()
    private val summons = HashMap<UUID, Pair<class_1309, Bond>>()
    private val servants = HashMap<UUID, Pair<class_1309, Bond>>()
    /**
     * Expired entries stay here until uncloak removes them; cloaked() ignores them by comparing
     * their end tick.
     */
    private val cloaked = HashMap<UUID, Timed>()
    /**
     * Maps a UUID to the tick at which silence ends.
     */
    private val silenced = HashMap<UUID, Long>()
    private val sleepers = HashMap<UUID, Sleep>()
    private val madness = HashMap<UUID, Madness>()
    private val chambres = HashMap<UUID, Chambre>()
    private val fireRings = ArrayList<FireRing>()
    private val fakes = HashMap<UUID, class_243>()
    /**
     * End ticks are taken from the entity's level time rather than from at(), and are checked only
     * by isRestrained.
     */
    private val restrained = HashMap<UUID, Long>()

    /** A spell's link to the entity that cast it, lasting until the given tick. */
    private class Bond(val owner: class_1309, val until: Long)

    private class Chambre(val entity: class_1309, val caster: class_1309, val until: Long)

    /** Whether a boundary keeps entities inside or outside. */
    enum class Keep { IN, OUT }

    private class Madness(val entity: class_1309, val caster: class_1309, val until: Long)

    private class Sleep(val entity: class_1309, val until: Long, val deep: Boolean)

    private class Timed(val entity: class_1309, val until: Long)

    /** Players tracking [entity], plus the entity itself when it is a player. */
    private fun watchers(entity: class_1297): Collection<class_3222> =
        if (entity is class_3222) PlayerLookup.tracking(entity) + entity else PlayerLookup.tracking(entity)

    private fun endGlamour(glamour: Glamour) {
        sendGlamour(glamour, watchers(glamour.entity), true)
    }

    /**
     * Sends the target and the duration in ticks only to the witch, and gives the witch herself an
     * effect for the same number of ticks.
     */
    fun eyes(witch: class_3222, target: class_1309, seconds: Double) {
        val buf = PacketByteBufs.create()
        buf.method_10804(target.method_5628())
        buf.method_10804(ticks(seconds).toInt())
        ServerPlayNetworking.send(witch, EYES_PACKET, buf)
        witch.method_6092(class_1293(class_1294.field_5909, ticks(seconds).toInt(), 4, false, false, false))
    }

    /**
     * Like eyes but applies no effect; only the witch receives the packet.
     */
    fun mark(witch: class_3222, target: class_1309, seconds: Double) {
        val buf = PacketByteBufs.create()
        buf.method_10804(target.method_5628())
        buf.method_10804(ticks(seconds).toInt())
        ServerPlayNetworking.send(witch, MARK_PACKET, buf)
    }

    /** The substitute position stored for [entity], only while flag 9 is set on it. */
    fun diverted(entity: class_1309): class_243? =
        if (flagged(entity, 9)) fakes[entity.method_5667()] else null

    fun cloak(entity: class_1309, seconds: Double) {
        // Recasting replaces the entry, so the new duration counts from now rather than being
        // added to any time left.
        cloaked[entity.method_5667()] = Timed(entity, at(entity) + ticks(seconds))
    }

    /** Removes the cloak; true if it was still running. */
    fun uncloak(entity: class_1309): Boolean =
        cloaked.remove(entity.method_5667())?.let { it.until > at(entity) } ?: false

    /**
     * A missing entry counts as end tick 0, so it reads as not cloaked for any positive current
     * tick.
     */
    fun cloaked(entity: class_1309): Boolean = (cloaked[entity.method_5667()]?.until ?: 0L) > at(entity)

    fun illusion(target: class_1309, caster: class_1309, seconds: Double) {
        // Keyed by the target, so a second caster overwrites the first caster's bond.
        illusions[target.method_5667()] = target to Bond(caster, at(target) + ticks(seconds))
    }

    fun forget(target: class_1308, caster: class_1309, seconds: Double) {
        forgets[target.method_5667()] = target to Bond(caster, at(target) + ticks(seconds))
        // Clears the target's references only where they point at the caster, so aggression toward
        // anyone else is kept.
        if (target.method_5968() === caster) target.method_5980(null)
        if (target.method_6065() === caster) target.method_6015(null)
    }

    fun charm(target: class_1308, owner: class_1309, seconds: Double) {
        charms[target.method_5667()] = target to Bond(owner, at(target) + ticks(seconds))
        if (target.method_5968() === owner) target.method_5980(null)
        // Unlike forget and adore, this second reference is cleared whatever it points at.
        target.method_6015(null)
    }

    fun adore(target: class_1308, owner: class_1309, seconds: Double) {
        adorers[target.method_5667()] = target to Bond(owner, at(target) + ticks(seconds))
        if (target.method_5968() === owner) target.method_5980(null)
        if (target.method_6065() === owner) target.method_6015(null)
    }

    /** Owner of a charm, adoration, summon or servant bond on this entity, if any. */
    fun charmedBy(entity: class_1309): UUID? =
        (charms[entity.method_5667()] ?: adorers[entity.method_5667()]
            ?: summons[entity.method_5667()] ?: servants[entity.method_5667()])?.second?.owner?.method_5667()

    /** Owner of a summon or servant bond on this entity, if any. */
    fun conjuredBy(entity: class_1309): UUID? =
        (summons[entity.method_5667()] ?: servants[entity.method_5667()])?.second?.owner?.method_5667()

    fun madden(target: class_1309, caster: class_1309, seconds: Double) {
        madness[target.method_5667()] = Madness(target, caster, at(target) + ticks(seconds))
    }

    /** Clears illusion, madness, charm, adoration and forgetting; summon and servant bonds stay. */
    fun mendMind(entity: class_1309) {
        illusions.remove(entity.method_5667()); madness.remove(entity.method_5667())
        // Entries are removed whether or not they have expired; entries in the remaining maps are
        // left alone.
        charms.remove(entity.method_5667()); adorers.remove(entity.method_5667()); forgets.remove(entity.method_5667())
    }

    fun silence(target: class_1309, seconds: Double) {
        // Silence is a single end tick, so recasting replaces the remaining time instead of adding
        // to it.
        silenced[target.method_5667()] = at(target) + ticks(seconds)
        (target as? class_3222)?.method_7353(
            class_2561.method_43471("message.tvd-vampires.spell_silenced"), true
        )
    }

    fun unsilence(entity: class_1309) {
        silenced.remove(entity.method_5667())
    }

    @JvmStatic
    fun isSilenced(entity: class_1309): Boolean = (silenced[entity.method_5667()] ?: 0L) > at(entity)

    /** Flag 8 marks a shielded mind. */
    @JvmStatic
    fun mindShielded(entity: class_1309): Boolean = flagged(entity, 8)

    /** Holds [entity] in place for [ticks]: stun, heavy slowness and jump effects, zero velocity, halted navigation. */
    fun restrain(entity: class_1309, ticks: Int) {
        // Stores the end tick; the effects below last the same number of ticks, so they run out
        // together with the record.
        restrained[entity.method_5667()] = entity.method_37908().method_8510() + ticks
        entity.method_6092(class_1293(ModEffects.STUNNED, ticks, 0, false, false, false))
        entity.method_6092(class_1293(class_1294.field_5909, ticks, 6, false, false, false))
        entity.method_6092(class_1293(class_1294.field_5913, ticks, 128, false, false, false))
        // Zeroes velocity so the entity stops at once and does not keep sliding until the effects
        // take hold.
        entity.method_18799(class_243.field_1353)
        entity.field_6037 = true
        // Only this subtype has navigation to halt.
        if (entity is class_1308) entity.method_5942().method_6340()
    }

    /** Whether [source] is one of the damage types counted as spell harm. */
    fun spellHarm(source: class_1282): Boolean =
        source.method_49708(class_8111.field_42349) || source.method_49708(class_8111.field_42329) ||
            source.method_49708(VampireCombat.key("brain_injury")) ||
            source.method_49708(VampireCombat.key("nature_pain"))

    @JvmStatic
    fun isRestrained(entity: class_1297): Boolean =
        restrained[entity.method_5667()]?.let { it > entity.method_37908().method_8510() } ?: false

    fun sleep(target: class_1309, seconds: Double, deep: Boolean = false) {
        // Recasting replaces the earlier sleep, including its deep flag.
        sleepers[target.method_5667()] = Sleep(target, at(target) + ticks(seconds), deep)
        if (target is class_1308) {
            // Stops the mob's current path and clears its target so it does not keep chasing while
            // asleep.
            target.method_5942().method_6340()
            target.method_5980(null)
        }
        // Players and vampire NPCs keep their pose; other mobs are laid down.
        if (target !is class_1657 && target !is VampireNpc) target.method_18380(class_4050.field_18078)
    }

    /** Stands a non-player back up if it was laid down by a sleep spell rather than a bed. */
    private fun rise(entity: class_1309) {
        // Skips entities that are sleeping by their own means, so a sleeper lying in a bed is not
        // stood up.
        if (entity !is class_1657 && entity.method_18376() == class_4050.field_18078 && !entity.method_6113()) {
            entity.method_18380(class_4050.field_18076)
        }
    }

    /**
     * A stale entry past its end tick reads as awake, but it stays in the map until wake or
     * clearHolds removes it.
     */
    fun asleep(entity: class_1309): Boolean =
        sleepers[entity.method_5667()]?.let { it.until > at(entity) } ?: false

    /**
     * Breaks every hold on [entity], then moves it out of each keep-in boundary it is inside,
     * to a spot just past the wall, stepping up to find two free blocks.
     */
    fun carryOut(entity: class_1309): Boolean {
        // clearHolds runs first and removes small keep-in boundaries of radius 4 or less, so the
        // loop below only relocates the entity out of larger ones.
        var freed = clearHolds(entity)
        for (b in boundaries) {
            // The removal of the UUID from the inside set is the membership test, so the entity is
            // relocated only from boundaries that recorded it.
            if (b.keep == Keep.IN && entity.method_37908() === b.level && b.inside.remove(entity.method_5667())) {
                val out = class_243(entity.method_23317() - b.centre.field_1352, 0.0, entity.method_23321() - b.centre.field_1350)
                // Example: centre (0,0), radius 5, entity at (3,4) gives direction (0.6,0.8), x =
                // 0.6·6.5 = 3.9, z = 5.2. An entity within 0.01 blocks of the centre is pushed
                // along +x instead.
                val dir = if (out.method_1027() < 0.0001) class_243(1.0, 0.0, 0.0) else out.method_1029()
                val x = b.centre.field_1352 + dir.field_1352 * (b.radius + 1.5)
                val z = b.centre.field_1350 + dir.field_1350 * (b.radius + 1.5)
                var y = entity.method_23318()
                // Tries up to five heights. If none has two free blocks, y ends five blocks above
                // the start and the entity is still moved there.
                for (i in 0 until 5) {
                    val pos = class_2338.method_49637(x, y, z)
                    if (b.level.method_8320(pos).method_26220(b.level, pos).method_1110() &&
                        b.level.method_8320(pos.method_10084()).method_26220(b.level, pos.method_10084()).method_1110()
                    ) {
                        break
                    }
                    y += 1.0
                }
                entity.method_5859(x, y, z)
                freed = true
            }
        }
        return freed
    }

    fun wake(target: class_1309) {
        if (sleepers.remove(target.method_5667()) != null) {
            rise(target)
        }
    }

    fun chambre(target: class_1309, caster: class_1309, seconds: Double) {
        chambres[target.method_5667()] = Chambre(target, caster, at(target) + ticks(seconds))
        // Only players are also put under contain for the same duration; mobs instead lose their
        // path and target.
        if (target is class_3222) contain(target, seconds)
        if (target is class_1308) {
            target.method_5942().method_6340()
            target.method_5980(null)
        }
    }

    /** Removes every hold on [entity], including small keep-in boundaries around it; true if any was removed. */
    fun clearHolds(entity: class_1309): Boolean {
        var freed = contains.remove(entity.method_5667()) != null
        // Each step is written as `step || freed` so every removal still runs after one succeeds;
        // `freed || step` would short-circuit and skip the rest.
        freed = unflag(entity, 5) || freed
        freed = unflag(entity, 6) || freed
        // rise runs only if a sleep entry was actually removed.
        freed = (sleepers.remove(entity.method_5667()) != null).also { if (it) rise(entity) } || freed
        freed = fireRings.removeIf { it.bound === entity } || freed
        freed = mimics.remove(entity.method_5667()) != null || freed
        freed = WitchRites.release(entity) || freed
        val traps = boundaries.filter {
            it.keep == Keep.IN && it.radius <= 4.0 && it.level === entity.method_37908() &&
                it.inside.contains(entity.method_5667())
        }
        // Walls are hidden before the boundaries are dropped, while the boundary objects are still
        // at hand.
        traps.forEach { hideWall(it) }
        // The removal result already reflects any trap found, since each trap is a member of the
        // list.
        freed = boundaries.removeAll(traps.toSet()) || freed
        return freed
    }

    fun inPain(entity: class_1309): Boolean =
        dots.any { it.entity === entity && (it.kind == 0 || it.kind == 1) }

    fun endPain(entity: class_1309) { dots.removeIf { it.entity === entity } }
}
