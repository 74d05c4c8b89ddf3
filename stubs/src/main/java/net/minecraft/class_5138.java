// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StructureAccessor
public class class_5138 {
    public class_5138() {}
    public class_3449 method_28388(class_2338 a0, class_3195 a1) { return null; } // StructureAccessor.getStructureAt
}
