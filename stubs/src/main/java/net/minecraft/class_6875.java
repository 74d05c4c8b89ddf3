// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StructurePlacementType
public interface class_6875<SP extends class_6874> {
    
    com.mojang.serialization.Codec<SP> codec(); /* StructurePlacementType.codec */
}
