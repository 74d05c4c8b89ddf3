/*
 * Server-side dispatcher for vampire abilities. The client sends an ability id and a target entity
 * id, which register's receiver queues onto the server thread for use. use refuses the request on
 * several grounds: the player is not a vampire, a blocking state applies, witch binding or
 * silencing is active, another action is running, or the ability is cooling down. Otherwise it
 * hands the request to the handler for that ability. A handler that returns true starts that
 * ability's cooldown, which is stored as an absolute ready tick in the player's vampire data and
 * sent to the client as a duration. The object also holds the shared wire constants and helpers
 * that other abilities use to test facing, pin a victim and broadcast action packets to every
 * tracking client.
 */
package name.modid.vampire

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.witch.Petrify
import name.modid.witch.WitchElders
import name.modid.witch.WitchMagic
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1297
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222

object VampireAbilities {

    /**
     * ABILITY_PACKET is only ever received from clients, while ACTION_PACKET and COOLDOWN_PACKET
     * are only ever sent to them.
     */
    val ABILITY_PACKET: class_2960 = TvdVampires.id("ability")
    val ACTION_PACKET: class_2960 = TvdVampires.id("vampire_action")
    val COOLDOWN_PACKET: class_2960 = TvdVampires.id("ability_cooldown")

    // ability ids, sent by the client
    const val ABILITY_HEART_RIP = 0
    /**
     * These ids index Vampirism's cooldowns array, and sendCooldowns walks 0 until 8, so the set
     * must stay contiguous from 0 to 7.
     */
    const val ABILITY_NECK_SNAP = 1
    const val ABILITY_SHARE_BLOOD = 2
    const val ABILITY_COMPEL = 3
    const val ABILITY_SUPER_JUMP = 4
    const val ABILITY_DECAPITATE = 5
    const val ABILITY_LOCK_ON = 6
    const val ABILITY_SPINE_BREAK = 7

    // action opcodes carried by ACTION_PACKET
    const val ACTION_HEART_RIP = 1
    /**
     * sendAction writes opcodes as a single byte, so they must stay below 256.
     */
    const val ACTION_NECK_SNAP = 2
    const val ACTION_STAKE = 3
    const val ACTION_SHARE_BLOOD = 4
    const val ACTION_REPELLED = 5
    const val ACTION_ARROW_BLOCK = 7
    const val ACTION_MOUTH_BLOOD = 8
    const val ACTION_BACK_STAB = 9
    const val ACTION_COUNTER_STAKE = 10
    const val ACTION_SELF_STAKE = 11
    const val ACTION_DODGE = 12
    const val ACTION_PULL_STAKE = 13
    const val ACTION_AWAKEN = 14
    const val ACTION_DECAPITATE = 15
    const val ACTION_HEAD_GRAB = 16
    const val ACTION_SELF_HEART_RIP = 17
    const val ACTION_SPINE_BREAK = 18
    const val ACTION_SELF_NECK_SNAP = 19

    // outcomes and flag bits carried by action packets
    const val DODGE_LEFT = 0
    /**
     * Outcomes share one byte slot, so their meaning depends on the action: 0 means DODGE_LEFT for
     * a dodge but BACK_STAB_MISS for a back stab.
     */
    const val DODGE_RIGHT = 1
    const val BACK_STAB_MISS = 0
    const val BACK_STAB_HEART = 1
    const val COUNTER_TEMPLE = 0
    const val COUNTER_HEART = 1
    /**
     * Flags are distinct bits meant to be ORed together, so FLAG_BEHIND with FLAG_SWIFT gives 5.
     */
    const val FLAG_BEHIND = 1
    const val FLAG_SLEEPING = 2
    const val FLAG_SWIFT = 4

    private const val REACH = 3.5
    private const val TOLERANCE = 1.5

    /**
     * Converts configured seconds to ticks at 20 per second, rounding. NO_COOLDOWNS forces 0, and
     * unknown ids give 0. For originals every ability except super jump is cut to 40 percent: 7.5
     * s becomes 150 ticks, then Math.round(150 * 0.4f) = 60.
     */
    fun cooldownOf(ability: Int, original: Boolean = false): Int {
        if (TvdConfig.NO_COOLDOWNS.value) return 0
        val seconds = when (ability) {
            ABILITY_HEART_RIP -> TvdConfig.HEART_RIP_COOLDOWN.value.toDouble()
            ABILITY_NECK_SNAP -> TvdConfig.NECK_SNAP_COOLDOWN.value.toDouble()
            ABILITY_SHARE_BLOOD -> TvdConfig.FEED_BLOOD_COOLDOWN.value.toDouble()
            ABILITY_COMPEL -> TvdConfig.COMPEL_COOLDOWN.value.toDouble()
            ABILITY_SUPER_JUMP -> TvdConfig.SUPER_JUMP_COOLDOWN.value.toDouble()
            ABILITY_DECAPITATE -> TvdConfig.DECAPITATE_COOLDOWN.value.toDouble()
            ABILITY_LOCK_ON -> TvdConfig.LOCK_ON_COOLDOWN.value.toDouble()
            ABILITY_SPINE_BREAK -> TvdConfig.SPINE_BREAK_COOLDOWN.value.toDouble()
            else -> 0.0
        }
        val ticks = Math.round(seconds * 20).toInt()
        if (original && ability != ABILITY_SUPER_JUMP) return Math.round(ticks * 0.4f)
        return ticks
    }

