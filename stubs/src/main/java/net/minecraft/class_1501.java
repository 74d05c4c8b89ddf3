// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LlamaEntity
public class class_1501 extends class_1492 {
    public class_1501() {}
}
