/*
 * Keeps werewolf packs in the server's saved data, turns membership into a stat bonus, and keeps
 * each client's pack screen and overhead tags in step. Client requests arrive on one channel as an
 * action code, a UUID, a string and an int, are moved onto the server thread, and are dispatched
 * to the create, invite, accept, remove and settings handlers. Every handler that changes a pack
 * ends in changed(), which marks the store dirty, rebroadcasts tags and resends the pack view to
 * those affected. Pending invitations live only in an in-memory map with a tick deadline, and a
 * periodic tick expires them and removes members who no longer qualify.
 */
package name.modid.werewolf

import java.util.UUID

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.vampire.ModSounds

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1657
import net.minecraft.class_18
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2540
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3419
import net.minecraft.class_5250
import net.minecraft.class_5251
import net.minecraft.server.MinecraftServer

/**
 * Werewolf packs: small named groups led by one wolf.
 *
 * Members see each other's pack name over their heads (for everyone, for
 * wolves only, or for nobody - whichever they choose) and add to each
 * other's bonus.
 *
 * Everything lives serverside in the overworld's saved data and is pushed
 * to clients in packets.
 */
object WolfPacks {
    /**
     * Server-to-client channel for the full pack view that send() writes.
     */
    val PACK_PACKET: class_2960 = TvdVampires.id("wolf_pack")

    /**
     * Client-to-server channel, always read in register() as a varint action, a UUID, a string of
     * at most 96 characters and an int, in that order.
     */
    val ACT_PACKET: class_2960 = TvdVampires.id("wolf_pack_act")

    /**
     * Server-to-client channel for the per-viewer tag list that sendTags() writes.
     */
    val TAGS_PACKET: class_2960 = TvdVampires.id("wolf_pack_tags")

    /**
     * Action codes dispatched by act(); a code matching none of them falls through the when and
     * does nothing.
     */
    const val ACT_REQUEST: Int = 0

    const val ACT_CREATE: Int = 1

    const val ACT_INVITE: Int = 2

    const val ACT_ACCEPT: Int = 3

    const val ACT_DECLINE: Int = 4

    const val ACT_LEAVE: Int = 5

    const val ACT_KICK: Int = 6

    const val ACT_COLOUR: Int = 7

    const val ACT_SHOWN: Int = 8

    /**
     * Per-player visibility choices stored as packShown; act() clamps any received number into
     * this 0..2 range.
     */
    const val SHOWN_OFF: Int = 0

    const val SHOWN_ALL: Int = 1

    const val SHOWN_WOLVES: Int = 2

    /**
     * Bounds in characters, checked by problem() after create() has trimmed the name and collapsed
     * its whitespace.
     */
    const val MIN_NAME: Int = 3

    const val MAX_NAME: Int = 24

    /**
     * Colour of every new pack in 0xRRGGBB form, until the leader changes it with ACT_COLOUR.
     */
    const val DEFAULT_COLOUR: Int = 0xC8A050

    /**
     * The leader is meant to be a key of members; remove() keeps that true by promoting the first
     * remaining member whenever the leader goes.
     */
    class Pack(val id: UUID, var name: String, var leader: UUID, var colour: Int) {
        // members in order of joining, uuid -> name last seen
        val members: LinkedHashMap<UUID, String> = LinkedHashMap()
    }

    /**
     * Everything, in one file beside the world.
     */
    class Store() : class_18() {
        /**
         * Keyed by pack id in insertion order, so packOf() scans the oldest packs first.
         */
        val packs: LinkedHashMap<UUID, Pack> = LinkedHashMap()

        // the alpha wolf, if there is one
        var alpha: UUID? = null

        /**
         * Each pack becomes a compound with Id, Name, Leader and Colour, plus a Members list in
         * map order, so join order, and with it leader succession, survives a reload.
         */
        override fun method_75(tag: class_2487): class_2487 {
            val list: class_2499 = class_2499()
            for (pack in packs.values) {
                val p: class_2487 = class_2487()
                p.method_25927("Id", pack.id)
                p.method_10582("Name", pack.name)
                p.method_25927("Leader", pack.leader)
                p.method_10569("Colour", pack.colour)
                val ms: class_2499 = class_2499()
                for ((id, name) in pack.members) {
                    val m: class_2487 = class_2487()
                    m.method_25927("Id", id)
                    m.method_10582("Name", name)
                    ms.add(m)
                }
                p.method_10566("Members", ms)
                list.add(p)
            }
            tag.method_10566("Packs", list)
            val a: UUID? = alpha
            // The key is written only when alpha is set, which lets load() use its presence as the
            // null test.
            if (a != null) tag.method_25927("Alpha", a)
            return tag
        }

