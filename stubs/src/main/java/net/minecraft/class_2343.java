// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockEntityProvider
public interface class_2343 {
    default class_2586 method_10123(class_2338 a0, class_2680 a1) { return null; } // BlockEntityProvider.createBlockEntity
    
    default <T extends class_2586> class_5558<T> method_31645(class_1937 a0, class_2680 a1, class_2591<T> a2) { return null; } // BlockEntityProvider.getTicker

}
