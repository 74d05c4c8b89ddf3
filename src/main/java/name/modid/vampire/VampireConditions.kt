/*
 * Tracks each player's vampire condition as a bit set of state flags and enforces what those flags
 * forbid. Once per server tick, `tick` advances knock-outs, blood offering and periodic chores,
 * then rebuilds the flags with `computeFlags`. Only when the flags change does it reapply the
 * speed and attack modifiers, show messages and broadcast the new flags. The event callbacks
 * registered in `register` read the same stored flags to block attacking, using items and using
 * blocks. `register` must run once at startup so that the tick handler and the callbacks exist.
 */
package name.modid.vampire

import java.util.UUID

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.spirit.OtherSide
import name.modid.spirit.Possession
import name.modid.witch.WitchMagic

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.AttackEntityCallback
import net.fabricmc.fabric.api.event.player.UseBlockCallback
import net.fabricmc.fabric.api.event.player.UseItemCallback
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1269
import net.minecraft.class_1271
import net.minecraft.class_1294
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1322
import net.minecraft.class_1657
import net.minecraft.class_1738
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3486
import net.minecraft.class_5134
import net.minecraft.server.MinecraftServer

/**
 * Conditions that get between a vampire and what it wants to do.
 *
 * Every tick, the server works out each player's current state flags and
 * sends them to the player and everyone tracking them.
 */
object VampireConditions {

    /**
     * Channel id for the state packet that `sendTo` writes.
     */
    val STATE_PACKET: class_2960 = TvdVampires.id("vampire_state")

    /** Walking speed of a desiccated vampire in blocks per second, doubled for originals. */
    private const val DESICCATED_BLOCKS_PER_SECOND = 0.25

    /** Health a desiccated vampire is capped at. */
    private const val DESICCATED_HEALTH = 1f

    /** In blocks/second per 1.0 of movement speed attribute. */
    private const val BLOCKS_PER_SECOND_PER_SPEED = 43.17

    /**
     * Both bloodthirst amounts are set to 0.0 in `applyModifiers` when flag 2 is clear, so the
     * modifiers stay in place but have no effect.
     */
    private const val BLOODTHIRSTY_SPEED = +0.45
    private const val BLOODTHIRSTY_ATTACK = -0.3

    /** How long a knock-out by damage lasts. */
    const val DAMAGE_KNOCKOUT_TICKS = 5 * 20

    /** Invulnerability after getting up from a knock-out by damage. */
    const val GET_UP_INVULNERABLE_TICKS = 2 * 20

    /** Exhaustion added every tick while offering blood. */
    const val BLEEDING_EXHAUSTION = 0.06f

    /**
     * Fixed ids let `applyModifiers` look up and overwrite the same modifiers on every call.
     */
    private val DESICCATION_ID: UUID = UUID.fromString("9a3c6e21-4b7f-4d58-a1e0-5c2d8f7b6a13")
    private val FRENZY_SPEED_ID: UUID = UUID.fromString("c1d7e4a2-8b3f-4c69-9e5a-2f6b1d8c7e40")
    private val FRENZY_ATTACK_ID: UUID = UUID.fromString("4e8a2c6f-1d3b-4a75-b9c0-7e2f5a1d8b96")

    fun register() {
        // All per-player condition logic runs from this end-of-tick hook.
        ServerTickEvents.END_SERVER_TICK.register(ServerTickEvents.EndTick { tick(it) })

        // No attacking while unable to act, not in control of yourself, or desiccated.
        AttackEntityCallback.EVENT.register(AttackEntityCallback { player, _, _, _, _ ->
            if (cannotAct(player) || notThemselves(player) || Vampirism.hasState(player, VampireStates.DESICCATED))
                // Flag 1 is desiccation, so desiccated players can still use items and blocks but
                // cannot attack.
                class_1269.field_5814 else class_1269.field_5811
        })

        // No using items while unable to act or not in control of yourself.
        UseItemCallback.EVENT.register { player, _, hand ->
            if (cannotAct(player) || notThemselves(player))
                // The held stack is passed back unchanged in both branches; only the result kind
                // differs.
                class_1271.method_22431(player.method_5998(hand)) else class_1271.method_22430(player.method_5998(hand))
        }

        // The same for using blocks.
        UseBlockCallback.EVENT.register(UseBlockCallback { player, _, _, _ ->
            if (cannotAct(player) || notThemselves(player)) class_1269.field_5814 else class_1269.field_5811
        })

        // Players who refuse armour cannot equip it by using it.
        UseItemCallback.EVENT.register { player, world, hand ->
            val stack = player.method_5998(hand)
            // An armour item is refused only when `VampireCombat.refusesArmour` is true, so other
            // items still reach the normal use path.
            if (stack.method_7909() is class_1738 && VampireCombat.refusesArmour(player)) {
                // The message is only shown on the server side, so the player does not get it
                // twice.
                if (!world.field_9236) noArmourMessage(player)
                class_1271.method_22431(stack)
            } else class_1271.method_22430(stack)
        }

    }

