// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlayerScreenHandler
public class class_1723 extends class_1729<class_8566> {
    public static class_2960 field_21668;
    public class_1657 field_7828;
    public class_1723() {}
    /** PlayerScreenHandler(PlayerInventory, boolean onServer, PlayerEntity owner): the player's own inventory handler. */
    public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) {
        this.field_7828 = owner;
        // the slots of the player's inventory screen: crafting result (0), 2x2 grid (1-4), armour from head to feet (5-8),
        // main inventory (9-35), hotbar (36-44), off hand (45)
        class_1715 grid = new class_1715(this, 2, 2);
        method_7621(new class_1734(owner, grid, new class_1731(), 0, 154, 28));
        for (int i = 0; i < 4; i++) method_7621(new class_1735(grid, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        for (int i = 0; i < 4; i++) method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++) method_7621(new class_1735(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++) method_7621(new class_1735(inventory, col, 8 + col * 18, 142));
        method_7621(new class_1735(inventory, 40, 77, 62));
    }
    public class_8566 method_29281() { return null; } // PlayerScreenHandler.getCraftingInput
}
