// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_5424 {
    default int method_30273() { return 0; } // LunarWorldView.getMoonPhase
    default float method_30274(float a0) { return (float) 0; } // LunarWorldView.getSkyAngle
}
