/*
 * Computes slot positions on screen for up to three ability bars, taking requests from AbilityHud,
 * WerewolfHud and WitchAbilityHud in that fixed order. Each call of place re-runs the whole
 * layout, keeping a running offset per edge, and returns the Place of the bar asked for. tagBox
 * then gives the label plate beside any slot from that Place's tag.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Lays out the HUD ability bars along the screen edges, stacking bars that share an edge so they
 * do not overlap.
 */
@Environment(EnvType.CLIENT)
object HudBars {
	/**
	 * Bar ids, matched against Request.bar in place.
	 */
	const val VAMPIRE = 0
	const val WOLF = 1
	const val WITCH = 2

	/** Tag to the right or left of its slot, for bars on the side edges. */
	const val TAG_RIGHT = 0
	const val TAG_LEFT = 1

	/** Tag below or above its slot, for bars on the top or bottom edge. */
	const val TAG_BELOW = 2
	const val TAG_ABOVE = 3

	private const val SLOT = 20
	private const val GAP = 3

	/** Vertical pitch between rows on the top and bottom edges. */
	private const val ROW = 42

	/** HUD side setting values and their translation keys. */
	val SIDES = listOf(
		1 to "hud_left",
		2 to "hud_right",
		3 to "hud_top",
		4 to "hud_bottom",
		0 to "hud_off",
	)
	/** The SIDES value of the right edge. */
	const val RIGHT = 2

	/**
	 * side uses the SIDES values, count is the number of slots, and tagWidth is the label width
	 * reserved beside each slot.
	 */
	@Environment(EnvType.CLIENT)
	class Request(
		val bar: Int,
		val side: Int,
		val count: Int,
		val tagWidth: Int,
	)

	@Environment(EnvType.CLIENT)
	class Place(val xs: IntArray, val ys: IntArray, val tag: Int) {
		// Bounds add SLOT so they cover whole slots. place never builds an empty Place, because it
		// skips requests with a count of zero or less.
		val minX: Int get() = xs.min()
		val maxX: Int get() = xs.max() + SLOT
		val minY: Int get() = ys.min()
		val maxY: Int get() = ys.max() + SLOT
	}

	/**
	 * Places every bar in order, each one stacking outward from the bars already on its edge, and
	 * returns where [bar] lands, or null if it is not shown.
	 */
	fun place(bar: Int, w: Int, h: Int): Place? {
		// Space already taken on each edge. A later bar on the same edge starts beyond it.
		var left = 0
		var right = 0
		var top = 0
		var bottom = 0
		for (req in listOf(AbilityHud.request(), WerewolfHud.request(), WitchAbilityHud.request()).filterNotNull()) {
			if (req.count <= 0) continue
			val xs = IntArray(req.count)
			val ys = IntArray(req.count)
			val place: Place
			// 3 is the top edge, 4 the bottom; anything else goes on a side
			when (req.side) {
				!in 3..4 -> {
					val onLeft = req.side == 1
					// At least 3 slots per column. Example: h 240 fits (240-48)/23 = 8, so a count
					// of 10 gives 2 columns of 5 rows. A tagWidth of 30 gives a pitch of 65, and
					// y0 = (240-112)/2 = 64.
					val fits = ((h - 48) / (SLOT + GAP)).coerceAtLeast(3)
					val columns = (req.count + fits - 1) / fits
					val rows = (req.count + columns - 1) / columns
					/** A column is wide enough for the icon and its tag. */
					val pitch = SLOT + GAP + req.tagWidth + 12
					val y0 = (h - (rows * SLOT + (rows - 1) * GAP)) / 2
					for (i in 0 until req.count) {
						// Slots fill column by column, going down each column first.
						val column = i / rows
						xs[i] = if (onLeft) 4 + left + column * pitch
						else w - SLOT - 4 - right - column * pitch
						ys[i] = y0 + (i % rows) * (SLOT + GAP)
					}
					if (onLeft) left += columns * pitch + GAP * 2 else right += columns * pitch + GAP * 2
					place = Place(xs, ys, if (onLeft) TAG_RIGHT else TAG_LEFT)
				}
				else -> {
					// Example: w 320 and tagWidth 30 give a cell of 48 and perRow = 280/48 = 5. A
					// count of 7 makes 2 rows, and the second row of 2 is centered on its own.
					val cell = maxOf(SLOT, req.tagWidth + 12) + GAP * 2
					val perRow = ((w - SLOT * 2) / cell).coerceAtLeast(1)
					val rows = (req.count + perRow - 1) / perRow
					for (i in 0 until req.count) {
						val row = i / perRow
						val inRow = minOf(perRow, req.count - row * perRow)
						val x0 = (w - inRow * cell) / 2
						xs[i] = x0 + (i % perRow) * cell + (cell - SLOT) / 2
						ys[i] = if (req.side == 3) {
							GAP * 2 + top + row * ROW
						} else {
							// The bottom edge keeps 64 pixels clear below the lowest row, and
							// further rows rise by ROW.
							h - 64 - bottom - SLOT - row * ROW
						}
					}
					if (req.side == 3) {
						top += rows * ROW + 4
					} else {
						bottom += rows * ROW + 4
					}
					place = Place(xs, ys, if (req.side == 3) TAG_BELOW else TAG_ABOVE)
				}
			}
			// Returns as soon as the asked bar is placed. Bars after it cannot move it, since they
			// only stack outward.
			if (req.bar == bar) return place
		}
		// Reached when the bar has no request or a count of zero or less.
		return null
	}

	/** The box `[x0, x1, y0, y1]` of a tag plate of width [plateW] beside the slot at `(slotX, slotY)`. */
	fun tagBox(slotX: Int, slotY: Int, plateW: Int, tag: Int): IntArray {
		return when (tag) {
			TAG_RIGHT -> intArrayOf(slotX + SLOT + GAP, slotX + SLOT + GAP + plateW, slotY + 4, slotY + 16)
			TAG_LEFT -> intArrayOf(slotX - GAP - plateW, slotX - GAP, slotY + 4, slotY + 16)
			TAG_BELOW -> intArrayOf(slotX + SLOT / 2 - plateW / 2, slotX + SLOT / 2 - plateW / 2 + plateW, slotY + SLOT + 4, slotY + SLOT + 16)
			else -> intArrayOf(slotX + SLOT / 2 - plateW / 2, slotX + SLOT / 2 - plateW / 2 + plateW, slotY - 16, slotY - 4)
		}
	}
}
