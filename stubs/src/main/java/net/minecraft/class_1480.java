// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// WaterCreatureEntity
public class class_1480 extends class_1314 {
    public class_1480() {}
}
