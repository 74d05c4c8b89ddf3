/*
 * Registers the seeing, tracking and linking spells with SpellBook, each as a name, numbers, an
 * aim, a colour, a figure builder and a body run against a Cast. The bodies read the Cast's
 * caster, level, target t, power p and held item, and end by calling WitchMagic, SpellEffects or
 * FireLocator. Returning false reports failure, usually after a tell message; returning true
 * reports success. seek holds the shared checks for both locate spells, and findItem holds the
 * nearest-item search used by the find spells. register must run once before any of these spells
 * can be cast.
 */
package name.modid.witch

import kotlin.Pair
import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.item.StakeItem
import name.modid.werewolf.Werewolves
import name.modid.world.StructureLocate
import net.minecraft.class_124
import net.minecraft.class_1309
import net.minecraft.class_1542
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1923
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_1263
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_5321

/** Seeing and tracking spells: locators, links and bonds. */
object SpellsSeeing {
    /**
     * Colour shared by the plain locator spells, passed in the same argument slot as the literal
     * colours of the other spells.
     */
    private const val SEEK = 0x90F0D0
    /**
     * Colour shared by the link and bond spells further down.
     */
    private const val LINK = 0xC080FF

    /**
     * Each lambda in the braces after the colour and flag turns a power level into the figures
     * shown for a spell; it mirrors the body's formula with p in place of it, so a change to one
     * must be made in the other.
     */
    fun register() {
        val b = SpellBook

        // locate — points to the player whose thing is held, within range.
        b.spell("locate", 6, 10.0, Aim.SELF, SEEK, false, { arrayOf(num(500 + it * 500.0)) }) { seek(this, whoseThing(this) ?: return@spell tell("spell_locate_how").let { false }, 500.0 + p * 500, through = false) }
        // The guards run in order and each failure tells the caster why. Once all pass, the
        // Boolean returned by FireLocator.start is the spell's result.
        b.spell("firelocate", 12, 20.0, Aim.SELF, 0xFF6A20, false, { arrayOf(num(TvdConfig.FIRE_LOCATOR_AHEAD.value.toDouble())) }) {
            // Only a server-side player can start the locator; any other caster fails silently.
            val witch = caster as? class_3222 ?: return@spell false
            if (!TvdConfig.FIRE_LOCATOR.value) return@spell tell("spell_fire_locator_off").let { false }
            if (!Psychics.expressionist(witch)) return@spell tell("spell_fire_locator_expressionist").let { false }
            val who = whoseThing(this) ?: return@spell tell("spell_locate_how").let { false }
            if (who === witch) return@spell tell("spell_locate_self").let { false }
            if (WitchMagic.cloaked(who)) return@spell tell("spell_locate_cloaked", who.method_5476()).let { false }
            if (who.method_37908() !== level) return@spell tell("spell_locate_other_world", who.method_5476()).let { false }
            FireLocator.start(witch, who)
        }

        // findbook — the nearest magical item in range.
        b.spell("findbook", 6, 10.0, Aim.SELF, SEEK, false, { arrayOf(num(48 + it * 16.0)) }) {
            // The radius grows by 16 per level of power, so p = 3 searches 96 blocks. The caster
            // is passed as skip, so its own inventory never counts.
            val found = findItem(level, caster.method_19538(), 48.0 + p * 16, caster) { magical(it) }
            if (found == null) return@spell tell("spell_found_nothing").let { false }
            // Points at where the item was found and names it after the stack, not the holder.
            SpellEffects.pointTo(this, found.first, found.second.method_7964())
            true
        }

        // retrace — draws the paths of those who passed nearby in the last ten minutes.
        b.spell("retrace", 8, 15.0, Aim.SELF, 0xC0E0F0, false, { arrayOf(num(16.0), num(10.0)) }) {
            // 12000 ticks is the ten-minute window, and the caster's own passage is left out of
            // the search.
            val traces = WitchMagic.passedBy(level, caster.method_19538(), 16.0, 12000L, caster)
            if (traces.isEmpty()) return@spell tell("spell_retrace_nobody").let { false }
            for (t in traces) {
                val steps = t.steps.toList()
                // Keeps each drawn trail to about 24 segments. For 100 steps gap is 4; with fewer
                // than 48 steps gap is 1 and every step is joined.
                val gap = (steps.size / 24).coerceAtLeast(1)
                // Joins samples that lie gap apart. A trace with one step draws nothing, though
                // its message is still sent below.
                for (i in 0 until steps.size - gap step gap) SpellEffects.path(this, steps[i], steps[i + gap], 0xC0E0F0)
                // t.ago is divided by 1200 ticks per minute and rounded down, so 3000 ticks reads
                // as 2 minutes.
                caster.method_43496(class_2561.method_43469("message.tvd-vampires.spell_retrace", t.name, ((t.ago / 1200L).toInt())).method_27692(class_124.field_1075))
            }
            true
        }

        // enemies — lists hostile creatures nearby and points to the nearest.
        b.spell("enemies", 8, 15.0, Aim.SELF, 0xFF8080, false, { arrayOf(num(48.0)) }) {
            // Keeps anything hostile to the caster, plus the entity returned by method_6065, then
            // sorts by squared distance so found[0] is the nearest.
            val found = around(level, caster.method_19538(), 48.0) { hostileTo(caster, it) || it === caster.method_6065() }.sortedBy { it.method_5858(caster) }
            // Finding nobody still counts as a successful cast, unlike the find spells.
            if (found.isEmpty()) return@spell tell("spell_no_enemies").let { true }
            caster.method_43496(class_2561.method_43469("message.tvd-vampires.spell_enemies", found.size).method_27692(class_124.field_1061))
            // Only the five nearest are listed; the count line above gives the full total.
            for (f in found.take(5)) caster.method_43496(class_2561.method_43469("message.tvd-vampires.spell_enemy_line", f.method_5476(), Math.round(f.method_5739(caster)), SpellEffects.direction(caster.method_19538(), f.method_19538())).method_27692(class_124.field_1080))
            SpellEffects.pointTo(this, found[0].method_19538(), found[0].method_5476())
            true
        }

        // findobject — the nearest item like the one held.
        b.spell("findobject", 8, 10.0, Aim.SELF, SEEK, false, { arrayOf(num(64 + it * 16.0)) }) {
            // The held stack is the pattern, so an empty hand or a grimoire is rejected before
            // searching.
            val like = held
            if (like.method_7960() || like.method_7909() is GrimoireItem) return@spell tell("spell_hold_like").let { false }
            // method_7984 compares each candidate stack with the held one; the radius is 64 plus
            // 16 per level of power.
            val found = findItem(level, caster.method_19538(), 64.0 + p * 16, caster) { class_1799.method_7984(it, like) }
            if (found == null) return@spell tell("spell_found_nothing").let { false }
            SpellEffects.pointTo(this, found.first, found.second.method_7964())
            true
        }

        // mark — marks the target for a time.
        b.spell("mark", 8, 20.0, Aim.CREATURE, 0xFFE0FF, false, { arrayOf(num(2 + it * 1.0)) }) { val witch = player ?: return@spell false; WitchMagic.mark(witch, t, (2.0 + p) * 60); particles(level, class_2398.field_11207, t.method_19538().method_1031(0.0, t.method_17682() + 0.3, 0.0), 6, 0.2, 0.02); true }

        // earlywarning — sets an alarm around the caster.
        b.spell("earlywarning", 8, 30.0, Aim.SELF, 0xFFD080, false, { arrayOf(num(16.0), num(10 + it * 5.0)) }) {
            // The alarm radius is fixed at 16 and matches the wave drawn next; the duration
            // follows the same times-sixty rule as mark.
            WitchMagic.alarm(level, caster, caster.method_19538(), 16.0, (10.0 + p * 5) * 60)
            SpellEffects.wave(level, caster.method_19538(), 16.0, 0xFFD080); sound(level, caster.method_19538(), class_3417.field_19167, 0.6f, 1.4f); true
        }

        // findgrimoire — the nearest grimoire, else the nearest witch hut or tower.
        b.spell("findgrimoire", 10, 20.0, Aim.SELF, SEEK) {
            // A grimoire carried or dropped within 96 blocks wins over any structure.
            val here = findItem(level, caster.method_19538(), 96.0, caster) { it.method_7909() is GrimoireItem }
            if (here != null) { SpellEffects.pointTo(this, here.first, here.second.method_7964()); return@spell true }
            // Yields null when the structure names do not resolve or none is found by the search
            // given 32, and either case falls through to found nothing.
            val hut = SpellEffects.structure(level, "witch_hut,witch_tower")?.let { StructureLocate.nearest(level, it, caster.method_24515(), 32, false) }
            if (hut == null) return@spell tell("spell_found_nothing").let { false }
            // method_24953 turns the found block position into a point at its centre for the
            // pointer.
            SpellEffects.pointTo(this, class_243.method_24953(hut.first), class_2561.method_43471("message.tvd-vampires.spell_witch_home")); true
        }

        // findwitch — the last dark magic cast nearby, else the nearest uncloaked witch.
        b.spell("findwitch", 12, 15.0, Aim.SELF, 0x8050C0) {
            // A dark cast within 1000 blocks takes priority; its age is reported in whole minutes
            // at 1200 ticks each.
            val last = WitchMagic.lastDark(level, caster.method_19538(), 1000.0, caster)
            if (last != null) { caster.method_43496(class_2561.method_43469("message.tvd-vampires.spell_dark_magic", last.who, (((level.method_8510() - last.time) / 1200L).toInt())).method_27692(class_124.field_1064)); SpellEffects.pointTo(this, last.at, last.who); return@spell true }
            // Only witches who are not cloaked are considered, within 128 blocks, excluding the
            // caster.
            val near = around(level, caster.method_19538(), 128.0) { it !== caster && Witchcraft.isWitch(it) && !WitchMagic.cloaked(it) }.minByOrNull { it.method_5858(caster) }
            if (near == null) return@spell tell("spell_found_nothing").let { false }
            SpellEffects.pointTo(this, near.method_19538(), near.method_5476()); true
        }

        // findoak — nearest white oak product or tree.
        b.spell("findoak", 12, 20.0, Aim.SELF, 0xE8E0C0) {
            // White oak stakes, ash and ash daggers all count, and anything found this way beats
            // the tree structure.
            val oak = findItem(level, caster.method_19538(), 96.0, caster) { StakeItem.isWhiteOak(it) || it.method_31574(ModItems.WHITE_OAK_ASH) || it.method_31574(ModItems.WHITE_OAK_ASH_DAGGER) }
            if (oak != null) { SpellEffects.pointTo(this, oak.first, oak.second.method_7964()); return@spell true }
            // The elvis operator turns both an unknown structure name and an empty search into the
            // same found nothing failure.
            val tree = SpellEffects.structure(level, "white_oak_tree")?.let { StructureLocate.nearest(level, it, caster.method_24515(), 32, false) } ?: return@spell tell("spell_found_nothing").let { false }
            SpellEffects.pointTo(this, class_243.method_24953(tree.first), class_2561.method_43471("message.tvd-vampires.spell_white_oak_tree")); true
        }

        // wheredied — points to where the player last died and tells who killed them.
        b.spell("wheredied", 12, 30.0, Aim.ANY, 0x707080) {
            // The subject is chosen in order: a server player as target, then the owner of the
            // held thing, then the caster's own player. A caster that is none of these fails
            // silently.
            val who = (target as? class_3222) ?: whoseThing(this) ?: player ?: return@spell false
            // Someone who has never died has no recorded position, so the spell fails and says so.
            val death = who.method_43122().orElse(null) ?: return@spell tell("spell_never_died", who.method_5476()).let { false }
            // The killer line is sent whenever one is known, even if the death lies in another
            // world.
            WitchMagic.killerOf(who)?.let { caster.method_43496(class_2561.method_43469("message.tvd-vampires.spell_killed_by", who.method_5476(), it).method_27692(class_124.field_1080)) }
            // A death in another world names that world and still counts as success, but there is
            // nothing to point at here.
            if (death.method_19442() != level.method_27983()) return@spell tell("spell_died_elsewhere", who.method_5476(), worldName(death.method_19442())).let { true }
            SpellEffects.pointTo(this, class_243.method_24953(death.method_19446()), class_2561.method_43469("message.tvd-vampires.spell_where_died", who.method_5476())); true
        }

        // eyes — lets the caster see through the target's eyes for a time.
        b.spell("eyes", 14, 20.0, Aim.CREATURE, 0xB8E0FF, false, { arrayOf(num(8 + it * 4.0)) }) { val witch = player ?: return@spell false; WitchMagic.eyes(witch, t, 8.0 + p * 4); true }

        // locate_through — like locate, but through cloaks, diversions and worlds, at any range.
        b.spell("locate_through", 20, 30.0, Aim.SELF, SEEK) { seek(this, whoseThing(this) ?: return@spell tell("spell_locate_how").let { false }, Double.MAX_VALUE, through = true) }
        // unlink — breaks every link on the target, or on the caster.
        b.spell("unlink", 6, 5.0, Aim.ANY, 0xE0D0FF) {
            // Without a target the caster unlinks itself.
            val who = target ?: caster
            // A count of zero means nothing was linked, so the cast fails and no particles are
            // shown.
            if (WitchMagic.unlinkAll(who) == 0) return@spell tell("spell_not_linked").let { false }
            particles(level, class_2398.field_11208, who.method_19538().method_1031(0.0, who.method_17682() * 0.6, 0.0), 10, 0.3, 0.1); true
        }
        // sharemagic — chains another witch to the caster.
        b.spell("sharemagic", 8, 30.0, Aim.CREATURE, LINK, false, { arrayOf(num(35.0), num(60 + it * 30.0)) }) { if (!Witchcraft.isWitch(t)) return@spell tell("spell_not_witch").let { false }; WitchMagic.chain(caster, t, 60.0 + p * 30); true }
        // link — links the target with up to four nearby creatures of its kind or hostile to the caster.
        b.spell("link", 14, 20.0, Aim.CREATURE, LINK, true, { arrayOf(num(6.0), num(20 + it * 10.0)) }) {
            // Partners must be near t, harmable by the caster, and either share t's type or be
            // hostile to the caster. The four nearest to t are kept, never t or the caster.
            val others = around(level, t.method_19538(), 6.0) { it !== t && it !== caster && harmable(caster, it) && (it.method_5864() == t.method_5864() || hostileTo(caster, it)) }.sortedBy { it.method_5858(t) }.take(4)
            if (others.isEmpty()) return@spell tell("spell_link_alone").let { false }
            // t is always first in the group, so a group has two to five members.
            WitchMagic.linkGroup(listOf(t) + others, 20.0 + p * 10); true
        }
        // mimic — shorter against mighty targets.
        b.spell("mimic", 16, 20.0, Aim.CREATURE, LINK, true, { arrayOf(num(8 + it * 4.0)) }) { WitchMagic.mimic(t, caster, (8.0 + p * 4) * (if (mighty(t)) 0.3 else 1.0)); true }
        // connect — bonds the caster to a vampire or werewolf.
        b.spell("connect", 20, 60.0, Aim.CREATURE, LINK, false, { arrayOf(num(50.0), num(60 + it * 30.0)) }) { if (!isVampire(t) && !isWolf(t)) return@spell tell("spell_not_immortal").let { false }; WitchMagic.connect(caster, t, 60.0 + p * 30); true }
        // lifebind — binds the target's life to up to eight of its kind nearby.
        b.spell("lifebind", 30, 60.0, Aim.CREATURE, LINK, true, { arrayOf(num(16.0), num(3 + it * 2.0)) }) {
            // Unlike link, kin must share t's type exactly, and the first eight returned are kept
            // without sorting by distance.
            val kin = around(level, t.method_19538(), 16.0) { it !== t && it !== caster && it.method_5864() == t.method_5864() && harmable(caster, it) }.take(8)
            if (kin.isEmpty()) return@spell tell("spell_link_alone").let { false }
            // The duration is 3 + 2p times sixty, so p = 1 gives 300.
            WitchMagic.lifebind(listOf(t) + kin, (3.0 + p * 2) * 60); true
        }
    }

