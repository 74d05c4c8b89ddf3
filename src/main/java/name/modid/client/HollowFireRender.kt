/*
 * Tracks which entity ids the server has flagged with hollow fire and swaps the fire sprite for
 * them. A packet receiver adds or removes ids from a shared set on the client thread. burningBlue
 * checks that set together with method_5809(), and sprite and screenSprite use it to take a hollow
 * fire sprite from the atlas in place of the material's own.
 */
package name.modid.client

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import name.modid.TvdVampires
import name.modid.witch.HollowFire

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1058
import net.minecraft.class_1088
import net.minecraft.class_1297
import net.minecraft.class_1723
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_4730

@Environment(EnvType.CLIENT)
object HollowFireRender {
    private val burning = mutableSetOf<Int>()

    @JvmField
    var current: class_1297? = null

    // 青い炎で使うスプライト
    private val FIRE_0 = TvdVampires.id("block/hollow_fire_0")
    private val FIRE_1 = TvdVampires.id("block/hollow_fire_1")

    fun register() {
        ClientPlayNetworking.registerGlobalReceiver(HollowFire.BURNING_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816()
            val on = buf.readBoolean()
            client.execute {
                if (on) burning += id else burning -= id
            }
        }
    }

    fun burningBlue(entity: class_1297?): Boolean =
        entity != null && entity.method_5809() && entity.method_5628() in burning

    // 青い炎で燃えている実体なら炎のスプライトを差し替える
    @JvmStatic
    fun sprite(material: class_4730, entity: class_1297?): class_1058 {
        if (!burningBlue(entity)) return material.method_24148()
        val atlas = class_310.method_1551().method_1549(class_1723.field_21668)
        // Only class_1088.field_5397 maps to FIRE_0, and every other material gets FIRE_1.
        return atlas.apply(if (material == class_1088.field_5397) FIRE_0 else FIRE_1)
    }

    // 画面の炎は自分が青い炎で燃えているかで決める
    @JvmStatic
    fun screenSprite(material: class_4730): class_1058 =
        sprite(material, class_310.method_1551().field_1724)

    fun clear() = burning.clear()
}
