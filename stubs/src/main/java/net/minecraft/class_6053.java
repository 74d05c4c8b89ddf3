// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// GoatEntity
public class class_6053 extends class_1429 {
    public class_6053() {}
}
