/*
 * Keeps process-wide, in-memory records of timed witch effects and answers queries against them,
 * with times measured in ticks. Explosions feed blocks through exploding and remember into an
 * oldest-first log that restore later reads and drains. Trails recorded per entity are searched by
 * passedBy. The private-message, alias and auto-writer maps each hold an expiry that chat checks
 * on every line. Relinquished and siphoned magic are kept until reclaim takes them back.
 */
package name.modid.witch

import java.util.UUID
import kotlin.collections.ArrayDeque
import net.minecraft.class_124
import net.minecraft.class_1309
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2499
import net.minecraft.class_2519
import net.minecraft.class_2561
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_5321
import kotlin.jvm.JvmStatic

/** Spell effects that are tracked over time: broken blocks, trails, private
 *  messages, aliases, auto-writing and relinquished magic. */
object WitchMagic {
    /** Something a witch cast: the area it covers, when it lapses, and
        what kind of spell it is. */
    private class Zone(
        val world: class_5321<class_1937>,
        val centre: class_243,
        val radius: Double,
        val until: Long,
        val kind: Int
    )
    /**
     * In chat, only unexpired zones of kind 1 are used, and they decide which players hear a line.
     */
    private val zones = ArrayList<Zone>()

    /** A block destroyed by an explosion, remembered so that it can be
        put back later. */
    private class Broken(
        val world: class_5321<class_1937>,
        val pos: class_2338,
        val state: class_2680,
        val time: Long
    )
    /**
     * Entries run oldest first because remember appends at the end and trims from the front.
     */
    private val broken = ArrayDeque<Broken>()

    /**
     * Each entity's steps are kept in order, keyed by its UUID; trailNames holds the display name
     * shown for the same key.
     */
    private val trails = HashMap<UUID, ArrayDeque<Step>>()
    private class Step(val world: class_5321<class_1937>, val at: class_243, val time: Long)

    /** Someone whose trail came near a point: their name, the steps nearby
        and how many ticks ago the latest of them was. */
    class Passed(val name: class_2561, val steps: List<class_243>, val ago: Long)

    /**
     * A step counts if it is in this level, within the last since ticks and within 1.5 × radius
     * (2.25 is 1.5²). An entity is listed only if at least one such step is within radius itself.
     * For radius 4, steps out to 6 blocks come back, provided one is within 4. The result is
     * ordered most recent first, and skip's own trail is left out.
     */
    fun passedBy(level: class_3218, centre: class_243, radius: Double, since: Long, skip: class_1309): List<Passed> {
        val from = level.method_8510() - since
        return trails.entries
            .filter { it.key != skip.method_5667() }
            .map { (id, steps) ->
                val near = steps.filter {
                    it.world == level.method_27983()
                        && it.time >= from
                        && it.at.method_1025(centre) <= radius * radius * 2.25
                }
                // Entities with no step inside the inner radius map to null, and filterNotNull
                // removes them.
                if (near.none { it.at.method_1025(centre) <= radius * radius }) null
                else Passed(
                    trailNames[id] ?: class_2561.method_43470("?"),
                    near.map { it.at },
                    level.method_8510() - near.maxOf { it.time }
                )
            }
            .filterNotNull()
            .sortedBy { it.ago }
    }

