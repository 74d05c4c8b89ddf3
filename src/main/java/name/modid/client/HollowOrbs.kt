/*
 * Draws pulsing orbs at the entities the server lists and hides their normal rendering. Each
 * packet replaces the whole id set, so an empty list clears it. For each listed entity, draw()
 * passes two spheres to the callback. replaces() swaps in a renderer that draws nothing.
 */
package name.modid.client

import kotlin.jvm.JvmStatic
import kotlin.math.sin

import name.modid.witch.HollowDead

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1047
import net.minecraft.class_1297
import net.minecraft.class_243
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_5617
import net.minecraft.class_897

@Environment(EnvType.CLIENT)
object HollowOrbs {
    private var ids: Set<Int> = emptySet()

    var hidden: Hidden? = null

    fun register() {
        ClientPlayNetworking.registerGlobalReceiver(HollowDead.ORB_PACKET) { client, _, buf, _ ->
            val n = buf.method_10816()
            val set = List(n) { buf.method_10816() }.toSet()
            client.execute { ids = set }
        }
    }

    fun any(): Boolean = ids.isNotEmpty()

    // 実体の高さの六割の位置に光球を描く。一人称視点の自分の分は出さない
    fun draw(partial: Float, draw: (pos: class_243, radius: Float, seed: Int) -> Unit) {
        val level = class_310.method_1551().field_1687 ?: return
        val mc = class_310.method_1551()
        for (id in ids) {
            val e = level.method_8469(id) ?: continue
            // The viewer's own entity is skipped only while method_31034() holds for the current
            // perspective.
            if (e === mc.field_1719 && mc.field_1690.method_31044().method_31034()) continue
            val at = e.method_30950(partial).method_1031(0.0, e.method_17682() * 0.6, 0.0)
            // pulse swings within ±0.08, so the inner radius runs 0.77 to 0.93 and the outer, with
            // doubled pulse, 1.54 to 1.86; id + 7 gives the outer sphere its own seed.
            val pulse = (0.08f * sin((e.field_6012 + partial) * 0.15f))
            draw(at, 0.85f + pulse, id)
            draw(at, 1.7f + pulse * 2, id + 7)
        }
    }

    // 光球になった実体そのものは描かない
    @JvmStatic
    fun replaces(entity: class_1297): class_897<*>? = if (entity.method_5628() in ids) hidden else null

    @Environment(EnvType.CLIENT)
    class Hidden(context: class_5617.class_5618) : class_897<class_1297>(context) {
        override fun method_3936(entity: class_1297, yaw: Float, partialTick: Float, poseStack: class_4587,
            buffers: class_4597, light: Int) = Unit

        override fun method_3931(entity: class_1297): class_2960 = class_1047.method_4539()
    }

}
