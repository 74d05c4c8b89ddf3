/*
 * Runs a timing minigame for the local player while they are a feeding victim. tick runs once per
 * client tick: it starts a round when the bar becomes visible, ages it, drains attack-key presses
 * and scores a click against the sweeping pointer, then sends hits to the server. render draws
 * from the same state (active, age, column, waitUntil, flash), interpolating the pointer with the
 * partial tick. When the bar is hidden, active is cleared, so the next appearance starts a fresh
 * round.
 */
package name.modid.client

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sin
import name.modid.config.TvdConfig
import name.modid.vampire.BloodFeeding
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_1109
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_3417

/**
 * The struggle minigame shown to a feeding victim: a marker sweeps along a bar and the player must
 * click while it is inside the drawn target column. Each hit is sent to the server.
 */
@Environment(EnvType.CLIENT)
object StruggleBar {
    /**
     * All sizes are in pixels, so a pointer fraction times WIDTH can be compared with them
     * directly; WAIT is the cooldown in ticks after a miss.
     */
    private const val WIDTH = 140
    private const val COLUMN = 24
    private const val PERFECT = 6
    private const val WAIT = 10

    private var active = false
    private var age = 0
    private var column = 0.5f
    /**
     * age at which the next click is accepted; flash counts down the ticks that the rim shows
     * flashColour.
     */
    private var waitUntil = 0
    private var flash = 0
    private var flashColour = 0

    private fun shown(client: class_310): Boolean {
        val player = client.field_1724 ?: return false
        // Shown only while the option is on, the local player's id is a victim key in byVictim,
        // and no screen is open.
        return TvdConfig.FEED_STRUGGLE_GAME.value
            && FeedAnimations.byVictim.containsKey(player.method_5628())
            && client.field_1755 == null
    }

    /** Triangle wave 0..1 so the marker bounces across the bar rather than jumping back to the left. */
    private fun pointer(partial: Float): Float {
        // Converts the sweep setting from seconds to ticks per pass. Example: 1.5 gives 30, so at
        // age 45 t is 1.5 and the pointer sits at 0.5, moving back left.
        val sweep = (TvdConfig.FEED_STRUGGLE_SWEEP.value * 20.0).toFloat()
        val t = ((age + partial) / sweep) % 2f
        return if (t < 1f) t else 2f - t
    }

    fun tick(client: class_310) {
        if (!shown(client)) { active = false; return }

        if (!active) {
            active = true
            age = 0
            waitUntil = 0
            // Start the target away from the edges.
            column = 0.25f + Math.random().toFloat() * 0.5f
        }
        age++
        if (flash > 0) flash--

        // Any attack-key presses queued this tick count as one click.
        var clicked = false
        // Each call consumes one queued press, so looping empties the queue and presses made
        // during a cooldown are thrown away rather than firing on a later tick.
        while (client.field_1690.field_1886.method_1436()) clicked = true

        if (!clicked || age < waitUntil) return
        // Set before scoring so that a miss also costs WAIT ticks; a hit overwrites this with a
        // longer wait below.
        waitUntil = age + WAIT

        // Distance in pixels from the pointer to the target centre, scored at the whole tick.
        // Example: pointer 0.6 and column 0.5 give 14, which is over 12, so it is a miss.
        val off = abs(pointer(0f) - column) * WIDTH
        if (off > COLUMN / 2f) {
            flash = 6
            flashColour = 0xFF6A5E62.toInt()
            return
        }

        // A hit inside the narrow centre strip counts as perfect.
        val perfect = off <= PERFECT / 2f
        val buf = PacketByteBufs.create()
        buf.writeBoolean(perfect)
        ClientPlayNetworking.send(BloodFeeding.STRUGGLE_PACKET, buf)
        client.method_1483().method_4873(class_1109.method_4758(class_3417.field_14840, if (perfect) 1.4f else 1.0f))

        flash = 8
        flashColour = if (perfect) 0xFFFFE070.toInt() else 0xFFE0303C.toInt()
        // After a hit the wait is 80% of one pass plus a tick; a 1.5 second sweep gives 24 + 1 =
        // 25 ticks.
        waitUntil = age + (TvdConfig.FEED_STRUGGLE_SWEEP.value * 20.0 * 0.8).toInt() + 1
        // Move the target for the next attempt.
        column = 0.15f + Math.random().toFloat() * 0.7f
    }

