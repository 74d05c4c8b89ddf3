/*
 * Lets vampire players dodge, catch, hold and re-launch arrows that would hit them. tryDodge and
 * tryCatch are static hooks that decide, for each incoming projectile, whether it is sidestepped,
 * knocked back or taken. A catch stores one item copy and its pickup rule in the player's
 * VampireData. The arrow stays there until returnTo, throwHeld or dropHeld rebuilds a projectile
 * through createArrow and empties the slot. register connects the client's drop/throw packet to
 * those methods, and broadcast and sendTo push the held stack to the player and every tracker.
 */
package name.modid.vampire

import kotlin.jvm.JvmStatic
import kotlin.math.sqrt

import name.modid.TvdVampires
import name.modid.mixin.AbstractArrowInvoker
import name.modid.werewolf.WerewolfPowers
import name.modid.werewolf.Werewolfism

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1268
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1665
import net.minecraft.class_1667
import net.minecraft.class_1679
import net.minecraft.class_1685
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222

object ArrowCatching {
    /**
     * Identifies the packet written by sendTo: the player's entity id followed by the held stack,
     * which is empty when nothing is held.
     */
    val HELD_PACKET: class_2960 = TvdVampires.id("caught_arrow")

    /** Client asks the server to drop or throw its held arrow. */
    val ACTION_PACKET: class_2960 = TvdVampires.id("arrow_action")
    /**
     * Action byte values read in register; any byte other than ACTION_THROW is handled as a drop.
     */
    const val ACTION_DROP: Int = 0
    const val ACTION_THROW: Int = 1

    /** Cosine of the view cone within which an arrow can be caught. */
    private const val CATCH_CONE = 0.75
    /** Cosine threshold beyond which (from behind) an arrow can be dodged. */
    private const val DODGE_CONE = -0.17
    /**
     * Four blocks; seesComing compares the shooter's squared distance against 16.0, the square of
     * this value.
     */
    private const val POINT_BLANK = 4.0
    /**
     * Two and a half blocks; returnTo strikes directly when the shooter's bounding box is within
     * 6.25, the square of this value, of the player's eyes.
     */
    private const val ARM_REACH = 2.5

    /** True when the player can visually track [arrow] within [cone]. */
    @JvmStatic
    fun seesComing(arrow: class_1665, target: class_1309, cone: Double): Boolean {
        val velocity = arrow.method_18798()
        // A near-zero velocity has no usable direction, so an almost motionless arrow is never
        // seen coming.
        if (velocity.method_1027() < 1.0E-4) return false
        val look = target.method_5828(1f)
        // The arrow is flying toward the player within the cone.
        if (look.method_1026(velocity.normalizeReversed()) >= cone) return true
        // Otherwise a nearby shooter in view counts as well.
        val shooter = arrow.method_24921() ?: return false
        if (shooter.method_5858(target) > 16.0) return false
        // Vector from the target's eyes to the centre of the shooter's bounding box; it is
        // normalised only when longer than a tiny epsilon, which avoids dividing by zero.
        val toShooter = shooter.method_5829().method_1005().method_1020(target.method_33571())
        return toShooter.method_1027() > 1.0E-4 &&
            look.method_1026(toShooter.method_1029()) >= cone
    }

    /**
     * Unit vector opposite the arrow's motion. A dot product of 1 with the look vector means the
     * player faces the oncoming arrow straight on; CATCH_CONE 0.75 allows about 41 degrees off
     * that line.
     */
    private fun class_243.normalizeReversed(): class_243 = method_1029().method_1021(-1.0)

    /** Players in the middle of a werewolf transformation neither dodge nor catch. */
    private fun changing(target: class_1297): Boolean =
        target is class_1657 && Werewolfism.isTurning(target)

    /** Handles drop/throw requests for the held arrow. */
    fun register() {
        // The byte is read on the networking thread, but spawning and data changes happen only
        // inside server.execute, on the server thread.
        ServerPlayNetworking.registerGlobalReceiver(ACTION_PACKET) { server, player, _, buf, _ ->
            val action = buf.readByte().toInt()
            server.execute {
                when (action) {
                    ACTION_THROW -> throwHeld(player)
                    else -> dropHeld(player)
                }
            }
        }
    }

