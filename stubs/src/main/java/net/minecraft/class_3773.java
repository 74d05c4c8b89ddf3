// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StructurePieceType
public interface class_3773 {
    
    class_3443 load(class_6625 context, class_2487 nbt); /* StructurePieceType.load */
}
