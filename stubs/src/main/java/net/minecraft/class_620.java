// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// VillagerResemblingModel
public class class_620<T extends class_1297> extends class_5597<T> implements class_3882 {
    public class_620() {}
}
