// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// WanderAroundFarGoal
public class class_1394 extends class_1352 {
    public class_1394() {}
    public class_1394(Object a0, Object a1) {}
}
