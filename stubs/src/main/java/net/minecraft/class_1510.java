// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EnderDragonEntity
public class class_1510 extends class_1308 implements class_1569 {
    public class_1510() {}
}