    /**
     * Gives the minimum vampire level per ability, with spine break and unknown ids falling to 1.
     * In this file use consults it only for neck snap and share blood.
     */
    fun levelFor(ability: Int): Int = when (ability) {
        ABILITY_HEART_RIP -> VampireStats.HEART_RIP_LEVEL
        ABILITY_NECK_SNAP -> VampireStats.NECK_SNAP_LEVEL
        ABILITY_SHARE_BLOOD -> VampireStats.FEED_BLOOD_LEVEL
        ABILITY_COMPEL -> VampireStats.COMPEL_LEVEL
        ABILITY_SUPER_JUMP -> VampireStats.SUPER_JUMP_LEVEL
        ABILITY_DECAPITATE -> TvdConfig.DECAPITATE_LEVEL.value.toInt()
        ABILITY_LOCK_ON -> TvdConfig.LOCK_ON_LEVEL.value.toInt()
        else -> 1
    }

    // originals act faster
    fun actionSpeed(player: class_1657): Float = if (Vampirism.isOriginal(player)) 1.5f else 1.0f

    // FLAG_SWIFT for originals
    fun swiftFlag(player: class_1657): Int = if (Vampirism.isOriginal(player)) FLAG_SWIFT else 0

    /**
     * The ability id is read before the target id, so the client must write them in that order.
     * The work itself is deferred with server.execute rather than run on the receiving thread.
     */
    fun register() {
        ServerPlayNetworking.registerGlobalReceiver(ABILITY_PACKET) { server, player, _, buf, _ ->
            val ability = buf.method_10816()
            val targetId = buf.method_10816()
            server.execute { use(player, ability, targetId) }
        }
    }

    fun use(player: class_3222, ability: Int, targetId: Int) {
        // These first refusals return silently, while the later ones send the player a message
        // explaining why.
        if (!player.method_5805() || player.method_7325()) return
        if (!Vampirism.isVampire(player)) {
            message(player, "not_vampire")
            return
        }
        // states that block abilities
        if (Vampirism.hasState(player, VampireStates.HELPLESS) || Petrify.isStone(player)
            || player.method_6059(ModEffects.STUNNED)) return
        if (WitchElders.bound(player)) {
            message(player, "witch_bound")
            return
        }
        if (WitchMagic.isSilenced(player)) {
            message(player, "witch_silenced")
            return
        }

        // Super jump is a toggle that skips the busy and cooldown checks, and its return means no
        // cooldown is ever started for it. Switching it off needs no level check, because
        // superJump is already true.
        if (ability == ABILITY_SUPER_JUMP) {
            if (!Vampirism.data(player).superJump && Vampirism.data(player).level < VampireStats.SUPER_JUMP_LEVEL) {
                message(player, "ability_level", class_2561.method_43471("ability.tvd-vampires.super_jump"), VampireStats.SUPER_JUMP_LEVEL)
                return
            }
            toggleSuperJump(player)
            return
        }
        // Share blood doubles as a cancel for an ongoing offering or bottling. These checks sit
        // before isBusy because bottling counts as busy and would otherwise be reported instead of
        // stopped.
        if (ability == ABILITY_SHARE_BLOOD && Vampirism.data(player).offering) {
            VampireTurning.stopOffering(player) // lower the wrist
            message(player, "wrist_lowered")
            return
        }
        if (ability == ABILITY_SHARE_BLOOD && VampireTurning.isBottling(player)) {
            VampireTurning.stopBottling(player, "bottling_stopped")
            return
        }
        if (isBusy(player)) {
            message(player, "busy")
            return
        }

        // The cooldowns entry is the tick at which the ability is ready again. With ready 1050 and
        // now 1000, the message shows 2.5 seconds.
        val now = player.field_13995.method_3780()
        if (ability !in Vampirism.data(player).cooldowns.indices) return
        val ready = Vampirism.data(player).cooldowns[ability]
        if (TvdConfig.cooling(now.toLong(), ready.toLong())) {
            message(player, "cooldown", class_2561.method_43471("ability.tvd-vampires.${keyName(ability)}"), "%.1f".format((ready - now) / 20f))
            return
        }
        if ((ability == ABILITY_NECK_SNAP || ability == ABILITY_SHARE_BLOOD)
            && Vampirism.data(player).level < levelFor(ability)) {
            message(player, "ability_level", class_2561.method_43471("ability.tvd-vampires.${keyName(ability)}"), levelFor(ability))
            return
        }

        // Handlers that need a target report no_ability_target when none resolves. Decapitate
        // falls back to a ranged attempt using the raw client id. Lock-on and spine break ignore
        // the resolved target. Only a true result starts the cooldown, so failed attempts cost
        // nothing.
        val target = resolveTarget(player, targetId)
        val used = when (ability) {
            ABILITY_HEART_RIP -> target?.let { VampireRip.use(player, it) }
                ?: run { message(player, "no_ability_target"); false }
            ABILITY_NECK_SNAP -> target?.let { VampireNeckSnap.use(player, it) }
                ?: run { message(player, "no_ability_target"); false }
            ABILITY_SHARE_BLOOD -> {
                // With an empty bottle held, share blood starts bottling instead, and shareBlood
                // may receive a null target.
                if (VampireTurning.holdsEmptyBottle(player)) VampireTurning.startBottling(player)
                else VampireTurning.shareBlood(player, target)
            }
            ABILITY_COMPEL -> target?.let { VampireCompulsion.start(player, it) }
                ?: run { message(player, "no_ability_target"); false }
            ABILITY_DECAPITATE -> target?.let { VampireDecapitation.use(player, it) }
                ?: (VampireDecapitation.useRanged(player, targetId) || run { message(player, "no_ability_target"); false })
            ABILITY_LOCK_ON -> VampireLockOn.use(player)
            ABILITY_SPINE_BREAK -> VampireSpineBreak.use(player, targetId)
            else -> false
        }
        if (used) startCooldown(player, ability)
    }

