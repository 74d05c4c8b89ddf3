/*
 * Turns players into vampires and runs the blood effects that lead there. A vampire can hold a
 * wrist to a target, offer it to any player who drinks, or fill a bottle over ten seconds. All of
 * these end in an infusion that heals for a while; a mob's infusion is kept here, a player's lives
 * in their VampireData. A player who would die while infused, or while carrying original blood,
 * falls (transition 1) instead of dying, then rises hungry (transition 2) and must feed, which
 * makes onFed complete the turning. One END_SERVER_TICK handler drives sharing, bottling, healing,
 * the stage deadlines, the fading of original blood and the HUD timer packets.
 */
package name.modid.vampire

import java.util.UUID

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.werewolf.WerewolfBite
import name.modid.werewolf.Werewolfism
import name.modid.witch.OriginalCreation
import name.modid.witch.WitchTrait
import name.modid.witch.WitchTraits
import name.modid.witch.Witchcraft

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1282
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_8103
import net.minecraft.server.MinecraftServer

/**
 * Turning players into vampires: sharing blood from the wrist, bottling it, and the
 * transition itself. A turning player first falls, then rises hungry and must feed before
 * the risen stage runs out.
 */
object VampireTurning {
    /** How long an infusion of vampire blood from the wrist lasts. */
    private const val INFUSION_TICKS = 400

    /** Length of the fallen stage. */
    private const val FALLEN_TICKS = 200L

    /** How long the risen have to feed before the transition fails. */
    private const val RISEN_TICKS = 1200L

    /** Ticks the wrist must be held to the target. */
    const val SHARE_TICKS = 30

    /** Food the vampire pays for sharing blood. */
    private const val BLOOD_COST = 3

    /** Ticks between drinks from an offered wrist. */
    private const val DRINK_COOLDOWN = 20

    /** Sharing breaks off beyond this distance. */
    private const val SHARE_RANGE = 4.0

    /** Ticks to fill a blood bottle. */
    const val BOTTLE_TICKS = 200

    /** Food a filled bottle costs the vampire. */
    private const val BOTTLE_COST = 6

    /** Health restored per second by bottled blood. */
    private const val BOTTLE_HEAL = 0.5f

    // NBT keys of a filled blood bottle.
    const val BOTTLE_SIRE = "Sire"

    const val BOTTLE_SIRE_ID = "SireId"

    const val BOTTLE_ANCIENT = "Ancient"

    const val BOTTLE_ORIGINAL = "Original"

    const val BOTTLE_ORIGINAL_HYBRID = "OriginalHybrid"

    const val BOTTLE_TRIBRID = "OriginalTribrid"

    const val BOTTLE_UPGRADED = "UpgradedOriginal"

    const val BOTTLE_SIRE_LINE = "SireLine"

    /**
     * One wrist being held to a target; start is the server tick it began, which tick compares
     * against SHARE_TICKS.
     */
    private class Share(val target: class_1309, val start: Int)

    /** A mob's infusion - kept here, since mobs hold no [VampireData]. */
    class MobInfusion(
        val healPerSecond: Float,
        val until: Int,
        val sire: UUID,
        val hybridSire: Boolean,
    )

    /**
     * Active wrist shares keyed by the vampire's UUID, so each vampire has at most one; a second
     * shareBlood call replaces the first entry.
     */
    private val shares = HashMap<UUID, Share>()

    /** Mobs' infusions, keyed by entity UUID. */
    private val mobInfusions = HashMap<UUID, MobInfusion>()

    /** Server tick of each player's last drink from an offered wrist. */
    private val lastDrinks = HashMap<UUID, Int>()
    /**
     * Vampires filling a bottle, mapped to the server tick the filling began; tickBottling
     * measures BOTTLE_TICKS from it.
     */
    private val bottlings = HashMap<UUID, Int>()

    /** HUD timer data for the client: (transition, ends-in, total, infusion-left, original blood). */
    val TIMER_PACKET: class_2960 = TvdVampires.id("transition_timer")

    /** Players who were sent a showing timer and have not yet been sent the clearing one. */
    private val timers = HashSet<UUID>()

