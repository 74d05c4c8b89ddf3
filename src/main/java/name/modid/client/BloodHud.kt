/*
 * Intercepts the player HUD's 9×9 icon, heart and extra-row drawing, and substitutes blood drops,
 * original-vampire hearts and extra hunger rows. Callers ask tryDraw and drawOriginalHeart whether
 * to skip their own draw, use extraRows to reserve space, and call drawExtraBlood to fill that
 * space. extraRows and drawExtraBlood both derive row counts from maxBlood with the same slot
 * formula, so the reserved rows always match the drawn ones. Big Appetite werewolves and vampires
 * are mutually exclusive, because bigAppetite requires the local player not to be a vampire.
 */
package name.modid.client

import kotlin.jvm.JvmStatic

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.vampire.Blood
import name.modid.vampire.VampireStats
import name.modid.vampire.Vampirism

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1294
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_5819
import net.minecraft.class_746

/**
 * HUD changes:
 *  - for vampires, blood drops replace the hunger icons, with extra rows once max blood passes 20;
 *  - original vampires draw their own heart art;
 *  - Big Appetite werewolves get one extra hunger row.
 */
@Environment(EnvType.CLIENT)
object BloodHud {
    private val DROPS: class_2960 = TvdVampires.id("textures/gui/blood_drops.png")
    private val VANILLA_ICONS = class_2960("textures/gui/icons.png")
    private val ORIGINAL_HEARTS: class_2960 = TvdVampires.id("textures/gui/original_hearts.png")
    private val UPGRADED_HEARTS: class_2960 = TvdVampires.id("textures/gui/upgraded_hearts.png")

    /**
     * Redirects 9×9 icons.png draws. Returns true when the draw was handled here and the vanilla
     * draw should be skipped.
     */
    @JvmStatic
    fun tryDraw(
        graphics: class_332, x: Int, y: Int,
        u: Int, v: Int, w: Int, h: Int,
    ): Boolean {
        // Anything other than a 9×9 icon is always left to the caller.
        if (w != 9 || h != 9) return false
        // With Big Appetite these icons move up one row, above the extra hunger row.
        if (v == 18 && (u == 16 || u == 25) && bigAppetite()) {
            // Redrawn from the vanilla sheet 10 pixels higher, which is the height of one extra
            // row.
            graphics.method_25290(VANILLA_ICONS, x, y - 10, u.toFloat(), v.toFloat(), w, h, 256, 256)
            return true
        }
        // For non-vampires, every other icon draws normally.
        if (!ClientVampire.localIsVampire()) return false
        return when (v) {
            // Vampires skip these icons entirely.
            18 -> when (u) {
                // Returning true without drawing hides the icon.
                16 -> true
                25 -> true
                else -> return false
            }
            // The hunger row: each icon becomes the matching blood drop sprite.
            27 -> {
                val spriteX = when (u) {
                    16, 133 -> 0   // empty container / empty container with the Hunger effect
                    52, 88 -> 9    // full / full with the Hunger effect
                    61, 97 -> 18   // half / half with the Hunger effect
                    else -> return false
                }
                // The drop sheet is 27×9: empty at 0, full at 9, half at 18.
                graphics.method_25290(DROPS, x, y, spriteX.toFloat(), 0f, 9, 9, 27, 9)
                true
            }
            else -> false
        }
    }

    /** Extra HUD rows above the hunger bar: ten blood icons per row past 20 blood. */
    @JvmStatic
    fun extraRows(): Int =
        // Big Appetite adds a single hunger row; it never applies to vampires.
        when {
            bigAppetite() -> 1
            !ClientVampire.localIsVampire() -> 0
            // For max 30: (11 / 2 + 9) / 10 = (5 + 9) / 10 = 1 row. For max 41: (11 + 9) / 10 = 2
            // rows. That is the slot count rounded up to tens.
            maxBlood() <= 20 -> 0
            else -> ((maxBlood() - 20 + 1) / 2 + 9) / 10
        }

    /** The local player's maximum blood points. */
    @JvmStatic
    fun maxBlood(): Int {
        // This is computed from the synced level first, but returned only when no player exists or
        // the player is not a vampire.
        val own = VampireStats.maxBloodPoints(ClientVampire.level, ClientVampire.original)
        // A vampire player takes it from [Blood.maxPlayerBlood]; otherwise from the synced level.
        val player: class_746? = class_310.method_1551().field_1724
        return if (player != null && Vampirism.isVampire(player)) Blood.maxPlayerBlood(player).toInt() else own
    }

    /** Werewolves who aren't vampires get an extra hunger row while Big Appetite is enabled. */
    private fun bigAppetite(): Boolean =
        ClientWerewolf.isWerewolf && !ClientVampire.localIsVampire() && TvdConfig.BIG_APPETITE.value

