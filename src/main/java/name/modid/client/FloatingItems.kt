/*
 * Keeps a client-side list of item flights announced by SpellFx.ITEM_PACKET and draws them after
 * entities each frame. The receiver reads the packet on its own thread, but it appends only inside
 * client.execute. tick advances the shared tick counter, removes finished flights and spawns blood
 * particles for beating ones. render positions each flight through where, which looks up the
 * target entity again every frame. A flight's start and duration are counted in this object's own
 * ticks. Those ticks stop advancing while method_1493 is true, so flights then neither expire nor
 * move.
 */
package name.modid.client

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

import name.modid.vampire.BloodParticleOptions
import name.modid.witch.SpellFx

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1297
import net.minecraft.class_1306
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_310
import net.minecraft.class_3532
import net.minecraft.class_4608
import net.minecraft.class_761
import net.minecraft.class_7833
import net.minecraft.class_811

/** Client-side items sent by the server that fly along an arc to an entity, or hover at it. */
@Environment(EnvType.CLIENT)
object FloatingItems {

    /**
     * to is an entity id, not a position, so the end point follows the target as it moves. start
     * is the receive tick plus the delay. ticks is the duration. spin is radians per tick about
     * field_40716.
     */
    @Environment(EnvType.CLIENT)
    private class Flight(
        val mode: Int, val stack: class_1799, val from: class_243,
        val to: Int, val ticks: Int, val spin: Float, val start: Int,
        val toHand: Boolean, val beat: Boolean,
    )

    /**
     * Capped at 64 entries by the receiver; further packets are dropped, not queued.
     */
    private val flights = ArrayList<Flight>()
    private var ticks = 0

    fun register() {
        ClientPlayNetworking.registerGlobalReceiver(SpellFx.ITEM_PACKET) { client, _, buf, _ ->
            val mode = buf.method_10816()
            val stack = buf.method_10819()
            val from = class_243(buf.readDouble(), buf.readDouble(), buf.readDouble())
            val to = buf.method_10816()
            val length = buf.method_10816()
            val spin = buf.readFloat()
            val delay = buf.method_10816()
            val toHand = buf.readBoolean()
            val beat = buf.readBoolean()
            client.execute {
                // length is clamped to at least 1 so the division in where never divides by zero.
                // For example, a delay of 5 received at tick 100 gives start 105.
                if (flights.size < 64) flights += Flight(mode, stack, from, to, length.coerceAtLeast(1), spin, ticks + delay, toHand, beat)
            }
        }
        WorldRenderEvents.AFTER_ENTITIES.register(WorldRenderEvents.AfterEntities { render(it) })
    }

    fun tick(mc: class_310) {
        if (mc.method_1493()) return
        ticks += 1
        // Without a level no target can be resolved, so every flight is discarded.
        val level = mc.field_1687 ?: run { flights.clear(); return }
        // A flight is kept while ticks - start is at most its duration, and not-yet-started
        // flights give a negative value and are kept. For example, start 105 with length 20 is
        // drawn through tick 125 and removed on tick 126.
        flights.removeIf { ticks - it.start > it.ticks }
        // Beating flights drip a blood particle every second tick.
        for (f in flights) {
            // The parity test on ticks - start fires on the start tick and every second tick after
            // it.
            if (!f.beat || ticks < f.start || (ticks - f.start) % 2 != 0) continue
            // Partial 0 gives the tick-aligned position. A flight whose target entity is gone
            // yields null and is skipped.
            val p = where(f, 0.0f) ?: continue
            level.method_8406(BloodParticleOptions(0xD01826, 0, 1.0f), p.field_1352, p.field_1351 - 0.08, p.field_1350, 0.0, 0.0, 0.0)
        }
    }

    /** A point at the entity's chest height. */
    private fun chest(e: class_1297, partial: Float): class_243 =
        e.method_30950(partial).method_1031(0.0, e.method_17682() * 0.62, 0.0)

