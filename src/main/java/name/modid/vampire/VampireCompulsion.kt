/*
 * Lets a vampire hold a living entity with a gaze, choose orders from a menu, and then enforces
 * those orders on the server. start opens a session, recorded as sessions (vampire to Gaze) and
 * held (target to vampire), and sends the menu. The client answers with COMMAND_PACKET, which
 * register hands to command; command checks the vampire's level and the target, then writes tags,
 * a KillOrder or suffocation state, and re-sends the state bitmask. Tag orders are enforced by the
 * callbacks in register and by static checks such as forbidsAttack and isStill, while tick drives
 * gazes, kill orders, followers, suffocation damage and the no-move modifier. Each order also
 * leaves a from-tag naming its giver, so release can lift only what one vampire laid, and
 * releaseAll does this when that vampire dies.
 */
package name.modid.vampire

import java.util.UUID
import kotlin.math.atan2
import kotlin.math.sqrt
import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.item.HeartItem
import name.modid.item.ModItems
import name.modid.mixin.AbstractHorseAccessor
import name.modid.spirit.OtherSide
import name.modid.spirit.Possession
import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.Werewolfism
import name.modid.witch.WitchMagic
import name.modid.witch.WitchNpc
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.UseItemCallback
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1263
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1299
import net.minecraft.class_1304
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1322
import net.minecraft.class_1492
import net.minecraft.class_1496
import net.minecraft.class_1543
import net.minecraft.class_1560
import net.minecraft.class_1634
import net.minecraft.class_1640
import net.minecraft.class_1642
import net.minecraft.class_1657
import net.minecraft.class_1661
import net.minecraft.class_1707
import net.minecraft.class_1713
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2183
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3532
import net.minecraft.class_3917
import net.minecraft.class_3988
import net.minecraft.class_4019
import net.minecraft.class_5134
import net.minecraft.class_5418
import net.minecraft.class_6067
import net.minecraft.class_747
import net.minecraft.class_7923
import net.minecraft.server.MinecraftServer

/**
 * Vampire compulsion: a gaze that holds the target while the vampire picks orders from a menu.
 * Most orders are scoreboard tags the server enforces; kill, follow and suffocation are driven
 * every tick.
 */
object VampireCompulsion {
    /**
     * Server-to-client: sendMenu writes the target's entity id, its display name and the state
     * bitmask, in that order.
     */
    val MENU_PACKET: class_2960 = TvdVampires.id("compel_menu")
    /**
     * Server-to-client, sent only to a gazed class_3222 target: the gazing vampire's entity id
     * while the gaze lasts, or -1 from endGaze.
     */
    val GAZER_PACKET: class_2960 = TvdVampires.id("compel_gazer")
    /**
     * Server-to-client with an empty buffer; endGaze sends it to the vampire only when asked to
     * notify.
     */
    val MENU_CLOSE_PACKET: class_2960 = TvdVampires.id("compel_menu_close")

    /** C2S: the vampire stops the gaze. */
    val GAZE_END_PACKET: class_2960 = TvdVampires.id("compel_gaze_end")

    /**
     * Client-to-server: target entity id and command number, followed only for COMMAND_KILL by
     * kind, id string and count; see register.
     */
    val COMMAND_PACKET: class_2960 = TvdVampires.id("compel_command")

    /** C2S: asks for the kill candidates around the compelled target. */
    val KILL_OPTIONS_REQUEST: class_2960 = TvdVampires.id("compel_kill_options_request")

    /** S2C: the kill candidates. */
    val KILL_OPTIONS_PACKET: class_2960 = TvdVampires.id("compel_kill_options")

    /** S2C: the entity id of a suffocating victim. */
    val SUFFOCATING_PACKET: class_2960 = TvdVampires.id("suffocating")

    /**
     * Minimum vampire level for each menu command, checked by command and, for COMMAND_KILL, by
     * sendKillOptions. Each order shares its threshold with its undo, so a vampire can always lift
     * what they were able to give. Example: COMMAND_KILL_SELF needs level 22, and a level-20
     * vampire gets "compel_command_level" with 22 and nothing happens. Unknown numbers fall back
     * to COMPEL_LEVEL, but command rejects them anyway.
     */
    fun levelFor(command: Int): Int = when (command) {
        COMMAND_NO_EAT, COMMAND_CAN_EAT, COMMAND_NO_SPEAK, COMMAND_CAN_SPEAK -> VampireStats.COMPEL_LEVEL

        COMMAND_NO_MOVE, COMMAND_CAN_MOVE -> 9
        COMMAND_NO_ATTACK, COMMAND_CAN_ATTACK -> 7
        COMMAND_KILL, COMMAND_STOP_KILLING -> 16
        COMMAND_KILL_SELF -> 22
        COMMAND_NO_FEED, COMMAND_CAN_FEED, COMMAND_RING_OFF, COMMAND_RING_ON -> 18
        COMMAND_FOLLOW, COMMAND_STOP_FOLLOW -> 11
        COMMAND_INVENTORY -> 13
        else -> VampireStats.COMPEL_LEVEL
    }

