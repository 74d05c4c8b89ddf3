// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PolarBearEntity
public class class_1456 extends class_1429 implements class_5354 {
    public class_1456() {}
}