        companion object {
            fun load(tag: class_2487): Store {
                val store: Store = Store()
                // Reads the list of compound entries (type 10) that method_75 wrote under Packs.
                for (n in tag.method_10554("Packs", 10)) {
                    val p: class_2487 = n as class_2487
                    // A pack entry lacking Id or Leader is skipped rather than aborting the whole
                    // load.
                    if (!p.method_25928("Id") || !p.method_25928("Leader")) continue
                    val pack: Pack = Pack(p.method_25926("Id"), p.method_10558("Name"), p.method_25926("Leader"), p.method_10550("Colour"))
                    val ms: class_2499 = p.method_10554("Members", 10)
                    for (k in ms) {
                        val m: class_2487 = k as class_2487
                        if (m.method_25928("Id")) pack.members[m.method_25926("Id")] = m.method_10558("Name")
                    }
                    // A pack left with no members is dropped, so every loaded pack has at least
                    // one member; the leader is not checked against the member list.
                    if (pack.members.isNotEmpty()) store.packs[pack.id] = pack
                }
                if (tag.method_25928("Alpha")) store.alpha = tag.method_25926("Alpha")
                return store
            }
        }
    }

    /**
     * The handlers mutate the returned store and only later mark it dirty in changed(), so they
     * rely on repeated calls giving back the same instance; Store::load is used when saved data
     * exists and ::Store otherwise.
     */
    fun store(server: MinecraftServer): Store = server.method_30002().method_17983()
        .method_17924(Store::load, ::Store, "tvd-vampires_packs")

    /**
     * Which pack `id` belongs to, if any
     */
    fun packOf(server: MinecraftServer, id: UUID): Pack? = store(server).packs.values.firstOrNull { it.members.containsKey(id) }

    /**
     * Which pack `player` belongs to, if any
     */
    fun packOf(player: class_3222): Pack? = packOf(player.field_13995, player.method_5667())

    /**
     * The configured percent per pack member, as a fraction
     */
    fun bonus(player: class_1657): Double {
        if (player !is class_3222) return 0.0
        if (!TvdConfig.PACKS.value) return 0.0
        if (!Werewolfism.isWerewolf(player)) return 0.0
        val pack: Pack = packOf(player) ?: return 0.0
        // The player counts themselves, so with PACK_BONUS at 5 a four-member pack gives 4 * 5 /
        // 100 = 0.2; a disabled feature, a non-wolf or a packless player gets 0.
        return pack.members.size * TvdConfig.PACK_BONUS.value / 100.0
    }

    /**
     * Every key is prefixed with message.tvd-vampires., so callers pass only the suffix, such as
     * the ones problem() returns.
     */
    private fun tell(player: class_3222, key: String, vararg args: Any) {
        player.method_7353(class_2561.method_43469("message.tvd-vampires.$key", *args), true)
    }

    /**
     * Returns the message suffix for the first rule the name breaks, or null if it passes: length
     * first, then characters, then a case-insensitive clash, so "ab" is reported as short and
     * "moon pack" as taken when "Moon Pack" exists.
     */
    private fun problem(server: MinecraftServer, name: String): String? {
        if (name.length < MIN_NAME) return "pack_name_short"
        if (name.length > MAX_NAME) return "pack_name_long"
        if (!name.all { it.isLetterOrDigit() || it == ' ' || it == '\'' || it == '-' || it == '.' }) return "pack_name_characters"
        if (store(server).packs.values.any { it.name.equals(name, ignoreCase = true) }) return "pack_name_taken"
        return null
    }

    /**
     * The name as floated over the head: italics, in the pack colour for the leader, a muted colour otherwise.
     */
    fun tag(name: String, colour: Int, leader: Boolean): class_5250 = class_2561.method_43470("✦ $name").method_27696(
        class_2583.field_24360.method_10978(true).method_27703(class_5251.method_27717(if (leader) colour else 0xB8A888))
    )

    /**
     * The ordering is deliberate: the store is marked dirty, tags go to everyone, and then the
     * pack view is resent only to this pack's current members and to packless players. Members of
     * other packs get no resend here. Every online werewolf has stats refreshed, because bonus()
     * depends on pack size.
     */
    private fun changed(server: MinecraftServer, pack: Pack?) {
        store(server).method_80()
        broadcastTags(server)
        // the pack's members and anyone without a pack get a fresh view
        val about = pack?.members?.keys ?: emptySet()
        for (player in server.method_3760().method_14571()) {
            if (player.method_5667() in about || packOf(player) == null) send(player)
            if (Werewolfism.isWerewolf(player)) Werewolfism.refreshStats(player)
        }
    }

