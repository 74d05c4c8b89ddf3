// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ChickenEntity
public class class_1428 extends class_1429 {
    public class_1428() {}
}
