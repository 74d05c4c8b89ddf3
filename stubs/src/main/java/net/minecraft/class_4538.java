// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// WorldView
public interface class_4538 extends class_1920, class_1941 {
    default boolean method_8393(int a0, int a1) { return false; } // WorldView.isChunkLoaded
    default class_2874 method_8597() { return null; } // WorldView.getDimension
    default boolean method_8608() { return false; } // WorldView.isClient
    default int method_8624(class_2902.class_2903 a0, int a1, int a2) { return 0; } // WorldView.getTopY
    default int method_22339(class_2338 a0) { return 0; } // WorldView.getLightLevel
    default boolean method_22340(class_2338 a0) { return false; } // WorldView.isChunkLoaded
    default boolean method_22347(class_2338 a0) { return false; } // WorldView.isAir
    default class_5455 method_30349() { return class_5455.standinShared(); } // WorldView.getRegistryManager
    default boolean method_33597(int a0, int a1, int a2, int a3) { return false; } // WorldView.isRegionLoaded
    default class_7699 method_45162() { return null; } // WorldView.getEnabledFeatures
}
