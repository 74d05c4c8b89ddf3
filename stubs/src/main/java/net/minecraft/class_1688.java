// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// AbstractMinecartEntity
public class class_1688 extends class_1297 {
    public class_1688() {}
}
