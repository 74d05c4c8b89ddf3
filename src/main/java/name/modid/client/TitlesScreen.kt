/*
 * Lays out a fixed 280×216 panel centred in the window and places a TitleList inside it. Drawing,
 * clicks and scrolls go to the list, the chat-title dropdown and, when tab is set, the tabs.
 * Clicks go first to dropdowns, then tabs, then the list, so an open dropdown takes clicks that
 * would reach rows beneath it. Closing opens whatever back() builds.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_5244

/**
 * A page showing a [TitleList] with the chat-title dropdown, and a back
 * button when it is not opened as one of the tabs.
 */
@Environment(EnvType.CLIENT)
class TitlesScreen(
    private val kind: Int,
    private val theme: VampireUi.Theme,
    private val also: Int = -1,
    private val tab: Int = -1,
    private val back: () -> class_437?,
) : VampireMenuScreen(class_2561.method_43471("screen.tvd-vampires.titles.title")) {

    override val panelWidth get() = WIDTH
    override val panelHeight get() = HEIGHT
    private var left = 0
    private var top = 0
    private val list = TitleList(kind, theme, also)

    override fun initMenu() {
        // Closed before the layout and widgets are rebuilt, so no dropdown stays open from before
        // the rebuild.
        VampireUi.Dropdowns.close()
        // Centring: a window 480 wide gives left = (480 − 280) / 2 = 100.
        left = (field_22789 - WIDTH) / 2
        top = (field_22790 - HEIGHT) / 2
        list.x = left + 12
        list.y = top + 30
        list.w = 256
        list.rows = 6
        method_37063(ClientTitles.chatDropdown(left + 14, top + HEIGHT - 22, 150, kind, theme))
        // The back button appears only when the screen stands alone (tab < 0).
        if (tab < 0) method_37063(VampireUi.VampireButton(
            left + WIDTH - 76, top + HEIGHT - 22, 60, 16,
            class_5244.field_24339, theme,
        ) { method_25419() })
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)
        VampireUi.panel(graphics, left, top, WIDTH, HEIGHT, theme)
        graphics.method_27534(field_22793, field_22785, left + WIDTH / 2, top + 10, theme.rimHover)
        VampireUi.divider(graphics, left + 16, left + WIDTH - 16, top + 23, theme)
        // The list is drawn before the widgets so they sit above the rows; its tooltip is held and
        // drawn last.
        val tip = list.render(graphics, field_22793, mouseX, mouseY)
        super.method_25394(graphics, mouseX, mouseY, partialTick)
        if (tab >= 0) VampireTabs.render(graphics, left, top, tab, mouseX, mouseY)
        // Open dropdowns and the tooltip are drawn over everything else.
        VampireUi.Dropdowns.render(graphics, mouseX, mouseY)
        tip?.let { graphics.method_51447(field_22793, it, mouseX, mouseY) }
    }

    override fun menuClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (VampireUi.Dropdowns.click(mouseX, mouseY, menuHeight)) return true
        if (tab >= 0 && VampireTabs.click(mouseX, mouseY, left, top, tab)) return true
        // Only button 0 selects titles.
        if (button == 0 && list.click(mouseX, mouseY)) return true
        return super.menuClicked(mouseX, mouseY, button)
    }

    override fun menuScrolled(mouseX: Double, mouseY: Double, delta: Double): Boolean {
        // Every scroll goes to the list, wherever the pointer is.
        list.scrolled(delta)
        return true
    }

    override fun method_25419() {
        // Does nothing when the client reference is null.
        field_22787?.method_1507(back())
    }

    override fun method_25421() = false

    @Environment(EnvType.CLIENT)
    companion object {
        private const val WIDTH = 280
        private const val HEIGHT = 216
    }
}
