/*
 * Draws the mod's own messages as a styled panel above the hotbar, holding at most one message at
 * a time. claims() decides whether a chat component belongs here, show() stores it with a start
 * time and a length-based duration, and render() runs every frame. render() fades the panel in and
 * out, lays out the lines, picks a Style from the shared ClientSpirit, ClientWitch, ClientWerewolf
 * and ClientVampire state, and hands off to panel(). panel() draws the blood and original styles
 * itself and passes every other style to its own panel function. The three fields form the shared
 * state: render() clears message once its time is up, and show() or clear() may replace or drop it
 * at any moment.
 */
package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem

import kotlin.jvm.JvmStatic
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.roundToInt
import kotlin.math.sin

import name.modid.TvdVampires

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_2588
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_5481

/**
 * A styled action-bar line drawn above the hotbar for the mod's own messages. It claims a chat
 * line only when that line uses one of the mod's message or compel keys; other actionbar text is
 * left to the vanilla bar. One slot: a new line replaces the old.
 */
@Environment(EnvType.CLIENT)
object VampireActionBar {

	/**
	 * Texture used only by the plain blood style, drawn once near each end of the panel.
	 */
	private val DROPS: class_2960 = TvdVampires.id("textures/gui/blood_drops.png")

	/**
	 * Base display time, in the units returned by FeedAnimations.now(); show() adds up to 100 more
	 * for long text.
	 */
	private const val SHOW_TICKS = 60
	/**
	 * Upper limit on the wrap width; render() also keeps it at least 50 below the graphics width
	 * and never lower than 80.
	 */
	private const val MAX_LINE_WIDTH = 300
	/**
	 * Alpha falls linearly to zero over the last 20 units of showTicks.
	 */
	private const val FADE_OUT_TICKS = 20f
	/**
	 * Alpha rises from zero to full over the first 3 units, so new messages pop in almost at once.
	 */
	private const val FADE_IN_TICKS = 3f

	/**
	 * Recursive test: true if the component's own key has one of the two prefixes, if any
	 * component argument claims, or if any sibling claims. Arguments that are not components are
	 * skipped. A component with no matching key, arguments or siblings returns false.
	 */
	@JvmStatic
	fun claims(component: class_2561): Boolean {
		// Only the component's own content is read here; its siblings are walked separately at the
		// end.
		val own = component.method_10851()
		if (own is class_2588) {
			val key = own.method_11022()
			if (key.startsWith("message.tvd-vampires.") || key.startsWith("compel.tvd-vampires.")) return true
			// Nested components passed as arguments count too, so a message wrapped inside another
			// key is still claimed.
			if (own.method_11023().any { it is class_2561 && claims(it) }) return true
		}
		// any() over an empty sibling list gives false, which ends the recursion.
		return component.method_10855().any { claims(it) }
	}

	/**
	 * The single current message; null means render() draws nothing.
	 */
	private var message: class_2561? = null
	/**
	 * Timestamp from FeedAnimations.now() when the message was shown; render() measures the
	 * message's age from this.
	 */
	private var shownAt = 0f
	/**
	 * Per-message lifetime set by show(); it also fixes when the fade-out starts.
	 */
	private var showTicks = SHOW_TICKS

	/**
	 * Replaces any current message and restarts its timer, so there is no queue. Worked lifetimes:
	 * a 40-character string gives 60; a 90-character string gives 60 + (40 / 2) = 80; a
	 * 300-character string gives 250 / 2 = 125, which is capped to 100, so 160.
	 */
	@JvmStatic
	fun show(component: class_2561) {
		message = component
		// The same clock that render() reads, so age starts at zero on the next frame.
		shownAt = FeedAnimations.now()
		// Longer messages stay up longer, by at most 100 extra ticks.
		showTicks = SHOW_TICKS + ((component.getString().length - 50).coerceAtLeast(0) / 2).coerceAtMost(100)
	}

	/**
	 * After this, render() returns at its first line until show() is called again.
	 */
	@JvmStatic
	fun clear() {
		message = null
	}

