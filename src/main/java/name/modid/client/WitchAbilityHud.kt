/*
 * Draws the witch ability bar on the client HUD. shown() checks the witch, spirit and config
 * state. It returns the bound abilities with their key labels, or null to hide the bar. request()
 * turns that result into a HudBars.Request sized by slot count and widest label. render() asks
 * HudBars.place for the slot positions and draws each slot's frame, icon, cooldown shade and key
 * plate. Nothing is cached between frames: every call re-reads ClientWitch, ClientSpirit,
 * ClientPrefs and WitchKeys.
 */
package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem
import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.witch.WitchAbilities
import name.modid.witch.WitchTrait
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_304
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

@Environment(EnvType.CLIENT)
object WitchAbilityHud {

    /**
     * Sprite sheet for the icons; icon() cuts 16-pixel cells from it by the column that slot()
     * picks.
     */
    private val ICONS = TvdVampires.id("textures/gui/witch_ability_icons.png")

    /**
     * Inner size of a slot frame; the 16-pixel icon is drawn at x + 2, leaving a 2-pixel margin
     * all round.
     */
    private const val SLOT = 20
    private const val GAP = 3

    /** Extra icon slots for the advanced telekinesis and pyrokinesis variants. */
    private const val ADVANCED_TELEKINESIS = 15
    private const val PYROKINESIS = 16

    /**
     * Maps an ability to its sheet column. For example, ability 5 with ClientWitch.advanced() uses
     * column 15. Ability 15 moves to column 17 so it does not collide with the two variant
     * columns. Ability 3 stays at column 3.
     */
    private fun slot(ability: Int): Int = when {
        ability == WitchAbilities.TELEKINESIS && ClientWitch.advanced() -> ADVANCED_TELEKINESIS
        ability == WitchAbilities.PUSH && ClientWitch.pyrokinesis() -> PYROKINESIS
        // Abilities from 15 on sit past the two extra slots.
        ability >= 15 -> ability + 2
        else -> ability
    }
    /**
     * The sheet is this many 16-pixel cells wide, so icon() passes a texture width of 26 * 16 =
     * 416.
     */
    private const val SHEET = 26

    /**
     * The bound abilities and their key labels, or null when the bar is hidden.
     */
    private fun shown(): Pair<List<WitchKeys.Bound>, List<String>>? {
        val mc = class_310.method_1551()

        // With no player there is nothing to show, so the bar is hidden.
        val player = mc.field_1724 ?: return null
        // A witchBarSide of 0 turns the bar off entirely; other values are handed on to HudBars as
        // the side.
        if (
            !ClientWitch.isWitch ||
            !TvdConfig.WITCH_ABILITIES.value ||
            ClientPrefs.witchBarSide == 0 ||
            mc.field_1690.field_1842 ||
            // Hidden while the spirit view hides the HUD, unless the spirit is dead.
            (ClientSpirit.hidesHud(player) && !ClientSpirit.dead())
        ) return null

        // Nothing is shown while steering a host whose witch keys are off.
        if (ClientSpirit.steering && ClientSpirit.hostId >= 0 && !ClientSpirit.hostWitchKeys) return null

        // An empty binding list hides the bar rather than asking HudBars for a zero-slot layout.
        val entries = WitchKeys.bound()
        if (entries.isEmpty()) return null

        // Alternate bindings are labelled with the speed key as a modifier. For example, if that
        // key shortens to "LAlt" and the binding is G, the label reads "LAlt+G".
        val alt = shortKey(TvdVampiresClient.speedKey) + "+"
        return entries to entries.map { (if (it.alt) alt else "") + shortKey(it.key) }
    }

    /**
     * Reports bar id 2, the side, the slot count and the widest label in font pixels; render()
     * places the same id 2, so both refer to one bar.
     */
    fun request(): HudBars.Request? {
        val (entries, labels) = shown() ?: return null
        val side = ClientPrefs.witchBarSide
        return HudBars.Request(
            2,
            side,
            entries.size,
            labels.maxOf { class_310.method_1551().field_1772.method_1727(it) }
        )
    }

