// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// WitchEntity
public class class_1640 extends class_1588 {
    public class_1640() {}
}
