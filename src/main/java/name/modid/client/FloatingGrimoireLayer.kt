/*
 * Draws a player's held grimoire in front of the body, but only when GrimoireItem.hold returns 3
 * for it. Each call first rejects the player on four state checks, then takes the first qualifying
 * stack from either hand. It moves the pose stack into the space of the parent model's field_3391
 * part and hands the stack to the item renderer. GrimoireRenderer.floating is true only for the
 * length of that single render call.
 */
package name.modid.client

import name.modid.witch.GrimoireItem

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1268
import net.minecraft.class_310
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_591
import net.minecraft.class_742
import net.minecraft.class_7833
import net.minecraft.class_811

/** Renders a held grimoire in hold mode 3 floating in front of the player's body. */
@Environment(EnvType.CLIENT)
class FloatingGrimoireLayer(parent: class_3883<class_742, class_591<class_742>>) :
    class_3887<class_742, class_591<class_742>>(parent) {

    override fun method_4199(
        poseStack: class_4587, buffer: class_4597, light: Int, player: class_742,
        limbSwing: Float, limbSwingAmount: Float, partialTick: Float,
        ageInTicks: Float, netHeadYaw: Float, headPitch: Float,
    ) {
        if (player.method_5767() || player.method_5681()) return
        if (player.method_6128() || player.method_6113()) return

        // Hands are tried in class_1268.values() order, so if both hands qualify, the first one
        // wins. If neither qualifies, the method returns before method_22903, so the pose stack is
        // never touched.
        val stack = class_1268.values()
            .map { player.method_5998(it) }
            .firstOrNull { it.method_7909() is GrimoireItem && GrimoireItem.hold(it) == 3 }
            ?: return

        poseStack.method_22903()
        method_17165().field_3391.method_22703(poseStack)
        // This offset is applied after the field_3391 transform, so it is measured from that part
        // and not from the player's origin.
        poseStack.method_22904(0.0, 0.3, -0.74)
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(180.0f))
        GrimoireRenderer.floating = true
        // The finally block clears the flag even if the item render throws, so later draws never
        // see floating left set to true.
        try {
            class_310.method_1551().method_1480().method_23177(
                player, stack, class_811.field_4315, false,
                poseStack, buffer, player.method_37908(), light,
                class_4608.field_21444, player.method_5628(),
            )
        } finally {
            GrimoireRenderer.floating = false
        }
        poseStack.method_22909()
    }
}
