// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_3914 {
    
    class_1703 method_17357(int syncId, class_1661 playerInventory, class_1657 player); // ScreenHandlerFactory.createMenu
}