    /**
     * Each armour piece is removed from its slot, put back into the inventory if it fits, and
     * dropped otherwise. The message is shown once per call, and only if something was removed.
     */
    private fun shedArmour(player: class_3222) {
        var shed = false
        for (slot in ARMOUR_SLOTS) {
            val stack = player.method_6118(slot)
            if (stack.method_7909() !is class_1738) continue

            // The slot is cleared before the stack is reinserted, so the item cannot exist in both
            // places.
            player.method_5673(slot, class_1799.field_8037)
            if (!player.method_31548().method_7394(stack)) {
                player.method_7328(stack, false)
            }
            shed = true
        }
        if (shed) noArmourMessage(player)
    }

    /**
     * The message argument is the configured `NO_ARMOUR_ABOVE` value.
     */
    private fun noArmourMessage(player: class_1657) {
        player.method_7353(
            class_2561.method_43469("message.tvd-vampires.no_armour", TvdConfig.NO_ARMOUR_ABOVE.value),
            true
        )
    }

    /**
     * Only these four slots are checked, so `shedArmour` never touches items held in the hands.
     */
    private val ARMOUR_SLOTS = arrayOf(
        class_1304.field_6169,
        class_1304.field_6174,
        class_1304.field_6172,
        class_1304.field_6166
    )

    /** Staked, knocked out, daggered, decapitated, choking on vervain, asleep, or restrained by magic. */
    @JvmStatic
    fun cannotAct(player: class_1657): Boolean =
        Vampirism.hasState(player, 643084) || WitchMagic.isRestrained(player)

    /** On the server: possessed and not striking for the possessor, or apart on the other side. */
    private fun notThemselves(player: class_1657): Boolean =
        !player.method_37908().field_9236 &&
                (Possession.possessed(player) && !Possession.strikingFor(player) || OtherSide.apart(player))

    /** Knocks a player out for the given number of ticks, unless already knocked out for longer. */
    fun knockOut(player: class_3222, ticks: Int, byDamage: Boolean) {
        // `knockedOutUntil` is an absolute server tick, and 0 means not knocked out. For example,
        // at tick 300 with 100 ticks the value becomes 400; if it is already 500, nothing changes.
        val data = Vampirism.data(player)
        val until = player.field_13995.method_3780() + ticks
        // With an equal deadline the call still goes ahead and replaces `knockedOutByDamage`.
        if (data.knockedOutUntil > until) return // already down for longer

        data.knockedOutUntil = until
        data.knockedOutByDamage = byDamage
        ModSounds.play(player, ModSounds.KNOCKOUT, 1f, 1f, 0.2)

        // A knocked-out player lets go of everything: feeding, caught arrows and any blood
        // offering.
        BloodFeeding.releaseAll(player)

        ArrowCatching.dropHeld(player)
        VampireTurning.stopOffering(player)

    }

