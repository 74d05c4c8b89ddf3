/*
 * Keeps the mod's settings as a list of entries that serialize both to a JSON file and to a
 * buffer, and pushes them from the server to players. Joining players get a sync packet. A save
 * packet from a player who passes canEdit is decoded on the server thread, written to disk, sent
 * to everyone again and announced to the change listeners. The buffer format is the entry count
 * followed by each entry in list order, so both ends must hold the same entries in the same order.
 */
package name.modid.config

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.nio.file.Files

import name.modid.TvdVampires

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_2540
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

import org.slf4j.LoggerFactory

/**
 * Mod config. The server syncs it to connected players, and players allowed
 * to edit it can send changes back.
 */
object TvdConfig {
    private val LOGGER = LoggerFactory.getLogger("tvd-vampires/config")
    private val SYNC_PACKET = TvdVampires.id("config_sync")
    private val OPEN_PACKET = TvdVampires.id("config_open")
    private val SAVE_PACKET = TvdVampires.id("config_save")

    /**
     * The order of these entries is the order write and read use on the wire, while the JSON file
     * looks each entry up by its key.
     */
    private val entries = ArrayList<Entry<*>>()
    private val GSON = GsonBuilder().setPrettyPrinting().create()
    /**
     * Run in registration order after an accepted save packet, and each is handed the server.
     */
    private val listeners = ArrayList<(MinecraftServer) -> Unit>()

    class BoolEntry(key: String, section: String, value: Boolean) :
        Entry<Boolean>(key, section, value) {
        override fun toJson(json: JsonObject) {
            json.addProperty(key, value)
        }

        override fun fromJson(json: JsonObject) {
            // A missing key or a non-primitive value leaves the current value untouched.
            json[key]?.takeIf { it.isJsonPrimitive }?.let { value = it.asBoolean }
        }

        override fun write(buf: class_2540) {
            buf.writeBoolean(value)
        }

        override fun read(buf: class_2540) {
            value = buf.readBoolean()
        }
    }

    data class CustomAge(
        val name: String,
        val days: Int,
        val health: Double = 0.0,
        val attack: Double = 0.0,
        val stats: Int = 0,
        val regen: Double = 0.0,
        val stakes: Double = 0.0,
    ) {
        fun toJson(): JsonObject = JsonObject().apply {
            addProperty("name", name)
            addProperty("days", days)
            addProperty("health", health)
            addProperty("attack", attack)
            addProperty("stats", stats)
            addProperty("regen", regen)
            addProperty("stakes", stakes)
        }

        fun write(buf: class_2540) {
            // Fields go out in the same order as the positional arguments of read below, so
            // changing one without the other misaligns every later entry in the buffer.
            buf.method_10788(name, NAME_LENGTH)
            buf.method_10804(days)
            buf.writeDouble(health)
            buf.writeDouble(attack)
            buf.method_10804(stats)
            buf.writeDouble(regen)
            buf.writeDouble(stakes)
        }

        /**
         * Bounds each field, so days 0 becomes 1, health 2500 becomes 1000 and a 30-character name
         * is cut to its first 24.
         */
        fun clamped(): CustomAge = CustomAge(
            name = name.take(NAME_LENGTH),
            days = days.coerceIn(1, 100_000),
            health = health.coerceIn(0.0, 1000.0),
            attack = attack.coerceIn(0.0, 1000.0),
            stats = stats.coerceIn(0, 1000),
            regen = regen.coerceIn(0.0, 100.0),
            stakes = stakes.coerceIn(0.0, 100.0),
        )

        companion object {
            const val NAME_LENGTH = 24

            // Absent fields take defaults (days 400, the rest empty or zero) before clamping, and
            // a value of the wrong JSON type makes a Gson accessor throw.
            fun fromJson(json: JsonObject): CustomAge = CustomAge(
                name = json["name"]?.asString ?: "",
                days = json["days"]?.asInt ?: 400,
                health = json["health"]?.asDouble ?: 0.0,
                attack = json["attack"]?.asDouble ?: 0.0,
                stats = json["stats"]?.asInt ?: 0,
                regen = json["regen"]?.asDouble ?: 0.0,
                stakes = json["stakes"]?.asDouble ?: 0.0,
            ).clamped()

            fun read(buf: class_2540): CustomAge = CustomAge(
                buf.method_10800(NAME_LENGTH),
                buf.method_10816(),
                buf.readDouble(),
                buf.readDouble(),
                buf.method_10816(),
                buf.readDouble(),
                buf.readDouble(),
            ).clamped()
        }
    }

