/*
 * Draws the witch's corner HUD panel and eases its magic bar. `tick` moves the eased fraction
 * `shown` a step toward the real magic each tick, and `render` reads it each frame, so the bar
 * glides between values. `render` works out the corner from `ClientWitch.hud` and grows the panel
 * by one row per ready spell while the list is shown. It then draws fixed-offset sections down the
 * plate. `chatLift` repeats render's visibility checks, so the chat is only lifted while the panel
 * is really drawn in the bottom-left. `pentacle` is shared with the boss bar.
 */
package name.modid.client

import name.modid.witch.Spells
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_408
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * The witch's HUD panel: level, the magic bar with its readout, the selected
 * spell with its cost and cooldown, power and open pages, and — while the
 * speed key is held — the list of ready spells.
 */
@Environment(EnvType.CLIENT)
object WitchHud {

    /**
     * Panel width; the bar, the right-aligned text and the list columns are all measured from it.
     */
    private const val WIDTH = 128
    private const val MARGIN = 4
    private const val BASE_HEIGHT = 46
    private const val CHAT_BOTTOM = 40

    /**
     * How far the chat is lifted, in GUI pixels, while the panel sits in the
     * bottom-left corner.
     */
    @JvmStatic
    fun chatLift(): Int {
        val client = class_310.method_1551()
        // The same conditions that hide the panel in `render`, plus any layout other than
        // bottom-left, give no lift.
        if (!ClientWitch.isWitch || ClientWitch.hud != 0 || client.field_1690.field_1842 || client.field_1724 == null || client.field_1724?.let { ClientSpirit.hidesHud(it) } == true || noMagicHere()) return 0
        return 12
    }

    /** Eased, so a drained or charged bar glides rather than snaps. */
    private var shown = -1f

    /** The scale of the small labels. */
    private const val SMALL = 0.75f

    /** Ease the magic bar toward the real fraction. */
    fun tick() {
        if (!ClientWitch.isWitch) return
        // The fraction is unclamped here; `render` clamps it when sizing the fill.
        val target = ClientWitch.magicNow() / ClientWitch.maxMagic
        // A negative value marks "never set", so the first tick snaps to the target. After that
        // each tick closes a quarter of the gap: from 0.8 toward 0.4 it goes 0.7, then 0.625.
        shown = if (shown < 0f) target else shown + (target - shown) * 0.25f
    }

