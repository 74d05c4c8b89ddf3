/*
 * Lets a server player take control of another living body, either a creature or another player,
 * and steer it from the controller's own client. Each possession is one Hold object. It is stored
 * twice, under the controller's UUID in `holds` and under the host's UUID in `hosts`, so lookups
 * work from either side; start adds both entries and release or tick removes both. The client's
 * input packet only writes movement, aim and button state into the Hold. The end-of-tick loop then
 * drives the host from that state, mines, syncs items and effects, and releases the hold when a
 * limit is hit. While the host acts, `striking` holds the host's UUID so other code can ask
 * strikingFor. relay copies chosen packets from a host player to its controller. register must run
 * once to hook all events and receivers.
 */
package name.modid.spirit

import java.util.HashMap
import java.util.HashSet
import java.util.UUID
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.vampire.Blood
import name.modid.vampire.BloodFeeding
import name.modid.vampire.UpgradedBite
import name.modid.vampire.VampireAbilities
import name.modid.vampire.VampireCompulsion
import name.modid.vampire.VampireNpc
import name.modid.vampire.VampireStates
import name.modid.vampire.VampireStats
import name.modid.vampire.VampireTurning
import name.modid.vampire.Vampirism
import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.WerewolfPowers
import name.modid.werewolf.Werewolfism
import name.modid.witch.HollowDead
import name.modid.witch.Psychics
import name.modid.witch.SpellCasting
import name.modid.witch.SpellFx
import name.modid.witch.Spells
import name.modid.witch.WitchAbilities
import name.modid.witch.WitchMagic
import name.modid.witch.WitchNpc
import name.modid.witch.WitchTrait
import name.modid.witch.Witchcraft
import name.modid.witch.isVampire
import name.modid.witch.mighty
import name.modid.witch.spellEffect

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1291
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1304
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1322
import net.minecraft.class_1531
import net.minecraft.class_1657
import net.minecraft.class_1661
import net.minecraft.class_1675
import net.minecraft.class_1703
import net.minecraft.class_1799
import net.minecraft.class_1934
import net.minecraft.class_2183
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2540
import net.minecraft.class_2561
import net.minecraft.class_2588
import net.minecraft.class_2596
import net.minecraft.class_2656
import net.minecraft.class_2658
import net.minecraft.class_2718
import net.minecraft.class_2735
import net.minecraft.class_2743
import net.minecraft.class_2777
import net.minecraft.class_2783
import net.minecraft.class_2846
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3468
import net.minecraft.class_3965
import net.minecraft.class_5134
import net.minecraft.class_5894
import net.minecraft.class_5903
import net.minecraft.class_5904
import net.minecraft.class_5905
import net.minecraft.class_7439
import net.minecraft.class_8042
import net.minecraft.class_8043
import net.minecraft.server.MinecraftServer

/**
 * Possession: a controlling player steers a host body, living creature or player.
 */
object Possession {
    /**
     * Channel ids. INPUT, KEY, INVENTORY, LEAVE, SLOT, DROP, MENU and OWN_MENU arrive from the
     * controller's client through the receivers in register; all the others are only sent to
     * clients from here.
     */
    val INPUT_PACKET: class_2960 = TvdVampires.id("possess_input")
    val HOST_KEY_PACKET: class_2960 = TvdVampires.id("possess_key")
    val CONTROLLED_PACKET: class_2960 = TvdVampires.id("possess_controlled")
    val HOST_INVENTORY_PACKET: class_2960 = TvdVampires.id("possess_inventory")
    val LEAVE_PACKET: class_2960 = TvdVampires.id("possess_leave")
    val HOST_SLOT_PACKET: class_2960 = TvdVampires.id("possess_slot")
    val HOST_ITEMS_PACKET: class_2960 = TvdVampires.id("possess_items")
    val HOST_MOVED_PACKET: class_2960 = TvdVampires.id("possess_moved")
    val HOST_DROP_PACKET: class_2960 = TvdVampires.id("possess_drop")
    val HOST_MENU_PACKET: class_2960 = TvdVampires.id("possess_menu")
    val OWN_MENU_PACKET: class_2960 = TvdVampires.id("possess_menu_back")
    val SHOW_MENU_PACKET: class_2960 = TvdVampires.id("possess_menu_show")

    // which ability menu the client shows for the host
    const val MENU_NONE = 0
    const val MENU_VAMPIRE = 1
    const val MENU_WOLF = 2
    const val MENU_WITCH = 3
    const val MENU_HYBRID = 4
    /**
     * GRIMOIRE is never picked by menuKind; showMenu sends it only when called with grimoire set.
     */
    const val MENU_GRIMOIRE = 5
    /**
     * Carries the 41 stacks of a creative player host's inventory; openInventory sends it in place
     * of opening a menu.
     */
    val HOST_CREATIVE_PACKET: class_2960 = TvdVampires.id("possess_creative")

    // ability keys the client sends for the host
    const val KEY_HEART_RIP = 0
    const val KEY_DECAPITATE = 1
    const val KEY_NECK_SNAP = 2
    const val KEY_SHARE_BLOOD = 3
    const val KEY_SUPER_JUMP = 4
    const val KEY_LOCK_ON = 5
    const val KEY_COMPEL = 6
    const val KEY_HEARING = 7
    const val KEY_TRANSFORM = 8
    const val KEY_HOWL = 9
    const val KEY_CLAWS = 10
    const val KEY_LEAP = 11
    const val KEY_FEED = 12
    const val KEY_WITCH_TELEPORT = 13
    const val KEY_WITCH_RUPTURE = 14
    const val KEY_WITCH_DIMENSION = 15
    const val KEY_UPGRADED_BITE = 16
    /**
     * One past the last key: the key receiver drops any key outside 0 until KEYS before hostKey
     * runs.
     */
    const val KEYS = 17

    /**
     * Written by tell: host entity id, whether the controller drives it, ticks left, witch-key
     * flag, player flag and two bar styles.
     */
    val HOST_PACKET: class_2960 = TvdVampires.id("possess_host")

    // bits of the input packet's flags
    const val FLAG_JUMP = 1
    const val FLAG_SPRINT = 2
    const val FLAG_ATTACK = 4
    const val FLAG_SNEAK = 8
    const val FLAG_GROUND = 16
    const val FLAG_FLY = 32
    const val FLAG_USE = 64
    /**
     * The input handler tests each bit with a bitwise and, so any mix can be set; for example
     * flags 17 is jump plus on-ground.
     */
    const val FLAG_FALL_FLY = 128
    // slot value that swaps the host's hands instead of selecting a hotbar slot
    const val SWAP_HANDS = -2
    // kinds of possession
    const val ASTRAL = 0
    const val SPELL = 1
    const val DARK = 2
    const val KENNING = 3
    /**
     * DEAD and MIND holds get 1e7 seconds in start, and tell reports -1 ticks for them, so in
     * practice only tick's other conditions end them.
     */
    const val DEAD = 4
    const val MIND = 5

    /**
     * Id of a max-health modifier. giveBack removes it from any host that carries it and then
     * lowers health to the new maximum.
     */
    private val OWN_HEARTS: UUID = UUID.fromString("b6d4a0e2-31c7-4f58-9a1e-6c2f0d8e5a47")

    // keyed by the controller
    private val holds = HashMap<UUID, Hold>()
    // keyed by the host
    private val hosts = HashMap<UUID, Hold>()

    /** whether the action being handled right now is performed by this player as a host */
    @JvmStatic
    fun strikingFor(player: class_1657): Boolean = striking == player.method_5667()
    /**
     * Runs block with `striking` set to the host's UUID, so strikingFor(host) is true inside it.
     * The previous value is saved and put back in finally, so calls can nest and an exception
     * still restores it.
     */
    fun <T> asHost(host: class_1657, block: () -> T): T {
        val was = striking
        striking = host.method_5667()
        try {
            return block()
        } finally {
            striking = was
        }
    }

    /**
     * Sends text as a chat line under the host's display name to every online player and to the
     * server itself. Returns false, sending nothing, when the player drives no host; watch holds
     * count as no host.
     */
    fun speakAsHost(player: class_3222, text: String): Boolean {
        val host = hostOf(player) ?: return false
        val line = class_2561.method_43469("chat.type.text", host.method_5476(), text)
        for (p in player.field_13995.method_3760().method_14571()) p.method_43496(line)
        player.field_13995.method_43496(line)
        return true
    }
    // the host whose action is being carried out, if any
    private var striking: UUID? = null
    /**
     * Release reason for a dead or removed host; release checks for exactly this string so the
     * controller's astral projection is not ended.
     */
    private const val HOST_GONE = "possess_host_gone"

    /**
     * True for watch holds as well, unlike hostOf, which ignores them.
     */
    fun controlling(player: class_1657): Boolean = holds.containsKey(player.method_5667())
    fun heldBy(player: class_1657): Hold? = holds[player.method_5667()]

    /**
     * Players are checked through a Vampirism state and vampire NPCs through their own flag; any
     * other creature is never dry.
     */
    @JvmStatic
    fun dry(host: class_1309): Boolean = if (host is class_1657) Vampirism.hasState(host, VampireStates.DESICCATED)
        else (host as? VampireNpc)?.isDesiccated == true
    /**
     * Only player hosts can be held still this way, and only while the config option is on.
     */
    @JvmStatic
    fun dryStill(host: class_1309): Boolean = host is class_1657 && dry(host) && TvdConfig.DESICCATED_IMMOBILE.value

    /**
     * Null for watch holds, so a watcher never acts through the body it follows.
     */
    fun hostOf(player: class_1657): class_1309? = holds[player.method_5667()]?.takeIf { !it.watch }?.host

    /**
     * Maps a driving player to the body it moves, so callers treat the host as the acting entity;
     * everything else maps to itself.
     */
    @JvmStatic
    fun bodyOf(entity: class_1297): class_1297 {
        if (entity is class_1657) hostOf(entity)?.let { return it }
        return entity
    }
    /**
     * Gives the host for casting only when witchKeys routes keys to witch abilities. A watch hold
     * or a player that is not a server player gets null.
     */
    @JvmStatic
    fun magicHost(by: class_1657): class_1309? {
        val hold = holds[by.method_5667()]
        if (hold != null && !hold.watch && by is class_3222 && witchKeys(by, hold)) {
            return hold.host
        }
        return null
    }

    /**
     * Clears the entity's own fall state and also the fall the hold has built up, so drive does
     * not later apply damage for a drop that was reset.
     */
    @JvmStatic
    fun resetFall(entity: class_1309) {
        entity.method_38785()
        hosts[entity.method_5667()]?.let { if (!it.watch) it.fallen = 0.0 }
    }

    /**
     * Once any client position has arrived (`at` set), the client's ground flag wins over the
     * entity's own, even when that report is older than the four ticks clientDriven accepts.
     */
    @JvmStatic
    fun groundOf(entity: class_1297): Boolean {
        val hold = hosts[entity.method_5667()]
        if (hold != null && !hold.watch && hold.at != null) {
            // the controller's client reports the ground
            return hold.ground
        }
        return entity.method_24828()
    }

    /**
     * Same rule as groundOf; the motion is the step between the last two accepted reports, worked
     * out in drive.
     */
    @JvmStatic
    fun motionOf(entity: class_1297): class_243 {
        val hold = hosts[entity.method_5667()]
        if (hold != null && !hold.watch && hold.at != null) {
            return hold.motion
        }
        return entity.method_18798()
    }

