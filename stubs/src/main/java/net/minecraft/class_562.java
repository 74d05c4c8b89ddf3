// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// CreeperEntityModel
public class class_562<T extends class_1297> extends class_5597<T> {
    public class_562() {}
}
