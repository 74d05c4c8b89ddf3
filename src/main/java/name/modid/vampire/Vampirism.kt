package name.modid.vampire

import java.util.UUID
import kotlin.jvm.JvmStatic
import kotlin.math.ceil
import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.spirit.Possession
import name.modid.werewolf.WerewolfBite
import name.modid.werewolf.Werewolfism
import name.modid.witch.Witchcraft
import name.modid.world.WhiteOakTrees
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1297
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1310
import net.minecraft.class_1322
import net.minecraft.class_1657
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2680
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3481
import net.minecraft.class_3486
import net.minecraft.class_3610
import net.minecraft.class_5134

/**
 * Vampire state and stats. Health, strength and speed bonuses are attribute modifiers
 * carrying IDs of their own.
 */
object Vampirism {

    // --- Modifier IDs ------------------------------------------------------
    val HEALTH_MODIFIER_ID: UUID = UUID.fromString("5f1f3b7e-9c1a-4d0e-8a57-6d2f0c8b1e42")
    val SPEED_MODIFIER_ID: UUID = UUID.fromString("2c7e9a41-6b3d-4f58-9e0a-1d4b7c3e5f60")
    val ATTACK_MODIFIER_ID: UUID = UUID.fromString("8d1f4b2a-3e6c-4a97-b5d0-7c2e9f1a6b34")
    /** Grows with the level — separate from the vampirism on/off bonus. */
    val LEVEL_HEALTH_MODIFIER_ID: UUID = UUID.fromString("e3a7c1f9-5d28-4b6e-a0c4-9f2b8d71e365")

    // --- Network packets ---------------------------------------------------
    val SYNC_PACKET: class_2960 = TvdVampires.id("vampire_sync")
    val EYES_PACKET: class_2960 = TvdVampires.id("vampire_eyes")
    val EYE_SETTINGS_PACKET: class_2960 = TvdVampires.id("eye_settings")
    val SPEED_STAGE_PACKET: class_2960 = TvdVampires.id("speed_stage")
    val SETTINGS_PACKET: class_2960 = TvdVampires.id("vampire_settings")

    /** Bonus health while vampiric: 10 hearts. */
    const val BONUS_HEALTH = 20.0
    /** How long a provocation lasts, in ticks. */
    private const val PROVOKED_TICKS = 600
    /** Mob id → who provoked it and until when. */
    private val provoked = HashMap<UUID, Provocation>()
    /** Blood boost factor for a vampire sired by an original. */
    const val SIRED_BY_ORIGINAL = 1.3

    /** Jump velocity without our addition. */
    private const val VANILLA_JUMP = 0.42
    /** Air control during a super jump, before the speed bonus is added. */
    private const val SUPER_JUMP_AIR_CONTROL = 3.0
    private const val MAX_SUPER_JUMP_AIR_CONTROL = 6.0
    /** Mining factor for blocks in the checked tag. */
    const val SURFACE_MINING = 0.4f
    /** Base step-up height while sprinting at full stride. */
    const val SPRINT_STEP_HEIGHT = 1f
    /** Share of the speed bonus kept while walking instead of sprinting. */
    const val WALKING_SPEED_SHARE = 0.1
    /** Speed stage fraction from which the stride counts as full. */
    const val STEP_STAGE = 0.75
    /** Speed bonus from which the stride counts as full. */
    const val STRIDE_BONUS = 1.0
    const val ORIGINAL_STEP_BONUS = 3f
    /** Step down = this, plus the original's ground grip setting. */
    const val SPRINT_STEP_DOWN = 1.05
    /** Ticks since the player last touched the ground. */
    private var airborneTicks = 0
    /** Went up since it last touched down: jumping, not running. */
    private var rose = false
    /** How many ticks after leaving the ground the player may still be pulled back down. */
    const val GRIP_TICKS = 4
    const val RUNNING_DRAIN = 1f
    /** Whether the client shows the super jump as cooling down; set by the client side. */
    @JvmStatic
    var clientSuperJumpCooling: (class_1657) -> Boolean = { false }
    /** Food lost to a super jump. */
    private const val SUPER_JUMP_BLOOD = 1
    /** The friction a vampire's ground friction is capped at. */
    private const val ORDINARY_FRICTION = 0.6f
    const val BOW_DRAW_SPEED = 2
    private const val WATER_RUN_STAGE = 0.75