    @JvmStatic
    fun possessed(entity: class_1297): Boolean = hosts[entity.method_5667()]?.let { !it.watch } == true
    /**
     * Compares by identity: true only when `by` is a player whose current, non-watch host is this
     * very object.
     */
    @JvmStatic
    fun ownHost(by: class_1297?, target: class_1297): Boolean = by is class_1657 && hostOf(by) === target

    /**
     * Runs on the server for a driven host that has been knocked. It sends the host's velocity to
     * the controller with `knocking` set, so relay does not drop it as a resting update. Then it
     * clears two flags on the host and, for players, sets the same small fixed downward velocity
     * drive uses.
     */
    @JvmStatic
    fun knocked(entity: class_1309) {
        // Client-side copies are skipped; holds exist only on the server.
        if (entity.method_37908().field_9236) return
        val hold = hosts[entity.method_5667()]?.takeIf { !it.watch } ?: return
        knocking = true
        try { hold.controller.field_13987.method_14364(class_2743(entity)) } finally { knocking = false }
        entity.field_6037 = false
        entity.field_6007 = false
        if (entity is class_1657) entity.method_18799(class_243(0.0, -0.0784, 0.0))
    }

    /**
     * True only while knocked sends its packet; relay skips its resting filter then.
     */
    private var knocking = false

    // sends the host's own state to the controller
    private fun hostView(by: class_3222, of: class_3222) {
        // With relaying set, relay returns at once, so these sync packets reach the controller as
        // plain packets and are not mirrored a second time.
        relaying = true
        try {
            Vampirism.sync(of, by)
            Werewolfism.sync(of, by)
            VampireAbilities.sendCooldowns(of, by)
        } finally {
            relaying = false
        }
    }
    /**
     * Re-entry guard for relay: while set, relay passes every packet through untouched, including
     * the copy relay itself sends.
     */
    private var relaying = false

    // a small velocity update for the host, which the controller's own client already predicts
    private fun resting(packet: class_2596<*>, hostId: Int): Boolean =
        packet is class_2743 && packet.method_11818() == hostId &&
            abs(packet.method_11815()) < 8 && abs(packet.method_11819()) < 8 &&
            packet.method_11816() > -800 && packet.method_11816() < 8

    /** Mirrors host-facing packets to the controller; true when [to] should not get the packet itself. */
    @JvmStatic
    fun relay(to: class_3222, packet: class_2596<*>): Boolean {
        // Cheap exit for the common case of no possession at all, and during relay's own sends.
        if (relaying || holds.isEmpty()) return false
        // When `to` drives a host, small velocity updates for that host are dropped because the
        // controller's client already predicts them. Example: x 3, y -78, z 0 passes resting (|3|
        // < 8, |0| < 8, -800 < -78 < 8) and is withheld.
        if (!knocking) {
            val hostId = holds[to.method_5667()]?.takeIf { !it.watch }?.host?.method_5628()
            if (hostId != null) {
                if (resting(packet, hostId)) return true
                // For a packet that groups others, the resting members are removed and the rest
                // are sent as a new group; the original is then suppressed.
                if (packet is class_8042 && packet.method_48324().any { resting(it, hostId) }) {
                    to.field_13987.method_14364(class_8042(packet.method_48324().filterNot { resting(it, hostId) }))
                    return true
                }
            }
        }
        // The payload channel when the packet is a custom payload, otherwise null.
        val id = (packet as? class_2658)?.method_11456()
        // A fixed set of packet types is mirrored, plus class_7439 messages that pass comp_906 or
        // whose translatable key begins with one of two transition prefixes.
        val shown = packet is class_5894 || (packet is class_7439 && packet.comp_906()) ||
            packet is class_5904 || packet is class_5903 || packet is class_5905 ||
            packet is class_2656 || packet is class_8043 ||
            (packet is class_7439 && (packet.comp_763().method_10851() as? class_2588)?.method_11022()?.let {
                it.startsWith("message.tvd-vampires.transition_") || it.startsWith("message.tvd-vampires.original_blood_")
            } == true)
        // Anything that is neither such a type nor a payload goes through unchanged.
        if (id == null && !shown) return false
        // Payloads are mirrored only on the RELAYED channels.
        if (id != null && id !in RELAYED) return false
        // The controller exists only when `to` is itself the host of a non-watch hold.
        val by = hosts[to.method_5667()]?.takeIf { !it.watch && it.host === to }?.controller
        if (by != null) {
            relaying = true
            try {
                // The payload gets its own copied buffer, so the controller's packet does not
                // share a buffer with the packet still sent to the host.
                val copy = if (packet is class_2658) class_2658(packet.method_11456(), class_2540(packet.method_11458().copy())) else packet
                by.field_13987.method_14364(copy)
            } finally {
                relaying = false
            }
        }
        // Relayed payloads addressed to a controller whose host is a player are withheld from the
        // controller, because it gets the host's mirrored copies instead; every other packet still
        // reaches `to`.
        if (id != null && holds[to.method_5667()]?.let { !it.watch && it.host is class_3222 } == true) return true
        return false
    }

    // payload channels mirrored from a possessed player to their controller
    private val RELAYED: Set<class_2960> = setOf(
        "vampire_sync",
        "ability_cooldown",
        "vampire_action",
        "transition_timer",
        "speed_stage",
        "lock_on_chase",
        "lock_on_ready",
        "compel_menu",
        "compel_menu_close",
        "compel_kill_options",
        "feed_state",
        "werewolf_sync",
        "werewolf_form",
        "werewolf_speed_stage",
        "werewolf_frenzy",
        "werewolf_sniff",
        "werewolf_action",
        "werewolf_focus",
    ).map { TvdVampires.id(it) }.toSet()
    /**
     * Outside code can read this flag; only quietly sets it.
     */
    @JvmStatic
    var quiet = false
        private set
    /**
     * Saves and restores the previous value, so nested calls keep the outer setting and an
     * exception still resets it.
     */
    fun quietly(what: () -> Unit) {
        val was = quiet
        quiet = true
        try { what() } finally { quiet = was }
    }

    // replaces a disconnected player host with a stand-in body
    private fun standIn(hold: Hold) {
        // tick calls this only for a player host whose method_14239 is true while the controller's
        // is false and the config allows it.
        val old = hold.host as class_3222
        val server = old.field_13995
        // Does nothing if the old body has no health left or a player with the same UUID is still
        // listed, so a second body is never made for someone present.
        if (old.method_6032() <= 0f || server.method_3760().method_14602(old.method_5667()) != null) return
        val link = StandInConnection()
        // The new body uses the old world and profile; it joins inside quietly so `quiet` is true
        // for the whole join.
        val body = StandInPlayer(server, old.method_51469(), old.method_7334(), link)
        quietly { server.method_3760().method_14570(link, body) }
        hold.host = body
        // The new body has a new entity id, so the cleared map makes syncEffects send every effect
        // again.
        hold.sentEffects.clear()
        hold.controller.method_14224(body)
        hostView(hold.controller, body)
        // Kenning clients must learn the new host entity id.
        if (hold.kind == KENNING) tellControlled(server)
        tell(hold.controller)
        hold.controller.method_7353(class_2561.method_43469("message.tvd-vampires.possess_host_offline", old.method_5476()), true)
    }

    // stand-in bodies waiting to be disconnected
    private val leaving = HashSet<StandInPlayer>()

    /**
     * Only player hosts, only when both sides are witches, and never twice: a host that already
     * holds borrowed stats keeps its first saved copy.
     */
    private fun lend(by: class_3222, host: class_1309) {
        if (host !is class_3222) return
        if (!Witchcraft.data(host).witch || !Witchcraft.data(by).witch) return
        if (Witchcraft.data(host).borrowed != null) return
        lendWitch(by, host)
    }
    // the host takes on the controller's witch stats; its own are kept in `borrowed`
    private fun lendWitch(by: class_3222, host: class_3222) {
        // The host's own level, xp, magic, pages and trait go into the tag; giveBack reads the
        // same keys.
        val h = Witchcraft.data(host)
        val b = Witchcraft.data(by)
        val tag = class_2487()
        tag.method_10569("Level", h.level); tag.method_10548("Xp", h.xp); tag.method_10548("Magic", h.magic)
        tag.method_10569("Pages", h.pages); tag.method_10582("Trait", h.trait)
        // xp earned while lent is collected here and paid out on giveBack
        tag.method_10548("Pending", 0f)
        h.borrowed = tag
        // Stats are copied and refreshStats runs before magic is set, so maxMagic reflects the
        // lent level. Example: controller magic 80 with a host max of 60 after refresh gives 60.
        h.level = b.level; h.xp = b.xp; h.pages = b.pages; h.trait = b.trait
        Witchcraft.refreshStats(host)
        h.magic = b.magic.coerceAtMost(Witchcraft.maxMagic(host))
        Witchcraft.sync(host)
    }
    /**
     * Undoes both lending effects: the OWN_HEARTS modifier and the borrowed witch stats. A second
     * call changes nothing, since the modifier is gone and `borrowed` is null.
     */
    @JvmStatic
    fun giveBack(host: class_1309) {
        host.method_5996(class_5134.field_23716)?.let { attr ->
            if (attr.method_6199(OWN_HEARTS) != null) {
                attr.method_6200(OWN_HEARTS)
                // Example: health 30 when the maximum falls back to 20 becomes 20.
                if (host.method_6032() > host.method_6063()) host.method_6033(host.method_6063())
            }
        }
        if (host !is class_3222) return
        val h = Witchcraft.data(host)
        val borrowed = h.borrowed ?: return
        // Cleared before restoring, so the host no longer counts as lent when the pending xp is
        // added.
        h.borrowed = null
        h.level = borrowed.method_10550("Level"); h.xp = borrowed.method_10583("Xp")
        h.pages = borrowed.method_10550("Pages"); h.trait = borrowed.method_10558("Trait")
        Witchcraft.refreshStats(host)
        // Restored magic is clamped to the maximum of the restored level.
        h.magic = borrowed.method_10583("Magic").coerceAtMost(Witchcraft.maxMagic(host))
        val pending = borrowed.method_10583("Pending")
        // Xp collected in Pending while lent goes onto the restored stats, so it is not lost with
        // the controller's copy.
        if (pending > 0f) Witchcraft.addXp(host, pending)
        Witchcraft.sync(host)
    }
    /** routes witch xp earned while possessing to the host; false when it should go to the player as usual */
    fun takeWitchXp(player: class_3222, amount: Float): Boolean {
        // The owner is the active host while possessing. Otherwise it is the player itself when it
        // is a host currently lent stats. Anyone else keeps xp normally.
        val owner: class_1309 = holds[player.method_5667()]?.takeIf { !it.watch }?.host
            ?: player.takeIf { Witchcraft.data(it).borrowed != null }
            ?: return false
        val borrowed = (owner as? class_3222)?.let { Witchcraft.data(it).borrowed }
        // A lent host banks xp in Pending, to be paid out by giveBack; for example Pending 5 plus
        // 3 becomes 8.
        if (borrowed != null) {
            borrowed.method_10548("Pending", borrowed.method_10583("Pending") + amount)
        } else if (owner is class_3222 && owner !== player && Witchcraft.data(owner).witch) {
            Witchcraft.addXp(owner, amount)
        }
        return true
    }

