/*
 * Shows a centred confirmation panel that names the host body, with yes and no buttons in the
 * WITCH style. initMenu computes the panel position and adds both buttons, and render reuses that
 * position to draw the panel, heading and wrapped body text. Both buttons close the screen, and
 * only yes then calls the leave callback.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332

/**
 * Confirmation screen asking whether to leave the possessed host body.
 */
@Environment(EnvType.CLIENT)
class LeaveBodyScreen(
    private val host: class_2561,
    private val leave: () -> Unit
) : VampireMenuScreen(
    class_2561.method_43469("screen.tvd-vampires.possess_leave.title", host)
) {
    /**
     * Panel origin, set in initMenu and read by render, so render relies on initMenu having run
     * for the current screen size.
     */
    private var left = 0
    private var top = 0

    override val panelWidth: Int get() = 240
    override val panelHeight: Int get() = 86

    override fun initMenu() {
        left = (field_22789 - panelWidth) / 2
        top = (field_22790 - panelHeight) / 2
        // Each button is (240 - 36) / 2 = 102 pixels wide. With a 16-pixel margin and a 4-pixel
        // gap, the second button ends at left + 224, matching the left margin.
        val button = (panelWidth - 36) / 2
        method_37063(VampireUi.VampireButton(
            left + 16, top + panelHeight - 26, button, 18,
            class_2561.method_43471("gui.yes"), VampireUi.WITCH
        ) {
            // The screen is asked to close before leave runs.
            method_25419()
            leave()
        })
        method_37063(VampireUi.VampireButton(
            left + 20 + button, top + panelHeight - 26, button, 18,
            class_2561.method_43471("gui.no"), VampireUi.WITCH
        ) { method_25419() })
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)
        VampireUi.panel(graphics, left, top, panelWidth, panelHeight, VampireUi.WITCH)
        graphics.method_27534(
            field_22793,
            field_22785,
            left + panelWidth / 2,
            top + 8,
            VampireUi.WITCH.accent
        )

        var y = top + 26
        // Body text wraps to 216 pixels, and each line is centred 10 pixels below the previous
        // one.
        for (line in field_22793.method_1728(class_2561.method_43471("screen.tvd-vampires.possess_leave.body"), panelWidth - 24)) {
            graphics.method_35719(field_22793, line, left + panelWidth / 2, y, 0xFFE6DEF8.toInt())
            y += 10
        }
        // The superclass render comes last, so anything it draws lands over the panel and text.
        super.method_25394(graphics, mouseX, mouseY, partialTick)
    }
}
