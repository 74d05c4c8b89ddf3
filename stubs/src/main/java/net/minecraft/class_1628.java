// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SpiderEntity
public class class_1628 extends class_1588 {
    public class_1628() {}
}
