/*
 * Draws the Daylight and Lunar ring models on a player's arm. In third person the trinket render
 * callback picks the arm from the slot and draws the ring held in that stack. In first person,
 * renderFirstPerson scans all trinket slots through ringArms, once for each ring type, and may
 * draw both rings on one arm. draw attaches the pose to the arm, moves it to a fixed finger
 * offset, rotates and scales it, and hands off to the matching item renderer; the push and pop
 * keep every change local.
 */
package name.modid.client

import dev.emi.trinkets.api.SlotReference
import dev.emi.trinkets.api.TrinketsApi
import dev.emi.trinkets.api.client.TrinketRenderer

import name.modid.item.DaylightRingItem
import name.modid.item.ModItems
import name.modid.werewolf.Werewolves

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1007
import net.minecraft.class_1306
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_583
import net.minecraft.class_591
import net.minecraft.class_630
import net.minecraft.class_742
import net.minecraft.class_811

import org.joml.Matrix3f
import org.joml.Quaternionf

/**
 * Renders the Daylight and Lunar rings on player arms, in third and first person.
 */
@Environment(EnvType.CLIENT)
object DaylightRingRenderer : TrinketRenderer {
    /**
     * Built on first use instead of at object initialisation, then reused for every draw.
     */
    private val LUNAR_RING: class_1799 by lazy { class_1799(Werewolves.LUNAR_RING) }

    private val DAYLIGHT_RING: class_1799 by lazy { class_1799(ModItems.DAYLIGHT_RING) }

    override fun render(
        stack: class_1799,
        slotReference: SlotReference,
        contextModel: class_583<out class_1309>,
        poseStack: class_4587,
        buffer: class_4597,
        light: Int,
        entity: class_1309,
        limbAngle: Float,
        limbDistance: Float,
        tickDelta: Float,
        animationProgress: Float,
        headYaw: Float,
        headPitch: Float,
    ) {
        // Only class_742 entities are drawn; their model-type string, compared with "slim", sets
        // the arm width.
        if (entity !is class_742) return
        val humanoid = contextModel as? class_591<*> ?: return
        val side = DaylightRingItem.armFor(slotReference, entity)
        // The field_6183 side uses the field_3401 part, and any other side uses field_27433.
        val arm = if (side == class_1306.field_6183) humanoid.field_3401 else humanoid.field_27433
        draw(
            poseStack,
            buffer,
            light,
            arm,
            side,
            entity.method_3121() == "slim",
            false,
            stack.method_31574(Werewolves.LUNAR_RING)
        )
    }

    /**
     * Draws the equipped Daylight and Lunar rings on the given first-person arm.
     */
    @JvmStatic
    fun renderFirstPerson(
        renderer: class_1007,
        poseStack: class_4587,
        buffer: class_4597,
        light: Int,
        player: class_742,
        arm: class_630,
    ) {
        val model = renderer.method_4038()
        // The side comes from an identity test against the model's field_3401 part; any other part
        // is treated as field_6182.
        val side = if (arm === model.field_3401) class_1306.field_6183 else class_1306.field_6182
        // The two checks are independent, so an arm holding both rings gets both drawn at the same
        // spot.
        if (side in ringArms(player, ModItems.DAYLIGHT_RING)) {
            draw(
                poseStack,
                buffer,
                light,
                arm,
                side,
                player.method_3121() == "slim",
                false,
                false
            )
        }
        if (side in ringArms(player, Werewolves.LUNAR_RING)) {
            draw(
                poseStack,
                buffer,
                light,
                arm,
                side,
                player.method_3121() == "slim",
                false,
                true
            )
        }
    }

    /**
     * @param bold draws the ring at the larger scale.
     * @param lunar draws the Lunar Ring instead of the Daylight Ring.
     */
    @JvmStatic
    @JvmOverloads
    fun draw(
        poseStack: class_4587,
        buffer: class_4597,
        light: Int,
        arm: class_630,
        side: class_1306,
        slim: Boolean,
        bold: Boolean = false,
        lunar: Boolean = false,
    ) {
        // Adding half the arm width centres the ring: the field_6183 side gives -1 (wide) or -0.5
        // (slim), and the other side gives 1 or 0.5, all in 1/16 units.
        val xStart = when {
            side == class_1306.field_6183 && slim -> -2f
            side == class_1306.field_6183 -> -3f
            else -> -1f
        }
        val armWidth = if (slim) 3f else 4f
        val scale = if (bold) BOLD_SCALE else SCALE
        poseStack.method_22903()
        // The arm transform comes first, so every later offset follows the arm's pose.
        arm.method_22703(poseStack)
        poseStack.method_46416((xStart + armWidth / 2f) / 16f, FINGER_Y / 16f, FINGER_Z / 16f)
        // Fixed rotation whose matrix entries are all 0 or ±1, one per row and column, which is
        // the orthonormal input setFromNormalized expects.
        poseStack.method_22907(Quaternionf().setFromNormalized(Matrix3f(0f, 1f, 0f, 0f, 0f, -1f, -1f, 0f, 0f)))
        poseStack.method_22905(scale, scale, scale)
        // This comes after the scale, so it is in item-model units: -0.5 centres the model's unit
        // box in x and z.
        poseStack.method_46416(-0.5f, -0.39375f, -0.5f)
        if (lunar) {
            LunarRingItemRenderer.render(
                LUNAR_RING,
                class_811.field_4315,
                poseStack,
                buffer,
                light,
                class_4608.field_21444
            )
        } else {
            DaylightRingItemRenderer.render(
                DAYLIGHT_RING,
                class_811.field_4315,
                poseStack,
                buffer,
                light,
                class_4608.field_21444
            )
        }
        poseStack.method_22909()
    }

    /**
     * Returns every arm that holds the ring; duplicate slots on one arm collapse in the set, and a
     * player without a trinket component gets an empty set.
     */
    private fun ringArms(player: class_1657, ring: class_1792): Set<class_1306> {
        val arms = HashSet<class_1306>()
        TrinketsApi.getTrinketComponent(player).ifPresent { component ->
            component.forEach { slot, stack ->
                if (stack.method_31574(ring)) arms.add(DaylightRingItem.armFor(slot, player))
            }
        }
        return arms
    }

    private const val SCALE = 0.22f
    private const val BOLD_SCALE = 0.30f
    /**
     * Finger offsets in 1/16 units, divided by 16 when applied in draw.
     */
    private const val FINGER_Y = 8.9f
    private const val FINGER_Z = -1.75f
}
