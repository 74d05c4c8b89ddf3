// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SkeletonEntity
public class class_1613 extends class_1547 {
    public class_1613() {}
    public class_1613(Object a0, Object a1) { super(a0, a1); } // (EntityType, World)
}
