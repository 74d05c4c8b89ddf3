/*
 * Poses a player's arm model while they hold an open Grimoire, and records how far each arm was
 * raised. pose clears both raise fields first, then returns early when busy, for non-players and
 * in the skipped states. Otherwise it checks every hand and, for each Grimoire with a nonzero
 * hold, sets the chosen arm's angles from raise and the hold. GrimoireRenderer.hand reads
 * rightRaise and leftRaise, so it sees whatever the most recent pose call left there.
 */
package name.modid.client

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import kotlin.math.sin

import name.modid.witch.GrimoireItem

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1268
import net.minecraft.class_1306
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_572

/**
 * Raises the player's arm while a Grimoire is held open.
 */
@Environment(EnvType.CLIENT)
object GrimoirePoses {

    /**
     * How far each arm was raised this frame, read back by the renderer so it
     * can counter-rotate the book in a third-person hand.
     */
    @JvmField
    var rightRaise: Float = 0f

    /**
     * Mirror of rightRaise for the left arm; it stays 0 when no Grimoire raises that arm.
     */
    @JvmField
    var leftRaise: Float = 0f

    /**
     * Arm pitch for each hold.
     */
    fun raise(hold: Int): Float = when (hold) {
        // Negative values lift the arm, and hold 2 lifts it highest; any other hold gives 0.
        1 -> -0.9f
        2 -> -1.2f
        3 -> -0.8f
        else -> 0f
    }

    @JvmStatic
    fun pose(model: class_572<*>, entity: class_1309, ageInTicks: Float, busy: Boolean) {
        // Cleared on every call, so a frame that takes any early return reports no raise, and the
        // renderer doesn't counter-rotate a stale angle.
        rightRaise = 0f
        leftRaise = 0f

        if (busy) return
        if (entity !is class_1657) return
        // Swinging, swimming or gliding: the arms are left alone.
        if (entity.field_6251 > 0f) return
        if (entity.method_5681()) return
        if (entity.method_6128()) return

        // Both hands are checked, so a Grimoire in each hand poses both arms.
        for (hand in class_1268.values()) {
            val stack = entity.method_5998(hand)
            if (stack.method_7909() !is GrimoireItem) continue
            val hold = GrimoireItem.hold(stack)
            if (hold == 0) continue

            // The main hand is the right arm unless the player is left-handed.
            val right = (hand == class_1268.field_5808) == (entity.method_6068() == class_1306.field_6183)
            val arm = if (right) model.field_3401 else model.field_27433
            // Mirrors the yaw between the two arms.
            val side = if (right) -1f else 1f
            val up = raise(hold)

            when (hold) {
                1 -> {
                    // Across the chest, partly following the head's pitch.
                    arm.field_3654 = up + model.field_3398.field_3654 * 0.3f
                    // side flips the sign, so the same 0.3 turns the two arms in mirrored
                    // directions.
                    arm.field_3675 = side * 0.3f
                }
                2 -> {
                    // Raised higher, turned slightly inward.
                    arm.field_3654 = up
                    arm.field_3675 = side * 0.15f
                    arm.field_3674 = 0f
                }
                else -> {
                    // Lower, turned outward, with a slow sway.
                    arm.field_3654 = up + sin(ageInTicks * 0.105f) * 0.04f
                    arm.field_3675 = side * -0.35f
                    arm.field_3674 = 0f
                }
            }

            // Records only the arms posed in this call; the other arm keeps the 0 set at the top.
            if (right) {
                rightRaise = up
            } else {
                leftRaise = up
            }
        }
    }
}