	/**
	 * Called every frame. It clears message itself once age passes showTicks, so an expired
	 * message is never drawn again.
	 */
	fun render(graphics: class_332) {
		val text = message ?: return
		val mc = class_310.method_1551()
		// Age shares the units of showTicks and may be fractional.
		val age = FeedAnimations.now() - shownAt
		// Expiry check comes before any drawing, so the frame after the deadline draws nothing.
		if (age > showTicks) {
			message = null
			return
		}
		// Alpha is the smallest of full, the fade-in ramp and the fade-out ramp. With showTicks
		// 60: at age 1.5 it is 1.5 / 3 = 0.5; at age 30 it is 1; at age 50 it is (60 - 50) / 20 =
		// 0.5. The result is clamped to 0..1.
		val alpha = minOf(1f, age / FADE_IN_TICKS, (showTicks - age) / FADE_OUT_TICKS).coerceIn(0f, 1f)
		// Frames that would be almost fully transparent are skipped entirely.
		if (alpha < 0.03f) return

		val font = mc.field_1772
		// The wrap limit is min(300, graphics width - 50), raised to at least 80. A width of 200
		// gives 150; a width of 100 gives 50, which is raised to 80.
		val lines = font.method_1728(text, MAX_LINE_WIDTH.coerceAtMost(graphics.method_51421() - 50).coerceAtLeast(80))
		// The extra 34 px leaves room for the badges that every style places about 9 px in from
		// each end.
		val width = lines.maxOf { font.method_30880(it) } + 34
		// Ten pixels per line plus 5; a single line gives 15.
		val height = 5 + lines.size * 10
		val centre = graphics.method_51421() / 2
		// With a single line and no extra blood HUD rows, y0 is 75 above the bottom; every extra
		// text line moves it up by 10, so the panel grows upwards.
		val x0 = centre - width / 2
		// Raised one text row for every extra row of the blood HUD.
		val y0 = graphics.method_51443() - 75 - (lines.size - 1) * 10 -
			(BloodHud.extraRows() - 1).coerceAtLeast(0) * 10

		// Applies the fade to a base alpha and packs it with an RGB colour.
		fun a(base: Int, color: Int): Int =
			((base * alpha).roundToInt().coerceIn(0, 255) shl 24) or (color and 0xFFFFFF)

		// When the own bar and the host's bar differ, the panel shows the own style on the left,
		// the host's style on the right, and blends between them in 3 px strips across the middle.
		val pose = graphics.method_51448()
		// Paired with the call at the end of render(); every panel is drawn between the two.
		pose.method_22903()
		// Both bars are used as indices into Style.entries; a negative value means unset, and any
		// other value must be a valid Style ordinal.
		val ownBar = ClientSpirit.ownBar
		val hostBar = ClientSpirit.hostBar
		// The split only happens when both bars are set and differ; otherwise a single style is
		// chosen below.
		if (ownBar >= 0 && hostBar >= 0 && ownBar != hostBar) {
			// The own-style panel is drawn in full first; the host style is layered over it.
			panel(graphics, Style.entries[ownBar], lines, x0, y0, width, height, centre, ::a)
			// The blend zone spans half the panel, centred. For width 200 it runs from centre - 50
			// to centre + 50.
			val splitL = centre - width / 4
			val splitR = centre + width / 4
			// Bounds the next draw to the region from splitR to the right edge, so the host style
			// covers only the right part. The call after the draw ends that bound.
			graphics.method_44379(splitR, 0, graphics.method_51421(), graphics.method_51443())
			panel(graphics, Style.entries[hostBar], lines, x0, y0, width, height, centre, ::a)
			graphics.method_44380()
			// Blends in 3 px strips from splitL up to splitR, each drawing the host panel again at
			// a scaled alpha.
			var x = splitL
			while (x < splitR) {
				// k is the strip centre as a fraction of the zone. For a 100 px zone, the first
				// strip gives 1.5 / 100 = 0.015 and the strip at x = splitL + 99 gives 1.005; a()
				// clamps any overshoot to 255.
				val k = (x - splitL + 1.5f) / (splitR - splitL)
				// The last strip is trimmed at splitR so it does not overlap the fully host-styled
				// region.
				graphics.method_44379(x, 0, (x + 3).coerceAtMost(splitR), graphics.method_51443())
				// Every base alpha is scaled by k before a() applies the fade, so the host style
				// fades in from left to right.
				panel(graphics, Style.entries[hostBar], lines, x0, y0, width, height, centre) { base, color ->
					a((base * k).roundToInt(), color)
				}
				graphics.method_44380()
				x += 3
			}
		} else {
			// Used both for the hybrid choice and for the upgraded and plain original choices.
			val original = ClientVampire.original
			// First match wins, so the order is the precedence. For example, a witch who is also a
			// werewolf gets WITCH, and a set own bar overrides everything.
			val style = when {
				ownBar >= 0 -> Style.entries[ownBar]
				ClientWitch.tribrid == 1 -> Style.TRIBRID
				ClientWitch.tribrid == 2 -> Style.FALSE_TRIBRID
				ClientWitch.isWitch -> Style.WITCH
				ClientWerewolf.localHybrid() -> if (original) Style.ORIGINAL_HYBRID else Style.HYBRID
				ClientWerewolf.isWerewolf -> Style.WOLF
				original && ClientVampire.upgraded -> Style.UPGRADED
				original -> Style.ORIGINAL
				else -> Style.BLOOD
			}
			// The same path the split case uses, without any bounds.
			panel(graphics, style, lines, x0, y0, width, height, centre, ::a)
		}
		// Closes the pairing opened before the style choice.
		pose.method_22909()
	}

