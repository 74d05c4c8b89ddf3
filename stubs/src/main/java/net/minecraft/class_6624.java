// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StructurePiecesList
public class class_6624 {
    public class_6624() {}
    public class_6624(Object a0) {}
}
