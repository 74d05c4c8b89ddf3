/*
 * Runs a stationary shrine entity whose WARDED flag, kept in field_6011, decides whether it pushes
 * players away and whether a player can take it back. On the server, method_5773 recounts
 * keepers() every 10 ticks and flips WARDED when the count crosses zero, playing the burst only on
 * the change to unwarded. While the flag is set it calls holdBack() on every tick. On the client
 * the same method only spawns embers, and more of them while the synced flag is set. method_5688
 * either refuses with a message while warded, or hands the stone item back and removes the entity.
 */
package name.modid.witch

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.item.ModItems

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1282
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2596
import net.minecraft.class_2602
import net.minecraft.class_2604
import net.minecraft.class_2940
import net.minecraft.class_2943
import net.minecraft.class_2945
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419

/** A placed phoenix stone; warded while living witches stand within [KEEPERS_RANGE]. */
class PhoenixShrine(type: class_1299<out PhoenixShrine>, level: class_1937) : class_1297(type, level) {
    /**
     * Ticks left before holdBack() may send its message again; it is set to 40 after a message and
     * counted down once per server tick. It is shared by every player, so a second intruder inside
     * that window gets no text.
     */
    private var told = 0

    init {
        field_5960 = true
        method_5875(true)
    }

    override fun method_5693() {
        // WARDED starts true, so a newly placed shrine pushes players away at once, until a
        // ten-tick check finds no keepers.
        field_6011.method_12784(WARDED, true)
    }

    val warded: Boolean get() = field_6011.method_12789(WARDED)

    /** How many living witches are within [KEEPERS_RANGE]. */
    fun keepers(): Int {
        val world = method_37908()
        // The search area is the shrine's own box grown by KEEPERS_RANGE on every side, so it is a
        // cube rather than a sphere: a witch 28 blocks off along both x and z still counts.
        val reach = method_5829().method_1014(KEEPERS_RANGE)
        return world.method_8390(WitchNpc::class.java, reach) { it.method_5805() }.size
    }

