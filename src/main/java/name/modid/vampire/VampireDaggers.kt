/*
 * Handles daggering between two players: a right-click with the dagger on a weakened original
 * vampire sets their daggered flag, and a right-click on an already daggered player clears it and
 * gives the rescuer a new dagger. The use-entity callback answers early on the client branch, then
 * on the server routes to dagger or pullOut depending on the target's data.daggered. The
 * disconnect and join handlers carry that flag across sessions. On logout a DaggeredBody tagged
 * with the player's UUID is spawned; on join it is looked up and discarded, and
 * registry.daggerPulled, filled by pulledFromBody, decides whether the returning player wakes.
 */
package name.modid.vampire

import name.modid.item.ModItems
import name.modid.werewolf.Werewolfism
import name.modid.witch.Witchcraft

import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_238
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_3222

/**
 * White Oak Ash Dagger: pins a weakened original vampire in a daggered state until someone
 * right-clicks to pull the dagger out. Tribrids cannot be daggered.
 */
object VampireDaggers {
    /** Daggering needs the victim weakened: at most this share of blood and below this
     *  share of health. */
    private const val BLOOD_SHARE = 0.5f
    private const val HEALTH_SHARE = 0.3f

    const val FALL_TICKS = 40

    const val OUTCOME_DAGGER = 1
    const val OUTCOME_PHOENIX = 2

