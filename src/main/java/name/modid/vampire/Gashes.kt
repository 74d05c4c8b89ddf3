/*
 * Builds wound packets and sends them to every player tracking an entity, plus the entity itself
 * when it is a player. The packets cover gashes from damaging hits with the five listed weapons,
 * torn and healing chests, and new heal times after turning. Each sender writes the entity's
 * network id first as a varint, then its payload in a fixed order. register hooks the damage-allow
 * event so gash runs before the damage lands, and the heal time in gash and turning packets comes
 * from healTicks, which checks the entity's kind at send time.
 */
package name.modid.vampire

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.item.PhoenixSwordItem
import name.modid.item.SilverDaggerItem
import name.modid.item.StakeItem
import name.modid.item.WhiteOakAshDaggerItem
import name.modid.item.WhiteOakStakeItem
import name.modid.witch.isWolf
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_2540
import net.minecraft.class_3222
import net.minecraft.class_3532

/**
 * Wound marks from combat: every damaging hit with a stake, dagger or the
 * phoenix sword opens a randomized gash on the victim, which tracking
 * clients render and heal over a time that depends on what the victim is.
 */
object Gashes {
    /**
     * Each channel id pairs with one sender below, and that sender fixes the order and types of
     * the fields it writes.
     */
    val GASH_PACKET = TvdVampires.id("gash")
    val HEAL_PACKET = TvdVampires.id("wound_heal")
    val TORN_PACKET = TvdVampires.id("chest_torn")
    val SPEED_PACKET = TvdVampires.id("gash_speed")

    /** Tells tracking clients (and the victim) that [victim]'s chest was torn,
     *  drawn in [colour]. */
    fun chestTorn(victim: class_1309, colour: Int) {
        val buf = PacketByteBufs.create()
        buf.method_10804(victim.method_5628())
        buf.writeInt(colour)
        // The tracking list does not contain the entity itself, so a player victim is appended;
        // for a non-player victim, listOfNotNull adds nothing.
        for (viewer in PlayerLookup.tracking(victim) + listOfNotNull(victim as? class_3222)) {
            // Every recipient gets its own copy of the buffer, so sending one packet cannot
            // consume or share another packet's bytes.
            ServerPlayNetworking.send(viewer, TORN_PACKET, class_2540(buf.copy()))
        }
    }

    /** Sends tracking clients the new wound heal time of a freshly turned [entity]. */
    fun turned(entity: class_1309) {
        val buf = PacketByteBufs.create()
        buf.method_10804(entity.method_5628())
        buf.method_10804(healTicks(entity))
        for (viewer in PlayerLookup.tracking(entity) + listOfNotNull(entity as? class_3222)) {
            ServerPlayNetworking.send(viewer, SPEED_PACKET, class_2540(buf.copy()))
        }
    }

    /**
     * Matches on the item type only, so any other stack, including an empty one, returns false and
     * opens no gash.
     */
    fun sharp(stack: class_1799): Boolean {
        val item = stack.method_7909()
        return item is StakeItem || item is WhiteOakStakeItem
            || item is SilverDaggerItem || item is WhiteOakAshDaggerItem
            || item is PhoenixSwordItem
    }

    /** How long (in ticks) a fresh wound stays open; never less than 10. */
    private fun healTicks(victim: class_1309) = (20 * (when {
        VampireWitnesses.isVampire(victim) -> TvdConfig.GASH_HEAL_VAMPIRE.value
        isWolf(victim) -> TvdConfig.GASH_HEAL_WEREWOLF.value
        else -> TvdConfig.GASH_HEAL_OTHER.value
    })).toInt().coerceAtLeast(10)

    /** Opens a gash on [victim] on the side facing [attacker], at roughly the
     *  attacker's eye height, and broadcasts it. */
    private fun gash(victim: class_1309, attacker: class_1309) {
        val random = victim.method_6051()
        // Direction to the attacker relative to the victim's body, jittered by up to 25 degrees.
        val toYaw = Math.toDegrees(
            Math.atan2(-(attacker.method_23317() - victim.method_23317()), attacker.method_23321() - victim.method_23321())
        ).toFloat()
        // The yaw difference is wrapped by method_15393 before jitter is added. method_43057 is
        // used as a value in [0, 1), so subtracting 0.5 and multiplying by 50 gives at most 25
        // degrees either way.
        val side = Math.toRadians(
            class_3532.method_15393(toYaw - victim.field_6283) + (random.method_43057() - 0.5f) * 50.0
        ).toFloat()
        // Height on the body as a fraction of its height, from the attacker's eyes.
        val aimed = ((attacker.method_23320() - 0.5 - victim.method_23318()) / victim.method_17682()).toFloat()
        // Jitter of at most 0.15 either way, then a clamp that keeps the mark on the body even
        // when the attacker is far above or below.
        val height = (aimed + (random.method_43057() - 0.5f) * 0.3f).coerceIn(0.15f, 0.92f)
        val buf = PacketByteBufs.create()
        buf.method_10804(victim.method_5628())
        buf.writeFloat(side)
        buf.writeFloat(height)
        // Random rotation of the mark, in radians between 0 and π.
        buf.writeFloat(random.method_43057() * 3.1415927f)
        // The heal time is fixed at the moment of the hit; a later change of kind reaches clients
        // through turned.
        buf.method_10804(healTicks(victim))
        for (viewer in PlayerLookup.tracking(victim) + listOfNotNull(victim as? class_3222)) {
            ServerPlayNetworking.send(viewer, GASH_PACKET, class_2540(buf.copy()))
        }
    }

    /** Tells clients that [player]'s torn chest heals over 80 ticks. */
    fun healChest(player: class_3222, colour: Int) {
        val buf = PacketByteBufs.create()
        buf.method_10804(player.method_5628())
        buf.writeInt(colour)
        // A constant 80 ticks, unaffected by the gash heal settings.
        buf.method_10804(80)
        // player is always a player here, so it is appended directly without a cast.
        for (viewer in PlayerLookup.tracking(player) + player) {
            ServerPlayNetworking.send(viewer, HEAL_PACKET, class_2540(buf.copy()))
        }
    }

    fun register() {
        // The handler always returns true, so it only watches hits and never cancels damage.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register { entity, source, amount ->
            val attacker = source.method_5526() as? class_1309
            // A gash needs the feature on, a positive amount, a living attacker other than the
            // victim, a sharp stack from method_6047, and method_5679(source) false on the victim.
            if (TvdConfig.GASHES.value && amount > 0f && attacker != null && attacker != entity
                && sharp(attacker.method_6047()) && !entity.method_5679(source)
            ) {
                gash(entity, attacker)
            }
            true
        }
    }
}
