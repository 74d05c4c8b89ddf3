/*
 * The vampire's side of compulsion. When a gaze takes hold the server sends the target's id, name
 * and a mask of the orders it is under; open shows (or refreshes) the menu with one button per
 * order that fits that state, each labelled with the line the vampire speaks. Orders the vampire's
 * level can't give yet are greyed out. An order goes back as a command packet; a kill order first
 * asks for the candidates around the target, which come back through killOptions and replace the
 * buttons until one is picked. The server closes the menu when the gaze breaks; closing it here
 * ends the gaze.
 */
package name.modid.client

import name.modid.vampire.VampireCompulsion

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_5244

/** The compulsion order menu. */
@Environment(EnvType.CLIENT)
object CompelMenu {

    /** One candidate of a kill order: a player (by UUID string) or a kind of creature. */
    @Environment(EnvType.CLIENT)
    class KillOption(val kind: Int, val id: String, val name: class_2561, val count: Int)

    /** The compelled entity's id, or -1. */
    private var target = -1
    private var name: class_2561 = class_2561.method_43473()
    private var state = 0

    /** Kill candidates for the target while the vampire picks one; null otherwise. */
    private var options: List<KillOption>? = null

    /** Whether the menu is on screen. */
    val isOpen: Boolean
        get() = class_310.method_1551().field_1755 is Menu

    /** Shows the menu for [target], or refreshes it when it already shows that target. */
    fun open(target: Int, name: class_2561, state: Int) {
        val mc = class_310.method_1551()
        val same = isOpen && target == this.target
        this.target = target
        this.name = name
        this.state = state
        if (!same) options = null
        val screen = mc.field_1755
        if (same && screen is Menu) screen.relayout() else mc.method_1507(Menu())
    }

    /** The server ended the gaze: the menu goes away without answering. */
    fun close() {
        val mc = class_310.method_1551()
        if (mc.field_1755 is Menu) mc.method_1507(null)
        target = -1
        options = null
    }

    /** The kill candidates around [target], nearest first. */
    fun killOptions(target: Int, list: List<KillOption>) {
        if (target != this.target) return
        options = list
        (class_310.method_1551().field_1755 as? Menu)?.relayout()
    }

    fun clear() {
        target = -1
        options = null
        state = 0
    }

    private fun has(bit: Int) = state and bit != 0

    /** The orders the target's state allows, in menu order. */
    private fun commands(): List<Int> = with(VampireCompulsion) {
        val out = ArrayList<Int>()
        out += if (has(STATE_NO_EAT)) COMMAND_CAN_EAT else COMMAND_NO_EAT
        out += if (has(STATE_NO_MOVE)) COMMAND_CAN_MOVE else COMMAND_NO_MOVE
        out += if (has(STATE_NO_ATTACK)) COMMAND_CAN_ATTACK else COMMAND_NO_ATTACK
        out += if (has(STATE_NO_SPEAK)) COMMAND_CAN_SPEAK else COMMAND_NO_SPEAK
        out += if (has(STATE_FOLLOWING)) COMMAND_STOP_FOLLOW else COMMAND_FOLLOW
        if (has(STATE_HAS_INVENTORY)) out += COMMAND_INVENTORY
        // Feeding and the ring concern vampires only.
        if (has(STATE_VAMPIRE)) {
            out += if (has(STATE_NO_FEED)) COMMAND_CAN_FEED else COMMAND_NO_FEED
            if (has(STATE_RING)) out += COMMAND_RING_OFF
            else if (has(STATE_RING_FORBIDDEN)) out += COMMAND_RING_ON
        }
        out += if (has(STATE_KILLING)) COMMAND_STOP_KILLING else COMMAND_KILL
        out += COMMAND_KILL_SELF
        out
    }

    /** Sends an order; a kill order asks for its candidates instead until one is chosen. */
    private fun command(command: Int) {
        if (command == VampireCompulsion.COMMAND_KILL) {
            val buf = PacketByteBufs.create()
            buf.method_10804(target)
            ClientPlayNetworking.send(VampireCompulsion.KILL_OPTIONS_REQUEST, buf)
            return
        }
        val buf = PacketByteBufs.create()
        buf.method_10804(target)
        buf.method_10804(command)
        ClientPlayNetworking.send(VampireCompulsion.COMMAND_PACKET, buf)
    }

    /** Gives the kill order for [option]: every one of that kind nearby. */
    private fun kill(option: KillOption) {
        val buf = PacketByteBufs.create()
        buf.method_10804(target)
        buf.method_10804(VampireCompulsion.COMMAND_KILL)
        buf.method_10804(option.kind)
        buf.method_10814(option.id)
        buf.method_10804(option.count)
        ClientPlayNetworking.send(VampireCompulsion.COMMAND_PACKET, buf)
        options = null
        (class_310.method_1551().field_1755 as? Menu)?.relayout()
    }

    /** Closing from this side lets the target go. */
    private fun endGaze() {
        ClientPlayNetworking.send(VampireCompulsion.GAZE_END_PACKET, PacketByteBufs.empty())
        target = -1
        options = null
    }

    /** The menu: the target's name over a column of order buttons. */
    @Environment(EnvType.CLIENT)
    class Menu : VampireMenuScreen(class_2561.method_43471("screen.tvd-vampires.compel.title")) {

        private val theme = VampireUi.mine(VampireUi.BLOOD)
        private var left = 0
        private var top = 0
        override val panelWidth: Int get() = WIDTH
        // One row per order, or per kill candidate plus the back button.
        override val panelHeight: Int get() = 40 + (options?.size?.plus(1) ?: commands().size) * ROW + 28

        override fun initMenu() {
            val kills = options
            left = (field_22789 - WIDTH) / 2
            top = (field_22790 - panelHeight) / 2
            var y = top + 30
            if (kills != null) {
                for (option in kills) {
                    val label = if (option.count > 1) option.name.method_27661().method_27693(" ×" + option.count) else option.name
                    method_37063(VampireUi.VampireButton(left + 12, y, WIDTH - 24, 16, label, theme) { kill(option) })
                    y += ROW
                }
                method_37063(VampireUi.VampireButton(left + 12, y, WIDTH - 24, 16, class_5244.field_24339, theme) {
                    options = null
                    relayout()
                })
            } else {
                for (c in commands()) {
                    val button = VampireUi.VampireButton(left + 12, y, WIDTH - 24, 16,
                        class_2561.method_43471("compel.tvd-vampires.say.$c"), theme) { command(c) }
                    // Orders above the vampire's level are shown but can't be given.
                    button.field_22763 = ClientVampire.level >= VampireCompulsion.levelFor(c)
                    method_37063(button)
                    y += ROW
                }
            }
            method_37063(VampireUi.VampireButton(left + 12, top + panelHeight - 22, WIDTH - 24, 16,
                class_5244.field_24334, theme) { method_25419() })
        }

        override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
            method_25420(graphics)
            VampireUi.panel(graphics, left, top, WIDTH, panelHeight, theme)
            graphics.method_27534(field_22793, name, left + WIDTH / 2, top + 10, theme.rimHover)
            VampireUi.divider(graphics, left + 12, left + WIDTH - 12, top + 23, theme)
            super.method_25394(graphics, mouseX, mouseY, partialTick)
        }

        override fun method_25419() {
            endGaze()
            super.method_25419()
        }

        override fun method_25421() = false

        @Environment(EnvType.CLIENT)
        companion object {
            private const val WIDTH = 200
            private const val ROW = 18
        }
    }
}
