/*
 * Defines a ghost mob built on class_1634 with fixed sounds, a randomised pitch and particles
 * spawned only on the server. Its companion registers the entity type when first accessed, and
 * register() attaches class_1634's default attributes to that type.
 */
package name.modid.witch

import name.modid.TvdVampires
import net.fabricmc.fabric.api.`object`.builder.v1.entity.FabricDefaultAttributeRegistry
import net.minecraft.class_1282
import net.minecraft.class_1299
import net.minecraft.class_1311
import net.minecraft.class_1634
import net.minecraft.class_1937
import net.minecraft.class_2378
import net.minecraft.class_2398
import net.minecraft.class_3218
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_7923

/** Fire-immune ghost mob that trails particles on the server. */
class DarkGhost(type: class_1299<out class_1634>, level: class_1937) : class_1634(type, level) {
    override fun method_5994(): class_3414 = class_3417.field_23060
    override fun method_6011(source: class_1282): class_3414 = class_3417.field_15149
    override fun method_6002(): class_3414 = class_3417.field_23060
    /**
     * The pitch is 0.5 plus 0.2 times a random float from field_5974.
     */
    override fun method_6017(): Float = 0.5f + field_5974.method_43057() * 0.2f

    override fun method_5773() {
        super.method_5773()
        // Runs only on the server side, when field_6012 is a multiple of 4. The cast relies on
        // non-client worlds being class_3218. The first particle type is chosen when nextInt(4) is
        // 0, a one-in-four chance. The call spawns one particle at half a block up, with spreads
        // 0.2, 0.4 and 0.2.
        if (!method_37908().field_9236 && field_6012 % 4 == 0) {
            (method_37908() as class_3218).method_14199(
                if (field_5974.method_43048(4) == 0) class_2398.field_23114 else class_2398.field_11251,
                method_23317(), method_23323(0.5), method_23321(), 1, 0.2, 0.4, 0.2, 0.0
            )
        }
    }

    companion object {
        /**
         * Registration happens when the companion is initialised. The hitbox is 0.6 wide and 1.8
         * tall.
         */
        val TYPE: class_1299<DarkGhost> = class_2378.method_10230(
            class_7923.field_41177, TvdVampires.id("dark_ghost"),
            class_1299.class_1300.method_5903(::DarkGhost, class_1311.field_6302)
                .method_17687(0.6f, 1.8f).method_19947().method_27299(8).method_5905("dark_ghost")
        )

        /**
         * Call this once at startup. Referencing TYPE here also forces the type to register.
         */
        fun register() {
            FabricDefaultAttributeRegistry.register(TYPE, class_1634.method_26925())
        }
    }
}
