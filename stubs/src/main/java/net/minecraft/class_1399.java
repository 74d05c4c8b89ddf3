// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RevengeGoal
public class class_1399 extends class_1352 {
    public class_1399() {}
    public class_1399(Object a0) {}
}
