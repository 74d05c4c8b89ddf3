/*
 * Defines typed configuration entries that each hold a current value and a fixed default, and move
 * that value between a JSON object and a class_2540 buffer. Each subclass clamps loaded values
 * into its own bounds, so out-of-range input never reaches value. write and read must stay in the
 * same order, because the buffer carries no key names.
 */
package name.modid.config

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import kotlin.math.roundToInt
import net.minecraft.class_2540

class TvdConfig {
    companion object {
        private var category: String? = null
    }

    /**
     * value starts as default, and reset puts it back. translationKey is built from key, so key
     * "speed" gives "config.tvd-vampires.speed".
     */
    sealed class Entry<T>(val key: String, val section: String, val default: T) {
        var value: T = default
        val translationKey: String get() = "config.tvd-vampires.$key"
        var category: String? = null

        abstract fun toJson(json: JsonObject)
        abstract fun fromJson(json: JsonObject)
        abstract fun write(buf: class_2540)
        abstract fun read(buf: class_2540)
        fun reset() { value = default }
    }

    /**
     * Sekcja, dolna granica, górna granica, skok wartości, opcjonalny opis znaczenia wartości 0.
     */
    class DoubleEntry(
        key: String, section: String, default: Double,
        val min: Double, val max: Double, val step: Double,
        val zeroMeans: String? = null
    ) : Entry<Double>(key, section, default) {
        override fun toJson(json: JsonObject) { json.addProperty(key, value) }
        override fun fromJson(json: JsonObject) {
            // If the key is missing or not a primitive, the current value is left unchanged.
            json.get(key)?.takeIf { it.isJsonPrimitive }?.asDouble?.let { value = it.coerceIn(min, max) }
        }
        override fun write(buf: class_2540) { buf.writeDouble(value) }
        override fun read(buf: class_2540) { value = buf.readDouble().coerceIn(min, max) }
        fun set(v: Double) {
            // The value is snapped to the nearest multiple of step, then clamped. With step 0.5,
            // min 0 and max 10, an input of 3.7 gives round(7.4) = 7, so 3.5; an input of 12 gives
            // 12.0, which is clamped to 10.
            val snapped = (Math.round(v / step) * step).coerceIn(min, max)
            value = snapped
        }
    }

    class IntEntry(key: String, section: String, default: Int, val min: Int, val max: Int, val zeroMeans: String? = null) : Entry<Int>(key, section, default) {
        override fun toJson(json: JsonObject) { json.addProperty(key, value) }
        override fun fromJson(json: JsonObject) {
            // The number is read as a double and then rounded, so 2.6 in the file loads as 3
            // before clamping.
            json.get(key)?.takeIf { it.isJsonPrimitive }?.asDouble?.let { value = it.roundToInt().coerceIn(min, max) }
        }
        override fun write(buf: class_2540) { buf.method_10804(value) }
        override fun read(buf: class_2540) { value = buf.method_10816().coerceIn(min, max) }
        fun set(v: Int) {
            value = v.coerceIn(min, max)
        }
    }

    class EntitySetEntry(
        key: String,
        section: String,
        default: Set<String> = emptySet(),
        val menu: Boolean = false
    ) : Entry<Set<String>>(key, section, default) {
        override fun toJson(json: JsonObject) {
            // The array is sorted so the saved output does not depend on set iteration order.
            json.add(key, JsonArray().apply { value.sorted().forEach { add(it) } })
        }

        override fun fromJson(json: JsonObject) {
            // Non-string and blank elements are dropped and duplicates collapse. A missing key
            // keeps the current set.
            json.get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.let { arr ->
                value = arr.mapNotNull { runCatching { it.asString }.getOrNull()?.takeIf(String::isNotBlank) }.toSet()
            }
        }

        override fun write(buf: class_2540) {
            // The count is written first so that read knows how many strings to consume.
            buf.method_10804(value.size)
            value.forEach(buf::method_10814)
        }

        override fun read(buf: class_2540) {
            // Limit the entry count read from the network
            val count = buf.method_10816().coerceIn(0, 4096)
            value = (0 until count).map { buf.method_19772() }.toSet()
        }
    }

}