    /**
     * Silently does nothing if packs are off, the player is not a wolf or is already in a pack;
     * the creator becomes both leader and sole member.
     */
    private fun create(player: class_3222, raw: String) {
        if (!TvdConfig.PACKS.value) return
        if (!Werewolfism.isWerewolf(player)) return
        if (packOf(player) != null) return
        // "  Night   Howl " becomes "Night Howl", which is 10 characters and within the bounds.
        val name = raw.trim().replace(Regex("\\s+"), " ")
        // MIN_NAME and MAX_NAME are passed with every problem key, so each message can quote the
        // limits.
        problem(player.field_13995, name)?.let { tell(player, it, MIN_NAME, MAX_NAME); return }
        val pack = Pack(UUID.randomUUID(), name, player.method_5667(), DEFAULT_COLOUR)
        pack.members[player.method_5667()] = player.method_7334().name
        store(player.field_13995).packs[pack.id] = pack
        WolfTitles.joinedPack(player)
        player.method_43496(class_2561.method_43469("message.tvd-vampires.pack_begun", name).method_27692(class_124.field_1065))
        changed(player.field_13995, pack)
    }

    /**
     * Only the leader may invite, and only a player who is online at that moment.
     */
    private fun invite(leader: class_3222, id: UUID) {
        val pack: Pack = packOf(leader) ?: return
        if (pack.leader != leader.method_5667()) return
        val other: class_3222 = leader.field_13995.method_3760().method_14602(id) ?: return
        when {
            !Werewolfism.isWerewolf(other) -> tell(leader, "pack_not_wolf", other.method_5476())
            packOf(other) != null          -> tell(leader, "pack_has_pack", other.method_5476())
            pack.members.size >= TvdConfig.PACK_MAX.value -> tell(leader, "pack_full", TvdConfig.PACK_MAX.value)
            else                           -> {
                // Keyed by the invited player, so a newer invitation replaces an older one; an
                // invite sent at tick 1000 holds until tick 3400.
                invites[other.method_5667()] = Invite(pack.id, leader.method_7334().name, leader.field_13995.method_3780() + INVITE_TICKS)
                other.method_43496(class_2561.method_43469("message.tvd-vampires.pack_invited", leader.method_5476(), pack.name).method_27692(class_124.field_1065))
                other.method_17356(ModSounds.WEREWOLF_ROAR, class_3419.field_15248, 0.5f, 1.2f)
                tell(leader, "pack_asked", other.method_5476())
                send(other)  // so they see the asking
            }
        }
    }

    /**
     * The invitation is removed before any check, so a refused or failed acceptance cannot be
     * retried with it.
     */
    private fun accept(player: class_3222) {
        val invite: Invite = invites.remove(player.method_5667()) ?: return
        val pack: Pack = store(player.field_13995).packs[invite.pack] ?: run { send(player); return }
        if (!Werewolfism.isWerewolf(player) || packOf(player) != null) {
            send(player)
            return
        }
        // Checked again because others may have joined since the invitation was sent.
        if (pack.members.size >= TvdConfig.PACK_MAX.value) {
            tell(player, "pack_full", TvdConfig.PACK_MAX.value)
            send(player)
            return
        }
        pack.members[player.method_5667()] = player.method_7334().name
        WolfTitles.joinedPack(player)
        // The announcement goes to every online member, the newcomer included.
        for (m in pack.members.keys) player.field_13995.method_3760().method_14602(m)?.method_43496(
            class_2561.method_43469("message.tvd-vampires.pack_joined", player.method_5476(), pack.name).method_27692(class_124.field_1065)
        )
        changed(player.field_13995, pack)
    }

    /**
     * Take `id` out of their pack (leaving, or being put out by the leader)
     */
    fun remove(server: MinecraftServer, id: UUID, why: String) {
        val store: Store = store(server)
        val pack: Pack = packOf(server, id) ?: return
        // Returns quietly if the id is not a member; the removed name is kept for the message to
        // those who remain.
        val name: String = pack.members.remove(id) ?: return
        server.method_3760().method_14602(id)?.method_43496(class_2561.method_43469("message.tvd-vampires.$why", pack.name).method_27692(class_124.field_1080))
        // The last member leaving deletes the pack from the store outright.
        if (pack.members.isEmpty()) {
            store.packs.remove(pack.id)
        } else {
            // a departing leader hands the pack to the longest-standing member
            if (pack.leader == id) {
                // Because members keep join order, the first key is the longest-standing member:
                // if A leads B and C and A leaves, B becomes leader.
                pack.leader = pack.members.keys.first()
                server.method_3760().method_14602(pack.leader)?.method_43496(
                    class_2561.method_43469("message.tvd-vampires.pack_leader_now", pack.name).method_27692(class_124.field_1065)
                )
            }
            for (m in pack.members.keys) server.method_3760().method_14602(m)?.method_7353(
                class_2561.method_43469("message.tvd-vampires.pack_member_gone", name), true
            )
        }
        changed(server, pack)
        server.method_3760().method_14602(id)?.let { send(it) }
    }

