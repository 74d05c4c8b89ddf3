// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// AbstractSkeletonEntity
public class class_1547 extends class_1588 {
    public class_1547() {}
    @Override public class_1310 method_6046() { return class_1310.field_6289; } // AbstractSkeletonEntity.getGroup: undead
}
