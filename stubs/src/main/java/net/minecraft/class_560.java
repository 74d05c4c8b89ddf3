// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// CowEntityModel
public class class_560<T extends class_1297> extends class_597<T> {
    public class_560() {}
}