    @JvmStatic
    fun isVampire(entity: class_1309): Boolean =
        entity.method_5996(class_5134.field_23716)?.method_6199(HEALTH_MODIFIER_ID) != null

    /**
     * Undead ignore a vampire — unless the vampire provoked that mob and the provocation
     * has not run out yet.
     */
    @JvmStatic
    fun undeadIgnores(attacker: class_1309, target: class_1309?): Boolean {
        if (target is class_1657 && attacker.method_6046() == class_1310.field_6289 && isVampire(target)) {
            val provocation = provoked[attacker.method_5667()] ?: return true
            return !(provocation.vampire == target.method_5667() &&
                    provocation.until >= (target.method_5682()?.method_3780() ?: 0))
        }
        return false
    }

    private class Provocation(val vampire: UUID, val until: Int)

    @JvmStatic
    fun data(player: class_1657): VampireData = (player as VampireHolder).tvdVampireData()

    fun tier(player: class_1657): AgeTier = VampireAge.tier(player)

    /** The modifier every level-dependent power is multiplied by. */
    @JvmStatic
    fun bloodBoost(player: class_1657): Double {
        if (!isVampire(player)) return 1.0
        val data = data(player)
        return BloodQuality.multiplier(player) *
            (if (data.siredByOriginal && !data.original) SIRED_BY_ORIGINAL else 1.0) *
            Reputation.statBoost(player) *
            Vervain.statFactor(player) *
            VervainLocket.statFactor(player) *
            WerewolfBite.statFactor(player) *
            WhiteOakTrees.statFactor(player)
    }

    @JvmStatic
    fun isOriginal(player: class_1657): Boolean = isVampire(player) && data(player).original

    @JvmStatic
    fun isUpgraded(player: class_1657) = isOriginal(player) && data(player).upgradedOriginal

    /**
     * During a super jump the safe fall distance also covers the height of the jump itself.
     */
    @JvmStatic
    fun safeFallBonus(player: class_1657): Int {
        val base = VampireStats.extraSafeFall(
            data(player).level, tier(player), bloodBoost(player),
        )
        if (!superJumping(player)) return base
        val height = jumpHeight(VANILLA_JUMP * superJumpMultiplier(player))
        return maxOf(base, ceil(height).toInt() + 2)
    }

    /** Jump height for a launch of this velocity, in blocks. */
    fun jumpHeight(speed: Double): Double {
        var height = 0.0
        var velocity = speed
        // Vanilla: gravity 0.08 per tick, velocity * 0.98 per tick.
        while (velocity > 0) {
            height += velocity
            velocity = (velocity - 0.08) * 0.98
        }
        return height
    }

    @JvmStatic
    fun superJumping(player: class_1657): Boolean =
        isVampire(player) && data(player).superJump &&
            // State flag 1 suppresses the vampire abilities.
            !hasState(player, VampireStates.DESICCATED)

    /**
     * Air control multiplier; resets the super jump flag once the player is grounded,
     * in water, gliding, riding or climbing.
     */
    @JvmStatic
    fun superJumpAirControl(player: class_1657): Float {
        if (player.method_24828() || player.method_5799() || player.method_6128() || player.method_5765() ||
            player.method_6101()
        ) {
            data(player).superJumpAirborne = false
            return 1f
        }
        return if (superJumping(player) && data(player).superJumpAirborne)
            (SUPER_JUMP_AIR_CONTROL + currentSpeedBonus(player).coerceAtLeast(0.0) * 0.5)
                .coerceAtMost(MAX_SUPER_JUMP_AIR_CONTROL).toFloat()
        else 1f
    }

