// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// HeightLimitView
public interface class_5539 {
    default int method_31600() { return 0; } // HeightLimitView.getTopY
    default int method_31604(int a0) { return 0; } // HeightLimitView.sectionIndexToCoord
    default int method_31607() { return 0; } // HeightLimitView.getBottomY
}
