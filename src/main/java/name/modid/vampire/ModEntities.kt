/*
 * Registers three entity types, all in the class_1311.field_17715 category, under ids from
 * TvdVampires.id: severed_head, daggered_body and body. The registrations run in the object's
 * initializer, so register() must be called before the types are used. Each builder's method_5905
 * receives the same string as the id path.
 */
package name.modid.vampire

import name.modid.TvdVampires
import name.modid.spirit.BodyEntity

import net.minecraft.class_1299
import net.minecraft.class_1311
import net.minecraft.class_2378
import net.minecraft.class_7923

object ModEntities {

    val SEVERED_HEAD: class_1299<SeveredHead> = class_2378.method_10230(
        class_7923.field_41177,
        TvdVampires.id("severed_head"),
        class_1299.class_1300.method_5903<SeveredHead>({ type, world -> SeveredHead(type, world) }, class_1311.field_17715)
            .method_17687(0.45f, 0.45f)
            .method_27299(8)
            .method_27300(2)
            .method_5905("severed_head")
    )

    val DAGGERED_BODY: class_1299<DaggeredBody> = class_2378.method_10230(
        class_7923.field_41177,
        TvdVampires.id("daggered_body"),
        class_1299.class_1300.method_5903<DaggeredBody>({ type, world -> DaggeredBody(type, world) }, class_1311.field_17715)
            .method_17687(1.6f, 0.4f)
            .method_27299(10)
            .method_19947()
            .method_5905("daggered_body")
    )

    val BODY: class_1299<BodyEntity> = class_2378.method_10230(
        class_7923.field_41177,
        TvdVampires.id("body"),
        class_1299.class_1300
            .method_5903<BodyEntity>(::BodyEntity, class_1311.field_17715)
            .method_17687(0.9f, 0.6f)
            .method_27299(10)
            .method_5905("body")
    )

    /**
     * The empty body only triggers the object's initialization, and later calls do nothing more.
     */
    fun register() = Unit
}
