// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StructurePiecesCollector (stand-in: keeps the pieces added to it)
public class class_6626 implements class_6130 {
    public class_6626() {}
    private final java.util.List<class_3443> standinPieces = new java.util.ArrayList<>();
    @Override public void method_35462(class_3443 a0) { standinPieces.add(a0); } // StructurePiecesHolder.addPiece
    public java.util.List<class_3443> standinPieces() { return standinPieces; }
}
