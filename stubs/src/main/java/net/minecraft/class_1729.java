// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// AbstractRecipeScreenHandler
public class class_1729<C extends class_1263> extends class_1703 {
    public class_1729() {}
}
