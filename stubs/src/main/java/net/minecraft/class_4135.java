// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_4135 extends class_1352 {
    public class_4135() {}
    public class_1352 method_19058() { return null; } // PrioritizedGoal.getGoal
}
