/*
 * Finds a nearby pool of still water around a point and shoots water jets from it at living
 * targets. near scans a box of block positions around the centre and counts matching water. It
 * keeps the closest counted block that has no fluid above it, and returns that block and the count
 * as a Body. jet uses a Body from near for its effect and sound positions. canChoke is a separate
 * check on the target.
 */
package name.modid.witch

import name.modid.config.TvdConfig
import net.minecraft.class_1309
import net.minecraft.class_1310
import net.minecraft.class_1657
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3486

object WitchWater {
    /**
     * size counts every matching block in the scanned box, whether or not it connects to surface.
     */
    class Body(val surface: class_2338, val size: Int) {
        /** Size relative to four times the minimum body size, clamped to 0.25..1. */
        val share: Float get() = (size / (TvdConfig.WATER_BODY_SIZE.value.toFloat() * 4f)).coerceIn(0.25f, 1f)
        /**
         * This point is 0.4 above surface's position and is where jet starts its effects and plays
         * the first sound.
         */
        val at: class_243 get() = class_243.method_24953(surface).method_1031(0.0, 0.4, 0.0)
    }

    /** Counts water source blocks in a box around centre (radius r, four blocks down, three up) and
     *  returns the closest one with no fluid above it, if the count reaches the configured body size. */
    fun near(level: class_3218, centre: class_243, r: Int = TvdConfig.WATER_BODY_RANGE.value): Body? {
        val origin = class_2338.method_49638(centre)
        var size = 0
        var best: class_2338? = null
        var bestDist = Double.MAX_VALUE
        val pos = class_2338.class_2339()
        // This visits (2r+1)² × 8 positions, so r = 4 means 648 fluid lookups.
        for (dx in -r..r) for (dz in -r..r) for (dy in -4..3) {
            pos.method_10103(origin.method_10263() + dx, origin.method_10264() + dy, origin.method_10260() + dz)
            val fluid = level.method_8316(pos)
            if (!fluid.method_15767(class_3486.field_15517)) continue
            if (!fluid.method_15771()) continue
            size++
            if (level.method_8316(pos.method_10084()).method_15769()) {
                val d = pos.method_10262(origin)
                // The strict comparison keeps the first block found at equal distance, in dx, dz,
                // dy loop order. pos is reused each step, so it is copied with method_10062 before
                // being stored.
                if (d < bestDist) { bestDist = d; best = pos.method_10062() }
            }
        }
        // This returns null even when size is large enough, if no counted block had open fluid
        // above it.
        val surface = best ?: return null
        return if (size >= TvdConfig.WATER_BODY_SIZE.value) Body(surface, size) else null
    }

    /** Sends a water jet from the body towards where the target is heading, with a splash and sounds. */
    fun jet(level: class_3218, body: Body, target: class_1309, thick: Float = 0.45f, ticks: Int = 12) {
        // The jet aims three ticks of velocity ahead, raised by half the target's height. A target
        // at y 64 moving 0.2 per tick along x, with height 1.8, gives an aim 0.6 further along x
        // at y 64.9.
        val aim = target.method_19538().method_1019(target.method_18798().method_1021(3.0)).method_1031(0.0, target.method_17682() * 0.5, 0.0)
        SpellFx.send(level, 23, 0x2E78E0, body.at, aim, thick, ticks, tinted = false)
        SpellFx.send(level, 9, 0x5AA0F0, body.at, radius = 1.6f, ticks = 14, tinted = false)
        level.method_43128(null, body.at.field_1352, body.at.field_1351, body.at.field_1350, class_3417.field_14737, class_3419.field_15248, 0.8f, 0.8f)
        level.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(), class_3417.field_14876, class_3419.field_15248, 0.7f, 1.1f)
    }

    /** Water breathers, undead, vampires and invulnerable players can't be choked. */
    fun canChoke(entity: class_1309): Boolean =
        !entity.method_6094()
        && entity.method_6046() != class_1310.field_6289
        && !isVampire(entity)
        && !(entity is class_1657 && entity.method_31549().field_7480)
}
