// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LookAroundGoal
public class class_1376 extends class_1352 {
    public class_1376() {}
    public class_1376(Object a0) {}
}
