/*
 * The vampire menu's timeline: the levels at which the vampire's powers unlock, in level order,
 * drawn as a line of steps with the vampire's own level marked on it. The levels come from the
 * config (and from the compulsion orders' own levels), so the page follows any change there.
 * Lock-on is listed only while it is enabled, decapitation only for originals.
 */
package name.modid.client

import name.modid.config.TvdConfig
import name.modid.vampire.VampireCompulsion
import name.modid.vampire.VampireStats

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_490
import net.minecraft.class_5244

/** Powers by the level they come at. */
@Environment(EnvType.CLIENT)
class TimelineScreen : VampireMenuScreen(class_2561.method_43471("screen.tvd-vampires.timeline.title")) {

    /** One step: the level and what it brings. */
    private class Step(val level: Int, val what: class_2561)

    private val theme = VampireUi.mine(VampireTabs.themeOf(VampireTabs.TIMELINE))
    private var left = 0
    private var top = 0
    private val steps = steps()
    private val height = 56 + steps.size * ROW

    override val panelWidth get() = WIDTH
    override val panelHeight get() = height

    private fun steps(): List<Step> {
        fun ability(id: String) = class_2561.method_43471("guide.tvd-vampires.ability.vampire.$id.name")
        fun order(command: Int) = class_2561.method_43471("compel.tvd-vampires.say.$command")
        val out = ArrayList<Step>()
        out += Step(VampireStats.COMPEL_LEVEL, ability("compel"))
        out += Step(VampireStats.ARROW_CATCH_LEVEL, ability("arrow_catch"))
        out += Step(VampireStats.HEART_RIP_LEVEL, ability("heart_rip"))
        out += Step(VampireStats.NECK_SNAP_LEVEL, ability("neck_snap"))
        out += Step(VampireStats.FEED_BLOOD_LEVEL, ability("share_blood"))
        out += Step(VampireStats.SUPER_JUMP_LEVEL, ability("super_jump"))
        if (TvdConfig.LOCK_ON.value) out += Step(TvdConfig.LOCK_ON_LEVEL.value.toInt(), ability("lock_on"))
        if (ClientVampire.original) out += Step(TvdConfig.DECAPITATE_LEVEL.value.toInt(), ability("decapitate"))
        // Each compulsion order that needs more than the gaze itself.
        for (command in listOf(VampireCompulsion.COMMAND_NO_ATTACK, VampireCompulsion.COMMAND_NO_MOVE,
                VampireCompulsion.COMMAND_FOLLOW, VampireCompulsion.COMMAND_INVENTORY, VampireCompulsion.COMMAND_KILL,
                VampireCompulsion.COMMAND_NO_FEED, VampireCompulsion.COMMAND_KILL_SELF)) {
            out += Step(VampireCompulsion.levelFor(command), order(command))
        }
        return out.sortedBy { it.level }
    }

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
        val level = ClientVampire.level
        val lineX = left + 22
        var y = top + 30
        // The line down the left, lit up to the last step reached.
        graphics.method_25294(lineX, y + 3, lineX + 1, y + (steps.size - 1) * ROW + 4, theme.rim)
        for (step in steps) {
            val reached = level >= step.level
            val colour = if (reached) theme.rimHover else 0xFF6A5E62.toInt()
            VampireArt.gem(graphics, lineX, y + 4, 2, colour)
            VampireUi.drawLabelAndValue(graphics, step.what,
                class_2561.method_43469("screen.tvd-vampires.timeline.level", step.level),
                lineX + 10, left + WIDTH - 16, y, if (reached) theme.text else colour, colour)
            y += ROW
        }
        super.method_25394(graphics, mouseX, mouseY, partialTick)
        VampireTabs.render(graphics, left, top, VampireTabs.TIMELINE, mouseX, mouseY)
    }

    override fun menuClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (VampireTabs.click(mouseX, mouseY, left, top, VampireTabs.TIMELINE)) return true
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
