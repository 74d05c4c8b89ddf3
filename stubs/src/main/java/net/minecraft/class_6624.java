// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StructurePiecesList (stand-in: the pieces)
public class class_6624 {
    private final java.util.List<class_3443> standinPieces = new java.util.ArrayList<>();
    public class_6624() {}
    /** StructurePiecesList(List of pieces). */
    @SuppressWarnings("unchecked")
    public class_6624(Object a0) { if (a0 instanceof java.util.List<?> l) standinPieces.addAll((java.util.List<class_3443>) l); }
    public java.util.List<class_3443> standinPieces() { return standinPieces; }
}
