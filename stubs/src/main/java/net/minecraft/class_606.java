// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SkeletonEntityModel
public class class_606<T extends class_1308> extends class_572<T> {
    public class_606() {}
}
