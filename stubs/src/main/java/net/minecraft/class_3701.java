// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// OcelotEntity
public class class_3701 extends class_1429 {
    public class_3701() {}
}
