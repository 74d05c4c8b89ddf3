/*
 * Base for witch structure pieces that hold an origin, a facing and a seed, save them to a tag and
 * read them back. Generation calls method_14931, which stores the current level and box and then
 * runs the subclass's build. Build uses helpers that map local coordinates to world positions
 * through at and write blocks, chests and a boss only inside that box. Because of this, each
 * generation pass touches only its own box. The seed feeds roll, so the same position and salt
 * always give the same 0..99 result when a piece is rebuilt.
 */
package name.modid.witch

import name.modid.config.TvdConfig
import name.modid.world.WhiteOakTree

import net.minecraft.class_1923
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2281
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2487
import net.minecraft.class_2510
import net.minecraft.class_2621
import net.minecraft.class_2680
import net.minecraft.class_2794
import net.minecraft.class_2960
import net.minecraft.class_3341
import net.minecraft.class_3443
import net.minecraft.class_3730
import net.minecraft.class_3773
import net.minecraft.class_5138
import net.minecraft.class_5281
import net.minecraft.class_5544
import net.minecraft.class_5819
import net.minecraft.class_6625

/** Base of the witch structure pieces: keeps origin, facing and seed, and places blocks in the piece's
 *  local frame (x along [right], z along [facing]), clipped to the box currently being generated. */
abstract class WitchPlacePiece : class_3443 {
	/**
	 * Stored through method_14943 as a packed long and unpacked by the tag constructor under the
	 * key WitchOrigin.
	 */
	protected val origin: class_2338
	protected val facing: class_2350
	protected val seed: Long

	constructor(
		type: class_3773,
		origin: class_2338,
		facing: class_2350,
		seed: Long,
		box: class_3341,
	) : super(type, 0, box) {
		this.origin = origin
		this.facing = facing
		this.seed = seed
	}

	/**
	 * Reads the same three keys that method_14943 writes, so renaming a key on one side alone
	 * would break loading of saved pieces.
	 */
	constructor(type: class_3773, tag: class_2487) : super(type, tag) {
		origin = class_2338.method_10092(tag.method_10537("WitchOrigin"))
		facing = class_2350.method_10139(tag.method_10550("WitchFacing"))
		seed = tag.method_10537("WitchSeed")
	}

	/**
	 * These are set only in method_14931, so every helper that uses them must be called from build
	 * during placement.
	 */
	protected lateinit var level: class_5281
	protected lateinit var box: class_3341

	override fun method_14943(context: class_6625, tag: class_2487) {
		tag.method_10544("WitchOrigin", origin.method_10063())
		tag.method_10569("WitchFacing", facing.method_10161())
		tag.method_10544("WitchSeed", seed)
	}

	protected val right: class_2350 get() = facing.method_10170()

	/** Local position: x along [right], z along [facing], y up. */
	protected fun at(x: Int, y: Int, z: Int): class_2338 =
		origin.method_10079(right, x).method_10079(facing, z).method_10086(y)

	/** Deterministic 0..99 roll from the seed, the position and a salt. */
	protected fun roll(x: Int, y: Int, z: Int, salt: Int): Int =
		Math.floorMod(WhiteOakTree.mix(seed + salt, x, y, z), 100)

	/**
	 * A position outside the current box is skipped, and the neighbouring box's pass writes it
	 * instead; flag 2 is passed to method_8652 for every write.
	 */
	protected fun set(x: Int, y: Int, z: Int, state: class_2680) {
		val pos = at(x, y, z)
		if (box.method_14662(pos)) level.method_8652(pos, state, 2)
	}

	protected fun air(x: Int, y: Int, z: Int) = set(x, y, z, class_2246.field_10124.method_9564())