	/** Draws the panel for the given style; the blood and original styles are drawn here directly. */
	private fun panel(
		graphics: class_332,
		style: Style,
		lines: List<class_5481>,
		x0: Int,
		y0: Int,
		width: Int,
		height: Int,
		centre: Int,
		a: (Int, Int) -> Int
	) {
		// The text below is drawn with the client's font.
		val font = class_310.method_1551().field_1772
		val original = style == Style.ORIGINAL
		// Witch, tribrid and upgraded panels are widened by 8, 12 and 8 px, and x0 moves left by
		// half of that, so they stay centred on the same point.
		if (style == Style.WITCH) {
			witchPanel(graphics, lines, x0 - 4, y0, width + 8, height, centre, a)
			return
		}
		if (style == Style.TRIBRID || style == Style.FALSE_TRIBRID) {
			tribridPanel(graphics, style, lines, x0 - 6, y0, width + 12, height, centre, a)
			return
		}
		if (style == Style.UPGRADED) {
			upgradedPanel(graphics, lines, x0 - 4, y0, width + 8, height, centre, a)
			return
		}
		// Only WOLF, HYBRID and ORIGINAL_HYBRID reach this point, since the other styles have
		// already returned; wolfPanel keeps the unwidened box.
		if (style != Style.BLOOD && style != Style.ORIGINAL) {
			wolfPanel(graphics, style, lines, x0, y0, width, height, centre, a)
			return
		}
		// A dark edge one pixel outside the body.
		graphics.method_25294(x0 - 1, y0 - 1, x0 + width + 1, y0 + height + 1, a(96, 0x000000))
		if (original) {
			// The original style adds a faint second halo 3 px out.
			graphics.method_25294(x0 - 3, y0 - 3, x0 + width + 3, y0 + height + 3, a(48, 0x1A0004))
		}
		// The body is drawn with two colours that depend on whether the style is original.
		graphics.method_25296(x0, y0, x0 + width, y0 + height,
			a(216, if (original) 0x140806 else 0x200408),
			a(216, if (original) 0x040202 else 0x0A0103))
		// Trim fading out from the centre towards both ends.
		val steps = 12
		// Twelve segments per half, running out from the centre. Segment i covers half·i/12 to
		// half·(i+1)/12, with alpha scaled by 1 - i/12. For width 120, segment 0 covers 0..5 at
		// full strength and segment 11 covers 55..60 at 224/12 ≈ 19 before the fade. Each
		// segment's end equals the next segment's start, so there are no gaps.
		for (i in 0 until steps) {
			val fade = 1f - i.toFloat() / steps
			val half = width / 2
			val from = ((half * i).toFloat() / steps).roundToInt()
			val to = ((half * (i + 1)).toFloat() / steps).roundToInt()
			val color = a((224 * fade).roundToInt(), if (original) 0xD8B060 else 0xB01020)
			val under = a((144 * fade).roundToInt(), if (original) 0x7A5A24 else 0x7A0A16)
			// The top row uses the trim colour; the bottom row uses the under colour.
			graphics.method_25294(centre - to, y0, centre - from, y0 + 1, color)
			graphics.method_25294(centre + from, y0, centre + to, y0 + 1, color)
			graphics.method_25294(centre - to, y0 + height - 1, centre - from, y0 + height, under)
			graphics.method_25294(centre + from, y0 + height - 1, centre + to, y0 + height, under)
		}
		// The drip below the centre: a 2 px wide stub over a 1 px tip.
		val hanging = if (original) 0x5A0610 else 0x8E0A16
		graphics.method_25294(centre - 1, y0 + height, centre + 1, y0 + height + 2, a(224, hanging))
		graphics.method_25294(centre, y0 + height + 2, centre + 1, y0 + height + 3, a(192, hanging))
		// Centres a 9 px tall icon. One line (height 15) gives dropY = y0 + 3.
		val dropY = y0 + (height - 9) / 2
		if (original) {
			// The two badge centres sit 9 px in from the left edge and 10 px in from the right
			// edge, so the 1 px centres are mirror positions.
			for (cx in listOf(x0 + 9, x0 + width - 10)) {
				val cy = dropY + 4
				VampireArt.disc(graphics, cx, cy, 5, a(64, 0xD8A040))
				VampireArt.ring(graphics, cx, cy, 4, 1, a(240, 0xE8C060))
				VampireArt.disc(graphics, cx, cy, 3, a(255, 0x050203))
				VampireArt.px(graphics, cx + 2, cy - 3, a(255, 0xFFF4D0))
			}
		} else {
			// The texture draw takes no packed colour here, so the fade goes through the shader
			// colour. It is reset to opaque white afterwards so later draws are not tinted.
			RenderSystem.enableBlend()
			// Shifting a(255, 0) right by 24 gives the faded alpha byte, which is scaled to 0..1.
			RenderSystem.setShaderColor(1f, 1f, 1f, (a(255, 0) ushr 24) / 255f)
			// Both icons are 9 px wide; x0 + 5 and x0 + width - 14 leave equal 5 px margins at
			// each end.
			graphics.method_25290(DROPS, x0 + 5, dropY, 9f, 0f, 9, 9, 27, 9)
			graphics.method_25290(DROPS, x0 + width - 14, dropY, 9f, 0f, 9, 9, 27, 9)
			RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
			RenderSystem.disableBlend()
		}
		// Each line is centred on its own width and placed 10 px below the previous one, starting
		// 4 px below the top.
		val textColour = if (original) 0xF0E2C0 else 0xEAD6D6
		for ((i, line) in lines.withIndex()) {
			graphics.method_35720(font, line, centre - font.method_30880(line) / 2, y0 + 4 + i * 10,
				a(255, textColour))
		}
	}

	/**
	 * The colour fields (top, bottom, trim, under, text) are read only by the non-blood panels;
	 * BLOOD and ORIGINAL hold zeros because panel() uses inline colours for them. The declaration
	 * order matters because the bar values index Style.entries.
	 */
	@Environment(EnvType.CLIENT)
	private enum class Style(val top: Int, val bottom: Int, val trim: Int, val under: Int, val text: Int) {
		BLOOD(0, 0, 0, 0, 0),
		ORIGINAL(0, 0, 0, 0, 0),
		UPGRADED(0x1A0408, 0x020001, 0xE02434, 0x8A6A2A, 0xF4DCD0),
		WOLF(0x161E28, 0x05080C, 0xC8D8F0, 0x5A6A80, 0xE4E8F0),
		HYBRID(0x1E1206, 0x080402, 0xE8A030, 0x8A5A1A, 0xF2E4C8),
		ORIGINAL_HYBRID(0x120A04, 0x030201, 0xE0BC68, 0x7A5A24, 0xF4E6C2),
		WITCH(0x1E1232, 0x08050F, 0xC8A0FF, 0x6A4A9A, 0xEDE4F8),
		TRIBRID(0x1A0816, 0x050104, 0xE02040, 0xF0B860, 0xF2E2EC),
		FALSE_TRIBRID(0x18101C, 0x060408, 0x9A5A9A, 0x6A5060, 0xE6DCEA)
	}

