/*
 * Keeps possession alive across a possessor's logout. When a possessing player disconnects, sleep
 * stores a Sleeper record in saved data keyed by the possessor, and wake replays it through
 * Possession.start twenty ticks after they rejoin. While a possessor is offline, tick counts down
 * timed records, and it banishes the online hosts of forever records into the VOID dimension. The
 * away and looking maps hold in-memory state for banished hosts: away holds where to send them
 * back, and looking holds when they opened the rift. Neither map is saved, so SERVER_STOPPING
 * returns every host first.
 */
package name.modid.spirit

import com.mojang.authlib.GameProfile
import java.util.EnumSet
import java.util.UUID
import name.modid.TvdVampires
import name.modid.config.TvdConfig
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1269
import net.minecraft.class_1299
import net.minecraft.class_18
import net.minecraft.class_1934
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2561
import net.minecraft.class_2709
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_5321
import net.minecraft.class_7924
import net.minecraft.class_8150
import net.minecraft.server.MinecraftServer

object Sleepers {

    /**
     * Registry key of the dimension that banish, keep and platform send hosts to; if the server
     * has no such level, banishing is skipped.
     */
    val VOID: class_5321<class_1937> = class_5321.method_29179(class_7924.field_41223, TvdVampires.id("possession_void"))

    val RIFT_PACKET = TvdVampires.id("possession_rift")

    private const val RIFT_TAG = "tvd_possession_rift"

    private val PLATFORM = class_2338(0, 64, 0)

    /**
     * How many server ticks a host waits after opening the rift before keep starts moving it to
     * its old spot.
     */
    private const val OPEN_TICKS = 30

    /**
     * ticksLeft is in ticks and is only decremented while the possessor is offline; forever
     * records never count down.
     */
    class Sleeper(val host: UUID, val hostName: String, val kind: Int, var ticksLeft: Long, val forever: Boolean)

    /**
     * The return point of a banished host: its dimension, position, rotation and the game mode it
     * had before banish changed it.
     */
    class Away(
        val dim: class_5321<class_1937>,
        val x: Double, val y: Double, val z: Double,
        val yaw: Float, val pitch: Float,
        val mode: class_1934,
    )

    class Data : class_18() {
        val sleepers = HashMap<UUID, Sleeper>()
        /**
         * Writes one compound per record into a "Sleepers" list, with the possessor's UUID stored
         * under "By".
         */
        override fun method_75(tag: class_2487): class_2487 {
            val list = class_2499()
            for ((by, s) in sleepers) {
                list.add(class_2487().also {
                    it.method_25927("By", by)
                    it.method_25927("Host", s.host)
                    it.method_10582("Name", s.hostName)
                    it.method_10569("Kind", s.kind)
                    it.method_10544("Left", s.ticksLeft)
                    it.method_10556("Forever", s.forever)
                })
            }
            tag.method_10566("Sleepers", list)
            return tag
        }

        companion object {
            fun load(tag: class_2487): Data = Data().also { d ->
                for (e in tag.method_10554("Sleepers", 10)) {
                    val t = e as class_2487
                    d.sleepers[t.method_25926("By")] = Sleeper(
                        t.method_25926("Host"), t.method_10558("Name"),
                        t.method_10550("Kind"), t.method_10537("Left"),
                        t.method_10577("Forever"),
                    )
                }
            }
        }
    }

    /**
     * Fetches the shared record store from method_30002's storage under a fixed key, using load
     * for saved data and an empty Data otherwise.
     */
    private fun data(server: MinecraftServer): Data =
        server.method_30002().method_17983().method_17924(
            { tag -> Data.load(tag) }, { Data() }, "tvd_possession_sleepers",
        )!!

    /**
     * Banished host UUID to return point; presence here is what inVoid and banish test.
     */
    private val away = HashMap<UUID, Away>()

    /**
     * Host UUID to the server tick at which it opened the rift.
     */
    private val looking = HashMap<UUID, Int>()

