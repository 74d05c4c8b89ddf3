/*
 * Provides a base for menus drawn at an adjustable zoom. A menu is laid out in its own space of
 * menuWidth × menuHeight pixels and drawn scaled about the window's centre. Init reads the saved
 * percentage, clamps it with fitScale so the panel and its reach fit the window, and sizes the
 * menu space as the window divided by the scale. Subclasses draw between beginScaled and
 * endScaled, which open and close the zoom. The final mouse handlers map real coordinates through
 * menuX/menuY before passing them to the menu* hooks, and a drag on the corner handle changes
 * scale live until release saves it.
 */
package name.modid.client

import kotlin.math.ceil
import kotlin.math.roundToInt

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Base screen for all vampire menus. Gives every subclass:
 *
 * • a screen that *scales* — the whole menu zooms about the screen's centre;
 *
 * • a resize handle at the panel's bottom-right corner — drag it to resize
 *   the menu. The chosen scale is saved in [ClientPrefs].
 *
 * Only the art is zoomed — because the inputs are mapped into it too, clicks
 * always land on whatever is drawn.
 */
@Environment(EnvType.CLIENT)
abstract class VampireMenuScreen(title: class_2561) : class_437(title) {
    /** size of this menu at 100%, in the menu's own unscaled pixels */
    protected abstract val panelWidth: Int
    /**
     * Both sizes sit centred in the menu space; cornerX/cornerY and the fit test depend on them.
     */
    protected abstract val panelHeight: Int

    /**
     * How far, in menu pixels, this screen's content reaches beyond each side
     * of the panel; taken into account when fitting the menu to the window.
     */
    protected open val reachLeft: Int get() = 36
    /**
     * Each side is measured on its own, so a deep left reach limits the zoom only through the
     * left-side term in fits.
     */
    protected open val reachRight: Int get() = 16
    protected open val reachUp: Int get() = 16
    protected open val reachDown: Int get() = 16

    /**
     * The window size in real pixels, captured at init and used by fits and the coordinate
     * mapping.
     */
    private var realWidth = 0
    private var realHeight = 0
    /**
     * Set only at init, to the scale the widgets were laid out for.
     */
    private var laidOutScale = 1f
    /**
     * The live zoom. During a drag it changes each motion event while menuWidth/menuHeight stay
     * fixed, so the existing layout is simply drawn larger or smaller until release.
     */
    private var scale = 1f
    private var dragging = false
    private var hoverHandle = false
    /**
     * True only between beginScaled and endScaled; method_25420 checks it.
     */
    private var drawingScaled = false

    final override fun method_25426() {
        val window = class_310.method_1551().method_22683()
        realWidth = window.method_4486()
        realHeight = window.method_4502()
        // The saved value is a percentage, so 125 becomes 1.25 before clamping.
        scale = fitScale(ClientPrefs.menuScale / 100f)
        laidOutScale = scale
        // The menu space is the window divided by the scale, rounded up so it covers the whole
        // window once zoomed. At 854 pixels and scale 1.25 that is ceil(683.2) = 684.
        field_22789 = ceil(realWidth / scale).toInt()
        field_22790 = ceil(realHeight / scale).toInt()
        // the mod's own font
        this.field_22793 = MenuFonts.font
        // initMenu runs only after the menu size and font are set, so subclasses lay out widgets
        // in menu pixels.
        initMenu()
    }

    /** init() in menu coordinates — add the widgets here. */
    protected open fun initMenu() {}

    /**
     * [wanted], limited to what lets this screen's panel plus its reach fit
     * the real window with a small margin, and to [MAX_SCALE]. Never below
     * [MIN_SCALE] unless even that does not fit.
     */
    private fun fitScale(wanted: Float): Float {
        // fits() may come out below MIN_SCALE on a small window; then most is the smaller value.
        val most = minOf(MAX_SCALE, fits())
        // With wanted 1.2 and fits 0.9, the result is max(0.9, 0.6) = 0.9. With fits 0.5, it is
        // max(0.5, 0.5) = 0.5, below MIN_SCALE.
        return maxOf(minOf(wanted, most), minOf(MIN_SCALE, most))
    }

    /** How large the panel, its reach, and the margins let this screen grow. */
    private fun fits(): Float = minOf(
        (realWidth / 2f - MARGIN) / (panelWidth / 2f + reachLeft),
        (realWidth / 2f - MARGIN) / (panelWidth / 2f + reachRight),
        (realHeight / 2f - MARGIN) / (panelHeight / 2f + reachUp),
        (realHeight / 2f - MARGIN) / (panelHeight / 2f + reachDown)
    )

    /**
     * The largest percentage this screen can open at, rounded down to a
     * multiple of five and never below [MIN_PERCENT].
     */
    fun largestPercent(): Int =
        maxOf(MIN_PERCENT, (minOf(MAX_SCALE, fits()) * 100f).toInt() / 5 * 5)

