/*
 * Lets the player paint an 8×8 bit mask held in a Long, one bit per cell, over the face of their
 * own skin. The mask is either the vampire eye mask, which also has a style toggle, or the eye
 * spots. Edits live only in `mask` and `style`. Every frame pushes them into ClientVampire as a
 * local preview. Save sends them as packets, and cancel pushes back the values captured at
 * construction. A press picks whether a stroke paints or erases, a drag applies that choice, and a
 * release ends the stroke.
 */
package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem

import name.modid.vampire.EyeSpots
import name.modid.vampire.VampireData

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_490
import net.minecraft.class_5244
import net.minecraft.class_7919

/**
 * The eye editor: an 8×8 grid drawn over the face of the player's own skin. Painting
 * a cell toggles the matching bit of the eye mask (or, in [Mode.SPOTS], of the eye spots),
 * and the player model beside the grid previews the result live.
 */
@Environment(EnvType.CLIENT)
class EyeEditorScreen(
    private val parent: class_437?,
    private val mode: Mode = Mode.VAMPIRE,
    private val forced: Boolean = true,
) : VampireMenuScreen(
    class_2561.method_43471(
        if (mode == Mode.SPOTS) "screen.tvd-vampires.eye_spots"
        else "screen.tvd-vampires.eye_editor",
    ),
) {
    /** What the editor paints: the vampire eye mask or the eye spots. */
    enum class Mode { VAMPIRE, SPOTS }

    /**
     * Fixed for the screen's life; it picks the theme and which branch every method below takes.
     */
    private val spots = mode == Mode.SPOTS
    private val theme = VampireUi.mine(if (spots) VampireUi.ASH else VampireUi.BLOOD)
    /** Session values — nothing reaches the wire until Save. */
    private var mask = if (spots) class_310.method_1551().field_1724?.let { ClientVampire.eyeSpotsOf(it) } ?: VampireData.DEFAULT_EYES
    else ClientVampire.eyeMask
    /**
     * The style is 0 or 1 and is flipped by the style button. Only vampire mode sends it; the
     * spots save sends ClientVampire.eyeStyle instead.
     */
    private var style = ClientVampire.eyeStyle
    /**
     * Read at construction, before the first frame pushes session values through onEyes or
     * onSpots, so cancel has these to revert to.
     */
    private val originalMask = ClientVampire.eyeMask
    private val originalGlowing = ClientVampire.glowingEyes
    private val originalStyle = ClientVampire.eyeStyle
    /**
     * With no player present, this falls back to DEFAULT_EYES, the same as the spots-mode `mask`.
     */
    private val originalSpots = class_310.method_1551().field_1724?.let { ClientVampire.eyeSpotsOf(it) } ?: VampireData.DEFAULT_EYES
    private var saveButton: VampireUi.VampireButton? = null
    private var left = 0
    private var top = 0
    private var gridLeft = 0
    private var gridTop = 0
    /**
     * Null when no stroke is in progress. Otherwise it is the on or off value chosen at the press,
     * so one stroke only sets cells or only clears them.
     */
    private var painting: Boolean? = null

    override val panelWidth: Int get() = PANEL_WIDTH
    override val panelHeight: Int get() = PANEL_HEIGHT

    override fun initMenu() {
        // Title and hint lines sit at top+8 and top+18, so the grid starts 30 pixels down, and the
        // buttons start 10 pixels below the 128-pixel grid.
        left = (field_22789 - PANEL_WIDTH) / 2
        top = (field_22790 - PANEL_HEIGHT) / 2
        gridLeft = left + 16
        gridTop = top + 30
        val buttonY = gridTop + CELL * 8 + 10
        // Three 70-wide buttons with two 4-pixel gaps make 218, as do two 107-wide buttons with
        // one gap and the single 218-wide save button. Every row spans left+16 to left+234, which
        // leaves 16 pixels on each side of the 250-wide panel.
        val third = 70
        val half = 107
        if (spots) {
            method_37063(VampireUi.VampireButton(left + 16, buttonY, half, 18, class_2561.method_43471("screen.tvd-vampires.eyes_default"), theme) { mask = VampireData.DEFAULT_EYES })
            method_37063(VampireUi.VampireButton(left + 16 + half + 4, buttonY, half, 18, class_2561.method_43471("screen.tvd-vampires.eyes_clear"), theme) { mask = 0L })
            // Forced, the editor offers no cancel: only saving leaves it.
            if (forced) {
                // Kept so the render pass can disable it while the mask is empty.
                saveButton = method_37063(VampireUi.VampireButton(left + 16, buttonY + 24, 218, 18, class_2561.method_43471("screen.tvd-vampires.eye_spots_save"), theme) { save() })
            } else {
                method_37063(VampireUi.VampireButton(left + 16, buttonY + 24, half, 18, class_5244.field_24335, theme) { cancel() })
                saveButton = method_37063(VampireUi.VampireButton(left + 16 + half + 4, buttonY + 24, half, 18, class_2561.method_43471("screen.tvd-vampires.eye_spots_save"), theme) { save() })
            }
            return
        }
        method_37063(VampireUi.VampireButton(left + 16, buttonY, third, 18, class_2561.method_43471("screen.tvd-vampires.eyes_default"), theme) { mask = VampireData.DEFAULT_EYES })
        method_37063(VampireUi.VampireButton(left + 16 + third + 4, buttonY, third, 18, class_2561.method_43471("screen.tvd-vampires.eyes_clear"), theme) { mask = 0L })
        // Any style other than 1 becomes 1, and 1 becomes 0. The label is refreshed on the button
        // handed to the lambda, because it was built from the old style.
        method_37063(VampireUi.VampireButton(left + 16 + (third + 4) * 2, buttonY, third, 18, styleLabel(), theme) { b ->
            style = if (style == 1) 0 else 1
            b.method_25355(styleLabel())
        }.also { it.method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.eyes_style.tooltip"))) })
        method_37063(VampireUi.VampireButton(left + 16, buttonY + 24, half, 18, class_5244.field_24335, theme) { cancel() })
        method_37063(VampireUi.VampireButton(left + 16 + half + 4, buttonY + 24, half, 18, class_2561.method_43471("screen.tvd-vampires.eyes_save"), theme) { save() })
    }

    /**
     * Style 1 reads as the new style, and any other value reads as classic.
     */
    private fun styleLabel(): class_2561 = class_2561.method_43471(if (style == 1) "screen.tvd-vampires.eyes_style_new" else "screen.tvd-vampires.eyes_style_classic")

    private fun save() {
        if (spots) {
            // Empty spots can't be saved.
            if (mask == 0L) return
            // In spots mode, the mask goes out on CHOSEN_PACKET and is applied locally. The eye
            // settings are then re-sent with the current glowing flag and style but the new mask.
            // Finally the preview marker is cleared before returning to the parent.
            val buf = PacketByteBufs.create()
            buf.writeLong(mask)
            ClientPlayNetworking.send(EyeSpots.CHOSEN_PACKET, buf)
            field_22787?.field_1724?.let { ClientVampire.onSpots(it.method_5628(), mask) }
            VampireScreen.sendEyeSettings(ClientVampire.glowingEyes, mask, ClientVampire.eyeStyle)
            previewing = -1
            field_22787?.method_1507(parent)
            return
        }
        // Glowing follows whether the mask has any bit set. For example, after Clear the save
        // sends glowing false with mask 0, and no spots packet is sent.
        VampireScreen.sendEyeSettings(mask != 0L, mask, style)
        // A non-empty mask is also sent as the chosen spots.
        if (mask != 0L) {
            val buf = PacketByteBufs.create()
            buf.writeLong(mask)
            ClientPlayNetworking.send(EyeSpots.CHOSEN_PACKET, buf)
            field_22787?.field_1724?.let { ClientVampire.onSpots(it.method_5628(), mask) }
        }
        // Vampire mode never sets `previewing`, so there is nothing to reset here.
        field_22787?.method_1507(parent)
    }

    private fun cancel() {
        if (spots) {
            // The forced spots editor can't be cancelled.
            if (forced) return
            // Nothing was committed, so the preview goes back to the original spots.
            field_22787?.field_1724?.let { ClientVampire.onSpots(it.method_5628(), originalSpots) }
            previewing = -1
            field_22787?.method_1507(parent)
            return
        }
        // Close without committing: the preview reverts to the saved state.
        field_22787?.field_1724?.let { ClientVampire.onEyes(it.method_5628(), originalGlowing, originalMask, originalStyle) }
        field_22787?.method_1507(parent)
    }

    // Esc cancels, except in the forced spots editor, which can't be closed that way.
    override fun method_25419() = cancel()
    override fun method_25422() = !spots || !forced

    /**
     * Each frame re-applies the session values, so the preview tracks every painted cell. In spots
     * mode it also marks this player as previewed and enables save only while at least one bit is
     * set.
     */
    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)
        // Without a player, only the background is drawn: no panel, grid or buttons.
        val player = field_22787?.field_1724 ?: return
        // Live preview: the spots change as you paint, with no network in the loop.
        if (spots) {
            previewing = player.method_5628()
            ClientVampire.onSpots(player.method_5628(), mask)
            saveButton?.field_22763 = mask != 0L
        } else {
            ClientVampire.onEyes(player.method_5628(), mask != 0L, mask, style)
        }

        VampireUi.panel(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT, theme)
        graphics.method_27534(field_22793, field_22785, left + 125, top + 8, theme.accent)
        graphics.method_27534(
            field_22793,
            class_2561.method_43471(if (spots) "screen.tvd-vampires.eye_spots_hint" else "screen.tvd-vampires.eye_editor_hint"),
            left + 125,
            top + 18,
            0xFF9A8A8C.toInt(),
        )

        // The face of the player's skin, with its hat layer, behind the grid.
        val skin = player.method_3117()
        RenderSystem.enableBlend()
        // The 8×8 texel region at u=8, v=8 of the 64×64 skin is stretched to 128×128. Each texel
        // therefore fills exactly one 16-pixel cell, and the second draw at u=40 overlays the hat
        // layer the same way.
        graphics.method_25293(skin, gridLeft, gridTop, GRID, GRID, 8f, 8f, 8, 8, 64, 64)
        graphics.method_25293(skin, gridLeft, gridTop, GRID, GRID, 40f, 8f, 8, 8, 64, 64)
        RenderSystem.disableBlend()

        // The grid on top: painted cells are highlighted, the hovered cell is outlined.
        val hovered = cellAt(mouseX.toDouble(), mouseY.toDouble())
        for (y in 0 until 8) {
            for (x in 0 until 8) {
                val cx = gridLeft + x * CELL
                val cy = gridTop + y * CELL
                if (EyeTextures.isLit(mask, x, y)) {
                    if (spots) {
                        graphics.method_25294(cx - 1, cy - 1, cx + CELL + 1, cy + CELL + 1, 0x40FFFFFF)
                        graphics.method_25294(cx + 1, cy + 1, cx + CELL - 1, cy + CELL - 1, 0xE0F4F4F4.toInt())
                    } else {
                        // Painted vampire cells get a 2-pixel red halo, while spots cells get a
                        // 1-pixel white one. Both get an inset fill 1 pixel inside the cell.
                        graphics.method_25294(cx - 2, cy - 2, cx + CELL + 2, cy + CELL + 2, 0x40FF1010)
                        graphics.method_25294(cx + 1, cy + 1, cx + CELL - 1, cy + CELL - 1, 0xE0FF2A20.toInt())
                    }
                }
                if (hovered == x to y) {
                    graphics.method_49601(cx, cy, CELL, CELL, 0xC0FFFFFF.toInt())
                }
            }
        }
        // The frame is drawn after the cells, so halos on edge cells sit under the border.
        graphics.method_49601(gridLeft - 1, gridTop - 1, GRID + 2, GRID + 2, 0xFF000000.toInt())

        // Full player model beside the grid; it turns to follow the mouse.
        val previewX = gridLeft + GRID + 45 + 8
        class_490.method_2486(
            graphics, previewX, gridTop + GRID - 6, 60,
            (previewX - mouseX).toFloat(), (gridTop + 20 - mouseY).toFloat(), player,
        )

        // Called last, so the buttons draw on top of the panel.
        super.method_25394(graphics, mouseX, mouseY, partialTick)
    }

    private fun cellAt(mouseX: Double, mouseY: Double): Pair<Int, Int>? {
        // The explicit less-than tests are needed because toInt truncates toward zero. For mouseX
        // = gridLeft − 5, (−5 / 16) = −0.31 becomes 0, which would pass the range check and light
        // column 0.
        val cx = ((mouseX - gridLeft) / CELL).toInt()
        val cy = ((mouseY - gridTop) / CELL).toInt()
        return if (mouseX < gridLeft || mouseY < gridTop || cx !in 0..7 || cy !in 0..7) null
        else cx to cy
    }

    private fun paint(cell: Pair<Int, Int>, on: Boolean) {
        // Bit index is row × 8 + column. For example, cell (3, 2) maps to bit 19, and row 7,
        // column 7 maps to bit 63, the sign bit.
        val bit = 1L shl (cell.second * 8 + cell.first)
        mask = if (on) mask or bit else mask and bit.inv()
    }

    override fun menuClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        val cell = cellAt(mouseX, mouseY)
        if (cell != null && button == 0) {
            // The stroke takes the inverse of the clicked cell's state, so pressing on a lit cell
            // starts an erasing stroke. Only the left button paints.
            painting = !EyeTextures.isLit(mask, cell.first, cell.second)
            paint(cell, painting!!)
            return true
        }
        return super.menuClicked(mouseX, mouseY, button)
    }

    override fun menuDragged(mouseX: Double, mouseY: Double, button: Int, dragX: Double, dragY: Double): Boolean {
        // A drag with no stroke started, or one that leaves the grid, falls through to super.
        // Dragging repeatedly over the same cell is harmless because the same value is reapplied.
        val paintOn = painting
        val cell = cellAt(mouseX, mouseY)
        if (paintOn != null && cell != null) {
            paint(cell, paintOn)
            return true
        }
        return super.menuDragged(mouseX, mouseY, button, dragX, dragY)
    }

    override fun menuReleased(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Any button's release ends the stroke, so the next drag paints nothing until a new press
        // on the grid.
        painting = null
        return super.menuReleased(mouseX, mouseY, button)
    }

    // The game keeps running while the editor is open.
    override fun method_25421() = false

    override fun method_25432() {
        super.method_25432()
        // The preview ends with its screen.
        previewing = -1
    }

    companion object {
        /**
         * One cell is one skin texel, drawn 16 pixels square.
         */
        private const val CELL = 16
        private const val GRID = 8 * CELL // 128
        /**
         * The panel fits the 16-pixel margin, the 128-pixel grid and the player model drawn 53
         * pixels past the grid's right edge.
         */
        private const val PANEL_WIDTH = 250
        private const val PANEL_HEIGHT = 222

        /** Entity id of the player the open spots editor is previewing for (-1: nobody). */
        @JvmStatic var previewing = -1
    }
}