    /**
     * Watch holds are ignored. Player hosts are teleported with their world and current angles;
     * creatures only change position. carried then resets the client-driven state.
     */
    fun moveHost(by: class_3222, to: class_243) {
        val hold = holds[by.method_5667()]?.takeIf { !it.watch } ?: return
        val host = hold.host
        if (host is class_3222) {
            host.method_14251(host.method_51469(), to.field_1352, to.field_1351, to.field_1350, host.method_36454(), host.method_36455())
        } else {
            host.method_5859(to.field_1352, to.field_1351, to.field_1350)
        }
        carried(by, hold, to)
    }

    // the host was moved server-side; reset the client-driven state and tell the controller
    private fun carried(by: class_3222, hold: Hold, to: class_243) {
        // Drops the last client report, so drive does not pull the host back toward it. `put` and
        // `movedAt` make the input handler treat far reports in the next 20 ticks as stale.
        val host = hold.host
        host.method_38785()
        hold.fallen = 0.0
        hold.at = null
        hold.atTime = 0L
        hold.put = to
        hold.movedAt = host.method_37908().method_8510()
        val buf = PacketByteBufs.create()
        buf.method_10804(host.method_5628())
        buf.writeDouble(to.field_1352)
        buf.writeDouble(to.field_1351)
        buf.writeDouble(to.field_1350)
        // Tells the controller's client the host's entity id and new position.
        ServerPlayNetworking.send(by, HOST_MOVED_PACKET, buf)
    }

    fun holdOf(host: class_1309): class_3222? = hosts[host.method_5667()]?.takeIf { !it.watch }?.controller

    @JvmStatic
    fun hostDying(host: class_1309) {
        // HOST_GONE keeps the controller's astral projection running after release.
        val by = possessorOf(host) ?: return
        release(by, HOST_GONE)
    }

    fun possessorOf(entity: class_1297): class_3222? = hosts[entity.method_5667()]?.takeIf { !it.watch }?.controller

    /**
     * Gives 0 to 1. Originals and original tribrids count 1, false tribrids 0.85. Other players
     * take the best of their vampire, werewolf and witch levels, each mapped to 0.2 to 1. Example:
     * vampire level 6 with a max of 11 gives 0.2 + 0.8 × 0.5 = 0.6.
     */
    fun strength(host: class_1309): Double {
        val s = when (host) {
            is class_3222 -> if (Witchcraft.isOriginalTribrid(host) || Vampirism.isOriginal(host)) 1.0
                else if (Witchcraft.isFalseTribrid(host)) 0.85
                else maxOf(
                    if (Vampirism.isVampire(host)) 0.2 + 0.8 * strengthOf(Vampirism.data(host).level, VampireStats.MAX_LEVEL) else 0.0,
                    if (Werewolfism.isWerewolf(host)) 0.2 + 0.8 * strengthOf(Werewolfism.data(host).level, Werewolfism.maxLevel) else 0.0,
                    if (Witchcraft.data(host).witch) 0.2 + 0.8 * strengthOf(Witchcraft.data(host).level, Spells.maxLevel) else 0.0,
                )
            is VampireNpc -> if (host.isOriginal()) 1.0 else 0.2 + 0.8 * strengthOf(host.vampireLevel, VampireStats.MAX_LEVEL)
            is WitchNpc -> if (host.isBoss) 1.0 else 0.5
            is WerewolfEntity -> 0.5
            else -> if (mighty(host)) 1.0 else 0.0
        }
        // A helpless host counts half as strong; the result is clamped to 0 to 1.
        val helpless = WitchMagic.asleep(host) || (host is class_1657 && Vampirism.hasState(host, 643117))
        return (if (helpless) s / 2 else s).coerceIn(0.0, 1.0)
    }

    /**
     * Share of the asked time the hold lasts. Example: floor 40 and strength 1 give 1 − 1 × 0.6 =
     * 0.4; strength 0 keeps the full time.
     */
    fun timeShare(host: class_1309): Double =
        1.0 - strength(host) * (1.0 - TvdConfig.POSSESS_TIME_FLOOR.value.toDouble() / 100.0)

    /** how hard the host is to take, 0 to 100 */
    fun resistance(host: class_1309, by: class_3222): Int {
        // A mind shield gives full resistance before any other check.
        if (WitchMagic.mindShielded(host)) return 100
        val base = when {
            host is class_3222 && (host.method_7337() || host.method_7325()) -> 100
            host is class_3222 && Vampirism.isOriginal(host) -> 95
            // A witch host resists by its magic against the controller's, capped at 1.5 times.
            // Example: 50 against 100 gives share 0.5, so 25 + 30 = 55, plus 15 if psychic. At the
            // cap, 25 + 90 goes past 100 and is clamped at the end.
            host is class_3222 && Witchcraft.data(host).witch -> {
                val mine = Witchcraft.totalMagic(host)
                val theirs = Witchcraft.totalMagic(by).coerceAtLeast(1f)
                val share = (mine / theirs).coerceAtMost(1.5f)
                25 + (share * 60).roundToInt() + if (Witchcraft.trait(host).has(WitchTrait.PSYCHIC)) (30 * share.coerceAtMost(1f)).roundToInt() else 0
            }
            host is class_3222 && Vampirism.isVampire(host) -> 30 + Vampirism.data(host).level * 2
            host is class_3222 && Werewolfism.isWerewolf(host) -> 30 + Werewolfism.data(host).level * 2
            host is class_3222 -> 15
            host is VampireNpc -> if (host.isOriginal()) 95 else 30 + host.vampireLevel * 2
            host is WitchNpc -> if (host.isBoss) 90 else 45
            host is WerewolfEntity -> 55
            mighty(host) -> 100
            else -> (host.method_6063() / 2f).roundToInt().coerceIn(5, 60)
        }
        val helpless = WitchMagic.asleep(host) || (host is class_1657 && Vampirism.hasState(host, 643117))
        // Example: base 55 with a factor of 0.6 gives 33; if helpless, integer halving gives 16.
        val worn = (base * wornDown(host)).roundToInt()
        return (if (helpless) worn / 2 else worn).coerceIn(0, 100)
    }
    /** factor on resistance for a host low on health, food or blood */
    fun wornDown(host: class_1309): Float {
        // A threshold of 0 or less turns the effect off.
        val below = TvdConfig.POSSESS_WORN_BELOW.value.toFloat() / 100f
        if (below <= 0f) return 1f
        val maxHealth = host.method_6063().coerceAtLeast(1f)
        var left = host.method_6032() / maxHealth
        if (host is class_1657) {
            // Players count the lower of their health share and their blood share (vampires) or
            // food out of 20 (others).
            left = minOf(left, if (Vampirism.isVampire(host)) Blood.get(host) / Blood.max(host).coerceAtLeast(1f) else host.method_7344().method_7586() / 20f)
        }
        // At or above the threshold resistance is unchanged; below it the factor falls linearly to
        // `least` at empty.
        if (left >= below) return 1f
        val least = TvdConfig.POSSESS_WORN_LEAST.value.toFloat() / 100f
        // Example: below 0.5, least 0.4 and left 0.25 give 0.4 + 0.6 × 0.5 = 0.7.
        return least + (1f - least) * (left / below).coerceIn(0f, 1f)
    }

    /**
     * Level 1 maps to 0 and the max level to 1; a max of 1 or less uses a denominator of 1.
     */
    private fun strengthOf(level: Int, max: Int): Double = (level - 1).toDouble() / (max - 1).coerceAtLeast(1)

    /**
     * One possession, shared by both maps. `until` is in world ticks. `watch` marks a hold that
     * only follows the host with the camera, which most methods skip. The mutable fields are
     * written by the input handler and read each tick.
     */
    class Hold(
        val controller: class_3222,
        var host: class_1309,
        var until: Long,
        val watch: Boolean,
        // whether this possession began the astral projection and so ends it on release
        val ownTrip: Boolean,
        val kind: Int = SPELL,
    ) {
        var forward = 0f
        var sideways = 0f
        var jump = false
        var sprint = false
        // Start from the host's current angles; each input packet overwrites them.
        var yaw = host.method_36454()
        var pitch = host.method_36455()
        // World tick before which a creature host's blow does no damage.
        var nextBlow: Long = 0
        var heard: Long = 0
        // Set once by expel for a hollow-born controller, so time is halved only once.
        var halved = false
        // last position reported by the controller's client
        var at: class_243? = null
        // World tick of the last accepted report; clientDriven trusts it for 4 ticks.
        var atTime = 0L
        // Witch ability kept pressed (0, 5 or 8) until the key is released; -1 when none.
        var heldWitchAbility = -1
        // effects already sent to the controller, with amplifier and seconds left
        val sentEffects = HashMap<class_1291, Int>()
        var attackHeld = false
        var sneak = false
        var ground = true
        var fly = false
        // Last position the server set or accepted for the host; drive compares against it.
        var put: class_243? = null
        // Starts well in the past, so the stale-report check is off at first.
        var movedAt = -100L
        // Last witch-key flag sent by tell; null so the first comparison in tick triggers a send.
        var shownKeys: Boolean? = null
        var fallFly = false
        var useHeld = false
        // Block the controller's client aims at, replaced by every input packet.
        var block: class_3965? = null
        var mining: class_2338? = null
        var mineProgress = 0f
        // Crack stage last sent for a creature host, -1 when none.
        var mineStage = -1
        // The host's mode before the first change through modeFor; release restores it.
        var oldMode: class_1934? = null

        // Fall distance built up while client-driven; fallTop is the height where that fall began.
        var fallen = 0.0
        var fallTop = 0.0
        var motion: class_243 = class_243.field_1353
        // World tick before which a held use button does not use again.
        var nextUse = 0L

        // Ground flag from the previous driven tick, used to spot the start of a jump.
        var wasGround = true
    }

