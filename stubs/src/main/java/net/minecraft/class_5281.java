// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StructureWorldAccess
public interface class_5281 extends class_5425 {
}
