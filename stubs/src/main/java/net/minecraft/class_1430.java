// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// CowEntity
public class class_1430 extends class_1429 {
    public class_1430() {}
}