	/**
	 * Tribrid and false-tribrid panel: a double heartbeat glow, a sweeping highlight, a double
	 * outline with a runner going round it, gold corner brackets, diamond badges on both ends and
	 * a small pendant below. The false tribrid is dimmer, slower and has drifting sparks.
	 */
	private fun tribridPanel(
		graphics: class_332,
		style: Style,
		lines: List<class_5481>,
		x0: Int,
		y0: Int,
		width: Int,
		height: Int,
		centre: Int,
		a: (Int, Int) -> Int
	) {
		// Text colour comes from style.text at the end.
		val font = class_310.method_1551().field_1772
		// The false tribrid uses the second value in each of the pairs below: dimmer colours, a
		// weaker glow and a slower runner.
		val transforming = style == Style.TRIBRID
		// Time in seconds, which drives the beat, the sweep, the runner and the sparks.
		val time = class_156.method_658() / 1000.0
		// Double beat every 1.1 s.
		val cycle = (time % 1.1) / 1.1
		// Two bell curves at 8% and 30% of the cycle, the second at 0.6 strength. At cycle 0.08
		// the sum is about 1; at 0.5 both terms are near 0, so the pulse rests between beats.
		val lub = exp(-((cycle - 0.08) * 16) * ((cycle - 0.08) * 16)) +
			0.6 * exp(-((cycle - 0.30) * 16) * ((cycle - 0.30) * 16))
		// Not clamped here; the second peak adds almost nothing at the first peak, so the value
		// stays near 1 at most.
		val pulse = lub.toFloat()
		val crimson = if (transforming) 0xC8102E else 0x7A2A50
		val violet = if (transforming) 0xA060F0 else 0x6A4A7A
		val gold = if (transforming) 0xE8C070 else 0x8A7A60
		val x1 = x0 + width
		val y1 = y0 + height

		// Glow four px out, pulsing with the beat.
		graphics.method_25294(x0 - 4, y0 - 4, x1 + 4, y1 + 4,
			a(((if (transforming) 20 else 8) + (if (transforming) 52 else 18) * pulse).roundToInt(), crimson))
		// Dark edge one pixel outside the body.
		graphics.method_25294(x0 - 1, y0 - 1, x1 + 1, y1 + 1, a(112, 0x000000))
		// Body colours are chosen by transforming.
		graphics.method_25296(x0, y0, x1, y1,
			a(224, if (transforming) 0x24060E else 0x1A0E16),
			a(224, if (transforming) 0x0E0618 else 0x0A0810))
		// Highlight sweeping across the panel.
		val waveX = x0 + (time * 0.35 % 1.0 * (width + 60)).roundToInt() - 30
		// The band moves at 0.35 passes per second over width + 60 px, starting 30 px left of the
		// panel so it enters and leaves smoothly. Its 30 columns fade in a triangle that peaks at
		// wx = 15, and columns outside the inner edge are skipped.
		for (wx in 0 until 30) {
			val px = waveX + wx
			if (px < x0 + 1 || px >= x1 - 1) continue
			val fade = 1f - abs(wx - 15) / 15f
			graphics.method_25294(px, y0 + 1, px + 1, y1 - 1, a((22 * fade).roundToInt(), violet))
		}
		// Double outline with a runner going round the inner one.
		graphics.method_49601(x0, y0, width, height, a(240, crimson))
		graphics.method_49601(x0 + 2, y0 + 2, width - 4, height - 4, a(112, violet))
		// The number of pixel steps around the inner outline. Width 100 and height 15 give 2·96 +
		// 2·11 = 214.
		val perimeter = 2 * (width - 4) + 2 * (height - 4)
		// The runner's head position along the perimeter, advancing 90 px per second for the
		// tribrid and 30 for the false tribrid.
		val marked = (time * (if (transforming) 90.0 else 30.0) % perimeter).toInt()
		// A 14 pixel tail trails the head. Its alpha falls by 1/14 each step, and only the head (s
		// = 0) uses the light colour.
		for (s in 0 until 14) {
			// Adding the perimeter keeps p non-negative when the head is fewer than s pixels past
			// zero.
			val p = (marked - s + perimeter) % perimeter
			// Distance is mapped clockwise: along the top left to right, down the right side,
			// along the bottom right to left, then up the left side. With width 100, p = 95 is the
			// last top pixel and p = 96 is the first right-side pixel.
			val (px, py) = when {
				p < width - 4 -> x0 + 2 + p to y0 + 2
				p < width - 4 + height - 4 -> x1 - 3 to y0 + 2 + (p - (width - 4))
				p < 2 * (width - 4) + height - 4 -> x1 - 3 - (p - (width - 4 + height - 4)) to y1 - 3
				else -> x0 + 2 to y1 - 3 - (p - (2 * (width - 4) + height - 4))
			}
			VampireArt.px(graphics, px, py, a((240 * (1f - s / 14f)).roundToInt(),
				if (s == 0) 0xF8E8FF else violet))
		}
		// Five-px gold brackets on the corners.
		for ((cxx, cyy, dx, dy) in listOf(
			listOf(x0, y0, 1, 1), listOf(x1 - 1, y0, -1, 1),
			listOf(x0, y1 - 1, 1, -1), listOf(x1 - 1, y1 - 1, -1, -1)
		)) {
			// Each corner gets 5 px arms running inward along x and y, with a violet pixel placed
			// 2 px in on the diagonal.
			for (c in 0 until 5) {
				VampireArt.px(graphics, cxx + c * dx, cyy, a(255, gold))
				VampireArt.px(graphics, cxx, cyy + c * dy, a(255, gold))
			}
			VampireArt.px(graphics, cxx + 2 * dx, cyy + 2 * dy, a(255, violet))
		}

		// Vertical centre shared by both diamonds.
		val cy = y0 + height / 2
		// Filled diamond with a gold rim, centred on x.
		fun diamond(x: Int, fill: Int) {
			// Rows d = 0..4 above and below cy span from x - (4 - d) to x + (4 - d), so the
			// diamond is 9 px wide at the centre and 1 px at the tips. Gold rim pixels sit just
			// outside each row end.
			for (d in 0 until 5) {
				val r = 4 - d
				graphics.method_25294(x - r, cy - d, x + r + 1, cy - d + 1, a(208, fill))
				graphics.method_25294(x - r, cy + d, x + r + 1, cy + d + 1, a(208, fill))
				VampireArt.px(graphics, x - r - 1, cy - d, a(255, gold))
				VampireArt.px(graphics, x + r + 1, cy - d, a(255, gold))
				VampireArt.px(graphics, x - r - 1, cy + d, a(255, gold))
				VampireArt.px(graphics, x + r + 1, cy + d, a(255, gold))
			}
			// Gold tips sit one pixel beyond the top and bottom rows.
			VampireArt.px(graphics, x, cy - 5, a(255, gold))
			VampireArt.px(graphics, x, cy + 5, a(255, gold))
		}
		// Left badge: a drop inside the diamond...
		val left = x0 + 9
		// The badge sits 9 px in from the widened left edge.
		diamond(left, 0x12030A)
		// Alpha runs from 192 at rest to 255 on the beat; coerceAtMost catches any pulse above 1.
		val drop = a((192 + 63 * pulse).roundToInt().coerceAtMost(255), crimson)
		graphics.method_25294(left, cy - 2, left + 1, cy - 1, drop)
		graphics.method_25294(left - 1, cy - 1, left + 2, cy + 2, drop)
		// A highlight pixel on the drop.
		VampireArt.px(graphics, left - 1, cy - 1, a(255, 0xFFC0C8))
		// ...right badge: a small cross-shaped star.
		val right = x1 - 10
		diamond(right, 0x0C0418)
		val star = a((192 + 63 * pulse).roundToInt().coerceAtMost(255),
			if (transforming) 0xD8B0FF else violet)
		// A 5 px horizontal bar and a 5 px vertical bar crossing at the badge centre.
		graphics.method_25294(right - 2, cy, right + 3, cy + 1, star)
		graphics.method_25294(right, cy - 2, right + 1, cy + 3, star)

		// Gold pendant below the centre.
		val my = y1 + 2
		// Offsets (dx, dy) from the point below the centre; together they outline the gold
		// pendant.
		for ((d, i) in listOf(0 to 0, 1 to 0, -1 to 1, -1 to 2, -1 to 3, 0 to 4, 1 to 4, 0 to 1, 0 to 3)) {
			VampireArt.px(graphics, centre + d, my + i, a(255, gold))
		}
		// The stem runs from the panel's bottom edge down to the pendant.
		graphics.method_25294(centre, y1, centre + 1, my, a(144, gold))
		// The two pixels at ±6 sit one row lower between beats and rise when pulse exceeds 0.5.
		for (i in intArrayOf(-6, 6)) VampireArt.px(graphics, centre + i, y1 + 1 + (if (pulse > 0.5f) 0 else 1), a(224, violet))

		// False tribrid: sparks drifting in from both ends towards the centre.
		if (!transforming) for (s in 0 until 6) {
			// Six sparks are spaced a sixth of a cycle apart; each crossing takes 2 seconds, and k
			// is progress from 0 to 1.
			val k = ((time * 0.5 + s / 6.0) % 1.0).toFloat()
			// Sparks start 16 px in from each end and move towards the centre, stopping 14 px
			// short of it; alpha falls with k.
			val fromLeft = x0 + 16 + ((centre - x0 - 30) * k).roundToInt()
			val fromRight = x1 - 16 - ((x1 - centre - 30) * k).roundToInt()
			// Three rows of sparks. One line (height 15) gives (15 - 6) / 3 = 3, so the rows are
			// at y0 + 3, + 6 and + 9.
			val py = y0 + 3 + (s % 3) * ((height - 6) / 3)
			VampireArt.px(graphics, fromLeft, py, a((144 * (1f - k)).roundToInt(), 0x5A2A5A))
			VampireArt.px(graphics, fromRight, py, a((144 * (1f - k)).roundToInt(), 0x5A2A5A))
		}

		// Text is drawn last so it sits on top of the effects.
		for ((i, line) in lines.withIndex()) {
			graphics.method_35720(font, line, centre - font.method_30880(line) / 2, y0 + 4 + i * 10,
				a(255, style.text))
		}
	}