    fun register() {
        // Clicks with the other hand, on non-player entities and on oneself are ignored by
        // returning field_5811 before any state is read.
        UseEntityCallback.EVENT.register { player, world, hand, entity, _ ->
            if (hand != class_1268.field_5808 || entity !is class_1657) return@register class_1269.field_5811
            if (player === entity) return@register class_1269.field_5811
            // Computed once and used on both sides, so client and server agree on whether the
            // dagger is in the main stack.
            val holding = player.method_6047()
                .method_31574(ModItems.WHITE_OAK_ASH_DAGGER)
            // This branch only picks the result to return and never touches vampire data; the
            // server branch below makes the actual decision.
            if (world.field_9236) {
                // The client claims the click when the dagger is held or the target carries
                // state flag 16384.
                val pinned = name.modid.vampire.Vampirism.hasState(
                    entity, 16384
                )
                return@register if (holding || pinned)
                    class_1269.field_5812 else class_1269.field_5811
            }
            // Both players must be class_3222 so that Vampirism data, messages and the helper
            // calls below can take them.
            if (player !is class_3222 || entity !is class_3222) return@register class_1269.field_5811
            val data = Vampirism.data(entity)
            // Nothing happens when neither applies, but a daggered target can be freed by a click
            // with any item or an empty hand.
            if (!holding && !data.daggered) return@register class_1269.field_5811
            // A click right after a stake was driven is swallowed.
            if (name.modid.vampire.VampireStakes.justDrove(player, entity)) {
                // This check runs before the when, so it applies both to daggering and to pulling
                // out.
                return@register class_1269.field_21466
            }
            when {
                // A daggered target is always pulled out, even if the clicker holds another
                // dagger; the when's value is the callback's result.
                data.daggered -> {
                    pullOut(player, entity)
                }
                else -> dagger(player, entity, player.method_6047())
            }
        }

        // Logging out daggered leaves a body behind.
        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            val player = handler.field_14140
            // Data is read while the handler still holds the player, before they leave the world.
            val data = Vampirism.data(player)
            // Only a daggered player who is still alive leaves a body.
            if (data.daggered && player.method_5805()) {
                // If method_5883 returns null, no body is spawned and the daggered flag simply
                // stays on the player's data.
                val body = ModEntities.DAGGERED_BODY.method_5883(player.method_51469())
                if (body != null) {
                    body.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), 0.0f)
                    // The owner UUID set here is the only link the join handler uses to find this
                    // body again.
                    body.setOwner(player)
                    player.method_51469().method_8649(body)
                }
            }
        }

        // A player who joins daggered is moved onto their nearby body, which is removed; if the
        // dagger was pulled in the meantime, the player wakes up.
        ServerPlayConnectionEvents.JOIN.register { handler, _, server ->
            val player = handler.field_14140
            val data = Vampirism.data(player)
            // Players who are not daggered skip the body search entirely.
            if (!data.daggered) return@register
            // The search box reaches 32 blocks out from the player's block position, and only the
            // first body owned by this UUID is used. A body 40 blocks away is not found, so the
            // player stays where they logged in and that body remains in the world.
            val body = player.method_51469().method_8390(
                DaggeredBody::class.java,
                class_238(player.method_24515()).method_1014(32.0)
            ) { it.owner == player.method_5667() }.firstOrNull()
            if (body != null) {
                // The player is moved onto the body before it is discarded, so they resume exactly
                // where the body lay.
                player.method_5859(body.method_23317(), body.method_23318(), body.method_23321())
                body.method_31472()
            }
            val registry = VampireOriginals.registry(server)
            // The UUID is removed as it is read, so a registry pull wakes the player on one join
            // only.
            val pulled = registry.daggerPulled.remove(player.method_5667())
            // Either source frees the player. A body that still holds its dagger, with no registry
            // entry, leaves the player daggered.
            if (pulled || (body != null && !body.hasDagger)) {
                // The registry is saved after it has changed, matching the save in pulledFromBody.
                registry.method_80()
                data.daggered = false
                player.method_43496(class_2561.method_43471("message.tvd-vampires.dagger_pulled_away"))
            }
        }
    }

    /**
     * Checks run in this order: original, tribrid, already daggered, then weakness. Each refusal
     * except the already-daggered case messages the attacker and returns field_5814; state changes
     * only after every check passes.
     */
    private fun dagger(
        player: class_3222, target: class_3222, stack: class_1799
    ): class_1269 {
        val data = Vampirism.data(target)
        if (!Vampirism.isOriginal(target)) {
            VampireAbilities.message(player, "dagger_not_original")
            return class_1269.field_5814
        }
        if (Witchcraft.isOriginalTribrid(target)) {
            VampireAbilities.message(player, "dagger_tribrid")
            return class_1269.field_5814
        }
        if (data.daggered) return class_1269.field_5811
        // Both conditions must fail for daggering to go ahead. With maxPlayerBlood 20 and max
        // health 20, the target needs blood at most 10 and health under 6; health of exactly 6
        // still counts as fight left.
        val bloodHeld = target.method_7344().method_7586() > Blood.maxPlayerBlood(target) * BLOOD_SHARE
        val fightLeft = target.method_6032() >= target.method_6063() * HEALTH_SHARE
        if (bloodHeld || fightLeft) {
            VampireAbilities.message(player, "dagger_too_strong", target.method_5476())
            return class_1269.field_5814
        }
        data.daggered = true
        // The time comes from the server's method_3780.
        data.daggeredAt = player.field_13995.method_3780()
        name.modid.werewolf.Werewolfism.dropToHuman(target)
        // Cancels any staking that was underway.
        data.stakedDeadline = 0
        // One dagger is used up unless the attacker's field_7477 ability flag is set.
        if (!player.method_31549().field_7477) stack.method_7934(1)
        // The attack is recorded before feeding, held arrows and turning offers are cancelled on
        // the target.
        VampireStakes.drove(player, target)
        BloodFeeding.releaseAll(target)
        ArrowCatching.dropHeld(target)
        VampireTurning.stopOffering(target)
        player.method_23667(class_1268.field_5808, true)
        VampireAbilities.sendAction(player, target, VampireAbilities.ACTION_STAKE, OUTCOME_DAGGER)
        val level = target.method_51469()
        ModSounds.play(target, ModSounds.STAKE_HIT, 1.2f, 0.8f, 0.65)
        ModSounds.play(target, ModSounds.DESICCATE, 1.0f, 0.8f, 0.6)
        // Particles go to the server level, so nearby clients see them as well as the two players.
        level.method_14199(class_2398.field_22247, target.method_23317(), target.method_23323(0.6), target.method_23321(), 40, 0.3, 0.4, 0.3, 0.02)
        BloodParticles.burst(target, 1, target.method_23317(), target.method_23323(0.62), target.method_23321(), 14, 0.1, 0.15)
        target.method_43496(
            class_2561.method_43471("message.tvd-vampires.daggered_victim").method_27692(class_124.field_1063)
        )
        player.method_7353(
            class_2561.method_43469("message.tvd-vampires.daggered", target.method_5476()), true
        )
        return class_1269.field_5812
    }

    /**
     * No checks are made here because register only calls this for daggered targets. The rescuer
     * gets a new dagger stack, and it is dropped at their feet if method_7394 cannot fit it.
     */
    private fun pullOut(rescuer: class_3222, target: class_3222): class_1269 {
        val data = Vampirism.data(target)
        data.daggered = false
        val dagger = class_1799(ModItems.WHITE_OAK_ASH_DAGGER)
        if (!rescuer.method_31548().method_7394(dagger)) rescuer.method_7328(dagger, false)
        // The same record as in dagger, so a click right after a pull is caught by justDrove too.
        VampireStakes.drove(rescuer, target)
        ModSounds.play(target, ModSounds.STAKE_PULL, 1.0f, 1.0f, 0.65)
        target.method_43496(
            class_2561.method_43469("message.tvd-vampires.dagger_pulled_victim", rescuer.method_5476())
        )
        rescuer.method_7353(
            class_2561.method_43469("message.tvd-vampires.dagger_pulled", target.method_5476()), true
        )
        return class_1269.field_5812
    }

    /**
     * Pulling the dagger out of a logged-out player's *body*: the owner is recorded in
     * [name.modid.vampire.VampireOriginals] so they wake on their next join, and the rescuer
     * gets the dagger.
     */
    fun pulledFromBody(body: DaggeredBody, rescuer: class_3222) {
        // A body with no owner does nothing, and no dagger is handed out.
        val owner = body.owner ?: return
        val server = rescuer.field_13995
        val registry = VampireOriginals.registry(server)
        // daggerPulled is a set, so pulling the same owner twice before they join adds nothing.
        registry.daggerPulled.add(owner)
        registry.method_80()
        val dagger = class_1799(ModItems.WHITE_OAK_ASH_DAGGER)
        if (!rescuer.method_31548().method_7394(dagger)) rescuer.method_7328(dagger, false)
        val level = rescuer.method_51469()
        ModSounds.play(level, body.method_23317(), body.method_23318() + 0.3, body.method_23321(), ModSounds.STAKE_PULL, 1.0f)
        rescuer.method_7353(
            class_2561.method_43469("message.tvd-vampires.dagger_pulled", class_2561.method_43470(body.ownerName)), true
        )
    }
}
