/*
 * Tracks where players' wrists are in the world, as last drawn. The Layer rides on every player
 * renderer; each time a player is drawn it takes the wrist point of both arm parts through the
 * pose stack and turns the result from view space back into world space with the camera's
 * angles and position. wrist hands out the newest record while it is at most a tick old, so a
 * player that is no longer drawn falls back to the caller's own estimate.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1306
import net.minecraft.class_1657
import net.minecraft.class_243
import net.minecraft.class_310
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_591
import net.minecraft.class_630
import net.minecraft.class_742
import net.minecraft.class_7833

import org.joml.Matrix3f
import org.joml.Vector3f
import org.joml.Vector4f

/** World positions of drawn wrists. */
@Environment(EnvType.CLIENT)
object HandPositions {

    /** A recorded wrist and the world tick it was drawn in. */
    private class Seen(val at: class_243, val tick: Long)

    /** Right wrists by entity id. */
    private val right = HashMap<Int, Seen>()
    private val left = HashMap<Int, Seen>()

    /** The wrist sits 9 of the arm's 12 pixels below the shoulder pivot. */
    private const val WRIST = 9f / 16f

    /** The newest drawn position of [player]'s wrist on [arm], or null when none is fresh. */
    fun wrist(player: class_1657, arm: class_1306): class_243? {
        val seen = (if (arm == class_1306.field_6183) right else left)[player.method_5628()] ?: return null
        val now = player.method_37908().method_8510()
        return if (now - seen.tick <= 1) seen.at else null
    }

    /** Records both wrists of [player] from its arm parts under [pose]. */
    private fun record(player: class_742, pose: class_4587, model: class_591<class_742>) {
        val mc = class_310.method_1551()
        val camera = mc.field_1773.method_19418()
        // The inverse of the view rotation: the view turns by pitch, then yaw + 180.
        val back = Matrix3f()
            .rotate(class_7833.field_40714.rotationDegrees(camera.method_19329()))
            .rotate(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180f))
            .transpose()
        val origin = camera.method_19326()
        val tick = player.method_37908().method_8510()
        for ((part, store) in listOf(model.field_3401 to right, model.field_27433 to left)) {
            store[player.method_5628()] = Seen(point(pose, part, back, origin), tick)
        }
        // Drop players that have not been drawn for a while.
        if (right.size > 64) {
            right.values.removeIf { tick - it.tick > 20 }
            left.values.removeIf { tick - it.tick > 20 }
        }
    }

    private fun point(pose: class_4587, arm: class_630, back: Matrix3f, origin: class_243): class_243 {
        pose.method_22903()
        arm.method_22703(pose)
        val v = Vector4f(0f, WRIST, 0f, 1f).mul(pose.method_23760().method_23761())
        pose.method_22909()
        val w = Vector3f(v.x, v.y, v.z).mul(back)
        return class_243(origin.field_1352 + w.x, origin.field_1351 + w.y, origin.field_1350 + w.z)
    }

    fun clear() {
        right.clear()
        left.clear()
    }

    /** Records the wrists of each player as it is drawn; draws nothing itself. */
    @Environment(EnvType.CLIENT)
    class Layer(parent: class_3883<class_742, class_591<class_742>>) :
        class_3887<class_742, class_591<class_742>>(parent) {

        override fun method_4199(
            poseStack: class_4587,
            buffer: class_4597,
            light: Int,
            entity: class_742,
            limbSwing: Float,
            limbSwingAmount: Float,
            partialTick: Float,
            ageInTicks: Float,
            netHeadYaw: Float,
            headPitch: Float,
        ) {
            record(entity, poseStack, method_17165())
        }
    }
}
