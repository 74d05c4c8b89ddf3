/*
 * Draws a vertical or sideways row of ability slots for a vampire player and gives the same
 * entries to an ability wheel. A fixed list of entries holds an icon index, a key supplier, an
 * optional cooldown index and lambdas for the unlocked, active, shown and halo states. That list
 * is filtered by its shown lambda on every read. request() sizes the bar from the entry count and
 * the widest short key name. render() then asks HudBars.place for slot positions and draws each
 * slot, its cooldown overlay and its key tag there. Colours come from one of two Look palettes,
 * picked again on every draw from ClientVampire.original.
 */
package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem
import kotlin.math.roundToInt
import kotlin.math.sin
import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.vampire.VampireStats
import name.modid.vampire.Vampirism
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_304
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332

@Environment(EnvType.CLIENT)
object AbilityHud {
	/**
	 * Icon constants are column indices into one sheet: drawIcon multiplies them by 16 for the u
	 * offset, so ICON_LOCK_ON 10 reads from u 160, and ICON_COUNT 12 makes the sheet 192 pixels
	 * wide.
	 */
	private val ICONS = TvdVampires.id("textures/gui/ability_icons.png")
	const val ICON_HEART_RIP = 0
	const val ICON_NECK_SNAP = 1
	const val ICON_FEED_BLOOD = 2
	const val ICON_COMPEL = 3
	const val ICON_HEARING = 4
	const val ICON_FEED = 5
	const val ICON_SPEED = 6
	const val ICON_SETTINGS = 7
	const val ICON_SUPER_JUMP = 8
	const val ICON_DECAPITATE = 9
	const val ICON_LOCK_ON = 10
	const val ICON_SPINE_BREAK = 11
	private const val ICON_COUNT = 12

	/**
	 * Every property is a lambda evaluated at read time, so level, cooldown or config changes show
	 * up without rebuilding the list; the key supplier also lets the feed entry switch keys when
	 * ClientWitch.isWitch changes.
	 */
	private class Entry(
		val icon: Int,
		val key: () -> class_304,
		val ability: Int?,
		val unlocked: () -> Boolean,
		val active: () -> Boolean = { false },
		val shown: () -> Boolean = { true },
		val halo: () -> Boolean = { false }
	)

	/**
	 * All three conditions must hold: the level reaches the configured threshold (truncated to
	 * Int), LockOnClient.ready is non-negative, and cooldown slot 6 has run out; the lock-on entry
	 * uses this for its unlocked, active and halo states.
	 */
	private fun lockOnReady(): Boolean =
		ClientVampire.level >= TvdConfig.LOCK_ON_LEVEL.value.toInt()
			&& LockOnClient.ready >= 0
			&& ClientVampire.cooldownLeft(6) <= 0f

	// Slots in display order. The ability number is the cooldown index;
	// null means the entry has no cooldown.
	private val all: List<Entry> = listOf(
		Entry(ICON_FEED, { if (ClientWitch.isWitch) TvdVampiresClient.hereticFeedKey else TvdVampiresClient.feedKey }, null, { true }),
		Entry(ICON_HEART_RIP, { TvdVampiresClient.heartRipKey }, 0,
			{ ClientVampire.level >= VampireStats.HEART_RIP_LEVEL }),
		Entry(ICON_NECK_SNAP, { TvdVampiresClient.neckSnapKey }, 1,
			{ ClientVampire.level >= VampireStats.NECK_SNAP_LEVEL },
			shown = { !ClientPages.second() || !ClientPages.spineBreak() }),
		Entry(ICON_SPINE_BREAK, { TvdVampiresClient.neckSnapKey }, 7, { true },
			shown = { ClientPages.second() && ClientPages.spineBreak() }),
		Entry(ICON_FEED_BLOOD, { TvdVampiresClient.shareBloodKey }, 2,
			{ ClientVampire.level >= VampireStats.FEED_BLOOD_LEVEL },
			active = {
				val p = class_310.method_1551().field_1724
				p != null && Vampirism.hasState(p, 2064)
			}),
		Entry(ICON_COMPEL, { TvdVampiresClient.compelKey }, 3,
			{ ClientVampire.level >= VampireStats.COMPEL_LEVEL },
			active = { CompelMenu.isOpen }),
		Entry(ICON_HEARING, { TvdVampiresClient.hearingKey }, null, { true },
			active = { VampireHearing.isActive(class_310.method_1551()) }),
		Entry(ICON_SPEED, { TvdVampiresClient.speedKey }, null, { true }),
		Entry(ICON_SUPER_JUMP, { TvdVampiresClient.superJumpKey }, 4,
			{ ClientVampire.level >= VampireStats.SUPER_JUMP_LEVEL || ClientVampire.superJump },
			active = { ClientVampire.superJump },
			),
		Entry(ICON_LOCK_ON, { TvdVampiresClient.lockOnKey }, 6,
			{ LockOnClient.isRushing() || lockOnReady() },
			active = { LockOnClient.isRushing() || (ClientPrefs.lockOnGlow && lockOnReady()) },
			shown = { TvdConfig.LOCK_ON.value },
			halo = { ClientPrefs.lockOnGlow && (LockOnClient.isRushing() || lockOnReady()) }),
		Entry(ICON_DECAPITATE, { TvdVampiresClient.decapitateKey }, 5,
			{ ClientVampire.level >= TvdConfig.DECAPITATE_LEVEL.value.toInt() },
			shown = { ClientVampire.original }),
	)