    fun start(
        by: class_3222,
        host: class_1309,
        seconds: Double,
        kind: Int,
        watch: Boolean = false,
        resume: Boolean = false,
        forced: Boolean = false,
    ): Boolean {
        // Watch refuses self, dead hosts and hosts under a non-watch hold, so several watchers may
        // share one host. Resume and forced skip the strength checks but refuse any host already
        // in a hold. Everything else goes through refusal.
        val no = if (watch) (if (host === by || !host.method_5805() || hosts[host.method_5667()]?.watch == false) "possess_cant" else null)
            else if (resume || forced) (if (host === by || !host.method_5805() || hosts.containsKey(host.method_5667())) "possess_cant" else null)
            else refusal(by, host, kind)
        if (no != null) { by.method_7353(class_2561.method_43469("message.tvd-vampires.$no", host.method_5476()), true); return false }
        // The controller's old hold ends first, keeping each controller at most one hold.
        release(by, null)
        // Example: 60 seconds against resistance 50 gives SPELL 60 × (1 − 50/125) = 36 and DARK 60
        // × (1 − 0.25) = 45. A psychic with PSYCHIC_POSSESSION 20 gets × 1.2. Watch holds keep the
        // full time.
        val held = if (kind == MIND || kind == DEAD) 1e7 else if (resume || forced) seconds else
            seconds * (if (watch) 1.0 else if (TvdConfig.POSSESS_TIME_BY_STRENGTH.value) timeShare(host) else
                1.0 - resistance(host, by) / (if (kind == DARK) 200.0 else 125.0)) *
                (if (Psychics.psychic(by)) 1.0 + TvdConfig.PSYCHIC_POSSESSION.value.toDouble() / 100.0 else 1.0)
        // The hold starts a projection only if none is running and the kind is not DEAD. The
        // projection lasts one second longer than the hold. If begin fails nothing is stored,
        // though the old hold is already released.
        val ownTrip = !Astral.projecting(by) && kind != DEAD
        if (ownTrip && !Astral.begin(by, held + 1.0)) return false
        val level = host.method_37908() as class_3218
        // Example: 36 seconds gives 720 ticks; anything under 40 ticks is raised to 40.
        val h = Hold(by, host, level.method_8510() + ((held * 20).toLong()).coerceAtLeast(40L), watch, ownTrip, kind)
        holds[by.method_5667()] = h
        hosts[host.method_5667()] = h
        by.method_14224(host)
        // Stats are lent after both map entries exist.
        if (!watch && TvdConfig.POSSESS_OWN_STATS.value) lend(by, host)
        if (!watch && host is class_3222) hostView(by, host)
        if (!watch) {
            // A mob host's navigation is stopped and its target cleared, so its own AI does not
            // steer against the controller.
            if (host is class_1308) {
                host.method_5942().method_6340()
                host.method_5980(null)
            }
            level.method_14199(class_2398.field_23114, host.method_23317(), host.method_23323(0.7), host.method_23321(), 10, 0.25, 0.4, 0.25, 0.02)
            level.method_43128(null, host.method_23317(), host.method_23318(), host.method_23321(), class_3417.field_14941, class_3419.field_15248, 0.8f, 0.6f)
            SpellFx.hazeOn(host, 13, 0x403060, 1.4f, 30, 0.0, host.method_17682() * 0.8, 0.0)
            if (host is class_3222) {
                host.method_43496(class_2561.method_43471("message.tvd-vampires.possessed_you").method_27692(class_124.field_1064))
                // The overlay on the host's screen lasts as many ticks as the hold.
                SpellFx.screen(host, 2, 0x403060, ((held * 20).toInt()), 0.7f)
            }
            when (kind) {
                DEAD, MIND -> by.method_7353(class_2561.method_43469("message.tvd-vampires.possess_in_dead", host.method_5476()), true)
                else -> by.method_7353(class_2561.method_43469("message.tvd-vampires.possess_in", host.method_5476(), held.roundToInt(),
                    class_2561.method_43472("key.tvd-vampires.possess_leave")), true)
            }
        } else {
            by.method_7353(class_2561.method_43469("message.tvd-vampires.possess_watch", host.method_5476(), class_2561.method_43472("key.tvd-vampires.possess_leave")), true)
        }
        // Clients learn about the hold only after all state above is in place.
        tell(by)
        if (Witchcraft.data(by).witch) Witchcraft.sync(by)
        OtherSide.sync(by)
        if (kind == KENNING && !watch) tellControlled(by.field_13995)
        return true
    }

    /**
     * Sends the entity ids of all non-watch Kenning hosts, count first, to every online player, or
     * only to `only`, as register does on join.
     */
    fun tellControlled(server: MinecraftServer, only: class_3222? = null) {
        // entity ids of hosts seized by the Kenning
        val ids = hosts.values.filter { it.kind == KENNING && !it.watch }.map { it.host.method_5628() }
        val list = if (only != null) listOf(only) else server.method_3760().method_14571()
        for (player in list) {
            val buf = PacketByteBufs.create()
            buf.method_10804(ids.size)
            for (id in ids) buf.method_10804(id)
            ServerPlayNetworking.send(player, CONTROLLED_PACKET, buf)
        }
    }

    /**
     * Does nothing when the player holds nothing. Both map entries go first, so later calls see no
     * hold.
     */
    fun release(by: class_3222, why: String?) {
        val hold = holds.remove(by.method_5667()) ?: return
        hosts.remove(hold.host.method_5667())
        if (hold.kind == KENNING && !hold.watch) tellControlled(by.field_13995)
        val host = hold.host
        // Stops any block breaking while the host is still known.
        stopMining(hold)
        // Clears every effect syncEffects showed the controller for this host.
        for (effect in hold.sentEffects.keys) {
            by.field_13987.method_14364(class_2718(host.method_5628(), effect))
        }
        // Slowing is lifted only if the host is not busy casting or channelling.
        if (!SpellCasting.busy(host) && !WitchAbilities.channelling(host)) SpellCasting.slow(host, false)
        if (!hold.watch) giveBack(host)
        // A StandInPlayer body is queued; tick disconnects it if nothing has taken it again.
        if (host is StandInPlayer) leaving.add(host)
        if (!hold.watch) {
            // Clears the last driven input, so the body does not keep walking, jumping or
            // sneaking.
            host.field_6250 = 0f
            host.field_6212 = 0f
            host.method_6100(false)
            host.method_5660(false)
            host.field_6017 = 0f
            if (host is class_3222) {
                hold.oldMode?.let { if (host.field_13974.method_14257() != it) host.method_7336(it) }
                SpellFx.screen(host, 2, 0x403060, 1, 0f)
                host.method_7353(class_2561.method_43471("message.tvd-vampires.possessed_over"), true)
            }
        }
        // Moves the camera back to the controller if it still looks elsewhere.
        if (by.method_14242() !== by) by.method_14224(by)
        // Resends the controller's own vampire, werewolf and cooldown state after showing the
        // host's.
        if (!hold.watch && host is class_3222) hostView(by, by)
        if (why != null) by.method_7353(class_2561.method_43469("message.tvd-vampires.$why", host.method_5476()), true)
        tell(by)
        if (Witchcraft.data(by).witch) Witchcraft.sync(by)
        // Refreshes the host on the controller's client if it still exists.
        if (!hold.watch && !host.method_31481()) by.field_13987.method_14364(class_2777(host))
        // Ends the projection only if this hold began it and the host did not die; after HOST_GONE
        // the controller stays projected.
        if (hold.ownTrip && Astral.projecting(by) && why != HOST_GONE) {
            Astral.end(by, null)
        } else {
            OtherSide.sync(by)
        }
    }

    /** why [by] may not possess [host] as [kind], as a message key suffix, or null if allowed */
    fun refusal(by: class_3222, host: class_1309, kind: Int): String? {
        // Checks run in order; the first hit names the message key.
        if (!TvdConfig.POSSESSION.value) return "possess_off"
        if (kind == MIND) {
            // MIND skips shields and strength, refusing only self, dead, already-held or
            // spectating-player hosts.
            return if (host === by || !host.method_5805() || hosts.containsKey(host.method_5667()) || (host is class_3222 && host.method_7325())) "possess_cant" else null
        }
        // Self, dead hosts and one excluded entity type are refused for every other kind.
        if (host === by || !host.method_5805() || host is class_1531) return "possess_cant"
        if (host is class_3222 && (OtherSide.outOfBody(host) || host.method_7325())) return "possess_cant"
        if (hosts.containsKey(host.method_5667())) return "possess_taken"
        if (WitchMagic.mindShielded(host)) return "possess_shielded"
        if (kind == DARK) {
            // DARK ignores resistance and refuses only a witch player whose magic reaches the
            // configured share of the controller's. Example: share 50 and controller 100 refuse a
            // host with 60.
            return if (host is class_3222 && Witchcraft.data(host).witch &&
                Witchcraft.totalMagic(host) >= Witchcraft.totalMagic(by) * TvdConfig.DARK_POSSESS_WITCH.value.toFloat() / 100f) "possess_too_strong" else null
        }
        // A forced-in vampire skips the limits for DEAD and SPELL.
        if ((kind == DEAD || kind == SPELL) && forcesIn(by, host)) return null
        // DEAD must also pass a separate limit when the host is a player.
        if (kind == DEAD && host is class_3222 && resistance(host, by) > TvdConfig.DEAD_POSSESS_PLAYER_LIMIT.value.toInt())
            return "possess_too_strong"
        return if (resistance(host, by) > limit(kind, by)) "possess_too_strong" else null
    }
    // a hollow-born witch can force her way into a weakened vampire
    fun forcesIn(by: class_3222, host: class_1309): Boolean {
        // Example: share 30 means health under 30% of max and blood under 30% of max blood; a
        // share of 0 turns this off.
        val share = TvdConfig.HOLLOW_FORCE_SHARE.value.toFloat() / 100f
        if (share > 0f && Witchcraft.trait(by).has(WitchTrait.HOLLOW_BORN) && isVampire(host)) {
            val blood = Blood.get(host) / Blood.max(host).coerceAtLeast(1f)
            return host.method_6032() < host.method_6063() * share && blood < share
        }
        return false
    }

    /**
     * MIND and DARK reach the fallback 99 only if called directly, since refusal returns earlier
     * for them.
     */
    private fun limit(kind: Int, by: class_3222): Int = when (kind) {
        ASTRAL -> TvdConfig.POSSESS_ASTRAL_LIMIT.value.toInt()
        SPELL -> if (Witchcraft.trait(by).has(WitchTrait.HOLLOW_BORN)) TvdConfig.POSSESS_SPELL_LIMIT_HOLLOW.value.toInt()
            else if (Psychics.psychic(by)) TvdConfig.POSSESS_SPELL_LIMIT_PSYCHIC.value.toInt()
            else TvdConfig.POSSESS_SPELL_LIMIT.value.toInt()
        KENNING -> TvdConfig.KENNING_POSSESS_LIMIT.value.toInt()
        DEAD -> TvdConfig.DEAD_POSSESS_LIMIT.value.toInt()
        else -> 99
    }

    /**
     * Uses the projection's remaining ticks as the time; 600 ticks gives 30 seconds.
     */
    fun tryAstral(by: class_3222, host: class_1309) {
        val no = refusal(by, host, ASTRAL)
        if (no != null) { by.method_7353(class_2561.method_43469("message.tvd-vampires.$no", host.method_5476()), true); return }
        start(by, host, Astral.ticksLeft(by) / 20.0, ASTRAL)
    }

    /**
     * Player hosts use their own drop with `striking` set and swing when it succeeds. Creatures
     * drop one item or the whole main-hand stack, thrown along their look.
     */
    private fun dropFromHost(by: class_3222, all: Boolean) {
        val host = hostOf(by) ?: return
        if (host is class_3222) {
            striking = host.method_5667()
            try {
                if (host.method_37413(all)) host.method_23667(class_1268.field_5808, true)
            } finally {
                striking = null
            }
            return
        }
        val stack = host.method_6047()
        if (stack.method_7960()) return
        // Dropping all copies the stack and then empties the hand; dropping one splits one item
        // off the held stack.
        val dropped = if (all) stack.method_7972() else stack.method_7971(1)
        if (all) host.method_6122(class_1268.field_5808, class_1799.field_8037)
        host.method_5699(dropped, host.method_5751() - 0.3f)?.let {
            // A 40-tick pickup delay keeps the host from grabbing the item straight back.
            it.method_6982(40)
            it.method_18799(class_243.method_1030(host.method_36455(), host.field_6241).method_1021(0.3))
        }
    }

    /**
     * Only player hosts have ability menus. The controller gets the host's three states first, so
     * the menu shows the host's data.
     */
    fun showMenu(by: class_3222, grimoire: Boolean = false) {
        val host = hostOf(by) as? class_3222 ?: run {
            by.method_7353(class_2561.method_43469("message.tvd-vampires.possess_no_menu",
                hostOf(by)?.method_5476() ?: class_2561.method_43470("?")), true)
            return
        }
        Vampirism.sync(host, by)
        Werewolfism.sync(host, by)
        Witchcraft.sync(host, by)
        val buf = PacketByteBufs.create()
        buf.method_10804(if (grimoire) MENU_GRIMOIRE else menuKind(host))
        ServerPlayNetworking.send(by, SHOW_MENU_PACKET, buf)
    }

