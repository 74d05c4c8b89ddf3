// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_6130 {
    default void method_35462(class_3443 a0) {  } // StructurePiecesHolder.addPiece
}
