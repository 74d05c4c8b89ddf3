/*
 * The Elders: what the elder trait changes in the craft, the binding power and the Kenning, the
 * web of creatures an elder has taken in with the connection spell. The connections themselves are
 * kept in WitchData.connected; this object answers the Kenning screen's list requests, runs the
 * actions sent back from it (see, control, speak, set on, call off, release, go), keeps the attack
 * orders given to the connections and lets a connected witch's magic pay the part of a spell the
 * elder cannot. Bound creatures carry WitchMagic's BOUND flag.
 */
package name.modid.witch

import java.util.UUID

import kotlin.math.roundToInt

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.spirit.Possession
import name.modid.vampire.ModSounds

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1569
import net.minecraft.class_1657
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.server.MinecraftServer

object WitchElders {
    /** c→s: empty, asks for the list; s→c: the connections, then the targets in reach. */
    val LIST_PACKET: class_2960 = TvdVampires.id("kenning_list")
    /** c→s: action, connection or target id, text (≤200), entity id in sight or -1. */
    val ACT_PACKET: class_2960 = TvdVampires.id("kenning_act")

    // Actions sent by the Kenning screen.
    const val SEE = 0
    const val CONTROL = 1
    const val SPEAK = 2
    const val SET_ON_SIGHT = 3
    const val RELEASE = 4
    const val SPEAK_ALL = 5
    const val SET_ON = 6
    const val CALL_OFF = 7
    const val GO = 8

    // Kinds of connection, as the screen colours them.
    const val HUMAN = 0
    const val VAMPIRE = 1
    const val WEREWOLF = 2
    const val WITCH = 3
    const val CREATURE = 4

    private const val COLOUR = 0x7A40C0

    /** The elders' factor on the teleport's magic cost. */
    private const val TELEPORT_COST = 0.45f

    /** Most targets the list offers, nearest first. */
    private const val MAX_TARGETS = 8

    /**
     * Connections set on a target until a game time. Orders from the defence answer only from
     * within [range] of the elder; a null range reaches every connection in the target's level.
     */
    private class Order(val elder: UUID, val target: class_1309, var until: Long, val range: Double?)

    private val orders = ArrayList<Order>()

    // ---- the trait -------------------------------------------------------

    fun elder(trait: WitchTrait): Boolean = TvdConfig.WITCH_TRAITS.value && trait.has(WitchTrait.ELDER)

    fun elder(player: class_1657): Boolean = elder(Witchcraft.trait(player))

    /** The Elders' factor on a spell's cost: spells keep the cost their trait gives them. */
    fun costFactor(trait: WitchTrait, spell: Spell): Float = 1f

    fun costFactor(player: class_1657, spell: Spell): Float = costFactor(Witchcraft.trait(player), spell)

    /** The Elders' say on a spell's cooldown: the trait's ticks stand. */
    fun spellCooldownTicks(trait: WitchTrait, spell: Spell, ticks: Int): Int = ticks

    /** An elder's teleport cools down for at most ELDER_TELEPORT_COOLDOWN seconds. */
    fun teleportSeconds(trait: WitchTrait, seconds: Double): Double =
        if (elder(trait)) minOf(seconds, TvdConfig.ELDER_TELEPORT_COOLDOWN.value) else seconds

    fun teleportCost(trait: WitchTrait): Float = if (elder(trait)) TELEPORT_COST else 1f

    fun teleportCost(player: class_1657): Float = teleportCost(Witchcraft.trait(player))

    // ---- binding ---------------------------------------------------------

    /** Whether the Elders' binding holds this creature: its powers are refused. */
    fun bound(entity: class_1309): Boolean = WitchMagic.flagged(entity, WitchMagic.BOUND)

