// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockView
public interface class_1922 extends class_5539 {
    default class_3610 method_8316(class_2338 a0) { return null; } // BlockView.getFluidState
    default class_2680 method_8320(class_2338 a0) { return null; } // BlockView.getBlockState
    default class_2586 method_8321(class_2338 a0) { return null; } // BlockView.getBlockEntity
    default class_3965 method_17742(class_3959 a0) { return null; } // BlockView.raycast
}
