/*
 * Implements door smashing as client prediction followed by a server decision. bashAhead takes the
 * player's movement, finds doors meeting the swept box, sends each lower-half position through
 * ClientSend, clears both halves locally and plays the bang. The server receiver hands the
 * position to bash on the server thread, which checks speed, reach, permission and
 * Homes.guardsDoor again. It then either breaks the door and notifies players tracking the runner,
 * or resends both block states so the prediction is undone. ClientSend's hooks must be set by
 * client code; while they are null, sends and the bashed callback do nothing.
 */
package name.modid.vampire

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.world.Homes

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1657
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2323
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_2540
import net.minecraft.class_2626
import net.minecraft.class_2680
import net.minecraft.class_2756
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3532

/**
 * The door slam: a vampire sprinting at vampire speed smashes through a door.
 *  - **predict**: the client scans its movement box for doors; the hit is removed from the
 *    client world and [BASH_PACKET] goes up.
 *  - **decide**: the server breaks the door only if the sender is fast enough, in reach, may
 *    modify the block and the door is not guarded; otherwise both halves are resent.
 *  - **animate**: the server sends [BARGE_PACKET] to every other player tracking the runner.
 */
object VampireDoors {
    /**
     * The same id is used for the client send and the server receiver.
     */
    val BASH_PACKET = TvdVampires.id("door_bash")

    /** S2C barge notice: carries the runner's entity id, sent to the players tracking them. */
    val BARGE_PACKET = TvdVampires.id("door_barge")

    /** Server-side reach from the player to the door centre. */
    private const val REACH = 4.5
    /** Sprinting, not sneaking, a vampire and faster than the configured bonus; a configured
     *  speed of 0 turns smashing off. */
    private fun fastEnough(player: class_1657): Boolean =
        TvdConfig.DOOR_SMASH_SPEED.value.toInt() > 0 &&
            player.method_5624() && !player.method_5715() && Vampirism.isVampire(player) &&
            Vampirism.currentSpeedBonus(player) > TvdConfig.DOOR_SMASH_SPEED.value.toDouble() / 100.0

    /**
     * Only chooses which pair of bang sounds plays.
     */
    private fun isIron(state: class_2680): Boolean = state.method_27852(class_2246.field_9973)

    /** Lower halves this client already asked to break, with the tick they were sent; stops
     *  re-sending every tick. */
    private val recent = HashMap<class_2338, Long>()

    /** Lower-half positions (as longs) of guarded doors (see
     *  [name.modid.world.Homes.guardsDoor]); the predictor skips them. */
    @JvmField
    @Volatile
    var guarded: Set<Long> = emptySet()

    fun register() {
        // server.execute queues bash on the server thread, so the world is only touched there and
        // not on the networking thread.
        ServerPlayNetworking.registerGlobalReceiver(BASH_PACKET) { server, player, _, buf, _ ->
            val pos = buf.method_10811()
            server.execute { bash(player, pos) }
        }
    }

    /** Client only. Scans the box swept by the movement for doors; rate-limiting is keyed on
     *  the lower half — a slam through the other half would be the same door. */
    @JvmStatic
    fun bashAhead(player: class_1657, movement: class_243) {
        // Any player that fails fastEnough, or any call outside the client world, leaves without
        // scanning.
        if (!player.method_37908().field_9236 || !fastEnough(player)) return
        // Squared horizontal speed below 0.01 means under 0.1 per tick. For example, x = z = 0.06
        // gives 0.0072, so nothing is scanned.
        if (movement.field_1352 * movement.field_1352 + movement.field_1350 * movement.field_1350 < 0.01) return
        val level = player.method_37908()
        // The bounding box is stretched by the horizontal movement, then grown by 0.05 on the
        // horizontal axes and by -0.05 on the vertical one.
        val box = player.method_5829().method_1012(movement.field_1352, 0.0, movement.field_1350).method_1009(0.05, -0.05, 0.05)
        val now = level.method_8510()
        // Entries older than 10 ticks are dropped: a door sent at tick 100 can be sent again from
        // tick 111.
        recent.values.removeIf { now - it > 10 }
        for (pos in class_2338.method_10094(
            class_3532.method_15357(box.field_1323), class_3532.method_15357(box.field_1322), class_3532.method_15357(box.field_1321),
            class_3532.method_15357(box.field_1320), class_3532.method_15357(box.field_1325), class_3532.method_15357(box.field_1324)
        )) {
            val state = level.method_8320(pos)
            if (state.method_26204() !is class_2323) continue
            val shape = state.method_26220(level, pos)
            // Empty shapes and shapes whose bounds, moved to pos, miss the swept box are skipped.
            if (shape.method_1110() || !shape.method_1107().method_996(pos).method_994(box)) continue
            // This turns either half into the lower half, which bash on the server requires.
            val lower = if (state.method_11654(class_2323.field_10946) == class_2756.field_12609) pos.method_10074() else pos.method_10062()
            // A door is skipped while it is still in recent, or when its lower half is in guarded.
            if (lower in recent || lower.method_10063() in guarded) continue
            recent[lower] = now
            val buf = PacketByteBufs.create().also { it.method_10807(lower) }
            ClientSend.send(BASH_PACKET, buf)
            // The predicted world answer: both halves gone; the server's resync restores them
            // if it disagrees.
            val bottom = level.method_8320(lower)
            val top = lower.method_10084()
            val topState = level.method_8320(top)
            level.method_31595(lower, bottom)
            if (topState.method_26204() is class_2323) level.method_31595(top, topState)
            level.method_8652(top, class_2246.field_10124.method_9564(), 27)
            level.method_8652(lower, class_2246.field_10124.method_9564(), 27)
            // local = true plays the bang in the client world only.
            playBang(level, lower, isIron(bottom), player, true)
            ClientSend.bashed?.invoke(player)
        }
    }