    /**
     * Wires up the network receivers, the lifecycle and death hooks, the server tick and the item,
     * chat and command filters. It must run once before any gaze can start.
     */
    fun register() {
        ServerPlayNetworking.registerGlobalReceiver(COMMAND_PACKET) { server, sender, _, buf, _ ->
            val vampire = Possession.actor(sender)
            // Target id first, then command, matching the order in which the client writes
            // COMMAND_PACKET.
            val target = buf.method_10816()
            val command = buf.method_10816()
            var kind = KIND_PLAYER
            var name = ""
            var lot = 1
            // Only a kill command carries extra fields; every other command keeps KIND_PLAYER, an
            // empty name and a lot of 1, which command ignores.
            if (command == COMMAND_KILL) {
                kind = buf.method_10816()
                name = buf.method_19772()
                lot = buf.method_10816()
            }
            // All buffer reads happen before the hand-off, so the deferred lambda works only on
            // the plain values read out of it.
            server.execute { VampireCompulsion.command(vampire, target, command, kind, name, lot) }
        }
        ServerPlayNetworking.registerGlobalReceiver(
            KILL_OPTIONS_REQUEST
        ) { server, sender, _, buf, _ ->
            val vampire = Possession.actor(sender)
            val target = buf.method_10816()
            // The reply is built on the server thread and sent back as KILL_OPTIONS_PACKET.
            server.execute { sendKillOptions(vampire, target) }
        }
        ServerPlayNetworking.registerGlobalReceiver(GAZE_END_PACKET) { server, sender, _, _, _ ->
            val vampire = Possession.actor(sender)
            // notify is false because the vampire closed the menu themselves, so no close packet
            // or "compel_lost" message is needed.
            server.execute { endGaze(vampire.method_5667(), false) }
        }
        // Only the leaving player's own gaze ends here; kill orders and tags they laid on others
        // stay until releaseAll or freeEntirely.
        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            endGaze(handler.field_14140.method_5667(), false)
        }
        // Only deaths of class_3222 entities release compulsions; a mob with orders keeps its tags
        // until freed.
        ServerLivingEntityEvents.AFTER_DEATH.register { entity, _ ->
            if (entity is class_3222) releaseAll(entity)
        }
        // Runs at the end of every server tick; see tick for what each cadence handles.
        ServerTickEvents.END_SERVER_TICK.register { server -> tick(server) }
        // Compelled not to eat or not to feed: the item use is refused.
        UseItemCallback.EVENT.register { player, _, hand ->
            val stack = player.method_5998(hand)
            when {
                // The no-eat case is tested first, so an entity with both tags that holds food
                // gets "cant_eat", not "cant_feed".
                player.method_5752().contains(TAG_NO_EAT) && stack.method_19267() -> {
                    if (!player.method_37908().field_9236) player.method_7353(compelledThought("cant_eat"), true)
                    class_1271.method_22431(stack)
                }

                // Under no_feed a HeartItem is always refused, while a stack that passes
                // method_19267 is refused only if the holder is a vampire.
                player.method_5752().contains(TAG_NO_FEED) &&
                        (stack.method_7909() is HeartItem || stack.method_19267() && Vampirism.isVampire(player)) -> {
                    if (!player.method_37908().field_9236) player.method_7353(compelledThought("cant_feed"), true)
                    class_1271.method_22431(stack)
                }

                else -> class_1271.method_22430(stack)
            }
        }
        // Compelled not to speak: chat and command messages are declined.
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register { _, sender, _ -> allowSpeech(sender) }
        // A command run by a source with no player behind it (method_44023 returns null) is always
        // allowed.
        ServerMessageEvents.ALLOW_COMMAND_MESSAGE.register { _, source, _ ->
            source.method_44023()?.let { allowSpeech(it) } ?: true
        }
    }

    /**
     * Returning false cancels the message; the speaker sees the "cant_speak" thought on the
     * overlay instead.
     */
    private fun allowSpeech(player: class_3222): Boolean {
        if (!player.method_5752().contains(TAG_NO_SPEAK)) return true
        player.method_7353(compelledThought("cant_speak"), true)
        return false
    }

    // Forbidden: attacking a vampire who ordered it, or anyone while suffocating, dying or
    // while that player is viewing its inventory.
    @JvmStatic
    fun forbidsAttack(attacker: class_1309, target: class_1309): Boolean =
        attacker.method_5752().contains(TAG_NO_ATTACK + target.method_5845()) || isSuffocating(attacker) ||
                dying.containsKey(attacker.method_5667()) || isViewedBy(attacker, target)

    // Only while the viewer still has the view screen open.
    private fun isViewedBy(entity: class_1309, target: class_1309): Boolean {
        // viewing is keyed by the entity whose inventory is open, so this only matches when target
        // is the one viewing entity's inventory. Once the viewer's open menu is no longer backed
        // by a ViewContainer, the stale entry is dropped and later checks fail at the first line.
        if (viewing[entity.method_5667()] != target.method_5667()) return false
        val menu = (target as? class_1657)?.field_7512 as? class_1707
        if (menu != null && menu.method_7629() is ViewContainer) return true
        viewing.remove(entity.method_5667())
        return false
    }

    /**
     * Read by code outside this object; the tag is added by give and removed by lift.
     */
    @JvmStatic
    fun forbidsEating(entity: class_1309): Boolean = entity.method_5752().contains(TAG_NO_EAT)

    @JvmStatic
    fun forbidsFeeding(player: class_1657): Boolean = player.method_5752().contains(TAG_NO_FEED)

    /**
     * TAG_NO_MOVE comes from give, or from killSelf's suffocation branch without any from-tag. It
     * gates the drive methods and the every-5-ticks modifier sync in tick.
     */
    @JvmStatic
    fun isStill(entity: class_1309): Boolean = entity.method_5752().contains(TAG_NO_MOVE)

    /**
     * True while the mob is in killOrders, including an order that is idling and waiting for a new
     * victim in driveMob.
     */
    @JvmStatic
    fun hasKillOrder(mob: class_1308): Boolean = killOrders.containsKey(mob.method_5667())

    /**
     * Orders [compelled] to kill [victim] on behalf of [by], for [seconds] (without limit when
     * not positive).
     */
    fun forceKill(compelled: class_1309, victim: class_1309, by: class_3222, seconds: Double = 0.0) {
        // Uses the same keys as startKillOrder and findKillTarget: the UUID string for a player,
        // killKey otherwise.
        val kind = if (victim is class_1657) KIND_PLAYER else KIND_TYPE
        val key = if (victim is class_1657) victim.method_5845() else killKey(victim)
        // until is measured in world ticks at 20 per second. Example: seconds 5.0 at tick 1000
        // gives 1100, and expired ends the order from that tick on.
        val span =
            if (seconds > 0.0) compelled.method_37908().method_8510() + (seconds * 20).toLong() else Long.MAX_VALUE
        // Any earlier order on the compelled entity is replaced. current is preset to the victim
        // and remaining is 1, so when this victim dies findKillTarget drops remaining to 0 and the
        // order ends without a second victim.
        killOrders[compelled.method_5667()] =
            KillOrder(kind, key, 1, by.method_5667(), victim.method_5667(), until = span)
    }

    /** Is [entity] currently sent by [by] after [victim]? */
    fun orderedOn(entity: class_1309, by: UUID, victim: UUID): Boolean {
        // Both the giver and the victim currently pursued must match; an order still searching has
        // current null and never matches.
        val order = killOrders[entity.method_5667()] ?: return false
        return order.vampire == by && order.current == victim
    }

    /** Is anyone currently sent by [by] after [victim]? */
    fun anyOrderedOn(by: UUID, victim: UUID): Boolean =
        killOrders.values.any { order -> order.vampire == by && order.current == victim }

    /** Calls off every kill order [by] has running against [victim]; returns how many. */
    fun callOff(server: MinecraftServer, by: UUID, victim: UUID): Int {
        // The matching keys are collected first and removed afterwards, so killOrders is never
        // changed while it is being filtered.
        val bound = killOrders.entries.filter { it.value.vampire == by && it.value.current == victim }.map { it.key }
        for (holder in bound) {
            killOrders.remove(holder)
            // The holder is looked up as an online player first, then as an entity in any world
            // the server has loaded.
            val entity = server.method_3760().method_14602(holder)
                ?: server.method_3738().firstNotNullOfOrNull { it.method_14190(holder) }
            (entity as? class_1308)?.method_5980(null)
            (entity as? class_3222)?.method_43496(
                class_2561.method_43471("message.tvd-vampires.kenning_released").method_27692(class_124.field_1080)
            )
        }
        // The count covers every matching order, including those whose holder could not be found
        // and so got no message.
        return bound.size
    }

    /** Ends the order once its time is up. */
    private fun expired(entity: class_1309, order: KillOrder): Boolean {
        // The order's until is compared with the entity's own world time; for an order whose until
        // is Long.MAX_VALUE this check never fires.
        if (entity.method_37908().method_8510() < order.until) return false
        killOrders.remove(entity.method_5667())
        (entity as? class_1308)?.method_5980(null)
        (entity as? class_3222)?.method_43496(
            class_2561.method_43471("message.tvd-vampires.kenning_released").method_27692(class_124.field_1080)
        )
        return true
    }

    /**
     * Always false when field_9236 is set, so client-side callers never see suffocation from this
     * map.
     */
    @JvmStatic
    fun isSuffocating(entity: class_1309): Boolean =
        !entity.method_37908().field_9236 && suffocating.containsKey(entity.method_5667())

    /**
     * held holds at most one vampire per target; start overwrites it and endGaze removes it.
     */
    @JvmStatic
    fun isHeldInGaze(entity: class_1309): Boolean = held.containsKey(entity.method_5667())

    fun hasHands(entity: class_1309): Boolean =
        entity is class_1657
                || entity is class_1642
                || entity is class_5418
                || entity is class_1543
                || entity is class_1640
                || entity is class_1560
                || entity is class_1634
                || entity is WitchNpc

    /**
     * class_1492 counts only when method_6703 or method_6725 is true, and class_1496 only when
     * method_6765 is true. Any other type qualifies by having hands, except class_1560.
     */
    fun hasInventory(entity: class_1309): Boolean = when (entity) {
        is class_1657, is class_3988, is class_6067, is class_4019, is VampireNpc -> true
        is class_1492 -> entity.method_6703() || entity.method_6725()
        is class_1496 -> entity.method_6765()
        else -> hasHands(entity) && entity !is class_1560
    }

    /**
     * Starts a gaze on [target]: checks level, immunity, range and sight, grabs the head of a
     * player who looks away, holds the target and opens the command menu.
     */
    fun start(vampire: class_3222, target: class_1309): Boolean {
        // The checks run in this order: level, then class_1560 with its own message, then the
        // immunities, then range and sight.
        if (Vampirism.data(vampire).level < VampireStats.COMPEL_LEVEL) {
            VampireAbilities.message(vampire, "compel_level", VampireStats.COMPEL_LEVEL)
            return false
        }
        if (target is class_1560) {
            VampireAbilities.message(vampire, "cant_compel_enderman")
            return false
        }
        // The message is found by testing the refusal reasons again in a fixed order; immune types
        // and players in method_7337 or method_7325 fall through to "cant_compel".
        if (!canBeCompelled(target, vampire)) {
            VampireAbilities.message(
                vampire, when {
                    Vervain.inBlood(target) -> "cant_compel_vervain"
                    WitchMagic.mindShielded(target) -> "cant_compel_shielded"
                    Werewolfism.inWolfForm(target) -> "cant_compel_werewolf"
                    target is class_1657 && Vampirism.isOriginal(target) ||
                            target is VampireNpc && target.isGuardian -> "cant_compel_original"
                    target is class_1657 && Vampirism.isVampire(target) &&
                            VampireSires.isAncestor(vampire, target) -> "cant_compel_progeny"

                    target is class_1657 && Vampirism.isVampire(target) -> "cant_compel_vampire"
                    target is VampireNpc -> "cant_compel_vampire"
                    else -> "cant_compel"
                }
            )
            return false
        }
        // Starting needs RANGE (6) and line of sight, while commands afterwards accept up to
        // COMMAND_RANGE (10).
        if (vampire.method_5739(target) > RANGE || !vampire.method_6057(target)) {
            VampireAbilities.message(vampire, "no_ability_target")
            return false
        }
        // A player looking away has their head grabbed, but only up close and when neither rides.
        var grab = false
        if (target is class_1657) {
            // Unit vector from the target's eye position toward the vampire's. The dot product
            // with the target's facing vector is 1 when the target looks straight at the vampire
            // and -1 when it looks directly away, so anything under 0.6 counts as looking away.
            val toMaster = vampire.method_33571().method_1020(target.method_33571()).method_1029()
            if (target.method_5720().method_1026(toMaster) < 0.6) {
                // A target looking away can only be seized within HEAD_GRAB_RANGE (3) and when
                // neither party is riding; otherwise the gaze is refused.
                if (vampire.method_5739(target) > HEAD_GRAB_RANGE ||
                    target.method_5765() || vampire.method_5765()
                ) {
                    VampireAbilities.message(vampire, "no_eye_contact", target.method_5476())
                    return false
                }
                grab = true
            }
            // The target is told on the overlay whether its head was grabbed or it is simply being
            // compelled.
            val key = if (grab) "message.tvd-vampires.head_grabbed" else "message.tvd-vampires.being_compelled"
            target.method_7353(
                class_2561.method_43469(key, vampire.method_5476()).method_27695(class_124.field_1056, class_124.field_1080),
                true
            )
        }
        // Ends any earlier gaze of this vampire first, so the old target is released from held and
        // unfrozen before the new session replaces it.
        endGaze(vampire.method_5667(), false)
        val gaze = Gaze(target)
        // Example: at server tick 500 the head is pinned until tick 530, since HEAD_GRAB_TICKS is
        // 30.
        if (grab) gaze.grabbedUntil = vampire.field_13995.method_3780() + HEAD_GRAB_TICKS
        sessions[vampire.method_5667()] = gaze
        if (grab) {
            // Grabbing frees the vampire's hands: running feeds are released and held arrows
            // dropped.
            BloodFeeding.releaseAll(vampire)
            ArrowCatching.dropHeld(vampire)
            VampireAbilities.sendAction(vampire, target, VampireAbilities.ACTION_HEAD_GRAB)
            ModSounds.play(target, ModSounds.SHOVE, 0.7f, 1.35f, 0.9)
        }
        // Written after the session, so isHeldInGaze becomes true only when the gaze is fully set
        // up.
        held[target.method_5667()] = vampire.method_5667()
        if (target is class_3222) sendGazer(target, vampire.method_5628())
        // Non-players are frozen through BloodFeeding and unfrozen by endGaze; players are held
        // only by the gaze itself.
        if (target !is class_1657) BloodFeeding.freeze(target)
        // Mobs are turned to the vampire and stopped at once, and any upward velocity is cut;
        // tickGazes repeats this every tick.
        if (target is class_1308) {
            turnToFace(target, vampire)
            holdStill(target)
            target.method_18799(class_243(0.0, target.method_18798().field_1351.coerceAtMost(0.0), 0.0))
            target.field_6037 = true
        }
        ModSounds.play(vampire, ModSounds.COMPEL, 0.8f, 1.0f, 0.9)
        // The menu goes out last, so its bitmask reflects the target as it is right now.
        sendMenu(vampire, target)
        return true
    }

    fun canBeCompelled(
        target: class_1309,
        vampire: class_3222
    ): Boolean {
        // Covers immunity only; level, range and sight are checked by start.
        if (target.method_5864() in IMMUNE_TYPES) return false
        if (Vervain.inBlood(target)) return false
        if (WitchMagic.mindShielded(target)) return false
        // Wolf form protects only while WOLF_COMPULSION_IMMUNE is on, while vervain and a mind
        // shield always do.
        if (TvdConfig.WOLF_COMPULSION_IMMUNE.value && Werewolfism.inWolfForm(target)) return false

        // Vampire NPCs return here and are never put through the player checks below.
        if (target is VampireNpc) {
            // only an Original compels vampire NPCs, and never the guardians
            return Vampirism.isOriginal(vampire) && !target.isGuardian

        }
        if (target is class_1657) {
            // Players in method_7337 or method_7325 can never be compelled.
            if (target.method_7337() || target.method_7325()) return false
            if (Vampirism.isVampire(target)) {
                // Originals are never compelled; an Original compels any other vampire, a sire
                // only their own line and only if allowed to command it.
                if (Vampirism.isOriginal(target)) return false
                if (Vampirism.isOriginal(vampire)) return true
                // A non-Original vampire needs both: the target in their own line and
                // commandsBloodline allowing it.
                return VampireSires.isAncestor(vampire, target) && VampireSires.commandsBloodline(vampire)
            }
        }
        // Non-vampire players and every mob type outside IMMUNE_TYPES get through.
        return true
    }

    private fun endGaze(
        vampireId: UUID,
        notify: Boolean
    ) {
        // Does nothing when the vampire has no session, so repeated calls (menu close, disconnect,
        // a new start) are harmless.
        val gaze = sessions.remove(vampireId) ?: return
        val mine = held.remove(gaze.target.method_5667(), vampireId)
        if (mine) (gaze.target as? class_3222)?.let { sendGazer(it, -1) }
        // Mirrors start, which froze only non-player targets.
        if (mine && gaze.target !is class_1657) BloodFeeding.unfreeze(gaze.target)
        // With notify the vampire, if still online, gets the close packet and "compel_lost"; the
        // gaze ending on the vampire's side passes false.
        if (notify) {
            gaze.target.method_5682()?.method_3760()?.method_14602(vampireId)?.let { vampire ->
                ServerPlayNetworking.send(vampire, MENU_CLOSE_PACKET, PacketByteBufs.empty())
                VampireAbilities.message(vampire, "compel_lost")
            }
        }
    }

    private fun sendGazer(
        target: class_3222,
        vampireId: Int
    ) {
        val buf = PacketByteBufs.create()
        buf.method_10804(vampireId) // -1 ends it
        ServerPlayNetworking.send(target, GAZER_PACKET, buf)
    }

    /**
     * Packs the target's current orders into the bitmask that sendMenu sends. Example: a mob
     * tagged no_eat and no_move that has an inventory gives 1 or 2 or 512 = 515. A vampire player
     * gets STATE_VAMPIRE plus STATE_RING_FORBIDDEN when ringForbidden is set, or STATE_RING when
     * wearing the ring. A VampireNpc gets STATE_RING when wearing it, or STATE_RING_FORBIDDEN when
     * it still has a ring to put on. No-attack and following count only for this vampire's own
     * tags.
     */
    private fun state(
        target: class_1309,
        vampire: class_1657
    ): Int =
        0 or (if (target.method_5752().contains(TAG_NO_EAT)) STATE_NO_EAT else 0) or
                (if (target.method_5752().contains(TAG_NO_MOVE)) STATE_NO_MOVE else 0) or
                (if (target.method_5752().contains(TAG_NO_ATTACK + vampire.method_5845())) STATE_NO_ATTACK else 0) or
                (if (target.method_5752().contains(TAG_NO_SPEAK)) STATE_NO_SPEAK else 0) or
                (if (target.method_5752().contains(TAG_NO_FEED)) STATE_NO_FEED else 0) or
                (if (killOrders.containsKey(target.method_5667())) STATE_KILLING else 0) or
                (if (target.method_5752().contains(TAG_FOLLOW + vampire.method_5845())) STATE_FOLLOWING else 0) or
                (if (hasInventory(target)) STATE_HAS_INVENTORY else 0) or
                (if (target is class_3222 && Vampirism.isVampire(target)) STATE_VAMPIRE or
                    (if (Vampirism.data(target).ringForbidden) STATE_RING_FORBIDDEN
                    else if (VampireRingCompulsion.wearsRing(target)) STATE_RING else 0)
                else if (target is VampireNpc) STATE_VAMPIRE or
                    (if (target.wearsRing()) STATE_RING
                    else if (target.hasRingToPutOn()) STATE_RING_FORBIDDEN
                    else 0)
                else 0)

    /**
     * Sent on start and after each command that leaves the target alive, so the menu always shows
     * fresh state.
     */
    private fun sendMenu(
        vampire: class_3222,
        target: class_1309
    ) {
        val buf = PacketByteBufs.create()
        buf.method_10804(target.method_5628())
        buf.method_10805(target.method_5476())
        buf.method_10804(state(target, vampire))
        ServerPlayNetworking.send(vampire, MENU_PACKET, buf)
    }

    /** The living entity with this id, but only if it is the one the vampire gazes at, in range. */
    private fun compelledTarget(vampire: class_3222, targetId: Int): class_1309? {
        // The id comes from the client, so it is resolved in the vampire's own world and checked
        // against the session.
        val entity = vampire.method_37908().method_8469(targetId) as? class_1309 ?: return null
        // Identity comparison: the entity must be the very object the gaze holds, not just any
        // entity with that id.
        if (sessions[vampire.method_5667()]?.target !== entity) return null
        // A dead target or one more than COMMAND_RANGE away counts as lost, even if the gaze has
        // not broken yet.
        if (!entity.method_5805() || vampire.method_5739(entity) > COMMAND_RANGE) return null
        return entity
    }

    /** Carries out a menu command against the entity the vampire gazes at. */
    private fun command(
        vampire: class_3222,
        targetId: Int,
        command: Int,
        kind: Int,
        namePart: String,
        lot: Int
    ) {
        // A sender who is not a vampire is ignored without any message.
        if (!Vampirism.isVampire(vampire)) return
        val target = compelledTarget(vampire, targetId)
        // Covers a stale menu too: the gaze ended, the target died or it moved out of range.
        if (target == null) {
            VampireAbilities.message(vampire, "compel_lost")
            return
        }
        // The level is checked per command, since starting the gaze only needed COMPEL_LEVEL.
        val need = levelFor(command)
        if (Vampirism.data(vampire).level < need) {
            VampireAbilities.message(vampire, "compel_command_level", need)
            return
        }
        // vampire_pc marks a vampire player and vampire_npc a vampire NPC; the feeding and ring
        // commands act only on these two.
        val pc = target as? class_3222
        val vampire_pc = pc != null && Vampirism.isVampire(pc)
        val vampire_npc = target as? VampireNpc
        // The spoken line's key is built from the command number, for example
        // "compel.tvd-vampires.say.7" for a kill order.
        val say = class_2561.method_43471("compel.tvd-vampires.say.$command")
        when (command) {
            COMMAND_NO_EAT -> give(target, "no_eat", vampire)
            COMMAND_CAN_EAT -> takeBack(target, "no_eat")
            COMMAND_NO_MOVE -> give(target, "no_move", vampire)
            COMMAND_CAN_MOVE -> takeBack(target, "no_move")

            // Returning early skips both feedback lines and the gaze ending below.
            COMMAND_INVENTORY -> {
                if (!hasInventory(target)) return
                openInventory(vampire, target)
            }

            // The tag carries this vampire's UUID, so it only stops attacks on this vampire;
            // forbidsAttack matches the attacker's tags against the target's UUID string.
            COMMAND_NO_ATTACK -> {
                target.method_5780(TAG_NO_ATTACK + vampire.method_5845())
                // a mob already attacking the vampire drops the target
                if (target is class_1308 && target.method_5968() === vampire) target.method_5980(null)
            }

            COMMAND_CAN_ATTACK -> target.method_5738(TAG_NO_ATTACK + vampire.method_5845())
            // kind, namePart and lot come straight from the client's COMMAND_PACKET.
            COMMAND_KILL -> startKillOrder(target, kind, namePart, lot, vampire)
            // Removes any kill order on the target, whoever gave it, and clears a mob's current
            // target.
            COMMAND_STOP_KILLING -> {
                killOrders.remove(target.method_5667())
                (target as? class_1308)?.method_5980(null)
            }

            COMMAND_NO_SPEAK -> give(target, "no_speak", vampire)
            COMMAND_CAN_SPEAK -> takeBack(target, "no_speak")
            COMMAND_KILL_SELF -> killSelf(target, vampire)
            // A non-vampire target makes the command return without feedback and without
            // refreshing the menu.
            COMMAND_NO_FEED -> {
                // only vampires can be forbidden to feed
                if (!vampire_pc && vampire_npc == null) return
                give(target, "no_feed", vampire)
                // A vampire player stops any feeding already under way.
                if (pc != null) BloodFeeding.releaseAll(pc)
            }

            COMMAND_CAN_FEED -> takeBack(target, "no_feed")
            // An NPC whose takeRingOff fails ends the command without feedback. A player gets a
            // from.ring tag naming this vampire, so release and takeBack can find it.
            COMMAND_RING_OFF -> {
                when {
                    vampire_npc != null -> {
                        if (!vampire_npc.takeRingOff()) return
                        ModSounds.play(target, ModSounds.RING_OFF, 0.8f, 1.0f, 0.9)
                    }

                    vampire_pc -> {
                        target.method_5780(TAG_FROM + "ring." + vampire.method_5845())
                        VampireRingCompulsion.takeOff(pc!!)
                    }

                    else -> return
                }
            }

            // Clears every ring giver before putting the ring back on; an NPC whose putRingOn
            // fails ends without feedback.
            COMMAND_RING_ON -> {
                when {
                    vampire_npc != null -> if (!vampire_npc.putRingOn()) return
                    vampire_pc -> {
                        clearGivers(target, "ring")
                        VampireRingCompulsion.putOn(pc!!)
                    }

                    else -> return
                }
            }

            // Existing follow tags are removed first, so afterwards the target carries exactly
            // one.
            COMMAND_FOLLOW -> {
                // one leader at a time
                target.method_5752().filter { it.startsWith(TAG_FOLLOW) }
                    .forEach { target.method_5738(it) }
                target.method_5780(TAG_FOLLOW + vampire.method_5845())
            }

            // Removes only this vampire's follow tag, then stops a mob's navigation so it doesn't
            // keep walking after the old leader.
            COMMAND_STOP_FOLLOW -> {
                target.method_5738(TAG_FOLLOW + vampire.method_5845())
                (target as? class_1308)?.method_5942()?.method_6340()
            }

            else -> return
        }
        // Reached only when the branch didn't return early: the vampire sees the target's name and
        // the spoken line.
        vampire.method_7353(
            class_2561.method_43469("message.tvd-vampires.you_compel", target.method_5476(), say)
                .method_27692(class_124.field_1079),
            true
        )
        // A player target also sees the order as a quoted line on the overlay.
        if (target is class_3222)
            target.method_7353(
                class_2561.method_43470("\"").method_10852(say).method_27693("\"")
                    .method_27695(class_124.field_1056, class_124.field_1080),
                true
            )
        // The menu is refreshed with the new state, except after opening the inventory or killing oneself.
        if (command != COMMAND_INVENTORY && command != COMMAND_KILL_SELF && target.method_5805())
            // A target that died from the order gets no menu refresh.
            sendMenu(vampire, target)
        // Opening the inventory or a kill-self order ends the gaze without notifying, since the
        // menu has no more use.
        if (command == COMMAND_INVENTORY || command == COMMAND_KILL_SELF) endGaze(vampire.method_5667(), false)
    }

    /** Gives an order: a tag naming the vampire who gave it, plus the order's own tag. */
    private fun give(
        target: class_1309,
        order: String,
        vampire: class_3222
    ) {
        // Example: vampire A ordering no_move adds "tvd.compel.from.no_move.<A's UUID>" plus
        // TAG_NO_MOVE. A second vampire adds its own from-tag, while the effect tag stays single.
        target.method_5780(TAG_FROM + order + "." + vampire.method_5845())
        when (order) {
            "no_move" -> target.method_5780(TAG_NO_MOVE)
            "no_eat" -> target.method_5780(TAG_NO_EAT)
            "no_feed" -> target.method_5780(TAG_NO_FEED)
            "no_speak" -> {
                target.method_5780(TAG_NO_SPEAK)
                // mobs are silenced as well
                if (target !is class_1657) target.method_5803(true)
            }
        }
    }

    /** Takes an order back from everyone who gave it. */
    private fun takeBack(
        target: class_1309,
        order: String
    ) {
        // Unlike release, every giver's tag is removed and the effect is lifted at once, however
        // many vampires gave it.
        clearGivers(target, order)
        lift(target, order)
    }

    /**
     * The trailing dot makes the prefix match only this order's from-tags, whatever UUID follows.
     */
    private fun clearGivers(target: class_1309, order: String) {
        target.method_5752().filter { it.startsWith(TAG_FROM + order + ".") }
            .forEach { target.method_5738(it) }
    }

    /**
     * Removes an order's effect tag and undoes its side effects; it does not touch the from-tags,
     * which callers clear first.
     */
    private fun lift(target: class_1309, order: String) {
        when (order) {
            "no_move" -> {
                target.method_5738(TAG_NO_MOVE)
                // Resets the STILL_ID movement modifier to 0.0, so a mob released from no_move can
                // walk before the next 5-tick sync in tick.
                Modifiers.set(
                    target,
                    class_5134.field_23719,
                    STILL_ID,
                    "Compelled",
                    0.0,
                    class_1322.class_1323.field_6331
                )
            }

            "no_speak" -> {
                target.method_5738(TAG_NO_SPEAK)
                if (target !is class_1657) target.method_5803(false)
            }

            "no_eat" -> target.method_5738(TAG_NO_EAT)
            "no_feed" -> target.method_5738(TAG_NO_FEED)
            "ring" -> (target as? class_3222)?.let { Vampirism.data(it).ringForbidden = false }
        }
    }

    /** On the vampire's death every compulsion they laid is released. */
    private fun releaseAll(vampire: class_3222) {
        // The dead vampire's own gaze ends first, then every entity in every world the server
        // lists is scanned.
        endGaze(vampire.method_5667(), false)
        val tag = vampire.method_5845()
        for (world in vampire.field_13995.method_3738()) for (entity in world.method_27909()) {
            if (entity !is class_1309 || entity === vampire) continue
            // Only players with something actually removed get the message and the sound.
            if (release(entity, vampire.method_5667(), tag) && entity is class_3222) {
                entity.method_7353(
                    class_2561.method_43469("message.tvd-vampires.compulsion_broken", vampire.method_5476())
                        .method_27695(class_124.field_1056, class_124.field_1080),
                    true
                )
                entity.method_17356(
                    ModSounds.COMPEL,
                    class_3419.field_15248,
                    0.5f,
                    0.6f
                )
            }
        }
    }

    /**
     * Removes everything this vampire laid on [entity]; an order is only lifted when no other
     * vampire still gives it. Returns whether anything was removed.
     */
    private fun release(entity: class_1309, vampireId: UUID, id: String): Boolean {
        // id is the vampire's UUID string as used in tags, and vampireId the UUID compared with
        // kill orders and suffocation.
        var freed = false
        // Only the from-tag naming this vampire is removed for each order.
        orders.forEach { order ->
            val tag = TAG_FROM + order + "." + id
            if (entity.method_5752().contains(tag)) {
                entity.method_5738(tag)
                freed = true
                // The effect is lifted only once no from-tag of any vampire remains for that
                // order.
                if (entity.method_5752().none { it.startsWith(TAG_FROM + order + ".") }) lift(entity, order)
            }
        }
        // The removal calls' results tell whether the tag was there, which feeds into freed.
        if (entity.method_5738(TAG_NO_ATTACK + id)) freed = true
        if (entity.method_5738(TAG_FOLLOW + id)) {
            freed = true
            (entity as? class_1308)?.method_5942()?.method_6340()
        }
        // A kill order is dropped only if this vampire gave it; other vampires' orders stay.
        killOrders[entity.method_5667()]?.takeIf { it.vampire == vampireId }?.let {
            killOrders.remove(entity.method_5667())
            (entity as? class_1308)?.method_5980(null)
            freed = true
        }
        // killSelf set TAG_NO_MOVE without a from-tag, so it is lifted here only when no vampire's
        // no_move order remains, and the SUFFOCATING_ID slowness goes back to 0.0.
        if (suffocating.containsKey(entity.method_5667()) && suffocating[entity.method_5667()] == vampireId) {
            suffocating.remove(entity.method_5667()); if (entity.method_5752().none { it.startsWith(TAG_FROM + "no_move.") }) lift(entity, "no_move")
            Modifiers.set(entity, class_5134.field_23719, SUFFOCATING_ID, "Suffocating", 0.0, class_1322.class_1323.field_6331); freed = true
        }
        return freed
    }

    /** Whether any compulsion still holds [entity]. */
    fun isCompelled(entity: class_1309): Boolean =
        held.containsKey(entity.method_5667()) || killOrders.containsKey(entity.method_5667()) ||
                suffocating.containsKey(entity.method_5667()) || entity.method_5752().any {
            // Any compel tag counts, from-tags included; TAG_LOOT_READY is left out because it
            // only records that fillVillagerLoot has already run.
            it.startsWith(
                "tvd.compel."
            ) && it != TAG_LOOT_READY
        }

    /** Removes every compulsion from [entity], whoever laid it. */
    fun freeEntirely(entity: class_1309) {
        // An active gaze on the entity ends with notify true, so its vampire gets the close packet
        // and "compel_lost".
        held[entity.method_5667()]?.let { endGaze(it, true) }
        orders.forEach { order ->
            clearGivers(entity, order)
            lift(entity, order)
        }
        // Removes no-attack and follow tags of every vampire, not just one.
        entity.method_5752().filter {
            it.startsWith(TAG_NO_ATTACK) || it.startsWith(TAG_FOLLOW)
        }.forEach { entity.method_5738(it) }
        killOrders.remove(entity.method_5667())
        // The slowness is reset, and watchers get one more suffocating packet for the entity.
        if (suffocating.remove(entity.method_5667()) != null) {
            Modifiers.set(entity, class_5134.field_23719, SUFFOCATING_ID, "Suffocating", 0.0, class_1322.class_1323.field_6331)
            sendSuffocating(entity)
        }
    }

    /**
     * Builds the message for an overlay line of the form "message.tvd-vampires.<key>", styled with
     * field_1056 and field_1080.
     */
    private fun compelledThought(key: String): class_2561 =
        class_2561.method_43471("message.tvd-vampires.$key").method_27695(class_124.field_1056, class_124.field_1080)

    /** Opens the target's inventory to the vampire while the target lives and stays in range. */
    private fun openInventory(vampire: class_3222, target: class_1309) {
        // The view stays usable only while the target lives and the viewer is less than 10 blocks
        // away; ViewContainer checks this through valid.
        showInventory(
            vampire, target,
            valid = { target.method_5805() && it.method_5739(target) < 10 },
            title = class_2561.method_43469("container.tvd-vampires.compelled_inventory", target.method_5476()),
        )
        // Recorded after opening, so forbidsAttack stops the target hitting its viewer while the
        // screen is up.
        viewing[target.method_5667()] = vampire.method_5667()
    }

    /** Shows [target]'s inventory to [viewer]; unless [own], only the target's slots can be used. */
    fun showInventory(
        viewer: class_3222,
        target: class_1309,
        valid: (class_1657) -> Boolean,
        title: class_2561,
        own: Boolean = true,
    ) {
        // Wraps a class_1263 whose own size gives the number of real slots, shown in a grid of
        // rows times 9.
        fun of(inventory: class_1263, rows: Int) =
            ViewContainer(
                rows * 9,
                { slot -> inventory.method_5438(slot) },
                { slot, stack -> inventory.method_5447(slot, stack) },
                valid,
                inventory.method_5439()
            ) to rows

        // Chooses a slot layout for each kind of target. class_4019 shows 9 slots, but every slot
        // reads and writes the same field_6173 equipment slot and only slot 0 is usable.
        val (container, rows) = when (target) {
            is class_1657 -> {
                val inventory = target.method_31548()
                // Slots 41 to 44 map onto the four crafting slots; example: slot 43 is crafting
                // slot 2.
                val crafting = target.field_7498.method_29281()
                // slots 0-40 are the player's inventory, the rest the crafting grid
                ViewContainer(
                    45,
                    { slot -> if (slot < 41) inventory.method_5438(slot) else crafting.method_5438(slot - 41) },
                    { slot, stack ->
                        if (slot < 41) inventory.method_5447(slot, stack) else crafting.method_5447(
                            slot - 41,
                            stack
                        )
                    },
                    valid,
                    45
                ) to 5
            }

            is class_3988 -> {
                // The villager is stocked once before its inventory is shown.
                fillVillagerLoot(target)
                of(target.method_35199(), 1)
            }

            is class_1496 -> {
                // Inventories with more than 9 slots get a second row, which selects the 2-row
                // screen type below.
                val inventory = (target as AbstractHorseAccessor).`tvd$getInventory`()!!
                of(inventory, if (inventory.method_5439() > 9) 2 else 1)
            }

            is class_6067 -> of(target.method_35199(), 1)
            is VampireNpc -> of(target.inventory, 1)
            is class_4019 -> ViewContainer(
                9,
                { target.method_6118(class_1304.field_6173) },
                { _, stack -> target.method_5673(class_1304.field_6173, stack) },
                valid,
                1
            ) to 1

            else -> {
                // The six equipment slots fill the first six places of one row.
                val slots = listOf(
                    class_1304.field_6173,
                    class_1304.field_6171,
                    class_1304.field_6169,
                    class_1304.field_6174,
                    class_1304.field_6172,
                    class_1304.field_6166
                )
                // usable is 6, so the last three places of the 9-slot row stay empty and accept
                // nothing.
                ViewContainer(
                    9,
                    { slot -> target.method_6118(slots[slot]) },
                    { slot, stack -> target.method_5673(slots[slot], stack) },
                    valid,
                    slots.size
                ) to 1
            }
        }
        // Any row count other than 2 or 5 uses the 1-row screen type.
        val type = when (rows) {
            2 -> class_3917.field_18665
            5 -> class_3917.field_18667
            else -> class_3917.field_18664
        }
        // With own the viewer gets a normal screen; otherwise TheirsOnly blocks use of the
        // viewer's own slots.
        viewer.method_17355(class_747(
            { id, inventory, _ ->
                if (own) class_1707(type, id, inventory, container, rows) else TheirsOnly(
                    type,
                    id,
                    inventory,
                    container,
                    rows
                )
            }, title
        ))
    }

    /** Stocks a villager's inventory once: some emeralds and a copy of each trade's result. */
    private fun fillVillagerLoot(villager: class_3988) {
        // TAG_LOOT_READY keeps the villager from being restocked on every view.
        if (villager.method_5752().contains(TAG_LOOT_READY)) return
        villager.method_5780(TAG_LOOT_READY)
        val inventory = villager.method_35199()
        // The count is 3 plus a random draw from the villager's random source with bound 14.
        inventory.method_5491(class_1799(class_1802.field_8687, 3 + villager.method_6051().method_43048(14)))
        // Each trade's result is copied, so items added here are separate from the stacks in the
        // offers. Empty results and field_8687 items are skipped.
        villager.method_8264()
            .map { it.method_8250().method_7972() }
            .filter { !it.method_7960() && !it.method_31574(class_1802.field_8687) }
            .forEach { inventory.method_5491(it) }
    }

    /** Orders [target] to kill [count] matches ([COUNT_ALL] for no limit); players draw their best weapon. */
    private fun startKillOrder(target: class_1309, kind: Int, id: String, count: Int, vampire: class_3222) {
        // Replaces any earlier order of the target. Example: count 3 allows three kills, COUNT_ALL
        // gives Int.MAX_VALUE, and 0 or any other negative value becomes 1. current starts null,
        // so the first victim is picked by findKillTarget.
        killOrders[target.method_5667()] = KillOrder(
            kind,
            id,
            if (count == COUNT_ALL) Int.MAX_VALUE else count.coerceAtLeast(1),
            vampire.method_5667()
        )
        // Only class_3222 targets switch weapons, and only when some slot has positive attack
        // damage.
        if (target is class_3222) equipBestWeapon(target)
    }

    /** Running kill orders, by compelled entity. */
    private val killOrders = HashMap<UUID, KillOrder>()

    /**
     * current is the victim now pursued; idleTicks counts ticks with no victim; until is in world
     * ticks and is set only by forceKill.
     */
    private class KillOrder(
        val kind: Int,
        val id: String,
        var remaining: Int,
        val vampire: UUID,
        var current: UUID? = null,
        var idleTicks: Int = 0,
        val until: Long = Long.MAX_VALUE
    )

    /** Sends the kill candidates near the target: each player, and each kind of mob, nearest first. */
    private fun sendKillOptions(vampire: class_3222, targetId: Int) {
        // id holds a player's UUID string or a killKey; count is how many matching mobs are near.
        class Option(val kind: Int, val id: String, val name: class_2561, val count: Int, val distance: Double)

        // Too low a level or a lost target produces no reply at all.
        if (Vampirism.data(vampire).level < levelFor(COMMAND_KILL)) return
        val target = compelledTarget(vampire, targetId) ?: return
        val world = target.method_37908()
        // The search box is the target's box widened by KILL_SEARCH (32); it leaves out the
        // target, the vampire, the dead and players in method_7337 or method_7325.
        val reach = world.method_8390(class_1309::class.java, target.method_5829().method_1014(KILL_SEARCH)) {
            it.method_5805() && it !== target && it !== vampire &&
                    (it !is class_1657 || !it.method_7337() && !it.method_7325())
        }
        val found = ArrayList<Option>()
        // Each player is a separate option with a count of 1.
        reach.filterIsInstance<class_1657>().forEach { player ->
            found.add(
                Option(
                    KIND_PLAYER,
                    player.method_5845(),
                    player.method_5476(),
                    1,
                    player.method_5858(target)
                )
            )
        }
        // Non-players are grouped by killKey, so plain and hybrid werewolves form separate
        // options; hybrids get a fixed translated name.
        reach.filter { it !is class_1657 }.groupBy { killKey(it) }.forEach { (type, group) ->
            val name =
                if (type.endsWith(HYBRID_KEY)) class_2561.method_43471("entity.tvd-vampires.werewolf.hybrid") else group.first().method_5864().method_5897()
            // A group's distance is that of its closest member. Example: three of one type at
            // distances 4, 9 and 25 make one option with count 3 and distance 4.
            found.add(Option(KIND_TYPE, type, name, group.size, group.minOf { it.method_5858(target) }))
        }
        // Nearest first, at most 8 options.
        val shown = found.sortedBy { it.distance }.take(8)
        // Layout: target id, option count, then for each option its kind, id, name and count.
        val buf = PacketByteBufs.create()
        buf.method_10804(targetId)
        buf.method_10804(shown.size)
        shown.forEach { option ->
            buf.method_10804(option.kind); buf.method_10814(option.id); buf.method_10805(option.name); buf.method_10804(
            option.count
        )
        }
        ServerPlayNetworking.send(vampire, KILL_OPTIONS_PACKET, buf)
    }

    /** The entity type's id; hybrid werewolves get their own key. */
    private fun killKey(entity: class_1309): String {
        // The registry id string of the entity's type, with HYBRID_KEY added only for a
        // WerewolfEntity whose isHybrid is true.
        val base = class_7923.field_41177.method_10221(entity.method_5864()).toString()
        return if (entity is WerewolfEntity && entity.isHybrid) base + HYBRID_KEY else base
    }

    /** Spectators and spirits are not hunted. */
    private fun ghost(entity: class_1309): Boolean =
        entity is class_1657 && (entity.method_7325() || OtherSide.isSpirit(entity))

    /**
     * The current victim while it lives; otherwise counts the kill and picks the next one: the
     * named player, or the nearest entity of the ordered kind. Null when none is left.
     */
    private fun findKillTarget(killer: class_1309, order: KillOrder): class_1309? {
        // current is looked up in the killer's own world only, so a victim in another world counts
        // as gone.
        val level = killer.method_37908() as class_3218
        var current = order.current?.let(level::method_14190) as? class_1309
        if (current != null && current.method_5805() && !ghost(current)) return current
        // Losing a current victim in any way (death, leaving the world, becoming a ghost) uses up
        // one kill.
        if (order.current != null) order.remaining--
        order.current = null
        // Example: a lot of 2 comes here with remaining 0 after the second victim is lost, and the
        // order ends.
        if (order.remaining <= 0) return null
        current =
            if (order.kind == KIND_PLAYER) {
                // An id that is not a valid UUID string gives no victim instead of throwing.
                runCatching { UUID.fromString(order.id) }.getOrNull()
                    ?.let { level.method_8503().method_3760().method_14602(it) }
                    ?.takeIf {
                        // The named player must be in the killer's world, alive, and not in
                        // method_7337, method_7325 or a spirit.
                        it.method_37908() == level && it.method_5805() && !it.method_7337() &&
                                !it.method_7325() && !ghost(it)
                    }
            } else {
                // For a type order the victim is the nearest living match within KILL_SEARCH of
                // the killer, never the killer itself.
                level.method_8390(class_1309::class.java, killer.method_5829().method_1014(KILL_SEARCH)) {
                    killKey(it) == order.id && it.method_5805() && it !== killer
                }.minByOrNull { it.method_5858(killer) }
            }
        // A null result is stored too, so the next call does not decrement remaining again.
        order.current = current?.method_5667()
        return current
    }

    /**
     * Reads the first follow tag; COMMAND_FOLLOW keeps only one, and a suffix that is not a valid
     * UUID gives null.
     */
    private fun leaderOf(entity: class_1309): UUID? = entity.method_5752()
        .firstOrNull { it.startsWith(TAG_FOLLOW) }
        ?.removePrefix(TAG_FOLLOW)
        ?.let { runCatching { UUID.fromString(it) }.getOrNull() }

    /**
     * A pure tag check; followsSomeoneHere also requires the leader to be present.
     */
    @JvmStatic
    fun isFollowing(mob: class_1308): Boolean =
        mob.method_5752().any { it.startsWith(TAG_FOLLOW) }

    /** Binds a mob turned by [sire]: it follows them and is marked as theirs. */
    fun bindTurned(mob: class_1308, sire: UUID) {
        // Both tags use the sire's UUID, so the mob follows the sire and also counts for turnedBy.
        mob.method_5780(TAG_FOLLOW + sire)
        mob.method_5780("$TAG_TURNED$sire")
    }

    /** Counts the living mobs [sire] turned that still follow them; werewolves only when [hybrids]. */
    fun turnedBy(server: MinecraftServer, sire: UUID, hybrids: Boolean = false): Int =
        server.method_3738().sumOf { level ->
            level.method_27909().count {
                // hybrids selects exactly one side: false counts only non-werewolves, true only
                // WerewolfEntity mobs; each one must be alive and still following the sire.
                it is class_1308 && it.method_5805() && it.method_5752().contains(TAG_TURNED + sire) &&
                        it.method_5752().contains(TAG_FOLLOW + sire) && (it is WerewolfEntity) == hybrids
            }
        }

    /**
     * The turned tag stays even after the mob stops following.
     */
    fun turnedBy(mob: class_1308, sire: UUID): Boolean = mob.method_5752().contains(TAG_TURNED + sire)

    fun leaderId(mob: class_1308): UUID? = leaderOf(mob)

    /** Whether [by] holds a kill order over [entity] or any compulsion tag of theirs is on it. */
    fun compelledBy(entity: class_1309, by: UUID): Boolean {
        // Every per-vampire compel tag (from-tags, no-attack, follow) ends with the UUID string,
        // so matching by suffix is enough; TAG_TURNED is outside the "tvd.compel." prefix.
        val id = by.toString()
        return (killOrders[entity.method_5667()]?.vampire == by) ||
                entity.method_5752().any { it.startsWith("tvd.compel.") && it.endsWith(id) }
    }

    /**
     * False when the leader is offline, dead or in another world, even though the follow tag
     * remains.
     */
    @JvmStatic
    fun followsSomeoneHere(mob: class_1308): Boolean = isFollowing(mob) && leader(mob) != null

    /** The leader, if online, alive and in the same world. */
    private fun leader(entity: class_1309): class_3222? {
        // The leader must be an online player; a UUID naming anything else gives null.
        val leader = leaderOf(entity) ?: return null
        val candidate = entity.method_5682()?.method_3760()?.method_14602(leader) ?: return null
        return candidate.takeIf { it.method_5805() && it.method_37908() == entity.method_37908() }
    }

    /**
     * Walks a following mob after its leader: stops when close or held still, teleports turned
     * mobs that fall far behind, and speeds up with distance.
     */
    @JvmStatic
    fun driveFollower(mob: class_1308) {
        // The mob turns to its leader every tick, whatever else happens.
        val leader = leader(mob)
        if (leader != null) {
            mob.method_5988().method_6226(leader, 30f, 30f)
            val distance = mob.method_5739(leader)
            // Between FOLLOW_NEAR (2.5) and FOLLOW_FAR (3.5) neither branch runs, so the mob
            // neither stops nor repaths and keeps its current path.
            if (isStill(mob) || distance < FOLLOW_NEAR) mob.method_5942().method_6340()
            else if (keepsUp(mob, leader) && distance > TURNED_CATCH_UP && !mob.method_5765())
                // Only turned mobs with TURNED_KEEP_UP on teleport, and only when more than
                // TURNED_CATCH_UP (20) blocks behind and not riding.
                catchUp(mob, leader)
            else if (distance > FOLLOW_FAR && (mob.method_5942().method_6357() || mob.field_6012 % (if (keepsUp(mob, leader)) 4 else 10) == 0)) {
                // turned mobs keep pace with a running leader, including their speed bonus
                val pace = if (keepsUp(mob, leader) && Vampirism.isRunning(leader))
                    // Example: a turned mob behind a running leader with a speed bonus of 0.5 gets
                    // 1.7 × 1.5 = 2.55. Other mobs get 1.7 beyond 8 blocks and 1.2 otherwise, and
                    // walkingPace halves each for class_3988.
                    1.7 * (1.0 + Vampirism.currentSpeedBonus(leader))
                else if (distance > 8f) 1.7 else 1.2
                // Repathing happens when navigation is idle, or every 4 ticks for turned mobs and
                // every 10 for others.
                mob.method_5942().method_6335(leader, mob.walkingPace() * pace)
            }
        } else mob.method_5942().method_6340()
        // These four per-tick calls run on every path, including after a stop or a teleport.
        mob.method_5942().method_6360()
        mob.method_5962().method_6240()
        mob.method_5988().method_6231()
        mob.method_5993().method_6234()
    }

    /**
     * Needs the config switch and the turned tag naming this leader.
     */
    private fun keepsUp(mob: class_1308, leader: class_3222) =
        TvdConfig.TURNED_KEEP_UP.value && mob.method_5752().contains(TAG_TURNED + leader.method_5845())

    /** Teleports the mob behind the leader onto free ground, or onto the leader as a fallback. */
    private fun catchUp(mob: class_1308, leader: class_3222) {
        // A vector 2.5 blocks behind the leader, from the leader's rotation with a negative scale.
        val behind =
            class_243.method_1030(0f, leader.method_36454()).method_1021(-2.5)
        // Tries the leader's height first, then one up, one down, two up.
        for (dy in listOf(0.0, 1.0, -1.0, 2.0)) {
            val spot = leader.method_19538().method_1031(behind.field_1352, dy, behind.field_1350)
            val box = mob.method_5864().method_18386().method_30757(spot)
            // A spot is taken only when the mob's box fits there and the box moved down 0.5 would
            // collide, meaning there is ground beneath it.
            if (mob.method_37908().method_8587(mob, box) && !mob.method_37908().method_8587(mob, box.method_989(0.0, -0.5, 0.0))) {
                mob.method_5942().method_6340(); mob.method_5859(
                spot.field_1352,
                spot.field_1351,
                spot.field_1350
            ); mob.field_6017 = 0f; return
            }
        }
        // When no candidate works the mob is put on the leader's position; in both cases its fall
        // distance is cleared.
        mob.method_5942().method_6340(); mob.method_5859(
            leader.method_23317(),
            leader.method_23318(),
            leader.method_23321()
        ); mob.field_6017 = 0f
    }

    /** Pushes a following player toward the leader, jumping when blocked. */
    private fun drivePlayerFollower(player: class_3222) {
        // A gaze or a no-move order overrides following.
        if (isHeldInGaze(player) || isStill(player)) return
        val leader = leader(player) ?: return
        val dx = leader.method_23317() - player.method_23317()
        val dz = leader.method_23321() - player.method_23321()
        val horizontal = sqrt(dx * dx + dz * dz)
        // Inside FOLLOW_FAR horizontally the player is left alone; height difference is ignored.
        if (horizontal <= FOLLOW_FAR) return
        // Every 4 ticks the player looks toward the leader at their own eye height, so the head
        // stays level.
        if (player.field_6012 % 4 == 0)
            player.method_5702(
                class_2183.class_2184.field_9851,
                class_243(leader.method_23317(), player.method_23320(), leader.method_23321())
            )
        // A horizontal push of length 0.28 toward the leader.
        val push = class_243(dx, 0.0, dz).method_1029().method_1021(0.28)
        // Jumps with 0.42 only when field_5976 is set and the player is on the ground; otherwise
        // the current vertical speed is kept.
        val jump = if (player.field_5976 && player.method_24828()) 0.42 else player.method_18798().field_1351
        player.method_18799(class_243(push.field_1352, jump, push.field_1350))
        player.field_6037 = true
    }

    /** Drives a mob under a kill order toward its victim and attacks once a second in reach. */
    @JvmStatic
    fun driveMob(mob: class_1308) {
        // Entities without an order return at once, so callers can run this on every mob.
        val order = killOrders[mob.method_5667()] ?: return
        if (expired(mob, order)) return
        // May decrement remaining and pick a new victim as a side effect.
        val target = findKillTarget(mob, order)
        if (target == null) {
            (mob.method_5968() as? class_1657)?.let { if (ghost(it)) mob.method_5980(null) }
            // waits a while for a new victim before giving up
            if (order.remaining > 0) {
                // The order waits up to DYING_TICKS (200) idle ticks for a new victim and is
                // removed on the 201st. It is removed at once when no kills remain.
                order.idleTicks++
                if (order.idleTicks <= DYING_TICKS) return
            }
            killOrders.remove(mob.method_5667())
            return
        }
        // Finding a victim resets the idle countdown in full.
        order.idleTicks = 0
        // A turned mob chasing for its own sire moves at 1.7 times its walking pace.
        val turned = TvdConfig.TURNED_KEEP_UP.value && mob.method_5752().contains(TAG_TURNED + order.vampire)
        // A no-move order stops the chase, but the mob still turns and can hit anything in reach.
        if (!isStill(mob)) mob.method_5942().method_6335(target, mob.walkingPace() * (if (turned) 1.7 else 1.0))
        mob.method_5988().method_6226(target, 30f, 30f)
        mob.method_5942().method_6360()
        mob.method_5962().method_6240()
        mob.method_5988().method_6231()
        mob.method_5993().method_6234()
        // Example: two entities of width 0.6 give reach 0.6 × 2 + 0.6 + 0.5 = 2.3, compared
        // squared as 5.29 with the squared distance.
        val reach = mob.method_17681() * 2.0 + target.method_17681() + 0.5
        // Attacks only on ticks where field_6012 is a multiple of 20, at most once a second.
        if (mob.method_5858(target) <= reach * reach && mob.field_6012 % 20 == 0) {
            // mobs without an attack damage attribute deal a plain 2 damage
            mob.method_6104(class_1268.field_5808)
            // Mobs without the attack damage attribute deal a plain 2 damage.
            if (mob.method_5996(class_5134.field_23721) != null) mob.method_6121(target)
            else target.method_5643(mob.method_48923().method_48812(mob), 2f)
        }
    }

    /**
     * class_3988 mobs move at half pace in both following and kill chases.
     */
    private fun class_1308.walkingPace(): Double = if (this is class_3988) 0.5 else 1.0

    /** Drives a player under a kill order: walks them to the victim and attacks when ready. */
    private fun drivePlayer(player: class_3222, order: KillOrder) {
        // While a gaze holds the player, the order is paused, not counted as idle.
        if (isHeldInGaze(player)) return
        if (expired(player, order)) return
        val target = findKillTarget(player, order)
        if (target == null) {
            // waits a while for a new victim before giving up
            if (order.remaining > 0) {
                order.idleTicks++
                if (order.idleTicks <= DYING_TICKS) return
            }
            killOrders.remove(player.method_5667())
            return
        }
        order.idleTicks = 0
        // a staked vampire is left alone; an unstaked one is stabbed with a stake if there is one
        val vampire = (target as? class_3222)?.takeIf(Vampirism::isVampire)
        // A staked vampire victim halts the player without ending the order or touching the idle
        // count.
        if (vampire != null && VampireStakes.isStaked(vampire)) return
        // equipStake may swap a stake into the hand as a side effect.
        val staking = vampire != null && equipStake(player)
        val dx = target.method_23317() - player.method_23317()
        val dz = target.method_23321() - player.method_23321()
        // Every 2 ticks the player looks at the victim's middle height.
        if (player.field_6012 % 2 == 0)
            player.method_5702(
                class_2183.class_2184.field_9851,
                class_243(target.method_23317(), target.method_23323(0.5), target.method_23321())
            )
        val horizontal = sqrt(dx * dx + dz * dz)
        // Pushes with 0.32 horizontally until within 2.2 blocks, keeping vertical speed.
        if (horizontal > 2.2 && !isStill(player)) {
            val push = class_243(dx, 0.0, dz).method_1029().method_1021(0.32)
            player.method_18799(class_243(push.field_1352, player.method_18798().field_1351, push.field_1350))
            player.field_6037 = true
        }
        // Strikes only within 3.2 blocks and once method_7261(0.5f) reports at least 0.95.
        if (player.method_5739(target) < 3.2 && player.method_7261(0.5f) >= 0.95f) {
            // A successful stake stab replaces the normal hit for that swing.
            if (staking && vampire != null && VampireStakes.compelledStab(player, vampire)) {
                player.method_7350()
                return
            }
            // The normal attack is followed by a main-hand swing.
            player.method_7324(target)
            player.method_23667(class_1268.field_5808, true)
        }
    }

    /** Puts a stake from the main inventory into the hand; false if there is none. */
    private fun equipStake(player: class_3222): Boolean {
        // A stake already in the main hand needs no swap.
        if (player.method_6047().method_31574(ModItems.STAKE)) return true
        val inv = player.method_31548()
        (0 until inv.field_7547.size).firstOrNull { inv.field_7547[it].method_31574(ModItems.STAKE) }
            ?.let { swapIntoHand(player, it); return true }
        return false
    }

    /** Sum of the item's main-hand attack damage modifiers. */
    private fun weaponDamage(stack: class_1799): Double =
        stack.method_7926(class_1304.field_6173)
            .get(class_5134.field_23721)
            .sumOf { it.method_6186() }

    /**
     * The slot with the highest main-hand attack damage wins; it is swapped in only if that damage
     * is above 0.0. An empty slot list returns false.
     */
    private fun equipBestWeapon(player: class_3222): Boolean {
        val inv = player.method_31548()
        (0 until inv.field_7547.size).maxByOrNull { weaponDamage(inv.field_7547[it]) }?.let {
            if (weaponDamage(inv.field_7547[it]) <= 0.0) return false; swapIntoHand(
            player, it
        ); return true
        }
        return false
    }

    /** Swaps the slot's item with the selected hotbar slot. */
    private fun swapIntoHand(player: class_3222, slot: Int) {
        // The swap is skipped when the slot is already selected; otherwise the container is asked
        // to send its contents again.
        val inv = player.method_31548()
        if (slot != inv.field_7545) {
            val held = inv.field_7547[inv.field_7545]
            inv.field_7547[inv.field_7545] = inv.field_7547[slot]; inv.field_7547[
                slot
            ] = held; player.field_7498.method_7623()
        }
    }

    /**
     * Makes the target kill itself: vampires (and, if allowed, werewolves) rip out their heart,
     * players stab themselves with their best weapon, others with hands snap their own neck, and
     * the rest stop breathing.
     */
    private fun killSelf(target: class_1309, vampire: class_3222) {
        // Any kill order ends, and for DYING_TICKS the entity is marked dying, which forbidsAttack
        // uses to stop it attacking.
        killOrders.remove(target.method_5667())
        dying[target.method_5667()] = vampire.field_13995.method_3780() + DYING_TICKS
        (target as? class_1308)?.method_5980(null)
        when {
            // The branches are tried in order, so a vampire that is also a werewolf always takes
            // the first one.
            target is VampireNpc || (target is class_3222 && Vampirism.isVampire(target)) ->
                VampireRip.ripOwnHeart(target, vampire)

            (target is WerewolfEntity || (target is class_3222 && Werewolfism.isWerewolf(target))) && TvdConfig.HYBRID_SELF_RIP.value ->
                VampireRip.ripOwnHeart(target, vampire)

            // A player with no weapon of positive damage snaps their own neck instead.
            target is class_3222 -> {
                if (equipBestWeapon(target)) {
                    target.method_23667(class_1268.field_5808, true)
                    target.method_37908().method_43128(
                        null,
                        target.method_23317(),
                        target.method_23318(),
                        target.method_23321(),
                        class_3417.field_14840,
                        class_3419.field_15248,
                        1f,
                        0.7f
                    )
                    // Float.MAX_VALUE makes the self-stab lethal under any normal health.
                    target.method_5643(VampireCombat.source(target, VampireCombat.SELF_STAB, vampire), Float.MAX_VALUE)
                } else snapOwnNeck(target, vampire)
            }

            // class_3988 mobs never snap their own neck; they fall to suffocation even though
            // hasHands may be true.
            target !is class_3988 && hasHands(target) -> snapOwnNeck(target, vampire)
            else -> {
                // The victim is recorded with its vampire, so tick's damage credits them and
                // release can undo it; TAG_NO_MOVE is added without a from-tag.
                suffocating[target.method_5667()] = vampire.method_5667()
                target.method_5780(TAG_NO_MOVE)
                Modifiers.set(
                    target,
                    class_5134.field_23719,
                    SUFFOCATING_ID,
                    "Suffocating",
                    SUFFOCATING_SLOWNESS,
                    class_1322.class_1323.field_6331
                )
                sendSuffocating(target)
            }
        }
    }

    /**
     * Every player tracking the victim gets its entity id.
     */
    private fun sendSuffocating(victim: class_1309) {
        for (viewer in PlayerLookup.tracking(victim)) {
            val buf = PacketByteBufs.create()
            buf.method_10804(victim.method_5628())
            ServerPlayNetworking.send(viewer, SUFFOCATING_PACKET, buf)
        }
    }

    /** Holds the target, plays the animation and snaps the neck after [SELF_SNAP_TICK] ticks. */
    private fun snapOwnNeck(target: class_1309, vampire: class_3222) {
        // Outside a class_3218 world nothing happens.
        val world = target.method_37908() as? class_3218 ?: return
        WitchMagic.contain(target, 1.1)
        (target as? class_1308)?.method_5942()?.method_6340()
        VampireAbilities.sendAction(target, target, VampireAbilities.ACTION_SELF_NECK_SNAP)
        WitchMagic.later(world, SELF_SNAP_TICK) {
            // The target may have died during the SELF_SNAP_TICK wait; then the snap is skipped.
            if (!target.method_5805()) return@later
            ModSounds.play(target, ModSounds.NECK_SNAP, 1.6f, 1.0f, 0.9)
            VampireNeckSnap.twistHead(target)
            target.field_6008 = 0
            // Float.MAX_VALUE damage makes the snap lethal under any normal health.
            target.method_5643(VampireCombat.source(target, VampireCombat.SELF_NECK_SNAP, vampire), Float.MAX_VALUE)
        }
    }

    /**
     * Gazes run first, so a target freed this tick is no longer held when player orders run.
     */
    private fun tick(server: MinecraftServer) {
        tickGazes(server)
        for (p in server.method_3760().method_14571()) {
            // A kill order takes precedence; a player with one is never driven as a follower in
            // the same tick.
            val order = killOrders[p.method_5667()]
            if (order != null) {
                drivePlayer(p, order)
                continue
            }
            if (p.method_5752().any { it.startsWith(TAG_FOLLOW) }) drivePlayerFollower(p)
        }
        // once a second: expire the dying marks and hurt the suffocating
        if (server.method_3780() % 20 == 0) {
            // Dying marks whose tick has passed are dropped.
            dying.entries.removeIf { it.value < server.method_3780() }
            val entries = suffocating.entries.iterator()
            while (entries.hasNext()) {
                val (victim, vampireId) = entries.next()
                // The victim is searched for in every world.
                val entity = server.method_3738().firstNotNullOfOrNull { it.method_14190(victim) } as? class_1309
                // A victim not loaded right now keeps its entry; a dead one leaves the map, through
                // the iterator so iteration stays valid.
                if (entity == null) continue
                if (!entity.method_5805()) {
                    entries.remove(); continue
                }
                (entity.method_37908() as class_3218).method_14199(
                    class_2398.field_11241,
                    entity.method_23317(),
                    entity.method_23320(),
                    entity.method_23321(),
                    4,
                    0.2,
                    0.1,
                    0.2,
                    0.0
                )
                // Applied again every second, so the slowness is restored if something else reset
                // it.
                Modifiers.set(
                    entity,
                    class_5134.field_23719,
                    SUFFOCATING_ID,
                    "Suffocating",
                    SUFFOCATING_SLOWNESS,
                    class_1322.class_1323.field_6331
                )
                sendSuffocating(entity)
                // The attacker is null when the vampire is offline; the damage still lands.
                val attacker = vampireId?.let { server.method_3760().method_14602(it) }
                val motion = entity.method_18798()
                // Damage is 15% of method_6063(), at least 2. Example: 20 gives 3 and 10 gives
                // 1.5, raised to 2.
                entity.method_5643(
                    VampireCombat.source(entity, VampireCombat.STOPPED_BREATHING, attacker),
                    (entity.method_6063() * 0.15f).coerceAtLeast(2.0f)
                )
                // Horizontal motion is removed and upward motion cut, so the victim stays put.
                entity.method_18799(class_243(0.0, motion.field_1351.coerceAtMost(0.0), 0.0))
                entity.field_6037 = true
            }
        }

        // every 5 ticks: keep the movement modifier of tagged mobs in line with the no-move order
        if (server.method_3780() % 5 == 0) for (world in server.method_3738()) for (entity in world.method_27909()) if (entity is class_1308 && entity.method_5752().isNotEmpty()) {
            // Only mobs with at least one tag are checked. The STILL_ID modifier is -1.0 while
            // no-move holds and 0.0 otherwise, with the same id each time.
            val still = isStill(entity)
            Modifiers.set(entity, class_5134.field_23719, STILL_ID, "Compelled", if (still) -1.0 else 0.0, class_1322.class_1323.field_6331)
            if (still) entity.method_5942().method_6340()
        }
    }

    private fun turnToFace(
        mob: class_1308,
        vampire: class_3222
    ) {
        // From mob to vampire; dy uses eye heights for the pitch.
        val dx = vampire.method_23317() - mob.method_23317()
        val dz = vampire.method_23321() - mob.method_23321()
        val dy = vampire.method_23320() - mob.method_23320()
        // Example: vampire straight along +z (dx 0, dz 1) gives atan2 90 minus 90 = yaw 0.
        val yaw = (Math.toDegrees(atan2(dz, dx)) - 90.0).toFloat()
        // Body rotation is eased toward yaw with step 36 and head rotation with step 55, so a mob
        // turns over a few ticks, not at once.
        mob.method_36456(class_3532.method_15388(mob.method_36454(), yaw, 36f))
        mob.field_6283 = mob.method_36454()
        mob.field_6241 = class_3532.method_15388(mob.field_6241, yaw, 55f)
        // Negative pitch when the vampire's eyes are higher.
        mob.method_36457(-Math.toDegrees(atan2(dy, sqrt(dx * dx + dz * dz))).toFloat())
        mob.method_5942().method_6340()
    }

    /**
     * Ends gazes whose vampire is gone, out of range, unable to act or has looked away for too
     * long; otherwise keeps mobs facing the vampire and still.
     */
    private fun tickGazes(server: MinecraftServer) {
        // Iterates a copy, because endGaze removes entries from sessions during the loop.
        for ((vampireId, gaze) in sessions.entries.toList()) {
            val vampire = server.method_3760().method_14602(vampireId)
            val target = gaze.target
            // Ends the gaze with notice when the vampire is offline or dead, the target dead, they
            // are in different worlds, more than COMMAND_RANGE apart, or VampireConditions says
            // the vampire cannot act.
            if (vampire == null || !vampire.method_5805() || !target.method_5805() || target.method_37908() != vampire.method_37908() || vampire.method_5739(
                    target
                ) > COMMAND_RANGE ||
                VampireConditions.cannotAct(vampire)
            ) {
                endGaze(vampireId, true)
                continue
            }
            // The vampire looks at the target when the dot product of their facing with the
            // direction to the target's eyes is at least GAZE_CONE and there is line of sight.
            val dir = target.method_33571().method_1020(vampire.method_33571()).method_1029()
            val looking = vampire.method_5720().method_1026(dir) >= GAZE_CONE &&
                    vampire.method_6057(target)
            // A single looking tick resets the count, so only looking away continuously breaks the
            // gaze.
            gaze.lostTicks = if (looking) 0 else gaze.lostTicks + 1
            // Example: with GAZE_GRACE 10 the gaze breaks on the 11th tick in a row of looking
            // away.
            if (gaze.lostTicks > GAZE_GRACE) {
                endGaze(vampireId, true)
                continue
            }
            // Mobs are turned and held again each tick, and upward velocity stays cut.
            if (target is class_1308) {
                turnToFace(target, vampire)
                holdStill(target)
                target.method_18799(class_243(0.0, target.method_18798().field_1351.coerceAtMost(0.0), 0.0))
            }
            // While the head grab lasts the vampire pins the target each tick with 0.15.
            if (gaze.grabbedUntil > server.method_3780()) VampireAbilities.pin(vampire, target, false, 0.15)
        }
    }

    /**
     * Stops navigation and zeroes the movement inputs and jumping for this tick; callers must
     * repeat it each tick.
     */
    @JvmStatic
    fun holdStill(mob: class_1308) {
        mob.method_5942().method_6340()
        mob.field_6212 = 0f
        mob.field_6227 = 0f
        mob.field_6250 = 0f
        mob.method_6125(0f)
        mob.method_6100(false)
    }

    /**
     * lostTicks counts looking-away ticks up to GAZE_GRACE; grabbedUntil stays 0 when no head was
     * grabbed.
     */
    private class Gaze(val target: class_1309) {
        var lostTicks = 0

        // server tick until which a grabbed head is held
        var grabbedUntil = 0
    }

    /**
     * Container screen on which only the target's slots can be used: clicks on the viewer's own
     * slots, shift-clicks, number-key swaps and throws are ignored.
     */
    private class TheirsOnly(type: class_3917<class_1707>, id: Int, inventory: class_1661, container: class_1263, private val rows: Int) :
        class_1707(type, id, inventory, container, rows) {
        /**
         * Slots from rows × 9 up are the viewer's own inventory and ignore every click, and the
         * three listed click types are refused on all slots.
         */
        override fun method_7593(slot: Int, button: Int, click: class_1713, player: class_1657) {
            val theirs = rows * 9
            if (slot >= theirs) return
            if (click == class_1713.field_7794 || click == class_1713.field_7791 ||
                click == class_1713.field_7793
            ) return
            super.method_7593(slot, button, click, player)
        }

        /**
         * Always returns an empty stack, so the move-stack action moves nothing between the two
         * inventories.
         */
        override fun method_7601(player: class_1657, slot: Int): class_1799 = class_1799.field_8037

        /** An item still on the cursor goes into a free target slot, else it is dropped. */
        override fun method_7595(player: class_1657) {
            // The cursor is cleared before the stack is placed, so the item cannot remain on the
            // cursor as well.
            val cursor = method_34255()
            if (!cursor.method_7960()) {
                method_34254(class_1799.field_8037)
                val free = (0 until rows * 9).firstOrNull { method_7629().method_5438(it).method_7960() }
                if (free != null) method_7629().method_5447(free, cursor)
                else player.method_7328(cursor, false)
            }
            super.method_7595(player)
        }
    }

    /**
     * Inventory view backed by accessor functions; only the first [usable] slots are real, the
     * rest stay empty.
     */
    private class ViewContainer(private val size: Int, private val get: (Int) -> class_1799, private val set: (Int, class_1799) -> Unit, private val valid: (class_1657) -> Boolean, private val usable: Int) : class_1263 {
        /**
         * size is the number of slots the screen shows; slots from usable up read empty and ignore
         * writes.
         */
        override fun method_5439() = size
        /**
         * Only the usable slots decide emptiness.
         */
        override fun method_5442(): Boolean = (0 until usable).all { get(it).method_7960() }
        override fun method_5438(slot: Int): class_1799 = if (slot < usable) get(slot) else class_1799.field_8037
        override fun method_5434(slot: Int, amount: Int): class_1799 {
            if (slot >= usable) return class_1799.field_8037
            // Takes amount from the live stack and writes the rest back through set, so the
            // target's real inventory changes with it.
            val stack = get(slot); if (stack.method_7960()) return class_1799.field_8037; val out = stack.method_7971(amount); set(slot, stack); return out
        }

        override fun method_5441(slot: Int): class_1799 {
            // Returns the stack and empties the slot through set.
            if (slot >= usable) return class_1799.field_8037; val stack = get(slot); set(slot, class_1799.field_8037); return stack
        }

        override fun method_5447(slot: Int, stack: class_1799) {
            if (slot < usable) set(slot, stack)
        }

        override fun method_5443(player: class_1657): Boolean = valid(player)
        override fun method_5431() = Unit
        /**
         * Items may only go into usable slots.
         */
        override fun method_5437(slot: Int, stack: class_1799): Boolean = slot < usable
        /**
         * Clears only the usable slots, through set.
         */
        override fun method_5448() = (0 until usable).forEach { set(it, class_1799.field_8037) }
    }

    /**
     * Entity types canBeCompelled always refuses.
     */
    private val IMMUNE_TYPES: Set<class_1299<out class_1308>> = setOf(
        class_1299.field_6137, class_1299.field_6098, class_1299.field_6076, class_1299.field_6119,
        class_1299.field_6116, class_1299.field_6047, class_1299.field_6147
    )

    /**
     * Command numbers as sent in COMMAND_PACKET; levelFor and command switch on them, and they
     * also make up the "say" translation keys.
     */
    const val COMMAND_NO_EAT = 0
    const val COMMAND_CAN_EAT = 1
    const val COMMAND_NO_MOVE = 2
    const val COMMAND_CAN_MOVE = 3
    const val COMMAND_INVENTORY = 4
    const val COMMAND_NO_ATTACK = 5
    const val COMMAND_CAN_ATTACK = 6
    const val COMMAND_KILL = 7
    const val COMMAND_STOP_KILLING = 8
    const val COMMAND_NO_SPEAK = 9
    const val COMMAND_CAN_SPEAK = 10
    const val COMMAND_KILL_SELF = 11
    const val COMMAND_NO_FEED = 12
    const val COMMAND_CAN_FEED = 13
    const val COMMAND_RING_OFF = 14
    const val COMMAND_RING_ON = 15
    const val COMMAND_FOLLOW = 16
    const val COMMAND_STOP_FOLLOW = 17
    /**
     * Bits of the state mask that sendMenu sends; several can be set at once.
     */
    const val STATE_NO_EAT = 1 shl 0
    const val STATE_NO_MOVE = 1 shl 1
    const val STATE_NO_ATTACK = 1 shl 2
    const val STATE_NO_SPEAK = 1 shl 3
    const val STATE_KILLING = 1 shl 4
    const val STATE_NO_FEED = 1 shl 5
    const val STATE_VAMPIRE = 1 shl 6
    const val STATE_RING = 1 shl 7
    const val STATE_RING_FORBIDDEN = 1 shl 8
    const val STATE_HAS_INVENTORY = 1 shl 9
    const val STATE_FOLLOWING = 1 shl 10

    /**
     * Kill order kinds: KIND_PLAYER keys by UUID string, KIND_TYPE by killKey.
     */
    const val KIND_PLAYER = 0
    const val KIND_TYPE = 1
    const val COUNT_ALL = -1 // no limit on kills

    /**
     * The effect tags are public; the per-vampire tags below add a UUID suffix.
     */
    const val TAG_NO_EAT = "tvd.compel.no_eat"
    const val TAG_NO_MOVE = "tvd.compel.no_move"
    const val TAG_NO_SPEAK = "tvd.compel.no_speak"
    const val TAG_NO_FEED = "tvd.compel.no_feed"
    private const val TAG_NO_ATTACK = "tvd.compel.no_attack." // + vampire uuid
    private const val TAG_FOLLOW = "tvd.compel.follow." // + leader uuid
    private const val TAG_FROM = "tvd.compel.from." // + order + "." + vampire uuid

    private const val ORDER_NO_EAT = "no_eat"
    private const val ORDER_NO_MOVE = "no_move"
    private const val ORDER_NO_SPEAK = "no_speak"
    private const val ORDER_NO_FEED = "no_feed"
    private const val ORDER_RING = "ring"
    /**
     * The orders whose from-tags release and freeEntirely walk; no-attack and follow use their own
     * tags.
     */
    private val orders = listOf(
        ORDER_NO_EAT,
        ORDER_NO_MOVE,
        ORDER_NO_SPEAK,
        ORDER_NO_FEED,
        ORDER_RING
    )

    /**
     * The gap between these two is the dead zone in driveFollower; FOLLOW_FAR is also the player
     * follower's threshold.
     */
    private const val FOLLOW_NEAR = 2.5
    private const val FOLLOW_FAR = 3.5

    private const val TAG_LOOT_READY = "tvd.compel.loot_ready"
    /**
     * sessions and held mirror each other: start writes both and endGaze removes both.
     */
    private val sessions = HashMap<UUID, Gaze>() // vampire -> gaze
    private val held = HashMap<UUID, UUID>() // target -> vampire

    /**
     * Filled by killSelf, read each second by tick, emptied by tick, release and freeEntirely.
     */
    private val suffocating = HashMap<UUID, UUID>() // victim -> vampire
    private val viewing =
        HashMap<UUID, UUID>() // entity whose inventory is viewed -> viewer
    /**
     * Read by forbidsAttack, set by killSelf, expired once a second by tick.
     */
    private val dying = HashMap<UUID, Int>() // entity -> server tick until which it may not attack
    /**
     * RANGE to start a gaze, COMMAND_RANGE to keep it and issue commands.
     */
    private const val RANGE = 6.0
    private const val COMMAND_RANGE = 10.0
    /**
     * Radius in blocks, used both for kill options and for finding the next victim of a type
     * order.
     */
    private const val KILL_SEARCH = 32.0
    private const val GAZE_CONE = 0.86 // ~31 degrees
    private const val GAZE_GRACE = 10 // ticks of looking away before the gaze breaks

    /**
     * Fixed ids for the movement modifiers, passed on every set, both when applying a value and
     * when resetting to 0.0.
     */
    private val STILL_ID: UUID = UUID.fromString("7f2b9d4e-3a6c-4e81-b5d2-0c9a8e7f1b62")
    private val SUFFOCATING_ID = UUID.fromString("c4a1f7e2-9b3d-4a6e-8f05-2d7b1e9c3a84")
    private const val SUFFOCATING_SLOWNESS = -0.6
    const val SUFFOCATING_JUMP = 0.4f

    /**
     * HEAD_GRAB_RANGE limits when a head grab can start; HEAD_GRAB_TICKS is how long the pin
     * lasts.
     */
    private const val HEAD_GRAB_RANGE = 3.0
    /**
     * Serves both as the length of the dying mark and as the idle wait of a kill order without a
     * victim: 200 ticks, 10 seconds at 20 per second.
     */
    private const val DYING_TICKS = 200
    const val HEAD_GRAB_TICKS = 30

    /**
     * Added to killKey for hybrid werewolves; sendKillOptions checks it with endsWith.
     */
    private const val HYBRID_KEY = "#hybrid"
    private const val TAG_TURNED = "tvd.turned." // + sire uuid
    /**
     * Distance in blocks beyond which a turned follower teleports with catchUp.
     */
    private const val TURNED_CATCH_UP = 20.0f

    /**
     * Ticks between a neck-snap order and the lethal snap in snapOwnNeck.
     */
    const val SELF_SNAP_TICK = 12
}
