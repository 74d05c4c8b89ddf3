// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StructureContext
public class class_6625 {
    public class_6625() {}
}
