// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LlamaEntityModel
public class class_578<T extends class_1492> extends class_583<T> {
    public class_578() {}
    
    private class_630 field_20935; // LlamaEntityModel.head
}
