/*
 * Builds a dust trail by sampling points along the horizontal line between two positions, dropping
 * each point onto nearby ground. It stores the trail with an expiry tick and sends the points to
 * players near the start. A tick handler counts server ticks and discards expired trails, so
 * register must be called for expiry to happen.
 */
package name.modid.item

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_2540
import net.minecraft.class_2902
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.server.MinecraftServer

import name.modid.TvdVampires
import name.modid.config.TvdConfig

/**
 * Essence dust trails: the server keeps each trail until it expires and sends
 * its points to nearby players.
 */
object EssenceTrails {
    private class Trail(
        val level: class_3218,
        val points: List<class_243>,
        val red: Boolean,
        val until: Int,
    )

    private val trails = mutableListOf<Trail>()
    /**
     * Server ticks counted since register; trail expiry is measured against this counter.
     */
    private var ticks = 0

    /** Register the per-tick expiry. */
    fun register() = ServerTickEvents.END_SERVER_TICK.register { tick(it) }

    /**
     * Searches down from just above y for an empty block over a solid one,
     * falling back to the heightmap when it is close to y.
     */
    private fun ground(level: class_3218, x: Double, y: Double, z: Double): Double {
        // The search starts three blocks above y, so it covers twelve heights from y+3 down to
        // y-8.
        val pos = class_2338.class_2339(Math.floor(x).toInt(), Math.floor(y + 3).toInt(), Math.floor(z).toInt())
        repeat(12) {
            val below = level.method_8320(pos.method_10074())
            // The first position with an empty collision shape above a non-empty one is returned
            // as that block's y.
            if (level.method_8320(pos).method_26220(level, pos).method_1110() &&
                !below.method_26220(level, pos.method_10074()).method_1110()) return pos.method_10264().toDouble()
            pos.method_10100(0, -1, 0)
        }
        val surface = level.method_8624(class_2902.class_2903.field_13203,
            Math.floor(x).toInt(), Math.floor(z).toInt()).toDouble()
        // The heightmap is used only within 20 blocks of y, so a trail doesn't jump onto a distant
        // roof or cave ceiling; otherwise y is kept.
        return surface.takeIf { Math.abs(it - y) < 20.0 } ?: y
    }

    /** Lay dust along XZ at a sample per half block for the configured time. */
    fun spray(level: class_3218, from: class_243, to: class_243, red: Boolean) {
        val flat = class_243(to.field_1352 - from.field_1352, 0.0, to.field_1350 - from.field_1350)
        val length = flat.method_1033().coerceAtMost(TvdConfig.ESSENCE_LINE.value.toDouble())
        // Nearly identical XZ positions get a +X direction, avoiding normalising a zero vector.
        val dir = if (flat.method_1027() < 1.0E-4) class_243(1.0, 0.0, 0.0) else flat.method_1029()
        val points = mutableListOf<class_243>()
        var y = from.field_1351
        var d = 1.0
        // Samples run from d=1 to the capped length in steps of 0.5: a length of 3 gives 5 points,
        // and a length under 1 gives none.
        while (d <= length) {
            val x = from.field_1352 + dir.field_1352 * d
            val z = from.field_1350 + dir.field_1350 * d
            // Each ground search starts from the previous point's height, so the trail follows
            // slopes step by step.
            y = ground(level, x, y, z)
            points += class_243(x, y + 0.15, z)
            d += 0.5
        }
        // Seconds become ticks: 2.5 seconds gives 50.
        val life = (TvdConfig.ESSENCE_SECONDS.value * 20).toInt()
        trails += Trail(level, points, red, ticks + life)
        // Packet layout: red flag, life, point count (both written with method_10804), then three
        // floats per point.
        val buf = PacketByteBufs.create().apply {
            writeBoolean(red)
            method_10804(life)
            method_10804(points.size)
            points.forEach { writeFloat(it.field_1352.toFloat()); writeFloat(it.field_1351.toFloat()); writeFloat(it.field_1350.toFloat()) }
        }
        level.method_18456().forEach { p ->
            if (p.method_19538().method_1025(from) < 160.0 * 160.0)
                // Each recipient within 160 blocks of the start gets its own copy of the buffer.
                ServerPlayNetworking.send(p, PACKET, class_2540(buf.copy()))
        }
    }

    private fun tick(server: MinecraftServer) {
        // A trail whose until equals the current count is removed on that tick.
        ticks++
        if (trails.isNotEmpty()) trails.removeIf { it.until <= ticks }
    }

    val PACKET: class_2960 = TvdVampires.id("essence_dust")
}