    fun superJumpMultiplier(player: class_1657): Double =
        1.0 + VampireStats.superJumpBonus(
            data(player).level, tier(player), bloodBoost(player),
            data(player).original,
        )

    @JvmStatic
    fun hasState(player: class_1657, flags: Int): Boolean = data(player).stateFlags and flags != 0

    /** The strength of every jump, as a multiplier of vanilla. */
    @JvmStatic
    fun jumpMultiplier(player: class_1657): Float {
        if (!isVampire(player) || hasState(player, VampireStates.DESICCATED)) return 1f
        if (superJumping(player) && superJumpReady(player)) return superJumpMultiplier(player).toFloat()
        val data = data(player)
        // Scales with the speed stage.
        val stage = VampireStats.stageFraction(data.speedStage, data.settings)
        val bonus = VampireStats.jumpBonus(data.level, bloodBoost(player)) *
            data.settings.jumpBoost / 100.0 * stage
        return (1f + bonus.coerceAtMost(1.0)).toFloat()
    }

    @JvmStatic
    fun miningMultiplier(player: class_1657, state: class_2680): Float {
        if (!isVampire(player)) return 1f
        val surface = if (state.method_26164(class_3481.field_33716)) SURFACE_MINING else 1f
        if (hasState(player, VampireStates.DESICCATED)) return surface
        val data = data(player)
        return (1.0 + VampireStats.miningBonus(data.level, bloodBoost(player), data.original) *
            data.settings.miningBoost / 100.0).toFloat() * surface
    }

    @JvmStatic
    fun stepsUpBlocks(player: class_1657) = player.method_5624() && !player.method_5715() && isVampire(player) &&
        !hasState(player, VampireStates.DESICCATED)

    @JvmStatic
    fun isRunning(player: class_1657) = player.method_5624() && !player.method_5765() &&
        !player.method_6128() && isVampire(player) && currentSpeedBonus(player) > 0 &&
        !hasState(player, VampireStates.DESICCATED)

    /**
     * When not sprinting, only a share of the speed bonus applies.
     */
    @JvmStatic
    fun groundSpeed(player: class_1657, speed: Float): Float {
        if (player.method_5624() || !isVampire(player)) return speed
        val bonus = currentSpeedBonus(player)
        if (bonus <= 0.0) return speed
        return (speed / (1.0 + bonus) * (1.0 + bonus * WALKING_SPEED_SHARE)).toFloat()
    }

    /** Reads the bonus from the player's own speed attribute modifier. */
    @JvmStatic
    fun currentSpeedBonus(player: class_1657): Double =
        player.method_5996(class_5134.field_23719)?.method_6199(SPEED_MODIFIER_ID)?.method_6186() ?: 0.0

    @JvmStatic
    fun fullStride(player: class_1657): Boolean {
        val data = data(player)
        return VampireStats.stageFraction(data.speedStage, data.settings) >= STEP_STAGE ||
            currentSpeedBonus(player) >= STRIDE_BONUS
    }

    /** Bonus step-up height of the sprint. */
    @JvmStatic
    fun sprintStepHeight(player: class_1657): Float {
        if (!stepsUpBlocks(player) || !fullStride(player)) return 0f
        val data = data(player)
        var bonus = SPRINT_STEP_HEIGHT
        if (tier(player).atLeast(AgeTier.ELDER)) bonus += 1f
        if (data.original && currentSpeedBonus(player) >= STRIDE_BONUS) bonus += ORIGINAL_STEP_BONUS
        return bonus
    }

    /** How far below the foot the sprint still reaches. */
    @JvmStatic
    fun stepDown(player: class_1657): Double {
        val data = data(player)
        return SPRINT_STEP_DOWN + if (data.original) data.settings.groundGrip.toDouble() else 0.0
    }

