/*
 * Keeps a saved map from each line's founder to the line's chosen name, works out every online
 * player's founder through Vampirism and VampireSires, and sends each client a snapshot of lines,
 * worn titles and vampires as LIST_PACKET. A name comes in on NAME_PACKET, is handled in a
 * server.execute task, is checked by problem, stored in Names and followed by broadcast. When the
 * server tick count is a multiple of 40, tick serves players queued in joined, rebroadcasts only
 * if a fresh snapshot differs from lastSent, and prompts unnamed founders once. None of this runs
 * until register is called.
 */
package name.modid.vampire

import java.util.UUID
import kotlin.math.abs

import name.modid.TvdVampires

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_18
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_5250
import net.minecraft.class_5251
import net.minecraft.server.MinecraftServer

/**
 * A bloodline takes the name its founder gives it. Every player is sent the names of the lines
 * of all online vampires, plus the worn titles she is allowed to see; an original's line is
 * drawn in gold, any other line in a single colour.
 */
object VampireBloodlines {
    val NAME_PACKET: class_2960 = TvdVampires.id("bloodline_name")
    val LIST_PACKET: class_2960 = TvdVampires.id("bloodlines")

    /**
     * Lengths count characters after name has trimmed the input and collapsed its whitespace; both
     * bounds are also passed as arguments to every rejection message.
     */
    const val MIN_LENGTH = 3
    const val MAX_LENGTH = 24

    // The name above the head: one flat colour for an ordinary line, a gold sweep that is
    // brightest in the middle for an original's line.
    private const val LINE_COLOUR = 0xB89CDC
    /**
     * Ends of the gold sweep in tag: GOLD_DARK at the first and last characters, GOLD_BRIGHT at
     * the middle, mixed per channel by lerp.
     */
    private const val GOLD_DARK = 0xB8862E
    private const val GOLD_BRIGHT = 0xF8E6A0

    // Send-cadence state, used from the server thread.
    private var lastSent: Everyone? = null
    /**
     * UUIDs queued by the JOIN handler and cleared on the next 40-tick pass; if the player lookup
     * gives null, the entry is dropped unsent.
     */
    private val joined = HashSet<UUID>()

    /**
     * The name each line has been given, plus the founders who have been told their line waits
     * for one. The prompt goes out once, a line is named only once, and naming is never forced.
     */
    fun names(server: MinecraftServer): Names =
        server.method_30002().method_17983().method_17924(
            Names::load, ::Names, "tvd-vampires_bloodlines",
        )

    /**
     * Which vampire a vampire traces her blood to. An original without a sire is her own line;
     * anyone else belongs to the top of her sire chain, or to herself if that chain is empty.
     */
    fun founderOf(player: class_3222): UUID? {
        // A non-vampire has no founder, so lineOf, name and send all treat her as having no line.
        if (!Vampirism.isVampire(player)) return null
        // The sire check means an original who was herself sired falls through to the ancestor
        // chain like anyone else.
        return if (Vampirism.isOriginal(player) && Vampirism.data(player).sireUuid == null) {
            player.method_5667()
        } else {
            // The last element of the ancestors list is taken as the founder.
            VampireSires.ancestors(player).lastOrNull() ?: player.method_5667()
        }
    }

    /** The line a vampire belongs to: its name, and whether an original laid it down. */
    fun lineOf(player: class_3222): Pair<String, Boolean>? {
        val founder = founderOf(player) ?: return null
        // A founder whose line has no name yet gives null, so unnamed lines never appear in
        // Everyone.lines.
        val name = names(player.field_13995).names[founder] ?: return null
        // The gold flag asks whether the founder is an original, not the member being looked up.
        return name to VampireOriginals.isOriginal(player.field_13995, founder)
    }