    /** The shared seeking behind locate and locate through. */
    private fun seek(c: Cast, who: class_3222, reach: Double, through: Boolean): Boolean {
        // Checked first, so locating yourself fails even when through is set.
        if (who === c.caster) return c.tell("spell_locate_self").let { false }
        // Cloaks only stop the plain locate.
        if (!through && WitchMagic.cloaked(who)) return c.tell("spell_locate_cloaked", who.method_5476()).let { false }
        // For locate through, another world is reported by name and counts as success; the plain
        // locate fails instead.
        if (who.method_37908() !== c.level) return if (through) c.tell("spell_locate_world", who.method_5476(), worldName(who.method_37908().method_27983())).let { true } else c.tell("spell_locate_other_world", who.method_5476()).let { false }
        // A diverted player shows the diversion point to the plain locate, while locate through
        // always sees the real position.
        val at = if (through) who.method_19538() else (WitchMagic.diverted(who) ?: who.method_19538())
        // The reach is measured from the caster to the shown point, not to the real one.
        if (at.method_1022(c.caster.method_19538()) > reach) return c.tell("spell_locate_too_far", who.method_5476()).let { false }
        SpellEffects.pointTo(c, at, who.method_5476()); return true
    }


    /**
     * Builds a translatable name keyed on the world's path, with the path's underscores turned
     * into spaces as the fallback. For example, the_nether gives the key
     * world.tvd-vampires.the_nether and the fallback the nether.
     */
    fun worldName(world: class_5321<class_1937>): class_2561 =
        class_2561.method_48321("world.tvd-vampires." + world.method_29177().method_12832(), world.method_29177().method_12832().replace('_', ' '))

