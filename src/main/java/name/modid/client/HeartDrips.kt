/*
 * Spawns coloured drip particles from hearts held by nearby players, and lets HeartItem ask
 * whether a stack is being held. register installs held as HeartItem.held and runs tick at the end
 * of every client tick. tick filters players and hands, turns a heart's age into a drip interval,
 * and gets the spawn point from handPosition for first or third person.
 */
package name.modid.client

import kotlin.math.cos
import kotlin.math.sin
import name.modid.item.HeartItem
import name.modid.item.ModItems
import name.modid.vampire.BloodParticleOptions
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.minecraft.class_1268
import net.minecraft.class_1306
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_243
import net.minecraft.class_310

@Environment(EnvType.CLIENT)
object HeartDrips {
    fun register() {
        HeartItem.isHeld = { stack -> held(stack) }
        ClientTickEvents.END_CLIENT_TICK.register(::tick)
    }

    private fun held(stack: class_1799): Boolean {
        val level = class_310.method_1551().field_1687
        // Compares by identity, so only this exact stack instance counts, not an equal copy. With
        // no level it returns false.
        return level?.method_18456()?.any { it.method_6047() === stack || it.method_6079() === stack } == true
    }

    private fun tick(mc: class_310) {
        val level = mc.field_1687 ?: return
        if (mc.method_1493()) return
        val now = level.method_8510()
        val camera = mc.field_1773.method_19418().method_19326()
        for (player in level.method_18456()) {
            if (player.method_5767()) continue
            if (player.method_5707(camera) > 48.0 * 48.0) continue
            for (hand in class_1268.entries) {
                val stack = player.method_5998(hand)
                val heart = stack.method_7909() as? HeartItem ?: continue
                val age = HeartItem.age(stack, now)
                if (age >= 2400L) continue
                // Older hearts drip less often. Age 0 gives an interval of 3, age 1200 gives 3 +
                // 20*1200/2400 = 13, and age 2399 gives 22. From 2400 on there are no drips.
                val every = 3 + (20 * age / 2400L).toInt()
                // Adding the entity id and hand.ordinal * 7 shifts the phase, so different players
                // and both hands rarely drip on the same tick.
                if ((now + player.method_5628() + hand.ordinal * 7) % every != 0L) continue
                val firstPerson = player === mc.field_1724 && mc.field_1690.method_31044().method_31034()
                val at = handPosition(mc, player, hand)
                val colour = when (heart) {
                    ModItems.VAMPIRE_HEART -> 0x3A0408
                    ModItems.ENDER_HEART -> 0x40104A
                    ModItems.CREEPER_HEART -> 0x2E5A22
                    ModItems.ROTTEN_HEART -> 0x3A2A14
                    else -> 0x8A0A12
                }
                // Size ranges from 1.3 to 1.8. First-person drips shrink to 55 percent and pass 2
                // instead of 0. Both x and z are shifted by up to 0.04 either way.
                val size = 1.3f + level.field_9229.method_43057() * 0.5f
                level.method_8406(
                    BloodParticleOptions(colour, if (firstPerson) 2 else 0, if (firstPerson) size * 0.55f else size),
                    at.field_1352 + (level.field_9229.method_43058() - 0.5) * 0.08,
                    at.field_1351,
                    at.field_1350 + (level.field_9229.method_43058() - 0.5) * 0.08,
                    0.0, 0.0, 0.0
                )
            }
        }
    }

    private fun handPosition(mc: class_310, player: class_1657, hand: class_1268): class_243 {
        // The off hand takes the opposite of method_6068, so side is +1 when the hand is on the
        // field_6183 side and -1 otherwise.
        val arm = if (hand === class_1268.field_5808) player.method_6068() else player.method_6068().method_5928()
        val side = if (arm === class_1306.field_6183) 1.0 else -1.0
        // In first person the point is placed from the camera: 0.5 along the look vector, 0.10 to
        // the side and 0.24 down.
        if (player === mc.field_1724 && mc.field_1690.method_31044().method_31034()) {
            val camera = mc.field_1773.method_19418()
            val look = class_243(camera.method_19335())
            val up = class_243(camera.method_19336())
            val left = class_243(camera.method_35689())
            return camera.method_19326()
                .method_1019(look.method_1021(0.5))
                .method_1019(left.method_1021(-0.10 * side))
                .method_1019(up.method_1021(-0.24))
        }
        val yaw = Math.toRadians(player.field_6283.toDouble())
        // At yaw 0, forward is (0,0,1) and right is (-1,0,0). The hand point sits 0.16 forward,
        // 0.38 to the side, and 0.5 or 0.62 up, depending on method_18276.
        val forward = class_243(-sin(yaw), 0.0, cos(yaw))
        val right = class_243(-cos(yaw), 0.0, -sin(yaw))
        val height = if (player.method_18276()) 0.5 else 0.62
        return player.method_19538()
            .method_1019(forward.method_1021(0.16))
            .method_1019(right.method_1021(0.38 * side))
            .method_1031(0.0, height, 0.0)
    }
}
