// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PigEntity
public class class_1452 extends class_1429 implements class_5146 {
    public class_1452() {}
}
