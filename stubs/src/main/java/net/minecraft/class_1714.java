// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; the crafting table's menu: a 3x3 grid for its player.
package net.minecraft;

// CraftingScreenHandler
public class class_1714 extends class_1729<class_8566> {
    public class_1657 field_7797;
    /** CraftingScreenHandler.input */
    public class_1715 field_7801;
    public class_1714() { this.field_7801 = new class_1715(this, 3, 3); }
    /** CraftingScreenHandler(int syncId, PlayerInventory playerInventory). */
    public class_1714(int a0, class_1661 a1) {
        this.field_7763 = a0;
        this.field_7797 = a1 == null ? null : a1.field_7546;
        this.field_7801 = new class_1715(this, 3, 3);
    }
    @Override public int method_7653() { return 3; } // AbstractRecipeScreenHandler.getCraftingWidth
    @Override public int method_7656() { return 3; } // AbstractRecipeScreenHandler.getCraftingHeight
}
