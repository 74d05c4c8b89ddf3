// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// WitherEntity
public class class_1528 extends class_1588 {
    public class_1528() {}
    @Override public class_1310 method_6046() { return class_1310.field_6289; } // WitherEntity.getGroup: undead
}
