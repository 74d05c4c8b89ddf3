// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// HoglinEntity
public class class_4760 extends class_1429 implements class_1569 {
    public class_4760() {}
}
