// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockEntityProvider
public interface class_2343 {
    default class_2586 method_10123(class_2338 a0, class_2680 a1) { return null; } // BlockEntityProvider.createBlockEntity
}