	/**
	 * Upgraded original panel: a double heartbeat glow, a two-line trim, three hanging drops and
	 * a ringed badge with a turning ring of sparks on each end.
	 */
	private fun upgradedPanel(
		graphics: class_332,
		lines: List<class_5481>,
		x0: Int,
		y0: Int,
		width: Int,
		height: Int,
		centre: Int,
		a: (Int, Int) -> Int
	) {
		// Colours come only from the UPGRADED entry.
		val style = Style.UPGRADED
		val font = class_310.method_1551().field_1772
		val time = class_156.method_658() / 1000.0

		// Double beat every 1.6 s.
		val cycle = (time % 1.6) / 1.6
		// A 1.6 s period and a width factor of 14 give slower, broader beats than the tribrid
		// panel.
		val lub = exp(-((cycle - 0.10) * 14) * ((cycle - 0.10) * 14)) +
			0.6 * exp(-((cycle - 0.32) * 14) * ((cycle - 0.32) * 14))
		// Clamped, so the glow and spark radius below stay within their stated ranges.
		val pulse = lub.toFloat().coerceAtMost(1f)

		graphics.method_25294(x0 - 1, y0 - 1, x0 + width + 1, y0 + height + 1, a(112, 0x000000))
		// Glow alpha runs from 32 at rest to 80 on the beat.
		graphics.method_25294(x0 - 3, y0 - 3, x0 + width + 3, y0 + height + 3,
			a((32 + 48 * pulse).roundToInt(), 0xC00818))
		graphics.method_25296(x0, y0, x0 + width, y0 + height,
			a(224, style.top),
			a(224, style.bottom))

		// Two-line trim fading out from the centre, top and bottom.
		val steps = 12
		// Each segment draws four rows: style.trim on the outermost top and bottom rows,
		// style.under just inside them, with alpha starting at 232 and 160. The segment layout
		// matches panel().
		for (i in 0 until steps) {
			val fade = 1f - i.toFloat() / steps
			val half = width / 2
			val h = ((half * i).toFloat() / steps).roundToInt()
			val h2 = ((half * (i + 1)).toFloat() / steps).roundToInt()
			val trim = a((232 * fade).roundToInt(), style.trim)
			val gold = a((160 * fade).roundToInt(), style.under)
			graphics.method_25294(centre - h2, y0, centre - h, y0 + 1, trim)
			graphics.method_25294(centre + h, y0, centre + h2, y0 + 1, trim)
			graphics.method_25294(centre - h2, y0 + 1, centre - h, y0 + 2, gold)
			graphics.method_25294(centre + h, y0 + 1, centre + h2, y0 + 2, gold)
			graphics.method_25294(centre - h2, y0 + height - 2, centre - h, y0 + height - 1, gold)
			graphics.method_25294(centre + h, y0 + height - 2, centre + h2, y0 + height - 1, gold)
			graphics.method_25294(centre - h2, y0 + height - 1, centre - h, y0 + height, trim)
			graphics.method_25294(centre + h, y0 + height - 1, centre + h2, y0 + height, trim)
		}
		// Three drips at offsets -4, 0 and 4, with lengths 2, 4 and 2. Each ends in a brighter tip
		// row; the centre tip starts one pixel further left, so it is 2 px wide.
		for ((d, len) in listOf(-4 to 2, 0 to 4, 4 to 2)) {
			graphics.method_25294(centre + d, y0 + height, centre + d + 1, y0 + height + len, a(224, 0x7A0612))
			graphics.method_25294(centre + d - (if (d == 0) 1 else 0), y0 + height + len, centre + d + 1,
				y0 + height + len + 1, a(240, 0xA00818))
		}

		// Badges on both ends: a glowing disc, eight turning sparks, a ring and a dark centre.
		val cy = y0 + height / 2
		// Badge centres 9 px in from the left edge and 10 px in from the right edge.
		for (dx in listOf(x0 + 9, x0 + width - 10)) {
			VampireArt.disc(graphics, dx, cy, 6, a((48 + 64 * pulse).roundToInt(), 0xE01020))
			for (i in 0 until 8) {
				// Eight sparks 45° apart, turning at 0.6 rad per second. Their radius is 6 at rest
				// and 8 at the peak of the beat, and the colour alternates by index.
				val ang = i * PI / 4 + time * 0.6
				val len = 6 + (pulse * 2).roundToInt()
				val px = dx + (cos(ang) * len).roundToInt()
				val py = cy + (sin(ang) * len).roundToInt()
				VampireArt.px(graphics, px, py, a(192, if (i % 2 == 0) 0xF04050 else 0xD8A050))
			}
			VampireArt.ring(graphics, dx, cy, 4, 1, a(240, 0xE02434))
			VampireArt.disc(graphics, dx, cy, 3, a(255, 0x050102))
			VampireArt.px(graphics, dx + 2, cy - 3, a(255, 0xFFD0C0))
		}
		// Text uses style.text.
		for ((i, line) in lines.withIndex()) {
			graphics.method_35720(font, line, centre - font.method_30880(line) / 2, y0 + 4 + i * 10,
				a(255, style.text))
		}
	}