    /** A point at the entity's main hand. */
    private fun hand(e: class_1297, partial: Float): class_243 {
        val mc = class_310.method_1551()
        // side is -1 only for a player whose method_6068 is field_6182, and 1 otherwise, including
        // for non-players. It mirrors the sideways offset.
        val side = if ((e as? class_1657)?.method_6068() == class_1306.field_6182) -1.0 else 1.0
        if (e === mc.field_1724 && mc.field_1690.method_31044().method_31034()) {
            // First person: place the point relative to the camera.
            val cam = mc.field_1773.method_19418()
            val fwd = class_243(cam.method_19335())
            val rgt = class_243(cam.method_35689())
            val down = class_243(cam.method_19336())
            return cam.method_19326().method_1019(fwd.method_1021(0.62))
                .method_1020(rgt.method_1021(0.30 * side)).method_1020(down.method_1021(0.26))
        }
        val living = e as? class_1309
        // Living entities interpolate between field_6220 and field_6283 by partial. Other entities
        // use method_5705.
        val yaw = Math.toRadians((if (living != null) class_3532.method_17821(partial, living.field_6220, living.field_6283) else e.method_5705(partial)).toDouble())
        val fx = -sin(yaw)
        val fz = cos(yaw)
        // (fx, fz) is the forward direction and (-fz, fx) is perpendicular to it. At yaw 0 the
        // point is the position plus (-0.36 * side, 0.58 * height, 0.5).
        return e.method_30950(partial).method_1031(
            fx * 0.5 - fz * 0.36 * side, e.method_17682() * 0.58, fz * 0.5 + fx * 0.36 * side,
        )
    }

    /** Where the item is this frame: at the target for mode 1, otherwise on the arc from its origin to the target. */
    private fun where(f: Flight, partial: Float): class_243? {
        val level = class_310.method_1551().field_1687 ?: return null
        val target = level.method_8469(f.to) ?: return null
        val end = if (f.toHand) hand(target, partial) else chest(target, partial)
        if (f.mode == 1) return end
        // t is the elapsed fraction including the frame's partial tick, clamped so a finished
        // flight rests at the end. For example, 10 ticks in, partial 0.5 and duration 21 gives t =
        // 0.5.
        val t = ((ticks - f.start + partial) / f.ticks).coerceIn(0.0f, 1.0f)
        // Smoothstep: t = 0.25 gives 0.15625, and t = 0.5 gives 0.5.
        val e = (t * t * (3 - 2 * t)).toDouble() // ease-in-out
        // The sin(t * PI) * 0.35 lift is 0 at both ends and 0.35 at the midpoint, which bends the
        // straight lerp into an arc.
        return f.from.method_35590(end, e).method_1031(0.0, sin(t * PI) * 0.35, 0.0)
    }

    private fun render(context: WorldRenderContext) {
        if (flights.isEmpty()) return
        val mc = class_310.method_1551()
        val level = mc.field_1687 ?: return
        val buffers = context.consumers() ?: return
        val pose = context.matrixStack()
        val camera = context.camera().method_19326()
        val partial = context.tickDelta()
        for (f in flights) {
            // Delayed flights stay invisible until their start tick.
            if (ticks < f.start) continue
            val at = where(f, partial) ?: continue
            val age = ticks - f.start + partial
            pose.method_22903()
            pose.method_22904(at.field_1352 - camera.field_1352, at.field_1351 - camera.field_1351, at.field_1350 - camera.field_1350)
            pose.method_22907(class_7833.field_40716.rotation(age * f.spin))
            if (f.mode == 1) {
                // Mode 1: turned a quarter and trembling slightly.
                pose.method_22907(class_7833.field_40714.rotationDegrees(90.0f))
                pose.method_22904(sin(age * 3.1) * 0.01, 0.0, cos(age * 2.7) * 0.01)
            } else {
                // In flight: rock from side to side.
                pose.method_22907(class_7833.field_40718.rotationDegrees(sin(age * 0.2f) * 12.0f))
            }
            // Beating flights pulse in size.
            val throb = if (f.beat) 1.0f + 0.16f * abs(sin(age * 0.42f)).pow(8.0f) else 1.0f
            val size = 0.55f * throb
            pose.method_22905(size, size, size)
            // Light is sampled at the block containing the item's current position.
            val light = class_761.method_23794(level, class_2338.method_49638(at))
            mc.method_1480().method_23178(f.stack, class_811.field_4319, light, class_4608.field_21444, pose, buffers, level, 0)
            pose.method_22909()
        }
    }
}