    /**
     * First match wins: a vampire werewolf is HYBRID before witch is checked, and a witch is WITCH
     * before VAMPIRE.
     */
    private fun menuKind(host: class_3222): Int = when {
        Vampirism.isVampire(host) && Werewolfism.isWerewolf(host) -> MENU_HYBRID
        Witchcraft.data(host).witch -> MENU_WITCH
        Vampirism.isVampire(host) -> MENU_VAMPIRE
        Werewolfism.isWerewolf(host) -> MENU_WOLF
        else -> MENU_NONE
    }

    /**
     * Sends stacks 0 through 40 in order.
     */
    private fun sendCreative(by: class_3222, host: class_3222) {
        val buf = PacketByteBufs.create()
        for (i in 0 until 41) buf.method_10793(host.method_31548().method_5438(i))
        ServerPlayNetworking.send(by, HOST_CREATIVE_PACKET, buf)
    }

    /** applies a creative-inventory slot change to a creative host; false when [by] controls no player */
    @JvmStatic
    fun creativeSlot(by: class_3222, slot: Int, stack: class_1799): Boolean {
        // A non-creative host still returns true, so the change is swallowed instead of reaching
        // the controller.
        val host = hostOf(by) as? class_3222 ?: return false
        if (!host.method_7337()) return true
        // A negative slot drops the stack from the host.
        if (slot < 0) {
            if (!stack.method_7960()) host.method_7328(stack, true)
            return true
        }
        // Slot 0 and slots past the host's own menu are ignored.
        if (slot in 1 until host.field_7498.field_7761.size) {
            host.field_7498.method_7611(slot).method_48931(stack)
            host.field_7498.method_7623()
        }
        return true
    }

    /**
     * Returns true when the hold was ended or shortened. A hollow-born controller first has the
     * remaining time halved, for example 400 ticks left becomes 200. A second expel, or one
     * against DEAD or MIND, returns false and leaves the hold.
     */
    fun expel(host: class_1309): Boolean {
        val hold = hosts[host.method_5667()] ?: return false
        val by = hold.controller
        if (TvdConfig.COUNTER_HOLLOW_HALVES.value && !hold.watch && Witchcraft.trait(by).has(WitchTrait.HOLLOW_BORN)) {
            // a hollow-born controller only loses half the remaining time, once
            if (hold.kind != DEAD && hold.kind != MIND && !hold.halved) {
                hold.halved = true
                val now = host.method_37908().method_8510()
                hold.until = now + (hold.until - now) / 2
                tell(by)
                by.method_7353(class_2561.method_43471("message.tvd-vampires.possess_halved"), true)
                SpellFx.screen(by, 1, 0x8060C0, 20, 0.6f)
                return true
            }
            return false
        }
        release(by, "possess_expelled")
        // The expelled controller gets two effects, lasting 160 and 200 ticks.
        spellEffect(by, class_1294.field_5916, 160, 0)
        by.method_6092(class_1293(class_1294.field_5911, 200, 1, false, false, false))
        SpellFx.screen(by, 1, 0x8060C0, 40, 1f)
        return true
    }

    /**
     * Unlike speakAsHost, the text is literal and goes only to players.
     */
    fun speak(by: class_3222, text: String): Boolean {
        val host = hostOf(by) ?: return false
        val line = class_2561.method_43469("chat.type.text", host.method_5476(), class_2561.method_43470(text))
        for (listener in by.field_13995.method_3760().method_14571()) listener.method_43496(line)
        return true
    }

    /**
     * Runs at the end of every server tick.
     */
    private fun tick(server: MinecraftServer) {
        if (leaving.isNotEmpty()) {
            for (body in leaving.toList()) {
                leaving.remove(body)
                // A queued body is disconnected only if it hosts nothing again and is still the
                // listed player for its UUID.
                if (!hosts.containsKey(body.method_5667()) && server.method_3760().method_14602(body.method_5667()) === body) body.link.method_10768()
            }
        }
        if (holds.isEmpty()) return
        // Iterates a copy, because release and the branches below change the map.
        for (hold in holds.values.toList()) {
            val by = hold.controller
            (hold.host as? class_3222)?.let {
                // A gone player host gets a body from standIn before the checks below, so the hold
                // continues on it.
                if (!hold.watch && it !is StandInPlayer && it.method_14239() && !by.method_14239() && TvdConfig.POSSESS_OFFLINE_HOSTS.value) standIn(hold)
            }
            val host = hold.host
            val now = host.method_37908().method_8510()
            // First match wins: controller gone, host dead, time up, camera moved away, projection
            // over, spirit lost, then realm checks for MIND.
            val why: String? = when {
                by.method_31481() || by.method_14239() -> {
                    // With the controller gone, release is not called; the entries are dropped,
                    // and the host returns its lent stats and mode and stops the driven input.
                    holds.remove(by.method_5667())
                    hosts.remove(host.method_5667())
                    if (!hold.watch) {
                        stopMining(hold)
                        giveBack(host)
                        host.field_6250 = 0f
                        host.field_6212 = 0f
                        host.method_6100(false)
                        host.method_5660(false)
                        if (host is class_3222) {
                            hold.oldMode?.let { if (host.field_13974.method_14257() != it) host.method_7336(it) }
                            SpellFx.screen(host, 2, 0x403060, 1, 0f)
                        }
                    }
                    if (host is StandInPlayer) {
                        giveBack(host)
                        leaving.add(host)
                    }
                    if (hold.kind == KENNING && !hold.watch) tellControlled(server)
                    null
                }
                !host.method_5805() || host.method_31481() -> HOST_GONE
                now >= hold.until -> "possess_over"
                by.method_14242() !== host -> "possess_let_go"
                !Astral.projecting(by) && hold.kind != DEAD -> "possess_over"
                hold.kind == DEAD && !OtherSide.isSpirit(by) -> "possess_over"
                // Only a MIND hold must keep controller and host in the controller's own realm
                // region.
                hold.kind != MIND || (Realms.inOwn(by) && Realms.inRegionOf(by, host)) -> {
                    if (!hold.watch) {
                        drive(hold, now)
                        if (host !is class_3222 || !host.method_7337()) host.method_5660(hold.sneak)
                        mine(hold)
                        sendItems(by, hold)
                        syncEffects(by, hold)
                    }
                    // The client is told once per second, and at once when the witch-key flag
                    // changes.
                    if (now % 20 == 0L || (!hold.watch && hold.shownKeys != witchKeys(by, hold))) tell(by)
                    continue
                }
                else -> "possess_over"
            }
            if (why != null) release(by, why)
        }
    }

    // shows the host's effects to the controller, resending when amplifier or whole seconds change
    private fun syncEffects(by: class_3222, hold: Hold) {
        val host = hold.host
        val now = host.method_6088()
        for ((effect, instance) in now) {
            // Key packs amplifier and whole seconds; amplifier 1 with 250 ticks left gives 100012,
            // so each effect is resent about once a second.
            val key = instance.method_5578() * 100_000 + instance.method_5584() / 20
            if (hold.sentEffects[effect] != key) {
                hold.sentEffects[effect] = key
                by.field_13987.method_14364(class_2783(host.method_5628(), instance))
            }
        }
        // Effects the host lost are removed from the controller's view.
        for (effect in hold.sentEffects.keys.filter { !now.containsKey(it) }) {
            hold.sentEffects.remove(effect)
            by.field_13987.method_14364(class_2718(host.method_5628(), effect))
        }
    }

    /**
     * Squared distance 36 limits the block center to 6 blocks from the eye.
     */
    private fun inHandReach(host: class_1309, pos: class_2338): Boolean =
        host.method_33571().method_1025(class_243.method_24953(pos)) <= 36.0

    /**
     * Breaks blocks only while attack is held, the block is within 6 blocks, and no creature is in
     * reach.
     */
    private fun mine(hold: Hold) {
        val host = hold.host
        val level = host.method_37908() as class_3218
        val hit = hold.block?.takeIf {
            hold.attackHeld && inHandReach(host, it.method_17777()) && inReach(hold) == null
        }
        // Air ends any break in progress.
        if (hit == null || level.method_8320(hit.method_17777()).method_26215()) { stopMining(hold); return }
        val pos = hit.method_17777()
        // A new block restarts progress. A player host begins through its own interaction
        // handling, which may break it at once; then nothing is being mined.
        if (hold.mining != pos) {
            stopMining(hold)
            hold.mining = pos
            hold.mineProgress = 0f
            if (host is class_3222) {
                striking = host.method_5667()
                try {
                    host.field_13974.method_14263(pos, class_2846.class_2847.field_12968, hit.method_17780(), level.method_31600(), 0)
                } finally {
                    striking = null
                }
                if (level.method_8320(pos).method_26215()) hold.mining = null
                return
            }
        }
        val state = level.method_8320(pos)
        if (host is class_3222) {
            // A player's progress grows each tick by the block's break delta for that player; at 1
            // the break finishes through the same handling.
            hold.mineProgress += state.method_26165(host, level, pos)
            if (hold.mineProgress >= 1f) {
                striking = host.method_5667()
                try {
                    host.field_13974.method_14263(pos, class_2846.class_2847.field_12973, hit.method_17780(), level.method_31600(), 0)
                } finally {
                    striking = null
                }
                hold.mining = null
                hold.mineProgress = 0f
            }
            // Swings every fourth tick, so the arm keeps moving while breaking.
            if (host.field_6012 % 4 == 0) host.method_23667(class_1268.field_5808, true)
            return
        }
        val hardness = state.method_26214(level, pos)
        // Negative hardness means the block cannot be broken.
        if (hardness < 0f) return
        val stack = host.method_6047()
        val harvest = !state.method_29291() || stack.method_7951(state)
        // Example: speed 1 on hardness 0.5 with the right tool adds 1 / 0.5 / 30 ≈ 0.067 per tick,
        // about 15 ticks; without the right tool it divides by 100.
        hold.mineProgress += if (hardness == 0f) 1f else (stack.method_7924(state) / hardness) / (if (harvest) 30f else 100f)
        if (host.field_6012 % 4 == 0) host.method_23667(class_1268.field_5808, true)
        if (hold.mineProgress >= 1f) {
            // Clears the crack overlay and breaks the block, dropping items only when harvestable.
            level.method_8517(host.method_5628(), pos, -1)
            level.method_8651(pos, harvest, host)
            hold.mining = null
            hold.mineProgress = 0f
            hold.mineStage = -1
        } else {
            // Crack stage 0 to 9, sent only when it changes.
            val stage = (hold.mineProgress * 10f).toInt().coerceIn(0, 9)
            if (stage != hold.mineStage) {
                hold.mineStage = stage
                level.method_8517(host.method_5628(), pos, stage)
            }
        }
    }

    /**
     * Player hosts send an abort through their interaction handling; creatures only clear the
     * crack overlay.
     */
    private fun stopMining(hold: Hold) {
        val pos = hold.mining ?: return
        val host = hold.host
        if (host is class_3222) {
            striking = host.method_5667()
            try {
                host.field_13974.method_14263(pos, class_2846.class_2847.field_12971, class_2350.field_11036, host.method_37908().method_31600(), 0)
            } finally {
                striking = null
            }
        } else {
            (host.method_37908() as? class_3218)?.method_8517(host.method_5628(), pos, -1)
        }
        hold.mining = null
        hold.mineProgress = 0f
        hold.mineStage = -1
    }

