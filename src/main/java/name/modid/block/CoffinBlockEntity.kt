/*
 * Keeps a coffin's wood type and cushion and sheet colours, saves and loads them through the tag
 * methods, and sends the same data to clients in update packets. On the server, serverTick watches
 * the occupancy property read from class_2244. Every change opens the lid through
 * CoffinBlock.setOpen and schedules closeAt, which later shuts it again. On the client, clientTick
 * moves lid toward the OPEN property one step per tick and keeps the previous value in lidO, so
 * lidAmount can blend between ticks.
 */
package name.modid.block

import net.minecraft.class_1767
import net.minecraft.class_1937
import net.minecraft.class_2244
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2586
import net.minecraft.class_2596
import net.minecraft.class_2602
import net.minecraft.class_2622
import net.minecraft.class_2680

/**
 * Per coffin: wood type + cushion/sheet dyes, client lid interpolation, and
 * a timer that shuts the lid again a while after the occupancy changes.
 */
class CoffinBlockEntity(pos: class_2338, state: class_2680) :
    class_2586(ModBlocks.COFFIN_ENTITY, pos, state) {

    var wood: String = CoffinWoods.DEFAULT
        private set
    var cushions: class_1767 = class_1767.field_7964
        private set
    var sheet: class_1767 = class_1767.field_7952
        private set
    /**
     * Level time at which the lid is shut again. The value -1 means nothing is pending, and the
     * 0..now check in serverTick never matches it.
     */
    private var closeAt = -1L
    /**
     * Last occupancy seen by serverTick. It starts false, so a state that is already occupied
     * counts as a change on the first tick.
     */
    private var wasOccupied = false
    var lid = 0f
        private set
    /**
     * Lid value from the previous client tick, kept so rendering can interpolate.
     */
    var lidO = 0f
        private set

    /**
     * Linear blend between the last two ticks: with lidO 1/9, lid 2/9 and partialTick 0.5 it
     * returns 1.5/9.
     */
    fun lidAmount(partialTick: Float) = lidO + (lid - lidO) * partialTick

    /**
     * Loads a whole tag into this entity as if read from storage, then marks it changed and asks
     * the level to resend it, passing the unchanged state as both old and new. With no level set,
     * the data is only stored.
     */
    fun apply(tag: class_2487) {
        method_11014(tag)
        method_5431()
        field_11863?.method_8413(method_11016(), method_11010(), method_11010(), 3)
    }

    fun setWood(wood: String) {
        // Unknown names become DEFAULT through CoffinWoods.valid. Unlike dye, this pushes no
        // update to the level.
        this.wood = CoffinWoods.valid(wood)
        method_5431()
    }

    /** @return true when the colour changed. */
    fun dye(colour: class_1767, cushions: Boolean): Boolean {
        val current = if (cushions) this.cushions else sheet
        // Dyeing to the colour already held changes nothing and reports false to the caller.
        if (current == colour) return false
        if (cushions) this.cushions = colour else sheet = colour
        method_5431()
        field_11863?.method_8413(method_11016(), method_11010(), method_11010(), 3)
        return true
    }

    fun closeIn(level: class_1937, ticks: Int) {
        // A negative delay cancels any pending shutdown; otherwise ticks is counted from the
        // current level time.
        closeAt = if (ticks < 0) -1L else level.method_8510() + ticks
    }

    fun serverTick(level: class_1937, pos: class_2338, state: class_2680) {
        val occupied = state.method_11654(class_2244.field_9968)
        if (occupied != wasOccupied) {
            wasOccupied = occupied
            CoffinBlock.setOpen(level, pos, true)
            // Every change of occupancy opens the lid, then shuts it again after a delay.
            closeIn(level, if (occupied) 16 else 26)
        }
        val now = level.method_8510()
        // Example: occupancy turns true at time 1000, so closeAt becomes 1016, and the lid shuts
        // on the first tick where time is 1016 or more. The value -1 lies outside every 0..now
        // range.
        if (closeAt in 0..now) {
            closeAt = -1L
            CoffinBlock.setOpen(level, pos, false)
        }
    }

    fun clientTick(state: class_2680) {
        lidO = lid
        val target = if (state.method_11654(CoffinBlock.OPEN)) 1f else 0f
        // Steps LID_SPEED toward the target and clamps, so going from shut to open takes nine
        // ticks and the value never overshoots 0 or 1.
        lid = if (lid < target) {
            (lid + LID_SPEED).coerceAtMost(target)
        } else {
            (lid - LID_SPEED).coerceAtLeast(target)
        }
    }

    override fun method_11014(tag: class_2487) {
        super.method_11014(tag)
        // Each key is optional and a missing one keeps the current value; an unknown wood name
        // becomes DEFAULT.
        if (tag.method_10545("Wood")) wood = CoffinWoods.valid(tag.method_10558("Wood"))
        if (tag.method_10545("Cushions")) cushions = class_1767.method_7791(tag.method_10550("Cushions"))
        if (tag.method_10545("Sheet")) sheet = class_1767.method_7791(tag.method_10550("Sheet"))
    }

    override fun method_11007(tag: class_2487) {
        super.method_11007(tag)
        tag.method_10582("Wood", wood)
        tag.method_10569("Cushions", cushions.method_7789())
        tag.method_10569("Sheet", sheet.method_7789())
    }

    override fun method_38235(): class_2596<class_2602> =
        class_2622.method_38585(this)

    /**
     * Reuses method_38244, so the initial data tag carries the same keys as the saved one.
     */
    override fun method_16887(): class_2487 = method_38244()

    companion object {
        // One ninth of the full travel per tick.
        private const val LID_SPEED = 1f / 9f
    }
}
