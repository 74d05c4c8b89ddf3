// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SheepEntityModel
public class class_601<T extends class_1472> extends class_597<T> {
    public class_601() {}
}