    /**
     * Always runs on the server thread, since register() queues it with server.execute.
     */
    private fun act(player: class_3222, action: Int, id: UUID, text: String, number: Int) {
        when (action) {
            ACT_REQUEST -> send(player)
            ACT_CREATE  -> create(player, text)
            ACT_INVITE  -> invite(player, id)
            ACT_ACCEPT  -> accept(player)
            ACT_DECLINE -> {
                invites.remove(player.method_5667())
                send(player)
            }
            ACT_LEAVE   -> remove(player.field_13995, player.method_5667(), "pack_left")
            ACT_KICK    -> {
                val pack: Pack = packOf(player) ?: return
                // Only the leader may put someone out, never themselves (a leader uses ACT_LEAVE
                // instead), and only an actual member of their own pack.
                if (pack.leader == player.method_5667() && id != player.method_5667() && pack.members.containsKey(id))
                    remove(player.field_13995, id, "pack_put_out")
            }
            ACT_COLOUR  -> {
                val pack: Pack = packOf(player) ?: return
                if (pack.leader != player.method_5667()) return
                // Keeps the low 24 bits, so 0xFF123456 becomes 0x123456.
                pack.colour = number and 0xFFFFFF
                changed(player.field_13995, pack)
            }
            ACT_SHOWN   -> {
                // Out-of-range requests are clamped: 7 becomes SHOWN_WOLVES and -1 becomes
                // SHOWN_OFF; tags are rebroadcast because the change affects what every viewer
                // sees.
                Werewolfism.data(player).packShown = number.coerceIn(SHOWN_OFF, SHOWN_WOLVES)
                broadcastTags(player.field_13995)
                send(player)
            }
        }
    }

    /**
     * The whole of their pack, as their screen needs it
     */
    fun send(player: class_3222) {
        // The write order below is the wire format the client reads, so fields can only be added
        // or reordered on both sides together.
        val server: MinecraftServer = player.field_13995
        val pack: Pack? = packOf(player)
        val out: class_2540 = PacketByteBufs.create()
        out.writeBoolean(TvdConfig.PACKS.value)
        out.method_10804(Werewolfism.data(player).packShown)
        out.method_10804(TvdConfig.PACK_MAX.value)
        out.writeFloat(TvdConfig.PACK_BONUS.value.toFloat())
        out.writeBoolean(pack != null)
        if (pack != null) {
            out.method_10814(pack.name)
            out.writeInt(pack.colour)
            out.method_10797(pack.leader)
            out.method_10804(pack.members.size)
            // Online members are listed under their current profile name, with entity id, a
            // same-world flag, the dimension id and block coordinates; offline ones carry the
            // stored name and nothing more.
            for ((m, seen) in pack.members) {
                val online: class_3222? = server.method_3760().method_14602(m)
                out.method_10797(m)
                out.method_10814(online?.method_7334()?.name ?: seen)
                out.writeBoolean(online != null)
                if (online != null) {
                    out.method_10804(online.method_5628())
                    out.writeBoolean(online.method_37908() == player.method_37908())
                    out.method_10814(online.method_37908().method_27983().method_29177().toString())
                    out.method_10804(online.method_31477())
                    out.method_10804(online.method_31478())
                    out.method_10804(online.method_31479())
                }
            }
        }
        // a live invitation, so the screen can answer it
        val invite: Invite? = invites[player.method_5667()]?.takeIf { it.until > server.method_3780() && store(server).packs.containsKey(it.pack) }
        out.writeBoolean(invite != null)
        if (invite != null) {
            out.method_10814(store(server).packs[invite.pack]!!.name)
            out.method_10814(invite.from)
        }
        // the leader's list of wolves they could ask
        val askable: List<class_3222> = if (pack != null && pack.leader == player.method_5667())
            server.method_3760().method_14571().filter { it != player && Werewolfism.isWerewolf(it) && packOf(it) == null }
        else emptyList()
        out.method_10804(askable.size)
        for (a in askable) {
            out.method_10797(a.method_5667())
            out.method_10814(a.method_7334().name)
        }
        // vampires they have killed
        out.method_10804(Werewolfism.data(player).vampiresKilled)
        ServerPlayNetworking.send(player, PACK_PACKET, out)
    }