    /**
     * Every condition below must hold; if any fails, the door stays and the client is resynced.
     */
    private fun bash(player: class_3222, lower: class_2338) {
        val level = player.method_51469()
        val state = level.method_8320(lower)
        val top = lower.method_10084()
        val apply = state.method_26204() is class_2323
            && state.method_11654(class_2323.field_10946) == class_2756.field_12607
            && fastEnough(player)
            && player.method_19538().method_1025(class_243.method_24953(lower)) <= REACH * REACH
            && level.method_8505(player, lower) && !player.method_21701(level, lower, player.field_13974.method_14257())
            // Guarded doors (see `guarded` above) are refused and resynced.
            && !Homes.guardsDoor(level, lower)
        if (!apply) {
            // Refused: resend both halves so the client's prediction is undone.
            player.field_13987.method_14364(class_2626(level, lower))
            player.field_13987.method_14364(class_2626(level, top))
            return
        }
        val topState = level.method_8320(top)
        // Drops happen only when SMASHED_DOORS_DROP is on and method_7337 is false for the player.
        level.method_8651(lower, TvdConfig.SMASHED_DOORS_DROP.value && !player.method_7337(), player)
        if (topState.method_26204() is class_2323) {
            // The upper half is taken down here as well.
            level.method_8444(player, 2001, top, class_2248.method_9507(topState))
            // Air is set only if the top is still non-empty, since breaking the lower half may
            // already have cleared it.
            if (!level.method_8320(top).method_26215()) level.method_8652(top, class_2246.field_10124.method_9564(), 3)
        }
        playBang(level, lower, isIron(state), player, false)
        // The entity id is written once, and each watcher gets its own copy of the buffer.
        val buf = PacketByteBufs.create().also { it.method_10804(player.method_5628()) }
        for (watcher in PlayerLookup.tracking(player)) {
            // The runner is skipped because their client already played its own prediction.
            if (watcher !== player) ServerPlayNetworking.send(watcher, BARGE_PACKET, PacketByteBufs.copy(buf))
        }
    }

    /** Plays the bang locally for the predicting client, or on the server for everyone but
     *  the runner. */
    private fun playBang(
        level: class_1937,
        pos: class_2338,
        iron: Boolean,
        runner: class_1657,
        local: Boolean,
    ) {
        // The sound sits at the block centre, one block above the lower half's base, where the two
        // halves meet.
        val x = pos.method_10263() + 0.5
        val y = pos.method_10264() + 1.0
        val z = pos.method_10260() + 0.5
        // On the server the runner is excluded, because their client already heard the local bang.
        val exclude = if (local) null else runner
        fun play(sound: class_3414, vol: Float, pitch: Float) {
            if (local) {
                level.method_8486(x, y, z, sound, class_3419.field_15245, vol, pitch, false)
            } else {
                level.method_43128(exclude, x, y, z, sound, class_3419.field_15245, vol, pitch)
            }
        }
        // Two sounds are layered, and the first one's pitch varies between 0.9 and 1.05.
        if (iron) {
            play(ModSounds.IRON_DOOR_BASH, 3f, 0.9f + level.field_9229.method_43057() * 0.15f)
            play(class_3417.field_14833, 1.2f, 0.55f)
        } else {
            play(ModSounds.DOOR_BASH, 3f, 0.9f + level.field_9229.method_43057() * 0.15f)
            play(class_3417.field_14562, 2f, 0.7f)
        }
    }

    /**
     * Client-side hooks for the packet plumbing, so this object never touches client-only
     * classes — the server runs it too.
     */
    object ClientSend {
        /**
         * Stays null on the server, which makes send a no-op there.
         */
        var sender: ((class_2960, class_2540) -> Unit)? = null
        /** Called after the client predicts a smash. */
        var bashed: ((class_1657) -> Unit)? = null
        fun send(id: class_2960, buf: class_2540) {
            sender?.invoke(id, buf)
        }
    }
}
