/*
 * The originals' page of the vampire menu, shown to originals only: the known originals with
 * whether each is online, away or slain, and for how many days they have been an original, under
 * the limit of originals the world allows. Opening the page asks the server for the list, and the
 * answer arrives in ClientVampire.originals; until then the page says it is loading.
 */
package name.modid.client

import name.modid.vampire.VampireOriginals

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_490
import net.minecraft.class_5244

/** The originals of the world. */
@Environment(EnvType.CLIENT)
class OriginalsScreen : VampireMenuScreen(class_2561.method_43471("screen.tvd-vampires.originals.title")) {

    private val theme = VampireUi.mine(VampireTabs.themeOf(VampireTabs.ORIGINALS))
    private var left = 0
    private var top = 0

    override val panelWidth get() = WIDTH
    override val panelHeight get() = HEIGHT

    override fun initMenu() {
        left = (field_22789 - WIDTH) / 2
        top = (field_22790 - HEIGHT) / 2
        method_37063(VampireUi.VampireButton(left + WIDTH - 76, top + HEIGHT - 22, 60, 16,
            class_5244.field_24334, theme) { method_25419() })
        ClientPlayNetworking.send(VampireOriginals.REQUEST_PACKET, PacketByteBufs.empty())
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)
        VampireUi.panel(graphics, left, top, WIDTH, HEIGHT, theme)
        graphics.method_27534(field_22793, field_22785, left + WIDTH / 2, top + 10, theme.rimHover)
        VampireUi.divider(graphics, left + 16, left + WIDTH - 16, top + 23, theme)
        val originals = ClientVampire.originals
        if (originals == null) {
            graphics.method_27534(field_22793, class_2561.method_43471("screen.tvd-vampires.originals.loading"),
                left + WIDTH / 2, top + 40, theme.text)
        } else {
            // A limit of 0 means there is none.
            val limit = if (originals.limit > 0) class_2561.method_43469("screen.tvd-vampires.originals.limit",
                originals.list.count { it.status != 2 }, originals.limit)
                else class_2561.method_43471("screen.tvd-vampires.originals.no_limit")
            graphics.method_51439(field_22793, limit, left + 16, top + 30, theme.text, false)
            if (originals.unreplaceable) graphics.method_51439(field_22793,
                class_2561.method_43471("screen.tvd-vampires.originals.unreplaceable"), left + 16, top + 42, theme.text, false)
            var y = top + 58
            for (o in originals.list.take(ROWS)) {
                val status = when (o.status) {
                    1 -> "online"
                    2 -> "slain"
                    else -> "offline"
                }
                val colour = when (o.status) {
                    1 -> theme.rimHover
                    2 -> 0xFF6A5E62.toInt()
                    else -> theme.text
                }
                VampireUi.drawLabelAndValue(graphics, class_2561.method_43470(o.name),
                    class_2561.method_43469("screen.tvd-vampires.originals.$status", originals.today - o.sinceDay),
                    left + 16, left + WIDTH - 16, y, colour, colour)
                y += 14
            }
        }
        super.method_25394(graphics, mouseX, mouseY, partialTick)
        VampireTabs.render(graphics, left, top, VampireTabs.ORIGINALS, mouseX, mouseY)
    }

    override fun menuClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (VampireTabs.click(mouseX, mouseY, left, top, VampireTabs.ORIGINALS)) return true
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
        private const val HEIGHT = 200
        /** Rows that fit the panel. */
        private const val ROWS = 8
    }
}
