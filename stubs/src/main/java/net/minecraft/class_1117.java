// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TickableSoundInstance
public interface class_1117 extends class_1113 {
    default void method_16896() {  } // TickableSoundInstance.tick
}
