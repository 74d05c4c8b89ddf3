// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlayerScreenHandler
public class class_1723 extends class_1729<class_8566> {
    public static class_2960 field_21668;
    public class_1657 field_7828;
    public class_1723() {}
    /** PlayerScreenHandler(PlayerInventory, boolean onServer, PlayerEntity owner): the player's own inventory handler. */
    public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) { this.field_7828 = owner; }
    public class_8566 method_29281() { return null; } // PlayerScreenHandler.getCraftingInput
}
