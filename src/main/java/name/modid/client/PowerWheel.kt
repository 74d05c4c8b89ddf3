/*
 * Builds and runs a radial ability picker. Each client tick, tick reads the wheel key. On its down
 * edge it gathers vampire, werewolf and witch slots into a snapshot list and opens the wheel, and
 * on release it runs the hovered slot's action. While the wheel is open, turn adds raw mouse
 * deltas to a virtual cursor clamped near the ring and maps the cursor's angle to a slot index.
 * render draws the ring and cursor from that same state, and the slot list, cursor and hover index
 * stay fixed only from open to release.
 */
package name.modid.client

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.roundToInt
import kotlin.math.sin
import name.modid.client.mixin.KeyMappingAccessor
import name.modid.config.TvdConfig
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.minecraft.class_2561
import net.minecraft.class_304
import net.minecraft.class_310
import net.minecraft.class_332

/**
 * The power wheel: while [TvdVampiresClient.powerWheelKey] is held, a ring of
 * the vampire, werewolf and witch abilities on hand opens at the screen centre.
 * The mouse steers a selection through [turn], and releasing the key uses it.
 */
@Environment(EnvType.CLIENT)
object PowerWheel {
    /** One thing the wheel can use. [usable] greys it out and blocks its use
     *  when false. */
    @Environment(EnvType.CLIENT)
    class Slot(
        val name: class_2561,
        val colour: Int,
        val usable: Boolean,
        val draw: (class_332, Int, Int, Float) -> Unit,
        val use: () -> Unit,
    )

    /**
     * Set only by tick; turn and render do nothing while it is false.
     */
    var open = false
        private set
    /**
     * Snapshot taken when the wheel opens, so slots keep their places while the key is held;
     * cleared on release.
     */
    private var slots: List<Slot> = emptyList()
    /**
     * Virtual cursor offset from the screen centre in pixels, yaw to the right and pitch downward,
     * as render draws it.
     */
    private var yaw = 0.0
    private var pitch = 0.0
    /** Which slot the cursor points at, or -1 while it sits at centre. */
    var hovered = -1
        private set

    /**
     * SLOT is the tile size in pixels; DEAD is the cursor distance inside which nothing is
     * hovered.
     */
    private const val SLOT = 22
    private const val DEAD = 16.0
    private const val VAMPIRE = 0xFFC81E2C.toInt()
    private const val WOLF = 0xFFE8A030.toInt()
    private const val WITCH = 0xFFA060E0.toInt()

    /** A binding's translated name, cut at " / " and " (" and trimmed. */
    private fun named(key: class_304): class_2561 {
        // For example a translated name "Bite (hold)" becomes "Bite".
        val full = class_2561.method_43471(key.method_1431()).string
        return class_2561.method_43470(full.substringBefore(" / ").substringBefore(" (").trim())
    }

    /** Queue one click on a binding, as if its key had been pressed, so the
     *  code polling that binding reacts to it. */
    private fun click(key: class_304) {
        val k = key as KeyMappingAccessor
        // Incrementing rather than setting keeps a click already queued this tick.
        k.setClickCount(k.getClickCount() + 1)
    }

    private fun gather(): List<Slot> {
        val out = ArrayList<Slot>()
        // Vampire entries come first, then werewolf, then witch, and this order fixes each slot's
        // place clockwise from the top.
        for (e in AbilityHud.wheel()) out += Slot(
            named(e.first), VAMPIRE, e.second, e.third, { click(e.first) },
        )
        for (e in WerewolfHud.wheel()) out += Slot(
            named(e.first), WOLF, e.second, e.third,
            { click(e.first) },
        )
        for (b in WitchKeys.bound()) {
            // Witch slots only while the player is a witch with witch abilities on.
            if (!ClientWitch.isWitch || !TvdConfig.WITCH_ABILITIES.value) break
            // Witch slots have no binding to click, so using one calls WitchKeys.fromWheel
            // directly with its ability.
            out += Slot(
                ClientWitch.abilityName(b.ability), WITCH, ClientWitch.abilityUnlocked(b.ability),
                { g, x, y, alpha -> WitchAbilityHud.drawIcon(g, b.ability, x, y, alpha) },
                { WitchKeys.fromWheel(class_310.method_1551(), b.ability) },
            )
        }
        return out
    }

    /** Open on the key down edge, use the hovered slot on its release. */
    fun tick(mc: class_310) {
        val key = TvdVampiresClient.powerWheelKey
        // A keyboard bind that is currently down counts the same whether it came
        // through the vanilla `isDown` flag or the polled binder.
        val down = TvdConfig.POWER_WHEEL.value && mc.field_1724 != null && mc.field_1755 == null &&
            (key.method_1434() || WitchKeys.down(mc, key))

        // Do not fire vanilla use when it shares the wheel's key.
        if (key.method_1434() &&
            KeyBindingHelper.getBoundKeyOf(mc.field_1690.field_1904) == KeyBindingHelper.getBoundKeyOf(key)) {
            // The empty loop consumes every pending click on that binding, so none is left for its
            // usual handler this tick.
            while (mc.field_1690.field_1904.method_1436()) {}
        }
        // Drain the wheel key's own clicks.
        while (key.method_1436()) {}

        // On the rising edge, if gathering finds nothing, open stays false and the next tick with
        // the key still down tries again.
        if (down && !open) {
            slots = gather()
            if (slots.isEmpty()) return
            open = true
            // The cursor restarts at centre, inside the dead zone, so nothing is hovered until the
            // mouse moves.
            yaw = 0.0
            pitch = 0.0
            hovered = -1
        } else if (!down && open) {
            open = false
            // Read the choice before clearing slots; getOrNull turns -1 into null, so releasing at
            // centre uses nothing.
            val chosen = slots.getOrNull(hovered)
            slots = emptyList()
            // A greyed slot, or a screen opened since the wheel appeared, cancels the use.
            if (chosen != null && chosen.usable && mc.field_1755 == null) chosen.use()
        }
    }