    fun inVoid(player: class_3222): Boolean = player.method_5667() in away

    private fun sleep(player: class_3222) {
        val hold = Possession.heldBy(player) ?: return
        val host = hold.host
        // A record is kept only when resuming is enabled, the hold is not a watch, and the host is
        // a different, living real player; in every other case the possession is simply released.
        if (TvdConfig.POSSESS_RESUME.value && !hold.watch
            && host is class_3222 && host.method_5805() && host !== player
        ) {
            val forever = hold.kind == 4 || hold.kind == 5
            // Ticks remaining on the hold, e.g. until 1000 at world time 900 gives 100; that is
            // above 20, so a timed record is written.
            val left = hold.until - host.method_37908().method_8510()
            if (forever || left > 20) {
                val d = data(player.field_13995)
                d.sleepers[player.method_5667()] = Sleeper(host.method_5667(), host.method_7334().name, hold.kind, left, forever)
                d.method_80()
            }
        }
        // Release always runs, so nothing stays held by a player who is gone.
        Possession.release(player, null)
    }

    private fun owner(server: MinecraftServer, host: UUID): Pair<UUID, Sleeper>? =
        data(server).sleepers.entries.firstOrNull { it.value.host == host }?.toPair()

    private fun voidLevel(server: MinecraftServer): class_3218? = server.method_3847(VOID)

    private fun platform(level: class_3218) {
        // Makes sure a 7x7 square of blocks surrounds PLATFORM at its height, replacing only cells
        // that differ.
        for (dx in -3..3) for (dz in -3..3) {
            val p = PLATFORM.method_10069(dx, 0, dz)
            if (!level.method_8320(p).method_27852(class_2246.field_10499)) {
                level.method_8501(p, class_2246.field_10499.method_9564())
            }
        }
        // A rift is spawned only if no tagged one lies within 8 blocks of the platform, so
        // repeated banishes never stack rifts.
        if (level.method_18023(class_1299.field_42623, class_238(PLATFORM).method_1014(8.0)) {
                it.method_5752().contains(RIFT_TAG)
            }.isEmpty()) {
            val rift = class_1299.field_42623.method_5883(level) ?: return
            val t = rift.method_5647(class_2487())
            t.method_10548("width", 1.4f)
            t.method_10548("height", 2.6f)
            rift.method_5651(t)
            // Puts the rift 3 blocks along +z from the platform centre, where a host can reach it
            // to interact.
            rift.method_5808(
                PLATFORM.method_10263() + 0.5, PLATFORM.method_10264() + 1.2, PLATFORM.method_10260() + 3.5,
                0f, 0f,
            )
            rift.method_5780(RIFT_TAG)
            level.method_8649(rift)
        }
    }

    private fun banish(host: class_3222) {
        val server = host.field_13995
        val level = voidLevel(server) ?: return
        // A host that is already away is skipped, so its first saved return point is never
        // overwritten.
        if (!TvdConfig.POSSESS_VOID.value || host.method_5667() in away) return
        away[host.method_5667()] = Away(
            host.method_37908().method_27983(),
            host.method_23317(), host.method_23318(), host.method_23321(),
            host.method_36454(), host.method_36455(),
            host.field_13974.method_14257(),
        )
        host.method_5848()
        platform(level)
        // Lands the host one block above PLATFORM, on top of the square that platform just
        // ensured.
        host.method_14251(level, PLATFORM.method_10263() + 0.5, PLATFORM.method_10264() + 1.0, PLATFORM.method_10260() + 0.5, 0f, 0f)
        host.method_7336(class_1934.field_9216)
        host.field_6017 = 0f
        host.method_43496(class_2561.method_43471("message.tvd-vampires.possess_void").method_27692(class_124.field_1064))
    }