    /** Lets an original vampire, or a werewolf power, sidestep an incoming arrow. */
    @JvmStatic
    fun tryDodge(arrow: class_1665, target: class_1297): Boolean {
        if (changing(target)) return false
        // Werewolf powers have their own arrow dodge.
        if (target is class_1657 && WerewolfPowers.dodgesArrow(arrow, target)) return true
        // Only living, non-spectator, awake original vampires dodge on their own; other players
        // get only the werewolf check above.
        if (target !is class_1657 || !target.method_5805() || target.method_7325() || target.method_6113() ||
            !Vampirism.isOriginal(target)
        ) return false
        if (VampireConditions.cannotAct(target) || Vampirism.hasState(target, 129)) return false
        val velocity = arrow.method_18798()
        // Only horizontal speed counts, so an arrow falling straight down is never dodged.
        if (velocity.method_37268() < 1.0E-4) return false
        val travel = class_243(-velocity.field_1352, 0.0, -velocity.field_1350).method_1029()
        // Example: an arrow flying the same way the player faces gives a dot product of -1, at or
        // below DODGE_CONE, so it is dodged; one flying straight at their face gives 1 and is not
        // dodged.
        val facing = class_243.method_1030(0f, target.field_6241)
        // Only arrows arriving from behind the player are dodged.
        if (facing.method_1026(travel) > DODGE_CONE) return false
        // The side of the player the arrow is on picks the dodge direction.
        val right = class_243(-facing.field_1350, 0.0, facing.field_1352)
        val toArrow = class_243(arrow.method_23317() - target.method_23317(), 0.0, arrow.method_23321() - target.method_23321())
        // The sign of the arrow's offset along the perpendicular right vector picks action
        // argument 0 for the positive side and 1 otherwise.
        val direction = if (toArrow.method_1026(right) > 0.0) 0 else 1
        // Players that are not class_3222 still count as having dodged, but get no sound, action
        // or message.
        if (target !is class_3222) return true
        ModSounds.play(target, ModSounds.VAMPIRE_RUSH, 0.6f, 1.6f, 0.5)
        VampireAbilities.sendAction(target, null, VampireAbilities.ACTION_DODGE, direction)
        VampireAbilities.message(target, "dodged_arrow")
        return true
    }

    /**
     * Lets a vampire of sufficient level catch an arrow it sees coming, or knock it back when
     * holding something in the main hand.
     */
    @JvmStatic
    fun tryCatch(arrow: class_1665, target: class_1297): Boolean {
        // Only server players can catch, and class_1685 projectiles are excluded before any other
        // check runs.
        if (target !is class_3222 || arrow is class_1685 || changing(target)) return false
        if (!target.method_5805() || target.method_7325() || target.method_6113() || !Vampirism.isVampire(target)) return false
        val data = Vampirism.data(target)
        // A player holds at most one caught arrow, so a non-empty caughtArrow blocks a second
        // catch.
        if (data.level < VampireStats.ARROW_CATCH_LEVEL || !data.caughtArrow.method_7960() || BloodFeeding.isFeeding(target)) return false

        val velocity = arrow.method_18798()
        if (velocity.method_1027() < 1.0E-4) return false
        if (!seesComing(arrow, target, CATCH_CONE)) return false

        if (VampireConditions.cannotAct(target) || Vampirism.hasState(target, VampireStates.DESICCATED)) return false
        if (!target.method_6047().method_7960()) {
            // Holding an item: the arrow is knocked back instead of caught.
            arrow.method_18799(velocity.method_1021(-0.1))
            // The velocity above is negated and cut to a tenth. Turning both the yaw and its
            // previous value by 180 reverses the arrow's facing without an interpolated spin.
            arrow.method_36456(arrow.method_36454() + 180f)
            arrow.field_5982 += 180f
            target.method_23667(class_1268.field_5808, true)
            ModSounds.play(target, ModSounds.ARROW_BLOCK, 1f, 1f, 0.8)
            VampireAbilities.sendAction(target, null, VampireAbilities.ACTION_ARROW_BLOCK)
            return true
        }

        // Bare hand: keep a single copy of the arrow's item and remove the projectile.
        val caught = (arrow as AbstractArrowInvoker).`tvd$getPickupItem`().method_46651(1)
        data.caughtArrow = caught
        // Remember the pickup rule so the arrow keeps it when thrown or dropped again.
        val pickup = arrow.field_7572
        data.caughtArrowPickup = pickup
        // The owner is read here because the arrow is discarded on the next line.
        val shooterEntity = arrow.method_24921()
        arrow.method_31472()
        target.method_23667(class_1268.field_5808, true)
        ModSounds.play(target, ModSounds.ARROW_CATCH, 1f, 1f, 0.8)
        // Originals with the setting enabled send the arrow straight back to a living shooter.
        if (Vampirism.isOriginal(target) && data.settings.returnArrows &&
            shooterEntity is class_1309 && shooterEntity.method_5805() && shooterEntity !== target
        ) {
            // returnTo uses the caught stack and empties it, so no held-arrow broadcast is sent on
            // this path.
            returnTo(target, shooterEntity)
            return true
        }
        // Otherwise the arrow stays held. The action-bar message tells the player, and broadcast
        // shows the arrow to trackers.
        target.method_7353(class_2561.method_43471("message.tvd-vampires.caught_arrow"), true)
        broadcast(target)
        return true
    }

