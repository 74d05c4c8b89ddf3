/*
 * Stores an altar's laid blade stack and ash flag, and reports readiness and the next step.
 * changed() saves the data and pushes a block update. The data is written to and read from a tag,
 * and the same tag travels to clients in the initial chunk data and the update packet. A looping
 * candle flicker animation runs through GeckoLib.
 */
package name.modid.block

import name.modid.item.ModItems
import net.minecraft.class_1799
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2586
import net.minecraft.class_2596
import net.minecraft.class_2602
import net.minecraft.class_2622
import net.minecraft.class_2680
import software.bernie.geckolib.animatable.GeoBlockEntity
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache
import software.bernie.geckolib.core.animation.AnimatableManager
import software.bernie.geckolib.core.animation.AnimationController
import software.bernie.geckolib.core.animation.RawAnimation
import software.bernie.geckolib.util.GeckoLibUtil

class AltarBlockEntity(pos: class_2338, state: class_2680) :
    class_2586(ModBlocks.ALTAR_ENTITY, pos, state), GeoBlockEntity {

    /**
     * One animation cache per altar instance, handed back by getAnimatableInstanceCache.
     */
    private val cache = GeckoLibUtil.createInstanceCache(this)

    /** What the witch has laid on the stone. */
    var blade: class_1799 = class_1799.field_8037
    /**
     * Counts toward ready() only while the blade is a silver dagger.
     */
    var ash = false

    /** Ready to be bound: ash poured, silver dagger laid. */
    fun ready(): Boolean = ash && blade.method_31574(ModItems.SILVER_DAGGER)

    /** What still waits to be done, as a message key. */
    fun wants(): String = when {
        // Any other blade, such as the ash dagger left by a binding, means altar_done. A silver
        // dagger reads as altar_blade_laid whether or not ash is poured.
        blade.method_7960() -> "altar_empty"
        !blade.method_31574(ModItems.SILVER_DAGGER) -> "altar_done"
        else -> "altar_blade_laid"
    }

    fun changed() {
        method_5431()
        // field_11863 is null until the entity has a level. The old and new state passed are the
        // same, with flags 3, so the block itself stays unchanged.
        field_11863?.method_8413(field_11867, method_11010(), method_11010(), 3)
    }

    override fun registerControllers(controllers: AnimatableManager.ControllerRegistrar) {
        // The "candles" controller, with transition 0, loops FLICKER for as long as it runs.
        controllers.add(AnimationController(this, "candles", 0) { state ->
            state.setAndContinue(FLICKER)
        })
    }

    override fun getAnimatableInstanceCache(): AnimatableInstanceCache = cache

    override fun method_11007(tag: class_2487) {
        super.method_11007(tag)
        // An empty blade writes no key, and method_11014 reads a missing key back as the empty
        // stack.
        if (!blade.method_7960()) tag.method_10566("Blade", blade.method_7953(class_2487()))
        tag.method_10556("Ash", ash)
    }

    override fun method_11014(tag: class_2487) {
        super.method_11014(tag)
        blade = if (tag.method_10545("Blade")) class_1799.method_7915(tag.method_10562("Blade")) else class_1799.field_8037
        ash = tag.method_10577("Ash")
    }

    /**
     * The full saved tag goes into chunk data, so clients see the blade and ash as soon as the
     * altar loads.
     */
    override fun method_16887(): class_2487 = method_38244()

    override fun method_38235(): class_2596<class_2602> =
        class_2622.method_38585(this)

    companion object {
        private val FLICKER: RawAnimation = RawAnimation.begin().thenLoop("animation.altar.flicker")
    }
}
