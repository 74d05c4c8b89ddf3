/*
 * Makes nearby entities look like other players or creatures on this client for a limited time. A
 * packet sets the duration and candidate UUIDs and drops earlier picks. tick() counts unpaused
 * ticks, caches a look per entity id on first sight and copies each entity's motion and pose onto
 * it. replaces() then hands back the Renderer, which draws the cached look in the entity's place.
 */
package name.modid.client

import com.mojang.authlib.GameProfile

import java.util.UUID

import kotlin.jvm.JvmStatic
import kotlin.math.min
import kotlin.math.sqrt

import name.modid.witch.WitchHollow

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1047
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1480
import net.minecraft.class_1510
import net.minecraft.class_1528
import net.minecraft.class_1531
import net.minecraft.class_1577
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_5617
import net.minecraft.class_745
import net.minecraft.class_897

@Environment(EnvType.CLIENT)
object HollowIllusions {
    // 化けられている側の目を、化け先の姿で上書きする
    private val looks = mutableMapOf<Int, class_1309>()
    /**
     * until is absolute: length 200 arriving at ticks 1000 ends the illusion once ticks reaches
     * 1200.
     */
    private var until = 0
    private var ticks = 0
    private var players: List<UUID> = emptyList()

    var renderer: Renderer? = null

    // 化け先にできるプレイヤーがいないときの候補
    private val CREATURES: List<class_1299<out class_1309>> = listOf(
        class_1299.field_6051, class_1299.field_6137, class_1299.field_6046, class_1299.field_6079,
        class_1299.field_6093, class_1299.field_6085, class_1299.field_6115, class_1299.field_6132,
        class_1299.field_6077, class_1299.field_6055, class_1299.field_17943, class_1299.field_6139,
        class_1299.field_6091, class_1299.field_6145, class_1299.field_6105, class_1299.field_6147,
        class_1299.field_6071, class_1299.field_6098, class_1299.field_30052, class_1299.field_6140,
    )

    fun register() {
        ClientPlayNetworking.registerGlobalReceiver(WitchHollow.ILLUSION_PACKET) { client, _, buf, _ ->
            val length = buf.method_10816()
            val n = buf.method_10816()
            val who = List(n) { buf.method_10790() }
            client.execute {
                looks.clear()
                players = who
                until = ticks + length
            }
        }
    }

    private fun fits(entity: class_1297): Boolean =
        entity is class_1309 && entity !is class_1528
                && entity !is class_1510 && entity !is class_1480
                && entity !is class_1577 && entity !is class_1531

    fun tick(mc: class_310) {
        val level = mc.field_1687 ?: run {
            looks.clear(); return
        }
        val me = mc.field_1724 ?: run {
            looks.clear(); return
        }
        // 一時停止中は何も進めない
        if (mc.method_1493()) return

        ticks++
        if (ticks >= until) {
            looks.clear()
            return
        }

        for (e in level.method_18112()) {
            if (e === me || !fits(e) || e.method_5858(me) > 64.0 * 64.0) continue
            val who = e as class_1309
            // A null from lookFor caches the entity itself, marking it undisguised until looks is
            // next cleared.
            val look = looks.getOrPut(who.method_5628()) { lookFor(mc, who) ?: who }
            if (look === who) continue
            follow(look, who)
        }
        // Ids that no longer resolve, or whose method_5805() is not true, are dropped so the map
        // does not keep departed entities.
        looks.keys.removeIf { level.method_8469(it)?.method_5805() != true }
    }

    private fun lookFor(mc: class_310, who: class_1309): class_1309? {
        val level = mc.field_1687 ?: return null
        // Masking keeps seed non-negative, so the modulo below never goes negative and the same id
        // always gets the same pick.
        val seed = ((who.method_5628() * 2654435761L) ushr 8).toInt() and Int.MAX_VALUE
        // Excludes the disguised entity and the viewer, so nobody looks like themselves; three
        // others with seed 7 give others[1].
        val others = players.filter { it != who.method_5667() && it != mc.field_1724?.method_5667() }
        if (others.isNotEmpty()) {
            val id = others[seed % others.size]
            val profile = mc.method_1562()?.method_2871(id)?.method_2966() ?: GameProfile(id, "?")
            return class_745(level, profile).apply { method_5665(null) }
        }
        // At most one of the twenty types is filtered out, so the list is never empty.
        val type = CREATURES.filter { it != who.method_5864() }.let { it[seed % it.size] }
        return type.method_5883(level)?.apply { method_5665(null) }
    }

    // 動きを丸ごと写す
    private fun follow(look: class_1309, who: class_1309) {
        // This is the horizontal step against field_6014 and field_5969, scaled by 4 and capped at
        // 1 below, so 0.1 gives 0.4 and 0.3 gives 1.
        val moved = sqrt((who.method_23317() - who.field_6014) * (who.method_23317() - who.field_6014) + (who.method_23321() - who.field_5969) * (who.method_23321() - who.field_5969)).toFloat()
        look.field_6014 = who.field_6014; look.field_6036 = who.field_6036; look.field_5969 = who.field_5969
        look.field_6038 = who.field_6038; look.field_5971 = who.field_5971; look.field_5989 = who.field_5989
        look.method_5814(who.method_23317(), who.method_23318(), who.method_23321())
        look.field_5982 = who.field_5982
        look.method_36456(who.method_36454())
        look.field_6004 = who.field_6004
        look.method_36457(who.method_36455())
        look.field_6220 = who.field_6220
        look.field_6283 = who.field_6283
        look.field_6259 = who.field_6259
        look.field_6241 = who.field_6241
        look.field_42108.method_48568(min(moved * 4.0f, 1f), 0.4f)
        look.method_18799(who.method_18798())
        look.field_6229 = who.field_6229
        look.field_6251 = who.field_6251
        look.field_6252 = who.field_6252
        look.field_6279 = who.field_6279
        look.field_6266 = who.field_6266
        look.field_6235 = who.field_6235
        look.field_6254 = who.field_6254
        look.method_24830(who.method_24828())
        look.method_5660(who.method_5715())
        // The look is never added to the level here, so its age counter is advanced by hand.
        look.field_6012++
    }

    @JvmStatic
    fun replaces(entity: class_1297): class_897<*>? {
        val look = looks[entity.method_5628()] ?: return null
        // A look that is the entity itself means no disguise, so normal rendering is kept.
        return if (look === entity) null else renderer
    }

    // 化け先がプレイヤーならその名前
    fun nameOf(entity: class_1297): class_2561? = (looks[entity.method_5628()] as? class_745)?.method_5477()

    @Environment(EnvType.CLIENT)
    class Renderer(context: class_5617.class_5618) : class_897<class_1297>(context) {
        init {
            field_4673 = 0.5f
        }

        override fun method_3936(entity: class_1297, yaw: Float, partialTick: Float, poseStack: class_4587,
            buffers: class_4597, light: Int) {
            // Draws nothing if the look was dropped after replaces was asked.
            val look = looks[entity.method_5628()] ?: return
            @Suppress("UNCHECKED_CAST")
            val lookRenderer = class_310.method_1551().method_1561().method_3953(look) as class_897<class_1309>
            lookRenderer.method_3936(look, yaw, partialTick, poseStack, buffers, light)
        }

        override fun method_3931(entity: class_1297): class_2960 = class_1047.method_4539()
    }

}