    /**
     * Uses what the host aims at: a creature, then a block, then the held item, for each hand in
     * turn.
     */
    private fun use(hold: Hold) {
        val host = hold.host
        val level = host.method_37908() as class_3218
        val by = hold.controller
        // sneaking with a carried body puts it down
        if (host.method_5715()) {
            val body = BodyEntity.carrying.entries.firstNotNullOfOrNull { (bodyId, carrier) ->
                (level.method_8469(bodyId) as? BodyEntity)
                    ?.takeIf { carrier == host.method_5628() && it.carrierId == host.method_5628() }
            }
            if (body != null) { body.putDown(); host.method_23667(class_1268.field_5808, true); return }
        }
        val block = hold.block?.takeIf { inHandReach(host, it.method_17777()) }
        // Living creatures come first; player hosts may also reach body entities.
        val creature: class_1297? = inReach(hold) ?: if (host is class_3222) inReach(hold) { it is BodyEntity } else null
        if (host is class_3222) {
            // Repeated use is held off 4 ticks even when nothing happens.
            hold.nextUse = level.method_8510() + 4
            if (host.method_6115()) return
            striking = host.method_5667()
            try {
                for (hand in class_1268.values()) {
                    val stack = host.method_5998(hand)
                    // An item not enabled in this world ends the use.
                    if (!stack.method_45435(level.method_45162())) return
                    if (creature != null) {
                        // Offset from the creature's position to its mid-height, that is (0,
                        // height / 2, 0).
                        val off = creature.method_19538().method_1031(0.0, creature.method_17682() * 0.5, 0.0).method_1020(creature.method_19538())
                        // Tries the interaction at that point first, then the player's plain
                        // interaction with the creature.
                        var done = creature.method_5664(host, off, hand)
                        if (!done.method_23665()) done = host.method_7287(creature, hand)
                        if (done.method_23665()) {
                            if (done.method_23666()) host.method_23667(hand, true)
                            return
                        }
                    } else if (block != null) {
                        val done = host.field_13974.method_14262(host, level, stack, hand, block)
                        if (done.method_23665()) {
                            if (done.method_23666()) host.method_23667(hand, true)
                            return
                        }
                        // This result ends the use without trying the item on its own.
                        if (done == class_1269.field_5814) return
                    }
                    if (stack.method_7960()) continue
                    val done = host.field_13974.method_14256(host, level, stack, hand)
                    if (done.method_23665()) {
                        if (done.method_23666()) host.method_23667(hand, true)
                        return
                    }
                }
            } finally {
                striking = null
            }
            return
        }
        // Creatures only use blocks, acting with the controller as the player.
        if (block == null) return
        val state = level.method_8320(block.method_17777())
        if (state.method_26174(level, by, class_1268.field_5808, block).method_23665()) host.method_23667(class_1268.field_5808, true)
    }

    // whether ability keys go to witch abilities
    private fun witchKeys(by: class_3222, hold: Hold): Boolean {
        // True when the controller casts its own spells or the host is a witch player.
        if (ownSpells(by)) return true
        val host = hold.host
        return host is class_1657 && Witchcraft.data(host).witch
    }

    /**
     * First match wins: a tribrid is 7 or 8 before witch is checked.
     */
    private fun barStyle(player: class_1657): Int = when {
        Witchcraft.isOriginalTribrid(player) -> 7
        Witchcraft.isFalseTribrid(player) -> 8
        Witchcraft.data(player).witch -> 6
        Werewolfism.isWerewolf(player) && Vampirism.isVampire(player) -> if (Vampirism.isOriginal(player)) 5 else 4
        Werewolfism.isWerewolf(player) -> 3
        Vampirism.isUpgraded(player) -> 2
        Vampirism.isOriginal(player) -> 1
        else -> 0
    }


    private fun tell(by: class_3222) {
        val hold = holds[by.method_5667()]
        val buf = PacketByteBufs.create()
        // -1 tells the client there is no hold; ticks left is then 0.
        buf.method_10804(hold?.host?.method_5628() ?: -1)
        buf.writeBoolean(hold != null && !hold.watch)
        // ticks left; -1 for possessions without a time limit
        buf.method_10804(if (hold == null) 0 else if (hold.kind == DEAD || hold.kind == MIND) -1 else
            (hold.until - hold.host.method_37908().method_8510()).toInt().coerceAtLeast(0))
        // Stores the flag sent, for tick's change check.
        buf.writeBoolean(hold?.let { witchKeys(by, it).also { keys -> it.shownKeys = keys } } ?: false)
        buf.writeBoolean(hold?.host is class_1657)
        buf.writeByte(barStyle(by))
        buf.writeByte((hold?.host as? class_1657)?.let { barStyle(it) } ?: 0)
        ServerPlayNetworking.send(by, HOST_PACKET, buf)
        if (hold != null && !hold.watch) sendItems(by, hold)
    }

    /**
     * Reach limited to living creatures that are alive, not spectating and passing method_5863.
     */
    private fun inReach(hold: Hold): class_1309? =
        inReach(hold) { e -> e is class_1309 && e.method_5805() && !e.method_7325() && e.method_5863() } as? class_1309

    // first entity matching [what] along the host's look, within its reach
    private fun inReach(hold: Hold, what: (class_1297) -> Boolean): class_1297? {
        val host = hold.host
        val eye = host.method_33571()
        val look = class_243.method_1030(hold.pitch, hold.yaw)
        // Creative players reach 6, other players 3, creatures 3.2 plus half their width; width
        // 0.6 gives 3.5.
        val reach = (if (host is class_1657) (if (host.method_7337()) 6.0 else 3.0) else 3.2 + host.method_17681() * 0.5)
        val end = eye.method_1019(look.method_1021(reach))
        // Searches a box around the look segment, grown by 1, for the first matching entity hit.
        return class_1675.method_18077(host.method_37908(), host, eye, end, class_238(eye, end).method_1014(1.0)) { what(it) }?.method_17782()
    }

    // the client's reported position is trusted while it is at most four ticks old
    private fun clientDriven(hold: Hold, now: Long): Boolean =
        hold.at != null && now - hold.atTime <= 4L

    /**
     * With a fresh client report the host follows the reported position. Otherwise it is pushed
     * from the stored movement keys.
     */
    private fun drive(hold: Hold, now: Long) {
        val host = hold.host
        // the host was moved by something else since the last report
        hold.put?.let { if (host.method_19538().method_1025(it) > 4.0) { carried(hold.controller, hold, host.method_19538()); return } }
        if (clientDriven(hold, now)) {
            val at = hold.at!!
            // Positive when the report is below the host, that is while descending.
            val fell = host.method_23318() - at.field_1351
            // The fly state follows the client only for hosts allowed to fly.
            if (host is class_3222 && host.method_31549().field_7478 && host.method_31549().field_7479 != hold.fly) {
                host.method_31549().field_7479 = hold.fly
                host.method_7355()
            }
            // Fall is not built up in these states, and any fall so far is dropped.
            if ((host is class_3222 && host.method_31549().field_7479) || host.method_5799() || host.method_6101() || (host.method_6128() && fell < 0.5)) {
                hold.fallen = 0.0
            } else if (fell > 0.001) {
                if (hold.fallen <= 0.0) hold.fallTop = host.method_23318()
                hold.fallen += fell
            }
            // On landing, damage uses the larger of the built-up fall and the drop from its top.
            // Example: fallen 3.5, top 10, landed at 4 gives 6.
            if (hold.fallen > 0.0 && hold.ground) {
                val drop = maxOf(hold.fallen, hold.fallTop - at.field_1351).toFloat()
                hold.fallen = 0.0
                if (!host.method_5799() && TvdConfig.POSSESS_FALL_DAMAGE.value) {
                    striking = host.method_5667()
                    try {
                        host.method_5747(drop, 1f, host.method_48923().method_48827())
                    } finally {
                        striking = null
                    }
                }
            }
            // Motion is the step from the last accepted position; motionOf returns it.
            hold.put?.let { hold.motion = at.method_1020(it) }
            if (host is class_3222) {
                if (host.method_5624() != hold.sprint) host.method_5728(hold.sprint)
                if (hold.fallFly && !host.method_6128()) host.method_23668()
                else if (!hold.fallFly && host.method_6128()) host.method_23670()
                val from = hold.put
                if (from != null) {
                    val moved = at.method_1020(from)
                    // Movement stats count steps longer than 0.001 and shorter than 8 blocks.
                    if (moved.method_1027() > 1e-6 && moved.method_1027() < 64.0) host.method_7282(moved.field_1352, moved.field_1351, moved.field_1350)
                    // Leaving the ground upward with jump held counts as a jump, with more
                    // exhaustion when sprinting.
                    if (hold.jump && hold.wasGround && !hold.ground && moved.field_1351 > 0.0) {
                        host.method_7281(class_3468.field_15428)
                        host.method_7322(if (host.method_5624()) 0.2f else 0.05f)
                    }
                }
                hold.wasGround = hold.ground
                // The host's connection is teleported only when position or angle differs, so
                // still ticks send nothing.
                if (host.method_19538().method_1025(at) > 0.0001 || abs(host.method_36454() - hold.yaw) > 0.5f || abs(host.method_36455() - hold.pitch) > 0.5f)
                    host.field_13987.method_14363(at.field_1352, at.field_1351, at.field_1350, hold.yaw, hold.pitch)
                host.method_36456(hold.yaw)
                host.method_36457(hold.pitch)
                host.field_6241 = hold.yaw
                host.method_24830(hold.ground)
                host.field_6017 = if (hold.ground) 0f else hold.fallen.toFloat()
                host.method_18799(class_243(0.0, -0.0784, 0.0))
                hold.put = at
            } else {
                host.field_6250 = 0f
                host.field_6212 = 0f
                host.method_6100(false)
                host.method_5641(at.field_1352, at.field_1351, at.field_1350, hold.yaw, hold.pitch)
                hold.put = at
                host.field_6241 = hold.yaw
                host.field_6283 = hold.yaw
                host.method_18799(class_243.field_1353)
                host.field_6017 = 0f
                if (host is class_1308) host.method_5942().method_6340()
            }
            return
        }
        // Without a fresh report, movement comes from the keys and yaw.
        val yaw = hold.yaw
        val rad = Math.toRadians(yaw.toDouble())
        // Example: yaw 0 with forward 1 gives (0, 1); yaw 90 gives (-1, 0).
        val fx = -sin(rad) * hold.forward + cos(rad) * hold.sideways
        val fz = cos(rad) * hold.forward + sin(rad) * hold.sideways
        val moving = hold.forward != 0f || hold.sideways != 0f
        if (host is class_3222) {
            // Every second tick the player looks at a point 16 blocks ahead along the aim.
            if (host.field_6012 % 2 == 0) {
                val far = host.method_33571().method_1019(class_243.method_1030(hold.pitch, yaw).method_1021(16.0))
                host.method_5702(class_2183.class_2184.field_9851, far)
            }
            val isDry = dry(host)
            // Example: speed 0.1 gives 0.22 walking and 0.29 sprinting, capped at 0.6; a stuck
            // host does not move.
            val pace = if (stuck(host)) 0.0 else (host.method_26825(class_5134.field_23719) * (if (hold.sprint && !isDry) 2.9 else 2.2)).coerceIn(0.0, 0.6)
            // Jumping sets 0.42 only from the ground; otherwise vertical speed is kept.
            val y = if (hold.jump && !isDry && host.method_24828()) 0.42 else host.method_18798().field_1351
            host.method_18799(if (moving) class_243(fx, 0.0, fz).method_1029().method_1021(pace).method_1031(0.0, y, 0.0) else class_243(0.0, y, 0.0))
            host.field_6037 = true
        } else {
            host.method_36456(yaw)
            host.field_6283 = yaw
            host.field_6241 = yaw
            host.method_36457(hold.pitch)
            val isDry = dry(host)
            // Creature speed is clamped to 0.12 to 0.3; a dry host's floor is 0.
            val speed = host.method_26825(class_5134.field_23719).toFloat().coerceIn(if (isDry) 0.0f else 0.12f, 0.3f)
            val push = speed * (if (hold.sprint && !isDry) 1.6f else 1.0f)
            host.method_6125(speed)
            host.field_6250 = hold.forward * push
            host.field_6212 = hold.sideways * push
            host.method_6100(hold.jump && !isDry)
            if (host is class_1308) host.method_5942().method_6340()
        }
    }

