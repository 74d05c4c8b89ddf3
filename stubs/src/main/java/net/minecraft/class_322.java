// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockColorProvider
public interface class_322 {
    int method_1693(class_2680 state, class_1920 world, class_2338 pos, int tintIndex); // getColor
}
