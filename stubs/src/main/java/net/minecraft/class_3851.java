// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_3851 {
    default void method_7195(class_3850 a0) {  } // VillagerDataContainer.setVillagerData
    default class_3850 method_7231() { return null; } // VillagerDataContainer.getVillagerData
}