    /** Puts back blocks broken in the area since the given time. The first
        recorded state of each position is used, and only positions that are
        now air or replaceable are filled. Returns how many were restored. */
    fun restore(level: class_3218, centre: class_243, radius: Double, since: Long): Int {
        val from = level.method_8510() - since
        // The log is oldest first, so putIfAbsent keeps the state from before the first explosion.
        // If a stone block became gravel and was blown up again, stone comes back.
        val firsts = LinkedHashMap<class_2338, class_2680>()
        broken.forEach {
            if (it.world == level.method_27983() && it.time >= from &&
                class_243.method_24953(it.pos).method_1025(centre) <= radius * radius
            ) firsts.putIfAbsent(it.pos, it.state)
        }
        var back = 0
        for ((pos, state) in firsts) {
            val now = level.method_8320(pos)
            // Positions that are occupied again are left alone, so blocks placed since the
            // explosion are not overwritten.
            if (now.method_26215() || now.method_45474()) {
                level.method_8652(pos, state, 3)
                level.method_14199(class_2398.field_11211,
                    pos.method_10263() + .5, pos.method_10264() + .5, pos.method_10260() + .5, 2, .3, .3, .3, 0.0)
                back++
            }
        }
        // Every matching record is dropped, including those skipped because their position was
        // occupied. Those blocks can no longer be restored by a later call.
        broken.removeIf {
            it.world == level.method_27983() && it.time >= from &&
                class_243.method_24953(it.pos).method_1025(centre) <= radius * radius
        }
        return back
    }

    /** Remembers the blocks an explosion is about to destroy so that they
        can be restored later. */
    @JvmStatic
    fun exploding(level: class_1937, blocks: MutableList<class_2338>) {
        // Only server levels are recorded; on other levels the list is left untouched.
        if (level !is class_3218) return
        // Protected blocks are spared from the explosion.
        blocks.removeIf { level.method_8320(it).method_27852(WitchBlocks.PROTECTED) }
        for (pos in blocks) {
            val state = level.method_8320(pos)
            // Air is skipped, and so is any position for which method_8321 returns something; only
            // the remaining blocks are remembered.
            if (!state.method_26215() && level.method_8321(pos) == null)
                remember(level, pos, state)
        }
    }

    private fun remember(level: class_3218, pos: class_2338, state: class_2680) {
        broken.addLast(
            Broken(level.method_27983(), pos.method_10062(), state, level.method_8510()))
        // The log is capped at 20000 entries, and the oldest are dropped first.
        while (broken.size > 20000) broken.removeFirst()
    }

    /** Display names of the entities whose trails are kept. */
    private val trailNames = HashMap<UUID, class_2561>()
    /**
     * Holds the magic given up and the tick when it lapses.
     */
    private val relinquished = HashMap<UUID, Pair<Float, Long>>()
    /**
     * Holds each amount siphoned and its tick; reclaim counts only the last 6000 ticks.
     */
    private val siphonedFrom = HashMap<UUID, ArrayList<Pair<Float, Long>>>()
    /** Witches whose next chat line goes privately to a player, until the
        given tick. */
    private val messages = HashMap<UUID, Pair<UUID, Long>>()
    private val aliases = HashMap<UUID, Pair<class_2561, Long>>()
    private val writers = HashMap<UUID, Long>()
    private var now = 0L

    /** The witch's next chat line is heard only by [to]. */
    fun message(witch: class_3222, to: class_3222, seconds: Double) {
        // A new call replaces any pending message, even one to a different player.
        messages[witch.method_5667()] = Pair(to.method_5667(), at(witch) + ticks(seconds))
    }
    fun alias(witch: class_3222, voice: class_2561, seconds: Double) {
        aliases[witch.method_5667()] = Pair(voice, at(witch) + ticks(seconds))
    }
    fun autowrite(player: class_3222, seconds: Double) { writers[player.method_5667()] = at(player) + ticks(seconds) }