    fun render(graphics: class_332) {
        val client = class_310.method_1551()
        // Layout 4 hides the panel; the HUD-hidden option, a missing player, a spirit that hides
        // the HUD and a host without witch keys do too.
        if (!ClientWitch.isWitch || ClientWitch.hud == 4 || client.field_1690.field_1842 || client.field_1724 == null || client.field_1724?.let { ClientSpirit.hidesHud(it) } == true || noMagicHere()) return
        // In the bottom-left layout the panel is hidden while the chat screen is open.
        if (ClientWitch.hud == 0 && client.field_1755 is class_408) return
        val renderer = client.field_1772
        // The list needs the key held with no screen open, and more than one ready spell, since a
        // single spell has nothing to choose between.
        val showList = TvdVampiresClient.speedKey.method_1434() && client.field_1755 == null && ClientWitch.ready.size > 1
        val listRows = if (showList) ClientWitch.ready.size else 0
        // Each list row adds 10px; three ready spells make the panel 46 + 30 = 76 tall.
        val height = BASE_HEIGHT + listRows * 10

        val gw = graphics.method_51421()
        val gh = graphics.method_51443()
        // hud 0 = bottom-left, 1 = bottom-right, 2 = top-left, 3 = top-right.
        val left = ClientWitch.hud == 0 || ClientWitch.hud == 2
        val bottom = ClientWitch.hud == 0 || ClientWitch.hud == 1
        val x = if (left) MARGIN else gw - WIDTH - MARGIN
        // Bottom layouts anchor the bottom edge, so a taller panel grows upward.
        val y = if (bottom) gh - height - MARGIN else MARGIN
        val t = class_156.method_658() / 1000.0

        // The plate.
        graphics.method_25294(x, y, x + WIDTH, y + height, 0xB0100818.toInt())
        graphics.method_25296(x + 1, y + 1, x + WIDTH - 1, y + 14, 0x603A1E5A, 0)
        graphics.method_49601(x, y, WIDTH, height, 0xFF5A3A8A.toInt())
        graphics.method_25294(x + 1, y + 1, x + WIDTH - 1, y + 2, 0x30FFFFFF)

        // --- Level, and the second-life mark if it is left. ----------
        pentacle(graphics, x + 8, y + 8, 5.0, t)
        graphics.method_51439(renderer, class_2561.method_43469("hud.tvd-vampires.witch.level", ClientWitch.level), x + 16, y + 4, 0xFFE8D8FF.toInt(), true)
        if (ClientWitch.secondLife()) graphics.method_51433(renderer, "✦", x + WIDTH - 10, y + 4, 0xFFFFE0A0.toInt(), true)

        // --- Magic: the bar, the readout, the channel ------------------
        val bx = x + 4
        val by = y + 16
        val bw = WIDTH - 8
        val fill = (bw * shown.coerceIn(0f, 1f)).roundToInt()
        graphics.method_25294(bx - 1, by - 1, bx + bw + 1, by + 7, 0xFF000000.toInt())
        graphics.method_25294(bx, by, bx + bw, by + 6, 0xFF1A0E26.toInt())
        val channel = ClientWitch.channeling()
        if (fill > 0) {
            graphics.method_25296(bx, by, bx + fill, by + 6,
                if (channel) 0xFFE0B8FF.toInt() else 0xFFB070FF.toInt(),
                if (channel) 0xFF8040E0.toInt() else 0xFF5A2AA0.toInt())
            // The sheen runs from 10px before the bar to 10px past it, about once every 1.7
            // seconds, and is clipped to the fill.
            val sheen = ((t * 0.6) % 1.0 * (bw + 20)).toInt() - 10
            for (sx in -3..3) {
                val px = bx + sheen + sx
                if (px in bx until bx + fill) graphics.method_25294(px, by, px + 1, by + 6, VampireArt.argb(70 - kotlin.math.abs(sx) * 18, 0xFFFFFF))
            }
            graphics.method_25294(bx, by, bx + fill, by + 1, 0x50FFFFFF)
        }
        // The numbers, small, under the right end of the bar.
        val readout = "${ClientWitch.magicNow().toInt()} / ${ClientWitch.maxMagic.toInt()}"
        // The text is drawn at 0.75 scale, so its width is scaled the same way to right-align it
        // under the bar's end.
        small(graphics, readout, bx + bw - (renderer.method_1727(readout) * 0.75f).roundToInt() - 1, by + 8, 0xFFC8B0E8.toInt())
        small(graphics, class_2561.method_43471("hud.tvd-vampires.witch.magic").string, bx, by + 8, 0xFF9A88B8.toInt())

        // --- The selected spell, with its cost and clock --------------
        val spell = ClientWitch.selectedSpell()
        val sy = y + 31
        if (spell == null) {
            graphics.method_51439(renderer, class_2561.method_43471("hud.tvd-vampires.witch.no_spell"), x + 4, sy, 0xFF8A7AA0.toInt(), true)
        } else {
            val cd = ClientWitch.cooldownLeft(spell)
            val name = class_2561.method_43471(spell.nameKey)
            val afford = ClientWitch.magicNow() >= ClientWitch.cost(spell)
            // Cooldown is checked first, so a spell both cooling down and unaffordable shows the
            // cooldown grey.
            val nameColor = when {
                cd > 0 -> 0xFF8A7AA0.toInt()
                !afford -> 0xFFC07080.toInt()
                else -> 0xFFF4ECFF.toInt()
            }
            graphics.method_25294(x + 4, sy + 2, x + 8, sy + 6, VampireArt.argb(255, spell.kind.colour))
            graphics.method_51433(renderer, VampireUi.fit(renderer, name.string, WIDTH - 50), x + 11, sy, nameColor, true)
            // The cooldown is in ticks and shown in seconds at 20 per second, so 30 ticks read
            // "1.5s". Otherwise the cost is shown.
            val tail = if (cd > 0) "%.1fs".format(cd / 20f) else "${ClientWitch.cost(spell)}"
            graphics.method_51433(renderer, tail, x + WIDTH - 4 - renderer.method_1727(tail), sy,
                if (cd > 0) 0xFFB0A0C8.toInt() else 0xFF9AD0FF.toInt(), true)
            // The cooldown bar, under the name — fills as the cooldown runs out.
            if (cd > 0) {
                // frac is the share of the cooldown left, so the bar length bw·(1−frac) grows as
                // it runs out. A cooldown total of zero is raised to 1 to avoid dividing by zero.
                val frac = (cd.toFloat() / ClientWitch.cooldownTicks(spell).coerceAtLeast(1)).coerceIn(0f, 1f)
                graphics.method_25294(x + 4, sy + 10, x + 4 + (bw * (1f - frac)).roundToInt(), sy + 11, 0xFF8A5AD8.toInt())
            }
        }

        // --- Power and pages -------------------------------------------
        val power = String.format("%.2f", ClientWitch.power)
        val powerLine = class_2561.method_43469("hud.tvd-vampires.witch.power", power).string
        // Subtracting the list rows again keeps this line at y+40, just above the list, whatever
        // the panel's height.
        small(graphics, powerLine, x + 4, y + height - listRows * 10 - 6, 0xFF9A88B8.toInt())
        val pages = class_2561.method_43469("hud.tvd-vampires.witch.pages", ClientWitch.pagesOpen(), 8).string
        small(graphics, pages, x + WIDTH - 4 - (renderer.method_1727(pages) * 0.75f).roundToInt(), y + height - listRows * 10 - 6,
            if (ClientWitch.pagesOpen() > 0) 0xFFD890FF.toInt() else 0xFF9A88B8.toInt())

        // --- The spell list, while the speed key is held --------------
        if (showList) {
            // `ready` holds indices into `Spells.ALL`. An index outside it skips its row but still
            // takes up a slot, leaving a blank line.
            ClientWitch.ready.forEachIndexed { i, idx ->
                val s = Spells.ALL.getOrNull(idx) ?: return@forEachIndexed
                val ry = y + BASE_HEIGHT + i * 10
                // `selected` is compared to the row's position in `ready`, not to the spell index.
                val chosen = i == ClientWitch.selected
                if (chosen) graphics.method_25294(x + 2, ry - 1, x + WIDTH - 2, ry + 9, 0x605A2AA0)
                graphics.method_25294(x + 5, ry + 2, x + 8, ry + 5, VampireArt.argb(255, s.kind.colour))
                graphics.method_51433(renderer, VampireUi.fit(renderer, class_2561.method_43471(s.nameKey).string, 88),
                    x + 11, ry, if (chosen) -1 else 0xFFB8A8D0.toInt(), false)
                val cd = ClientWitch.cooldownLeft(s)
                if (cd > 0) graphics.method_51433(renderer, "%.0fs".format(cd / 20f), x + WIDTH - 22, ry, 0xFF8A7AA0.toInt(), false)
            }
        }
    }

