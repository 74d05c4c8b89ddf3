// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BipedEntityRenderer
public class class_909<T extends class_1308, M extends class_572<T>> extends class_927<T, M> {
    public class_909() {}
    public class_909(class_5617.class_5618 ctx, M model, float shadowRadius) { super(ctx, model, shadowRadius); }
}