    /** Binds [target] for BINDING_SECONDS; a witch stays bound for BINDING_WITCH percent of that. */
    fun bind(player: class_3222, target: class_1309): Boolean {
        val seconds = TvdConfig.BINDING_SECONDS.value *
            (if (Witchcraft.isWitch(target)) TvdConfig.BINDING_WITCH.value / 100.0 else 1.0)
        if (seconds <= 0.0) {
            tell(player, "binding_resisted", target.method_5476()); return false
        }
        WitchMagic.flag(target, WitchMagic.BOUND, seconds, player)
        SpellFx.send(player.method_51469(), 0, COLOUR,
            player.method_19538().method_1031(0.0, 1.4, 0.0),
            target.method_19538().method_1031(0.0, target.method_17682() * 0.6, 0.0),
            ticks = 20, follow = player, follow2 = target)
        SpellFx.hazeOn(target, 13, COLOUR, 1f, (seconds * 20).toInt())
        player.method_51469().method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(),
            class_3417.field_14941, class_3419.field_15248, 0.8f, 0.5f)
        if (target is class_3222) tell(target, "witch_bound")
        tell(player, "binding_cast", target.method_5476(), seconds.roundToInt())
        return true
    }

    // ---- connections -----------------------------------------------------

    /** Why [target] can't be taken into the Kenning, as a message key, or null. */
    fun refusal(player: class_1657, target: class_1309): String? {
        val data = Witchcraft.data(player)
        return when {
            target === player -> "connection_self"
            data.connected.any { it.first == target.method_5667() } -> "connection_already"
            data.connected.size >= TvdConfig.CONNECTIONS_MAX.value -> "connection_full"
            else -> null
        }
    }

    fun connect(player: class_1657, target: class_1309) {
        Witchcraft.data(player).connected.add(target.method_5667() to target.method_5477().string)
    }

    /** A connection found anywhere on the server, or null while it is away. */
    private fun find(server: MinecraftServer, id: UUID): class_1309? =
        server.method_3760().method_14602(id)
            ?: server.method_3738().firstNotNullOfOrNull { it.method_14190(id) as? class_1309 }

    /** The connections that can be reached now: found and alive. */
    private fun present(player: class_3222): List<class_1309> =
        Witchcraft.data(player).connected.mapNotNull { (id, _) ->
            find(player.field_13995, id)?.takeIf { it.method_5805() && !it.method_31481() }
        }

    private fun kindOf(e: class_1309): Int = when {
        Witchcraft.isWitch(e) -> WITCH
        isVampire(e) -> VAMPIRE
        isWolf(e) -> WEREWOLF
        e is class_1657 -> HUMAN
        else -> CREATURE
    }

    /** Creatures around the elder she can set her connections on. */
    private fun targets(player: class_3222): List<class_1309> {
        val range = TvdConfig.KENNING_TARGET_RANGE.value.toDouble()
        val connected = Witchcraft.data(player).connected.map { it.first }.toSet()
        return player.method_51469().method_8390(class_1309::class.java, player.method_5829().method_1014(range)) {
            it !== player && it.method_5805() && !it.method_7325() && it.method_5667() !in connected &&
                (it is class_1657 || it is class_1569 || attacked(player, it)) &&
                it.method_5858(player) <= range * range
        }.sortedBy { it.method_5858(player) }.take(MAX_TARGETS)
    }

    private fun attacked(player: class_3222, target: class_1309): Boolean =
        orders.any { it.elder == player.method_5667() && it.target === target }

    /** Sends the Kenning list: every connection, then the targets in reach. */
    private fun sendList(player: class_3222) {
        val buf = PacketByteBufs.create()
        val data = Witchcraft.data(player)
        buf.method_10804(data.connected.size)
        for ((id, name) in data.connected) {
            val e = find(player.field_13995, id)?.takeIf { it.method_5805() && !it.method_31481() }
            buf.method_10797(id)
            buf.method_10814(e?.method_5477()?.string ?: name)
            buf.writeBoolean(e != null)
            if (e != null) {
                buf.method_10804(kindOf(e))
                buf.method_10814(e.method_37908().method_27983().method_29177().toString())
                buf.method_10804(e.method_31477())
                buf.method_10804(e.method_31478())
                buf.method_10804(e.method_31479())
                buf.writeFloat(e.method_6032() / e.method_6063().coerceAtLeast(1f))
                buf.writeBoolean(e.method_37908() === player.method_37908())
            }
        }
        val near = targets(player)
        buf.method_10804(near.size)
        for (t in near) {
            buf.method_10797(t.method_5667())
            buf.method_10814(t.method_5477().string)
            buf.writeBoolean(attacked(player, t))
        }
        ServerPlayNetworking.send(player, LIST_PACKET, buf)
    }

    /** Runs one action of the Kenning screen. */
    private fun act(player: class_3222, action: Int, id: UUID, text: String, sight: Int) {
        val data = Witchcraft.data(player)
        if (!data.witch || !elder(player)) return
        // Letting a connection go needs no power and costs nothing.
        if (action == RELEASE) {
            if (data.connected.removeIf { it.first == id }) {
                orders.removeIf { it.elder == player.method_5667() && it.target.method_5667() == id }
                tell(player, "kenning_released")
            }
            sendList(player)
            return
        }
        if (!player.method_5805() || bound(player) || WitchMagic.magicBlocked(player) || WitchMagic.magicWithheld(player)) {
            tell(player, "spell_disrupted"); return
        }
        // Going to a connection is the teleport's power; everything else is the Kenning's.
        val power = if (action == GO) WitchAbilities.TELEPORT else WitchAbilities.KENNING
        if (data.level < WitchAbilities.unlockLevel(power)) {
            tell(player, "witch_ability_locked", class_2561.method_43471("ability.tvd-vampires.witch.$power"),
                WitchAbilities.unlockLevel(power))
            return
        }
        val connection = if (data.connected.any { it.first == id })
            find(player.field_13995, id)?.takeIf { it.method_5805() && !it.method_31481() } else null
        when (action) {
            SEE, CONTROL -> {
                val host = connection ?: return tell(player, "kenning_away")
                val cost = (if (action == SEE) TvdConfig.KENNING_SEE_COST else TvdConfig.KENNING_CONTROL_COST).value
                if (!affords(player, cost)) return
                val seconds = (if (action == SEE) TvdConfig.KENNING_SEE_SECONDS else TvdConfig.KENNING_CONTROL_SECONDS).value
                if (Possession.start(player, host, seconds.toDouble(), Possession.KENNING, watch = action == SEE)) pay(player, cost)
            }
            SPEAK -> {
                val to = connection as? class_3222 ?: return tell(player, "kenning_away")
                if (text.isBlank() || !affords(player, TvdConfig.KENNING_SPEAK_COST.value)) return
                speak(player, to, text)
                pay(player, TvdConfig.KENNING_SPEAK_COST.value)
            }
            SPEAK_ALL -> {
                val all = present(player).filterIsInstance<class_3222>()
                if (text.isBlank() || all.isEmpty() || !affords(player, TvdConfig.KENNING_SPEAK_COST.value)) return
                for (to in all) speak(player, to, text)
                pay(player, TvdConfig.KENNING_SPEAK_COST.value)
            }
            SET_ON_SIGHT, SET_ON -> {
                val range = TvdConfig.KENNING_TARGET_RANGE.value.toDouble()
                val target = (if (action == SET_ON_SIGHT) player.method_51469().method_8469(sight) as? class_1309
                    else targets(player).firstOrNull { it.method_5667() == id })
                    ?.takeIf { it !== player && it.method_5805() && it.method_5858(player) <= range * range }
                    ?: return tell(player, "kenning_no_target")
                if (!affords(player, TvdConfig.KENNING_ATTACK_COST.value)) return
                setOn(player, target, TvdConfig.KENNING_ATTACK_SECONDS.value.toDouble(), null)
                pay(player, TvdConfig.KENNING_ATTACK_COST.value)
                tell(player, "kenning_set_on", target.method_5476())
                sendList(player)
            }
            CALL_OFF -> {
                val gone = orders.filter { it.elder == player.method_5667() && it.target.method_5667() == id }
                gone.forEach { end(player.field_13995, it) }
                orders.removeAll(gone.toSet())
                if (gone.isNotEmpty()) tell(player, "kenning_called_off", gone[0].target.method_5476())
                sendList(player)
            }
            GO -> {
                if (!TvdConfig.CONNECTION_TELEPORT.value) return
                val to = connection ?: return tell(player, "kenning_away")
                if (!affords(player, TvdConfig.CONNECTION_TELEPORT_COST.value)) return
                val level = to.method_37908() as? class_3218 ?: return
                player.method_14251(level, to.method_23317(), to.method_23318(), to.method_23321(),
                    player.method_36454(), player.method_36455())
                level.method_43128(null, to.method_23317(), to.method_23318(), to.method_23321(),
                    ModSounds.WITCH_ARRIVE, class_3419.field_15248, 0.8f, 1.0f)
                pay(player, TvdConfig.CONNECTION_TELEPORT_COST.value)
            }
        }
    }

    private fun speak(elder: class_3222, to: class_3222, text: String) {
        to.method_43496(class_2561.method_43469("chat.tvd-vampires.kenning_heard", elder.method_5476(), text)
            .method_27695(class_124.field_1064, class_124.field_1056))
        elder.method_43496(class_2561.method_43469("chat.tvd-vampires.kenning_sent", to.method_5476(), text)
            .method_27695(class_124.field_1064, class_124.field_1056))
        SpellFx.screen(to, 0, COLOUR, 14, 0.35f)
    }

    private fun affords(player: class_3222, cost: Int): Boolean {
        val data = Witchcraft.data(player)
        if (player.method_7337() || data.magic >= cost) return true
        tell(player, "witch_no_magic", class_2561.method_43471("ability.tvd-vampires.witch.${WitchAbilities.KENNING}"),
            cost, data.magic.toInt())
        return false
    }

    private fun pay(player: class_3222, cost: Int) {
        val data = Witchcraft.data(player)
        if (!player.method_7337()) data.magic = (data.magic - cost).coerceAtLeast(0f)
        Witchcraft.sync(player)
    }

    // ---- attack orders ---------------------------------------------------

    /** Sets the elder's connections on [target] for [seconds]; an order already given is lengthened. */
    private fun setOn(elder: class_3222, target: class_1309, seconds: Double, range: Double?) {
        val until = elder.method_37908().method_8510() + (seconds * 20).toLong()
        val order = orders.firstOrNull { it.elder == elder.method_5667() && it.target === target }
        if (order != null) order.until = maxOf(order.until, until)
        else orders.add(Order(elder.method_5667(), target, until, range).also { drive(elder, it, true) })
    }

    /** Points the order's connections at its target; players are told once, when it is given. */
    private fun drive(elder: class_3222, order: Order, told: Boolean) {
        for (c in present(elder)) {
            if (c === order.target || c.method_37908() !== order.target.method_37908()) continue
            if (order.range != null && c.method_5858(elder) > order.range * order.range) continue
            when {
                c is class_1308 -> if (c.method_5968() !== order.target) c.method_5980(order.target)
                c is class_3222 && told -> tell(c, "kenning_set_on_you", elder.method_5476(), order.target.method_5476())
            }
        }
    }

    /** The connections that still chase an ended order's target give it up. */
    private fun end(server: MinecraftServer, order: Order) {
        val elder = server.method_3760().method_14602(order.elder) ?: return
        for (c in present(elder)) if (c is class_1308 && c.method_5968() === order.target) c.method_5980(null)
    }

    private fun tick(server: MinecraftServer) {
        if (server.method_3780() % 10 != 0) return
        val it = orders.iterator()
        while (it.hasNext()) {
            val order = it.next()
            val elder = server.method_3760().method_14602(order.elder)
            val over = elder == null || !order.target.method_5805() || order.target.method_31481() ||
                order.target.method_37908().method_8510() >= order.until
            if (over) {
                end(server, order); it.remove()
            } else drive(elder!!, order, false)
        }
    }

    /** A struck elder's connections nearby turn on whoever struck her. */
    private fun defend(entity: class_1309, attacker: class_1309?) {
        val elder = entity as? class_3222 ?: return
        if (attacker == null || attacker === elder || !TvdConfig.KENNING_DEFEND.value) return
        val data = Witchcraft.data(elder)
        if (!data.witch || !data.kenningDefend || !elder(elder) || data.connected.any { it.first == attacker.method_5667() }) return
        val range = TvdConfig.KENNING_DEFEND_RANGE.value.toDouble()
        setOn(elder, attacker, TvdConfig.KENNING_DEFEND_SECONDS.value.toDouble(), range)
    }

    // ---- the council's magic ---------------------------------------------

    /** Connected witches online, the elder's council. */
    private fun council(player: class_1657): List<class_3222> {
        val server = player.method_5682() ?: return emptyList()
        if (!elder(player)) return emptyList()
        return Witchcraft.data(player).connected.mapNotNull { (id, _) ->
            server.method_3760().method_14602(id)?.takeIf { it !== player && Witchcraft.data(it).witch }
        }
    }

    /** Magic the elder's council holds for her. */
    fun drawable(player: class_1657): Float = council(player).sumOf { Witchcraft.data(it).magic.toDouble() }.toFloat()

    /** Takes up to [amount] magic from the council; returns what was taken. */
    fun draw(player: class_1657, amount: Float): Float {
        var left = amount
        for (w in council(player).sortedByDescending { Witchcraft.data(it).magic }) {
            if (left <= 0f) break
            val data = Witchcraft.data(w)
            val take = minOf(left, data.magic)
            if (take <= 0f) continue
            data.magic -= take
            left -= take
            Witchcraft.sync(w)
            tell(w, "kenning_drawn", player.method_5476(), take.roundToInt())
        }
        return amount - left
    }

    private fun tell(player: class_3222, key: String, vararg args: Any?) {
        player.method_7353(class_2561.method_43469("message.tvd-vampires.$key", *args), true)
    }

    fun register() {
        ServerPlayNetworking.registerGlobalReceiver(LIST_PACKET) { server, player, _, _, _ ->
            server.execute { if (elder(player)) sendList(player) }
        }
        // The values are read in the order ClientKenning.act writes them.
        ServerPlayNetworking.registerGlobalReceiver(ACT_PACKET) { server, player, _, buf, _ ->
            val action = buf.method_10816()
            val id = buf.method_10790()
            val text = buf.method_10800(200)
            val sight = buf.method_10816()
            server.execute { act(player, action, id, text, sight) }
        }
        ServerTickEvents.END_SERVER_TICK.register { server -> tick(server) }
        // Never cancels the blow; it only calls the connections in.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register { entity, source, _ ->
            defend(entity, source.method_5529() as? class_1309)
            true
        }
        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            val id = handler.field_14140.method_5667()
            orders.removeIf { it.elder == id }
        }
        ServerLifecycleEvents.SERVER_STOPPED.register { _ -> orders.clear() }
    }
}
