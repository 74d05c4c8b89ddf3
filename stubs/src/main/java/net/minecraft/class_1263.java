// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Inventory
public interface class_1263 extends class_3829 {
    default void method_5431() {  } // Inventory.markDirty
    default class_1799 method_5434(int a0, int a1) { return null; } // Inventory.removeStack
    default boolean method_5437(int a0, class_1799 a1) { return false; } // Inventory.isValid
    default class_1799 method_5438(int a0) { return null; } // Inventory.getStack
    default int method_5439() { return 0; } // Inventory.size
    default class_1799 method_5441(int a0) { return null; } // Inventory.removeStack
    default boolean method_5442() { return false; } // Inventory.isEmpty
    default boolean method_5443(class_1657 a0) { return false; } // Inventory.canPlayerUse
    default void method_5447(int a0, class_1799 a1) {  } // Inventory.setStack
    
    default void method_5448() {} // Clearable.clear

}
