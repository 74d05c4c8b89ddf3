// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_8113 extends class_1297 {
    public class_8113() {}
}
