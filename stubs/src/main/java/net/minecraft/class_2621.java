// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LootableContainerBlockEntity
public class class_2621 extends class_2624 {
    public class_2621() {}
    public static void method_11287(class_1922 a0, class_5819 a1, class_2338 a2, class_2960 a3) {  } // LootableContainerBlockEntity.setLootTable
}
