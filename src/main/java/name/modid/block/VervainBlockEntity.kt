/*
 * Tracks a plant's planting tick and a boost, and turns the time elapsed since then into a stage
 * from 0 to 3. The planting tick is fixed by the first of method_31662 (off the side where
 * field_9236 is true) or stage. method_11007 and method_11014 keep both values in the tag.
 */
package name.modid.block

import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2586
import net.minecraft.class_2680

/**
 * Records when its plant was set; growth is measured from that tick.
 */
class VervainBlockEntity(pos: class_2338, state: class_2680) :
    class_2586(ModBlocks.VERVAIN_ENTITY, pos, state) {

    /** -1 until known; set when the entity joins a server level or is first asked for its stage. */
    var plantedAt = -1L

    /** Extra ticks added on top of the time elapsed since planting. */
    var boost = 0L

    /** Growth stage 0..3. */
    fun stage(now: Long): Int {
        if (plantedAt < 0L) {
            plantedAt = now
            method_5431()
        }
        // The boost counts as extra elapsed ticks. For example, reaching half of growTicks gives
        // 0.5 × 3 = 1.5, which is stage 1. Stage 3 is reached only once the full growTicks have
        // passed. If now is before plantedAt, the value clamps to 0.
        val grown = (now - plantedAt + boost).toDouble() / VervainBlock.growTicks()
        return (grown * 3).toInt().coerceIn(0, 3)
    }

    override fun method_31662(level: class_1937) {
        super.method_31662(level)
        if (plantedAt < 0L && !level.field_9236) {
            plantedAt = level.method_8510()
            method_5431()
        }
    }

    override fun method_11007(tag: class_2487) {
        super.method_11007(tag)
        tag.method_10544("PlantedAt", plantedAt)
        tag.method_10544("Boost", boost)
    }

    override fun method_11014(tag: class_2487) {
        super.method_11014(tag)
        // A tag without PlantedAt restores -1, so the planting tick is set again later. Boost is
        // read without checking that it is present.
        plantedAt = if (tag.method_10545("PlantedAt")) tag.method_10537("PlantedAt") else -1L
        boost = tag.method_10537("Boost")
    }
}
