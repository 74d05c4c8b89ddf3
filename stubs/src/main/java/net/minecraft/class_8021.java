// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_8021 {
    default int method_25364() { return 0; } // Widget.getHeight
    default int method_25368() { return 0; } // Widget.getWidth
    default void method_46421(int a0) {  } // Widget.setX
    default int method_46426() { return 0; } // Widget.getX
    default int method_46427() { return 0; } // Widget.getY
    default void method_48229(int a0, int a1) {  } // Widget.setPosition
}