    private fun drawExtraHunger(ctx: class_332, ticks: Int, player: class_1657) {
        val level = player.method_7344().method_7586()
        // Shakes only with zero saturation, on ticks divisible by level × 3 + 1. At level 20 that
        // is every 61st tick.
        val flash = player.method_7344().method_7589() <= 0f && ticks % (level * 3 + 1) == 0
        // Seeded by the tick, so the jitter stays the same across frames within a tick.
        val random = class_5819.method_43049((ticks * 312871L) + 11)
        val hungered = player.method_6059(class_1294.field_5903)
        val tex = VANILLA_ICONS
        // Right edge is 91 pixels from the centre; top is 10 pixels above the height − 39
        // baseline.
        val right = ctx.method_51421() / 2 + 91
        val top = ctx.method_51443() - 39 - 10

        for (i in 0 until 10) {
            val x = right - i * 8 - 9
            val y = if (flash) top + random.method_43048(3) - 1 else top
            // Icon i covers food points 20 + 2i and 21 + 2i. At level 23, icon 0 is full (23 ≥ 22)
            // and icon 1 is half (23 = 22 + 1).
            val threshold = 20 + i * 2
            ctx.method_25302(tex, x, y, if (hungered) 133 else 16, 27, 9, 9)
            if (level >= threshold + 2) {
                ctx.method_25302(tex, x, y, if (hungered) 88 else 52, 27, 9, 9)
            } else if (level == threshold + 1) {
                ctx.method_25302(tex, x, y, if (hungered) 97 else 61, 27, 9, 9)
            }
        }
    }

    @JvmStatic
    fun darkenHearts(): Boolean = ClientVampire.localIsVampire()

    /**
     * Original vampires draw heart types 0 (container) and 1 (normal) from their own sheet:
     * container, blinking container, full, half, blinking full, blinking half.
     */
    @JvmStatic
    fun drawOriginalHeart(
        graphics: class_332, type: Int, x: Int, y: Int, blinking: Boolean, half: Boolean,
    ): Boolean {
        // Other heart types, and non-original players, fall back to the caller's drawing.
        if (type > 1 || !ClientVampire.localIsVampire() || !ClientVampire.original) return false
        // Cells are 9 pixels wide. For example, type 1, half and blinking gives 27 + 18 = 45, the
        // last of six cells on the 54-pixel sheet. Type 0 blinking gives 9.
        val cell = if (type == 0) (if (blinking) 9 else 0) else (if (half) 27 else 18) + (if (blinking) 18 else 0)
        val v2 = if (ClientVampire.upgraded) UPGRADED_HEARTS else ORIGINAL_HEARTS
        graphics.method_25290(v2, x, y, cell.toFloat(), 0f, 9, 9, 54, 9)
        return true
    }

    @JvmStatic
    fun drawExtraBlood(graphics: class_332, guiTicks: Int) {
        val mc = class_310.method_1551()
        val player: class_746 = mc.field_1724 ?: return
        // Nothing extra while riding a living mount.
        if (player.method_5854() is class_1309) return
        // Big Appetite draws the hunger row instead of blood; no player can get both.
        if (bigAppetite()) {
            drawExtraHunger(graphics, guiTicks, player)
            return
        }
        if (!ClientVampire.localIsVampire()) return
        val max = maxBlood()
        // At 20 or less the vanilla-position row already holds everything.
        if (max <= 20) return
        val level = player.method_7344().method_7586()
        val flash = player.method_7344().method_7589() <= 0f && guiTicks % (level * 3 + 1) == 0
        val random = class_5819.method_43049(guiTicks * 312871L + 7)
        val right = graphics.method_51421() / 2 + 91
        val bottom = graphics.method_51443() - 39 - 10

        // For max 25, (25 − 20 + 1) / 2 = 3 slots, covering thresholds 20, 22 and 24.
        for (slot in 0 until (max - 20 + 1) / 2) {
            val x = right - slot % 10 * 8 - 9
            // Every tenth slot starts a new row 10 pixels higher, the space extraRows reserved.
            val y = bottom - slot / 10 * 10 + if (flash) random.method_43048(3) - 1 else 0
            val threshold = 20 + slot * 2
            // An empty drop is always drawn first, with the full or half sprite layered over it.
            graphics.method_25290(DROPS, x, y, 0f, 0f, 9, 9, 27, 9)
            if (level >= threshold + 2) {
                graphics.method_25290(DROPS, x, y, 9f, 0f, 9, 9, 27, 9)
            } else if (level == threshold + 1) {
                graphics.method_25290(DROPS, x, y, 18f, 0f, 9, 9, 27, 9)
            }
        }
    }
}
