// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FoxEntity
public class class_4019 extends class_1429 {
    public class_4019() {}
}