    fun render(graphics: class_332) {
        val mc = class_310.method_1551()

        val font = mc.field_1772

        val (entries, labels) = shown() ?: return

        // No placement means nothing is drawn this frame, not even the tag.
        val placed = HudBars.place(2, graphics.method_51421(), graphics.method_51443()) ?: return
        ClientPages.drawTag(graphics, placed.minX, placed.minY, placed.maxY, 0xFFB070FF.toInt())

        // Milliseconds turned into seconds, so sin(time * 6f) completes a pulse about once a
        // second.
        val time = class_156.method_658() / 1000f
        // The return below leaves render() itself, so entries beyond the placed slots are never
        // drawn.
        entries.forEachIndexed { i, entry ->
            if (i >= placed.xs.size) return
            val ability = entry.ability
            val x = placed.xs[i]
            val y = placed.ys[i]
            val unlocked = ClientWitch.abilityUnlocked(ability)
            val active = ClientWitch.abilityActive(ability)
            // The pulse swings between 0 and 1 for active abilities and stays 0 otherwise.
            val pulse = if (active) 0.5f + 0.5f * sin(time * 6f) else 0f

            if (active) {
                // Four widening glow rings that fade outward. At full pulse ring 1 gets alpha 92
                // and ring 4 gets 32; at zero pulse the values halve to 46 and 16.
                for (i in 1..4) {
                    val alpha = ((112 - i * 20) * (0.5f + 0.5f * pulse)).roundToInt().coerceAtLeast(0)
                    graphics.method_25294(x - 1 - i, y - 1 - i, x + SLOT + 1 + i, y + SLOT + 1 + i, VampireArt.argb(alpha, 0xD040A0))
                }
            }
            graphics.method_25294(x - 1, y - 1, x + SLOT + 1, y + SLOT + 1, 0xD0000000.toInt())
            graphics.method_25296(x, y, x + SLOT, y + SLOT, 0xC0241438.toInt(), 0xC00A0614.toInt())
            // Each rune answers to the colour of the trait that owns it.
            val rune = traitColour(ability)
            // Active runes brighten with the pulse.
            val rimColour = if (active) VampireArt.lerp(-4169473, -7937, pulse) else if (unlocked) rune else 0xFF3A2A50.toInt()
            graphics.method_49601(x - 1, y - 1, SLOT + 2, SLOT + 2, rimColour)
            // A faint highlight line across the top edge.
            graphics.method_25294(x, y, x + SLOT, y + 1, 0x28FFFFFF)
            // Star points on the four corners.
            for ((fx, fy) in listOf(x - 2 to y - 2, x + SLOT + 1 to y - 2, x - 2 to y + SLOT + 1, x + SLOT + 1 to y + SLOT + 1)) star(graphics, fx, fy, rimColour)

            icon(graphics, ability, x + 2, y + 2, if (unlocked) 1f else 0.3f)

            // Ability 12 shows no cooldown while only the ghost form is in play.
            val cooldown = if (ability == WitchAbilities.TEMPEST && ClientWitch.ghostOnly())
                0f else ClientWitch.abilityCooldown(ability)
            if (cooldown > 0f) {
                // Cooldown is a 0..1 fraction, shaded upward from the bottom edge. For example,
                // 0.25 rounds to 5 of the 20 rows.
                val fill = (SLOT * cooldown).roundToInt()
                graphics.method_25294(x, y + SLOT - fill, x + SLOT, y + SLOT, 0xB0000000.toInt())
                val cd = ClientWitch.abilitySeconds(ability)
                // Whole seconds at 1 or more, one decimal below. For example, 2.6 reads "3" and
                // 0.44 reads "0.4".
                val readout = if (cd >= 1f) cd.roundToInt().toString() else "%.1f".format(cd)
                graphics.method_25300(font, readout, x + SLOT / 2, y + 6, 0xFFE8D8FF.toInt())
            }

            // The plate gets the same unlocked, active, pulse and cooldown state as the slot, so
            // both light up together.
            tag(graphics, font, labels[i], x, y, placed.tag, unlocked, active, pulse, cooldown, traitColour(ability))
        }
    }

