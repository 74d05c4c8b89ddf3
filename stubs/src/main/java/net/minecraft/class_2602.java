// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ClientPlayPacketListener
public interface class_2602 extends class_2547 {
    default void method_11086(class_2777 a0) {  } // ClientPlayPacketListener.onEntityPosition
}
