/*
 * Keeps, on the client, a substitute living entity (the look) for each entity id the server
 * reports as glamoured, and draws that look in place of the real entity. register parses the
 * server's packet on the network thread and hands the values to receive on the client thread,
 * which creates, refreshes or drops the entry in the shared glamours map. tick copies pose and
 * motion from each wearer onto its look through follow and drops entries whose wearer is gone or
 * whose time is up. replaces and Renderer then draw the look while the wearer's id stays in the
 * map.
 */
package name.modid.client

import com.mojang.authlib.GameProfile
import name.modid.witch.WitchMagic
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1047
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_5617
import net.minecraft.class_745
import net.minecraft.class_897

/** Client side glamour: spawns and animates a fake entity for every entity that has a glamour on it. */
@Environment(EnvType.CLIENT)
object ClientGlamour {
    /**
     * One glamour: the entity drawn in place of the wearer, a key identifying its appearance, and
     * the world time at which it lapses; until is mutable so a refresh can extend it without
     * rebuilding the look.
     */
    private class Glamour(val look: class_1309, val key: String, var until: Long)

    /**
     * Keyed by the wearer's entity id; receive writes to it only through client.execute, off the
     * network thread.
     */
    private val glamours = HashMap<Int, Glamour>()
    var renderer: Renderer? = null

    /**
     * Yields 0 when no world is loaded, so expiry times computed then count from zero.
     */
    private fun now() = class_310.method_1551().field_1687?.method_8510() ?: 0L

    fun register() {
        // Payload order is var-int id, var-int ticks, then a boolean choosing a profile (uuid,
        // name) or a type string plus an nbt compound; reads must follow that order exactly.
        ClientPlayNetworking.registerGlobalReceiver(WitchMagic.GLAMOUR_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            val ticks = buf.method_10816()
            var profile: GameProfile? = null
            var type = ""
            var nbt: class_2487? = null
            if (buf.readBoolean()) profile = GameProfile(buf.method_10790(), buf.method_19772())
            else {
                type = buf.method_19772()
                nbt = buf.method_10798()
            }
            // receive touches the map and the world, so it runs on the client thread rather than
            // the network thread.
            client.execute { receive(id, ticks, profile, type, nbt) }
        }
    }

    private fun receive(id: Int, ticks: Int, profile: GameProfile?, type: String, nbt: class_2487?) {
        val world = class_310.method_1551().field_1687 ?: return
        // A duration of zero or less removes the glamour at once, even when none was known.
        if (ticks <= 0) {
            glamours.remove(id)
            return
        }
        // Rebuild only when a different look appears, never for a glamour just refreshing.
        val key = profile?.id?.toString() ?: type + (nbt?.hashCode() ?: 0)
        // For example, now 1000 and ticks 200 give until 1200.
        val until = now() + ticks
        val known = glamours[id]
        if (known != null && known.key == key) {
            known.until = until
            return
        }
        val look: class_1309
        if (profile != null) {
            look = class_745(world, profile)
        } else {
            // An unknown type, or one that does not build a class_1309, returns early and leaves
            // any existing glamour for this id untouched.
            val living = class_1299.method_5898(type).orElse(null)
                ?.method_5883(world) as? class_1309 ?: return
            // Failing nbt is swallowed, so the look keeps whatever the type gives by default.
            if (nbt != null) runCatching { living.method_5651(nbt) }
            living.method_5665(null)
            look = living
        }
        // Start it where the real one stands.
        world.method_8469(id)?.let { follow(look, it) }
        look.method_22862()
        // Overwrites any earlier look for this id with the new appearance.
        glamours[id] = Glamour(look, key, until)
    }

    fun tick(mc: class_310) {
        val world = mc.field_1687
        if (world == null) {
            glamours.clear()
            return
        }
        // While method_1493 is true nothing follows or expires; looks stay frozen.
        if (mc.method_1493()) return
        val now = now()
        val iterator = glamours.iterator()
        while (iterator.hasNext()) {
            val (id, g) = iterator.next()
            val who = world.method_8469(id)
            // A missing wearer or passed time drops the entry; a wearer that exists but is not
            // alive keeps it without following until the time runs out.
            if (who == null || !who.method_5805() || now >= g.until) {
                if (who != null && now < g.until) continue
                iterator.remove()
                continue
            }
            follow(g.look, who)
        }
    }

