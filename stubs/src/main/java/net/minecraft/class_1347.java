// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SwimGoal
public class class_1347 extends class_1352 {
    public class_1347() {}
    public class_1347(Object a0) {}
}
