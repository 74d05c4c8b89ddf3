/*
 * Keeps the open VampireMenuScreen in one static field, so tooltip sizing can use the menu's width
 * and height while it is set and the real size it is given once the field is null again.
 */
package name.modid.client

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** The menu screen currently open, if any. Static so that code without a
 *  reference to the screen can still reach it. */
@Environment(EnvType.CLIENT)
object MenuScale {

    /**
     * While this is non-null, both tooltip functions return this screen's menu size and ignore the
     * real value they are passed.
     */
    @JvmField
    var active: VampireMenuScreen? = null

    /** The menu's width while a menu is active, otherwise the real width. */
    @JvmStatic
    fun tooltipWidth(real: Int) = active?.menuWidth ?: real

    /** The menu's height while a menu is active, otherwise the real height. */
    @JvmStatic
    fun tooltipHeight(real: Int) = active?.menuHeight ?: real
}