    fun clear() = glamours.clear()

    /** Pose and copy every moving field of the look from the entity it stands over, so it stays in sync. */
    private fun follow(look: class_1309, who: class_1297) {
        // Only living wearers are mirrored; any other entity leaves the look where it was.
        val living = who as? class_1309 ?: return
        // Horizontal distance since the previous tick, from current x and z minus field_6014 and
        // field_5969.
        val moved = Math.sqrt(
            (living.method_23317() - who.field_6014) * (living.method_23317() - who.field_6014) +
                (living.method_23321() - who.field_5969) * (living.method_23321() - who.field_5969),
        ).toFloat()

        // Previous-tick values are copied along with current ones, so the look's in-between frames
        // match the wearer's.
        look.field_6014 = who.field_6014; look.field_6036 = who.field_6036; look.field_5969 = who.field_5969
        look.field_6038 = who.field_6038; look.field_5971 = who.field_5971; look.field_5989 = who.field_5989
        look.method_5814(living.method_23317(), living.method_23318(), living.method_23321())
        look.field_5982 = who.field_5982; look.method_36456(living.method_36454()); look.field_6004 = who.field_6004; look.method_36457(living.method_36455())

        look.field_6220 = living.field_6220; look.field_6283 = living.field_6283
        look.field_6259 = living.field_6259; look.field_6241 = living.field_6241

        // Limb speed is moved times four, capped at 1: a move of 0.1 gives 0.4, 0.3 gives 1.
        look.field_42108.method_48568(Math.min(moved * 4f, 1f), 0.4f)
        look.method_18799(class_243(living.method_23317() - who.field_6014, living.method_23318() - who.field_6036, living.method_23321() - who.field_5969))
        look.field_6229 = living.field_6229; look.field_6251 = living.field_6251
        look.field_6252 = living.field_6252; look.field_6279 = living.field_6279
        look.field_6266 = living.field_6266; look.field_6235 = living.field_6235
        look.field_6254 = living.field_6254
        look.method_24830(who.method_24828())
        look.method_5660(living.method_5715())
        look.method_18380(living.method_18376())
        // Advanced once per follow call so age-driven animation keeps running.
        look.field_6012++

        if (look is class_1657) for (slot in class_1304.values()) look.method_5673(slot, living.method_6118(slot).method_7972())
    }

    /** An entity is glamoured when it is swapped for the look of someone else. */
    fun glamoured(entity: class_1297) = glamours.containsKey(entity.method_5628())

    /** The id of the entity wearing this look, or null. */
    fun wearerOf(look: class_1297) = glamours.entries.firstOrNull { it.value.look === look }?.key

    /** The renderer to draw in place of the entity, or null when it has no glamour. */
    @JvmStatic
    fun replaces(entity: class_1297): class_897<*>? =
        if (entity is class_1309 && glamours.containsKey(entity.method_5628())) renderer else null

    /** Draws the glamour in place of the entity, using the vanilla renderer of the appearance it wears. */
    @Environment(EnvType.CLIENT)
    class Renderer(context: class_5617.class_5618) : class_897<class_1297>(context) {
        init {
            field_4673 = 0.5f
        }

        @Suppress("UNCHECKED_CAST")
        override fun method_3936(
            entity: class_1297,
            yaw: Float,
            partialTick: Float,
            poseStack: class_4587,
            buffers: class_4597,
            light: Int,
        ) {
            // Draws nothing if the glamour vanished between replaces and drawing.
            val look = glamours[entity.method_5628()]?.look ?: return
            // Uses the renderer chosen for the look's own type, so the wearer is drawn as that
            // appearance.
            val renderer = class_310.method_1551().method_1561().method_3953(look)
                as class_897<class_1309>
            renderer.method_3936(look, yaw, partialTick, poseStack, buffers, light)
        }

        override fun method_3931(entity: class_1297): class_2960 = class_1047.method_4539()
    }
}
