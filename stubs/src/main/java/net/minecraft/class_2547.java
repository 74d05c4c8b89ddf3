// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PacketListener
public interface class_2547 {
    default void method_10839(class_2561 a0) {  } // PacketListener.onDisconnected
}