    /**
     * Witch panel: a violet glow, a fading trim, three hanging twinkling stars and a pentagram
     * badge on each end.
     */
    private fun witchPanel(
        graphics: class_332,
        lines: List<class_5481>,
        x0: Int,
        y0: Int,
        width: Int,
        height: Int,
        centre: Int,
        a: (Int, Int) -> Int
    ) {
        // Colours come from the WITCH entry.
        val style = Style.WITCH
        val font = class_310.method_1551().field_1772
        val time = class_156.method_658() / 1000.0
        // Dark edge, faint halo 3 px out, then the body.
        graphics.method_25294(x0 - 1, y0 - 1, x0 + width + 1, y0 + height + 1, a(96, 0x000000))
        graphics.method_25294(x0 - 3, y0 - 3, x0 + width + 3, y0 + height + 3, a(32, 0x9A60FF))
        graphics.method_25296(x0, y0, x0 + width, y0 + height,
            a(216, style.top), a(216, style.bottom))
        // Trim fading out from the centre.
        val steps = 12
        // The same 12-segment fading layout as panel(), with a single row at the top and bottom.
        for (i in 0 until steps) {
            val fade = 1f - i.toFloat() / steps
            val half = width / 2
            val h = ((half * i).toFloat() / steps).roundToInt()
            val h2 = ((half * (i + 1)).toFloat() / steps).roundToInt()
            graphics.method_25294(centre - h2, y0, centre - h, y0 + 1, a((224 * fade).roundToInt(), style.trim))
            graphics.method_25294(centre + h, y0, centre + h2, y0 + 1, a((224 * fade).roundToInt(), style.trim))
            graphics.method_25294(centre - h2, y0 + height - 1, centre - h, y0 + height, a((144 * fade).roundToInt(), style.under))
            graphics.method_25294(centre + h, y0 + height - 1, centre + h2, y0 + height, a((144 * fade).roundToInt(), style.under))
        }
        // Three threads below the centre, each ending in a twinkling star.
        for ((d, length) in listOf(-5 to 3, 0 to 5, 5 to 2)) {
            // Each thread hangs from the bottom edge. Twinkle ranges from 0.2 to 1.0, and adding d
            // to the phase keeps the three stars out of step.
            val bx = centre + d
            graphics.method_25294(bx, y0 + height, bx + 1, y0 + height + length, a(144, style.under))
            val twinkle = (0.6 + 0.4 * sin(time * 3.0 + d)).toFloat()
            val star = a((255 * twinkle).roundToInt(), 0xF0E0FF)
            // The star sits one row below the thread end, with four dimmer arm pixels around it.
            val by = y0 + height + length + 1
            VampireArt.px(graphics, bx, by, star)
            VampireArt.px(graphics, bx - 1, by, a((144 * twinkle).roundToInt(), style.trim))
            VampireArt.px(graphics, bx + 1, by, a((144 * twinkle).roundToInt(), style.trim))
            VampireArt.px(graphics, bx, by - 1, a((144 * twinkle).roundToInt(), style.trim))
            VampireArt.px(graphics, bx, by + 1, a((144 * twinkle).roundToInt(), style.trim))
        }
        // Side badges: pentagrams whose colour slowly pulses.
        val badgeCy = y0 + height / 2
        // Breath ranges from 0.2 to 1.0 with a period of about 2.86 s.
        val breath = (0.6 + 0.4 * sin(time * 2.2)).toFloat()
        // The mix is masked to RGB so a() supplies the alpha of 240 together with the fade.
        val pentColor = a(240, VampireArt.lerp(0xFF8A4AE0.toInt(), 0xFFF0E0FF.toInt(), breath) and 0xFFFFFF)
        // The same badge positions used by the other panels.
        for (dx in listOf(x0 + 9, x0 + width - 10)) {
            VampireArt.disc(graphics, dx, badgeCy, 5, a(48, 0xB070FF))
            // Five points on a circle of radius 4.2, joined by skip-2 chords.
            val points = (0 until 5).map { k ->
                val ang = -PI / 2 + k * 2 * PI / 5
                (dx + 4.2 * cos(ang)).roundToInt() to (badgeCy + 4.2 * sin(ang)).roundToInt()
            }
            // Starting at the top (-π/2) and stepping 72°, joining each point to the one two ahead
            // traces a five-pointed star. The radius of 4.2 is rounded to whole pixels.
            for (k in 0 until 5) {
                val (x1, y1) = points[k]
                val (x2, y2) = points[(k + 2) % 5]
                VampireArt.line(graphics, x1, y1, x2, y2, pentColor)
            }
            // Ring alpha follows breath, from 32 to 160.
            VampireArt.ring(graphics, dx, badgeCy, 5, 1, a((160 * breath).roundToInt(), 0xB070FF))
        }
        // Text uses style.text.
        for ((i, line) in lines.withIndex()) {
            graphics.method_35720(font, line, centre - font.method_30880(line) / 2, y0 + 4 + i * 10,
                a(255, style.text))
        }
    }