    /**
     * The bonus is shown as a percentage, so 0.35 displays as 35. sync runs on both branches so
     * the flipped flag reaches the client either way.
     */
    private fun toggleSuperJump(player: class_3222) {
        val data = Vampirism.data(player)
        data.superJump = !data.superJump
        if (data.superJump) {
            val bonus = VampireStats.superJumpBonus(data.level, Vampirism.tier(player), Vampirism.bloodBoost(player), data.original)
            message(player, "super_jump_on", Math.round(bonus * 100))
            ModSounds.play(player, ModSounds.VAMPIRE_RUSH, 0.5f, 1.5f, 0.6)
        } else {
            message(player, "super_jump_off")
        }
        Vampirism.sync(player)
    }

    /**
     * Supplies the suffix for the ability's translation key. Any id not listed, compel included,
     * maps to compel.
     */
    private fun keyName(ability: Int): String = when (ability) {
        ABILITY_HEART_RIP -> "heart_rip"
        ABILITY_NECK_SNAP -> "neck_snap"
        ABILITY_SHARE_BLOOD -> "share_blood"
        ABILITY_SUPER_JUMP -> "super_jump"
        ABILITY_DECAPITATE -> "decapitate"
        ABILITY_LOCK_ON -> "lock_on"
        ABILITY_SPINE_BREAK -> "spine_break"
        else -> "compel"
    }

    /**
     * Sends to the remaining ticks of each of player's eight cooldowns, one packet per ability,
     * clamped at 0 once expired. For example, ready 1200 at now 1000 sends 200. player and to may
     * differ, so one client can be shown another player's timers.
     */
    fun sendCooldowns(player: class_3222, to: class_3222) {
        val now = player.field_13995.method_3780()
        for (ability in 0 until 8) {
            val buf = PacketByteBufs.create()
            buf.method_10804(ability)
            buf.method_10804((Vampirism.data(player).cooldowns[ability] - now).coerceAtLeast(0))
            ServerPlayNetworking.send(to, COOLDOWN_PACKET, buf)
        }
    }

    /**
     * Stores now plus ticks as the ready tick but sends the client only the duration, matching the
     * relative values that sendCooldowns sends.
     */
    fun startCooldown(player: class_3222, ability: Int) {
        val ticks = cooldownOf(ability, Vampirism.isOriginal(player))
        Vampirism.data(player).cooldowns[ability] = player.field_13995.method_3780() + ticks
        val buf = PacketByteBufs.create()
        buf.method_10804(ability)
        buf.method_10804(ticks)
        ServerPlayNetworking.send(player, COOLDOWN_PACKET, buf)
    }

    /**
     * Returns true while any channelled action runs, and use refuses every ability except super
     * jump and the share blood cancels in that case.
     */
    fun isBusy(player: class_1657): Boolean =
        BloodFeeding.isFeeding(player) || VampireRip.isActive(player) || VampireNeckSnap.isActive(player)
            || VampireTurning.isSharing(player) || VampireTurning.isBottling(player) || VampireStakes.isStabbing(player)
            || VampireDecapitation.isActive(player) || VampireSpineBreak.isActive(player)