    /** Sends the held arrow back at [shooter]: a direct hit when close, a lobbed shot otherwise. */
    private fun returnTo(player: class_3222, shooter: class_1309) {
        val data = Vampirism.data(player)
        val arrow = createArrow(player, data)
        if (shooter.method_5829().method_49271(player.method_33571()) < 6.25) {
            // Close enough to strike directly without spawning the projectile.
            arrow.method_5814(shooter.method_23317(), shooter.method_23323(0.6), shooter.method_23321())
            // Resetting the damage cooldown lets this hit land even if the shooter was hurt a
            // moment ago.
            shooter.field_6008 = 0
            // The built arrow is never spawned here; it only serves as the damage source. Damage
            // is doubled after adding one, so an arrowThrowDamage of 2.0 gives 6.0.
            shooter.method_5643(
                player.method_48923().method_48803(arrow, player),
                (VampireStats.arrowThrowDamage(data.level) + 1.0).toFloat() * 2f
            )
            player.method_23667(class_1268.field_5808, true)
            ModSounds.play(player, ModSounds.ARROW_THROW, 1f, 1.1f, 0.8)
        } else {
            val speed = VampireStats.arrowThrowSpeed(data.level) + 0.6f
            val start = player.method_33571().method_1023(0.0, 0.1, 0.0)
            val aim = class_243(shooter.method_23317(), shooter.method_23323(0.6), shooter.method_23321())
            val dx = aim.field_1352 - start.field_1352
            val dz = aim.field_1350 - start.field_1350
            // Estimated flight time in ticks is horizontal distance divided by speed. For example,
            // 20 blocks at speed 2.0 gives 10 ticks, so dy gains 0.025 × 100 = 2.5 blocks.
            val ticks = sqrt(dx * dx + dz * dz) / speed
            // Aim higher to make up for the drop over the estimated flight time.
            val dy = aim.field_1351 - start.field_1351 + 0.025 * ticks * ticks
            arrow.method_5814(start.field_1352, start.field_1351, start.field_1350)
            // Divergence 0.2 adds a little random spread; the extra point of damage over throwHeld
            // matches the direct-hit branch.
            arrow.method_7485(dx, dy, dz, speed, 0.2f)
            arrow.method_7438(VampireStats.arrowThrowDamage(data.level) + 1.0)
            player.method_37908().method_8649(arrow)
            player.method_23667(class_1268.field_5808, true)
            ModSounds.play(player, ModSounds.ARROW_THROW, 1f, 1.1f, 0.8)
        }
        // Empties the held stack on both branches.
        data.caughtArrow = class_1799.field_8037
        VampireAbilities.message(player, "arrow_returned", shooter.method_5476())
    }

    /** Throws the held arrow along the player's look direction. */
    fun throwHeld(player: class_3222) {
        val data = Vampirism.data(player)
        // A request made with nothing held has no effect.
        if (data.caughtArrow.method_7960()) return
        val level = data.level
        val arrow = createArrow(player, data)
        // Launches from the player's pitch and yaw at the level's throw speed with 0.5 divergence;
        // clear then empties the stack and broadcasts.
        arrow.method_24919(player, player.method_36455(), player.method_36454(), 0f, VampireStats.arrowThrowSpeed(level), 0.5f)
        arrow.method_7438(VampireStats.arrowThrowDamage(level))
        player.method_37908().method_8649(arrow)
        player.method_23667(class_1268.field_5808, true)
        ModSounds.play(player, ModSounds.ARROW_THROW, 1f, 1f, 0.8)
        clear(player)
    }

    /** Drops the held arrow in front of the player. */
    fun dropHeld(player: class_3222) {
        val data = Vampirism.data(player)
        if (data.caughtArrow.method_7960()) return
        val arrow = createArrow(player, data)
        // Spawns 0.3 below eye height, moving along the look vector at 0.45 with a 0.1 upward
        // push.
        arrow.method_5814(player.method_23317(), player.method_23320() - 0.3, player.method_23321())
        arrow.method_18799(player.method_5720().method_1021(0.45).method_1031(0.0, 0.1, 0.0))
        player.method_37908().method_8649(arrow)
        clear(player)
    }

    private fun createArrow(player: class_3222, data: VampireData): class_1665 {
        val stack = data.caughtArrow
        // Spectral arrow items come back as class_1679; every other stack builds a class_1667
        // initialised from the stored stack. Both are owned by the player.
        val arrow: class_1665 =
            if (stack.method_31574(class_1802.field_8236)) class_1679(player.method_37908(), player)
            else class_1667(player.method_37908(), player).also { it.method_7459(stack) }
        // Keep the pickup rule the arrow had when it was caught.
        arrow.field_7572 = data.caughtArrowPickup
        return arrow
    }

    /**
     * Unlike returnTo, this also broadcasts, so clients stop showing the arrow.
     */
    private fun clear(player: class_3222) {
        val data = Vampirism.data(player)
        data.caughtArrow = class_1799.field_8037
        broadcast(player)
    }

    /** Tell the player and everyone tracking them which arrow (if any) they're holding. */
    fun broadcast(player: class_3222) {
        // The holder is always sent its own state; PlayerLookup.tracking supplies the other
        // players tracking it.
        sendTo(player, player)
        for (tracker in PlayerLookup.tracking(player)) sendTo(tracker, player)
    }

    /** Send [player]'s held-arrow state to [receiver]. */
    fun sendTo(receiver: class_3222, player: class_3222) {
        val buf = PacketByteBufs.create()
        // Receivers read the entity id first to know whose held arrow the stack belongs to.
        buf.method_10804(player.method_5628())
        buf.method_10793(Vampirism.data(player).caughtArrow)
        ServerPlayNetworking.send(receiver, HELD_PACKET, buf)
    }
}