    /**
     * Must be called once at start-up: it hooks the per-tick driver and the handler for drinking
     * from an offered wrist.
     */
    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
        // Drinking from a player who is offering their wrist.
        UseEntityCallback.EVENT.register { player, world, hand, entity, _ ->
            if (world.field_9236 || player !is class_3222 || entity !is class_3222) return@register class_1269.field_5811
            // Only main-hand interactions go on, and only with an offering player, so other hands
            // and ordinary clicks are left to other handlers.
            if (hand != class_1268.field_5808) return@register class_1269.field_5811
            if (!Vampirism.data(entity).offering) return@register class_1269.field_5811
            // A vampire drinker gets no infusion; the only effect left is curing a werewolf bite,
            // tried first for an upgraded vampire's blood and then for an Original hybrid's.
            if (Vampirism.isVampire(player)) {
                // Vampire blood does nothing for a vampire, except to cure a werewolf bite.
                if (Vampirism.isUpgraded(entity) && WerewolfBite.isBitten(player)) {
                    payBlood(entity)
                    WerewolfBite.cure(player, upgraded = true)
                    entity.method_7353(
                        class_2561.method_43469("message.tvd-vampires.wrist_drunk", player.method_5476()),
                        true,
                    )
                    return@register class_1269.field_5812
                }
                if (curesBite(entity, player)) {
                    payBlood(entity)
                    WerewolfBite.cure(player, true)
                    entity.method_7353(
                        class_2561.method_43469("message.tvd-vampires.wrist_drunk", player.method_5476()),
                        true,
                    )
                    return@register class_1269.field_5812
                }
                VampireAbilities.message(player, "vampire_blood_useless")
                return@register class_1269.field_5814
            }
            val now = entity.field_13995.method_3780()
            // Drink cooldown: after a drink at tick 100, a try at 115 fails because 100 + 20 >
            // 115, and one at 120 succeeds.
            if (lastDrinks[player.method_5667()].let { it != null && it + DRINK_COOLDOWN > now }) {
                return@register class_1269.field_5814
            }
            // The cooldown is stamped before payBlood and infuse, so every accepted drink restarts
            // it.
            lastDrinks[player.method_5667()] = now
            payBlood(entity)
            infuse(player, entity)
            entity.method_7353(
                class_2561.method_43469("message.tvd-vampires.wrist_drunk", player.method_5476()),
                true,
            )
            return@register class_1269.field_5812
        }
    }

    fun isSharing(player: class_1657) = player.method_5667() in shares

    fun isBottling(player: class_1657) = player.method_5667() in bottlings

    /**
     * Only the off hand is checked, because the bottle is filled and replaced in that hand.
     */
    fun holdsEmptyBottle(player: class_1657) = player.method_6079().method_31574(class_1802.field_8469)

    /** Starts filling the empty bottle held in the off hand. */
    fun startBottling(vampire: class_3222): Boolean {
        // Fails with nothing recorded when the vampire's food is below BOTTLE_COST; on success the
        // start tick is stored and tickBottling takes over.
        if (vampire.method_7344().method_7586() < BOTTLE_COST) {
            VampireAbilities.message(vampire, "not_enough_blood_bottle", BOTTLE_COST)
            return false
        }
        bottlings[vampire.method_5667()] = vampire.field_13995.method_3780()
        biteWrist(vampire)
        // Seconds the filling takes.
        VampireAbilities.message(vampire, "bottling", 10)
        return true
    }

    fun stopBottling(
        vampire: class_3222,
        key: String?,
    ) {
        // Does nothing if the vampire was not bottling, so the message key is sent only when a
        // filling really stops.
        if (bottlings.remove(vampire.method_5667()) == null) return
        if (key != null) VampireAbilities.message(vampire, key)
    }

    private fun fillBottle(vampire: class_3222) {
        // The bottle kind is picked in order: original hybrid (if configured), then upgraded (if
        // configured), then plain; the tags below are written on all three kinds.
        val original = Werewolfism.isOriginalHybrid(vampire)
        val filled =
            class_1799(
                if (original && TvdConfig.ORIGINAL_HYBRID_BOTTLES.value) {
                    ModItems.ORIGINAL_HYBRID_BLOOD
                } else if (Vampirism.isUpgraded(vampire) && TvdConfig.UPGRADED_BOTTLES.value) {
                    ModItems.UPGRADED_BLOOD_BOTTLE
                } else {
                    ModItems.BLOOD_BOTTLE
                },
            )
        val tag = filled.method_7948()
        tag.method_10582(BOTTLE_SIRE, vampire.method_7334().name)
        tag.method_25927(BOTTLE_SIRE_ID, vampire.method_5667())
        tag.method_10556(BOTTLE_ANCIENT, Vampirism.tier(vampire).knowledgeable)
        tag.method_10556(BOTTLE_ORIGINAL, Vampirism.isOriginal(vampire))
        tag.method_10556(BOTTLE_ORIGINAL_HYBRID, original)
        tag.method_10556(BOTTLE_TRIBRID, Witchcraft.isOriginalTribrid(vampire))
        tag.method_10556(BOTTLE_UPGRADED, Vampirism.isUpgraded(vampire))
        // The sire line is stored with the bottle so drinkBottle can restore it into the drinker's
        // infusion.
        tag.method_10566(BOTTLE_SIRE_LINE, VampireData.saveIds(VampireSires.lineThrough(vampire)))
        // The empty bottle is used up; the filled one takes its place or goes to the inventory.
        vampire.method_6079().method_7934(1)
        // If the off-hand stack is empty after using one bottle, the filled one goes there;
        // otherwise into the inventory, and if that is full it is dropped.
        if (vampire.method_6079().method_7960()) vampire.method_6122(class_1268.field_5810, filled) else if (!vampire.method_31548().method_7394(filled)) vampire.method_7328(filled, false)
        // The food cost is taken only at completion and is floored at zero.
        vampire.method_7344().method_7580((vampire.method_7344().method_7586() - BOTTLE_COST).coerceAtLeast(0))
        vampire.method_51469().method_43128(
            null,
            vampire.method_23317(),
            vampire.method_23318(),
            vampire.method_23321(),
            class_3417.field_14779,
            class_3419.field_15248,
            1f,
            0.7f,
        )
        VampireAbilities.message(
            vampire,
            when {
                // The message follows the item actually made, so it matches the choice above.
                filled.method_31574(ModItems.ORIGINAL_HYBRID_BLOOD) -> "bottle_filled_hybrid"
                filled.method_31574(ModItems.UPGRADED_BLOOD_BOTTLE) -> "bottle_filled_upgraded"
                else -> "bottle_filled"
            },
        )
    }

    /** Where the bottle is held: a little in front of the body, at chest height. */
    private fun bottlePosition(vampire: class_3222): class_243 {
        // A horizontal unit vector from field_6283; the bottle point is 0.45 blocks along it and
        // 0.95 blocks above the feet.
        val forward = class_243.method_1030(0f, vampire.field_6283)
        return vampire.method_19538().method_1019(forward.method_1021(0.45)).method_1031(0.0, 0.95, 0.0)
    }

    private fun tickBottling(
        server: MinecraftServer,
        now: Int,
    ) {
        // The entries are copied first because stopBottling and the completion step remove from
        // bottlings inside the loop.
        for ((id, start) in bottlings.entries.toList()) {
            val vampire = server.method_3760().method_14602(id)
            // A vampire who logged out or died is dropped without a message, since there is no one
            // to send it to.
            if (vampire == null || !vampire.method_5805()) {
                bottlings.remove(id)
                continue
            }
            // The filling is spilled if the empty bottle leaves the off hand, the player stops
            // being a vampire, or they cannot act.
            if (!holdsEmptyBottle(vampire) || !Vampirism.isVampire(vampire) || VampireConditions.cannotAct(vampire)) {
                stopBottling(vampire, "bottle_spilled")
                continue
            }
            vampire.method_7322(0.06f)
            // Particles every fourth tick of the filling, counted from its start.
            if ((now - start) % 4 == 0) {
                // Blood particles at the bottle, shown to everyone but the vampire.
                val at = bottlePosition(vampire)
                for (viewer in vampire.method_51469().method_18456()) {
                    if (viewer == vampire) continue
                    BloodParticles.burst(
                        vampire.method_51469(), 0xD01826,
                        2, at.field_1352, at.field_1351 + 0.25, at.field_1350, 2, 0.02, 0.0, 0.6f, viewer,
                    )
                }
            }
            // Countdown of the remaining seconds, once a second.
            if ((now - start).let { it > 0 && it % 20 == 0 && it < BOTTLE_TICKS }) {
                // Elapsed ticks map to seconds left: at 20 ticks it shows (200 - 20) / 20 = 9, and
                // nothing is shown at 0 or at the final tick.
                vampire.method_7353(
                    class_2561.method_43469(
                        "message.tvd-vampires.bottling",
                        (BOTTLE_TICKS - (now - start)) / 20,
                    ),
                    true,
                )
            }
            // The entry is removed before fillBottle runs, so the bottle is filled exactly once.
            if (now - start >= BOTTLE_TICKS) {
                bottlings.remove(id)
                fillBottle(vampire)
            }
        }
    }

    /** Drinking a filled blood bottle infuses the drinker as if they drank from the sire's wrist. */
    fun drinkBottle(
        player: class_3222,
        bottle: class_1799,
    ) {
        val data = Vampirism.data(player)
        // The tag may be missing; each field then falls back to an empty name, no UUID, or false.
        val tag = bottle.method_7969()
        data.infusionSire = tag?.method_10558(BOTTLE_SIRE).orEmpty()
        // The sire UUID is read only when the tag holds one; otherwise it stays null and the
        // turning records no sire id.
        data.infusionSireUuid = if (tag?.method_25928(BOTTLE_SIRE_ID) == true) tag.method_25926(BOTTLE_SIRE_ID) else null
        data.infusionSireAncient = tag?.method_10577(BOTTLE_ANCIENT) ?: false
        data.infusionSireOriginal = tag?.method_10577(BOTTLE_ORIGINAL) ?: false
        // The original hybrid bottle counts as hybrid blood from its item alone, even without the
        // tag flag.
        data.infusionSireHybrid =
            bottle.method_31574(ModItems.ORIGINAL_HYBRID_BLOOD) ||
            tag?.method_10577(BOTTLE_ORIGINAL_HYBRID) == true
        data.infusionSireTribrid = tag?.method_10577(BOTTLE_TRIBRID) ?: false
        if (tag?.method_10545(BOTTLE_SIRE_LINE) == true) {
            // With a saved line the drinker's line is loaded from the tag; without one it is
            // rebuilt as just the sire, or left empty if there is no sire id.
            VampireData.loadIds(tag, BOTTLE_SIRE_LINE, data.infusionSireLine)
        } else {
            data.infusionSireLine.clear()
            data.infusionSireUuid?.let(data.infusionSireLine::add)
        }
        // The configured seconds become ticks, for example 30 seconds gives 600 ticks, shared by
        // the deadline and the effect length.
        val ticks = TvdConfig.BLOOD_BOTTLE_SECONDS.value * 20
        // Player infusion deadlines use the level's clock (method_8510), the same clock
        // tryStartTransition and the healing check compare against.
        data.infusionUntil = player.method_37908().method_8510() + ticks
        data.infusionHealPerSecond = BOTTLE_HEAL
        player.method_6092(ModEffects.quiet(ModEffects.VAMPIRE_BLOOD, ticks))
        player.method_43496(
            class_2561.method_43469("message.tvd-vampires.bottle_infused", TvdConfig.BLOOD_BOTTLE_SECONDS.value),
        )
        ModSounds.play(player, ModSounds.TRANSITION_RISE, 1f, 1f, 0.8)
    }

    /** A vampire drinking original hybrid blood: an infusion plus blood for the vampire. */
    fun drinkHybridBlood(vampire: class_3222) {
        // Only the heal rate and deadline are set; the infusion sire fields are left as they were,
        // and six points are added to the vampire's Blood.
        val data = Vampirism.data(vampire)
        val ticks = TvdConfig.BLOOD_BOTTLE_SECONDS.value * 20
        data.infusionUntil = vampire.method_37908().method_8510() + ticks
        data.infusionHealPerSecond = BOTTLE_HEAL
        vampire.method_6092(ModEffects.quiet(ModEffects.VAMPIRE_BLOOD, ticks))
        Blood.set(vampire, Blood.get(vampire) + 6)
        vampire.method_7353(class_2561.method_43471("message.tvd-vampires.drank_hybrid_blood"), true)
        ModSounds.play(vampire, ModSounds.GULP, 0.9f, 0.9f, 0.85)
    }

    /** Whether an Original hybrid's blood cures the drinker's werewolf bite (config-gated). */
    fun curesBite(
        vampire: class_1657,
        drinker: class_1657,
    ): Boolean = TvdConfig.ORIGINAL_HYBRID_BLOOD_CURES.value && Werewolfism.isOriginalHybrid(vampire) && WerewolfBite.isBitten(drinker)

    /** Whether the player is sharing blood or being given it. */
    fun isHeldForSharing(player: class_1657): Boolean = shares.containsKey(player.method_5667()) || shares.values.any { it.target == player }

    /** The mob's infusion, if it is still running. */
    fun mobInfusion(entity: class_1309): MobInfusion? {
        // Expired entries are not removed here; tick prunes them once a second. The result is also
        // null when the entity gives no server to read the tick from.
        val infusion = mobInfusions[entity.method_5667()] ?: return null
        return if ((entity.method_5682()?.method_3780() ?: return null) < infusion.until) infusion else null
    }

    // Transition 2 is the risen stage.
    fun isRisen(player: class_1657) = Vampirism.data(player).transition == VampireData.TRANSITION_RISEN

    /**
     * Starts sharing blood. With a target, the wrist is held to them for [SHARE_TICKS];
     * without one, the wrist is offered to whoever drinks from it.
     */
    fun shareBlood(
        vampire: class_3222,
        target: class_1309?,
    ): Boolean {
        // Both sharing modes need BLOOD_COST food up front, but it is paid only when blood
        // actually passes.
        if (vampire.method_7344().method_7586() < BLOOD_COST) {
            VampireAbilities.message(vampire, "not_enough_blood")
            return false
        }
        // With no target the vampire only marks themselves as offering; the UseEntityCallback
        // handler does the rest whenever someone drinks.
        if (target == null) {
            Vampirism.data(vampire).offering = true
            biteWrist(vampire)
            VampireAbilities.message(vampire, "offering_wrist")
            return true
        }
        // Players who are vampires and vampire NPCs are refused, except a player whose bite this
        // vampire's hybrid blood would cure.
        if ((target is class_1657 && Vampirism.isVampire(target) ||
                target is VampireNpc) &&
            !(target is class_1657 && curesBite(vampire, target))
        ) {
            VampireAbilities.message(vampire, "target_already_vampire")
            return false
        }
        // A target already held by blood feeding is refused silently.
        if (BloodFeeding.isHeld(target)) return false
        // Recording the share comes before freezing, and endShare undoes the freeze, so every
        // frozen mob is released when its share ends.
        shares[vampire.method_5667()] = Share(target, vampire.field_13995.method_3780())
        // Mobs are held still while the blood is given; players are not.
        if (target !is class_1657) BloodFeeding.freeze(target)
        biteWrist(vampire)
        VampireAbilities.sendAction(vampire, target, VampireAbilities.ACTION_SHARE_BLOOD)
        return true
    }

    fun stopOffering(vampire: class_3222) {
        Vampirism.data(vampire).offering = false
    }

    private fun biteWrist(vampire: class_3222) {
        ModSounds.play(vampire, ModSounds.WRIST_BITE, 0.9f, 1f, 0.75)
    }

    /**
     * Food never goes below zero, so sharing with less food left costs only what remains.
     */
    private fun payBlood(vampire: class_3222) {
        vampire.method_7344().method_7580((vampire.method_7344().method_7586() - BLOOD_COST).coerceAtLeast(0))
    }

    private fun endShare(
        id: UUID,
        share: Share,
    ) {
        shares.remove(id)
        // Only non-players were frozen in shareBlood, so only they are unfrozen.
        if (share.target !is class_1657) BloodFeeding.unfreeze(share.target)
    }

    /**
     * Gives the drinker the vampire's blood: it heals them for a while, and a player who dies
     * with it in their veins starts the transition with this vampire as sire.
     */
    fun infuse(
        drinker: class_1309,
        vampire: class_3222,
    ) {
        // The heal rate comes from the vampire's level, tier, blood boost, original status and
        // upgrade, and is the same for players and mobs.
        val heal =
            VampireStats.bloodHealPerSecond(
                Vampirism.data(vampire).level,
                Vampirism.tier(vampire),
                Vampirism.bloodBoost(vampire),
                Vampirism.data(vampire).original,
                Vampirism.isUpgraded(vampire),
            )
        // The potion effect lasts INFUSION_TICKS (20 seconds) for every drinker; the healing
        // itself runs off the deadlines set below.
        drinker.method_6092(ModEffects.quiet(ModEffects.VAMPIRE_BLOOD, INFUSION_TICKS))
        if (drinker is class_1657) {
            Vampirism.data(drinker).apply {
                // The sire fields are overwritten on every drink, so the last vampire drunk from
                // becomes the sire if the player dies in time.
                infusionUntil = drinker.method_37908().method_8510() + INFUSION_TICKS
                infusionSire = vampire.method_7334().name
                infusionSireUuid = vampire.method_5667()
                infusionSireAncient = Vampirism.tier(vampire).knowledgeable
                infusionSireOriginal = Vampirism.isOriginal(vampire)
                infusionSireHybrid = Werewolfism.isOriginalHybrid(vampire)
                infusionSireTribrid = Witchcraft.isOriginalTribrid(vampire)
                infusionSireLine.clear()
                infusionSireLine.addAll(VampireSires.lineThrough(vampire))
                infusionHealPerSecond = heal
            }
            drinker.method_7353(class_2561.method_43471("message.tvd-vampires.drank_vampire_blood"), true)
        } else {
            // Mob infusions are measured on the server tick counter, which mobInfusion and the
            // pruning loop in tick read back.
            mobInfusions[drinker.method_5667()] =
                MobInfusion(heal, vampire.field_13995.method_3780() + INFUSION_TICKS, vampire.method_5667(), Werewolfism.isOriginalHybrid(vampire))
        }
        ModSounds.play(drinker, ModSounds.GULP, 0.9f, 1.1f, 0.85)
    }

    /**
     * Called when the player would die. Returns true if the death is prevented because the
     * player is falling into (or already in) the transition.
     */
    fun tryStartTransition(
        player: class_3222,
        source: class_1282,
    ): Boolean {
        // Returning true cancels the death; false lets it happen.
        val data = Vampirism.data(player)
        // Already fallen (1): other damage is blocked, but the tagged damage goes through.
        if (data.transition == VampireData.TRANSITION_FALLEN) {
            // While fallen, health is held at 1 and every death is blocked except damage of the
            // tagged type, which is let through.
            player.method_6033(1f)
            return !source.method_48789(class_8103.field_42242)
        }
        // Vampires, and players already risen, are not saved.
        if (Vampirism.isVampire(player) || data.transition != 0) return false
        if (source.method_48789(class_8103.field_42242)) return false
        // Original blood starts the transition only if Originals are allowed; otherwise the player
        // needs a running infusion and turning must be allowed; with neither the death goes ahead.
        if (data.originalBlood) {
            if (!TvdConfig.ORIGINALS_ALLOWED.value) return false
        } else if (player.method_37908().method_8510() < data.infusionUntil) {
            if (!TvdConfig.TURNING_ALLOWED.value) return false
        } else {
            return false
        }
        data.transition = VampireData.TRANSITION_FALLEN
        // The fallen stage ends FALLEN_TICKS later, when tickTransition raises the player.
        data.transitionDeadline = player.method_37908().method_8510() + FALLEN_TICKS
        // The infusion is spent, so it stops healing and the HUD switches from the infusion timer
        // to the transition.
        data.infusionUntil = 0

        Werewolfism.dropToHuman(player)
        player.method_6033(1f)
        player.method_6012()
        player.method_5646()
        // Any feeding holds on the player are released as they fall.
        BloodFeeding.releaseAll(player)
        player.method_43496(class_2561.method_43471("message.tvd-vampires.transition_fallen"))
        return true
    }

    /** A risen player has fed: the transition completes and they become a vampire. */
    fun onFed(player: class_3222) {
        val data = Vampirism.data(player)
        // Only a risen player completes; at any other stage feeding does nothing here.
        if (data.transition != VampireData.TRANSITION_RISEN) return
        data.transition = 0

        // Original blood is consumed whether or not the player is accepted as an Original.
        if (data.originalBlood) {
            data.originalBlood = false
            val upgradedRite = data.upgradedBlood
            data.upgradedBlood = false
            val maker = data.originalBloodMaker
            data.originalBloodMaker = null
            val refusal = VampireOriginals.refusal(player)
            // An accepted Original returns early, skipping the sire record, hybrid checks and the
            // ordinary turning below.
            if (refusal == null) {
                VampireOriginals.awaken(player)
                OriginalCreation.found(player.field_13995, maker)
                if (upgradedRite && TvdConfig.UPGRADED_ALLOWED.value) VampireOriginals.upgrade(player)
                player.method_43496(class_2561.method_43471("message.tvd-vampires.transition_original"))
                return
            }
            // Refused as an Original: the turning goes on as an ordinary one.
            player.method_43496(class_2561.method_43471("message.tvd-vampires.original_blood_refused"))
        }

        data.sireName = data.infusionSire
        data.sireUuid = data.infusionSireUuid
        // Being sired by an Original needs a known sire UUID as well as the flag.
        data.siredByOriginal = data.infusionSireOriginal && data.infusionSireUuid != null
        data.sireLine.clear()
        // The sire line is copied without the player's own id or duplicates, and stops at 64
        // entries.
        for (id in data.infusionSireLine) {
            if (id == player.method_5667() || id in data.sireLine) continue
            if (data.sireLine.size >= 64) break
            data.sireLine.add(id)
        }
        data.infusionSireLine.clear()
        data.turnedAtDay = Long.MIN_VALUE
        // An ancient's blood starts the new vampire at level 8 or more.
        if (data.infusionSireAncient) data.level = data.level.coerceAtLeast(8)
        // Hybrid blood makes a hybrid only when hybrids are enabled and the player is already a
        // werewolf.
        val hybrid =
            TvdConfig.HYBRIDS.value && (data.infusionSireHybrid || data.infusionSireTribrid) &&
                Werewolfism.isWerewolf(player)
        // A siphoner witch turned with an Original tribrid's blood becomes a false tribrid.
        val witch = Witchcraft.data(player)
        // A false tribrid needs both config switches, tribrid blood, and a witch whose trait
        // includes SIPHONER.
        val falseTribrid =
            TvdConfig.FALSE_TRIBRIDS.value && TvdConfig.HYBRIDS.value && data.infusionSireTribrid &&
                witch.witch && WitchTraits.of(witch.trait).has(WitchTrait.SIPHONER)
        // The tribrid flag is cleared before makeVampire, so it does not carry into a later
        // turning.
        data.infusionSireTribrid = false
        if (falseTribrid) witch.tribrid = 2
        Vampirism.makeVampire(player, keepWolf = hybrid || falseTribrid)
        if (falseTribrid) {
            // An existing werewolf is made a hybrid; otherwise the werewolf side is created.
            if (Werewolfism.isWerewolf(player)) Werewolfism.becameHybrid(player) else Werewolfism.make(player, true)
            Witchcraft.sync(player)
            player.method_43496(
                class_2561.method_43471("message.tvd-vampires.false_tribrid_made").method_27692(class_124.field_1064),
            )
            // Credit the online sire with the tribrid made.
            data.sireUuid?.let { maker ->
                player.field_13995.method_3760().method_14602(maker)?.let { Witchcraft.data(it).tribridsMade++ }
            }
        } else if (hybrid) {
            Werewolfism.becameHybrid(player)
        }
        // Recorded after the sire fields above are set, since those are what the turning is
        // recorded from.
        VampireSires.recordTurning(player)
        ModSounds.play(player, ModSounds.TURNED, 1f)
        player.method_43496(class_2561.method_43471("message.tvd-vampires.transition_complete"))
    }

    /**
     * Order each tick: wrist shares, bottling, per-player healing, stages and timers, drink
     * cooldown pruning, then mob infusion healing.
     */
    private fun tick(server: MinecraftServer) {
        val now = server.method_3780()
        // Blood sharing breaks off if either side dies, they move apart, or the vampire cannot act.
        for ((id, share) in shares.entries.toList()) {
            val vampire = server.method_3760().method_14602(id)
            val target = share.target
            if (vampire == null || !vampire.method_5805() || !target.method_5805() ||
                vampire.method_5739(target) > SHARE_RANGE ||
                VampireConditions.cannotAct(vampire)
            ) {
                endShare(id, share)
                continue
            }
            vampire.method_7322(0.06f)
            // Mobs are pinned for the whole share.
            if (target !is class_1657) VampireAbilities.pin(vampire, target, false, 0.15)

            // After SHARE_TICKS (30 ticks) the share ends first, which unfreezes a mob, then the
            // blood is paid and given.
            if (now - share.start >= SHARE_TICKS) {
                endShare(id, share)
                payBlood(vampire)
                // The same order as the wrist handler: an upgraded vampire's cure, then the
                // Original hybrid cure, and only otherwise an infusion.
                if (target is class_3222 && Vampirism.isUpgraded(vampire) && WerewolfBite.isBitten(target)) {
                    WerewolfBite.cure(target, upgraded = true)
                } else if (target is class_3222 && curesBite(vampire, target)) {
                    WerewolfBite.cure(target, true)
                } else {
                    infuse(target, vampire)
                }
                vampire.method_7353(
                    class_2561.method_43469("message.tvd-vampires.shared_blood", target.method_5476()),
                    true,
                )
            }
        }
        tickBottling(server, now)

        for (player in server.method_3760().method_14571()) {
            val data = Vampirism.data(player)
            // Infused players heal once a second.
            if (now % 20 == 0 && player.method_37908().method_8510() < data.infusionUntil) {
                player.method_6025(data.infusionHealPerSecond)
            }
            // tickTransition runs before tickOriginalBlood, so a failed transition has already
            // cleared original blood.
            tickTransition(player, data)
            tickOriginalBlood(player, data)
            // The timer goes out every ten ticks, more often than the healing.
            if (now % 10 == 0) sendTimer(player, data)
        }
        // Drop expired drink cooldowns so the map does not grow forever.
        if (lastDrinks.size > 64) lastDrinks.values.removeIf { it + 20 < now }

        // Once a second each mob infusion heals its mob, or is removed if the mob cannot be found
        // in any world, is dead, or has expired.
        if (now % 20 == 0 &&
            mobInfusions.isNotEmpty()
        ) {
            val iterator = mobInfusions.entries.iterator()
            while (iterator.hasNext()) {
                val (uuid, infusion) = iterator.next()
                // The mob is searched for by UUID in every loaded world.
                val mob = server.method_3738().firstNotNullOfOrNull { it.method_14190(uuid) } as? class_1309
                if (mob != null && mob.method_5805() && now < infusion.until) {
                    mob.method_6025(infusion.healPerSecond)
                } else {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Sends the HUD the transition and infusion timers. Once nothing is left to show, one
     * last packet clears the timer and nothing more is sent.
     */
    private fun sendTimer(
        player: class_3222,
        data: VampireData,
    ) {
        val now = player.method_37908().method_8510()
        val human = !Vampirism.isVampire(player)
        val infusion =
            when {
                !human -> 0L
                // Original blood with no deadline sends 0; with one, the time left is floored at
                // 1, so until 1000 at now 990 sends 10 and a deadline just reached still sends 1.
                data.originalBlood -> data.originalBloodUntil.takeIf { it > 0 }?.let { (it - now).coerceAtLeast(1) } ?: 0L
                else -> (data.infusionUntil - now).coerceAtLeast(0)
            }
        // The timer shows during either stage, while an infusion runs, or while a human carries
        // original blood.
        val showing = data.transition != 0 || infusion > 0 || human && data.originalBlood
        // A shown timer marks the player; once nothing shows, one last packet goes out only if the
        // mark was there, and none after that.
        if (showing) timers.add(player.method_5667()) else if (!timers.remove(player.method_5667())) return
        ServerPlayNetworking.send(
            player,
            TIMER_PACKET,
            PacketByteBufs.create().apply {
                // The client must read the fields in this order: stage, ticks left, stage length,
                // infusion ticks left, original-blood flag.
                method_10804(data.transition)
                // Clamped so a past deadline is sent as zero.
                method_10804((data.transitionDeadline - now).coerceIn(0L, Int.MAX_VALUE.toLong()).toInt())
                // The totals match FALLEN_TICKS and RISEN_TICKS for the two stages.
                method_10804(if (data.transition == VampireData.TRANSITION_FALLEN) 200 else 1200)
                method_10804(infusion.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
                writeBoolean(human && data.originalBlood)
            },
        )
    }

    /**
     * Original blood in a human fades after the configured time. The deadline is set the
     * first time it is seen with none (0), if a lifetime is configured.
     */
    private fun tickOriginalBlood(
        player: class_3222,
        data: VampireData,
    ) {
        // Fading applies only to humans carrying original blood outside the transition.
        if (!data.originalBlood || data.transition != 0 || Vampirism.isVampire(player)) return
        val now = player.method_37908().method_8510()
        // The deadline is set only once, for example 60 configured seconds gives now + 1200; with
        // no lifetime configured it stays 0 and the blood never fades.
        if (data.originalBloodUntil == 0L && TvdConfig.ORIGINAL_BLOOD_SECONDS.value > 0) {
            data.originalBloodUntil = now + (TvdConfig.ORIGINAL_BLOOD_SECONDS.value * 20).toLong()
        }
        // A zero deadline, or one still in the future, keeps the blood; at until 5000 it fades
        // once the clock reaches 5000.
        if (data.originalBloodUntil !in 1..now) return
        data.originalBlood = false
        data.originalBloodUntil = 0
        player.method_43496(
            class_2561.method_43471("message.tvd-vampires.original_blood_gone")
                .method_27695(class_124.field_1080, class_124.field_1056),
        )
        // The timer is updated at once, so the HUD clears in the same tick.
        sendTimer(player, data)
    }

    private fun tickTransition(
        player: class_3222,
        data: VampireData,
    ) {
        val now = player.method_37908().method_8510()
        when (data.transition) {
            // Fallen: at the deadline the player rises, fully healed, and must feed.
            VampireData.TRANSITION_FALLEN ->
                if (now >= data.transitionDeadline) {
                    // The new deadline gives the risen RISEN_TICKS (60 seconds) to feed before
                    // onFed or the failure below.
                    data.transition = VampireData.TRANSITION_RISEN
                    data.transitionDeadline = now + RISEN_TICKS
                    player.method_6033(player.method_6063())
                    player.method_43496(class_2561.method_43471("message.tvd-vampires.transition_risen"))
                    ModSounds.play(player, ModSounds.TRANSITION_RISE, 1f, 1f, 0.8)
                }
            // Risen: a reminder every 10 seconds; unfed at the deadline, the transition fails and kills.
            VampireData.TRANSITION_RISEN ->
                run {
                    val left = data.transitionDeadline - now
                    // Reminders fall on multiples of 200 ticks left: 1000 left shows 50 seconds,
                    // down to 200 left showing 10; the exact rising tick is never seen here, so no
                    // 60 is shown.
                    if (left % 200 == 0L && left > 0) {
                        player.method_7353(
                            class_2561.method_43469("message.tvd-vampires.transition_hunger", left / 20),
                            true,
                        )
                    }
                    if (left <= 0) {
                        // The stage and original blood are cleared before the lethal damage, so
                        // tryStartTransition sees transition 0 and no original blood, and the
                        // death is not blocked again unless an infusion is still running.
                        data.transition = 0
                        data.originalBlood = false
                        player.method_5643(
                            VampireCombat.source(player, VampireCombat.FAILED_TRANSITION),
                            Float.MAX_VALUE,
                        )
                    }
                }
        }
    }
}
