/*
 * Builds a centered panel menu for eye glow settings that works on a local copy of
 * ClientVampire.settings. Slider edits go through changed(), which applies the copy to the client
 * at once and stamps dirtySince. The tick handler uploads the copy once more than 300 ms have
 * passed since that stamp, and opening the eye editor or closing the screen uploads any pending
 * change straight away. The glowing-eyes toggle skips the copy and sends its state through
 * VampireScreen.sendEyeSettings.
 */
package name.modid.client

import name.modid.vampire.VampireSettings
import name.modid.vampire.Vampirism
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_5244
import net.minecraft.class_7919
import kotlin.math.roundToInt

/** Glowing-eyes toggle, glow strength, eye shade and a button to the eye editor. */
@Environment(EnvType.CLIENT)
class EyeGlowScreen(private val parent: class_437?) :
    VampireMenuScreen(class_2561.method_43471("screen.tvd-vampires.eye_glow_menu")) {

    /**
     * Glow strength is editable only for original vampires, and the shade row appears only when
     * upgraded, which already requires original.
     */
    private val original = ClientVampire.localIsVampire() && ClientVampire.original
    private val upgraded = original && ClientVampire.upgraded
    private val theme = VampireUi.mine(
        when {
            upgraded -> VampireUi.UPGRADED
            original -> VampireUi.ORIGINAL
            else -> VampireUi.BLOOD
        },
    )

    /**
     * Edits land in this copy, not in ClientVampire.settings itself; changed() copies them back.
     * It is internal, so other classes in the module can reach it too.
     */
    internal val settings = VampireSettings().also { it.copyFrom(ClientVampire.settings) }
    /**
     * Zero means nothing is waiting to upload; any other value is the clock reading at the latest
     * edit.
     */
    private var dirtySince = 0L

    private var left = 0
    private var top = 0

    override val panelWidth: Int get() = PANEL_WIDTH
    override val panelHeight: Int get() = PANEL_HEIGHT

    override fun initMenu() {
        left = (field_22789 - PANEL_WIDTH) / 2
        top = (field_22790 - PANEL_HEIGHT) / 2
        val x = left + 16
        val w = PANEL_WIDTH - 32
        // Rows are 18 high and 24 apart, starting 26 below the panel top to leave room for the
        // title.
        var y = top + 26

        method_37063(
            VampireUi.VampireToggle(
                x, y, w, 18,
                class_2561.method_43471("screen.tvd-vampires.eye_glow_toggle"),
                theme,
                { ClientVampire.glowingEyes },
                { VampireScreen.sendEyeSettings(!ClientVampire.glowingEyes, ClientVampire.eyeMask) },
            ),
        )
        y += 24

        // Slider position 0..1 maps to an eye glow of 100..200, so a stored 150 opens at position
        // 0.5.
        val glowRange = 100
        val glowSlider = object : VampireUi.VampireSlider(
            x, y, w, 18,
            (settings.eyeGlow - glowRange) / glowRange.toDouble(),
            theme,
        ) {
            // Snaps to steps of 10: position 0.47 gives 4.7, which rounds to 5, so the value is
            // 100 + 50 = 150.
            private fun percent() = glowRange + ((field_22753 * glowRange / 10.0).roundToInt() * 10)
            override fun label(): class_2561 = class_2561.method_43471("screen.tvd-vampires.setting.eye_glow.label")
            override fun valueText(): class_2561 = class_2561.method_43470("${percent()}%")
            override fun method_25346() =
                method_25355(class_2561.method_43469("screen.tvd-vampires.setting.eye_glow", percent()))
            override fun method_25344() {
                settings.eyeGlow = percent()
                changed()
            }
        }
        // Without original, field_22763 is false and the tooltip uses the locked key.
        glowSlider.field_22763 = original
        glowSlider.method_47400(
            class_7919.method_47407(
                class_2561.method_43471(
                    if (original) "screen.tvd-vampires.setting.eye_glow.tooltip"
                    else "screen.tvd-vampires.setting.eye_glow.locked",
                ),
            ),
        )
        method_37063(glowSlider)
        y += 24

        if (upgraded) {
            val shadeRange = 80
            val shadeSlider = object : VampireUi.VampireSlider(
                x, y, w, 18,
                settings.eyeShade / shadeRange.toDouble(),
                theme,
            ) {
                // Position 0..1 maps to a shade of 0..80 in steps of 10: position 0.5 gives 4.0,
                // so the value is 40.
                private fun percent() = (field_22753 * shadeRange / 10.0).roundToInt() * 10
                override fun label(): class_2561 = class_2561.method_43471("screen.tvd-vampires.setting.eye_shade.label")
                override fun valueText(): class_2561 = class_2561.method_43470("${percent()}%")
                override fun method_25346() =
                    method_25355(class_2561.method_43469("screen.tvd-vampires.setting.eye_shade", percent()))

                override fun method_25344() {
                    settings.eyeShade = percent()
                    changed()
                }
            }
            shadeSlider.method_47400(
                class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.setting.eye_shade.tooltip")),
            )
            method_37063(shadeSlider)
            y += 24
        }

        // The editor button sits one row lower when the shade slider is present, because y has
        // moved on.
        method_37063(
            VampireUi.VampireButton(
                x, y, w, 18,
                class_2561.method_43471("screen.tvd-vampires.customize_eyes"),
                theme,
            ) {
                // Upload pending settings before leaving for the editor.
                send()
                field_22787?.method_1507(EyeEditorScreen(this))
            },
        )

        // The done button is pinned 26 above the panel bottom, whatever rows sit above it.
        method_37063(
            VampireUi.VampireButton(
                x, top + PANEL_HEIGHT - 26,
                PANEL_WIDTH - 32, 18,
                class_5244.field_24334, theme,
            ) { method_25419() },
        )
    }

    /** Settings changed: apply locally right away, upload to the server shortly. */
    internal fun changed() {
        ClientVampire.settings.copyFrom(settings)
        ClientVampire.pushToPlayer()
        dirtySince = class_156.method_658()
    }

    private fun send() {
        if (dirtySince == 0L) return
        // The stamp is cleared before writing, so the tick handler won't send the same state
        // again.
        dirtySince = 0L
        val buf = PacketByteBufs.create()
        settings.write(buf)
        ClientPlayNetworking.send(Vampirism.SETTINGS_PACKET, buf)
    }

    override fun method_25393() {
        // Edits less than 300 ms apart keep moving the stamp forward, so a slider drag uploads
        // only once it pauses.
        if (dirtySince != 0L && class_156.method_658() - dirtySince > 300L) send()
    }

    override fun method_25419() {
        // Uploads first, so an edit made within the last 300 ms isn't lost when the ticks stop.
        send()
        field_22787?.method_1507(parent)
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        // Draws the background and panel first, then the title, so the widgets drawn by super end
        // up on top.
        method_25420(graphics)
        VampireUi.panel(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT, theme)
        graphics.method_27534(field_22793, field_22785, left + PANEL_WIDTH / 2, top + 9, theme.accent)
        super.method_25394(graphics, mouseX, mouseY, partialTick)
    }

    companion object {
        private const val PANEL_WIDTH = 220
        private const val PANEL_HEIGHT = 156
    }
}
