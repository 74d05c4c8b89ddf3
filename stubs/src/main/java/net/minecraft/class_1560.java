// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EndermanEntity
public class class_1560 extends class_1588 implements class_5354 {
    public class_1560() {}
}