    /** Moves a body in lava or fire to the nearest safe spot to stand within reach. */
    fun pullOutOfFire(entity: class_1309) {
        // The search runs only if the entity is in the state `method_5771` checks, or if its own
        // block or the block below is burning.
        val world = entity.method_37908()
        val centre = entity.method_24515()
        if (!entity.method_5771() && !burning(world, centre) && !burning(world, centre.method_10074())) return

        var best: class_2338? = null
        var bestDistance = Double.MAX_VALUE

        // The search covers a 17 by 17 box from 3 below to 6 above, which is 2890 positions.
        // Because only a strictly smaller distance replaces `best`, the first spot found wins a
        // tie.
        for (x in -8..8) for (z in -8..8) for (y in -3..6) {
            val position = centre.method_10069(x, y, z)
            // A spot qualifies only if it, the block below and the block above are all free of
            // fire.
            if (burning(world, position) || burning(world, position.method_10074())) continue
            if (burning(world, position.method_10084())) continue

            val floor = world.method_8320(position.method_10074())
                .method_26206(world, position.method_10074(), class_2350.field_11036)
            val roomy = world.method_8320(position).method_26220(world, position).method_1110() &&
                    world.method_8320(position.method_10084()).method_26220(world, position.method_10084()).method_1110()
            // A spot also needs a floor below, empty collision at feet and head height, and no
            // fluid.
            if (!floor || !roomy || !world.method_8316(position).method_15769()) continue

            val distance = position.method_10262(centre)
            if (distance < bestDistance) {
                bestDistance = distance
                best = position
            }
        }

        // The entity is centred on the chosen block. If no spot is found it stays where it is, but
        // the two calls below still run.
        best?.let { entity.method_5859(it.method_10263() + 0.5, it.method_10264().toDouble(), it.method_10260() + 0.5) }
        entity.method_5646()
        entity.method_38785()
    }

    /**
     * A block counts as burning if its fluid has the `field_15518` tag, the block has the
     * `field_21952` tag, or it is one of two specific blocks.
     */
    private fun burning(world: class_1937, position: class_2338): Boolean {
        val state = world.method_8320(position)
        return state.method_26227().method_15767(class_3486.field_15518) ||
                state.method_26164(class_3481.field_21952) ||
                state.method_27852(class_2246.field_10092) ||
                state.method_27852(class_2246.field_17350)
    }

    private fun tick(server: MinecraftServer) {
        val now = server.method_3780()

        for (player in server.method_3760().method_14571()) {
            val data = Vampirism.data(player)

            // Pull a knocked-out player out of whatever is burning them
            if (data.knockedOutUntil > now) {
                // The fire rescue runs every 10 ticks rather than every tick because each call can
                // test about 2900 positions.
                if (now % 10 == 0) pullOutOfFire(player)

                // Keep blindness running until the knock-out ends
                val needed = data.knockedOutUntil - now + 20
                if ((player.method_6112(class_1294.field_5919)?.method_5584() ?: 0) < needed - 10) {
                    player.method_6092(ModEffects.quiet(class_1294.field_5919, needed))
                }
            }

            // Waking from a knock-out; getting up after damage grants brief invulnerability
            if (data.knockedOutUntil in 1..now) {
                data.knockedOutUntil = 0
                player.method_6016(class_1294.field_5919)
                if (data.knockedOutByDamage) {
                    data.knockedOutByDamage = false
                    data.invulnerableUntil = now + GET_UP_INVULNERABLE_TICKS
                    player.method_7353(class_2561.method_43471("message.tvd-vampires.get_up"), true)
                    ModSounds.play(player, ModSounds.WAKE, 1f, 1.05f, 0.8)
                } else {
                    player.method_7353(class_2561.method_43471("message.tvd-vampires.neck_healed"), true)
                }
            }

            // Offering blood drains hunger; it stops when empty or no longer a vampire.
            if (data.offering) {
                // Exhaustion is added before the blood check, so the tick that empties the bar
                // also ends the offering.
                player.method_7322(BLEEDING_EXHAUSTION)
                if (player.method_7344().method_7586() <= 0 || !Vampirism.isVampire(player))
                    VampireTurning.stopOffering(player)
            }

            // Flags are computed after the knock-out and offering updates, so a knock-out that
            // just ended clears flag 8 on this same tick.
            val flags = computeFlags(player, now)
            if (flags != data.stateFlags) {
                val was = data.stateFlags
                data.stateFlags = flags
                // Modifiers are reapplied before `refreshStats` and the broadcast, so others
                // receive the stats that match the new flags.
                applyModifiers(player)
                Vampirism.refreshStats(player)
                announce(player, was, flags)
                broadcast(player)
            } else if (now % 10 == 0 && data.has(VampireStates.DESICCATED)) {
                // Reassert the exact-size modifier in case anything bumps it
                applyModifiers(player)
            }

            // Desiccation leaves you more fragile as well as slower
            if (data.has(VampireStates.DESICCATED) && player.method_6032() > DESICCATED_HEALTH) {
                // The cap is applied every tick, so healing cannot lift a desiccated player above
                // 1 health.
                player.method_6033(DESICCATED_HEALTH)
            }

            // Periodically refresh and resync vampire stats.
            if (now % 100 == 0 && Vampirism.isVampire(player)) {
                Vampirism.refreshStats(player)
                Vampirism.sync(player)
            }

            if (now % 20 == 0) VampireRingCompulsion.enforce(player)

            // Players who refuse armour have it taken off.
            if (now % 10 == 0 && VampireCombat.refusesArmour(player)) shedArmour(player)
        }
    }

