/*
 * Tracks which entities are petrified on the client, keyed by entity id and timed by a private
 * tick counter rather than the world clock. The packet receiver sets or clears each entry, and the
 * end-of-tick hook advances the counter and drops expired entries. Input code calls still to
 * freeze the local player, and renderers ask typeOf or typeFor for a stone render type, getting
 * null when the entity is not stone or the shader is not loaded.
 */
package name.modid.client

import ladysnake.satin.api.managed.ManagedCoreShader
import ladysnake.satin.api.managed.ShaderEffectManager
import name.modid.TvdVampires
import name.modid.witch.Petrify
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_290
import net.minecraft.class_310
import net.minecraft.class_744
import net.minecraft.class_922

@Environment(EnvType.CLIENT)
object StoneRender {
    private val shader: ManagedCoreShader = ShaderEffectManager.getInstance()
        .manageCoreShader(TvdVampires.id("stone"), class_290.field_1580)

    private val stones = HashMap<Int, Long>()    // entity id -> client tick at which the stone ends
    private var ticks = 0L

    fun register() {
        ClientPlayNetworking.registerGlobalReceiver(Petrify.PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            val left = buf.method_10816()
            // Deferred onto the client thread so the map and the tick counter are only touched
            // there, alongside the tick hook and the render queries.
            client.execute {
                if (left <= 0) {
                    stones.remove(id)
                } else {
                    // Example: at ticks 100 with left 40, the entry expires at 140 and is removed
                    // at the end of the tick that raises the counter to 140.
                    stones[id] = ticks + left
                }
            }
        }

        ClientTickEvents.END_CLIENT_TICK.register { mc ->
            ticks++
            if (mc.field_1687 == null) {
                // With no world loaded every entry is dropped, so none carries over into a later
                // world.
                stones.clear()
            } else {
                // The counter is raised before this check, so an entry set to ticks plus left
                // lasts exactly left ticks.
                stones.values.removeIf { it <= ticks }
            }
        }
    }

    @JvmStatic
    fun isStone(entity: class_1297?): Boolean = entity != null && stones.containsKey(entity.method_5628())

    @JvmStatic
    fun localStone(): Boolean = isStone(class_310.method_1551().field_1724)

    /** A petrified local player gets no movement input. */
    @JvmStatic
    fun still(input: class_744) {
        if (!localStone()) return

        input.field_3905 = 0.0f
        input.field_3907 = 0.0f
        input.field_3910 = false
        input.field_3909 = false
        input.field_3908 = false
        input.field_3906 = false
        input.field_3904 = false
        input.field_3903 = false
    }

    @JvmStatic
    fun typeOf(entity: class_1297, texture: class_2960): class_1921? =
        if (isStone(entity) && shader.program != null) TvdRenderTypes.stone(texture) { shader.program } else null

    @JvmStatic
    fun typeFor(renderer: class_922<*, *>, entity: class_1309): class_1921? {
        // Either case returns null, and the caller then keeps its usual render type.
        if (!isStone(entity) || shader.program == null) return null
        // The cast to a concrete entity type is what allows method_3931 to be called with this
        // entity.
        val texture = @Suppress("UNCHECKED_CAST") (renderer as class_922<class_1309, *>).method_3931(entity)
        return TvdRenderTypes.stone(texture) { shader.program }
    }
}
