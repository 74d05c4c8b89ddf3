/*
 * The vampire menu's age page: every age tier in order of the days it starts at, the built-in
 * ones and the custom ages of the config, with the one the vampire has reached marked and the
 * days still to go to the next. Custom ages are told apart by the colours in CUSTOM_COLOURS, which
 * the config editor's age cards share. A tier past the configured oldest age is shown dimmed, since
 * it can't be reached.
 */
package name.modid.client

import name.modid.vampire.AgeTier

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_490
import net.minecraft.class_5244

/** Ages of a vampire. */
@Environment(EnvType.CLIENT)
class AgeScreen : VampireMenuScreen(class_2561.method_43471("screen.tvd-vampires.age.title")) {

    private val theme = VampireUi.mine(VampireTabs.themeOf(VampireTabs.AGE))
    private var left = 0
    private var top = 0
    private val tiers = AgeTier.all()
    private val height = 60 + tiers.size * ROW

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
        val days = ClientVampire.ageDays
        val current = ClientVampire.tier
        val oldest = AgeTier.oldest
        var custom = 0
        var y = top + 30
        for (tier in tiers) {
            val reached = tier == current
            val reachable = !tier.atLeast(oldest) || tier == oldest
            // The edge marks custom ages in their card colour, built-in ones in the theme's.
            val edge = if (tier.customName != null) CUSTOM_COLOURS[custom++ % CUSTOM_COLOURS.size] else theme.rim
            graphics.method_25294(left + 14, y, left + 16, y + ROW - 2, edge)
            if (reached) graphics.method_25294(left + 16, y, left + WIDTH - 14, y + ROW - 2, 0x20FFFFFF)
            val colour = when {
                reached -> theme.rimHover
                reachable -> theme.text
                else -> 0xFF6A5E62.toInt()
            }
            VampireUi.drawLabelAndValue(graphics, tier.displayName,
                class_2561.method_43469("screen.tvd-vampires.vampire.days", tier.minDays),
                left + 22, left + WIDTH - 18, y + 4, colour, colour)
            y += ROW
        }
        // Days to the next tier, if there is one the vampire can still reach.
        val next = tiers.firstOrNull { it.minDays > days && (!it.atLeast(oldest) || it == oldest) }
        val note = if (next != null) class_2561.method_43469("screen.tvd-vampires.age.next", next.minDays - days, next.displayName)
            else class_2561.method_43469("screen.tvd-vampires.vampire.days", days)
        graphics.method_51439(field_22793, note, left + 16, top + height - 18, theme.text, false)
        super.method_25394(graphics, mouseX, mouseY, partialTick)
        VampireTabs.render(graphics, left, top, VampireTabs.AGE, mouseX, mouseY)
    }

    override fun menuClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (VampireTabs.click(mouseX, mouseY, left, top, VampireTabs.AGE)) return true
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
        private const val ROW = 16

        /** Edge colours of the custom ages, in order; cycled past the fifth. */
        val CUSTOM_COLOURS = intArrayOf(
            0xFF8A5CC8.toInt(), 0xFF3FA7A0.toInt(), 0xFFC8943C.toInt(), 0xFFB8485C.toInt(), 0xFF5C86C8.toInt(),
        )
    }
}
