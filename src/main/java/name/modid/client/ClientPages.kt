/*
 * Tracks which of two ability pages is active, 0 or 1. A second page needs the pages option plus
 * either spine break or an available SECOND_WITCH ability. tick falls back to page 0 when the
 * second page disappears, and drawTag labels a box only while page 2 shows.
 */
package name.modid.client

import kotlin.ranges.coerceAtMost

import name.modid.config.TvdConfig

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_3417
import net.minecraft.class_332

@Environment(EnvType.CLIENT)
object ClientPages {

    var page = 0
        private set

    fun spineBreak(): Boolean = TvdConfig.ABILITY_PAGES.value && TvdConfig.SPINE_BREAK.value &&
            ClientVampire.localIsVampire() &&
            (ClientVampire.original || (ClientWitch.isWitch && ClientWitch.tribrid == 1))

    // Witch abilities that live on the second page
    val SECOND_WITCH = intArrayOf(20, 21, 22, 23)

    fun hasSecond(): Boolean {
        if (!TvdConfig.ABILITY_PAGES.value) return false
        if (spineBreak()) return true
        if (ClientWitch.isWitch && SECOND_WITCH.any(ClientWitch::abilityAvailable)) return true
        return false
    }

    fun second(): Boolean = page == 1 && hasSecond()

    fun tick(client: class_310) {
        if (page == 1 && client.field_1724 != null && !hasSecond()) page = 0
        // Every queued press is drained even when ignored, so presses made inside a screen are not
        // replayed later.
        while (TvdVampiresClient.pageKey.method_1436()) {
            client.field_1724 ?: continue
            if (client.field_1755 != null) continue
            if (!hasSecond()) {
                client.field_1705.method_1758(class_2561.method_43471("message.tvd-vampires.page_none"), false)
                continue
            }
            // 1 - page flips between 0 and 1, and the message shows this as page 1 or 2.
            page = 1 - page
            client.field_1705.method_1758(class_2561.method_43469("message.tvd-vampires.page_now", page + 1), false)
            client.field_1724?.method_5783(class_3417.field_17481, 0.6f, if (page == 1) 1.2f else 0.9f)
        }
    }

    fun drawTag(
        graphics: class_332,
        x: Int,
        minY: Int,
        maxY: Int,
        rim: Int
    ) {
        if (!second()) return
        // The label goes above the box when minY is at least 16, otherwise below it. With minY 10
        // and maxY 100, y is 114 and the label fills 103 to 113.
        val y = if (minY >= 16) minY - 3 else maxY + 14
        val font = class_310.method_1551().field_1772
        val text = class_2561.method_43469("hud.tvd-vampires.page", 2)
        val w = font.method_27525(text) + 4
        // Keeps the label 2 px inside the right edge; at width 320 and w 40, x1 is at most 278.
        val x1 = x.coerceAtMost(graphics.method_51421() - w - 2)
        graphics.method_25294(x1, y - 11, x1 + w, y - 1, -0x1FEFF7F0)
        graphics.method_49601(x1, y - 11, w, 10, rim)
        graphics.method_51439(font, text, x1 + 2, y - 10, 0xFFF0E0FF.toInt(), false)
    }
}
