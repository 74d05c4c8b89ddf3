/*
 * Every CHECK_TICKS server ticks, once the config flags, the level checks and the grace period
 * allow it, each eligible player gets a random chance to have a daylight vampire summoned near
 * them, until the configured limit of living daylight vampires is reached. tick applies the gates
 * and rolls, alive counts the daylight vampires already present, summon creates and places one,
 * and findSpot picks where it stands. Config values are read fresh on every check, so changes
 * apply at the next one.
 */
package name.modid.vampire

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

import name.modid.config.TvdConfig

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1267
import net.minecraft.class_2338
import net.minecraft.class_239
import net.minecraft.class_243
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3730
import net.minecraft.class_3959
import net.minecraft.class_5575
import net.minecraft.server.MinecraftServer

object DaylightVampires {
	private const val CHECK_TICKS = 400
	private const val NEAREST = 24.0
	private const val FURTHEST = 40.0
	private const val TRIES = 16

	fun register() {
		ServerTickEvents.END_SERVER_TICK.register { tick(it) }
	}

	private fun tick(server: MinecraftServer) {
		if (server.method_3780() % CHECK_TICKS != 0) return
		if (!TvdConfig.NPC_SPAWNING.value || !TvdConfig.DAY_VAMPIRES.value) return
		val level = server.method_30002()
		if (level.method_8407() == class_1267.field_5801) return
		if (!level.method_8530()) return
		// The level's time divided by 24000 must reach DAY_VAMPIRE_GRACE_DAYS before any summoning
		// happens.
		if (level.method_8532() / 24000L < TvdConfig.DAY_VAMPIRE_GRACE_DAYS.value) return

		// Aims at one summon per player every DAY_VAMPIRE_MINUTES: a check covers 400 / 20 = 20
		// seconds, so with 5 minutes the chance is 20 / 60 / 5 ≈ 0.067 per player per check.
		val chance = (CHECK_TICKS / 20.0) / 60.0 / TvdConfig.DAY_VAMPIRE_MINUTES.value
		// Counted once, then bumped after each successful summon, so the limit holds within this
		// pass without recounting.
		var alive = alive(level)
		// Shuffled so that, when the limit cuts the pass short, the same players are not always
		// the ones favoured.
		for (player in level.method_18456().shuffled()) {
			// return rather than continue: once the limit is met, no later player gets a roll.
			if (alive >= TvdConfig.DAY_VAMPIRE_LIMIT.value) return
			if (!player.method_5805() || player.method_7325() || player.method_7337()) continue
			if (!level.method_8311(player.method_24515())) continue
			if (level.field_9229.method_43058() >= chance) continue
			if (summon(level, player)) alive++
		}
	}

	// day vampires already out and about around this level
	fun alive(level: class_3218): Int {
		// Counts only VampireNpc entities passing both the alive check and isDaylight, so other
		// vampires do not use up the daylight limit.
		return level.method_18198(class_5575.method_31795(VampireNpc::class.java)) {
			it.method_5805() && it.isDaylight
		}.size
	}

	/**
	 * Returns true only once the vampire is accepted by method_8649; no spot, a null from
	 * method_5883 or a rejected add all give false, and tick then leaves its count unchanged.
	 */
	fun summon(level: class_3218, player: class_3222): Boolean {
		val pos = findSpot(level, player) ?: return false
		val vampire = VampireNpcs.VAMPIRE.method_5883(level) ?: return false

		// Centred on the block by adding 0.5 to x and z, with a random yaw between 0 and 360
		// degrees.
		vampire.method_5808(
			pos.method_10263() + 0.5, pos.method_10264().toDouble(), pos.method_10260() + 0.5,
			level.field_9229.method_43057() * 360f, 0f,
		)
		vampire.method_5943(level, level.method_8404(pos), class_3730.field_16467, null, null)
		// Marked as daylight before it is added, so alive counts it as soon as it is in the level.
		vampire.makeDaylight()

		if (!level.method_8649(vampire)) return false
		return true
	}

	// a spot in a ring around the player, on dry ground a vampire can stand on, near the player's
	// height; spots out of the player's line of sight are preferred
	private fun findSpot(level: class_3218, player: class_3222): class_2338? {
		var fallback: class_2338? = null
		// Up to TRIES attempts; the first qualifying spot hidden from the player is returned at
		// once, otherwise the first qualifying seen spot, or null if nothing qualified.
		for (i in 0 until TRIES) {
			val angle = level.field_9229.method_43058() * Math.PI * 2.0
			// Uniform between NEAREST and FURTHEST; a roll of 0.5 gives 24 + 0.5 × 16 = 32 blocks.
			val distance = NEAREST + level.field_9229.method_43058() * (FURTHEST - NEAREST)
			val x = (player.method_23317() + cos(angle) * distance).toInt()
			val z = (player.method_23321() + sin(angle) * distance).toInt()
			if (!level.method_22340(class_2338(x, 0, z))) continue
			// Height comes from the heightmap for that column, so the spot sits on top of whatever
			// is there; floor is the block below it.
			val y = level.method_8624(class_2902.class_2903.field_13203, x, z)
			val pos = class_2338(x, y, z)
			val floor = pos.method_10074()

			// Rejects tries where the floor block refuses VAMPIRE, where either block has fluid,
			// or where method_18026 rejects VAMPIRE's box at the spot.
			if (!level.method_8320(floor).method_26170(level, floor, VampireNpcs.VAMPIRE)) continue
			if (!level.method_8316(pos).method_15769() || !level.method_8316(floor).method_15769()) continue
			if (!level.method_18026(VampireNpcs.VAMPIRE.method_17683(x + 0.5, y.toDouble(), z + 0.5))) continue
			// Keeps only spots within 12 blocks above or below the player's block y.
			if (abs(y - player.method_31478()) > 12) continue

			// A point 1.6 above the spot's centre stands in for the vampire's eyes; the ray from
			// the player's eye position counts as seen when its result type is field_1333.
			val eye = class_243(x + 0.5, y + 1.6, z + 0.5)
			val seen = level.method_17742(
				class_3959(player.method_33571(), eye, class_3959.class_3960.field_23142, class_3959.class_242.field_1348, player),
			).method_17783() == class_239.class_240.field_1333
			if (!seen) return pos
			// Only the first seen spot is kept; later seen spots never replace it.
			fallback = fallback ?: pos
		}
		return fallback
	}
}