	/**
	 * Recomputed on each access, so callers copy it into a local to keep one count and order
	 * within a call; the shown conditions of the neck snap and spine break entries are exact
	 * complements, so exactly one of those two, both on neckSnapKey, is ever listed.
	 */
	private val entries: List<Entry> get() = all.filter { it.shown() }

	/**
	 * The 16-pixel icon is drawn at an offset of 2 inside this 20-pixel square, leaving a 2-pixel
	 * margin on each side.
	 */
	private const val SLOT = 20
	private const val GAP = 3

	@Environment(EnvType.CLIENT)
	private class Look(
		val slotTop: Int,
		val slotBottom: Int,
		val rim: Int,
		val rimLocked: Int,
		val rimActive: Int,
		val rimGlow: Int,
		val tagTop: Int,
		val tagBottom: Int,
		val tagRim: Int,
		val drop: Int,
		val text: Int,
		val textActive: Int,
		val recovering: Int
	)

	/**
	 * Each Look field is a packed ARGB int passed straight to the fill, gradient and outline
	 * calls.
	 */
	private val BLOOD = Look(
		-1070594032, -1072692732,
		-10876398, -13757416, -5236696,
		-49072,
		-534116334, -536083962,
		-9827818,
		-5238752,
		-1386296, -7964, -3662292
	)

	private val ORIGINAL = Look(
		-803729400, -804977918,
		-7706070, -12964326, -3630528,
		-5984,
		-534768632, -536345341,
		-7706070,
		-6682088,
		-990528, -2856, -1523616
	)

	private val look: Look get() = if (ClientVampire.original) ORIGINAL else BLOOD

	// Key, unlocked state and icon painter for every shown entry except
	// speed, for the ability wheel.
	fun wheel(): List<Triple<class_304, Boolean, (class_332, Int, Int, Float) -> Unit>> {
		// Returns an empty list when the local player is not a vampire or is inside a creature, so
		// the wheel then has nothing to show.
		if (!ClientVampire.localIsVampire() || ClientSpirit.inCreature()) return emptyList()
		return entries
			.filter { it.icon != ICON_SPEED }
			.map { e -> Triple(e.key(), e.unlocked()) { g: class_332, x: Int, y: Int, a: Float -> drawIcon(g, e.icon, x, y, a) } }
	}

	fun request(): HudBars.Request? {
		val c = class_310.method_1551()
		val side = ClientVampire.settings.hudSide
		// A hudSide of 0 turns the bar off, and any null return means HudBars receives no request
		// for bar 0.
		if (side == 0 || !ClientVampire.localIsVampire() || c.field_1690.field_1842) return null
		if (ClientSpirit.inCreature()) return null
		if (ClientWerewolf.localHybrid() && (ClientWerewolf.localInWolfForm() || ClientWerewolf.localTurning())) return null
		val list = entries
		// Widest short key label in font pixels, or 0 when no entry is shown, so HudBars can leave
		// room for the tags.
		val w = list.maxOfOrNull { c.field_1772.method_1727(shortKey(it.key())) } ?: 0
		return HudBars.Request(0, side, list.size, w)
	}