    // the client's target if alive and within reach, otherwise BloodFeeding's pick
    private fun resolveTarget(player: class_3222, targetId: Int): class_1309? {
        // max is compared as max * max, and the client's entity must also be alive and not the
        // player itself. Otherwise BloodFeeding.findTarget chooses.
        val max = 5.0
        val target = (player.method_37908().method_8469(targetId) as? class_1309)
            ?.takeIf { it.method_5805() && it != player && player.method_5858(it) <= max * max }
            ?: BloodFeeding.findTarget(player)
        // This filter runs after the fallback, so an excluded player gives null rather than
        // another pick.
        if (target is class_3222 && (target.method_7337() || target.method_7325())) return null
        return target
    }

    // whether the attacker stands behind the victim's body facing
    fun isBehind(player: class_1297, victim: class_1309): Boolean {
        // The test is a dot product of the victim's facing with the horizontal direction to the
        // attacker. For a victim facing +Z with the attacker 2 blocks toward -Z, the dot is -1, so
        // the attacker counts as behind.
        val facing = class_243.method_1030(0f, victim.field_6283)
        val toVampire = class_243(player.method_23317() - victim.method_23317(), 0.0, player.method_23321() - victim.method_23321())
        // When attacker and victim share a horizontal spot, there is no direction to normalize, so
        // this counts as not behind.
        if (toVampire.method_1027() < 1.0e-4) return false
        return facing.method_1026(toVampire.method_1029()) < 0
    }

    // move the victim to a spot just in front of the player; non-player victims
    // are turned to face the player, or to match the player's facing when behind
    fun pin(player: class_1657, victim: class_1309, behind: Boolean, gap: Double = 0.25) {
        val forward = class_243.method_1030(0f, player.method_36454())
        // Half the sum of the two widths keeps the bodies from overlapping. Widths of 0.6 and 0.6
        // with the default gap give 0.85.
        val distance = (player.method_17681() + victim.method_17681()) / 2.0 + gap
        val spot = player.method_19538().method_1019(forward.method_1021(distance))
        if (victim is class_1308 && victim.method_5987()) {
            // mobs without AI are placed on the spot directly
            victim.method_5814(spot.field_1352, victim.method_23318(), spot.field_1350)
        }
        // pull toward the spot, capped at 0.6 and never upward
        val pull = class_243(spot.field_1352 - victim.method_23317(), 0.0, spot.field_1350 - victim.method_23321()).method_1021(0.5)
        // An offset of 2 blocks halves to a pull of 1.0, which is then rescaled to length 0.6.
        val capped = if (pull.method_1033() > 0.6) pull.method_1029().method_1021(0.6) else pull
        // Only downward vertical velocity is kept, so the victim can still fall but is never
        // lifted by the pull.
        victim.method_18799(class_243(capped.field_1352, victim.method_18798().field_1351.coerceAtMost(0.0), capped.field_1350))
        victim.field_6037 = true
        if (victim !is class_1657) {
            val yaw = if (behind) player.method_36454() else player.method_36454() + 180f
            victim.method_36456(yaw)
            victim.field_6283 = yaw
            victim.field_6241 = yaw
        }
    }

    // flags: FLAG_BEHIND, FLAG_SLEEPING and FLAG_SWIFT bits
    fun sendAction(actor: class_1297, target: class_1297?, action: Int, outcome: Int = 0, flags: Int = 0) {
        // The LinkedHashSet keeps the actor first and ensures a player who is both a participant
        // and tracking gets a single packet.
        val receivers = LinkedHashSet<class_3222>()
        if (actor is class_3222) receivers.add(actor)
        receivers.addAll(PlayerLookup.tracking(actor))
        target?.let {
            receivers.addAll(PlayerLookup.tracking(it))
            if (it is class_3222) receivers.add(it)
        }
        for (receiver in receivers) {
            val buf = PacketByteBufs.create()
            // Each packet holds the actor id, then the target id or -1 when there is none, then
            // action, outcome and flags, one byte each.
            buf.method_10804(actor.method_5628())
            buf.method_10804(target?.method_5628() ?: -1)
            buf.writeByte(action)
            buf.writeByte(outcome)
            buf.writeByte(flags)
            ServerPlayNetworking.send(receiver, ACTION_PACKET, buf)
        }
    }

    fun message(player: class_3222, key: String, vararg args: Any) {
        // Keys get the message.tvd-vampires. prefix and args fill the translation's placeholders,
        // so message(player, "busy") looks up message.tvd-vampires.busy.
        player.method_7353(class_2561.method_43469("message.tvd-vampires.$key", *args), true)
    }
}
