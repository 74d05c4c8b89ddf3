/*
 * Builds and sends the server-to-client packets for spell visuals: area effects, single-viewer
 * effects, flown items, entity poses and screen overlays. Each fx packet is built by packet, while
 * item, pose and screen packets build their own buffers; every buffer is written field by field in
 * an order the client reader must match. Area sends reach players within 96 blocks of the start
 * point, and each gets a copy of one shared buffer, while single-recipient sends use the buffer
 * directly. The shared state is the seeds counter, bumped once per fx packet built, and
 * SpellStyles.current, read at build time to tint colours.
 */
package name.modid.witch

import kotlin.math.max

import name.modid.TvdVampires
import name.modid.spirit.Possession

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_2394
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222

object SpellFx {
    /** Particle packet — one visual effect, drawn client-side. */
    val FX_PACKET: class_2960 = TvdVampires.id("spell_fx")

    /** Screen packet — a vision effect on one specific player. */
    val SCREEN_PACKET: class_2960 = TvdVampires.id("spell_screen")

    // fx styles
    const val BEAM = 0
    /**
     * Style values are written as the first field of the fx packet.
     */
    const val BURST = 1
    const val WAVE = 2
    const val WALL = 3
    const val COLUMN = 4
    const val AURA = 5
    const val CIRCLE = 6
    const val CAGE = 7
    const val RIPPLE = 8
    const val HAZE_RIPPLE = 9
    const val HAZE_SWIRL = 10
    const val HAZE_SHIMMER = 11
    const val HAZE_PULSE = 12
    const val HAZE_DARK = 13

    /** Item packet — a vanilla stack drawn and flown by the client. */
    val ITEM_PACKET: class_2960 = TvdVampires.id("spell_item")
    /**
     * Written as the first field of the item packet.
     */
    const val ITEM_FLY = 0
    const val ITEM_STUCK = 1

    /** Pose packet — effects riding the entity itself. */
    val POSE_PACKET: class_2960 = TvdVampires.id("spell_pose")
    /**
     * Written as the second field of the pose packet, after the entity id.
     */
    const val POSE_HEART_PULL = 0
    const val POSE_CLUTCH = 1
    const val POSE_HEAD_PAIN = 2
    const val POSE_NECK_SNAP = 3
    const val POSE_STAKE_GUARD = 4
    const val POSE_SPINE_BROKEN = 5

    /** Gesture packet. */
    val GESTURE_PACKET: class_2960 = TvdVampires.id("spell_gesture")
    /**
     * Some of these, such as GLOW and MOTES, are passed as the style of the fx packet by the
     * helpers below.
     */
    const val SURGE = 0
    const val PAIN = 1
    const val DARK = 2
    const val WARP = 3
    const val SPIRIT = 4
    const val MUTE = 5
    const val FLASH = 6
    const val BLUR = 7
    const val DRAINED = 8
    const val QUAKE = 9
    const val FIRE_RING = 14
    const val GLOW = 21
    const val SIPHON = 22
    const val CLOUD = 17
    const val GEYSER = 18
    const val WATER_JET = 23
    const val WATER_WRAP = 24
    const val BLUE_FLAME = 25
    const val PATH = 26
    const val ORB = 27
    const val MOTES = 28
    const val TETHER = 29
    const val FORGE = 30
    const val CRACKS = 31
    const val BINDS = 32
    const val HAZE_VACUUM = 33
    const val HAZE_BLUR = 34
    const val BUBBLE = 36

    /** Range within which players are sent an effect. */
    private const val SEEN = 96.0

    /** Running counter, sent as a 12-bit phase with each effect. */
    private var seeds = 0

    /** A visual effect for everyone near. [from]/[to] are level coordinates. [follow] anchors the
     *  effect to an entity's body. */
    fun send(
        level: class_3218, style: Int, colour: Int, from: class_243, to: class_243? = from,
        radius: Float = 1f, ticks: Int = 12,
        follow: class_1297? = null, follow2: class_1297? = null,
        // already-coloured fx pass tinted = false
        tinted: Boolean = true,
    ) {
        // The buffer is built once, even when nobody is in range, so the phase counter still
        // advances.
        val buf = packet(style, colour, from, to ?: from, radius, ticks, follow, follow2, tinted)
        // Players are picked around from, not to, so a long beam is seen only by those near its
        // start.
        for (player in PlayerLookup.around(level, from, SEEN)) {
            // each gets a copy — the buffer is consumed on send
            ServerPlayNetworking.send(player, FX_PACKET, class_2540(buf.copy()))
        }
    }