    /**
     * What stands over a vampire's head: the sigil of the line, then the name itself, in the
     * look of an ordinary or an original's line.
     */
    fun tag(name: String, original: Boolean): class_5250 {
        val text = "† $name"
        if (!original) {
            return class_2561.method_43470(text)
                .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(LINE_COLOUR)).method_10978(true))
        }
        val pulse = class_2561.method_43473()
        // Worked example: "† Ash" has 5 characters, so last is 4; index 0 gives t 0 and centre 0
        // (dark), index 2 gives t 0.5 and centre 1 (bright), index 4 is dark again.
        val last = (text.length - 1).coerceAtLeast(1)
        text.forEachIndexed { index, char ->
            val t = index / last.toFloat()
            // A tent shape: 0 at both ends, rising to 1 at the midpoint.
            val centre = 1f - abs(t * 2f - 1f)
            pulse.method_10852(
                class_2561.method_43470(char.toString()).method_27696(
                    class_2583.field_24360
                        .method_27703(class_5251.method_27717(lerp(GOLD_DARK, GOLD_BRIGHT, centre)))
                        .method_10978(true),
                ),
            )
        }
        return pulse
    }

    /** Whether a line name may be used: returns the reason it may not, or null. */
    private fun problem(server: MinecraftServer, name: String): String? {
        // These checks run on the already-normalised string from name, not on the raw packet text.
        if (name.length < MIN_LENGTH) return "bloodline_name_short"
        if (name.length > MAX_LENGTH) return "bloodline_name_long"
        // Letters, digits, and the small ornaments a name is written with – apostrophe, hyphen,
        // full stop, space – never colour or formatting codes.
        if (!name.all { it.isLetterOrDigit() || it == ' ' || it == '\'' || it == '-' || it == '.' }) {
            return "bloodline_name_characters"
        }
        // The match ignores case across all stored names, so "Ash" blocks a later "ash" or "ASH".
        val taken = names(server).names.values.any { it.equals(name, ignoreCase = true) }
        return if (taken) "bloodline_name_taken" else null
    }

    /**
     * A founder naming her own line. The validity rules live here, in one place, for every
     * caller that asks for a name.
     */
    private fun name(player: class_3222, raw: String) {
        val founder = founderOf(player)
        // Refuses both a non-vampire (null founder) and a vampire who inherits someone else's
        // line.
        if (founder != player.method_5667()) {
            player.method_7353(
                class_2561.method_43471("message.tvd-vampires.bloodline_not_yours").method_27692(class_124.field_1080),
                true,
            )
            return
        }
        val states = names(player.field_13995)
        if (founder in states.names) {
            // A line keeps the name it was given; a founder cannot rename it.
            player.method_7353(
                class_2561.method_43471("message.tvd-vampires.bloodline_named_already").method_27692(class_124.field_1080),
                true,
            )
            return
        }

        // Trims and collapses any whitespace run to one space, so "  Night   Court " becomes
        // "Night Court" (11 characters), and a tab becomes a space that passes the character
        // check.
        val name = raw.trim().replace(Regex("\\s+"), " ")
        problem(player.field_13995, name)?.let { reason ->
            player.method_7353(
                class_2561.method_43469("message.tvd-vampires.$reason", MIN_LENGTH, MAX_LENGTH)
                    .method_27692(class_124.field_1061),
                true,
            )
            // Resend her view of the lines after the rejected name.
            send(player)
            return
        }

        // Stored under the founder's UUID; method_80 is then called on the state, as after every
        // change to it.
        states.names[founder] = name
        states.method_80()
        player.method_43496(
            class_2561.method_43469("message.tvd-vampires.bloodline_named", tag(name, VampireOriginals.isOriginal(player.field_13995, founder))),
        )
        ModSounds.play(player, ModSounds.TURNED, 0.6f, 1.2f)
        // broadcast also replaces lastSent, so the next tick pass finds nothing changed and does
        // not resend.
        broadcast(player.field_13995)
    }

    /**
     * Whether a viewer is sent a vampire's title: always when its disclosure is 1, only to
     * viewers of the same kind as the title when it is 2, never otherwise.
     */
    private fun titleShown(viewer: class_3222, ordinal: Int, shownTo: Int): Boolean =
        when (shownTo) {
            1 -> true
            // The ordinal indexes Reputation.Title.entries; an out-of-range ordinal is never
            // shown.
            2 -> Reputation.Title.entries.getOrNull(ordinal)
                ?.let { Reputation.sameKind(it, viewer) } ?: false
            else -> false
        }

    /**
     * Everything shown over online players' heads: each vampire's line, each worn title (with
     * its disclosure), and the set of vampires.
     */
    data class Everyone(
        val lines: Map<UUID, Pair<String, Boolean>>,
        val titles: Map<UUID, Pair<Int, Int>>,
        val vampires: Set<UUID>,
    )

    /**
     * Builds fresh collections on each call; because Everyone is a data class, tick compares the
     * result with lastSent by content, not identity.
     */
    private fun everyone(server: MinecraftServer): Everyone {
        val lines = HashMap<UUID, Pair<String, Boolean>>()
        val titles = HashMap<UUID, Pair<Int, Int>>()
        val vampires = HashSet<UUID>()
        for (other in server.method_3760().method_14571()) {
            lineOf(other)?.let { lines[other.method_5667()] = it }
            // The second half of the pair is the wearer's titleInChat setting, the disclosure
            // value titleShown tests.
            Reputation.worn(other)?.let { t ->
                titles[other.method_5667()] = t.ordinal to Vampirism.data(other).settings.titleInChat
            }
            if (Vampirism.isVampire(other)) vampires += other.method_5667()
        }
        return Everyone(lines, titles, vampires)
    }

    /**
     * Send a player her own line, the lines of all online vampires, and the worn titles that
     * pass [titleShown] for her.
     */
    fun send(player: class_3222, everyone: Everyone = everyone(player.field_13995)) {
        val lines = everyone.lines
        val buf = PacketByteBufs.create()
        // Whether she is a founder, her own line's name, whether its founder is an original, then
        // every vampire's line.
        val founder = founderOf(player)
        val own = founder?.let { names(player.field_13995).names[it] }
        // Field order here must match what the client reads: founder flag, own line name, original
        // flag, line count with (UUID, name, gold flag) entries, then title count with (UUID,
        // ordinal) entries.
        buf.writeBoolean(founder == player.method_5667())
        // The empty string stands both for having no founder and for a line not yet named.
        buf.method_10814(own ?: "")
        buf.writeBoolean(founder != null && VampireOriginals.isOriginal(player.field_13995, founder))
        buf.method_10804(lines.size)
        for ((id, line) in lines) {
            buf.method_10797(id)
            buf.method_10814(line.first)
            buf.writeBoolean(line.second)
        }
        // Then the titles worn, already filtered to what this player is allowed to see.
        val titles = everyone.titles.filterValues { titleShown(player, it.first, it.second) }
        buf.method_10804(titles.size)
        for ((id, title) in titles) {
            buf.method_10797(id)
            buf.method_10804(title.first)
        }
        ServerPlayNetworking.send(player, LIST_PACKET, buf)
    }

    fun broadcast(server: MinecraftServer) {
        val everyone = everyone(server)
        // Recorded before sending, so the snapshot tick compares against is the one just sent.
        lastSent = everyone
        for (player in server.method_3760().method_14571()) send(player, everyone)
    }

    private fun tick(server: MinecraftServer) {
        // Everything below runs only when method_3780() is a multiple of 40.
        if (server.method_3780() % 40 != 0) return
        // Players who have just joined get the names and titles now.
        val who = joined.iterator()
        while (who.hasNext()) {
            server.method_3760().method_14602(who.next())?.let { send(it) }
            who.remove()
        }
        // Re-push only when something above a head has actually changed.
        if (everyone(server) != lastSent) broadcast(server)
        // Tell each founder, once only, that her line awaits a name.
        val states = names(server)
        for (player in server.method_3760().method_14571()) {
            if (
                founderOf(player) == player.method_5667() &&
                player.method_5667() !in states.names && states.told.add(player.method_5667())
            ) {
                states.method_80()
                player.method_43496(
                    class_2561.method_43471("message.tvd-vampires.bloodline_begun").method_27692(class_124.field_1076),
                )
            }
        }
    }

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
        // A joining player is queued for the next tick pass and also gets a broadcast in a
        // server.execute task.
        ServerPlayConnectionEvents.JOIN.register { handler, _, server ->
            joined.add(handler.field_14140.method_5667())
            // The broadcast is deferred to a later task on the server thread.
            server.execute { broadcast(server) }
        }
        ServerPlayNetworking.registerGlobalReceiver(NAME_PACKET) { server, player, _, buf, _ ->
            val raw = buf.method_10800(MAX_LENGTH * 4)
            // Runs in a server.execute task, so the checks, the stored name and the broadcast
            // happen there rather than in the receiver callback.
            server.execute { name(player, raw) }
        }
    }

    /**
     * Mixes two RGB colours channel by channel; halfway between GOLD_DARK and GOLD_BRIGHT, red
     * goes 184 + (248 − 184) × 0.5 = 216, giving 0xD8B667 overall, with toInt truncating each
     * channel.
     */
    private fun lerp(a: Int, b: Int, t: Float): Int {
        fun channel(shift: Int): Int {
            val ca = (a shr shift) and 0xFF
            val cb = (b shr shift) and 0xFF
            return (ca + (cb - ca) * t).toInt() and 0xFF
        }
        return (channel(16) shl 16) or (channel(8) shl 8) or channel(0)
    }

    /**
     * Each line's chosen name, in Overworld persistent storage, and the founders who have
     * already been told their line awaits one – the reminder goes out once and is never
     * repeated.
     */
    class Names : class_18() {
        /**
         * Keyed by founder UUID; a line with no entry is unnamed, and name refuses any founder
         * already present.
         */
        val names = HashMap<UUID, String>()
        val told = HashSet<UUID>()

        override fun method_75(tag: class_2487): class_2487 {
            val named = class_2487()
            // UUIDs are written as string keys under "Names"; load parses them back with
            // UUID.fromString.
            names.forEach { (id, name) -> named.method_10582(id.toString(), name) }
            tag.method_10566("Names", named)
            tag.method_10566("Told", VampireData.saveIds(told.toList()))
            return tag
        }

        companion object {
            fun load(tag: class_2487): Names {
                val data = Names()
                val named = tag.method_10562("Names")
                for (key in named.method_10541()) {
                    // Keys that are not valid UUIDs are skipped.
                    runCatching { data.names[UUID.fromString(key)] = named.method_10558(key) }
                }
                val told = ArrayList<UUID>()
                // Read into a list and then added to the set, so a UUID saved twice ends up once.
                VampireData.loadIds(tag, "Told", told)
                data.told.addAll(told)
                return data
            }
        }
    }

}
