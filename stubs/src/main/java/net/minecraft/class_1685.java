// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TridentEntity
public class class_1685 extends class_1665 {
    public class_1685() {}
}