    /**
     * Pulls a sprinting vampire back onto ground within [stepDown] below, during the first
     * [GRIP_TICKS] ticks after leaving the ground without rising.
     */
    @JvmStatic
    fun stickToGround(player: class_1657, wasOnGround: Boolean) {
        if (player.method_24828()) {
            airborneTicks = 0
            rose = false
            return
        }
        if (wasOnGround) {
            airborneTicks = 0
            rose = false
        }
        airborneTicks++
        if (player.method_18798().field_1351 > 0.0) rose = true
        if (rose || airborneTicks > GRIP_TICKS ||
            !stepsUpBlocks(player) || !fullStride(player)
        ) return
        if (player.method_5799() || player.method_5771() || player.method_31549().field_7479 ||
            player.method_6128() || player.method_6101() || player.method_5765()
        ) return

        val drop = stepDown(player)
        val down = class_1297.method_20736(
            player, class_243(0.0, -drop, 0.0),
            player.method_5829(), player.method_37908(), emptyList(),
        )
        // No ground within reach.
        if (down.field_1351 <= -drop + 1.0E-4) return

        player.method_5814(player.method_23317(), player.method_23318() + down.field_1351, player.method_23321())
        player.method_24830(true)
        player.method_18799(class_243(player.method_18798().field_1352, 0.0, player.method_18798().field_1350))
        player.method_38785()
    }

    /**
     * Movement exhaustion is divided by the speed factor, so faster movement does not cost
     * more per distance.
     */
    @JvmStatic
    fun movementExhaustion(player: class_1657, amount: Float): Float {
        val wolf = 1.0 + Werewolfism.speedBonus(player).coerceAtLeast(0.0)
        if (!isVampire(player)) return (amount / wolf).toFloat()
        val running = (1.0 + currentSpeedBonus(player).coerceAtLeast(0.0)) * wolf
        return (amount * RUNNING_DRAIN / running).toFloat()
    }

    @JvmStatic
    fun superJumpReady(player: class_1657): Boolean {
        if (TvdConfig.cooling(player.method_37908().method_8510(), data(player).superJumpReadyAt)) return false
        if (player.method_37908().field_9236 && clientSuperJumpCooling(player)) return false
        return true
    }

    @JvmStatic
    fun onJump(player: class_1657) {
        if (isVampire(player)) data(player).superJumpAirborne = false
        if (!superJumping(player) || !superJumpReady(player)) return
        val data = data(player)
        data.superJumpAirborne = true
        // Ability 4 is the super jump.
        data.superJumpReadyAt = player.method_37908().method_8510() + VampireAbilities.cooldownOf(4, data.original)
        if (player !is class_3222) return
        VampireAbilities.startCooldown(player, 4)
        if (!player.method_7337()) {
            player.method_7344().method_7580((player.method_7344().method_7586() - SUPER_JUMP_BLOOD).coerceAtLeast(0))
        }
    }

    /** Vampire age in days from which the ice grip setting takes effect. */
    val SURE_FOOTED_AGE: Int
        get() = AgeTier.EXPERIENCED.minDays

    /**
     * With ice grip enabled and old enough, a vampire's ground friction is capped at the ordinary value.
     */
    @JvmStatic
    fun friction(entity: class_1309, friction: Float): Float =
        if (friction <= ORDINARY_FRICTION || entity !is class_1657 || !isVampire(entity)) friction
        else if (data(entity).settings.iceGrip && VampireAge.days(entity) >= SURE_FOOTED_AGE) ORDINARY_FRICTION
        else friction

    @JvmStatic
    fun swimBoost(entity: class_1309): Float {
        if (entity is class_1657 && isVampire(entity) && !hasState(entity, VampireStates.DESICCATED)) {
            return (0.5 * (1.0 + currentSpeedBonus(entity).coerceAtLeast(0.0))).coerceAtLeast(1.0).toFloat()
        }
        return 1f
    }

    @JvmStatic
    fun bowDrawSpeed(entity: class_1309?): Int =
        if (entity is class_1657 && isVampire(entity)) BOW_DRAW_SPEED else 1

    @JvmStatic
    fun canRunOnWater(entity: class_1297?): Boolean {
        if (entity !is class_1657 || !entity.method_5624() || entity.method_5715() || !isVampire(entity)) return false
        val data = data(entity)
        return data.level >= VampireStats.WATER_RUN_LEVEL && !data.has(VampireStates.DESICCATED) &&
            VampireStats.stageFraction(data.speedStage, data.settings) >= WATER_RUN_STAGE
    }

