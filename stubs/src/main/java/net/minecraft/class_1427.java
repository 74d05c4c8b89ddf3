// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// GolemEntity
public class class_1427 extends class_1314 {
    public class_1427() {}
}
