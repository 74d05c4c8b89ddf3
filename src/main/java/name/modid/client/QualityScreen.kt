/*
 * The vampire menu's blood-quality page: the quality of the vampire's blood as a number and a
 * gauge, and the ranks of quality from the lowest up, each with the quality it starts at and the
 * share its level-bound powers get. The rank the vampire is in is marked. The two secret ranks
 * above what mortal blood can give are listed only once the vampire has reached them (their bits
 * in the synced secret ranks).
 */
package name.modid.client

import kotlin.math.roundToInt

import name.modid.vampire.QualityRank

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_490
import net.minecraft.class_5244

/** Blood quality and its ranks. */
@Environment(EnvType.CLIENT)
class QualityScreen : VampireMenuScreen(class_2561.method_43471("screen.tvd-vampires.quality.title")) {

    private val theme = VampireUi.mine(VampireTabs.themeOf(VampireTabs.QUALITY))
    private var left = 0
    private var top = 0

    /** The ranks shown: the open ones and the secret ones already reached. */
    private val ranks = QualityRank.entries.filter { !it.secret || ClientVampire.secretRanks and it.secretBit != 0 }
    private val height = 84 + ranks.size * ROW

    override val panelWidth get() = WIDTH
    override val panelHeight get() = height

    override fun initMenu() {
        left = (field_22789 - WIDTH) / 2
        top = (field_22790 - height) / 2
        method_37063(VampireUi.VampireButton(left + WIDTH - 76, top + height - 22, 60, 16,
            class_5244.field_24334, theme) { method_25419() })
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)
        VampireUi.panel(graphics, left, top, WIDTH, height, theme)
        graphics.method_27534(field_22793, field_22785, left + WIDTH / 2, top + 10, theme.rimHover)
        VampireUi.divider(graphics, left + 16, left + WIDTH - 16, top + 23, theme)

        val quality = ClientVampire.bloodQuality
        val rank = ClientVampire.qualityRank
        VampireUi.drawLabelAndValue(graphics, class_2561.method_43471("screen.tvd-vampires.vampire.quality"),
            class_2561.method_43470(quality.roundToInt().toString()), left + 16, left + WIDTH - 16, top + 30, theme.text, rank.colour)
        // The gauge runs to the top of the highest rank shown, plus a margin.
        val full = (ranks.last().min + 20f).coerceAtLeast(100f)
        val gx = left + 16
        val gw = WIDTH - 32
        graphics.method_25294(gx, top + 44, gx + gw, top + 50, 0xFF1A0A0C.toInt())
        graphics.method_25294(gx, top + 44, gx + (gw * (quality / full).coerceIn(0f, 1f)).toInt(), top + 50, rank.colour)
        for (r in ranks) {
            val mark = gx + (gw * (r.min / full)).toInt()
            graphics.method_25294(mark, top + 42, mark + 1, top + 52, theme.rim)
        }

        var y = top + 58
        for (r in ranks) {
            val here = r == rank
            if (here) graphics.method_25294(left + 14, y - 2, left + WIDTH - 14, y + ROW - 4, 0x20FFFFFF)
            graphics.method_25294(left + 16, y + 1, left + 22, y + 7, r.colour)
            VampireUi.drawLabelAndValue(graphics,
                class_2561.method_43471("screen.tvd-vampires.quality.${r.key}"),
                class_2561.method_43469("screen.tvd-vampires.quality.row", r.min.roundToInt(), (r.multiplier * 100).roundToInt()),
                left + 26, left + WIDTH - 16, y, if (here) theme.rimHover else theme.text, theme.text)
            y += ROW
        }
        super.method_25394(graphics, mouseX, mouseY, partialTick)
        VampireTabs.render(graphics, left, top, VampireTabs.QUALITY, mouseX, mouseY)
    }

    override fun menuClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (VampireTabs.click(mouseX, mouseY, left, top, VampireTabs.QUALITY)) return true
        return super.menuClicked(mouseX, mouseY, button)
    }

    // Back returns to the inventory screen.
    override fun method_25419() {
        val player = field_22787?.field_1724
        field_22787?.method_1507(if (player != null) class_490(player) else null)
    }

    override fun method_25421(): Boolean = false

    @Environment(EnvType.CLIENT)
    companion object {
        private const val WIDTH = 260
        private const val ROW = 14
    }
}