    /** Real (window) coordinates → menu coordinates. */
    fun menuX(x: Double) = (x - realWidth / 2.0) / scale + field_22789 / 2.0
    /**
     * This inverts the zoom beginScaled applies. With realWidth 854, scale 1.25 and menuWidth 684,
     * the window centre 427 maps to 342 and the right edge 854 maps to 683.6.
     */
    fun menuY(y: Double) = (y - realHeight / 2.0) / scale + field_22790 / 2.0
    fun menuX(x: Int) = menuX(x.toDouble())
    fun menuY(y: Int) = menuY(y.toDouble())

    /**
     * The panel is centred in the menu space, so this is its right edge in menu pixels.
     */
    private val cornerX: Int get() = (field_22789 - panelWidth) / 2 + panelWidth
    private val cornerY: Int get() = (field_22790 - panelHeight) / 2 + panelHeight
    /**
     * The handle starts HANDLE_GAP pixels beyond the corner on both axes.
     */
    private val handleX: Int get() = cornerX + HANDLE_GAP
    private val handleY: Int get() = cornerY + HANDLE_GAP

    /** Whether the real mouse position lies over the handle. */
    private fun overHandle(realMouseX: Double, realMouseY: Double): Boolean {
        val x = menuX(realMouseX)
        val y = menuY(realMouseY)
        // The hit area runs from one pixel before the panel's corner to one pixel past the handle,
        // so the gap counts too. For cornerX 500 it covers x from 499 to 516.
        return x >= cornerX - 1 && x <= handleX + HANDLE + 1 && y >= cornerY - 1 && y <= handleY + HANDLE + 1
    }

    /** Draws the backdrop and zooms about the centre; everything after draws into that. */
    fun beginScaled(graphics: class_332, mouseX: Int, mouseY: Int) {
        val mc = class_310.method_1551()
        val window = mc.method_22683()
        // The real cursor position is derived from the window calls rather than taken from the
        // mouseX argument, so the hover test works in real pixels.
        val realMouseX = mc.field_1729.method_1603() * window.method_4486() / window.method_4480()
        val realMouseY = mc.field_1729.method_1604() * window.method_4502() / window.method_4507()
        // Hover is held while dragging, so the handle stays lit even if the cursor leaves it.
        hoverHandle = dragging || overHandle(realMouseX, realMouseY)

        // Backdrop (drawn at full screen coordinates, never scaled).
        if (mc.field_1687 != null) {
            // The backdrop is drawn before the zoom is opened, so it always fills the real window.
            graphics.method_25296(0, 0, realWidth, realHeight, 0xC0101010.toInt(), 0xD0101010.toInt())
        } else {
            method_25434(graphics)
        }

        graphics.method_51448().method_22903()
        // The three transforms place the menu centre (menuWidth/2, menuHeight/2) at the window
        // centre and scale about it; menuX/menuY undo exactly this.
        graphics.method_51448().method_46416(realWidth / 2f, realHeight / 2f, 0f)
        graphics.method_51448().method_22905(scale, scale, 1f)
        graphics.method_51448().method_46416(-field_22789 / 2f, -field_22790 / 2f, 0f)
        drawingScaled = true
        // This stays set until endScaled or method_25432 clears it.
        MenuScale.active = this
    }

    /** Draws the resize handle and closes the zoom. */
    fun endScaled(graphics: class_332) {
        drawingScaled = false
        MenuScale.active = null
        // The handle is drawn inside the zoom, so it scales with the panel and sits where
        // overHandle tests.
        drawHandle(graphics)
        graphics.method_51448().method_22909()
    }

    val menuHeight: Int get() = field_22790
    val menuWidth: Int get() = field_22789

    /** No background is drawn while the menu is being drawn scaled. */
    override fun method_25420(graphics: class_332) {
        // beginScaled has already drawn a backdrop at real size, so any background requested
        // inside the zoom is skipped instead of being drawn a second time.
        if (!drawingScaled) super.method_25420(graphics)
    }

    /** The resize grip at the panel's bottom-right corner, with its tooltip. */
    private fun drawHandle(graphics: class_332) {
        val left = handleX
        val top = handleY
        val right = left + HANDLE
        val bottom = top + HANDLE
        // The handle brightens whenever hoverHandle is set, including throughout a drag.
        val edge = if (hoverHandle) 0xFFF0E0E0.toInt() else 0xC0C8B8B8.toInt()
        val shadow = 0xA0000000.toInt()

        graphics.method_51448().method_22903()
        graphics.method_51448().method_46416(0f, 0f, 350f)        // over widgets and popups
        // drop shadow, then the box and its outline
        graphics.method_25294(left + 1, top + 1, right + 1, bottom + 1, 0x60000000)
        graphics.method_25294(left, top, right, bottom, 0xE0140406.toInt())
        graphics.method_49601(left, top, HANDLE, HANDLE,
            if (hoverHandle) 0xFFE0303C.toInt() else 0xFF7A0F18.toInt())
        // a line joining the panel's corner to the handle
        VampireArt.line(graphics, cornerX - 1, cornerY - 1, left, top,
            if (hoverHandle) 0xFFE0303C.toInt() else 0xFF7A0F18.toInt())

        // three diagonal grip lines, each over a shadow
        val toX = right - 2
        val toY = bottom - 2
        // Rows reach 2, 5 and 8 pixels. Each draws a diagonal of reach + 1 pixels from (toX, toY −
        // reach) down-left to (toX − reach, toY), with its shadow one pixel down-right drawn
        // first.
        for (row in 0 until 3) {
            val reach = 2 + row * 3
            for (w in 0..reach) {
                graphics.method_25294(toX - w + 1, toY - reach + w + 1, toX - w + 2, toY - reach + w + 2, shadow)
                graphics.method_25294(toX - w, toY - reach + w, toX - w + 1, toY - reach + w + 1, edge)
            }
        }
        graphics.method_51448().method_22909()

        // The tooltip is hidden during a drag so it doesn't follow the cursor while resizing.
        if (hoverHandle && !dragging) {
            method_47415(class_2561.method_43471("screen.tvd-vampires.resize"))
        }
    }