    /** Draws [text] at the small-label scale. */
    private fun small(graphics: class_332, text: String, x: Int, y: Int, colour: Int) {
        val m = graphics.method_51448()
        // The matrix is pushed, moved to (x, y) and scaled, so the text is drawn at the origin.
        // The pop below must pair with this push.
        m.method_22903(); m.method_46416(x.toFloat(), y.toFloat(), 0f); m.method_22905(SMALL, SMALL, 1f)
        graphics.method_51433(class_310.method_1551().field_1772, text, 0, 0, colour, true)
        m.method_22909()
    }

    /** A pulsing pentacle: five crossed chords inside a dotted ring. */
    fun pentacle(graphics: class_332, cx: Int, cy: Int, r: Double, t: Double) {
        // This pulse runs at 2.2 rad/s and spans 0.2 to 1.0, blending the ink from deep violet
        // toward near-white.
        val glow = (0.6 + 0.4 * sin(t * 2.2)).toFloat()
        val ink = VampireArt.lerp(0xFF8A4AE0.toInt(), 0xFFF0E0FF.toInt(), glow)
        // Five vertices of a regular pentagon, point-up.
        val pts = List(5) { i ->
            val a = -PI / 2 + i * 2 * PI / 5
            (cx + r * 0.95 * cos(a)).roundToInt() to (cy + r * 0.95 * sin(a)).roundToInt()
        }
        // The star: connect each point to the one two steps away.
        for (i in 0 until 5) {
            val (ax, ay) = pts[i]
            // Joining each vertex to the one two steps on traces the five-pointed star instead of
            // the pentagon's outline.
            val (bx, by) = pts[(i + 2) % 5]
            VampireArt.line(graphics, ax, ay, bx, by, ink)
        }
        // A dotted ring around it.
        for (i in 0 until 24) {
            val a = i * 2 * PI / 24
            // The dots sit at 1.15·r, outside the star's 0.95·r vertices; at r=4.5 the ring's
            // radius is about 5.2px.
            val px = (cx + r * 1.15 * cos(a)).roundToInt()
            val py = (cy + r * 1.15 * sin(a)).roundToInt()
            graphics.method_25294(px, py, px + 1, py + 1, VampireArt.argb((0xA0 * glow).roundToInt(), 0xB070FF))
        }
    }

    /** True while steering a host whose keys give no witch magic. */
    private fun noMagicHere() =
        ClientSpirit.steering && ClientSpirit.hostId >= 0 && !ClientSpirit.hostWitchKeys
}
