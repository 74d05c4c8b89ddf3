/*
 * Stores one Cure stack and an open flag for the box, saves them under the Cure and Shut keys and
 * sends them to clients through update packets. When a client loads data whose open flag differs
 * from the one it held, it records the level time in swungAt. lid() then turns the time since that
 * moment into an eased 0 to 1 lid value for rendering. The GeckoLib cache makes the entity
 * animatable, with no controllers registered.
 */
package name.modid.block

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
import software.bernie.geckolib.util.GeckoLibUtil

/**
 * Holds the stored Cure and whether the lid is open; on the client the lid
 * eases over 10 ticks each time that state changes.
 */
class CureBoxBlockEntity(pos: class_2338, state: class_2680) :
    class_2586(ModBlocks.CURE_BOX_ENTITY, pos, state), GeoBlockEntity {

    private val cache = GeckoLibUtil.createInstanceCache(this)

    var cure: class_1799 = class_1799.field_8037

    /**
     * CureBoxBlock changes this flag and must call changed() afterwards to save and sync it.
     */
    var open = true

    /** 0 = shut, 1 = open, eased after the last swing. */
    fun lid(partialTick: Float): Float {
        // Counts ticks since the last swing over a 10-tick span. With no level the time counts as
        // 0, and the initial swungAt of -100 puts a fresh entity far past the end of the span, so
        // it shows the settled position.
        val t = ((field_11863?.method_8510() ?: 0L) - swungAt + partialTick) / 10f
        // Example: 5 ticks after a swing t is 0.5, which gives e = 1 - 0.25 = 0.75.
        val e = 1f - (1f - t.coerceIn(0f, 1f)).let { it * it } // ease-out quad
        // An opening swing rises toward 1, and a shutting swing runs the same curve downward,
        // giving 0.25 at that same point.
        return if (open) e else 1f - e
    }

    /**
     * Only set on the client, in method_11014; the server never moves it.
     */
    private var swungAt = -100L

    fun changed() {
        method_5431()
        field_11863?.method_8413(method_11016(), method_11010(), method_11010(), 3)
    }

    override fun method_11007(tag: class_2487) {
        super.method_11007(tag)
        // An empty Cure writes no key, and reading a tag without one resets cure to empty.
        if (!cure.method_7960()) tag.method_10566("Cure", cure.method_7953(class_2487()))
        tag.method_10556("Shut", !open) // store shut so a fresh box defaults to open
    }

    override fun method_11014(tag: class_2487) {
        super.method_11014(tag)
        cure = if (tag.method_10545("Cure")) class_1799.method_7915(tag.method_10562("Cure")) else class_1799.field_8037
        val wasOpen = open
        open = !tag.method_10577("Shut")
        field_11863?.let {
            // Only an actual change seen on the client restarts the swing, so resent data with the
            // same flag doesn't replay the animation; with no level set yet, nothing is recorded.
            if (it.field_9236 && wasOpen != open) swungAt = it.method_8510()
        }
    }

    override fun method_38235(): class_2596<class_2602> =
        class_2622.method_38585(this)

    override fun method_16887(): class_2487 =
        method_38244().also { it.method_10556("Synced", true) }

    override fun registerControllers(controllers: AnimatableManager.ControllerRegistrar) {
    }

    override fun getAnimatableInstanceCache(): AnimatableInstanceCache = cache
}