    /**
     * Werewolf and hybrid panel. The original hybrid gets an inner trim, gold corner brackets,
     * fangs and a pendant, and flame badges; the wolf gets crescent badges, the plain hybrid
     * smaller flame badges.
     */
    private fun wolfPanel(
        graphics: class_332,
        style: Style,
        lines: List<class_5481>,
        x0: Int,
        y0: Int,
        width: Int,
        height: Int,
        centre: Int,
        a: (Int, Int) -> Int
    ) {
        // Used for the text at the end.
        val font = class_310.method_1551().field_1772
        // The faint halo uses style.trim at alpha 34.
        graphics.method_25294(x0 - 1, y0 - 1, x0 + width + 1, y0 + height + 1, a(96, 0x000000))
        graphics.method_25294(x0 - 3, y0 - 3, x0 + width + 3, y0 + height + 3, a(34, style.trim))
        graphics.method_25296(x0, y0, x0 + width, y0 + height,
            a(216, style.top), a(216, style.bottom))
        val steps = 12
        // The same fading trim layout as panel().
        for (i in 0 until steps) {
            val fade = 1f - i.toFloat() / steps
            val half = width / 2
            val h = ((half * i).toFloat() / steps).roundToInt()
            val h2 = ((half * (i + 1)).toFloat() / steps).roundToInt()
            graphics.method_25294(centre - h2, y0, centre - h, y0 + 1, a((224 * fade).roundToInt(), style.trim))
            graphics.method_25294(centre + h, y0, centre + h2, y0 + 1, a((224 * fade).roundToInt(), style.trim))
            graphics.method_25294(centre - h2, y0 + height - 1, centre - h, y0 + height, a((144 * fade).roundToInt(), style.under))
            graphics.method_25294(centre + h, y0 + height - 1, centre + h2, y0 + height, a((144 * fade).roundToInt(), style.under))
        }
        // Only ORIGINAL_HYBRID gets the inner trim, brackets, fangs, pendant and round flame
        // badges.
        val crowned = style == Style.ORIGINAL_HYBRID
        if (crowned) {
            // Second, shorter trim just inside the first.
            for (i in 0 until steps) {
                // The inner trim is 6 px shorter per side, sits 2 px inside, and starts at alpha
                // 128.
                val fade = 1f - i.toFloat() / steps
                val half = width / 2 - 6
                val h = ((half * i).toFloat() / steps).roundToInt()
                val h2 = ((half * (i + 1)).toFloat() / steps).roundToInt()
                graphics.method_25294(centre - h2, y0 + 2, centre - h, y0 + 3, a((128 * fade).roundToInt(), style.trim))
                graphics.method_25294(centre + h, y0 + 2, centre + h2, y0 + 3, a((128 * fade).roundToInt(), style.trim))
                graphics.method_25294(centre - h2, y0 + height - 3, centre - h, y0 + height - 2, a((128 * fade).roundToInt(), style.trim))
                graphics.method_25294(centre + h, y0 + height - 3, centre + h2, y0 + height - 2, a((128 * fade).roundToInt(), style.trim))
            }
            // Used for the brackets.
            val diadem = a(240, 0xF0D080)
            // Gold brackets on the four corners.
            for ((cx, dx) in listOf(x0 - 2 to 1, x0 + width + 1 to -1)) {
                // Corners sit 2 px outside the panel. minOf/maxOf order the ends when dx or dy is
                // -1, and the +1 makes the far end inclusive. For cx = x0 - 2 and dx = 1 the arm
                // spans x0 - 2 to x0 + 2, which is 5 px.
                for ((cy, dy) in listOf(y0 - 2 to 1, y0 + height + 1 to -1)) {
                    graphics.method_25294(minOf(cx, cx + dx * 4), cy, maxOf(cx, cx + dx * 4) + 1, cy + 1, diadem)
                    graphics.method_25294(cx, minOf(cy, cy + dy * 4), cx + 1, maxOf(cy, cy + dy * 4) + 1, diadem)
                }
            }
            // Four fangs hanging from the bottom edge, two on each side.
            for (dx in listOf(-9, -6, 5, 8)) {
                // Each fang is 4 rows tall and shifts right every second row, so it slants; alpha
                // steps 192, 152, 112, 72.
                for (len in 0 until 4) {
                    graphics.method_25294(centre + dx + len / 2, y0 + height + len, centre + dx + len / 2 + 1, y0 + height + len + 1, a(192 - len * 40, style.trim))
                }
            }
            // Centre pendant: a short stem and a small gold diamond with a red middle.
            graphics.method_25294(centre, y0 + height, centre + 1, y0 + height + 2, a(224, 0xC09848))
            // Row widths 0, 1, 2, 1, 0 give rows of 1, 3, 5, 3 and 1 px.
            for ((i, width2) in listOf(0, 1, 2, 1, 0).withIndex()) {
                graphics.method_25294(centre - width2, y0 + height + 2 + i, centre + width2 + 1, y0 + height + 3 + i, a(248, 0xE8C060))
            }
            // A 3 px red bar overlays the widest diamond row.
            graphics.method_25294(centre - 1, y0 + height + 4, centre + 2, y0 + height + 5, a(255, 0xB01020))
            VampireArt.px(graphics, centre, y0 + height + 3, a(255, 0xFFF4D0))
        } else {
            // Three short slanted claw marks below the centre.
            for (k in -1..1) {
                // Marks at -3, 0 and +3 from the centre, each 4 rows tall and slanting right, with
                // alpha stepping from 208 down to 88.
                val bx = centre + k * 3
                for (len in 0 until 4) {
                    graphics.method_25294(bx + len / 2 - 1, y0 + height + len, bx + len / 2, y0 + height + len + 1, a(208 - len * 40, style.trim))
                }
            }
        }
        // Vertical centre shared by both badges.
        val badgeCy = y0 + height / 2
        // The mirrored flag is used only for the WOLF crescent.
        for ((cx, mirrored) in listOf(x0 + 9 to false, x0 + width - 10 to true)) {
            when {
                crowned -> {
                    VampireArt.disc(graphics, cx, badgeCy, 6, a(56, 0xE8B040))
                    VampireArt.ring(graphics, cx, badgeCy, 5, 1, a(240, 0xF0D070))
                    VampireArt.disc(graphics, cx, badgeCy, 4, a(255, 0x050203))
                    // A small flame drawn column by column.
                    for (k in -3..3) {
                        // The half-height per column rounds to 2, 2, 1, 1 for |k| = 0..3, so all
                        // seven columns are drawn. The colour moves towards the second colour
                        // nearer the middle.
                        val h = ((1f - k * k / 13f) * 1.7f).roundToInt()
                        if (h > 0) graphics.method_25294(cx + k, badgeCy - h, cx + k + 1, badgeCy + h, a(255, VampireArt.lerp(0xFFD87A10.toInt(), 0xFFFFE890.toInt(), 1f - abs(k) / 4f) and 0xFFFFFF))
                    }
                    // A dark 3 px core line on top of the flame.
                    graphics.method_25294(cx, badgeCy - 1, cx + 1, badgeCy + 2, a(255, 0x120400))
                    VampireArt.px(graphics, cx + 3, badgeCy - 4, a(255, 0xFFF4D0))
                }
                style == Style.WOLF -> {
                    // Crescent moons, the right one mirrored.
                    VampireArt.disc(graphics, cx, badgeCy, 5, a(38, style.trim))
                    // The right-hand badge passes true, so the two crescents face each other.
                    WolfMenuArt.crescent(graphics, cx, badgeCy, 4, a(240, 0xE8EEFA), mirrored)
                }
                else -> {
                    // A larger flame drawn column by column.
                    VampireArt.disc(graphics, cx, badgeCy, 5, a(48, 0xE89020))
                    for (k in -4..4) {
                        // Half-heights for |k| = 0..4 round to 2, 2, 2, 1, 0, so the outer columns
                        // are skipped and seven columns are drawn.
                        val h = ((1f - k * k / 20f) * 2.4f).roundToInt()
                        if (h > 0) graphics.method_25294(cx + k, badgeCy - h, cx + k + 1, badgeCy + h, a(255, VampireArt.lerp(0xFFD86A10.toInt(), 0xFFFFE070.toInt(), 1f - abs(k) / 5f) and 0xFFFFFF))
                    }
                    // A dark core line, taller than the crowned one.
                    graphics.method_25294(cx, badgeCy - 2, cx + 1, badgeCy + 3, a(255, 0x120400))
                    VampireArt.px(graphics, cx - 2, badgeCy - 1, a(255, 0xFFF8D8))
                }
            }
        }
        // Text uses style.text for all three wolf styles.
        for ((i, line) in lines.withIndex()) {
            graphics.method_35720(font, line, centre - font.method_30880(line) / 2, y0 + 4 + i * 10,
                a(255, style.text))
        }
    }
}
