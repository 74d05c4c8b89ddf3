/*
 * Draws the witch menu page: drifting background specks, a player-stats column, a list of ready
 * spells and a small diamond gem. Every drawing method offsets from the shared `left` and `top`
 * origin, so those fields must hold the page corner before any of them run. All values come from
 * `ClientWitch`, `Spells` and `TvdConfig`, and are read fresh on each draw call. Text is
 * right-aligned by subtracting the font width of the string from a right edge.
 */
package name.modid.client

import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn
import name.modid.config.TvdConfig
import name.modid.witch.Spells
import name.modid.witch.WitchTrait
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_490

@Environment(EnvType.CLIENT)
class WitchScreen : VampireMenuScreen() {

    /**
     * Page origin used by every draw call; it stays 0 until assigned.
     */
    private var left = 0
    private var top = 0

    private val theme: VampireUi.Theme

    // slowly drifting, twinkling specks behind the page
    private fun stars(graphics: class_332) {
        // Uses the clock in seconds, so the specks move and twinkle with real time, not with frame
        // count.
        val time = class_156.method_658() / 1000.0
        for (i in 0 until 40) {
            // Each speck drifts right at 2, 3 or 4 px per second (picked by i % 3) and wraps
            // within a 288 px band. For example, i = 1 at time 10 gives floorMod(7919 + 30, 288) =
            // 174.
            val sx = left + 6 + Math.floorMod(i * 7919 + (time * (2 + i % 3)).toInt(), 288)
            // The vertical position depends only on i, so each speck keeps its row as it drifts.
            val sy = top + 26 + Math.floorMod(i * 104729, 188)
            // The twinkle stays in 0..1, so alpha runs from 30 to 110. The phase offset `+ i`
            // keeps the specks out of step with each other.
            val twinkle = (0.5 + 0.5 * sin(time * (1.2 + (i % 5) * 0.3) + i)).toFloat()
            graphics.method_25294(sx, sy, sx + 1, sy + 1, VampireArt.argb((30 + 80 * twinkle).roundToInt(), 0xD8C0FF))
        }
    }

    /** A stats row: a dim label, a bright value. */
    private fun line(graphics: class_332, label: class_2561, value: class_2561, x: Int, y: Int, w: Int) {
        graphics.method_51439(field_22793, label, x, y, 0xFFB8A8D0.toInt(), false)
        // The value is right-aligned so that it ends at x + w, whatever its width.
        graphics.method_51439(field_22793, value, x + w - field_22793.method_27525(value), y, theme.text, false)
    }

    private fun small(graphics: class_332, text: class_2561, x: Int, y: Int, colour: Int) {
        val pose = graphics.method_51448()
        // The push must pair with the pop below, or the 0.75 scale and the translation would carry
        // into later drawing.
        pose.method_22903()
        // Translates first and then draws at 0,0, so that x and y are not scaled down with the
        // text.
        pose.method_46416(x.toFloat(), y.toFloat(), 0f)
        pose.method_22905(0.75f, 0.75f, 1f)
        graphics.method_51439(field_22793, text, 0, 0, colour, false)
        pose.method_22909()
    }