    /** Enchanted, bewitched or otherwise magical items. */
    private fun magical(stack: class_1799): Boolean = stack.method_7942() ||
        stack.method_31574(ModItems.DAYLIGHT_RING) || stack.method_31574(Werewolves.LUNAR_RING) ||
        stack.method_31574(ModItems.VERVAIN_LOCKET) || stack.method_31574(ModItems.ORIGINAL_BLOOD) ||
        stack.method_31574(ModItems.WHITE_OAK_ASH_DAGGER) || SpellsCraft.bewitched(stack)

    /** Nearest matching item within radius: dropped items, inventories, chest-like containers. */
    fun findItem(level: class_3218, centre: class_243, r: Double, skip: class_1309?, test: (class_1799) -> Boolean): Pair<class_243, class_1799>? {
        var best: Pair<class_243, class_1799>? = null
        var bestSq = r * r
        // Distances are compared squared to avoid square roots; bestSq starts at r squared, so it
        // also acts as the radius limit.
        fun consider(at: class_243, stack: class_1799) { val d = at.method_1025(centre); if (d < bestSq) { bestSq = d; best = at to stack } }
        // The box is 2r on each side, so its corners reach beyond r; the squared check in consider
        // trims them.
        val box = class_238.method_30048(centre, r * 2, r * 2, r * 2)
        for (item in level.method_8390(class_1542::class.java, box) { test(it.method_6983()) }) consider(item.method_19538(), item.method_6983())
        for (e in level.method_8390(class_1309::class.java, box) { it !== skip && it.method_5805() }) {
            // For players, three inventory lists are joined; other creatures give the stacks from
            // method_5743. Only the first matching stack counts, placed at the entity's position.
            val found = (if (e is class_1657) e.method_31548().field_7547 + e.method_31548().field_7548 + e.method_31548().field_7544 else e.method_5743()).find { !it.method_7960() && test(it) }
            if (found != null) consider(e.method_19538(), found)
        }
        // block-entity stores — chests, barrels, shulkers: scan the chunks in range
        val center0 = class_1923(class_2338.method_49638(centre))
        // The number of chunks to scan on each side of the centre chunk, so r = 96 gives 7 and a
        // 15 by 15 chunk square.
        val span = (r / 16).toInt() + 1
        // Chunks for which method_21730 yields null are skipped, and every block entity of each
        // returned chunk is visited.
        for (cx in center0.field_9181 - span..center0.field_9181 + span) for (cz in center0.field_9180 - span..center0.field_9180 + span) for ((pos, be) in (level.method_14178().method_21730(cx, cz)?.method_12214() ?: continue)) {
            // Only block entities that hold slots are searched.
            if (be !is class_1263) continue
            val at = class_243.method_24953(pos)
            // Skips a whole container once its centre cannot beat the current best.
            if (at.method_1025(centre) >= bestSq) continue
            // Stops at the first matching slot, since every slot shares the container's position.
            for (i in 0 until be.method_5439()) { val stack = be.method_5438(i); if (!stack.method_7960() && test(stack)) { consider(at, stack); break } }
        }
        return best
    }
}