    class AgesEntry(key: String, section: String) :
        Entry<List<CustomAge>>(key, section, emptyList()) {
        override fun toJson(json: JsonObject) {
            json.add(key, JsonArray().apply { value.forEach { add(it.toJson()) } })
        }

        override fun fromJson(json: JsonObject) {
            val element = json[key]
            if (element != null && element.isJsonArray) {
                // Elements that are not objects or fail to parse are dropped before the cap, so
                // seven elements with two bad ones still yield five ages.
                value = element.asJsonArray.mapNotNull {
                    runCatching { CustomAge.fromJson(it.asJsonObject) }.getOrNull()
                }.take(5)
            }
        }

        override fun write(buf: class_2540) {
            buf.method_10804(value.size)
            value.forEach { it.write(buf) }
        }

        // At most five custom ages are accepted.
        override fun read(buf: class_2540) {
            // A sent count of 9 reads five ages and a negative count reads none, and each age is
            // clamped by CustomAge.read.
            value = List(buf.method_10816().coerceIn(0, 5)) { CustomAge.read(buf) }
        }
    }

    fun save() {
        val json = JsonObject()
        // The version number shares the flat object with the entries, so an entry keyed
        // config_version would overwrite it.
        json.addProperty("config_version", 25)
        entries.forEach { it.toJson(json) }
        // I/O errors are logged rather than thrown, so a failed save leaves the in-memory values
        // changed but not on disk.
        try {
            Files.createDirectories(path.parent)
            Files.writeString(path, GSON.toJson(json))
        } catch (e: Exception) {
            LOGGER.error("Couldn't save {}", path, e)
        }
    }

    fun write(buf: class_2540) {
        buf.method_10804(entries.size)
        entries.forEach { it.write(buf) }
    }

    fun read(buf: class_2540): Boolean {
        // A count mismatch returns before any entry is touched.
        if (buf.method_10816() != entries.size) return false
        entries.forEach { it.read(buf) }
        return true
    }

    /**
     * Either check is enough, and the save handler calls this inside its server task before
     * reading the payload.
     */
    fun canEdit(player: class_3222): Boolean =
        player.method_5687(2) ||
            player.field_13995.method_19466(player.method_7334())

    fun sync(player: class_3222) {
        val buf = PacketByteBufs.create()
        write(buf)
        ServerPlayNetworking.send(player, SYNC_PACKET, buf)
    }

    fun syncAll(server: MinecraftServer) {
        // Each connected player gets its own freshly encoded buffer through sync.
        server.method_3760().method_14571().forEach(::sync)
    }

    /** Tells a client to open the config editor with the current values. */
    fun open(player: class_3222) {
        val buf = PacketByteBufs.create()
        // Same payload as sync, but sent on a separate channel.
        write(buf)
        ServerPlayNetworking.send(player, OPEN_PACKET, buf)
    }

    /** Registers a listener run after a player saves config changes. */
    fun onChange(listener: (MinecraftServer) -> Unit) {
        listeners.add(listener)
    }

    fun register() {
        load()

        ServerLifecycleEvents.SERVER_STARTING.register { load() }
        ServerPlayConnectionEvents.JOIN.register { handler, _, _ ->
            sync(handler.field_14140)
        }
        ServerPlayNetworking.registerGlobalReceiver(SAVE_PACKET) { server, player, _, buf, _ ->
            // Applied on the server thread; on a size mismatch the previous
            // values are restored.
            val payload = PacketByteBufs.create()
            // Copies the remaining bytes into a buffer owned by the task below, which runs later
            // on the server thread.
            payload.writeBytes(buf)
            server.execute {
                if (!canEdit(player)) return@execute
                // The snapshot is encoded with write so that read(old) can restore it in the same
                // format.
                val old = PacketByteBufs.create()
                write(old)
                if (!read(payload)) {
                    read(old)
                    return@execute
                }
                // Saving, resyncing and notifying happen only after a successful read and in this
                // order, so listeners run once the new values are already saved and sent to
                // players.
                save()
                syncAll(server)
                listeners.forEach { it(server) }
                LOGGER.info("{} changed the TVD Vampires config", player.method_7334().name)
            }
        }
    }

    /**
     * Groups the level, cooldown and cost entries of one ability in a single value.
     */
    class AbilityConfig(val level: IntEntry, val cooldown: DoubleEntry, val cost: IntEntry)
}