    /** An effect for one player only. */
    fun sendTo(
        player: class_3222, style: Int, colour: Int, from: class_243, to: class_243 = from,
        radius: Float = 1f, ticks: Int = 12,
    ) {
        // With one recipient the buffer is sent as built, without a copy; the colour is never
        // tinted and no entity is followed.
        ServerPlayNetworking.send(player, FX_PACKET, packet(style, colour, from, to, radius, ticks, null, null, false))
    }

    /**
     * Field order is style, colour, from x/y/z, to x/y/z, radius, ticks, follow id, follow2 id,
     * phase; the client must read the same order.
     */
    private fun packet(
        style: Int, colour: Int, from: class_243, to: class_243, radius: Float, ticks: Int,
        follow: class_1297?, follow2: class_1297?, tinted: Boolean,
    ): class_2540 {
        val buf = PacketByteBufs.create()
        buf.method_10804(style)
        // With tinting on, a current style's tint is used; with no current style, or a null tint,
        // the raw colour goes out.
        buf.writeInt(if (tinted) SpellStyles.current?.tint(colour) ?: colour else colour)
        buf.writeDouble(from.field_1352); buf.writeDouble(from.field_1351); buf.writeDouble(from.field_1350)
        buf.writeDouble(to.field_1352); buf.writeDouble(to.field_1351); buf.writeDouble(to.field_1350)
        buf.writeFloat(radius)
        buf.method_10804(ticks)
        // The id sent is that of the body Possession.bodyOf returns, and -1 when there is no
        // entity or no body.
        buf.method_10804(follow?.let { Possession.bodyOf(it) }?.method_5628() ?: -1)
        buf.method_10804(follow2?.let { Possession.bodyOf(it) }?.method_5628() ?: -1)
        // The mask keeps the low 12 bits, so phases run 0 to 4095 and wrap: a counter at 4096
        // sends 0, and even a wrapped negative counter still yields 0 to 4095.
        buf.method_10804(seeds++ and 0xFFF) // phase for the client
        return buf
    }

    /** A vanilla particle burst, replaced by a coloured effect for the particle kinds that have a
     *  colour here; any other kind is sent as real particles. */
    fun spark(
        level: class_3218, type: class_2394,
        x: Double, y: Double, z: Double,
        count: Int, dx: Double, dy: Double, dz: Double, speed: Double,
    ) {
        // Only kinds with a listed colour become custom effects; the others fall through to real
        // particles and return before the count check.
        val colour = when {
            type == class_2398.field_11215 -> 0xC8B0FF
            type == class_2398.field_11249 -> 0xA050C8
            type == class_2398.field_11220 -> 0xFFD860
            type == class_2398.field_11208 -> 0x80D0FF
            type == class_2398.field_11226 || type == class_2398.field_11245
                || type == class_2398.field_11213 -> 0x9070C8
            type == class_2398.field_11207 -> 0xF0F0FF
            else -> {
                level.method_14199(type, x, y, z, count, dx, dy, dz, speed)
                return
            }
        }
        // A coloured burst of fewer than three particles sends nothing at all.
        if (count < 3) return
        // the biggest spread axis sets the effect's size
        val at = class_243(x, y, z)
        // For example dx 0.3, dy 1.0, dz 0.2 gives 1.0 × 2.2 = 2.2, with a shimmer of 2.64; a
        // largest spread of 0.1 gives 0.22, raised to 0.5, and 2.0 gives 4.4, cut to 4.
        val spread = (max(dx, max(dy, dz)) * 2.2).toFloat().coerceIn(0.5f, 4f)
        send(level, MOTES, colour, at, radius = spread, ticks = 22)
        // a larger, briefer shimmer at the emitter
        send(level, HAZE_SHIMMER, colour, at, radius = spread * 1.2f, ticks = 18)
    }

    /** An entity glows, following its body. */
    fun glow(entity: class_1309, colour: Int, ticks: Int) {
        // Helpers that take only an entity return silently unless it is in a server level.
        val level = entity.method_37908() as? class_3218 ?: return
        val at = entity.method_19538()
        // Not tinted, so the glow keeps the exact colour passed in.
        send(level, GLOW, colour, at, ticks = ticks, follow = entity, tinted = false)
    }

    /** An aura around an entity, for all to see. */
    fun aura(entity: class_1309, colour: Int, ticks: Int) {
        val level = entity.method_37908() as? class_3218 ?: return
        val at = entity.method_19538()
        // The larger of width and height sets the size: a body 0.6 wide and 1.8 tall gets 1.35.
        send(level, AURA, colour, at,
            radius = max(entity.method_17681(), entity.method_17682()) * 0.75f,
            ticks = ticks, follow = entity)
    }