    @JvmStatic
    fun isRunningOnWater(entity: class_1309, fluid: class_3610): Boolean =
        fluid.method_15767(class_3486.field_15517) && !entity.method_5869() && canRunOnWater(entity) &&
            // Only on the surface: no fluid above the entity's block.
            entity.method_37908().method_8316(entity.method_24515().method_10084()).method_15769()

    fun makeHuman(player: class_3222) {
        if (!isVampire(player)) return
        if (isOriginal(player)) VampireOriginals.revoke(player)
        val data = data(player)
        player.method_5996(class_5134.field_23716)?.method_6200(HEALTH_MODIFIER_ID)
        // The age is banked, not wiped.
        data.bankedDays = VampireAge.days(player)
        data.turnedAtDay = Long.MIN_VALUE
        data.ageDays = -1
        data.lastAgeDay = Long.MIN_VALUE
        data.cured = true
        data.transition = 0
        data.stateFlags = 0
        data.werewolfBite = -1L
        // The sire is remembered as the former sire.
        if (data.sireUuid != null) {
            data.formerSireName = data.sireName
            data.formerSireUuid = data.sireUuid
            data.formerSireLine.clear()
            data.formerSireLine.addAll(data.sireLine)
            data.formerSiredByOriginal = data.siredByOriginal
        }
        data.sireName = ""
        data.sireUuid = null
        data.sireLine.clear()
        data.siredByOriginal = false
        // Without the bonus, health may not stand above the new limit.
        if (player.method_6032() > player.method_6063()) player.method_6033(player.method_6063())
        refreshStats(player)
        sync(player)
        broadcastEyes(player)
        WerewolfBite.broadcast(player)
    }

    /**
     * Applies the vampire modifier. [notify] syncs state and eyes to the client. Does nothing if
     * the modifier is already present.
     */
    fun makeVampire(
        player: class_1657,
        notify: Boolean = true,
        rejoinBloodline: Boolean = true,
        keepWolf: Boolean = false,
    ) {
        val health = player.method_5996(class_5134.field_23716) ?: return
        if (health.method_6199(HEALTH_MODIFIER_ID) != null) return
        if (!keepWolf) Werewolfism.forget(player)
        if (!keepWolf) Werewolfism.data(player).curseWakes = -1L
        if (player is class_3222) Witchcraft.turned(player)
        if (player is class_3222) {
            player.field_13995.execute { Gashes.turned(player) }
        }
        health.method_26837(
            class_1322(HEALTH_MODIFIER_ID, "Vampire vitality", BONUS_HEALTH, class_1322.class_1323.field_6328),
        )
        val data = data(player)
        player.method_5682()?.let { server ->
            if (data.turnedAtDay == Long.MIN_VALUE) {
                data.turnedAtDay = VampireAge.currentDay(server) - data.bankedDays
                data.ageDays = data.bankedDays
                data.lastAgeDay = VampireAge.currentDay(server)
                data.bankedDays = 0
                data.bloodQuality = 50f
                data.qualityDrainTicks = 0
            }
        }
        data.cured = false
        // Restore the former sire when rejoining the bloodline.
        if (rejoinBloodline && data.formerSireUuid != null) {
            data.sireName = data.formerSireName
            data.sireUuid = data.formerSireUuid
            data.sireLine.clear()
            data.sireLine.addAll(data.formerSireLine)
            data.siredByOriginal = data.formerSiredByOriginal
            data.formerSireName = ""
            data.formerSireUuid = null
            data.formerSireLine.clear()
            data.formerSiredByOriginal = false
            if (player is class_3222) {
                VampireSires.recordTurning(player)
                player.method_43496(
                    class_2561.method_43469("message.tvd-vampires.bloodline_rejoined", data.sireName),
                )
            }
        }
        refreshStats(player)
        player.method_6033(player.method_6063())
        if (notify && player is class_3222) {
            sync(player)
            broadcastEyes(player)
        }
    }