    private fun returnHost(host: class_3222) {
        val a = away.remove(host.method_5667()) ?: return
        // Closes the client view first when the host had the rift open.
        if (looking.remove(host.method_5667()) != null) rift(host, false)
        // Falls back to method_30002's level when the saved dimension no longer resolves.
        val level = host.field_13995.method_3847(a.dim) ?: host.field_13995.method_30002()
        host.method_14251(level, a.x, a.y, a.z, a.yaw, a.pitch)
        host.method_7336(a.mode)
        host.field_6017 = 0f
    }

    private fun rift(player: class_3222, open: Boolean) {
        // The packet carries a single boolean: true opens the client's rift view, false closes it.
        val buf = PacketByteBufs.create()
        buf.writeBoolean(open)
        ServerPlayNetworking.send(player, RIFT_PACKET, buf)
    }

    // Keeps a banished host in the void; once the rift has been open long enough it spectates
    // its old spot until it sneaks to go back.
    private fun keep(host: class_3222, a: Away) {
        val opened = looking[host.method_5667()]
        if (opened != null && host.field_13995.method_3780() - opened >= OPEN_TICKS) {
            // Sneaking in the viewed dimension ends the view; removing looking sends later ticks
            // back into the void branch below.
            if (host.method_37908().method_27983() == a.dim && host.method_5715()) {
                looking.remove(host.method_5667())
                rift(host, false)
                voidLevel(host.field_13995)?.let {
                    host.method_14251(it, PLATFORM.method_10263() + 0.5, PLATFORM.method_10264() + 1.0, PLATFORM.method_10260() + 0.5, 0f, 0f)
                }
                host.method_7336(class_1934.field_9216)
            } else if (host.method_37908().method_27983() != a.dim) {
                val level = host.field_13995.method_3847(a.dim) ?: return
                host.method_7336(class_1934.field_9219)
                host.method_14251(level, a.x, a.y, a.z, a.yaw, a.pitch)
                host.method_7353(class_2561.method_43469("message.tvd-vampires.possess_rift_view", class_2561.method_43472("key.sneak")), true)
            } else {
                // Every later tick keeps the camera on the host and pins it to the saved
                // coordinates once it drifts past 0.01, so the view stays fixed.
                if (host.method_14242() !== host) host.method_14224(host)
                if (host.field_13974.method_14257() != class_1934.field_9219) host.method_7336(class_1934.field_9219)
                if (host.method_5649(a.x, a.y, a.z) > 0.01) host.field_13987.method_14360(
                    a.x, a.y, a.z, 0f, 0f, EnumSet.of(class_2709.field_12397, class_2709.field_12401),
                )
            }
        } else {
            // Before the wait ends, or with no rift open, the host is held in the void: it is
            // pulled back if it left the level or fell below y 44 (64 minus 20).
            val level = voidLevel(host.field_13995) ?: return
            if (host.method_37908() != level) {
                host.method_14251(level, PLATFORM.method_10263() + 0.5, PLATFORM.method_10264() + 1.0, PLATFORM.method_10260() + 0.5, host.method_36454(), host.method_36455())
            } else if (host.method_23318() < PLATFORM.method_10264() - 20) {
                host.method_14251(level, PLATFORM.method_10263() + 0.5, PLATFORM.method_10264() + 1.0, PLATFORM.method_10260() + 0.5, host.method_36454(), host.method_36455())
            }
            if (host.field_13974.method_14257() != class_1934.field_9216) host.method_7336(class_1934.field_9216)
            host.field_6017 = 0f
        }
    }