    /**
     * Builds the bit set from scratch each call, so every flag reflects the current state, and a
     * bit that is no longer true drops out.
     */
    private fun computeFlags(player: class_3222, now: Int): Int {
        val data = Vampirism.data(player)
        var flags = 0

        val vampire = Vampirism.isVampire(player)
        val blood = player.method_7344().method_7586()

        // Desiccation (blood at 0 or below) and bloodthirst never appear together. Both are set
        // only for vampires for whom `method_7337` and `method_7325` are false.
        if (vampire && !player.method_7337() && !player.method_7325()) {
            if (blood <= 0) {
                flags = flags or VampireStates.DESICCATED
            } else if (blood <= VampireStats.lowBloodPoints(data.original) && data.level > 5) {
                flags = flags or VampireStates.LOW_BLOOD // bloodthirsty
            }
        }

        if (data.stakedDeadline > 0) {
            flags = flags or VampireStates.STAKED
            if (data.stakedFromBehind) {
                flags = flags or VampireStates.STAKED_BACK
            }
            if (data.stakedWithWhiteOak && data.original) {
                flags = flags or VampireStates.WHITE_OAK
            }
        }

        // Daggered, with an extra flag for the first two seconds.
        if (data.daggered) {
            flags = flags or VampireStates.DAGGERED
            // With `daggeredAt` at tick 1000, this extra bit is set up to tick 1039.
            if (now - data.daggeredAt < 40) {
                flags = flags or VampireStates.DAGGER_FALLING
            }
        }
        if (VampireDecapitation.isDecapitated(player)) {
            flags = flags or VampireStates.DECAPITATED
        }
        // A knock-out and transition 1 share flag 8.
        if (data.knockedOutUntil > now || data.transition == VampireData.TRANSITION_FALLEN) {
            flags = flags or VampireStates.KNOCKED_OUT
        }
        if (data.offering) {
            flags = flags or VampireStates.OFFERING
        }
        if (VampireTurning.isBottling(player)) {
            flags = flags or VampireStates.BOTTLING
        }
        if (VampireRip.isHeartless(player)) {
            flags = flags or VampireStates.HEARTLESS
        }
        // This flag depends on a string held in the set that `method_5752` returns.
        if (player.method_5752().contains("tvd.compel.no_move")) {
            flags = flags or VampireStates.COMPELLED_STILL
        }
        if (VampireTurning.isHeldForSharing(player) || VampireRip.isRippingOwnHeart(player)) {
            flags = flags or VampireStates.HELD
        }
        if (VampireCompulsion.isHeldInGaze(player)) {
            flags = flags or VampireStates.ENTRANCED
        }
        if (data.transition == VampireData.TRANSITION_RISEN) {
            flags = flags or VampireStates.TRANSITIONING
        }
        if (data.invulnerableUntil > now) {
            flags = flags or VampireStates.INVULNERABLE
        }
        if (Vervain.isChoking(player)) {
            flags = flags or VampireStates.CHOKING
        }
        if (Vervain.isFuming(player)) {
            flags = flags or VampireStates.FUMING
        }
        if (WitchMagic.asleep(player)) {
            flags = flags or VampireStates.ASLEEP
        }
        if (Possession.possessed(player)) {
            flags = flags or VampireStates.POSSESSED
        }
        return flags
    }