    /** Steer the wheel. Returns whether it took the input. */
    @JvmStatic
    fun turn(dx: Double, dy: Double): Boolean {
        if (!open) return false
        // Deltas are scaled so 100 units of mouse motion move the cursor 35 pixels.
        yaw += dx * 0.35
        pitch += dy * 0.35
        val r = hypot(yaw, pitch)
        val max = radius() + 10.0
        // Pulls the cursor back onto the circle of radius max along the same direction: with 4
        // slots max is 50 + 10 = 60, so a cursor at (0, -80) becomes (0, -60).
        if (r > max) { yaw *= max / r; pitch *= max / r }
        hovered = if (r < DEAD || slots.isEmpty()) -1
        else {
            // 0° straight up, growing clockwise.
            val deg = (Math.toDegrees(atan2(yaw, -pitch)) + 360.0) % 360.0
            val step = 360.0 / slots.size
            (((deg + step / 2) % 360.0) / step).toInt().coerceIn(0, slots.size - 1)
        }
        return true
    }

    /**
     * The ring grows 5 pixels per slot within 48 to 96: 2 slots give 48, 6 give 60, and 14 or more
     * give 96.
     */
    private fun radius(): Double = (30.0 + slots.size * 5.0).coerceIn(48.0, 96.0)

    fun render(graphics: class_332) {
        if (!open || slots.isEmpty()) return
        val mc = class_310.method_1551()
        val cx = graphics.method_51421() / 2
        val cy = graphics.method_51443() / 2
        val r = radius()

        // A dark disc behind the wheel, drawn row by row.
        val back = (r + 22).roundToInt()
        // Each row's half width is sqrt(back² − dy²), which fills a circle of radius back, 22
        // pixels beyond the slot centres.
        for (dy in -back..back) {
            val half = kotlin.math.sqrt((back * back - dy * dy).toDouble()).roundToInt()
            graphics.method_25294(cx - half, cy + dy, cx + half, cy + dy + 1, 0x90000000.toInt())
        }

        // Slots around the ring, the first straight up, going clockwise.
        val step = Math.PI * 2 / slots.size
        for ((i, s) in slots.withIndex()) {
            // Angles are measured from up, x using sin and y subtracting cos, so slot 0 sits above
            // centre and indices run clockwise, matching the sectors in turn.
            val a = i * step
            val x0 = (cx + sin(a) * r).roundToInt() - SLOT / 2
            val y0 = (cy - cos(a) * r).roundToInt() - SLOT / 2
            val on = i == hovered
            // A glow when hovered, then a dark tile under the icon.
            if (on) graphics.method_25294(
                x0 - 3, y0 - 3, x0 + SLOT + 3, y0 + SLOT + 3, VampireArt.argb(112, s.colour),
            )
            graphics.method_25294(x0 - 1, y0 - 1, x0 + SLOT + 1, y0 + SLOT + 1, 0xE0000000.toInt())
            graphics.method_25296(x0, y0, x0 + SLOT, y0 + SLOT, 0xC0202028.toInt(), 0xC0080810.toInt())
            graphics.method_49601(
                x0 - 1, y0 - 1, SLOT + 2, SLOT + 2,
                if (on) s.colour else VampireArt.argb(if (s.usable) 192 else 80, s.colour),
            )
            // The icon is inset 3 pixels in its tile and drawn at 30% alpha when the slot is
            // unusable.
            s.draw(graphics, x0 + 3, y0 + 3, if (s.usable) 1f else 0.3f)
        }

        // The cursor dot, and the hovered slot's name at the centre.
        graphics.method_25294(
            cx + yaw.roundToInt() - 1, cy + pitch.roundToInt() - 1,
            cx + yaw.roundToInt() + 2, cy + pitch.roundToInt() + 2, 0xFFFFFFFF.toInt(),
        )
        // The name sits on a backing box 4 pixels wider than the text on each side.
        slots.getOrNull(hovered)?.let { s ->
            val w = mc.field_1772.method_27525(s.name)
            graphics.method_25294(cx - w / 2 - 4, cy - 7, cx + w / 2 + 4, cy + 7, 0xC0000000.toInt())
            graphics.method_27534(mc.field_1772, s.name, cx, cy - 4,
                if (s.usable) s.colour else 0xFF808080.toInt())
        }
    }
}