    override fun method_5773() {
        super.method_5773()
        // The client branch returns before any ward logic, so WARDED is only changed on the server
        // and reaches clients through field_6011.
        if (method_37908().field_9236) {
            // A rising ember from the stone, more often while warded.
            if (field_5974.method_43048(if (warded) 3 else 6) == 0) {
                // The chance is 1 in 3 per tick while warded and 1 in 6 otherwise; x and z vary by
                // up to 0.25 either way, and the height is 0.3 to 0.6 above the base.
                method_37908().method_8406(
                    class_2398.field_27783,
                    method_23317() + (field_5974.method_43058() - 0.5) * 0.5,
                    method_23318() + 0.3 + field_5974.method_43058() * 0.3,
                    method_23321() + (field_5974.method_43058() - 0.5) * 0.5,
                    0.0, 0.015, 0.0,
                )
            }
            return
        }
        // Re-check the keepers every half second; losing the ward bursts with flame and sound.
        if (field_6012 % 10 == 0) {
            val now = keepers() > 0
            // Effects follow only a change, so a shrine that stays unwarded bursts once rather
            // than at every check.
            if (now != warded) {
                field_6011.method_12778(WARDED, now)
                if (!now) {
                    // This cast holds because the client branch has already returned.
                    val server = method_37908() as class_3218
                    server.method_14199(class_2398.field_11240, method_23317(), method_23318() + 0.3, method_23321(), 60, 1.2, 1.2, 1.2, 0.06)
                    server.method_14199(class_2398.field_11237, method_23317(), method_23318() + 0.3, method_23321(), 30, 1.0, 1.0, 1.0, 0.02)
                    server.method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_19344, class_3419.field_15251, 1.4f, 0.6f)
                    server.method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_15013, class_3419.field_15251, 1.0f, 0.5f)
                }
            }
        }
        // told counts down on every server tick, whether the shrine is warded or not.
        if (told > 0) told--
        // While the keepers stand, the shrine turns intruders back.
        if (warded) holdBack()
    }

    /** Pushes players who are neither spectators nor in creative out of the ward radius. */
    private fun holdBack() {
        val level = method_37908() as class_3218
        val wardRadius = TvdConfig.PHOENIX_WARD_RADIUS.value
        val center = method_19538().method_1031(0.0, method_17682() / 2.0, 0.0)
        // Players are gathered from a box one block wider than the radius and then filtered by
        // true distance from the centre at half the shrine's height, so the zone that pushes
        // players away is a sphere.
        val edge = wardRadius + 1.0
        val intruders = level.method_8390(class_1657::class.java, method_5829().method_1014(edge)) {
            !it.method_7325() && !it.method_7337()
        }
        for (player in intruders) {
            val feet = player.method_19538().method_1031(0.0, player.method_17682() * 0.5, 0.0)
            val away = feet.method_1020(center)
            val dist = away.method_1033()
            // Players at or beyond the radius are left alone.
            if (dist >= wardRadius) continue
            // Push them outward, with a little lift.
            val out = if (dist < 1.0e-3) class_243(0.0, 0.0, 1.0) else away.method_1021(1.0 / dist)
            // For example, a player due east has out = (1, 0, 0) and gets (0.9, 0.35, 0); a player
            // straight above has out = (0, 1, 0) and gets (0, 0.65, 0).
            player.method_18799(class_243(out.field_1352 * 0.9, 0.35 + out.field_1351 * 0.3, out.field_1350 * 0.9))
            player.field_6037 = true
            // The effects appear where the line from the centre toward the player meets the ward
            // sphere; with a radius of 6, that is 6 blocks out in the player's direction.
            val spot = center.method_1019(out.method_1021(wardRadius))
            level.method_14199(class_2398.field_29644, spot.field_1352, spot.field_1351, spot.field_1350, 16, 0.25, 0.25, 0.25, 0.2)
            level.method_14199(class_2398.field_11240, spot.field_1352, spot.field_1351, spot.field_1350, 8, 0.2, 0.2, 0.2, 0.02)
            level.method_43128(null, spot.field_1352, spot.field_1351, spot.field_1350, class_3417.field_15013, class_3419.field_15251, 0.6f, 1.6f)
            // This packet goes out on every tick the player stays inside, with an empty payload,
            // so the id alone carries the meaning.
            if (player is class_3222) ServerPlayNetworking.send(player, REPEL_PACKET, PacketByteBufs.create())
            // Tell them at most once every 40 ticks.
            if (told == 0 && player is class_3222) {
                player.method_7353(
                    class_2561.method_43471("message.tvd-vampires.phoenix_stone_warded")
                        .method_27692(class_124.field_1065),
                    true,
                )
                told = 40
            }
        }
    }

    override fun method_5688(player: class_1657, hand: class_1268): class_1269 {
        // Any other hand passes, so a single use is handled once.
        if (hand != class_1268.field_5808) return class_1269.field_5811
        // The client reports success without changing anything, and the server decides the
        // outcome.
        if (method_37908().field_9236) return class_1269.field_5812
        // Players for whom method_7337 is true may take a stone even while it is warded.
        if (warded && !player.method_7337()) {
            player.method_7353(
                class_2561.method_43471("message.tvd-vampires.phoenix_stone_warded")
                    .method_27692(class_124.field_1065),
                true,
            )
            return class_1269.field_5814
        }
        // Unwarded: hand the stone back and remove the shrine.
        val stone = class_1799(ModItems.PHOENIX_STONE)
        // If the inventory does not accept the stone, it is dropped at the player instead.
        if (!player.method_31548().method_7394(stone)) player.method_7328(stone, false)
        val server = method_37908() as class_3218
        server.method_14199(class_2398.field_11240, method_23317(), method_23318() + 0.3, method_23321(), 24, 0.3, 0.3, 0.3, 0.05)
        server.method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_26980, class_3419.field_15248, 1.2f, 0.6f)
        player.method_7353(
            class_2561.method_43471("message.tvd-vampires.phoenix_stone_taken")
                .method_27692(class_124.field_1065),
            true,
        )
        // Removal comes last, after the item has been given and the effects have played.
        method_31472()
        return class_1269.field_21466
    }

    /**
     * method_5643 and method_5810 always return false, method_5863 holds until the entity is
     * removed, and the two class_2487 methods write and read nothing, so no shrine state goes into
     * a tag.
     */
    override fun method_5643(source: class_1282, amount: Float) = false
    override fun method_5863() = !method_31481()
    override fun method_5810() = false
    override fun method_5652(tag: class_2487) {}
    override fun method_5749(tag: class_2487) {}
    override fun method_18002(): class_2596<class_2602> = class_2604(this)

    companion object {
        // The id of the empty packet sent to each player who is pushed away.
        val REPEL_PACKET: class_2960 = TvdVampires.id("phoenix_repel")
        // It is registered against PhoenixShrine with a boolean serializer, and its slot is
        // claimed in method_5693.
        val WARDED: class_2940<Boolean> =
            class_2945.method_12791(PhoenixShrine::class.java, class_2943.field_13323)

        /** The keepers watch from this far off. */
        const val KEEPERS_RANGE = 28.0
    }
}
