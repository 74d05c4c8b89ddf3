// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LookAtEntityGoal
public class class_1361 extends class_1352 {
    public class_1361() {}
    public class_1361(Object a0, Object a1, Object a2) {}
}
