// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BedItem
public class class_1748 extends class_1747 {
    public class_1748() {}
    public class_1748(Object a0, Object a1) { if (a0 instanceof class_1792.class_1793 s0) standinSettings(s0); if (a1 instanceof class_1792.class_1793 s1) standinSettings(s1); if (a0 instanceof class_2248 b0 && method_7711() == null) standinSetBlock(b0); if (a1 instanceof class_2248 b1 && method_7711() == null) standinSetBlock(b1); }
}