    private fun overview(graphics: class_332, mouseX: Int, mouseY: Int) {
        // Draws nothing when there is no local player.
        val player = class_310.method_1551().field_1724 ?: return

        // The model is anchored at (left + 64, top + 160) with size 52. The two offsets are
        // measured from (left + 64, top + 80) to the mouse, so the model follows the cursor.
        class_490.method_2486(
            graphics, left + 64, top + 160, 52, left + 64 - mouseX, top + 80 - mouseY, player,
        )

        val x = left + 128
        val w = 154

        var y = top + 34
        graphics.method_51439(field_22793, class_2561.method_43469("screen.tvd-vampires.witch.level", ClientWitch.level), x, y, theme.rimHover, true)
        if (ClientWitch.trait != WitchTrait.NONE) {
            // a siphoner seen by a vampire is shown as a heretic
            val born: class_2561 = if (ClientVampire.localIsVampire() && ClientWitch.trait.has(WitchTrait.SIPHONER)) {
                class_2561.method_43471("screen.tvd-vampires.witch.heretic")
            } else {
                ClientWitch.trait.styledName
            }
            graphics.method_51439(field_22793, born, x + w - field_22793.method_27525(born), y, 0xFF000000.toInt() or ClientWitch.trait.colour, true)
        }
        y += 12

        val next = Spells.xpToNext(ClientWitch.level)
        // At max level the bar is always full. Otherwise the bar shows progress clamped to 0..1,
        // so 30 xp of 120 gives 0.25 and a fill width of round(154 × 0.25) = 39.
        val share = if (ClientWitch.level >= Spells.maxLevel) 1f else (ClientWitch.xp / next).coerceIn(0f, 1f)
        // Draws a black border one pixel wider than the 4 px track on each side.
        graphics.method_25294(x - 1, y - 1, x + w + 1, y + 5, 0xFF000000.toInt())
        graphics.method_25294(x, y, x + w, y + 4, 0xFF1A0E26.toInt())
        graphics.method_25296(x, y, x + (w * share).roundToInt(), y + 4, 0xFFD8B0FF.toInt(), 0xFF7A40C0.toInt())
        y += 8

        val toNext = if (ClientWitch.level >= Spells.maxLevel) {
            class_2561.method_43471("screen.tvd-vampires.witch.max_level")
        } else {
            class_2561.method_43469("screen.tvd-vampires.witch.to_next", ClientWitch.xp.toInt(), next)
        }
        graphics.method_51439(field_22793, toNext, x, y, 0xFF9A88B8.toInt(), false)
        y += 16

        // The aging bonus is days lived times health per day, capped at the configured maximum.
        // For example, 48000 ticks at 0.5 per day adds 1.0.
        val health = Spells.healthBonus(ClientWitch.level) + (
            if (TvdConfig.WITCH_AGING.value) {
                (ClientWitch.ageTicks / 24_000.0 * TvdConfig.WITCH_AGE_HEALTH_PER_DAY.value)
                    .coerceAtMost(TvdConfig.WITCH_AGE_HEALTH_MAX.value.toDouble())
            } else 0.0
            )
        line(
            graphics, class_2561.method_43471("screen.tvd-vampires.witch.stat.health"),
            class_2561.method_43470("+%.2f".format(health / 2)), x, y, w,
        ) ; y += 11
        line(
            graphics, class_2561.method_43471("screen.tvd-vampires.witch.stat.magic"),
            class_2561.method_43470("${ClientWitch.magicNow().toInt()} / ${ClientWitch.maxMagic.toInt()}"), x, y, w,
        ) ; y += 11
        line(
            graphics, class_2561.method_43471("screen.tvd-vampires.witch.stat.regen"),
            class_2561.method_43470("%.1f".format(ClientWitch.regen)), x, y, w,
        ) ; y += 11
        line(
            graphics, class_2561.method_43471("screen.tvd-vampires.witch.stat.power"),
            class_2561.method_43470("x%.2f".format(ClientWitch.power)), x, y, w,
        ) ; y += 11
        line(
            graphics, class_2561.method_43471("screen.tvd-vampires.witch.stat.pages"),
            class_2561.method_43470("${ClientWitch.pagesOpen()} / 8"), x, y, w,
        ) ; y += 11

        line(
            graphics, class_2561.method_43471("screen.tvd-vampires.witch.stat.known"),
            class_2561.method_43470("${ClientWitch.knownCount()} / ${Spells.ALL.size}"), x, y, w,
        ) ; y += 11
        line(
            graphics, class_2561.method_43471("screen.tvd-vampires.witch.stat.cast"),
            class_2561.method_43470(ClientWitch.spellsCast.toString()), x, y, w,
        ) ; y += 11
        line(
            graphics, class_2561.method_43471("screen.tvd-vampires.witch.stat.slain"),
            class_2561.method_43470(ClientWitch.witchesSlain.toString()), x, y, w,
        ) ; y += 11
        if (TvdConfig.WITCH_AGING.value) {
            line(
                graphics, class_2561.method_43471("screen.tvd-vampires.witch.age"),
                class_2561.method_43469("screen.tvd-vampires.witch.age.days", ClientWitch.ageTicks / 24_000L),
                x, y, w,
            )
            y += 11
        }
        // The bones row appears only while the count is below 206.
        if (ClientWitch.bones < 206) {
            graphics.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.witch.bones"), x, y, 0xFFE07080.toInt(), false)
            val b = class_2561.method_43470("${ClientWitch.bones} / 206")
            graphics.method_51439(field_22793, b, x + w - field_22793.method_27525(b), y, 0xFFE07080.toInt(), false)
            y += 11
        }

        y += 5
        // Counts only spells of exactly the next level that are not forbidden and whose school is
        // not closed.
        val coming = Spells.ALL.count { it.level == ClientWitch.level + 1 && !it.forbidden && ClientWitch.closedSchool(it) == null }
        // The next-spells hint is hidden from level 20 upward, though `coming` is still computed.
        if (ClientWitch.level < 20) {
            for (l in field_22793.method_1728(
                class_2561.method_43469("screen.tvd-vampires.witch.next_spells", coming, ClientWitch.level + 1), w,
            )) {
                graphics.method_51430(field_22793, l, x, y, 0xFF8A7AA0.toInt(), false); y += 10
            }
        }

        if (!ClientWitch.hasGrimoire) {
            val warn = field_22793.method_1728(class_2561.method_43471("screen.tvd-vampires.witch.no_grimoire"), 110)
            // Anchors the warning to its bottom edge, so three wrapped lines start at top + 240 −
            // 50 − 30 = top + 160.
            var wy = top + 240 - 50 - warn.size * 10
            for (l in warn) {
                graphics.method_51430(field_22793, l, left + 14, wy, 0xFFE07080.toInt(), false); wy += 10
            }
        }
    }