    private fun wake(by: class_3222) {
        val server = by.field_13995
        val d = data(server)
        // The record is consumed before the checks, so a dead possessor or disabled resume drops
        // it for good.
        val s = d.sleepers.remove(by.method_5667()) ?: return
        d.method_80()
        if (!TvdConfig.POSSESS_RESUME.value || !by.method_5805()) return
        // An online host is first brought back from the void so that the possession starts where
        // it really stands.
        val host: class_3222 = server.method_3760().method_14602(s.host)?.also { returnHost(it) }
            ?: run {
                // If the host is offline, a StandInPlayer with the stored UUID and name is
                // connected, provided offline hosts are allowed.
                if (!TvdConfig.POSSESS_OFFLINE_HOSTS.value) return
                val level = server.method_30002()
                val link = StandInConnection()
                StandInPlayer(server, level, GameProfile(s.host, s.hostName), link).also { h ->
                    Possession.quietly { server.method_3760().method_14570(link, h) }
                }
            }
        // Forever holds get 10,000,000 seconds; timed ones convert ticks to seconds, e.g. 600
        // ticks gives 30.0.
        val seconds = if (s.forever) 10_000_000.0 else s.ticksLeft / 20.0
        // If the restart fails, method_10768 is called on the StandInPlayer's link, because only
        // wake created it.
        if (!Possession.start(by, host, seconds, s.kind, resume = true) && host is StandInPlayer) {
            host.link.method_10768()
        }
    }

    /**
     * Possessor UUID to the server tick at which wake should run; it is filled on join.
     */
    private val waking = HashMap<UUID, Int>()

    private fun tick(server: MinecraftServer) {
        val now = server.method_3780()
        if (waking.isNotEmpty()) {
            // Iterates over copies so that entries can be removed while looping.
            for ((id, at) in waking.entries.toList()) {
                if (now >= at) {
                    waking.remove(id)
                    server.method_3760().method_14602(id)?.let { wake(it) }
                }
            }
        }
        val all = data(server)
        if (all.sleepers.isNotEmpty()) for ((by, s) in all.sleepers.entries.toList()) {
            // Records whose possessor is online are untouched here; wake consumes them.
            if (server.method_3760().method_14602(by) == null) {
                if (!s.forever) {
                    s.ticksLeft--
                    if (s.ticksLeft <= 0) {
                        all.sleepers.remove(by)
                        all.method_80()
                    }
                    // Store changes from the countdown are only marked every 200th tick, and only
                    // on ticks when a timed record is decremented; a removal is marked at once.
                    if (now % 200 == 0) all.method_80()
                } else {
                    val host = server.method_3760().method_14602(s.host)
                    // StandInPlayer hosts are never banished, and neither are hosts already away.
                    if (host != null && host !is StandInPlayer && host.method_5805() && host.method_5667() !in away) {
                        banish(host)
                    }
                }
            }
        }
        if (away.isNotEmpty()) for ((id, a) in away.entries.toList()) {
            val host = server.method_3760().method_14602(id) ?: continue
            val held = owner(server, id)
            // A host stays in the void only while it belongs to a forever record whose possessor
            // is still offline; otherwise it is returned with a message.
            if (held != null && held.second.forever && server.method_3760().method_14602(held.first) == null) {
                keep(host, a)
                continue
            }
            returnHost(host)
            host.method_7353(class_2561.method_43471("message.tvd-vampires.possess_void_over"), true)
        }
    }

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }

        // The host is returned before sleep, so a banished player leaves from its real position.
        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            val player = handler.field_14140
            if (player is StandInPlayer) return@register
            returnHost(player)
            sleep(player)
        }

        ServerPlayConnectionEvents.JOIN.register { handler, _, server ->
            if (handler.field_14140 !is StandInPlayer) waking[handler.field_14140.method_5667()] = server.method_3780() + 20
        }

        ServerLifecycleEvents.SERVER_STOPPING.register { server ->
            for (id in away.keys.toList()) server.method_3760().method_14602(id)?.let { returnHost(it) }
            away.clear()
            looking.clear()
        }

        UseEntityCallback.EVENT.register { player, world, _, entity, _ ->
            if (!world.field_9236 && player is class_3222 && entity is class_8150 && RIFT_TAG in entity.method_5752()) {
                if (player.method_5667() in away && player.method_5667() !in looking) {
                    looking[player.method_5667()] = player.field_13995.method_3780()
                    rift(player, true)
                }
                class_1269.field_5812
            } else class_1269.field_5811
        }
    }
}