    /** ticks between full-strength blows for [host] holding [held] */
    fun blowDelay(host: class_1309, held: class_1799): Float {
        // Players use their own attack cooldown. Other hosts take 20 / (4 + sum of add-value
        // attack-speed modifiers on the held item); a modifier of -2.4 gives 12.5 ticks.
        if (host is class_1657) return host.method_7279()
        val base = held.method_7926(class_1304.field_6173).get(class_5134.field_23723)
            .filter { it.method_6182() == class_1322.class_1323.field_6328 }
            .sumOf { it.method_6186() }
        val speed = 4.0 + base
        return (20.0 / speed.coerceAtLeast(0.1)).toFloat()
    }

    /**
     * The swing always plays. A creature host's cooldown restarts even on an early or missed blow,
     * so spamming keeps it waiting.
     */
    private fun blow(hold: Hold, now: Long) {
        val host = hold.host
        host.method_23667(class_1268.field_5808, true)
        val target = inReach(hold)
        if (host !is class_1657) {
            val early = now < hold.nextBlow
            val held = host.method_6047()
            hold.nextBlow = now + ceil(blowDelay(host, held)).toLong()
            if (early || target == null) return
        } else if (target == null) { host.method_7350(); return }
        target ?: return
        // Player hosts attack with striking set. Mobs with an attack damage attribute use their
        // own attack. Other creatures deal a plain 2 damage.
        if (host is class_1657) { striking = host.method_5667(); try { host.method_7324(target) } finally { striking = null } }
        else if (host is class_1308 && host.method_5996(class_5134.field_23721) != null) host.method_6121(target)
        else target.method_5643(host.method_48923().method_48812(host), 2.0f)
    }

    /**
     * The player whose actions count: the host player while driven, otherwise the player itself.
     */
    @JvmStatic
    fun actor(player: class_3222): class_3222 =
        (holds[player.method_5667()]?.takeIf { !it.watch }?.host as? class_3222) ?: player

    @JvmStatic
    fun stuck(host: class_1309): Boolean = host is class_1657 && (
        Vampirism.hasState(host, 644268) || Werewolfism.isTurning(host) ||
        WerewolfPowers.storming(host) || dryStill(host))

    /**
     * Only slots 0 to 8 on player hosts. Changing slot stops mining, since the tool changes, and
     * tells the host's client the new slot.
     */
    private fun selectSlot(by: class_3222, slot: Int) {
        if (slot == SWAP_HANDS) {
            swapHands(by)
            return
        }
        val host = hostOf(by) as? class_3222 ?: return
        if (slot in 0..8 && host.method_31548().field_7545 != slot) {
            val hold = holds[by.method_5667()] ?: return
            stopMining(hold)
            host.method_31548().field_7545 = slot
            host.field_13987.method_14364(class_2735(slot))
        }
    }

    /**
     * Works for creature hosts too; swaps main hand and offhand.
     */
    private fun swapHands(by: class_3222) {
        val host = hostOf(by) ?: return
        val off = host.method_5998(class_1268.field_5810)
        host.method_6122(class_1268.field_5810, host.method_5998(class_1268.field_5808))
        host.method_6122(class_1268.field_5808, off)
        host.method_6021()
    }

    /** the host's hotbar, offhand and vitals for the controller's HUD */
    private fun sendItems(by: class_3222, hold: Hold) {
        val host = hold.host
        val buf = PacketByteBufs.create()
        val vampire = isVampire(host)
        if (host is class_1657) {
            buf.method_10804(host.method_31548().field_7545)
            for (i in 0 until 9) buf.method_10793(host.method_31548().method_5438(i))
            buf.method_10793(host.method_6079())
            buf.method_10804(host.method_7344().method_7586())
        } else {
            // a creature has only its main hand in the first slot; blood takes the place of food
            buf.method_10804(0)
            for (i in 0 until 9) buf.method_10793(if (i == 0) host.method_6047() else class_1799.field_8037)
            buf.method_10793(host.method_6079())
            // Example: blood 6 of 12 gives 10; -1 means no blood bar.
            buf.method_10804(if (vampire) (Blood.get(host) / Blood.max(host).coerceAtLeast(1f) * 20f).toInt() else -1)
        }
        buf.writeFloat(host.method_6032())
        buf.writeFloat(host.method_6063())
        buf.writeFloat(host.method_6067())
        buf.method_10804(host.method_6096())
        buf.writeBoolean(vampire)
        buf.writeFloat(if (host is class_1657) host.field_7510 else -1f)
        buf.method_10804(if (host is class_1657) host.field_7520 else 0)
        buf.writeBoolean(host is class_3222 && host.method_7337())
        buf.method_10804(if (vampire && host is class_1657) Blood.maxPlayerBlood(host).toInt() else 20)
        ServerPlayNetworking.send(by, HOST_ITEMS_PACKET, buf)
    }

    /** applies a game mode change to the host instead of the controller; false when not possessing */
    @JvmStatic
    fun modeFor(by: class_3222, mode: class_1934): Boolean {
        // Not possessing gives false, so the change applies to the controller instead.
        val hold = holds[by.method_5667()]?.takeIf { !it.watch } ?: return false
        val host = hold.host
        if (host !is class_3222) {
            by.method_7353(class_2561.method_43469("message.tvd-vampires.possess_mode_creature", host.method_5476()), true); return true
        }
        // remembered so release can restore it
        if (hold.oldMode == null) hold.oldMode = host.field_13974.method_14257()
        // oldMode is saved only the first time, so release restores the mode from before any
        // change.
        host.method_7336(mode)
        by.method_7353(class_2561.method_43469("message.tvd-vampires.possess_mode", host.method_5476(), mode.method_8383()), true)
        return true
    }

    @JvmStatic
    fun keepsCamera(player: class_1657): Boolean = player is class_3222 && holds.containsKey(player.method_5667())

    /**
     * A creative player host gets its stacks over HOST_CREATIVE_PACKET. Other player hosts open a
     * menu, with the entity id, menu kind and beef flag as opening data. Creatures use the
     * compulsion inventory, valid while alive and still hosted.
     */
    private fun openInventory(by: class_3222) {
        val hold = holds[by.method_5667()]?.takeIf { !it.watch } ?: return
        val host = hold.host
        if (host is class_3222 && host.method_7337()) {
            sendCreative(by, host)
            return
        }
        if (host is class_3222) {
            val kind = menuKind(host)
            val beef = TvdConfig.MAGIC_BEEF.value && !Vampirism.isVampire(host) &&
                (Witchcraft.data(host).witch || Witchcraft.data(by).witch)
            by.method_17355(object : ExtendedScreenHandlerFactory {
                override fun method_5476(): class_2561 =
                    class_2561.method_43469("container.tvd-vampires.host_inventory", host.method_5476())

                override fun createMenu(syncId: Int, inventory: class_1661, player: class_1657): class_1703 =
                    HostInventoryMenu(syncId, inventory, host, kind, beef)

                override fun writeScreenOpeningData(player: class_3222, buf: class_2540) {
                    buf.method_10804(host.method_5628())
                    buf.method_10804(kind)
                    buf.writeBoolean(Vampirism.isOriginal(host))
                    buf.writeBoolean(beef)
                }
            })
            return
        }
        VampireCompulsion.showInventory(by, host, { _: class_1657 -> host.method_5805() && hostOf(by) === host },
            class_2561.method_43469("container.tvd-vampires.host_inventory", host.method_5476()), false)
    }

    /**
     * True when the controller's open menu is not its own inventory while driving a host.
     */
    @JvmStatic
    fun inHostInventory(player: class_3222): Boolean =
        hostOf(player) != null && player.field_7512 !== player.field_7498

    /** whether the controller casts with their own witch powers rather than the host's */
    fun ownSpells(by: class_1657): Boolean {
        // A vampire creature, or a vampire player that is not a witch, keeps the controller from
        // its own spells. HollowDead or a creature host allows them. A player host allows them
        // only if neither witch nor vampire.
        val host = hostOf(by) ?: return false
        if (!Witchcraft.data(by).witch) return false
        if (isVampire(host) && (host !is class_1657 || !Witchcraft.data(host).witch)) return false
        if (HollowDead.inHost(by)) return true
        if (host !is class_1657) return true
        return !Witchcraft.data(host).witch && !Vampirism.isVampire(host)
    }