    private fun spells(graphics: class_332) {
        val x = left + 18

        // With no ready spells, only the wrapped notice is drawn and the method returns early.
        if (ClientWitch.ready.isEmpty()) {
            var y = top + 50
            for (l in field_22793.method_1728(class_2561.method_43471("screen.tvd-vampires.witch.none_ready"), 260)) {
                graphics.method_51430(field_22793, l, x, y, 0xFF9A88B8.toInt(), false); y += 10
            }
            return
        }

        graphics.method_51439(
            field_22793,
            class_2561.method_43469("screen.tvd-vampires.witch.ready_heading", ClientWitch.ready.size, 9),
            x, top + 32, 0xFF9A88B8.toInt(), false,
        )
        val magic = class_2561.method_43471("screen.tvd-vampires.witch.magic_heading")
        graphics.method_51439(field_22793, magic, left + 300 - 124 - field_22793.method_27525(magic), top + 32, 0xFF9AD0FF.toInt(), false)

        ClientWitch.ready.forEachIndexed { i, id ->
            val spell = Spells.ALL.getOrNull(id) ?: return@forEachIndexed
            val y = top + 46 + i * 18
            val chosen = i == ClientWitch.selected

            // the selected spell is highlighted
            if (chosen) graphics.method_25294(x - 4, y - 2, left + 300 - 122, y + 14, 0x405A2AA0)

            graphics.method_25294(x, y + 4, x + 5, y + 9, VampireArt.argb(255, spell.kind.colour))

            // Names are fitted to 112 px so that they cannot run into the status column.
            graphics.method_51433(field_22793, VampireUi.fit(field_22793, class_2561.method_43471(spell.nameKey).string, 112), x + 9, y + 3, if (chosen) 0xFFFFFFFF.toInt() else theme.text, false)

            val cd = ClientWitch.cooldownLeft(spell)
            // While a cooldown is running, the status shows seconds at 20 ticks each, so 30 gives
            // "1.5s". Otherwise it shows the magic cost.
            val status = if (cd > 0) "%.1fs".format(cd / 20f) else ClientWitch.cost(spell).toString()
            graphics.method_51433(
                field_22793, status, left + 300 - 124 - field_22793.method_1727(status),
                y + 3, if (cd > 0) 0xFF8A7AA0.toInt() else 0xFF9AD0FF.toInt(), false,
            )
        }
    }

    private fun gem(graphics: class_332, cx: Int, cy: Int, colour: Int, lit: Float = 1f) {
        // `lit` scales opacity, so 0.5 gives alpha 128.
        val a = (255 * lit).roundToInt()
        for (r in 0 until 4) {
            // Row widths shrink from 7 to 1 pixel as r grows. This gives the upper half in the
            // base colour and a mirrored lower half blended 35% toward black.
            val half = 3 - r
            graphics.method_25294(cx - half, cy - r, cx + half + 1, cy - r + 1, VampireArt.argb(a, colour))
            graphics.method_25294(cx - half, cy + r, cx + half + 1, cy + r + 1, VampireArt.argb(a, VampireArt.lerp(0xFF000000.toInt() or colour, 0xFF000000.toInt(), 0.35f)))
        }
        // Adds a single white glint pixel up and to the left of the centre.
        graphics.method_25294(cx - 1, cy - 2, cx, cy - 1, VampireArt.argb(a, 0xFFFFFF))
    }
}