    // ---------------- input: zoom-handle first, then the screen ----------------

    final override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // A left click on the handle starts a drag and is consumed. Other clicks go to the menu in
        // menu coordinates.
        if (button == 0 && overHandle(mouseX, mouseY)) { dragging = true; return true }
        return menuClicked(menuX(mouseX), menuY(mouseY), button)
    }

    final override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (dragging && button == 0) {
            dragging = false
            // The scale is saved as a whole percentage, so 1.234 is stored as 123.
            ClientPrefs.menuScale = (scale * 100f).roundToInt()
            ClientPrefs.save()
            // Relayout happens only on release, so the widgets are rebuilt at the saved size once
            // rather than on every motion event.
            relayout()
            return true
        }
        return menuReleased(menuX(mouseX), menuY(mouseY), button)
    }

    final override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dragX: Double, dragY: Double): Boolean {
        if (dragging) {
            // The scale that would put the panel's corner under the mouse,
            // averaged over both axes.
            val fromX = cornerX - field_22789 / 2.0
            // This is the distance in menu pixels from the menu centre to the panel corner; the
            // corner lands under the cursor when the real offset equals this distance times the
            // scale.
            val fromY = cornerY - field_22790 / 2.0
            // With a 300×200 panel (distances 150 and 100) and the cursor 180 right and 130 below
            // the centre, the ratios are 1.2 and 1.3, so the target is 1.25 before clamping.
            val target = ((mouseX - realWidth / 2.0) / fromX + (mouseY - realHeight / 2.0) / fromY) / 2.0
            scale = fitScale(target.toFloat())
            return true
        }
        // pass the motion in the menu's own pixels
        return menuDragged(menuX(mouseX), menuY(mouseY), button, dragX / scale, dragY / scale)
    }

    /**
     * Scroll input is mapped like clicks; the delta isn't scaled.
     */
    final override fun method_25401(mouseX: Double, mouseY: Double, delta: Double): Boolean =
        menuScrolled(menuX(mouseX), menuY(mouseY), delta)

    /**
     * Mouse motion is forwarded already mapped, so hover checks in the superclass see menu
     * coordinates.
     */
    final override fun method_16014(mouseX: Double, mouseY: Double) =
        super.method_16014(menuX(mouseX), menuY(mouseY))

    /** Override these instead of the mouse handlers above; they get menu coordinates. */
    open fun menuClicked(mouseX: Double, mouseY: Double, button: Int) = super.method_25402(mouseX, mouseY, button)
    /**
     * These defaults hand the mapped coordinates to the superclass handlers, whose widgets live in
     * menu pixels, so clicks hit what is drawn.
     */
    open fun menuReleased(mouseX: Double, mouseY: Double, button: Int) = super.method_25406(mouseX, mouseY, button)
    open fun menuDragged(mouseX: Double, mouseY: Double, button: Int, dragX: Double, dragY: Double) =
        super.method_25403(mouseX, mouseY, button, dragX, dragY)
    open fun menuScrolled(mouseX: Double, mouseY: Double, delta: Double) = super.method_25401(mouseX, mouseY, delta)

    /** Rebuild the widgets (e.g. after the menu size changes). */
    fun relayout() = method_41843()

    /** Snap this menu back to 100%. */
    fun resetSize() {
        // 100% is still passed through fitScale at the next init, so a small window may open the
        // menu smaller.
        ClientPrefs.menuScale = 100
        ClientPrefs.save()
        relayout()
    }

    override fun method_25432() {
        // Cleared on close as well, so MenuScale.active never keeps pointing at this screen after
        // it closes.
        MenuScale.active = null
        super.method_25432()
    }

    companion object {
        /**
         * fitScale and largestPercent use these as the zoom bounds.
         */
        const val MIN_SCALE = 0.6f
        const val MAX_SCALE = 1.6f

        /** The same bounds, as whole percentages. */
        const val MIN_PERCENT = 60
        const val MAX_PERCENT = 160

        /** Breathing room, in real pixels, kept between the menu and the screen edge. */
        private const val MARGIN = 4f

        /**
         * The handle is a HANDLE × HANDLE square, placed HANDLE_GAP pixels beyond the panel's
         * corner.
         */
        private const val HANDLE = 12
        private const val HANDLE_GAP = 3
    }
}