    fun clearSire(player: class_1657) {
        val data = data(player)
        data.sireName = ""
        data.sireUuid = null
        data.sireLine.clear()
        data.siredByOriginal = false
    }

    /** Recalculates all level-dependent values. */
    fun refreshStats(player: class_1657) {
        val vampire = isVampire(player)
        val data = data(player)
        val level = data.level
        val tier = tier(player)
        val boost = bloodBoost(player)

        refreshSpeed(player)
        Modifiers.set(player, class_5134.field_23716, LEVEL_HEALTH_MODIFIER_ID, "Vampire level vitality",
            if (vampire) round(VampireStats.healthBonus(level, tier, boost, data.original)) else 0.0,
            class_1322.class_1323.field_6328, true)
        if (player.method_6032() > player.method_6063()) player.method_6033(player.method_6063())

        Modifiers.set(player, class_5134.field_23721, ATTACK_MODIFIER_ID, "Vampire strength",
            round(if (vampire) {
                VampireStats.attackBonus(level, tier, boost, data.original, isUpgraded(player)) *
                    data.settings.damageLimit / 100.0
            } else 0.0),
            class_1322.class_1323.field_6328)
    }

    /** Rounds to three decimals. */
    private fun round(value: Double) = Math.round(value * 1000.0) / 1000.0

    fun refreshSpeed(player: class_1657) {
        val data = data(player)
        val bonus = if (isVampire(player) && !data.has(VampireStates.DESICCATED) && !Werewolfism.inWolfForm(player))
            VampireStats.speedBonus(
                data.level, tier(player), bloodBoost(player),
                data.original, isUpgraded(player),
            ) * VampireStats.stageFraction(data.speedStage, data.settings)
        else 0.0
        Modifiers.set(player, class_5134.field_23719, SPEED_MODIFIER_ID, "Vampire speed",
            round(bonus), class_1322.class_1323.field_6331)
    }

    /** Gain vampirism XP, carry levels over. */
    fun addXp(player: class_3222, amount: Float) {
        val data = data(player)
        if (data.level >= VampireStats.MAX_LEVEL) return

        data.xp += (amount * BloodQuality.rank(player).levelGain).toFloat()
        var levelledUp = false
        while (data.level < VampireStats.MAX_LEVEL && data.xp >= VampireStats.xpToNextLevel(data.level)) {
            data.xp -= VampireStats.xpToNextLevel(data.level)
            data.level++
            levelledUp = true
        }
        // At the cap, overflow XP does not accumulate.
        if (data.level >= VampireStats.MAX_LEVEL) data.xp = 0f

        if (levelledUp) {
            refreshStats(player)
            player.method_6025(1f)
            player.method_43496(class_2561.method_43469("message.tvd-vampires.level_up", data.level))
            ModSounds.play(player, ModSounds.LEVEL_UP)
        }
        sync(player)
    }

    /** Sets the level directly. */
    fun setLevel(player: class_3222, level: Int) {
        val data = data(player)
        data.level = level.coerceIn(1, VampireStats.MAX_LEVEL)
        data.xp = 0f
        refreshStats(player)
        sync(player)
    }

