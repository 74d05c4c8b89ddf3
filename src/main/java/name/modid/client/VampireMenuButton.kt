/*
 * Draws an animated button that opens the vampire menu, replacing the default look with layered,
 * time-driven art. Each frame takes a time t from a clock and follows one of two paths. The
 * upgraded path runs only for an original button while ClientVampire reports upgraded; every other
 * button uses the normal path. Both paths paint from back to front: halo, rear bats, the button
 * body and icon, blood trails, then the front bats, which must stay last so they land over the
 * icon. MenuButtonArt.plays switches each optional effect on or off by a numbered slot and the
 * hover state.
 */
package name.modid.client

import kotlin.math.exp
import kotlin.math.roundToInt

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_4185

/**
 * The button that opens the vampire menu. Rendered in a 20×18 slot with a
 * heartbeat glow, bats and blood trails. The [original] button takes on a
 * darker, upgraded look once the player is upgraded.
 */
@Environment(EnvType.CLIENT)
class VampireMenuButton(
    x: Int,
    y: Int,
    /**
     * Only when true does the upgraded look apply.
     */
    private val original: Boolean = false,
    onPress: class_4185.class_4241
) : class_4185(x, y, WIDTH, HEIGHT, class_2561.method_43471("gui.tvd-vampires.open_menu"), onPress, class_4185.field_40754) {

    override fun method_48579(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        val hovered = this.field_22762
        // Every animation phase below is a fraction of this one t, so all the effects in a frame
        // stay in step.
        val t = class_156.method_658() / 1000.0
        val x0 = this.method_46426()
        val y0 = this.method_46427()
        val x1 = this.method_46426() + this.field_22758
        val y1 = this.method_46427() + this.field_22759
        val cx = x0 + this.field_22758 / 2
        val cy = y0 + this.field_22759 / 2
        // A button that isn't original never takes the upgraded path, even when
        // ClientVampire.upgraded is true.
        val upgraded = original && ClientVampire.upgraded

        if (upgraded) {
            // Upgraded button: a faster double pulse, rising dust, spikes,
            // glowing cracks and eyes.
            val b = (t * 1.6 % 1.0).toFloat()
            // b repeats every 1/1.6 = 0.625 s, and the two Gaussian bumps peak at b = 0.06 and b =
            // 0.24; the factor 18 keeps each bump narrow.
            val first = (b - 0.06f) * 18f
            val second = (b - 0.24f) * 18f
            // At b = 0.06, first is 0 and second is -3.24, so pump is about 1. At b = 0.24, pump
            // is about 0.8. The cap keeps the sum at 1 or below where the bumps overlap.
            val pump = (exp(-(first * first)) + 0.8f * exp(-(second * second))).coerceAtMost(1f)
            val life = if (hovered) 1.0f else 0.7f
            for (i in 6 downTo 1) {
                // Inner rings are the most opaque. With pump = 1 and the button hovered, i = 6
                // gives round(106 × 1/7) = 15 and i = 1 gives round(106 × 6/7) = 91.
                val a = ((34 + 72 * pump) * life * (1f - i / 7f)).roundToInt()
                // At pump = 1 the outermost ring spreads 6 + 3 = 9 pixels; rings 4–6 use the dark
                // colour and rings 1–3 the red one.
                val grow = i + (pump * 3).roundToInt()
                MenuButtonArt.roundedRect(graphics, x0 - grow, y0 - grow, x1 + grow, y1 + grow,
                    VampireArt.argb(a, if (i > 3) 0x200004 else 0x900010))
            }

            // dust drifting up
            for (i in 0 until 6) {
                // Each mote's offset of i × 0.17 staggers the motes, so they don't rise together;
                // a full rise lasts 1/0.45 ≈ 2.2 s.
                val rise = ((t * 0.45 + i * 0.17) % 1.0).toFloat()
                // (i × 5) % 17 spreads the six motes at 0, 5, 10, 15, 3 and 8 pixels from cx − 8.
                // The sine adds a sway of up to 2 pixels.
                val px = (cx - 8 + (i * 5) % 17) + (kotlin.math.sin(t * 2.0 + i) * 2.0).roundToInt()
                // A mote climbs up to 12 pixels above the top edge, and its alpha fades to 0 as
                // rise reaches 1.
                val py = y0 - 2 - (rise * 12).roundToInt()
                graphics.method_25294(px, py, px + 2, py + 2, VampireArt.argb(((1f - rise) * 150 * life).roundToInt(), 0x0A0204))
            }

            // The upgraded bats use a clock 1.4× faster and five bats instead of three; rear ones
            // are drawn now, before the body covers them.
            val bats = if (MenuButtonArt.plays(4, hovered)) MenuButtonArt.bats(t * 1.4, hovered, cx, cy, 5) else emptyList()
            for (b in bats) if (!b.front) VampireArt.bat(graphics, b.x, b.y, b.flap, VampireArt.argb(190, 0x0A0002))

            // spikes along the top edge, their tips glowing with the beat
            for (i in listOf(x0 + 2, x0 + 6, cx, x1 - 7, x1 - 3).indices) {
                val px = listOf(x0 + 2, x0 + 6, cx, x1 - 7, x1 - 3)[i]
                // The five spikes are 4, 3, 5, 3 and 4 pixels tall, so the centre spike (index 2)
                // is the tallest.
                val h = if (i == 2) 5 else if (i % 2 == 1) 3 else 4
                // Each spike is built one pixel at a time upward from y0. Only its top pixel (k =
                // h − 1) takes the pulsing colour, weighted by pump in lerp.
                for (k in 0 until h) graphics.method_25294(px, y0 - k, px + 1, y0 - k + 1,
                    if (k == h - 1) VampireArt.lerp(0xFF6A0010.toInt(), 0xFFFF2030.toInt(), pump) else 0xFF140205.toInt())
            }

            // The black base goes first, and the rim is drawn one pixel inside it, so a one-pixel
            // black border remains.
            MenuButtonArt.roundedRect(graphics, x0, y0, x1, y1, 0xFF000000.toInt())
            val arm = VampireArt.lerp(if (hovered) 0xFF9A0816.toInt() else 0xFF5A040C.toInt(), 0xFFFF2A3A.toInt(), pump * if (hovered) 0.9f else 0.6f)
            MenuButtonArt.roundedRect(graphics, x0 + 1, y0 + 1, x1 - 1, y1 - 1, arm)
            graphics.method_25296(x0 + 2, y0 + 2, x1 - 2, y1 - 2,
                0xFF0C0103.toInt(), 0xFF000000.toInt())

            // cracks in the corners, glowing with the beat
            val vein = VampireArt.argb((96 + 159 * pump).roundToInt(), 0xFF2030)
            // Ten fixed pixels form short diagonal cracks near the top-left, bottom-right and
            // bottom-left corners. Their alpha runs from 96 to 255 with pump.
            for ((vx, vy) in listOf(
                x0 + 3 to y0 + 3, x0 + 4 to y0 + 4, x0 + 4 to y0 + 5, x0 + 5 to y0 + 6,
                x1 - 4 to y1 - 4, x1 - 5 to y1 - 5, x1 - 5 to y1 - 6, x1 - 6 to y1 - 7,
                x0 + 3 to y1 - 4, x0 + 4 to y1 - 5)) graphics.method_25294(vx, vy, vx + 1, vy + 1, vein)

            // A 16-pixel icon is centred and nudged one pixel down; at 20×18 that is an offset of
            // 2 across and 2 down.
            WerewolfHud.drawIcon(graphics, 20, x0 + (this.field_22758 - 16) / 2, y0 + (this.field_22759 - 16) / 2 + 1)

            // a red tint over the icon
            graphics.method_25294(x0 + 2, y0 + 2, x1 - 2, y1 - 2, VampireArt.argb(80, 0x600008))
            // two glowing eyes
            val eye = VampireArt.lerp(0xFFB00010.toInt(), 0xFFFF6060.toInt(), pump)
            // Each eye is a 3×1 strip, three pixels above the centre row, one on each side of cx.
            graphics.method_25294(cx - 4, cy - 3, cx - 1, cy - 2, eye)
            graphics.method_25294(cx + 1, cy - 3, cx + 4, cy - 2, eye)

            if (MenuButtonArt.plays(8, hovered)) MenuButtonArt.bloodTrails(graphics, x0, y0, x1, y1, t * 1.3, VampireMenuButton.TRAILS, VampireMenuButton.TRAIL_SECONDS)

            for (b in bats) if (b.front) VampireArt.bat(graphics, b.x, b.y, b.flap, VampireArt.argb(245, 0x050001))
            // Returning here keeps the normal path from drawing over the upgraded button.
            return
        }

        // Slot 1 controls the halo. When it isn't playing, throb is 0, which also keeps the rim at
        // its base colour.
        val glow = MenuButtonArt.plays(1, hovered)
        val (phase, heart) = MenuButtonArt.heartbeat(t, hovered)
        val throb = if (glow) heart else 0f
        val boost = if (hovered) 1.0f else 0.6f

        // A glow halo, swelling with the heartbeat.
        if (glow) for (i in 4 downTo 1) {
            // With throb = 1, the button hovered and i = 1, the alpha is round(76 × 0.8) = 61; the
            // outer ring i = 4 gets round(76 × 0.2) = 15.
            val a = ((28 + 48 * throb) * boost * (1f - i / 5f)).roundToInt()
            val grow = i + (throb * 2).roundToInt()
            MenuButtonArt.roundedRect(graphics, x0 - grow, y0 - grow, x1 + grow, y1 + grow,
                VampireArt.argb(a, if (original) 0xD8A040 else 0xC01020))
        }

        // Early in each beat a ring swells outward and fades.
        if (phase < 0.45 && MenuButtonArt.plays(2, hovered)) {
            // The ring uses the first 45% of each beat. At phase 0.225, ring = 0.5, so it sits
            // round(4.5) + 1 = 6 pixels out with alpha 0.25 × 200 = 50 when hovered.
            val ring = (phase / 0.45).toFloat()
            val grow = 1 + (ring * 9).roundToInt()
            // Squaring (1 − ring) makes the ring fade faster the farther it spreads.
            val a = ((1f - ring) * (1f - ring) * (if (hovered) 200 else 130)).roundToInt()
            MenuButtonArt.outline(graphics, x0 - grow, y0 - grow, x1 + grow, y1 + grow,
                VampireArt.argb(a, if (original) 0xFFD870 else 0xFF3848))
        }

        // Bats behind the glass first; the front ones are drawn last, over the icon.
        val bats = if (MenuButtonArt.plays(4, hovered)) MenuButtonArt.bats(t, hovered, cx, cy, 3) else emptyList()
        for (b in bats) if (!b.front) VampireArt.bat(graphics, b.x, b.y, b.flap, VampireArt.argb(150, 0x2A0A10))

        // Dark glass; the rim brightens with the pulse.
        MenuButtonArt.roundedRect(graphics, x0, y0, x1, y1, 0xFF0A0204.toInt())
        // An original button gets a gold rim and any other a red one. Hovering both raises the
        // base colour and lets the pulse push the lerp further (0.8 vs 0.45).
        val rim = if (original)
            VampireArt.lerp(if (hovered) 0xFFD8A848.toInt() else 0xFF8A6A2A.toInt(), 0xFFFFE8A0.toInt(), throb * if (hovered) 0.8f else 0.45f)
        else
            VampireArt.lerp(if (hovered) 0xFFB0202C.toInt() else 0xFF6A0C16.toInt(), 0xFFFF4050.toInt(), throb * if (hovered) 0.8f else 0.45f)
        MenuButtonArt.roundedRect(graphics, x0 + 1, y0 + 1, x1 - 1, y1 - 1, rim)
        if (original) {
            graphics.method_25296(x0 + 2, y0 + 2, x1 - 2, y1 - 2,
                if (hovered) 0xFF1E1008.toInt() else 0xFF120804.toInt(), 0xFF030101.toInt())
        } else {
            graphics.method_25296(x0 + 2, y0 + 2, x1 - 2, y1 - 2,
                if (hovered) 0xFF5A0E18.toInt() else 0xFF3A0810.toInt(), 0xFF0E0205.toInt())
        }
        // Glint over the upper half of the glass.
        graphics.method_25296(x0 + 2, y0 + 2, x1 - 2, y0 + this.field_22759 / 2,
            0x48FFFFFF, 0x06FFFFFF)

        // The icon depends on original: a WerewolfHud icon for the original button, an AbilityHud
        // icon otherwise, placed the same way in both cases.
        if (original) WerewolfHud.drawIcon(graphics, 20, x0 + (this.field_22758 - 16) / 2, y0 + (this.field_22759 - 16) / 2 + 1)
            else AbilityHud.drawIcon(graphics, 5, x0 + (this.field_22758 - 16) / 2, y0 + (this.field_22759 - 16) / 2 + 1)

        // Blood runs over the glass now and then.
        if (MenuButtonArt.plays(8, hovered)) MenuButtonArt.bloodTrails(graphics, x0, y0, x1, y1, t, VampireMenuButton.TRAILS, VampireMenuButton.TRAIL_SECONDS)

        // Front bats come last so they fly over the glass, the icon and the trails.
        for (b in bats) if (b.front) VampireArt.bat(graphics, b.x, b.y, b.flap, VampireArt.argb(235, if (hovered) 0x1A0408 else 0x14040A))
    }

    companion object {
        /**
         * These sizes are passed to the superclass constructor, so every VampireMenuButton has
         * this size, whatever the caller wants.
         */
        const val WIDTH = 20
        const val HEIGHT = 18
        private const val BATS = 3

        /**
         * These two values go unchanged to MenuButtonArt.bloodTrails on both paths.
         */
        private val TRAILS = intArrayOf(4, 9, 15)
        private const val TRAIL_SECONDS = 4.2
    }
}