    /** A prison of bars around an entity. */
    fun cage(entity: class_1309, colour: Int, ticks: Int) {
        val level = entity.method_37908() as? class_3218 ?: return
        val at = entity.method_19538()
        // Sized from width alone, so 0.6 wide gives 0.9, and with no follow the cage stays where
        // the entity stood when sent.
        send(level, CAGE, colour, at, radius = entity.method_17681() * 0.75f + 0.45f, ticks = ticks)
    }

    /** A haze following an entity. [ahead], [up] and [side] are passed as the offset of the
     *  haze from the entity's position; [up] defaults to half its height. */
    fun hazeOn(
        on: class_1297, style: Int, colour: Int, radius: Float, ticks: Int,
        ahead: Double = 0.0, up: Double = on.method_17682() * 0.5, side: Double = 0.0,
    ) {
        val level = on.method_37908() as? class_3218 ?: return
        val at = on.method_19538()
        // Here the to slot carries the (ahead, up, side) offset rather than a level coordinate.
        send(level, style, colour, at, to = class_243(ahead, up, side),
            radius = radius, ticks = ticks, follow = on)
    }

    /** A haze on an entity, seen by one player only. */
    fun hazeOnFor(viewer: class_3222, on: class_1297, style: Int, colour: Int, radius: Float, ticks: Int, up: Double = on.method_17682() * 0.5) {
        // Unlike hazeOn there is no level check, and the effect is always tinted, follows the
        // entity and has only an upward offset.
        val at = on.method_19538()
        ServerPlayNetworking.send(
            viewer, FX_PACKET,
            packet(style, colour, at, class_243(0.0, up, 0.0), radius, ticks, on, null, true),
        )
    }

    /** A vanilla item, drawn by the client and flown to an entity. The world keeps nothing. */
    fun item(
        level: class_3218, mode: Int, stack: class_1799, from: class_243, to: class_1297, ticks: Int, spin: Float = 0.3f,
        delay: Int = 0, toHand: Boolean = false, beat: Boolean = false,
    ) {
        // Field order is mode, stack, from x/y/z, target id, ticks, spin, delay, toHand, beat.
        val buf = PacketByteBufs.create()
        buf.method_10804(mode)
        buf.method_10793(stack)
        buf.writeDouble(from.field_1352); buf.writeDouble(from.field_1351); buf.writeDouble(from.field_1350)
        buf.method_10804(to.method_5628()); buf.method_10804(ticks); buf.writeFloat(spin)
        buf.method_10804(delay); buf.writeBoolean(toHand); buf.writeBoolean(beat)
        // Range is measured from the start point, not from the target entity.
        for (player in PlayerLookup.around(level, from, SEEN)) {
            ServerPlayNetworking.send(player, ITEM_PACKET, class_2540(buf.copy()))
        }
    }

    /** A pose on an entity, sent to everyone tracking it and to the entity itself if a player. */
    fun pose(entity: class_1309, pose: Int, ticks: Int, by: class_1297?) {
        val level = entity.method_37908() as? class_3218 ?: return
        val buf = PacketByteBufs.create()
        // Field order is entity id, pose, ticks, then the causing entity's id, or -1 when by is
        // null.
        buf.method_10804(entity.method_5628()); buf.method_10804(pose); buf.method_10804(ticks)
        buf.method_10804(by?.method_5628() ?: -1)
        for (player in PlayerLookup.tracking(entity)) {
            ServerPlayNetworking.send(player, POSE_PACKET, class_2540(buf.copy()))
        }
        // A player does not track itself, so it is sent the original buffer, last, after every
        // copy has been taken.
        if (entity is class_3222) ServerPlayNetworking.send(entity, POSE_PACKET, buf)
    }

    /** A vision effect over one player. */
    fun screen(entity: class_1309, kind: Int, colour: Int, ticks: Int, strength: Float = 1f) {
        // Only players see screen effects; any other entity is skipped.
        val player = entity as? class_3222 ?: return
        val buf = PacketByteBufs.create()
        buf.method_10804(kind)
        // Screen colours are always tinted when a style is current.
        buf.writeInt(SpellStyles.current?.tint(colour) ?: colour)
        buf.method_10804(ticks)
        buf.writeFloat(strength)
        ServerPlayNetworking.send(player, SCREEN_PACKET, buf)
    }

}