    /** Sends the player's vampire state to [to]. */
    fun sync(player: class_3222, to: class_3222 = player) {
        val data = data(player)
        val buf = PacketByteBufs.create()
        buf.writeBoolean(isVampire(player))
        buf.method_10804(data.level)
        buf.writeFloat(data.xp)
        buf.writeBoolean(data.glowingEyes)
        buf.writeLong(data.eyeMask)
        buf.method_10804(data.eyeStyle)
        buf.method_10804(data.speedStage)
        buf.method_10804(VampireAge.days(player))
        buf.method_10814(data.sireName)
        buf.writeBoolean(data.cured)
        buf.writeBoolean(data.ringForbidden)
        buf.writeFloat(data.bloodQuality)
        buf.method_10804(data.secretRanks)
        buf.writeBoolean(data.original)
        buf.writeBoolean(data.superJump)
        buf.writeBoolean(data.siredByOriginal)
        buf.method_10804(data.villageReputation)
        buf.method_10804(data.worstVillageReputation)
        // The bell of the current village, if any.
        val village = data.currentVillage
        val bell = village?.let { Reputation.bellOf(it) }
        buf.writeBoolean(bell != null)
        if (bell != null) {
            buf.method_10804(bell.first)
            buf.method_10804(bell.second)
        }
        buf.method_10804(data.fear)
        buf.method_10804(data.originalsKilled)
        buf.method_10804(data.title)
        buf.writeBoolean(Reputation.nightmareTakenFrom(player))
        data.settings.write(buf)
        buf.writeBoolean(isUpgraded(player))
        buf.method_10804(data.venomKills)
        ServerPlayNetworking.send(to, SYNC_PACKET, buf)
    }

    private fun eyesGlow(player: class_3222) = isVampire(player) && data(player).glowingEyes

    @JvmStatic
    fun eyeGlow(player: class_1657): Int =
        if (isOriginal(player)) data(player).settings.eyeGlow else 100

    @JvmStatic
    fun eyeShade(player: class_1657): Int =
        if (isUpgraded(player)) data(player).settings.eyeShade else 0

    private fun sendEyes(receiver: class_3222, player: class_3222) {
        val buf = PacketByteBufs.create()
        buf.method_10804(player.method_5628())
        buf.writeBoolean(eyesGlow(player))
        buf.writeLong(data(player).eyeMask)
        buf.method_10804(data(player).eyeStyle)
        buf.method_10804(eyeGlow(player))
        buf.writeLong(data(player).eyeSpots)
        buf.method_10804(eyeShade(player))
        ServerPlayNetworking.send(receiver, EYES_PACKET, buf)
    }

    /** Send to the player and everyone tracking them. */
    fun broadcastEyes(player: class_3222) {
        sendEyes(player, player)
        PlayerLookup.tracking(player).forEach { sendEyes(it, player) }
    }

