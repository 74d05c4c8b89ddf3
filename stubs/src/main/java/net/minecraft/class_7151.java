// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StructureType
public interface class_7151<S extends class_3195> {
    
    com.mojang.serialization.Codec<S> codec(); /* StructureType.codec */
}