    // action: 1 on press, 0 on release
    private fun hostKey(by: class_3222, key: Int, action: Int, targetId: Int, alt: Boolean) {
        // Feeding goes first. Next come the controller's own spells, then the host player's witch,
        // werewolf or vampire powers; all host actions run with striking set.
        val hold = holds[by.method_5667()]?.takeIf { !it.watch } ?: return
        (hold.host as? class_3222)?.let { host ->
            if (key == KEY_FEED && (Vampirism.isVampire(host) || VampireTurning.isRisen(host)) && !Werewolfism.inWolfForm(host)) {
                // Feeding follows press and release.
                striking = host.method_5667()
                try {
                    BloodFeeding.feed(host, action == 1, targetId)
                } finally {
                    striking = null
                }
                return
            }
        }
        if (ownSpells(by)) {
            val wolfHost = (hold.host as? class_3222)?.takeIf { Werewolfism.isWerewolf(it) }
            val wolfPower = wolfHost?.let { wolfPowerOn(it, key) } ?: -1
            val ability = witchAbilityOn(by, key, alt)
            // Releasing a key ends a held ability, even if it was pressed on another key.
            if (action == WitchAbilities.ACTION_RELEASE && hold.heldWitchAbility >= 0) {
                WitchAbilities.use(by, hold.heldWitchAbility, -1, action)
                hold.heldWitchAbility = -1
                return
            }
            // A werewolf power on this key wins over witch abilities, and ability 6 is never used
            // from here.
            if (wolfPower < 0 && ability >= 0 && ability != WitchAbilities.KENNING) {
                if (action != WitchAbilities.ACTION_PRESS) return
                when (ability) {
                    // These abilities stay on until the key is released.
                    WitchAbilities.PAIN, WitchAbilities.TELEKINESIS, WitchAbilities.SIPHON -> hold.heldWitchAbility = ability
                }
                WitchAbilities.use(by, ability, targetId, action)
                return
            }
            // A wolf power falls through to the host branch below.
            if (wolfPower < 0) return
        }
        // Creature hosts have no powers; only a press is told so.
        val host = hold.host as? class_3222 ?: run {
            if (action == 1) {
                by.method_7353(class_2561.method_43469("message.tvd-vampires.possess_no_powers", hold.host.method_5476()), true)
            }
            return
        }
        striking = host.method_5667()
        try {
            if (Witchcraft.data(host).witch) {
                val ability = witchAbilityOn(host, key, alt)
                if (action == WitchAbilities.ACTION_RELEASE) {
                    if (hold.heldWitchAbility >= 0) {
                        WitchAbilities.use(host, hold.heldWitchAbility, -1, action)
                        hold.heldWitchAbility = -1
                    }
                } else if (ability >= 0 && ability != WitchAbilities.KENNING) {
                    when (ability) {
                        WitchAbilities.PAIN, WitchAbilities.TELEKINESIS, WitchAbilities.SIPHON -> hold.heldWitchAbility = ability
                    }
                    WitchAbilities.use(host, ability, targetId, action)
                }
            } else if (action == 1) {
                // A werewolf in wolf form, or one that is not also a vampire, uses wolf powers.
                if (Werewolfism.isWerewolf(host) && (Werewolfism.inWolfForm(host) || !Vampirism.isVampire(host))) {
                    val power = wolfPowerOn(host, key)
                    if (power >= 0) WerewolfPowers.use(host, power, targetId)
                } else if (Vampirism.isVampire(host)) {
                    val ability = when (key) {
                        KEY_HEART_RIP -> VampireAbilities.ABILITY_HEART_RIP
                        KEY_DECAPITATE -> VampireAbilities.ABILITY_DECAPITATE
                        KEY_NECK_SNAP -> VampireAbilities.ABILITY_NECK_SNAP
                        KEY_SHARE_BLOOD -> VampireAbilities.ABILITY_SHARE_BLOOD
                        KEY_SUPER_JUMP -> VampireAbilities.ABILITY_SUPER_JUMP
                        KEY_LOCK_ON -> VampireAbilities.ABILITY_LOCK_ON
                        KEY_COMPEL -> VampireAbilities.ABILITY_COMPEL
                        else -> -1
                    }
                    // The upgraded bite can fire alongside any ability mapped to the same key.
                    if (key == KEY_UPGRADED_BITE && Vampirism.isUpgraded(host)) UpgradedBite.bite(host, targetId)
                    if (ability >= 0) VampireAbilities.use(host, ability, targetId)
                } else {
                    by.method_7353(class_2561.method_43469("message.tvd-vampires.possess_no_powers", host.method_5476()), true)
                }
            }
        } finally {
            striking = null
        }
    }

    // werewolf power for a key, or -1
    private fun wolfPowerOn(host: class_3222, key: Int): Int {
        // Some powers work only in wolf form; hearing, transform, howl and claws work in either.
        val wolf = Werewolfism.inWolfForm(host)
        return when (key) {
            KEY_HEART_RIP -> if (wolf) 5 else -1
            KEY_DECAPITATE -> if (wolf) 6 else -1
            KEY_SUPER_JUMP -> if (wolf) 4 else -1
            KEY_HEARING -> 2
            KEY_TRANSFORM -> 0
            KEY_HOWL -> 3
            KEY_CLAWS -> 8
            KEY_LEAP -> if (wolf) 7 else -1
            KEY_FEED -> if (wolf) 1 else -1
            else -> -1
        }
    }

    // witch ability for a key among those the trait allows; alt picks the second when there are two
    private fun witchAbilityOn(host: class_3222, key: Int, alt: Boolean): Int {
        // Example: KEY_COMPEL offers 6 and 8. If the trait allows both, alt picks 8; if it allows
        // only 8, that is used either way.
        val on = when (key) {
            KEY_HEART_RIP -> intArrayOf(0)
            KEY_DECAPITATE -> intArrayOf(1)
            KEY_NECK_SNAP -> intArrayOf(2)
            KEY_SHARE_BLOOD -> intArrayOf(3)
            KEY_LOCK_ON -> intArrayOf(5)
            KEY_COMPEL -> intArrayOf(6, 8)
            KEY_HEARING -> intArrayOf(7, 9)
            KEY_TRANSFORM -> intArrayOf(12, 14)
            KEY_HOWL -> intArrayOf(10, 15)
            KEY_LEAP -> intArrayOf(13, 17)
            KEY_WITCH_TELEPORT -> intArrayOf(4)
            KEY_WITCH_RUPTURE -> intArrayOf(11, 16)
            KEY_WITCH_DIMENSION -> intArrayOf(18, 19)
            else -> intArrayOf()
        }
        val trait = Witchcraft.trait(host)
        val mine = on.filter { WitchAbilities.available(trait, it) }
        return mine.getOrNull(if (alt && mine.size > 1) 1 else 0) ?: -1
    }

    /**
     * Must run once; every receiver reads its buffer first and defers the work to the server
     * thread.
     */
    fun register() {
        HostInventoryMenu.register()
        ServerTickEvents.END_SERVER_TICK.register(ServerTickEvents.EndTick { tick(it) })
        ServerPlayNetworking.registerGlobalReceiver(HOST_KEY_PACKET) { server, player, _, buf, _ ->
            val key = buf.method_10816()
            val action = buf.method_10816()
            val target = buf.method_10816()
            val alt = buf.readBoolean()
            server.execute {
                // Keys outside 0 until KEYS are ignored.
                if (key in 0 until KEYS) hostKey(player, key, action, target, alt)
            }
        }
        // A joining player learns which bodies the Kenning holds.
        ServerPlayConnectionEvents.JOIN.register(ServerPlayConnectionEvents.Join { handler, _, server ->
            tellControlled(server, handler.field_14140)
        })
        // When a StandInPlayer body disconnects, its controller's hold ends.
        ServerPlayConnectionEvents.DISCONNECT.register(ServerPlayConnectionEvents.Disconnect { handler, _ ->
            val body = handler.field_14140
            if (body is StandInPlayer) {
                possessorOf(body)?.let { release(it, "possess_host_back") }
            }
        })
        ServerPlayNetworking.registerGlobalReceiver(HOST_INVENTORY_PACKET) { server, player, _, _, _ ->
            server.execute { openInventory(player) }
        }
        ServerPlayNetworking.registerGlobalReceiver(LEAVE_PACKET) { server, player, _, _, _ ->
            server.execute { if (controlling(player)) release(player, "possess_let_go") }
        }
        ServerPlayNetworking.registerGlobalReceiver(HOST_DROP_PACKET) { server, player, _, buf, _ ->
            val all = buf.readBoolean()
            server.execute { dropFromHost(player, all) }
        }
        ServerPlayNetworking.registerGlobalReceiver(HOST_MENU_PACKET) { server, player, _, _, _ ->
            server.execute { showMenu(player) }
        }
        ServerPlayNetworking.registerGlobalReceiver(OWN_MENU_PACKET) { server, player, _, _, _ ->
            server.execute {
                Vampirism.sync(player)
                Werewolfism.sync(player)
                Witchcraft.sync(player)
            }
        }
        // a player joining while not hosted gets back any stats lent out before
        ServerPlayConnectionEvents.JOIN.register(ServerPlayConnectionEvents.Join { handler, _, server ->
            server.execute {
                // Checked on the server thread after the join, so a current host keeps its lent
                // stats.
                if (!hosts.containsKey(handler.field_14140.method_5667())) giveBack(handler.field_14140)
            }
        })
        // Lent stats are returned before the server stops.
        ServerLifecycleEvents.SERVER_STOPPING.register(ServerLifecycleEvents.ServerStopping {
            for (hold in holds.values.toList()) {
                if (!hold.watch) giveBack(hold.host)
            }
        })
        ServerPlayNetworking.registerGlobalReceiver(HOST_SLOT_PACKET) { server, player, _, buf, _ ->
            val slot = buf.method_10816()
            server.execute { selectSlot(player, slot) }
        }
        // Movement is clamped to -1 to 1 and pitch to -90 to 90 before anything is stored.
        ServerPlayNetworking.registerGlobalReceiver(INPUT_PACKET) { server, player, _, buf, _ ->
            val forward = buf.readFloat().coerceIn(-1f, 1f)
            val sideways = buf.readFloat().coerceIn(-1f, 1f)
            val flags = buf.method_10816()
            val yaw = buf.readFloat()
            val pitch = buf.readFloat().coerceIn(-90f, 90f)
            val moved = buf.readBoolean()
            val at = if (moved) class_243(buf.readDouble(), buf.readDouble(), buf.readDouble()) else null
            val attackHeld = buf.readBoolean()
            val useClick = buf.readBoolean()
            val block = if (buf.readBoolean()) buf.method_17814() else null
            server.execute {
                val hold = holds[player.method_5667()]?.takeIf { !it.watch } ?: return@execute
                // The limit is compared squared; 8 means reports over 64 squared apart are
                // dropped.
                val limit = TvdConfig.POSSESS_MOVE_LIMIT.value.toDouble()
                // reports far from a position the server just set are from before the move
                val stale = hold.host.method_37908().method_8510() - hold.movedAt < 20L &&
                    at != null && at.method_1025(hold.host.method_19538()) > 4.0
                // Only fresh, near reports move the host; the keys and flags below are stored
                // either way.
                if (at != null && !stale && at.method_1025(hold.host.method_19538()) <= limit * limit) {
                    hold.at = at
                    hold.atTime = hold.host.method_37908().method_8510()
                }
                hold.forward = forward
                hold.sideways = sideways
                hold.jump = (flags and FLAG_JUMP) != 0
                hold.sprint = (flags and FLAG_SPRINT) != 0
                hold.yaw = yaw
                hold.pitch = pitch
                hold.sneak = (flags and FLAG_SNEAK) != 0
                hold.ground = (flags and FLAG_GROUND) != 0
                hold.fly = (flags and FLAG_FLY) != 0
                hold.useHeld = (flags and FLAG_USE) != 0
                hold.fallFly = (flags and FLAG_FALL_FLY) != 0
                hold.attackHeld = attackHeld
                hold.block = block
                (hold.host as? class_3222)?.let { h ->
                    h.method_24830(hold.ground)
                    if (!hold.ground) {
                        // In the air, fall distance is the built-up fall plus how far the host is
                        // above the accepted report, at least 0.
                        h.field_6017 = (hold.fallen + (h.method_23318() - (hold.at?.field_1351 ?: h.method_23318())).coerceAtLeast(0.0)).toFloat()
                    }
                }
                // Attack strikes only when no block is targeted or a creature stands in reach.
                if ((flags and FLAG_ATTACK) != 0 && (block == null || inReach(hold) != null)) {
                    blow(hold, hold.host.method_37908().method_8510())
                }
                // A click uses at once. Letting go stops an ongoing use. Holding repeats use once
                // nextUse has passed.
                if (useClick) {
                    use(hold)
                } else if (!hold.useHeld && hold.host.method_6115()) {
                    hold.host.method_6075()
                } else if (hold.useHeld && hold.host is class_3222 && !hold.host.method_6115() &&
                    hold.host.method_37908().method_8510() >= hold.nextUse) {
                    use(hold)
                }
            }
        }
    }
}
