/*
 * Edits fang height and spread for the local player's werewolf form, in tenths of a face cell.
 * initMenu centres the panel and adds the buttons. Clicks and drags on the face grid go through
 * placeAt into the working values, and each render pushes those values to the player's form
 * through show, so the face grid and the model preview always reflect the edit. save copies the
 * values into ClientWerewolf and sends a packet. cancel, which also runs for the screen's own
 * close path, puts the snapshot values back instead. Both paths clear FangPreview.active before
 * returning to the parent screen.
 */
package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem
import name.modid.werewolf.Werewolfism
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_490
import net.minecraft.class_5244
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Fang editor: the player's face is drawn enlarged on a grid, and clicking or dragging on it sets the
 * fang height and spread, with a model preview beside it. Save stores the values and sends them to the
 * server; any other way out restores the values from when the editor opened.
 */
@Environment(EnvType.CLIENT)
class FangEditorScreen(private val parent: class_437) :
    VampireMenuScreen(class_2561.method_43471("screen.tvd-vampires.fang_editor")) {

    private val theme = VampireUi.mine(VampireUi.WOLF)
    /**
     * Working copies that are changed by placeAt and the defaults button. They reach
     * ClientWerewolf only in save.
     */
    private var fangHeight = ClientWerewolf.fangHeight
    private var fangSpread = ClientWerewolf.fangSpread
    /**
     * A snapshot taken at construction. cancel re-applies it because render has been writing the
     * working values into the form every frame.
     */
    private val initHeight = ClientWerewolf.fangHeight
    private val initSpread = ClientWerewolf.fangSpread

    private var left = 0
    private var top = 0
    private var gridLeft = 0
    private var gridTop = 0
    private var dragging = false

    override val panelWidth: Int get() = PANEL_W
    override val panelHeight: Int get() = PANEL_H

    override fun initMenu() {
        left = (this.field_22789 - panelWidth) / 2
        top = (this.field_22790 - panelHeight) / 2
        gridLeft = left + 16
        gridTop = top + 30

        val btnY = gridTop + GRID + 10
        // With a panel 250 wide, half is 107. Cancel spans left+16..left+123 and Save spans
        // left+127..left+234, which leaves a 4 px gap and a 16 px margin on each side.
        val half = (panelWidth - 36) / 2
        this.method_37063(VampireUi.VampireButton(left + 16, btnY, panelWidth - 32, 18,
            class_2561.method_43471("screen.tvd-vampires.fangs_default"), theme) { fangHeight = 21; fangSpread = 16 })
        this.method_37063(VampireUi.VampireButton(left + 16, btnY + 24, half, 18, class_5244.field_24335, theme) {
            cancel()
        })
        this.method_37063(VampireUi.VampireButton(left + 20 + half, btnY + 24, half, 18,
            class_2561.method_43471("screen.tvd-vampires.fangs_save"), theme) { save() })
        FangPreview.active = true
    }

    /** Save: store the values locally and send them to the server. */
    private fun save() {
        ClientWerewolf.fangHeight = fangHeight
        ClientWerewolf.fangSpread = fangSpread
        // Height is written first, then spread.
        val buf = PacketByteBufs.create(); buf.method_10804(fangHeight); buf.method_10804(fangSpread)
        ClientPlayNetworking.send(Werewolfism.FANGS_PACKET, buf)
        close()
    }

    /** Cancel: restore the values from when the editor opened, send nothing. */
    private fun cancel() {
        show(initHeight, initSpread)
        close()
    }

    private fun close() {
        FangPreview.active = false
        field_22787?.method_1507(parent)
    }

    override fun method_25419() = cancel()   // any close path without Save reverts

    /** Applies a height/spread to the local player's form for the preview. */
    private fun show(h: Int, s: Int) {
        // Does nothing when there is no player or formOf gives null. Both render and cancel rely
        // on this.
        ClientWerewolf.formOf(field_22787?.field_1724 ?: return)?.let { it.fangHeight = h; it.fangSpread = s }
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)
        val player = field_22787?.field_1724 ?: return
        // This runs every frame, before drawing, so the model preview matches the current drag.
        show(fangHeight, fangSpread)

        VampireUi.panel(graphics, left, top, panelWidth, panelHeight, theme)
        graphics.method_27534(field_22793, field_22785, left + panelWidth / 2, top + 8, theme.rimHover)
        graphics.method_27534(field_22793, class_2561.method_43471("screen.tvd-vampires.fang_editor_hint"),
            left + panelWidth / 2, top + 18, 0xFF98A0B0.toInt())

        // the player's face (base and hat layer), 16 px per skin pixel
        val skin = player.method_3117()
        RenderSystem.enableBlend()
        // Draws the 8×8 face region of the 64×64 skin at (8,8), then the hat layer at (40,8),
        // stretched to 128 px. The result is 16 px per skin pixel.
        graphics.method_25293(skin, gridLeft, gridTop, GRID, GRID, 8f, 8f, 8, 8, 64, 64)
        graphics.method_25293(skin, gridLeft, gridTop, GRID, GRID, 40f, 8f, 8, 8, 64, 64)
        RenderSystem.disableBlend()

        // grid lines, one cell per skin pixel
        for (i in 1 until 8) {
            graphics.method_25294(gridLeft + i * CELL, gridTop, gridLeft + i * CELL + 1, gridTop + GRID, 0x30000000)
            graphics.method_25294(gridLeft, gridTop + i * CELL, gridLeft + GRID, gridTop + i * CELL + 1, 0x30000000)
        }

        // two fangs, mirrored around the face's centre line, hanging down from the chosen height
        val rootY = gridTop + GRID - fangHeight / 10f * CELL
        val length = FANG_LENGTH * CELL
        for (side in intArrayOf(-1, 1)) {
            val cx = gridLeft + GRID / 2f + side * (fangSpread / 10f) * CELL
            fang(graphics, cx, rootY, length)
        }

        // outline around the face grid
        graphics.method_49601(gridLeft - 1, gridTop - 1, GRID + 2, GRID + 2, -0x1000000)
        // model preview beside the grid, following the mouse
        val mx = gridLeft + GRID + 45 + 8
        class_490.method_2486(graphics, mx, gridTop + GRID - 6, 60, (mx - mouseX).toFloat(),
            (gridTop + 20 - mouseY).toFloat(), player)

        super.method_25394(graphics, mouseX, mouseY, partialTick)
    }

    /** One fang: rows taper from the root to the point, each with a dark outline. */
    private fun fang(g: class_332, cx: Float, rootY: Float, len: Float) {
        // A 1.7-cell fang is 27.2 px long and rounds to 27 one-pixel rows. The minimum of 2 rows
        // keeps very short lengths visible.
        val blocks = len.roundToInt().coerceAtLeast(2)
        val halfW = 0.42f * CELL     // half width at the root
        for (b in 0 until blocks) {
            val t = b / blocks.toFloat()
            val w = halfW * (1f - t)             // straight tapered sides into the point
            val by = (rootY + b).roundToInt()
            // Near the point w is almost 0, so the coerce keeps at least a 1 px fill. The outline
            // adds 1 px on each side.
            val x0 = (cx - w).roundToInt(); val x1 = (cx + w).roundToInt().coerceAtLeast(x0 + 1)
            g.method_25294(x0 - 1, by, x1 + 1, by + 1, 0xFF3A3028.toInt())                 // dark outline
            g.method_25294(x0, by, x1, by + 1, VampireArt.lerp(0xFFD8CCB0.toInt(), 0xFFFAF6EC.toInt(), t))  // ivory gradient
        }
    }

    /** Place the fangs from a point ON the grid. Spread is measured from the face's centre line so
     * height and spread stay independent. Values are stored in tenths of a cell. */
    private fun placeAt(mouseX: Double, mouseY: Double): Boolean {
        if (mouseX < gridLeft || mouseX >= gridLeft + GRID ||
            mouseY < gridTop || mouseY >= gridTop + GRID) return false
        // Example: a click 40 px above the grid bottom and 30 px right of centre gives 2.5 and
        // 1.875 cells. That stores height 25 and spread 19 (18.75 rounded).
        val rowFromBottom = (gridTop + GRID - mouseY) / CELL            // 0 = bottom edge of the face
        val hoffFromCenter = abs(mouseX - (gridLeft + GRID / 2f)) / CELL // cells from the centre line
        // The clamps keep height within 5..60 and spread within 4..36, even though the grid allows
        // up to 80 for height and 40 for spread.
        fangHeight = (rowFromBottom * 10f).roundToInt().coerceIn(5, 60)
        fangSpread = (hoffFromCenter * 10f).roundToInt().coerceIn(4, 36)
        return true
    }

    override fun menuClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only a left click inside the grid starts a drag. A click anywhere else goes to the base
        // class, such as for the buttons.
        if (button == 0 && placeAt(mouseX, mouseY)) { dragging = true; return true }
        return super.menuClicked(mouseX, mouseY, button)
    }

    override fun menuDragged(mouseX: Double, mouseY: Double, button: Int, deltaX: Double, deltaY: Double): Boolean {
        // A drag that leaves the grid stops updating the values and falls through to the base
        // class, but dragging stays true until release. Moving back onto the grid resumes
        // placement.
        if (dragging && placeAt(mouseX, mouseY)) return true
        return super.menuDragged(mouseX, mouseY, button, deltaX, deltaY)
    }

    override fun menuReleased(mouseX: Double, mouseY: Double, button: Int): Boolean {
        dragging = false
        return super.menuReleased(mouseX, mouseY, button)
    }

    override fun method_25421(): Boolean = false

    companion object {
        private const val CELL = 16          // screen px per skin pixel
        private const val GRID = 128         // 8 skin pixels across the face
        /**
         * This makes the panel 250 × 222.
         */
        private const val PANEL_W = GRID + 122   // + the preview column
        private const val PANEL_H = GRID + 94
        private const val FANG_LENGTH = 1.7f // fang length in cells
    }
}