	fun render(graphics: class_332) {
		val c = class_310.method_1551()
		// Uses the same bar id 0 as request(); a null placement means nothing is drawn this frame.
		val p = HudBars.place(0, graphics.method_51421(), graphics.method_51443()) ?: return
		val font = c.field_1772
		val list = entries
		// Milliseconds turned into seconds as a float, driving every sine pulse below.
		val now = class_156.method_658() / 1000f
		val lk = look
		val vamp = ClientVampire.original

		ClientPages.drawTag(graphics, p.minX, p.minY, p.maxY, lk.rimActive)

		if (vamp) {
			// A slow pulse behind the whole row.
			val breathe = 0.5f + 0.5f * sin(now * 1.4f)
			// Four rings, each 2 pixels further out and fainter: ring 1 has alpha 30 scaled by 0.6
			// to 1.0, giving 18 to 30, and ring 4 goes from 11 to 18.
			for (i in 1..4) {
				val a = ((34 - i * 4) * (0.6f + 0.4f * breathe)).roundToInt().coerceAtLeast(0)
				graphics.method_25294(p.minX - 2 - i * 2, p.minY - 2 - i * 2, p.maxX + 2 + i * 2, p.maxY + 2 + i * 2, VampireArt.argb(a, 0x140002))
			}
		}

		list.forEachIndexed { i, e ->
			if (i >= p.xs.size) return@forEachIndexed
			val bx = p.xs[i]
			val by = p.ys[i]
			val lit = e.unlocked()
			val act = e.active()
			// Active entries pulse between 0 and 1; inactive ones stay at 0 and keep a steady rim.
			val glow = if (act) 0.5f + 0.5f * sin(now * 5f) else 0f

			// Pulsing halo around entries that ask for one.
			if (e.halo()) {
				val breathe = 0.5f + 0.5f * sin(now * 4f)
				for (j in 1..4) {
					// For j 1 the alpha runs from 35 to 78 and for j 4 from 11 to 24; g adds up to
					// 2 extra pixels at the peak, since 1.5 rounds to 2.
					val a = ((96 - j * 18) * (0.45f + 0.55f * breathe)).roundToInt().coerceAtLeast(0)
					val g = j + (1.5f * breathe).roundToInt()
					graphics.method_25294(bx - 1 - g, by - 1 - g, bx + SLOT + 1 + g, by + SLOT + 1 + g, VampireArt.argb(a, lk.rimGlow))
				}
			}
			graphics.method_25294(bx - 1, by - 1, bx + SLOT + 1, by + SLOT + 1, -0x30000000)
			graphics.method_25296(bx, by, bx + SLOT, by + SLOT, lk.slotTop, lk.slotBottom)
			// Active wins over unlocked, and unlocked wins over locked.
			val rim = when {
				act -> VampireArt.lerp(lk.rimActive, lk.rimGlow, glow)
				lit -> lk.rim
				else -> lk.rimLocked
			}
			graphics.method_49601(bx - 1, by - 1, SLOT + 2, SLOT + 2, rim)
			// Old glass: catches the light on the inside edge.
			graphics.method_25294(bx, by, bx + SLOT, by + 1, 0x28FFFFFF)
			// Corner pixels sit just outside the one-pixel outline drawn above.
			for ((nx, ny) in listOf(bx - 2 to by - 2, bx + SLOT + 1 to by - 2, bx - 2 to by + SLOT + 1, bx + SLOT + 1 to by + SLOT + 1)) {
				VampireArt.px(graphics, nx, ny, rim)
			}
			if (vamp) {
				graphics.method_49601(bx + 1, by + 1, SLOT - 2, SLOT - 2, VampireArt.argb(80, rim))
				// A bead above the slot.
				VampireArt.px(graphics, bx + SLOT / 2, by - 3, rim)
				VampireArt.px(graphics, bx + SLOT / 2 - 1, by - 2, rim)
				VampireArt.px(graphics, bx + SLOT / 2 + 1, by - 2, rim)
				VampireArt.px(graphics, bx + SLOT / 2, by - 2, lk.drop)
			}
			drawIcon(graphics, e.icon, bx + 2, by + 2, if (lit) 1f else 0.3f)

			// cd stays 0 for entries with no ability index, so their tag shows no cooldown bar.
			var cd = 0f
			e.ability?.let { ix ->
				cd = ClientVampire.cooldownLeft(ix)
				if (cd > 0f) {
					// cd is used as the remaining fraction of the slot height: 0.5 darkens the
					// bottom 10 of 20 pixels.
					val h = (SLOT * cd).roundToInt()
					graphics.method_25294(bx, by + SLOT - h, bx + SLOT, by + SLOT, 0xB0000000u.toInt())
					val secs = ClientVampire.cooldownSeconds(ix)
					// Whole seconds from 1 up, for example 3.6 shows "4"; below that one decimal,
					// so 0.42 shows "0.4".
					val text = if (secs >= 1f) secs.roundToInt().toString() else String.format("%.1f", secs)
					graphics.method_25300(font, text, bx + SLOT / 2, by + 6, if (vamp) 0xFFF0D8A0.toInt() else 0xFFE0C0C4.toInt())
				}
			}

			drawKeyTag(graphics, font, shortKey(e.key()), bx, by, p.tag, lit, act, glow, cd)
		}
	}

