// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_763 {
    public class_763() {}
    public class_1087 method_3304(class_1792 a0) { return null; } // ItemModels.getModel
}
