// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BoatEntity
public class class_1690 extends class_1297 {
    public class_1690() {}
}