	// The key's name on a tag beside its slot, with a cooldown bar
	// along its bottom edge.
	private fun drawKeyTag(graphics: class_332, font: class_327, key: String, bx: Int, by: Int, tag: Int, lit: Boolean, act: Boolean, glow: Float, cd: Float) {
		val keyW = font.method_1727(key)
		val plateW = keyW + 10
		val box = HudBars.tagBox(bx, by, plateW, tag)
		val tx0 = box[0]
		val tx1 = box[1]
		val ty0 = box[2]
		val ty1 = box[3]
		// Tags 0 and 1 are the sideways ones; for tag 0 the near edge is tx0 and dir is -1, so the
		// notch steps out leftward.
		val vert = tag == 0 || tag == 1
		val left = tag == 0
		val near = if (left) tx0 else tx1
		val far = if (left) tx1 else tx0
		val bl = look
		val rim = if (act) VampireArt.lerp(bl.rimActive, bl.rimGlow, glow) else if (lit) bl.tagRim else bl.rimLocked

		graphics.method_51741 {
			graphics.method_25294(tx0 - 1, ty0 - 1, tx1 + 1, ty1 + 1, -1073741824)
			graphics.method_25296(tx0, ty0, tx1, ty1, bl.tagTop, bl.tagBottom)
			graphics.method_49601(tx0 - 1, ty0 - 1, tx1 - tx0 + 2, ty1 - ty0 + 2, rim)
			graphics.method_25294(tx0, ty0, tx1, ty0 + 1, 0x30FFFFFF)
			val dir = if (left) -1 else 1
			// Sideways tags get a two-step notch on their near edge.
			if (vert) for (k in 0..1) graphics.method_25294(near + dir * (k + 1) - (if (left) 1 else 0), ty0 + 2 + k, near + dir * (k + 1) + (if (left) 0 else 1), ty1 - 2 - k, rim)
			val sx = far - dir * 2
			VampireArt.drop(graphics, sx, ty1 + 2, 1, if (lit) bl.drop else -12969442, -2130722616)
			if (cd > 0f) {
				// The bar fills as the cooldown drains: with an inner width of 26 and cd 0.25 it
				// fills 20 pixels.
				val fill = ((tx1 - tx0 - 4) * (1f - cd)).roundToInt()
				graphics.method_25294(tx0 + 2, ty1 - 2, tx1 - 2, ty1 - 1, Int.MIN_VALUE)
				graphics.method_25294(tx0 + 2, ty1 - 2, tx0 + 2 + fill, ty1 - 1, bl.recovering)
			}
		}
		val textX = (tx0 + tx1) / 2 - keyW / 2
		// The text colour is chosen in this order: locked, cooling down, active, normal.
		graphics.method_51433(font, key, textX, ty0 + 2, if (!lit) -9807268 else if (cd > 0f) -5730160 else if (act) bl.textActive else bl.text, true)
	}

	// Shortens a key's display name to at most six characters.
	private fun shortKey(key: class_304): String {
		// For example "Left Shift" becomes "LShift" and "Button 4" becomes "M4"; "Right Control"
		// becomes "RControl" and is then cut to "RContr".
		val s = key.method_16007().string
			.replace("Left ", "L").replace("Right ", "R").replace("Button ", "M").replace(" ", "")
		val base = if (s.length > 6) s.substring(0, 6) else s
		// Shared keys are shown with the speed key in front.
		return if (name.modid.client.WitchKeys.shared(key)) shortKey(TvdVampiresClient.speedKey) + "+" + base else base
	}

	fun drawIcon(graphics: class_332, icon: Int, x: Int, y: Int, alpha: Float = 1f) {
		// Blend and shader colour change only for faded icons, and are reset to opaque white
		// afterwards so later draws are not tinted.
		if (alpha < 1f) {
			RenderSystem.enableBlend()
			RenderSystem.setShaderColor(1f, 1f, 1f, alpha)
		}
		// The icon sheet is a single row of 16x16 icons.
		graphics.method_25290(ICONS, x, y, icon * 16f, 0f, 16, 16, ICON_COUNT * 16, 16)
		if (alpha < 1f) {
			RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
			RenderSystem.disableBlend()
		}
	}
}