    fun register() {
        ServerPlayerEvents.COPY_FROM.register { oldPlayer, newPlayer, alive ->
            val data = data(newPlayer)
            data.copyFrom(data(oldPlayer))

            if (!alive && data.transition != 0) data.transition = 0

            if (!alive) data.originalBlood = false

            if (!alive && data.slainByWhiteOak) {
                data.selfStaked = false
                data.selfStakedInCombat = false
                VampireOriginals.onRespawnAfterSlain(newPlayer)
            }
            // A self-staked vampire comes back human.
            else if (!alive && data.selfStaked) {
                data.selfStaked = false
                // Staked in combat, the age is lost entirely.
                data.bankedDays = if (data.selfStakedInCombat) 0 else VampireAge.days(oldPlayer)
                data.selfStakedInCombat = false
                data.turnedAtDay = Long.MIN_VALUE
                data.ageDays = -1
                data.lastAgeDay = Long.MIN_VALUE
                data.cured = true
                if (data.sireUuid != null) {
                    data.formerSireName = data.sireName
                    data.formerSireUuid = data.sireUuid
                    data.formerSireLine.clear()
                    data.formerSireLine.addAll(data.sireLine)
                    data.formerSiredByOriginal = data.siredByOriginal
                }
                data.sireName = ""
                data.sireUuid = null
                data.sireLine.clear()
                data.siredByOriginal = false
                newPlayer.method_43496(class_2561.method_43471("message.tvd-vampires.cured"))
            } else {

                if (isVampire(oldPlayer)) {
                    makeVampire(newPlayer, notify = false)
                    if (alive) {
                        newPlayer.method_6033(oldPlayer.method_6032().coerceAtMost(newPlayer.method_6063()))
                    } else {
                        // The age resets on death when the config says so.
                        if (data.turnedAtDay != Long.MIN_VALUE && TvdConfig.AGE_RESETS_ON_DEATH.value) {
                            val lost = VampireAge.days(oldPlayer)
                            VampireAge.set(newPlayer, 0)
                            data.turnedAtDay = VampireAge.currentDay(newPlayer.field_13995)
                            if (lost > 0) {
                                newPlayer.method_43496(class_2561.method_43469("message.tvd-vampires.age_lost", lost))
                            }
                        }
                    }
                }
            }

        }

        ServerPlayerEvents.AFTER_RESPAWN.register { _, newPlayer, _ ->
            data(newPlayer).stateFlags = 0
            refreshStats(newPlayer)
            sync(newPlayer)
            broadcastEyes(newPlayer)
        }

        ServerPlayConnectionEvents.JOIN.register { handler, _, _ ->
            val player = handler.field_14140
            // A save without a turning date starts its age today.
            if (isVampire(player) && data(player).turnedAtDay == Long.MIN_VALUE) {
                VampireAge.set(player, 0)
            }
            if (isVampire(player)) VampireAge.update(player)
            // Remove legacy effects.
            listOf(ModEffects.RICH_BLOOD, ModEffects.ROTTEN_BLOOD, ModEffects.BAD_TASTE)
                .forEach { player.method_6016(it) }
            refreshStats(player)
            sync(player)
            broadcastEyes(player)
        }

        EntityTrackingEvents.START_TRACKING.register { tracked, viewer ->
            if (tracked is class_3222) {
                sendEyes(viewer, tracked)
                ArrowCatching.sendTo(viewer, tracked)
                VampireConditions.sendTo(viewer, tracked)
            } else if (tracked is class_1309) {
                if (tracked.method_5752().contains("tvd.ribless")) VampireRip.sendRibless(viewer, tracked)
                Blood.sendLevel(viewer, tracked)
            }
        }

        // An undead mob struck by a vampire is provoked for a while.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register { entity, source, _ ->
            val attacker = source.method_5529()
            if (entity is class_1308 && entity.method_6046() == class_1310.field_6289 &&
                attacker is class_3222 && isVampire(attacker)
            ) {
                provoked[entity.method_5667()] = Provocation(
                    attacker.method_5667(), attacker.field_13995.method_3780() + PROVOKED_TICKS,
                )
                // Drop expired entries once the map grows large.
                if (provoked.size > 256) {
                    val now = attacker.field_13995.method_3780()
                    provoked.values.removeIf { it.until < now }
                }
            }
            true
        }

        ServerPlayNetworking.registerGlobalReceiver(EYE_SETTINGS_PACKET) { server, player, _, buf, _ ->
            val glowing = buf.readBoolean()
            val mask = buf.readLong()
            val style = buf.method_10816().coerceIn(0, 1)
            server.execute {
                if (!isVampire(player)) return@execute
                data(player).glowingEyes = glowing
                data(player).eyeMask = mask
                data(player).eyeStyle = style
                sync(player)
                broadcastEyes(player)
            }
        }

        ServerPlayNetworking.registerGlobalReceiver(SPEED_STAGE_PACKET) { server, sender, _, buf, _ ->
            val requested = buf.method_10816()
            // The possessing actor, or the sender themselves.
            val player = Possession.actor(sender)
            server.execute {
                if (!isVampire(player)) return@execute
                data(player).speedStage = requested.coerceIn(0, 4)
                refreshStats(player)
                if (Werewolfism.isWerewolf(player)) Werewolfism.refreshStats(player)
                sync(player)
            }
        }

        ServerPlayNetworking.registerGlobalReceiver(SETTINGS_PACKET) { server, player, _, buf, _ ->
            val received = VampireSettings().also { it.read(buf) }
            server.execute {
                // Stealth needs at least 25 days of vampire age.
                if (received.stealth && VampireAge.days(player) < 25) {
                    received.stealth = false
                }
                val glowChanged = data(player).settings.eyeGlow != received.eyeGlow ||
                    data(player).settings.eyeShade != received.eyeShade
                data(player).settings.copyFrom(received)
                VampireRingCompulsion.enforce(player)
                refreshStats(player)
                sync(player)
                if (glowChanged) broadcastEyes(player)
            }
        }
    }
}