    /**
     * Returns true when the line was delivered here. Rites are tried first, and a line they take
     * is neither written nor redirected. Auto-writers see every other line but do not consume it.
     */
    fun chat(sender: class_3222, text: String): Boolean {
        val server = sender.field_13995
        val now = at(sender)
        if (WitchRites.chat(sender, text)) return true
        for ((id, until) in writers) {
            if (until <= now) continue
            val writer = server.method_3760().method_14602(id) ?: continue
            // Squared distances are compared, so writers within 32 blocks in the same world get
            // the line.
            if (writer.method_37908() === sender.method_37908() && writer.method_5858(sender) <= 32.0 * 32.0)
                write(writer, "${sender.method_7334().name}: $text")
        }
        // The pending message is removed even if it has expired, so it is used only once.
        messages.remove(sender.method_5667())?.let { (listener, until) ->
            val who = server.method_3760().method_14602(listener)
            if (until > now && who != null) {
                who.method_43496(class_2561.method_43469("message.tvd-vampires.spell_message_heard",
                    sender.method_5476(), text).method_27695(class_124.field_1076, class_124.field_1056))
                sender.method_43496(class_2561.method_43469("message.tvd-vampires.spell_message_sent",
                    who.method_5476(), text).method_27695(class_124.field_1080, class_124.field_1056))
                return true
            }
        }
        val voice = aliases[sender.method_5667()]?.takeIf { it.second > now }?.first
        val cones = zones.filter { it.kind == 1 && it.until > now }
        if (voice == null && cones.isEmpty()) return false
        val line = class_2561.method_43469("chat.type.text",
            voice ?: sender.method_5476(), class_2561.method_43470(text))
        // A player hears the line only when their chatCone result is the very same object as the
        // sender's.
        val place = chatCone(cones, sender)
        for (listener in server.method_3760().method_14571())
            if (chatCone(cones, listener) === place) listener.method_43496(line)
        return true
    }

    private fun write(writer: class_3222, line: String) {
        // The book in the main hand is preferred to the one in the off hand. Without one, nothing
        // is written.
        val book = listOf(writer.method_6047(), writer.method_6079())
            .firstOrNull { it.method_31574(class_1802.field_8674) } ?: return
        val tag = book.method_7948()
        val pages = if (tag.method_10573("pages", 9))
            tag.method_10554("pages", 8) else class_2499()
        val last = if (pages.isEmpty()) "" else pages.method_10608(pages.size - 1)
        // A line goes onto the last page while the total stays under 240 characters. A last page
        // of 230 characters plus a line of 15 makes 245, so a new page starts. Past 100 pages,
        // lines are dropped.
        if (pages.isEmpty() || last.length + line.length >= 240) {
            if (pages.size < 100) pages.add(class_2519.method_23256(line))
        } else {
            pages.method_10606(pages.size - 1, class_2519.method_23256(
                if (last.isEmpty()) line else "$last\n$line"))
        }
        tag.method_10566("pages", pages)
    }

    /** Gives up all of the witch's magic for a while; it can be taken back
        with [reclaim]. */
    fun relinquish(witch: class_3222, seconds: Double) {
        val data = Witchcraft.data(witch)
        // Calling this again before reclaim replaces the stored amount with the current, now zero,
        // magic.
        relinquished[witch.method_5667()] = Pair(data.magic, at(witch) + ticks(seconds))
        data.magic = 0f
        Witchcraft.sync(witch)
    }

    /** Gives back relinquished magic, or else what was recently siphoned
        from the witch. Returns how much was regained. */
    fun reclaim(witch: class_3222): Float {
        val data = Witchcraft.data(witch)
        val max = Witchcraft.maxMagic(witch)
        // Relinquished magic takes precedence; siphon records are then left in place.
        val given = relinquished.remove(witch.method_5667())?.first
        val back = given ?: run {
            // Only what was siphoned within the last 6000 ticks counts.
            val since = at(witch) - 6000L
            // All siphon records are removed, older ones included, even though only recent ones
            // are summed.
            val sips = siphonedFrom.remove(witch.method_5667()) ?: return 0f
            sips.filter { it.second >= since }.sumOf { it.first.toDouble() }.toFloat()
        }
        val before = data.magic
        // The result is capped at maxMagic, so the return value is the real gain. With 80 magic, a
        // maximum of 100 and 30 to regain, magic ends at 100 and 20 is returned.
        data.magic = (data.magic + back).coerceAtMost(max)
        Witchcraft.sync(witch)
        return data.magic - before
    }

}
