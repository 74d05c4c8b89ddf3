// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ZombieEntity
public class class_1642 extends class_1588 {
    public class_1642() {}
    @Override public class_1310 method_6046() { return class_1310.field_6289; } // ZombieEntity.getGroup: undead
}