    fun render(graphics: class_332, partial: Float) {
        val client = class_310.method_1551()
        if (!active || !shown(client)) return

        // The bar is centred horizontally and sits 28 pixels below the middle of the screen.
        val x = (graphics.method_51421() - WIDTH) / 2
        val y = graphics.method_51443() / 2 + 28
        val theme = VampireUi.BLOOD
        val decor = TvdConfig.FEEDING_DECOR.value

        if (decor) {
            // The panel is at least 164 wide, or wider to fit the label with 8 pixels on each
            // side.
            val w = max(164, client.field_1772.method_27525(class_2561.method_43471("hud.tvd-vampires.struggle")) + 16)
            val left = x + WIDTH / 2 - w / 2
            VampireUi.panel(graphics, left, y - 20, w, 38, theme)
            drips(graphics, left, y + 18, w, partial)
        }

        graphics.method_27534(client.field_1772, class_2561.method_43471("hud.tvd-vampires.struggle"), x + WIDTH / 2, y - 13, theme.text)

        graphics.method_25294(x - 2, y - 2, x + WIDTH + 2, y + 10, if (flash > 0) flashColour else theme.rim)
        if (decor) {
            graphics.method_25296(x - 1, y - 1, x + WIDTH + 1, y + 9, 0xF0220508.toInt(), 0xF0080102.toInt())
        } else {
            graphics.method_25294(x - 1, y - 1, x + WIDTH + 1, y + 9, 0xF0120306.toInt())
        }

        if (decor) {
            for (i in 1 until 10) graphics.method_25294(x + i * WIDTH / 10, y + 6, x + i * WIDTH / 10 + 1, y + 8, 0x50E0303C)
            gem(graphics, x - 4, y + 4, theme)
            gem(graphics, x + WIDTH + 4, y + 4, theme)
        }

        // Uses the same test that tick uses to accept a click, so the target dims exactly while
        // clicks are ignored.
        val ready = age >= waitUntil
        val c = (x + column * WIDTH).toInt()
        graphics.method_25294(c - COLUMN / 2, y, c + COLUMN / 2, y + 8, if (ready) 0xC0D8202E.toInt() else 0x60D8202E)
        if (decor && ready) {
            // Pulse the centre while a click is accepted.
            val beat = 0.5f + 0.5f * sin((age + partial) * 0.5f)
            // beat runs from 0 to 1, so the alpha runs from 0x30 to 0x80.
            val a = (0x30 + beat * 0x50).toInt() shl 24
            graphics.method_25294(c - PERFECT / 2 - 2, y - 1, c + PERFECT / 2 + 2, y + 9, a or 0xFFE070)
        }
        graphics.method_25294(c - PERFECT / 2, y, c + PERFECT / 2, y + 8, if (ready) 0xFFFFE070.toInt() else 0x80FFE070.toInt())

        // Drawn with the partial tick for smooth motion, while tick scores the click at
        // pointer(0f).
        val p = (x + pointer(partial) * WIDTH).toInt()
        graphics.method_25294(p - 1, y - 3, p + 1, y + 11, 0xFFFFFFFF.toInt())
        if (decor) {
            graphics.method_25294(p - 2, y - 4, p + 2, y - 3, 0xFFFFFFFF.toInt())
            graphics.method_25294(p - 2, y + 11, p + 2, y + 12, 0xFFFFFFFF.toInt())
            graphics.method_25294(p, y + 12, p + 1, y + 14, 0xFFE8E0E0.toInt())
        }
    }

    private fun gem(graphics: class_332, cx: Int, cy: Int, theme: VampireUi.Theme) {
        graphics.method_25294(cx - 1, cy - 3, cx + 2, cy + 4, 0xFF000000.toInt())
        graphics.method_25294(cx - 3, cy - 1, cx + 4, cy + 2, 0xFF000000.toInt())
        graphics.method_25294(cx, cy - 2, cx + 1, cy + 3, theme.accent)
        graphics.method_25294(cx - 2, cy, cx + 3, cy + 1, theme.accent)
        graphics.method_25294(cx, cy, cx + 1, cy + 1, 0xFFFFC0C0.toInt())
    }

    /** Four drips falling out of the bottom edge. Each has its own rate and phase so they never march in step. */
    private fun drips(graphics: class_332, left: Int, top: Int, width: Int, partial: Float) {
        val fs = floatArrayOf(0.12f, 0.31f, 0.58f, 0.83f)
        for (i in fs.indices) {
            val at = fs[i]
            val dx = left + (width * at).toInt()
            // Each drip has a period of 38 + 9i ticks and is offset by 0.37i of a cycle, so the
            // four never line up.
            val cycle = ((age + partial) / (38f + i * 9f) + i * 0.37f) % 1f
            // The stem grows over the first 62.5% of a cycle (1 / 1.6), up to 5 pixels long.
            val grow = (cycle * 1.6f).coerceAtMost(1f)
            val len = 1 + (grow * 4).toInt()
            graphics.method_25294(dx, top, dx + 2, top + len, 0xFFA0101C.toInt())
            if (cycle > 0.62f) {
                val fall = ((cycle - 0.62f) / 0.38f * 18f).toInt()
                // After 0.62 of a cycle a droplet falls up to 18 pixels while fading out. Example:
                // at cycle 0.81 it is halfway, so it falls 9 pixels with alpha 127.
                val alpha = ((1f - (cycle - 0.62f) / 0.38f) * 255).toInt().coerceIn(0, 255) shl 24
                graphics.method_25294(dx, top + len + fall, dx + 2, top + len + fall + 2, alpha or 0x00C0141E)
            }
        }
    }
}