    /**
     * The tag `member` wears for `viewer`, if anyone wears one:
     * null for nothing, else the name, colour and whether they lead
     */
    fun tagFor(member: class_3222, viewer: class_3222?): Triple<String, Int, Boolean>? {
        // Returns null when packs are off, the member is no wolf or has no pack.
        if (!TvdConfig.PACKS.value) return null
        if (!Werewolfism.isWerewolf(member)) return null
        val pack: Pack = packOf(member) ?: return null
        val shown: Int = Werewolfism.data(member).packShown
        // With SHOWN_WOLVES a null viewer counts as seeing the tag; SHOWN_OFF, or any other value,
        // shows it only to the member themselves.
        val visible: Boolean = when (shown) {
            SHOWN_ALL -> true
            SHOWN_WOLVES -> viewer == null || viewer == member || Werewolfism.isWerewolf(viewer)
            else -> viewer == member
        }
        return if (!visible) null else Triple(pack.name, pack.colour, pack.leader == member.method_5667())
    }

    private fun sendTags(viewer: class_3222) {
        // Built separately for each viewer, because visibility depends on who is looking.
        val tags: List<Pair<UUID, Triple<String, Int, Boolean>>> = viewer.field_13995.method_3760().method_14571().mapNotNull { m ->
            tagFor(m, viewer)?.let { m.method_5667() to it }
        }
        val out: class_2540 = PacketByteBufs.create()
        out.method_10804(tags.size)
        for ((m, tag) in tags) {
            out.method_10797(m)
            out.method_10814(tag.first)
            out.writeInt(tag.second)
            out.writeBoolean(tag.third)
        }
        ServerPlayNetworking.send(viewer, TAGS_PACKET, out)
    }

    /**
     * Tell everyone's screen and everyone's head the current tags
     */
    fun broadcastTags(server: MinecraftServer) {
        for (viewer in server.method_3760().method_14571()) sendTags(viewer)
    }

    // an invitation, for two minutes
    private class Invite(val pack: UUID, val from: String, val until: Int)

    /**
     * Measured in server ticks and added to the current tick count to give an invitation's until
     * value.
     */
    private const val INVITE_TICKS: Int = 2400

    /**
     * Not part of Store, so pending invitations are not saved and are gone after a restart.
     */
    private val invites: HashMap<UUID, Invite> = HashMap()

    private fun tick(server: MinecraftServer) {
        // The work below runs only on every 100th tick.
        if (server.method_3780() % 100 != 0) return
        // Drops invitations whose deadline has passed; send() also filters them, so the screen
        // never offers one between sweeps.
        invites.values.removeIf { it.until <= server.method_3780() }
        // members who are no longer wolves, or with packs turned off, leave; the rest get their names refreshed
        for (player in server.method_3760().method_14571()) {
            val pack: Pack = packOf(player) ?: continue
            if (Werewolfism.isWerewolf(player) && TvdConfig.PACKS.value) {
                // Refreshes the stored name so offline listings show the latest one, then resends
                // the view so member positions stay current.
                pack.members[player.method_5667()] = player.method_7334().name
                send(player)
            } else {
                // Uses the same path as leaving voluntarily, so leadership passes on and empty
                // packs are deleted.
                remove(server, player.method_5667(), "pack_left")
            }
        }
    }

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
        // Fields are read in the order the client writes them, and act() is queued with
        // server.execute so that it runs on the server thread.
        ServerPlayNetworking.registerGlobalReceiver(ACT_PACKET) { server, player, _, buf, _ ->
            val action: Int = buf.method_10816()
            val id: UUID = buf.method_10790()
            val text: String = buf.method_10800(96)
            val number: Int = buf.readInt()
            server.execute { act(player, action, id, text, number) }
        }
        ServerPlayConnectionEvents.JOIN.register { handler, _, server ->
            server.execute {
                // A joining player gets their view and everyone's tags are refreshed, since the
                // newcomer may wear a tag and needs to see others'.
                send(handler.field_14140)
                broadcastTags(server)
                if (Werewolfism.isWerewolf(handler.field_14140)) Werewolfism.refreshStats(handler.field_14140)
            }
        }
        // Tags are rebuilt on the server thread after a disconnect, so other clients stop showing
        // the departed player's tag.
        ServerPlayConnectionEvents.DISCONNECT.register { _, server -> server.execute { broadcastTags(server) } }
    }
}
