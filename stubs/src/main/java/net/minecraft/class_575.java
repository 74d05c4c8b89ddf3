// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// IllagerEntityModel
public class class_575<T extends class_1543> extends class_5597<T> implements class_3882 {
    public class_575() {}
}