	/** Fills the column below the piece, down to 12 blocks, until it reaches solid dry ground. */
	protected fun footing(x: Int, z: Int, state: (Int) -> class_2680) {
		// The block at y = -1 is always written if it is in the box. For example, if solid dry
		// ground lies at y = -3, the loop writes -1 and -2, then stops at -3. The state lambda
		// gets the negative offset, so callers can vary the block with depth.
		var y = -1
		while (y >= -12) {
			val pos = at(x, y, z)
			if (!box.method_14662(pos)) break
			val existing = level.method_8320(pos)
			// Below the first block, stop at the first non-replaceable block without fluid
			if (y < -1 && !existing.method_45474() && existing.method_26227().method_15769()) break
			// The loop also ends once it leaves the box or after y = -12, so at most 12 blocks are
			// placed.
			level.method_8652(pos, state(y), 2)
			y--
		}
	}

	/** Candles, clamped to `[1, 4]` of them, lit by default. */
	protected fun candles(count: Int, lit: Boolean = true): class_2680 = class_2246.field_27099.method_9564()
		.method_11657(class_5544.field_27174, count.coerceIn(1, 4))
		.method_11657(class_5544.field_27175, lit)

	protected fun stairs(block: class_2248, towards: class_2350): class_2680 =
		block.method_9564().method_11657(class_2510.field_11571, towards)

	/**
	 * Nothing is placed outside the box, and the loot table is attached only to the chest that was
	 * just set.
	 */
	protected fun chest(x: Int, y: Int, z: Int, towards: class_2350, loot: class_2960, random: class_5819) {
		val pos = at(x, y, z)
		if (!box.method_14662(pos)) return
		level.method_8652(pos, class_2246.field_10034.method_9564().method_11657(class_2281.field_10768, towards), 2)
		class_2621.method_11287(level, random, pos, loot)
	}

	/** A boss [WitchNpc] guarding the place, if witch bosses are enabled. */
	protected fun witch(x: Int, y: Int, z: Int) {
		// The boss spawns only if its spot is in this pass's box and WITCH_BOSSES is on, so each
		// boss appears once. Creation may also return null, which skips it.
		val pos = at(x, y, z)
		if (!box.method_14662(pos) || !TvdConfig.WITCH_BOSSES.value) return
		val witch = Witches.WITCH.method_5883(level.method_8410()) ?: return
		// The entity is centred on the block by the +0.5 offsets, and its yaw is derived from the
		// piece's facing.
		witch.method_5808(
			pos.method_10263() + 0.5, pos.method_10264().toDouble(), pos.method_10260() + 0.5,
			facing.method_10153().method_10144(), 0f
		)
		witch.method_5943(level, level.method_8404(pos), class_3730.field_16474, null, null)
		witch.makeBoss(pos)
		level.method_30771(witch)
	}

	override fun method_14931(
		level: class_5281, structureManager: class_5138, generator: class_2794,
		random: class_5819, box: class_3341, chunkPos: class_1923, pivot: class_2338,
	) {
		// These are stored before build runs, because build's helpers read level and box.
		this.level = level
		this.box = box
		build(random)
	}

	protected abstract fun build(random: class_5819)

	companion object {
		/** Box around the local rectangle [minX]..[maxX] × [minZ]..[maxZ] turned by [facing],
		 *  vertically from the origin's Y minus [down] to plus [up]. */
		fun box(
			origin: class_2338, facing: class_2350,
			minX: Int, maxX: Int, minZ: Int, maxZ: Int, down: Int, up: Int,
		): class_3341 {
			val right = facing.method_10170()
			// All four corners are turned into world positions because the min and max swap axes
			// as facing changes. For example, minX = -2, maxX = 2, minZ = 0 and maxZ = 5 span 5 ×
			// 6 blocks in either orientation.
			val corners = listOf(minX to minZ, maxX to minZ, minX to maxZ, maxX to maxZ)
				.map { (x, z) -> origin.method_10079(right, x).method_10079(facing, z) }
			// Vertically, the box runs from origin Y - down to origin Y + up; with down = 3 and up
			// = 8, it covers 12 layers.
			return class_3341(
				corners.minOf { it.method_10263() }, origin.method_10264() - down, corners.minOf { it.method_10260() },
				corners.maxOf { it.method_10263() }, origin.method_10264() + up, corners.maxOf { it.method_10260() },
			)
		}
	}
}
