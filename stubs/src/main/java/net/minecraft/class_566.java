// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EndermanEntityModel
public class class_566<T extends class_1309> extends class_572<T> {
    public class_566() {}
}