    /** Rim colour of the trait that owns an ability. */
    private fun traitColour(ability: Int): Int = when (WitchAbilities.traitOf(ability)) {
        WitchTrait.PSYCHIC -> 0xFFA0A0AC.toInt()
        WitchTrait.ELDER -> 0xFFC89A48.toInt()
        WitchTrait.SIPHONER -> 0xFFB84848.toInt()
        WitchTrait.HOLLOW_BORN -> 0xFF4A7CD8.toInt()
        WitchTrait.EXPRESSIONIST -> 0xFFD0507A.toInt()
        else -> 0xFF7A5AB0.toInt()
    }

    /** A small plus-shaped star around a point, in pixels. */
    private fun star(context: class_332, cx: Int, cy: Int, colour: Int) {
        VampireArt.px(context, cx, cy, colour)
        VampireArt.px(context, cx - 1, cy, VampireArt.argb(128, colour))
        VampireArt.px(context, cx + 1, cy, VampireArt.argb(128, colour))
        VampireArt.px(context, cx, cy - 1, VampireArt.argb(128, colour))
        VampireArt.px(context, cx, cy + 1, VampireArt.argb(128, colour))
    }

    /**
     * The key label plate for a slot.
     *
     * [tag] names the side; 0 is left and 1 is right, and those two get a
     * small wedge at the near end of the plate.
     */
    private fun tag(
        context: class_332, font: class_327,
        key: String, x: Int, y: Int, tag: Int,
        unlocked: Boolean, active: Boolean, pulse: Float, cooldown: Float,
        colour: Int
    ) {
        val tw = font.method_1727(key)
        val pad = 5
        // The plate is the label width plus 5 pixels of padding on each side; HudBars.tagBox
        // positions it from that width and the side.
        val width = tw + pad * 2

        val box = HudBars.tagBox(x, y, width, tag)
        val (left, right, ty, bottom) = box
        // Any tag value other than 0 or 1 gets no wedge and is laid out as if it grew rightward (d
        // is 1, far is left).
        val sides = tag == 0 || tag == 1
        val goLeft = tag == 0
        // The near and far ends of the plate.
        val anchor = if (goLeft) left else right
        val far = if (goLeft) right else left

        val rimColour = if (active) VampireArt.lerp(-4169473, -7937, pulse)
            else if (unlocked) colour else 0xFF3A2A50.toInt()
        context.method_25294(left - 1, ty - 1, right + 1, bottom + 1, 0xC0000000.toInt())
        context.method_25296(left, ty, right, bottom, 0xE0281840.toInt(), 0xE00C0818.toInt())
        context.method_49601(left - 1, ty - 1, right - left + 2, bottom - ty + 2, rimColour)
        context.method_25294(left, ty, right, ty + 1, 0x30FFFFFF)

        // A two-step wedge at the near end, on side plates only.
        val d = if (goLeft) -1 else 1
        // Each step is one pixel wide and steps outward from the near edge. For the left side they
        // fill columns anchor-2 and anchor-3; for the right side, anchor+1 and anchor+2. Each step
        // is one row shorter at top and bottom than the one before.
        if (sides) {
            for (k in 0 until 2) {
                context.method_25294(anchor + d * (k + 1) - (if (goLeft) 1 else 0), ty + 2 + k,
                    anchor + d * (k + 1) + (if (goLeft) 0 else 1), bottom - 2 - k, rimColour)
            }
        }
        // A short hanger with a star below it near the far end.
        val tip = far - d * 3
        // The hanger sits 3 pixels past the far edge, not inside the plate. That is right + 3 for
        // the left side and left - 3 otherwise, and it runs two rows below the plate.
        context.method_25294(tip, bottom + 1, tip + 1, bottom + 3, VampireArt.argb(144, 0xC8A0FF))
        star(context, tip, bottom + 4, if (unlocked) 0xFFE8D0FF.toInt() else 0xFF4A3A60.toInt())

        // Cooldown progress along the bottom of the plate.
        if (cooldown > 0f) {
            // Unlike the slot shade, this bar grows as the cooldown runs out. For example, a plate
            // 30 wide at cooldown 0.25 fills 26 * 0.75 = 19.5, which rounds to 20 pixels.
            val fill = ((right - left - 4) * (1f - cooldown)).roundToInt()
            context.method_25294(left + 2, bottom - 2, right - 2, bottom - 1, 0x80000000.toInt())
            context.method_25294(left + 2, bottom - 2, left + 2 + fill, bottom - 1, 0xFFB070FF.toInt())
        }

        // Locked wins over cooldown, and cooldown wins over active, when choosing the label
        // colour.
        val color = when {
            !unlocked -> 0xFF5A4A6A.toInt()
            cooldown > 0f -> 0xFF9A88B8.toInt()
            active -> 0xFFFFF0FF.toInt()
            else -> 0xFFEDE4F8.toInt()
        }
        context.method_51433(font, key, (left + right) / 2 - tw / 2, ty + 2, color, true)
    }

