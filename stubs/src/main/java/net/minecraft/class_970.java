// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ArmorFeatureRenderer
public class class_970<T extends class_1309, M extends class_572<T>, A extends class_572<T>> extends class_3887<T, M> {
    public class_970() {}
    public class_970(class_3883<T, M> context, A innerModel, A outerModel, class_1092 modelManager) {}
}
