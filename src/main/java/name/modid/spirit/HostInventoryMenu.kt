/*
 * The menu in which a possessing player works the pockets of a player host: the host's 2×2
 * crafting grid and its result, armour, main inventory, hotbar and off hand, in the slot order
 * and layout of the player's own inventory screen, so HostInventoryScreen can draw it like one and
 * the recipe book (through getPockets) reads the host's items. kind, original and beef only pick
 * the badges that screen shows. The server builds it over the host; the client builds its copy
 * from the opening data through TYPE, with an empty mirror of pockets that the slots fill. What
 * is left in the grid goes back into the host's pockets when the menu closes.
 */
package name.modid.spirit

import name.modid.TvdVampires
import name.modid.vampire.Vampirism

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType
import net.minecraft.class_1263
import net.minecraft.class_1657
import net.minecraft.class_1661
import net.minecraft.class_1662
import net.minecraft.class_1715
import net.minecraft.class_1729
import net.minecraft.class_1731
import net.minecraft.class_1734
import net.minecraft.class_1735
import net.minecraft.class_1799
import net.minecraft.class_1860
import net.minecraft.class_2378
import net.minecraft.class_3222
import net.minecraft.class_3956
import net.minecraft.class_5421
import net.minecraft.class_7923
import net.minecraft.class_8566

class HostInventoryMenu(
    syncId: Int,
    private val pockets: class_1661,
    private val host: class_1657?,
    val hostId: Int,
    val kind: Int,
    val original: Boolean,
    val beef: Boolean,
    private val by: class_3222?,
    private val stillValid: () -> Boolean,
) : class_1729<class_8566>(TYPE, syncId) {

    /**
     * Possession's form: the menu over [host]'s pockets, opened by the player whose own
     * inventory is [inventory]; it stays usable while the host lives and that player still
     * possesses it.
     */
    constructor(syncId: Int, inventory: class_1661, host: class_3222, kind: Int, beef: Boolean) : this(
        syncId, host.method_31548(), host, host.method_5628(), kind, Vampirism.isOriginal(host), beef,
        inventory.field_7546 as? class_3222,
        { host.method_5805() && Possession.hostOf(inventory.field_7546) === host },
    )

    private val grid = class_1715(this, 2, 2)
    private val result = class_1731()

    init {
        // The crafter is the host on the server and the local player's mirror on the client.
        method_7621(class_1734(host ?: pockets.field_7546, grid, result, 0, 154, 28))
        for (i in 0 until 4) method_7621(class_1735(grid, i, 98 + i % 2 * 18, 18 + i / 2 * 18))
        // Armour from head to feet, as on the player's own screen.
        for (i in 0 until 4) method_7621(class_1735(pockets, 39 - i, 8, 8 + i * 18))
        for (row in 0 until 3) for (col in 0 until 9) {
            method_7621(class_1735(pockets, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18))
        }
        for (col in 0 until 9) method_7621(class_1735(pockets, col, 8 + col * 18, 142))
        method_7621(class_1735(pockets, 40, 77, 62))
    }

    /** The inventory the slots show: the host's on the server, the mirror on the client. */
    fun getPockets(): class_1661 = pockets

    override fun method_7597(player: class_1657): Boolean = stillValid()

    /** The grid changed: the result slot shows what the first matching crafting recipe makes. */
    override fun method_7609(inventory: class_1263) {
        val level = (host ?: return).method_37908()
        if (level.field_9236) return
        val made = level.method_8433().method_8132(class_3956.field_17545, grid, level)
            .map { it.method_8116(grid, level.method_30349()) }
            .orElse(class_1799.field_8037)
        result.method_5447(0, made)
    }

    /**
     * Shift-click: the result and the grid and armour go to the pockets, the main inventory to the
     * hotbar and the hotbar (and off hand) to the main inventory.
     */
    override fun method_7601(player: class_1657, index: Int): class_1799 {
        val slot = method_7611(index)
        val stack = slot.method_7677()
        if (stack.method_7960()) return class_1799.field_8037
        val copy = stack.method_7972()
        val moved = when (index) {
            in 0..8 -> method_7616(stack, 9, 45, index == 0)
            in 9..35 -> method_7616(stack, 36, 45, false)
            else -> method_7616(stack, 9, 36, false)
        }
        if (!moved) return class_1799.field_8037
        // Taking the result uses up the grid's ingredients.
        if (index == 0) slot.method_7667(player, copy)
        slot.method_7668()
        return copy
    }

    override fun method_7595(player: class_1657) {
        super.method_7595(player)
        result.method_5448()
        if (host == null || host.method_37908().field_9236) return
        for (i in 0 until grid.method_5439()) {
            val left = grid.method_5441(i)
            if (!left.method_7960()) pockets.method_7398(left)
        }
    }

    // --- Recipe book ---

    override fun method_7654(finder: class_1662) = grid.method_7683(finder)

    override fun method_7657() {
        grid.method_5448()
        result.method_5448()
    }

    override fun method_7652(recipe: class_1860<in class_8566>): Boolean =
        recipe.method_8115(grid, (host ?: pockets.field_7546).method_37908())

    override fun method_7655(): Int = 0

    override fun method_7653(): Int = 2

    override fun method_7656(): Int = 2

    override fun method_7658(): Int = 5

    override fun method_30264(): class_5421 = class_5421.field_25763

    override fun method_32339(index: Int): Boolean = index != 0

    companion object {
        /**
         * Client side: reads the host's entity id, kind, whether it is an original and the beef
         * flag, in the order Possession writes them.
         */
        val TYPE: ExtendedScreenHandlerType<HostInventoryMenu> = ExtendedScreenHandlerType { syncId, inventory, buf ->
            HostInventoryMenu(
                syncId, class_1661(inventory.field_7546), null,
                buf.method_10816(), buf.method_10816(), buf.readBoolean(), buf.readBoolean(), null,
            ) { true }
        }

        fun register() {
            class_2378.method_10230(class_7923.field_41187, TvdVampires.id("host_inventory"), TYPE)
        }
    }
}