    /**
     * `Left Shift` -> `LShif`.
     */
    private fun shortKey(key: class_304): String = key.method_16007().string
        .replace("Left ", "L")
        .replace("Right ", "R")
        .replace("Button ", "M")
        .replace(" ", "")
        .take(5)

    /** An ability's icon scaled to [size] pixels. */
    fun drawIcon(graphics: class_332, ability: Int, x: Int, y: Int, alpha: Float, size: Int = 16) {
        // The push and pop bracket the translate and scale, so later draws are not shifted. For
        // example, size 24 scales by 1.5, and the icon itself is drawn at 0,0 so the translation
        // alone sets its position.
        val matrices = graphics.method_51448()
        matrices.method_22903()
        matrices.method_46416(x.toFloat(), y.toFloat(), 0f)
        matrices.method_22905(size / 16f, size / 16f, 1f)
        icon(graphics, ability, 0, 0, alpha)
        matrices.method_22909()
    }

    private fun icon(context: class_332, ability: Int, x: Int, y: Int, alpha: Float) {
        // Ability 12 draws an orb instead of a sheet icon while only the ghost form is in play.
        if (ability == WitchAbilities.TEMPEST && ClientWitch.ghostOnly()) {
            orb(context, x, y, alpha)
            return
        }
        RenderSystem.enableBlend()
        // The alpha is applied through the shader colour and reset to opaque afterwards, so later
        // draws are not faded.
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha)
        // The column offset is slot(ability) * 16 pixels along a single 16-pixel-high row.
        context.method_25290(ICONS, x, y, slot(ability) * 16f, 0f, 16, 16, SHEET * 16, 16)
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
        RenderSystem.disableBlend()
    }

    /** A drawn glowing orb. */
    private fun orb(context: class_332, x: Int, y: Int, alpha: Float) {
        val now = class_156.method_658() / 1000f
        // A 15 by 15 grid centred on x + 8, y + 8; points farther than 7.5 pixels from the centre
        // are skipped, which leaves a disc.
        for (py in -7..7) for (px in -7..7) {
            val d = sqrt((px * px + py * py).toFloat())
            if (d > 7.5f) continue
            // Bright core rings, with a shimmering outer ring.
            val grain = 0.5f + 0.5f * sin(px * 1.3f + py * 0.7f + now * 1.5f)
            // Bands by distance from the centre. For example, px 3, py 2 gives d ≈ 3.61, which
            // falls in the third band (alpha 190). Only the outer band uses grain, so its alpha
            // drifts between 90 and 150.
            val (a, c) = when {
                d < 2.2f -> 255 to 0xE8F4FF
                d < 3.6f -> 235 to 0x6AB0FF
                d < 5.0f -> 190 to 0x2A60E0
                else -> (90 + 60 * grain).toInt() to 0x0A1640
            }
            context.method_25294(x + 8 + px, y + 8 + py, x + 9 + px, y + 9 + py, VampireArt.argb((a * alpha).roundToInt(), c))
        }
        // A pulsing cross through the centre.
        val flash = (180 * alpha * (0.7f + 0.3f * sin(now * 3f))).roundToInt()
        // At alpha 1 the flash swings between 72 and 180, so the halved cross alpha runs from 36
        // to 90.
        context.method_25294(x + 1, y + 8, x + 15, y + 9, VampireArt.argb(flash / 2, 0xC8E4FF))
        context.method_25294(x + 8, y + 1, x + 9, y + 15, VampireArt.argb(flash / 2, 0xC8E4FF))
    }
}