    /**
     * Always writes all three modifiers, setting them to 0.0 when they are off, so a cleared state
     * undoes earlier changes.
     */
    private fun applyModifiers(player: class_3222) {
        val data = Vampirism.data(player)

        // Bloodthirst: faster but weaker
        val bloodthirsty = data.has(VampireStates.LOW_BLOOD)
        Modifiers.set(
            player, class_5134.field_23719, FRENZY_SPEED_ID,
            "Bloodthirst", if (bloodthirsty) BLOODTHIRSTY_SPEED else 0.0, class_1322.class_1323.field_6331
        )
        Modifiers.set(
            player, class_5134.field_23721, FRENZY_ATTACK_ID,
            "Bloodthirst", if (bloodthirsty) BLOODTHIRSTY_ATTACK else 0.0, class_1322.class_1323.field_6331
        )

        if (!data.has(VampireStates.DESICCATED)) {
            Modifiers.set(player, class_5134.field_23719, DESICCATION_ID, "Desiccation", 0.0, class_1322.class_1323.field_6331)
            return
        }

        val attribute = player.method_5996(class_5134.field_23719) ?: return

        // Work out the speed this player moves at without the modifier, so the
        // slowdown can be an exact number of blocks rather than a guess.
        val current = attribute.method_6199(DESICCATION_ID)?.method_6186() ?: 0.0
        // Dividing by 1 plus the existing desiccation amount removes its multiplying effect. For
        // example, a value of 0.0058 with a current amount of -0.942 gives 0.0058 / 0.058 = 0.1.
        val without = attribute.method_6194() / (1.0 + current)

        // For example, 0.25 / 43.17 ≈ 0.00579. With `without` at 0.1, the amount is 0.00579 / 0.1
        // - 1 ≈ -0.942; for an original the target doubles and the amount is about -0.884.
        val target = DESICCATED_BLOCKS_PER_SECOND * (if (data.original) 2.0 else 1.0) / BLOCKS_PER_SECOND_PER_SPEED
        // half as fast -> -0.5; never speeds up and never stops entirely
        val amount = if (without > 0.0) (target / without - 1.0).coerceIn(-0.99, 0.0) else -0.99

        // The amount is rounded to three decimals so that small changes in the recovered base
        // speed do not produce new values every 10 ticks.
        Modifiers.set(
            player, class_5134.field_23719, DESICCATION_ID, "Desiccation",
            Math.round(amount * 1000) / 1000.0, class_1322.class_1323.field_6331
        )
    }

    /**
     * Messages and sounds fire only when a flag is newly set, not while it stays set.
     */
    private fun announce(player: class_3222, was: Int, now: Int) {
        if (started(now, was, 1)) {
            player.method_7353(class_2561.method_43471("message.tvd-vampires.desiccating"), true)
            ModSounds.play(player, ModSounds.DESICCATE, 0.9f)
        }
        if (started(now, was, 2)) {
            player.method_7353(class_2561.method_43471("message.tvd-vampires.frenzy"), true)
            player.method_17356(ModSounds.BLOODTHIRST, class_3419.field_15248, 0.9f, 1.0f)
        }
    }

    /**
     * For example, going from 0 to 3 reports that both flag 1 and flag 2 started; going from 3 to
     * 3 reports neither.
     */
    private fun started(now: Int, was: Int, flag: Int) = (now and flag) != 0 && (was and flag) == 0

    /** Sends a player's current state flags to the player and everyone tracking them. */
    fun broadcast(player: class_3222) {
        // The player receives their own flags as well, because tracking players does not include
        // the player themself.
        sendTo(player, player)
        for (viewer in PlayerLookup.tracking(player)) sendTo(viewer, player)
    }

    /**
     * The packet is written as entity id, flags and stake item, in that order, and a receiver must
     * read the fields back in the same order.
     */
    fun sendTo(receiver: class_3222, player: class_3222) {
        val buf = PacketByteBufs.create()
        buf.method_10804(player.method_5628())
        buf.method_10804(Vampirism.data(player).stateFlags)
        buf.method_10793(Vampirism.data(player).stakeItem)
        ServerPlayNetworking.send(receiver, STATE_PACKET, buf)
    }
}
