/*
 * The vampire menu's first page: the vampire's level and its progress, age and age tier, blood
 * quality, sire and speed stage, read from ClientVampire every frame, with the tab rail on the
 * left and a button to the eye settings. Closing goes back to the inventory. The companion's
 * sendEyeSettings is how the eye screens change the glowing eyes: it sends whether they glow, the
 * eye mask and the style, and the server syncs the result back.
 */
package name.modid.client

import name.modid.vampire.VampireStats
import name.modid.vampire.Vampirism

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_490
import net.minecraft.class_5244

/** The vampire overview. */
@Environment(EnvType.CLIENT)
class VampireScreen : VampireMenuScreen(class_2561.method_43471("screen.tvd-vampires.vampire.title")) {

    private val theme = VampireUi.mine(VampireTabs.themeOf(VampireTabs.VAMPIRE))
    private var left = 0
    private var top = 0

    override val panelWidth get() = WIDTH
    override val panelHeight get() = HEIGHT

    override fun initMenu() {
        left = (field_22789 - WIDTH) / 2
        top = (field_22790 - HEIGHT) / 2
        method_37063(VampireUi.VampireButton(left + 16, top + HEIGHT - 22, 100, 16,
            class_2561.method_43471("screen.tvd-vampires.vampire.eyes"), theme) {
            field_22787?.method_1507(EyeGlowScreen(this))
        })
        method_37063(VampireUi.VampireButton(left + WIDTH - 76, top + HEIGHT - 22, 60, 16,
            class_5244.field_24334, theme) { method_25419() })
    }

    /** Label and value of each line, top to bottom. */
    private fun lines(): List<Pair<class_2561, class_2561>> {
        val v = ClientVampire
        fun label(key: String) = class_2561.method_43471("screen.tvd-vampires.vampire.$key")
        val out = ArrayList<Pair<class_2561, class_2561>>()
        out += label("level") to class_2561.method_43470("${v.level} / ${VampireStats.MAX_LEVEL}")
        // At the top level there is nothing left to earn.
        out += label("xp") to class_2561.method_43470(
            if (v.level >= VampireStats.MAX_LEVEL) "-" else "${v.xp.toInt()} / ${VampireStats.xpToNextLevel(v.level)}")
        out += label("age") to class_2561.method_43469("screen.tvd-vampires.vampire.days", v.ageDays)
            .method_27693(" · ").method_10852(v.tier.displayName)
        out += label("quality") to class_2561.method_43471("screen.tvd-vampires.quality.${v.qualityRank.key}")
        out += label("sire") to when {
            v.original && v.sireName.isEmpty() -> class_2561.method_43471("screen.tvd-vampires.sired_by_original")
            v.sireName.isNotEmpty() -> class_2561.method_43470(v.sireName)
            else -> class_2561.method_43471("screen.tvd-vampires.sired_by_none")
        }
        // Stages are shown counting from 1.
        out += label("speed") to class_2561.method_43470("${v.speedStage + 1} / ${VampireStats.SPEED_STAGES}")
        if (v.original) out += label("kind") to class_2561.method_43471(
            if (v.upgraded) "screen.tvd-vampires.vampire.upgraded" else "screen.tvd-vampires.vampire.original")
        return out
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)
        VampireUi.panel(graphics, left, top, WIDTH, HEIGHT, theme)
        graphics.method_27534(field_22793, field_22785, left + WIDTH / 2, top + 10, theme.rimHover)
        VampireUi.divider(graphics, left + 16, left + WIDTH - 16, top + 23, theme)
        var y = top + 32
        for ((label, value) in lines()) {
            VampireUi.drawLabelAndValue(graphics, label, value, left + 16, left + WIDTH - 16, y, theme.text, theme.rimHover)
            y += 14
        }
        super.method_25394(graphics, mouseX, mouseY, partialTick)
        VampireTabs.render(graphics, left, top, VampireTabs.VAMPIRE, mouseX, mouseY)
    }

    override fun menuClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (VampireTabs.click(mouseX, mouseY, left, top, VampireTabs.VAMPIRE)) return true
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
        private const val HEIGHT = 160

        /**
         * Asks the server to set the glowing eyes: whether they glow, the 8×8 eye mask and the
         * style (0 classic, 1 new).
         */
        fun sendEyeSettings(glowing: Boolean, mask: Long, style: Int = ClientVampire.eyeStyle) {
            val buf = PacketByteBufs.create()
            buf.writeBoolean(glowing)
            buf.writeLong(mask)
            buf.method_10804(style)
            ClientPlayNetworking.send(Vampirism.EYE_SETTINGS_PACKET, buf)
        }
    }
}
