// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MeleeAttackGoal
public class class_1366 extends class_1352 {
    public class_1366() {}
    public class_1366(Object a0, Object a1, Object a2) {}
    public double method_6289(class_1309 a0) { return (double) 0; } // MeleeAttackGoal.getSquaredMaxAttackDistance
}
