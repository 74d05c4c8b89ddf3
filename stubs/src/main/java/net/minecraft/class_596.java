// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RabbitEntityModel
public class class_596<T extends class_1463> extends class_583<T> {
    public class_596() {}
}
