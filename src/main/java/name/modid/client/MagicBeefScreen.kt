/*
 * Client screen where the player types a count, sees the magic it will cost, and sends that count
 * to the server under MagicBeef.PACKET. method_25426 builds a digit-only box and two
 * VampireButtons, and every edit of the box runs refresh, which decides whether make is enabled.
 * Enter and the make button both lead to submit, which stores the count in the companion field
 * last so the next screen starts with it. Cancelling and submitting both call method_25419, which
 * hands control back to parent through method_1507.
 */
package name.modid.client

import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.witch.MagicBeef
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.class_437
import net.minecraft.class_5244
import org.lwjgl.glfw.GLFW

/**
 * Ask how many [MagicBeef] the witch wants to make. Each one costs magic,
 * unless the player is in creative mode.
 */
@Environment(EnvType.CLIENT)
class MagicBeefScreen(private val parent: class_437?) :
    class_437(class_2561.method_43471("screen.tvd-vampires.magic_beef.title")) {

    /**
     * Assigned in method_25426; amount reads it, so amount must not run before that setup.
     */
    private lateinit var box: class_342
    private lateinit var make: class_4185
    private val theme: VampireUi.Theme = VampireUi.mine(VampireUi.WITCH)

    /**
     * Empty text, or digits too large for an Int, give 0 through toIntOrNull, which keeps make
     * disabled and submit silent.
     */
    private fun amount(): Int = box.method_1882().toIntOrNull() ?: 0

    override fun method_25426() {
        val cx = field_22789 / 2
        val cy = field_22790 / 2

        box = class_342(field_22793, cx - 40, cy - 8, 80, 18,
            class_2561.method_43471("screen.tvd-vampires.magic_beef.amount"))
        box.method_1880(4)
        // Prefills from the shared last value, which starts at 1.
        box.method_1852(last.toString())
        // The filter refuses any edit that leaves non-digit text, so amount only ever parses
        // digits or empty text.
        box.method_1890 { it.isEmpty() || it.all(Char::isDigit) }
        box.method_1863 { refresh() }
        method_37063(box)
        method_48265(box)

        make = method_37063(VampireUi.VampireButton(cx - 82, cy + 20, 80, 18,
            class_2561.method_43471("screen.tvd-vampires.magic_beef.make"), theme) { submit() })
        method_37063(VampireUi.VampireButton(cx + 2, cy + 20, 80, 18,
            class_5244.field_24335, theme) { method_25419() })
        // Run once after both buttons exist so the prefilled count sets make's state before the
        // first key press.
        refresh()
    }

    private fun refresh() {
        // The box's responder can fire before the button exists.
        if (!::make.isInitialized) return
        val n = amount()
        // With MAGIC_BEEF_COST at 5 and magic at 12, n = 3 needs 15 and leaves make disabled
        // unless method_7337 on the player is true; n = 0 or n above MAGIC_BEEF_MAX disables it in
        // every case.
        make.field_22763 = n in 1..TvdConfig.MAGIC_BEEF_MAX.value &&
            (ClientWitch.magic >= n * TvdConfig.MAGIC_BEEF_COST.value
                || field_22787?.field_1724?.method_7337() == true)
    }

    private fun submit() {
        val n = amount()
        // submit checks only that n is positive; the range and cost checks live in refresh.
        if (n <= 0) return

        // Remembered before sending, so the next screen opens with this count.
        last = n
        val buf = PacketByteBufs.create()
        buf.method_10804(n)
        ClientPlayNetworking.send(MagicBeef.PACKET, buf)
        method_25419()
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Enter submits only when refresh has enabled make; otherwise the key goes to super.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            if (make.field_22763) {
                submit()
                return true
            }
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)
        // Magic can change while the screen is open, so make's state is rechecked every frame.
        refresh()
        val cx = field_22789 / 2
        val cy = field_22790 / 2

        VampireUi.panel(graphics, cx - 100, cy - 58, 200, 108, theme)
        graphics.method_51427(class_1799(ModItems.MAGIC_BEEF), cx - 8, cy - 52)
        graphics.method_27534(field_22793, field_22785, cx, cy - 32, theme.rimHover)

        val n = amount()
        // Recomputed each frame from the current text, so the label follows typing even while make
        // is disabled.
        val cost = n * TvdConfig.MAGIC_BEEF_COST.value
        // Same test as refresh without the 1..MAGIC_BEEF_MAX range, so a count above the maximum
        // can show the affordable colour while make stays disabled.
        val enough = ClientWitch.magic >= cost || field_22787?.field_1724?.method_7337() == true

        graphics.method_27534(field_22793,
            class_2561.method_43469("screen.tvd-vampires.magic_beef.cost", cost, ClientWitch.magic.toInt()),
            cx, cy - 20,
            if (enough) 0xFF9AD0FF.toInt() else 0xFFE07080.toInt())
        // super draws the widgets last, on top of the panel and labels.
        super.method_25394(graphics, mouseX, mouseY, partialTick)
    }

    override fun method_25419() {
        field_22787?.method_1507(parent)
    }

    override fun method_25421() = false

    /**
     * Kept in the companion so it carries over from one screen instance to the next while the
     * client runs.
     */
    companion object {
        /** How many we asked for last time, so the box remembers. */
        private var last = 1
    }
}
